package com.ez08.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ez08.compass.drawutils.EzBarChart;
import com.ez08.compass.drawutils.EzFixedGapLine;
import com.ez08.compass.entity.BaseCapitalEntity;
import com.ez08.compass.entity.CGPoint;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.CxjcEntity;
import com.ez08.compass.entity.CxjcPointEntity;
import com.ez08.compass.entity.HydEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.QshjPointEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The day/week/month K-line: KMineView's candles, moving averages and indicator panels, plus the
 * panels and overlays of the day charts:
 * <ul>
 * <li>capital flow panels (bar types 9-23 and 31-33): main (zhu), long/short (duo) and
 * speculative (gan) money per bar, for the day chart summed over 1 (9, 12, 15), 3 (31, 33, 32),
 * 5 (10, 13, 16) or 15 (11, 14, 17) bars; one bar each for week (18, 19, 20) and month (21, 22,
 * 23);</li>
 * <li>the activity panel (bar type 25): the HYD d1-d3 value as bars and d4-d3 as a line;</li>
 * <li>the long-term decision overlay (CXJC): a strip under the candles, green where the CXJC
 * state is in the green zone and red elsewhere;</li>
 * <li>the trend overlay (QSHJ): B (buy) and S (sell) marks found by QshjPointEntity;</li>
 * <li>zoom and pan for KlineButtonsLayout, the ex-rights redraw and the chips callback (the price
 * range shown and the date of the bar under the crosshair, or of the newest bar).</li>
 * </ul>
 * The capital, HYD and CXJC lists run in the same order as the bars, earliest first.
 */
public class KLineView extends KMineView {

    public interface ChipsBack {
        void setBoarded(float weight, float averageWeight);

        void setDate(String date);

        void setIndex(int index);
    }

    private static final int STEP = 10;
    private static final int MIN_BARS = 38;

    private ChipsBack chipsBack;
    private List<BaseCapitalEntity> capitalList;
    private List<HydEntity> hydList;
    private List<CxjcEntity> cxjcList;
    private boolean showCxjc;
    private boolean showQshj;
    private int type;
    private String cmd;
    private String name;

    private final EzBarChart panelBars = new EzBarChart();
    private final EzFixedGapLine panelLine = new EzFixedGapLine();
    private final Paint markPaint = new Paint();

