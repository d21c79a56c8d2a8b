/*
 * Shows chapters as collapsible rows and opens a topic's content when one of its rows is tapped.
 * Tapping a chapter header collapses the chapter that was open before, tracked in currentOpenIm
 * and currentOpenCv, and fills this chapter's card with one inflated row per topic, each built by
 * setView. Tapping a topic either opens a chooser dialog that lists its details through
 * VideoDialogAdapter, when it has more than one, or starts the video player or simulation screen
 * with the first detail's url. The inner TopicDetailAdapter binds the same row layout but shows an
 * add-book dialog when the chapter's status is not "1"; submitting that dialog calls addBook,
 * which sends the code through Retrofit and, on success, shows a confirmation whose button calls
 * updateSubjectInfo. The dialog field is shared by all of these dialogs, so close buttons dismiss
 * whichever dialog it holds at tap time.
 */
package com.prinobex.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prinobex.R;
import com.prinobex.SimulationShowActivity;
import com.prinobex.SubjectDetailActivity;
import com.prinobex.VideoPlayerActivity;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.fragment.HomeFragment;
import com.prinobex.model.AddBookPopupInfo;
import com.prinobex.model.BookInfo;
import com.prinobex.model.ChapterDetail;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.UpdateSubjectInfo;
import com.prinobex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the caller's chapterList reference as given, so getItemCount and every click read that
 * same list.
 */
public class SubjectDetailAdapter extends RecyclerView.Adapter<SubjectDetailAdapter.SubjectViewHolder> {

    /**
     * Scratch list shared by all rows: each expansion clears it and refills it with the tapped
     * chapter's topics, and setView reads it by index for the divider and the icon, so it only
     * matches the most recently expanded chapter.
     */
    ArrayList<ChapterDetail.Topic> topicList = new ArrayList<>();
    /**
     * The instance created here is replaced by the constructor argument, which supplies the
     * subject, part and class for the add-book dialog and request.
     */
    AddBookPopupInfo popupInfo = new AddBookPopupInfo();
    /**
     * One field holds the chooser, the add-book or the success dialog, whichever was built last.
     */
    Dialog dialog;
    VideoDialogAdapter videoDialogAdapter;
    RecyclerView recyclerViewDialog;
    /**
     * Header icon and card of the expanded chapter, or both null when none is open; they are
     * always set and cleared together.
     */
    private ImageView currentOpenIm;
    private CardView currentOpenCv;

    Context context;
    ArrayList<ChapterDetail.Result> chapterList;
    /**
     * Built once in the constructor; addBook shows it before each request and both Retrofit
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Receives 0 or 1 after a book is added, depending on SubjectDetailActivity.fragmentPos.
     */
    UpdateSubjectInfo updateSubjectInfo;

    public SubjectDetailAdapter(Context context, ArrayList<ChapterDetail.Result> chapterList, UpdateSubjectInfo updateSubjectInfo, AddBookPopupInfo popupInfo) {
        this.context = context;
        this.chapterList = chapterList;
        progressDialog = Utils.getProgressDialog(context);
        this.popupInfo = popupInfo;
        this.updateSubjectInfo = updateSubjectInfo;
    }

