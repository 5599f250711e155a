/*
 * Drives the upper part of a vertical stock detail screen: the quote header, the chart tabs and
 * the lower capital, plate, report, company and news tabs. init sends the detail, self-stock,
 * capital and minute-line requests, and every reply returns to mHandler. mHandler parses it,
 * refreshes the header through refreshIndex or refreshShares, and feeds the chart fragments; on
 * the first detail reply it also picks the lower tabs through initInfoData. infoRunnable repeats
 * the detail request every three seconds. Chart fragments live in the host's child
 * FragmentManager, and setTabSelection swaps them and shares its index through
 * CompassApp.mStockDetailType. setCallBack must come before init, and setPeriodStatus(2)
 * unregisters both receivers and stops the polling.
 */
package com.ez08.compass.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.DDSID;
import com.ez08.compass.R;
import com.ez08.compass.activity.BaseActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StockHorizontalActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.callback.StockCallBack;
import com.ez08.compass.entity.BarChartEntity;
import com.ez08.compass.entity.BaseWebEntity;
import com.ez08.compass.entity.FenShiAllEntity;
import com.ez08.compass.entity.FenshiReportEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.PieChartEntity;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockDesEntity;
import com.ez08.compass.entity.StockModel;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.entity.StockNewIndexEntity;
import com.ez08.compass.entity.StockNewSharesEntity;
import com.ez08.compass.entity.StockNewsEntity;
import com.ez08.compass.entity.StockUrlEntity;
import com.ez08.compass.fragment.FenShiFragment;
import com.ez08.compass.fragment.FenshiLevel2Fragment;
import com.ez08.compass.fragment.KlineFragment;
import com.ez08.compass.fragment.KminFragment;
import com.ez08.compass.net.H5Interface;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.FenshiReportParser;
import com.ez08.compass.parser.StockCapitalDetailNewParser;
import com.ez08.compass.parser.StockHistoryCapitalNewParser;
import com.ez08.compass.parser.StockInstantParser;
import com.ez08.compass.parser.StockMlineParser;
import com.ez08.compass.parser.StockNewIndexParser;
import com.ez08.compass.parser.StockNewSharesParser;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TimeTool;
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

public class StockVerticalHeader extends LinearLayout implements View.OnClickListener {

    /**
     * Request code for the push-result notification. pushReceiver sends the same value 10003 as a
     * literal, and mHandler returns at once when it sees this code.
     */
    private static final int WHAT_PUSH_RESULT = 10003;
    private Context mContext;
    private FragmentManager fragmentManager;
    /**
     * Instant quote strings parsed from the latest detail reply. The minute-line handler attaches
     * them to its entity and returns early while the list is empty, so minute data is ignored
     * until a detail reply has been parsed.
     */
    private List<String> mInstant;
    private TextView mNowPrice;
    private TextView mStockRange;
    private TextView mLastPrice;
    private TextView mOpenPrice;
    private TextView mStockAmount;
    private TextView mTurnRate;
    private TextView mStockHigh;
    private TextView mStocckLow;
    private TextView mStocckVolume;
    private TextView mStocckIn;
    private TextView mStocckOut;
    private TextView mStockMarket;
    private TextView mStockMarketRate;
    private TextView mStockSwing;
    private TextView mStockSolidMarket;
    private TextView mStocckVolumeDes;
    private TextView mStockAmountDes;
    private TextView mTurnRateDes;
    private TextView mStocckInDes;
    private TextView mStocckOutDes;
    private TextView mStocckMarketDes;
    private RelativeLayout rl_mStockMarketRate;
    private RelativeLayout rl_mStockSwing;
    private RelativeLayout rl_mStockSolidMarket;
    private TextView mStockCap1;
    private TextView mStockCap2;
    private TextView mStockCap3;
    private StockCompanyProfileView mCompanyProfileView;
    private RelativeLayout mStockSpace;
    private RelativeLayout mStockSpace2;
    private View divider;
    private RelativeLayout mStockSpace3;
    private LinearLayout ll_stock_main_capital;
    private StockMainCapitalView mCapitalMainView;
    private StockMainReportView mReportlMainView;
    private StockCompanyDesView mCompanyMainView;
    private StockPieView mStockPieView;
    /**
     * Shows the free-quota text with used and remaining counts when the user may still unlock this
     * code. Its click then either spends one slot or opens the over-limit page.
     */
    private LinearLayout mStockSchemeView; // 权限控制
    /**
     * Shown in place of the charts when bit 4 of AuthUserInfo.getLockInfo is clear. Its click
     * opens the unlock page for the capital tab that was tapped.
     */
    private LinearLayout mStockSchemeView1;
    private LineChartView pieChartView;
    private TextView tv_capital_description;
    private TextView tv_danwei;
    private BarView barChartView;
    /**
     * Index of the chart last passed to setTabSelection. The value -1 means none yet, so the first
     * call always goes through, and repeating the current index returns at once.
     */
    private int currentIndex = -1;
    /**
     * Capital-flow summary from the last capital reply. Each capital tab click redraws the pie
     * chart from it using the current flag.
     */
    private PieChartEntity pieChartEntity;
    /**
     * Capital history list from the same reply. It reaches barChartView only when one of the three
     * capital tabs is clicked.
     */
    private List<BarChartEntity> list;
    LinearLayout tab_layout;
    private StockTabContentView mTabContent;
    /**
     * Code produced by StockUtils.getStockCode. It keys every request, decides the BR board
     * handling, and from index 4 on it yields mNumber.
     */
    private String mCMD;
    private String mNumber;
    private String mTitle;
    /**
     * Code used for reports, news and the free-quota list. It is the first two characters of mCMD
     * plus everything from index 4, so 'SHHQ600000' becomes 'SH600000'.
     */
    private String lNewsCode;
    /**
     * Last parsed index quote and last parsed share quote. Only the one matching the latest
     * reply's type is replaced, and both are handed to the detail popup.
     */
    StockNewIndexEntity mStockNewIndexEntity;
    StockNewSharesEntity mStockNewSharesEntity;
    /**
     * Detail entity from the most recent complete reply. It is handed to the K-line fragments and
     * to the minute-line parser.
     */
    private StockNewDetailEntity mStockDetailEntity;
    private KlineFragment mWeekFragment;
    private KlineFragment mMonthFragment;
    private FenShiFragment mFenshiFragment;
    private FenshiLevel2Fragment mFenshiLevel2Fragment;
    private KlineFragment mDayChartFragment;
    private KminFragment m1MinFragment;
    private KminFragment m3MinFragment;
    private KminFragment m5MinFragment;
    private KminFragment m10MinFragment;
    private KminFragment m15MinFragment;
    private KminFragment m30MinFragment;
    private KminFragment m60MinFragment;
    private RelativeLayout rl_k_fenshi;
    private RelativeLayout rl_k_daychart;
    private RelativeLayout rl_k_weekchart;
    private RelativeLayout rl_k_monthchart;
    private RelativeLayout rl_k_minchart;
    private TextView tv_k_fenshi;
    private TextView tv_k_daychart;
    private TextView tv_k_monthchart;
    private TextView tv_k_minchart;
    RelativeLayout fenshi_chart_view;
    TextView fenshi_chart;
    TextView fenshi_chart_time;
    RelativeLayout kline_chart_view;
    TextView kline_chart_line1;
    TextView kline_chart_line2;
    TextView kline_chart_time;
    /**
     * Theme colours read in init from main_attrs. They stay zero until init has run.
     */
    private int shadow0Color;
    private int textContentColor;
    private int redColor;
    private int greenColor;
    private int ziGreenColor;
    private final int LOAD_FROM_MARKET = 0x0002;
    /**
     * Request code for the self-stock list that initData asks for.
     */
    private final int WHAT_IS_SELFSTOCK = 0x2715;
    private boolean mIsMyStock = false;// 是否存在于自选股
    private LinearLayout mStockMainTabLayout;
    /**
     * Trading state of the last share reply. The values 1 and 3 make the minute-line handler mark
     * the plain minute chart as halted instead of loading data.
     */
    private int mStockState = 0;
    private TextView tv_k_weekchart;
    private View tv_k_minchart_bar;
    private View tv_k_fenshi_bar;
    private View tv_k_daychart_bar;
    private View tv_k_weekchart_bar;
    private View tv_k_monthchart_bar;
    TextView txTitle;
    TextView txtMore;
    private PopupWindow mPopupWindow;
    /**
     * Cleared when the header meets the pre-open window or a state of 1 or 3. K-line fragments
     * created after that are not given mStockDetailEntity when they are built.
     */
    private boolean HAS_TRADING = true;
    private StockNewsEntity stockNewsEntity;
    /**
     * Host fragment whose child FragmentManager owns every chart fragment.
     */
    private Fragment mFragmentContext;
    /**
     * Last close as a price, scaled by type: 1025 with type 100 gives 10.25. It is passed to both
     * minute-chart fragments.
     */
    private double mLastClose;
    private boolean plate_index;
    private String mUpCode = "";
    /**
     * Cast to ItemStock wherever the plate view uses it; a null value passes the cast.
     */
    private BaseWebEntity entity;
    private StockInfoListView mInfo0View;
    private StockInfoListView mInfo1View;
    private Boolean isStockSuspended;
    StockVerticalScrollView scrollView;
    private String stocklastinfojsonstring;
    private int currentSelect = 1;
    private boolean isComeFromPush = false;

    public StockVerticalHeader(Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The five actions that refreshReceiver.onReceive handles. The receiver stays registered
        // until setPeriodStatus(2).
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_stock");
        filter.addAction("KScale");
        filter.addAction("lock_scroll");
        filter.addAction("lock_move");
        filter.addAction("unlock");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        mContext.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Last row chosen in the minute picker, from 0 to 6. It is only recorded.
     */
    private int popupType = 2;
    /**
     * Gates the statistics logged by lower tabs 0, 1, 2, 7 and 8, so the performClick calls made
     * during setup are not logged. It is set at the end of initInfoData, which returns before that
     * point on the first pass for codes DDSID.isZ accepts.
     */
    boolean statistic=false;

    /**
     * Follows the host lifecycle: 0 on resume, 1 on pause, 2 on destroy. Status 2 unregisters
     * pushReceiver, which only init registers, so init must have run first or unregisterReceiver
     * throws IllegalArgumentException.
     */
    public void setPeriodStatus(int status) {
        switch (status) {
            case 0:
                // IS_ONRESUME is static and read by pushReceiver, so the last header to resume or
                // pause decides whether push dialogs may appear.
                IS_ONRESUME = true;
                MainActivity.isTopActivity = false;
                break;
            case 1:
                IS_ONRESUME = false;
                break;
            case 2:
                mContext.unregisterReceiver(pushReceiver);
                mContext.unregisterReceiver(refreshReceiver);
                // Removing the pending post ends the polling chain, because infoRunnable reposts
                // itself only from inside run.
                handler.removeCallbacks(infoRunnable);
                break;
        }
    }

    /**
     * Binds the header to a host fragment and a code. It needs the layout already inflated and
     * setCallBack already called, because replies use callBack without checks.
     */
    public void init(Fragment mFragmentContext, String cmd, TextView txTitle, TextView txtMore, String mUpCode) {
        // Clears minute data that fragments hold from an earlier code when the header is reused.
        if (mFenshiLevel2Fragment != null) {
            mFenshiLevel2Fragment.clearData();
        }
        if (mFenshiFragment != null) {
            mFenshiFragment.clearData();
        }
        this.mUpCode = mUpCode;
        // A zero mark makes the next minute-line parse treat the data as a first load, because the
        // parser receives mFenShiMark == 0.
        this.mFenShiMark = 0;
        this.mFragmentContext = mFragmentContext;
        this.txTitle = txTitle;
        // Colours are read by fixed index from main_attrs, so these indices must follow the
        // attribute order declared in that styleable.
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        shadow0Color = getResources().getColor(a.getResourceId(29, 0));
        textContentColor = getResources().getColor(a.getResourceId(13, 0));
        redColor = getResources().getColor(a.getResourceId(26, 0));
        greenColor = getResources().getColor(a.getResourceId(3, 0));
        ziGreenColor = getResources().getColor(a.getResourceId(5, 0));
        // A TypedArray must be recycled once its values have been read.
        a.recycle();

        mInstant = new ArrayList<String>();
        // Chart fragments go into the host fragment's child manager, so they live and die with
        // that fragment.
        fragmentManager = this.mFragmentContext.getChildFragmentManager();
        // initUI must come before initData, because initData clicks mStockCapital and hides views
        // that initUI looks up.
        initUI();
        initData(cmd);
        // Starts the three-second polling chain; from then on infoRunnable reposts itself.
        handler.postDelayed(infoRunnable, 3000);
        // Runs on the next message-loop turn, after init has finished. It reopens the chart index
        // saved in CompassApp.mStockDetailType. When that value is negative, it opens the Level2
        // minute chart if HAS_LEVEL2 is set and the plain minute chart otherwise.
        post(new Runnable() {
            @Override
            public void run() {
                // Both branches restore any non-negative saved index as it is.
                if (CompassApp.mStockDetailType >= 0) {
                    if (CompassApp.mStockDetailType == 0 || CompassApp.mStockDetailType == 1 || CompassApp.mStockDetailType == 9 || CompassApp.mStockDetailType == 10) {
                        setTabSelection(CompassApp.mStockDetailType, false);
                    } else
                        setTabSelection(CompassApp.mStockDetailType, false);
                } else {
                    if (CompassApp.HAS_LEVEL2)
                        setTabSelection(11, false);
                    else
                        setTabSelection(0, false);
                }
            }
        });

        // First detail request. Its reply fills the header and, through initInfoData, reveals the
        // lower tabs.
        NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
        Log.e("cmd", mCMD);
        // These two index codes take their capital data from fixed board codes instead of their
        // own code. infoRunnable repeats the same mapping.
        if (mCMD.equals("SZHQ399005")) {// 中小板
            NetInterface.getStockCapitalNew(mHandler, WHAT_CAPITAL_DETAIL, "BR01B00014");
        } else if (mCMD.equals("SZHQ399006")) {// 创业板
            NetInterface.getStockCapitalNew(mHandler, WHAT_CAPITAL_DETAIL, "BR01B00007");
        } else {
            NetInterface.getStockCapitalNew(mHandler, WHAT_CAPITAL_DETAIL, mCMD);
        }
        // Initial minute-line history, requested with mark 0.
        NetInterface.getStockmLineNew(mHandler, WHAT_MLINE_HISTORY, mCMD, mFenShiMark);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.compass.push.dialog");
        // pushReceiver is registered here rather than in the constructor, which is why
        // setPeriodStatus(2) depends on init having run.
        mContext.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // The lower sections stay hidden until initInfoData runs on the first detail reply.
        ll_stock_main_capital.setVisibility(View.GONE);
        mReportlMainView.setVisibility(View.GONE);
        mCompanyMainView.setVisibility(View.GONE);
        mCompanyProfileView.setVisibility(View.GONE);
        mStockSchemeView.setVisibility(View.GONE);
        mStockSchemeView.setVisibility(View.GONE);
        // Preloads report type 0, so the report tab has content when it is first shown.
        mReportlMainView.initData(0, lNewsCode);
        // Hides every lower tab; initInfoData later shows only the ones that apply to this code.
        for (int i = 0; i < mStockMainTabLayout.getChildCount(); i++) {
            mStockMainTabLayout.getChildAt(i).setVisibility(GONE);
        }
    }


    /**
     * WebViewClient that keeps every link out of the WebView. tel links go to the dialer, and
     * every other URL opens in WebActivity through startWebActivity(url).
     */
    public class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("tel://")) {
                Uri uri = Uri.parse("tel:" + url.substring(6, url.length()));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(intent);
                return true;
            } else {
                // Other URLs go to startWebActivity, which appends '&skey=' and the session token
                // before opening WebActivity.
                startWebActivity(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Logs the tail of the page URL from 'func=' on; for example 'a?func=x&y=1' logs
            // 'func=x&y=1'.
            if (url != null && url.contains("func=")) {
                String func = url.substring(url.indexOf("func="), url.length());
                CompassApp.mgr.getClass();
                CompassApp.addStatis("plan.exhibition", "0", func, System.currentTimeMillis());
            }

        }
    }

