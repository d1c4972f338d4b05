package com.raldazo.esc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new position while dragging is on; otherwise it is a
 * plain ListView. The drop listener gets the pressed row's position and the one under the finger
 * on release.
 */
public class DragNDropListView extends ListView {

    private boolean mCanDrag;
    private int mStartPosition = INVALID_POSITION;
    private View mDragView;
    private DragListener mDragListener;
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        mCanDrag = canDrag;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    /**
     * Kept for callers; no gesture removes a row.
     */
    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * While dragging is on, every touch goes to this list rather than to the row's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanDrag || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanDrag) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartPosition = pointToPosition(x, y);
                if (mStartPosition != INVALID_POSITION) {
                    mDragView = getChildAt(mStartPosition - getFirstVisiblePosition());
                    if (mDragListener != null) {
                        mDragListener.onStartDrag(mDragView);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null && mDragListener != null) {
                    mDragListener.onDrag(x, y, this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragView != null) {
                    // The row shows again first, so that the finger over it finds its position.
                    if (mDragListener != null) {
                        mDragListener.onStopDrag(mDragView);
                    }
                    int to = pointToPosition(x, y);
                    if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && mDropListener != null) {
                        mDropListener.onDrop(mStartPosition, to);
                    }
                    mDragView = null;
                }
                break;
        }
        return true;
    }
}
