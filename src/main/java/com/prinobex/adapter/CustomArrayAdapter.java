/*
 * Feeds a spinner of class numbers and renders each entry as HTML, so a value such as "10" reads
 * as "10th Class" with a small superscript suffix. The closed spinner uses the layout passed to
 * the constructor, while the open list reuses convertView and inflates spinner_new_view only when
 * none is given. Both fill the offer_type_txt view by position from the items array.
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

public class CustomArrayAdapter extends ArrayAdapter<String> {
    private final String items[];
    private final int mResource;
    private final LayoutInflater mInflater;
    LayoutInflater flater;
    private final Context mContext;

    public CustomArrayAdapter(@NonNull final Context context, @LayoutRes final int resource,
                              @NonNull final String[] objects) {
        // Both view methods are overridden, so the base class only supplies the item count and
        // items from objects.
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
    }

    @Override
    public @NonNull View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
       return  createItemView(position, convertView, parent);
    }

    private View createItemView(final int position, final View convertView, final ViewGroup parent){
        // Inflated fresh on every call, so the closed spinner row never reuses convertView.
        final View view = mInflater.inflate(mResource, parent, false);

        final TextView offTypeTextView = view
                .findViewById(R.id.offer_type_txt);
        offTypeTextView.setText(Html.fromHtml(items[position] + "<sup><small>th</small></sup> Class"));


        return view;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_new_view, parent,
                    false);
        }

        final String item = items[position];
        final TextView offTypeTextView = convertView
                .findViewById(R.id.offer_type_txt);
          offTypeTextView.setText(Html.fromHtml(item + "<sup><small>th</small></sup> Class"));

        return convertView;
    }

}
