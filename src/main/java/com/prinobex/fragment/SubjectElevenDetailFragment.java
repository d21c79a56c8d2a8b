/*
 * Shows the chapter list of one subject for one class, as video entries or simulation entries, for
 * part 1 or part 2 of the book, and opens a quiz for the chosen part. onCreateView binds the views
 * and selects part 1 through changeSubjectPart, which maps the subject name to a short code and
 * starts getChapterList. getChapterList sends the user id, subject code, class, part and medium to
 * the chapter service and splits each result into a video entry and a simulation entry.
 * chapterList is the list the adapter draws; the video and simulation buttons swap its contents,
 * and updateInfo lets the adapter ask for a redraw or a full reload.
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

public class SubjectElevenDetailFragment extends Fragment implements View.OnClickListener, UpdateSubjectInfo {

    /**
     * Static, so every instance shares it; onCreateView overwrites it with the value held by
     * SubjectDetailActivity.
     */
    public static String subjectType = "Physics";
    RelativeLayout relPart1, relPart2, simulation, video, testR;
    ImageView viewPart1, viewPart2, imgCover1, imgCover2, imgVideos, imgSimulation;
    TextView textPart1, textPart2, textPartName1, textPartName2, textTotalVideo, videoShow, textTotalSimulation, simulationShow;
    public SubjectDetailAdapter subjectDetailAdapter;
    /**
     * The list on screen: each adapter built here receives this list itself, so its contents are
     * swapped in place rather than replaced by a new list.
     */
    ArrayList<ChapterDetail.Result> chapterList = new ArrayList<>();
    /**
     * One simulation entry per result of the last load, in the same order as the video entries.
     */
    ArrayList<ChapterDetail.Result> chapterSimulationList = new ArrayList<>();
    /**
     * Keeps the video entries of the last load while the simulation entries occupy chapterList.
     */
    ArrayList<ChapterDetail.Result> chapterHold = new ArrayList<>();
    View rootView, videoSelect, simulationSelect;
    Activity activity;
    /**
     * sType is the subject code sent to the service and the quiz, part is "1" or "2", and
     * classType is replaced from HomeFragment in onCreateView.
     */
    String sType="", part="1", classType = "11";
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    AppPreferences appPreferences;
    ProgressDialog progressDialog;
    /**
     * The same instance is handed to every adapter built here, and changeSubjectPart updates its
     * fields in place when a part is chosen.
     */
    public AddBookPopupInfo popupInfo = new AddBookPopupInfo();
    private String subjectCode = "";
    private AdView adView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because setRecyclerView and the response handler look up views through
        // it long after this method returns.
        rootView = inflater.inflate(R.layout.fragment_subject_eleven_detail, container, false);

        adView=rootView.findViewById(R.id.adView);
        AdRequest adRequest =  new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Subject and class come from static fields of other screens, so they must be set before
        // this view is created.
        subjectType = SubjectDetailActivity.subjectType;
        classType = HomeFragment.classType;
        appPreferences = AppPreferences.getPrefs(activity);
        progressDialog = Utils.getProgressDialog(activity);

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
        simulation = rootView.findViewById(R.id.simulation);
        video = rootView.findViewById(R.id.video);
        testR = rootView.findViewById(R.id.testR);
        simulationSelect = rootView.findViewById(R.id.simulationSelect);
        videoSelect = rootView.findViewById(R.id.videoSelect);
        imgVideos = rootView.findViewById(R.id.imgVideos);
        imgSimulation = rootView.findViewById(R.id.imgSimulation);
        textTotalVideo = rootView.findViewById(R.id.textTotalVideo);
        videoShow = rootView.findViewById(R.id.videoShow);
        textTotalSimulation = rootView.findViewById(R.id.textTotalSimulation);
        simulationShow = rootView.findViewById(R.id.simulationShow);

        relPart1.setOnClickListener(this);
        relPart2.setOnClickListener(this);
        simulation.setOnClickListener(this);
        testR.setOnClickListener(this);
        video.setOnClickListener(this);

        // Only these four subjects get cover images here; for any other subject the covers stay as
        // the layout defines them.
        if (subjectType.equalsIgnoreCase("Physics")) {
            imgCover1 = rootView.findViewById(R.id.imgCover1);
            imgCover1.setImageResource(R.drawable.ic_physics_12_part_1);

            imgCover2 = rootView.findViewById(R.id.imgCover2);
            imgCover2.setImageResource(R.drawable.ic_physics_12_part_2);
        } else if (subjectType.equalsIgnoreCase("Chemistry")) {
            imgCover1 = rootView.findViewById(R.id.imgCover1);
            imgCover1.setImageResource(R.drawable.ic_rasayan_12_part_1);

            imgCover2 = rootView.findViewById(R.id.imgCover2);
            imgCover2.setImageResource(R.drawable.ic_rasayan_12_part_2);
        } else if (subjectType.equalsIgnoreCase("Mathematics")) {
            imgCover1 = rootView.findViewById(R.id.imgCover1);
            imgCover1.setImageResource(R.drawable.ic_math_12_part_1);

            imgCover2 = rootView.findViewById(R.id.imgCover2);
            imgCover2.setImageResource(R.drawable.ic_math_12_part_2);
        } else if (subjectType.equalsIgnoreCase("Biology")) {
            imgCover1 = rootView.findViewById(R.id.imgCover1);
            imgCover1.setImageResource(R.drawable.ic_biology_12_part_1);

            imgCover2 = rootView.findViewById(R.id.imgCover2);
            imgCover2.setImageResource(R.drawable.ic_biology_12_part_2);
        }

        // Until changeSubjectPart maps the name to a code, sType holds the plain subject name; it
        // stays that way for a subject outside the six known names.
        sType = subjectType;
        // Selects part 1 by default and, when online, starts the first load.
        changeSubjectPart(relPart1);
        // Retrofit delivers the response asynchronously on the main thread, so these clears run
        // before the entries from the request just started are added.
        chapterList.clear();
        chapterSimulationList.clear();
        // The screen opens on the video entries, matching what getChapterList puts in chapterList.
        videoSimulationSelection(true);

        return rootView;
    }

    /**
     * Reloads each time the page becomes visible, but only after onCreate has set activity and
     * only when a network is available; offline, the lists are left as they were.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relPart1:
            case R.id.relPart2:
                changeSubjectPart(view);
                break;
            case R.id.video:
                // Back to videos: the video entries kept in chapterHold go back on screen.
                chapterList.clear();
                // chapterHold is a copy, so clearing chapterList just before does not empty it.
                chapterList.addAll(chapterHold);
                setRecyclerView();
                videoSimulationSelection(true);
                subjectDetailAdapter.notifyDataSetChanged();
                break;
            case R.id.simulation:
                // The video entries stay in chapterHold while chapterList shows the simulation
                // entries.
                chapterList.clear();
                chapterList.addAll(chapterSimulationList);
                // A new adapter is built on each switch and then notified, so the list redraws
                // from its first row.
                setRecyclerView();
                videoSimulationSelection(false);
                subjectDetailAdapter.notifyDataSetChanged();
                break;
            case R.id.testR:
                // The quiz gets the subject code (for example "PHY"), not the subject name, along
                // with the selected part and class.
                Intent intent = new Intent(activity, QuizSubjectTestActivity.class);
                intent.putExtra("sub", sType);
                intent.putExtra("part", part);
                intent.putExtra("class", classType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the list view again, gives it a fresh layout manager and a new adapter over
     * chapterList; the adapter from earlier calls is dropped.
     */
    private void setRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, SubjectElevenDetailFragment.this, popupInfo);
        recyclerView.setAdapter(subjectDetailAdapter);
    }

    /**
     * Only restyles the two buttons (background, icon and text colours); it does not change which
     * entries are in the list.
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
     * Resets both part tiles to the unselected style, then highlights the tapped one, sets part,
     * sType and popupInfo, and reloads the chapters when online.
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
        popupInfo.setClasssType(classType);
        // A view that is neither tile only gets the reset styling and the class on popupInfo, with
        // no reload.
        if (view.getId() == R.id.relPart1) {
            part = "1";
            // Maps the subject name to the code the service expects; for example "Chemistry" gives
            // "CYM", so tapping part 2 later sends sType "CYM" with part "2".
            if (subjectType.equalsIgnoreCase("Physics")) {
                sType = "PHY";
                popupInfo.setSubjectCode(sType);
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
            popupInfo.setSubjectName(subjectType + "");
            popupInfo.setPart("1");
            // For classType "11" this stores "Class - 11<sup><small>th<small></sup>", a string
            // carrying HTML-style tags.
            popupInfo.setClassName("Class - " + classType + "<sup><small>th<small></sup>");
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                chapterSimulationList.clear();
                // On first use no adapter exists and recyclerView is still null, so
                // setRecyclerView must look the view up; afterwards only a new adapter over the
                // emptied list is attached.
                if (subjectDetailAdapter != null) {
                    subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, SubjectElevenDetailFragment.this, popupInfo);
                    recyclerView.setAdapter(subjectDetailAdapter);
                } else {
                    setRecyclerView();
                }
                // Offline, this is skipped, so the lists and the list view keep the previous
                // part's entries while the tile shows the new part.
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
            popupInfo.setSubjectName(subjectType + "");
            popupInfo.setPart("2");
            popupInfo.setClassName("Class - " + classType + "<sup><small>th<small></sup>");
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                chapterSimulationList.clear();
                if (subjectDetailAdapter != null) {
                    subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, SubjectElevenDetailFragment.this, popupInfo);
                    recyclerView.setAdapter(subjectDetailAdapter);
                } else {
                    setRecyclerView();
                }
                getChapterList();
            }
        }
    }

    /**
     * Shows the progress dialog, requests the chapters for the current sType, classType and part,
     * and fills chapterList and chapterSimulationList from the answer; the caller clears both
     * lists first, since this method only appends.
     */
    private void getChapterList() {
        progressDialog.show();
        appPreferences.getStringValue("user_id");
        appPreferences.getStringValue("user_medium");
        // The user id and medium are read from preferences at call time, so a changed medium takes
        // effect on the next load.
        Call<ChapterDetail> call = ServiceGenerator.getInstance().getClientService().getChapterDetail(appPreferences.getStringValue("user_id"), sType, classType, part, appPreferences.getStringValue("user_medium"));
        call.enqueue(new Callback<ChapterDetail>() {
            @Override
            public void onResponse(Call<ChapterDetail> call, Response<ChapterDetail> response) {
                // Dismissed before anything else so that an exception further down cannot leave
                // the dialog on screen.
                progressDialog.dismiss();
                try {
                    String language = appPreferences.getStringValue("user_medium");
                    // Only a medium equal to "eng" in any letter case picks the English counts;
                    // any other value, or none at all, shows the other pair.
                    if (language != null && language.equalsIgnoreCase("eng")) {
                        ((TextView) rootView.findViewById(R.id.textTotalVideo)).setText("" + response.body().getVideoCountEng());
                        ((TextView) rootView.findViewById(R.id.textTotalSimulation)).setText("" + response.body().getSimulationCountEng());
                    } else {
                        ((TextView) rootView.findViewById(R.id.textTotalVideo)).setText("" + response.body().getVideoCountHi());
                        ((TextView) rootView.findViewById(R.id.textTotalSimulation)).setText("" + response.body().getSimulationCountHi());
                    }
                } catch (Exception exception) {
                    // A null body throws here; the counts then keep their earlier text and the
                    // second block still runs.
                    exception.printStackTrace();
                }
                try {
                    // Status 1 means success; any other status shows the server's message and
                    // leaves the lists empty.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        for (ChapterDetail.Result result : response.body().getResult()) {
                            // Each result yields two entries with the same chapter: the video one
                            // takes the topic, the simulation one takes the simulation topic. With
                            // three results, both lists get three entries in matching order.
                            ChapterDetail.Result videoChapter = new ChapterDetail.Result(result.getChapter(), result.getTopic());
                            ChapterDetail.Result simulationChapter = new ChapterDetail.Result(result.getChapter(), result.getSimulationtopic());
                            // The add-book status comes once per response from the transaction
                            // message and is copied as a string onto every entry.
                            videoChapter.setAddBookStatus("" + response.body().getTransactionMessage().getAddBookStatus());
                            videoChapter.setTopic(result.getTopic());
                            videoChapter.setChapter(result.getChapter());

                            simulationChapter.setAddBookStatus("" + response.body().getTransactionMessage().getAddBookStatus());
                            simulationChapter.setTopic(result.getSimulationtopic());
                            simulationChapter.setChapter(result.getChapter());

                            chapterList.add(videoChapter);
                            chapterSimulationList.add(simulationChapter);
                        }
                    } else {
                        // The message is prefixed with "" so a null message is shown as "null"
                        // instead of throwing.
                        Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both branches, after the response is handled, so chapterHold holds
                    // whatever chapterList holds at this point.
                    chapterHold.clear();
                    chapterHold.addAll(chapterList);
                    setRecyclerView();
                    // setRecyclerView has already attached a fresh adapter over chapterList, so
                    // this notify only repeats the redraw.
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
                // Only the dialog is closed; the lists stay as the caller cleared them, so the
                // screen shows no entries.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void updateInfo(int updateType) {
        // Type 7 only redraws the current rows; every other type empties both lists and reloads
        // them from the service when a network is available.
        if (updateType == 7) {
            subjectDetailAdapter.notifyDataSetChanged();
        } else {
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                chapterSimulationList.clear();
                // Notifying before the reload shows the empty list while the request is running.
                subjectDetailAdapter.notifyDataSetChanged();
                getChapterList();
            }
        }
    }
}
