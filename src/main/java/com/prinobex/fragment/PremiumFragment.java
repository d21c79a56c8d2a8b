/*
 * Lets the user pick a class, subject and part from three spinners, then lists the premium videos
 * the server returns for that choice in a RecyclerView, with a helpline call button. onCreateView
 * wires the views, fills the class and part spinners, fills the subject spinner for the current
 * class and restores the saved class selection. A subject or part selection, or a
 * swipe-to-refresh, sends the current class, subject code, part number and stored medium to
 * getPremiumVideo when a network is available. The reply either replaces the list or shows the
 * no-video text in its place.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinobex.R;
import com.prinobex.adapter.CustomArrayAdapter;
import com.prinobex.adapter.PremiumAdaptorRV;
import com.prinobex.adapter.SpinnerCustomAdapter;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.PremiumModel;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Constant;
import com.prinobex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>PremiumFragment.class</h1>
 * <p>this class creates an instance of spinnet adapter to show list of premium videos</p>
 **/

public class PremiumFragment extends Fragment implements View.OnClickListener {


    View rootView;
    private AppPreferences appPreferences;
    private PremiumAdaptorRV premiumAdaptorRV;
    private RecyclerView recyclerView;
    /**
     * This is the list handed to the adapter. getPremiumVideo replaces this reference with the
     * server result, so it is not the same object across loads.
     */
    private List<PremiumModel.Data> premiumData = new ArrayList<>();
    private TextView noVideoText;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Spinner spinnerClass, spinnerSubject, spinnerPart;
    /**
     * The order matches positions 0 to 3, which classUpdate passes to setSelection, and the class
     * listener reads the chosen value back by position.
     */
    final String[] allClass = {"9", "10", "11", "12"};
    /**
     * getPart compares only against "Part 1", ignoring case, so the second entry maps to "2".
     */
    final String[] allPart = {"Part 1", "part 2"};
    /**
     * The field is static, so the last chosen class is shared by every instance of this fragment
     * and outlives it. setSubect in onCreateView reads it before classUpdate loads the stored
     * class.
     */
    public static String classType = "9";
    private String part = "Part 1";
    /**
     * Holds the subject display name, which getMySub turns into the code sent to the API.
     */
    private String selectedSubject = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_premium, container, false);
        ((ImageView) rootView.findViewById(R.id.imgComingSoon)).setImageResource(R.drawable.ic_premium_board);
        progressDialog = Utils.getProgressDialog(getActivity());
        rootView.findViewById(R.id.imgCall).setOnClickListener(this);
        appPreferences = AppPreferences.getPrefs(getActivity());
        recyclerView = rootView.findViewById(R.id.premiumRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        premiumAdaptorRV = new PremiumAdaptorRV(getActivity(), premiumData);
        recyclerView.setAdapter(premiumAdaptorRV);
        noVideoText = rootView.findViewById(R.id.textNopremiumVideo);
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped at once, and the progress dialog shown by
                // getPremiumVideo marks the load instead.
                swipeRefreshLayout.setRefreshing(false);
                //get Data by calling API
                if (Utils.isNetworkConnected(getActivity(), true))
                    getPremiumVideo(classType, getMySub(), getPart(), appPreferences.getStringValue("user_medium"));
            }
        });
        spinnerClass = rootView.findViewById(R.id.classsSelction);
        spinnerSubject = rootView.findViewById(R.id.subjectSelction);
        spinnerPart = rootView.findViewById(R.id.partSelction);

        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(getActivity(), R.layout.spinner_row, allClass);
        customArrayAdapter.setDropDownViewResource(R.layout.spinner_new_view);
        spinnerClass.setAdapter(customArrayAdapter);

        SpinnerCustomAdapter spinnerCustomAdapter = new SpinnerCustomAdapter(getActivity(), R.layout.spinner_row, allPart);
        spinnerCustomAdapter.setDropDownViewResource(R.layout.spinner_new_view);
        spinnerPart.setAdapter(spinnerCustomAdapter);

        // Uses whatever classType holds now, either the default or a value left by an earlier
        // instance, because the stored class is only read by classUpdate on the next line.
        setSubect();

        // A spinner delivers its selection to the listener after layout, so the listener
        // registered just below still receives this selection and rebuilds the subjects for the
        // restored class.
        classUpdate();
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                classType = allClass[position];
                // The class is persisted so that classUpdate restores it the next time the view is
                // created.
                appPreferences.setStringValue("user_class", classType);
                // Rebuilds the subject list for the new class and resets selectedSubject to its
                // first entry. No load is started here.
                setSubect();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the same array that setSubect gave the adapter for this class, so
                // position indexes the list the user sees; for example, class "11" reads
                // Constant.science.
                if (classType.equalsIgnoreCase("9") || classType.equalsIgnoreCase("10")) {
                    selectedSubject = Constant.nenthTen[position];
                } else {
                    selectedSubject = Constant.science[position];
                }
                if (Utils.isNetworkConnected(getActivity(), true)) {
                    getPremiumVideo(classType, getMySub(), getPart(), appPreferences.getStringValue("user_medium"));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 gives "part 2", which getPart sends as "2".
                part = allPart[position];
                if (Utils.isNetworkConnected(getActivity(), true))
                    getPremiumVideo(classType, getMySub(), getPart(), appPreferences.getStringValue("user_medium"));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }

    /**
     * Returns the short subject code passed to the API, or an empty string when no branch matches
     * selectedSubject.
     */
    private String getMySub() {
        if (selectedSubject=="Biology"){
        return  "BIO";
        }else if (selectedSubject=="English"){
            return "ENG";
        }else if (selectedSubject=="Mathematics"){
            return "MAT";
        }else if (selectedSubject=="Physics"){
            return  "PHY";
        }else if (selectedSubject=="Science"){
            return "SCI";
        }else if( selectedSubject=="Chemistry"){
            return "CYM";}
        return "";
    }

    /**
     * Any value other than "Part 1", in any case, yields "2".
     */
    private String getPart() {
        if (part.equalsIgnoreCase("Part 1")) {
            return "1";

        } else {
            return "2";
        }
    }

    /**
     * Classes 9 and 10 use Constant.nenthTen, and any other class value, including 11 and 12, uses
     * Constant.science.
     */
    private void setSubect() {
        if (classType.equalsIgnoreCase("9") || classType.equalsIgnoreCase("10")) {
            SpinnerCustomAdapter spinnerCustomAdapter = new SpinnerCustomAdapter(getActivity(), R.layout.spinner_row, Constant.nenthTen);
            spinnerCustomAdapter.setDropDownViewResource(R.layout.spinner_new_view);
            spinnerSubject.setAdapter(spinnerCustomAdapter);
            selectedSubject = Constant.nenthTen[0];
        } else {
            SpinnerCustomAdapter spinnerCustomAdapter = new SpinnerCustomAdapter(getActivity(), R.layout.spinner_row, Constant.science);
            spinnerCustomAdapter.setDropDownViewResource(R.layout.spinner_new_view);
            spinnerSubject.setAdapter(spinnerCustomAdapter);
            selectedSubject = Constant.science[0];
        }
    }

    /**
     * Reads the class stored by the class listener. A value outside 9 to 12 leaves the spinner at
     * its current position while classType still holds that value.
     */
    private void classUpdate() {
        classType = appPreferences.getStringValue("user_class");
        if (classType.equalsIgnoreCase("9")) {
            spinnerClass.setSelection(0);
        } else if (classType.equalsIgnoreCase("10")) {
            spinnerClass.setSelection(1);

        } else if (classType.equalsIgnoreCase("11")) {
            spinnerClass.setSelection(2);

        } else if (classType.equalsIgnoreCase("12")) {
            spinnerClass.setSelection(3);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the helpline image is registered with this listener.
        switch (view.getId()) {
            case R.id.imgCall:
                Utils.callHelpline(getActivity());
                break;
        }
    }

    // calling premiu video api
    private void getPremiumVideo(String classType, String subject, String part, String medium) {
        // The dialog is shown for each request and dismissed in onResponse or onFailure. The
        // parameters shadow the fields of the same names, so the arguments are what gets sent.
        progressDialog.show();
        Call<PremiumModel> call = ServiceGenerator.getInstance().getClientService().getPremiumVideo(classType, subject, part, medium);
        call.enqueue(new Callback<PremiumModel>() {
            @Override
            public void onResponse(Call<PremiumModel> call, Response<PremiumModel> response) {
                progressDialog.dismiss();


                // A null body, which Retrofit returns for non-2xx responses, throws here; it is
                // caught and, as for any other status, the no-video text replaces the list.
                try {
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noVideoText.setVisibility(View.GONE);
                        // Empties the list the current adapter holds before the field is pointed
                        // at the new result.
                        premiumData.clear();
                        premiumData = response.body().getResult();
                        // A new adapter is built because the old one still refers to the previous
                        // list object, not to the result just assigned.
                        premiumAdaptorRV = new PremiumAdaptorRV(getActivity(), premiumData);
                        recyclerView.setAdapter(premiumAdaptorRV);
                        premiumAdaptorRV.notifyDataSetChanged();
                    } else {
                        // Any status other than 1 hides the list and shows the no-video text.
                        recyclerView.setVisibility(View.GONE);
                        noVideoText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    noVideoText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PremiumModel> call, Throwable t) {
                // On a network failure only the dialog is dismissed, and the list and no-video
                // text keep their previous visibility.
                progressDialog.dismiss();
            }
        });
    }

}
