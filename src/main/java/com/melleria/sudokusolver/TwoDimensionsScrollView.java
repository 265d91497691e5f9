package com.melleria.sudokusolver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Holds the board and scrolls it both ways: the user drags it to reach every cell of a board
 * larger than the screen, and smoothScrollTo moves it, always within the board.
 */
public class TwoDimensionsScrollView extends FrameLayout {

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public TwoDimensionsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // The board takes the size it needs in both directions, however large.
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(unspecified, unspecified);
    }

    @Override
    public void scrollTo(int x, int y) {
        View board = getChildAt(0);
        super.scrollTo(clamp(x, board.getWidth() - getWidth()), clamp(y, board.getHeight() - getHeight()));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    public void smoothScrollTo(int x, int y) {
        View board = getChildAt(0);
        int dx = clamp(x, board.getWidth() - getWidth()) - getScrollX();
        int dy = clamp(y, board.getHeight() - getHeight()) - getScrollY();
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    // A move past the touch slop becomes a drag of the board instead of a tap on a cell.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            mLastX = ev.getX();
            mLastY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mDragging |= Math.hypot(ev.getX() - mLastX, ev.getY() - mLastY) > mTouchSlop;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy((int) (mLastX - ev.getX()), (int) (mLastY - ev.getY()));
            mLastX = ev.getX();
            mLastY = ev.getY();
        }
        return true;
    }
}