    /**
     * Static, so it is shared by every header instance. setPeriodStatus writes it and pushReceiver
     * reads it.
     */
    public static boolean IS_ONRESUME;

    /**
     * Runs on every detail reply but acts only while isFirstLoad is set, which means until the
     * first full reply has been handled. Tabs are addressed by position: children 0 and 1 open the
     * plate and capital views in initMainTab's switch. The last two children are always shown or
     * hidden together.
     */
    private void initInfoData(int type) {
        if (isFirstLoad) {
            for (int i = 0; i < mStockMainTabLayout.getChildCount(); i++) {
                mStockMainTabLayout.getChildAt(i).setVisibility(VISIBLE);
            }
            // For ordinary codes, every tab except the plate tab and the last two is shown, and
            // the capital tab is clicked below.
            mStockMainTabLayout.getChildAt(0).setVisibility(GONE);
            mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 1).setVisibility(GONE);
            mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 2).setVisibility(GONE);
            // For codes DDSID.isZ accepts, all tabs start hidden and only the applicable ones are
            // shown; the branch then returns before statistic is set.
            if (DDSID.isZ(mCMD)) {
                for (int i = 0; i < mStockMainTabLayout.getChildCount(); i++) {
                    mStockMainTabLayout.getChildAt(i).setVisibility(GONE);
                }
                // With capital data, BR codes outside markBoardList get both the plate and capital
                // tabs, with the plate tab opened. Other codes get only the capital tab, which is
                // opened.
                if (DDSID.isExistsCapital(mCMD)) {// 资金
                    // markBoardList is one comma-joined string, so this is a substring test:
                    // 'BR010Z' matches, and so would any fragment of the joined text.
                    if (mCMD.contains("BR") && !markBoardList.contains(mCMD)) {
                        mStockMainTabLayout.getChildAt(0).setVisibility(VISIBLE);
                        mStockMainTabLayout.getChildAt(1).setVisibility(VISIBLE);

                        // performClick runs the tab listener at once and shows the plate view.
                        // statistic is still false here, so nothing is logged.
                        mStockMainTabLayout.getChildAt(0).performClick();
                        SimpleEntity entity = new SimpleEntity();
                        entity.setSorttype(0);
                        entity.setType(1);
                        entity.setBoardcode(mCMD);
                        if (TextUtils.isEmpty(mTitle)) {
                            mTitle = "";
                        }
                        entity.setTitleName(mTitle.toUpperCase());
                        // The plate view is loaded with the board code and the upper-cased title.
                        // An empty title is first replaced by an empty string, so toUpperCase
                        // never sees null.
                        mStockPlateView.init(entity, (ItemStock) this.entity);

                    } else {
                        mStockMainTabLayout.getChildAt(1).performClick();
                        mStockMainTabLayout.getChildAt(1).setVisibility(VISIBLE);
                    }
                    // The capital section and the last two tabs are shown for every index code
                    // that has capital data.
                    ll_stock_main_capital.setVisibility(View.VISIBLE);
                    mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 1).setVisibility(VISIBLE);
                    mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 2).setVisibility(VISIBLE);
                } else {// 无资金
                    // Without capital data the last two tabs always show. BR codes outside
                    // markBoardList also get the plate tab opened, and every other code opens the
                    // second-to-last tab.
                    mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 1).setVisibility(VISIBLE);
                    mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 2).setVisibility(VISIBLE);
                    //BR绘制
                    if (mCMD.contains("BR") && !markBoardList.contains(mCMD)) {
                        mStockMainTabLayout.getChildAt(0).setVisibility(VISIBLE);
                        mStockMainTabLayout.getChildAt(0).performClick();
                        SimpleEntity entity = new SimpleEntity();
                        entity.setSorttype(0);
                        entity.setType(1);
                        entity.setBoardcode(mCMD);
                        if (TextUtils.isEmpty(mTitle)) {
                            mTitle = "";
                        }
                        entity.setTitleName(mTitle.toUpperCase());
                        mStockPlateView.init(entity, (ItemStock) this.entity);

                    } else {
                        mStockMainTabLayout.getChildAt(mStockMainTabLayout.getChildCount() - 2).performClick();
                    }
                }
                // Returning here skips the statistic flag on this first pass. The flag is set on
                // the next reply, when isFirstLoad is already false.
                return;
            } else {
                // Opens the capital tab for ordinary codes.
                mStockMainTabLayout.getChildAt(1).performClick();
            }

        }
        // From this point on, clicks on lower tabs 0, 1, 2, 7 and 8 log statistics.
        statistic=true;
    }

    /**
     * Derives mCMD, mNumber, lNewsCode and mNewsUrl from the raw code and sets the capital
     * default. init calls it after initUI because it clicks views that initUI finds.
     */
    private void initData(String cmd) {
        // Asks whether the code is in the user's self-stock list. The reply sets mIsMyStock and
        // the callback's neighbour-navigation flags.
        NetInterface.requestGetMyStockList(mHandler, WHAT_IS_SELFSTOCK);
        mCMD = cmd.toLowerCase();
        mCMD = cmd.replace("hq", "");
        // mCMD ends up as the value StockUtils.getStockCode returns for the raw cmd, and every
        // later request keys on it.
        mCMD = StockUtils.getStockCode(cmd);
        // Every path clicks the main-capital tab, which sets flag 0 and skips the statistic
        // because isZHULI starts true. BR codes that are neither 0Z codes nor markBoardList
        // members are also marked as an index (mStockType 3) before any reply arrives.
        if (!mCMD.contains("BR") || mCMD.contains("0Z")) {
            mStockCapital.performClick();// 默认主力
        } else {
            if (markBoardList.contains(mCMD)) {
                mStockCapital.performClick();// 默认主力
            } else {
                mStockType = 3;
                SimpleEntity entity = new SimpleEntity();
                entity.setSorttype(0);
                entity.setType(1);
                entity.setBoardcode(mCMD);
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = "";
                }
                entity.setTitleName(mTitle.toUpperCase());
                mStockCapital.performClick();// 默认主力
            }

        }
        // mNumber is mCMD from index 4 on, so 'SHHQ600000' gives '600000'. If mCMD is shorter than
        // four characters, substring throws here.
        mNumber = mCMD.substring(4);
        // The pie and capital sections stay only for codes with these prefixes; 'SHHQ600000' keeps
        // them through 'SHHQ6'. Every other code hides them.
        if (!mCMD.contains("SHHQ6") && !mCMD.contains("SZHQ3") && !mCMD.contains("SZHQ0") && !mCMD.equals("SHHQ000001")
                && !mCMD.contains("BR01")) {
            mStockPieView.setVisibility(View.GONE);
            ll_stock_main_capital.setVisibility(View.GONE);
        }

        // Codes of four characters or fewer are used as they are.
        if (mCMD != null && mCMD.length() > 4)
            lNewsCode = mCMD.substring(0, 2) + mCMD.substring(4);
        else
            lNewsCode = mCMD;
        // The news address is the fixed NewsInfoUrl prefix followed by lNewsCode.
        mNewsUrl = StockUrlEntity.NewsInfoUrl + lNewsCode;

    }

    /**
     * Looks up every child view and wires the click listeners. It relies on the layout already
     * being inflated into this view.
     */
    private void initUI() {
        mInfo0View = (StockInfoListView) this.findViewById(R.id.stock_info_list0);
        mInfo1View = (StockInfoListView) this.findViewById(R.id.stock_info_list1);
        // The two news lists are bound to their categories here, once.
        mInfo0View.setCategory("头条");
        mInfo1View.setCategory("内参");
        mCapitalMainView = (StockMainCapitalView) this.findViewById(R.id.stock_capital_main_view);
        mReportlMainView = (StockMainReportView) this.findViewById(R.id.stock_report_main_view);
        mCompanyMainView = (StockCompanyDesView) this.findViewById(R.id.stock_company_main_view);
        mCompanyProfileView = (StockCompanyProfileView) this
                .findViewById(R.id.stock_company_profile_view);

        // The report view is stretched to the screen width stored in CompassApp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mReportlMainView
                .getLayoutParams();
        params.width = CompassApp.screenWidth;
        mReportlMainView.setLayoutParams(params);

        // The capital section lives inside StockMainCapitalView's own view, so it is looked up
        // there rather than in this header.
        ll_stock_main_capital = (LinearLayout) mCapitalMainView.getView().findViewById(
                R.id.ll_stock_main_capital);

        mStockCapital = (RelativeLayout) this.findViewById(R.id.stock_main_capital);

        mStockCap1 = (TextView) this.findViewById(R.id.stock_cap1);
        mStockSpace = (RelativeLayout) this.findViewById(R.id.stock_main_space);
        mStockCap2 = (TextView) this.findViewById(R.id.stock_cap2);
        mStockSpace2 = (RelativeLayout) this.findViewById(R.id.stock_main_space2);
        mStockCap3 = (TextView) this.findViewById(R.id.stock_cap3);

        mStockPlateView = (StockPlateView) this.findViewById(R.id.stock_plate_main_view);

        mStockPieView = (StockPieView) this.findViewById(R.id.stock_main_pie);
        mStockSchemeView = (LinearLayout) this.findViewById(R.id.stock_main_scheme);
        mStockSchemeView1 = (LinearLayout) this.findViewById(R.id.stock_main_scheme1);
        pieChartView = (LineChartView) mStockPieView.findViewById(R.id.pie_chart_view);
        tv_capital_description = (TextView) mStockPieView.findViewById(R.id.tv_capital_description);
        tv_danwei = (TextView) mStockPieView.findViewById(R.id.tv_danwei);
        barChartView = (BarView) mStockPieView.findViewById(R.id.bar_chart_view);

        rl_k_fenshi = (RelativeLayout) this.findViewById(R.id.rl_k_fenshi);
        rl_k_daychart = (RelativeLayout) this.findViewById(R.id.rl_k_daychart);
        rl_k_weekchart = (RelativeLayout) this.findViewById(R.id.rl_k_weekchart);
        rl_k_monthchart = (RelativeLayout) this.findViewById(R.id.rl_k_monthchart);
        rl_k_minchart = (RelativeLayout) this.findViewById(R.id.rl_k_minchart);
        tv_k_fenshi = (TextView) this.findViewById(R.id.tv_k_fenshi);
        tv_k_daychart = (TextView) this.findViewById(R.id.tv_k_daychart);
        tv_k_weekchart = (TextView) this.findViewById(R.id.tv_k_weekchart);
        tv_k_monthchart = (TextView) this.findViewById(R.id.tv_k_monthchart);
        tv_k_fenshi_bar = this.findViewById(R.id.tv_k_fenshi_bar);
        tv_k_daychart_bar = this.findViewById(R.id.tv_k_daychart_bar);
        tv_k_weekchart_bar = this.findViewById(R.id.tv_k_weekchart_bar);
        tv_k_minchart_bar = this.findViewById(R.id.tv_k_minchart_bar);
        tv_k_monthchart_bar = this.findViewById(R.id.tv_k_monthchart_bar);
        tv_k_minchart = (TextView) this.findViewById(R.id.tv_k_minchart);

        mNowPrice = (TextView) this.findViewById(R.id.stock_main_last);
        mStockRange = (TextView) this.findViewById(R.id.stock_main_range);

        mLastPrice = (TextView) this.findViewById(R.id.stock_main_last_price);
        mOpenPrice = (TextView) this.findViewById(R.id.stock_main_open_price);
        mStockAmount = (TextView) this.findViewById(R.id.stock_main_amount);
        mTurnRate = (TextView) this.findViewById(R.id.stock_main_turn);

        mStockHigh = (TextView) this.findViewById(R.id.stock_main_high);
        mStocckLow = (TextView) this.findViewById(R.id.stock_main_low);

        mStocckVolumeDes = (TextView) this.findViewById(R.id.stock_main_volume_des);
        mStocckVolume = (TextView) this.findViewById(R.id.stock_main_volume);

        mStocckIn = (TextView) this.findViewById(R.id.stock_main_in);
        mStocckOut = (TextView) this.findViewById(R.id.stock_main_out);
        mStockMarket = (TextView) this.findViewById(R.id.stock_main_market);
        mStockMarketRate = (TextView) this.findViewById(R.id.stock_main_market_rate);
        mStockSwing = (TextView) this.findViewById(R.id.stock_main_swing);
        mStockSolidMarket = (TextView) this.findViewById(R.id.stock_main_solid_market);

        mStocckInDes = (TextView) this.findViewById(R.id.stock_main_in_des);
        mStocckOutDes = (TextView) this.findViewById(R.id.stock_main_out_des);
        mStocckMarketDes = (TextView) this.findViewById(R.id.stock_main_market_des);
        rl_mStockMarketRate = (RelativeLayout) this.findViewById(R.id.rl_stock_main_market);
        rl_mStockSwing = (RelativeLayout) this.findViewById(R.id.rl_stock_main_swing);
        rl_mStockSolidMarket = (RelativeLayout) this
                .findViewById(R.id.rl_stock_main_solid_market);

        mStockAmountDes = (TextView) this.findViewById(R.id.stock_main_amount_des);

        mTurnRateDes = (TextView) this.findViewById(R.id.stock_main_turn_des);

        mTabContent = (StockTabContentView) this.findViewById(R.id.tab_content);
        tab_layout = (LinearLayout) this.findViewById(R.id.tab_layout);
        fenshi_chart_view = (RelativeLayout) this.findViewById(R.id.fenshi_char_view);
        fenshi_chart = (TextView) fenshi_chart_view.findViewById(R.id.fenshi_chart);
        fenshi_chart_time = (TextView) fenshi_chart_view.findViewById(R.id.fenshi_chart_time);

        kline_chart_view = (RelativeLayout) this.findViewById(R.id.kline_chart_view);
        kline_chart_line1 = (TextView) kline_chart_view.findViewById(R.id.kline_chart_line1);
        kline_chart_line2 = (TextView) kline_chart_view.findViewById(R.id.kline_chart_line2);
        kline_chart_time = (TextView) kline_chart_view.findViewById(R.id.kline_chart_time);
        // This header handles the capital tabs, the chart buttons and the detail row itself, in
        // onClick.
        mStockSpace.setOnClickListener(this);
        mStockSpace2.setOnClickListener(this);
        mStockCapital.setOnClickListener(this);
        rl_k_fenshi.setOnClickListener(this);
        rl_k_daychart.setOnClickListener(this);
        rl_k_weekchart.setOnClickListener(this);
        rl_k_minchart.setOnClickListener(this);
        rl_k_monthchart.setOnClickListener(this);
        stockHeaderMainDetail = (LinearLayout) this.findViewById(R.id.stock_main_detail);
        stockHeaderMainDetail.setOnClickListener(this);
        mStockMainTabLayout = (LinearLayout) this.findViewById(R.id.stock_main_tab_layout);
        // initMainTab needs mStockMainTabLayout to be found first, and it opens tab 0 at once.
        initMainTab();
        divider = findViewById(R.id.divide_share);

        // The arrow beside the minute button is tinted black in theme 0 and white in every other
        // theme.
        jiantou = (ImageView) this.findViewById(R.id.iv_k_minchart);
        if (CompassApp.THEME_STYLE == 0) {
            jiantou.setColorFilter(Color.BLACK);
        } else {
            jiantou.setColorFilter(Color.WHITE);
        }


        // Both extra capital tabs and the first divider always start out visible.
        refreshState();


    }

    /**
     * Makes the two extra capital tabs and the divide_1 view visible.
     */
    private void refreshState() {
        mStockSpace.setVisibility(View.VISIBLE);
        mStockSpace2.setVisibility(View.VISIBLE);
        findViewById(R.id.divide_1).setVisibility(View.VISIBLE);
    }

    /**
     * Stores the divider's on-screen y position in CompassApp.dividerHeight. The value only means
     * something once the view has been laid out, and nothing happens when the divider was not
     * found.
     */
    public void getdivdieHeight() {
        if (divider != null) {
            int[] location = new int[2];
            divider.getLocationOnScreen(location);
            int x = location[0]; // get the X coordinates
            CompassApp.dividerHeight = location[1]; // get the y coordinates
            Log.e("divider", CompassApp.dividerHeight + "");
        }
    }


    /**
     * Gives each lower tab a listener that clears every highlight, highlights its own tab and
     * shows one content view. Each tab must be a RelativeLayout with a TextView at child 0 and an
     * ImageView at child 1, otherwise the casts fail.
     */
    private void initMainTab() {

        for (int i = 0; i < mStockMainTabLayout.getChildCount(); i++) {
            final RelativeLayout tab = (RelativeLayout) mStockMainTabLayout.getChildAt(i);
            final TextView tv = (TextView) tab.getChildAt(0);
            final ImageView img = (ImageView) tab.getChildAt(1);
            // index is captured per tab so the listener knows its position. Position 0 shows the
            // plate view and 1 the capital view. Positions 2, 5 and 6 show the report view with
            // report types 0, 1 and 2. Position 3 shows the profile, 4 the company description,
            // and 7 and 8 the two news lists.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearMainTab();
                    tv.setTextColor(redColor);
                    img.setVisibility(View.VISIBLE);

                    switch (index) {
                        case 0:
                            // Tabs 0, 1, 2, 7 and 8 log only once statistic is set, while tabs 3
                            // to 6 log on every click.
                            if(statistic){
                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("detail.basic", "8", mCMD, System.currentTimeMillis());
                            }
                            mStockPlateView.setVisibility(View.VISIBLE);
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.GONE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            break;
                        case 1:
                            if(statistic){
                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("detail.basic", "11", mCMD, System.currentTimeMillis());
                            }
                            mStockPlateView.setVisibility(View.GONE);
                            mCapitalMainView.setVisibility(View.VISIBLE);
                            mReportlMainView.setVisibility(View.GONE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            break;

                        case 2:
                            mStockPlateView.setVisibility(View.GONE);
                            if(statistic){
                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("detail.basic", "5", mCMD, System.currentTimeMillis());
                            }
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.VISIBLE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            // Report type 0 is reloaded each time this tab is clicked.
                            mReportlMainView.initData(0, lNewsCode);
                            break;
                        case 3:
                            mStockPlateView.setVisibility(View.GONE);
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.basic", "3", mCMD, System.currentTimeMillis());
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.GONE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mStockPlateView.setVisibility(View.GONE);
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.basic", "4", mCMD, System.currentTimeMillis());
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.GONE);
                            mCompanyMainView.setVisibility(View.VISIBLE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            break;
                        case 5:
                            mStockPlateView.setVisibility(View.GONE);
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.basic", "6", mCMD, System.currentTimeMillis());
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.VISIBLE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mReportlMainView.initData(1, lNewsCode);
                            break;
                        case 6:
                            mStockPlateView.setVisibility(View.GONE);
                            CompassApp.mgr.getClass();
                            CompassApp.addStatis("detail.basic", "7", mCMD, System.currentTimeMillis());
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.VISIBLE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mReportlMainView.initData(2, lNewsCode);
                            break;
                        case 7:
                            if(statistic){
                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("detail.basic", "9", mCMD, System.currentTimeMillis());
                            }
                            mStockPlateView.setVisibility(View.GONE);
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.GONE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            if(statistic){
                                CompassApp.mgr.getClass();
                                CompassApp.addStatis("detail.basic", "10", mCMD, System.currentTimeMillis());
                            }
                            mStockPlateView.setVisibility(View.GONE);
                            mCapitalMainView.setVisibility(View.GONE);
                            mReportlMainView.setVisibility(View.GONE);
                            mCompanyMainView.setVisibility(View.GONE);
                            mCompanyProfileView.setVisibility(View.GONE);
                            mInfo0View.setVisibility(View.GONE);
                            mInfo1View.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Starts with no tab highlighted, then opens tab 0, the plate view; initInfoData later
        // opens the tab that fits the code.
        clearMainTab();
        mStockMainTabLayout.getChildAt(0).performClick();

    }


    /**
     * Resets every tab to the normal text colour and hides its marker image.
     */
    private void clearMainTab() {
        for (int i = 0; i < mStockMainTabLayout.getChildCount(); i++) {
            RelativeLayout tab = (RelativeLayout) mStockMainTabLayout.getChildAt(i);
            final TextView tv = (TextView) tab.getChildAt(0);
            final ImageView img = (ImageView) tab.getChildAt(1);
            tv.setTextColor(textContentColor);
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the header from an index quote. Unlike refreshShares, the turnover, in, out and market
     * views are reused for amplitude and for the counts of rising, unchanged and falling members.
     * The valuation rows are hidden.
     */
    private void refreshIndex(StockNewIndexEntity entity) {
        mTitle = entity.getSecuname();
        // The report view gets the code and name before the title is pushed to the callback.
        mReportlMainView.setStockCode(lNewsCode, mTitle);

        // The title carries the number in brackets whenever mCMD is not empty.
        if (TextUtils.isEmpty(mCMD)) {
            callBack.setTitle(mTitle);
        } else {
            callBack.setTitle(mTitle + "(" + mNumber + ")");
            callBack.setName(mTitle);
        }
        mStockPlateView.setName(mTitle);
        // DECM keeps the decimal setting for the minute fragments and the landscape chart
        // activity.
        int decm = entity.getBase().getDecm();
        DECM = decm;
        // now is the absolute change, formatted with the same decimal setting as the price.
        String now = UtilTools.getDecmPrice(entity.getCurrent() - entity.getLastclose(), decm, mCMD);
        mNowPrice.setText(UtilTools.getDecmPrice(entity.getCurrent(), decm, mCMD));
        // Percent change rounded to two decimals: current 1050 and last close 1000 give
        // 50*100/1000*100 = 500, which is rounded to 500 and divided down to 5.0. With a last
        // close of 0 the division yields NaN, which Math.round turns into 0, or an infinity.
        double range = Math.round(((entity.getCurrent() - entity.getLastclose()) * 100.0)
                / entity.getLastclose() * 100.0);
        range /= 100.0;
        String rangeString = UtilTools.getFormatNum("" + range, 2, true);
        // A rise shows red with explicit plus signs, no change shows the neutral colour, and a
        // fall shows ziGreenColor with the minus sign coming from the numbers themselves.
        if (range > 0) {
            mNowPrice.setTextColor(redColor);
            mStockRange.setTextColor(redColor);
            mStockRange.setText("+" + now + "    +" + rangeString + "%");
        } else if (range == 0) {
            mNowPrice.setTextColor(shadow0Color);
            mStockRange.setTextColor(shadow0Color);
            mStockRange.setText(now + "    " + rangeString + "%");
        } else {
            mNowPrice.setTextColor(ziGreenColor);
            mStockRange.setTextColor(ziGreenColor);
            mStockRange.setText(now + "    " + rangeString + "%");
        }
        // 当前时间，格式 HHmmss
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // hourMinute packs the local clock as HHmmss, so 10:05:30 becomes 100530 and the windows
        // below compare plain integers.
        int hourMinute = Integer.parseInt(time.substring(0, 2) + time.substring(3, 5)
                + time.substring(6));
        // After 09:00:00 and before 09:15:00, every figure is shown as '--', the minute charts are
        // marked halted, trading is flagged off, and the method returns without filling the rest.
        // 09:00:00 itself and anything earlier fall through to the final branch.
        if (hourMinute > 90000 && hourMinute < 91500) {
            // 未开盘
            mNowPrice.setTextColor(shadow0Color);
            callBack.setDate("未开盘 " + getDate("" + entity.getBase().getDate()) + " "
                    + getTime("" + entity.getBase().getTime()));
            mStockRange.setText("--" + "    " + "--");
            mStockRange.setTextColor(shadow0Color);
            mOpenPrice.setText("--");
            mOpenPrice.setTextColor(shadow0Color);
            mStockHigh.setText("--");
            mStockHigh.setTextColor(shadow0Color);
            mStocckLow.setText("--");
            mStocckLow.setTextColor(shadow0Color);
            mStocckIn.setText("--");
            mStocckIn.setTextColor(shadow0Color);
            mStocckOut.setText("--");
            mStocckOut.setTextColor(shadow0Color);
            mTurnRate.setText("--");
            mTurnRate.setTextColor(shadow0Color);
            mStocckVolume.setText("--");
            mStocckVolume.setTextColor(shadow0Color);
            mStockAmount.setText("--");
            mStockAmount.setTextColor(shadow0Color);
            mStockMarket.setText("--");
            mStockMarket.setTextColor(shadow0Color);
            mStockMarketRate.setText("--");
            mStockMarketRate.setTextColor(shadow0Color);
            mStockSwing.setText("--");
            mStockSwing.setTextColor(shadow0Color);
            mStockSolidMarket.setText("--");
            mStockSolidMarket.setTextColor(shadow0Color);
            mLastPrice.setText("--");
            mLastPrice.setTextColor(shadow0Color);
            if (mFenshiLevel2Fragment != null) {
                mFenshiLevel2Fragment.isHalt(true);
            }
            if (mFenshiFragment != null)
                mFenshiFragment.isHalt(true);

            // HAS_TRADING stays false for this header, so K-line fragments created later are not
            // given detail info.
            HAS_TRADING = false;
            pieChartView.setVisibility(View.GONE);
            ll_stock_main_capital.setVisibility(View.VISIBLE);
            mStockPieView.findViewById(R.id.pie_line1).setVisibility(View.GONE);
            return;
        } else if (hourMinute >= 91500 && hourMinute < 92500) {
            callBack.setDate("集合竞价 " + getDate("" + entity.getBase().getDate()) + " "
                    + getTime("" + entity.getBase().getTime()));
        } else if (hourMinute >= 92500 && hourMinute < 93000) {
            callBack.setDate("未开盘 " + getDate("" + entity.getBase().getDate()) + " "
                    + getTime("" + entity.getBase().getTime()));
        } else if (hourMinute >= 93000 && hourMinute < 113000) {
            callBack.setDate("交易中 " + getDate("" + entity.getBase().getDate()) + " "
                    + getTime("" + entity.getBase().getTime()));
        } else if (hourMinute >= 113000 && hourMinute <= 130000) {
            callBack.setDate("午间休市 "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } else if (hourMinute >= 130000 && hourMinute < 150000) {
            callBack.setDate("交易中 " + getDate("" + entity.getBase().getDate()) + " "
                    + getTime("" + entity.getBase().getTime()));
        } else {
            callBack.setDate("交易结束 " + getDate("" + entity.getBase().getDate()) + " "
                    + getTime("" + entity.getBase().getTime()));
        }

        // Prices are formatted through UtilTools.getDecmPrice with the reply's decimal setting.
        mLastPrice.setText(UtilTools.getDecmPrice(entity.getLastclose(), decm, mCMD));
        mOpenPrice.setText(UtilTools.getDecmPrice(entity.getOpen(), decm, mCMD));
        mStockHigh.setText(UtilTools.getDecmPrice(entity.getHigh(), decm, mCMD));
        mStocckLow.setText(UtilTools.getDecmPrice(entity.getLow(), decm, mCMD));

        // Open, high and low are each coloured against the last close: green when below it, red
        // when above it, and the normal colour when equal.
        if (entity.getLastclose() > entity.getOpen())
            mOpenPrice.setTextColor(greenColor);
        else if (entity.getLastclose() < entity.getOpen())
            mOpenPrice.setTextColor(redColor);
        else
            mOpenPrice.setTextColor(textContentColor);
        if (entity.getLastclose() > entity.getHigh())
            mStockHigh.setTextColor(greenColor);
        else if (entity.getLastclose() < entity.getHigh())
            mStockHigh.setTextColor(redColor);
        else
            mStockHigh.setTextColor(textContentColor);
        if (entity.getLastclose() > entity.getLow())
            mStocckLow.setTextColor(greenColor);
        else if (entity.getLastclose() < entity.getLow())
            mStocckLow.setTextColor(redColor);
        else
            mStocckLow.setTextColor(textContentColor);

        // Volume is divided by 100 and amount by 10000 before the unit is chosen. An amount of
        // 1234560000 gives 123456, which is at least 10000, so it shows as 12.35 with the
        // hundred-million suffix.
        double volume1 = entity.getVolume() * 1.0 / 100;
        double amount1 = entity.getAmount() * 1.0 / 10000;
        mStockAmountDes.setText("成交额");
        if (amount1 >= 10000) {
            mStockAmount.setText(String.format("%.2f", amount1 / 10000) + "亿");
        } else {
            mStockAmount.setText(String.format("%.2f", amount1) + "万");
        }

        mStocckVolumeDes.setText("成交量");
        // Volume takes the ten-thousand suffix above 10000 and the hundred-million suffix from
        // 100000000 up. For example, volume1 50000 gives round(50000/10000*100)/100 = 5.0, which
        // getZeroNum then formats. Values up to 10000 show with no decimals.
        if (volume1 > 10000 && volume1 < 100000000) {
            mStocckVolume.setText(getZeroNum(Math.round(volume1 / 10000 * type) * 1.0 / type) + "万");
        } else if (volume1 >= 100000000) {
            mStocckVolume.setText(getZeroNum(Math.round(volume1 / 100000000 * type) * 1.0 / type)
                    + "亿");
        } else {
            mStocckVolume.setText(String.format("%.0f", volume1));
        }
        // For indices the turnover slot shows amplitude. High 1100, low 1000, last close 1000 and
        // type 100 give round(100*100/1000*100) = 1000, and 1000/100 = 10 is formatted by
        // getZeroNum with '%'.
        mTurnRateDes.setText("振    幅");
        double turn = (Math.round(Math.abs(entity.getHigh() - entity.getLow()) * 100.0
                / entity.getLastclose() * type));
        mTurnRate.setText(getZeroNum(turn / type) + "%");
        // The in, out and market slots hold the counts of rising, unchanged and falling members.
        mStocckInDes.setText("涨家数");
        mStocckIn.setTextColor(redColor);
        mStocckIn.setText(String.valueOf(entity.getZup()));
        mStocckOutDes.setText("平家数");
        mStocckOut.setTextColor(textContentColor);
        mStocckOut.setText(String.valueOf(entity.getZequal()));
        mStocckMarketDes.setText("跌家数");
        mStockMarket.setTextColor(greenColor);
        mStockMarket.setText(String.valueOf(entity.getZdown()));
        // Index quotes carry no valuation, so these three rows are hidden here; refreshShares
        // shows them again.
        rl_mStockMarketRate.setVisibility(View.GONE);
        rl_mStockSolidMarket.setVisibility(View.GONE);
        rl_mStockSwing.setVisibility(View.GONE);
    }

    /**
     * Detail popup, built on the first click of the detail row and reused after that.
     */
    StockDetailPopupWindows detailPopupWindows;

    /**
     * Fills the header from a share quote. It uses the same price, change and session logic as
     * refreshIndex, then volume, amount, turnover, inner and outer volume, market values, P/E and
     * amplitude, and finally the trading state.
     */
    private void refreshShares(StockNewSharesEntity entity) {

        mTitle = entity.getSecuname();
        mReportlMainView.setStockCode(lNewsCode, mTitle);
        if (TextUtils.isEmpty(mCMD)) {
            callBack.setTitle(mTitle);
        } else {
            callBack.setTitle(mTitle + "(" + mNumber + ")");
            callBack.setName(mTitle);
        }
        int decm = entity.getBase().getDecm();
        DECM = decm;
        String now = UtilTools.getDecmPrice(entity.getCurrent() - entity.getLastclose(), decm, mCMD);
        mNowPrice.setText(UtilTools.getDecmPrice(entity.getCurrent(), decm, mCMD));
        double range = Math.round(((entity.getCurrent() - entity.getLastclose()) * 100.0)
                / entity.getLastclose() * 100.0);
        range /= 100.0;
        String rangeString = UtilTools.getFormatNum("" + range, 2, true);

        if (range > 0) {
            mNowPrice.setTextColor(redColor);
            mStockRange.setTextColor(redColor);
            mStockRange.setText("+" + now + "    +" + rangeString + "%");
        } else if (range == 0) {
            mNowPrice.setTextColor(shadow0Color);
            mStockRange.setTextColor(shadow0Color);
            mStockRange.setText(now + "    " + rangeString + "%");
        } else {
            mNowPrice.setTextColor(ziGreenColor);
            mStockRange.setTextColor(ziGreenColor);
            mStockRange.setText(now + "    " + rangeString + "%");
        }

        // 当前时间，格式 HHmmss
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        int hourMinute = Integer.parseInt(time.substring(0, 2) + time.substring(3, 5)
                + time.substring(6));
        // Same time windows as refreshIndex, except that the quote time goes straight through
        // UtilTools.getMiniuteTime.
        if (hourMinute > 90000 && hourMinute < 91500) {
            // 未开盘
            mNowPrice.setTextColor(shadow0Color);
            callBack.setDate("未开盘 " + getDate("" + entity.getBase().getDate()) + " "
                    + UtilTools.getMiniuteTime(entity.getBase().getTime()));
            mStockRange.setText("--" + "    " + "--");
            mStockRange.setTextColor(shadow0Color);
            mOpenPrice.setText("--");
            mOpenPrice.setTextColor(shadow0Color);
            mStockHigh.setText("--");
            mStockHigh.setTextColor(shadow0Color);
            mStocckLow.setText("--");
            mStocckLow.setTextColor(shadow0Color);
            mStocckIn.setText("--");
            mStocckIn.setTextColor(shadow0Color);
            mStocckOut.setText("--");
            mStocckOut.setTextColor(shadow0Color);
            mTurnRate.setText("--");
            mTurnRate.setTextColor(shadow0Color);
            mStocckVolume.setText("--");
            mStocckVolume.setTextColor(shadow0Color);
            mStockAmount.setText("--");
            mStockAmount.setTextColor(shadow0Color);
            mStockMarket.setText("--");
            mStockMarket.setTextColor(shadow0Color);
            mStockMarketRate.setText("--");
            mStockMarketRate.setTextColor(shadow0Color);
            mStockSwing.setText("--");
            mStockSwing.setTextColor(shadow0Color);
            mStockSolidMarket.setText("--");
            mStockSolidMarket.setTextColor(shadow0Color);
            mLastPrice.setText("--");
            mLastPrice.setTextColor(shadow0Color);
            if (mFenshiLevel2Fragment != null) {
                mFenshiLevel2Fragment.isHalt(true);
            }
            if (mFenshiFragment != null)
                mFenshiFragment.isHalt(true);
            HAS_TRADING = false;
            pieChartView.setVisibility(View.GONE);
            ll_stock_main_capital.setVisibility(View.VISIBLE);
            mStockPieView.findViewById(R.id.pie_line1).setVisibility(View.GONE);
            return;
        } else if (hourMinute >= 91500 && hourMinute < 92500) {
            callBack.setDate("集合竞价 " + getDate("" + entity.getBase().getDate()) + " "
                    + UtilTools.getMiniuteTime(entity.getBase().getTime()));
        } else if (hourMinute >= 92500 && hourMinute < 93000) {
            callBack.setDate("未开盘 " + getDate("" + entity.getBase().getDate()) + " "
                    + UtilTools.getMiniuteTime(entity.getBase().getTime()));

        } else if (hourMinute >= 93000 && hourMinute < 113000) {
            callBack.setDate("交易中 " + getDate("" + entity.getBase().getDate()) + " "
                    + UtilTools.getMiniuteTime(entity.getBase().getTime()));

        } else if (hourMinute >= 113000 && hourMinute <= 130000) {
            callBack.setDate("午间休市 "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } else if (hourMinute >= 130000 && hourMinute < 150000) {
            callBack.setDate("交易中 " + getDate("" + entity.getBase().getDate()) + " "
                    + UtilTools.getMiniuteTime(entity.getBase().getTime()));
        } else {
            callBack.setDate("交易结束 " + getDate("" + entity.getBase().getDate()) + " "
                    + UtilTools.getMiniuteTime(entity.getBase().getTime()));
        }

        mLastPrice.setText(UtilTools.getDecmPrice(entity.getLastclose(), decm, mCMD));
        mOpenPrice.setText(UtilTools.getDecmPrice(entity.getOpen(), decm, mCMD));
        mStockHigh.setText(UtilTools.getDecmPrice(entity.getHigh(), decm, mCMD));
        mStocckLow.setText(UtilTools.getDecmPrice(entity.getLow(), decm, mCMD));

        if (entity.getLastclose() > entity.getOpen())
            mOpenPrice.setTextColor(greenColor);
        else if (entity.getLastclose() < entity.getOpen())
            mOpenPrice.setTextColor(redColor);
        else
            mOpenPrice.setTextColor(textContentColor);
        if (entity.getLastclose() > entity.getHigh())
            mStockHigh.setTextColor(greenColor);
        else if (entity.getLastclose() < entity.getHigh())
            mStockHigh.setTextColor(redColor);
        else
            mStockHigh.setTextColor(textContentColor);
        if (entity.getLastclose() > entity.getLow())
            mStocckLow.setTextColor(greenColor);
        else if (entity.getLastclose() < entity.getLow())
            mStocckLow.setTextColor(redColor);
        else
            mStocckLow.setTextColor(textContentColor);

        // Here the amount view holds volume and the volume view holds amount, with the labels set
        // to match. The unit thresholds are the same as in refreshIndex.
        double volume1 = entity.getVolume() * 1.0 / 100;
        double amount1 = entity.getAmount() * 1.0 / 10000;
        mStockAmountDes.setText("成交量");
        if (volume1 > 10000 && volume1 < 100000000) {
            mStockAmount.setText(getZeroNum(Math.round(volume1 / 10000 * type) * 1.0 / type) + "万");
        } else if (volume1 >= 100000000) {
            mStockAmount.setText(getZeroNum(Math.round(volume1 / 100000000 * type) * 1.0 / type) + "亿");
        } else {
            mStockAmount.setText(String.format("%.0f", volume1));
        }


        mStocckVolumeDes.setText("成交额");
        if (amount1 >= 10000) {
            mStocckVolume.setText(String.format("%.2f", amount1 / 10000) + "亿");
        } else {
            mStocckVolume.setText(String.format("%.2f", amount1) + "万");
        }

        // Turnover ratio arrives multiplied by 10000: toratio 12345 with type 100 gives
        // round(1.2345*100) = 123, shown as 1.23%. No getZeroNum formatting is applied, so 120
        // shows as 1.2%.
        mTurnRateDes.setText("换手率");
        double exchange = Math
                .round(entity.getToratio() / 10000.0 * type);
        mTurnRate.setText(exchange / type + "%");
        mStocckInDes.setText("内盘");
        // Inner volume is the buy volume over 100, and outer volume is total minus buy, also over
        // 100. Both switch to the ten-thousand unit at exactly 10000, whereas total volume
        // switches only above 10000.
        double inner = entity.getBuyvolume() * 1.0 / 100;
        if (inner >= 10000 && inner < 100000000) {
            mStocckIn.setText(getZeroNum(Math.round(inner / 10000 * type) * 1.0 / type) + "万");
        } else if (inner >= 100000000) {
            mStocckIn.setText(getZeroNum(Math.round(inner / 100000000 * type) * 1.0 / type) + "亿");
        } else {
            mStocckIn.setText(getZeroNum(Math.round(inner * type) * 1.0 / type));
        }
        double out = (entity.getVolume() - entity.getBuyvolume()) * 1.0 / 100;
        mStocckOutDes.setText("外盘");
        if (out >= 10000 && out < 100000000) {
            mStocckOut.setText(getZeroNum(Math.round(out / 10000 * type) * 1.0 / type) + "万");
        } else if (out >= 100000000) {
            mStocckOut.setText(getZeroNum(Math.round(out / 100000000 * type) * 1.0 / type) + "亿");
        } else {
            mStocckOut.setText(getZeroNum(Math.round(out * type) * 1.0 / type));
        }

        mStocckMarketDes.setText("市值");
        // Market value over 100 gets the hundred-million, ten-thousand or plain-currency suffix,
        // always with two decimals. Circulating value below follows the same rule.
        double market = entity.getMarketvalue() * 1.0 / 100;
        if (market >= 100000000) {
            mStockMarket.setText(String.format("%.2f", market / 100000000) + "亿");
        } else if (market >= 10000 && market < 100000000) {
            mStockMarket.setText(String.format("%.2f", market / 10000) + "万");
        } else {
            mStockMarket.setText(String.format("%.2f", market) + "元");
        }

        rl_mStockMarketRate.setVisibility(View.VISIBLE);
        rl_mStockSolidMarket.setVisibility(View.VISIBLE);
        rl_mStockSwing.setVisibility(View.VISIBLE);
        // A negative P/E shows '--'. Otherwise it arrives multiplied by 10000, so 152300 shows as
        // 15.23.
        if (entity.getPeratio() < 0) {// 负数显示 --
            mStockMarketRate.setText("--");
            mStockMarketRate.setTextColor(shadow0Color);
        } else
            mStockMarketRate.setText("" + UtilTools.getRoundingNum((float) (entity.getPeratio() * 1.0 / 10000), 2));
        // Amplitude, computed the same way as in refreshIndex.
        double zhenfu = Math.round(Math.abs(entity.getHigh() - entity.getLow()) * 100.0
                / entity.getLastclose() * type);
        mStockSwing.setText(getZeroNum(zhenfu / type) + "%");
        // 流通市值
        double intransit = entity.getTmarketvalue() * 1.0 / 100;
        if (intransit >= 100000000) {
            mStockSolidMarket.setText(String.format("%.2f", intransit / 100000000) + "亿");
        } else if (intransit >= 10000 && intransit < 100000000) {
            mStockSolidMarket.setText(String.format("%.2f", intransit / 10000) + "万");
        } else {
            mStockSolidMarket.setText(String.format("%.2f", intransit) + "元");
        }

        // Kept for the minute-line handler, which halts the plain minute chart for states 1 and 3.
        mStockState = entity.getState();

        // States 1 and 3 turn trading off, mark the pie chart stopped, show the matching date
        // label and blank the figures.
        if (entity.getState() == 1 || entity.getState() == 3) {// 停牌或退市
            HAS_TRADING = false;
            pieChartView.setStopFlag();
            pieChartView.setVisibility(View.VISIBLE);
            ll_stock_main_capital.setVisibility(View.VISIBLE);
            mStockPieView.findViewById(R.id.pie_line1).setVisibility(View.GONE);
            if (entity.getState() == 1)
                callBack.setDate("停牌");
            else
                callBack.setDate("退市");
            setStockNoData();
            // If blanking leaves the current price at 0.00, the last close text is shown in its
            // place.
            if (mNowPrice.getText().toString().equals("0.00")) {
                mNowPrice.setText(mLastPrice.getText().toString());
            }
        } else if (entity.getState() == 2) {// 临停
            // State 2 changes only the date label and leaves the figures as they are.
            callBack.setDate("临时停牌");
            pieChartView.setVisibility(View.VISIBLE);
            ll_stock_main_capital.setVisibility(View.VISIBLE);
        } else {
            pieChartView.setVisibility(View.VISIBLE);
            ll_stock_main_capital.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces price-related fields with '--' and halts both minute fragments. Last close and the
     * valuation rows are left alone; setNoDetailData covers those.
     */
    private void setStockNoData() {
        if (mFenshiLevel2Fragment != null) {
            mFenshiLevel2Fragment.isHalt(true);
        }
        if (mFenshiFragment != null)
            mFenshiFragment.isHalt(true);
        mNowPrice.setTextColor(shadow0Color);
        mStockRange.setTextColor(shadow0Color);
        mStockRange.setText("--" + "    " + "--");
        mOpenPrice.setText("--");
        mOpenPrice.setTextColor(shadow0Color);
        mStockHigh.setText("--");
        mStockHigh.setTextColor(shadow0Color);
        mStocckLow.setText("--");
        mStocckLow.setTextColor(shadow0Color);
        mStocckIn.setText("--");
        mStocckIn.setTextColor(shadow0Color);
        mStocckOut.setText("--");
        mStocckOut.setTextColor(shadow0Color);
        mTurnRate.setText("--");
        mTurnRate.setTextColor(shadow0Color);
        mStocckVolume.setText("--");
        mStocckVolume.setTextColor(shadow0Color);
        mStockAmount.setText("--");
        mStockAmount.setTextColor(shadow0Color);

    }

    /**
     * Used together with setStockNoData when a share reply has no l1 block. The date label shows
     * the suspended text and the remaining fields become '--'.
     */
    private void setNoDetailData() {// 没有请求到详情数据
        callBack.setDate("停牌");
        mNowPrice.setText("--");
        mNowPrice.setTextColor(shadow0Color);

        mStockMarketRate.setText("--");
        mStockMarketRate.setTextColor(shadow0Color);
        mStockSwing.setText("--");
        mStockSwing.setTextColor(shadow0Color);
        mStockSolidMarket.setText("--");
        mStockSolidMarket.setTextColor(shadow0Color);
        mLastPrice.setText("--");
        mLastPrice.setTextColor(shadow0Color);
        mStockMarket.setText("--");
        mStockMarket.setTextColor(shadow0Color);
    }

    /**
     * Rounding multiplier taken from each reply's decimal setting: 100 when decm is 4 and 1000
     * otherwise. Math.round(x * type) / type therefore keeps two or three decimals. It stays 100
     * until the first reply.
     */
    private int type = 100;

    /**
     * Formats with three decimals only for codes containing 'SH9' while type is 1000, and with two
     * decimals in every other case.
     */
    private String getZeroNum(double temp) {
        String string = "" + temp;
        if (mCMD.contains("SH9") && type == 1000) {
            string = UtilTools.getFormatNum(string, 3);
        } else {
            string = UtilTools.getFormatNum(string, 2);
        }
        return string;
    }

    /**
     * A digit string of eight or more characters in yyyyMMdd order becomes yyyy-MM-dd. Shorter
     * strings and null are returned unchanged.
     */
    private String getDate(String date) {
        if (date != null && date.length() >= 8)
            return date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
                    + date.substring(6, 8);
        return date;
    }

    /**
     * Integer.parseInt throws on non-numeric text, so the time must consist of digits.
     */
    private String getTime(String time) {
        return UtilTools.getMiniuteTime(Integer.parseInt(time));
    }


    /**
     * Dispatches the clicks this header registers on itself. The capital tabs also set flag, which
     * picks the series drawn in both charts and the tab that an unlock broadcast reopens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_k_daychart:
                setTabSelection(1, true);
                break;
            // The minute button opens the Level2 minute chart (11) when HAS_LEVEL2 is set, and the
            // plain one (0) otherwise.
            case R.id.rl_k_fenshi:
                if (CompassApp.HAS_LEVEL2)
                    setTabSelection(11, true);
                else
                    setTabSelection(0, true);
                break;
            // Opens the picker for 1, 3, 5, 10 or 15 minutes, week or month.
            case R.id.rl_k_minchart:
                showMinPop(txTitle);
                break;
            // This button opens index 9, the 30-minute chart, and the week button opens index 10,
            // the 60-minute chart; setTabSelection highlights these same buttons for those
            // indices.
            case R.id.rl_k_monthchart:
                setTabSelection(9, true);
                break;
            case R.id.rl_k_weekchart:
                setTabSelection(10, true);
                break;
            case R.id.stock_main_capital: // 主力
                mStockPieView.setVisibility(View.VISIBLE);
                mStockPieView.setVisibility(View.VISIBLE);
                mStockSchemeView.setVisibility(View.GONE);
                mStockCap2.setTextColor(textContentColor);
                mStockCap3.setTextColor(textContentColor);
                mStockCap1.setTextColor(redColor);
                // flag 0 makes both charts draw the main-capital series.
                flag = 0;
                pieChartView.setData(pieChartEntity, flag);
                tv_capital_description.setText("近五日主力资金净流向");
                barChartView.setData(list, flag);
                // The first click, made by initData, is not logged because it consumes isZHULI.
                if (isZHULI) {
                    isZHULI = false;
                } else {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.basic", "0", mCMD, System.currentTimeMillis());
                }
                break;
            case R.id.stock_main_space: // 敢死队
                mStockPieView.setVisibility(View.VISIBLE);
                // Only users with CUSTOMER_LEVEL below 0 are checked; everyone else sees the chart
                // directly. Bit 4 of the lock info decides the path: 6 (binary 110) has the bit
                // and takes the quota path, while 3 lacks it and shows the unlock prompt.
                if (CompassApp.CUSTOMER_LEVEL < 0) {
                    int param = AuthUserInfo.getLockInfo();
                    if ((param & 4) == 0) {
                        mStockPieView.setVisibility(View.GONE);
                        mStockSchemeView.setVisibility(View.GONE);
                        mStockSchemeView1.setVisibility(View.VISIBLE);
                        mStockSchemeView1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startWebActivity(H5Interface.GanSiDui.unlock(mContext));
                            }
                        });
                        CompassApp.mgr.getClass();
                        CompassApp.addStatis("Jurisdiction.Unlock", "5", "0", System.currentTimeMillis());
                    } else {
                        mStockSchemeView1.setVisibility(View.GONE);
                        // TotalFreeCount tracks the codes already unlocked, and a code already on
                        // that list shows the chart at once.
                        if (TotalFreeCount.getInstance(mContext).isContain(lNewsCode)) {
                            mStockPieView.setVisibility(View.VISIBLE);
                            mStockSchemeView.setVisibility(View.GONE);
                        } else {
                            mStockPieView.setVisibility(View.GONE);
                            mStockSchemeView.setVisibility(View.VISIBLE);
                            ((TextView) mStockSchemeView.getChildAt(0)).setText("权限：已用"
                                    + TotalFreeCount.getInstance(mContext).useUpNum() + "只，未用"
                                    + TotalFreeCount.getInstance(mContext).lastNum() + "只");

                            // Tapping the quota prompt either opens the over-limit page with
                            // TotalFreeCount's arguments when isFull, or spends one slot on this
                            // code and its name.
                            mStockSchemeView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CompassApp.mgr.getClass();
                                    CompassApp.addStatis("Jurisdiction.Unlock", "5", "1", System.currentTimeMillis());
                                    if (TotalFreeCount.getInstance(mContext).isFull(lNewsCode)) {
                                        startWebActivity(H5Interface.GanSiDui.outlimit(mContext)
                                                + TotalFreeCount.getInstance(mContext).getArgs());
                                    } else {
                                        TotalFreeCount.getInstance(mContext).increase(lNewsCode, name);
                                        mStockPieView.setVisibility(View.VISIBLE);
                                        mStockSchemeView.setVisibility(View.GONE);
                                        // The unlock broadcast reaches refreshReceiver, which
                                        // clicks this tab again through flag, and the tab now
                                        // finds the code on the unlocked list.
                                        mContext.sendBroadcast(new Intent("unlock"));
                                    }

                                }
                            });
                        }
                    }

                }
                // The highlight, flag and chart data are set whether or not the chart is visible,
                // so a later unlock only has to change visibility.
                mStockCap1.setTextColor(textContentColor);
                mStockCap3.setTextColor(textContentColor);
                mStockCap2.setTextColor(redColor);
                flag = 1;
                pieChartView.setData(pieChartEntity, flag);
                tv_capital_description.setText("近五日敢死队资金净流向");
                barChartView.setData(list, flag);
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.basic", "1", mCMD, System.currentTimeMillis());
                break;
            case R.id.stock_main_space2: // 多空
                mStockPieView.setVisibility(View.VISIBLE);
                // Same lock and quota rules as the tab above, but with the long-short unlock pages
                // and statistic code 4.
                if (CompassApp.CUSTOMER_LEVEL < 0) {
                    int param = AuthUserInfo.getLockInfo();
                    if ((param & 4) == 0) {
                        mStockPieView.setVisibility(View.GONE);
                        mStockSchemeView.setVisibility(View.GONE);
                        mStockSchemeView1.setVisibility(View.VISIBLE);
                        mStockSchemeView1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startWebActivity(H5Interface.DuoKong.unlock(mContext));
                            }
                        });
                        CompassApp.mgr.getClass();
                        CompassApp.addStatis("Jurisdiction.Unlock", "4", "0", System.currentTimeMillis());
                    } else {
                        mStockSchemeView1.setVisibility(View.GONE);
                        if (TotalFreeCount.getInstance(mContext).isContain(lNewsCode)) {
                            mStockPieView.setVisibility(View.VISIBLE);
                            mStockSchemeView.setVisibility(View.GONE);
                        } else {
                            mStockPieView.setVisibility(View.GONE);
                            mStockSchemeView.setVisibility(View.VISIBLE);
                            ((TextView) mStockSchemeView.getChildAt(0)).setText("权限：已用"
                                    + TotalFreeCount.getInstance(mContext).useUpNum() + "只，未用"
                                    + TotalFreeCount.getInstance(mContext).lastNum() + "只");

                            mStockSchemeView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CompassApp.mgr.getClass();
                                    CompassApp.addStatis("Jurisdiction.Unlock", "4", "1", System.currentTimeMillis());
                                    if (TotalFreeCount.getInstance(mContext).isFull(lNewsCode)) {
                                        startWebActivity(H5Interface.DuoKong.outlimit(mContext)
                                                + TotalFreeCount.getInstance(mContext).getArgs());
                                    } else {
                                        TotalFreeCount.getInstance(mContext).increase(lNewsCode, name);
                                        mStockPieView.setVisibility(View.VISIBLE);
                                        mStockSchemeView.setVisibility(View.GONE);
                                        mContext.sendBroadcast(new Intent("unlock"));
                                    }

                                }
                            });
                        }
                    }

                }
                mStockCap1.setTextColor(textContentColor);
                mStockCap2.setTextColor(textContentColor);
                mStockCap3.setTextColor(redColor);
                flag = 2;
                pieChartView.setData(pieChartEntity, flag);
                tv_capital_description.setText("近五日多空资金净流向");
                barChartView.setData(list, flag);
                CompassApp.mgr.getClass();
                CompassApp.addStatis("detail.basic", "2", mCMD, System.currentTimeMillis());
                break;
            // Opens a fixed web address in an external browser.
            case R.id.stock_main_url:
                String url = "http://pc.znz888.cn";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
                break;


            // The popup gets whichever quote entities have been parsed; for a code that was only
            // ever an index, the share entity is still null.
            case R.id.stock_main_detail:
                if (detailPopupWindows == null)
                    detailPopupWindows = new StockDetailPopupWindows(mContext);
                detailPopupWindows.setColor(shadow0Color, textContentColor, redColor, greenColor, ziGreenColor);
                detailPopupWindows.setData(mStockNewSharesEntity, mStockNewIndexEntity, type, mCMD, mStockType);
                detailPopupWindows.showPopupWindow(stockHeaderMainDetail);
                break;
            // Opens the landscape chart activity with the current code, type, name and decimal
            // setting.
            case R.id.tab_content:
                Intent intent1 = new Intent(mContext, StockHorizontalActivity.class);
                intent1.putExtra("code", mCMD);
                intent1.putExtra("mStockType", mStockType);
                intent1.putExtra("mStockName", mTitle);
                intent1.putExtra("entity", entity);
                intent1.putExtra("plate_index", plate_index);
                intent1.putExtra("decm", DECM);
                mContext.startActivity(intent1);
                break;
        }
    }

    /**
     * Shows chart index 0 to 11 in tab_content. 0 is the minute chart, 1 day, 2 week and 3 month.
     * 4 to 8 are the 1, 3, 5, 10 and 15-minute charts, 9 is 30-minute, 10 is 60-minute, and 11 is
     * the Level2 minute chart. ifFroms marks a user action and is the only trigger for the
     * statistic.
     */
    private void setTabSelection(int index, boolean ifFroms) {

        // Repeating the current index does nothing, so a refresh_stock broadcast acts only when
        // the shared index was changed by another header.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;

        // One transaction hides every fragment, adds the new one on first use and shows it, so
        // exactly one chart is visible after the commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有fragment
        hideFragments(transaction);
        clearSelection();// 清选中
        switch (index) {
            case 0: // 分时
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                tv_k_fenshi.setTextColor(redColor);
                if (mFenshiFragment == null) {
                    mFenshiFragment = new FenShiFragment();
                    mFenshiFragment.setVer(true);
                    mFenshiFragment.setUrl(mCMD);
                    // The side panel shows for BR codes and for codes already known to be an
                    // index. Detail replies set it again once the type is known.
                    if (mCMD.contains("BR"))
                        mFenshiFragment.SideVisibility(true);
                    else
                        mFenshiFragment.SideVisibility(mStockType == 3);
                    transaction.add(R.id.tab_content, mFenshiFragment);
                    // When a day chart already exists, a fresh detail request is sent. Since
                    // mStockDetailType is 0 by the time that reply arrives, the reply also fetches
                    // the trade report and minute line for this new fragment.
                    if (mDayChartFragment != null) {
                        NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
                    }
                }
                transaction.show(mFenshiFragment);
                break;
            case 1:// 日图
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                tv_k_daychart.setTextColor(redColor);
                if (mDayChartFragment == null) {
                    mDayChartFragment = new KlineFragment();
                    mDayChartFragment.isVeritical(true);
                    // Detail info is passed at creation only while HAS_TRADING holds; later detail
                    // replies update it while this index is current.
                    if (HAS_TRADING)
                        mDayChartFragment.setStockInfo(mStockDetailEntity);
                    mDayChartFragment.setCapitalIfShow(mStockType == 3);
                    mDayChartFragment.setPeriod(mCMD, "day");
                    transaction.add(R.id.tab_content, mDayChartFragment);
                }
                transaction.show(mDayChartFragment);

                break;
            // Indices 2 to 8 relabel the minute button with the chosen period and highlight it.
            case 2:// 周图
                tv_k_minchart.setText("周K");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }

                if (mWeekFragment == null) {
                    mWeekFragment = new KlineFragment();
                    mWeekFragment.isVeritical(true);
                    if (HAS_TRADING)
                        mWeekFragment.setStockInfo(mStockDetailEntity);
                    mWeekFragment.setCapitalIfShow(mStockType == 3);
                    mWeekFragment.setPeriod(mCMD, "week");
                    transaction.add(R.id.tab_content, mWeekFragment);
                }
                transaction.show(mWeekFragment);

                break;
            case 3:// 月图
                tv_k_minchart.setText("月K");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                if (mMonthFragment == null) {
                    mMonthFragment = new KlineFragment();
                    mMonthFragment.isVeritical(true);
                    if (HAS_TRADING)
                        mMonthFragment.setStockInfo(mStockDetailEntity);
                    mMonthFragment.setCapitalIfShow(mStockType == 3);
                    mMonthFragment.setPeriod(mCMD, "month");
                    transaction.add(R.id.tab_content, mMonthFragment);
                }
                transaction.show(mMonthFragment);
                break;
            case 4:// 1分
                tv_k_minchart.setText("1分");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                if (m1MinFragment == null) {
                    m1MinFragment = new KminFragment();
                    m1MinFragment.isVeritical(true);
                    m1MinFragment.setPeriod(mCMD);
                    m1MinFragment.setMinuteType(1);
                    // Minute fragments get DECM when they are created, so one created before the
                    // first reply keeps the default 4.
                    m1MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m1MinFragment);
                }
                transaction.show(m1MinFragment);
                break;
            case 5:// 3分
                tv_k_minchart.setText("3分");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                if (m3MinFragment == null) {
                    m3MinFragment = new KminFragment();
                    m3MinFragment.isVeritical(true);
                    m3MinFragment.setPeriod(mCMD);
                    m3MinFragment.setMinuteType(3);
                    m3MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m3MinFragment);
                }
                transaction.show(m3MinFragment);
                break;
            case 6:// 5分
                tv_k_minchart.setText("5分");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                if (m5MinFragment == null) {
                    m5MinFragment = new KminFragment();
                    m5MinFragment.isVeritical(true);
                    m5MinFragment.setPeriod(mCMD);
                    m5MinFragment.setMinuteType(5);
                    m5MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m5MinFragment);
                }
                transaction.show(m5MinFragment);
                break;
            case 7:// 10分
                tv_k_minchart.setText("10分");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                if (m10MinFragment == null) {
                    m10MinFragment = new KminFragment();
                    m10MinFragment.isVeritical(true);
                    m10MinFragment.setPeriod(mCMD);
                    m10MinFragment.setMinuteType(10);
                    m10MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m10MinFragment);
                }
                transaction.show(m10MinFragment);
                break;
            case 8:// 15分
                tv_k_minchart.setText("15分");
                tv_k_minchart.setTextColor(redColor);
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                if (m15MinFragment == null) {
                    m15MinFragment = new KminFragment();
                    m15MinFragment.isVeritical(true);
                    m15MinFragment.setPeriod(mCMD);
                    m15MinFragment.setMinuteType(15);
                    m15MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m15MinFragment);
                }
                transaction.show(m15MinFragment);
                break;
            // The 30-minute chart is highlighted on the month button, and the 60-minute case below
            // does the same on the week button.
            case 9:// 30分
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                tv_k_monthchart.setTextColor(redColor);
                if (m30MinFragment == null) {
                    m30MinFragment = new KminFragment();
                    m30MinFragment.isVeritical(true);
                    m30MinFragment.setPeriod(mCMD);
                    m30MinFragment.setMinuteType(30);
                    m30MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m30MinFragment);
                }
                transaction.show(m30MinFragment);
                break;
            case 10:// 60分
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "" + index, mCMD, System.currentTimeMillis());
                }
                tv_k_weekchart.setTextColor(redColor);
                if (m60MinFragment == null) {
                    m60MinFragment = new KminFragment();
                    m60MinFragment.isVeritical(true);
                    m60MinFragment.setPeriod(mCMD);
                    m60MinFragment.setMinuteType(60);
                    m60MinFragment.setDecm(DECM);
                    transaction.add(R.id.tab_content, m60MinFragment);
                }
                transaction.show(m60MinFragment);
                break;
            // The Level2 minute chart logs under the same statistic code 0 as the plain minute
            // chart.
            case 11:// Level2 分时
                if (ifFroms) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.chart", "0", mCMD, System.currentTimeMillis());
                }
                tv_k_fenshi.setTextColor(redColor);
                if (mFenshiLevel2Fragment == null) {
                    mFenshiLevel2Fragment = new FenshiLevel2Fragment();
                    mFenshiLevel2Fragment.setVer(true);
                    mFenshiLevel2Fragment.setUrl(mCMD);
                    if (mCMD.contains("BR"))
                        mFenshiLevel2Fragment.SideVisibility(true);
                    else
                        mFenshiLevel2Fragment.SideVisibility(mStockType == 3);
                    transaction.add(R.id.tab_content, mFenshiLevel2Fragment);
                    if (mDayChartFragment != null) {
                        NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
                    }
                }
                transaction.show(mFenshiLevel2Fragment);
                break;
        }
        // commitAllowingStateLoss lets this run even after the host has saved its state, at the
        // cost of losing the change if that state is restored.
        transaction.commitAllowingStateLoss();
        // Static, so the next header opens on the same chart and detail replies know which
        // fragment is current.
        CompassApp.mStockDetailType = index;
    }

    /**
     * Hides every chart fragment created so far; a null field means that chart has not been opened
     * yet.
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
     * Resets the four fixed button labels and the minute button to the normal colour, and gives
     * all five underline bars the theme's plain colour.
     */
    private void clearSelection() {
        tv_k_weekchart.setTextColor(textContentColor);
        tv_k_daychart.setTextColor(textContentColor);
        tv_k_fenshi.setTextColor(textContentColor);
        tv_k_monthchart.setTextColor(textContentColor);

        if (CompassApp.THEME_STYLE == 0) {
            tv_k_weekchart_bar.setBackgroundResource(R.color.shadow0);
            tv_k_daychart_bar.setBackgroundResource(R.color.shadow0);
            tv_k_fenshi_bar.setBackgroundResource(R.color.shadow0);
            tv_k_monthchart_bar.setBackgroundResource(R.color.shadow0);
            tv_k_minchart_bar.setBackgroundResource(R.color.shadow0);

        } else {
            tv_k_weekchart_bar.setBackgroundResource(R.color.line_dark);
            tv_k_daychart_bar.setBackgroundResource(R.color.line_dark);
            tv_k_fenshi_bar.setBackgroundResource(R.color.line_dark);
            tv_k_monthchart_bar.setBackgroundResource(R.color.line_dark);
            tv_k_minchart_bar.setBackgroundResource(R.color.line_dark);
        }
        tv_k_minchart.setTextColor(textContentColor);
    }

    /**
     * Opens WebActivity with the URL, a title and the stock name packed in an ItemStock, and with
     * type 2.
     */
    protected void startWebActivity(String url, String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        ItemStock e = new ItemStock();
        e.setUrl(url);
        e.setTitle(title);
        e.setName(mTitle);
        intent.putExtra("entity", e);
        intent.putExtra("type", 2);
        mContext.startActivity(intent);
    }

    /**
     * Built by onTxtMoreClick. The WHAT_SET_STOCK reply writes into these views, so they exist
     * only once that popup has been built.
     */
    private TextView setStockTv;
    private ImageView setStockImg;

    /**
     * Toggles the more-menu popup below v; a second call while it is showing only dismisses it.
     */
    private void onTxtMoreClick(View v) {
        ItemStock stock = (ItemStock) entity;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }

        mPopupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.stock_detail_more, null);

        LinearLayout start = (LinearLayout) view.findViewById(R.id.zi_start);
        LinearLayout caiwu = (LinearLayout) view.findViewById(R.id.zi_caiwu);
        LinearLayout gudong = (LinearLayout) view.findViewById(R.id.zi_gudong);
        LinearLayout delet = (LinearLayout) view.findViewById(R.id.zi_delete);
        setStockTv = (TextView) view.findViewById(R.id.set_stock_tv);
        setStockImg = (ImageView) view.findViewById(R.id.set_stock_img);
        // The last entry reads as remove or add depending on mIsMyStock.
        if (mIsMyStock) {
            setStockTv.setText("删除自选股");
            setStockImg.setBackgroundResource(R.drawable.zi_delete);
        } else {
            setStockTv.setText("添加自选股");
            setStockImg.setBackgroundResource(R.drawable.zi_add);
        }
        start.setOnClickListener(MarketClick);
        caiwu.setOnClickListener(MarketClick);
        gudong.setOnClickListener(MarketClick);
        delet.setOnClickListener(MarketClick);

        // A background drawable combined with outside touch lets taps outside the popup close it.
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.transparent_background));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.showAsDropDown(v);

        // 判断是否指数
        if (mStockType == 3) {
            // Indices keep only the self-stock entry.
            start.setVisibility(View.GONE);
            caiwu.setVisibility(View.GONE);
            gudong.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the more-menu entries, dismissing the popup first.
     */
    private OnClickListener MarketClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String url;
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            switch (v.getId()) {
                // The three page entries pass the code and UtilTools.getDate as query parameters,
                // and use the name plus number as the title.
                case R.id.zi_start:
                    url = "http://app.compass.cn/stock/profile.php?code=" + mCMD + "&"
                            + UtilTools.getDate(mContext);
                    startWebActivity(url, mTitle + "(" + mNumber + ")");
                    break;
                case R.id.zi_caiwu:
                    url = "http://app.compass.cn/stock/finance.php?code=" + mCMD + "&"
                            + UtilTools.getDate(mContext);
                    startWebActivity(url, mTitle + "(" + mNumber + ")");
                    break;
                case R.id.zi_gudong:
                    url = "http://app.compass.cn/stock/shareholders.php?code=" + mCMD + "&"
                            + UtilTools.getDate(mContext);
                    startWebActivity(url, mTitle + "(" + mNumber + ")");
                    break;
                // '-' removes and '+' adds, chosen from the current membership. The reply comes
                // back as WHAT_SET_STOCK.
                case R.id.zi_delete:
                    String add_delet_tag = "";
                    if (mIsMyStock) {
                        add_delet_tag = "-";
                    } else {
                        add_delet_tag = "+";
                    }
                    NetInterface.selfStockManagment(mCMD, add_delet_tag, 0, mHandler,
                            WHAT_SET_STOCK);
                    break;
            }
        }

    };

    /**
     * Shows the period picker centred in arg's window. Because the popup is focusable and has a
     * background, an outside touch or back press closes it.
     */
    private void showMinPop(View arg) {
        final View popupwindow_view = View.inflate(mContext, R.layout.min_popup, null);
        LinearLayout min_popup_layout = (LinearLayout) popupwindow_view
                .findViewById(R.id.min_popup_layout);
        if (CompassApp.THEME_STYLE == 0) {
            min_popup_layout.setBackgroundResource(R.drawable.min_popup_bg);
        } else {
            min_popup_layout.setBackgroundResource(R.drawable.min_popup_bg_night);
        }
        popupWindow = new PopupWindow(popupwindow_view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 需要先测量PopupWindow还未弹出时的宽，高
        popupwindow_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupwindow_view.getMeasuredWidth();
        int popupHeight = popupwindow_view.getMeasuredHeight();
        int[] location = new int[2];
        arg.getLocationOnScreen(location);

        popupWindow.showAtLocation(arg, Gravity.CENTER, 0, 0);

        RelativeLayout select0 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select0);
        RelativeLayout select1 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select1);
        RelativeLayout select2 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select2);
        RelativeLayout select3 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select3);
        RelativeLayout select4 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select4);
        RelativeLayout select5 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select5);
        RelativeLayout select6 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_select6);
        RelativeLayout select7 = (RelativeLayout) popupwindow_view
                .findViewById(R.id.min_popup_close);
        // All eight rows, including close, share mPopupClickListener.
        select0.setOnClickListener(mPopupClickListener);
        select1.setOnClickListener(mPopupClickListener);
        select2.setOnClickListener(mPopupClickListener);
        select3.setOnClickListener(mPopupClickListener);
        select4.setOnClickListener(mPopupClickListener);
        select5.setOnClickListener(mPopupClickListener);
        select6.setOnClickListener(mPopupClickListener);
        select7.setOnClickListener(mPopupClickListener);
    }

    // popupwindow 点击事件处理
    private OnClickListener mPopupClickListener = new OnClickListener() {

        // Maps picker rows to chart indices: rows 0 to 4 go to indices 4 to 8 (1 to 15 minutes),
        // row 5 to index 2 (week) and row 6 to index 3 (month). The close row only dismisses.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.min_popup_select0:
                    popupType = 0;
                    setTabSelection(4, true);
                    break;
                case R.id.min_popup_select1:
                    popupType = 1;
                    setTabSelection(5, true);
                    break;
                case R.id.min_popup_select2:
                    popupType = 2;
                    setTabSelection(6, true);

                    break;
                case R.id.min_popup_select3:
                    popupType = 3;
                    setTabSelection(7, true);
                    break;
                case R.id.min_popup_select4:
                    popupType = 4;
                    setTabSelection(8, true);
                    break;
                case R.id.min_popup_select5:
                    popupType = 5;
                    setTabSelection(2, true);
                    break;
                case R.id.min_popup_select6:
                    popupType = 6;
                    setTabSelection(3, true);
                    break;
            }
            // Every click dismisses the picker, close included.
            popupWindow.dismiss();
        }

    };
    /**
     * Minute-line mark. After each minute-line reply it becomes the updated fragment's history
     * count minus one and is sent back with the next request. A value of 0 makes the parser treat
     * the data as a first load, and init resets it to 0.
     */
    private int mFenShiMark = 0;
    private RelativeLayout mStockCapital;
    private StockPlateView mStockPlateView;
    /**
     * Decimal setting of the last reply, 4 until one arrives. It is passed to the minute fragments
     * and to the landscape activity.
     */
    private int DECM = 4;
    PopupWindow popupWindow;

    /**
     * Snapshot of what the header currently shows: code, name, the change and price texts with the
     * price colour, and the last close. The texts may be '--'.
     */
    public StockModel getStockModel() {
        StockModel s = new StockModel();
        s.code = mCMD;
        s.name = mTitle;
        s.increase = mStockRange.getText().toString();
        s.price = mNowPrice.getText().toString();
        s.color = mNowPrice.getCurrentTextColor();
        s.close = mLastPrice.getText().toString();
        return s;
    }

    private StockCallBack callBack;
    LinearLayout stockHeaderMainDetail;
    private static final int WHAT_STOCK_REPORT = 10010;
    private static final int WHAT_CAPITAL_DETAIL = 10006;

    /**
     * Must be called before init, because the network handler uses callBack without checks.
     */
    public void setCallBack(StockCallBack callBack) {
        this.callBack = callBack;
    }

    private static final int WHAT_MLINE_HISTORY = 10008;
    /**
     * 0 for shares and 3 for indices. It is set from each detail reply, and for BR boards outside
     * markBoardList it is already set in initData.
     */
    private int mStockType;
    private String mNewsUrl;
    /**
     * Static flag set on each detail reply: true for shares and for BR indices, false for other
     * indices.
     */
    public static boolean mChipsStatus;
    private int mSelfCodeIndex = 0;
    /**
     * Decimal setting used when parsing index instants and trade reports.
     */
    private int mDecm = 4;
    ProgressDialog pDialog;
    /**
     * Self-stock codes from the last WHAT_IS_SELFSTOCK reply. They are copied into
     * CompassApp.mTempList when this code is a member.
     */
    private ArrayList<ItemStock> mTempList = new ArrayList<ItemStock>();
    /**
     * True until the first detail reply that reaches the end of its handling; initInfoData only
     * acts while it is set.
     */
    private boolean isFirstLoad = true;
    private ImageView jiantou;

    /**
     * Opens WebActivity with '&skey=' and the session token appended. url should already carry a
     * query string, since the join uses '&'; for example 'page?x=1' becomes 'page?x=1&skey='
     * followed by the token.
     */
    private void startWebActivity(final String url) {
        ItemStock e = new ItemStock();
        e.setUrl(url + "&" + "skey" + "=" + AuthUserInfo.getMyToken());
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("entity", e);
        // ifFromAd is set on every page opened this way.
        intent.putExtra("ifFromAd", true);
        mContext.startActivity(intent);


    }

    private final int WHAT_GET_STOCK_DETAIL = 10001;
    private final int WHAT_SET_STOCK = 10002; // 设置自选股
    /**
     * Board codes exempt from the BR plate handling. It is checked with String.contains, so the
     * match is a substring match on the whole joined text.
     */
    String markBoardList = "BR01B04001,BR01B04002,BR01B04003,BR01B04004,BR01B04005,BR01B04006,BR01B04007,BR01B04008,BR01B04009,BR01B04010,BR01B04011,BR01B04012"
            + "BR01B04013,BR01B04014,BR01B04015,BR01B04016,BR01B04017,BR01B04018,BR010Z";

    /**
     * android自定义广播
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Handles the five registered actions. KScale opens the landscape chart and refresh_stock
        // reapplies the shared chart index. lock_scroll swaps the tab bar for a crosshair readout,
        // lock_move fills that readout, and unlock re-runs the capital tab chosen by flag.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("KScale")) {
                Intent kScale = new Intent(mContext, StockHorizontalActivity.class);
                kScale.putExtra("code", mCMD);
                kScale.putExtra("mStockName", mTitle);
                kScale.putExtra("cmfb", intent.getBooleanExtra("cmfb", false));
                kScale.putExtra("cxjc", intent.getBooleanExtra("cxjc", false));
                kScale.putExtra("qshj", intent.getBooleanExtra("qshj", false));
                // cmfb, cxjc and qshj are forwarded as they arrive, and only qshj logs a
                // statistic.
                if (intent.getBooleanExtra("qshj", false)) {
                    CompassApp.mgr.getClass();
                    CompassApp.addStatis("detail.CrossScreenChartIndex", "16", mCMD, System.currentTimeMillis());
                }
                mContext.startActivity(kScale);
            } else if (intent != null && intent.getAction().equals("refresh_stock")) {
                setTabSelection(CompassApp.mStockDetailType, false);
            } else if (intent != null && intent.getAction().equals("lock_scroll")) {
                // With locked true, the readout for type 0 (minute chart) or for types 1 and 2
                // (K-line) is shown and the tab bar is hidden. With locked false, the tab bar
                // returns and both readouts are hidden.
                if (intent.getBooleanExtra("locked", false)) {
                    if (intent.getIntExtra("type", -1) == 0) {
                        //分时
                        fenshi_chart_view.setVisibility(View.VISIBLE);
                        kline_chart_view.setVisibility(View.INVISIBLE);
                        tab_layout.setVisibility(View.INVISIBLE);
                        CompassApp.mgr.getClass();
                        CompassApp.addStatis("detail.main", "5", mCMD, System.currentTimeMillis());
                    } else if (intent.getIntExtra("type", -1) == 1) {
                        //K线
                        kline_chart_view.setVisibility(View.VISIBLE);
                        fenshi_chart_view.setVisibility(View.INVISIBLE);
                        tab_layout.setVisibility(View.INVISIBLE);
                        CompassApp.mgr.getClass();
                        CompassApp.addStatis("detail.main", "5", mCMD, System.currentTimeMillis());
                    } else if (intent.getIntExtra("type", -1) == 2) {
                        kline_chart_view.setVisibility(View.VISIBLE);
                        fenshi_chart_view.setVisibility(View.INVISIBLE);
                        tab_layout.setVisibility(View.INVISIBLE);
                        CompassApp.mgr.getClass();
                        CompassApp.addStatis("detail.main", "5", mCMD, System.currentTimeMillis());
                    }
                } else {
                    tab_layout.setVisibility(View.VISIBLE);
                    kline_chart_view.setVisibility(View.INVISIBLE);
                    fenshi_chart_view.setVisibility(View.INVISIBLE);
                }
            } else if (intent != null && intent.getAction().equals("lock_move")) {
                // Type 0 writes price, change and average as HTML. Price and change are red when
                // isHigh is set and dark green otherwise, and the average is white in dark themes
                // and black in theme 0.
                if (intent.getIntExtra("type", -1) == 0) {
                    //分时
                    String time = intent.getStringExtra("time");
                    String price = intent.getStringExtra("price");
                    String average = intent.getStringExtra("average");
                    String range = intent.getStringExtra("rate");
                    boolean ifHigh = intent.getBooleanExtra("isHigh", false);
                    String textColor;
                    if (CompassApp.THEME_STYLE != 0) {
                        textColor = "FFFFFF";
                    } else {
                        textColor = "000000";
                    }
                    if (ifHigh) {
                        fenshi_chart.setText(Html.fromHtml("价格&thinsp <font color='#FF0000'>" + price + "&thinsp </font>涨跌&thinsp <font color='#FF0000'>" + range + "&thinsp </font>均价&thinsp <font color='#" + textColor + "'>" + average + "&thinsp </font>"));
                    } else {
                        fenshi_chart.setText(Html.fromHtml("价格&thinsp  <font color='#006400'>" + price + "&thinsp</font>      涨跌 &thinsp <font color='#006400'>" + range + "&thinsp</font>      均价&thinsp  <font color='#" + textColor + "'>" + average + "&thinsp</font>"));
                    }
                    fenshi_chart_time.setText(time);
                } else if (intent.getIntExtra("type", -1) == 1) {
                    // Type 1 is a day-style K line. Open, close, high and low are each coloured
                    // against the last close through getTextPaint, followed by the date and the 5,
                    // 10, 20 and 60 moving averages.
                    StockDesEntity stockDesEntity = (StockDesEntity) intent.getSerializableExtra("entity");
                    String textColor;
                    /**
                     * 开走势
                     */
                    textColor = getTextPaint(stockDesEntity.getOpenValue(), stockDesEntity.getLastClose());
                    String openStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getOpenValue();
                    /**
                     * 收走势
                     */
                    textColor = getTextPaint(stockDesEntity.getCloseValue(), stockDesEntity.getLastClose());
                    String closeStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getCloseValue();
                    /**
                     * 高走势
                     */
                    textColor = getTextPaint(stockDesEntity.getHighValue(), stockDesEntity.getLastClose());
                    String highStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getHighValue();
                    /**
                     * 低走势
                     */
                    textColor = getTextPaint(stockDesEntity.getLowValue(), stockDesEntity.getLastClose());
                    String lowStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getLowValue();
                    kline_chart_line1.setText(Html.fromHtml("开&thinsp" + openStr + "&thinsp&thinsp </font>收&thinsp" + closeStr + "&thinsp&thinsp </font>高&thinsp" + highStr + "&thinsp&thinsp </font>低&thinsp" + lowStr + "&thinsp&thinsp </font>"));
                    kline_chart_time.setText(stockDesEntity.getDate());
                    kline_chart_line2.setText(Html.fromHtml("<font color='#FFA500'>MA5:&thinsp " + stockDesEntity.getMA5() + "&thinsp&thinsp  </font>" + "<font color='#FF00FF'>10:&thinsp " + stockDesEntity.getMA10() + "&thinsp&thinsp </font>" + "<font color='#006400'>20:&thinsp " + stockDesEntity.getMA20() + "&thinsp&thinsp </font>" + "<font color='#0000FF'>60:&thinsp " + stockDesEntity.getMA60() + "&thinsp&thinsp </font>"));
                } else if (intent.getIntExtra("type", -1) == 2) {
                    // Type 2 is a minute K line with the same readout, but its time comes from
                    // TimeTool.formatMin applied to the date and time.
                    StockDesEntity stockDesEntity = (StockDesEntity) intent.getSerializableExtra("entity");
                    String textColor;
                    /**
                     * 开走势
                     */
                    textColor = getTextPaint(stockDesEntity.getOpenValue(), stockDesEntity.getLastClose());
                    String openStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getOpenValue();
                    /**
                     * 收走势
                     */
                    textColor = getTextPaint(stockDesEntity.getCloseValue(), stockDesEntity.getLastClose());
                    String closeStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getCloseValue();
                    /**
                     * 高走势
                     */
                    textColor = getTextPaint(stockDesEntity.getHighValue(), stockDesEntity.getLastClose());
                    String highStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getHighValue();
                    /**
                     * 低走势
                     */
                    textColor = getTextPaint(stockDesEntity.getLowValue(), stockDesEntity.getLastClose());
                    String lowStr = "<font color='" + textColor + "'>&thinsp " + stockDesEntity.getLowValue();
                    kline_chart_line1.setText(Html.fromHtml("开&thinsp" + openStr + "&thinsp </font>收&thinsp" + closeStr + "&thinsp </font>高&thinsp" + highStr + "&thinsp </font>低&thinsp" + lowStr + "&thinsp </font>"));
                    kline_chart_time.setText(TimeTool.formatMin(stockDesEntity.getDate(), stockDesEntity.getTime()));
                    kline_chart_line2.setText(Html.fromHtml("<font color='#FFA500'>MA5:&thinsp " + stockDesEntity.getMA5() + "&thinsp&thinsp  </font>" + "<font color='#FF00FF'>10:&thinsp " + stockDesEntity.getMA10() + "&thinsp&thinsp </font>" + "<font color='#006400'>20:&thinsp " + stockDesEntity.getMA20() + "&thinsp&thinsp </font>" + "<font color='#0000FF'>60:&thinsp " + stockDesEntity.getMA60() + "&thinsp&thinsp </font>"));

                }
            } else if (intent != null && intent.getAction().equals("unlock")) {
                // Only flags 1 and 2 have lock rules, so flag 0 needs no re-click.
                if (flag == 1) {
                    //敢死队
                    if (mStockSpace != null)
                        mStockSpace.performClick();
                } else if (flag == 2) {
                    //多空
                    if (mStockSpace2 != null)
                        mStockSpace2.performClick();
                }
            }
        }
    };

    /**
     * Returns the HTML colour for a value against the last close: red above, dark green below,
     * grey when equal. For example, 10.5 against 10.2 gives red.
     */
    private String getTextPaint(float v, float lastClose) {
        if (v > lastClose) {
            return "#FF0000";
        } else if (v < lastClose) {
            return "#006400";
        }
        return "#808080";
    }

    /**
     * Created with the constructing thread's Looper, and infoRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Poll counter; every twentieth tick also requests capital data.
     */
    int total = 0;
    /**
     * Polling step. Every 3000 ms it requests detail while StockVertcialTabActivity.aLive is set,
     * and on ticks 20, 40, 60 and so on it also requests capital data, about once a minute. It
     * reposts itself even when the activity is not alive, so only setPeriodStatus(2) ends it.
     */
    private Runnable infoRunnable = new Runnable() {

        @Override
        public void run() {
            if (StockVertcialTabActivity.aLive) {
                total += 1;
                NetInterface.getStockDetailNew(mHandler, WHAT_GET_STOCK_DETAIL, mCMD);
                if (total % 20 == 0) {
                    if (mCMD.equals("SZHQ399005")) {
                        NetInterface.getStockCapitalNew(mHandler, WHAT_CAPITAL_DETAIL, "BR01B00014");
                    } else if (mCMD.equals("SZHQ399006")) {
                        NetInterface.getStockCapitalNew(mHandler, WHAT_CAPITAL_DETAIL, "BR01B00007");
                    } else {
                        NetInterface.getStockCapitalNew(mHandler, WHAT_CAPITAL_DETAIL, mCMD);
                    }
                }
            }
            handler.postDelayed(infoRunnable, 3000);
        }
    };

    /**
     * Security name from the last quote reply, used when spending a free-quota slot.
     */
    String name;
    /**
     * Capital series in view: 0 comes from stock_main_capital, 1 from stock_main_space and 2 from
     * stock_main_space2. The unlock broadcast also reads it.
     */
    private int flag = 0;
    /**
     * True until the first main-capital click, so that click, which initData makes, is not logged.
     */
    private boolean isZHULI = true;

    /**
     * Receives every network reply, keyed by request code; timeouts and lost connections are
     * ignored.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void timeout(int what) {
        }

        @Override
        public void netConnectLost(int what) {
        }

        @Override
        public void receive(int what, boolean issuccess, Intent intent) {
            // intent is read here before any null check, so every reply must carry one.
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            // A re-login error sends the finish broadcast, opens LoginActivity and drops the
            // reply.
            if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
                // 在登录页面登录
                Intent i = new Intent();
                i.setAction("com.compass.finish");
                mContext.sendBroadcast(i);
                Intent intent1 = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent1);
                return;
            }
            switch (what) {
                // Rebuilds the self-stock list and sets mIsMyStock when any code equals mCMD. It
                // then tells the callback whether the user can move to a neighbour in that list.
                case WHAT_IS_SELFSTOCK: {
                    mIsMyStock = false;
                    String[] list = intent.getStringArrayExtra("list");
                    mTempList.clear();
                    // An empty or missing list clears membership and disables both neighbour
                    // moves.
                    if (list != null && list.length != 0) {
                        for (int i = 0; i < list.length; i++) {
                            ItemStock stock = new ItemStock();
                            String code = list[i];
                            code = StockUtils.getStockCode(code);
                            // Membership uses equality, while the position search below uses
                            // contains.
                            if (code.equals(mCMD)) {
                                mIsMyStock = true;
                            }
                            stock.setCode(code);
                            mTempList.add(stock);
                        }
                    } else {
                        mIsMyStock = false;
                        callBack.setDragStock(false, false);
                    }
                    // The list is copied into the shared CompassApp.mTempList only when this code
                    // is a member.
                    if (mIsMyStock) {
                        CompassApp.mTempList.clear();
                        CompassApp.mTempList.addAll(mTempList);
                        if (mTempList.size() > 0) {
                            for (int i = 0; i < mTempList.size(); i++) { // 当前股票位置
                                if (mTempList.get(i).getCode().contains(mCMD)) {
                                    mSelfCodeIndex = i;
                                    callBack.setSelfCodeIndex(mSelfCodeIndex);
                                    break;
                                }
                            }
                            // setDragStock gets (false, false) for a one-item list, (false, true)
                            // when this code is first, (true, false) when it is last, and (true,
                            // true) in between.
                            if (mTempList.size() == 1) { // 一只股票
                                callBack.setDragStock(false, false);
                            } else if (mTempList.get(0).getCode().contains(mCMD)) { // 第一只股票
                                callBack.setDragStock(false, true);
                            } else if (mTempList.get(mTempList.size() - 1).getCode().contains(
                                    mCMD)) { // 最后一只股票
                                callBack.setDragStock(true, false);
                            } else {
                                callBack.setDragStock(true, true);
                            }
                        }
                    }
                    // The callback learns the final membership on every reply.
                    callBack.setMyCode(mIsMyStock);
                    break;
                }
                // Result of the add or remove sent from the more-menu. An error that carries a
                // message is toasted and nothing else changes.
                case WHAT_SET_STOCK: {
                    if (errcode != 0 && !TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // operate is '+' after adding and '-' after removing. An empty value is
                    // reported as a failure of the action implied by the current membership.
                    String sign = intent.getStringExtra("operate");
                    if (TextUtils.isEmpty(sign)) {
                        if (mIsMyStock) {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "添加失败", Toast.LENGTH_LONG).show();
                        }
                    } else if (sign.equals("+")) {
                        mIsMyStock = true;
                        setStockTv.setText("删除自选股");
                        setStockImg.setBackgroundResource(R.drawable.zi_delete);
                        Toast.makeText(mContext, "添加成功", Toast.LENGTH_LONG).show();
                    } else if (sign.equals("-")) {
                        mIsMyStock = false;
                        setStockTv.setText("添加自选股");
                        setStockImg.setBackgroundResource(R.drawable.zi_add);
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Main quote reply: type chooses index or share parsing, and the parsed entity
                // then goes to the header, the fragments and the callback.
                case WHAT_GET_STOCK_DETAIL: {
                    if (intent != null) {
                        EzValue ez = IntentTools.safeGetEzValueFromIntent(intent, "detail");
                        if (ez != null) {
                            ez.description();
                            EzMessage message = ez.getMessage();
                            if (message == null)
                                return;
                            int updateType = message.getKVData("type").getInt32();

                            StockNewDetailEntity entity = new StockNewDetailEntity();
                            entity.setType(updateType);
                            // initInfoData runs before parsing, so the lower tabs are laid out
                            // even when the parse below returns early.
                            initInfoData(updateType);
                            // Types 200 to 203, 400 to 403, 600 and 901 are treated as indices;
                            // every other type is parsed as a share.
                            if ((updateType >= 200 && updateType <= 203) || (updateType >= 400 && updateType <= 403)
                                    || updateType == 600 || updateType == 901) {// 指数
                                if (mCMD.contains("BR"))
                                    mChipsStatus = true;
                                else
                                    mChipsStatus = false;
                                mStockType = 3;// 指数
                                EzMessage tempEzIndex = message.getKVData("indexl1").getMessage();
                                tempEzIndex.description();
                                StockNewIndexEntity mEntityIndex;
                                // A parse failure returns silently, leaving the previous quote on
                                // screen.
                                try {
                                    mEntityIndex = new StockNewIndexParser().parse(tempEzIndex);
                                } catch (Exception e) {
                                    return;
                                }
                                mStockNewIndexEntity = mEntityIndex;
                                name = mStockNewIndexEntity.getSecuname();
                                // type becomes 100 for decimal setting 4 and 1000 otherwise.
                                type = mEntityIndex.getBase().getDecm() == 4 ? 100 : 1000;
                                mDecm = mEntityIndex.getBase().getDecm();
                                refreshIndex(mEntityIndex);
                                mInstant.clear();
                                StockInstantParser instantParser = new StockInstantParser();

                                // Index instants are parsed with the decimal setting; share
                                // instants below use a parser call without it.
                                mInstant = instantParser.parseIndex1(tempEzIndex, mDecm);
                                entity.setIndex(mEntityIndex);
                                entity.setIndex(true);
                                if (mFenshiLevel2Fragment != null) {
                                    mFenshiLevel2Fragment.SideVisibility(true);
                                }
                                if (mFenshiFragment != null) {
                                    mFenshiFragment.SideVisibility(true);
                                }

                                // This is a substring test on the joined list, so only these four
                                // codes, or fragments of them, count as main indices for the
                                // callback.
                                if ("SHHQ000001,SZHQ399001,SZHQ399006,SZHQ399005".contains(mCMD)) {
                                    callBack.setIndex(true);
                                } else {
                                    callBack.setIndex(false);
                                }

                                // Indices have no company data.
                                mCompanyMainView.setHadData(false);
                                mCompanyProfileView.setHadData(false);

                            } else {
                                // Shares always enable mChipsStatus and company data, and the
                                // company views then load from mCMD.
                                mChipsStatus = true;
                                mCompanyMainView.setHadData(true);
                                mCompanyProfileView.setHadData(true);
                                mStockType = 0;// 个股
                                EzMessage tempEzShares = message.getKVData("l1").getMessage();
                                // A share reply without l1 replaces the header fields with '--'
                                // and returns before the detail entity or isFirstLoad are updated.
                                if (tempEzShares == null) {
                                    setStockNoData();
                                    setNoDetailData();
                                    return;
                                }
                                mCompanyMainView.initData(mCMD, 1);
                                mCompanyProfileView.initData(mCMD, 0);
                                StockNewSharesParser sharesParser = new StockNewSharesParser();
                                StockNewSharesEntity mEntityShares = sharesParser
                                        .parse(tempEzShares);
                                mStockNewSharesEntity = mEntityShares;
                                name = mStockNewSharesEntity.getSecuname();
                                type = mEntityShares.getBase().getDecm() == 4 ? 100 : 1000;
                                // Last close as a price: 1025 with type 100 gives 10.25.
                                mLastClose = (double) mEntityShares.getLastclose() / type;


                                // mStockType was just set to 0, so non-BR shares hide the
                                // fragments' side panel.
                                if (mFenshiLevel2Fragment != null) {
                                    mFenshiLevel2Fragment.setLastClose(mLastClose);
                                    if (mCMD.contains("BR"))
                                        mFenshiLevel2Fragment.SideVisibility(true);
                                    else
                                        mFenshiLevel2Fragment.SideVisibility(mStockType == 3);
                                }
                                if (mFenshiFragment != null) {
                                    mFenshiFragment.setLastClose(mLastClose);
                                    if (mCMD.contains("BR"))
                                        mFenshiFragment.SideVisibility(true);
                                    else
                                        mFenshiFragment.SideVisibility(mStockType == 3);
                                }

                                tempEzShares.description();
                                mDecm = mEntityShares.getBase().getDecm();

                                refreshShares(mEntityShares);
                                mInstant.clear();
                                StockInstantParser instantParser = new StockInstantParser();
                                mInstant = instantParser.parse(tempEzShares);
                                entity.setShares(mEntityShares);
                                entity.setIndex(false);
                                callBack.setIndex(false);
                            }
                            callBack.setStockType(mStockType);
                            mStockDetailEntity = entity;
                            // Only the K-line fragment matching the shared chart index receives
                            // the new detail.
                            if (mDayChartFragment != null && CompassApp.mStockDetailType == 1) {
                                mDayChartFragment.setStockInfo(mStockDetailEntity);
                            }
                            if (mWeekFragment != null && CompassApp.mStockDetailType == 2) {
                                mWeekFragment.setStockInfo(mStockDetailEntity);
                            }
                            if (mMonthFragment != null && CompassApp.mStockDetailType == 3) {
                                mMonthFragment.setStockInfo(mStockDetailEntity);
                            }
                            // While a minute chart is current, each detail reply also requests 100
                            // trade-report rows and the minute line from the stored mark, so the
                            // three-second poll refreshes those too.
                            if (mFenshiLevel2Fragment != null && CompassApp.mStockDetailType == 11) {
                                mFenshiLevel2Fragment.setStockInfo(mStockDetailEntity);
                                NetInterface.getStockReport(mHandler, WHAT_STOCK_REPORT, mCMD, 100);
                                NetInterface.getStockmLineNew(mHandler, WHAT_MLINE_HISTORY, mCMD,
                                        mFenShiMark);
                            }
                            if (mFenshiFragment != null && CompassApp.mStockDetailType == 0) {
                                NetInterface.getStockReport(mHandler, WHAT_STOCK_REPORT, mCMD, 100);
                                NetInterface.getStockmLineNew(mHandler, WHAT_MLINE_HISTORY, mCMD,
                                        mFenShiMark);
                            }
                            if (isFirstLoad) {
                                isFirstLoad = false;
                            }
                        }
                    }
                    break;
                }
                // Capital reply: the pie data and history list are replaced. The pie redraws with
                // the current flag, while the bar chart waits for the next capital tab click.
                case WHAT_CAPITAL_DETAIL:
                    if (intent != null) {
                        EzValue ez = IntentTools.safeGetEzValueFromIntent(intent, "detail");
                        if (ez != null) {
                            EzMessage message = ez.getMessage();
                            StockCapitalDetailNewParser mStockCapitalDetailNewParser = new StockCapitalDetailNewParser();
                            pieChartEntity = mStockCapitalDetailNewParser.parse(message);
                            list = new StockHistoryCapitalNewParser().parse(IntentTools.safeGetEzValueFromIntent(intent, "list"));

                            pieChartView.setData(pieChartEntity, flag);
                            Log.e("", "");
                        } else {
                            // Without a detail block, the pie is marked stopped and cleared.
                            pieChartView.setStopFlag();
                            pieChartView.setData(null, 0);
                        }
                    }
                    break;
                // Minute-line reply. It is ignored until a detail reply has filled mInstant;
                // otherwise the built entity goes to whichever minute fragments exist, and
                // mFenShiMark follows the last one updated.
                case WHAT_MLINE_HISTORY: {
                    StockMlineParser parser = new StockMlineParser();
                    FenShiAllEntity entity = parser.parse(intent, mStockDetailEntity, mFenShiMark == 0);
                    if (mInstant.size() == 0) {
                        return;
                    }
                    entity.setCode(mCMD);
                    entity.setInstans(mInstant);
                    entity.setIndex(mStockType != 0);
                    if (mFenshiFragment != null) {
                        // Suspended or delisted shares show the plain minute chart as halted and
                        // keep the old mark.
                        if (mStockState == 1 || mStockState == 3) {// 停牌或退市
                            mFenshiFragment.isHalt(true);
                        } else {
                            mFenshiFragment.initData(entity);
                            mFenShiMark = mFenshiFragment.getHistoryCount() - 1;
                        }

                    }
                    // The Level2 fragment is fed whatever the state, and its count wins when both
                    // fragments exist.
                    if (mFenshiLevel2Fragment != null) {
                        mFenshiLevel2Fragment.initData(entity);
                        mFenShiMark = mFenshiLevel2Fragment.getHistoryCount() - 1;
                    }
                    break;
                }

                // Trade-report reply, parsed with mDecm and handed to both minute fragments.
                case WHAT_STOCK_REPORT: {
                    if (intent != null) {
                        FenshiReportParser mFenshiReportParser = new FenshiReportParser();
                        List<FenshiReportEntity> fenshiReportEntities = mFenshiReportParser
                                .parse(intent, mDecm, mCMD);
                        if (mFenshiLevel2Fragment != null)
                            mFenshiLevel2Fragment.initDetail(fenshiReportEntities);
                        if (mFenshiFragment != null)
                            mFenshiFragment.initDetail(fenshiReportEntities);
                    }
                    break;

                }
                // Push-result acknowledgements need no handling.
                case WHAT_PUSH_RESULT: {
                    return;
                }
            }
        }

    };

    /**
     * Shows a push dialog when this header is resumed or the app was opened from a push, and only
     * while MainActivity.canShow is false. IS_FROM_PUSH is cleared so it applies once, and the
     * server is told the result with code 2.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (IS_ONRESUME || BaseActivity.IS_FROM_PUSH) {
                if (!MainActivity.canShow) {
                    BaseActivity.IS_FROM_PUSH = false;
                    PushMessageEntity entity = (PushMessageEntity) intent
                            .getSerializableExtra("pushentity");
                    PushMessageDialog pushDialog = new PushMessageDialog(mContext, entity);
                    pushDialog.show();
                    // 10003 equals WHAT_PUSH_RESULT, whose reply mHandler ignores.
                    NetInterface.pushResultNotify(mHandler, 10003, entity.getPushid(), 2);
                }
            }
        }

    };

}
