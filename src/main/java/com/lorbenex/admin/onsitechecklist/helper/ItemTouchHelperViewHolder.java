package com.lorbenex.admin.onsitechecklist.helper;

/**
 * Implemented by view holders that take part in a drag.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the row is picked up.
     */
    void onItemSelected();

    /**
     * Called when the drag has ended and the row has settled.
     */
    void onItemClear();
}
