/*
 * Feeds a Spinner from a fixed string array, rendering every entry as HTML through Html.fromHtml
 * in both the closed view and the drop-down list. The closed view inflates the layout passed to
 * the constructor, while drop-down rows use spinner_new_view; both layouts need a TextView with id
 * offer_type_txt.
 */
package com.prinobex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinobex.R;

public class SpinnerCustomAdapter  extends ArrayAdapter<String>  {
        private final Context mContext;
        private final String[] items;
        private final int mResource;
        private final LayoutInflater mInflater;
    LayoutInflater flater;

    public SpinnerCustomAdapter(@NonNull Context mContext, @LayoutRes int mResource, @NonNull String[] items) {
        // The 0 text-field id is never used, because both view methods are overridden.
        super(mContext, mResource,0,items);

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mResource = mResource;
        this.items = items;

    }

    @Override
        public  @NonNull  View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            return createItemView(position, convertView, parent);
        }

        /**
         * Inflates a new view on every call and ignores convertView, so closed-view rows are never
         * recycled.
         */
        private View createItemView(int position, View convertView, ViewGroup parent){
            final View view = mInflater.inflate(mResource, parent, false);


            TextView offer_type_txt = view.findViewById(R.id.offer_type_txt);


            offer_type_txt.setText(Html.fromHtml(items[position]));




            return view;
        }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse convertView when given and inflate spinner_new_view only when none
        // exists.
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.spinner_new_view, parent,false);

        }
        String item = items[position];
        TextView  tv = convertView.findViewById(R.id.offer_type_txt);
        tv.setText(Html.fromHtml(item));


        return convertView;
    }





}
