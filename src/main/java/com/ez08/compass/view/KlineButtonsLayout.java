/*
 * Inflates a button panel that switches between a collapsed state and an expanded one. Collapsed
 * shows only the open button; expanded shows the zoom, move and close buttons. Zoom and move
 * clicks go to the KLineView passed to setKlineView. The measured height is cached in onMeasure
 * and used in onLayout to derive a bottom margin for each visible child.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ez08.compass.R;

public class KlineButtonsLayout extends RelativeLayout implements View.OnClickListener {
    Context mContext;

    ImageView plusKline;
    ImageView reduceKline;
    ImageView moveLeftKline;
    ImageView moveRightKline;
    ImageView openKline;

    ImageView closeKline;

    /**
     * Filled in by onMeasure, so they stay 0 until the first measure pass; onLayout reads height.
     */
    int width = 0;
    int height = 0;
    // true 时只显示展开按钮
    boolean state = true;

    /**
     * Null until setKlineView is called. Until then, clicks on the zoom and move buttons do
     * nothing because of the null checks in onClick.
     */
    KLineView kLineView;



    public KlineButtonsLayout(Context context) {
        super(context);
        init();
    }

    public KlineButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.view_kline_buttons, this);

        plusKline = (ImageView) findViewById(R.id.plus_kline);
        reduceKline = (ImageView) findViewById(R.id.reduce_kline);
        moveLeftKline = (ImageView) findViewById(R.id.move_left_kline);
        moveRightKline = (ImageView) findViewById(R.id.move_right_kline);
        openKline = (ImageView) findViewById(R.id.open_kline);
        closeKline = (ImageView) findViewById(R.id.close_button_kline);

        plusKline.setOnClickListener(this);
        reduceKline.setOnClickListener(this);
        moveLeftKline.setOnClickListener(this);
        moveRightKline.setOnClickListener(this);
        openKline.setOnClickListener(this);
        closeKline.setOnClickListener(this);

        // Applies the initial state of true right after the views are found, so a newly built
        // panel shows only the open button.
        refreshState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();

        // The margin is written after super.onLayout has placed the children. A later measure and
        // layout pass picks it up, not the current one.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE buttons are skipped, so the buttons hidden by refreshState keep the margin they
            // had before. For example, with height 300 each visible child gets a bottomMargin of
            // 100.
            if (child.getVisibility() != GONE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)child.getLayoutParams();
                // 设置 contoller bottom margin
                params.bottomMargin = height / 3;
            }
        }
    }

    /** 按当前状态刷新按钮可见性 */
    private void refreshState() {
        if (state) {
            openKline.setVisibility(View.VISIBLE);
            plusKline.setVisibility(View.GONE);
            reduceKline.setVisibility(View.GONE);
            moveLeftKline.setVisibility(View.GONE);
            moveRightKline.setVisibility(View.GONE);
            closeKline.setVisibility(View.GONE);
        } else {
            openKline.setVisibility(View.GONE);
            plusKline.setVisibility(View.VISIBLE);
            reduceKline.setVisibility(View.VISIBLE);
            moveLeftKline.setVisibility(View.VISIBLE);
            moveRightKline.setVisibility(View.VISIBLE);
            closeKline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The four chart actions need a KLineView. The open and close buttons only flip state and
        // redraw visibility through refreshState.
        switch (v.getId()) {
            case R.id.plus_kline:
                if (kLineView != null) {
                    kLineView.plusPress();
                }
                break;
            case R.id.reduce_kline:
                if (kLineView != null) {
                    kLineView.reducePress();
                }
                break;
            case R.id.move_left_kline:
                if (kLineView != null) {
                    kLineView.moveLeft();
                }
                break;
            case R.id.move_right_kline:
                if (kLineView != null) {
                    kLineView.moveRight();
                }
                break;
            case R.id.open_kline:
                // Expands the panel: the open button hides and the five control buttons appear.
                state = false;
                refreshState();
                break;
            case R.id.close_button_kline:
                // Collapses the panel back to the single open button.
                state = true;
                refreshState();
                break;
            default:
                break;
        }
    }

    /**
     * Wires the panel to the chart it controls. Passing null disables the zoom and move buttons
     * again.
     */
    public void setKlineView(KLineView kLineView) {
        this.kLineView = kLineView;
    }
}
