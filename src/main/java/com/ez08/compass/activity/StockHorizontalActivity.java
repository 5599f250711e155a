/*
 * Shows a full-screen landscape chart screen for one security code. It switches among plain
 * intraday, level-2 intraday, day, week, month and seven minute-interval chart fragments, which
 * share one container and are hidden or shown per tab. A detail request is sent on create and then
 * every five seconds while resumed. Its reply returns through mHandler, which parses index or
 * shares data, refreshes the header, passes the entity to the fragment matching
 * CompassApp.mStockDetailType and, on intraday tabs, chains order-book and minute-line requests.
 * setTabSelection owns the tab state and writes the chosen index back to the app-wide
 * CompassApp.mStockDetailType, which init and the handler both read.
 */
package com.ez08.compass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.DDSID;
import com.ez08.compass.R;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockDesEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.entity.StockNewIndexEntity;
import com.ez08.compass.entity.StockNewSharesEntity;
import com.ez08.compass.fragment.FenShiFragment;
import com.ez08.compass.fragment.FenshiLevel2Fragment;
import com.ez08.compass.fragment.KlineFragment;
import com.ez08.compass.fragment.KminFragment;
import com.ez08.compass.net.H5Interface;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.FenshiReportParser;
import com.ez08.compass.parser.StockDetailListParser1;
import com.ez08.compass.parser.StockInstantParser;
import com.ez08.compass.parser.StockMlineParser;
import com.ez08.compass.parser.StockNewIndexParser;
import com.ez08.compass.parser.StockNewSharesParser;
import com.ez08.compass.recycleview.IndexChartAdapter1;
import com.ez08.compass.recycleview.IndexStockAdapter;
import com.ez08.compass.recycleview.OnItemClickListener;
import com.ez08.compass.tools.DialogUtils;
import com.ez08.compass.tools.IndexSortManager;
import com.ez08.compass.tools.ScreenUtil;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TotalFreeCount;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * onClick dispatches every tab, back button, name, indicator button and feature-group click by
 * view id; the popups use their own listeners.
 */
public class StockHorizontalActivity extends BaseFragmentLActivity implements View.OnClickListener {

    /**
     * Resolved in onCreate from the current theme's main_attrs. redColor marks rises and the
     * selected tab label, ziGreenColor marks falls, and shadowColor is the idle label colour.
     */
    protected int redColor;
    protected int greenColor;
    protected int ziGreenColor;
    protected int shadowColor;
    protected int mainColor;

    private RelativeLayout mChartLayout0, mChartLayout1, mChartLayout2, mChartLayout3, mChartLayout4;
    LinearLayout lChartTab;
    private TextView mChartTv0, mChartTv1, mChartTv2, mChartTv3, mChartTv4, mNameTv, mNumTv, mVolumnTv, mTimeTv;
    /**
     * normalTvColor is copied from shadowColor and pressTvColor from redColor. popupColor is a
     * fixed light or dark value picked by CompassApp.THEME_STYLE and is used as the background of
     * every popup list.
     */
    private int normalTvColor, pressTvColor, normalBackguoundColor, pressBackgroundColor, popupColor;
    private Context mContext;

    private FragmentManager fragmentManager;
    private KlineFragment mDayChartFragment, mWeekFragment, mMonthFragment;
    private FenShiFragment mFenshiFragment;
    private FenshiLevel2Fragment mFenshiLevel2Fragment;

    /**
     * Every chart fragment is created lazily on its first selection in setTabSelection and then
     * kept, so switching tabs hides and shows existing instances instead of rebuilding them.
     */
    private KminFragment m1MinFragment, m3MinFragment, m5MinFragment, m10MinFragment, m15MinFragment, m30MinFragment, m60MinFragment;

    /**
     * Request ids passed to NetInterface and routed back to mHandler.receive. AUTO_STOCK and
     * Hand_STOCK both fill mStockList, but only Hand_STOCK opens the code-list popup afterwards.
     */
    private static final int WHAT_GET_STOCK_DETAIL = 10001;
    private static final int WHAT_MLINE_HISTORY = 10008;
    private static final int WHAT_STOCK_REPORT = 10010;

    private static final int AUTO_STOCK = 10101;
    private static final int Hand_STOCK = 10102;
    /**
     * Starts at 0. After each minute-line response it becomes the intraday fragment's history
     * count minus one and is sent with the next minute-line request. The parser gets a true
     * first-load flag only while it is still 0.
     */
    private int mFenShiMark = 0;
    /**
     * Records the row last picked in the minute-period popup, from 0 for the first row to 6 for
     * the last.
     */
    private int mPopType = 2;
    ImageView min5_nav;
    RelativeLayout chart_btn;
    ImageView chart_btn_nv, mCMFBImg, mCXJCImg, mQSHJImg;
    TextView stock_cmfb_tv, stock_cxjc_tv, stock_qshj_tv;

    RelativeLayout name_layout;
    ImageView name_nav;
    PopupWindow popupWindow;
    /**
     * Decimal setting taken from the latest detail response; it stays 4 until the first one
     * arrives and is handed to FenshiReportParser for order-book values.
     */
    private int mDecm = 4;

