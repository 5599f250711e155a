/*
 * Draws a candlestick chart with 5-, 10-, 20- and 60-bar close averages in the top two thirds and
 * one selectable indicator (volume, MACD, KDJ, RSI, BIAS, CCI, ROC, ASI or PSY) at the bottom,
 * with panning, pinch zoom and a crosshair. setData, addNew and refreshNew keep mTotalList, ohlc,
 * column and the average lists index-aligned, then call refreshUI for the window [indexNum,
 * lengthNum). refreshUI scales the price area, rebuilds mDesEntityList and runs the refresh for
 * mBarType, which sets canRefresh and invalidates. onDraw paints the chart only while canRefresh
 * is set, otherwise a loading frame. refreshUI reads the size that initData stores.
 */
package com.ez08.compass.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.drawutils.EzBarChart;
import com.ez08.compass.drawutils.EzFixedGapLine;
import com.ez08.compass.drawutils.EzKLineChart;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.KLineValuesDataModel;
import com.ez08.compass.entity.StockDesEntity;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * The vertical layout is fixed by initData. The price area runs from the top to 4/6 of the height.
 * Below it, a band of 1/18 of the height carries the time or crosshair text. The indicator area
 * fills the remaining 5/18, from 13/18 of the height to the bottom. Values become pixels through a
 * height scale: each area's pixel height divided by its value range.
 */
@SuppressLint("NewApi")
public class KMineView extends View {
    private final int CAPITALRADIX = 1000;
    /**
     * Receives these codes from the view when isVer is false: 1 when the crosshair is hidden, 2
     * when it is shown, and 3 with the StockDesEntity under the crosshair as obj. Code 0 comes
     * when refreshUI draws a window that starts at the first bar, and it is sent even when isVer
     * is true.
     */
    protected Handler handler;

    /**
     * Raw screen X at touch-down, the reference for panning. It is not moved while the finger
     * drags, so once the finger is 20 px away each further move event shifts the window by one
     * bar. The scale listener also uses it: onScaleEnd resets it to 0, and a value of 0 makes the
     * next scale event only record the span.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Gate for onDraw. True means the drawers hold a complete state and may be painted; false
     * means the loading frame is shown. Refresh methods set it after updating the drawers, and
     * onDraw clears it after a full paint. Code that invalidates to repaint the chart therefore
     * sets it first.
     */
    protected boolean canRefresh = false;
    /**
     * All bars in chart order: a copy of the list given to setData plus bars from addNew. Index i
     * here matches index i of ohlc, column and the four price average lists. Null means no bars
     * have arrived yet.
     */
    protected List<KChartEntity> mTotalList;

    /**
     * Baseline of the text band between the two areas, 10 px above the top of the indicator area;
     * set by initData.
     */
    protected float middleTextOriginY = 0;
    /**
     * Candle models built from mTotalList, one per bar, in the same order.
     */
    private List<KLineValuesDataModel> ohlc;
    /**
     * Volume bars, one per bar, colored by whether the bar fell.
     */
    private List<ColumnValuesDataModel> column;
    /**
     * Detail records for the visible bars only; index 0 is the first bar of the window. refreshUI
     * refills the prices and averages, and the indicator refresh then adds its own values. The
     * crosshair text and Handler message 3 read these records by mDesIndex.
     */
    protected List<StockDesEntity> mDesEntityList;
    private double kscale = 1;
    private EzKLineChart kLineChart;
    private EzBarChart ezbarChart;
    private EzFixedGapLine macdDifLine;
    private EzFixedGapLine macdDeaLine;
    private EzBarChart macdBarLine;
    private EzFixedGapLine ma10Line;
    private EzFixedGapLine ma20Line;
    private EzFixedGapLine ma60Line;
    private EzFixedGapLine amountMa5Line;
    private EzFixedGapLine amountMa10Line;
    private EzFixedGapLine amountMa20Line;
    private EzFixedGapLine rsi6Line;
    private EzFixedGapLine rsi12Line;
    private EzFixedGapLine ma5Line;
    private EzFixedGapLine kdjKLine;
    private EzFixedGapLine kdjDLine;
    private EzFixedGapLine kdjJLine;
    private EzFixedGapLine rocLine;
    private EzFixedGapLine rocmaLine;
    private EzFixedGapLine bias1Line;
    private EzFixedGapLine bias2Line;
    private EzFixedGapLine bias3Line;
    private EzFixedGapLine psyLine;
    private EzFixedGapLine asiLine;
    private EzFixedGapLine cciLine;
    private Paint dashedPaint;
    private Paint massPaint;
    private Paint rectPaint;
    private Paint shiziPaint;
    private Paint numPaint;
    protected Paint datePaint;
    private Paint desPaint;
    private Paint redPaint;
    private Paint greenPaint;
    private Paint yellowPaint;
    private boolean ifcanMove = true;
    private Paint blackPaint;
    private Paint cursorPaint;
    /**
     * Selects the indicator: -1 draws none, and 0 to 8 follow the list above setBarData(int). Both
     * the refresh dispatch in refreshUI and onDraw switch on this value.
     */
    protected int mBarType = -1;
    /**
     * indexNum is the first visible bar and lengthNum is one past the last, both indices into
     * mTotalList. The window spans lengthNum - indexNum bars, 52 by default.
     */
    protected int indexNum = 0; // 开始点
    protected int lengthNum = 0; // 结束点

    private Paint ma5Paint;
    private Paint ma10Paint;
    private Paint ma20Paint;
    private Paint ma60Paint;

    private Paint loadPaint;
    private List<Float> ma5List;
    private List<Float> ma10List;
    private List<Float> ma20List;
    private List<Float> ma60List;
    /**
     * Pixel distance of the 80 guide line below the indicator top, and of the 20 line above its
     * bottom, for KDJ and RSI; computed in refreshKDJ and refreshRSI.
     */
    private float mKdjMarginHeight = 0;
    private float mRsiMarginHeight = 0;
    /**
     * Y positions of horizontal grid lines. massGroup holds one solid line at the top edge.
     * dashedGroup holds the three price quarter lines and the midline of the indicator area.
     */
    private int[] massGroup;
    private int[] dashedGroup;
    /**
     * Change in bar count between the last two setData calls; setData moves the window by the same
     * amount.
     */
    private int lBeforeIndex = 0;

    /**
     * When isVer is set, crosshair events go out as lock_scroll and lock_move broadcasts instead
     * of Handler messages. A tap on the scale icon then broadcasts KScale, and onDraw draws that
     * icon.
     */
    private boolean isVer;

    /**
     * Left margin of the candle area in px; init replaces the 10 with 1 dp.
     */
    protected float barLeftGap = 10; // 除去分时图左边价格占的地方

    // 0 ：成交量 1：MACD 2：KDJ 3:RSI 4:BIAS 5:CCI 6 : ROC 7 : ASI 8:PSY
    public void setBarData(int type) {
        // Switches the indicator and resets the window to the last 52 bars. With 100 bars the
        // window becomes 48 to 100. With 30 bars indexNum is clamped to 0, and refreshUI clamps
        // the -22 it receives as well. Does nothing before setData has supplied bars.
        if (mTotalList == null) {
            return;
        }
        mBarType = type;
        indexNum = mTotalList.size() - 52;
        lengthNum = mTotalList.size();
        if (indexNum < 0) {
            indexNum = 0;
        }
        refreshUI(mTotalList.size() - 52, mTotalList.size());
    }

    /**
     * Changes the indicator without recomputing anything; the next refreshUI computes and draws
     * it.
     */
    public void setmBarType(int type) {
        mBarType = type;
    }

    public void setBarData(List<ColumnValuesDataModel> list) {
    }

    public void setBarbData(List<Float> list) {
    }

    public void setKData(List<KLineValuesDataModel> list) {
    }

    /**
     * redcolor marks rising bars and non-negative MACD bars. greencolor marks falling bars and
     * also colors the 20-bar average lines and the DEA line. Both are read from the theme
     * attributes in init.
     */
    protected int redcolor;
    protected int greencolor;

    /**
     * Builds the view without a ScaleGestureDetector, so pinch zoom stays off; onTouchEvent checks
     * the detector for null before using it.
     */
    public KMineView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private ScaleGestureDetector mScaleGestureDetector = null;

