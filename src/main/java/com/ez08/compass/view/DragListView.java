/*
 * A drag begins in onInterceptTouchEvent, on an ACTION_DOWN over a visible handle, and only when
 * the adapter is a DragListAdapter. startDrag snapshots the row and puts the adapter into drag
 * mode. While mStartPosition holds a row, onTouchEvent takes every event, tracks the row under the
 * finger and scrolls near the edges. dispatchDraw paints the snapshot over the rows. ACTION_UP or
 * ACTION_CANCEL ends the drag through stopDrag.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ez08.compass.R;
import com.ez08.compass.adapter.DragListAdapter;

/**
 * A list whose rows are moved by dragging their handle (R.id.drag_item_image). While a row is
 * dragged its slot stays empty and a picture of it follows the finger; on release the adapter is
 * told the move (DragListAdapter.dropItem(start, end)), whose listener stores the new order. Taps
 * elsewhere on a row go to the DragOnItemClickListener.
 */
public class DragListView extends ListView {

    public interface DragOnItemClickListener {
        void onItemClickListener(int position);
    }

    private DragOnItemClickListener mItemClickListener;
    /**
     * INVALID_POSITION means no drag is running; onTouchEvent checks it to choose between dragging
     * and plain list handling.
     */
    private int mStartPosition = INVALID_POSITION;
    /**
     * The row last under the finger, which becomes the end of the move.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * Distance from the row's top to the finger, so the picture keeps its grab point: with the row
     * top at 120 and the finger at 150 it is 30, and a finger at 300 draws the picture's top at
     * 270.
     */
    private int mTouchOffset;
    private int mDragY;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 200 of 255 leaves the dragged picture partly see-through.
        mDragPaint.setAlpha(200);
        // Routes the list's own item clicks to the DragOnItemClickListener; a caller's
        // setOnItemClickListener would replace this bridge.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    public void setDragOnItemClickListener(DragOnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Null turns dragging off, since onInterceptTouchEvent then never starts one.
     */
    private DragListAdapter dragAdapter() {
        return getAdapter() instanceof DragListAdapter ? (DragListAdapter) getAdapter() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dragAdapter() != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                // pointToPosition gives an adapter position, while child views are indexed from
                // the first visible row.
                View row = getChildAt(position - getFirstVisiblePosition());
                View handle = row.findViewById(R.id.drag_item_image);
                if (handle != null && handle.getVisibility() == VISIBLE && inside(handle, row, x, y)) {
                    // Returning true takes the gesture from the list, so the following events go
                    // to onTouchEvent.
                    startDrag(row, position, y);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether (x, y), in this list's coordinates, falls on the handle inside row. */
    private boolean inside(View handle, View row, int x, int y) {
        int left = 0;
        int top = 0;
        View v = handle;
        // Sums the offsets from the handle up to the row, then adds the row's own offset to reach
        // list coordinates.
        while (v != row && v.getParent() instanceof View) {
            left += v.getLeft();
            top += v.getTop();
            v = (View) v.getParent();
        }
        left += row.getLeft();
        top += row.getTop();
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }

    private void startDrag(View row, int position, int y) {
        DragListAdapter adapter = dragAdapter();
        mStartPosition = position;
        mDragPosition = position;
        mTouchOffset = y - row.getTop();
        mDragY = y;
        // A row not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height.
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(mDragBitmap));
        }
        adapter.copyList();
        adapter.setHeight(row.getHeight());
        adapter.setCurrentDragPosition(position);
        adapter.setLastFlag(-1);
        adapter.showDropItem(false);
        adapter.setInvisiblePosition(position);
        // Redraws the rows with the drag state set on the adapter just above.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mStartPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = y;
                int position = pointToPosition((int) ev.getX(), y);
                // A finger between or beyond the rows maps to the first visible row when above the
                // first child, otherwise to the last visible one.
                if (position == INVALID_POSITION) {
                    position = y < 0 || getChildCount() == 0 || y < getChildAt(0).getTop()
                            ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                mDragPosition = position;
                // The top and bottom sixths scroll the list by two touch slops per move: in a
                // 600-pixel list, y below 100 scrolls up.
                int edge = getHeight() / 6;
                if (y < edge) {
                    smoothScrollBy(-ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2, 50);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2, 50);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release drops the row; a cancel ends the drag without reporting a move.
                stopDrag(ev.getAction() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so the list neither scrolls nor clicks.
        return true;
    }

    private void stopDrag(boolean drop) {
        DragListAdapter adapter = dragAdapter();
        int start = mStartPosition;
        int end = mDragPosition;
        // The state is reset before the adapter calls, so the next touch takes the plain path.
        mStartPosition = INVALID_POSITION;
        mDragPosition = INVALID_POSITION;
        mDragBitmap = null;
        adapter.setInvisiblePosition(INVALID_POSITION);
        adapter.showDropItem(true);
        if (drop && end != INVALID_POSITION) {
            adapter.exchangeCopy(0, start, end, true);
            adapter.dropItem(start, end);
        }
        adapter.notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children, so the picture lies over the rows; x stays 0, so it moves
            // only vertically.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mTouchOffset, mDragPaint);
        }
    }
}
