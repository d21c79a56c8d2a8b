/*
 * Inflates one fixed layout and returns it as the fragment's view. It loads no data, sets no
 * listeners and keeps no state apart from the root view field.
 */
package com.prinobex.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinobex.R;

public class ExcellentBookTwelveFragment extends Fragment {

    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_excellent_book_twelve, container, false);

        return rootView;
    }
}
