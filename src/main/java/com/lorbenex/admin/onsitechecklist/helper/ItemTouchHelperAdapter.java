package com.lorbenex.admin.onsitechecklist.helper;

/**
 * Implemented by adapters whose rows can be reordered by dragging. There is no swipe, so moving is
 * the only callback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called once for each row a dragged row crosses. Returns true when the move was handled.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
