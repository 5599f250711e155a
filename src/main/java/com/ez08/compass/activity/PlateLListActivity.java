/*
 * Shows a list of market boards ("plates") with their change rates, and keeps the rates updated
 * while the screen is visible. onCreate asks for the board list under WHAT_REFRESH_RATT. The
 * handler builds tmpList from it with zeroed quotes, copies it into the adapter, starts the
 * polling thread once and asks for the first window of 12 quotes. Each quote reply under
 * WHAT_REFRESH_PLATE_INFO overwrites tmpList slots from the returned start index and pushes a
 * fresh copy to the adapter. A scroll listener moves startIndex for MyThread's 3-second polling,
 * and touches hold back adapter redraws until the finger lifts. Tapping a row hands every board
 * code to CompassApp.mStockList and opens the detail screen.
 */
package com.ez08.compass.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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
import com.ez08.compass.entity.PlateMarketEntity;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.PlateMarketParser;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 详细板块列表界面
 */

public class PlateLListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping this header layout toggles the sort order and reloads the list in the new order.
     */
    private LinearLayout mRateLayout;
    private RecyclerView mListView;
    private PlateLiistAdapter mAdapter;
    private CompassApp mApplication;
    private Context mContext;
    /**
     * Master row list whose index is the on-screen position; quote replies write into it by index,
     * and the adapter only sees it through setData copies.
     */
    private ArrayList<PlateMarketEntity> tmpList;
    /**
     * Request and reply code for the board list (codes and names).
     */
    private final int WHAT_REFRESH_RATT = 1000;
    /**
     * Request and reply code for a window of board quotes.
     */
    private final int WHAT_REFRESH_PLATE_INFO = 1001;
    private ImageView mRateImg;
    private Button add_stock;

    private int mSortStatus = 0;//1是降序 默认0是升序
    private LinearLayoutManager mLinearLayoutManager;
    private PtrClassicFrameLayout mListViewFrame;
    private PullToRefreshHeader header;
    /**
     * First row of the next quote window, kept two rows above the first visible row when possible:
     * first visible 10 gives 8, while first visible 2 stays 2.
     */
    private int startIndex;
    /**
     * Visible span minus one; rows 5 to 14 on screen give 9.
     */
    private int endIndex;
    private MyThread mThread;
    /**
     * Written on the main thread and read by MyThread's loop; volatile makes the background thread
     * see the change.
     */
    private volatile boolean mDestroyed = false;
    /**
     * True until the first board-list reply; it makes that reply start mThread exactly once,
     * because a Thread object cannot be started twice.
     */
    private boolean loadData = true;
    /**
     * False while a finger is down on the list frame; quote replies still update the data but skip
     * notifyDataSetChanged, so rows do not redraw under the touch.
     */
    private boolean mCanRefresh = true;
    private ArrayList<PlateMarketEntity> dataList;
    /**
     * MyThread only sends quote requests while this is true; onResume and onPause toggle it.
     */
    private boolean isOnresume = true;
    private int mSingleLineHeight17 = 0;

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (CompassApp) getApplication();
        mContext = this;
        // Style attribute index 29 of main_attrs supplies the colour used for missing or unchanged
        // rates; the array is recycled as soon as that colour is read.
        TypedArray ta = mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        shadow0Color = getResources().getColor(ta.getResourceId(29, 0));
        ta.recycle();
        tmpList = new ArrayList<>();
        dataList = new ArrayList<>();
        setContentView(R.layout.plate_list_main);
        findViewById(R.id.edit_list).setOnClickListener(this);

        mRateLayout = (LinearLayout) findViewById(R.id.plate_rate_layout);
        // Runs after the layout pass has been queued, then copies the line height cached on the
        // application object.
        mRateLayout.post(new Runnable() {
            @Override
            public void run() {
                mSingleLineHeight17 = mApplication.mSingleLineHeight17;
            }
        });

        mRateImg = (ImageView) findViewById(R.id.plate_rate_img);
        mRateLayout.setOnClickListener(this);

        add_stock = (Button) findViewById(R.id.add_stock);
        add_stock.setOnClickListener(this);

        Intent intent = getIntent();
        // The launching intent must carry a SimpleEntity under "seri"; its sort type sets the
        // first request order and the arrow icon.
        SimpleEntity mSmpleEntity = (SimpleEntity) intent.getSerializableExtra("seri");
        mSortStatus = mSmpleEntity.getSorttype();


        if (mSortStatus == 0) {
            mRateImg.setBackgroundResource(R.drawable.sort_up);
        } else {
            mRateImg.setBackgroundResource(R.drawable.sort_down);
        }

        mListView = (RecyclerView) findViewById(R.id.all_block_lv);
        mListViewFrame = (PtrClassicFrameLayout) findViewById(R.id.all_block_lv_frame);
        // Pull-to-refresh setup: the refresh fires only on release, not while pulling, and the
        // header stays visible while a refresh is running.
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
        // Posting the auto-refresh lets it run once the frame is attached; it shows the header and
        // triggers onRefreshBegin.
        mListViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListViewFrame.autoRefresh(true);
            }
        }, 0);

        mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mListViewFrame.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MyClassFragment.mIsAdding = false;
                //当网络不可用，直接关闭liztviewFrame
                if (!isNetworkAvailble()) {
                    mListViewFrame.refreshComplete();
                } else {
                    // A pull only reloads the quote window at the current startIndex; the board
                    // list itself is not refetched.
                    NetInterface.getPlateInfo(mHandler, WHAT_REFRESH_PLATE_INFO, "", startIndex, 12, mSortStatus);
                }
            }
        });

        mAdapter = new PlateLiistAdapter();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setAdapter(mAdapter);
        mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Recomputed on every scroll, so both the polling thread and the touch-up request
                // follow the visible rows.
                startIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (startIndex > 2) {
                    startIndex = startIndex - 2;
                }
                endIndex = mLinearLayoutManager.findLastVisibleItemPosition() - mLinearLayoutManager.findFirstVisibleItemPosition();
            }
        });

        // Created here but started only by the first board-list reply, once tmpList has rows for
        // quotes to fill.
        mThread = new MyThread();
        NetInterface.getPlateList(mHandler, WHAT_REFRESH_RATT, mSortStatus);
        //触摸期间暂停刷新列表，抬起时重新请求板块行情
        mListViewFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCanRefresh = true;
                    NetInterface.getPlateInfo(mHandler, WHAT_REFRESH_PLATE_INFO, "", startIndex, 12, mSortStatus);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCanRefresh = false;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnresume = true;
        if (mThread != null) {
            // A new thread is made only after the first load has happened and the old thread has
            // ended; a finished Thread cannot be restarted.
            if (!loadData && !mThread.isAlive()) {
                mThread = new MyThread();
                mThread.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnresume = false;
        // The interrupt only cuts the current sleep short; the loop keeps running and skips
        // requests while isOnresume is false, so onResume usually finds it alive and does not
        // start a second one.
        mThread.interrupt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the interrupt, so the woken thread leaves its loop at the next
        // check instead of sleeping another 3 seconds.
        mDestroyed = true;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * Receives replies for both request codes on behalf of this screen; lost connections and
     * timeouts only close the refresh header.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public  void netConnectLost(int what) {
            super.netConnectLost(what);
            mListViewFrame.refreshComplete();
        }

        @Override
        public  void timeout(int what) {
            super.timeout(what);
            mListViewFrame.refreshComplete();
        }

        @Override
        public void receive(int what, boolean inBackground, Intent intent) {
            int errCode = intent.getIntExtra("errcode", 0);
            String errMsg = intent.getStringExtra("msg");

            String errormsg = "请重新登录";
            // An errcode of -1 with exactly this message broadcasts the finish action and opens
            // LoginActivity; no list data is touched in that case.
            if (errCode == -1 && TextUtils.equals(errMsg, errormsg)) {//退出登录
                Intent mIntent = new Intent();
                mIntent.setAction("com.compass.finish");
                mContext.sendBroadcast(mIntent);
                Intent intentlogin = new Intent(mContext, LoginActivity.class);
                startActivity(intentlogin);
            } else {
                switch (what) {
                    case WHAT_REFRESH_RATT: /** 获取板块列表*/
                        mListViewFrame.refreshComplete();
                        // Each entry has the form "code,name": "A,B" gives code A and name B,
                        // while "A" alone gets the name "--".
                        String[] getplatelist = intent.getStringArrayExtra("list");

                        if (getplatelist != null && getplatelist.length > 0) {
                            tmpList.clear();
                            for (int i = 0; i < getplatelist.length; i++) {
                                PlateMarketEntity simpleEntity = new PlateMarketEntity();
                                String[] split = getplatelist[i].split(",");
                                if (split != null) {
                                    simpleEntity.setBoardcode(split[0]);
                                    if (split.length > 1) {
                                        simpleEntity.setBoardname(split[1]);
                                    } else {
                                        simpleEntity.setBoardname("--");
                                    }
                                    simpleEntity.setFirststockname("");
                                    simpleEntity.setFirststockcode("");
                                    // Zero quotes make the rows show "— —" until a quote reply
                                    // fills them in.
                                    simpleEntity.setLastclose(0);
                                    simpleEntity.setHsrate(0);
                                    simpleEntity.setCurrent(0);
                                }
                                tmpList.add(simpleEntity);
                            }
                            // A null or empty list leaves tmpList and the adapter as they were,
                            // but the polling start and the quote request below still run.
                            mAdapter.setData(tmpList);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (loadData) {
                            loadData = false;
                            mThread.start();
                        }
                        // The first quote window always starts at row 0, which matches the scroll
                        // to the top after a sort toggle.
                        NetInterface.getPlateInfo(mHandler, WHAT_REFRESH_PLATE_INFO, "", 0, 12, mSortStatus);
                        break;

                    case WHAT_REFRESH_PLATE_INFO:/** 刷新板块行情*/
                        mListViewFrame.refreshComplete();
                        if (intent != null) {
                            EzValue list = IntentTools.safeGetEzValueFromIntent(intent, "list");
                            dataList.clear();
                            // The reply's own start index is used as the write offset, not the
                            // field of the same name, so late replies still land on the rows they
                            // were asked for.
                            int startIndex = intent.getIntExtra("startindex", 0);
                            if (list != null) {
                                EzMessage[] msgs = list.getMessages();
                                if (msgs != null) {
                                    PlateMarketParser plateMarketParser = new PlateMarketParser();
                                    for (int i = 0; i < msgs.length; i++) {
                                        PlateMarketEntity parse = plateMarketParser.parse(msgs[i]);
                                        dataList.add(parse);
                                    }
                                    try {
                                        for (int i = 0; i < dataList.size(); i++) {
                                            // Rows past the end of tmpList are dropped: with
                                            // startindex 8, 12 quotes and 15 rows, slots 8 to 14
                                            // are filled and the last 5 quotes are ignored.
                                            if (tmpList.size() > (i + startIndex)) {
                                                tmpList.set(i + startIndex, dataList.get(i));
                                            }
                                        }
                                        // Copies tmpList into the adapter; without this the
                                        // adapter would keep showing the old values.
                                        mAdapter.setData(tmpList);
                                        if (mCanRefresh) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Also runs when the reply holds no messages, so the header-closed state
                        // and any earlier data changes are redrawn.
                        if (mCanRefresh) {
                            mAdapter.notifyDataSetChanged();
                        }
                        Log.e("", "");
                        break;

                    // Handled the same way as a quote-window reply, except the list's
                    // description() is called first.
                    case 1111:
                        mListViewFrame.refreshComplete();
                        if (intent != null) {
                            EzValue list = IntentTools.safeGetEzValueFromIntent(intent, "list");
                            if (list != null) {
                                list.description();
                            }
                            dataList.clear();
                            int startIndex = intent.getIntExtra("startindex", 0);
                            if (list != null) {
                                EzMessage[] msgs = list.getMessages();
                                if (msgs != null) {
                                    PlateMarketParser plateMarketParser = new PlateMarketParser();
                                    for (int i = 0; i < msgs.length; i++) {
                                        PlateMarketEntity parse = plateMarketParser.parse(msgs[i]);
                                        dataList.add(parse);
                                    }
                                    try {
                                        for (int i = 0; i < dataList.size(); i++) {
                                            if (tmpList.size() > (i + startIndex)) {
                                                tmpList.set(i + startIndex, dataList.get(i));
                                            }
                                        }
                                        mAdapter.setData(tmpList);
                                        if (mCanRefresh) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        if (mCanRefresh) {
                            mAdapter.notifyDataSetChanged();
                        }
                        Log.e("", "");
                        break;

                    default:
                        break;
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_list:
                this.finish();
                break;
            case R.id.add_stock:
                Intent addIntent = new Intent(mContext, SearchStockActivity.class);
                startActivity(addIntent);
                break;
            // Reverses the local rows at once, flips the arrow, then refetches the board list in
            // the new order and jumps to the top.
            case R.id.plate_rate_layout: //涨跌的转换
                if (mSortStatus == 0) {
                    mSortStatus = 1;
                    Collections.reverse(tmpList);
                    mRateImg.setBackgroundResource(R.drawable.sort_down);
                } else {
                    mSortStatus = 0;
                    Collections.reverse(tmpList);
                    mRateImg.setBackgroundResource(R.drawable.sort_up);
                }
                NetInterface.getPlateList(mHandler, WHAT_REFRESH_RATT, mSortStatus);

                mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                break;
        }

    }

    /**
     * Keeps its own copy of the rows in uiList, refreshed only through setData.
     */
    class PlateLiistAdapter extends RecyclerView.Adapter<PlateLiistAdapter.PlateListHolder> {

        private ArrayList<PlateMarketEntity> uiList = new ArrayList<>();

        public PlateLiistAdapter() {
        }

        /**
         * Replaces the contents instead of keeping a reference, so later changes to tmpList do not
         * reach the screen until the next setData and notify.
         */
        public void setData(ArrayList<PlateMarketEntity> data) {
            uiList.clear();
            uiList.addAll(data);
        }

        public ArrayList<PlateMarketEntity> getData() {
            return uiList;
        }

        @Override
        public PlateListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            PlateListHolder plateListHolder = new PlateListHolder(LayoutInflater.from(PlateLListActivity.this).inflate(R.layout.plate_list_item, viewGroup, false));
            return plateListHolder;
        }

        @Override
        public void onBindViewHolder(PlateListHolder holder, final int position) {
            final PlateMarketEntity plateEntity = uiList.get(position);
            if (TextUtils.isEmpty(plateEntity.getBoardname())) {
                holder.boardName.setText("--");
            } else {
                holder.boardName.setText(plateEntity.getBoardname());
            }
            if (TextUtils.isEmpty(plateEntity.getFirststockname())) {
                holder.stockName.setText("--");
            } else {
                holder.stockName.setText(plateEntity.getFirststockname());
            }

            String boardcode = plateEntity.getBoardcode();
            // Only the displayed code has "BR01" removed; the click handler below still uses the
            // full stored code.
            if (boardcode.contains("BR01")) {

                holder.boardCode.setText(boardcode.replace("BR01", ""));
            } else {
                holder.boardCode.setText(boardcode);
            }


            // A zero previous close or current price means no quote yet; showing dashes also
            // avoids dividing by zero.
            if (plateEntity.getLastclose() == 0 || plateEntity.getCurrent() == 0) {
                holder.priceRate.setText("— —");
                holder.priceRate.setTextColor(shadow0Color);
            } else {
                // Percentage change from the previous close: current 1050 and close 1000 give
                // (1050-1000)/1000*100 = 5. That becomes "+", the number formatted to two places,
                // and "%", shown in red; negative values are shown in green.
                Double range = (plateEntity.getCurrent() - plateEntity.getLastclose()) / (double) plateEntity.getLastclose() * 100;
                String priceRatStr = UtilTools.getFormatNum(range + "", 2, true);
                if (range > 0) {
                    priceRatStr = "+" + priceRatStr + "%";
                    holder.priceRate.setTextColor(redColor);
                } else if (range == 0) {
                    priceRatStr = priceRatStr + "%";
                    holder.priceRate.setTextColor(shadow0Color);
                } else {
                    priceRatStr = priceRatStr + "%";
                    holder.priceRate.setTextColor(greenColor);
                }

                // Left-pads to 7 characters so the rates line up, e.g. "+5.00%" (6 characters)
                // becomes " +5.00%".
                while (priceRatStr.length() < 7) {
                    priceRatStr = " " + priceRatStr;

                }
                holder.priceRate.setText(priceRatStr);

            }

            // While TimeTool.isInTotalTradePlate() is true, the rate and the names computed above
            // are replaced with placeholders.
            if (TimeTool.isInTotalTradePlate()) {
                holder.priceRate.setText("— —");
                holder.priceRate.setTextColor(getResources().getColor(R.color.shadow0));
                holder.boardName.setText("--");
                holder.stockName.setText("--");
            }
            // Names longer than 7 characters, including the placeholders, drop to 13sp; everything
            // else is set back to 17sp because holders are reused.
            if (holder.boardName.getText().length() > 7) {
                holder.boardName.setTextSize(13);
            } else {
                holder.boardName.setTextSize(17);
            }

            holder.item_all_plate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound and reads from the
                    // adapter's copy, so it matches what is shown.
                    PlateMarketEntity simpleEntity = mAdapter.getData().get(position);
                    // The shared static list is cleared and given one entity holding the tapped
                    // code plus every row's code in display order; the "plate_index" extra marks
                    // the launch as coming from this list.
                    CompassApp.mStockList.clear();
                    String stockCode = StockUtils.getStockCode(simpleEntity.getBoardcode());

                    StockCodeEntity mCodeEntity = new StockCodeEntity();
                    mCodeEntity.code = stockCode;
                    List<String> allCodeList = new ArrayList<String>();
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        String allStockCode = StockUtils.getStockCode(mAdapter.getData().get(i).getBoardcode());
                        allCodeList.add(allStockCode);
                    }
                    mCodeEntity.codes = allCodeList;
                    CompassApp.mStockList.add(mCodeEntity);
                    Intent intent = new Intent(mContext, StockVertcialTabActivity.class);
                    intent.putExtra("plate_index", true);
                    mContext.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return uiList.size();
        }

        public class PlateListHolder extends RecyclerView.ViewHolder {

            public TextView boardName, boardCode, priceRate, stockName;
            public LinearLayout item_all_plate;

            public PlateListHolder(View view) {
                super(view);
                boardName = (TextView) view.findViewById(R.id.plate_board_name);
                boardCode = (TextView) view.findViewById(R.id.plate_board_code);
                priceRate = (TextView) view.findViewById(R.id.plate_board_rate);
                stockName = (TextView) view.findViewById(R.id.plate_board_stock_name);
                item_all_plate = (LinearLayout) view.findViewById(R.id.item_all_plate);
            }
        }
    }

    /**
     * Neutral rate colour, resolved in onCreate and used by the adapter.
     */
    private int shadow0Color;

    /**
     * Background poller that, until the screen is destroyed, requests 12 quotes starting at
     * startIndex every 3 seconds while the activity is resumed.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!mDestroyed) {
                try {
                    // An interrupt from onPause or onDestroy ends the sleep early; the exception
                    // is logged and the loop then re-checks mDestroyed and isOnresume.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isOnresume) {
                    NetInterface.getPlateInfo(mHandler, WHAT_REFRESH_PLATE_INFO, "", startIndex, 12, mSortStatus);
                }
            }
        }
    }
}