    public KLineView(Context context) {
        super(context);
        initPanels();
    }

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPanels();
    }

    private void initPanels() {
        panelBars.setDisplayBorder(false);
        panelLine.setDisplayBorder(false);
        panelLine.setLineWidth(2);
        panelLine.setLineColor(getResources().getColor(com.ez08.compass.R.color.orange));
        markPaint.setAntiAlias(true);
        markPaint.setFakeBoldText(true);
    }

    public void setChips(ChipsBack chipsBack) {
        this.chipsBack = chipsBack;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setData(List<KChartEntity> totalList) {
        super.setData(totalList);
        if (cxjcList != null && mTotalList != null) {
            CxjcPointEntity.findPoint1(cxjcList, mTotalList);
        }
        notifyChips(-1);
    }

    /** The band names day, week and month bars by their dates alone (StockKChartParser gives no minute). */
    @Override
    protected String bandTime(KChartEntity bar) {
        return bar.getTime();
    }

    /** A live quote before the first bars arrive is left to the coming K-line reply. */
    @Override
    public void addNew(KChartEntity data) {
        if (mTotalList != null && mTotalList.size() > 0) {
            super.addNew(data);
        }
    }

    @Override
    public void refreshNew(KChartEntity data) {
        if (mTotalList != null && mTotalList.size() > 0) {
            super.refreshNew(data);
        }
    }

    public void setCapitalData(List<BaseCapitalEntity> list, boolean refresh) {
        capitalList = list;
        if (refresh && (isCapital(mBarType) || showQshj)) {
            redraw();
        }
    }

    /** Keeps the capital list for the capital panel state about to be shown. */
    public void setCapitalData(List<BaseCapitalEntity> list, boolean refresh, int state) {
        capitalList = list;
        if (refresh && isCapital(state)) {
            redraw();
        }
    }

    public void setHydData(List<HydEntity> list) {
        hydList = list;
        if (mBarType == 25 || showQshj) {
            redraw();
        }
    }

    public void setCxjcData(List<CxjcEntity> list) {
        cxjcList = list;
        if (mTotalList != null) {
            CxjcPointEntity.findPoint1(cxjcList, mTotalList);
        }
        if (showCxjc || showQshj) {
            redraw();
        }
    }

    /** Turns the CXJC overlay on or off; returns whether it is now on. */
    public boolean cxjcPress() {
        showCxjc = !showCxjc;
        redraw();
        return showCxjc;
    }

    /** Turns the QSHJ overlay on or off; returns whether it is now on. */
    public boolean qshjPress() {
        showQshj = !showQshj;
        redraw();
        return showQshj;
    }

    public void visibleCxjc() {
        showCxjc = true;
        redraw();
    }

    public void visibleQshj() {
        showQshj = true;
        redraw();
    }

    /** Redraws the bars after the ex-rights switch (CompassApp.isDr) changed. */
    public void refreshData() {
        if (mTotalList != null && mTotalList.size() > 0) {
            int start = indexNum;
            int end = lengthNum;
            setData(new ArrayList<KChartEntity>(mTotalList));
            window(start, end);
        }
    }

    /** Redraws the main capital panel with the latest capital figures. */
    public void refreshZhu() {
        redraw();
    }

    /** Zooms in: ten bars fewer, keeping the newest bar shown; no fewer than 38. */
    public void plusPress() {
        if (mTotalList == null) {
            return;
        }
        int count = lengthNum - indexNum - STEP;
        if (count < MIN_BARS) {
            count = Math.min(MIN_BARS, lengthNum - indexNum);
        }
        window(lengthNum - count, lengthNum);
    }

    /** Zooms out: ten bars more, as far as the oldest bar held. */
    public void reducePress() {
        if (mTotalList == null) {
            return;
        }
        window(indexNum - STEP, lengthNum);
    }

    /** Moves the window ten bars towards older bars. */
    public void moveLeft() {
        if (mTotalList == null) {
            return;
        }
        int count = lengthNum - indexNum;
        int start = Math.max(0, indexNum - STEP);
        window(start, start + count);
    }

    /** Moves the window ten bars towards newer bars. */
    public void moveRight() {
        if (mTotalList == null) {
            return;
        }
        int count = lengthNum - indexNum;
        int end = Math.min(mTotalList.size(), lengthNum + STEP);
        window(end - count, end);
    }

    private void window(int start, int end) {
        if (mTotalList == null || mTotalList.isEmpty()) {
            return;
        }
        end = Math.min(end, mTotalList.size());
        start = Math.max(0, Math.min(start, end - 1));
        indexNum = start;
        lengthNum = end;
        refreshUI(start, end);
        notifyChips(-1);
    }

    private void redraw() {
        canRefresh = true;
        invalidate();
    }

    private static boolean isCapital(int type) {
        return (type >= 9 && type <= 23) || (type >= 31 && type <= 33);
    }

    /** Hands the chips view the price range shown and the date of bar i (the newest shown if -1). */
    private void notifyChips(int i) {
        if (chipsBack == null || mTotalList == null || mTotalList.isEmpty() || lengthNum <= 0) {
            return;
        }
        chipsBack.setBoarded(mHighestData, mLowestData);
        int bar = i >= 0 ? i : Math.min(lengthNum, mTotalList.size()) - 1;
        if (bar >= 0 && bar < mTotalList.size() && mTotalList.get(bar).getTime() != null) {
            chipsBack.setDate(mTotalList.get(bar).getTime());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean chart = canRefresh && mTotalList != null && mTotalList.size() > 0 && lengthNum > indexNum;
        int cross = isScrollDetail ? indexNum + mDesIndex : -1;
        super.onDraw(canvas);
        if (!chart) {
            return;
        }
        if (isCapital(mBarType)) {
            drawCapital(canvas);
        } else if (mBarType == 25) {
            drawHyd(canvas);
        }
        if (showCxjc) {
            drawCxjc(canvas);
        }
        if (showQshj) {
            drawQshj(canvas);
        }
        if (cross >= 0 && cross < mTotalList.size()) {
            notifyChips(cross);
        }
    }

    private int days() {
        switch (mBarType) {
            case 31:
            case 32:
            case 33:
                return 3;
            case 10:
            case 13:
            case 16:
                return 5;
            case 11:
            case 14:
            case 17:
                return 15;
            default:
                return 1;
        }
    }

    private String capitalName() {
        switch (mBarType) {
            case 9: case 10: case 11: case 18: case 21: case 31:
                return "主力资金";
            case 12: case 13: case 14: case 19: case 22: case 33:
                return "多空资金";
            default:
                return "敢死队资金";
        }
    }

    private int capitalValue(BaseCapitalEntity e) {
        switch (mBarType) {
            case 9: case 10: case 11: case 18: case 21: case 31:
                return e.getZhu();
            case 12: case 13: case 14: case 19: case 22: case 33:
                return e.getDuo();
            default:
                return e.getGan();
        }
    }

    private float panelTop() {
        return height * 13 / 18f;
    }

    private void drawCapital(Canvas canvas) {
        if (capitalList == null || capitalList.isEmpty()) {
            return;
        }
        int days = days();
        List<Float> values = new ArrayList<Float>();
        for (int i = indexNum; i < lengthNum; i++) {
            float sum = 0;
            for (int j = i - days + 1; j <= i; j++) {
                if (j >= 0 && j < capitalList.size()) {
                    sum += capitalValue(capitalList.get(j));
                }
            }
            values.add(sum);
        }
        String label = (days > 1 ? days + "日累计" : "") + capitalName() + "(万)";
        drawBars(canvas, values, label);
    }

    private void drawHyd(Canvas canvas) {
        if (hydList == null || hydList.isEmpty()) {
            return;
        }
        List<Float> bars = new ArrayList<Float>();
        List<Float> line = new ArrayList<Float>();
        for (int i = indexNum; i < lengthNum; i++) {
            int date = (int) mTotalList.get(i).getlTime();
            HydEntity hyd = null;
            for (HydEntity h : hydList) {
                if (h.date == date) {
                    hyd = h;
                    break;
                }
            }
            bars.add(hyd == null ? 0f : hyd.dhyd13);
            line.add(hyd == null ? null : hyd.dhyd34);
        }
        float max = drawBars(canvas, bars, "股价活跃度");
        for (Float v : line) {
            if (v != null) {
                max = Math.max(max, Math.abs(v));
            }
        }
        if (max > 0) {
            float half = (height - panelTop()) / 2;
            panelLine.setInterval(interval);
            panelLine.setHeightScale(half / max);
            panelLine.setmHighestData(max);
            panelLine.setValues(line);
            panelLine.draw(canvas, new CGPoint(lineLeftGap, panelTop()));
        }
    }

    /**
     * Draws values as bars around a zero line in the middle of the indicator panel, scaled to the
     * largest magnitude; returns that magnitude.
     */
    private float drawBars(Canvas canvas, List<Float> values, String label) {
        float max = 0;
        for (Float v : values) {
            max = Math.max(max, Math.abs(v));
        }
        List<ColumnValuesDataModel> bars = new ArrayList<ColumnValuesDataModel>();
        for (Float v : values) {
            int color = v >= 0 ? redcolor : greencolor;
            bars.add(new ColumnValuesDataModel(color, color, v));
        }
        float half = (height - panelTop()) / 2;
        float zero = panelTop() + half;
        panelBars.setGapWidth(widthAverage * 3 / 10);
        panelBars.setColumnWidth(widthAverage * 7 / 10);
        panelBars.setHeightScale(max > 0 ? (half - 2) / max : 0);
        panelBars.setValues(bars);
        panelBars.draw(canvas, new CGPoint(barLeftGap, zero));
        canvas.drawLine(barLeftGap, zero, width, zero, datePaint);
        canvas.drawText(label, 5, panelTop() + datePaint.getTextSize(), datePaint);
        return max;
    }

    private float priceY(float price) {
        float range = mHighestData - mLowestData;
        if (range <= 0) {
            return uprightGroup[0][3];
        }
        return (mHighestData - price) * (height * 4 / 6f) / range;
    }

    private float barX(int i) {
        return lineLeftGap + (i - indexNum) * interval;
    }

    private void drawCxjc(Canvas canvas) {
        if (cxjcList == null || cxjcList.isEmpty()) {
            return;
        }
        float bottom = uprightGroup[0][3];
        float strip = Math.max(4, height / 60f);
        boolean green = false;
        for (int i = indexNum; i < lengthNum; i++) {
            int state = mTotalList.get(i).state;
            if (state == 1 || state == 2) {
                green = true;
            } else if (state == 0 || state == -1) {
                green = false;
            }
            markPaint.setColor(green ? greencolor : redcolor);
            float x = barX(i);
            canvas.drawRect(x - widthAverage / 2, bottom - strip, x + widthAverage / 2, bottom, markPaint);
        }
        markPaint.setTextSize(datePaint.getTextSize());
        markPaint.setColor(redcolor);
        canvas.drawText("长线决策", width - markPaint.measureText("长线决策") - 5, datePaint.getTextSize() * 2, markPaint);
    }

    private void drawQshj(Canvas canvas) {
        List<QshjPointEntity> points = null;
        if (capitalList != null && !capitalList.isEmpty()) {
            points = QshjPointEntity.findPoint(mTotalList, cxjcList, hydList, capitalList);
        }
        markPaint.setTextSize(datePaint.getTextSize() * 1.2f);
        if (points != null) {
            for (QshjPointEntity p : points) {
                for (int i = indexNum; i < lengthNum; i++) {
                    KChartEntity k = mTotalList.get(i);
                    if (k.getlTime() != p.date) {
                        continue;
                    }
                    float x = barX(i);
                    if (p.state == QshjPointEntity.LOCK_3) {
                        markPaint.setColor(redcolor);
                        canvas.drawText("B", x - markPaint.measureText("B") / 2,
                                Math.min(priceY(k.getLow()) + markPaint.getTextSize(), uprightGroup[0][3] - 2), markPaint);
                    } else {
                        markPaint.setColor(greencolor);
                        canvas.drawText("S", x - markPaint.measureText("S") / 2,
                                Math.max(priceY(k.getHigh()) - 4, markPaint.getTextSize()), markPaint);
                    }
                }
            }
        }
        markPaint.setColor(redcolor);
        canvas.drawText("趋势活金", width - markPaint.measureText("趋势活金") - 5, datePaint.getTextSize() * 3.5f, markPaint);
    }
}
