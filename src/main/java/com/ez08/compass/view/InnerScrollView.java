package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {

    private int mPosition = 10;
    private int mBeforeY = 0;
    private int index = 0;
    private boolean auto = true;
    private Context mContext;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setAutoScroll(boolean b){
        this.auto = b;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(auto) {
            int scrollY = getScrollY();//滚动距离
            int mCurrentY = (int) ev.getRawY();
            // An upward finger (raw Y falling) snaps to offset 500. A downward move, including
            // the first event after mBeforeY 0, snaps to top; equal Y keeps the current offset.
            if (mBeforeY > mCurrentY) {
                // 向上
                index = index + 1;
                scrollTo(0, 500);
            } else if (mBeforeY < mCurrentY) {
                // 向下
                index = index - 1;
                scrollTo(0, 0);
            }
            mBeforeY = mCurrentY;
        }
        return super.onTouchEvent(ev);
    }



    /**
     * Always intercepts, so child views never receive touches and every gesture reaches
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        return true;
    }

}
