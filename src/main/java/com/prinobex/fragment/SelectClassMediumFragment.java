/*
 * Lets the user pick English or Hindi as the class medium inside LoginActivity and saves the
 * choice in AppPreferences under "user_medium" as "eng" or "hi". Tapping a card highlights it,
 * dims the other one and stores that card's code straight away. Next reads the stored value back:
 * if one is present it opens HomeActivity and closes the login task, and if not it shows a toast.
 * Back swaps this fragment for SelectClassFragment in the host's frameLayoutLogin container.
 */
package com.prinobex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.HomeActivity;
import com.prinobex.LoginActivity;
import com.prinobex.R;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

public class SelectClassMediumFragment extends Fragment {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private String mParam1;
  private String mParam2;
  private View rootView;
  private LoginActivity activity;
  private ImageView englishMediumIm,hindiMediumIm,imgBack;
  private TextView englishMedium,hindiMedium;
  private CardView englishMediumCrd,hindiMediumCrd;
  private Button btnNext;


  /**
   * Both strings go into the argument bundle rather than fields, because the framework restores
   * arguments when it recreates a fragment through its no-argument constructor.
   */
  public static SelectClassMediumFragment newInstance(String param1, String param2) {
    SelectClassMediumFragment fragment = new SelectClassMediumFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are null when the fragment is created with its plain constructor instead of
    // newInstance, and then both params stay null.
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView =  inflater.inflate(R.layout.fragment_select_class_medium, container, false);
    // The host must be a LoginActivity or this cast throws; the listeners rely on its
    // parentFragment field and its frameLayoutLogin container.
    activity = (LoginActivity) getActivity();
    // initialiseView must run before listner, because the listeners are attached to the views that
    // initialiseView looks up.
    initialiseView();
    listner();
    return rootView;
  }

  private void initialiseView(){
    englishMediumIm = rootView.findViewById(R.id.englishMediumIm);
    englishMedium = rootView.findViewById(R.id.englishMedium);
    hindiMediumIm = rootView.findViewById(R.id.hindiMediumIm);
    imgBack = rootView.findViewById(R.id.imgBack);
    hindiMedium = rootView.findViewById(R.id.hindiMedium);
    btnNext = rootView.findViewById(R.id.btnSubmit);
    englishMediumCrd = rootView.findViewById(R.id.englishMediumCrd);
    hindiMediumCrd = rootView.findViewById(R.id.hindiMediumCrd);
    // The view looked up by the btnSubmit id is relabelled with the text_next string.
    btnNext.setText(getResources().getString(R.string.text_next));
  }

  private void listner(){

    // Kept final so that all four anonymous listeners below can share one preferences handle.
    final AppPreferences appPreferences  = AppPreferences.getPrefs(getActivity());

    // Each tap overwrites the stored medium, so only the most recent card chosen is saved.
    englishMediumCrd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        englishMediumCrd.setCardBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        englishMedium.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        hindiMediumCrd.setCardBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        hindiMedium.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        englishMediumIm.setVisibility(View.VISIBLE);
        hindiMediumIm.setVisibility(View.GONE);
        appPreferences.setStringValue("user_medium","eng");

      }
    });

    // Mirrors the English handler, with the colours and check icons swapped and "hi" stored.
    hindiMediumCrd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        englishMediumCrd.setCardBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        englishMedium.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        hindiMediumCrd.setCardBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        hindiMedium.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        englishMediumIm.setVisibility(View.GONE);
        hindiMediumIm.setVisibility(View.VISIBLE);
        appPreferences.setStringValue("user_medium","hi");
      }
    });

    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The check reads the saved preference, not the cards' current look, so a medium saved
        // earlier lets the user continue without tapping a card.
        if(appPreferences.getStringValue("user_medium").length() > 0){
          Intent intent = new Intent(getActivity(), HomeActivity.class);
          getActivity().startActivity(intent);
          // finishAffinity closes this activity and the ones below it with the same affinity, so
          // Back from HomeActivity does not return to the login screens.
          getActivity().finishAffinity();
        }else {
          Toast.makeText(activity, getString(R.string.err_select_medium), Toast.LENGTH_SHORT).show();
        }
      }
    });

    imgBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try {
          Utils.hideKeyboard(activity);
        } catch (Exception e) {
          e.printStackTrace();
        }

        Utils.hideKeyboard(getActivity());
        // The previous step is rebuilt as a new instance with no arguments, so any earlier
        // selection state it held is not carried back.
        SelectClassFragment selectClassFragment = new SelectClassFragment();
        // The host's parentFragment is updated before the replace so that it names the fragment the
        // container is about to show.
        activity.parentFragment = selectClassFragment;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayoutLogin,selectClassFragment);
        // commitAllowingStateLoss lets the replace go ahead even after the activity has saved its
        // state, though that change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
      }
    });
  }

}
