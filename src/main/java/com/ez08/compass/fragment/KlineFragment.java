/*
 * Shows one stock's day, week or month K-line chart with volume, indicator and capital-flow bars,
 * and, in the horizontal layout, a chip-distribution panel beside it. Data comes in through a
 * chain of replies on mHandler2. The ex-rights history comes first, then K-line pages; each page
 * triggers an HYD request whose reply triggers CXJC, and a capital request when bars exist. All of
 * these are merged oldest-first into parallel lists and handed to the KLineView. mHandler receives
 * the chart's messages for paging, the header text and the capital popups, while setStockInfo
 * merges live quotes into the newest bar. setPeriod, isVeritical and the init setters must run
 * before onCreateView, which picks the layout, the default bar modes and the request codes from
 * them.
 */
package com.ez08.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.tools.ScreenUtil;
import com.ez08.compass.CompassApp;
import com.ez08.compass.DDSID;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockMarketSortActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.BaseCapitalEntity;
import com.ez08.compass.entity.CxjcEntity;
import com.ez08.compass.entity.HydEntity;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.StockDesEntity;
import com.ez08.compass.entity.StockLastInfoEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.KlineNewParser;
import com.ez08.compass.parser.StockCapitalParser;
import com.ez08.compass.parser.StockDrNewEntity;
import com.ez08.compass.parser.StockDrNewParser;
import com.ez08.compass.parser.StockInfoExchangeParser;
import com.ez08.compass.recycleview.IndexChartAdapter;
import com.ez08.compass.recycleview.OnItemClickListener;
import com.ez08.compass.tools.IndexSortManager;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.ChipsView;
import com.ez08.compass.view.KLineView;
import com.ez08.compass.view.KlineButtonsLayout;
import com.ez08.compass.view.StockTabContentView;
import com.ez08.compass.view.StockVerticalHeader;
import com.ez08.support.net.NetResponseHandler2;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener only for the horizontal toolbar's sort and chips buttons; the other
 * taps go through anonymous listeners or TextOnClickLintener.
 */
public class KlineFragment extends Fragment implements View.OnClickListener {

    /**
     * The chart view that every merged list is handed to. It is found in both layouts, and
     * onResume, the handlers and the receiver call it without null checks, so they rely on
     * onCreateView having run.
     */
    private KLineView mKline;
    /**
     * Exists only in the horizontal layout; each use is guarded by !isVertical or sits in code
     * that only that layout reaches.
     */
    private ChipsView mChipsView;
    private TextView space_text_right;
    private TextView space_text_left;
    RelativeLayout space_rl;
    /**
     * 0 for day, 1 for week, 2 for month and -1 for any other period string, set by setPeriod. It
     * picks the default capital sub-modes, the popup rows, the capital bar codes and whether
     * intraday capital polling starts (day only).
     */
    private int type;
    /**
     * Gates paging. Message 0 clears it before asking for an older page, and a later page reply
     * sets it back to true only when that page holds at least 200 bars. A short page therefore
     * ends paging, and at most one page request is in flight at a time.
     */
    private boolean hasDayData = true;
    /**
     * Security code sent with every request; the capital requests send it with every "HQ" removed.
     */
    private String mCMD;
    /**
     * Period string sent with the requests and compared in setStockDetailInfo against "day",
     * "week" and "month".
     */
    private String mStockPeriod;
    private List<BaseCapitalEntity> baseCapitalEntities;//新返回的资金流向信息
    /**
     * Kept oldest-first and padded so that its length follows templList; the chart and every
     * capital mode read this same list.
     */
    private List<BaseCapitalEntity> tempCapitalEntities = new ArrayList<>();//用于显示的资金流向信息
    /**
     * Starts as today's yyyyMMdd and then becomes the time of the earliest held bar after each
     * page. It serves as the K-line paging date and, before it moves, as the capital request date
     * for the page just received.
     */
    private int mKlineRequestDate;
    /**
     * Paging date for HYD requests; after each HYD reply it moves to the earliest date held in
     * templList1.
     */
    private int mKlineRequestDate1;
    /**
     * Paging date for CXJC requests. It moves to templList2's earliest date, and the horizontal
     * layout resets it to today in the post-measure runnable.
     */
    private int mKlineRequestDate2;

    /**
     * Latest intraday capital entry, parsed on each five-minute refresh and merged into the end of
     * tempCapitalEntities.
     */
    private BaseCapitalEntity mCurrentCapitalEntity = null;
    private boolean ifShow;//资金流向需要