    @NonNull
    @Override
    public SubjectDetailAdapter.SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row take layout params from the RecyclerView
        // while the RecyclerView attaches the row itself.
        return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_subject_details_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SubjectDetailAdapter.SubjectViewHolder holder, final int position) {
        // Concatenating with "" turns whatever getChapter returns into text, so setText never
        // takes it as a resource id, and a null shows as the word null.
        holder.textChapter.setText("" + chapterList.get(position).getChapter());
        // A recycled holder may still show another chapter expanded, so each bound row starts
        // collapsed.
        holder.childView.setVisibility(View.GONE);
        holder.collapsExpand.setImageResource(R.drawable.expandble);
        // Expanding rebuilds the topic rows every time rather than keeping them from an earlier
        // expansion.
        holder.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapsing leaves currentOpenIm and currentOpenCv pointing at this row; a later
                // expansion of another chapter just sets the same collapsed state on it again.
                if (holder.childView.getVisibility() == View.VISIBLE) {
                    holder.collapsExpand.setImageResource(R.drawable.expandble);
                    holder.childView.setVisibility(View.GONE);
                } else {

                    // Only one chapter stays expanded at a time
                    if (currentOpenIm != null && currentOpenCv != null) {
                        currentOpenIm.setImageResource(R.drawable.expandble);
                        currentOpenCv.setVisibility(View.GONE);
                        currentOpenIm = null;
                        currentOpenCv = null;
                    }

                    // Recorded before the rows are built, so the next expansion anywhere in the
                    // list can collapse this one.
                    currentOpenIm = holder.collapsExpand;
                    currentOpenCv = holder.childView;

                    holder.collapsExpand.setImageResource(R.drawable.collaps);

                    // Must be filled before the loop, because setView reads topicList by the index
                    // i to find the last row and the topic type.
                    topicList.clear();
                    topicList.addAll(chapterList.get(position).getTopic());
                    if (topicList.size() > 0) {
                        // Drops rows left from an earlier expansion of this holder, so rows are
                        // not added twice.
                        holder.childViewAdd.removeAllViews();
                        holder.dataNotAvailable.setVisibility(View.GONE);
                        for (int i = 0; i < topicList.size(); i++) {
                            holder.childView.setVisibility(View.VISIBLE);
                            // Inflating with a null parent drops the layout attributes on the
                            // row's root, so the LinearLayout gives the row its own default
                            // params.
                            View rowView = LayoutInflater.from(context).inflate(R.layout.layout_topic_detail_row, null);
                            // The row index, the chapter's add-book status and the chapter
                            // position are passed so the click handler can read the topic again
                            // from chapterList later.
                            setView(rowView, i, chapterList.get(position).getAddBookStatus(), position);
                            holder.childViewAdd.addView(rowView);
                        }
                    } else {
                        // No topics: the card still opens, but shows only the dataNotAvailable
                        // message.
                        holder.childViewAdd.removeAllViews();
                        holder.childView.setVisibility(View.VISIBLE);
                        holder.dataNotAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }

    /**
     * Holds the views of one chapter row: the tappable header with its title and arrow, and the
     * expandable card whose childViewAdd container receives the topic rows.
     */
    class SubjectViewHolder extends RecyclerView.ViewHolder {

        private TextView textChapter, dataNotAvailable;
        private RecyclerView recyclerTopics;
        private CardView childView;
        private RelativeLayout top;
        private ImageView collapsExpand;
        private LinearLayout childViewAdd;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            textChapter = itemView.findViewById(R.id.textChapter);
            dataNotAvailable = itemView.findViewById(R.id.dataNotAvailable);
            recyclerTopics = itemView.findViewById(R.id.recyclerTopics);
            childView = itemView.findViewById(R.id.childView);
            childViewAdd = itemView.findViewById(R.id.childViewAdd);
            collapsExpand = itemView.findViewById(R.id.collapsExpand);
            top = itemView.findViewById(R.id.top);
        }
    }

    /**
     * Binds topic rows from its own list; unlike setView it shows no ads and gates content on
     * bookStatus, offering the add-book dialog when the status is not "1".
     */
    class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.TopicViewHolder> {
        ArrayList<ChapterDetail.Topic> topicList;
        String bookStatus;

        /**
         * A null bookStatus throws on trim inside the click handler's try block, so the tap then
         * does nothing.
         */
        public TopicDetailAdapter(ArrayList<ChapterDetail.Topic> topicList, String bookStatus) {
            this.topicList = topicList;
            this.bookStatus = bookStatus;
        }

        @NonNull
        @Override
        public TopicDetailAdapter.TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_topic_detail_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final TopicDetailAdapter.TopicViewHolder holder, int position) {

            try {
                // The last row hides its divider with INVISIBLE rather than GONE, so it keeps the
                // same height as the other rows.
                if (position == (topicList.size() - 1)) {
                    holder.viewBorder.setVisibility(View.INVISIBLE);
                } else {
                    holder.viewBorder.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null type shows the simulation icon, as the chooser dialog does, so a recycled
            // holder does not keep the previous topic's icon.
            if (topicList.get(position).getType() != null && topicList.get(position).getType().trim().equalsIgnoreCase("video")) {
                holder.imgVideoType.setImageResource(R.drawable.ic_video_gradient);
            } else {
                holder.imgVideoType.setImageResource(R.drawable.ic_simulations_gradient);
            }

            // A null title shows as the word null, not an empty label.
            holder.textTopic.setText("" + topicList.get(position).getTitle());

            // The tag stores the topic bound now, so a click reads the holder's current topic even
            // after the holder is recycled for another position.
            holder.linearVideo.setTag(topicList.get(position));
            holder.linearVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ChapterDetail.Topic topic = (ChapterDetail.Topic) holder.linearVideo.getTag();
                        // Compared after trimming and ignoring case, so " 1 " also counts as
                        // owned.
                        if (bookStatus.trim().equalsIgnoreCase("1")) {
                            // More than one detail opens the chooser; exactly one opens directly;
                            // zero details reach get(0), throw IndexOutOfBoundsException, and the
                            // catch below ends the tap with nothing opened.
                            if (topic.getTopicDetail().size() > 1) {
                                // Utils.playVideoDetail builds the dialog; this code then looks up
                                // textTitle, recyclerVideo and imgCross inside it.
                                dialog = Utils.playVideoDetail(context);
                                ((TextView) dialog.findViewById(R.id.textTitle)).setText("" + topic.getTitle());
                                // A new list with the same elements is handed to the chooser's
                                // adapter.
                                ArrayList<ChapterDetail.TopicDetail> videoList = new ArrayList<>();
                                videoList.addAll(topic.getTopicDetail());

                                recyclerViewDialog = dialog.findViewById(R.id.recyclerVideo);
                                recyclerViewDialog.setLayoutManager(new LinearLayoutManager(context));
                                videoDialogAdapter = new VideoDialogAdapter(context, videoList, topic.getType());
                                recyclerViewDialog.setAdapter(videoDialogAdapter);

                                dialog.show();

                                dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });

                            } else {
                                try {
                                    // Only a type that trims to "video", ignoring case, goes to
                                    // the video player; any other type, null included, opens the
                                    // simulation screen.
                                    if (topic != null && topic.getType() != null && topic.getType().trim().equalsIgnoreCase("video")) {
                                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                                        intent.putExtra("videoUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SimulationShowActivity.class);
                                        intent.putExtra("simulationUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                        // The detail's own title is used when present; a null or
                                        // empty one falls back to the topic title, so a detail
                                        // titled "" opens the screen with the topic's title.
                                        if (topic.getTopicDetail().get(0).getTitle()!=null && !topic.getTopicDetail().get(0).getTitle().toString().isEmpty()) {
                                            intent.putExtra("title", "" + topic.getTopicDetail().get(0).getTitle());
                                        } else {
                                            intent.putExtra("title", "" + topic.getTitle());
                                        }
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Not owned: the add-book dialog is filled from popupInfo, with the
                            // class name rendered as HTML.
                            dialog = Utils.getAddBook(context);
                            ((TextView) dialog.findViewById(R.id.textPartName1)).setText(popupInfo.getSubjectName());
                            ((TextView) dialog.findViewById(R.id.textPart1)).setText(popupInfo.getPart());
                            ((TextView) dialog.findViewById(R.id.textClassName)).setText(Html.fromHtml(popupInfo.getClassName()));

                            dialog.findViewById(R.id.btnSubmmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        Utils.hideKeyboard(context);
                                        // The code must be non-blank after trimming, but the
                                        // untrimmed text is what gets sent, so " AB12 " passes and
                                        // is sent with its spaces.
                                        if (((AppCompatEditText) dialog.findViewById(R.id.edtBookCode)).getText().toString() != null && !((AppCompatEditText) dialog.findViewById(R.id.edtBookCode)).getText().toString().trim().isEmpty()) {
                                            // When this returns false no request is made and the
                                            // dialog stays open.
                                            if (Utils.isNetworkConnected(context, true)) {
                                                // The dialog is passed along so addBook can close it
                                                // once the book is added.
                                                addBook(dialog, context, ((AppCompatEditText) dialog.findViewById(R.id.edtBookCode)).getText().toString());

                                            }
                                        } else {
                                            Toast.makeText(context, "Please enter book code", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // This button closes the dialog; it does not clear the typed code.
                            dialog.findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            // Shown only after both buttons are wired.
                            dialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return topicList.size();
        }

        class TopicViewHolder extends RecyclerView.ViewHolder {
            private ImageView imgVideoType;
            private TextView textTopic;
            private View viewBorder;
            private LinearLayout linearVideo;

            public TopicViewHolder(View itemView) {
                super(itemView);
                imgVideoType = itemView.findViewById(R.id.imgVideoType);
                textTopic = itemView.findViewById(R.id.textTopic);
                viewBorder = itemView.findViewById(R.id.viewBorder);
                linearVideo = itemView.findViewById(R.id.linearVideo);
            }
        }
    }

    /**
     * Sends the add-book request built from popupInfo and the stored user_id and user_medium. The
     * progress dialog is closed on both success and failure, and a failure asks the user to try
     * again.
     */
    private void addBook(final Dialog dialogOld, final Context context, String bookCode) {
        // Shown before the call is queued; both callbacks dismiss it, whatever the outcome.
        progressDialog.show();
        String subjectCode = popupInfo.getSubjectCode();
        String classCode = popupInfo.getClasssType();
        String part = popupInfo.getPart();
        // The user id and the user's medium come from stored preferences, and the medium is sent
        // as the language.
        String userId = AppPreferences.getPrefs(context).getStringValue("user_id");
        String language = AppPreferences.getPrefs(context).getStringValue("user_medium");

        // Arguments go in the order userId, subjectCode, classCode, part, bookCode, language,
        // which must match the service method's parameters.
        Call<BookInfo> call = ServiceGenerator.getInstance().getClientService().addBook(userId, subjectCode, classCode, part, bookCode, language);

        // Queued asynchronously; on Android, Retrofit runs these callbacks on the main thread,
        // which the dialog and toast calls below need.
        call.enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                progressDialog.dismiss();
                try {
                    // A missing body, such as on an error HTTP status, throws here and the user is
                    // asked to try again. Status 1 means added; any other status shows the
                    // server's message.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        // The add-book dialog may already have been closed by the user while the
                        // request was running.
                        if (dialogOld != null && dialogOld.isShowing()) {
                            dialogOld.dismiss();
                        }

                        // Subject name, "Part" and the part value are joined with no space between
                        // them, so subject Physics with part 2 reads "Physics Part2" followed by
                        // the class name.
                        String textDetail = "<font size='4'>Hey! <b>" + popupInfo.getSubjectName() + " Part" + popupInfo.getPart() + " " + popupInfo.getClassName() + "</b><br> has Successfully Added into your account</font>";

                        // The shared dialog field now holds the success dialog, so its button
                        // dismisses it.
                        dialog = Utils.getAddBookSuccess(context);
                        ((TextView) dialog.findViewById(R.id.textDetail)).setText(Html.fromHtml(textDetail));

                        dialog.findViewById(R.id.textExplore).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // fragmentPos 0 sends 0, and any other value sends 1.
                                if (SubjectDetailActivity.fragmentPos == 0) {
                                    updateSubjectInfo.updateInfo(0);
                                } else {
                                    updateSubjectInfo.updateInfo(1);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // The server message is parsed as HTML and turned into plain text for the
                        // toast.
                        Toast.makeText(context, "" + Html.fromHtml(response.body().getTransactionMessage().getMessage()), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.err_try_again, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                // Network or conversion failures land here with the same retry message.
                progressDialog.dismiss();
                Toast.makeText(context, R.string.err_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills one freshly inflated topic row, where position is the topic's index in the expanded
     * chapter and mainPos is that chapter's index in chapterList.
     */
    private void setView(View rowView, final int position, final String bookStatus, final int mainPos) {

        ImageView imgVideoType = rowView.findViewById(R.id.imgVideoType);
        TextView textTopic = rowView.findViewById(R.id.textTopic);
        View viewBorder = rowView.findViewById(R.id.viewBorder);
        LinearLayout linearVideo = rowView.findViewById(R.id.linearVideo);
        AdView adView = rowView.findViewById(R.id.adView);

        // Banner ad on rows 2, 9, 16, ...
        if (position == 2 || (position % 7) == 2) {
            adView.setVisibility(View.VISIBLE);
            // Rows are rebuilt on every expansion, so each time a chapter opens, every ad row
            // sends a new request.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        try {
            // Reads the shared topicList, which holds the chapter being expanded while the loop
            // runs, so the last index hides its divider; with 5 topics, index 4 hides it.
            if (position == (topicList.size() - 1)) {
                viewBorder.setVisibility(View.INVISIBLE);
            } else {
                viewBorder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null type leaves the icon from the layout; the row was just inflated, so no earlier
        // topic's icon can remain.
        if (topicList.get(position).getType() != null) {
            if (topicList.get(position).getType().trim().equalsIgnoreCase("video")) {
                imgVideoType.setImageResource(R.drawable.ic_video_gradient);
            } else {
                imgVideoType.setImageResource(R.drawable.ic_simulations_gradient);
            }
        }

        textTopic.setText("" + topicList.get(position).getTitle());

        linearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The topic is read again from chapterList by mainPos and position, because
                    // topicList is refilled whenever another chapter expands.
                    ChapterDetail.Topic topic = chapterList.get(mainPos).getTopic().get(position);

                    // For class 9 or 10, read from the static HomeFragment.classType, the book
                    // status is not checked; a null classType throws and the outer catch ends the
                    // tap.
                    if (HomeFragment.classType.equalsIgnoreCase("9") || HomeFragment.classType.equalsIgnoreCase("10")) {
                        // Several details open the chooser; otherwise the first detail opens
                        // directly, and an empty list throws at get(0) and is caught just below.
                        if (topic.getTopicDetail().size() > 1) {
                            dialog = Utils.playVideoDetail(context);
                            ((TextView) dialog.findViewById(R.id.textTitle)).setText("" + topic.getTitle());
                            ArrayList<ChapterDetail.TopicDetail> videoList = new ArrayList<>();
                            videoList.addAll(topic.getTopicDetail());

                            recyclerViewDialog = dialog.findViewById(R.id.recyclerVideo);
                            recyclerViewDialog.setLayoutManager(new LinearLayoutManager(context));
                            videoDialogAdapter = new VideoDialogAdapter(context, videoList, topic.getType());
                            recyclerViewDialog.setAdapter(videoDialogAdapter);

                            dialog.show();

                            dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                        } else {
                            try {
                                if (topic != null && topic.getType() != null && topic.getType().trim().equalsIgnoreCase("video")) {
                                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                                    intent.putExtra("videoUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SimulationShowActivity.class);
                                    intent.putExtra("simulationUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                    if (topic.getTopicDetail().get(0).getTitle() != null && !topic.getTopicDetail().get(0).getTitle().toString().isEmpty()) {
                                        intent.putExtra("title", "" + topic.getTopicDetail().get(0).getTitle());
                                    } else {
                                        intent.putExtra("title", "" + topic.getTitle());
                                    }
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Owned chapters, status "1" after trimming and ignoring case, open
                        // content the same way as class 9 and 10.
                        if (bookStatus.trim().equalsIgnoreCase("1")) {
                            if (topic.getTopicDetail().size() > 1) {
                                dialog = Utils.playVideoDetail(context);
                                ((TextView) dialog.findViewById(R.id.textTitle)).setText("" + topic.getTitle());
                                ArrayList<ChapterDetail.TopicDetail> videoList = new ArrayList<>();
                                videoList.addAll(topic.getTopicDetail());

                                recyclerViewDialog = dialog.findViewById(R.id.recyclerVideo);
                                recyclerViewDialog.setLayoutManager(new LinearLayoutManager(context));
                                videoDialogAdapter = new VideoDialogAdapter(context, videoList, topic.getType());
                                recyclerViewDialog.setAdapter(videoDialogAdapter);

                                dialog.show();

                                dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });

                            } else {
                                try {
                                    if (topic != null && topic.getType() != null && topic.getType().trim().equalsIgnoreCase("video")) {
                                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                                        intent.putExtra("videoUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SimulationShowActivity.class);
                                        intent.putExtra("simulationUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                        if (topic.getTopicDetail().get(0).getTitle() != null && !topic.getTopicDetail().get(0).getTitle().toString().isEmpty()) {
                                            intent.putExtra("title", "" + topic.getTopicDetail().get(0).getTitle());
                                        } else {
                                            intent.putExtra("title", "" + topic.getTitle());
                                        }
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (topic.getTopicDetail().size() > 1) {
                            dialog = Utils.playVideoDetail(context);
                            ((TextView) dialog.findViewById(R.id.textTitle)).setText("" + topic.getTitle());
                            ArrayList<ChapterDetail.TopicDetail> videoList = new ArrayList<>();
                            videoList.addAll(topic.getTopicDetail());

                            recyclerViewDialog = dialog.findViewById(R.id.recyclerVideo);
                            recyclerViewDialog.setLayoutManager(new LinearLayoutManager(context));
                            videoDialogAdapter = new VideoDialogAdapter(context, videoList, topic.getType());
                            recyclerViewDialog.setAdapter(videoDialogAdapter);

                            dialog.show();

                            dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                        } else {
                            try {
                                if (topic != null && topic.getType() != null && topic.getType().trim().equalsIgnoreCase("video")) {
                                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                                    intent.putExtra("videoUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SimulationShowActivity.class);
                                    // The simulation screen gets the first detail's url, and its
                                    // title when that is non-empty, or the topic's title
                                    // otherwise.
                                    intent.putExtra("simulationUrl", "" + topic.getTopicDetail().get(0).getUrl());
                                    if (topic.getTopicDetail().get(0).getTitle() != null && !topic.getTopicDetail().get(0).getTitle().toString().isEmpty()) {
                                        intent.putExtra("title", "" + topic.getTopicDetail().get(0).getTitle());
                                    } else {
                                        intent.putExtra("title", "" + topic.getTitle());
                                    }
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception here, such as from a null type check or a missing detail, ends
                    // the tap with only a stack trace.
                    e.printStackTrace();
                }
            }
        });

    }
}
