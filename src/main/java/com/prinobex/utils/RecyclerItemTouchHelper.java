/*
 * ItemTouchHelper callback for NotificationDetailAdapter rows. Drawing and clearing during a swipe
 * are routed through the default UI util to the holder's viewForeground, so only that view moves
 * and whatever lies behind it stays still. When a swipe completes, the listener receives the
 * holder, the direction and the adapter position. Every holder passed in must be a
 * DetailsViewHolder, or the cast in foreground() throws ClassCastException.
 */
package com.prinobex.utils;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.prinobex.adapter.NotificationDetailAdapter;

/**
 * Swipe handling for the notification rows: the row's viewForeground follows the finger over
 * viewBackground, and a finished swipe is reported with the holder's position.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Reports every move as accepted without touching the adapter. This only matters when
        // dragDirs is non-zero.
        return true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Passing the foreground view instead of the whole item keeps the swipe offset on that
        // view alone.
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's translation after a swipe ends or is cancelled, so a recycled
        // row does not reappear shifted.
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the data changed before
        // layout caught up, so the listener should check it before indexing its list.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    private View foreground(RecyclerView.ViewHolder viewHolder) {
        return ((NotificationDetailAdapter.DetailsViewHolder) viewHolder).viewForeground;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
