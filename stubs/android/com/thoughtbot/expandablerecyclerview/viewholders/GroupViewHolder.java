// Stand-in for the expandable-recycler-view library's GroupViewHolder: the row of a group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /** Called when the group's children are shown. */
    public void expand() {
    }

    /** Called when the group's children are hidden. */
    public void collapse() {
    }
}