    /**
     * A single callback serves every request and is dispatched on the id passed to NetInterface.
     * The success flag is not read; each branch hands data straight to its parser.
     */
    NetResponseHandler2 mHandler2 = new NetResponseHandler2() {
        @Override
        public void receive(int id, boolean success, Intent data) {
            switch (id) {
                case GET_CAPITAL_INFO:
                    // Replaced on every capital reply; only the merged copy in tempCapitalEntities
                    // survives between replies.
                    baseCapitalEntities = new StockCapitalParser().parserListResult(data);
                    if (isFirstCapital) {
                        isFirstCapital = false;
                    }
                    // A null parse result becomes an empty list, so the padding below still runs
                    // and the capital list stays aligned with the bars.
                    if (baseCapitalEntities != null) {
                        Collections.reverse(baseCapitalEntities);//逆转baseCapitalEntities
                    } else {
                        baseCapitalEntities = new ArrayList<>();
                    }
                    // Number of capital entries still missing for the bars held. Example: with 400
                    // bars, 200 capital entries already held and a page of 180, this is 20, so 20
                    // zero entries go in front. With a page of 210 it is -10, so the first 10 are
                    // dropped and exactly 200 are prepended.
                    int diffSize = templList.size() - tempCapitalEntities.size() - baseCapitalEntities.size();
                    if (diffSize > 0) {//数量不足时在前面补零
                        BaseCapitalEntity tempEntity;
                        // Each padding entry has gan, zhu and duo set to zero, so the padded bars
                        // keep a zero value instead of shifting the real data.
                        for (int i = 0; i < diffSize; i++) {
                            tempEntity = new BaseCapitalEntity();
                            tempEntity.setGan(0);
                            tempEntity.setZhu(0);
                            tempEntity.setDuo(0);
                            baseCapitalEntities.add(0, tempEntity);
                        }
                    } else if (diffSize < 0) {
                        if (baseCapitalEntities != null && baseCapitalEntities.size() > 0) {
                            List tempRemoveList = new ArrayList<>();
                            // Collects the first -diffSize entries, bounded by the list size, and
                            // removes them in one removeAll call.
                            for (int i = 0; i < -diffSize; i++) {
                                if (baseCapitalEntities.size() > i) {
                                    tempRemoveList.add(baseCapitalEntities.get(i));
                                }
                            }
                            baseCapitalEntities.removeAll(tempRemoveList);
                        }
                    }
                    tempCapitalEntities.addAll(0, baseCapitalEntities);//加入到temp的最前方
                    // Called here with true after each merge; the mode switches in
                    // chartTextSelected and showPop instead pass false together with a bar code.
                    mKline.setCapitalData(tempCapitalEntities, true);
                    // Only the day chart starts intraday capital polling. Each poll reply
                    // schedules the next one through currentCapitalRunnable.
                    if (type == 0) {
                        NetInterface.getCurrentCaptialInfo(mHandler2, GET_CURRENT_CAPITAL_INFO, mCMD.replace("HQ", ""));
                    }
                    break;
                case GET_CURRENT_CAPITAL_INFO:
                    // Once the view is gone the reply returns before rescheduling, so polling
                    // stops along with the view.
                    if (getView() == null) {
                        return;
                    }
                    // Scheduled before the trading-time check, so the five-minute cycle continues
                    // even on replies that return early below.
                    mHandler.postDelayed(currentCapitalRunnable, 5 * 60 * 1000);//每五分钟刷新一次
                    if (TimeTool.isInTotalTradePlate()) {
                        //证券状态为非交易状态
                        return;
                    }
                    // Parsed only after the trading-time check passes; a null result leaves the
                    // capital list unchanged and skips the redraw in the branch below.
                    mCurrentCapitalEntity = new StockCapitalParser().parserCurrentResult(data);
                    if (tempCapitalEntities.size() > 0) {
                        if (mCurrentCapitalEntity != null) {
                            // Dates compare as ints. An equal date replaces the newest entry with
                            // the live one; a newer date appends it; an older date changes nothing
                            // but still redraws.
                            int currentDate = mCurrentCapitalEntity.getDate();
                            int preDate = tempCapitalEntities.get(tempCapitalEntities.size() - 1).getDate();
                            if (currentDate == preDate) {
                                tempCapitalEntities.set(tempCapitalEntities.size() - 1, mCurrentCapitalEntity);
                            } else if (currentDate > preDate) {
                                //临时数据中不包含正在交易的资金信息
                                tempCapitalEntities.add(mCurrentCapitalEntity);
                                // After appending, a list longer than two loses its first entry,
                                // so this step leaves its length unchanged.
                                if (tempCapitalEntities.size() > 2) {
                                    tempCapitalEntities.remove(0);
                                }
                            }
                            mKline.setCapitalData(tempCapitalEntities, true);
                        }
                    } else {
                        // With no capital history held, the chart is redrawn from the empty list
                        // and the live entry is not stored.
                        mKline.setCapitalData(tempCapitalEntities, true);
                    }
                    break;
                case GET_KLINE_LIST:
                    // The ex-rights list and DECM go into the parser. This reply only follows
                    // GET_DR_LIST or a paging request, so mDrList has been set by the time it
                    // runs.
                    KlineNewParser mParser = new KlineNewParser();
                    List<KChartEntity> list1 = mParser.parse(data, mDrList, DECM);
                    // The first page becomes the list as is; later pages are prepended, so index 0
                    // is always the oldest bar.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        templList = new ArrayList<>();
                        templList.addAll(list1);
                    } else {
                        //如果最后一条为相同数据，则删掉第一条
                        if (templList.size() > 0 && list1.size() > 0 && list1.get(list1.size() - 1).getlTime() == templList.get(0).getlTime()) {
                            // Paging requests use the oldest held bar's time. When a page ends on
                            // that same time, the held copy is removed and the page's copy takes
                            // its place.
                            templList.remove(0);
                        }
                        // Prepending keeps the order oldest-first, matching the capital, HYD and
                        // CXJC lists.
                        templList.addAll(0, list1);
                        //最后一次请求的数据量小于200的时候，不再请求
                        if (list1.size() >= -DATA_LENGTH) {
                            // DATA_LENGTH is -200, so the threshold is 200 bars. The first load
                            // skips this check and leaves hasDayData as it was.
                            hasDayData = true;
                        } else {
                            hasDayData = false;
                        }
                    }
                    // Merges the live quote into the newest bar once mEntity exists. If that
                    // appended a bar to a full 200-bar page, giving 201 bars, the oldest is
                    // dropped so the count stays at 200.
                    if (mEntity != null) {
                        setStockDetailInfo();
                        if (templList.size() == -DATA_LENGTH + 1) {
                            templList.remove(0);
                        }
                    }
                    // The index flag is set whenever the decimal count differs from 4.
                    mKline.setIndex(DECM != 4);
                    mKline.setData(templList);
                    // HYD is requested from its own paging date after every K-line reply, and its
                    // reply in turn requests CXJC.
                    NetInterface.getStockDHYD(mHandler2, GET_KLINE_LIST_HYD, mCMD, mStockPeriod, mKlineRequestDate1, DATA_LENGTH);
                    Log.e("GET_KLINE_LIST_HYD_ask", "" + System.currentTimeMillis());
                    // The chip panel gets the same bar list, but only in the horizontal layout,
                    // where it exists.
                    if (!isVertical) {
                        mChipsView.setKlineData(templList);
                    }
                    // The capital request must be sent before mKlineRequestDate moves, because the
                    // old value is the date that fetched this page; this keeps capital pages
                    // aligned with K-line pages. An empty bar list sends no capital request and
                    // leaves the date unchanged.
                    if (templList.size() > 0) {
                        NetInterface.getCaptialInfo(mHandler2, GET_CAPITAL_INFO,
                                mStockPeriod, mCMD.replace("HQ", ""), mKlineRequestDate, DATA_LENGTH);
                        //返回数据的第一个item为最早的数据
                        mKlineRequestDate = (int) templList.get(0).getlTime();
                    }
                    break;
                case GET_DR_LIST:
                    // A null reply ends the chain, so no K-line request is made at all.
                    if (data != null) {
                        StockDrNewParser mDrParser = new StockDrNewParser();
                        List<StockDrNewEntity> list = mDrParser.parser(data);
                        // Rebuilt on each reply; a null parse gives an empty list rather than null
                        // for the K-line parser.
                        mDrList = new ArrayList<>();
                        if (list != null) {
                            mDrList.addAll(list);
                        }
                        // The first K-line page is requested from mKlineRequestDate, which
                        // onCreateView set to today.
                        NetInterface.getStockKlineNew(mHandler2, GET_KLINE_LIST, mCMD,
                                mStockPeriod, mKlineRequestDate, mKlineRequestTime, DATA_LENGTH);
                    }
                    break;
                case GET_KLINE_LIST_HYD:
                    Log.e("GET_KLINE_LIST_HYD_back", "" + System.currentTimeMillis());
                    KlineNewParser mParser1 = new KlineNewParser();
                    // Parsed HYD entries; the merge below assumes they arrive oldest-first, like
                    // the K-line pages.
                    List<HydEntity> list2 = mParser1.parseHyd(data);
                    // The first reply replaces the list; later replies are prepended.
                    if (isFirstLoad1) {
                        isFirstLoad1 = false;
                        templList1 = new ArrayList<>();
                        templList1.addAll(list2);
                    } else {
                        // Unlike the K-line merge, the oldest held entry is dropped whenever both
                        // lists are non-empty, with no date comparison.
                        if (templList1.size() > 0 && list2.size() > 0) {
                            templList1.remove(0);
                        }
                        templList1.addAll(0, list2);
                    }
                    mKline.setHydData(templList1);
                    // The next HYD page starts from the earliest held date; an empty list keeps
                    // the old date.
                    if (templList1.size() > 0) {
                        mKlineRequestDate1 = templList1.get(0).date;
                    }
                    // CXJC is requested after every HYD reply, and its own reply ends the chain.
                    NetInterface.getStockCXJC(mHandler2, GET_KLINE_LIST_CXJC, mCMD, mStockPeriod, mKlineRequestDate2, DATA_LENGTH);
                    break;
                case GET_KLINE_LIST_CXJC:
                    Log.e("ss","GET_KLINE_LIST_CXJC");
                    KlineNewParser mParser2 = new KlineNewParser();
                    List<CxjcEntity> list3 = mParser2.parseCxjc(data);
                    // Same merge rule as HYD: the first reply replaces the list, and later replies
                    // drop the held first entry and prepend.
                    if (isFirstLoad2) {
                        isFirstLoad2 = false;
                        templList2 = new ArrayList<>();
                        templList2.addAll(list3);
                    } else {
                        if (templList2.size() > 0 && list3.size() > 0) {
                            templList2.remove(0);
                        }
                        templList2.addAll(0, list3);
                    }
                    mKline.setCxjcData(templList2);
                    // The next CXJC page starts from the earliest held date.
                    if (templList2.size() > 0) {
                        mKlineRequestDate2 = templList2.get(0).date;
                    }
                    break;
            }
        }
    };

    /**
     * 今天的日期(yyyyMMdd)
     */
    private int todayDate;
    /**
     * 常量
     */
    private final int DATA_LENGTH = -200;
    /**
     * These request ids, together with GET_CAPITAL_INFO (1) and GET_CURRENT_CAPITAL_INFO (2),
     * share one switch in mHandler2, so they must stay distinct.
     */
    private final int GET_DR_LIST = 1001;
    private final int GET_KLINE_LIST = 1002;
    private final int GET_KLINE_LIST_HYD = 1011;
    private final int GET_KLINE_LIST_CXJC = 1012;
    /**
     * Sent unchanged with every K-line request.
     */
    private int mKlineRequestTime;

    /**
     * Latest quote, converted by setStockInfo; while it is null, K-line replies skip merging the
     * live quote into the bars.
     */
    private StockLastInfoEntity mEntity;
    /**
     * Ex-rights records from GET_DR_LIST, passed to the K-line parser for every page.
     */
    private List<StockDrNewEntity> mDrList;
    /**
     * Each flag tells whether the next reply of its kind replaces the list or is prepended to it.
     */
    private boolean isFirstLoad = true;
    private boolean isFirstLoad1 = true;
    private boolean isFirstLoad2 = true;
    private boolean isFirstCapital = true;
    /**
     * Bars ordered oldest-first and null until the first page. Index 0 sets the next paging date,
     * and the last entry is the one live quotes update.
     */
    List<KChartEntity> templList;
    /**
     * HYD entries, oldest-first, drawn through setHydData.
     */
    List<HydEntity> templList1;
    /**
     * CXJC entries, oldest-first, drawn through setCxjcData.
     */
    List<CxjcEntity> templList2;

    private final int GET_CAPITAL_INFO = 1;
    private final int GET_CURRENT_CAPITAL_INFO = 2;
    /**
     * Re-requests intraday capital. The reply posts it again five minutes later, and onDestroyView
     * removes any pending run.
     */
    Runnable currentCapitalRunnable = new Runnable() {
        @Override
        public void run() {
            NetInterface.getCurrentCaptialInfo(mHandler2, GET_CURRENT_CAPITAL_INFO, mCMD.replace("HQ", ""));
        }
    };
    /**
     * Receives what-codes from the KLineView through setHandler: 0 pages older data, 1 to 3 drive
     * the header text, and 5 to 7 open the capital popups. It also runs currentCapitalRunnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Opens the capital popup with no anchor view, showing rows for the current
                // period.
                case 5:
                    showPop(null, "主力资金", type);
                    break;
                case 7:
                    showPop(null, "敢死队资金", type);
                    break;
                case 6:
                    showPop(null, "多空资金", type);
                    break;
                case 0:
                    // Clearing the flag before posting blocks further paging until a reply with
                    // 200 or more bars sets it again.
                    if (hasDayData) {
                        hasDayData = false;
                        mKline.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the K-line is requested here; its reply requests HYD, and
                                // the HYD reply requests CXJC, each from its own earliest date.
                                NetInterface.getStockKlineNew(mHandler2, GET_KLINE_LIST, mCMD, mStockPeriod, mKlineRequestDate, mKlineRequestTime, DATA_LENGTH);
                            }
                        });
                    }
                    break;
                case 1:
                    // Message 1 shows the static MA legend on the theme's main background colour.
                    space_text_right.setVisibility(View.VISIBLE);
                    space_text_left.setVisibility(View.GONE);
                    space_rl.setBackgroundColor(mainColor);
                    break;
                case 2:
                    // Message 2 shows the left detail text on a pink background in the day or
                    // night variant and logs a statistic.
                    space_text_right.setVisibility(View.GONE);
                    space_text_left.setVisibility(View.VISIBLE);
                    if (CompassApp.THEME_STYLE == 0) {
                        space_rl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink));
                    } else {
                        space_rl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_night));
                    }
                    CompassApp.addStatis("detail.main", "6", mCMD, System.currentTimeMillis());
                    break;
                case 3:
                    // Message 3 carries a StockDesEntity; any other object, or null, is ignored.
                    if (msg.obj != null) {
                        if (msg.obj instanceof StockDesEntity) {
                            StockDesEntity entity1 = (StockDesEntity) msg.obj;
                            // Open, close, high and low are each coloured by getTextPaint against
                            // the last close. Example: an open of 10.5 against a last close of
                            // 10.2 gives red. &thinsp entities pad the values.
                            String text1 = "开&thinsp<font color='" + getTextPaint(entity1.getOpenValue(), entity1.getLastClose())
                                    + "'>&thinsp " + entity1.getOpenValue() +
                                    "&thinsp </font>收&thinsp<font color='" + getTextPaint(entity1.getCloseValue(), entity1.getLastClose()) + "'>&thinsp "
                                    + entity1.getCloseValue() + "&thinsp </font>高&thinsp<font color='"
                                    + getTextPaint(entity1.getHighValue(), entity1.getLastClose()) + "'>&thinsp "
                                    + entity1.getHighValue() + "&thinsp </font>低&thinsp<font color='"
                                    + getTextPaint(entity1.getLowValue(), entity1.getLastClose()) + "'>&thinsp "
                                    + entity1.getLowValue() + "&thinsp </font>";
                            // The MA colours match the legend set on space_text_right in
                            // onCreateView.
                            String text2 = "&thinsp<font color='#FFA500'>MA5:&thinsp " + entity1.getMA5()
                                    + "&thinsp" +
                                    "&thinsp  </font><font color='#FF00FF'>10:&thinsp "
                                    + entity1.getMA10() + "&thinsp" +
                                    "&thinsp </font><font color='#006400'>20:&thinsp "
                                    + entity1.getMA20() + "&thinsp" +
                                    "&thinsp </font><font color='#0000FF'>60:&thinsp "
                                    + entity1.getMA60() + "&thinsp" +
                                    "&thinsp </font>";
                            // The date is appended as the entity returns it, with no formatting.
                            space_text_left.setText(Html.fromHtml(text1 + text2 + entity1.getDate()));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Read from the theme in onCreateView and used by message 1.
     */
    int mainColor;

    /**
     * Removes a pending capital refresh so that the runnable does not fire after the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(currentCapitalRunnable);
    }

    /**
     * 设置周日线状态
     *
     * @param period
     */
    public void setPeriod(String cmd, String period) {
        // Must run before onCreateView, which reads type and mCMD. Example: "week" gives 1; any
        // string other than the three gives -1, which chartTextSelected treats like month.
        mStockPeriod = period;
        mCMD = cmd;
        if (period.equals("day")) {
            type = 0;
        } else if (period.equals("week")) {
            type = 1;
        } else if (period.equals("month")) {
            type = 2;
        } else {
            type = -1;
        }
    }

    /**
     * When true, the horizontal layout shows CXJC on the chart once, at view creation.
     */
    boolean flag = false;

    /**
     * Only takes effect if called before onCreateView.
     */
    public void setCxjcInit(boolean flag_) {
        flag = flag_;
    }

    /**
     * Delegates to the chart and returns false before the view exists.
     */
    public boolean setCxjcPress() {
        if (mKline != null) {
            return mKline.cxjcPress();
        }
        return false;
    }

    /**
     * Delegates to the chart and returns false before the view exists.
     */
    public boolean setQshjPress() {
        if (mKline != null) {
            return mKline.qshjPress();
        }
        return false;
    }

    /**
     * When true, the chip panel starts visible and its toggle label turns red.
     */
    boolean cmfb = false;

    public void setCmfbInit(boolean Incmfb) {
        cmfb = Incmfb;
    }

    /**
     * When true, the horizontal layout calls visibleQshj at view creation.
     */
    boolean qshj = false;

    public void setQshjInit(boolean qshj_) {
        qshj = qshj_;
    }

    private SharedPreferences dataSharedPreferences;

    /**
     * Builds the layout chosen by isVertical, wires the listeners and then posts the
     * size-dependent setup. That posted step sends the first request, so no data is fetched until
     * the chart has been measured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content;
        // Resolves a colour resource from the theme's main_attrs; recycle releases the TypedArray
        // once it has been read.
        TypedArray a = getActivity().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        //main_attrs 中索引为17的颜色属性
        int backgroundId = a.getResourceId(17, 0);
        mainColor = getResources().getColor(backgroundId);
        a.recycle();
        // Today's date formatted as an eight-digit yyyyMMdd string and parsed to an int.
        Date mDate1 = new Date();
        DateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
        String mStringDate = mDateFormat.format(mDate1);
        todayDate = Integer.parseInt(mStringDate);
        // All three paging dates start at today, so the first requests fetch the latest data.
        mKlineRequestDate = Integer.parseInt(mStringDate);
        mKlineRequestDate1 = Integer.parseInt(mStringDate);
        mKlineRequestDate2 = Integer.parseInt(mStringDate);
        // Registered on the activity and unregistered in onDestroy. "next_chart" cycles the
        // indicator, "zhuzi" refreshes the main capital bars, and the other two actions rebuild
        // the indicator labels.
        IntentFilter filter = new IntentFilter();
        filter.addAction("indexdataChangeReceiver");
        filter.addAction("next_chart");
        filter.addAction("zhuzi");
        filter.addAction("unlock");
        getActivity().registerReceiver(indexdataChangeReceiver, filter);
        // The vertical layout has four indicator labels plus a more button, and no chip panel.
        if (isVertical) {
            content = View.inflate(getActivity(), R.layout.week_chart_layout_vertical, null);
            contentView = content;
            mKline = content.findViewById(R.id.week_K_line);
            // Default capital sub-modes by period. Day sets Zhu and Duo to 5 and Gan to 0, week
            // sets all to 3, and month sets all to 4. A type of -1 leaves all at 0.
            switch (type) {
                case 0:
                    mBarStateZhu = 5;
                    mBarStateDuo = 5;
                    mBarStateGan = 0;
                    break;
                case 1:
                    mBarStateZhu = 3;
                    mBarStateDuo = 3;
                    mBarStateGan = 3;
                    break;
                case 2:
                    mBarStateZhu = 4;
                    mBarStateDuo = 4;
                    mBarStateGan = 4;
                    break;
            }
            // dataList must be loaded before chartTextSelected and the labels below read it.
            initData();
            // Applies the stored current indicator, which also highlights its label; an unknown
            // name gives -1.
            mKline.setmBarType(chartTextSelected(IndexSortManager.getInstance().getCurrentIndex()));
            mKline.setifCanMove(true);
            mKline.setType(type);
            mKline.setCmd(mCMD);
            StockTabContentView mLayout = content.findViewById(R.id.kline_frame_content);
            // Turns off touch handling on the tab content view that wraps the chart.
            mLayout.setTouchEvent(false);

            //横版工具栏
            LinearLayout mLL = content.findViewById(R.id.chart_linear);
            // The first four children are filled from dataList entries 0 to 3, so the list needs
            // at least four entries.
            TextView textView1 = (TextView) mLL.getChildAt(0);
            TextView textView2 = (TextView) mLL.getChildAt(1);
            TextView textView3 = (TextView) mLL.getChildAt(2);
            TextView textView4 = (TextView) mLL.getChildAt(3);
            TextView chart_more = mLL.findViewById(R.id.chart_more);
            textView1.setText(dataList.get(0).getName());
            textView2.setText(dataList.get(1).getName());
            textView3.setText(dataList.get(2).getName());
            textView4.setText(dataList.get(3).getName());
            // Day and night themes use different rounded label backgrounds.
            if (CompassApp.THEME_STYLE == 0) {
                textView1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                textView2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                textView3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                textView4.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
                chart_more.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_ver));
            } else {
                textView1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                textView2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                textView3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                textView4.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
                chart_more.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_corner_index_night_ver));
            }


            // One listener serves all four labels and reads each label's text to decide what to
            // show.
            TextOnClickLintener touch = new TextOnClickLintener();
            textView1.setOnClickListener(touch);
            textView2.setOnClickListener(touch);
            textView3.setOnClickListener(touch);
            textView4.setOnClickListener(touch);
            // The more button lists dataList from the fifth entry onward in showMinPop.
            chart_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMinPop(v);
                    CompassApp.addStatis("detail.CrossScreenChartIndex", "15", mCMD, System.currentTimeMillis());
                }
            });

            // Statistics group used by the capital popup rows in this layout.
            statisticName = "detail.verticalcapitalall";
        } else {
            statisticName = "detail.capitalall";
            // The horizontal layout adds the chip panel, the buttons row and the right-hand
            // toolbar.
            content = View.inflate(getActivity(), R.layout.week_chart_layout, null);
            contentView = content;
            mChipsView = content.findViewById(R.id.chips_layout);
            // The chip panel gets today's date and the period before any data arrives.
            mChipsView.setNextPagerData(mKlineRequestDate, mStockPeriod);
            // Not every horizontal layout has to include the buttons row; its use below is
            // null-checked.
            buttonsLayout = content.findViewById(R.id.buttons);
            lChartLayout = content.findViewById(R.id.chart_group_layout);
            switch (type) {
                case 0:
                    mBarStateZhu = 5;
                    mBarStateDuo = 5;
                    mBarStateGan = 0;
                    break;
                case 1:
                    mBarStateZhu = 3;
                    mBarStateDuo = 3;
                    mBarStateGan = 3;
                    break;
                case 2:
                    mBarStateZhu = 4;
                    mBarStateDuo = 4;
                    mBarStateGan = 4;
                    break;
            }
            //右侧横版工具栏
            tv_sort = content.findViewById(R.id.tv_sort);
            // The sort and chips buttons are handled by this fragment's onClick.
            tv_sort.setOnClickListener(this);
            tv_cmfb = content.findViewById(R.id.chart_cmfb);
            tv_cmfb.setOnClickListener(this);
            tv_cmfb1 = content.findViewById(R.id.chart_cmfb_tv);
            mRightBarLayout = content.findViewById(R.id.lint_list);
            if (CompassApp.THEME_STYLE == 0) {
                tv_sort.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sort_day_small));
            } else {
                tv_sort.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sort_night_small));
            }
            // Same chart setup as the vertical branch, except that setifCanMove runs before
            // initData.
            mKline = content.findViewById(R.id.week_K_line);
            mKline.setifCanMove(true);
            initData();
            mKline.setmBarType(chartTextSelected(IndexSortManager.getInstance().getCurrentIndex()));
            mKline.setType(type);
            mKline.setCmd(mCMD);
            // Hands the chart to the buttons row so the row can act on it.
            if (buttonsLayout != null) {
                buttonsLayout.setKlineView(mKline);
            }

            // The CXJC and QSHJ init flags are applied only here, once per view.
            if (flag) {
                mKline.visibleCxjc();
            }

            if (qshj) {
                mKline.visibleQshj();
            }
            // Per-user preferences file named from the user cid plus "kefu", opened in private
            // mode (0).
            dataSharedPreferences = getActivity().getSharedPreferences(AuthUserInfo.getMyCid() + "kefu", 0); //私有数据
            // When chips are turned off, the toggle is hidden and shrunk to 1 dp wide so it takes
            // almost no space.
            if (!StockVerticalHeader.mChipsStatus) {
                tv_cmfb.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) tv_cmfb.getLayoutParams();
                pp.width = UtilTools.dip2px(getActivity(), 1.0F);//传入的宽度单位是dp
                tv_cmfb.setLayoutParams(pp);
            }
        }
        // These views are looked up in both layouts and null-checked, since a layout may lack
        // them.
        space_text_right = content.findViewById(R.id.space_text_right);
        space_text_left = content.findViewById(R.id.space_text_left);
        space_rl = content.findViewById(R.id.space_rl);
        if (space_text_right != null) {
            space_text_right.setText(Html.fromHtml("<font color='#FFA500'>MA5&thinsp </font> " +
                    "<font color='#FF00FF'>10&thinsp</font> " +
                    "<font color='#006400'>20&thinsp</font>" +
                    " <font color='#0000FF'>60&thinsp</font> "));
        }

        // Ex-rights toggle. Tapping it flips the global CompassApp.isDr and redraws the chart.
        drtv = content.findViewById(R.id.quan);
        if (drtv != null) {
            if (CompassApp.isDr) {
                drtv.setTextColor(getResources().getColor(R.color.bind_dialog_blue));
            } else {
                drtv.setTextColor(Color.GRAY);
            }
            // Remembers the value this fragment last applied, so onResume can detect a change made
            // on another screen.
            localDr = CompassApp.isDr;
            drtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared flag before redrawing, because refreshData reads the new
                    // value. A statistic is logged only when switching off, with a different code
                    // for each layout.
                    CompassApp.isDr = !CompassApp.isDr;
                    mKline.refreshData();
                    if (CompassApp.isDr) {
                        drtv.setTextColor(getResources().getColor(R.color.bind_dialog_blue));
                    } else {
                        drtv.setTextColor(Color.GRAY);
                        if (isVertical) {
                            CompassApp.addStatis("detail.main", "7", mCMD, System.currentTimeMillis());
                        } else {
                            CompassApp.addStatis("detail.main", "8", mCMD, System.currentTimeMillis());
                        }
                    }
                    localDr = CompassApp.isDr;
                }
            });
            // Codes matched by DDSID.isZ show the toggle only if they contain "BR"; all other
            // codes show it. A null mCMD leaves the layout default.
            if (mCMD != null) {
                if (DDSID.isZ(mCMD)) {
                    drtv.setVisibility(View.INVISIBLE);
                    if (mCMD.contains("BR")) {
                        drtv.setVisibility(View.VISIBLE);
                    } else {
                        drtv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    drtv.setVisibility(View.VISIBLE);
                }
                // Any period other than day hides the toggle, whatever the code.
                if (type != 0) {
                    drtv.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Links the chart to mHandler so its messages for paging, headers and popups arrive here.
        mKline.setHandler(mHandler);
        //这里要延时初始化，因为经过一次view.measure后View才会正常
        mKline.post(new Runnable() {
            @Override
            public void run() {
                // Sizes are passed one pixel smaller than measured.
                mKline.setVer(isVertical);
                if (isVertical) {
                    // The vertical chart uses its own measured size; the horizontal one uses the
                    // group's width.
                    mContainerWidth = mKline.getMeasuredWidth();
                    mContainerHeight = mKline.getMeasuredHeight();
                    mKline.initData(mContainerWidth - 1, mContainerHeight - 1);
                    mKline.invalidate();
                    NetInterface.getStockDrHistory(mHandler2, GET_DR_LIST, mCMD);
                } else {
                    // Example: a group 1080 wide with a visible chip panel 300 wide gives initData
                    // a width of 779.
                    mContainerWidth = lChartLayout.getMeasuredWidth();
                    mContainerHeight = mKline.getMeasuredHeight();
                    if (cmfb) {
                        mChipsView.setVisibility(View.VISIBLE);
                        tv_cmfb1.setTextColor(Color.RED);
                    } else {
                        mChipsView.setVisibility(View.GONE);
                    }
                    // The chip panel's visibility is decided just above from cmfb, so the chart
                    // width matches it.
                    if (mChipsView.getVisibility() == View.VISIBLE) {
                        mKline.initData(mContainerWidth - 1 - mChipsView.getMeasuredWidth(),
                                mContainerHeight - 1);
                    } else {
                        mKline.initData(mContainerWidth - 1,
                                mContainerHeight - 1);
                    }
                    mKline.invalidate();
                    // Requesting the ex-rights history starts the whole request chain, once sizes
                    // are known.
                    NetInterface.getStockDrHistory(mHandler2, GET_DR_LIST, mCMD);
                    // Resets the CXJC merge state so the next CXJC reply replaces the list from
                    // today's date.
                    isFirstLoad2 = true;
                    mKlineRequestDate2 = todayDate;
                }

            }
        });
        //设置筹码分布数据
        mKline.setChips(new KLineView.ChipsBack() {
            @Override
            public void setBoarded(float weight, float averageWeight) {
                // Both values are multiplied by 10000 before reaching the chip panel. Example:
                // 0.0125 becomes 125.
                if (!isVertical) {
                    mChipsView.setBoarder(weight * 10000, averageWeight * 10000);
                }
            }

            @Override
            public void setDate(String date) {
                if (!isVertical) {
                    mChipsView.setDate(date);
                }
            }

            // Index callbacks from the chart are ignored here.
            @Override
            public void setIndex(int index) {

            }
        });
        return content;
    }

    private float preDayWeekVolumn;
    /**
     * Decimal count of the security, 4 until setStockInfo sets it. It is passed to the K-line
     * parser and decides the chart's index flag.
     */
    private int DECM = 4;

    /**
     * 是否是指数
     */
    private boolean mIndex;

    public void isIndex(boolean flag) {
        mIndex = flag;
    }

    /**
     * 是否使用vertical布局
     */
    private boolean isVertical;

    /**
     * Must be set before onCreateView, which picks the layout from it.
     */
    public void isVeritical(boolean vertical) {
        isVertical = vertical;
    }

    /**
     * 用最新行情更新K线的最后一条数据
     */
    private int setStockDetailInfo() {
        // Returns 0 when a new bar was appended and 1 when the newest bar was updated or the list
        // was created; it also returns 1 when the trading-time check returns early. It returns -1
        // or 3 when nothing changed, and setStockInfo redraws only on 0 and 1.
        if (TimeTool.isInTotalTradePlate()) {
            //证券状态为非交易状态
            return 1;
        }
        // Compares the quote date with the newest bar, templList's last entry.
        if (templList != null && templList.size() > 0) {
            KChartEntity entity;
            boolean isNewData = false;
            //日线增加新数据的返回结果
            if (TextUtils.equals(mStockPeriod, "day")) {
                // Day: the dates compare as ints. A greater quote date appends a bar, an equal one
                // updates the last bar, and a smaller one returns -1.
                if (Integer.parseInt(mEntity.getCurDate()) > Integer.parseInt("" + templList.get(templList.size() - 1).getlTime())) {
                    isNewData = true;
                } else if (Integer.parseInt(mEntity.getCurDate()) == Integer.parseInt("" + templList.get(templList.size() - 1).getlTime())) {

                } else {
                    //日线不更新旧数据
                    return -1;
                }
            }
            // Week: empty or "0" dates return -1 before any parsing.
            if (TextUtils.equals(mStockPeriod, "week")) {
                String current = mEntity.getCurDate();
                String last = "" + templList.get(templList.size() - 1).getlTime();
                if (TextUtils.isEmpty(current) || current.equals("0") || TextUtils.isEmpty(last) || last.equals("0")) {
                    return -1;
                }
                // In a different week, a newer quote appends a bar and an older or equal one
                // returns 3. In the same week, an identical date returns 3 and any other date
                // updates the bar in place.
                if (!UtilTools.isInSameWeek(current, last)) {
                    int currentDate = Integer.parseInt(current);
                    int lastDate = Integer.parseInt(last);
                    if (currentDate <= lastDate) {
                        //周线不更新旧数据
                        return 3;
                    }
                    isNewData = true;
                } else if (TextUtils.equals(current, last)) {
                    return 3;
                } else {
                    //周线还需要更新旧数据
                }
            }
            if (TextUtils.equals(mStockPeriod, "month")) {
                // Month: quote dates shorter than six characters return -1 before the substring
                // calls.
                if (TextUtils.isEmpty(mEntity.getCurDate()) || mEntity.getCurDate().length() < 6) {
                    return -1;
                }
                // Compares yyyyMM prefixes. A different, newer month appends a bar and an older
                // one returns 3. In the same month, an identical full date returns 3, and
                // otherwise the bar is updated in place.
                String currentDate = mEntity.getCurDate().substring(0, 6);
                String lastDate = ("" + templList.get(templList.size() - 1).getlTime()).substring(0, 6);
                if (!TextUtils.equals(currentDate, lastDate)) {
                    int currentDate_ = Integer.parseInt(currentDate);
                    int lastDate_ = Integer.parseInt(lastDate);
                    if (currentDate_ <= lastDate_) {
                        //月线不更新旧数据
                        return 3;
                    }
                    isNewData = true;
                } else if (TextUtils.equals("" + templList.get(templList.size() - 1).getlTime(), mEntity.getCurDate())) {
                    return 3;
                } else {
                    //月线需要更新旧数据
                }
            }
            // The new bar is built entirely from the quote, with volume divided by 100.
            if (isNewData) {
                entity = new KChartEntity();
                entity.setOpen((float) mEntity.getmOpen());
                entity.setHigh((float) mEntity.getmHigh());
                entity.setLow((float) mEntity.getmLow());
                entity.setClose((float) mEntity.getmNew());
                entity.setVolume(mEntity.getmVolume() / 100);
                entity.setAmount((float) mEntity.getmAmount());
                entity.setlTime(Long.parseLong(mEntity.getCurDate()));
                String timeFormat = "";
                String[] temp = (" " + mEntity.getCurDate()).split("");
                if (temp != null && temp.length > 8) {
                    // Indices 1 to 8 of the split are read; the leading space is element 0. The
                    // time string is only filled for an eight-digit date; otherwise it stays empty.
                    timeFormat = temp[1] + temp[2] + temp[3] + temp[4] + "-" + temp[5]
                            + temp[6] + "-" + temp[7] + temp[8];
                }
                entity.setTime(timeFormat);
                // Adding at index size appends the bar as the newest.
                templList.add(templList.size(), entity);
            } else {
                // Keeps the wider of the held and quoted ranges. Example: a held high of 10.8
                // against a quoted 10.6 keeps 10.8, and a held low of 10.1 against 9.9 becomes
                // 9.9.
                double lastLow = templList.get(templList.size() - 1).getLow();
                double currentLow = mEntity.getmLow();
                double lastHigh = templList.get(templList.size() - 1).getHigh();
                double currentHigh = mEntity.getmHigh();
                templList.get(templList.size() - 1).setHigh((float) (lastHigh > currentHigh ? lastHigh : currentHigh));
                templList.get(templList.size() - 1).setLow((float) (lastLow > currentLow ? currentLow : lastLow));
                templList.get(templList.size() - 1).setClose((float) mEntity.getmNew());
                //时间戳格式化转时间格式
                if (mEntity.getCurDate().length() == 8) {
                    String timeFormat = mEntity.getCurDate().substring(0, 4) + "-" +
                            mEntity.getCurDate().substring(4, 6) + "-" + mEntity.getCurDate().substring(6, 8);
                    templList.get(templList.size() - 1).setTime(timeFormat);
                }
                templList.get(templList.size() - 1).setlTime(Long.parseLong(mEntity.getCurDate()));
                // Week and month add the quote's amount and volume onto the bar's totals; day
                // replaces them outright.
                if (TextUtils.equals(mStockPeriod, "month") || TextUtils.equals(mStockPeriod, "week")) {
                    templList.get(templList.size() - 1).setAmount(templList.get(templList.size() - 1).getAmount() +
                            ((float) mEntity.getmAmount()));
                    // Example: a held volume of 1200.5 plus a quote volume of 35000, divided by
                    // 100 to give 350.0, makes 1550.5.
                    float volumeResult = templList.get(templList.size() - 1).getVolume() + ((mEntity.getmVolume() / 100.0F));
                    // Rounded to 3 decimals for an index and to 2 otherwise.
                    volumeResult = UtilTools.getRoundingNum(volumeResult, mEntity.isIndex() ? 3 : 2);
                    templList.get(templList.size() - 1).setVolume(volumeResult);
                } else {
                    templList.get(templList.size() - 1).setAmount((float) mEntity.getmAmount());
                    templList.get(templList.size() - 1).setVolume(mEntity.getmVolume() / 100.0F);
                }
            }
            // A new bar gives 0 (addNew), and an update gives 1 (refreshNew).
            if (isNewData) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // With no bars held, the list is created with one bar from the quote. The method then
            // returns 1, so the caller refreshes the bar rather than adding it.
            templList = new ArrayList<>();
            KChartEntity entity = new KChartEntity();
            entity.setOpen((float) mEntity.getmOpen());
            entity.setHigh((float) mEntity.getmHigh());
            entity.setLow((float) mEntity.getmLow());
            entity.setClose((float) mEntity.getmNew());
            entity.setVolume(mEntity.getmVolume() / 100.0F);
            entity.setAmount((float) mEntity.getmAmount());
            entity.setlTime(Long.parseLong(mEntity.getCurDate()));
            String timeFormat = "";
            String[] temp = (" " + mEntity.getCurDate()).split("");
            // Same digit slicing as in the new-bar branch above.
            if (temp != null && temp.length > 8) {
                timeFormat = temp[1] + temp[2] + temp[3] + temp[4] + "-" + temp[5]
                        + temp[6] + "-" + temp[7] + temp[8];
            }
            entity.setTime(timeFormat);
            templList.add(templList.size(), entity);
        }
        return 1;
    }

    /**
     * 设置股票详情的基本数据
     *
     * @param mInfo
     */
    public void setStockInfo(StockNewDetailEntity mInfo) {
        // mEntity is rebuilt from the detail entity on each call, so the next K-line reply merges
        // the freshest quote.
        StockInfoExchangeParser mParser = new StockInfoExchangeParser();
        mEntity = mParser.parse(mInfo);
        // Name and index flag are set as soon as the chart exists, before the state checks below.
        if (mKline != null) {
            int decm = 0;
            if (mInfo.isIndex()) {
                decm = mInfo.getIndex().getBase().getDecm();
                mKline.setName(mInfo.getIndex().getSecuname());
            } else {
                decm = mInfo.getShares().getBase().getDecm();
                mKline.setName(mInfo.getShares().getSecuname());
            }
            mKline.setIndex(decm != 4);
        }
        if (mInfo == null) {
            return;
        }
        // DECM is saved for later page parsing. For shares with state 1 or 3 the method returns
        // before touching any bars.
        if (mInfo.isIndex()) {
            DECM = mInfo.getIndex().getBase().getDecm();//指数的小数点位数
        } else {
            DECM = mInfo.getShares().getBase().getDecm();//个股的小数点位数
            if (mInfo.getShares().getState() == 1 || mInfo.getShares().getState() == 3) {
                return;
            }
        }
        if (mKline != null) {
            // Codes -1 and 3 match no case, so the chart is not redrawn.
            int setStockDetailInfoState = setStockDetailInfo();
            //返回成功的数据进行刷新
            switch (setStockDetailInfoState) {
                case 0:
                    mKline.setIndex(DECM != 4);
                    if (templList != null) {
                        mKline.addNew(templList.get(templList.size() - 1));
                    }
                    break;
                case 1:
                    mKline.setIndex(DECM != 4);
                    if (templList != null) {
                        // refreshNew redraws the last bar in place, whereas addNew above adds one.
                        mKline.refreshNew(templList.get(templList.size() - 1));
                    }
                    break;
            }
        }

    }

    /**
     * Returns true when both strings parse with the locale's default date format and false on a
     * ParseException. setStockDetailInfo uses UtilTools.isInSameWeek instead.
     */
    private boolean isInSameWeek(String dateStr1, String dataStr2) {
        Calendar calendar1 = Calendar.getInstance();
        DateFormat dFormat = DateFormat.getDateInstance();
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date1 = dFormat.parse(dateStr1);
            calendar1.setTime(date1);
            Date date2 = dFormat.parse(dataStr2);
            calendar1.setTime(date2);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private RelativeLayout mRightBarLayout;
    private RelativeLayout lChartLayout;

    public void setCapitalIfShow(boolean ifShow) {
        this.ifShow = ifShow;
    }

    /**
     * Indicator entries for this period and code. The first four fill the vertical labels, and the
     * rest fill the more popup.
     */
    private List<IndexCurvesItemEntity> dataList;//数据集合

    /**
     * Replaces dataList from IndexSortManager; called from onCreateView and refreshIndexUI.
     */
    public void initData() {
        dataList = IndexSortManager.getInstance().getStockList(type, mCMD);
    }

    /**
     * 右侧横版工具栏
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the chip panel, stores the state in the static
            // StockVertcialTabActivity.mCMFBStatus, and re-lays out the chart with the panel's
            // width taken off or given back.
            case R.id.chart_cmfb:
                CompassApp.addStatis("detail.chip", "0", "", System.currentTimeMillis());
                if (mChipsView.getVisibility() == View.VISIBLE) {
                    tv_cmfb1.setTextColor(Color.BLACK);
                    StockVertcialTabActivity.mCMFBStatus = false;
                    mChipsView.setVisibility(View.GONE);
                    mKline.initData(mContainerWidth - 1,
                            mContainerHeight - 1);
                } else {
                    tv_cmfb1.setTextColor(Color.RED);
                    // The width reuses the sizes measured in the post-measure runnable; before
                    // that runnable has run they are 0.
                    StockVertcialTabActivity.mCMFBStatus = true;
                    mChipsView.setVisibility(View.VISIBLE);
                    mKline.initData(mContainerWidth - 1 - mChipsView.getMeasuredWidth(),
                            mContainerHeight - 1);
                }
                mKline.invalidate();
                boolean cmfb_change = StockVertcialTabActivity.mCMFBStatus;
                break;
            // Opens the sort screen and passes dataList as JSON under "indexData".
            case R.id.tv_sort:
                CompassApp.addStatis("detail.index", "12", mCMD, System.currentTimeMillis());
                Intent intent = new Intent(getActivity(), StockMarketSortActivity.class);
                intent.putExtra("indexData", new Gson().toJson(dataList));
                startActivity(intent);
                break;
        }
    }

    /**
     * Set in the post-measure runnable and reused by the chips toggle.
     */
    protected int mContainerWidth;
    protected int mContainerHeight;

    View contentView;

    @Override
    public void onResume() {
        super.onResume();
        // Calls the chart's canRefresh, then reloads the indicator labels, which may have been
        // reordered elsewhere.
        mKline.canRefresh();
        refreshIndexUI(type);
        // If another screen flipped CompassApp.isDr, the chart is redrawn and the toggle
        // recoloured to match.
        if (localDr != CompassApp.isDr) {
            if (drtv != null && mKline != null) {
                mKline.refreshData();
                if (CompassApp.isDr) {
                    drtv.setTextColor(getResources().getColor(R.color.bind_dialog_blue));
                } else {
                    drtv.setTextColor(Color.GRAY);
                }
                localDr = CompassApp.isDr;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The labels are reloaded only when the fragment becomes visible again.
        if (!hidden) {
            refreshIndexUI(type);
        }
    }

    private TextView drtv;
    private BroadcastReceiver indexdataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "next_chart" selects the indicator after the one named in the chart's middle text,
            // wrapping to the first.
            if (intent.getAction().equals("next_chart")) {
                // An empty middle text means nothing to cycle from, so the broadcast is ignored.
                String s = mKline.getText();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Each pass marks entry i+1 (or entry 0 after the last) as selected only if entry
                // i's name appears in the text. Example: with five entries and a match at index 2,
                // entry 3 is selected, the rest are cleared, and current is 2. If several names
                // match, the last match sets current.
                int current = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    if (s.contains(dataList.get(i).getName())) {
                        if (i + 1 < dataList.size()) {
                            dataList.get(i + 1).setIfSelected(true);
                        } else {
                            dataList.get(0).setIfSelected(true);
                        }
                        current = i;
                    } else {
                        if (i + 1 < dataList.size()) {
                            dataList.get(i + 1).setIfSelected(false);
                        } else {
                            dataList.get(0).setIfSelected(false);
                        }
                    }
                }
                // (current + 1) % size wraps the last entry back to the first; with no match,
                // current stays 0, so entry 1 is chosen.
                chartTextSelected(dataList.get((current + 1) % dataList.size()).getName());
            } else if (intent.getAction().equals("zhuzi")) {
                // "zhuzi" asks the chart to refresh its main capital bars.
                mKline.refreshZhu();
            } else {
                // "indexdataChangeReceiver" and "unlock" both reload the labels.
                refreshIndexUI(type);
            }
        }
    };

    public void refreshIndexUI(int type) {
        initData();
        // Only the vertical layout has labels to rewrite; the horizontal layout just reloads
        // dataList.
        if (isVertical) {
            String index = IndexSortManager.getInstance().getCurrentIndex();
            chartTextSelected(index);
            LinearLayout mLL = contentView.findViewById(R.id.chart_linear);
            TextView textView1 = (TextView) mLL.getChildAt(0);
            TextView textView2 = (TextView) mLL.getChildAt(1);
            TextView textView3 = (TextView) mLL.getChildAt(2);
            TextView textView4 = (TextView) mLL.getChildAt(3);
            textView1.setText(dataList.get(0).getName());
            textView2.setText(dataList.get(1).getName());
            textView3.setText(dataList.get(2).getName());
            textView4.setText(dataList.get(3).getName());
        }
    }

    private void whichIndexHighlight(String indexName) {
        LinearLayout mLL = contentView.findViewById(R.id.chart_linear);

        // A name that is not found leaves 0, so the first label lights up. Example: a name at
        // index 6 is capped to 4, so the fifth child, the more button, turns red.
        int index = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (indexName.equals(dataList.get(i).getName())) {
                index = i;
                break;
            }
        }
        //超出前四个时高亮第五个子项
        if (index >= 4) {
            index = 4;
        }
        // Each child other than the chosen one is reset to the normal colour, so only one label
        // stays red.
        for (int i = 0; i < mLL.getChildCount(); i++) {
            if (i == index) {
                ((TextView) mLL.getChildAt(i)).setTextColor(getResources().getColor(R.color.red));
            } else {
                ((TextView) mLL.getChildAt(i)).setTextColor(getResources().getColor(R.color.lable_item_style));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView.
        getActivity().unregisterReceiver(indexdataChangeReceiver);
    }

    private KlineButtonsLayout buttonsLayout;

    /**
     * Maps an indicator name to the chart's bar code, applies it, and stores it as the current
     * index. Capital names get codes by period, and other names get fixed codes. Example: "主力资金"
     * gives 31 for day, 18 for week and 21 otherwise.
     */
    public int chartTextSelected(String name) {
        int state = -1;
        // Names that contain a capital label are cut down to it. Example: "1日累计多空资金" becomes
        // "多空资金".
        if (name.contains("主力资金")) {
            name = "主力资金";
        } else if (name.contains("敢死队资金")) {
            name = "敢死队资金";
        } else if (name.contains("多空资金")) {
            name = "多空资金";
        }
        // The middle text gets the shortened name, which the "next_chart" broadcast later
        // searches.
        mKline.setMiddelText(name);
        if (isVertical) {
            whichIndexHighlight(name);
        }
        // Stored in the IndexSortManager singleton, so later initData and showMinPop calls read
        // the same selection.
        IndexSortManager.getInstance().setCurrentIndex(name);

        // The day capital codes 31, 15 and 33 match the default sub-modes onCreateView sets for
        // day. Capital modes also reload tempCapitalEntities before setting the bar code.
        switch (name) {
            case "主力资金":
                if (type == 0) {
                    state = 31;
                } else if (type == 1) {
                    state = 18;
                } else {
                    state = 21;
                }
                mKline.setCapitalData(tempCapitalEntities, false, state);
                mKline.setBarData(state);
                break;
            case "敢死队资金":
                if (type == 0) {
                    state = 15;
                } else if (type == 1) {
                    state = 20;
                } else {
                    state = 23;
                }
                mKline.setCapitalData(tempCapitalEntities, false, state);
                mKline.setBarData(state);
                break;
            case "多空资金":
                if (type == 0) {
                    state = 33;
                } else if (type == 1) {
                    state = 19;
                } else {
                    state = 22;
                }
                mKline.setCapitalData(tempCapitalEntities, false, state);
                mKline.setBarData(state);
                break;
            case "成交量":
                state = 0;
                mKline.setBarData(state);
                break;
            case "MACD":
                state = 1;
                mKline.setBarData(state);
                break;
            case "KDJ":
                state = 2;
                mKline.setBarData(state);
                break;
            case "RSI":
                state = 3;
                mKline.setBarData(state);
                break;
            case "BIAS":
                state = 4;
                mKline.setBarData(state);
                break;
            case "CCI":
                state = 5;
                mKline.setBarData(state);
                break;
            case "ROC":
                state = 6;
                mKline.setBarData(state);
                break;
            case "ASI":
                state = 7;
                mKline.setBarData(state);
                break;
            case "PSY":
                state = 8;
                mKline.setBarData(state);
                break;
            case "股价活跃度":
                state = 25;
                mKline.setBarData(state);
                break;
        }

        // -1 is returned when no case matches, and setmBarType receives it unchanged.
        return state;
    }

    public void tongji(String name) {
        // Logs an indicator statistic; names without a case are not logged.
        switch (name) {
            case "MACD":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "4", mCMD, System.currentTimeMillis());
                break;
            case "KDJ":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "5", mCMD, System.currentTimeMillis());
                break;
            case "RSI":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "6", mCMD, System.currentTimeMillis());
                break;
            case "BIAS":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "7", mCMD, System.currentTimeMillis());
                break;
            case "CCI":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "8", mCMD, System.currentTimeMillis());
                break;
            case "ROC":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "9", mCMD, System.currentTimeMillis());
                break;
            case "ASI":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "10", mCMD, System.currentTimeMillis());
                break;
            case "PSY":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "11", mCMD, System.currentTimeMillis());
                break;
            case "主力资金":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "0", mCMD, System.currentTimeMillis());
                break;
            case "多空资金":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "1", mCMD, System.currentTimeMillis());
                break;
            case "敢死队资金":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "2", mCMD, System.currentTimeMillis());
                break;
            case "成交量":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "3", mCMD, System.currentTimeMillis());
                break;
            case "股价活跃度":
                CompassApp.addStatis("detail.CrossScreenChartIndex", "13", mCMD, System.currentTimeMillis());
                break;
        }
    }


    private ImageView tv_sort;
    private RelativeLayout tv_cmfb;
    TextView tv_cmfb1;

    private void showPop(View view, String des, final int type) {

        // The popup's capital name becomes the current index before any row is chosen.
        IndexSortManager.getInstance().setCurrentIndex(des);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup, null);
        TextView content1 = (TextView) contentView
                .findViewById(R.id.tv_15_lei_ji);
        TextView content2 = (TextView) contentView
                .findViewById(R.id.tv_5_lei_ji);
        TextView content3 = (TextView) contentView
                .findViewById(R.id.tv_3_lei_ji);
        TextView content4 = (TextView) contentView
                .findViewById(R.id.tv_1_lei_ji);
        View line1 = (View) contentView
                .findViewById(R.id.line1);
        View line2 = (View) contentView
                .findViewById(R.id.line2);
        View line3 = (View) contentView
                .findViewById(R.id.line3);
        // Day shows all four rows. Week and the other periods keep only content1 and hide the
        // separators.
        switch (type) {
            case 0:
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.VISIBLE);
                content3.setVisibility(View.VISIBLE);
                content4.setVisibility(View.VISIBLE);
                break;
            case 1:
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.GONE);
                content3.setVisibility(View.GONE);
                content4.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                break;
            default:
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.GONE);
                content3.setVisibility(View.GONE);
                content4.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                break;

        }
        // Highlights the row for the stored sub-mode and redraws with its code. Zhu maps 0 to 5
        // onto 9, 10, 11, 18, 21 and 31. Duo maps them onto 12, 13, 14, 19, 22 and 33, and Gan
        // onto 15, 16, 17, 20, 23 and 32.
        if (des.equals("主力资金")) {
            switch (mBarStateZhu) {
                case 0:
                    content4.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 9);
                    mKline.setBarData(9);
                    break;
                case 1:
                    content2.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 10);
                    mKline.setBarData(10);
                    break;
                case 2:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 11);
                    mKline.setBarData(11);
                    break;
                case 3:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 18);
                    mKline.setBarData(18);
                    break;
                case 4:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 21);
                    mKline.setBarData(21);
                    break;
                case 5:
                    content3.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 31);
                    mKline.setBarData(31);
                    break;
            }
        } else if (des.equals("多空资金")) {
            switch (mBarStateDuo) {
                case 0:
                    content4.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 12);
                    mKline.setBarData(12);
                    // Only this mode overrides the middle text, which chartTextSelected later cuts
                    // back to "多空资金".
                    mKline.setMiddelText("1日累计多空资金");
                    break;
                case 1:
                    content2.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 13);
                    mKline.setBarData(13);
                    break;
                case 2:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 14);
                    mKline.setBarData(14);
                    break;
                case 3:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 19);
                    mKline.setBarData(19);
                    break;
                case 4:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 22);
                    mKline.setBarData(22);
                    break;
                case 5:
                    content3.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 33);
                    mKline.setBarData(33);
                    break;
            }
        } else {
            switch (mBarStateGan) {
                case 0:
                    content4.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 15);
                    mKline.setBarData(15);
                    break;
                case 1:
                    content2.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 16);
                    mKline.setBarData(16);
                    break;
                case 2:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 17);
                    mKline.setBarData(17);
                    break;
                case 3:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 20);
                    mKline.setBarData(20);
                    break;
                case 4:
                    content1.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 23);
                    mKline.setBarData(23);
                    break;
                case 5:
                    content3.setTextColor(getResources().getColor(R.color.red));
                    mKline.setCapitalData(tempCapitalEntities, false, 32);
                    mKline.setBarData(32);
                    break;
            }
        }

        // Focusable popup with wrap-content size; the empty BitmapDrawable background lets outside
        // touches dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is measured before it is shown so that the vertical branch can centre it using
        // its width and height.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];

        // Wires the visible rows. Each row stores its sub-mode, redraws with that mode's code,
        // logs a statistic and dismisses the popup.
        switch (type) {
            case 0:
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.VISIBLE);
                content3.setVisibility(View.VISIBLE);
                content4.setVisibility(View.VISIBLE);
                // content4 sets mode 0 (codes 9, 12, 15).
                content4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexSortManager.getInstance().setCurrentIndex(des);
                        if (des.equals("主力资金")) {
                            CompassApp.addStatis(statisticName, "0", mCMD, System.currentTimeMillis());
                            mBarStateZhu = 0;
                            mKline.setCapitalData(tempCapitalEntities, false, 9);
                            mKline.setBarData(9);
                        } else if (des.equals("多空资金")) {
                            CompassApp.addStatis(statisticName, "3", mCMD, System.currentTimeMillis());
                            mBarStateDuo = 0;
                            mKline.setCapitalData(tempCapitalEntities, false, 12);
                            mKline.setBarData(12);
                        } else {
                            CompassApp.addStatis(statisticName, "6", mCMD, System.currentTimeMillis());
                            mBarStateGan = 0;
                            mKline.setCapitalData(tempCapitalEntities, false, 15);
                            mKline.setBarData(15);
                        }
                        popupWindow.dismiss();
                    }
                });
                // content3 sets mode 5 (codes 31, 33, 32).
                content3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexSortManager.getInstance().setCurrentIndex(des);
                        if (des.equals("主力资金")) {
                            CompassApp.addStatis(statisticName, "15", mCMD, System.currentTimeMillis());
                            mBarStateZhu = 5;
                            mKline.setCapitalData(tempCapitalEntities, false, 31);
                            mKline.setBarData(31);
                        } else if (des.equals("多空资金")) {
                            CompassApp.addStatis(statisticName, "16", mCMD, System.currentTimeMillis());
                            mBarStateDuo = 5;
                            mKline.setCapitalData(tempCapitalEntities, false, 33);
                            mKline.setBarData(33);
                        } else {
                            CompassApp.addStatis(statisticName, "17", mCMD, System.currentTimeMillis());
                            mBarStateGan = 5;
                            mKline.setCapitalData(tempCapitalEntities, false, 32);
                            mKline.setBarData(32);
                        }
                        popupWindow.dismiss();
                    }
                });
                // content2 sets mode 1 (codes 10, 13, 16).
                content2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexSortManager.getInstance().setCurrentIndex(des);
                        if (des.equals("主力资金")) {
                            CompassApp.addStatis(statisticName, "1", mCMD, System.currentTimeMillis());
                            mBarStateZhu = 1;
                            mKline.setCapitalData(tempCapitalEntities, false, 10);
                            mKline.setBarData(10);
                        } else if (des.equals("多空资金")) {
                            CompassApp.addStatis(statisticName, "4", mCMD, System.currentTimeMillis());
                            mBarStateDuo = 1;
                            mKline.setCapitalData(tempCapitalEntities, false, 13);
                            mKline.setBarData(13);
                        } else {
                            CompassApp.addStatis(statisticName, "7", mCMD, System.currentTimeMillis());
                            mBarStateGan = 1;
                            mKline.setCapitalData(tempCapitalEntities, false, 16);
                            mKline.setBarData(16);
                        }
                        popupWindow.dismiss();
                    }
                });
                // content1 sets mode 2 (codes 11, 14, 17).
                content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexSortManager.getInstance().setCurrentIndex(des);
                        if (des.equals("主力资金")) {
                            CompassApp.addStatis(statisticName, "2", mCMD, System.currentTimeMillis());
                            mBarStateZhu = 2;
                            mKline.setCapitalData(tempCapitalEntities, false, 11);
                            mKline.setBarData(11);
                        } else if (des.equals("多空资金")) {
                            CompassApp.addStatis(statisticName, "5", mCMD, System.currentTimeMillis());
                            mBarStateDuo = 2;
                            mKline.setCapitalData(tempCapitalEntities, false, 14);
                            mKline.setBarData(14);
                        } else {
                            CompassApp.addStatis(statisticName, "8", mCMD, System.currentTimeMillis());
                            mBarStateGan = 2;
                            mKline.setCapitalData(tempCapitalEntities, false, 17);
                            mKline.setBarData(17);
                        }
                        popupWindow.dismiss();
                    }
                });
                break;
            case 1:
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.GONE);
                content4.setVisibility(View.GONE);
                // For week, content1 is relabelled and sets mode 3 (codes 18, 19, 20); the default
                // branch below does the same with mode 4 (codes 21, 22, 23).
                content1.setText("1周累积");
                content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexSortManager.getInstance().setCurrentIndex(des);
                        if (des.equals("主力资金")) {
                            CompassApp.addStatis(statisticName, "9", mCMD, System.currentTimeMillis());
                            mBarStateZhu = 3;
                            mKline.setCapitalData(tempCapitalEntities, false, 18);
                            mKline.setBarData(18);
                        } else if (des.equals("多空资金")) {
                            CompassApp.addStatis(statisticName, "10", mCMD, System.currentTimeMillis());
                            mBarStateDuo = 3;
                            mKline.setCapitalData(tempCapitalEntities, false, 19);
                            mKline.setBarData(19);
                        } else {
                            CompassApp.addStatis(statisticName, "11", mCMD, System.currentTimeMillis());
                            mBarStateGan = 3;
                            mKline.setCapitalData(tempCapitalEntities, false, 20);
                            mKline.setBarData(20);
                        }
                        popupWindow.dismiss();
                    }
                });
                break;
            default:
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.GONE);
                content4.setVisibility(View.GONE);
                content1.setText("1月累积");
                content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexSortManager.getInstance().setCurrentIndex(des);
                        if (des.equals("主力资金")) {
                            CompassApp.addStatis(statisticName, "12", mCMD, System.currentTimeMillis());
                            mBarStateZhu = 4;
                            mKline.setCapitalData(tempCapitalEntities, false, 21);
                            mKline.setBarData(21);
                        } else if (des.equals("多空资金")) {
                            CompassApp.addStatis(statisticName, "13", mCMD, System.currentTimeMillis());
                            mBarStateDuo = 4;
                            mKline.setCapitalData(tempCapitalEntities, false, 22);
                            mKline.setBarData(22);
                        } else {
                            CompassApp.addStatis(statisticName, "14", mCMD, System.currentTimeMillis());
                            mBarStateGan = 4;
                            mKline.setCapitalData(tempCapitalEntities, false, 23);
                            mKline.setBarData(23);
                        }
                        popupWindow.dismiss();
                    }
                });
                break;
        }
        // Horizontal: anchored at the bottom of the chart, shifted left by half the chip panel
        // when it is visible, with a vertical offset of the chart's top plus 5/18 of its height.
        // Example: a height of 360 adds 100.
        if (!isVertical) {
            mKline.getLocationOnScreen(location);
            // Centring over the chart area alone means shifting left by half the visible panel's
            // width.
            if (mChipsView.getVisibility() == View.VISIBLE) {
                popupWindow
                        .showAtLocation(mKline, Gravity.BOTTOM, 0 - mChipsView.getMeasuredWidth() / 2,
                                location[1] + mKline.getHeight() * 5 / 18);
            } else {
                popupWindow
                        .showAtLocation(mKline, Gravity.BOTTOM, 0,
                                location[1] + mKline.getHeight() * 5 / 18);
            }
            // The popup closes by itself after 2000 ms if no row is tapped.
            mKline.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, 2000);
        } else {
            // Vertical: centred horizontally over the tapped label, with its bottom edge at the
            // label's top. Example: a label at x 100 that is 120 wide, with a popup 200 wide,
            // gives x = 100 + 60 - 100 = 60.
            view.getLocationOnScreen(location);
            popupWindow
                    .showAtLocation(view, Gravity.NO_GRAVITY,
                            location[0] + view.getWidth() / 2 - popupWidth / 2,
                            location[1] - popupHeight);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, 2000);
        }
    }

    /**
     * Capital sub-modes 0 to 5 as used by showPop. Rows 0, 1, 2 and 5 exist for day, 3 for week
     * and 4 for the other periods.
     */
    private int mBarStateZhu = 0;
    private int mBarStateDuo = 0;
    private int mBarStateGan = 0;
    /**
     * Value of CompassApp.isDr last applied here, compared in onResume.
     */
    boolean localDr = true;
    String statisticName;

    /**
     * Handles the four vertical labels. The capital labels open their popup, and the other labels
     * are logged through tongji.
     */
    class TextOnClickLintener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The label's text is the indicator name, which the capital checks and
            // chartTextSelected both use.
            String s = ((TextView) v).getText().toString();
            if (s.equals("主力资金")) {
                showPop(v, "主力资金", type);
                CompassApp.addStatis("detail.CrossScreenChartIndex", "0", mCMD, System.currentTimeMillis());
            } else if (s.equals("敢死队资金")) {
                showPop(v, "敢死队资金", type);
                CompassApp.addStatis("detail.CrossScreenChartIndex", "1", mCMD, System.currentTimeMillis());
            } else if (s.equals("多空资金")) {
                CompassApp.addStatis("detail.CrossScreenChartIndex", "2", mCMD, System.currentTimeMillis());
                showPop(v, "多空资金", type);
            } else {
                tongji(s);
            }
            // Runs after showPop, so the period default code it applies is in effect until a popup
            // row is tapped.
            chartTextSelected(s);
        }
    }

    private void showMinPop(View v) {
        //设置contentView
        View contentView = android.view.View.inflate(getContext(), R.layout.popup_charts_layout, null);
        // The popup list background follows the theme: light in the day theme, dark in the night
        // theme.
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.stock_popup_layout);
        if (CompassApp.THEME_STYLE == 0) {
            popupColor = Color.parseColor("#F5F5F5");
        } else {
            popupColor = Color.parseColor("#202125");
        }
        ll.setBackgroundColor(popupColor);
        // Fixed size of 70 by 200 dp, converted to pixels.
        popupWindow = new PopupWindow(contentView,
                (int) ScreenUtil.dpToPx(getContext(), 70f), (int) ScreenUtil.dpToPx(getContext(), 200f), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Measuring with 0 (UNSPECIFIED) gives calculatePopWindowPos the content size.
        contentView.measure(0, 0);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.select);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Lists entries from index 4 onward, so the list needs at least four entries; the first
        // four are already on the labels.
        IndexChartAdapter adapter = new IndexChartAdapter(getActivity(), dataList.subList(4, dataList.size()));
        adapter.setCurrentIndex(IndexSortManager.getInstance().getCurrentIndex());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions start at dataList index 4, so 4 is added back.
                chartTextSelected(dataList.get(position + 4).getName());
                tongji(dataList.get(position + 4).getName());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Position computed from the anchor and the content size, then applied from the top-start
        // corner of the window's decor view.
        int[] pos = UtilTools.calculatePopWindowPos(v, contentView);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.START, pos[0], pos[1]);

    }

    /**
     * Simulates a tap on the chips toggle; this does nothing in the vertical layout, where tv_cmfb
     * stays null.
     */
    public void cmfbPress() {
        if (tv_cmfb != null) {
            tv_cmfb.performClick();
        }
    }

    /**
     * Holds only the more popup from showMinPop; showPop keeps its popup in a local variable.
     */
    PopupWindow popupWindow;
    int popupColor;

    /**
     * Red when above the last close, dark green when below, grey when equal; used by the header in
     * message 3.
     */
    private String getTextPaint(float open, float lastClose) {
        String color;
        if (open > lastClose) {
            color = "#FF0000";
        } else if (open < lastClose) {
            color = "#006400";
        } else {
            color = "#808080";
        }
        return color;
    }
}
