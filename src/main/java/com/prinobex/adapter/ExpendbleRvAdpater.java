/*
 * Shows chapters as expandable groups with their topics as child rows, and turns a tap on a topic
 * into one of three actions. When bookStatus is "1", a topic with several details opens a chooser
 * dialog backed by VideoDialogAdapter, and a topic with one detail opens VideoPlayerActivity or
 * SimulationShowActivity directly. Otherwise an add-book dialog collects a code, and addBook sends
 * it to the server and shows a success dialog whose button asks updateSubjectInfo to refresh. Each
 * dialog opened is stored in the one dialog field, and a single progress dialog is reused for each
 * request.
 */
package com.prinobex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.R;
import com.prinobex.SimulationShowActivity;
import com.prinobex.SubjectDetailActivity;
import com.prinobex.VideoPlayerActivity;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.AddBookPopupInfo;
import com.prinobex.model.BookInfo;
import com.prinobex.model.ChapterDetail;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.UpdateSubjectInfo;
import com.prinobex.utils.Utils;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpendbleRvAdpater extends ExpandableRecyclerViewAdapter<ExpendbleRvAdpater.SubjectViewHolder, ExpendbleRvAdpater.TopicViewHolder> {

    List<? extends ExpandableGroup> chapterList;
    Context context;
    ArrayList<ChapterDetail.Topic> topicList = new ArrayList<>();
    /**
     * Shared by the chooser, add-book and success dialogs; each close handler dismisses whatever
     * it holds when clicked, and addBook replaces it with the success dialog.
     */
    Dialog dialog;
    /**
     * Compared, trimmed, against "1" on every topic tap; the constructor does not set it, and a
     * null value makes the tap throw inside its try block, so nothing opens.
     */
    String bookStatus;
    /**
     * Created once in the constructor, then shown and dismissed around each addBook call.
     */
    ProgressDialog progressDialog;
    /**
     * The default instance is replaced by the one passed to the constructor; its subject, part and
     * class fill both the add-book dialog and the request.
     */
    AddBookPopupInfo popupInfo = new AddBookPopupInfo();
    UpdateSubjectInfo updateSubjectInfo;
     VideoDialogAdapter videoDialogAdapter;
    RecyclerView recyclerViewDialog;

    /**
     * The list goes to the base adapter, which maps flat positions to groups and children; each
     * group must be a ChapterDetail.Result for the cast in onBindChildViewHolder.
     */
    public ExpendbleRvAdpater(Activity context, List<? extends ExpandableGroup> list,
                              UpdateSubjectInfo updateSubjectInfo, AddBookPopupInfo popupInfo) {
        super(list);
        this.context = context;
        this.chapterList = list;
        this.progressDialog = Utils.getProgressDialog(context);
        this.popupInfo = popupInfo;
        this.updateSubjectInfo = updateSubjectInfo;
    }

    @Override
    public SubjectViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_subject_details_row, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(TopicViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast assumes every group is a ChapterDetail.Result; childIndex is the topic's index
        // inside that chapter.
        final ChapterDetail.Topic topic = ((ChapterDetail.Result) group).getItems().get(childIndex);
        holder.onBind(topic,group);
    }

    @Override
    public TopicViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_topic_detail_row, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(SubjectViewHolder holder, int flatPosition, ExpandableGroup group) {
        // Only the title is bound here; the arrow's turn comes from expand and collapse.
        holder.setChapterName(group);
    }

    /**
     * Sends the stored user id and medium, the popupInfo fields and the entered code. The progress
     * dialog is dismissed on both response and failure. A failure asks the user to try again.
     */
    private void addBook(final Dialog dialogOld, final Context context, String code) {
        // Shown before the request is queued and dismissed in both callbacks; Retrofit on Android
        // runs these callbacks on the main thread, so they can touch views.
        progressDialog.show();
        Call<BookInfo> call = ServiceGenerator.getInstance().getClientService().
                addBook(AppPreferences.getPrefs(context).getStringValue("user_id"), popupInfo.getSubjectCode(),
                        popupInfo.getClasssType(), popupInfo.getPart(), code,
                        AppPreferences.getPrefs(context).getStringValue("user_medium"));
        call.enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                progressDialog.dismiss();
                try {
                    // Status 1 means the book was added. A missing body throws here and the user
                    // is asked to try again.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        // dialogOld is the add-book dialog; it is closed before the success dialog
                        // takes over the shared field.
                        if (dialogOld != null){
                            if(dialogOld.isShowing()) {
                                dialogOld.dismiss();
                            }
                        }
                        // With subject "Physics", part "1" and class name "Class 9" this reads
                        // "Hey! Physics Part1 Class 9 has Successfully Added into your account";
                        // the part follows "Part" with no space.
                        String detail = "<font size='4'>Hey! <b>" + popupInfo.getSubjectName() + " Part" + popupInfo.getPart()
                                + " " + popupInfo.getClassName() + "</b><br> has Successfully Added into your account</font>";
                        dialog = Utils.getAddBookSuccess(context);
                        TextView textDetail = dialog.findViewById(R.id.textDetail);
                        textDetail.setText(Html.fromHtml(detail));
                        dialog.findViewById(R.id.textExplore).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null){
                                    if(dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                // fragmentPos 0 refreshes with 0, and any other position refreshes
                                // with 1.
                                if (SubjectDetailActivity.fragmentPos == 0) {
                                    updateSubjectInfo.updateInfo(0);
                                } else {
                                    updateSubjectInfo.updateInfo(1);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // Concatenating with "" turns the Spanned from Html.fromHtml into plain
                        // text, so the toast shows the server message with its tags stripped and
                        // no styling.
                        Toast.makeText(context, "" + Html.fromHtml(response.body().getTransactionMessage().getMessage()),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.err_try_again, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.err_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds a chapter title and turns the arrow icon when the base adapter expands or collapses
     * the group.
     */
    class SubjectViewHolder extends GroupViewHolder {

        private TextView textChapter;
        private ImageView arrow;
        private RecyclerView recyclerTopics;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            textChapter = itemView.findViewById(R.id.textChapter);
            recyclerTopics = itemView.findViewById(R.id.recyclerTopics);
            arrow = itemView.findViewById(R.id.collapsExpand);
        }
        public void setChapterName(ExpandableGroup group) {
            textChapter.setText(group.getTitle());
        }
        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }
        public void setGroupName(ExpandableGroup group) {
            textChapter.setText(group.getTitle());
        }

        private void animateExpand() {
            // Turns the arrow from 360 to 180 degrees about its centre over 300 ms; fillAfter
            // holds it at 180 once done, and animateCollapse plays the reverse, 180 back to 360.
            RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        }

        private void animateCollapse() {
            RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        }
    }

    /**
     * Binds one topic row: an icon chosen by type, the title, and a click handler on linearVideo
     * that picks the action.
     */
    class TopicViewHolder extends ChildViewHolder {
        private TextView textTopic;
        private ImageView imgVideoType;
        private LinearLayout linearVideo;
        private View viewBorder;

        public TopicViewHolder(View itemView) {
            super(itemView);
            imgVideoType = itemView.findViewById(R.id.imgVideoType);
            textTopic = itemView.findViewById(R.id.textTopic);
            viewBorder = itemView.findViewById(R.id.viewBorder);
            linearVideo = itemView.findViewById(R.id.linearVideo);
        }

        public void onBind(ChapterDetail.Topic topic,ExpandableGroup group) {
            // A null type shows the simulation icon, as the chooser dialog does, so a reused row
            // does not keep the icon from its previous topic.
            if (topic.getType() != null && topic.getType().trim().equalsIgnoreCase("video")) {
                imgVideoType.setImageResource(R.drawable.ic_video_gradient);
            } else {
                imgVideoType.setImageResource(R.drawable.ic_simulations_gradient);
            }
            // The "" prefix makes a null title show as "null" instead of throwing.
            textTopic.setText("" + topic.getTitle());
            // The tag holds the topic bound last, and the click handler reads it back, so a
            // recycled row acts on its current topic.
            linearVideo.setTag(topic);
            linearVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ChapterDetail.Topic topic = (ChapterDetail.Topic) linearVideo.getTag();
                        // Any exception in this block, including from a null bookStatus or a
                        // malformed topic, is caught at the end and only logged.
                        if (bookStatus.trim().equalsIgnoreCase("1")) {
                            // More than one detail opens the chooser; one detail, or none, falls
                            // through to the direct launch below.
                            if(topic.getTopicDetail().size() >1){
                                    dialog = Utils.playVideoDetail(context);
                                    ((TextView) dialog.findViewById(R.id.textTitle)).setText("" +topic.getTitle());
                                    ArrayList<ChapterDetail.TopicDetail> arrayList = new ArrayList<>();
                                    // The details are copied into a new list, which
                                    // VideoDialogAdapter receives along with the topic type.
                                    arrayList.addAll(topic.getTopicDetail());
                                recyclerViewDialog = dialog.findViewById(R.id.recyclerVideo);
                                recyclerViewDialog.setLayoutManager(new LinearLayoutManager(context));
                                videoDialogAdapter =  new VideoDialogAdapter(context,arrayList,topic.getType());
                                recyclerViewDialog.setAdapter(videoDialogAdapter);
                                dialog.show();
                                // The close icon is wired after show() and dismisses through the
                                // shared dialog field.
                                dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (dialog != null){
                                            if(dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                });
                            }else{
                                try {
                                if (topic != null) {
                                    // "video" is compared trimmed and case-insensitively; any
                                    // other type, null included, opens the simulation screen.
                                    if (topic.getType() != null && topic.getType().trim().equalsIgnoreCase("video")) {
                                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                                        // Only the first detail's URL is passed on; with an empty
                                        // detail list get(0) throws and the surrounding catch only
                                        // logs it, so no screen opens.
                                        intent.putExtra("videoUrl", ""+topic.getTopicDetail().get(0).getUrl() );
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SimulationShowActivity.class);
                                        intent.putExtra("simulationUrl",""+topic.getTopicDetail().get(0).getUrl());
                                            // The first detail's title is used when it is non-null
                                            // and non-empty; otherwise the topic title is sent, so
                                            // an empty detail title under topic "Optics" sends
                                            // "Optics".
                                            if(topic.getTopicDetail().get(0).getTitle() != null && !topic.getTopicDetail().get(0).getTitle().toString().isEmpty()) {
                                                intent.putExtra("title", "" + topic.getTopicDetail().get(0).getTitle());
                                            }else{
                                                intent.putExtra("title", "" + topic.getTitle());
                                            }
                                        context.startActivity(intent);
                                    }
                                }
                            }catch (Exception e){
                                    e.printStackTrace();
                            }

                            }

                        } else {
                            // Subject, part and class come from popupInfo; the class name is
                            // parsed as HTML, as in the success message.
                            dialog = Utils.getAddBook(context);
                            ((TextView) dialog.findViewById(R.id.textPartName1)).setText(popupInfo.getSubjectName());
                            ((TextView) dialog.findViewById(R.id.textPart1)).setText(popupInfo.getPart());
                            ((TextView) dialog.findViewById(R.id.textClassName)).setText(Html.fromHtml(popupInfo.getClassName()));
                            dialog.findViewById(R.id.btnSubmmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Utils.hideKeyboard(context);
                                        // Only a code that is blank after trimming is rejected;
                                        // otherwise the typed text is sent untrimmed, and only
                                        // when Utils.isNetworkConnected returns true.
                                        if (((AppCompatEditText) dialog.findViewById(R.id.edtBookCode)).getText().toString() == null
                                                || ((AppCompatEditText) dialog.findViewById(R.id.edtBookCode)).getText().toString().trim().isEmpty()) {
                                            Toast.makeText(context, "Please enter book code", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (Utils.isNetworkConnected(context, true)) {
                                                addBook(dialog, context, ((AppCompatEditText) dialog.findViewById(R.id.edtBookCode)).getText().toString());
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // btnClear only dismisses the dialog and sends no request.
                            dialog.findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null){
                                        if(dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
