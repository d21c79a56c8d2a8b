/*
 * Builds one page of a carousel: newInstance puts a position and a scale into the arguments, and
 * onCreate reads the screen size from the host activity. onCreateView then inflates a subject row,
 * fills its label and logo from constant arrays indexed by that position, and applies the scale to
 * the row's root container. The class type held statically in HomeFragment decides which pair of
 * arrays is used.
 */
package com.prinobex.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinobex.R;
import com.prinobex.SubjectDetailActivity;
import com.prinobex.fragment.HomeFragment;
import com.prinobex.utils.Constant;

public class ItemFragment extends Fragment {

    private static final String POSITON = "position";
    private static final String DRAWABLE_RESOURE = "resource";
    private static final String SCALE = "scale";

    private int screenHeight;
    private int screenWidth;

    /**
     * Fragment.instantiate builds the fragment through its empty constructor and attaches the
     * bundle as its arguments, so position and scale are kept when the system recreates the
     * fragment.
     */
    public static Fragment newInstance(SubjectDetailActivity context, int pos, float scale) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);

        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    public ItemFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached by onCreate, so getActivity can be used here, and the screen
        // size it stores is ready before onCreateView runs.
        getWidthAndHeight();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach a page to, so no view is built.
        if (container == null) {
            return null;
        }

        int position = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, screenHeight / 2);

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.subject_row, container, false);
        TextView textView = linearLayout.findViewById(R.id.pager_textview);
        CarouselLinearLayout root = linearLayout.findViewById(R.id.root_container);
        ImageView imgLogo = linearLayout.findViewById(R.id.imgLogo);
        // For class type 9 or 10, matched ignoring case, any position above 2 is reset to 0, so
        // position 4 shows entry 0 of the nenthTen arrays. Other class types index the science
        // arrays with the position unchanged.
        if (HomeFragment.classType.equalsIgnoreCase("9") || HomeFragment.classType.equalsIgnoreCase("10")) {
            if (position > 2)
                position = 0;
            textView.setText(Constant.nenthTen[position]);
            imgLogo.setImageResource(Constant.nenthTenIM[position]);
        } else {
            textView.setText(Constant.science[position]);
            imgLogo.setImageResource(Constant.scienceIM[position]);
        }

        // The scale from the arguments is applied to both axes of the root container.
        root.setScaleBoth(scale);

        return linearLayout;
    }

    private void getWidthAndHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }
}
