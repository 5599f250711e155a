/*
 * Shows an intraday price chart for one stock or index, with a header row above it and a
 * switchable side panel (a quote panel and a trade-detail panel) beside it. onCreateView inflates
 * the layout and reads theme colours, then posts a runnable that sizes the chart and panels after
 * layout and replays the last chosen panel tab through setFenshiType. Callers feed data in batches
 * through initData, which merges each batch into lists carried between calls (keyed by
 * beforeDate), derives per-point bar volumes and an average line, and hands the result to
 * FenShiView. FenShiView reports touch state back through mHandler, which swaps the header row for
 * a long-press readout. clearData must be called before loading a different instrument, because
 * bar volumes and merging depend on state left by the previous batch.
 */
package com.ez08.compass.fragment;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.ColumnValuesDataModel;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.FenShiDesEntity;
import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.parser.FenShiHistoryEntity;
import com.ez08.compass.tools.FenShiTools;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.FenShiView;
import com.ez08.compass.view.FenshiRightDesView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时view的创建，形式一上图下部分,分时经过调整可以不需要右侧的部分(isVer为true时)
 */
public class FenShiFragment extends Fragment implements View.OnClickListener {

    private FenShiView fenShiView;
    protected int mContainerWidth;
    protected int mContainerHeight;
    private FenshiRightDesView fenshiFiveDesView, fenshiDetailDesView;

    /**
     * Merged result of the previous initData call; the next call copies these into the temp lists
     * before adding the new batch. The price, bar and entity lists are kept the same length, one
     * entry per chart point.
     */
    private List<Float> mFenshiList;
    private List<Float> mAverageList;
    private List<ColumnValuesDataModel> mBarList;
    private List<FenShiDesEntity> mEntityList;

    /**
     * Working lists rebuilt on each initData call. These same list instances are passed to
     * fenShiView, and getHistoryCount reports their size.
     */
    private List<Float> tempFenshiList;
    private List<Float> tempAverageList;
    private List<ColumnValuesDataModel> tempBarList;
    private List<FenShiDesEntity> tempEntityList;

    /**
     * mUrl is filled by setUrl; mTurnDes holds the formatted largest bar volume shown on the
     * chart.
     */
    private String mUrl = "";
    private String mTurnDes = "";

    /**
     * True until the first history point after creation or clearData is processed; that point
     * seeds the running bar state.
     */
    private boolean isFirstLoad = true;
    /**
     * beforeColumn, beforeValue and sTurnValue carry over between initData calls. Each batch's
     * first bar is measured against the last point of the previous batch, or, when it refreshes
     * that point, against the base that point's bar was measured from (lastBarBase).
     */
    private long beforeColumn = 0;
    private float beforeValue = 0;
    private long lastBarBase = 0;
    /**
     * Largest single-point bar volume seen so far; it is seeded with the first point's cumulative
     * volume and only grows until clearData.
     */
    private int sTurnValue;
    /**
     * Measured width of the side panel container, refreshed each time the chart is re-measured.
     */
    private int addWidth;
    private boolean mFirstLoadIndex = true;
    private TextView mFenshiFiveTv, mFenshiDetailTv;
    private TextView fenshi_five_tv, fenshi_detail_tv;
    /**
     * Records which side panel is selected; it is set by onClick.
     */
    private boolean isFive = true;
    private LinearLayout mFenShiGroup;
    private View view;
    /**
     * When true the header row is hidden, handler messages are ignored and a halted stock hides
     * the chart; it must be set before onCreateView to affect the header.
     */
    private boolean isVer = false;
    /**
     * True hides the side panel container; it is stored so onCreateView can apply it if
     * SideVisibility ran first.
     */
    private boolean isShow = false;
    /**
     * Date of the last point of the previous batch; 0 after clearData. A batch whose first date is
     * older is dropped, and a batch starting on the same date replaces the last point.
     */
    private int beforeDate = 0;
    private boolean isHalt = false;


    FenShiAllEntity mEntity;


    /**
     * False until the first tab click, so the click replayed by setFenshiType at startup logs no
     * statistics event.
     */
    boolean statistic = false;
    /**
     * Raw code passed to setUrl, used as the tag for statistics events.
     */
    private String mC;

    private View chart_five_bar;//title下划线
    private View chart_detail_bar;
    private LinearLayout mFenShiDesView;
    TextView fenshi_chart_text;//长按文字
    RelativeLayout fenshi_char_view;
    TextView fenshi_normal;//正常数据文字
    private int shadow0Color;//颜色
    private int textContentColor;
    private int redcolor;
    private int greencolor;
    private int graycolor;