    private StockNewDetailEntity mStockDetailEntity;
    private List<String> mInstant;
    FenShiAllEntity fenshi;
    private String mCMD;
    private String mCode;
    private String date = "00000000";
    private String time = "000000";
    private boolean isFirstLoad = true, mIndex = false;
    /**
     * Stays -1 until the first detail response. The handler then sets 3 for the type codes it
     * routes to the index parser and 0 for all others, and fragments read it for side-panel and
     * capital display.
     */
    private int mStockType = -1;//0:个股，3:指数
    /**
     * Holds the same decimal setting, but only refreshIndex and refreshShares write it. Minute
     * fragments copy it once at creation, so one created before the first response keeps the
     * default 4.
     */
    private int DECM = 4;
    /**
     * Scale divisor, 100 when decm is 4 and 1000 otherwise. It converts the raw last close into
     * mLastClose, sets the rounding of volume, and decides whether getZeroNum pads to two or three
     * decimals.
     */
    private int type = 100;
    private String mStockName;
    boolean cxjcFlag = false, cmfbFlag = false, qshjFlag = false;
    RelativeLayout tab_content;
    private Handler handler = new Handler();
    /**
     * Cleared when a shares response reports state 1 or 3 and never set back in this class; K-line
     * fragments created after that get no stock info at creation.
     */
    private boolean HAS_TRADING = true;
    /**
     * Mirrors onResume/onPause so the polling runnable only sends requests while the screen is in
     * front.
     */
    private boolean isAlive = false;
    /**
     * Reposts itself every 5000 ms for the whole life of the activity, whether or not isAlive is
     * set; only the request is skipped while paused. onDestroy removes it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 页面可见时每5秒轮询一次
            if (isAlive) {
                NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
            }
            handler.postDelayed(this, 5000);
        }

    };

    /**
     * Single callback for every request this screen sends. The relogin check runs first for any
     * request id, then the switch dispatches on the id.
     */
    com.ez08.support.net.NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void receive(int what, boolean inSequence, Intent msg) {
            int code = msg.getIntExtra("errcode", 0);
            String errinfo = msg.getStringExtra("msg");
            // A -1 error code with this exact message broadcasts com.compass.finish, which this
            // activity's own receiver also answers by finishing. LoginActivity is then opened and
            // the rest of the response is skipped.
            if (code == -1 && TextUtils.equals(errinfo, "请重新登录")) {
                // 通知finish行情界面
                Intent intentFinish = new Intent();
                intentFinish.setAction("com.compass.finish");
                mContext.sendBroadcast(intentFinish);
                // 跳转登录界面
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                return;
            }
            switch (what) {
                case WHAT_GET_STOCK_DETAIL:
                    Log.e("binggo", "WHAT_GET_STOCK_DETAIL");
                    if (msg != null) {
                        EzMessage binStock;
                        EzValue detail = IntentTools.safeGetEzValueFromIntent(msg, "detail");
                        if (detail != null) {
                            binStock = detail.getMessage();
                            int detailType = binStock.getKVData("type").getInt32();
                            StockNewDetailEntity stockDetailEntity = new StockNewDetailEntity();
                            stockDetailEntity.setType(detailType);
                            // Detail types in these ranges take the index path and read the
                            // indexl1 message; every other type takes the shares path and reads
                            // l1. Example: 202 and 901 go to the index parser, 300 to the shares
                            // parser.
                            if ((detailType >= 200 && detailType <= 203) || (detailType >= 400 && detailType <= 403) || detailType == 600 || detailType == 901) {
                                mStockType = 3;
                                EzMessage indexMsg = binStock.getKVData("indexl1").getMessage();
                                indexMsg.description();

                                // 解析之后设置
                                StockNewIndexParser parser = new StockNewIndexParser();
                                StockNewIndexEntity indexEntity = parser.parse(indexMsg);

                                // type follows decm: 4 gives 100, anything else gives 1000. mDecm
                                // is stored before refreshIndex so the header is formatted with
                                // the new value.
                                type = (indexEntity.getBase().getDecm() == 4 ? 100 : 1000);
                                mDecm = indexEntity.getBase().getDecm();
                                refreshIndex(indexEntity);
                                stockDetailEntity.setIndex(indexEntity);
                                stockDetailEntity.setIndex(true);
                                mInstant.clear();
                                // The instant list is rebuilt from the same message on every poll.
                                // It is later attached to the minute-line data, and it must be
                                // non-empty for the WHAT_MLINE_HISTORY branch to go on.
                                mInstant = new StockInstantParser().parseIndex(indexMsg, type);
                            } else {
                                mStockType = 0;
                                EzMessage sharesMsg = binStock.getKVData("l1").getMessage();
                                // Without an l1 message the whole response is dropped, so the
                                // stored entity, the fragments and the title sizing all keep their
                                // earlier state.
                                if (sharesMsg == null) return;
                                StockNewSharesParser parser = new StockNewSharesParser();
                                StockNewSharesEntity sharesEntity = parser.parse(sharesMsg);
                                type = (sharesEntity.getBase().getDecm() == 4 ? 100 : 1000);
                                mDecm = sharesEntity.getBase().getDecm();
                                // Raw last close divided by the scale, e.g. 123450 with type 100
                                // gives 1234.5. Each intraday fragment that already exists
                                // receives it.
                                mLastClose = (double) sharesEntity.getLastclose() / type;
                                if (mFenshiLevel2Fragment != null) {
                                    mFenshiLevel2Fragment.setLastClose(mLastClose);
                                }
                                if (mFenshiFragment != null) {
                                    mFenshiFragment.setLastClose(mLastClose);
                                }
                                sharesMsg.description();

                                refreshShares(sharesEntity);
                                stockDetailEntity.setShares(sharesEntity);
                                stockDetailEntity.setIndex(false);
                                mInstant.clear();
                                mInstant = new StockInstantParser().parse(sharesMsg);
                            }
                            // Replaced only when the detail field was present; the fragment
                            // updates below then use whatever entity is current, which may come
                            // from an earlier poll.
                            mStockDetailEntity = stockDetailEntity;
                        }
                        // Only the fragment matching the global tab index gets the fresh entity;
                        // hidden ones keep the entity they last received until they are shown
                        // again and a later poll arrives.
                        if (mDayChartFragment != null && CompassApp.mStockDetailType == 1) {
                            mDayChartFragment.setStockInfo(mStockDetailEntity);
                        }
                        if (mWeekFragment != null && CompassApp.mStockDetailType == 2) {
                            mWeekFragment.setStockInfo(mStockDetailEntity);
                        }
                        if (mMonthFragment != null && CompassApp.mStockDetailType == 3) {
                            mMonthFragment.setStockInfo(mStockDetailEntity);
                        }
                        if (mFenshiFragment != null && CompassApp.mStockDetailType == 0) {
                            mFenshiFragment.setStockInfo(mStockDetailEntity);
                        }
                        if (mFenshiLevel2Fragment != null && CompassApp.mStockDetailType == 11) {
                            mFenshiLevel2Fragment.setStockInfo(mStockDetailEntity);
                        }
                        // On the intraday tabs every detail response also requests the order book
                        // and the minute line, so with the 5-second poll both refresh at the same
                        // pace. For an index (mStockType 3) the side flag passed is true.
                        if (mFenshiFragment != null && CompassApp.mStockDetailType == 0) {
                            mFenshiFragment.SideVisibility(mStockType == 3 ? true : false);
                            NetInterface.getStockReport(mHandler, WHAT_STOCK_REPORT, mCMD, 100); // 报价摆盘
                            // 分时走势
                            NetInterface.getStockmLineNew(mHandler, WHAT_MLINE_HISTORY, mCMD, mFenShiMark);
                        }

                        // Same chain for the level-2 intraday tab, index 11.
                        if (mFenshiLevel2Fragment != null && CompassApp.mStockDetailType == 11) {
                            mFenshiLevel2Fragment.SideVisibility(mStockType == 3 ? true : false);
                            NetInterface.getStockReport(mHandler, WHAT_STOCK_REPORT, mCMD, 100); // 报价摆盘
                            // 分时走势
                            NetInterface.getStockmLineNew(mHandler, WHAT_MLINE_HISTORY, mCMD, mFenShiMark);
                        }
                    }
                    // Runs after every detail response, including one without a detail field.
                    setMeasureTitle();
                    break;
                case WHAT_MLINE_HISTORY:
                    Log.e("binggo", "WHAT_MLINE_HISTORY");
                    StockMlineParser mlineParser = new StockMlineParser();

                    // The third argument is true only while mFenShiMark is still 0. If no instant
                    // rows have been parsed yet, the parsed data is not handed to any fragment.
                    fenshi = mlineParser.parse(msg, mStockDetailEntity, mFenShiMark == 0);
                    if (mInstant.size() == 0) return;
                    fenshi.setInstans(mInstant);
                    fenshi.setCode(mCode);
                    if (mFenshiFragment != null) {
                        mFenshiFragment.initData(fenshi);
                        mFenShiMark = mFenshiFragment.getHistoryCount() - 1;

                    }
                    // When both intraday fragments exist, the level-2 one runs last, so its
                    // history count decides the mark sent with the next request.
                    if (mFenshiLevel2Fragment != null) {
                        mFenshiLevel2Fragment.initData(fenshi);
                        mFenShiMark = mFenshiLevel2Fragment.getHistoryCount() - 1;
                    }
                    break;
                case WHAT_STOCK_REPORT:// 盘口信息
                    Log.e("hehe", "WHAT_STOCK_REPORT");
                    if (msg != null) {
                        FenshiReportParser parser = new FenshiReportParser();
                        // Parsed with the current mDecm and code, then given to every intraday
                        // fragment that exists, whether shown or hidden.
                        List<FenshiReportEntity> mReportList = parser.parse(msg, mDecm, mCode);
                        if (mFenshiLevel2Fragment != null) {
                            mFenshiLevel2Fragment.initDetail(mReportList);
                        }
                        if (mFenshiFragment != null) {
                            mFenshiFragment.initDetail(mReportList);
                        }
                    }
                    break;
                case AUTO_STOCK:
                    if (msg != null) {
                        // Fills mStockList in place from the brief response. A parse exception
                        // ends handling silently and leaves whatever rows were already added.
                        StockDetailListParser1 bsParse = new StockDetailListParser1(mStockList);
                        try {
                            bsParse.parserResult(msg);
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                case Hand_STOCK:
                    if (msg != null) {
                        StockDetailListParser1 bsParse1 = new StockDetailListParser1(mStockList);
                        try {
                            bsParse1.parserResult(msg);
                            // The popup opens only after a successful parse; this answers a tap on
                            // the name made while the list was still empty.
                            showPopupStock();
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;

            }
        }
    };
    /**
     * Updated from each shares response, already divided by type.
     */
    private double mLastClose;
    /**
     * Comma-separated upper-case code list built once in init and reused for the Hand_STOCK
     * request when the name is tapped.
     */
    String path = "";
    private int se = -1;
    /**
     * Lets the first setTabSelection run even when CompassApp.mStockDetailType already holds the
     * requested index from an earlier screen.
     */
    private boolean tabFirstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The window is made full screen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme is applied before obtainStyledAttributes so the colour resources resolve from
        // the day or night style. The numbers are entry indexes of R.styleable.main_attrs.
        if (CompassApp.THEME_STYLE == 0) {
            setTheme(R.style.DayTheme);
        } else {
            setTheme(R.style.NightTheme);
        }
        TypedArray ta = obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        redColor = getResources().getColor(ta.getResourceId(26, 0));
        greenColor = getResources().getColor(ta.getResourceId(3, 0));
        ziGreenColor = getResources().getColor(ta.getResourceId(5, 0));
        shadowColor = getResources().getColor(ta.getResourceId(13, 0));
        normalTvColor = shadowColor;
        mainColor = getResources().getColor(ta.getResourceId(17, 0));
        ta.recycle();
        // Window features must be requested before setContentView adds content, and init needs the
        // inflated views, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chart_layout);
        fragmentManager = getSupportFragmentManager();
        init();
        // Created before the first detail request, because the handler clears and replaces this
        // list on every detail response.
        mInstant = new ArrayList<>();
        NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
        // The first request goes out at once; the runnable then starts its 5-second cycle.
        handler.postDelayed(runnable, 5000);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // The filter registers only the com.compass.finish action.
        intentFilter.addAction("com.compass.finish");
        registerReceiver(finishReceiver, intentFilter);
    }

    private void init() {
        lChartTab = (LinearLayout) findViewById(R.id.chart_tab);
        mChartLayout0 = (RelativeLayout) findViewById(R.id.chart_fenshi);
        mChartLayout1 = (RelativeLayout) findViewById(R.id.chart_day);
        mChartLayout2 = (RelativeLayout) findViewById(R.id.chart_week);
        mChartLayout3 = (RelativeLayout) findViewById(R.id.chart_month);
        mChartLayout4 = (RelativeLayout) findViewById(R.id.chart_min);

        mChartTv0 = (TextView) findViewById(R.id.chart_fenshi_tv);
        mChartTv1 = (TextView) findViewById(R.id.chart_day_tv);
        mChartTv2 = (TextView) findViewById(R.id.chart_week_tv);
        mChartTv3 = (TextView) findViewById(R.id.chart_month_tv);
        mChartTv4 = (TextView) findViewById(R.id.chart_min_tv);

        // Derived from redColor, so onCreate must read the theme colours before calling init.
        pressTvColor = redColor;
        if (CompassApp.THEME_STYLE == 0) {
            popupColor = Color.parseColor("#F5F5F5");
        } else {
            popupColor = Color.parseColor("#202125");
        }
        // These two hold colour resource ids, not resolved colour values.
        normalBackguoundColor = R.color.shadow;
        pressBackgroundColor = R.color.shadow0;

        mChartLayout0.setOnClickListener(this);
        mChartLayout1.setOnClickListener(this);
        mChartLayout2.setOnClickListener(this);
        mChartLayout3.setOnClickListener(this);
        mChartLayout4.setOnClickListener(this);

        findViewById(R.id.go_back).setOnClickListener(this);

        mNameTv = (TextView) findViewById(R.id.chart_landscape_name);
        mNumTv = (TextView) findViewById(R.id.chart_landscape_num);
        mVolumnTv = (TextView) findViewById(R.id.chart_landscape_volumn);
        mTimeTv = (TextView) findViewById(R.id.chart_landscape_time);

        mCMFBImg = (ImageView) findViewById(R.id.stock_cmfb_img);
        mCXJCImg = (ImageView) findViewById(R.id.stock_cxjc_img);
        mQSHJImg = (ImageView) findViewById(R.id.stock_qshj_img);

        stock_cmfb_group = (LinearLayout) findViewById(R.id.stock_cmfb_group);
        stock_cxjc_group = (LinearLayout) findViewById(R.id.stock_cxjc_group);
        stock_qshj_group = (LinearLayout) findViewById(R.id.stock_qshj_group);

        stock_cmfb_tv = (TextView) findViewById(R.id.stock_cmfb_tv);
        stock_cxjc_tv = (TextView) findViewById(R.id.stock_cxjc_tv);
        stock_qshj_tv = (TextView) findViewById(R.id.stock_qshj_tv);

        stock_cmfb_group.setOnClickListener(this);
        stock_cxjc_group.setOnClickListener(this);
        stock_qshj_group.setOnClickListener(this);

        name_nav = (ImageView) findViewById(R.id.name_nav);
        chart_btn_nv = (ImageView) findViewById(R.id.chart_btn_nv);
        min5_nav = (ImageView) findViewById(R.id.min_nav);
        chart_btn = (RelativeLayout) findViewById(R.id.chart_btn);
        chart_btn.setOnClickListener(this);

        feature_chart_rl = (LinearLayout) findViewById(R.id.feature_chart_rl);
        chart_btn.setBackgroundColor(popupColor);
        feature_chart_rl.setBackgroundColor(popupColor);
        // Arrow tint and feature icons follow CompassApp.THEME_STYLE: gray tint with day icons for
        // 0, white tint with night icons otherwise.
        if (CompassApp.THEME_STYLE == 0) {
            name_nav.setColorFilter(Color.GRAY);
            chart_btn_nv.setColorFilter(Color.GRAY);
            min5_nav.setColorFilter(Color.GRAY);

            mCXJCImg.setBackgroundResource(R.drawable.cxjc_day_2x);
            mCMFBImg.setBackgroundResource(R.drawable.cmfb_day_2x);
            mQSHJImg.setBackgroundResource(R.drawable.lock_2x);
        } else {
            name_nav.setColorFilter(Color.WHITE);
            chart_btn_nv.setColorFilter(Color.WHITE);
            min5_nav.setColorFilter(Color.WHITE);

            mCXJCImg.setBackgroundResource(R.drawable.cxjc_night_2x);
            mCMFBImg.setBackgroundResource(R.drawable.cmfb_night_2x);
            mQSHJImg.setBackgroundResource(R.drawable.lock2_night);
        }
        fenshi_chart_view = (RelativeLayout) findViewById(R.id.fenshi_char_view);
        fenshi_chart = (TextView) fenshi_chart_view.findViewById(R.id.fenshi_chart);
        fenshi_chart_time = (TextView) fenshi_chart_view.findViewById(R.id.fenshi_chart_time);

        tab_content = (RelativeLayout) findViewById(R.id.tab_content);
        name_layout = (RelativeLayout) findViewById(R.id.name_layout);
        name_layout.setOnClickListener(this);
        Intent intent = getIntent();
        // The caller supplies the code and the initial cxjc, cmfb and qshj flags; the cxjc and
        // qshj flags may be overridden just below.
        mCode = intent.getStringExtra("code");
        cxjcFlag = intent.getBooleanExtra("cxjc", false);
        cmfbFlag = intent.getBooleanExtra("cmfb", false);
        qshjFlag = intent.getBooleanExtra("qshj", false);

        // For CUSTOMER_LEVEL below 0, the cxjc flag needs lock-info bit 0x01 and the qshj flag
        // needs bit 0x08. Either flag also needs the code to be in TotalFreeCount's list, or it is
        // cleared. The cmfb flag is not checked here.
        if (CompassApp.CUSTOMER_LEVEL < 0) {
            if ((AuthUserInfo.getLockInfo() & 0x01) == 0) {
                cxjcFlag = false;
            } else {
                if (!TotalFreeCount.getInstance(mContext).isContain(mCode)) {
                    cxjcFlag = false;
                }
            }
            if ((AuthUserInfo.getLockInfo() & 0x08) == 0) {
                qshjFlag = false;
            } else {
                if (!TotalFreeCount.getInstance(mContext).isContain(mCode)) {
                    qshjFlag = false;
                }
            }
        }
        // A surviving cxjc or qshj flag forces the day tab (1). cmfb also forces it unless week
        // (2) or month (3) is already selected, because those fragments also accept cmfbPress.
        if (cxjcFlag) {
            CompassApp.mStockDetailType = 1;
        }
        if (qshjFlag) {
            CompassApp.mStockDetailType = 1;
        }
        if (cmfbFlag && CompassApp.mStockDetailType != 2 && CompassApp.mStockDetailType != 3) {
            CompassApp.mStockDetailType = 1;
        }
        CompassApp.mgr.addStatis("detail.main", "1", mCode, System.currentTimeMillis());
        String name = intent.getStringExtra("mStockName");
        mStockName = name;
        isPopShow = intent.getBooleanExtra("isPopShow", false);
        // mCMD, converted from the raw code, is the form passed to every request and fragment;
        // mCode is kept for stats, parsing and the free list.
        mCMD = StockUtils.getStockCode(mCode);
        if (cxjcFlag) {
            stock_cxjc_tv.setTextColor(Color.RED);
        }
        if (cmfbFlag) {
            stock_cmfb_tv.setTextColor(Color.RED);
        }
        if (qshjFlag) {
            stock_qshj_tv.setTextColor(Color.RED);
        }
        // The initial tab is applied in a post, so it runs after the views are attached. Indexes 2
        // to 8 also restore the period text on the shared fifth tab; others keep the layout's
        // text. Example: a stored 6 shows "5分".
        if (CompassApp.mStockDetailType != -1) {
            mNameTv.post(new Runnable() {
                @Override
                public void run() {
                    setTabSelection(CompassApp.mStockDetailType, false);
                    switch (CompassApp.mStockDetailType) {
                        case 2:
                            mChartTv4.setText("周K");
                            break;
                        case 3:
                            mChartTv4.setText("月K");
                            break;
                        case 4:
                            mChartTv4.setText("1分");
                            break;
                        case 5:
                            mChartTv4.setText("3分");
                            break;
                        case 6:
                            mChartTv4.setText("5分");
                            break;
                        case 7:
                            mChartTv4.setText("10分");
                            break;
                        case 8:
                            mChartTv4.setText("15分");
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        // When DDSID.isZ holds for mCMD, the qshj group is hidden and the cmfb group shows only if
        // mCMD contains "BR"; otherwise both groups show.
        if (DDSID.isZ(mCMD)) {
            stock_qshj_group.setVisibility(View.GONE);
            if (mCMD.contains("BR")) {
                stock_cmfb_group.setVisibility(View.VISIBLE);
            } else {
                stock_cmfb_group.setVisibility(View.GONE);
            }
        } else {
            stock_qshj_group.setVisibility(View.VISIBLE);
            stock_cmfb_group.setVisibility(View.VISIBLE);
        }
        stock_cxjc_group.setVisibility(View.VISIBLE);
        // The cxjc group is hidden for this one code only.
        if (mCode.equals("Z_SK0AMV")) {
            stock_cxjc_group.setVisibility(View.GONE);
        }
        path = "";
        // Requires CompassApp.mStockList to be non-empty, since its last entry supplies the codes.
        // Null codes are skipped and the rest are upper-cased and joined, e.g. "a1" and "b2" give
        // "A1,B2".
        List<String> codes = CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes;
        if(codes != null && !codes.isEmpty()) {
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i) != null) {
                    path += codes.get(i).toUpperCase();
                    if (i != codes.size() - 1) {
                        path += ",";
                    }
                }
            }
            // Prefetches the brief list into mStockList so a later tap on the name can open the
            // popup without waiting.
            NetInterface.getStockBrief(mHandler, AUTO_STOCK, path);
        }else{
            // With no codes the arrow next to the name is hidden.
            name_nav.setVisibility(View.GONE);
        }
    }

    /**
     * 根据标题的合适的位置设置字号
     */
    private void setMeasureTitle() {
        // Posted so the measured heights are ready. When the name line measures shorter than the
        // time line, all six header texts drop to 13sp together.
        mNameTv.post(new Runnable() {
            @Override
            public void run() {
                if (mNameTv.getMeasuredHeight() < mTimeTv.getMeasuredHeight()) {
                    TextView LandscapeDes1 = (TextView) findViewById(R.id.chart_des_1);
                    TextView LandscapeDes2 = (TextView) findViewById(R.id.chart_des_2);
                    LandscapeDes1.setTextSize(13.0f);
                    LandscapeDes2.setTextSize(13.0f);
                    mNameTv.setTextSize(13.0f);
                    mNumTv.setTextSize(13.0f);
                    mVolumnTv.setTextSize(13.0f);
                    mTimeTv.setTextSize(13.0f);
                }
            }
        });
    }

    private void refreshIndex(StockNewIndexEntity indexEntity) {
        String code = mCode;
        int decm = indexEntity.getBase().getDecm();
        DECM = decm;
        // The number shown after the name is everything from index 4 of the converted code.
        String num = StockUtils.getStockCode(mCode).substring(4);
        String market = mCode.substring(0, 2);
        mNameTv.setText(mStockName + " " + num);
        String current = UtilTools.getDecmPrice(indexEntity.getCurrent(), decm, code);
        String changeVal = UtilTools.getDecmPrice((indexEntity.getCurrent() - indexEntity.getLastclose()), decm, code);
        // Percent change rounded to two decimals: (current − lastclose) × 100 / lastclose × 100,
        // rounded, then divided by 100. Example: current 1050, lastclose 1000 gives 500, so 5.0,
        // shown as "+5.00%" after getFormatNum.
        double changeRate = Math.round(((double) indexEntity.getCurrent() - (double) indexEntity.getLastclose()) * 100.0 / (double) indexEntity.getLastclose() * 100.0) / 100.0;
        String rate = changeRate + "";
        rate = UtilTools.getFormatNum(rate, 2, true);
        // The sign picks colour and prefix. Rises are red with an explicit "+", exactly zero uses
        // shadow0, and falls use ziGreenColor with the minus sign already in the values.
        if (changeRate > 0) {
            mNumTv.setTextColor(redColor);
            mNumTv.setText(current + "    " + "+" + changeVal + "    " + "+" + rate + "%");
        } else if (changeRate == 0) {
            mNumTv.setTextColor(getResources().getColor(R.color.shadow0));
            mNumTv.setText(current + "    " + changeVal + "    " + rate + "%");
        } else {
            mNumTv.setTextColor(ziGreenColor);
            mNumTv.setText(current + "    " + changeVal + "    " + rate + "%");
        }
        // Raw volume is divided by 100, then shown in 万 above 10,000, in 亿 from 100,000,000, or
        // plain below that, each rounded by type. Example: raw 2,500,000 gives 25,000, so 2.5,
        // shown as "2.50万" with type 100.
        double volume = indexEntity.getVolume() / 100.0;
        double amount = indexEntity.getAmount();
        if (volume > 10000 && volume < 100000000) {// 万—亿
            volume = Math.round(volume / 10000.0 * type) / (double) type;
            mVolumnTv.setText(getZeroNum(volume) + "万");
        } else if (volume >= 100000000) {// 亿
            volume = Math.round(volume / 100000000.0 * type) / (double) type;
            mVolumnTv.setText(getZeroNum(volume) + "亿");
        } else {
            volume = Math.round(volume * type) / (double) type;
            mVolumnTv.setText(getZeroNum(volume));
        }
        // The time is an HHmmss integer and values below 100000 get one leading zero. Example:
        // 93005 becomes "093005" and shows "09:30:05". A value below 10000 still has five digits
        // and leaves the old text.
        int ltime = indexEntity.getBase().getTime();
        String sTime = "";
        if (ltime >= 100000) {
            sTime = ltime + "";
        } else {
            sTime = "0" + ltime;
        }
        if (sTime.length() == 6) {
            mTimeTv.setText(sTime.substring(0, 2) + ":" + sTime.substring(2, 4) + ":" + sTime.substring(4, 6));
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        String curtime = formatter.format(date);//当前系统时间
        // Device clock as an HHmmss integer. Strictly between 90000 and 91500 (e.g. 09:10:00 gives
        // 91000) the change line is blanked and volume shows "--", overriding what was just
        // written.
        String nowTime = curtime.substring(0, 2) + curtime.substring(3, 5) + curtime.substring(6);
        int nt = Integer.parseInt(nowTime);
        if (nt > 90000 && nt < 91500) {
            mNumTv.setText("");
            mVolumnTv.setText("--");
        }
    }

    private void refreshShares(StockNewSharesEntity sharesEntity) {
        int decm = sharesEntity.getBase().getDecm();
        DECM = decm;
        String code = mCode;
        // Unlike refreshIndex, the number is cut from the raw mCode rather than the converted one.
        String num = mCode.substring(4, mCode.length());
        String market = mCode.substring(0, 2);
        mNameTv.setText(mStockName + " " + num);
        String current = UtilTools.getDecmPrice(sharesEntity.getCurrent(), decm, code);
        String changeVal = UtilTools.getDecmPrice((sharesEntity.getCurrent() - sharesEntity.getLastclose()), decm, code);
        // Same two-decimal percent formula as for an index; e.g. current 990 against lastclose
        // 1000 gives -1.0.
        double changeRate = Math.round(((double) sharesEntity.getCurrent() - (double) sharesEntity.getLastclose()) * 100.0 / (double) sharesEntity.getLastclose() * 100.0) / 100.0;
        String rate = changeRate + "";
        rate = UtilTools.getFormatNum(rate, 2, true);
        if (changeRate > 0) {
            mNumTv.setTextColor(redColor);
            mNumTv.setText(current + "    " + "+" + changeVal + "    " + "+" + rate + "%");
        } else if (changeRate == 0) {
            mNumTv.setTextColor(getResources().getColor(R.color.shadow0));
            mNumTv.setText(current + "    " + changeVal + "    " + rate + "%");
        } else if (changeRate == -100) {
            mNumTv.setTextColor(getResources().getColor(R.color.shadow0));
            mNumTv.setText("0.00" + "    " + "0.00" + "    " + "0.00");
        } else {
            mNumTv.setTextColor(ziGreenColor);
            mNumTv.setText(current + "    " + changeVal + "    " + rate + "%");
        }
        // Same unit scaling and rounding as refreshIndex.
        double volume = sharesEntity.getVolume() / 100.0;
        double amount = sharesEntity.getAmount();
        if (volume > 10000 && volume < 100000000) {// 万—亿
            volume = Math.round(volume / 10000.0 * type) / (double) type;
            mVolumnTv.setText(getZeroNum(volume) + "万");
        } else if (volume >= 100000000) {// 亿
            volume = Math.round(volume / 100000000.0 * type) / (double) type;
            mVolumnTv.setText(getZeroNum(volume) + "亿");
        } else {
            volume = Math.round(volume * type) / (double) type;
            mVolumnTv.setText(getZeroNum(volume));
        }
        int ltime = sharesEntity.getBase().getTime();
        String sTime = "";
        if (ltime >= 100000) {
            sTime = ltime + "";
        } else {
            sTime = "0" + ltime;
        }
        if (sTime.length() == 6) {
            mTimeTv.setText(sTime.substring(0, 2) + ":" + sTime.substring(2, 4) + ":" + sTime.substring(4, 6));
        }
        // States 1 and 3 mark both intraday fragments as halted, clear HAS_TRADING and blank the
        // change and volume texts.
        if (sharesEntity.getState() == 1 || sharesEntity.getState() == 3) {
            HAS_TRADING = false;
            if (mFenshiLevel2Fragment != null) {
                mFenshiLevel2Fragment.isHalt(true);
            }
            if (mFenshiFragment != null) {
                mFenshiFragment.isHalt(true);
            }
            mNumTv.setText("");
            mVolumnTv.setText("--");
        }
        // Same device-clock window as refreshIndex; inside it the texts are blanked again.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        String curtime = formatter.format(date);//当前系统时间
        String nowTime = curtime.substring(0, 2) + curtime.substring(3, 5) + curtime.substring(6);
        int nt = Integer.parseInt(nowTime);
        if (nt > 90000 && nt < 91500) {
            mNumTv.setText("");
            mVolumnTv.setText("--");
        }
    }

    /**
     * Pads the decimal part of the double's string form when it has fewer than two digits: to two
     * digits at type 100, three at type 1000. Example: 2.5 gives "2.50" or "2.500"; 2.75 stays
     * "2.75" at either type.
     */
    private String getZeroNum(double data) {
        String str = data + "";
        String temp[] = str.split("\\.");
        if (temp != null && temp.length > 1) {
            String mDecimal = temp[1];
            if (mDecimal.length() < 2) {
                String end = "0";
                if (type == 100) {
                    mDecimal = mDecimal + end;
                } else {
                    mDecimal = mDecimal + end + end;
                }
                str = temp[0] + "." + mDecimal;
            }
        }
        return str;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chart_fenshi:
                // With CompassApp.HAS_LEVEL2 set, the intraday tab opens the level-2 fragment (11)
                // instead of the plain one (0).
                boolean isHasLevel2 = CompassApp.HAS_LEVEL2;
                if (!isHasLevel2) {
                    setTabSelection(0, true);
                } else {
                    setTabSelection(11, true);
                }
                break;
            case R.id.chart_day:
                setTabSelection(1, true);
                break;
            // The week and month layouts select the 60-minute (10) and 30-minute (9) charts; cases
            // 10 and 9 of setTabSelection colour their labels.
            case R.id.chart_week:
                setTabSelection(10, true);
                break;
            case R.id.chart_month:
                setTabSelection(9, true);
                break;
            case R.id.chart_min:
                // The fifth tab opens the period popup; the actual switch happens in
                // popClickListener.
                showMinPop(mChartLayout4);
                break;
            case R.id.chart_btn:
                showPopupChart();
                break;
            case R.id.go_back:
                closeActivity();
                break;
            case R.id.name_layout:
                // With no codes loaded yet the list is requested under Hand_STOCK, and the handler
                // opens the popup when it arrives.
                if (mStockList.isEmpty()) {
                    NetInterface.getStockBrief(mHandler, Hand_STOCK, path);
                } else {
                    showPopupStock();
                }
                break;
            case R.id.stock_cmfb_group:
                // Toggled before dispatch, so the label colour always follows the flag.
                cmfbFlag = !cmfbFlag;
                if (cmfbFlag) {
                    stock_cmfb_tv.setTextColor(Color.RED);
                } else {
                    stock_cmfb_tv.setTextColor(shadowColor);
                }
                // On week or month the press goes to the fragment already shown; any other tab
                // switches to day.
                if (CompassApp.mStockDetailType == 2) {
                    if (mWeekFragment != null)
                        mWeekFragment.cmfbPress();
                } else if (CompassApp.mStockDetailType == 3) {
                    if (mMonthFragment != null)
                        mMonthFragment.cmfbPress();
                } else {
                    // Checked before setTabSelection, because a day fragment created there already
                    // gets the new flag from setCmfbInit. Only one that existed beforehand is sent
                    // cmfbPress.
                    boolean hadDayChart = mDayChartFragment != null;
                    setTabSelection(1, true);
                    if (hadDayChart)
                        mDayChartFragment.cmfbPress();
                }
                break;
            case R.id.stock_cxjc_group:
                // Switching to day first makes sure the fragment exists before cxjc() uses it. For
                // CUSTOMER_LEVEL below 0: without bit 0x01 the unlock page opens, a code already
                // in the free list goes ahead, and any other code gets a confirm dialog.
                setTabSelection(1, true);
                if (mDayChartFragment != null) {
                    if (CompassApp.CUSTOMER_LEVEL < 0) {
                        if ((AuthUserInfo.getLockInfo() & 0x01) == 0) {
                            startWebActivity(H5Interface.CXJC.unlock(mContext));
                            CompassApp.mgr.addStatis("Jurisdiction.Unlock","2","0",System.currentTimeMillis());
                        } else {
                            if (TotalFreeCount.getInstance(mContext).isContain(mCode)) {// 已经是免费了
                                cxjc();
                            } else {
                                DialogUtils.showTwoButtonDialog(mContext, "查看股票", "立即查看", "是否要查看当前股票的长线决策", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CompassApp.mgr.addStatis("Jurisdiction.Unlock","2","1",System.currentTimeMillis());
                                        // A full free list opens the over-limit page with
                                        // TotalFreeCount's arguments. Otherwise the code is added,
                                        // an "unlock" broadcast is sent and the overlay toggles.
                                        if (TotalFreeCount.getInstance(mContext).isFull(mCode)) {
                                            startWebActivity(H5Interface.CXJC.outlimite(mContext) + TotalFreeCount.getInstance(mContext).getArgs());
                                        } else {
                                            TotalFreeCount.getInstance(mContext).increase(mCode,mStockName);
                                            sendBroadcast(new Intent("unlock"));
                                            cxjc();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        cxjc();
                    }
                }
                break;
            case R.id.stock_qshj_group:
                // Same flow as the cxjc group, using bit 0x08 and the qshj pages.
                setTabSelection(1, true);
                if (mDayChartFragment != null) {
                    if (CompassApp.CUSTOMER_LEVEL < 0) {
                        if ((AuthUserInfo.getLockInfo() & 0x08) == 0) {
                            startWebActivity(H5Interface.QSHJ.unlock(mContext));
                            CompassApp.mgr.addStatis("Jurisdiction.Unlock","3","0",System.currentTimeMillis());
                        } else {
                            if (TotalFreeCount.getInstance(mContext).isContain(mCode)) {// 已经是免费了
                                qshj();
                            } else {
                                DialogUtils.showTwoButtonDialog(mContext, "查看股票", "立即查看", "是否要查看当前股票的三步战法", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CompassApp.mgr.addStatis("Jurisdiction.Unlock","3","1",System.currentTimeMillis());
                                        if (TotalFreeCount.getInstance(mContext).isFull(mCode)) {
                                            startWebActivity(H5Interface.QSHJ.outlimit(mContext) + TotalFreeCount.getInstance(mContext).getArgs());
                                        } else {
                                            TotalFreeCount.getInstance(mContext).increase(mCode,mStockName);
                                            sendBroadcast(new Intent("unlock"));
                                            qshj();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        qshj();
                    }
                }
                break;
        }
    }

    /**
     * The flag takes the state returned by the fragment instead of being inverted here, so the
     * label colour matches what the chart shows. mDayChartFragment must already exist.
     */
    private void cxjc() {
        cxjcFlag = mDayChartFragment.setCxjcPress();
        if (cxjcFlag) {
            stock_cxjc_tv.setTextColor(Color.RED);
        } else {
            stock_cxjc_tv.setTextColor(shadowColor);
        }
    }

    /**
     * Same as cxjc for the qshj overlay; the returned state drives the flag and the label colour.
     */
    private void qshj() {
        qshjFlag = mDayChartFragment.setQshjPress();
        if (qshjFlag) {
            stock_qshj_tv.setTextColor(Color.RED);
        } else {
            stock_qshj_tv.setTextColor(shadowColor);
        }
    }

    /**
     * Index map: 0 intraday, 11 level-2 intraday, 1 day, 2 week, 3 month, and 4 to 10 the 1, 3, 5,
     * 10, 15, 30 and 60 minute charts. isStatic true also records a stat event.
     */
    private void setTabSelection(int index, boolean isStatic) {
        // Reselecting the current tab does nothing, except on the very first call.
        if (index == CompassApp.mStockDetailType && !tabFirstLoad) {
            return;
        }
        tabFirstLoad = false;
        // Every created fragment is hidden and every label reset in the same transaction, so only
        // the chosen fragment is visible after commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        clearSelection();
        switch (index) {
            case 0:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","0",mCode,System.currentTimeMillis());
                }
                mChartTv0.setTextColor(pressTvColor);
                if (mFenshiFragment == null) {
                    mFenshiFragment = new FenShiFragment();
                    mFenshiFragment.setUrl(mCMD);
                    mFenshiFragment.SideVisibility(mStockType == 3 ? true : false);
                    transaction.add(R.id.tab_content, mFenshiFragment);
                    // A new intraday fragment triggers another detail request when a day chart
                    // exists. That response chains order-book and minute-line requests only if
                    // CompassApp.mStockDetailType matches, and this method sets it at its end.
                    if (mDayChartFragment != null) {
                        NetInterface.getStockDetailNew(this.mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
                    }
                }
                transaction.show(mFenshiFragment);
                // The indicator button is hidden on intraday tabs; showPopupChart also ignores
                // types 0 and 11.
                chart_btn.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","1",mCode,System.currentTimeMillis());
                }
                mChartTv1.setTextColor(pressTvColor);
                if (mDayChartFragment == null) {
                    mDayChartFragment = new KlineFragment();
                    // Stock info is handed over at creation only while trading is not flagged
                    // halted; later entities arrive through the handler while this tab is
                    // selected.
                    if (HAS_TRADING) {
                        mDayChartFragment.setStockInfo(mStockDetailEntity);
                    }
                    mDayChartFragment.setPeriod(mCMD, "day");
                    mDayChartFragment.isIndex(mIndex);
                    // Only the day fragment gets initial cxjc and qshj flags; week and month get
                    // only the cmfb flag.
                    mDayChartFragment.setCxjcInit(cxjcFlag);
                    mDayChartFragment.setCmfbInit(cmfbFlag);
                    mDayChartFragment.setQshjInit(qshjFlag);
                    mDayChartFragment.setCapitalIfShow(mStockType == 3 ? true : false);

                    transaction.add(R.id.tab_content, mDayChartFragment);
                }
                transaction.show(mDayChartFragment);
                break;
            case 2:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","2",mCode,System.currentTimeMillis());
                }
                mChartTv4.setTextColor(pressTvColor);
                if (mWeekFragment == null) {
                    mWeekFragment = new KlineFragment();
                    if (HAS_TRADING) {
                        mWeekFragment.setStockInfo(mStockDetailEntity);
                    }
                    mWeekFragment.setPeriod(mCMD, "week");
                    mWeekFragment.isIndex(mIndex);
                    mWeekFragment.setCmfbInit(cmfbFlag);
                    mWeekFragment.setCapitalIfShow(mStockType == 3 ? true : false);
                    transaction.add(R.id.tab_content, mWeekFragment);
                }
                transaction.show(mWeekFragment);
                break;
            case 3:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","3",mCode,System.currentTimeMillis());
                }
                mChartTv4.setTextColor(pressTvColor);
                if (mMonthFragment == null) {
                    mMonthFragment = new KlineFragment();
                    if (HAS_TRADING) {
                        mMonthFragment.setStockInfo(mStockDetailEntity);
                    }
                    mMonthFragment.setPeriod(mCMD, "month");
                    mMonthFragment.isIndex(mIndex);
                    mMonthFragment.setCmfbInit(cmfbFlag);

                    mMonthFragment.setCapitalIfShow(mStockType == 3 ? true : false);
                    transaction.add(R.id.tab_content, mMonthFragment);
                }
                transaction.show(mMonthFragment);
                break;
            case 4:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","4",mCode,System.currentTimeMillis());
                }
                // Minute fragments are told they are not vertical and are given their minute count
                // and the current DECM.
                if (m1MinFragment == null) {
                    m1MinFragment = new KminFragment();
                    m1MinFragment.isVeritical(false);
                    m1MinFragment.setPeriod(mCMD);
                    m1MinFragment.setMinuteType(1);
                    m1MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m1MinFragment);
                }
                mChartTv4.setTextColor(pressTvColor);
                transaction.show(m1MinFragment);
                break;
            case 5:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","5",mCode,System.currentTimeMillis());
                }
                if (m3MinFragment == null) {
                    m3MinFragment = new KminFragment();
                    m3MinFragment.isVeritical(false);
                    m3MinFragment.setPeriod(mCMD);
                    m3MinFragment.setMinuteType(3);
                    m3MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m3MinFragment);
                }
                mChartTv4.setTextColor(pressTvColor);
                transaction.show(m3MinFragment);
                break;
            case 6:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","6",mCode,System.currentTimeMillis());
                }
                if (m5MinFragment == null) {
                    m5MinFragment = new KminFragment();
                    m5MinFragment.isVeritical(false);
                    m5MinFragment.setPeriod(mCMD);
                    m5MinFragment.setMinuteType(5);
                    m5MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m5MinFragment);
                }
                mChartTv4.setTextColor(pressTvColor);
                transaction.show(m5MinFragment);
                break;
            case 7:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","7",mCode,System.currentTimeMillis());
                }
                if (m10MinFragment == null) {
                    m10MinFragment = new KminFragment();
                    m10MinFragment.isVeritical(false);
                    m10MinFragment.setPeriod(mCMD);
                    m10MinFragment.setMinuteType(10);
                    m10MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m10MinFragment);
                }
                mChartTv4.setTextColor(pressTvColor);
                transaction.show(m10MinFragment);
                break;
            case 8:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","8",mCode,System.currentTimeMillis());
                }
                if (m15MinFragment == null) {
                    m15MinFragment = new KminFragment();
                    m15MinFragment.isVeritical(false);
                    m15MinFragment.setPeriod(mCMD);
                    m15MinFragment.setMinuteType(15);
                    m15MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m15MinFragment);
                }
                mChartTv4.setTextColor(pressTvColor);
                transaction.show(m15MinFragment);
                break;
            case 9:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","9",mCode,System.currentTimeMillis());
                }
                if (m30MinFragment == null) {
                    m30MinFragment = new KminFragment();
                    m30MinFragment.isVeritical(false);
                    m30MinFragment.setPeriod(mCMD);
                    m30MinFragment.setMinuteType(30);
                    m30MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m30MinFragment);
                }
                // The 30-minute chart lights the third tab label and the 60-minute chart the
                // second, matching the layouts that open them in onClick.
                mChartTv3.setTextColor(pressTvColor);
                transaction.show(m30MinFragment);
                break;
            case 10:
                if (isStatic) {
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","10",mCode,System.currentTimeMillis());
                }
                if (m60MinFragment == null) {
                    m60MinFragment = new KminFragment();
                    m60MinFragment.isVeritical(false);
                    m60MinFragment.setPeriod(mCMD);
                    m60MinFragment.setMinuteType(60);
                    m60MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m60MinFragment);
                }
                mChartTv2.setTextColor(pressTvColor);
                transaction.show(m60MinFragment);
                break;
            case 11:
                if (isStatic) {
                    // The level-2 tab records the same stat key "0" as the plain intraday tab.
                    CompassApp.mgr.addStatis("detail.CrossScreenChart","0",mCode,System.currentTimeMillis());
                }
                mChartTv0.setTextColor(pressTvColor);
                if (mFenshiLevel2Fragment == null) {
                    mFenshiLevel2Fragment = new FenshiLevel2Fragment();
                    mFenshiLevel2Fragment.setVer(false);
                    mFenshiLevel2Fragment.setUrl(mCMD);
                    mFenshiLevel2Fragment.SideVisibility(mStockType == 3 ? true : false);
                    transaction.add(R.id.tab_content, mFenshiLevel2Fragment);
                    if (mDayChartFragment != null) {
                        NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
                    }
                }
                transaction.show(mFenshiLevel2Fragment);
                chart_btn.setVisibility(View.INVISIBLE);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved.
        // The global index is updated afterwards and is shared beyond this activity.
        transaction.commitAllowingStateLoss();
        CompassApp.mStockDetailType = index;
    }

    /**
     * Hides every fragment created so far; those never created are still null and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mDayChartFragment != null) {
            transaction.hide(mDayChartFragment);
        }
        if (mFenshiFragment != null) {
            transaction.hide(mFenshiFragment);
        }
        if (mFenshiLevel2Fragment != null) {
            transaction.hide(mFenshiLevel2Fragment);
        }
        if (mMonthFragment != null) {
            transaction.hide(mMonthFragment);
        }
        if (mWeekFragment != null) {
            transaction.hide(mWeekFragment);
        }
        if (m1MinFragment != null) {
            transaction.hide(m1MinFragment);
        }
        if (m3MinFragment != null) {
            transaction.hide(m3MinFragment);
        }
        if (m5MinFragment != null) {
            transaction.hide(m5MinFragment);
        }
        if (m10MinFragment != null) {
            transaction.hide(m10MinFragment);
        }
        if (m15MinFragment != null) {
            transaction.hide(m15MinFragment);
        }
        if (m30MinFragment != null) {
            transaction.hide(m30MinFragment);
        }
        if (m60MinFragment != null) {
            transaction.hide(m60MinFragment);
        }
    }

    /**
     * Resets all five tab labels to the idle colour and shows the indicator button again; the
     * intraday cases hide it once more.
     */
    private void clearSelection() {
        mChartTv0.setTextColor(normalTvColor);
        mChartTv1.setTextColor(normalTvColor);
        mChartTv2.setTextColor(normalTvColor);
        mChartTv3.setTextColor(normalTvColor);
        mChartTv4.setTextColor(normalTvColor);
        chart_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the 5-second cycle, which would otherwise keep reposting.
        // The receiver from onCreate is released and a refresh_stock broadcast is sent.
        handler.removeCallbacks(runnable);
        unregisterReceiver(finishReceiver);
        //发送刷新行情广播
        Intent intent = new Intent();
        intent.setAction("refresh_stock");
        sendBroadcast(intent);
    }

    private void showMinPop(View v) {

        // Builds a new popup on each call, with the background chosen by CompassApp.THEME_STYLE.
        View view = View.inflate(mContext, R.layout.stock_hor_select_layout, null);
        LinearLayout selectLayout = view.findViewById(R.id.stock_popup_layout);
        if (CompassApp.THEME_STYLE == 0) {
            selectLayout.setBackgroundResource(R.drawable.stock_hor_select_bg);
        } else {
            selectLayout.setBackgroundResource(R.drawable.stock_hor_bar_bg_night);
        }
        // Focusable, with a background drawable set so that a touch outside closes it.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // measure(0, 0) measures unconstrained, giving the popup's natural height before it is
        // shown.
        view.measure(0, 0);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        // 弹出视图的测量高度
        int m_height = view.getMeasuredHeight();
        popupWindow.setWidth(width);

        int location[] = new int[2];// x,y为控件左上角的位置坐标
        v.getLocationOnScreen(location);
        // The offset −height − m_height lifts the popup from below the anchor to just above it.
        // Example: a 40 px tab and a 300 px popup give −340; the width matches the tab.
        PopupWindowCompat.showAsDropDown(popupWindow, v, 0, -height - m_height, Gravity.START);

        TextView m1Min = view.findViewById(R.id.stock_hor_min0);
        TextView m3Min = view.findViewById(R.id.stock_hor_min1);
        TextView m5Min = view.findViewById(R.id.stock_hor_min2);
        TextView m10Min = view.findViewById(R.id.stock_hor_min3);
        TextView m15Min = view.findViewById(R.id.stock_hor_min4);
        TextView mWeek = view.findViewById(R.id.stock_hor_min5);
        TextView mMonth = view.findViewById(R.id.stock_hor_min6);
        m1Min.setOnClickListener(popClickListener);
        m3Min.setOnClickListener(popClickListener);
        m5Min.setOnClickListener(popClickListener);
        m10Min.setOnClickListener(popClickListener);
        m15Min.setOnClickListener(popClickListener);
        mWeek.setOnClickListener(popClickListener);
        mMonth.setOnClickListener(popClickListener);

    }

    /**
     * Rows 0 to 4 map to tab indexes 4 to 8 (1, 3, 5, 10 and 15 minutes), row 5 to week (2) and
     * row 6 to month (3). The label text is set before the switch.
     */
    private View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.stock_hor_min0:
                    mPopType = 0;
                    mChartTv4.setText("1分");
                    setTabSelection(4, true); // 1分钟
                    break;
                case R.id.stock_hor_min1:
                    mPopType = 1;
                    mChartTv4.setText("3分");
                    setTabSelection(5, true);
                    break;
                case R.id.stock_hor_min2:
                    mPopType = 2;
                    mChartTv4.setText("5分");
                    setTabSelection(6, true); // 5分钟
                    break;
                case R.id.stock_hor_min3:
                    mPopType = 3;
                    mChartTv4.setText("10分");
                    setTabSelection(7, true); // 10分钟
                    break;
                case R.id.stock_hor_min4:
                    mPopType = 4;
                    mChartTv4.setText("15分");
                    setTabSelection(8, true); // 15分钟
                    break;
                case R.id.stock_hor_min5:
                    mPopType = 5;
                    mChartTv4.setText("周K");
                    setTabSelection(2, true); // 周
                    break;
                case R.id.stock_hor_min6:
                    mPopType = 6;
                    mChartTv4.setText("月K");
                    setTabSelection(3, true); // 月
                    break;

            }
            popupWindow.dismiss();
            // Recoloured after dismiss, so the fifth tab is marked even when setTabSelection
            // returned early on a reselect.
            mChartTv4.setTextColor(pressTvColor);
        }
    };

    /**
     * 图表指标弹出框
     */
    PopupWindow chartPopupWindow;
    RecyclerView chartListView;

    private void showPopupChart() {
        // Intraday tabs (0 and 11) have no indicator list. The list view is created once and gets
        // a fresh adapter on every call.
        if (CompassApp.mStockDetailType == 0 || CompassApp.mStockDetailType == 11) {
            return;
        }
        if (chartListView == null) {
            chartListView = new RecyclerView(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            chartListView.setBackgroundColor(popupColor);
            chartListView.setLayoutManager(layoutManager);
        }
        if (CompassApp.mStockDetailType == 1 || CompassApp.mStockDetailType == 2 || CompassApp.mStockDetailType == 3) {
            // For day, week and month the list index is the tab index minus one (0 to 2) with
            // adapter mode 1. Every minute chart shares list 4 with mode 2.
            final List<IndexCurvesItemEntity> list = IndexSortManager.getInstance().getStockList(CompassApp.mStockDetailType - 1, mCMD);
            IndexChartAdapter1 adapter = new IndexChartAdapter1(mContext, list, redColor, normalTvColor, 1);
            chartListView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int postion) {
                    String name = list.get(postion).getName();
                    // Only the fragment that is currently visible gets the picked name, because
                    // hidden fragments report isVisible false. The popup closes after the pick.
                    if (mDayChartFragment != null && mDayChartFragment.isVisible()) {
                        mDayChartFragment.chartTextSelected(name);
                    }
                    if (mWeekFragment != null && mWeekFragment.isVisible()) {
                        mWeekFragment.chartTextSelected(name);
                    }
                    if (mMonthFragment != null && mMonthFragment.isVisible()) {
                        mMonthFragment.chartTextSelected(name);
                    }
                    if (chartPopupWindow != null && chartPopupWindow.isShowing()) {
                        chartPopupWindow.dismiss();
                    }
                }
            });
        } else {
            final List<IndexCurvesItemEntity> list = IndexSortManager.getInstance().getStockList(4, mCMD);
            IndexChartAdapter1 adapter = new IndexChartAdapter1(mContext, list, redColor, normalTvColor, 2);
            chartListView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int postion) {
                    String name = list.get(postion).getName();
                    // Same dispatch across all seven minute fragments; only the visible one
                    // receives the name.
                    if (m60MinFragment != null && m60MinFragment.isVisible()) {
                        m60MinFragment.chartTextSelected(name);
                    }
                    if (m30MinFragment != null && m30MinFragment.isVisible()) {
                        m30MinFragment.chartTextSelected(name);
                    }
                    if (m1MinFragment != null && m1MinFragment.isVisible()) {
                        m1MinFragment.chartTextSelected(name);
                    }
                    if (m3MinFragment != null && m3MinFragment.isVisible()) {
                        m3MinFragment.chartTextSelected(name);
                    }
                    if (m5MinFragment != null && m5MinFragment.isVisible()) {
                        m5MinFragment.chartTextSelected(name);
                    }
                    if (m10MinFragment != null && m10MinFragment.isVisible()) {
                        m10MinFragment.chartTextSelected(name);
                    }
                    if (m15MinFragment != null && m15MinFragment.isVisible()) {
                        m15MinFragment.chartTextSelected(name);
                    }

                    if (chartPopupWindow != null && chartPopupWindow.isShowing()) {
                        chartPopupWindow.dismiss();
                    }
                }
            });
        }

        // A new popup wraps the shared list on every call. Its natural height is capped at screen
        // height minus 60 dp; e.g. a 1080 px screen at density 3 gives a cap of 900 px.
        chartPopupWindow = new PopupWindow(chartListView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        chartPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        chartListView.measure(0, 0);
        int m_height = chartListView.getMeasuredHeight();
        int tmpHeight = ScreenUtil.getScreenHeight(mContext) - (int) ScreenUtil.dpToPx(mContext, 60);
        if (m_height > tmpHeight) {
            m_height = tmpHeight;
        }
        int myHeight = chart_btn.getHeight();
        chartPopupWindow.setHeight(m_height);
        // The width is the button width plus 20 dp. The offset −m_height − button height places
        // the popup just above the button.
        int myWeight = chart_btn.getWidth() + UtilTools.dip2px(mContext, 20);
        chartPopupWindow.setWidth(myWeight);
        PopupWindowCompat.showAsDropDown(chartPopupWindow, chart_btn, 0, -m_height - myHeight, Gravity.START);
    }

    PopupWindow stockPopupWindow;
    RecyclerView stockListView;

    private List<ItemStock> mStockList = new ArrayList<ItemStock>();
    boolean isPopShow = false;

    /**
     * Acts as a toggle: a tap while the popup is showing only closes it.
     */
    private void showPopupStock() {
        if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
            stockPopupWindow.dismiss();
            return;
        }
        // The list view, adapter and listener are built once, on the first call, around
        // mStockList.
        if (stockListView == null) {
            stockListView = new RecyclerView(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            stockListView.setBackgroundColor(popupColor);
            stockListView.setLayoutManager(layoutManager);
            final IndexStockAdapter adapter = new IndexStockAdapter(mContext, mStockList, mStockName, redColor, normalTvColor);
            stockListView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the current name does nothing. Another name finishes this activity
                    // and starts a new one with that code and name, the current cmfb and cxjc
                    // flags and isPopShow true, then writes the code into the last
                    // CompassApp.mStockList entry.
                    if (mStockList.size() > position) {
                        if (!mStockList.get(position).getName().equals(mStockName)) {
                            if (stockPopupWindow != null && stockPopupWindow.isShowing()) {
                                stockPopupWindow.dismiss();
                            }
                            finish();
                            Intent intent = new Intent(mContext, StockHorizontalActivity.class);
                            intent.putExtra("code", mStockList.get(position).getCode());
                            intent.putExtra("mStockName", mStockList.get(position).getName());
                            intent.putExtra("cmfb", cmfbFlag);
                            intent.putExtra("cxjc", cxjcFlag);
                            intent.putExtra("isPopShow", true);
                            mContext.startActivity(intent);
                            CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code = mStockList.get(position).getCode();
                        }
                    }
                }
            });
        }

        // Size is computed only when the popup is first built, so rows added later do not resize
        // it. Height is capped like the chart popup and width equals the name text's width.
        if (stockPopupWindow == null) {
            stockPopupWindow = new PopupWindow(stockListView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            stockPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            stockListView.measure(0, 0);
            int m_height = stockListView.getMeasuredHeight();
            int tmpHeight = ScreenUtil.getScreenHeight(mContext) - (int) ScreenUtil.dpToPx(mContext, 60);
            if (m_height > tmpHeight) {
                m_height = tmpHeight;
            }
            stockPopupWindow.setHeight(m_height);
            int myWeight = mNameTv.getWidth();
            stockPopupWindow.setWidth(myWeight);
        }


        // Shown below the name, shifted 10 dp to the left.
        PopupWindowCompat.showAsDropDown(stockPopupWindow, mNameTv, -UtilTools.dip2px(mContext, 10), 0, Gravity.START);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, then closeActivity may still reopen the vertical screen.
        super.onBackPressed();
        closeActivity();
    }

    public void closeActivity() {
        // When opened from the code-list popup, the vertical screen held in
        // StockVertcialTabActivity.mContext is finished and a fresh one started before this screen
        // finishes.
        if (isPopShow) {
            if (StockVertcialTabActivity.mContext != null) {
                ((StockVertcialTabActivity) StockVertcialTabActivity.mContext).finish();
            }
            startActivity(new Intent(StockHorizontalActivity.this, StockVertcialTabActivity.class));
        }
        finish();
    }

    /**
     * 启动URL
     */
    private void startWebActivity(String url) {
        // The login token is appended with "&skey=", so url must already carry a query string. The
        // page opens through WebActivity with ifFromAd set.
        ItemStock info = new ItemStock();
        info.setUrl(url + "&skey=" + AuthUserInfo.getMyToken());
        Intent it = new Intent(mContext, WebActivity.class);
        it.putExtra("entity", info);
        it.putExtra("ifFromAd", true);
        mContext.startActivity(it);
    }

    LinearLayout stock_cmfb_group, stock_cxjc_group, stock_qshj_group;
    LinearLayout feature_chart_rl;
    RelativeLayout fenshi_chart_view;
    TextView fenshi_chart, fenshi_chart_time;

    /**
     * Returns the hex colour of a value against the last close: above is red, below dark green,
     * equal gray. Example: 10.5 against 10.0 gives "#FF0000".
     */
    private String getTextPaint(float val, float last) {
        if (val > last) {
            return "#FF0000";
        } else if (val < last) {
            return "#006400";
        } else {
            return "#808080";
        }

    }

    /**
     * com.compass.finish closes this screen. For lock_move with type 0, the price, change and
     * average are rendered into fenshi_chart as HTML and the time beside it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.compass.finish")) {
                finish();
            } else if (intent != null && intent.getAction().equals("lock_scroll")) {
                if (intent.getBooleanExtra("locked", false) && intent.getIntExtra("type", -1) != 0 && intent.getIntExtra("type", -1) != 1) {
                    intent.getIntExtra("type", -1);
                }
            } else if (intent != null && intent.getAction().equals("lock_move")) {
                if (intent.getIntExtra("type", -1) == 0) {
                    //分时明细
                    String time = intent.getStringExtra("time");
                    String price = intent.getStringExtra("price");
                    String average = intent.getStringExtra("average");
                    String rate = intent.getStringExtra("rate");
                    boolean isHigh = intent.getBooleanExtra("isHigh", false);
                    // The average is drawn in black for the day theme and white otherwise.
                    String color = "000000";
                    if (CompassApp.THEME_STYLE != 0) {
                        color = "FFFFFF";
                    }
                    String msg = "价格&thinsp  <font color='#006400'>" + price + "&thinsp</font>      涨跌 &thinsp <font color='#006400'>" + rate + "&thinsp</font>      均价&thinsp  <font color='#" + color + "'>" + average + "&thinsp</font>";
                    // isHigh switches the price and change colours from dark green to red.
                    if (isHigh) {
                        msg = "价格&thinsp <font color='#FF0000'>" + price + "&thinsp </font>涨跌&thinsp <font color='#FF0000'>" + rate + "&thinsp </font>均价&thinsp <font color='#" + color + "'>" + average + "&thinsp </font>";
                    }
                    fenshi_chart.setText(Html.fromHtml(msg));
                    fenshi_chart_time.setText(time);
                } else if (intent.getIntExtra("type", -1) == 1) {
                    StockDesEntity e = (StockDesEntity) intent.getSerializableExtra("entity");
                    String msg = "开&thinsp<font color='" + getTextPaint(e.getOpenValue(), e.getLastClose()) + "'>&thinsp " + e.getOpenValue() + "&thinsp&thinsp </font>收&thinsp<font color='" + getTextPaint(e.getCloseValue(), e.getLastClose()) + "'>&thinsp " + e.getCloseValue() + "&thinsp&thinsp </font>高&thinsp<font color='" + getTextPaint(e.getHighValue(), e.getLastClose()) + "'>&thinsp " + e.getHighValue() + "&thinsp&thinsp </font>低&thinsp<font color='" + getTextPaint(e.getLowValue(), e.getLastClose()) + "'>&thinsp " + e.getLowValue() + "&thinsp&thinsp </font>";
                    String msg1 = "<font color='#FFA500'>MA5:&thinsp " + e.getMA5() + "&thinsp&thinsp  </font><font color='#FF00FF'>10:&thinsp " + e.getMA10() + "&thinsp&thinsp </font><font color='#006400'>20:&thinsp " + e.getMA20() + "&thinsp&thinsp </font><font color='#0000FF'>60:&thinsp " + e.getMA60() + "&thinsp&thinsp </font>";
                } else if (intent.getIntExtra("type", -1) == 2) {
                    StockDesEntity e = (StockDesEntity) intent.getSerializableExtra("entity");
                    String msg = "开&thinsp<font color='" + getTextPaint(e.getOpenValue(), e.getLastClose()) + "'>&thinsp " + e.getOpenValue() + "&thinsp </font>收&thinsp<font color='" + getTextPaint(e.getCloseValue(), e.getLastClose()) + "'>&thinsp " + e.getCloseValue() + "&thinsp </font>高&thinsp<font color='" + getTextPaint(e.getHighValue(), e.getLastClose()) + "'>&thinsp " + e.getHighValue() + "&thinsp </font>低&thinsp<font color='" + getTextPaint(e.getLowValue(), e.getLastClose()) + "'>&thinsp " + e.getLowValue() + "&thinsp </font>";
                    String msg1 = "<font color='#FFA500'>MA5:&thinsp " + e.getMA5() + "&thinsp&thinsp  </font><font color='#FF00FF'>10:&thinsp " + e.getMA10() + "&thinsp&thinsp </font><font color='#006400'>20:&thinsp " + e.getMA20() + "&thinsp&thinsp </font><font color='#0000FF'>60:&thinsp " + e.getMA60() + "&thinsp&thinsp </font>";
                }
            }
        }
    };

}
