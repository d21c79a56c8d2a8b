/*
 * Shows the chapter list of one class 12 subject in two parts and lets the user switch between the
 * part 1 and part 2 tiles. onCreateView binds the views and picks cover images from the static
 * subjectType copied from SubjectDetailActivity. A visibility hint or a tile click then goes
 * through changeSubjectPart, which restyles both tiles, stores the subject code and part in sType,
 * part and popupInfo, binds a fresh adapter over chapterList and calls getChapterList.
 * getChapterList fetches chapters asynchronously, appends them to chapterList and refreshes the
 * adapter. updateInfo, from the UpdateSubjectInfo interface this fragment hands to each adapter,
 * either reloads the list or only redraws it.
 */
package com.prinobex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class SubjectTwelveDetailFragment extends Fragment implements View.OnClickListener, UpdateSubjectInfo {

    View rootView;
    Activity activity;
    /**
     * Static, so every instance shares it; onCreateView overwrites the default with the activity's
     * current subject, and each subject comparison below ignores case.
     */
    public static String subjectType = "Physics";
    AppPreferences appPreferences;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Handed by reference to every adapter created here; the request callback appends into it, so
     * it must be cleared before a new part loads or the previous part's entries stay in it.
     */
    ArrayList<ChapterDetail.Result> chapterList = new ArrayList<>();
    public SubjectDetailAdapter subjectDetailAdapter;
    LinearLayoutManager linearLayoutManager;
    TextView textPart1, textPart2;
    TextView textPartName1, textPartName2;
    RelativeLayout relPart1, relPart2, relBook2, relBook1;
    ImageView imgCover1, imgCover2;
    /**
     * Request parameters for getChapterList: sType holds the subject code set in changeSubjectPart
     * and is empty until a known subject is chosen, part is "1" or "2", and classType is fixed at
     * "12".
     */
    String sType = "", part = "1", classType = "12";
    /**
     * Passed to each adapter and filled by changeSubjectPart with the class, subject code, subject
     * name and part of the selected tile.
     */
    public AddBookPopupInfo popupInfo = new AddBookPopupInfo();
    /**
     * The last chosen tile, starting as relPart1, so that becoming visible again reloads the part
     * the user last picked.
     */
    View selectedView;

    ImageView viewPart1, viewPart2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so setUserVisibleHint can tell whether onCreate has run; it stays null
        // before that.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subject_eleven_detail, container, false);
        // Must be read before the Biology and cover checks below, which compare against it.
        subjectType = SubjectDetailActivity.subjectType;
        appPreferences = AppPreferences.getPrefs(activity);
        progressDialog = Utils.getProgressDialog(activity);
        // The list and adapter fields outlive the view, so the list is emptied and the adapter
        // dropped whenever the view is rebuilt; the next part selection binds a new adapter to
        // this view's RecyclerView.
        chapterList.clear();
        subjectDetailAdapter = null;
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
        selectedView = relPart1;
        relPart1.setOnClickListener(this);
        relPart2.setOnClickListener(this);

        // Biology hides the part selection row, leaving the tile stored in selectedView to decide
        // what loads.
        if (subjectType.equalsIgnoreCase("Biology")) {
            rootView.findViewById(R.id.linearPartSelection).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.linearPartSelection).setVisibility(View.VISIBLE);
        }

        // A subject name outside these four leaves both covers as the layout sets them.
        if (subjectType.equalsIgnoreCase("Physics")) {
            ((ImageView)rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_physics_12_part_1);
            ((ImageView)rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_physics_12_part_2);

        } else if (subjectType.equalsIgnoreCase("Chemistry")) {
            ((ImageView)rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_rasayan_12_part_1);
            ((ImageView)rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_rasayan_12_part_2);

        }else if (subjectType.equalsIgnoreCase("Mathematics")){
            ((ImageView)rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_math_12_part_1);
            ((ImageView)rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_math_12_part_2);

        }else if (subjectType.equalsIgnoreCase("Biology")){
            ((ImageView)rootView.findViewById(R.id.imgCover1)).setImageResource(R.drawable.ic_biology_12_part_1);
            ((ImageView)rootView.findViewById(R.id.imgCover2)).setImageResource(R.drawable.ic_biology_12_part_2);

        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity check skips hints delivered before onCreate, when there is no context for
        // the network check; after that, each time the page becomes visible it reloads the
        // selected part.
        if (activity != null && isVisibleToUser) {
            changeSubjectPart(selectedView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relPart1:
            case R.id.relPart2:
                // Remembered so the next visibility hint reloads this same part.
                selectedView = view;
                changeSubjectPart(view);
                break;
        }
    }

    /**
     * Builds the layout manager and first adapter for this view's RecyclerView; used only while
     * subjectDetailAdapter is null, for example right after onCreateView.
     */
    private void setRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, this, popupInfo);
        recyclerView.setAdapter(subjectDetailAdapter);
    }

    private void changeSubjectPart(View view) {
        // Both tiles are first reset to the unselected look, so only the chosen tile ends up
        // highlighted, whichever one was active before.
        viewPart1.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_box));
        textPart1.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName1.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName1.setBackground(getResources().getDrawable(R.drawable.circle_sky_color));

        viewPart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_box));
        textPart2.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName2.setTextColor(getResources().getColor(R.color.colorPhysics));
        textPartName2.setBackground(getResources().getDrawable(R.drawable.circle_sky_color));
        popupInfo.setClasssType("12");
        // Physics, for example, gives sType "PHY" and part "1", which are sent to the server as
        // subject PHY, class 12, part 1. A subject outside the four names leaves sType at its
        // previous value.
        if (view.getId() == R.id.relPart1) {
            part = "1";
            if (subjectType.equalsIgnoreCase("Physics")) {
                popupInfo.setSubjectCode("PHY");
                sType = "PHY";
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
            }
            textPart1.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName1.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName1.setBackground(getResources().getDrawable(R.drawable.circle_white_border_transparent_back));

            popupInfo.setSubjectName("" + subjectType);
            popupInfo.setPart("1");
            popupInfo.setClassName("Class 12<sup><small>th<small></sup>");
            // Without a connection nothing is cleared or fetched, so the list keeps the previous
            // part's chapters even though the tile is restyled.
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
                // A new adapter is bound instead of refreshing the old one, and recyclerView is
                // reused only when an adapter exists, because onCreateView nulls the adapter
                // whenever a new view is built.
                if (subjectDetailAdapter != null) {
                    subjectDetailAdapter = new SubjectDetailAdapter(getActivity(), chapterList, this, popupInfo);
                    recyclerView.setAdapter(subjectDetailAdapter);
                } else {
                    setRecyclerView();
                }
                getChapterList();
            }
        } else if (view.getId() == R.id.relPart2) {
            // Same steps as part 1, applied to the second tile and part "2".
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
            }
            textPart2.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName2.setTextColor(getResources().getColor(R.color.colorWhite));
            textPartName2.setBackground(getResources().getDrawable(R.drawable.circle_white_border_transparent_back));

            popupInfo.setSubjectName("" + subjectType);
            popupInfo.setPart("2");
            popupInfo.setClassName("Class 12<sup><small>th<small></sup>");
            if (Utils.isNetworkConnected(activity, true)) {
                chapterList.clear();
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

    private void getChapterList() {
        // The dialog is dismissed in both callbacks, so each call shows it once and hides it once.
        progressDialog.show();
        // Sends the stored user_id preference with sType, classType and part as set by
        // changeSubjectPart; the last argument is always empty here.
        Call<ChapterDetail> call = ServiceGenerator.getInstance().getClientService().getChapterDetail(appPreferences.getStringValue("user_id"), sType, classType, part, "");
        call.enqueue(new Callback<ChapterDetail>() {
            @Override
            public void onResponse(Call<ChapterDetail> call, Response<ChapterDetail> response) {
                progressDialog.dismiss();
                // The totals go into views owned by SubjectDetailActivity; this block has its own
                // catch, so a missing view or body does not stop the chapter list from loading.
                try {
                    ((TextView) ((SubjectDetailActivity) getActivity()).findViewById(R.id.textTotalVideo)).setText("" + response.body().getVideoCountEng());
                    ((TextView) ((SubjectDetailActivity) getActivity()).findViewById(R.id.textTotalSimulation)).setText("" + response.body().getSimulationCountEng());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // Status 1 means chapters came back; each result gets the response-wide add
                    // book status as a string before it is appended, so status 0 becomes "0".
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        for (ChapterDetail.Result mResult : response.body().getResult()) {
                            mResult.setAddBookStatus("" + response.body().getTransactionMessage().getAddBookStatus());
                            chapterList.add(mResult);
                        }
                    } else {
                        Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so a non-1 status still redraws the list that
                    // changeSubjectPart cleared.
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
                // A network failure only hides the dialog; the list stays empty and no message is
                // shown.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void updateInfo(int updateType) {
        // Type 7 only redraws the current rows; any other type clears the list and fetches the
        // selected part again.
        if (updateType != 7) {
            if (Utils.isNetworkConnected(activity, true)) {
                // Clearing and notifying before the fetch leaves the screen empty until the new
                // response arrives.
                chapterList.clear();
                subjectDetailAdapter.notifyDataSetChanged();
                getChapterList();
            }
        } else {
            subjectDetailAdapter.notifyDataSetChanged();
        }
    }
}
