/*
 * Home screen: shows subject tiles for the class picked in a spinner, and opens a subject detail
 * screen when a tile is tapped. onCreateView wires every tile and row to onClick, fills the
 * spinner with classes 9 to 12, and restores the saved class through classUpdate, which onResume
 * runs again. Picking a class saves it under "user_class" and swaps between two layout groups, one
 * for classes 9 and 10 and one for 11 and 12. The call icon opens a dialog built by callDialog,
 * with helpline and WhatsApp actions.
 */
package com.prinobex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinobex.HomeActivity;
import com.prinobex.R;
import com.prinobex.SubjectDetailActivity;
import com.prinobex.adapter.CustomArrayAdapter;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

public class HomeFragment extends Fragment implements View.OnClickListener
{
    View rootView;
    private Spinner spinner;
    private AppPreferences appPreferences;
    /**
     * Static, so the value is shared by every instance and outlives the fragment; it starts as "9"
     * and is then replaced by the stored or selected class.
     */
    public static String classType ="9";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Each subject has an image and a row that reach the same onClick case, so tapping either
        // opens that subject.
        rootView.findViewById(R.id.imgPhysics).setOnClickListener(this);
        rootView.findViewById(R.id.linearPhy).setOnClickListener(this);
        rootView.findViewById(R.id.imgChemistry).setOnClickListener(this);
        rootView.findViewById(R.id.linearChe).setOnClickListener(this);
        rootView.findViewById(R.id.imgMathematics).setOnClickListener(this);
        rootView.findViewById(R.id.linearMaths).setOnClickListener(this);
        rootView.findViewById(R.id.imgBiology).setOnClickListener(this);
        rootView.findViewById(R.id.linearBio).setOnClickListener(this);

        rootView.findViewById(R.id.imgCall).setOnClickListener(this);

        rootView.findViewById(R.id.linearSCI).setOnClickListener(this);
        rootView.findViewById(R.id.linearMathsN).setOnClickListener(this);
        rootView.findViewById(R.id.linearEng).setOnClickListener(this);

        rootView.findViewById(R.id.imgScience).setOnClickListener(this);
        rootView.findViewById(R.id.imgMathematicsN).setOnClickListener(this);
        rootView.findViewById(R.id.imgEnglish).setOnClickListener(this);

        rootView.findViewById(R.id.nenthTen);
        rootView.findViewById(R.id.elevenTwel);

        // Marks the home tab icon in the host activity as selected; the host layout must hold
        // imgHome.
        ImageView imgHome = getActivity().findViewById(R.id.imgHome);
        imgHome.setImageResource(R.drawable.ic_home_select);


        spinner = rootView.findViewById(R.id.classsSelction);
        // Spinner positions map one to one onto these values, so position 0 is "9" and position 3
        // is "12"; classUpdate relies on the same order.
        final String[] allClass= {"9","10","11","12"};
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(getActivity(),R.layout.spinner_row,allClass);

        customArrayAdapter.setDropDownViewResource(R.layout.spinner_new_view);
        spinner.setAdapter(customArrayAdapter);

        appPreferences = AppPreferences.getPrefs(getActivity());

        // Runs before the listener below is set, and the visible layout group is chosen only
        // inside that listener.
        classUpdate();



        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: position 2 gives "11", which is saved, shows elevenTwel and hides
                // nenthTen.
                classType=allClass[i];

                appPreferences.setStringValue("user_class",classType);

                // Classes 9 and 10 share one tile group, and 11 and 12 share the other.
                if (classType.equalsIgnoreCase("9") || classType.equalsIgnoreCase("10"))
                {
                    rootView.findViewById(R.id.elevenTwel).setVisibility(View.GONE);
                    rootView.findViewById(R.id.nenthTen).setVisibility(View.VISIBLE);
                }
                else
                {
                    rootView.findViewById(R.id.nenthTen).setVisibility(View.GONE);
                    rootView.findViewById(R.id.elevenTwel).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The host must be HomeActivity, or this cast throws ClassCastException.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.getNotificationCount();

        return rootView;
    }

    /**
     * classType always takes the stored value, but a value outside 9 to 12 leaves the spinner at
     * its current position.
     */
    private void classUpdate()
    {
        classType=appPreferences.getStringValue("user_class");

        if (classType.equalsIgnoreCase("9"))
        {
            spinner.setSelection(0);
        }
        else  if (classType.equalsIgnoreCase("10"))
        {
            spinner.setSelection(1);
        }
        else  if (classType.equalsIgnoreCase("11"))
        {
            spinner.setSelection(2);
        }
        else  if (classType.equalsIgnoreCase("12"))
        {
            spinner.setSelection(3);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the saved class each time the fragment resumes, so the spinner follows whatever
        // is stored under user_class at that moment.
        classUpdate();

    }

    @Override
    public void onClick(View v) {

        // Each subject case starts SubjectDetailActivity with the subject name as the "type"
        // extra; ids not listed here do nothing.
        switch (v.getId())
        {
            case R.id.imgPhysics:
            case R.id.linearPhy:
            {
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("type", "Physics");
                getActivity().startActivity(intent);
                break;
            }

            case R.id.imgChemistry:
            case R.id.linearChe:
            {
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("type", "Chemistry");
                getActivity().startActivity(intent);
                break;
            }
            // Mathematics appears in both layout groups, so four ids lead to this case.
            case R.id.imgMathematics:
            case R.id.linearMaths:
            case R.id.imgMathematicsN:
            case R.id.linearMathsN:
            {
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("type", "Mathematics");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.imgBiology:
            case R.id.linearBio:
            {
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("type", "Biology");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.imgScience:
            case R.id.linearSCI:{
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("type", "Science");
                getActivity().startActivity(intent);
                break;
            }

            case R.id.imgEnglish:
            case R.id.linearEng:
            {
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("type", "English");
                getActivity().startActivity(intent);
                break;
            }

            // The call icon opens the helpline dialog instead of a new screen.
            case R.id.imgCall:
            {
                callDialog();
            break;
            }

        }
    }

    /**
     * Utils.callDialog must return a dialog whose layout holds every id looked up here. The
     * helpline number comes from the "helpline_number" preference, which LoginActivationFagment
     * writes after a successful OTP check, and it must be non-null for trim.
     */
    public void callDialog() {
        final Dialog dialog = Utils.callDialog(getActivity());
        TextView textTitle = dialog.findViewById(R.id.textTitle);
        textTitle.setText(getActivity().getResources().getString(R.string.call_dialog_title));
        TextView callTiming = dialog.findViewById(R.id.callTiming);
        callTiming.setText(getActivity().getResources().getString(R.string.call_time));
        TextView helpLlineNo = dialog.findViewById(R.id.helpLlineNo);
        helpLlineNo.setText(AppPreferences.getPrefs(getActivity()).getStringValue("helpline_number").trim());
        dialog.show();

        dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cross closes the dialog only while it is still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    dialog.findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.callHelpline(getActivity());
        }
    });
    // Adds the fixed number as a contact, and opens a WhatsApp chat with it only when
    // Utils.addContact returns true.
    dialog.findViewById(R.id.whatsappBtn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String number="9000000000";
            Utils.contactExists(getActivity(),number);
            if(Utils.addContact(getActivity(),number)){
                Utils.openWhatsApp(getActivity(),number);
            }
        }
    });
}
}
