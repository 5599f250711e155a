/*
 * Shows a pull-to-refresh list of index quotes with price and change columns that the user can
 * sort. A list request under WHAT_REFRESH_STOCK_LIST fills stocklistAll with placeholder rows
 * holding only codes. A brief request under WHAT_REFRESH_STOCK_DETAIL with the comma-joined codes
 * then returns parsed quotes, which replace the matching rows before the adapter is refreshed and,
 * once the user has picked a sort, reordered by sortStock. While the screen is resumed, a
 * background thread sends a WHAT_REFRESH_STOCK_TIMER request every five seconds, which rewrites
 * row codes from the reply's start index and asks for briefs again. Touch events toggle mCanNotify
 * so that redraws from replies are held back during a gesture.
 */
package com.ez08.compass.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockMarketParser;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class IndexListActivity extends BaseActivity implements View.OnClickListener {
    private PtrClassicFrameLayout mListViewFrame;
    private PullToRefreshHeader header;
    private Context mContext;
    private RecyclerView mListView;
    private ImageView mPriceImg, mRateImg;
    private LinearLayout mPriceImgLayout, mRateImgLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * stocklistAll holds the rows in display order and is what sortStock reorders. stocklistTmp is
     * refilled from each brief reply before the merge.
     */
    private ArrayList<StockMarketEntity> stocklistAll, stocklistTmp;
    private ArrayList<StockMarketEntity> mSortList;
    private StockAdapter mAdapter;
    private int shadow0Color, textContentColor;

    private int type = 0;
    private String boardcode = "";
    /**
     * Header clicks toggle this value, but it only takes effect in setRangeImg and the brief
     * handler after isFirstLoad has been cleared.
     */
    private int sorttype = 0;//0、1 按涨跌幅排序，4、5 按价格排序
    /**
     * Set to the first visible position on each scroll. The timer reply case reads its own
     * startindex from the reply intent instead of this field.
     */
    private int startindex = 0;
    private int num = 20;
    private int touch = 15;

    private Button add_stock;

    /**
     * Sequence ids passed with each request. mHandler.receive switches on them to route each
     * reply.
     */
    private final int WHAT_REFRESH_STOCK_LIST = 1000;
    private final int WHAT_REFRESH_STOCK_DETAIL = 1001;
    private final int WHAT_REFRESH_STOCK_TIMER = 1004;

    private MyThread mThread;

    /**
     * Keeps its own copy of the rows in uiList, so changes to stocklistAll are not shown until
     * setData is called again.
     */
    class StockAdapter extends RecyclerView.Adapter<StockAdapter.StockHolder> {
        public class StockHolder extends RecyclerView.ViewHolder {
            public LinearLayout item_all_stock;
            public TextView stockCode;

            public StockHolder(View itemView) {
                super(itemView);
                stockName = (TextView) itemView.findViewById(R.id.stock_top_name);
                stockCode = (TextView) itemView.findViewById(R.id.stock_top_code);

                stockPrice = (TextView) itemView.findViewById(R.id.stock_top_value);
                stockRate = (TextView) itemView.findViewById(R.id.stock_top_increase);
                item_all_stock = (LinearLayout) itemView.findViewById(R.id.item_all_stock);
            }

            public TextView stockName;
            public TextView stockRate;
            public TextView stockPrice;
        }

        private ArrayList<StockMarketEntity> uiList = new ArrayList<StockMarketEntity>();

        public StockAdapter() {
        }

        /**
         * 设置数据
         */
        public void setData(ArrayList<StockMarketEntity> list) {
            uiList.clear();
            uiList.addAll(list);
        }

        public ArrayList<StockMarketEntity> getData() {
            return uiList;
        }

        @Override
        public StockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            StockHolder mHolder = new StockHolder(LayoutInflater.from(IndexListActivity.this).inflate(R.layout.market_list_layout, parent, false));
            return mHolder;
        }

        @Override
        public void onBindViewHolder(final StockHolder holder, int position) {
            final int index = position;
            final StockMarketEntity entity = uiList.get(position);
            String name = entity.getSecuname();
            if (TextUtils.isEmpty(name)) {
                holder.stockName.setText("--");
            } else {
                holder.stockName.setText(entity.getSecuname());
            }
            String code = entity.getSecucode();

            if (TextUtils.isEmpty(code)) {
                holder.stockCode.setText("--");
            } else {
                // Drops the first four characters, which removes the prefix when the code starts
                // with it. For example, "BR01XXXX" is shown as "XXXX".
                if (code.contains("BR01")) {
                    code = code.substring(4);
                }
                holder.stockCode.setText(code);
            }

            double price, rate;
            // A quote counts only when lastclose and current are both nonzero and state is 0. The
            // nonzero lastclose also keeps the rate division below from dividing by zero.
            if (entity.getLastclose() != 0 && entity.getCurrent() != 0 && entity.getState() == 0) {
                // Exp 5 divides by 1000 and any other exp divides by 100. For example, current
                // 325012 with exp 5 gives 325.012.
                price = (double) entity.getCurrent() / (double) (entity.getExp() == 4 ? 100 : entity.getExp() == 5 ? 1000 : 100);
                String newPrice = UtilTools.getFormatNum("" + price, 3, true);
                holder.stockPrice.setText(newPrice);
                holder.stockPrice.setTextColor(textContentColor);
                // Gives the percent change rounded to two decimals. For example, current 3300 and
                // lastclose 3200 give 100/3200*10000 = 312.5, which rounds to 313, so the rate is
                // 3.13.
                rate = (double) (entity.getCurrent() - entity.getLastclose()) / (double) entity.getLastclose() * 100 * 100;
                rate = Math.round(rate);
                rate = rate / 100;
                String newRate = UtilTools.getFormatNum("" + rate, 2, true);
                if (rate > 0) {
                    newRate = "+" + newRate + "%";
                    holder.stockRate.setTextColor(redColor);
                    holder.stockPrice.setTextColor(redColor);
                } else if (rate == 0) {
                    newRate = newRate + "%";
                    holder.stockRate.setTextColor(shadow0Color);
                    holder.stockPrice.setTextColor(shadow0Color);
                } else {
                    newRate = newRate + "%";
                    holder.stockRate.setTextColor(greenColor);
                    holder.stockPrice.setTextColor(greenColor);
                }
                // Left-pads the rate text to seven characters so the column lines up. For example,
                // "+3.13%" has six characters and becomes " +3.13%".
                while (newRate.length() < 7) {
                    newRate = " " + newRate;
                }
                holder.stockRate.setText(newRate);
            } else {
                holder.stockPrice.setText("— —");
                holder.stockPrice.setTextColor(shadow0Color);

                holder.stockRate.setText("— —");
                holder.stockRate.setTextColor(shadow0Color);
            }

            // Whenever TimeTool.isInTotalTradePlate() is true, this overrides any quote bound
            // above with dashes and also hides the name.
            if (TimeTool.isInTotalTradePlate()) {
                holder.stockPrice.setText("— —");
                holder.stockPrice.setTextColor(shadow0Color);

                holder.stockRate.setText("— —");
                holder.stockRate.setTextColor(shadow0Color);
                holder.stockName.setText("--");
            }

            // The position is captured at bind time and read back from the adapter's list.
            // CompassApp.mStockList is cleared and given one entry that holds the clicked code
            // plus all codes in their current order before StockVertcialTabActivity opens with
            // plate_index set.
            holder.item_all_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockMarketEntity entity = mAdapter.getData().get(index);
                    CompassApp.mStockList.clear();
                    String code = StockUtils.getStockCode(entity.getSecucode());
                    StockCodeEntity scb = new StockCodeEntity();
                    scb.code = code;
                    List<String> codes = new ArrayList<String>();
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        codes.add(StockUtils.getStockCode(mAdapter.getData().get(i).getSecucode()));
                    }
                    scb.codes = codes;
                    CompassApp.mStockList.add(scb);
                    Intent mIntent = new Intent(mContext, StockVertcialTabActivity.class);
                    mIntent.putExtra("plate_index", true);
                    mContext.startActivity(mIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return uiList.size();
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry a SimpleEntity under "seri". The polling thread is only
        // created here; it is started later, by the first list reply or by onResume.
        super.onCreate(savedInstanceState);
        mContext = this;
        mThread = new MyThread();
        setContentView(R.layout.stock_list_layout);
        TypedArray mAttrs = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        // Theme colours are read from styled attributes by index, and the TypedArray is recycled
        // right after.
        shadow0Color = getResources().getColor(mAttrs.getResourceId(29, 0));
        textContentColor = getResources().getColor(mAttrs.getResourceId(13, 0));
        mAttrs.recycle();
        stocklistAll = new ArrayList<StockMarketEntity>();
        stocklistTmp = new ArrayList<StockMarketEntity>();
        mSortList = new ArrayList<StockMarketEntity>();
        SimpleEntity sEntity = (SimpleEntity) getIntent().getSerializableExtra("seri");
        type = sEntity.getType();
        boardcode = sEntity.getBoardcode();
        sorttype = sEntity.getSorttype();

        findViewById(R.id.edit_list).setOnClickListener(this);

        TextView classTv = (TextView) findViewById(R.id.txt_class);
        classTv.setText("指数全景监控");
        mPriceImg = (ImageView) findViewById(R.id.stock_list_price);
        mRateImg = (ImageView) findViewById(R.id.stock_list_rate);
        mRateImgLayout = (LinearLayout) findViewById(R.id.stock_list_rate_layout);
        mPriceImgLayout = (LinearLayout) findViewById(R.id.stock_list_price_layout);
        mPriceImgLayout.setOnClickListener(this);
        mRateImgLayout.setOnClickListener(this);

        add_stock = (Button) this.findViewById(R.id.add_stock);
        add_stock.setOnClickListener(this);

        mListView = (RecyclerView) this.findViewById(R.id.all_stock_lv);
        mListViewFrame = (PtrClassicFrameLayout) this.findViewById(R.id.all_stock_lv_frame);
        mListViewFrame.setLastUpdateTimeRelateObject(this);
        mListViewFrame.setResistance(1.7f);
        mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mListViewFrame.setDurationToClose(200);
        mListViewFrame.setDurationToCloseHeader(200);
        mListViewFrame.setPullToRefresh(false);
        mListViewFrame.setKeepHeaderWhenRefresh(true);
        header = new PullToRefreshHeader(this);
        mListViewFrame.setHeaderView(header);
        mListViewFrame.addPtrUIHandler(header);
        // Posting the call defers autoRefresh until the frame is attached. autoRefresh then runs
        // onRefreshBegin, which issues a list request.
        mListViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListViewFrame.autoRefresh(true);
            }
        }, 0);
        mListViewFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MyClassFragment.mIsAdding = false;
                // Without a network connection, the header is closed at once so the spinner does
                // not stay open.
                if (!isNetworkAvailble()) {
                    mListViewFrame.refreshComplete();
                    return;
                }
                NetInterface.getIndexList(mHandler, WHAT_REFRESH_STOCK_LIST);
            }
        });

        // The listener only runs on scroll, after mLinearLayoutManager is assigned below, so
        // registering it first is harmless.
        mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                startindex = mLinearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        mAdapter = new StockAdapter();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setAdapter(mAdapter);


        // ACTION_DOWN blocks adapter notifies from brief replies, and ACTION_UP allows them again
        // and asks for an immediate refresh. Returning false lets the frame still handle the
        // gesture.
        mListViewFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCanNotify = true;
                    NetInterface.getIndexList(mHandler, WHAT_REFRESH_STOCK_TIMER);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCanNotify = false;
                }
                return false;
            }
        });

        // setRangeImg scrolls through mLinearLayoutManager, so it must run after the layout
        // manager is set above.
        setRangeImg();
        NetInterface.getIndexList(mHandler, WHAT_REFRESH_STOCK_LIST);
    }


    /**
     * Resets both header icons to neutral, then marks the active sort column. The marker only
     * appears once isFirstLoad is false, and the list is scrolled to the top.
     */
    private void setRangeImg() {
        mPriceImg.setBackgroundResource(R.drawable.option_vertal_img);
        mRateImg.setBackgroundResource(R.drawable.option_vertal_img);

        if (!isFirstLoad) {
            switch (sorttype) {
                case 0:
                    mRateImg.setBackgroundResource(R.drawable.sort_up);
                    break;
                case 1:
                    mRateImg.setBackgroundResource(R.drawable.sort_down);
                    break;

                case 4:
                    mPriceImg.setBackgroundResource(R.drawable.sort_up);
                    break;
                case 5:
                    mPriceImg.setBackgroundResource(R.drawable.sort_down);
                    break;

                default:
                    break;
            }
        }
        mLinearLayoutManager.scrollToPositionWithOffset(0, 0);//作用就是使列表回到最顶端。
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.stock_list_price_layout:
                isFirstLoad = false;
                if (sorttype == 4) {
                    sorttype = 5;
                } else {
                    sorttype = 4;
                }
                setRangeImg();

                NetInterface.getIndexList(mHandler, WHAT_REFRESH_STOCK_LIST);
                break;
            case R.id.stock_list_rate_layout:
                isFirstLoad = false;
                if (sorttype == 0) {
                    sorttype = 1;
                } else {
                    sorttype = 0;
                }
                setRangeImg();
                NetInterface.getIndexList(mHandler, WHAT_REFRESH_STOCK_LIST);
                break;
            case R.id.edit_list:
                finish();
                break;
            case R.id.add_stock:
                startActivity(new Intent(mContext, SearchStockActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Replies arrive here by sequence id. A lost connection or a timeout only closes the refresh
     * header, leaving the rows unchanged.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void netConnectLost(int seq) {
            super.netConnectLost(seq);
            mListViewFrame.refreshComplete();
        }

        @Override
        public void timeout(int seq) {
            super.timeout(seq);
            mListViewFrame.refreshComplete();
        }

        @Override
        public void receive(int seq, boolean isLast, Intent intent) {
            StockMarketParser parser = null;
            int errcode = intent.getIntExtra("errcode", 0);
            String errmsg = intent.getStringExtra("msg");
            // A session-expired reply (errcode -1 with that exact message) broadcasts
            // com.compass.finish, opens LoginActivity and skips all further handling.
            if (errcode == -1 && TextUtils.equals(errmsg, "请重新登录")) {
                Intent intentFinish = new Intent();
                intentFinish.setAction("com.compass.finish");
                mContext.sendBroadcast(intentFinish);
                Intent mIntent = new Intent(mContext, LoginActivity.class);
                startActivity(mIntent);
                return;
            }
            StringBuffer sb;
            switch (seq) {

                case WHAT_REFRESH_STOCK_TIMER:
                    String codeArrayTmp[] = intent.getStringArrayExtra("list");

                    if (codeArrayTmp != null) {
                        // This local value shadows the field. It comes from the reply and defaults
                        // to 0.
                        int startindex = intent.getIntExtra("startindex", 0);
                        //请求行情
                        sb = new StringBuffer();
                        for (int i = 0; i < codeArrayTmp.length; i++) {
                            sb.append(codeArrayTmp[i]);
                            if (i != codeArrayTmp.length - 1) {
                                sb.append(",");
                            }
                        }
                        // Rewrites codes for rows from startindex onward and blanks their names
                        // until the brief reply arrives. Reply entries beyond the end of
                        // stocklistAll are skipped by the size check.
                        for (int i = 0; i < codeArrayTmp.length; i++) {
                            if (stocklistAll.size() > i + startindex) {
                                StockMarketEntity entity = stocklistAll.get(i + startindex);
                                entity.setSecucode(codeArrayTmp[i]);
                                entity.setSecuname("");
                            }
                        }
                        NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, sb.toString());
                    } else {
                        mListViewFrame.refreshComplete();
                    }
                    break;
                // Rebuilds stocklistAll from scratch. When the reply list is null or empty, the
                // list stays empty but the adapter keeps its previous rows, because setData is not
                // called on that path.
                case WHAT_REFRESH_STOCK_LIST:
                    stocklistAll.clear();
                    String codeArray[] = intent.getStringArrayExtra("list");

                    if (codeArray != null && codeArray.length > 0) {
                        for (int i = 0; i < codeArray.length; i++) {
                            StockMarketEntity entity = new StockMarketEntity();
                            entity.setSecucode(codeArray[i]);
                            stocklistAll.add(entity);
                        }
                        //请求行情
                        sb = new StringBuffer();
                        for (int i = 0; i < codeArray.length; i++) {
                            sb.append(codeArray[i]);
                            if (i != codeArray.length - 1) {
                                sb.append(",");
                            }
                        }
                        // A Thread can be started only once, so the first list reply starts the
                        // poller and clears loadData. After that, onResume handles restarts.
                        if (loadData) {
                            loadData = false;
                            mThread.start();
                        }
                        NetInterface.getStockBrief(mHandler, WHAT_REFRESH_STOCK_DETAIL, sb.toString());
                    } else {
                        mListViewFrame.refreshComplete();
                    }
                    break;
                // Closes the header, parses each message and skips nulls, then replaces every row
                // whose code equals a parsed entity's code. A code repeated in stocklistAll
                // therefore gets the same entity in each of those rows.
                case WHAT_REFRESH_STOCK_DETAIL:
                    stocklistTmp.clear();
                    mListViewFrame.refreshComplete();
                    EzValue ezvalue = IntentTools.safeGetEzValueFromIntent(intent, "list");
                    if (ezvalue != null) {
                        EzMessage[] mm = ezvalue.getMessages();
                        if (mm != null) {
                            parser = new StockMarketParser();
                            for (int i = 0; i < mm.length; i++) {
                                StockMarketEntity entity = parser.parse(mm[i]);
                                if (entity == null) {
                                    continue;
                                }
                                stocklistTmp.add(entity);
                            }
                        }

                        for (int i = 0; i < stocklistTmp.size(); i++) {
                            StockMarketEntity netData = stocklistTmp.get(i);
                            String netCode = netData.getSecucode();
                            for (int j = 0; j < stocklistAll.size(); j++) {
                                StockMarketEntity entity = stocklistAll.get(j);
                                String UIcode = entity.getSecucode();
                                if (UIcode.equals(netCode)) {
                                    stocklistAll.set(j, stocklistTmp.get(i));
                                }
                            }
                        }
                        mAdapter.setData(stocklistAll);
                        if (mCanNotify) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Sorting runs even when the brief reply had no list. sortStock notifies the
                    // adapter regardless of mCanNotify.
                    if (!isFirstLoad) {
                        sortStock();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set to false while a finger is down, so brief replies then update the adapter's data without
     * redrawing.
     */
    private boolean mCanNotify = true;
    /**
     * Exchange sort in place on stocklistAll, O(n²), which swaps any pair that is out of order.
     * For example, changes 0.01, 0.03, -0.02 under sorttype 0 become 0.03, 0.01, -0.02. A row with
     * lastclose 0 gives an infinite or NaN ratio, and since NaN compares false, such rows are
     * never swapped.
     */
    private void sortStock() {
        mSortList.clear();
        switch (sorttype) {
            // Largest relative change first.
            case 0: {//涨跌

                for (int i = 0; i < stocklistAll.size() - 1; i++) {
                    for (int j = i + 1; j < stocklistAll.size(); j++) {
                        StockMarketEntity bot1 = stocklistAll.get(i);
                        StockMarketEntity bot2 = stocklistAll.get(j);

                        if ((((double) (bot1.getCurrent() - bot1.getLastclose())) / bot1.getLastclose()) < (((double) (bot2.getCurrent() - bot2.getLastclose())) / bot2.getLastclose())) {
                            stocklistAll.set(i, bot2);
                            stocklistAll.set(j, bot1);
                        }
                    }
                }
            }
            break;
            // Smallest relative change first, the mirror of case 0.
            case 1: {//涨跌

                for (int i = 0; i < stocklistAll.size() - 1; i++) {
                    for (int j = i + 1; j < stocklistAll.size(); j++) {
                        StockMarketEntity bot1 = stocklistAll.get(i);
                        StockMarketEntity bot2 = stocklistAll.get(j);

                        if ((((double) (bot1.getCurrent() - bot1.getLastclose())) / bot1.getLastclose()) > (((double) (bot2.getCurrent() - bot2.getLastclose())) / bot2.getLastclose())) {
                            stocklistAll.set(i, bot2);
                            stocklistAll.set(j, bot1);
                        }
                    }
                }
            }
            break;

            // Compares raw current values without scaling by exp.
            case 4: {//价格最高

                for (int i = 0; i < stocklistAll.size() - 1; i++) {
                    for (int j = i + 1; j < stocklistAll.size(); j++) {
                        StockMarketEntity bot1 = stocklistAll.get(i);
                        StockMarketEntity bot2 = stocklistAll.get(j);

                        if (bot1.getCurrent() < bot2.getCurrent()) {
                            stocklistAll.set(i, bot2);
                            stocklistAll.set(j, bot1);
                        }
                    }
                }
            }
            break;
            // Lowest current value first.
            case 5: {

                for (int i = 0; i < stocklistAll.size() - 1; i++) {
                    for (int j = i + 1; j < stocklistAll.size(); j++) {
                        StockMarketEntity bot1 = stocklistAll.get(i);
                        StockMarketEntity bot2 = stocklistAll.get(j);

                        if (bot1.getCurrent() > bot2.getCurrent()) {
                            stocklistAll.set(i, bot2);
                            stocklistAll.set(j, bot1);
                        }
                    }
                }
            }
            break;

            default:
                break;
        }
        // Pushes the reordered rows to the adapter and redraws unconditionally.
        mAdapter.setData(stocklistAll);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The polling thread sends requests only while this is true. It is set on resume and cleared
     * on pause.
     */
    private boolean isOnresume = true;

    @Override
    protected void onResume() {
        super.onResume();
        isOnresume = true;
        // Starts a fresh thread only after the first list reply has started one (loadData false)
        // and that thread has ended.
        if (mThread != null && !loadData && !mThread.isAlive()) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnresume = false;
        // The interrupt wakes the thread from its sleep early. It then sees isOnresume false,
        // skips the request and sleeps again.
        mThread.interrupt();
    }

    /**
     * Volatile so the polling thread sees the change and leaves its loop.
     */
    private volatile boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        // Set before the interrupt, so the woken thread exits on its next loop check instead of
        // sleeping again.
        mDestroyed = true;
        mThread.interrupt();
        super.onDestroy();
    }

    private boolean loadData = true;

    /**
     * Sleeps five seconds, then sends a timer list request if the screen is resumed, and repeats
     * until mDestroyed is set. An interrupt only shortens the current sleep.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!mDestroyed) {
                try {
                    sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isOnresume) {
                    Log.e("", "startindex==================" + startindex);
                    NetInterface.getIndexList(mHandler, WHAT_REFRESH_STOCK_TIMER);
                }
            }
        }
    }

    private String REQUESTURL = "http://app.stockhost.example/stock/s.php?code=";
    private List<String> mStockCodes = new ArrayList<String>();
    /**
     * Stays true until the user taps a sort header. While it is true, no sorting runs and both
     * header icons stay neutral.
     */
    private boolean isFirstLoad = true;
}
