/*
 * Shows an intraday minute K-line chart for one instrument, with a switchable indicator sub-chart,
 * and refreshes its bars every minute. onCreateView picks a vertical or horizontal layout, waits
 * until the chart view is measured, then sends the first bar request. mHandler2 parses each reply
 * and, unless minuteType is 1, merges one-minute bars into N-minute bars through getKlineData,
 * getArrayList and parseArrayList. It then hands the list to KMineView and schedules
 * currentRunnable 60 seconds later, which asks for bars after the stored date and minute. The
 * chosen indicator is shared through IndexSortManager and changed by tabs, a popup list, a
 * horizontal list or broadcasts. setPeriod, setMinuteType, isVeritical and isIndex must be called
 * before the view is created, because onCreateView reads what they set.
 */
package com.ez08.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockMarketSortActivity;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.StockDesEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.KlineNewParser;
import com.ez08.compass.parser.StockDrNewEntity;
import com.ez08.compass.recycleview.IndexChartAdapter;
import com.ez08.compass.recycleview.IndexCurvesAdapter;
import com.ez08.compass.recycleview.OnItemClickListener;
import com.ez08.compass.tools.IndexSortManager;
import com.ez08.compass.tools.ScreenUtil;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.KMineView;
import com.ez08.compass.view.StockTabContentView;
import com.ez08.support.net.NetResponseHandler2;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KminFragment extends Fragment implements View.OnClickListener {
    //拉取K线数据
    private final int GET_KLINE_LIST = 1002;
    /**
     * Request id for the periodic refresh; mHandler2 merges the bars of this reply into the
     * existing raw list instead of treating them as a new load.
     */
    private final int GET_KLINE_LIST_NEW = 1003;
    /**
     * Instrument command set by setPeriod; it is sent with every bar request and every statistics
     * record, and initData reads it, so it must be set before onCreateView.
     */
    private String mCMD;
    //选中的K线
    private KMineView mKline;
    protected int mContainerWidth;//控件的宽高
    protected int mContainerHeight;
    /**
     * Period string sent with each request; setMinuteType switches it between 1minute and
     * 15minute.
     */
    private String mStockPeriod = "1minute";
    /**
     * Stays true until the first non-empty initial reply; while true, onResume does not start
     * polling and an initial reply replaces the chart list rather than prepending to it.
     */
    private boolean isFirstLoad = true;
    private boolean isFirstCapital = true;
    /**
     * Date (yyyyMMdd as an int) and time (HHmmss as an int) that each refresh request starts from;
     * both are moved to the newest raw bar after every reply.
     */
    private int mKlineRequestDate;
    private int mKlineRequestTime;
    private TextView space_text_left;


    /**
     * Values below 15 request up to 1000 one-minute bars, which are merged into groups of
     * minuteType minutes unless it is 1. For example, 5 gives five-minute bars. Values of 15 and
     * above request 300 bars of 15minute data, which are then regrouped the same way, so 30 pairs
     * them into half-hour bars.
     */
    public void setMinuteType(int type) {
        this.minuteType = type;
        if (minuteType < 15) {
            mStockPeriod = "1minute";
            DATA_LENGTH = -1000;
        } else {
            mStockPeriod = "15minute";
            DATA_LENGTH = -300;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending 60-second refresh so no request is sent while paused; onResume
        // restarts the chain.
        if (mHandler != null) {
            mHandler.removeCallbacks(currentRunnable);
        }
    }

    private TextView space_text;
    int mainColor;

    PopupWindow popupWindow;

    int popupColor;
    private List<StockDrNewEntity> mDrList;
    List<KChartEntity> templList;
    private int minuteType = 1;
    /**
     * Receives messages from KMineView, which gets this handler through setHandler. Message 1
     * restores the moving-average legend, 2 switches to the detail line on a highlight background,
     * and 3 carries a StockDesEntity that fills that line. space_rl is looked up only in the
     * horizontal layout, so every case does nothing in vertical mode.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!isVertical) {
                        space_text.setVisibility(View.VISIBLE);
                        space_text_left.setVisibility(View.GONE);
                        space_rl.setBackgroundColor(mainColor);
                    }

                    break;
                case 2:
                    if (!isVertical) {
                        space_text.setVisibility(View.GONE);
                        space_text_left.setVisibility(View.VISIBLE);
                        if (CompassApp.THEME_STYLE == 0) {
                            space_rl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink));
                        } else {
                            space_rl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_night));
                        }
                    }
                    break;
                case 3:
                    if (!isVertical) {
                        // A message whose payload is not a bar description is ignored.
                        if (!(msg.obj instanceof StockDesEntity)) {
                            return;
                        }
                        StockDesEntity entity = (StockDesEntity) msg.obj;
                        // Open, close, high and low are each colored against the previous close by
                        // getTextPaint, with thin spaces as padding inside the HTML.
                        String text3 = "开&thinsp<font color='" + getTextPaint(entity.getOpenValue(), entity.getLastClose()) + "'>&thinsp "
                                + entity.getOpenValue()
                                + "&thinsp </font>收&thinsp<font color='" + getTextPaint(entity.getCloseValue(), entity.getLastClose()) + "'>&thinsp "
                                + entity.getCloseValue()
                                + "&thinsp </font>高&thinsp<font color='" + getTextPaint(entity.getHighValue(), entity.getLastClose()) + "'>&thinsp "
                                + entity.getHighValue()
                                + "&thinsp </font>低&thinsp<font color='" + getTextPaint(entity.getLowValue(), entity.getLastClose()) + "'>&thinsp "
                                + entity.getLowValue() + "&thinsp </font>";
                        // The moving-average values reuse the fixed colors of the legend that
                        // onCreateView writes into space_text.
                        String text2 = "&thinsp<font color='#FFA500'>MA5:&thinsp " + entity.getMA5()
                                + "&thinsp&thinsp  </font><font color='#FF00FF'>10:&thinsp " + entity.getMA10()
                                + "&thinsp&thinsp </font><font color='#006400'>20:&thinsp " + entity.getMA20()
                                + "&thinsp&thinsp </font><font color='#0000FF'>60:&thinsp " + entity.getMA60()
                                + "&thinsp&thinsp </font>";
                        space_text_left.setText(Html.fromHtml(text3 + text2
                                + TimeTool.formatMin(entity.getDate(), entity.getTime())));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroy. next_chart_min moves to the next
     * entry of dataList and wraps at the end: with nine entries and the current one at index 8, (8
     * + 1) % 9 selects index 0. Any other registered action reloads the indicator list and its UI.
     */
    private BroadcastReceiver indexdataChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("next_chart_min")) {
                String name = mKline.getText();
                // If the chart's current name is not in the list, i ends at dataList.size(), so
                // the modulo picks index 1, or 0 when the list has a single entry.
                int i = 0;
                for (i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getName().equals(name)) {
                        break;
                    }
                }
                chartTextSelected(dataList.get((i + 1) % dataList.size()).getName());
            } else {
                refreshIndexUI(type);
            }
        }
    };
    /**
     * Set by isIndex and passed to the chart in onCreateView; a later setDecm call can override
     * the chart's flag directly.
     */
    private boolean mIndex;
    /**
     * Handles both bar replies. Each branch parses with mDrList and newDecm, builds the chart
     * list, moves the request cursor to the newest raw bar and schedules the next refresh.
     */
    NetResponseHandler2 mHandler2 = new NetResponseHandler2() {
        @Override
        public void receive(int requestNum, boolean result, Intent intent) {
            // Initial load. An empty parse returns early, which leaves isFirstLoad true and
            // schedules no refresh, so polling never starts for an empty first reply.
            if (requestNum == GET_KLINE_LIST) {
                List<KChartEntity> templist = new ArrayList<KChartEntity>();
                mRequestList = new KlineNewParser().parse(intent, mDrList, newDecm);
                if (mRequestList.size() == 0) {
                    return;
                }
                // minuteType 1 shows the raw bars; any other value merges them through
                // getKlineData first.
                if (minuteType == 1) {
                    templist.addAll(mRequestList);
                } else {
                    templist.addAll(getKlineData(mRequestList));
                }

                // The first reply replaces the chart list and later replies with this id are
                // inserted in front of it. hasDayData records whether such a batch was full: for
                // one-minute data, 1000 bars against -DATA_LENGTH of 1000 gives true.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    templList = new ArrayList<KChartEntity>();
                    templList.addAll(templist);
                } else {
                    templList.addAll(0, templist);
                    if (templist.size() >= (-DATA_LENGTH)) {
                        hasDayData = true;
                    } else {
                        hasDayData = false;
                    }
                }
                mKline.setData(templList);

                if (templList.size() > 0) {
                    mKlineRequestDate = (int) templList.get(0).getlTime();
                }
                // The cursor comes from the last raw bar in mRequestList, not from the merged
                // list, so it always points at a bar as the server delivered it.
                mKlineRequestDate = (int) mRequestList.get(mRequestList.size() - 1).getlTime();
                mKlineRequestTime = (int) mRequestList.get(mRequestList.size() - 1).getMinute();
                // Each reply schedules exactly one next request, forming a 60-second chain that
                // onPause breaks and onResume restarts.
                mHandler.postDelayed(currentRunnable, 60000);

            } else if (requestNum == GET_KLINE_LIST_NEW) {
                // Refresh reply. mRequestList is non-null and non-empty here, because this request
                // is only sent after a non-empty initial load has set isFirstLoad to false.
                List<KChartEntity> templist = new ArrayList<KChartEntity>();
                List<KChartEntity> list = new KlineNewParser().parse(intent, mDrList, newDecm);
                // A bar is appended only when its minute differs from the current last raw bar.
                // For example, with a last bar of 140100 and incoming bars 140100 and 140200, only
                // 140200 is added.
                for (int i = 0; i < list.size(); i++) {
                    if (mRequestList.get(mRequestList.size() - 1).getMinute() != list.get(i).getMinute()) {
                        mRequestList.add(list.get(i));
                    }
                }
                if (minuteType == 1) {
                    templist.addAll(mRequestList);
                } else {
                    templist.addAll(getKlineData(mRequestList));
                }
                isFirstLoad = false;
                // The chart list is rebuilt from the whole raw list each time, so a merged bar
                // whose group gained a minute is recomputed rather than left stale.
                templList = new ArrayList<KChartEntity>();
                templList.addAll(templist);
                mKline.setData(templList);
                if (templList.size() > 0) {
                    mKlineRequestDate = (int) templList.get(0).getlTime();
                }
                mKlineRequestDate = (int) mRequestList.get(mRequestList.size() - 1).getlTime();
                mKlineRequestTime = (int) mRequestList.get(mRequestList.size() - 1).getMinute();
                mHandler.postDelayed(currentRunnable, 60000);

            }

        }

    };
    Runnable currentRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks for up to -DATA_LENGTH bars starting from the stored date and time; the initial
            // request in onCreateView passes DATA_LENGTH itself, which is negative.
            NetInterface.getStockKlineNew(mHandler2, GET_KLINE_LIST_NEW, mCMD, mStockPeriod, mKlineRequestDate, mKlineRequestTime, -DATA_LENGTH);
        }
    };

    private TextView tv_sort;
    /**
     * Raw parsed bars before any merging; it is set by the initial reply and grows with each
     * refresh.
     */
    private List<KChartEntity> mRequestList = null;
    /**
     * Indicator entries from IndexSortManager. The vertical layout shows the first four as tabs
     * and the rest in the popup, so it reads at least four entries.
     */
    private List<IndexCurvesItemEntity> dataList;
    private IndexCurvesAdapter adapter;
    private boolean hasDayData = true;
    private RecyclerView mRecyclerView;
    /**
     * Negative bar count; setMinuteType sets it to -1000 or -300.
     */
    private int DATA_LENGTH = -1000;
    private int DECM = 100;
    private int type;
    private RelativeLayout mRightBarLayout;
    View contentView;
    private StockTabContentView contentTab;
    /**
     * Set by isVeritical before onCreateView; it chooses the layout and so decides which widgets
     * exist.
     */
    private boolean isVertical = false;
    RelativeLayout space_rl;
    /**
     * Passed to KlineNewParser on every parse; setDecm replaces it.
     */
    int newDecm = 4;
    private int date;
    public KminFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The main theme color is read from the main_attrs style at index 17 and later used as the
        // legend background for handler message 1.
        TypedArray typedArray = getActivity().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        int mainStyle = typedArray.getResourceId(17, 0);
        mainColor = this.getResources().getColor(mainStyle);
        typedArray.recycle();

        // The first request starts at the current moment. At 14:05 the date becomes today's
        // yyyyMMdd as an int and the time becomes 140500, because seconds are appended as 00.
        Date d = new Date();
        String nowDate = new SimpleDateFormat("yyyyMMdd").format(d);
        mKlineRequestDate = Integer.parseInt(nowDate);
        String nowTime = new SimpleDateFormat("HHmm").format(d);
        mKlineRequestTime = Integer.parseInt(nowTime + "00");
        //指数切换广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("indexdataChangeReceiver");
        filter.addAction("next_chart_min");
        getActivity().registerReceiver(indexdataChangeReceiver, filter);

        // Vertical layout. initData must run before chartTextSelected and before the tab labels
        // are set, because both read dataList.
        if (isVertical) {
            contentView = View.inflate(getActivity(), R.layout.min_chart_layout_vertical, null);

            mKline = (KMineView) contentView.findViewById(R.id.week_K_line);
            mKline.setifCanMove(true);
            initData();
            // chartTextSelected applies and stores the saved indicator and returns its bar type, 0
            // to 8 or -1, which is also handed to the chart.
            mKline.setmBarType(chartTextSelected(IndexSortManager.getInstance().getCurrentIndexMin()));
            mKline.setIndex(mIndex);
            mKline.setHandler(mHandler);
            mKline.setVer(isVertical);
            contentTab = (StockTabContentView) contentView
                    .findViewById(R.id.kline_frame_content);
            contentTab.setTouchEvent(false);
            LinearLayout linear = (LinearLayout) contentView
                    .findViewById(R.id.chart_linear);
            TextView text0 = (TextView) linear.getChildAt(0);
            TextView text1 = (TextView) linear.getChildAt(1);
            TextView text2 = (TextView) linear.getChildAt(2);
            TextView text3 = (TextView) linear.getChildAt(3);
            TextView chartMore = (TextView) linear.findViewById(R.id.chart_more);
            // The four tabs show the first four entries; chart_more opens the popup listing the
            // rest.
            text0.setText(dataList.get(0).getName());
            text1.setText(dataList.get(1).getName());
            text2.setText(dataList.get(2).getName());
            text3.setText(dataList.get(3).getName());
            if (CompassApp.THEME_STYLE == 0) {
                text0.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                text1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                text2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                text3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                chartMore.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));

            } else {
                text0.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                text1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                text2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                text3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                chartMore.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));

            }
            TextOnClickLintener listener = new TextOnClickLintener();
            text0.setOnClickListener(listener);
            text1.setOnClickListener(listener);
            text2.setOnClickListener(listener);
            text3.setOnClickListener(listener);


            chartMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMinPop(v);

                }
            });
        } else {
            // Horizontal layout: a horizontal indicator list, a sort button and the space_rl strip
            // that mHandler recolors.
            contentView = View.inflate(getActivity(), R.layout.min_chart_layout, null);
            mKline = (KMineView) contentView.findViewById(R.id.week_K_line);
            mKline.setifCanMove(true);
            initData();
            mKline.setmBarType(chartTextSelected(IndexSortManager.getInstance().getCurrentIndexMin()));
            mKline.setIndex(mIndex);
            mKline.setHandler(mHandler);
            mKline.setVer(isVertical);

            mRecyclerView = (RecyclerView) contentView.findViewById(R.id.mRecyclerView);
            space_rl = (RelativeLayout) contentView.findViewById(R.id.space_rl);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);

            tv_sort = (TextView) contentView.findViewById(R.id.tv_sort);
            tv_sort.setOnClickListener(this);
            mRightBarLayout = (RelativeLayout) contentView.findViewById(R.id.lint_list);
            if (CompassApp.THEME_STYLE == 0) {
                mRightBarLayout.setBackgroundResource(R.color.shadow);
            } else {
                mRightBarLayout.setBackgroundResource(R.color.gray);
                tv_sort.setTextColor(this.getResources().getColor(R.color.lable_list_style));
            }
        }

        space_text = (TextView) contentView.findViewById(R.id.space_text);
        space_text_left = (TextView) contentView.findViewById(R.id.space_text_left);

        // The legend is written only when the layout provides a space_text view.
        if (space_text != null) {
            space_text.setText(Html
                            .fromHtml("<font color='#FFA500'>MA5&thinsp </font> <font color='#FF00FF'>10&thinsp</font> <font color='#006400'>20&thinsp</font> <font color='#0000FF'>60&thinsp</font> "));

        }


        // This one-element list is passed, together with newDecm, to every KlineNewParser.parse
        // call.
        mDrList = new ArrayList<StockDrNewEntity>();
        StockDrNewEntity entity = new StockDrNewEntity();
        entity.setDate(18000000);
        entity.setTq(10000);
        entity.setDr(10000);

        mDrList.add(entity);

        // A posted runnable runs after layout, so the measured width and height are known. The
        // chart is sized one pixel smaller than the view, and only then is the first request sent,
        // so no reply reaches an unsized chart.
        mKline.post(new Runnable() {
            public void run() {
                mContainerWidth = mKline.getMeasuredWidth();
                mContainerHeight = mKline.getMeasuredHeight();
                mKline.initData(mContainerWidth - 1, mContainerHeight - 1);
                mKline.invalidate();
                NetInterface.getStockKlineNew(mHandler2, GET_KLINE_LIST, mCMD, mStockPeriod, mKlineRequestDate, mKlineRequestTime, DATA_LENGTH);
            }
        });

        return contentView;
    }


    public void initData() {
        // Reloads dataList for mCMD; it runs on creation and on every refreshIndexUI, so the list
        // can change between calls.
        dataList = IndexSortManager.getInstance().getStockList(60, mCMD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(indexdataChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load, polling restarts at once instead of waiting 60 seconds; before
        // that, the initial reply starts the chain itself.
        mKline.canRefresh();
        refreshIndexUI(type);
        if (!isFirstLoad) {
            mHandler.post(currentRunnable);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view reloads the indicator list, just as onResume does.
        if (!hidden) {
            refreshIndexUI(type);
        }
    }

    /**
     * Reloads dataList. In vertical mode it reapplies the stored indicator and relabels the four
     * tabs; in horizontal mode it builds a new adapter, so selection state comes only from the
     * reloaded entries.
     */
    public void refreshIndexUI(int type) {
        initData();
        if (isVertical) {
            chartTextSelected(IndexSortManager.getInstance().getCurrentIndexMin());
            LinearLayout linear = (LinearLayout) contentView
                    .findViewById(R.id.chart_linear);
            TextView text0 = (TextView) linear.getChildAt(0);
            TextView text1 = (TextView) linear.getChildAt(1);
            TextView text2 = (TextView) linear.getChildAt(2);
            TextView text3 = (TextView) linear.getChildAt(3);
            text0.setText(dataList.get(0).getName());
            text1.setText(dataList.get(1).getName());
            text2.setText(dataList.get(2).getName());
            text3.setText(dataList.get(3).getName());
        } else {
            adapter = new IndexCurvesAdapter(getActivity(), dataList);
            mRecyclerView.setAdapter(adapter);

            // A tap marks only the tapped entry as selected, stores its name with setCurrentIndex,
            // records a detail.index statistic and switches the sub-chart. The bar numbers match
            // chartTextSelected, so KDJ gives 2.
            adapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == position) {
                            dataList.get(i).setIfSelected(true);
                            IndexSortManager.getInstance().setCurrentIndex(dataList.get(i).getName());
                        } else {
                            dataList.get(i).setIfSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    String name = dataList.get(position).getName();
                    // Any name outside the nine listed indicators leaves the chart and the
                    // statistics unchanged.
                    switch (name) {
                        case "MACD":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "4",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(1);
                            break;
                        case "KDJ":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "5",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(2);
                            break;
                        case "成交量":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "3",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(0);

                            break;
                        case "RSI":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "6",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(3);
                            break;
                        case "BIAS":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "7",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(4);
                            break;
                        case "CCI":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "8",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(5);
                            break;
                        case "ROC":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "9",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(6);
                            break;
                        case "ASI":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "10",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(7);
                            break;
                        case "PSY":
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.index", "11",
                                    mCMD, System.currentTimeMillis());
                            mKline.setBarData(8);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Stores the instrument command used by initData, every request and every statistic.
     */
    public void setPeriod(String cmd) {
        this.mCMD = cmd;

    }

    public void isIndex(boolean i) {
        mIndex = i;
    }

    /**
     * Only takes effect if called before onCreateView, where the layout is chosen.
     */
    public void isVeritical(boolean i) {
        this.isVertical = i;
    }


    /**
     * A decm of 4 gives DECM 100 and clears the chart's index flag; any other value gives DECM
     * 1000 and sets that flag. The chart is updated only if the view already exists; otherwise
     * onCreateView applies mIndex.
     */
    public void setDecm(int decm) {
        DECM = decm == 4 ? 100 : 1000;
        this.newDecm = decm;
        if (mKline != null) {
            mKline.setIndex(decm != 4);
        }
    }


    @Override
    public void onClick(View v) {
        // Records statistic 14 and opens the sort screen with the current indicator list as JSON
        // in the indexData extra; when this screen resumes, refreshIndexUI reloads the list.
        switch (v.getId()) {
            case R.id.tv_sort:
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.index", "14",
                        mCMD, System.currentTimeMillis());
                Intent intent = new Intent(getActivity(), StockMarketSortActivity.class);
                Gson gson = new Gson();
                String jsonList = gson.toJson(dataList);
                intent.putExtra("indexData", jsonList);
                startActivity(intent);
                break;
        }
    }

    /**
     * Vertical mode only: a popup listing the indicators that have no tab, placed next to the
     * chart_more button.
     */
    private void showMinPop(View view) {
        View contentView = View.inflate(getContext(), R.layout.popup_charts_layout, null);
        LinearLayout bg = (LinearLayout) contentView.findViewById(R.id.stock_popup_layout);

        if (CompassApp.THEME_STYLE == 0) {
            popupColor = Color.parseColor("#F5F5F5");
        } else {
            popupColor = Color.parseColor("#202125");
        }
        bg.setBackgroundColor(popupColor);

        // The popup is focusable and 70 dp wide; the background drawable lets a touch outside it
        // dismiss it.
        popupWindow = new PopupWindow(contentView, (int) ScreenUtil.dpToPx(getContext(), 70), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Measuring the content first gives calculatePopWindowPos a size to work out the offsets
        // from.
        contentView.measure(0, 0);

        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.select);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The list starts at index 4, so a tapped position p maps back to dataList index p + 4.
        IndexChartAdapter adapter = new IndexChartAdapter(getActivity(), dataList.subList(4, dataList.size()));
        adapter.setCurrentIndex(IndexSortManager.getInstance().getCurrentIndexMin());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                chartTextSelected(dataList.get(position + 4).getName());
                tongji(dataList.get(position + 4).getName());
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        //向左，向上（是/否）偏移
        int xx = 0;
        int yy = 0;
        int[] temp = UtilTools.calculatePopWindowPos(view, contentView);
        xx = temp[0];
        yy = temp[1];
        popupWindow.showAtLocation(view, Gravity.START
                        | Gravity.TOP, xx,
                yy);
    }


    /**
     * Each tab's label is the indicator name, so the text alone drives both the chart switch and
     * the statistic.
     */
    class TextOnClickLintener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            String text = ((TextView) v).getText().toString();
            chartTextSelected(text);
            tongji(text);

        }
    }


    /**
     * Records a detail.CrossScreenChartIndex statistic for the chosen indicator, using the same
     * codes that the horizontal list uses under detail.index; an unknown name records nothing.
     */
    public void tongji(String name) {
        switch (name) {
            case "MACD":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "4",
                        mCMD, System.currentTimeMillis());
                break;
            case "KDJ":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "5",
                        mCMD, System.currentTimeMillis());
                break;
            case "成交量":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "3",
                        mCMD, System.currentTimeMillis());
                break;
            case "RSI":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "6",
                        mCMD, System.currentTimeMillis());
                break;
            case "BIAS":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "7",
                        mCMD, System.currentTimeMillis());
                break;
            case "CCI":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "8",
                        mCMD, System.currentTimeMillis());
                break;
            case "ROC":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "9",
                        mCMD, System.currentTimeMillis());
                break;
            case "ASI":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "10",
                        mCMD, System.currentTimeMillis());
                break;
            case "PSY":
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.CrossScreenChartIndex", "11",
                        mCMD, System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    /**
     * Picks the HTML color of a price against the previous close. With a last close of 10.20, an
     * open of 10.50 gives red, 10.00 gives green and 10.20 gives gray.
     */
    private String getTextPaint(float value, float last) {
        if (value > last) {
            return "#FF0000";
        } else if (value < last) {
            return "#006400";
        }
        return "#808080";

    }

    /**
     * Sleeps in 60-second steps until interrupted, then prints the stack trace; it does no other
     * work.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    sleep(60000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Colors one child of chart_linear red and all other children with the normal label color.
     */
    private void whichIndexHighlight(String name) {
        LinearLayout linear = (LinearLayout) contentView.findViewById(R.id.chart_linear);
        int theIndex = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (name.equals(dataList.get(i).getName())) {
                theIndex = i;
                break;
            }
        }
        // A name not found leaves index 0, highlighting the first tab; any entry from index 4 on
        // is clamped to 4, so every popup indicator lights the same fifth child.
        theIndex = theIndex < 4 ? theIndex : 4;
        int count = linear.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == theIndex) {
                ((TextView) linear.getChildAt(i)).setTextColor(this.getResources().getColor(R.color.red));
            } else {
                ((TextView) linear.getChildAt(i)).setTextColor(this.getResources().getColor(R.color.lable_item_style));
            }
        }
    }

    /**
     * Shows the name on the chart, stores it as the current minute-chart indicator and sets the
     * sub-chart type. It returns that type, 0 for volume up to 8 for PSY, or -1 with the bar type
     * untouched for an unknown name.
     */
    public int chartTextSelected(String name) {
        mKline.setMiddelText(name);
        if (isVertical) {
            whichIndexHighlight(name);
        }
        // Storing the name makes it the indicator that onCreateView and refreshIndexUI restore.
        IndexSortManager.getInstance().setCurrentIndexMin(name);
        switch (name) {
            case "成交量":
                mKline.setBarData(0);
                return 0;
            case "MACD":
                mKline.setBarData(1);
                return 1;
            case "KDJ":
                mKline.setBarData(2);
                return 2;
            case "RSI":
                mKline.setBarData(3);
                return 3;
            case "BIAS":
                mKline.setBarData(4);
                return 4;
            case "CCI":
                mKline.setBarData(5);
                return 5;
            case "ROC":
                mKline.setBarData(6);
                return 6;
            case "ASI":
                mKline.setBarData(7);
                return 7;
            case "PSY":
                mKline.setBarData(8);
                return 8;
            default:
                return -1;
        }
    }

    /**
     * Trims the raw list to start at the first bar timed 09:31:00, groups it by minuteType minutes
     * and merges each group into one bar.
     */
    private List<KChartEntity> getKlineData(List<KChartEntity> list) {

        List<KChartEntity> sublist = new ArrayList<KChartEntity>();
        int m = 0;
        for (int i = 0; i < list.size(); i++) {
            // 93100 is 09:31:00 as an HHmmss int, which has no leading zero. Bars before the first
            // such bar are dropped; if there is none, m stays 0 and every bar is kept.
            if (list.get(i).getMinute() == 93100) {
                m = i;
                break;
            }
        }
        for (int i = m; i < list.size(); i++) {
            sublist.add(list.get(i));
        }
        List<List<KChartEntity>> lists = getArrayList(sublist, minuteType);
        return parseArrayList(lists);
    }
    /**
     * Builds time slots of timeType consecutive minutes for both trading sessions, then splits the
     * bars into groups of neighbours that fall into the same slot.
     */
    private List<List<KChartEntity>> getArrayList(List<KChartEntity> list, int timeType) {
        long startTime = 0;
        long endTime = 0;
        long startTime1 = 0;
        long endTime1 = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // The fixed date only anchors the minute arithmetic; substring(8) removes the date
            // part before any comparison.
            startTime = format.parse("20170414" + "093000").getTime();
            endTime1 = format.parse("20170414" + "150000").getTime();
            endTime = format.parse("20170414" + "113000").getTime();
            startTime1 = format.parse("20170414" + "130000").getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<String[]> timeArrayList = new ArrayList<String[]>();
        // Morning slots cover 09:31 to 11:30 and afternoon slots 13:01 to 15:00. With timeType 5
        // the first slot is 093100 to 093500, and each session yields 24 slots.
        while (startTime < endTime) {
            String[] timeStr = new String[timeType];
            for (int i = 0; i < timeType; i++) {
                startTime = startTime + 1 * 1 * 60 * 1000;
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(startTime);
                String timeFormat1 = format.format(instance.getTime());
                timeStr[i] = timeFormat1;
            }
            timeArrayList.add(timeStr);
        }
        while (startTime1 < endTime1) {
            String[] timeStr = new String[timeType];
            for (int i = 0; i < timeType; i++) {
                startTime1 = startTime1 + 1 * 1 * 60 * 1000;
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(startTime1);
                String timeFormat1 = format.format(instance.getTime());
                timeStr[i] = timeFormat1;
            }
            timeArrayList.add(timeStr);
        }
        Log.e("", "" + timeArrayList.size());

        List<List<KChartEntity>> chartEntities = new ArrayList<List<KChartEntity>>();
        List<KChartEntity> strlist = null;
        // For each bar, every slot holding its minute is searched. A bar that matches no slot is
        // left out of every group.
        for (int i = 0; i < list.size(); i++) {
            String kLineMiute = list.get(i).getMinute() + "";
            if (kLineMiute.equals("140100")) {
                Log.e("", "");
            }
            for (int j = 0; j < timeArrayList.size(); j++) {
                String[] showDates = timeArrayList.get(j);
                for (int k = 0; k < showDates.length; k++) {
                    // contains is used rather than equals because the bar's minute string lacks
                    // the leading zero: 93100 is found inside 093100.
                    if (showDates[k].substring(8).contains(kLineMiute)) {
                        // A matched bar opens a new group when it is the first bar or when the
                        // previous bar's minute lies outside this slot; otherwise it joins the
                        // current group. With timeType 5, bars 093100 to 093500 form one group,
                        // and 093600 or 130100 opens the next.
                        if (i != 0) {
                            boolean isContain = false;
                            for (int x = 0; x < showDates.length; x++) {
                                if (showDates[x].substring(8).contains(list.get(i - 1).getMinute() + "")) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                strlist = new ArrayList<KChartEntity>();
                                chartEntities.add(strlist);
                            }
                        } else {
                            strlist = new ArrayList<KChartEntity>();
                            chartEntities.add(strlist);
                        }

                        strlist.add(list.get(i));
                    }
                }
            }
        }
        return chartEntities;
    }

    /**
     * Merges each group into one bar. Open and lTime come from the first bar, high is the maximum,
     * low the minimum, volume and amount are sums, and close, time and minute come from the last
     * bar. Example: closes 10.1, 10.2, 10.15, highs 10.2, 10.3, 10.25 and volumes 100, 200, 150
     * give close 10.15, high 10.3 and volume 450.
     */
    private List<KChartEntity> parseArrayList(List<List<KChartEntity>> chartEntities) {

        List<KChartEntity> klist = new ArrayList<KChartEntity>();
        KChartEntity chartEntity = null;
        for (int i = 0; i < chartEntities.size(); i++) {
            chartEntity = new KChartEntity();
            List<KChartEntity> entities = chartEntities.get(i);
            float open = 0f;
            float high = 0f;
            float low = 0f;
            float close = 0f;
            long minute = 0;
            float amount = 0f;
            float volumn = 0f;
            long lTime = 0;
            String temptime = "";

            for (int j = 0; j < entities.size(); j++) {
                KChartEntity entity = entities.get(j);
                if (j == 0) {
                    open = entity.getOpen();
                    high = entity.getHigh();
                    low = entity.getLow();
                    volumn = entity.getVolume();
                    amount = entity.getAmount();
                    lTime = entity.getlTime();
                } else {
                    if (entity.getHigh() > high) {
                        high = entity.getHigh();
                    }
                    if (entity.getLow() < low) {
                        low = entity.getLow();
                    }
                    volumn = volumn + entity.getVolume();
                    amount = amount + entity.getAmount();
                }
                // The merged values are written once, on the group's last bar; no group is empty
                // because getArrayList creates a group only while adding a bar to it.
                if (j == entities.size() - 1) {
                    temptime = entity.getTime();
                    minute = entity.getMinute();
                    close = entity.getClose();
                    chartEntity.setTime(temptime);
                    chartEntity.setOpen(open);
                    chartEntity.setHigh(high);
                    chartEntity.setLow(low);
                    chartEntity.setClose(close);
                    chartEntity.setVolume(volumn);
                    chartEntity.setAmount(amount);
                    chartEntity.setlTime(lTime);
                    chartEntity.setMinute(minute);

                }

            }
            klist.add(chartEntity);
        }
        return klist;
    }
}
