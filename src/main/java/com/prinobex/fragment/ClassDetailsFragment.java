/*
 * Shows a subject's chapter list for one class, with two part tiles, a tab that switches the list
 * between video entries and simulation entries, a button that opens a test screen, and a banner
 * ad. onCreateView binds the views and reads the subject and class from static fields of other
 * screens. It then selects part 1, which fills popupInfo and, when online, installs a fresh
 * adapter over chapterList and starts getChapterList. The response callback splits each result
 * into a video entry in chapterList and a simulation entry in chapterSimulationList, and copies
 * the video entries into chapterHold. The tab clicks then refill chapterList from one of these
 * lists, and updateInfo redraws or reloads.
 */
package com.prinobex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prinobex.QuizSubjectTestActivity;
import com.prinobex.R;
import com.prinobex.SubjectDetailActivity;
import com.prinobex.adapter.SubjectDetailAdapter;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.AddBookPopupInfo;
import com.prinobex.model.ChapterDetail;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.UpdateSubjectInfo;
import com.prinobex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassDetailsFragment extends Fragment implements View.OnClickListener, UpdateSubjectInfo {
    /**
     * Static, so every instance of this fragment shares it; onCreateView overwrites the "Physics"
     * default with SubjectDetailActivity.subjectType before any use. It decides the cover images,
     * the subject code and the subject name put in popupInfo.
     */
    public static String subjectType = "Physics";
    Activity activity;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ImageView viewPart1, viewPart2;
    TextView textPart1, textPart2, textPartName1, textPartName2;
    ImageView imgCover1, imgCover2;
    View rootView;
    RelativeLayout relPart1, relPart2;
    RelativeLayout simulation, testR, video;
    /**
     * Every SubjectDetailAdapter built here is given this list. It holds the rows on screen: video
     * entries after a load, or simulation entries after the simulation tab is chosen.
     */
    ArrayList<ChapterDetail.Result> chapterList = new ArrayList<>();
    /**
     * Filled in step with chapterList, one entry per result, so index i in both lists refers to
     * the same chapter.
     */
    ArrayList<ChapterDetail.Result> chapterSimulationList = new ArrayList<>();
    /**
     * Holds the video entries of the last load, so the video tab can bring them back after the
     * simulation list was shown, without a new request.
     */
    ArrayList<ChapterDetail.Result> chapterHold = new ArrayList<>();
    public SubjectDetailAdapter subjectDetailAdapter;
    /**
     * sType is the subject code sent to the service and to the test screen. part is sent with the
     * same request and intent. classType keeps its "11" default only until onCreateView copies
     * HomeFragment.classType.
     */
    String sType = "", part = "1", classType = "11";
    private AdView adView;
    AppPreferences appPreferences;
    private View simulationSelect, videoSelect;
    private ImageView imgVideos, imgSimulation;
    private TextView textTotalVideo, videoShow, textTotalSimulation, simulationShow;
    ProgressDialog progressDialog;
    /**
     * Passed to each adapter built here; changeSubjectPart sets its class, subject code, name,
     * part and class label before it builds that adapter.
     */
    public AddBookPopupInfo popupInfo = new AddBookPopupInfo();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from here on for preferences, the progress dialog, network checks and toasts;
        // setUserVisibleHint treats a null value as not yet created and does nothing.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_subject_eleven_detail, container, false);

        // Read again on every view creation, so both values follow whatever the other screens last
        // stored in their static fields.
        subjectType = SubjectDetailActivity.subjectType;
        classType = HomeFragment.classType;

        appPreferences = AppPreferences.getPrefs(activity);

        // One dialog per view; getChapterList shows it and both callback paths dismiss it.
        progressDialog = Utils.getProgressDialog(activity);

        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        viewPart1 = rootView.findViewById(R.id.viewPart1);
        viewPart2 = rootView.findViewById(R.id.viewPart2);

        textPart1 = rootView.findViewById(R.id.textPart1);
        textPart2 = rootView.findViewById(R.id.textPart2);

        textPartName1 = rootView.findViewById(R.id.textPartName1);
        textPartName2 = rootView.findViewById(R.id.textPartName2);

        imgCover1 = rootView.findViewById(R.id.imgCover1);
        imgCover2 = rootView.findViewById(R.id.imgCover2);

        relPart1 = rootView.findViewById(R.id.relPart1);
        relPart2 = rootView.findViewById(R.id.relPart2);
        testR = rootView.findViewById(R.id.testR);

        simulation = rootView.findViewById(R.id.simulation);
        video = rootView.findViewById(R.id.video);
        simulationSelect = rootView.findViewById(R.id.simulationSelect);
        videoSelect = rootView.findViewById(R.id.videoSelect);

        imgVideos = rootView.findViewById(R.id.imgVideos);
        imgSimulation = rootView.findViewById(R.id.imgSimulation);

        textTotalVideo = rootView.findViewById(R.id.textTotalVideo);
        videoShow = rootView.findViewById(R.id.videoShow);

        textTotalSimulation = rootView.findViewById(R.id.textTotalSimulation);
        simulationShow = rootView.findViewById(R.id.simulationShow);

        // All five tiles share onClick, which picks the action by view id.
        relPart1.setOnClickListener(this);
        relPart2.setOnClickListener(this);
        simulation.setOnClickListener(this);
        testR.setOnClickListener(this);
        video.setOnClickListener(this);

        // Only these four names set the cover images. For "Science", "English" or any other name
        // the layout's own images stay.
        if (subjectType.equalsIgnoreCase("Physics")) {
            ((ImageView) rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_physics_12_part_1);
            ((ImageView) rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_physics_12_part_2);
        } else if (subjectType.equalsIgnoreCase("Chemistry")) {
            ((ImageView) rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_rasayan_12_part_1);
            ((ImageView) rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_rasayan_12_part_2);
        } else if (subjectType.equalsIgnoreCase("Mathematics")) {
            ((ImageView) rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_math_12_part_1);
            ((ImageView) rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_math_12_part_2);
        } else if (subjectType.equalsIgnoreCase("Biology")) {
            ((ImageView) rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_biology_12_part_1);
            ((ImageView) rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_biology_12_part_2);
        }

        // Starts as the full name. changeSubjectPart replaces it with a short code for the six
        // names it knows; for any other name the full name is sent.
        sType = subjectType;

        // Selects part 1 as the starting state: it styles the tiles, fills popupInfo and, if
        // online, builds the adapter and starts the first fetch.
        changeSubjectPart(relPart1);

        // The fetch started just above is asynchronous and its callback runs later on the main
        // thread, so emptying the lists here comes before the callback fills them.
        chapterList.clear();
        chapterSimulationList.clear();

        // Highlights the video tab at start, which matches chapterList holding video entries once
        // a load completes.
        videoSimulationSelection(true);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible while created and online, the lists are emptied
        // and fetched again, even if onCreateView has already started a load.
        if (activity != null && isVisibleToUser) {
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                chapterSimulationList.clear();
                // The view may have been created offline, with no adapter built yet.
                setRecyclerView();
                getChapterList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both part tiles share one handler, which uses the clicked view's id to pick part 1
            // or part 2.
            case R.id.relPart1:
            case R.id.relPart2:
                changeSubjectPart(v);
                break;

            // The video list stays in chapterHold while chapterList shows the simulation entries.
            case R.id.simulation:
                chapterList.clear();
                chapterList.addAll(chapterSimulationList);
                setRecyclerView();
                videoSimulationSelection(false);
                subjectDetailAdapter.notifyDataSetChanged();
                break;

            // The video list is restored from chapterHold, which keeps it for the next swap.
            case R.id.video:
                chapterList.clear();
                chapterList.addAll(chapterHold);
                setRecyclerView();
                videoSimulationSelection(true);
                subjectDetailAdapter.notifyDataSetChanged();
                break;

            // The test screen gets the subject code, part and class as the string extras "sub",
            // "part" and "class". After any load, part holds the value getChapterList set, for
            // example "2" for class "12".
            case R.id.testR:
                Intent intent = new Intent(activity, QuizSubjectTestActivity.class);
                intent.putExtra("sub", sType);
                intent.putExtra("part", part);
                intent.putExtra("class", classType);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each call makes a new layout manager and a new adapter over chapterList and attaches them,
     * replacing any earlier adapter. Because it reads rootView, it is valid only after
     * onCreateView.
     */
    private void setRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, this, popupInfo);

        recyclerView.setAdapter(subjectDetailAdapter);
    }

    /**
     * Only changes the look of the two tabs. true marks the video tile as selected with white icon
     * and text, false does the same for the simulation tile. The lists are left untouched.
     */
    private void videoSimulationSelection(boolean isVideo) {
        if (isVideo) {
            videoSelect.setBackground(getActivity().getResources().getDrawable(R.drawable.video_selected));
            simulationSelect.setBackground(getActivity().getResources().getDrawable(R.drawable.not_selected));

            imgVideos.setImageResource(R.drawable.ic_video_white);
            imgSimulation.setImageResource(R.drawable.ic_simulations_black);

            textTotalVideo.setTextColor(getResources().getColor(R.color.colorWhite));
            videoShow.setTextColor(getResources().getColor(R.color.colorWhite));

            textTotalSimulation.setTextColor(getResources().getColor(R.color.colorBlack));
            simulationShow.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            videoSelect.setBackground(getActivity().getResources().getDrawable(R.drawable.not_selected));
            simulationSelect.setBackground(getActivity().getResources().getDrawable(R.drawable.video_selected));

            imgVideos.setImageResource(R.drawable.ic_video_black);
            imgSimulation.setImageResource(R.drawable.ic_simulations_white);

            textTotalVideo.setTextColor(getResources().getColor(R.color.colorBlack));
            videoShow.setTextColor(getResources().getColor(R.color.colorBlack));

            textTotalSimulation.setTextColor(getResources().getColor(R.color.colorWhite));
            simulationShow.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * First resets both part tiles to the unselected look, then styles only the tile whose id
     * matches. The subject name maps, ignoring case, to PHY, CYM, MAT, BIO, SCI or ENG. For any
     * other id both tiles stay unselected and nothing is fetched.
     */
    private void changeSubjectPart(View view) {
        viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_box));
        textPart1.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName1.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName1.setBackground(getResources().getDrawable(R.drawable.circle_sky_color));

        viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_box));
        textPart2.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName2.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName2.setBackground(getResources().getDrawable(R.drawable.circle_sky_color));

        // Set before the id check, so popupInfo gets the class even when the id matches neither
        // tile.
        popupInfo.setClasssType(classType);

        // For example, subjectType "chemistry" on part 1 sets part "1", sType and the popup code
        // to "CYM", and shows the chemistry box image.
        if (view.getId() == R.id.relPart1) {
            part = "1";
            if (subjectType.equalsIgnoreCase("Physics")) {
                sType = "PHY";
                popupInfo.setSubjectCode("PHY");
                viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_physics_box));
            } else if (subjectType.equalsIgnoreCase("Chemistry")) {
                popupInfo.setSubjectCode("CYM");
                sType = "CYM";
                viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_chemistry_box));
            } else if (subjectType.equalsIgnoreCase("Mathematics")) {
                popupInfo.setSubjectCode("MAT");
                sType = "MAT";
                viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_maths_box));
            } else if (subjectType.equalsIgnoreCase("Biology")) {
                popupInfo.setSubjectCode("BIO");
                sType = "BIO";
                viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_biology_box));
            } else if (subjectType.equalsIgnoreCase("Science")) {
                popupInfo.setSubjectCode("SCI");
                sType = "SCI";
                viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_maths_box));
            } else if (subjectType.equalsIgnoreCase("English")) {
                popupInfo.setSubjectCode("ENG");
                sType = "ENG";
                viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_biology_box));
            }
            textPart1.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName1.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName1.setBackground(getResources().getDrawable(R.drawable.circle_white_border_transparent_back));
            // With classType "12" the label begins "Class - 12", followed by a superscript ordinal
            // suffix in the string.
            popupInfo.setSubjectName("" + subjectType);
            popupInfo.setPart("2");
            popupInfo.setClassName("Class - " + classType + "<sup><small>th<small></sup>");
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                chapterSimulationList.clear();
                // If an adapter already exists, only a new adapter is set on the existing
                // recyclerView, which keeps its layout manager. Otherwise setRecyclerView creates
                // both. Either way the adapter is built with the popupInfo just updated.
                if (subjectDetailAdapter != null) {
                    subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, this, popupInfo);
                    recyclerView.setAdapter(subjectDetailAdapter);
                } else {
                    setRecyclerView();
                }

                getChapterList();
            }

        } else if (view.getId() == R.id.relPart2) {
            part = "2";
            if (subjectType.equalsIgnoreCase("Physics")) {
                popupInfo.setSubjectCode("PHY");
                sType = "PHY";
                viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_physics_box));
            } else if (subjectType.equalsIgnoreCase("Chemistry")) {
                popupInfo.setSubjectCode("CYM");
                sType = "CYM";
                viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_chemistry_box));
            } else if (subjectType.equalsIgnoreCase("Mathematics")) {
                popupInfo.setSubjectCode("MAT");
                sType = "MAT";
                viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_maths_box));
            } else if (subjectType.equalsIgnoreCase("Biology")) {
                popupInfo.setSubjectCode("BIO");
                sType = "BIO";
                viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_biology_box));
            } else if (subjectType.equalsIgnoreCase("Science")) {
                popupInfo.setSubjectCode("SCI");
                sType = "SCI";
                viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_maths_box));
            } else if (subjectType.equalsIgnoreCase("English")) {
                popupInfo.setSubjectCode("ENG");
                sType = "ENG";
                viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_biology_box));
            }
            textPart2.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName2.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName2.setBackground(getResources().getDrawable(R.drawable.circle_white_border_transparent_back));
            popupInfo.setSubjectName("" + subjectType);
            popupInfo.setPart("2");
            popupInfo.setClassName("Class - " + classType + "<sup><small>th<small></sup>");
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                chapterSimulationList.clear();
                if (subjectDetailAdapter != null) {
                    subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, this, popupInfo);
                    recyclerView.setAdapter(subjectDetailAdapter);
                } else {
                    setRecyclerView();
                }

                getChapterList();
            }
        }
    }

    /**
     * Requests chapters for the current sType and classType, together with the user id and medium
     * from preferences. The progress dialog stays up until onResponse or onFailure runs.
     */
    private void getChapterList() {
        progressDialog.show();
        // Overrides the part chosen by the tile: class "9" or "10" sends "0", and any other class,
        // for example "11" or "12", sends "2".
        if (HomeFragment.classType.equalsIgnoreCase("9") || HomeFragment.classType.equalsIgnoreCase("10")) {
            part = "0";
        } else {
            part = "2";
        }
        ServiceGenerator.getInstance().getClientService().getChapterDetail(appPreferences.getStringValue("user_id")
                , sType, classType, part, appPreferences.getStringValue("user_medium"))
                .enqueue(new Callback<ChapterDetail>() {
                    @Override
                    public void onResponse(Call<ChapterDetail> call, Response<ChapterDetail> response) {
                        // Dismissed before any body access, so the dialog closes even if the code
                        // below throws.
                        progressDialog.dismiss();
                        try {
                            // A medium of "eng", in any case, shows the English counts. Any other
                            // value, including null, shows the other pair. If the body is null the
                            // exception is only printed, and the list handling below still runs.
                            String medium = appPreferences.getStringValue("user_medium");
                            if (medium != null && medium.equalsIgnoreCase("eng")) {
                                ((TextView) rootView.findViewById(R.id.textTotalVideo)).setText("" + response.body().getVideoCountEng());
                                ((TextView) rootView.findViewById(R.id.textTotalSimulation)).setText("" + response.body().getSimulationCountEng());
                            } else {
                                ((TextView) rootView.findViewById(R.id.textTotalVideo)).setText("" + response.body().getVideoCountHi());
                                ((TextView) rootView.findViewById(R.id.textTotalSimulation)).setText("" + response.body().getSimulationCountHi());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A status of 1 adds rows. Any other status adds nothing and shows the
                            // service's message instead.
                            if (response.body().getTransactionMessage().getStatus() == 1) {
                                for (ChapterDetail.Result result : response.body().getResult()) {
                                    // Each result yields two entries with the same chapter: one
                                    // with its topic and one with its simulation topic.
                                    ChapterDetail.Result videoChapter = new ChapterDetail.Result(result.getChapter(), result.getTopic());
                                    ChapterDetail.Result simulationChapter = new ChapterDetail.Result(result.getChapter(), result.getSimulationtopic());
                                    // The add-book status belongs to the whole response, and each
                                    // entry gets it as a string: a status of 1 becomes "1" on
                                    // every row.
                                    videoChapter.setAddBookStatus("" + response.body().getTransactionMessage().getAddBookStatus());
                                    videoChapter.setTopic(result.getTopic());
                                    videoChapter.setChapter(result.getChapter());

                                    simulationChapter.setAddBookStatus("" + response.body().getTransactionMessage().getAddBookStatus());
                                    simulationChapter.setTopic(result.getSimulationtopic());
                                    simulationChapter.setChapter(result.getChapter());

                                    // Both entries go in at the same index, so simulation row i
                                    // belongs to the chapter of video row i.
                                    chapterList.add(videoChapter);
                                    chapterSimulationList.add(simulationChapter);
                                }
                            } else {
                                Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // The snapshot is taken after the loop whatever the status, so it
                            // holds exactly the video entries of this load, or nothing if none
                            // were added.
                            chapterHold.clear();
                            chapterHold.addAll(chapterList);

                            // Every response builds a new adapter over chapterList rather than
                            // updating the earlier one.
                            setRecyclerView();
                            subjectDetailAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An error status comes without a body.
                            if (response.body() == null) {
                                Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ChapterDetail> call, Throwable t) {
                        // A transport failure only closes the dialog. The lists and counts stay as
                        // they were and no message is shown.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Type 7 only redraws the current rows. Any other type clears the lists and fetches again when
     * online.
     */
    @Override
    public void updateInfo(int type) {
        // Both branches use subjectDetailAdapter, so they need an adapter built earlier by
        // setRecyclerView or changeSubjectPart.
        if (type == 7) {
            subjectDetailAdapter.notifyDataSetChanged();
        } else {
            if (Utils.isNetworkConnected(activity, true)) {
                // The lists are emptied and the adapter is told before the fetch starts, so the
                // old rows disappear while the request runs.
                chapterList.clear();
                chapterSimulationList.clear();
                subjectDetailAdapter.notifyDataSetChanged();
                getChapterList();
            }
        }
    }
}
