/*
 * A custom View that draws a weight distribution over 100 price rows as horizontal bars, colors
 * the rows above and below the close price, and shows tied-up and profit percentages in four
 * TextViews supplied from outside. setDesTv must be called before setData, because setData and the
 * rate helpers write to those TextViews. setData reads the measured size, lays out the bar chart,
 * builds one bar model per row and sets mRefreshType. onDraw switches on mRefreshType to show
 * loading text, the chart or no-data text. Touches map a Y position to a row index, and that index
 * drives the selected-row percentages.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.drawutils.EzBarHorChart;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.CMFBEntity;
import com.ez08.compass.entity.ColumnValuesBarListModel;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class BarListView extends View {
    private final int WHAT_REQUEST_CMFB = 1001;
    private CMFBEntity mCmfbEntity;
    private Context mContext;
    private EzBarHorChart mBarChart;
    private List<CMFBEntity> mCMFBList;

    private List<ColumnValuesBarListModel> list;
    private int[] mWeights;
    private float mHeight;
    private float mWidth;
    private Paint loadPaint;
    private Paint desPaint, redPaint, greenPaint;
    private TextView mTieUpTv, mProfitTv;
    private TextView mTotalTieTv, mTotalProfitTv;
    private String mTotalDesUp, mTotalDesDown;
    /**
     * Pixel height of one of the 100 rows; onTouchEvent divides by it to turn a Y offset into a
     * row index.
     */
    private float mEverHeight;
    private float mStartY;
    private int lHeight = 0;
    /**
     * Bottom (larger Y) pixel edge of the bar area; with mBorderLow, the top edge, it bounds which
     * touches select a row.
     */
    private float mBorderHigh = 0;
    private float mBorderLow = 0;

    /**
     * 0 before any data (loading text), 1 when the chart is built, 2 when the entity reports no
     * data (getDecm() == -1).
     */
    private int mRefreshType = 0;
    /**
     * Selected row counted from the top; it survives later setData calls so the selection is kept.
     */
    private int mPreIndex = 0;
    private int mMaxValue, mMinValue;
    private int redcolor, linecolor, greencolor;
    private int textContentColor;
    private int REDCOLOR, BLUECOLOR, PURPLECOLOR, YELLOWCOLOR;

    /**
     * Bar colors for rows at or below the close (targetColor0) and above it (targetColor1), chosen
     * in setData from where the weight is concentrated.
     */
    private int targetColor0, targetColor1;

    public BarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Reads three theme colors from main_attrs by fixed index; no attribute set is passed, so
        // only theme values apply.
        TypedArray ta = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        redcolor = getResources().getColor(ta.getResourceId(26, 0));
        greencolor = getResources().getColor(ta.getResourceId(3, 0));
        textContentColor = getResources().getColor(R.color.black);
        linecolor = getResources().getColor(ta.getResourceId(35, 0));
        ta.recycle();
        REDCOLOR = getResources().getColor(R.color.red);
        BLUECOLOR = Color.parseColor("#017DF9");
        BLUECOLOR = Color.parseColor("#147EFE");
        PURPLECOLOR = getResources().getColor(R.color.magenta);
        YELLOWCOLOR = Color.parseColor("#F48B00");

        mBarChart = new EzBarHorChart();
        mBarChart.setDisplayBorder(false);
        mBarChart.setDisplayCanvasBackground(false);
        mCMFBList = new ArrayList<CMFBEntity>();

        loadPaint = new Paint();
        loadPaint.setTextSize(50);
        loadPaint.setColor(mContext.getResources().getColor(R.color.gray));

        desPaint = new Paint();
        desPaint.setAntiAlias(true);
        desPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        desPaint.setStrokeWidth(UtilTools.dip2px(mContext, 1));
        desPaint.setColor(linecolor);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        redPaint.setColor(redcolor);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        greenPaint.setColor(greencolor);

        post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void setData(CMFBEntity entity) {
        // The static flag in StockVerticalHeader gates all updates; while it is false the view
        // keeps its previous state.
        if (!StockVerticalHeader.mChipsStatus) {
            return;
        }

        // Uses the measured size, so this only produces a usable layout after the view has been
        // measured; before that, width and height are 0.
        mWidth = getMeasuredWidth();
        lHeight = getMeasuredHeight() * 18 / 13;

        mHeight = getMeasuredHeight();
        // Pixel span of the entity's low..high inside a view that covers lowValue..highValue, e.g.
        // view height 400, high-low 50 and highValue-lowValue 100 give 200 px.
        double columnHeight = mHeight
                * (entity.getHigh() - entity.getLow()) / (entity
                .getHighValue() - entity.getLowValue());

        // Vertical offset of the chart's high price from the top of the view
        float originHeight = (float) ((double) (mHeight / (entity
                .getHighValue() - entity.getLowValue()))
                * (entity.getHighValue() - entity.getHigh()));

        mBarChart
                .setHeight(mHeight);
        mBarChart.setWidth(mWidth);
        // Gap and column width are each columnHeight/200, so each of the 100 rows takes
        // columnHeight/100, the same value stored in mEverHeight; with 200 px that is 1 + 1 = 2 px
        // per row.
        mBarChart
                .setGapWidth((float) columnHeight / 200);
        mBarChart.setColumnWidth((float) columnHeight / 200);
        mBarChart.setScale(1.0d);
        mBarChart.setPreColor(textContentColor);
        mBarChart.setStartOffset(0,
                UtilTools.dip2px(mContext, 1));

        mBarChart.setOriginPoint(new CGPoint(mWidth, originHeight));
        mEverHeight = (float) (columnHeight / 100);

        mBorderLow = originHeight;
        mBorderHigh = (float) (originHeight + columnHeight);

        mCmfbEntity = entity;

        // A decm of -1 means no data: the view switches to the no-data text and all four labels
        // show dashes.
        if (entity.getDecm() == -1) {
            mRefreshType = 2;
            invalidate();
            mTieUpTv.setText("套牢 --");
            mProfitTv.setText("获利 --");
            mTotalTieTv.setText("套牢 --");
            mTotalProfitTv.setText("获利 --");
            return;
        }
        mMaxValue = entity.getHigh();
        mMinValue = entity.getLow();

        // Reverse the weights so the chart is drawn from the top down
        int[] mWeights1 = entity.getWeights();
        // Reversed copy so index 0 is the highest price row; mWeights1 keeps the original
        // low-to-high order used below.
        mWeights = new int[mWeights1.length];
        for (int i = 0; i < mWeights1.length; i++) {
            mWeights[i] = mWeights1[mWeights1.length - i - 1];
        }

        int totalValue = 0;
        for (int i = 0; i < mWeights.length; i++) {
            totalValue = totalValue + mWeights[i];
        }

        int maxValue = 0;
        int minValue = 0;
        for (int i = 0; i < mWeights.length; i++) {
            if (i == 0) {
                maxValue = mWeights[0];
                minValue = mWeights[0];
            }
            if (maxValue < mWeights[i]) {
                maxValue = mWeights[i];
            }
            if (minValue > mWeights[i]) {
                minValue = mWeights[i];
            }
        }

        list = new ArrayList<ColumnValuesBarListModel>();
        // Close position as a rounded percent of low..high, e.g. low 100, high 200, close 150
        // gives "50" and close_index 50. If high equals low the division gives Infinity or NaN,
        // parseInt throws, and setData returns without redrawing.
        String mCloseValue = String.format("%.0f", (double) (entity
                .getCloseValue() - mMinValue)
                / (double) (mMaxValue - mMinValue) * 100);
        // Index of the close price counted from the top, clamped to 0-99
        int close_index;
        try {
            close_index = 100 - Integer.parseInt(mCloseValue);
            close_index = close_index > 99 ? 99 : close_index;
            close_index = close_index < 0 ? 0 : close_index;
        } catch (Exception e) {
            return;
        }

        int sum1 = 0;
        int sum2 = 0;

        // Weight of the lowest 30 price levels
        for (int i = 0; i <= 29; i++) {
            sum2 = sum2 + mWeights1[i];
        }
        // Weight of the highest 30 price levels
        for (int i = 70; i <= 99; i++) {
            sum1 = sum1 + mWeights1[i];
        }

        double sum1double = sum1;
        double sum2double = sum2;
        double totalValue1 = totalValue;
        double rate1 = sum1double / totalValue1;
        double rate2 = sum2double / totalValue1;
        // If more than 51.8% of the weight sits in the lowest 30 rows, purple/blue is used;
        // otherwise the same test on the highest 30 rows gives yellow/red; otherwise yellow/blue.
        // The low-side test wins when both could hold.
        if (rate2 > 0.518) {
            targetColor0 = PURPLECOLOR;
            targetColor1 = BLUECOLOR;
        } else if (rate1 > 0.518) {
            targetColor0 = YELLOWCOLOR;
            targetColor1 = REDCOLOR;
        } else {
            targetColor0 = YELLOWCOLOR;
            targetColor1 = BLUECOLOR;
        }

        // Bars above the close price use targetColor1, the rest targetColor0
        for (int i = 0; i < close_index; i++) {
            ColumnValuesBarListModel m = new ColumnValuesBarListModel(
                    targetColor1, targetColor1, mWeights[i]);
            m.setType(0);
            list.add(m);
        }
        for (int i = close_index; i < 100; i++) {
            ColumnValuesBarListModel m = new ColumnValuesBarListModel(
                    targetColor0, targetColor0, mWeights[i]);
            m.setType(1);
            list.add(m);
        }

        getTotalRate();
        // Scales bar length so the largest weight spans the full view width.
        mBarChart.setHeightScale(mWidth / (float) maxValue);
        mBarChart.setValues(list);
        mBarChart.setPreIndex(mPreIndex);
        setItemRate();
        mRefreshType = 1;
        invalidate();
    }

    // Tied-up and profit shares at the close price
    private String getTotalRate() {

        if (mWeights == null) {
            return "";
        }

        int sum = 0;
        for (int i = 0; i < this.mCmfbEntity.getWeights().length; i++) {
            sum = sum + this.mCmfbEntity.getWeights()[i];
        }

        // Price per row, 1% of the range.
        double everyHeight = (mCmfbEntity.getHigh() - mCmfbEntity.getLow()) * 0.01;
        int position = (int) Math.min((mCmfbEntity.getCloseValue() - mCmfbEntity.getLow()) / everyHeight, this.mCmfbEntity.getWeights().length - 1);

        // A close below low gives a negative position; the labels are then left unchanged.
        if (position >= this.mCmfbEntity.getWeights().length || position < 0) {
            return "";
        }

        int totalTemp = 0;
        for (int i = 0; i < position; i++) {
            totalTemp = totalTemp + this.mCmfbEntity.getWeights()[i];
        }
        int temp = this.mCmfbEntity.getWeights()[position];
        double temp1 = (mCmfbEntity.getCloseValue() - mCmfbEntity.getLow()) - everyHeight * (double) position;

        double realShowPercent = ((totalTemp + ((temp1 / everyHeight) * temp)) / (double) sum) * 100;
        mTotalDesUp = String.format("%.0f", 100 - realShowPercent);
        mTotalTieTv.setText("套牢 " + mTotalDesUp + "%");

        // Profit is derived from the rounded tied-up value, so the two labels always add up to
        // 100.
        int percentint = 100 - Integer.parseInt(mTotalDesUp);
        mTotalProfitTv.setText("获利 " + percentint + "%");
        return "";
    }

    // Tied-up and profit shares at the selected row
    private String getRate(int index) {
        int index1 = 100 - index;
        if (mWeights == null) {
            return "";
        }

        // Integer arithmetic, so the price is truncated toward low before the row is computed.
        long cur_value = mCmfbEntity.getLow() + (mCmfbEntity.getHigh() - mCmfbEntity.getLow()) * index1 / 100;
        int sum = 0;
        for (int i = 0; i < this.mCmfbEntity.getWeights().length; i++) {
            sum = sum + this.mCmfbEntity.getWeights()[i];
        }

        double everyHeight = (mCmfbEntity.getHigh() - mCmfbEntity.getLow()) * 0.01;
        int position = (int) Math.min((cur_value - mCmfbEntity.getLow()) / everyHeight, this.mCmfbEntity.getWeights().length - 1);
        if (position >= this.mCmfbEntity.getWeights().length) {
            return "";
        }

        int totalTemp = 0;
        for (int i = 0; i < position; i++) {
            totalTemp = totalTemp + this.mCmfbEntity.getWeights()[i];
        }

        if (position >= 100 || position < 0) {
            return "";
        }
        int temp = this.mCmfbEntity.getWeights()[position];
        double temp1 = (cur_value - mCmfbEntity.getLow()) - everyHeight * (double) position;

        double result2 = ((totalTemp + ((temp1 / everyHeight) * temp)) / (double) sum) * 100;
        String realShowPercent;
        if (mCmfbEntity.getDecm() == 4) {
            realShowPercent = String.format("%.0f", 100 - result2);
        } else {
            realShowPercent = String.format("%.0f", 100 - result2);
        }

        int percentint = 100 - Integer.parseInt(realShowPercent);
        mTieUpTv.setText("套牢 " + realShowPercent + "%");
        mProfitTv.setText("获利 " + percentint + "%");
        return "";
    }

    /**
     * In the no-data state there are no weights to compute from, so dashes are shown instead of
     * calling getRate.
     */
    private void setItemRate() {
        if (mRefreshType == 2) {
            mTieUpTv.setText("套牢 --");
            mProfitTv.setText("获利 --");
        } else {
            getRate(mPreIndex);
        }
    }

    /**
     * Stores the four labels: tvtopup becomes the profit label and tvtopdown the tied-up label for
     * the selected row; tvbottomup and tvbottomdown become the profit and tied-up labels for the
     * close price.
     */
    public void setDesTv(TextView tvtopup, TextView tvtopdown,
                         TextView tvbottomup, TextView tvbottomdown) {
        this.mProfitTv = tvtopup;
        this.mTieUpTv = tvtopdown;
        this.mTotalProfitTv = tvbottomup;
        this.mTotalTieTv = tvbottomdown;
    }

    public void setLastValue(long handPrice, long crruentValue) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                // Touches outside the bar span are ignored, leaving the current selection
                // unchanged.
                if (!(mStartY <= mBorderHigh && mStartY >= mBorderLow)) {
                    break;
                }
                // Offset from the top of the bars divided by row height gives the row, e.g. top
                // 100 px, row height 2 px and y 161 give index 30.
                mPreIndex = (int) ((mStartY - mBorderLow) / mEverHeight);
                mBarChart.setPreIndex(mPreIndex);
                setItemRate();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                mStartY = event.getY();
                if (!(mStartY <= mBorderHigh && mStartY >= mBorderLow)) {
                    break;
                }
                mPreIndex = (int) ((mStartY - mBorderLow) / mEverHeight);
                mBarChart.setPreIndex(mPreIndex);
                setItemRate();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // Returning true consumes ACTION_DOWN, so the view keeps receiving the MOVE events that
        // drag the selection.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Log.i("onDraw", "height" + getMeasuredHeight() + ",width"
                + getMeasuredWidth());

        // Draws the top divider half a stroke down so the full line width stays inside the view.
        canvas.drawLine(0, desPaint.getStrokeWidth() / 2, mWidth,
                desPaint.getStrokeWidth() / 2, desPaint);

        switch (mRefreshType) {
            case 0:
                float loadingWidth = loadPaint.measureText("数据加载中");
                canvas.drawText("数据加载中", (mWidth / 2) - loadingWidth / 2, mHeight / 2, loadPaint);
                break;
            case 1:
                // The origin point is only set in setData; without it the chart has no position to
                // draw from.
                if (mBarChart.getOriginPoint() == null) {
                    return;
                }

                mBarChart.draw(canvas, mBarChart.getOriginPoint());
                break;
            case 2:
                float emptyWidth = loadPaint.measureText("暂无数据");
                canvas.drawText("暂无数据", (mWidth / 2) - emptyWidth / 2, mHeight / 2, loadPaint);
                break;
        }
    }

}
