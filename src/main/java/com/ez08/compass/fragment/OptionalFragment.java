/*
 * Shows one of two saved stock lists (listType 0 or 1, loaded from SelfCodesManager) in a
 * RecyclerView under a pull-to-refresh frame with a sort header, and keeps their quotes current. A
 * background MyThread polls every 3 seconds while onresume is set, and touch releases and
 * setOnresume also call stockGet, which builds a code string and requests quotes with request code
 * AUTO_STOCK. Replies come back through mHandler, which parses them against mStockList and then
 * either re-sorts through mSortHandler or hands the list to the adapter. Long-press actions edit
 * the stored list through SelfCodesManager and reload it with refreshStockList. setOnresume does
 * nothing beyond storing its flag until onCreateView has run, and onDestroyView unregisters the
 * receiver and stops the thread.
 */
package com.ez08.compass.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.SearchStockActivity;
import com.ez08.compass.adapter.OptionalAdapter;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockDetailListParser;
import com.ez08.compass.player.ToastUtils;
import com.ez08.compass.receiver.NetReceiver;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.tools.StockUtil;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.compass.view.SelfcodePopupWindows;
import com.ez08.compass.view.StockSortHeader;
import com.ez08.support.net.NetResponseHandler2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OptionalFragment extends Fragment implements View.OnClickListener{

    private final int GET_MYSTOCK = 1000;
    private final int TOUCH_STOCK = 1001;

    /**
     * Request codes passed to NetInterface and matched in mHandler.receive: AUTO_STOCK marks quote
     * refreshes, and REMOVE_STOCK marks the server-side delete.
     */
    private final int AUTO_STOCK = 1002;
    private static final int REMOVE_STOCK = 1003;

    private static final int TOP_STOCK = 1004;

    private static final int TURN_STOCK = 1005;
    Context mContext;

    private PtrClassicFrameLayout mListViewFrame;
    private RecyclerView mListView;
    private TextView adStockTV;
    private LinearLayoutManager mLinearLayoutManager;
    private OptionalAdapter adapter;
    int listType = 0; // 0自选股 1 重点关注

    ProgressDialog pDialog;
    SelfcodePopupWindows popupWindows;
    private static List<ItemStock> mTypeStockList = new ArrayList<>();
    private List<ItemStock> mStockList = new ArrayList<>();
    private StockSortHeader mSortHeader;
    private MyThread mThread;
    TextView importantText1,importantText2;
    /**
     * startIndex is the first visible row, updated on scroll. endIndex is a fixed window size of
     * 12, not a position. Both stay 0 until the list first scrolls.
     */
    private int endIndex, startIndex;
    private PullToRefreshHeader header ;
    private LinearLayout mOptionalGroup;
    private boolean mSetPriceValue = false;
    protected int redColor;
    protected int greenColor;
    protected int redColorTv;
    protected int greenColorTv;
    protected int textContentColor;
    protected int textWhiteColor;

    /**
     * Runs on the looper of the thread that creates the fragment. msg.what carries the sort mode,
     * and a nonzero mode also resets the header's edit status before the list is sorted using the
     * adapter's current price-value setting.
     */
    private Handler mSortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0 )// 不取消sort
                mSortHeader.setEditStatus(0);
            adapter.setList(StockUtil.sort(msg.what, mStockList, adapter.getPriceValue()));
            adapter.notifyDataSetChanged();
        }

    };
    /**
     * Reused buffer of stocks for the next quote request; stockGet clears and refills it on every
     * call, and callers on different threads share it.
     */
    List<ItemStock> requestCodeList  = new ArrayList<>();
    /**
     * One-shot flag that setOnresume sets so the next stockGet requests every stock; stockGet
     * clears it again.
     */
    boolean all = false;
    protected int shadow0Color;

    /**
     * The list type and initial stocks are written straight into fields of the new instance, not
     * into the fragment's arguments Bundle.
     */
    public static OptionalFragment getInstance(int mlistType) {
        OptionalFragment fragment = new OptionalFragment();
        fragment.listType = mlistType;
        fragment.mStockList = SelfCodesManager.getSelfCodes(mlistType);
        return fragment;
    }

    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mThread = new MyThread();
        // Theme colours are read from main_attrs by position and resolved to colour values; the
        // TypedArray is recycled once all of them are read.
        TypedArray ta = getActivity().obtainStyledAttributes(null,R.styleable.main_attrs,0,0);
        redColor = getResources().getColor(ta.getResourceId(27,0));
        redColorTv = getResources().getColor(ta.getResourceId(26,0));
        greenColor = getResources().getColor(ta.getResourceId(4,0));
        greenColorTv = getResources().getColor(ta.getResourceId(3,0));
        textContentColor = getResources().getColor(ta.getResourceId(13,0));
        textWhiteColor= getResources().getColor(ta.getResourceId(37,0));
        shadow0Color = getResources().getColor(ta.getResourceId(29,0));
        ta.recycle();
        View marketView = View.inflate(getActivity(), R.layout.optionalshare_layout, null);
        mOptionalGroup = (LinearLayout) marketView.findViewById(R.id.optional_group);
        mListView = (RecyclerView) marketView.findViewById(R.id.optional_share_lv);
        mListViewFrame = (PtrClassicFrameLayout) marketView.findViewById(R.id.optional_share_lv_frame);
        // Pull-to-refresh tuning: the header must be pulled 1.2 times its height against
        // resistance 1.7, refresh starts on release rather than on reaching that height, and the
        // header stays visible while refreshing.
        mListViewFrame.setLastUpdateTimeRelateObject(this);
        mListViewFrame.setResistance(1.7f);
        mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mListViewFrame.setDurationToClose(200);
        mListViewFrame.setDurationToCloseHeader(200);
        mListViewFrame.setPullToRefresh(false);
        mListViewFrame.setKeepHeaderWhenRefresh(true);
        header = new PullToRefreshHeader(getActivity());
        mListViewFrame.setHeaderView(header);
        mListViewFrame.addPtrUIHandler(header);

        mSortHeader = (StockSortHeader) View.inflate(getActivity(), R.layout.stock_sort_layout, null);
        mSortHeader.setHandler(mSortHandler);
        mSortHeader.setSortInterface(new StockSortHeader.SortInterFace() {
            @Override
            public void cancleSort() {
                setSortCancel();
            }

            @Override
            public void setSort() {
                setSortStatus();
            }
        });


        adStockTV = (TextView) marketView.findViewById(R.id.tv_add_stock);
        adStockTV.setOnClickListener(this);
        mSortHeader.init(listType);
        importantText1 = (TextView) marketView.findViewById(R.id.tv_important_tips1);
        importantText2 = (TextView) marketView.findViewById(R.id.tv_important_tips2);
        adapter = new OptionalAdapter(mContext, mStockList);
        adapter.initColor(shadow0Color,textWhiteColor,redColor,redColorTv,greenColor,greenColorTv);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setAdapter(adapter);
               // Posting with zero delay defers autoRefresh until after the current layout pass,
               // so the header shows a refresh as soon as the list first appears.
               mListViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListViewFrame.autoRefresh(true);
            }
        }, 0);



        // Any scroll records the first visible row for windowed requests.
        // findFirstVisibleItemPosition returns -1 when no row is shown, and stockGet treats that
        // as a request for every stock.
        mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                startIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
                endIndex = 12;
            }
        });


        // A refresh only resets the sort header; the quote request comes from the touch listener
        // or the poll thread. The header closes when mHandler gets a reply or an error, or closes
        // at once here when there is no network.
        mListViewFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mSortHeader.setEditStatus(1);
                mSortHeader.setSorImg(0);

                if (!isNetworkAvailble()) {
                    mListViewFrame.refreshComplete();
                }
            }
        });
        // Every finger release on the frame fetches quotes, not only a release that completes a
        // pull. Returning false lets the frame still handle the gesture.
        mListViewFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {// 刷新
                    stockGet();
                }
                return false;
            }
        });

        // Listens for connectivity and Wi-Fi changes. The anonymous subclass only defers to
        // NetReceiver, and the instance is kept in netReceiver so onDestroyView can unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        getActivity().registerReceiver(netReceiver = new NetReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
            }
        }, filter);

        adapter.setOnItemLongClickListener(new OptionalAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view,int position) {
                // Long presses do nothing while a sort is active.
                if (getSortStatus()) {
                    return;
                }
                // The popup and its listener are created once and reused; each press only sets the
                // code, list type and item before showing it.
                if (popupWindows == null) {
                    popupWindows = new SelfcodePopupWindows(mContext);
                    popupWindows.setOptionListener(new SelfcodePopupWindows.OnOptionListener() {
                        @Override
                        public void delete(String code) {
                            // The stock is deleted locally first so the list updates at once, and
                            // the server is told afterwards; its reply arrives as REMOVE_STOCK and
                            // shows the server message.
                            SelfCodesManager.deleteSelfCode(code);
                            refreshStockList();
                            NetInterface.deleteMyStock(mHandler, REMOVE_STOCK, code);
                        }

                        @Override
                        public void top(String code) {
                            // Moves the code to position 0 of the current list.
                            SelfCodesManager.sortSelfCode(listType, 0, code);
                            refreshStockList();
                        }

                        @Override
                        public void turn(String code, int listType,ItemStock itemStock) {
                            // Moving a stock from list 0 into list 1 is refused once list 1 holds
                            // 30 stocks. This parameter shadows the field listType.
                            if(listType==0){
                                List<ItemStock> typeStockList = SelfCodesManager.getSelfCodes(1);
                                if(typeStockList.size()>=30){
                                    ToastUtils.show(mContext,"重点关注最多添加30只");
                                    return;
                                }
                            }
                            SelfCodesManager.turnSelfCode(itemStock.getCode(),listType);
                            refreshStockList();
                        }
                    });
                }

                // The adapter position is used as an index into mStockList, so it must match the
                // order the adapter shows.
                popupWindows.setData(mStockList.get(position).getCode(), listType,mStockList.get(position));
                popupWindows.showPopupWindow(view);
            }

            /**
             * 点击价格的回调
             */
            @Override
            public void price(boolean showPriceRange) {
                mSortHeader.setRangeTitle(showPriceRange);
            }
        });

        // Each view starts its own polling thread, which onDestroyView ends, and gets the sort
        // header at index 1 of the group.
        mThread.start();
        mOptionalGroup.addView(mSortHeader, 1);

        return marketView;
    }

    private NetReceiver netReceiver;

    @Override
    public void onDestroyView() {
        // Removes the receiver registered in onCreateView. Interrupting MyThread ends its loop
        // through the InterruptedException from sleep; an interrupt that arrives outside sleep
        // stays pending, so the next sleep throws at once.
        getActivity().unregisterReceiver(netReceiver);
        mThread.interrupt();
        super.onDestroyView();
    }

    /**
     * Reloads the current list from SelfCodesManager, replacing both mStockList and the adapter's
     * list. When the list is empty it shows the empty-state views and disables pull-to-refresh:
     * the add-stock prompt for list 0, or the two tip texts for list 1.
     */
    private void refreshStockList() {
        mStockList = SelfCodesManager.getSelfCodes(listType);
        adapter.setList(mStockList);
        adapter.notifyDataSetChanged();
        if(listType==0) {
            if(mStockList.isEmpty()){
                adStockTV.setVisibility(View.VISIBLE);
                mListViewFrame.setEnabled(false);
            }else{
                adStockTV.setVisibility(View.GONE);
                mListViewFrame.setEnabled(true);
            }
        }else{
            if(mStockList.isEmpty()){
                importantText1.setVisibility(View.VISIBLE);
                importantText2.setVisibility(View.VISIBLE);
                mListViewFrame.setEnabled(false);
            }else{
                importantText1.setVisibility(View.GONE);
                importantText2.setVisibility(View.GONE);
                mListViewFrame.setEnabled(true);
            }
        }
    }

    /**
     * Called when the header cancels sorting: scrolls to the top, clears the sort arrow and
     * reloads the stored order.
     */
    public void setSortCancel(){

        mLinearLayoutManager.scrollToPositionWithOffset(0,0);
        mSortHeader.setSorImg(0);
        refreshStockList();
    }

    /**
     * Called when the header starts sorting. It resets the arrow and reloads the stored order, and
     * mSortHandler does the reordering.
     */
    public void setSortStatus(){

        mSortHeader.setSorImg(0);
        refreshStockList();

    }
    public boolean getSortStatus() {
        return mSortHeader.getSotrStatus();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_add_stock) {

            startActivity(new Intent(mContext, SearchStockActivity.class));
        }
    }

    // 每3秒在页面可见时轮询行情
    class MyThread extends Thread {
        /**
         * Polls until interrupted. Each pass fetches quotes only while onresume is true, then
         * sleeps 3000 ms. stockGet runs on this thread, so it shares state with callers on the UI
         * thread.
         */
        @Override
        public void run() {
            super.run();
            while (true) {
                    if (onresume) {
                        Log.e("Optional auto data", ""+listType+onresume);
                        stockGet();
                    }
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
            }

        }
    }

    /**
     * Synchronized because the poll thread, touch releases and setOnresume all call it and share
     * requestCodeList. It requests every stock when no row is visible, after setOnresume, or while
     * sorting; otherwise it requests a window that starts at the first visible row.
     */
    private synchronized void stockGet() {
        requestCodeList.clear();
        if (startIndex<0||all) {
            requestCodeList.addAll(mStockList);
            all = false;
        } else if (mSortHeader.getSortStatus() != 0) {
            requestCodeList.addAll(mStockList);
        } else {
            try {
                // Window example: startIndex 5, endIndex 12 and 20 stocks gives 20 > 16, so rows 5
                // to 15 (11 stocks) are requested. With 16 or fewer stocks the whole list is sent
                // instead.
                if(mStockList.size()>(startIndex+endIndex-1)) {
                    for (int i = startIndex; i < (startIndex + endIndex-1); i++) {
                        requestCodeList.add(mStockList.get(i));
                    }
                }else{
                    requestCodeList.addAll(mStockList);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The four fixed codes lead every request. Each stock's code follows them, uppercased and
        // comma-separated, and null items or null codes are skipped.
        String list = "SHHQ000001,SZHQ399001,SZHQ399006,SZHQ399005";
        if (requestCodeList.size() != 0) {
            list +=",";
        }
        for (int i = 0; i < requestCodeList.size(); i++) {
            if(requestCodeList.get(i)==null||requestCodeList.get(i).getCode()==null)continue;
            list += requestCodeList.get(i).getCode().toUpperCase();
            if (i != requestCodeList.size() - 1)
                list += ",";
        }
        // The reply reaches mHandler.receive as AUTO_STOCK.
        NetInterface.getStockBrief(mHandler, AUTO_STOCK, list);

    }

    /**
     * Network callbacks for the requests this fragment sends. Connection loss, cancel and timeout
     * all redraw the list and close the refresh header so it does not stay open.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void netConnectLost(int requestCode) {
            adapter.notifyDataSetChanged();
            mListViewFrame.refreshComplete();
        }

        @Override
        public void cancel(int requestCode) {
            super.cancel(requestCode);
            adapter.notifyDataSetChanged();
            mListViewFrame.refreshComplete();
        }

        @Override
        public void timeout(int requestCode) {
            adapter.notifyDataSetChanged();
            mListViewFrame.refreshComplete();
        }

        @Override
        public void receive(final int requestCode, boolean isSuccess, final Intent data) {
            switch (requestCode) {
                case AUTO_STOCK:
                    if (mListViewFrame.isRefreshing())
                        mListViewFrame.refreshComplete();
                    // The parser is built on mStockList and given the reply. The list is then
                    // either re-sorted through mSortHandler, with the current sort mode as the
                    // message code, or handed unsorted to the adapter.
                    StockDetailListParser parser = new StockDetailListParser(mStockList);
                    parser.parserResult(data);
                    if (mSortHeader.getSortStatus() != 0) {
                        mSortHandler.sendEmptyMessage(mSortHeader.getSortStatus());
                    } else {
                        adapter.setList(mStockList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Replies to list edits show the server's msg extra only when the intent carries
                // the response action.
                case REMOVE_STOCK:
                    if ("ez08.com.response".equalsIgnoreCase(data.getAction())) {
                        ToastUtils.show(mContext, data.getStringExtra("msg"));
                    }
                    break;

                case TOP_STOCK:
                    if ("ez08.com.response".equalsIgnoreCase(data.getAction())) {
                        ToastUtils.show(mContext, data.getStringExtra("msg"));
                    }
                    break;
                case TURN_STOCK:
                    if ("ez08.com.response".equalsIgnoreCase(data.getAction())) {
                        ToastUtils.show(mContext, data.getStringExtra("msg"));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Visibility flag written by setOnresume on the caller's thread and read by MyThread on each
     * pass.
     */
    boolean onresume = false;

    /**
     * Before onCreateView has run, the flag is stored and nothing else happens. When true, all is
     * set before stockGet so the first fetch covers the whole reloaded list; the empty-state
     * handling matches refreshStockList.
     */
    public void setOnresume(boolean onresume) {
        this.onresume = onresume;
        Log.e("Optional set data", ""+listType+onresume);
        if(adapter==null||adStockTV==null)return;
        if (onresume) {
            all = true;
            mStockList = SelfCodesManager.getSelfCodes(listType);
            stockGet();
            if(listType==0) {
                if(mStockList.isEmpty()){
                    adStockTV.setVisibility(View.VISIBLE);
                    mListViewFrame.setEnabled(false);
                }else{
                    adStockTV.setVisibility(View.GONE);
                    mListViewFrame.setEnabled(true);
                }
                // For list 0, statictis skips the first visible event and records every later one;
                // list 1 records an event each time.
                if (statictis)
                    CompassApp.addStatis("stock.mystock", "0", "", System.currentTimeMillis());
                statictis = true;
            }else{
                if(mStockList.isEmpty()){
                    importantText1.setVisibility(View.VISIBLE);
                    importantText2.setVisibility(View.VISIBLE);
                    mListViewFrame.setEnabled(false);
                }else{
                    importantText1.setVisibility(View.GONE);
                    importantText2.setVisibility(View.GONE);
                    mListViewFrame.setEnabled(true);
                }
                CompassApp.addStatis("stock.important", "0", "", System.currentTimeMillis());

            }
        }

    }

    boolean statictis = false;

    /**
     * Returns true only when an active network exists and is available. Otherwise it shows a short
     * toast as a side effect and returns false.
     */
    public boolean isNetworkAvailble() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            Toast.makeText(mContext, "没有可用网络", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Each call makes a new dialog and replaces pDialog. It is shown directly on the main thread
     * and otherwise posted through the activity, which requires mContext to be an Activity;
     * mContext is set from getActivity.
     */
    protected void showBusyDialog() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("请稍候...");
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if(Thread.currentThread()==Looper.getMainLooper().getThread()){
            pDialog.show();
        }else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.show();
                }
            });
        }
    }

    /**
     * Dismisses only the most recently created dialog, and does nothing before the first one
     * exists.
     */
    protected void dismissBusyDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }


}
