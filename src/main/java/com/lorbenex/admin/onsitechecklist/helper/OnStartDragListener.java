package com.lorbenex.admin.onsitechecklist.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by the screens that own an ItemTouchHelper. Adapters call it when the drag handle of
 * a row is pressed.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