    /**
     * Only this constructor creates the ScaleGestureDetector that drives pinch zoom. It switches
     * the view to a software layer before init creates the paints.
     */
    public KMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
        mScaleGestureDetector = new ScaleGestureDetector(mContext, listener);
        init();

    }

    /**
     * Multiplier for rounding the price axis: 100 rounds the high and low to 0.01, and 10 rounds
     * them to 0.1. setData picks 100 when isLongPrice is set, otherwise 10.
     */
    private int scaleFactor = 100;

    /**
     * Sets the volume unit labels and the decimal count mLongprice: 3 for an index, 2 otherwise.
     * mLongprice formats the price axis labels and the volume texts. The unit labels are assigned
     * only here, so this runs before volume data is shown.
     */
    public void setIndex(boolean index) {
        mHighUnit = "亿股";
        mLowUnit = "万股";
        if (index) {
            mLongprice = 3;
        } else {
            mLongprice = 2;
        }
    }

    protected Context mContext;

    /**
     * View size in px, stored by initData. Every layout position and scale value in the view
     * derives from it.
     */
    protected int width;
    protected int height;

    /**
     * Width of one bar slot; the candle body takes 7/10 of it and the gap 3/10. lineLeftGap is the
     * x of the first line point, barLeftGap plus 7/20 of a slot.
     */
    protected float widthAverage;
    protected float lineLeftGap;
    /**
     * Horizontal step between the points of every line chart. refreshUI computes it so that line
     * points follow the candle slots.
     */
    float interval;
    float count = 0;

    /**
     * Stores the view size, passes it to every drawer and fixes the grid and frame coordinates.
     * With height 720 the dashed lines lie at 120, 240, 360 and 620, the price frame ends at 480
     * and the indicator frame spans 520 to 719. It writes into the arrays that init allocates, so
     * a constructor must run first.
     */
    public void initData(int w, int h) {
        width = w;
        height = h;
        kLineChart.setWidth(width);
        kLineChart.setHeight(height);
        ezbarChart.setWidth(width);
        ezbarChart.setHeight(height);
        ma5Line.setWidth(width);
        ma5Line.setHeight(height);
        ma10Line.setWidth(width);
        ma10Line.setHeight(height);
        ma20Line.setWidth(width);
        ma20Line.setHeight(height);
        ma60Line.setWidth(width);
        ma60Line.setHeight(height);
        amountMa5Line.setWidth(width);
        amountMa5Line.setHeight(height);
        amountMa10Line.setWidth(width);
        amountMa10Line.setHeight(height);
        amountMa20Line.setWidth(width);
        amountMa20Line.setHeight(height);
        macdDifLine.setWidth(width);
        macdDifLine.setHeight(height);
        macdDeaLine.setWidth(width);
        macdDeaLine.setHeight(height);
        macdBarLine.setWidth(width);
        macdBarLine.setHeight(height);
        psyLine.setWidth(width);
        psyLine.setHeight(height);
        asiLine.setWidth(width);
        asiLine.setHeight(height);
        cciLine.setWidth(width);
        cciLine.setHeight(height);
        rsi6Line.setWidth(width);
        rsi6Line.setHeight(height);
        rsi12Line.setWidth(width);
        rsi12Line.setHeight(height);
        rocLine.setWidth(width);
        rocLine.setHeight(height);
        rocmaLine.setWidth(width);
        rocmaLine.setHeight(height);
        kdjKLine.setWidth(width);
        kdjKLine.setHeight(height);
        kdjDLine.setWidth(width);
        kdjDLine.setHeight(height);
        kdjJLine.setWidth(width);
        kdjJLine.setHeight(height);
        bias1Line.setWidth(width);
        bias1Line.setHeight(height);
        bias2Line.setWidth(width);
        bias2Line.setHeight(height);
        bias3Line.setWidth(width);
        bias3Line.setHeight(height);

        // The solid line sits on the top edge of the view.
        massGroup[0] = 0;

        // The first three lines split the price area (4/6 of the height) into quarters. The last
        // one is at height * 31/36, the middle of the indicator area that runs from 13/18 to the
        // bottom.
        dashedGroup[0] = height / 6;
        dashedGroup[1] = height * 2 / 6;
        dashedGroup[2] = height * 3 / 6;
        dashedGroup[3] = height - (height * 5 / 36);

        // uprightGroup[0] is the price frame and [1] the indicator frame, each stored as left,
        // top, right, bottom and inset 1 px from the view edges.
        uprightGroup[0][0] = 1;
        uprightGroup[0][1] = 1;
        uprightGroup[0][2] = width - 1;
        uprightGroup[0][3] = height * 4 / 6;

        uprightGroup[1][0] = 1;
        uprightGroup[1][1] = height * 4 / 6 + height / 18;
        uprightGroup[1][2] = width - 1;
        uprightGroup[1][3] = height - 1;

        middleTextOriginY = uprightGroup[1][1] - 10;
        // rectF is a 22 dp square in the bottom right corner of the price area, 10 px in from its
        // edges, and holds the scale bitmap. drRealRectF grows it by 10 px on each side as the
        // touch target for scalePress. chartRectF is the indicator frame, the touch target for
        // chartPress.
        rectF = new RectF(uprightGroup[0][2] - UtilTools.dip2px(mContext, 22) - 10,
                uprightGroup[0][3] - UtilTools.dip2px(mContext, 22) - 10, uprightGroup[0][2] - 10, uprightGroup[0][3] - 10);
        chartRectF = new RectF(uprightGroup[1][0], uprightGroup[1][1], uprightGroup[1][2], uprightGroup[1][3]);
        drRealRectF = new RectF(rectF.left - 10, rectF.top - 10, rectF.right + 10, rectF.bottom + 10);
    }

    RectF drRealRectF;
    RectF rectF;
    RectF chartRectF;

    protected float[][] uprightGroup;

    /**
     * Reads the rise and fall colors from the theme, then creates each chart drawer with the same
     * settings: no border, no background, scale 1, offset 0 and solid 2 px lines. The
     * theme-dependent paints check CompassApp.THEME_STYLE once here, so a later theme change does
     * not reach them.
     */
    private void init() {
        // A null attribute set makes obtainStyledAttributes read the values from the context's
        // theme. The array is recycled right after both colors are taken.
        TypedArray array = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);

        redcolor = getResources().getColor(array.getResourceId(R.styleable.main_attrs_self_red, 0));
        greencolor = getResources().getColor(array.getResourceId(R.styleable.main_attrs_self_green, 0));
        array.recycle();

        mDesEntityList = new ArrayList<StockDesEntity>();
        kLineChart = new EzKLineChart(mContext);
        kLineChart.setDisplayBorder(false);
        kLineChart.setDisplayCanvasBackground(false);
        kLineChart.setRiseColor(redcolor);
        kLineChart.setFallColor(greencolor);
        kLineChart.setScale(1);

        ezbarChart = new EzBarChart();
        ezbarChart.setDisplayBorder(false);
        ezbarChart.setDisplayCanvasBackground(false);
        ezbarChart.setOffsetX(0f);
        ezbarChart.setScale(1);

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.parseColor("#147EFE"));
        cursorPaint.setStyle(Paint.Style.FILL);
        blackPaint = new Paint();
        blackPaint.setColor(Color.WHITE);
        blackPaint.setStrokeWidth(2);
        blackPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        shiziPaint = new Paint();

        // THEME_STYLE 0 gives a black crosshair and any other value white. The grid paints below
        // follow the same switch.
        if (CompassApp.THEME_STYLE == 0) {
            shiziPaint.setColor(Color.BLACK);
        } else {
            shiziPaint.setColor(Color.WHITE);
        }

        // Price average lines: 5 is orange, 10 fuchsia, 20 the fall color and 60 blue. The volume
        // average lines below reuse the first three colors, and the ma*Paint text paints repeat
        // them for the crosshair labels.
        ma5Line = new EzFixedGapLine();
        ma5Line.setLineColor(getResources().getColor(R.color.orange));
        ma5Line.setDisplayBorder(false);
        ma5Line.setDisplayCanvasBackground(false);
        ma5Line.setLineWidth(2);
        ma5Line.setScale(1);
        ma5Line.setOffsetX(0);
        ma5Line.setDashLength(0);

        ma10Line = new EzFixedGapLine();
        ma10Line.setLineColor(getResources().getColor(R.color.fuchsia));
        ma10Line.setDisplayBorder(false);
        ma10Line.setDisplayCanvasBackground(false);
        ma10Line.setLineWidth(2);
        ma10Line.setScale(1);
        ma10Line.setOffsetX(0);
        ma10Line.setDashLength(0);

        ma20Line = new EzFixedGapLine();
        ma20Line.setLineColor(greencolor);
        ma20Line.setDisplayBorder(false);
        ma20Line.setDisplayCanvasBackground(false);
        ma20Line.setLineWidth(2);
        ma20Line.setScale(1);
        ma20Line.setOffsetX(0);
        ma20Line.setDashLength(0);

        ma60Line = new EzFixedGapLine();
        ma60Line.setLineColor(getResources().getColor(R.color.blue));
        ma60Line.setDisplayBorder(false);
        ma60Line.setDisplayCanvasBackground(false);
        ma60Line.setLineWidth(2);
        ma60Line.setScale(1);
        ma60Line.setOffsetX(0);
        ma60Line.setDashLength(0);

        amountMa5Line = new EzFixedGapLine();
        amountMa5Line.setLineColor(getResources().getColor(R.color.orange));
        amountMa5Line.setDisplayBorder(false);
        amountMa5Line.setDisplayCanvasBackground(false);
        amountMa5Line.setLineWidth(2);
        amountMa5Line.setScale(1);
        amountMa5Line.setOffsetX(0);
        amountMa5Line.setDashLength(0);

        amountMa10Line = new EzFixedGapLine();
        amountMa10Line.setLineColor(getResources().getColor(R.color.fuchsia));
        amountMa10Line.setDisplayBorder(false);
        amountMa10Line.setDisplayCanvasBackground(false);
        amountMa10Line.setLineWidth(2);
        amountMa10Line.setScale(1);
        amountMa10Line.setOffsetX(0);
        amountMa10Line.setDashLength(0);

        amountMa20Line = new EzFixedGapLine();
        amountMa20Line.setLineColor(greencolor);
        amountMa20Line.setDisplayBorder(false);
        amountMa20Line.setDisplayCanvasBackground(false);
        amountMa20Line.setLineWidth(2);
        amountMa20Line.setScale(1);
        amountMa20Line.setOffsetX(0);
        amountMa20Line.setDashLength(0);

        macdDifLine = new EzFixedGapLine();
        macdDifLine.setLineColor(getResources().getColor(R.color.orange));
        macdDifLine.setDisplayBorder(false);
        macdDifLine.setDisplayCanvasBackground(false);
        macdDifLine.setLineWidth(2);
        macdDifLine.setScale(1);
        macdDifLine.setOffsetX(0);
        macdDifLine.setDashLength(0);

        macdDeaLine = new EzFixedGapLine();
        macdDeaLine.setLineColor(greencolor);
        macdDeaLine.setDisplayBorder(false);
        macdDeaLine.setDisplayCanvasBackground(false);
        macdDeaLine.setLineWidth(2);
        macdDeaLine.setScale(1);
        macdDeaLine.setOffsetX(0);
        macdDeaLine.setDashLength(0);

        // The MACD histogram is a bar chart, unlike the other indicator drawers, which are lines.
        macdBarLine = new EzBarChart();
        macdBarLine.setDisplayBorder(false);
        macdBarLine.setDisplayCanvasBackground(false);
        macdBarLine.setOffsetX(0f);
        macdBarLine.setScale(1);

        psyLine = new EzFixedGapLine();
        psyLine.setLineColor(getResources().getColor(R.color.orange));
        psyLine.setDisplayBorder(false);
        psyLine.setDisplayCanvasBackground(false);
        psyLine.setLineWidth(2);
        psyLine.setScale(1);
        psyLine.setOffsetX(0);
        psyLine.setDashLength(0);

        asiLine = new EzFixedGapLine();
        asiLine.setLineColor(getResources().getColor(R.color.orange));
        asiLine.setDisplayBorder(false);
        asiLine.setDisplayCanvasBackground(false);
        asiLine.setLineWidth(2);
        asiLine.setScale(1);
        asiLine.setOffsetX(0);
        asiLine.setDashLength(0);

        cciLine = new EzFixedGapLine();
        cciLine.setLineColor(getResources().getColor(R.color.orange));
        cciLine.setDisplayBorder(false);
        cciLine.setDisplayCanvasBackground(false);
        cciLine.setLineWidth(2);
        cciLine.setScale(1);
        cciLine.setOffsetX(0);
        cciLine.setDashLength(0);

        rsi6Line = new EzFixedGapLine();
        rsi6Line.setLineColor(getResources().getColor(R.color.orange));
        rsi6Line.setDisplayBorder(false);
        rsi6Line.setDisplayCanvasBackground(false);
        rsi6Line.setLineWidth(2);
        rsi6Line.setScale(1);
        rsi6Line.setOffsetX(0);
        rsi6Line.setDashLength(0);

        rocLine = new EzFixedGapLine();
        rocLine.setLineColor(getResources().getColor(R.color.fuchsia));
        rocLine.setDisplayBorder(false);
        rocLine.setDisplayCanvasBackground(false);
        rocLine.setLineWidth(2);
        rocLine.setScale(1);
        rocLine.setOffsetX(0);
        rocLine.setDashLength(0);

        rocmaLine = new EzFixedGapLine();
        rocmaLine.setLineColor(getResources().getColor(R.color.blue));
        rocmaLine.setDisplayBorder(false);
        rocmaLine.setDisplayCanvasBackground(false);
        rocmaLine.setLineWidth(2);
        rocmaLine.setScale(1);
        rocmaLine.setOffsetX(0);
        rocmaLine.setDashLength(0);

        rsi12Line = new EzFixedGapLine();
        rsi12Line.setLineColor(getResources().getColor(R.color.blue));
        rsi12Line.setDisplayBorder(false);
        rsi12Line.setDisplayCanvasBackground(false);
        rsi12Line.setLineWidth(2);
        rsi12Line.setScale(1);
        rsi12Line.setOffsetX(0);
        rsi12Line.setDashLength(0);

        kdjKLine = new EzFixedGapLine();
        kdjKLine.setLineColor(getResources().getColor(R.color.orange));
        kdjKLine.setDisplayBorder(false);
        kdjKLine.setDisplayCanvasBackground(false);
        kdjKLine.setLineWidth(2);
        kdjKLine.setScale(1);
        kdjKLine.setOffsetX(0);
        kdjKLine.setDashLength(0);

        bias1Line = new EzFixedGapLine();
        bias1Line.setLineColor(getResources().getColor(R.color.orange));
        bias1Line.setDisplayBorder(false);
        bias1Line.setDisplayCanvasBackground(false);
        bias1Line.setLineWidth(2);
        bias1Line.setScale(1);
        bias1Line.setOffsetX(0);
        bias1Line.setDashLength(0);

        bias2Line = new EzFixedGapLine();
        bias2Line.setLineColor(getResources().getColor(R.color.blue));
        bias2Line.setDisplayBorder(false);
        bias2Line.setDisplayCanvasBackground(false);
        bias2Line.setLineWidth(2);
        bias2Line.setScale(1);
        bias2Line.setOffsetX(0);
        bias2Line.setDashLength(0);

        bias3Line = new EzFixedGapLine();
        bias3Line.setLineColor(getResources().getColor(R.color.fuchsia));
        bias3Line.setDisplayBorder(false);
        bias3Line.setDisplayCanvasBackground(false);
        bias3Line.setLineWidth(2);
        bias3Line.setScale(1);
        bias3Line.setOffsetX(0);
        bias3Line.setDashLength(0);

        kdjDLine = new EzFixedGapLine();
        kdjDLine.setLineColor(getResources().getColor(R.color.blue));
        kdjDLine.setDisplayBorder(false);
        kdjDLine.setDisplayCanvasBackground(false);
        kdjDLine.setLineWidth(2);
        kdjDLine.setScale(1);
        kdjDLine.setOffsetX(0);
        kdjDLine.setDashLength(0);

        kdjJLine = new EzFixedGapLine();
        kdjJLine.setLineColor(getResources().getColor(R.color.fuchsia));
        kdjJLine.setDisplayBorder(false);
        kdjJLine.setDisplayCanvasBackground(false);
        kdjJLine.setLineWidth(2);
        kdjJLine.setScale(1);
        kdjJLine.setOffsetX(0);
        kdjJLine.setDashLength(0);

        dashedPaint = new Paint();
        dashedPaint.setStrokeWidth(3);
        if (CompassApp.THEME_STYLE == 0) {
            dashedPaint.setColor(getResources().getColor(R.color.shadow1));
        } else {
            dashedPaint.setColor(getResources().getColor(R.color.shadow_line_new));
        }

        // Dashes of 5 px drawn and 5 px skipped, with phase 1.
        DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(effects);
        dashedPaint.setAntiAlias(true);

        massPaint = new Paint();
        massPaint.setStrokeWidth(3);
        if (CompassApp.THEME_STYLE == 0) {
            massPaint.setColor(getResources().getColor(R.color.shadow1));
        } else {
            massPaint.setColor(getResources().getColor(R.color.shadow_line_new));
        }

        rectPaint = new Paint();
        rectPaint.setStrokeWidth(3);
        if (CompassApp.THEME_STYLE == 0) {
            rectPaint.setColor(getResources().getColor(R.color.shadow1));
        } else {
            rectPaint.setColor(getResources().getColor(R.color.shadow_line_new));
        }
        rectPaint.setStyle(Paint.Style.STROKE);

        massGroup = new int[1];
        dashedGroup = new int[4];
        int[] aa = new int[2];
        aa[0] = 2;
        aa[1] = 4;

        // Same as new float[2][4]: two frames of four coordinates each.
        uprightGroup = (float[][]) Array.newInstance(float.class, aa);

        ma5Paint = new Paint();
        ma5Paint.setTextSize(UtilTools.dip2px(mContext, 10));
        ma5Paint.setAntiAlias(true);
        ma5Paint.setColor(mContext.getResources().getColor(R.color.orange));
        ma10Paint = new Paint();
        ma10Paint.setAntiAlias(true);
        ma10Paint.setTextSize(UtilTools.dip2px(mContext, 10));
        ma10Paint.setColor(mContext.getResources().getColor(R.color.fuchsia));
        ma20Paint = new Paint();
        ma20Paint.setAntiAlias(true);
        ma20Paint.setTextSize(UtilTools.dip2px(mContext, 10));
        ma20Paint.setColor(greencolor);
        ma60Paint = new Paint();
        ma60Paint.setAntiAlias(true);
        ma60Paint.setTextSize(UtilTools.dip2px(mContext, 10));
        ma60Paint.setColor(mContext.getResources().getColor(R.color.blue));
        datePaint = new Paint();
        datePaint.setAntiAlias(true);
        datePaint.setTextSize(UtilTools.dip2px(mContext, 10));
        datePaint.setColor(mContext.getResources().getColor(R.color.lable_item_style));
        numPaint = new Paint();
        numPaint.setAntiAlias(true);
        numPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        numPaint.setColor(mContext.getResources().getColor(R.color.shadow));

        desPaint = new Paint();
        desPaint.setAntiAlias(true);
        desPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        desPaint.setColor(mContext.getResources().getColor(R.color.gray));

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        redPaint.setColor(redcolor);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        greenPaint.setColor(greencolor);

        yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        yellowPaint.setTextSize(UtilTools.dip2px(mContext, 10));
        yellowPaint.setColor(mContext.getResources().getColor(R.color.yellow));

        // loadPaint draws the loading text at 50 px in onDraw and is also passed when drawing the
        // scale bitmap.
        loadPaint = new Paint();
        loadPaint.setTextSize(50);
        loadPaint.setColor(mContext.getResources().getColor(R.color.gray));

        scrollPaint = new Paint();
        if (CompassApp.THEME_STYLE == 0) {
            scrollPaint.setColor(mContext.getResources().getColor(R.color.black));
        } else {
            scrollPaint.setColor(mContext.getResources().getColor(R.color.stock_equal_white));
        }

        barLeftGap = UtilTools.dip2px(mContext, 1);
        // Icon drawn into rectF when isVer is set.
        bitmapScale = BitmapFactory.decodeResource(getResources(), R.drawable.switchover);
    }

    Bitmap bitmapScale;

    /**
     * Unit labels for volumes: mHighUnit for values above 10000 (after dividing by 10000),
     * mLowUnit otherwise; set by setIndex.
     */
    private String mHighUnit;
    private String mLowUnit;

    /**
     * Decimal count for price labels and volume figures; setIndex sets it to 3 or 2.
     */
    private int mLongprice = 2;

    /**
     * Price labels at 3/4, 1/2 and 1/4 of the price range, matching the dashed lines. mHighestData
     * and mLowestData are the rounded top and bottom of the price axis, which are also passed to
     * the candle and average drawers.
     */
    private float mHigher1Data;
    private float mHigher2Data;
    private float mHigher3Data;
    protected float mHighestData;
    protected float mLowestData;
    /**
     * Decimal count for indicator values and their labels.
     */
    private int mSideProce = 3;

    /**
     * Replaces all bars, rebuilds candles, volume bars and the four price averages, moves the
     * window and redraws. The list must be in chart order. The window shift relies on indexNum and
     * lengthNum still describing the previous list.
     */
    public void setData(List<KChartEntity> totalList) {
        // Null or empty input leaves the stored bars as they are and only sets canRefresh and
        // redraws. Before any data, that shows the empty frames instead of the loading text.
        if (totalList == null || totalList.size() < 1) {
            canRefresh = true;
            invalidate();
            return;
        }
        // A trailing bar with zero volume is dropped, and it is removed from the caller's list
        // itself. If that empties the list, the result is the same as empty input.
        if (totalList.get(totalList.size() - 1).getVolume() == 0) {
            totalList.remove(totalList.size() - 1);
            if (totalList.size() < 1) {
                canRefresh = true;
                invalidate();
                return;
            }
        }
        // Chooses how coarsely refreshUI rounds the price axis.
        scaleFactor = isLongPrice ? 100 : 10;
        // Keeps the window on the same relative position, shifted by the growth of the list. From
        // 200 to 260 bars, a window of 148 to 200 moves to 208 to 260. On the first call
        // mTotalList is null, and lBeforeIndex keeps its earlier value, 0 at start.
        if (mTotalList != null) {
            lBeforeIndex = totalList.size() - mTotalList.size();
        }

        // Copies the input and starts fresh derived lists, so every index lines up with
        // mTotalList.
        mTotalList = new ArrayList<KChartEntity>();
        mTotalList.addAll(totalList);
        ohlc = new ArrayList<KLineValuesDataModel>();
        column = new ArrayList<ColumnValuesDataModel>();
        ma5List = new ArrayList<Float>();
        ma10List = new ArrayList<Float>();
        ma20List = new ArrayList<Float>();
        ma60List = new ArrayList<Float>();

        // One candle per bar, with the bar time narrowed to int.
        for (int i = 0; i < mTotalList.size(); i++) {
            KChartEntity kBean = mTotalList.get(i);
            KLineValuesDataModel ohlcData = new KLineValuesDataModel(kBean.getOpen(), kBean.getHigh(), kBean.getLow(), kBean.getClose(), (int) kBean
                    .getlTime());
            ohlc.add(ohlcData);
            ColumnValuesDataModel columnData;

            // A bar whose open is above its close gets the fall color; equal or rising bars get
            // the rise color.
            if (kBean.getOpen() > kBean.getClose()) {
                columnData = new ColumnValuesDataModel(greencolor, greencolor, kBean.getVolume());
            } else {
                columnData = new ColumnValuesDataModel(redcolor, redcolor, kBean.getVolume());
            }

            column.add(columnData);

        }

        // Close average over the last 5 bars; the first four bars average only the bars that
        // exist. Closes 10, 11 and 12 give 10, 10.5 and 11 for the first three bars.
        for (int i = 0; i < mTotalList.size(); i++) {
            if (i < 5) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += mTotalList.get(j).getClose();
                    }
                    avg = avg / (i + 1);
                    ma5List.add(avg);
                } else {
                    ma5List.add(mTotalList.get(0).getClose());
                }
            } else {
                float avg = (mTotalList.get(i).getClose() + mTotalList.get(i - 1).getClose() + mTotalList.get(i - 2).getClose()
                        + mTotalList.get(i - 3).getClose() + mTotalList.get(i - 4).getClose()) / 5;
                ma5List.add(avg);
            }
        }

        // Same scheme over 10 bars: bar i below 10 averages bars 0 to i, and later bars average
        // the 10 bars ending at i.
        for (int i = 0; i < mTotalList.size(); i++) {
            if (i < 10) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += mTotalList.get(j).getClose();
                    }
                    avg = avg / (i + 1);
                    ma10List.add(avg);
                } else {
                    ma10List.add(mTotalList.get(0).getClose());
                }
            } else {
                float avg = 0;
                for (int j = (i - 10) + 1; j < i + 1; j++) {
                    avg += mTotalList.get(j).getClose();
                }
                avg = avg / 10;
                ma10List.add(avg);
            }
        }

        // Same scheme over 20 bars.
        for (int i = 0; i < mTotalList.size(); i++) {
            if (i < 20) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += mTotalList.get(j).getClose();
                    }
                    avg = avg / (i + 1);
                    ma20List.add(avg);
                } else {
                    ma20List.add(mTotalList.get(0).getClose());
                }

            } else {
                float avg = 0;
                for (int j = (i - 20) + 1; j < i + 1; j++) {
                    avg += mTotalList.get(j).getClose();
                }
                avg = avg / 20;
                ma20List.add(avg);
            }

        }

        // Same scheme over 60 bars.
        for (int i = 0; i < mTotalList.size(); i++) {
            if (i < 60) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += mTotalList.get(j).getClose();
                    }
                    avg = avg / (i + 1);
                    ma60List.add(avg);
                } else {
                    ma60List.add(mTotalList.get(0).getClose());
                }
            } else {
                float avg = 0;
                for (int j = (i - 60) + 1; j < i + 1; j++) {
                    avg += mTotalList.get(j).getClose();
                }
                avg = avg / 60;
                ma60List.add(avg);
            }

        }
        // A changed size shifts both window ends by the difference. An unchanged size, including a
        // first load or a reload of the same length, resets the window to the last 52 bars.
        if (lBeforeIndex != 0) {
            indexNum = indexNum + lBeforeIndex;
            lengthNum = lengthNum + lBeforeIndex;
        } else {
            indexNum = ((totalList.size() - 52) > 0 ? totalList.size() - 52 : 0);
            lengthNum = totalList.size();
        }

        // Clamps the start at the first bar when the shift pushed it below 0.
        if (indexNum < 0) {
            indexNum = 0;
        }
        // Draws the window set above.
        refreshUI(indexNum, lengthNum);
    }

    /**
     * 分时更新
     */
    public void addNew(KChartEntity data) {
        // Appends a new bar. It extends mTotalList, ohlc, column and the four average lists by
        // one, computing the averages only for the new last index, then redraws the current
        // window. A bar with zero volume is ignored, and setData must have run first so the lists
        // exist. The window ends are not moved, so the new bar is drawn once the window includes
        // it.
        if (data.getVolume() == 0)
            return;
        mTotalList.add(mTotalList.size(), data);

        KLineValuesDataModel ohlcData = new KLineValuesDataModel(data.getOpen(), data.getHigh(), data.getLow(), data.getClose(), (int) data.getlTime());
        ohlc.add(ohlc.size(), ohlcData);

        ColumnValuesDataModel columnData;
        if (data.getOpen() > data.getClose()) {
            columnData = new ColumnValuesDataModel(greencolor, greencolor, data.getVolume());
        } else {
            columnData = new ColumnValuesDataModel(redcolor, redcolor, data.getVolume());
        }

        column.add(column.size(), columnData);

        // Index of the new bar; the averages below use the same warm-up rule as setData. With 3
        // bars of closes 10, 11 and 12, size is 2 and every average is 11.
        int size = mTotalList.size() - 1;
        float avg = 0.0f;
        if (size < 5) {
            if (size != 0) {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            } else {
                avg = mTotalList.get(0).getClose();
            }
        } else {
            avg = (mTotalList.get(size).getClose() + mTotalList.get(size - 1).getClose() + mTotalList.get(size - 2).getClose()
                    + mTotalList.get(size - 3).getClose() + mTotalList.get(size - 4).getClose()) / 5;
        }
        // Adding at index size, the end of the list, keeps the average list aligned with
        // mTotalList.
        ma5List.add(size, avg);

        avg = 0;
        if (size < 10) {
            if (size == 0) {
                avg = mTotalList.get(0).getClose();
            } else {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            }
        } else {
            float avg1 = 0;
            for (int j = (size - 10) + 1; j < size + 1; j++) {
                avg1 += mTotalList.get(j).getClose();
            }
            avg = avg1 / 10;
        }
        ma10List.add(size, avg);

        avg = 0;
        if (size < 20) {
            if (size == 0) {
                avg = mTotalList.get(0).getClose();
            } else {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            }

        } else {
            float avg1 = 0;
            for (int j = (size - 20) + 1; j < size + 1; j++) {
                avg1 += mTotalList.get(j).getClose();
            }
            avg = avg1 / 20;
        }
        ma20List.add(size, avg);

        avg = 0;
        if (size < 60) {
            if (size == 0) {
                avg = mTotalList.get(0).getClose();
            } else {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            }

        } else {
            float avg1 = 0;
            for (int j = (size - 60) + 1; j < size + 1; j++) {
                avg1 += mTotalList.get(j).getClose();
            }
            avg = avg1 / 60;
        }
        ma60List.add(size, avg);

        refreshUI(indexNum, lengthNum);
    }

    /**
     * 分钟更新
     */
    public void refreshNew(KChartEntity data) {
        // Replaces the last bar with an updated one and recomputes its candle, volume bar and four
        // averages in place; earlier entries are untouched. Zero volume is ignored, and at least
        // one bar must already exist.
        if (data.getVolume() == 0)
            return;
        mTotalList.set(mTotalList.size() - 1, data);

        KLineValuesDataModel ohlcData = new KLineValuesDataModel(data.getOpen(), data.getHigh(), data.getLow(), data.getClose(), (int) data.getlTime());
        ohlc.set(ohlc.size() - 1, ohlcData);

        ColumnValuesDataModel columnData;
        if (data.getOpen() > data.getClose()) {
            columnData = new ColumnValuesDataModel(greencolor, greencolor, data.getVolume());
        } else {
            columnData = new ColumnValuesDataModel(redcolor, redcolor, data.getVolume());
        }

        column.set(column.size() - 1, columnData);
        // Same averaging as addNew, written with set instead of add.
        int size = mTotalList.size() - 1;
        float avg = 0.0f;
        if (size < 5) {
            if (size != 0) {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            } else {
                avg = mTotalList.get(0).getClose();
            }
        } else {
            avg = (mTotalList.get(size).getClose() + mTotalList.get(size - 1).getClose() + mTotalList.get(size - 2).getClose()
                    + mTotalList.get(size - 3).getClose() + mTotalList.get(size - 4).getClose()) / 5;
        }
        ma5List.set(size, avg);

        avg = 0;
        if (size < 10) {
            if (size == 0) {
                avg = mTotalList.get(0).getClose();
            } else {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            }
        } else {
            float avg1 = 0;
            for (int j = (size - 10) + 1; j < size + 1; j++) {
                avg1 += mTotalList.get(j).getClose();
            }
            avg = avg1 / 10;
        }
        ma10List.set(size, avg);

        avg = 0;
        if (size < 20) {
            if (size == 0) {
                avg = mTotalList.get(0).getClose();
            } else {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            }
        } else {
            float avg1 = 0;
            for (int j = (size - 20) + 1; j < size + 1; j++) {
                avg1 += mTotalList.get(j).getClose();
            }
            avg = avg1 / 20;
        }
        ma20List.set(size, avg);

        avg = 0;
        if (size < 60) {
            if (size == 0) {
                avg = mTotalList.get(0).getClose();
            } else {
                float avg1 = 0;
                for (int j = 0; j < size + 1; j++) {
                    avg1 += mTotalList.get(j).getClose();
                }
                avg = avg1 / (size + 1);
            }
        } else {
            float avg1 = 0;
            for (int j = (size - 60) + 1; j < size + 1; j++) {
                avg1 += mTotalList.get(j).getClose();
            }
            avg = avg1 / 60;
        }
        ma60List.set(size, avg);

        refreshUI(indexNum, lengthNum);
    }

    private boolean isLongPrice = false;

    /**
     * 更新界面
     *
     * @param start
     * @param end
     */
    protected void refreshUI(int start, int end) {
        // Rebuilds the drawers for bars start to end - 1. It slices the candles and price
        // averages, derives the price scale and slot geometry, refills mDesEntityList and hands
        // the indicator to the refresh method for mBarType. end must not exceed the bar count, and
        // start should equal indexNum because the dates below are read from indexNum.
        if (start < 0) {
            start = 0;
        }
        // Cleared first so that, after the loop below, entry i matches visible bar i.
        mDesEntityList.clear();
        // 当前显示的柱子

        List<KLineValuesDataModel> currShowing = new ArrayList<KLineValuesDataModel>();
        List<Float> ma5Show = new ArrayList<Float>();
        List<Float> ma10Show = new ArrayList<Float>();
        List<Float> ma20Show = new ArrayList<Float>();
        List<Float> ma60Show = new ArrayList<Float>();

        for (int i = start; i < end; i++) {
            currShowing.add(ohlc.get(i));
        }
        for (int i = start; i < end; i++) {
            // Averages are rounded to 3 decimals before scaling and display.
            ma5Show.add(UtilTools.getRoundingNum(ma5List.get(i), 3));
        }
        for (int i = start; i < end; i++) {
            ma10Show.add(UtilTools.getRoundingNum(ma10List.get(i), 3));
        }
        for (int i = start; i < end; i++) {
            ma20Show.add(UtilTools.getRoundingNum(ma20List.get(i), 3));
        }
        for (int i = start; i < end; i++) {
            ma60Show.add(UtilTools.getRoundingNum(ma60List.get(i), 3));
        }
        kLineChart.setkLineList(currShowing);
        ma5Line.setValues(ma5Show);
        ma10Line.setValues(ma10Show);
        ma20Line.setValues(ma20Show);
        ma60Line.setValues(ma60Show);

        // The price range covers candle highs and lows and all four averages. mHighestData starts
        // at 0, and mLowestData is seeded from the first bar's low.
        mLowestData = 0;
        mHighestData = 0;

        for (int i = 0; i < currShowing.size(); i++) {
            float KHighest = currShowing.get(i).getMaxValue();
            float KLowest = currShowing.get(i).getMinValue();
            float ma5 = ma5Show.get(i);
            float ma10 = ma10Show.get(i);
            float ma20 = ma20Show.get(i);
            float ma60 = ma60Show.get(i);
            if (i == 0) {
                mLowestData = KLowest;
            }
            if (mHighestData < KHighest) {
                mHighestData = KHighest;
            }
            if (mLowestData > KLowest) {
                mLowestData = KLowest;
            }
            if (mHighestData < ma5) {
                mHighestData = ma5;
            }
            if (mLowestData > ma5) {
                mLowestData = ma5;
            }
            if (mHighestData < ma10) {
                mHighestData = ma10;
            }
            if (mLowestData > ma10) {
                mLowestData = ma10;
            }
            if (mHighestData < ma20) {
                mHighestData = ma20;
            }
            if (mLowestData > ma20) {
                mLowestData = ma20;
            }

            if (mHighestData < ma60) {
                mHighestData = ma60;
            }
            if (mLowestData > ma60) {
                mLowestData = ma60;
            }
        }

        // Pushes the range outward to the rounding step. With scaleFactor 10, a high of 12.34
        // becomes floor(123.4) + 1 = 124, so 12.4, and a low of 11.87 becomes 11.8.
        mHighestData = (float) (Math.floor(mHighestData * scaleFactor) + 1);
        mHighestData = mHighestData / scaleFactor;
        mLowestData = (float) Math.floor(mLowestData * scaleFactor);
        mLowestData = mLowestData / scaleFactor;

        // With the range 11.8 to 12.4, the quarter labels are 12.25, 12.1 and 11.95.
        mHigher1Data = (mHighestData - mLowestData) * 3 / 4 + mLowestData;
        mHigher2Data = (mHighestData - mLowestData) * 2 / 4 + mLowestData;
        mHigher3Data = (mHighestData - mLowestData) * 1 / 4 + mLowestData;

        // The labels and both ends are then rounded to mLongprice decimals for display.
        mHigher1Data = UtilTools.getRoundingNum(mHigher1Data, mLongprice);
        mHigher2Data = UtilTools.getRoundingNum(mHigher2Data, mLongprice);
        mHigher3Data = UtilTools.getRoundingNum(mHigher3Data, mLongprice);

        mLowestData = UtilTools.getRoundingNum(mLowestData, mLongprice);
        mHighestData = UtilTools.getRoundingNum(mHighestData, mLongprice);

        // Pixels per price unit over the 4/6 price area. With height 720 and the range 11.8 to
        // 12.4, 480 / 0.6 gives 800 px per unit.
        double HeightScale = (height * 4) / (6 * (mHighestData - mLowestData));
        kLineChart.setHeightScale(HeightScale);
        kLineChart.setmLowestData(mLowestData);
        kLineChart.setmHighestData(mHighestData);

        // 至少显示38根K线的宽度
        int minLine = currShowing.size() < 38 ? 39 : currShowing.size() + 1;
        // With width 1080, barLeftGap 3 and 52 bars, minLine is 53 and each slot is (1080 - 3) /
        // 53, about 20.3 px.
        widthAverage = (width - barLeftGap) / minLine;

        // The first line point sits 7/20 of a slot right of barLeftGap, about 10.1 px in that
        // example.
        lineLeftGap = barLeftGap + widthAverage * 7 / 20;

        // Candle gap is 3/10 of the slot and the body 7/10.
        kLineChart.setGapWidth(widthAverage * 3 / 10);
        kLineChart.setChartwidth(widthAverage * 7 / 10);

        ma5Line.setHeightScale(HeightScale);
        ma5Line.setmLowestData(mLowestData);
        ma5Line.setmHighestData(mHighestData);

        ma10Line.setHeightScale(HeightScale);
        ma10Line.setmLowestData(mLowestData);
        ma10Line.setmHighestData(mHighestData);

        ma20Line.setHeightScale(HeightScale);
        ma20Line.setmLowestData(mLowestData);
        ma20Line.setmHighestData(mHighestData);

        ma60Line.setHeightScale(HeightScale);
        ma60Line.setmLowestData(mLowestData);
        ma60Line.setmHighestData(mHighestData);

        // Candles start at barLeftGap and lines at lineLeftGap, both measured from the top of the
        // view.
        mKposition = new CGPoint(barLeftGap, 0);
        mLineposition = new CGPoint(0, 0);
        mIndexposition = new CGPoint(lineLeftGap, 0);

        ma5Line.setOriginPoint(mIndexposition);
        ma10Line.setOriginPoint(mIndexposition);
        ma20Line.setOriginPoint(mIndexposition);
        ma60Line.setOriginPoint(mIndexposition);
        kLineChart.setOriginPoint(mKposition);

        // Spreads the window's points over the width left after lineLeftGap and 1.7 slots, using
        // 37 steps when fewer than 38 bars are shown. In the example, (1080 - 10.1 - 34.5) / 51 is
        // about 20.3 px, close to one slot, so the points stay over the candles.
        interval = width - lineLeftGap - widthAverage - widthAverage * 7 / 10;
        interval = interval / (ma5Show.size() < 38 ? 37 : ma5Show.size() - 1);
        ma5Line.setInterval(interval);
        ma10Line.setInterval(interval);
        ma20Line.setInterval(interval);
        ma60Line.setInterval(interval);

        // One detail record per visible bar with its prices and averages. The refresh method
        // called next adds the indicator fields.
        for (int i = 0; i < currShowing.size(); i++) {
            KLineValuesDataModel k = currShowing.get(i);

            StockDesEntity entity = new StockDesEntity();
            entity.setOpenValue(k.getOpenValue());
            entity.setCloseValue(k.getCloseValue());
            entity.setHighValue(k.getMaxValue());
            entity.setLowValue(k.getMinValue());
            entity.setMA5(ma5Show.get(i));
            entity.setMA10(ma10Show.get(i));
            entity.setMA20(ma20Show.get(i));
            entity.setMA60(ma60Show.get(i));
            // Date and minute come from mTotalList at indexNum + i. They match the sliced prices
            // when start equals indexNum.
            entity.setDate(mTotalList.get(indexNum + i).getTime() + "");
            entity.setTime(mTotalList.get(indexNum + i).getMinute() + "");

            mDesEntityList.add(entity);

        }

        // An exception inside an indicator refresh is printed and swallowed. That refresh then
        // ends without setting canRefresh or invalidating.
        try {
            switch (mBarType) {
            case 0: // 成交量
                refreshAmountUI(start, end);
                break;
            case 1: // DEA、MACD
                refreshMACD(start, end);
                break;
            case 2: // KDJ
                refreshKDJ(start, end);
                break;
            case 3: // RSI
                refreshRSI(start, end);
                break;
            case 4: // BIAS
                refreshBIAS(start, end);
                break;
            case 5: // CCI
                refreshCCI(start, end);
                break;
            case 6: // ROC
                refreshROC(start, end);
                break;
            case 7: // ASI
                refreshASI(start, end);
                break;
            case 8: // PSY
                refreshPSY(start, end);
                break;
            default:
                // With no indicator (-1) or an unknown type, only the price chart is redrawn.
                invalidate();
                canRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells the handler that the window begins at the first bar. setHandler must have been
        // called before this point.
        if (start == 0) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Volume sub-chart. It takes the bars of the visible window and computes 5-, 10- and 20-bar
     * volume averages over all bars, with the same warm-up rule as the price averages, before
     * slicing them to the window.
     */
    private void refreshAmountUI(int start, int end) {

        List<ColumnValuesDataModel> shows = new ArrayList<ColumnValuesDataModel>();
        for (int i = start; i < end; i++) {
            shows.add(column.get(i));
        }

        List<Float> ma5List = new ArrayList<Float>();
        List<Float> ma10List = new ArrayList<Float>();
        List<Float> ma20List = new ArrayList<Float>();

        List<Float> ma5Show = new ArrayList<Float>();
        List<Float> ma10Show = new ArrayList<Float>();
        List<Float> ma20Show = new ArrayList<Float>();

        for (int i = 0; i < column.size(); i++) {
            if (i < 5) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += column.get(j).getValue();
                    }
                    avg = avg / (i + 1);
                    ma5List.add(avg);
                } else {
                    ma5List.add(column.get(0).getValue());
                }
            } else {
                float avg = (column.get(i).getValue() + column.get(i - 1).getValue() + column.get(i - 2).getValue() + column.get(i - 3).getValue() + column
                        .get(i - 4).getValue()) / 5;
                ma5List.add(avg);
            }

        }

        for (int i = 0; i < column.size(); i++) {
            if (i < 10) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += column.get(j).getValue();
                    }
                    avg = avg / (i + 1);
                    ma10List.add(avg);
                } else {
                    ma10List.add(column.get(0).getValue());
                }
            } else {
                float avg = 0;
                for (int j = (i - 10) + 1; j < i + 1; j++) {
                    avg += column.get(j).getValue();
                }
                avg = avg / 10;
                ma10List.add(avg);
            }

        }

        for (int i = 0; i < column.size(); i++) {
            if (i < 20) {
                if (i != 0) {
                    float avg = 0;
                    for (int j = 0; j < i + 1; j++) {
                        avg += column.get(j).getValue();
                    }
                    avg = avg / (i + 1);
                    ma20List.add(avg);
                } else {
                    ma20List.add(column.get(0).getValue());
                }
            } else {
                float avg = 0;
                for (int j = (i - 20) + 1; j < i + 1; j++) {
                    avg += column.get(j).getValue();
                }
                avg = avg / 20;
                ma20List.add(avg);
            }

        }

        // Volume averages are rounded to mLongprice decimals, unlike the price averages, which use
        // 3.
        for (int i = start; i < end; i++) {
            ma5Show.add(UtilTools.getRoundingNum(ma5List.get(i), mLongprice));
        }

        for (int i = start; i < end; i++) {
            ma10Show.add(UtilTools.getRoundingNum(ma10List.get(i), mLongprice));
        }

        for (int i = start; i < end; i++) {
            ma20Show.add(UtilTools.getRoundingNum(ma20List.get(i), mLongprice));
        }

        // Range over the visible volumes and their averages, with the low seeded from the first
        // volume and the high starting at 0.
        double mLowestAmount = 0, mHighestAmount = 0;
        for (int i = 0; i < shows.size(); i++) {
            if (i == 0) {
                mLowestAmount = shows.get(i).getValue();
            }
            double maHigh = (double) shows.get(i).getValue();
            if (mHighestAmount < maHigh) {
                mHighestAmount = maHigh;
            }
            if (mLowestAmount > maHigh) {
                mLowestAmount = maHigh;
            }

            maHigh = ma5Show.get(i);
            if (mHighestAmount < maHigh) {
                mHighestAmount = maHigh;
            }
            if (mLowestAmount > maHigh) {
                mLowestAmount = maHigh;
            }

            maHigh = ma10Show.get(i);
            if (mHighestAmount < maHigh) {
                mHighestAmount = maHigh;
            }
            if (mLowestAmount > maHigh) {
                mLowestAmount = maHigh;
            }

            maHigh = ma20Show.get(i);
            if (mHighestAmount < maHigh) {
                mHighestAmount = maHigh;
            }
            if (mLowestAmount > maHigh) {
                mLowestAmount = maHigh;
            }
        }

        // Label for the top of the volume axis: above 10000 the value is divided by 10000 and
        // takes mHighUnit. A top of 25000 shows 2.5 with mHighUnit, and 8000 shows 8000 with
        // mLowUnit.
        if (mHighestAmount > 10000) {
            mAmountDes = UtilTools.getRoundingNum((float) (mHighestAmount / 10000), mLongprice) + mHighUnit;
        } else {
            mAmountDes = UtilTools.getRoundingNum((float) mHighestAmount, mLongprice) + mLowUnit;
        }

        // Bars scale from zero. With height 720 the area is 200 px, and a top of 50000 gives 0.004
        // px per unit, so the tallest bar fills the area.
        int DealHeight = height * 5 / 18;
        double amountHeightScale = DealHeight / mHighestAmount;

        ezbarChart.setGapWidth(widthAverage * 3 / 10);
        ezbarChart.setColumnWidth(widthAverage * 7 / 10);
        ezbarChart.setHeightScale(amountHeightScale);
        ezbarChart.setmHighestData(mHighestAmount);
        ezbarChart.setValues(shows);

        // Bars grow up from the bottom edge of the view.
        mColumnposition = new CGPoint(barLeftGap, height);

        ezbarChart.setOriginPoint(mColumnposition);

        // Stores raw and formatted volume values per visible bar for the crosshair text. The same
        // 10000 split picks the unit.
        for (int i = 0; i < ma5Show.size(); i++) {
            mDesEntityList.get(i).setColumn(shows.get(i).getValue());
            mDesEntityList.get(i).setVollMA5(ma5Show.get(i));
            mDesEntityList.get(i).setVollMA10(ma10Show.get(i));
            mDesEntityList.get(i).setVollMA20(ma20Show.get(i));
            float value = shows.get(i).getValue();
            if (value > 10000) {
                float r = UtilTools.getRoundingNum(value / 10000, mLongprice);
                mDesEntityList.get(i).setmColumn(UtilTools.getFormatNum(r + "", 2) + mHighUnit);
            } else {
                mDesEntityList.get(i).setmColumn(UtilTools.getFormatNum(value + "", mLongprice) + mLowUnit);
            }

            float g = ma5Show.get(i);
            if (g > 10000) {
                float r = UtilTools.getRoundingNum(g / 10000, mLongprice);
                mDesEntityList.get(i).setmVollMA5(UtilTools.getFormatNum(r + "", mLongprice) + mHighUnit);
            } else {
                float r = UtilTools.getRoundingNum(g, mLongprice);
                mDesEntityList.get(i).setmVollMA5(UtilTools.getFormatNum(r + "", mLongprice) + mLowUnit);
            }

            g = ma10Show.get(i);
            if (g > 10000) {
                float r = UtilTools.getRoundingNum(g / 10000, mLongprice);
                mDesEntityList.get(i).setmVollMA10(UtilTools.getFormatNum(r + "", mLongprice) + mHighUnit);
            } else {
                float r = UtilTools.getRoundingNum(g, mLongprice);
                mDesEntityList.get(i).setmVollMA10(UtilTools.getFormatNum(r + "", mLongprice) + mLowUnit);
            }

            g = ma20Show.get(i);
            if (g > 10000) {
                float r = UtilTools.getRoundingNum(g / 10000, mLongprice);
                mDesEntityList.get(i).setmVollMA20(UtilTools.getFormatNum(r + "", mLongprice) + mHighUnit);
            } else {
                float r = UtilTools.getRoundingNum(g, mLongprice);
                mDesEntityList.get(i).setmVollMA20(UtilTools.getFormatNum(r + "", mLongprice) + mLowUnit);
            }
        }

        amountMa5Line.setValues(ma5Show);
        amountMa10Line.setValues(ma10Show);
        amountMa20Line.setValues(ma20Show);

        // The average lines, unlike the bars, span the low-to-high range of the area, so their
        // zero is not at the bottom.
        amountHeightScale = (height * 5) / (18 * (mHighestAmount - mLowestAmount));
        amountMa5Line.setHeightScale(amountHeightScale);
        amountMa5Line.setmLowestData(mLowestAmount);
        amountMa5Line.setmHighestData(mHighestAmount);

        amountMa10Line.setHeightScale(amountHeightScale);
        amountMa10Line.setmLowestData(mLowestAmount);
        amountMa10Line.setmHighestData(mHighestAmount);

        amountMa20Line.setHeightScale(amountHeightScale);
        amountMa20Line.setmLowestData(mLowestAmount);
        amountMa20Line.setmHighestData(mHighestAmount);

        amountMa5Line.setInterval(interval);
        amountMa10Line.setInterval(interval);
        amountMa20Line.setInterval(interval);

        // Indicator lines share this origin at the top of the indicator area, 13/18 of the height.
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);

        amountMa5Line.setOriginPoint(amountposition);
        amountMa10Line.setOriginPoint(amountposition);
        amountMa20Line.setOriginPoint(amountposition);

        // Set after the drawers are complete, so onDraw paints the new state.
        invalidate();
        canRefresh = true;

    }

    /**
     * CCI over 14 bars. The typical price is (high + low + close) / 3, and its moving average and
     * mean absolute deviation come from the helpers below; then CCI = (typical - average) / (0.015
     * * deviation). Typical 10.3, average 10 and deviation 0.2 give 0.3 / 0.003 = 100.
     */
    private void refreshCCI(int start, int end) {
        List<Float> difList = new ArrayList<Float>();
        for (int i = 0; i < ohlc.size(); i++) {
            Float dif = (ohlc.get(i).getMaxValue() + ohlc.get(i).getMinValue() + ohlc.get(i).getCloseValue()) / 3;
            difList.add(dif);
        }

        // 14-bar average of the typical prices, using the warm-up rule of calcMovingAverage.
        List<Float> maList = calcMovingAverage(0, difList, 14);

        // Mean absolute deviation of the typical prices around that average, one value per bar.
        List<Float> deaList = calcAveDev(difList, maList, 14);

        List<Float> barList = new ArrayList<Float>();
        // Bar 0 gets 0 so the list stays index-aligned with ohlc; the loop starts at 1.
        barList.add(0f);

        for (int i = 1; i < ohlc.size(); i++) {
            double dea = (difList.get(i) - maList.get(i));
            double mac = deaList.get(i);

            double x = 0.015;
            dea = dea / (x * mac);

            barList.add((float) dea);

        }

        // Slides the window left until end fits the indicator list. With one value per bar, it
        // leaves start and end unchanged.
        while (barList.size() < end) {
            end--;
            start--;
        }
        List<Float> barShow = new ArrayList<Float>();
        for (int i = start; i < end; i++) {
            barShow.add(UtilTools.getRoundingNum(barList.get(i), mSideProce));
        }

        // Detail entry i receives the value of visible bar i.
        for (int i = 0; i < barShow.size(); i++) {
            mDesEntityList.get(i).setCCI(barShow.get(i));
        }

        // mHighVolume starts at 0, so the top of the scale is at least 0. mLowVolume is seeded
        // from the first visible value.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < barShow.size(); i++) {
            double high = barShow.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = barShow.get(i);
            }
            if (barShow.get(i) < mLowVolume) {
                mLowVolume = barShow.get(i);
            }
        }

        // Text for the top, bottom and middle labels of the indicator area, rounded to 3 decimals.
        mCciDesHigh = "" + UtilTools.getRoundingNum((float) mHighVolume, 3);
        mCciDesLow = "" + UtilTools.getRoundingNum((float) mLowVolume, 3);
        mCciDesNormal = "" + UtilTools.getRoundingNum((float) ((mHighVolume + mLowVolume) / 2), 3);
        // Pixels per unit over the 5/18 indicator area.
        double amountHeightScale = (height * 5) / (18 * (mHighVolume - mLowVolume));
        cciLine.setHeightScale(amountHeightScale);
        cciLine.setmLowestData(mLowVolume);
        cciLine.setmHighestData(mHighVolume);
        cciLine.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        cciLine.setOriginPoint(amountposition);
        cciLine.setValues(barShow);
        invalidate();
        canRefresh = true;
    }

    /**
     * BIAS lines for 5, 10 and 20 bars. Each comes from calcBIAS over all bars, is sliced to the
     * window, and all three are scaled together.
     */
    private void refreshBIAS(int start, int end) {
        List<Float> bias5List = calcBIAS(ohlc, 5);
        List<Float> bias10List = calcBIAS(ohlc, 10);
        List<Float> bias20List = calcBIAS(ohlc, 20);

        // calcBIAS yields one value per bar, so these loops leave the window as it is when end is
        // within the bar count.
        while (bias5List.size() < end) {
            end--;
            start--;
        }

        while (bias10List.size() < end) {
            end--;
            start--;
        }

        while (bias20List.size() < end) {
            end--;
            start--;
        }

        List<Float> bias5Show = new ArrayList<Float>();
        List<Float> bias10Show = new ArrayList<Float>();
        List<Float> bias20Show = new ArrayList<Float>();
        for (int i = start; i < end; i++) {
            bias5Show.add(UtilTools.getRoundingNum(bias5List.get(i), mSideProce));
        }
        for (int i = start; i < end; i++) {
            bias10Show.add(UtilTools.getRoundingNum(bias10List.get(i), mSideProce));
        }
        for (int i = start; i < end; i++) {
            bias20Show.add(UtilTools.getRoundingNum(bias20List.get(i), mSideProce));
        }

        for (int i = 0; i < bias10Show.size(); i++) {
            mDesEntityList.get(i).setBIAS1(bias5Show.get(i));
            mDesEntityList.get(i).setBIAS2(bias10Show.get(i));
            mDesEntityList.get(i).setBIAS3(bias20Show.get(i));
        }

        // One range for all three lines, so they share a scale.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < bias5Show.size(); i++) {
            double high = bias5Show.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = bias5Show.get(i);
            }
            if (bias5Show.get(i) < mLowVolume) {
                mLowVolume = bias5Show.get(i);
            }
            high = bias10Show.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = bias10Show.get(i);
            }
            if (bias10Show.get(i) < mLowVolume) {
                mLowVolume = bias10Show.get(i);
            }
            high = bias20Show.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = bias20Show.get(i);
            }
            if (bias20Show.get(i) < mLowVolume) {
                mLowVolume = bias20Show.get(i);
            }
        }

        mBiasDesHigh = "" + UtilTools.getRoundingNum((float) mHighVolume, 3);
        mBiasDesLow = "" + UtilTools.getRoundingNum((float) mLowVolume, 3);
        mBiasDesNormal = "" + UtilTools.getRoundingNum((float) ((mHighVolume + mLowVolume) / 2), 3);

        double amountHeightScale = (height * 5) / (18 * (mHighVolume - mLowVolume));

        bias1Line.setHeightScale(amountHeightScale);
        bias1Line.setmLowestData(mLowVolume);
        bias1Line.setmHighestData(mHighVolume);
        bias1Line.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        bias1Line.setOriginPoint(amountposition);
        bias1Line.setValues(bias5Show);

        bias2Line.setHeightScale(amountHeightScale);
        bias2Line.setmLowestData(mLowVolume);
        bias2Line.setmHighestData(mHighVolume);
        bias2Line.setInterval(interval);
        bias2Line.setOriginPoint(amountposition);
        bias2Line.setValues(bias10Show);

        bias3Line.setHeightScale(amountHeightScale);
        bias3Line.setmLowestData(mLowVolume);
        bias3Line.setmHighestData(mHighVolume);
        bias3Line.setInterval(interval);
        bias3Line.setOriginPoint(amountposition);
        bias3Line.setValues(bias20Show);
        invalidate();
        canRefresh = true;
    }

    /**
     * calculate the BIAS of the close value against its moving average.
     * 
     * @param ohlc
     * @param day
     * @return
     */
    private List<Float> calcBIAS(List<KLineValuesDataModel> ohlc, int day) {
        // Percentage distance of each close from its moving average over day bars: a close of 10.5
        // against an average of 10 gives 5. The result has one value per bar, and the warm-up bars
        // use the shorter averages from calcMovingAverage.
        List<Float> biasList = new ArrayList<Float>();
        List<Float> maList = calcMovingAverage(ohlc, day);
        for (int i = 0; i < ohlc.size(); i++) {
            double dj = (ohlc.get(i).getCloseValue() - maList.get(i));
            biasList.add((float) ((dj * 100.0) / maList.get(i)));
        }
        return biasList;
    }

    /**
     * KDJ over a 9-bar window: the highest high and lowest low of the window give RSV, and K, D
     * and J are smoothed from it. Bar 0 gets 50 for all three. The first nine bars are read to
     * seed the window, so fewer than nine bars end the refresh through refreshUI's catch.
     */
    private void refreshKDJ(int start, int end) {
        List<Float> maxHList = new ArrayList<Float>();
        List<Float> minLList = new ArrayList<Float>();

        List<Float> kList = new ArrayList<Float>();
        List<Float> dList = new ArrayList<Float>();
        List<Float> jList = new ArrayList<Float>();

        kList.add(50.0F);
        dList.add(50.0F);
        jList.add(50.0F);

        Float RSV = 50f;
        Float K = 50f;
        Float D = 50f;
        Float J = 0f;
        Float Close = 0f;

        // maxHList and minLList hold highs and lows as a ring of nine slots, and bar i overwrites
        // slot i % 9.
        for (int i = 0; i < 9; i++) {
            maxHList.add(ohlc.get(i).getMaxValue());
            minLList.add(ohlc.get(i).getMinValue());
        }

        // K and D carry over between bars, starting at 50.
        for (int i = 1; i < ohlc.size(); i++) {
            Close = ohlc.get(i).getCloseValue();
            // A close of 0 or less writes 50 for all three and leaves K, D and the ring unchanged.
            if (Close <= 0) {
                kList.add(50f);
                dList.add(50f);
                jList.add(50f);
                continue;
            }
            maxHList.set(i % 9, ohlc.get(i).getMaxValue());
            minLList.set(i % 9, ohlc.get(i).getMinValue());

            // maxH starts at 0 and minL at a high from the ring; the loops then take the window's
            // maximum high and minimum low.
            float maxH = 0;
            float minL = maxHList.get(0).floatValue();

            for (int j = 0; j < maxHList.size(); j++) {
                if (maxH < maxHList.get(j))
                    maxH = maxHList.get(j);
            }

            for (int j = 0; j < minLList.size(); j++) {
                if (minL > minLList.get(j))
                    minL = minLList.get(j);
            }

            // RSV = (close - lowest) / (highest - lowest) * 100; K = 2/3 K + 1/3 RSV, D = 2/3 D +
            // 1/3 K, and J = 3K - 2D. From K = D = 50 with RSV 80, K is 60, D is 53.33 and J is
            // 73.33. A flat window, where the highest is not above the lowest, writes 50 without
            // updating K and D.
            if (maxH > minL) {
                RSV = (float) (((Close - minL) * 100.0) / (maxH - minL));// 算出 RSV

                K = K * 2 / 3 + RSV / 3;
                D = D * 2 / 3 + K / 3;
                J = K * 3 - D * 2;

                kList.add(K);
                dList.add(D);
                jList.add(J);
            } else {
                kList.add(50f);
                dList.add(50f);
                jList.add(50f);
            }

        }

        // All three lists have one value per bar, so these loops keep the window unless end
        // exceeds the bar count.
        while (kList.size() < end) {
            end--;
            start--;
        }

        while (dList.size() < end) {
            end--;
            start--;
        }

        while (jList.size() < end) {
            end--;
            start--;
        }

        List<Float> kShow = new ArrayList<Float>();
        List<Float> dShow = new ArrayList<Float>();
        List<Float> jShow = new ArrayList<Float>();

        for (int i = start; i < end; i++) {
            kShow.add(UtilTools.getRoundingNum(kList.get(i), mSideProce));
        }
        for (int i = start; i < end; i++) {
            dShow.add(UtilTools.getRoundingNum(dList.get(i), mSideProce));
        }
        for (int i = start; i < end; i++) {
            jShow.add(UtilTools.getRoundingNum(jList.get(i), mSideProce));
        }

        for (int i = 0; i < kShow.size(); i++) {
            mDesEntityList.get(i).setK(kShow.get(i));
            mDesEntityList.get(i).setD(dShow.get(i));
            mDesEntityList.get(i).setJ(jShow.get(i));

        }

        // Range of K, D and J, with the high starting at 0 and the low seeded from the first
        // value.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < jShow.size(); i++) {
            double high = kShow.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = kShow.get(i);
            }
            if (kShow.get(i) < mLowVolume) {
                mLowVolume = kShow.get(i);
            }
            high = dShow.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = dShow.get(i);
            }
            if (dShow.get(i) < mLowVolume) {
                mLowVolume = dShow.get(i);
            }
            high = jShow.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = jShow.get(i);
            }
            if (jShow.get(i) < mLowVolume) {
                mLowVolume = jShow.get(i);
            }
        }
        Log.e("", "" + mLowVolume + "'''''''''''" + mHighVolume);

        // 超出0~100范围的部分，上下各留出同样的余量
        double max = mHighVolume - 100;
        // min is the larger overshoot past 100 or below 0, or 0 when all values lie within 0 to
        // 100. With a top of 112 and a bottom of -5, max is 12 and min becomes 12.
        float min = 0;
        if (max > 0 || mLowVolume < 0) {
            if (max > -mLowVolume) {
                min = (float) max;
            } else {
                min = (float) -mLowVolume;
            }
        }

        // Fits 100 + 2 * min units into the area and passes 100 + min as the top value. With
        // height 720 and min 12, the scale is 200 / 124, about 1.61 px per unit. The 80 and 20
        // guide lines are then drawn (20 + 12) * 1.61, about 51.6 px, inside the top and bottom
        // edges.
        double amountHeightScale = (height * 5) / (18 * (100 + 2 * min));
        mKdjMarginHeight = (float) ((20 + min) * amountHeightScale);
        kdjKLine.setHeightScale(amountHeightScale);
        kdjKLine.setmLowestData(mLowVolume);
        kdjKLine.setmHighestData(100 + min);
        kdjKLine.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        kdjKLine.setOriginPoint(amountposition);
        kdjKLine.setValues(kShow);

        kdjDLine.setHeightScale(amountHeightScale);
        kdjDLine.setmLowestData(mLowVolume);
        kdjDLine.setmHighestData(100 + min);
        kdjDLine.setInterval(interval);
        kdjDLine.setOriginPoint(amountposition);
        kdjDLine.setValues(dShow);

        kdjJLine.setHeightScale(amountHeightScale);
        kdjJLine.setmLowestData(mLowVolume);
        kdjJLine.setmHighestData(100 + min);
        kdjJLine.setInterval(interval);
        kdjJLine.setOriginPoint(amountposition);
        kdjJLine.setValues(jShow);

        invalidate();
        canRefresh = true;
    }

    private void refreshRSI(int start, int end) {
        List<Float> rsi6List = calcRSI(ohlc, 6);
        List<Float> rsi12List = calcRSI(ohlc, 12);

        // calcRSI yields one value fewer than there are bars, starting at bar 1. A neutral 50 is
        // put in front for bar 0, so rsiList[i] is the value for bar i and the values line up
        // with the candles.
        rsi6List.add(0, 50f);
        rsi12List.add(0, 50f);
        // Both RSI lists have the same length, so checking the six-bar list is enough.
        while (rsi6List.size() < end) {
            end--;
            start--;
        }

        List<Float> rsi6Show = new ArrayList<Float>();
        List<Float> rsi12Show = new ArrayList<Float>();

        for (int i = start; i < end; i++) {
            rsi6Show.add(UtilTools.getRoundingNum(rsi6List.get(i), mSideProce));
        }
        for (int i = start; i < end; i++) {
            rsi12Show.add(UtilTools.getRoundingNum(rsi12List.get(i), mSideProce));
        }

        for (int i = 0; i < rsi6Show.size(); i++) {
            mDesEntityList.get(i).setRSI6(rsi6Show.get(i));
            mDesEntityList.get(i).setRSI12(rsi12Show.get(i));
        }

        // Range of both RSI lines. The margin below follows the KDJ scheme, so the 80 and 20 guide
        // lines can be placed.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < rsi12Show.size(); i++) {
            double high = rsi6Show.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = rsi6Show.get(i);
            }
            if (rsi6Show.get(i) < mLowVolume) {
                mLowVolume = rsi6Show.get(i);
            }
            high = rsi12Show.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = rsi12Show.get(i);
            }
            if (rsi12Show.get(i) < mLowVolume) {
                mLowVolume = rsi12Show.get(i);
            }
        }

        double max = mHighVolume - 100;
        float min = 0;
        if (max > 0 || mLowVolume < 0) {
            if (max > -mLowVolume) {
                min = (float) max;
            } else {
                min = (float) -mLowVolume;
            }
        }

        // Same scheme as KDJ: the scale covers 100 + 2 * min, and the guide lines sit (20 + min)
        // units inside the edges.
        double amountHeightScale = (height * 5) / (18 * (100 + 2 * min));
        mRsiMarginHeight = (float) ((20 + min) * amountHeightScale);

        rsi6Line.setHeightScale(amountHeightScale);
        rsi6Line.setmLowestData(mLowVolume);
        rsi6Line.setmHighestData(100 + min);
        rsi6Line.setInterval(interval);
        rsi6Line.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        rsi6Line.setOriginPoint(amountposition);
        rsi6Line.setValues(rsi6Show);

        rsi12Line.setHeightScale(amountHeightScale);
        rsi12Line.setmLowestData(mLowVolume);
        rsi12Line.setmHighestData(100 + min);
        rsi12Line.setInterval(interval);
        rsi12Line.setInterval(interval);
        rsi12Line.setOriginPoint(amountposition);
        rsi12Line.setValues(rsi12Show);

        invalidate();
        canRefresh = true;
    }

    /**
     * calculate the RSI of the close value.
     * 
     * @param ohlc
     * @param day
     * @return
     */
    private List<Float> calcRSI(List<KLineValuesDataModel> ohlc, int day) {
        // Smoothed RSI over day bars. Each bar's relative change b / a - 1 feeds an average of
        // gains or of losses, each decayed by (day - 1) / day, and RSI = gains / (gains + losses)
        // * 100. Output starts at bar 1, so it has one value fewer than there are bars.
        List<Float> rsiList = new ArrayList<Float>();

        float RSIInc = 0.0f;
        float RSIDec = 0.0f;
        float overTemp = 100.0f;
        for (int i = 1; i < ohlc.size(); i++) {
            float b = ohlc.get(i).getCloseValue();
            float a = ohlc.get(i - 1).getCloseValue();
            // A close of 0 or less writes 50 and keeps the sums unchanged.
            if (b <= 0) {
                rsiList.add(50f);
                continue;
            }
            // A rise from 10 to 10.5 with day 6 and empty sums adds 0.05 / 6 to the gains and
            // leaves the losses at 0, giving 100. An unchanged close falls into the loss branch
            // with a zero change, so both sums only decay.
            if (b > a) { // 上涨
                overTemp = b / a;
                RSIInc = (float) ((double) RSIInc * (day - 1) / day + (float) (overTemp - 1.0) / day);
                RSIDec = (float) ((double) RSIDec * (day - 1) / day);
            } else {
                overTemp = b / a;
                RSIDec = (float) ((double) RSIDec * (day - 1) / day + (float) (1.0 - overTemp) / day);
                RSIInc = (float) ((double) RSIInc * (day - 1) / day);
            }
            rsiList.add((float) ((RSIInc * 100.0) / (RSIInc + RSIDec)));
        }
        return rsiList;
    }

    private void refreshASI(int start, int end) {
        // ASI builds a swing index per bar from this bar's high, low, open and close and the
        // previous bar's open, low and close, then sums it into a running total. Bar 0 starts both
        // lists at 0, so they stay aligned with ohlc.
        List<Float> siList = new ArrayList<Float>();
        List<Float> asiList = new ArrayList<Float>();

        siList.add(0f);
        asiList.add(0f);

        for (int i = 1; i < ohlc.size(); i++) {
            int befCur = i - 1;

            float C = ohlc.get(befCur).getCloseValue();

            float H = ohlc.get(i).getMaxValue();
            float L = ohlc.get(i).getMinValue();

            float T = 0;
            float K = 0;
            float X = 0;

            // AA and BB are the distances of this high and this low from the previous close. CC
            // runs from this high to the previous low, and DD from the previous close to the
            // previous open.
            float AA = Math.abs(H - C);
            float BB = Math.abs(L - C);
            float CC = Math.abs(H - ohlc.get(befCur).getMinValue());

            float DD = Math.abs(C - ohlc.get(befCur).getOpenValue());

            // T depends on which distance is largest, and ties fall through to the last case. A
            // previous close of 10, open of 9.8 and low of 9.7, with this high at 10.4 and low at
            // 9.9, give AA 0.4, BB 0.1, CC 0.7 and DD 0.2. The last case applies, so T = 0.7 +
            // 0.05 = 0.75.
            if (AA > BB && AA > CC) {
                T = BB / 2 + AA + DD / 4;
            } else if (BB > CC && BB > AA) {
                T = AA / 2 + BB + DD / 4;
            } else {
                T = CC + DD / 4;
            }

            // With this close at 10.2 and open at 10.0, X = 10.2 + 0.1 - 9.8 = 0.5. K is 0.4, so
            // SI = 0.4 * 16 * 0.5 / 0.75, about 4.27.
            X = ohlc.get(i).getCloseValue() + (ohlc.get(i).getCloseValue() - ohlc.get(i).getOpenValue()) / 2
                    - ohlc.get(befCur).getOpenValue();
            K = Math.max(AA, BB);
            // T = 0 gives an SI of 0 instead of a division by zero.
            if (T == 0) {
                siList.add(0f);
            } else {
                siList.add(K * 16f * X / T);
            }
            // ASI at bar i is ASI at i - 1 plus SI at i.
            asiList.add(asiList.get(befCur) + siList.get(i));
        }

        while (asiList.size() < end) {
            end--;
            start--;
        }
        List<Float> AsiShow = new ArrayList<Float>();
        for (int i = start; i < end; i++) {
            AsiShow.add(UtilTools.getRoundingNum(asiList.get(i), mSideProce));
        }

        for (int i = 0; i < AsiShow.size(); i++) {
            mDesEntityList.get(i).setASI(AsiShow.get(i));
        }

        // Range of the visible ASI values, with the high starting at 0.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < AsiShow.size(); i++) {
            double high = AsiShow.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = AsiShow.get(i);
            }
            if (AsiShow.get(i) < mLowVolume) {
                mLowVolume = AsiShow.get(i);
            }
        }
        mAsiDesHigh = "" + UtilTools.getRoundingNum((float) mHighVolume, 3);
        mAsiDesLow = "" + UtilTools.getRoundingNum((float) mLowVolume, 3);
        mAsiDesNormal = "" + UtilTools.getRoundingNum((float) ((mHighVolume + mLowVolume) / 2), 3);
        double amountHeightScale = (height * 5) / (18 * (mHighVolume - mLowVolume));
        asiLine.setHeightScale(amountHeightScale);
        asiLine.setmLowestData(mLowVolume);
        asiLine.setmHighestData(mHighVolume);
        asiLine.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        asiLine.setOriginPoint(amountposition);
        asiLine.setValues(AsiShow);
        invalidate();
        canRefresh = true;
    }

    private void refreshPSY(int start, int end) {
        // PSY over 12 bars, sliced and scaled like the other single-line indicators.
        List<Float> psyIst = calcPSY(ohlc, 12);

        // calcPSY also yields one value per bar after the first. Bar 0 has no rising days yet and
        // gets 0 in front, so psyIst[i] is the value for bar i, as in RSI.
        psyIst.add(0, 0f);
        while (psyIst.size() < end) {
            end--;
            start--;
        }
        List<Float> psyShow = new ArrayList<Float>();
        for (int i = start; i < end; i++) {
            psyShow.add(UtilTools.getRoundingNum(psyIst.get(i), mSideProce));
        }

        for (int i = 0; i < psyShow.size(); i++) {
            mDesEntityList.get(i).setPSY12(psyShow.get(i));
        }

        // Range with the high starting at 0 and the low seeded from the first value.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < psyShow.size(); i++) {
            double high = psyShow.get(i);
            if (mHighVolume < high) {
                mHighVolume = high;
            }
            if (i == 0) {
                mLowVolume = psyShow.get(i);
            }
            if (psyShow.get(i) < mLowVolume) {
                mLowVolume = psyShow.get(i);
            }
        }

        mPsyDesHigh = "" + UtilTools.getRoundingNum((float) mHighVolume, 3);
        mPsyDesLow = "" + UtilTools.getRoundingNum((float) mLowVolume, 3);
        mPsyDesNormal = "" + UtilTools.getRoundingNum((float) ((mHighVolume + mLowVolume) / 2), 3);
        // Pixels per unit over the indicator area.
        double amountHeightScale = (height * 5) / (18 * (mHighVolume - mLowVolume));

        psyLine.setHeightScale(amountHeightScale);
        psyLine.setmLowestData(mLowVolume);
        psyLine.setmHighestData(mHighVolume);
        psyLine.setInterval(interval);
        psyLine.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        psyLine.setOriginPoint(amountposition);
        psyLine.setValues(psyShow);
        invalidate();
        canRefresh = true;
    }

    /**
     * calculate the PSY (share of rising days) of the close value.
     * 
     * @param ohlc
     * @param statisticValue
     * @return
     */
    private List<Float> calcPSY(List<KLineValuesDataModel> ohlc, int statisticValue) {
        // Share of rising closes among the last statisticValue bar-to-bar comparisons, in percent.
        // The count is divided by statisticValue even before that many comparisons exist: with 12
        // and two rises among the first three comparisons, bar 3 gives 16.67. Output has one value
        // per bar after the first.
        List<Float> PSYnValue = new ArrayList<Float>();

        int len = ohlc.size();
        float PSY = 0f;
        int upDayCount = 0;
        // 开始的数据不足statisticValue天
        for (int i = 1; i < statisticValue && i < len; i++) {
            float a = ohlc.get(i).getCloseValue();
            float b = ohlc.get(i - 1).getCloseValue();
            if (a > b) {
                upDayCount++;
            }
            PSY = (float) (upDayCount * 100.0 / statisticValue);
            PSYnValue.add(PSY);
        }

        // From bar statisticValue on, the count rolls: the comparison that leaves the window is
        // subtracted if it was a rise, and the new one is added. At i = 12, t is -1 and nothing
        // leaves, so 12 comparisons are counted. At i = 13, the comparison of bar 1 with bar 0
        // leaves.
        for (int i = statisticValue; i < len; i++) {
            int t = i - statisticValue - 1;
            if (t >= 0 && i - statisticValue >= 0 && ohlc.get(i - statisticValue).getCloseValue() > ohlc.get(t).getCloseValue()) {
                upDayCount--;
            }
            float curClose = 0;
            int j = i - 1;
            if (j >= 0) {
                curClose = ohlc.get(i).getCloseValue();
                if (curClose > ohlc.get(j).getCloseValue()) {
                    upDayCount++;
                }
            }
            PSY = (float) (upDayCount * 100.0 / statisticValue);
            PSYnValue.add(PSY);
        }
        return PSYnValue;
    }

    private void refreshMACD(int start, int end) {
        // MACD on the weighted price (high + low + 2 * close) / 4, scaled by 100. EMA12 and EMA26
        // use 0.1538 and 0.0741, about 2/13 and 2/27, and both start at bar 0's price. DEA smooths
        // DIF with 2/9. Each bar is DIF - DEA, shown in the rise color when non-negative.
        List<ColumnValuesDataModel> barList = new ArrayList<ColumnValuesDataModel>();

        List<Float> difList = new ArrayList<Float>();
        List<Float> deaList = new ArrayList<Float>();
        float value = 0.f;
        double EMA12 = 0.0f;
        double EMA26 = 0.0f;
        double DEA = 0.0f;
        for (int i = 0; i < ohlc.size(); i++) {
            double k12 = 0.1538;
            double k26 = 0.0741;

            double a = ohlc.get(i).getMaxValue() + ohlc.get(i).getMinValue();

            double b = ohlc.get(i).getCloseValue();
            a = a + b * 2;
            a = a / 4;
            a = a * 100;
            if (i == 0) {
                EMA12 = a;
                EMA26 = a;
            } else {
                EMA12 = EMA12 + (a - EMA12) * k12;
                EMA26 = EMA26 + (a - EMA26) * k26;
            }

            // DIF is relative, (EMA12 - EMA26) / EMA26 * 100, so the scaling by 100 above cancels
            // out.
            value = (float) ((EMA12 - EMA26) / EMA26 * 100);
            difList.add(value);

            if (i == 0) {
                DEA = difList.get(0);

            } else {
                double K = 2.0 / (1 + 8);
                DEA = DEA + (difList.get(i) - DEA) * K;

            }
            deaList.add((float) DEA);

            float barValue = difList.get(i) - deaList.get(i);

            int color;
            if (barValue >= 0) {
                color = redcolor;
            } else {
                color = greencolor;
            }

            ColumnValuesDataModel bar = new ColumnValuesDataModel(color, color, barValue);
            barList.add(bar);

        }

        // All three lists have one entry per bar, so the window normally stays as given.
        while (barList.size() < end) {
            end--;
            start--;
        }

        while (difList.size() < end) {
            end--;
            start--;
        }

        while (deaList.size() < end) {
            end--;
            start--;
        }

        List<ColumnValuesDataModel> barShow = new ArrayList<ColumnValuesDataModel>();
        List<Float> difShow = new ArrayList<Float>();
        List<Float> deaShow = new ArrayList<Float>();
        for (int i = start; i < end; i++) {
            difShow.add(UtilTools.getRoundingNum(difList.get(i), mSideProce));
        }
        for (int i = start; i < end; i++) {
            deaShow.add(UtilTools.getRoundingNum(deaList.get(i), mSideProce));
        }

        for (int i = start; i < end; i++) {
            barShow.add(barList.get(i));
        }

        for (int i = 0; i < difShow.size(); i++) {
            mDesEntityList.get(i).setDIF(difShow.get(i));
            mDesEntityList.get(i).setDEA(deaShow.get(i));
            mDesEntityList.get(i).setBAR(barShow.get(i).getValue());
        }

        // One range for the histogram, DIF and DEA: the high starts at 0 and the low at the first
        // DIF.
        double mHighVolume = 0.0, mLowVolume = 0.00;
        for (int i = 0; i < barShow.size(); i++) {
            if (i == 0) {
                mLowVolume = difShow.get(i);
            }
            if (barShow.get(i).getValue() > mHighVolume) {
                mHighVolume = barShow.get(i).getValue();
            }

            if (deaShow.get(i) > mHighVolume) {
                mHighVolume = deaShow.get(i);
            }

            if (difShow.get(i) > mHighVolume) {
                mHighVolume = difShow.get(i);
            }

            if (difShow.get(i) < mLowVolume) {
                mLowVolume = difShow.get(i);
            }
            if (deaShow.get(i) < mLowVolume) {
                mLowVolume = deaShow.get(i);
            }

            if (barShow.get(i).getValue() < mLowVolume) {
                mLowVolume = barShow.get(i).getValue();
            }

        }

        mMacdDesHigh = "" + UtilTools.getRoundingNum((float) mHighVolume, 3);
        mMacdDesLow = "" + UtilTools.getRoundingNum((float) mLowVolume, 3);
        mMacdDesNormal = "" + UtilTools.getRoundingNum((float) ((mHighVolume + mLowVolume) / 2), 3);


        // Pixels per unit, shared by the lines and the histogram.
        double amountHeightScale = (height * 5) / (18 * (mHighVolume - mLowVolume));
        macdDeaLine.setHeightScale(amountHeightScale);
        macdDeaLine.setmLowestData(mLowVolume);
        macdDeaLine.setmHighestData(mHighVolume);

        macdDifLine.setHeightScale(amountHeightScale);
        macdDifLine.setmLowestData(mLowVolume);
        macdDifLine.setmHighestData(mHighVolume);

        macdDeaLine.setInterval(interval);
        macdDifLine.setInterval(interval);

        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);

        // The histogram origin is the zero line: the top of the area plus high * scale. With
        // height 720, a range of -0.3 to 0.5 and a scale of 200 / 0.8 = 250, zero lies at 520 +
        // 125 = 645 px.
        Float ii = (float) (mHighVolume * amountHeightScale);
        // Bars sit 5/20 of a slot right of barLeftGap. With a gap of 9/10 and a width of 1/10 of a
        // slot, each bar is a thin column, one per slot.
        CGPoint barposition = new CGPoint(barLeftGap + widthAverage * 5 / 20, height * 13 / 18 + ii);
        macdDeaLine.setOriginPoint(amountposition);
        macdDifLine.setOriginPoint(amountposition);

        macdDeaLine.setValues(deaShow);
        macdDifLine.setValues(difShow);

        macdBarLine.setGapWidth(widthAverage * 9 / 10);
        macdBarLine.setColumnWidth(widthAverage * 1 / 10);
        macdBarLine.setHeightScale(amountHeightScale);
        macdBarLine.setmHighestData(mHighVolume);
        macdBarLine.setValues(barShow);
        macdBarLine.setOriginPoint(barposition);

        invalidate();
        canRefresh = true;
    }

    public void setVer(boolean isVer) {
        this.isVer = isVer;
    }

    /**
     * 全屏居中文本
     *
     * @param middelText
     */
    public void setMiddelText(String middelText) {
        // Text shown centered in the band when the crosshair is off; it starts as an empty string.
        this.middelText = middelText;
    }

    public String getText() {
        return middelText;
    }

    /**
     * A touch inside the indicator frame broadcasts next_chart_min and reports true, so
     * ACTION_DOWN returns false.
     */
    private boolean chartPress() {
        if (chartRectF.contains(scrollX, scrollY)) {
            Intent i = new Intent();
            i.setAction("next_chart_min");
            mContext.sendBroadcast(i);
            return true;
        }
        return false;
    }

    /**
     * Holds only until the next onDraw, which sets ifcanMove to true when it paints the chart and
     * to false when it paints the loading frame.
     */
    public void setifCanMove(Boolean bCanMove) {
        ifcanMove = bCanMove;
    }
    
    private String middelText = "";
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints, in order: frames and grid, candles and averages, the indicator for mBarType with
        // its axis labels, and the price labels. Then it draws either the crosshair with its value
        // texts or the band times, and the scale icon in isVer mode. With canRefresh false, only
        // the frames and the loading text are drawn.
        super.onDraw(canvas);

        if (canRefresh) {
            ifcanMove = true;

            // The indicator frame is drawn from four lines so that its bottom edge can be dashed.
            canvas.drawRect(uprightGroup[0][0], uprightGroup[0][1], uprightGroup[0][2], uprightGroup[0][3], rectPaint);
            canvas.drawLine(uprightGroup[1][0], uprightGroup[1][1], uprightGroup[1][2], uprightGroup[1][1], rectPaint);// 上
            canvas.drawLine(uprightGroup[1][0], uprightGroup[1][1], uprightGroup[1][0], uprightGroup[1][3], rectPaint);// 左
            canvas.drawLine(uprightGroup[1][2], uprightGroup[1][1], uprightGroup[1][2], uprightGroup[1][3], rectPaint);// 右
            canvas.drawLine(uprightGroup[1][0], uprightGroup[1][3], uprightGroup[1][2], uprightGroup[1][3], dashedPaint);// 下

            // Without bars only the frames appear, and canRefresh stays set.
            if (mTotalList == null || mTotalList.size() < 1) {
                return;
            }

            // Grid lines start at the first line point and run a full view width from there.
            for (int i = 0; i < massGroup.length; i++) {
                canvas.drawLine(mIndexposition.getX(), massGroup[i], mIndexposition.getX() + width, massGroup[i], massPaint);
            }

            for (int i = 0; i < dashedGroup.length; i++) {
                canvas.drawLine(mIndexposition.getX(), dashedGroup[i], mIndexposition.getX() + width, dashedGroup[i], dashedPaint);
            }

            // Each drawer paints at the origin set by the last refresh.
            kLineChart.draw(canvas, kLineChart.getOriginPoint());
            ma5Line.draw(canvas, ma5Line.getOriginPoint());
            ma10Line.draw(canvas, ma10Line.getOriginPoint());
            ma20Line.draw(canvas, ma20Line.getOriginPoint());
            ma60Line.draw(canvas, ma60Line.getOriginPoint());

            switch (mBarType) {
            case -1: // 空

                break;

            case 0: // 成交量
                ezbarChart.draw(canvas, ezbarChart.getOriginPoint());
                amountMa5Line.draw(canvas, amountMa5Line.getOriginPoint());
                amountMa10Line.draw(canvas, amountMa10Line.getOriginPoint());
                amountMa20Line.draw(canvas, amountMa20Line.getOriginPoint());

                // Top-of-axis volume text, just below the top of the indicator frame.
                canvas.drawText(mAmountDes, 5, uprightGroup[1][1] + numPaint.getTextSize(), datePaint);
                break;
            case 1: // DEA、MACD
                macdBarLine.draw(canvas, macdBarLine.getOriginPoint());
                macdDeaLine.draw(canvas, macdDeaLine.getOriginPoint());
                macdDifLine.draw(canvas, macdDifLine.getOriginPoint());

                // The high label sits near the top of the indicator area, the middle label under
                // the midline and the low label at the bottom edge.
                canvas.drawText(UtilTools.getFormatNum(mMacdDesHigh, mSideProce), 5, height / 6 * 4 + height / 18 + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mMacdDesNormal, mSideProce), 5, dashedGroup[3] + datePaint.getTextSize(), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mMacdDesLow, mSideProce), 5, height - 2, datePaint);
                break;
            case 2: // KDJ
                kdjKLine.draw(canvas, kdjKLine.getOriginPoint());
                kdjDLine.draw(canvas, kdjDLine.getOriginPoint());
                kdjJLine.draw(canvas, kdjJLine.getOriginPoint());

                // Guide lines for 80 and 20 at the margin computed in refreshKDJ. The 50, 80 and
                // 20 labels are fixed text placed on the midline and on these two lines.
                canvas.drawLine(0, height * 13 / 18 + mKdjMarginHeight, mIndexposition.getX() + width, height * 13 / 18 + mKdjMarginHeight, dashedPaint);
                canvas.drawLine(0, height - mKdjMarginHeight, mIndexposition.getX() + width, height - mKdjMarginHeight, dashedPaint);

                canvas.drawText("50.000",5,  dashedGroup[3] + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText("80.000", 5,  height * 13 / 18 + mKdjMarginHeight, datePaint);
                canvas.drawText("20.000", 5, height - mKdjMarginHeight + UtilTools.dip2px(mContext, 10), datePaint);
                break;
            case 3: // RSI
                rsi6Line.draw(canvas, rsi6Line.getOriginPoint());
                rsi12Line.draw(canvas, rsi12Line.getOriginPoint());

                // Same guide lines and fixed labels for RSI, using the RSI margin.
                canvas.drawLine(0, height * 13 / 18 + mRsiMarginHeight, mIndexposition.getX() + width, height * 13 / 18 + mRsiMarginHeight, dashedPaint);
                canvas.drawLine(0, height - mRsiMarginHeight, mIndexposition.getX() + width, height - mRsiMarginHeight, dashedPaint);

				canvas.drawText("50.000",5,  dashedGroup[3] + UtilTools.dip2px(mContext, 10), datePaint);
				canvas.drawText("80.000", 5,  height * 13 / 18 + mRsiMarginHeight, datePaint);
				canvas.drawText("20.000", 5, height - mRsiMarginHeight + UtilTools.dip2px(mContext, 10), datePaint);
                break;
            case 4: // BIAS
                bias1Line.draw(canvas, bias1Line.getOriginPoint());
                bias2Line.draw(canvas, bias2Line.getOriginPoint());
                bias3Line.draw(canvas, bias3Line.getOriginPoint());

                canvas.drawText(UtilTools.getFormatNum(mBiasDesHigh, mSideProce), 5, height / 6 * 4 + height / 18 + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mBiasDesNormal, mSideProce), 5, height - height / 9 - UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mBiasDesLow, mSideProce), 5, height - 2, datePaint);
                break;
            case 5: // CCI
                cciLine.draw(canvas, cciLine.getOriginPoint());

                canvas.drawText(UtilTools.getFormatNum(mCciDesHigh, mSideProce), 5,  height / 6 * 4 + height / 18 + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mCciDesNormal, mSideProce), 5, height - height * 2 / 18 - UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mCciDesLow, mSideProce), 5, height - 2, datePaint);

                break;
            case 6: // ROC
                rocLine.draw(canvas, rocLine.getOriginPoint());
                rocmaLine.draw(canvas, rocmaLine.getOriginPoint());

                canvas.drawText(UtilTools.getFormatNum(mRocDesHigh, mSideProce), 5, height / 6 * 4 + height / 18 + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mRocDesNormal, mSideProce), 5, height - height * 2 / 18 - UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mRocDesLow, mSideProce), 5, height - 2, datePaint);

                break;
            case 7: // ASI
                asiLine.draw(canvas, asiLine.getOriginPoint());

                canvas.drawText(UtilTools.getFormatNum(mAsiDesHigh, mSideProce), 5, height / 6 * 4 + height / 18 + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mAsiDesNormal, mSideProce), 5, height - height * 2 / 18 - UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mAsiDesLow, mSideProce), 5, height - 2, datePaint);
                break;
            case 8: // PSY

                psyLine.draw(canvas, psyLine.getOriginPoint());

                canvas.drawText(UtilTools.getFormatNum(mPsyDesHigh, mSideProce), 5, height / 6 * 4 + height / 18 + UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mPsyDesNormal, mSideProce), 5, height - height * 2 / 18 - UtilTools.dip2px(mContext, 10), datePaint);
                canvas.drawText(UtilTools.getFormatNum(mPsyDesLow, mSideProce), 5, height - 2, datePaint);

                break;
            }

            // Price labels sit 25 px below each price grid line, from the top value down. The
            // lowest uses the bottom edge of the price frame as its baseline.
            canvas.drawText(UtilTools.getFormatNum(mHighestData + "", mLongprice), 5, 25, datePaint);
            canvas.drawText(UtilTools.getFormatNum(mHigher1Data + "", mLongprice), 5, height / 6 + 25, datePaint);
            canvas.drawText(UtilTools.getFormatNum(mHigher2Data + "", mLongprice), 5, height / 6 * 2 + 25, datePaint);
            canvas.drawText(UtilTools.getFormatNum(mHigher3Data + "", mLongprice), 5, height / 6 * 3 + 25, datePaint);
            canvas.drawText(UtilTools.getFormatNum(mLowestData + "", mLongprice), 5, height / 6 * 4, datePaint);

            // Crosshair: a 2 px vertical bar at the snapped scrollX through both areas. The
            // horizontal line, price label and date label appear only while the finger is in the
            // price area.
            if (isScrollDetail) {
                canvas.drawRect(scrollX, 0, scrollX + 2, uprightGroup[0][3], shiziPaint);
                canvas.drawRect(scrollX, uprightGroup[1][1], scrollX + 2, uprightGroup[1][3], shiziPaint);
                if (scrollY < uprightGroup[0][3]) {
                    canvas.drawRect(0, scrollY, width, scrollY + 2, shiziPaint);

                    // Price at the cursor height: high - y * 18 * (high - low) / (12 * height).
                    // With height 720 and the range 11.8 to 12.4, y = 240 gives 12.1.
                    String result = UtilTools.getFormatNum(mHighestData + scrollY * 18 * (mHighestData - mLowestData) / (height * 12) * -1 + "", 2);
                    Rect rect = new Rect();
                    blackPaint.getTextBounds(result, 0, result.length(), rect);
                    int strWidth = rect.width();
                    int strHeight = rect.height();
                    // The price label goes to the side away from the finger: a finger in the left
                    // half puts it at the right edge.
                    if (scrollX < width / 2) {
                        canvas.drawRect(width - strWidth - 20, scrollY - strHeight, width, scrollY + strHeight, cursorPaint);
                        canvas.drawText(result, width - strWidth - 10, scrollY + strHeight - 10, blackPaint);
                    } else {
                        canvas.drawRect(0, scrollY - strHeight, strWidth + 20, scrollY + strHeight, cursorPaint);
                        canvas.drawText(result, 5, scrollY + strHeight - 10, blackPaint);
                    }

                    // Date label at the bottom of the price area for the bar under the crosshair.
                    // It is pinned to the left or right edge when centering it on scrollX would
                    // cross that edge, and centered otherwise.
                    StockDesEntity mDes = mDesEntityList.get(mDesIndex);
                    if (mDes != null && mDes.getDate() != null && mDes.getTime() != null) {
                        String data = TimeTool.formatMin(mDes.getDate(), mDes.getTime());
                        Rect riect = new Rect();
                        blackPaint.getTextBounds(data, 0, data.length(), riect);
                        int dataWidth = riect.width();
                        int dataHeight = riect.height();

                        if (scrollX < dataWidth / 2) {
                            canvas.drawRect(0, uprightGroup[0][3] - dataHeight - 20, dataWidth + 20, uprightGroup[0][3], cursorPaint);
                            canvas.drawText(data, 10, uprightGroup[0][3] - 10, blackPaint);
                        } else if (width - scrollX < dataWidth / 2) {
                            canvas.drawRect(width - dataWidth - 20, uprightGroup[0][3] - dataHeight - 20, width, uprightGroup[0][3], cursorPaint);
                            canvas.drawText(data, width - dataWidth - 10, uprightGroup[0][3] - 10, blackPaint);
                        } else {
                            canvas.drawRect(scrollX - dataWidth / 2 - 10, uprightGroup[0][3] - dataHeight - 20, scrollX + dataWidth / 2 + 10, uprightGroup[0][3], cursorPaint);
                            canvas.drawText(data, scrollX - dataWidth / 2, uprightGroup[0][3] - 10, blackPaint);
                        }
                    }

                }
                // A negative mDesIndex stops here, before canRefresh is cleared.
                if (mDesIndex < 0) {
                    return;
                }
                // Band text for the bar under the crosshair, chosen by indicator type.
                StockDesEntity mDes = mDesEntityList.get(mDesIndex);
                switch (mBarType) {
                case -1: // 空
                    break;
                case 0: // 成交量
                    // Each label starts 20 px after the measured width of the previous one, and
                    // the first gap adds an extra 20 px. The ma*Paint, red and green paints share
                    // datePaint's 10 dp size, so measuring with datePaint gives the drawn width.
                    canvas.drawText("成交量: " + mDes.getmColumn(), 20, middleTextOriginY, datePaint);

                    float avg = datePaint.measureText("成交量: " + mDes.getmColumn()) + 20 + 20;

                    canvas.drawText("MA5: " + UtilTools.getFormatNum(mDes.getmVollMA5() + "", mLongprice), avg, middleTextOriginY, ma5Paint);
                    avg = avg + datePaint.measureText("MA5: " + UtilTools.getFormatNum(mDes.getmVollMA5() + "", mLongprice)) + 20;

                    canvas.drawText("10: " + UtilTools.getFormatNum(mDes.getmVollMA10() + "", mLongprice), avg, middleTextOriginY, ma10Paint);
                    avg = avg + datePaint.measureText("10: " + UtilTools.getFormatNum(mDes.getmVollMA10() + "", mLongprice)) + 20;

                    canvas.drawText("20: " + UtilTools.getFormatNum(mDes.getmVollMA20() + "", mLongprice), avg, middleTextOriginY, ma20Paint);
                    break;
                case 1: // DEA、MACD
                    canvas.drawText("DIF:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getDIF(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    avg = datePaint.measureText("DIF:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getDIF(), 3) + "", mSideProce)) + 20 + 20;

                    canvas.drawText("DEA:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getDEA(), 3) + "", mSideProce), avg, middleTextOriginY, greenPaint);
                    avg = avg + datePaint.measureText("DEA:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getDEA(), 3) + "", mSideProce)) + 20;

                    // BAR text takes the rise color when non-negative, like the histogram.
                    if (mDesEntityList.get(mDesIndex).getBAR() >= 0) {
                        canvas.drawText("BAR:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBAR(), 3) + "", mSideProce), avg, middleTextOriginY, redPaint);
                    } else {
                        canvas.drawText("BAR:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBAR(), 3) + "", mSideProce), avg, middleTextOriginY, greenPaint);
                    }
                    break;
                case 2: // KDJ
                    canvas.drawText("K:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getK(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    avg = datePaint.measureText("K:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getK(), 3) + "", mSideProce)) + 20 + 20;

                    canvas.drawText("D:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getD(), 3) + "", mSideProce), avg, middleTextOriginY, ma60Paint);
                    avg = avg + datePaint.measureText("D:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getD(), 3) + "", mSideProce)) + 20;

                    canvas.drawText("J:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getJ(), 3) + "", mSideProce), avg, middleTextOriginY, ma10Paint);
                    break;
                case 3: // RSI
                    canvas.drawText("RSI6:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getRSI6(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    avg = datePaint.measureText("RSI6:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getRSI6(), 3) + "", mSideProce)) + 20 + 20;

                    canvas.drawText("RSI12:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getRSI12(), 3) + "", mSideProce), avg, middleTextOriginY, ma60Paint);
                    break;
                case 4:// BIAS 偏离率
                    canvas.drawText("BIAS1:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBIAS1(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    avg = datePaint.measureText("BIAS1:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBIAS1(), 3) + "", mSideProce)) + 20 + 20;

                    canvas.drawText("BIAS2:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBIAS2(), 3) + "", mSideProce), avg, middleTextOriginY, ma60Paint);
                    avg = avg + datePaint.measureText("BIAS2:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBIAS2(), 3) + "", mSideProce)) + 20;

                    canvas.drawText("BIAS3:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getBIAS3(), 3) + "", mSideProce), avg, middleTextOriginY, ma10Paint);

                    break;
                case 5: // CCI
                    canvas.drawText("CCI:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getCCI(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    break;
                case 6: // ROC
                    canvas.drawText("ROC:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getROC(), 3) + "", mSideProce), 20, middleTextOriginY, ma10Paint);
                    avg = datePaint.measureText("ROC:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getROC(), 3) + "", mSideProce)) + 20 + 20;

                    canvas.drawText("ROCMA:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getROCMA(), 3) + "", mSideProce), avg, middleTextOriginY, ma60Paint);
                    break;
                case 7: // ASI
                    canvas.drawText("ASI:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getASI(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    break;
                case 8: // PSY
                    canvas.drawText("PSY12:" + UtilTools.getFormatNum(UtilTools.getRoundingNum(mDes.getPSY12(), 3) + "", mSideProce), 20, middleTextOriginY, ma5Paint);
                    break;
                }
            } else {
                // Without the crosshair, the band shows the first and last bar times of the
                // window (bandTime). getMinute() / 100 needs at least three digits for the colon
                // insert. For example, 143000 becomes 1430 and then "14:30".
                KChartEntity first = mTotalList.get(indexNum);
                // The window's last bar is at lengthNum - 1 because lengthNum is exclusive.
                KChartEntity last = mTotalList.get(lengthNum - 1);
                canvas.drawText(bandTime(first), 5, middleTextOriginY, datePaint);
                final float length;
                // middelText is centered using its measured width.
                length = datePaint.measureText(middelText);
                canvas.drawText(middelText + "", width / 2 - length / 2, middleTextOriginY, datePaint);
                String str = bandTime(last);
                canvas.drawText(str, width - datePaint.measureText(str), middleTextOriginY, datePaint);
            }
            // Scale icon for isVer mode, drawn into rectF.
            if (isVer) {
                canvas.drawBitmap(bitmapScale, null, rectF, loadPaint);
            }
            // Cleared after a full paint; a later invalidate without setting it again draws the
            // loading frame.
            canRefresh = false;
        } else {
            // While loading, ifcanMove is false, so onTouchEvent hands events to View instead of
            // panning or showing the crosshair.
            ifcanMove = false;
            float length = loadPaint.measureText("数据加载中");
            canvas.drawRect(uprightGroup[0][0], uprightGroup[0][1], uprightGroup[0][2], uprightGroup[0][3], rectPaint);
            canvas.drawRect(uprightGroup[1][0], uprightGroup[1][1], uprightGroup[1][2], uprightGroup[1][3], rectPaint);
            canvas.drawText("数据加载中", width / 2 - length / 2, height / 2, loadPaint);
        }

    }

    /** A bar's time in the band under the price area: its date and its minute as HH:MM. */
    protected String bandTime(KChartEntity bar) {
        StringBuilder sb = new StringBuilder(String.valueOf(bar.getMinute() / 100));
        sb.insert(sb.length() - 2, ":");
        return bar.getTime() + " " + sb.toString();
    }

    private Paint scrollPaint;

    /**
     * Must be set before the first refreshUI that starts at bar 0. When isVer is false, it must
     * also be set before touches show or hide the crosshair.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Origins handed to the drawers in refreshUI and refreshAmountUI. onDraw also starts the grid
     * lines at mIndexposition's x.
     */
    private CGPoint mKposition;
    private CGPoint mLineposition;
    private CGPoint mIndexposition;
    private CGPoint mColumnposition;

    private void refreshROC(int start, int end) {
        // ROC over 12 bars plus a 6-bar average of it. ROC values are shown unrounded, while ROCMA
        // is rounded to mSideProce decimals.
        List<Float> rocList = calcROC(ohlc, 12);

        List<Float> rocmaList = calcMovingAverage(0, rocList, 6);

        // Both lists have one value per bar, so the window normally stays as given.
        while (rocList.size() < end) {
            end--;
            start--;
        }

        while (rocmaList.size() < end) {
            end--;
            start--;
        }
        List<Float> rocShow = new ArrayList<Float>();
        List<Float> rocmaShow = new ArrayList<Float>();
        for (int i = start; i < end; i++) {
            rocShow.add(rocList.get(i));
        }

        for (int i = start; i < end; i++) {
            rocmaShow.add(UtilTools.getRoundingNum(rocmaList.get(i), mSideProce));
        }

        for (int i = 0; i < rocmaShow.size(); i++) {
            mDesEntityList.get(i).setROC(rocShow.get(i));
            mDesEntityList.get(i).setROCMA(rocmaShow.get(i));
        }

        // Range over both lines, with the high starting at 0.
        double mHighVolume = 0, mLowVolume = 0;
        for (int i = 0; i < rocShow.size(); i++) {

            if (rocShow.get(i) > mHighVolume) {
                mHighVolume = rocShow.get(i);
            }

            if (i == 0) {
                mLowVolume = rocShow.get(i);
            }
            if (rocShow.get(i) < mLowVolume) {
                mLowVolume = rocShow.get(i);
            }

            if (rocmaShow.get(i) > mHighVolume) {
                mHighVolume = rocmaShow.get(i);
            }

            if (i == 0) {
                mLowVolume = rocmaShow.get(i);
            }
            if (rocmaShow.get(i) < mLowVolume) {
                mLowVolume = rocmaShow.get(i);
            }

        }
        mRocDesHigh = "" + UtilTools.getRoundingNum((float) mHighVolume, 3);
        mRocDesLow = "" + UtilTools.getRoundingNum((float) mLowVolume, 3);
        mRocDesNormal = "" + UtilTools.getRoundingNum((float) ((mHighVolume + mLowVolume) / 2), 3);

        // Pixels per unit over the indicator area, shared by both lines.
        double amountHeightScale = (height * 5) / (18 * (mHighVolume - mLowVolume));
        rocLine.setHeightScale(amountHeightScale);
        rocLine.setmLowestData(mLowVolume);
        rocLine.setmHighestData(mHighVolume);
        rocLine.setInterval(interval);
        CGPoint amountposition = new CGPoint(lineLeftGap, height * 13 / 18);
        rocLine.setOriginPoint(amountposition);
        rocLine.setValues(rocShow);

        rocmaLine.setHeightScale(amountHeightScale);
        rocmaLine.setmLowestData(mLowVolume);
        rocmaLine.setmHighestData(mHighVolume);
        rocmaLine.setInterval(interval);
        rocmaLine.setOriginPoint(amountposition);
        rocmaLine.setValues(rocmaShow);
        invalidate();
        canRefresh = true;
    }

    /**
     * calculate the ROC of the close value.
     * 
     * @param values
     * @param statisticValue
     * @return
     */
    private List<Float> calcROC(List<KLineValuesDataModel> values, int statisticValue) {

        // Percentage change of each close against the close statisticValue bars earlier. The first
        // statisticValue bars get 0, so the list has one value per bar. A close of 11 against 10
        // twelve bars earlier gives 10.
        List<Float> outList = new ArrayList<Float>();

        for (int i = 0; i < statisticValue && i < values.size(); i++) {
            outList.add((float) 0);
        }

        // 统计,从statisticValue开始计算ROC值
        for (int i = statisticValue; i < values.size(); i++) {
            float curValue = values.get(i).getCloseValue();
            float preValue = values.get(i - statisticValue).getCloseValue();
            float modValue = 100.0f * (curValue - preValue) / preValue;

            outList.add(modValue);
        }

        return outList;

    }

    /**
     * calculate the moving average of the close value.
     * 
     * @param volumes
     * @param statisticValue
     */
    private List<Float> calcMovingAverage(List<KLineValuesDataModel> volumes, int statisticValue) {
        // Averages closes through a ring of statisticValue slots that starts filled with zeros.
        // Bar index overwrites slot index % statisticValue, and the whole ring is summed. Before
        // the ring fills, the sum is divided by the count so far: closes 10, 11 and 12 with 5 give
        // 10, 10.5 and 11. Output has one value per bar.
        List<Float> pollingList = new ArrayList<Float>();

        List<Float> outList = new ArrayList<Float>();

        // 初始化数据集合
        for (int i = 0; i < statisticValue; i++) {
            pollingList.add((float) 0);
        }

        int index = 0;

        // 统计
        while (index < volumes.size()) {
            // 移动pollingList
            int mod = index % statisticValue;
            pollingList.set(mod, volumes.get(index).getCloseValue()); // 获取指定的数值

            // 计算MAx值
            Float moveAverageTemp = 0f;
            for (int i = 0; i < pollingList.size(); i++) {
                moveAverageTemp = moveAverageTemp + pollingList.get(i);
            }

            if (++index < statisticValue) {
                outList.add(moveAverageTemp / (index));
            } else {
                outList.add(moveAverageTemp / statisticValue);
            }
        }

        return outList;
    }

    /**
     * calculate the moving average of the values.
     * 
     * @param sampleIndex
     * @param values
     * @param statisticValue
     */
    private List<Float> calcMovingAverage(int sampleIndex, List<Float> values, int statisticValue) {

        // Same ring-buffer average over plain values, used for the CCI and ROC averages.
        List<Float> pollingList = new ArrayList<Float>();

        List<Float> outList = new ArrayList<Float>();

        // 初始化数据集合
        for (int i = 0; i < statisticValue; i++) {
            pollingList.add((float) 0);
        }

        int index = 0;
        // 统计
        while (index < values.size()) {
            // 移动pollingList
            int mod = index % statisticValue;
            pollingList.set(mod, values.get(index)); // 获取指定的数值

            // 计算MAx值
            Float moveAverageTemp = Float.valueOf(0);
            for (int i = 0; i < pollingList.size(); i++) {
                moveAverageTemp = moveAverageTemp + pollingList.get(i);
            }

            if (++index < statisticValue) {
                outList.add(moveAverageTemp / (index));
            } else {
                outList.add(moveAverageTemp / statisticValue);
            }
        }

        return outList;
    }

    private List<Float> calcAveDev(List<Float> tp, List<Float> ma, int day) {

        // Mean absolute deviation of up to day values ending at i from the average at i. A full
        // window exits the loop with j = i - day and divides by day. A short one exits at j = -1
        // and divides by i + 1: at i = 2 with day 14, three values are summed and divided by 3.
        List<Float> ado = new ArrayList<Float>();
        int j;
        for (int i = 0; i < tp.size(); i++) {
            Float abs = 0f;
            for (j = i; j > i - day && j >= 0; j--) {
                abs += Math.abs(tp.get(j) - ma.get(i));
            }

            if (j == i - day) {
                ado.add(abs / day);
            } else {
                ado.add(abs / (i - j));
            }
        }
        return ado;

    }

    /**
     * Lets callers mark the current drawer state as ready to paint and repaint it.
     */
    public void canRefresh() {
        canRefresh = true;
        invalidate();
    }

    /**
     * Axis label texts built by the indicator refresh methods and read by onDraw for the same
     * mBarType.
     */
    private String mAmountDes, mMacdDesHigh, mMacdDesLow, mMacdDesNormal, mBiasDesHigh, mBiasDesLow, mBiasDesNormal, mCciDesHigh, mCciDesLow, mCciDesNormal,
            mRocDesHigh, mRocDesLow, mRocDesNormal, mAsiDesHigh, mAsiDesLow, mAsiDesNormal, mPsyDesHigh, mPsyDesLow, mPsyDesNormal;

    /**
     * Pan threshold in px of raw finger movement, and the minimum change in pinch span per scale
     * event.
     */
    private static final int MIN_MOVE_DISTANCE = 20;
    private static final int MIN_SCALE_DISTANCE = 20;

    /**
     * X at touch-down. It is set to 0 once the finger moves more than 10 px, which makes ACTION_UP
     * skip the crosshair toggle, so only taps toggle it.
     */
    private float scrollOrignX = 0;
    /**
     * Crosshair position: scrollX is snapped to a line point, while scrollY follows the finger.
     */
    private float scrollX = 0;
    private float scrollY = 0;
    /**
     * x of the line point last tested while snapping.
     */
    private float mDesX = 0.0f;
    float lastclose;

    /**
     * True while the crosshair is shown; it is copied into CompassApp.isScroll whenever it
     * changes.
     */
    protected boolean isScrollDetail = false;

    private boolean isPoints = false;
    private boolean issinglePoint = false;

    private boolean isScaletoRight = false;
    /**
     * Index of the crosshair bar in mDesEntityList, relative to the window start.
     */
    protected int mDesIndex;

    /**
     * Pinch zoom. Fingers moving apart narrow the window by one bar at each end per accepted
     * event, and fingers moving together widen it, clamped to the bar list. Narrowing stops when
     * fewer than 38 bars would remain.
     */
    ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {

        @SuppressLint("NewApi")
        @TargetApi(11)
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // No zooming while the loading frame is shown.
            if (!ifcanMove) {
                return true;
            }
            // A zero mStartX means the pinch has just started, so this event only records its
            // span.
            if (mStartX == 0) {
                mStartX = detector.getCurrentSpanX();
                return true;
            }

            // Change in horizontal span since the last handled event.
            float diff = detector.getCurrentSpanX() - detector.getPreviousSpanX();

            if (isFirstScale) {
                if (diff < 0) {
                    isScaletoRight = true;
                }
            }
            isFirstScale = false;

            // Returning true marks the event handled, so the detector resets its previous span and
            // small moves do not add up.
            if (Math.abs(diff) < MIN_SCALE_DISTANCE) {
                return true;
            }

            int end = lengthNum;
            int start = indexNum;

            // Fingers closing add one bar on each side. In a window of 48 to 100 out of 100 bars,
            // start goes to 47 and end stays at 100 because it cannot pass the bar count.
            if (diff < 0) {
                end++;
                start--;
                if (start < 0) {
                    start++;
                }
                if (end > mTotalList.size()) {
                    end--;
                }
                Log.e("", "+++");
                lengthNum = end;
                indexNum = start;
            } else {
                // Fingers opening drop one bar on each side, so a window of 48 to 100 becomes 49
                // to 99, which is 50 bars. A result under 38 bars is discarded.
                end--;
                start++;
                if (end - start < 38) {
                    return true;
                }
                lengthNum = end;
                indexNum = start;
                Log.e("", "---");
            }

            refreshUI(indexNum, lengthNum);
            // Returning false leaves the event unhandled, so the next span change is measured from
            // the same earlier span.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.e("a", "onScaleBegin");
            isFirstScale = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.e("a", "onScaleEnd");
            // mStartX back at 0 makes the next scale event only record its span, unless a
            // touch-down sets it first.
            mStartX = 0;
            isPoints = false;
            isScaletoRight = false;
            isFirstScale = true;
        }

    };

    private boolean isFirstScale = true;

    // 十字光标显示一段时间后自动隐藏
    Runnable goneRunnable = new Runnable() {

        @Override
        public void run() {
            // Hides the crosshair 3 s after the finger lifts. It clears isScrollDetail, tells the
            // listener with lock_scroll false in isVer mode or message 1 otherwise, and redraws.
            if (isScrollDetail) {
                Log.e("goneRunnable", "gone");
                isScrollDetail = false;
                CompassApp.isScroll = isScrollDetail;
                if (isVer) {
                    Intent i2 = new Intent("lock_scroll");
                    i2.putExtra("locked", false);
                    i2.putExtra("type", 2);
                    getContext().sendBroadcast(i2);
                } else {
                    handler.sendEmptyMessage(1);
                }
                canRefresh = true;
                invalidate();
            }
        }
    };

    /**
     * A touch inside the enlarged icon rectangle broadcasts KScale; this is checked only when
     * isVer is set.
     */
    private boolean scalePress() {
        if (drRealRectF.contains(scrollX, scrollY)) {
            getContext().sendBroadcast(new Intent("KScale"));
            return true;
        }
        return false;
    }

    /**
     * The scale detector sees every event first. While ifcanMove holds, touch-down snaps the
     * crosshair position and a tap toggles the crosshair. A one-finger drag pans when the
     * crosshair is off and moves it when it is on. Every path except the icon and indicator taps
     * returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Before any setData, touches are consumed and ignored.
        if (mTotalList == null) {
            return true;
        }

        if (mScaleGestureDetector != null) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        if (ifcanMove) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
            // Snaps to the first line point at or right of the finger: with lineLeftGap 10,
            // interval 20 and x 55, that is point 3 at 70. A touch past the last point snaps to
            // the last one.
            case MotionEvent.ACTION_DOWN:
                CompassApp.isTouchFenshiView = true;
                issinglePoint = true;
                mStartX = event.getRawX();
                mStartY = event.getRawY();

                scrollOrignX = event.getX();
                scrollX = event.getX();
                scrollY = event.getY();

                // Returning false on ACTION_DOWN means this view gets no further events of the
                // gesture, so an icon or indicator tap neither pans nor toggles the crosshair.
                if (isVer) {
                    if (scalePress()) {
                        return false;
                    }
                }

                if (chartPress()) {
                    return false;
                }

                for (int i = 0; i < lengthNum - indexNum; i++) {
                    mDesX = lineLeftGap + interval * i;
                    if (mDesX >= scrollX) {
                        scrollX = mDesX;
                        mDesIndex = i;
                        break;
                    }
                }
                if (scrollX - (lengthNum - indexNum - 1) * interval - lineLeftGap > 0) {
                    mDesIndex = lengthNum - indexNum - 1;
                    scrollX = (lengthNum - indexNum - 1) * interval + lineLeftGap;
                }
                return true;
            // A second finger turns off panning for the rest of the gesture; later move events
            // take the crosshair branch.
            case MotionEvent.ACTION_POINTER_DOWN:
                isPoints = true;
                issinglePoint = false;
                break;
            case MotionEvent.ACTION_UP:
                CompassApp.isTouchFenshiView = false;
                // Only a tap, where the finger stayed within 10 px, toggles the crosshair, and
                // only while visible bars exist.
                if (scrollOrignX != 0 && mDesEntityList.size() > 0) {
                    isScrollDetail = !isScrollDetail;
                    CompassApp.isScroll = isScrollDetail;
                    // Showing the crosshair announces the lock, re-snaps to the finger and sends
                    // the bar's StockDesEntity, by broadcast in isVer mode or as message 3
                    // otherwise.
                    if (isScrollDetail) {
                        if (isVer) {
                            Intent i = new Intent("lock_scroll");
                            i.putExtra("locked", true);
                            i.putExtra("type", 2);
                            getContext().sendBroadcast(i);
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                        for (int i = 0; i < lengthNum - indexNum; i++) {
                            mDesX = lineLeftGap + interval * i;

                            if (mDesX >= scrollX) {
                                scrollX = mDesX;
                                mDesIndex = i;
                                break;
                            }
                        }
                        if (scrollX - (lengthNum - indexNum - 1) * interval - lineLeftGap > 0) {
                            mDesIndex = lengthNum - indexNum - 1;
                            scrollX = (lengthNum - indexNum - 1) * interval + lineLeftGap;
                        }
                        StockDesEntity entity = mDesEntityList.get(mDesIndex);
                        if (isVer) {
                            Intent i1 = new Intent("lock_move");
                            i1.putExtra("type", 2);

                            // lastClose is the previous visible bar's close, or the first bar's
                            // own open at index 0.
                            if (mDesIndex == 0) {
                                entity.setLastClose(mDesEntityList.get(0)
                                        .getOpenValue());
                            } else {
                                entity.setLastClose(mDesEntityList.get(
                                        mDesIndex - 1).getCloseValue());
                            }
                            i1.putExtra("entity", entity);
                            getContext().sendBroadcast(i1);
                        } else {
                            Message m = Message.obtain();
                            m.what = 3;
                            m.obj = entity;
                            handler.sendMessage(m);
                        }
                    } else {
                        if (isVer) {
                            Intent i2 = new Intent("lock_scroll");
                            i2.putExtra("locked", false);
                            i2.putExtra("type", 2);
                            getContext().sendBroadcast(i2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    canRefresh = true;
                    invalidate();
                }
                // Schedules the hide; a later move with the crosshair shown cancels it.
                if (isScrollDetail) {
                    postDelayed(goneRunnable, 3000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                CompassApp.isTouchFenshiView = true;
                scrollX = event.getX();
                scrollY = event.getY();
                // A move of more than 10 px from the touch-down x marks the gesture as a drag.
                if (Math.abs(scrollOrignX - scrollX) > 10) {
                    scrollOrignX = 0;
                }
                if (issinglePoint && !isScrollDetail) {

                    // deltaX is measured from the touch-down position, not from the last move, so
                    // once past 20 px every move event steps one bar.
                    float deltaX = event.getRawX() - mStartX;
                    if (Math.abs(deltaX) < MIN_MOVE_DISTANCE) {
                        return true;
                    }

                    // A finger moving right shows earlier bars. A step past either end of the list
                    // is undone.
                    if (deltaX > 0) {

                        indexNum--;
                        lengthNum--;

                        if (indexNum < 0 || lengthNum > mTotalList.size()) {
                            indexNum++;
                            lengthNum++;
                            return true;
                        }
                        refreshUI(indexNum, lengthNum);

                    } else {
                        indexNum++;
                        lengthNum++;
                        if (indexNum < 0 || lengthNum > mTotalList.size()) {
                            indexNum--;
                            lengthNum--;
                            return true;
                        }
                        refreshUI(indexNum, lengthNum);
                    }
                } else {
                    // Near the right edge the crosshair snaps to the last visible bar; otherwise
                    // it snaps to the first point at or right of the finger.
                    if (scrollX >= width - (widthAverage * 7 / 20 + widthAverage)) {
                        scrollX = mDesX = lineLeftGap
                                + (interval * (lengthNum - indexNum - 1));
                        mDesIndex = lengthNum - indexNum - 1;
                    } else {
                        for (int i = 0; i < lengthNum - indexNum; i++) {
                            mDesX = lineLeftGap + interval * i;

                            if (mDesX >= scrollX) {
                                scrollX = mDesX;
                                mDesIndex = i;
                                break;
                            }
                        }
                    }
                    // With the crosshair shown, each move reports the bar under it: by broadcast
                    // in isVer mode, with lastClose set as on a tap, otherwise as message 3.
                    if (isScrollDetail) {
                        StockDesEntity entity = mDesEntityList.get(mDesIndex);

                        if (isVer) {
                            Intent i1 = new Intent("lock_move");
                            i1.putExtra("type", 2);

                            if (mDesIndex == 0) {
                                lastclose = mDesEntityList.get(0).getOpenValue();
                            } else {
                                lastclose = mDesEntityList.get(mDesIndex - 1).getCloseValue();
                            }
                            entity.setLastClose(lastclose);
                            i1.putExtra("entity", entity);
                            getContext().sendBroadcast(i1);
                        } else {
                            Message m = Message.obtain();
                            m.what = 3;
                            m.obj = entity;
                            handler.sendMessage(m);
                        }
                    }
                    canRefresh = true;
                    invalidate();

                }

                // Moving cancels the pending hide; it is scheduled again on the next finger up.
                if (isScrollDetail) {
                    removeCallbacks(goneRunnable);

                }
                break;
            }

        }

        else
        {
        	// While loading, events go to View's default handling.
        	super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run after the view is detached.
        super.onDetachedFromWindow();
        removeCallbacks(goneRunnable);
    }
}
