/*
 * Adds swipe-to-reveal buttons to a RecyclerView's rows through ItemTouchHelper. onChildDraw
 * scales a left swipe so the row moves only as far as its buttons' total width, and onSwiped
 * records that row as open and caches its buttons by adapter position. ButtonsDecoration paints
 * those buttons in the strip the shifted row uncovers, and each button keeps the rectangle it was
 * drawn in; ButtonsTouchListener tests presses against those rectangles. swipedPos and
 * buttonsBuffer are the shared state, and initSwitchPos and recoverSwipedItem reset both.
 */
package com.lorbenex.admin.onsitechecklist.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row of the RecyclerView to the left reveals the buttons that instantiateUnderlayButton
 * builds, in the order they are added; a tap on one calls its listener with the row's adapter
 * position. The helper attaches itself to the RecyclerView it is given.
 * <p>
 * lastPosition is the adapter's item count for a list with a header row (position 0) and a footer
 * row (the last position), which do not swipe; -1 means every row swipes. tag names the screen.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * At density 2.0 this gives 144 px per button.
     */
    private static final int BUTTON_WIDTH_DP = 72;

    protected Context context;
    private final RecyclerView recyclerView;
    private final int buttonWidth;
    private int lastPosition;
    /**
     * Adapter position of the open row, or -1 when none is open.
     */
    private int swipedPos = -1;
    /**
     * Buttons by adapter position; cleared whenever the open row changes or closes, so they are
     * rebuilt for the item now at that position.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    /**
     * The button under the last ACTION_DOWN, held until ACTION_UP or ACTION_CANCEL.
     */
    private UnderlayButton pressedButton;

    public SwipeHelper(Context context, int lastPosition, String tag, RecyclerView recyclerView) {
        // No drag directions and left swipes only; getSwipeDirs narrows this per row.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.lastPosition = lastPosition;
        this.recyclerView = recyclerView;
        this.buttonWidth = Math.round(BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        // Added after the ItemTouchHelper, so the buttons are drawn once the row has its
        // translation for the frame.
        recyclerView.addItemDecoration(new ButtonsDecoration());
        // Registered after the ItemTouchHelper; it claims only presses that land on a shown
        // button.
        recyclerView.addOnItemTouchListener(new ButtonsTouchListener());
    }

    /**
     * Called at most once per position until the buffer is cleared; buttons are drawn left to
     * right in the order added.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    /**
     * The adapter's item count after the list changed.
     */
    public void updateLastPosition(int itemCount) {
        lastPosition = itemCount;
    }

    /**
     * Sets the row that is swiped open; -1 after its row is gone, so no row stays open.
     */
    public void initSwitchPos(int pos) {
        // Dropping cached buttons matters after list changes, because a position may now hold a
        // different item.
        buttonsBuffer.clear();
        pressedButton = null;
        swipedPos = pos;
    }

    private boolean isHeaderOrFooter(int position) {
        // Only the sign of lastPosition is used; the footer is taken from the adapter's current
        // count. With 5 items, rows 0 and 4 stay fixed and 1 to 3 swipe.
        return lastPosition >= 0 && (position == 0 || position >= recyclerView.getAdapter().getItemCount() - 1);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A row that is being removed or has no position yet cannot be swiped.
        if (position == RecyclerView.NO_POSITION || isHeaderOrFooter(position)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Only one row stays open: another open row is closed, which also empties the button
        // cache.
        if (swipedPos >= 0 && swipedPos != position) {
            recoverSwipedItem();
        }
        swipedPos = position;
        // Rebuilds this row's buttons if closing the previous row cleared them.
        getButtons(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0 && viewHolder.itemView.getWidth() > 0) {
                // A full swipe (the row's width) opens the row by the width of its buttons.
                List<UnderlayButton> buttons = getButtons(viewHolder);
                // Example: row width 1080 px, 2 buttons of 144 px; a full swipe dX of -1080 gives
                // -1080 * 2 * 144 / 1080 = -288, exactly both buttons.
                translationX = dX * buttons.size() * buttonWidth / viewHolder.itemView.getWidth();
            } else {
                // A right swipe or an unmeasured row stays in place.
                translationX = 0;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private List<UnderlayButton> getButtons(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Called on every frame while swiping, so the cache keeps instantiateUnderlayButton from
        // running per frame.
        List<UnderlayButton> buttons = buttonsBuffer.get(position);
        if (buttons == null) {
            buttons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, buttons);
            buttonsBuffer.put(position, buttons);
        }
        return buttons;
    }

    /**
     * Closes the open row: rebinding it clears the ItemTouchHelper's translation.
     */
    private void recoverSwipedItem() {
        // Saved first because initSwitchPos resets swipedPos to -1.
        int position = swipedPos;
        initSwitchPos(-1);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Skips positions past the end, as after the open row's item was removed.
        if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        }
    }

    private UnderlayButton findButton(float x, float y) {
        // Only the open row's buttons can be hit; other rows have no drawn buttons.
        List<UnderlayButton> buttons = swipedPos >= 0 ? buttonsBuffer.get(swipedPos) : null;
        if (buttons != null) {
            for (UnderlayButton button : buttons) {
                if (button.contains(x, y)) {
                    return button;
                }
            }
        }
        return null;
    }

    private class ButtonsDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                float translationX = child.getTranslationX();
                // Rows not shifted left show nothing beneath them.
                if (translationX >= 0) {
                    continue;
                }
                int position = parent.getChildAdapterPosition(child);
                List<UnderlayButton> buttons = buttonsBuffer.get(position);
                if (buttons == null || buttons.isEmpty()) {
                    continue;
                }
                // Buttons share the uncovered strip evenly: right edge 1080, translation -288 and
                // 2 buttons give left 792 and rects 792 to 936 and 936 to 1080.
                float left = child.getRight() + translationX;
                float width = -translationX / buttons.size();
                for (int b = 0; b < buttons.size(); b++) {
                    RectF rect = new RectF(left + b * width, child.getTop(), left + (b + 1) * width, child.getBottom());
                    // Drawing also records each button's click rectangle.
                    buttons.get(b).onDraw(c, rect);
                }
            }
        }
    }

    private class ButtonsTouchListener implements RecyclerView.OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only a fresh press is judged, and only while a row is open.
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN || swipedPos < 0) {
                return false;
            }
            // Returning true sends the rest of this gesture to onTouchEvent instead of the rows.
            pressedButton = findButton(e.getX(), e.getY());
            if (pressedButton != null) {
                return true;
            }
            // A touch anywhere else closes the open row and goes on as usual.
            recoverSwipedItem();
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (pressedButton == null) {
                return;
            }
            // A click needs press and release on the same button; sliding off it cancels.
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                UnderlayButton button = pressedButton;
                // Read before recoverSwipedItem resets swipedPos.
                int position = swipedPos;
                pressedButton = null;
                if (button.contains(e.getX(), e.getY())) {
                    // The row is closed before the listener runs, so any list change the listener
                    // makes finds no row open.
                    recoverSwipedItem();
                    button.onClick(position);
                }
            } else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Drops the press so no click fires for this gesture.
                pressedButton = null;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * One button under a swiped row: a rectangle of its colour with its icon and text.
     */
    public static class UnderlayButton {
        private final String text;
        /**
         * Positions from 0 to itemCount - 1 are passed on; with itemCount 5, position 5 is
         * dropped.
         */
        private final int itemCount;
        private final int imageResId;
        private final Context context;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private RectF clickRegion;

        public UnderlayButton(String text, String tag, int itemCount, int imageResId, Context context, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.itemCount = itemCount;
            this.imageResId = imageResId;
            this.context = context;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * Calls the listener with the row's adapter position; positions outside the list the
         * button was built for are ignored.
         */
        public void onClick(int pos) {
            if (pos >= 0 && pos < itemCount && clickListener != null) {
                clickListener.onClick(pos);
            }
        }

        boolean contains(float x, float y) {
            // False until the button has been drawn once.
            return clickRegion != null && clickRegion.contains(x, y);
        }

        void onDraw(Canvas c, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);

            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
            Drawable icon = ContextCompat.getDrawable(context, imageResId);
            // For a 144 by 200 px rect the icon is 50.4 px; at a 12sp text size of 24 px the
            // content is 50.4 + 36 = 86.4 px, centred vertically.
            float iconSize = Math.min(rect.width(), rect.height()) * 0.35f;
            float contentHeight = iconSize + textSize * 1.5f;
            float top = rect.centerY() - contentHeight / 2;
            if (icon != null) {
                Rect bounds = new Rect(Math.round(rect.centerX() - iconSize / 2), Math.round(top),
                        Math.round(rect.centerX() + iconSize / 2), Math.round(top + iconSize));
                icon.setBounds(bounds);
                icon.draw(c);
            }
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), top + iconSize + textSize * 1.2f, paint);
            // In RecyclerView coordinates, the same ones the item touch listener's MotionEvent
            // uses, so contains can test touches directly.
            clickRegion = rect;
        }
    }
}
