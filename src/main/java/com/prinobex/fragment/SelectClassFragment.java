/*
 * Lets the user pick class 9, 10, 11 or 12 during login. Each tap stores the choice at once in
 * preferences under "user_class" and highlights the chosen row. Next moves on to the
 * medium-selection screen only when preferences already hold a non-blank class, which may come
 * from an earlier visit, and it adds that step to the back stack. Back returns to the login screen
 * and records it as the host's parentFragment. Every screen change replaces the content of
 * frameLayoutLogin in a LoginActivity host.
 */
package com.prinobex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.LoginActivity;
import com.prinobex.R;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

public class SelectClassFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private LoginActivity activity;
    private View rootView;
    private TextView classNine, classTen, classEleven, classTwolenth;
    private ImageView classNineSelectIm, classTenSelectIm, classElevenIM, classTwolenthIm;
    private Button btnNext;
    private ImageView imgBack;

    public SelectClassFragment() {
        // Required empty public constructor
    }

    public static SelectClassFragment newInstance(String param1, String param2) {
        SelectClassFragment fragment = new SelectClassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_select_class, container, false);
        // The host must be a LoginActivity, or this cast throws. Its fragment manager and
        // parentFragment are used through this field.
        activity = (LoginActivity) getActivity();
        initialiseView();
        listner();
        return rootView;
    }


    private void listner() {
        // All the handlers capture this one preferences object. Each class tap writes its value
        // immediately, before Next is pressed.
        final AppPreferences appPreferences = AppPreferences.getPrefs(getActivity());

        classNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPreferences.setStringValue("user_class", "9");
                // Passes the ids of the tapped label and its tick image. setSelectClass looks both
                // up again in rootView.
                setSelectClass(R.id.classNine, R.id.classNineSelectIm);

            }
        });

        classTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPreferences.setStringValue("user_class", "10");
                setSelectClass(R.id.classTen, R.id.classTenSelectIm);

            }
        });

        classEleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPreferences.setStringValue("user_class", "11");
                setSelectClass(R.id.classEleven, R.id.classElevenIM);

            }
        });

        classTwolenth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPreferences.setStringValue("user_class", "12");
                setSelectClass(R.id.classTwolenth, R.id.classTwolenthIm);

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank stored value counts as no choice and shows the error toast instead of
                // moving on.
                if (appPreferences.getStringValue("user_class").trim().length() > 0) {
                    SelectClassMediumFragment selectClassMediumFragment = new SelectClassMediumFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frameLayoutLogin, selectClassMediumFragment);
                    // Putting this step on the back stack lets the back button return to the class
                    // list.
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss commits even after the activity has saved its state.
                    // The transaction can then be lost if the activity is restored.
                    transaction.commitAllowingStateLoss();
                } else {
                    Toast.makeText(activity, getString(R.string.err_select_class), Toast.LENGTH_SHORT).show();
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
                // This creates a new login screen rather than popping the back stack.
                LoginScreenFragment loginScreenFragment = new LoginScreenFragment();
                // parentFragment is kept in step with the fragment now shown. This transaction is
                // not added to the back stack.
                activity.parentFragment = loginScreenFragment;
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayoutLogin, loginScreenFragment);
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void initialiseView() {
        classNine = rootView.findViewById(R.id.classNine);
        classTen = rootView.findViewById(R.id.classTen);
        classEleven = rootView.findViewById(R.id.classEleven);
        classTwolenth = rootView.findViewById(R.id.classTwolenth);
        classNineSelectIm = rootView.findViewById(R.id.classNineSelectIm);
        classTenSelectIm = rootView.findViewById(R.id.classTenSelectIm);
        classElevenIM = rootView.findViewById(R.id.classElevenIM);
        classTwolenthIm = rootView.findViewById(R.id.classTwolenthIm);
        imgBack = rootView.findViewById(R.id.imgBack);
        btnNext = rootView.findViewById(R.id.btnSubmit);
        // The layout's shared submit button is relabelled as Next for this screen.
        btnNext.setText(getResources().getString(R.string.text_next));
    }

    /**
     * Resets all four labels to the unselected colours and hides all four ticks, then highlights
     * only the requested pair, so one class at a time looks chosen. The pair must come from the
     * same row, for example R.id.classTen with R.id.classTenSelectIm. An id that is not in
     * rootView makes findViewById return null, and the calls that follow then throw.
     */
    private void setSelectClass(int textId, int imageId) {
        classNine.setBackgroundColor(activity.getResources().getColor(R.color.colorBottomBorder));
        classNine.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        classTen.setBackgroundColor(activity.getResources().getColor(R.color.colorBottomBorder));
        classTen.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        classEleven.setBackgroundColor(activity.getResources().getColor(R.color.colorBottomBorder));
        classEleven.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        classTwolenth.setBackgroundColor(activity.getResources().getColor(R.color.colorBottomBorder));
        classTwolenth.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        classNineSelectIm.setVisibility(View.GONE);
        classElevenIM.setVisibility(View.GONE);
        classTwolenthIm.setVisibility(View.GONE);
        classTenSelectIm.setVisibility(View.GONE);
        TextView txtView = rootView.findViewById(textId);
        ImageView imgView = rootView.findViewById(imageId);
        txtView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        txtView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        imgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
