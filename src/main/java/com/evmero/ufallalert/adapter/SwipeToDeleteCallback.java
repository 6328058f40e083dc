/*
 * Base ItemTouchHelper callback that a screen subclasses, adding onSwiped, to turn a left swipe on
 * a row into a delete.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row of a list be swiped left to delete it; the list's screen says in onSwiped what the
 * delete does. Rows can't be moved.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback {
    Context mContext;

    public SwipeToDeleteCallback(Context context) {
        mContext = context;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags 0 turn dragging off; LEFT is the only swipe direction, so a right swipe does
        // nothing.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return false;
    }
}