    private TextView s1, s2, s3, s4, s5, b1, b2, b3, b4, b5;
    private TextView sellP1, sellP2, sellP3, sellP4, sellP5, buyP1, buyP2, buyP3, buyP4, buyP5;
    private TextView sellV1, sellV2, sellV3, sellV4, sellV5, buyV1, buyV2, buyV3, buyV4, buyV5;
    /**
     * Header row texts built by setStockInfo.
     */
    String open, close, rate, vol;
    private int mainColor;
    /**
     * Previous close parsed from the first instans entry in adjustMinMa; it is the base for the
     * axis range and the change percentages.
     */
    private float lastClosePrice;
    /**
     * Previous close supplied by setLastClose and forwarded to both side panels.
     */
    private double mLastClose;
    /**
     * Vertical axis bounds and band chosen by adjustMinMa; drawNonIndexAvg may widen the bounds to
     * fit the average line.
     */
    private float mMaxValue;
    private float mMinValue;
    private float mPriceSpan;


    public void setVer(boolean ver) {
        isVer = ver;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both side panels exist. Portrait uses font size 9 and any
        // other orientation uses 14.
        Configuration configuration = getActivity().getResources().getConfiguration();//获取设置的配置信息
        int ori = configuration.orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            fenshiFiveDesView.setFontSize(9, true);
            fenshiDetailDesView.setFontSize(9, false);
        } else {
            fenshiFiveDesView.setFontSize(14, true);
            fenshiDetailDesView.setFontSize(14, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colours are read from the theme's main_attrs by index, so the active theme decides them.
        TypedArray typedArray = getActivity().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        redcolor = getResources().getColor(typedArray.getResourceId(26, 0));//红色
        greencolor = getResources().getColor(typedArray.getResourceId(3, 0));//绿色
        shadow0Color = getResources().getColor(typedArray.getResourceId(29, 0));
        textContentColor = getResources().getColor(typedArray.getResourceId(13, 0));//本文内容颜色
        mainColor = getResources().getColor(typedArray.getResourceId(17, 0));//主要背景颜色
        typedArray.recycle();

        // Unchanged-price bars reuse the shadow colour.
        graycolor = shadow0Color;
        mFenshiList = new ArrayList<Float>();
        mAverageList = new ArrayList<Float>();
        mBarList = new ArrayList<ColumnValuesDataModel>();
        mEntityList = new ArrayList<FenShiDesEntity>();
        tempFenshiList = new ArrayList<Float>();
        tempAverageList = new ArrayList<Float>();
        tempBarList = new ArrayList<ColumnValuesDataModel>();
        tempEntityList = new ArrayList<FenShiDesEntity>();

        view = View.inflate(getActivity(), R.layout.times_chart_layout, null);
        mFenShiGroup = (LinearLayout) view.findViewById(R.id.fenshi_group);
        // The chart group stays invisible until SideVisibility's posted runnable has re-measured
        // it.
        mFenShiGroup.setVisibility(View.INVISIBLE);
        fenshiFiveDesView = (FenshiRightDesView) view.findViewById(R.id.fenshi_five_des);
        fenshiDetailDesView = (FenshiRightDesView) view.findViewById(R.id.fenshi_detail_des);


        fenshi_five_tv = (TextView) view.findViewById(R.id.fenshi_five_tv);
        fenshi_detail_tv = (TextView) view.findViewById(R.id.fenshi_detail_tv);

        // Some layouts may lack the tab texts, hence the null checks; the side panels are always
        // present.
        if (fenshi_five_tv != null) {
            fenshi_five_tv.setOnClickListener(this);
        }
        if (fenshi_detail_tv != null) {
            fenshi_detail_tv.setOnClickListener(this);
        }
        // Clicking a side panel switches to the other panel (see onClick).
        fenshiFiveDesView.setOnClickListener(this);
        fenshiDetailDesView.setOnClickListener(this);

        chart_five_bar = view.findViewById(R.id.chart_five_bar);
        chart_detail_bar = view.findViewById(R.id.chart_detail_bar);


        mFenShiDesView = (LinearLayout) view.findViewById(R.id.fenshi_des);
        fenshi_char_view = (RelativeLayout) view.findViewById(R.id.fenshi_char_view);
        fenshi_chart_text = (TextView) view.findViewById(R.id.fenshi_chart_text);
        fenshi_normal = (TextView) view.findViewById(R.id.fenshi_normal);
        if (isVer) {
            fenshi_char_view.setVisibility(View.GONE);
        } else {
            fenshi_char_view.setVisibility(View.VISIBLE);
        }

        fenShiView = (FenShiView) view.findViewById(R.id.fenshi);

        if (!isShow) {
            mFenShiDesView.setVisibility(View.VISIBLE);
        } else {
            mFenShiDesView.setVisibility(View.GONE);
        }

        // Measured sizes are zero until layout has run, so sizing is posted to the view's queue.
        // The chart gets its size minus one pixel, and both panels get the quote panel's width and
        // the chart's height.
        fenShiView.post(new Runnable() {

            @Override
            public void run() {
                // 获取控件的高度

                mContainerWidth = fenShiView.getMeasuredWidth();
                mContainerHeight = fenShiView.getMeasuredHeight();
                addWidth = mFenShiDesView.getMeasuredWidth();

                // 添加数据
                fenShiView.initData(mContainerWidth - 1, mContainerHeight - 1);
                int fiveDesHeight = fenshiFiveDesView.getMeasuredHeight();
                int fiveDesWidth = fenshiFiveDesView.getMeasuredWidth();
                fenshiFiveDesView.setParams(fiveDesWidth, mContainerHeight);
                fenshiDetailDesView.setParams(fiveDesWidth, mContainerHeight);

                fenShiView.setVer(isVer);
                //分时切换成上次选中的类型
                setFenshiType();

            }
        });

        return view;
    }

    /**
     * Restores the panel kept in CompassApp.mStockFenshiType by performing a click on the matching
     * tab: 0 selects the quote tab, any other value the detail tab. onClick then records the
     * choice again.
     */
    public void setFenshiType() {
        if (CompassApp.mStockFenshiType == 0) {
            if (view != null) {
                view.findViewById(R.id.fenshi_five_tv).performClick();
            }
        } else {
            if (view != null) {
                view.findViewById(R.id.fenshi_detail_tv).performClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Stores the value even before the views exist; the panels receive it only if they have
     * already been created.
     */
    public void setLastClose(double lastClose){
        mLastClose = lastClose;
        if (fenshiFiveDesView != null) {
            fenshiFiveDesView.setLastClose(mLastClose);
        }
        if (fenshiDetailDesView != null) {
            fenshiDetailDesView.setLastClose(mLastClose);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Codes of ten or more characters build mUrl; shorter or empty codes only update mC. The loop
     * keeps every single-character piece except array positions 0, 3 and 4 and joins the rest.
     */
    public void setUrl(String code) {
        mC = code;
        if (!TextUtils.isEmpty(code) && code.length() > 9) {
            String dese = "";
            String[] strarray = code.split("");
            for (int i = 0; i < strarray.length; i++) {
                if (i != 0 && i != 3 && i != 4) {
                    dese += strarray[i];
                }
            }
            mUrl = "http://hqdata.example/test/data.py/quick.znzDo?cmd=" + dese + "|00000000|000000|0|0";
            Log.i("-i", "mUrl = " + mUrl);
        }
    }

    /**
     * Stores the flag first so a later onCreateView applies it, then returns if the views are not
     * built yet. Otherwise it re-measures after layout; this time the panels get the side
     * container's own height, and the hidden chart group is revealed.
     */
    public void SideVisibility(boolean flag) {
        isShow = flag;
        if (mFenShiDesView == null) return;
        if (!flag) {
            mFenShiDesView.setVisibility(View.VISIBLE);
        } else {
            mFenShiDesView.setVisibility(View.GONE);
        }
        fenShiView.post(new Runnable() {

            @Override
            public void run() {
                // 获取控件的高度

                mContainerWidth = fenShiView.getMeasuredWidth();
                mContainerHeight = fenShiView.getMeasuredHeight();
                addWidth = mFenShiDesView.getMeasuredWidth();

                // 添加数据
                fenShiView.initData(mContainerWidth - 1, mContainerHeight - 1);
                int fiveDesHeight = mFenShiDesView.getMeasuredHeight();
                int fiveDesWidth = mFenShiDesView.getMeasuredWidth();
                fenshiFiveDesView.setParams(fiveDesWidth, fiveDesHeight);
                fenshiDetailDesView.setParams(fiveDesWidth, fiveDesHeight);

                if (mFenShiGroup != null && mFenShiGroup.getVisibility() == View.INVISIBLE) {
                    mFenShiGroup.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * The halt flag is passed before the list so the detail panel renders with the current state.
     */
    public void initDetail(List<FenshiReportEntity> list) {
        if (fenshiDetailDesView != null) {
            fenshiDetailDesView.isHalt(isHalt);
            fenshiDetailDesView.initDetail(list);
        }
    }

    /**
     * Number of points merged so far, or 0 when the working list is missing.
     */
    public int getHistoryCount() {
        if (tempFenshiList == null) {
            return 0;
        }
        return tempFenshiList.size();
    }

    /**
     * The flag is kept even when the panel is absent; in vertical mode a halted stock also hides
     * the chart.
     */
    public void isHalt(boolean isHalt) {

        this.isHalt = isHalt;
        if (fenshiFiveDesView != null) {
            fenshiFiveDesView.isHalt(this.isHalt);
            if (isHalt) {
                if (isVer) {
                    fenShiView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    public void initData(FenShiAllEntity statement) {
        // A null batch turns off chart refresh and redraws, leaving all merged data in place.
        if (statement == null) {
            if (fenShiView != null) {
                fenShiView.setCanRefresh(false);
                fenShiView.invalidate();
            }
            return;
        }
        mEntity = statement;
        // The quote panel gets the new entity even when the chart is not yet ready.
        if (fenshiFiveDesView != null) {
            fenshiFiveDesView.isHalt(isHalt);
            fenshiFiveDesView.initData(mEntity);
        }

        mEntity.getStart();
        List<String> list = mEntity.getInstans();
        if (fenShiView == null) {
            return;
        }
        // Fewer than 26 instans entries hides the chart and returns before any merging, so the
        // carried state is left as it was.
        if (list.size() < 26) {
            fenShiView.setVisibility(View.INVISIBLE);
            return;
        } else {
            fenShiView.setVisibility(View.VISIBLE);
        }
        List<FenShiHistoryEntity> history = mEntity.getHistory();
        // adjustMinMa fills lastClosePrice and the axis values before they are set here.
        adjustMinMa(list);
        fenShiView.setMaxValue(mMaxValue);
        fenShiView.setMinusValue(mMinValue);
        fenShiView.setLastClosePrice(lastClosePrice);
        // The band label is "0.0" for 0, formatted directly for exactly 1 (only reachable in the
        // fallback branch), and otherwise shown as a percentage: a band of 0.03 is passed as 3.
        if (mPriceSpan == 0) {
            fenShiView.setSpan(String.valueOf(mPriceSpan));
        } else if (mPriceSpan == 1) {
            fenShiView.setSpan(FenShiTools.valueFloat(mPriceSpan));
        } else {
            fenShiView.setSpan(FenShiTools.sTwoDecimal(100 * mPriceSpan));
        }

        List<ColumnValuesDataModel> columnList = new ArrayList<ColumnValuesDataModel>();
        List<FenShiDesEntity> desEntityList = new ArrayList<FenShiDesEntity>();
        List<Float> realTimePriceData = new ArrayList<Float>();
        if (history != null && history.size() > 0) {
            // A batch whose first date is older than the last merged point is stale and is dropped
            // before any running state changes.
            if (beforeDate > history.get(0).getDate()) {
                return;
            }

            for (int i = 0; i < history.size(); i++) {
                FenShiDesEntity desEntity = new FenShiDesEntity();
                float average = 0;
                float value = (float) history.get(i).getValue();
                long column = history.get(i).getColumn();
                // The first point ever has no predecessor, so its bar is its full cumulative
                // volume, and beforeValue is seeded with its own price, which makes its bar grey.
                if (isFirstLoad == true && i == 0) {
                    average = column;
                    isFirstLoad = false;
                    beforeValue = value;
                    beforeColumn = column;
                    sTurnValue = (int) column;
                    lastBarBase = 0;
                } else {
                    // Bars are differences of cumulative volume. When the batch starts on
                    // beforeDate it refreshes the last point, so it is measured from that point's
                    // own base. Example: last point 1000 with base 900, refreshed to 1050, gives
                    // 1050 - 900 = 150; the next point 1100 then gives 1100 - 1050 = 50.
                    long base = (i == 0 && beforeDate == history.get(0).getDate()) ? lastBarBase : beforeColumn;
                    average = column - base;
                    lastBarBase = base;
                    beforeColumn = column;
                    if (average > sTurnValue) {
                        sTurnValue = (int) average;
                    }
                }

                realTimePriceData.add(value);
                ColumnValuesDataModel columnValuesDataModel = null;
                // Bar colour compares the price with the previous point, across batches too:
                // higher is red, equal grey, lower green.
                if (value - beforeValue > 0) {
                    columnValuesDataModel = new ColumnValuesDataModel(redcolor, redcolor, average);
                } else if (value - beforeValue == 0) {
                    columnValuesDataModel = new ColumnValuesDataModel(graycolor, graycolor, average);
                } else {
                    columnValuesDataModel = new ColumnValuesDataModel(greencolor, greencolor, average);
                }
                beforeValue = value;
                columnList.add(columnValuesDataModel);
                float last = lastClosePrice;

                float turn = (float) (history.get(i).getTurn());
                desEntity.setCount(turn);

                float acolumn = (float) (history.get(i).getColumn());
                desEntity.setAcolumn(acolumn);
                // Each value is rounded to two decimals by scaling by 100, rounding and dividing.
                // Cumulative volume 123456 becomes 12.35 (in units of 10,000), and a price of 10.5
                // against a close of 10 gives 5.0 as the percentage change.
                float turnFloat = turn * 100;
                turnFloat = (float) (Math.round((double) turnFloat)) / 100;
                float acountFloat = (acolumn / 10000) * 100;
                acountFloat = (float) (Math.round(acountFloat)) / 100;
                float zfFloat = ((value - last) * 100 / last) * 100;
                zfFloat = (float) (Math.round(zfFloat)) / 100;

                // A change of zero counts as rising, so it takes the red tooltip colour.
                if (zfFloat >= 0) {
                    desEntity.setHigh(true);
                } else {
                    desEntity.setHigh(false);
                }
                // Prices with 5 decimals are scaled by 1000 and the rest by 100 before formatting.
                desEntity.setValue(UtilTools.getDecmPrice(mEntity.getDecm() == 5 ? value * 1000 : value * 100, mEntity.getDecm(), mEntity.getCode()));
                desEntity.setColumn(UtilTools.getTransFormNum1((int) average) + "手");
                desEntity.setColumnAll(acountFloat + "万手");
                // For an index the turnover is divided by 10,000 again and re-rounded before the
                // larger unit is used, so 123456.78 shows as 12.35.
                if (mEntity.isIndex()) {
                    turnFloat = turnFloat / 10000;
                    Log.i("-jj", "?? = "+FenShiTools.valueFloat(turnFloat));
                    turnFloat = (float) (Math.round(turnFloat * 100)) / 100;
                    desEntity.setCountAll(turnFloat +"亿元");
                } else {
                    desEntity.setCountAll(turnFloat +"万元");
                }
                desEntity.setValueRate(zfFloat + "%");
                desEntityList.add(desEntity);
            }
            int date = history.get(0).getDate();
            if (beforeDate > date) {
                return;
            }
            // The merged lists are copied into the cleared working lists, which can then be edited
            // without touching the last published state. The average list is not copied because it
            // is recomputed below.
            tempFenshiList.clear();
            tempAverageList.clear();
            tempBarList.clear();
            tempEntityList.clear();

            for (int i = 0; i < mFenshiList.size(); i++) {
                tempFenshiList.add(mFenshiList.get(i));
                tempEntityList.add(mEntityList.get(i));
                tempBarList.add(mBarList.get(i));
            }

            // Same date as the last merged point: the batch's first point overwrites the last
            // entry and the rest are appended. A later date appends the whole batch.
            if (beforeDate == date) {
                tempFenshiList.set(tempFenshiList.size() - 1, realTimePriceData.get(0));
                tempEntityList.set(tempEntityList.size() - 1, desEntityList.get(0));
                tempBarList.set(tempFenshiList.size() - 1, columnList.get(0));
                for (int i = 1; i < realTimePriceData.size(); i++) {
                    tempFenshiList.add(realTimePriceData.get(i));
                    tempEntityList.add(desEntityList.get(i));
                    tempBarList.add(columnList.get(i));
                }
            } else {
                for (int i = 0; i < realTimePriceData.size(); i++) {
                    tempFenshiList.add(realTimePriceData.get(i));
                    tempEntityList.add(desEntityList.get(i));
                    tempBarList.add(columnList.get(i));
                }
            }

            // The next batch is compared against the date of this batch's last point.
            beforeDate = history.get(history.size() - 1).getDate();

        }
        // With an empty history this republishes the previous working lists unchanged.
        mFenshiList.clear();
        mBarList.clear();
        mEntityList.clear();
        mFenshiList.addAll(tempFenshiList);
        mBarList.addAll(tempBarList);
        mEntityList.addAll(tempEntityList);


        String firstSell = "";
        String firstBuy = "";
        // Both fields need at least three points and show "--" otherwise. The sell field is the
        // latest price, with 2 decimals when the entity has 4 decimals and 3 otherwise. The buy
        // field is the difference of the last two cumulative volumes, cut to an int.
        if (tempFenshiList.size() - 2 > 0) {
            firstSell = UtilTools.getFormatNum(tempFenshiList.get(tempFenshiList.size() - 1) + "", mEntity.getDecm() == 4 ? 2 : 3);

        } else {
            firstSell = "--";
        }
        if (mEntityList.size() - 2 > 0) {
            double v = mEntityList.get(mEntityList.size() - 1).getAcolumn() - mEntityList.get(mEntityList.size() - 2).getAcolumn();
            firstBuy = String.valueOf(new Double(v).intValue());
        } else {
            firstBuy = "--";
        }
        if (fenshiFiveDesView != null) {
            fenshiFiveDesView.setDealDetail(firstSell, firstBuy);
        }

        mTurnDes = UtilTools.getTransFormNum1(sTurnValue);
        fenShiView.setmTurnDes(mTurnDes + "手");
        // The axis bounds are set again after this because the non-index average can widen them.
        List<Float> avgList = null;
        if (mEntity.isIndex()) {
            avgList = drawIndexAvg();
        } else {
            avgList = drawNonIndexAvg();
        }
        fenShiView.setMaxValue(mMaxValue);
        fenShiView.setMinusValue(mMinValue);
        mAverageList.clear();
        mAverageList.addAll(avgList);

        // The formatted average goes into each entity so the long-press readout can show it. If
        // the average stopped early on an exception, only the covered points get one.
        for (int i = 0; i < mAverageList.size(); i++) {
            float value = mAverageList.get(i);
            mEntityList.get(i).setValueAverage(FenShiTools.TwoDecimal(value,mEntity.getDecm(),mEntity.getCode()) + "");

        }


        // The working lists themselves are handed over, along with mHandler so the chart can send
        // messages 1 to 3.
        fenShiView.setRealTimePriceData(tempFenshiList);
        fenShiView.setaverageLineData(mAverageList);
        fenShiView.setBarData(tempBarList);
        fenShiView.setmDesEntityList(tempEntityList);
        fenShiView.setCanRefresh(true);
        fenShiView.setHandler(mHandler);
    }


    /**
     * 指数的均价
     */
    private List<Float> drawIndexAvg() {
        // Volume-weighted running average: avg(i) = (prevVol × avg(i-1) + price(i) × (vol(i) -
        // prevVol)) / vol(i), using cumulative volumes. Example: an average of 10 at 100 volume
        // and a price of 11 at cumulative 150 gives (1000 + 550) / 150 = 10.33. The first point is
        // its own price; an exception is logged and the partial list is returned.
        List<Float> dataList = new ArrayList<Float>();
        try {
            dataList.add(tempFenshiList.get(0));
            for (int i = 1; i < tempFenshiList.size(); i++) {
                float price = tempFenshiList.get(i);
                long currentVol = (long) tempEntityList.get(i).getAcolumn();
                long lastVol = (long) tempEntityList.get(i - 1).getAcolumn();
                float averagePrice = (lastVol * dataList.get(i - 1) + price * (currentVol - lastVol)) / (currentVol);
                dataList.add(averagePrice);
            }
        } catch (Exception e) {
            Log.i("-i", e.getMessage());
        }
        return dataList;
    }

    /**
     * 非指数的均价
     */
    private List<Float> drawNonIndexAvg() {
        // The average is cumulative amount divided by cumulative volume, times 100: amount 5000
        // over volume 1000 gives 500. Each value outside the axis widens one bound; exceptions are
        // swallowed and the partial list is returned.
        List<Float> dataList = new ArrayList<Float>();
        try {
            dataList.add(tempFenshiList.get(0));
            for (int i = 1; i < tempEntityList.size(); i++) {
                float vol = tempEntityList.get(i).getAcolumn();
                float amount = tempEntityList.get(i).getCount();
                float midPrice = (amount / vol) * 100;
                if (midPrice > mMaxValue) {
                    mMaxValue = FenShiTools.valueFloats(midPrice);
                } else if (midPrice < mMinValue) {
                    mMinValue = FenShiTools.valueFloats(midPrice);
                }
                dataList.add(midPrice);
            }
        } catch (Exception e) {
        }

        return dataList;
    }


    /**
     * 调整
     */
    private void adjustMinMa(List<String> list) {
        try {

            // Reads instans entries 0, 5 and 6 as the previous close, high and low. A parse or
            // index failure is logged and leaves the previous axis values as they were.
            lastClosePrice = FenShiTools.TwoDecimal(Double.parseDouble(list.get(0)),mEntity.getDecm(),mEntity.getCode());
            float maxVa = FenShiTools.TwoDecimal(Double.parseDouble(list.get(5)),mEntity.getDecm(),mEntity.getCode());
            float minVa = FenShiTools.TwoDecimal(Double.parseDouble(list.get(6)),mEntity.getDecm(),mEntity.getCode());
            float delmax = Math.abs(maxVa - lastClosePrice);
            float delmin = Math.abs(lastClosePrice - minVa);
            // scale is the larger deviation from the close as a fraction of it, or 0 when the
            // close is 0.
            float absMax = Math.max(delmax, delmin);
            float scale = 0;
            if (lastClosePrice == 0) {
                scale = 0;
            } else {
                scale = absMax / lastClosePrice;
            }

            // The first band above scale is used, and the axis is set symmetric around the close.
            // Example: close 10, high 10.25, low 9.9 gives scale 0.025, so the 3% band applies:
            // max 10.3, min 9.7, span 0.03.
            if (scale < 0.01) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.01f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.99f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.01f;
            } else if (scale < 0.02) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.02f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.98f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.02f;
            } else if (scale < 0.03) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.03f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.97f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.03f;
            } else if (scale < 0.04) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.04f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.96f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.04f;
            } else if (scale < 0.05) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.05f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.95f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.05f;
            } else if (scale < 0.07) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.07f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.93f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.07f;
            } else if (scale < 0.1) {
                mMaxValue = FenShiTools.TwoDecimal(lastClosePrice * 1.1f,mEntity.getDecm(),mEntity.getCode());
                mMinValue = FenShiTools.TwoDecimal(lastClosePrice * 0.9f,mEntity.getDecm(),mEntity.getCode());
                mPriceSpan = 0.1f;
            } else {
                // At 10% or more the top is the higher of the real high and the close plus the
                // downward deviation. The bottom mirrors the top below the close when that stays
                // positive, otherwise close - close / (100 × scale). Example: close 10, high 11.5,
                // low 9.5 gives scale 0.15, max 11.5 and min about 8.5.
                float adjustMax = lastClosePrice + delmin;
                if (adjustMax > maxVa) {
                    mMaxValue = adjustMax;
                } else {
                    mMaxValue = maxVa;
                }
                float adjustMin = 0;
                if (mMaxValue != 0) {
                    adjustMin = FenShiTools.valueFloats(lastClosePrice - (mMaxValue - lastClosePrice));
                }
                mMinValue = FenShiTools.valueFloats(lastClosePrice - (lastClosePrice / (100 * scale)));
                if (adjustMin > 0) {
                    mMinValue = adjustMin;
                }
                mPriceSpan = scale;
            }
        } catch (Exception e) {
            Log.i("-i", e.getMessage() + "=====");
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the fragment. Every message is ignored in vertical mode.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isVer) {
                switch (msg.what) {
                    // Message 1 ends the long press and restores the header row.
                    case 1:
                        fenshi_chart_text.setVisibility(View.GONE);
                        fenshi_normal.setVisibility(View.VISIBLE);
                        fenshi_char_view.setBackgroundColor(mainColor);
                        break;
                    // Message 2 starts the long press: it shows the readout on a theme-dependent
                    // pink background and logs a statistics event.
                    case 2:
                        fenshi_chart_text.setVisibility(View.VISIBLE);
                        fenshi_normal.setVisibility(View.GONE);
                        if (CompassApp.THEME_STYLE == 0) {
                            fenshi_char_view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink));
                        } else {
                            fenshi_char_view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_night));
                        }
                        CompassApp.addStatis("detail.main", "6", mC, System.currentTimeMillis());
                        break;
                    // Message 3 carries the touched point's entity. The readout uses #FF0000 when
                    // the point is at or above the close and #006400 otherwise, and the average is
                    // white for a non-zero theme and black otherwise.
                    case 3:
                        if (msg.obj != null && msg.obj instanceof FenShiDesEntity) {
                            FenShiDesEntity desEntity = (FenShiDesEntity) msg.obj;
                            String time = desEntity.getTime();
                            String value = desEntity.getValue();
                            String valueAverage = desEntity.getValueAverage();
                            String rate = desEntity.getValueRate();
                            boolean isHigh = desEntity.isHigh();
                            String tipMsg = "";
                            String growColor = "";
                            if (CompassApp.THEME_STYLE != 0) {
                                growColor = "FFFFFF";
                            } else {
                                growColor = "000000";
                            }
                            if (isHigh) {
                                tipMsg = "价格&thinsp <font color='#FF0000'>" + value + "&thinsp </font>涨跌&thinsp <font color='#FF0000'>" + rate + "&thinsp </font>均价&thinsp <font color='#" + growColor + "'>" + valueAverage + "&thinsp </font> &thinsp  &thinsp "+time;
                            } else {
                                tipMsg = "价格&thinsp  <font color='#006400'>" + value + "&thinsp</font>      涨跌 &thinsp <font color='#006400'>" + rate + "&thinsp</font>      均价&thinsp  <font color='#" + growColor + "'>" + valueAverage + "&thinsp</font> &thinsp  &thinsp "+time;
                            }
                            fenshi_chart_text.setText(Html.fromHtml(tipMsg));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The quote tab and a click on the detail panel both select the quote panel. The
            // choice is kept in CompassApp.mStockFenshiType for setFenshiType, and the statistics
            // event is skipped on the first click.
            case R.id.fenshi_five_tv:
            case R.id.fenshi_detail_des:
                CompassApp.mStockFenshiType = 0;
                isFive = true;
                if (statistic) {
                    CompassApp.addStatis("detail.chart", "11", mC, System.currentTimeMillis());
                }
                fenshiDetailDesView.setVisibility(View.GONE);
                fenshiFiveDesView.setVisibility(View.VISIBLE);

                chart_detail_bar.setBackgroundColor(shadow0Color);
                chart_five_bar.setBackgroundColor(redcolor);

                TextView three_data = fenshi_five_tv;
                if (three_data != null)
                    three_data.setTextColor(redcolor);
                TextView report = fenshi_detail_tv;
                if (report != null) {
                    report.setTextColor(textContentColor);
                }
                statistic = true;
                break;
            // The detail tab and a click on the quote panel both select the detail panel,
            // mirroring the case above.
            case R.id.fenshi_detail_tv:
            case R.id.fenshi_five_des:
                CompassApp.mStockFenshiType = 1;
                isFive = false;
                if (statistic) {
                    CompassApp.addStatis("detail.chart", "13", mC, System.currentTimeMillis());
                }
                fenshiDetailDesView.setVisibility(View.VISIBLE);
                fenshiFiveDesView.setVisibility(View.GONE);
                chart_five_bar.setBackgroundColor(shadow0Color);
                chart_detail_bar.setBackgroundColor(redcolor);
                TextView three_data1 = fenshi_five_tv;
                if (three_data1 != null)
                    three_data1.setTextColor(textContentColor);
                TextView report1 = fenshi_detail_tv;
                if (report1 != null) {
                    report1.setTextColor(redcolor);
                }
                statistic = true;
                break;
        }

    }

    public void setStockInfo(StockNewDetailEntity allEntity) {
        try {
            if (allEntity.isIndex()) {
                // For an index, amount is divided by 10,000 and shown in 亿 once it reaches 10,000,
                // so a raw 2.5e9 becomes 25.00亿. Amplitude is |high - low| × 100 / last close
                // rounded to two decimals: 3100, 3000 and 3050 give 3.28%.
                open = UtilTools.format2Num(UtilTools.getPriceInt2Float(allEntity.getIndex().getOpen(), allEntity.getIndex().getBase().getDecm()));
                close = UtilTools.format2Num(UtilTools.getPriceInt2Float(allEntity.getIndex().getLastclose(), allEntity.getIndex().getBase().getDecm()));
                float rawAmount = allEntity.getIndex().getAmount();
                double amount = rawAmount / 10000.0;
                if (amount >= 10000) {
                    vol = String.format("%.2f", amount / 10000) + "亿";
                } else {
                    vol = String.format("%.2f", amount) + "万";
                }
                double zf = Math.abs((double) allEntity.getIndex().getHigh() - (double) allEntity.getIndex().getLow()) * 100 / (double) allEntity.getIndex().getLastclose();
                rate = (Math.round(zf * 100) / 100.0) + "%";
                if (fenshi_normal != null) {
                    fenshi_normal.setText("今开 " + open + "  昨收 " + close + "  成交额 " + vol + "  振幅 " + rate);
                }
            } else {
                open = UtilTools.format2Num(UtilTools.getPriceInt2Float(allEntity.getShares().getOpen(), allEntity.getShares().getBase().getDecm()));
                close = UtilTools.format2Num(UtilTools.getPriceInt2Float(allEntity.getShares().getLastclose(), allEntity.getShares().getBase().getDecm()));
                vol = UtilTools.formatDouble(allEntity.getShares().getVolume());
                // The turnover ratio is divided by 10,000 and rounded to two decimals, so 12345
                // shows as 1.23%.
                int toratio = allEntity.getShares().getToratio();
                double toratioDouble = (double) toratio;
                toratioDouble = Math.round(toratioDouble / 10000 * 100) / 100.0;
                rate = toratioDouble + "%";
                if (fenshi_normal != null) {
                    fenshi_normal.setText("今开 " + open + "  昨收 " + close + "  成交量 " + vol + "  换手率 " + rate);
                }
            }
        } catch (Exception e) {
            fenshi_normal.setText("今开 - -  作收 - -  成交量 - -  换手率 - -");
        }
    }

    /**
     * Resets the lists, beforeDate and the running bar state, so the next batch loads as new data.
     */
    public void clearData() {
        beforeDate = 0;
        isFirstLoad = true;
        beforeColumn = 0;
        beforeValue = 0;
        sTurnValue = 0;
        lastBarBase = 0;
        // New list instances are created rather than clearing the old ones, so fenShiView keeps
        // the old lists until the next initData hands it the new ones.
        mFenshiList = new ArrayList<Float>();
        mAverageList = new ArrayList<Float>();
        mBarList = new ArrayList<ColumnValuesDataModel>();
        mEntityList = new ArrayList<FenShiDesEntity>();
        tempFenshiList = new ArrayList<Float>();
        tempAverageList = new ArrayList<Float>();
        tempBarList = new ArrayList<ColumnValuesDataModel>();
        tempEntityList = new ArrayList<FenShiDesEntity>();
    }
}
