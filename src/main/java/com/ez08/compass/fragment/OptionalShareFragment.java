/*
 * Shows the user's watch list of stocks as a pull-to-refresh list under a header whose quotes come
 * from the same requests, and keeps the prices current. A list request through NetInterface
 * returns an encoded code/name/type string, which receive parses into mTempList. MyAsyncTask then
 * fetches quotes for every code, parses them into mTempList and into the header, and copies
 * mTempList into mStockList, the list the adapter draws. OnlyAsyncTask and TouchAsyncTask refetch
 * only the rows in view: on resume, on each finger lift, and every ten seconds from MyThread while
 * mOnlyRefresh is true. Sorting works on a copy and writes the sorted order back into both
 * mStockList and mTempList, so later quote refreshes keep it.
 */
package com.ez08.compass.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.SearchStockActivity;
import com.ez08.compass.activity.StockActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockValueParse;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.ExListView;
import com.ez08.compass.view.StockHeader;
import com.ez08.compass.view.StockSortHeader;
import com.ez08.support.net.NetResponseHandler2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OptionalShareFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Request code passed with every list request; receive acts only on this value, so any new
     * request type needs its own case there.
     */
    private final int WHAT_REFRESH_VIDEO = 1000;

    /**
     * Rows the adapter draws. The adapter holds this same list object, so ListAdapter.setList
     * rewrites it and item clicks index into it.
     */
    private ArrayList<ItemStock> mStockList = new ArrayList<ItemStock>();
    /**
     * Master copy of the watch list. receive fills it from the server, the quote tasks parse
     * prices into it and then copy it into mStockList, and sorts store their order here so the
     * next refresh keeps it.
     */
    private ArrayList<ItemStock> mTempList = new ArrayList<ItemStock>();
    /**
     * Scratch list a sort works on before its result is copied into mTempList and the adapter.
     */
    private ArrayList<ItemStock> mSortList = new ArrayList<ItemStock>();

    /**
     * Makes the first quote result add the two headers and start the periodic refresh; it is reset
     * in onCreateView for each new view.
     */
    private boolean mIsFirstLoad = true;
    /**
     * When true, the change column shows the price change instead of the percentage, and increase
     * sorts compare getIncresePrice. Tapping any row's change cell toggles it.
     */
    private boolean mSetPriceValue = false;

    public static final String ACTION_NOTIFY_REFHRESH = "im.action.message.received.stock";

    // 列表展示

    private LinearLayout mOptionalGroup;
    private StockHeader mHeader;
    private StockSortHeader mSortHeader;
    private ListAdapter adapter;
    private ExListView exlv;

    private TextView tv_add_stock;

    /**
     * Set when the fragment becomes visible, so that the next full quote result asks the sort
     * header to refresh; it is then cleared.
     */
    private boolean onResumeSort = false;

    /**
     * Handles sort requests from the sort header. Requests 1 and 2 order by value, high to low and
     * low to high. Requests 3 and 4 order by increase, or by increase price while the price column
     * is shown. Any nonzero request also sets the parent's edit status to 0, so the parent must be
     * a StockMainFragment.
     */
    private Handler mSortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != 0) {
                StockMainFragment fragmentd = (StockMainFragment) getParentFragment();
                fragmentd.setEditStatus(0);
            }

            switch (msg.what) {
                case 1:
                    mSortList.clear();
                    mSortList.addAll(mStockList);

                    // Exchange sort over all pairs i<j: a pair swaps when the earlier value is
                    // smaller. For values 3, 5, 1, pass i=0 swaps 3 and 5 and nothing else moves,
                    // giving 5, 3, 1. Rows with an empty value never take part in a comparison and
                    // keep their place until sort moves them.
                    for (int i = 0; i < mSortList.size() - 1; i++) {
                        for (int j = i + 1; j < mSortList.size(); j++) {
                            if (!TextUtils.isEmpty(mSortList.get(i).getValue())
                                    && !TextUtils.isEmpty(mSortList.get(j)
                                    .getValue())
                                    && Float.parseFloat(mSortList.get(i)
                                    .getValue()) < Float.parseFloat(mSortList
                                    .get(j).getValue())) {
                                ItemStock stock1 = mSortList.get(i);
                                ItemStock stock2 = mSortList.get(j);

                                mSortList.set(i, stock2);
                                mSortList.set(j, stock1);
                            }
                        }
                    }

                    // Moves rows without a usable quote to the end, depending on the trading-time
                    // checks in sort.
                    sort(mSortList);

                    // Storing the sorted order in mTempList makes the next quote task, which
                    // copies mTempList into mStockList, keep this order.
                    mTempList.clear();
                    mTempList.addAll(mSortList);

                    // setList clears the adapter's list, which is mStockList itself, and refills
                    // it, so item clicks then match the sorted rows.
                    adapter.setList(mSortList);
                    adapter.notifyDataSetChanged();

                    exlv.setSelection(0);
                    break;
                case 2:
                    mSortList.clear();
                    mSortList.addAll(mStockList);

                    // Same exchange sort with the comparison reversed: a pair swaps when the
                    // earlier value is larger, so values 3, 5, 1 end as 1, 3, 5.
                    for (int i = 0; i < mSortList.size() - 1; i++) {
                        for (int j = i + 1; j < mSortList.size(); j++) {
                            if (!TextUtils.isEmpty(mSortList.get(i).getValue())
                                    && !TextUtils.isEmpty(mSortList.get(j)
                                    .getValue())
                                    && Float.parseFloat(mSortList.get(i)
                                    .getValue()) > Float.parseFloat(mSortList
                                    .get(j).getValue())) {
                                ItemStock stock1 = mSortList.get(i);
                                ItemStock stock2 = mSortList.get(j);

                                mSortList.set(i, stock2);
                                mSortList.set(j, stock1);
                            }
                        }
                    }

                    sort(mSortList);

                    mTempList.clear();
                    mTempList.addAll(mSortList);

                    adapter.setList(mSortList);
                    adapter.notifyDataSetChanged();

                    exlv.setSelection(0);
                    break;
                case 3:
                    mSortList.clear();
                    mSortList.addAll(mStockList);

                    // Orders by the increase field, highest first, or by the increase price while
                    // mSetPriceValue is true. The choice is made for each pair, so the column on
                    // show decides the sort key.
                    for (int i = 0; i < mSortList.size() - 1; i++) {
                        for (int j = i + 1; j < mSortList.size(); j++) {
                            if (mSetPriceValue) {
                                if (Float.parseFloat(mSortList.get(i)
                                        .getIncresePrice()) < Float
                                        .parseFloat(mSortList.get(j)
                                                .getIncresePrice())) {
                                    ItemStock stock1 = mSortList.get(i);
                                    ItemStock stock2 = mSortList.get(j);

                                    mSortList.set(i, stock2);
                                    mSortList.set(j, stock1);
                                }
                            } else {
                                // An increase that fails to parse leaves that pair unswapped
                                // instead of ending the sort.
                                try {
                                    if (Float.parseFloat(mSortList.get(i)
                                            .getIncrease()) < Float
                                            .parseFloat(mSortList.get(j)
                                                    .getIncrease())) {
                                        ItemStock stock1 = mSortList.get(i);
                                        ItemStock stock2 = mSortList.get(j);

                                        mSortList.set(i, stock2);
                                        mSortList.set(j, stock1);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    sort(mSortList);

                    mTempList.clear();
                    mTempList.addAll(mSortList);

                    adapter.setList(mSortList);
                    adapter.notifyDataSetChanged();

                    exlv.setSelection(0);
                    break;
                case 4:
                    mSortList.clear();
                    mSortList.addAll(mStockList);

                    // Reverse of case 3: a pair swaps when the earlier entry is larger, giving
                    // lowest first.
                    for (int i = 0; i < mSortList.size() - 1; i++) {
                        for (int j = i + 1; j < mSortList.size(); j++) {
                            if (mSetPriceValue) {
                                if (Float.parseFloat(mSortList.get(i)
                                        .getIncresePrice()) > Float
                                        .parseFloat(mSortList.get(j)
                                                .getIncresePrice())) {
                                    ItemStock stock1 = mSortList.get(i);
                                    ItemStock stock2 = mSortList.get(j);

                                    mSortList.set(i, stock2);
                                    mSortList.set(j, stock1);
                                }
                            } else {
                                try {
                                    if (Float.parseFloat(mSortList.get(i)
                                            .getIncrease()) > Float
                                            .parseFloat(mSortList.get(j)
                                                    .getIncrease())) {
                                        ItemStock stock1 = mSortList.get(i);
                                        ItemStock stock2 = mSortList.get(j);

                                        mSortList.set(i, stock2);
                                        mSortList.set(j, stock1);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    sort(mSortList);

                    mTempList.clear();
                    mTempList.addAll(mSortList);

                    adapter.setList(mSortList);
                    adapter.notifyDataSetChanged();

                    exlv.setSelection(0);
                    break;
            }
        }
    };

    private boolean mOnlyRefresh = true;

    /**
     * First visible position and visible count from the last scroll event; the row-window tasks
     * use them to pick which codes to refresh.
     */
    private int startIndex;
    private int endIndex;

    /**
     * Periodic refresher. A new one is made for each view because a Thread can run only once, and
     * onDestroyView interrupts it.
     */
    private MyThread mThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mThread = new MyThread();
        mIsFirstLoad = true;

        View view = View.inflate(getActivity(), R.layout.optionalshare_layout,
                null);

        mOptionalGroup = (LinearLayout) view
                .findViewById(R.id.optional_group);
        exlv = (ExListView) view.findViewById(R.id.optionalshare_list);

        // Both header views are built here but added to mOptionalGroup only after the first quote
        // result arrives.
        mHeader = (StockHeader) View.inflate(getActivity(),
                R.layout.my_stock_header, null);

        mSortHeader = (StockSortHeader) View.inflate(getActivity(),
                R.layout.stock_sort_layout, null);

        // The sort header posts its sort requests to mSortHandler.
        mSortHeader.setHandler(mSortHandler);

        tv_add_stock = (TextView) view.findViewById(R.id.tv_add_stock);
        tv_add_stock.setOnClickListener(this);

        mHeader.init();
        mSortHeader.init(0);

        // The adapter receives mStockList itself, not a copy, which is how setList and the quote
        // tasks change what it shows.
        adapter = new ListAdapter(getActivity(), mStockList);
        exlv.setAdapter(adapter);
        exlv.setExListViewListener(new ExListView.ExListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-down sets the parent's edit status to 1, which needs the parent to be a
                // StockMainFragment, clears the sort indicator and reloads the list. Without a
                // network it just ends the refresh animation.
                StockMainFragment fragmentd = (StockMainFragment) getParentFragment();
                fragmentd.setEditStatus(1);
                mSortHeader.setSorImg(0);

                if (!isNetworkAvailble()) {
                    exlv.refreshComplete();
                    return;
                }

                NetInterface.requestOptionalShareList(mHandler, WHAT_REFRESH_VIDEO);
            }

            @Override
            public void onLoadMore() {
                // Every load-more request is ended at once with loadComplete(false), whatever the
                // network state.
                if (!isNetworkAvailble()) {
                    exlv.loadComplete(false);
                }

                exlv.loadComplete(false);
            }

            @Override
            public void onListStop() {
            }
        });
        exlv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each finger lift refetches quotes for the visible rows. Returning false leaves
                // the event to the list, so scrolling and clicks still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new TouchAsyncTask().execute();
                }

                return false;
            }
        });

        exlv.setFooterViewGone(false);

        // First load of the watch list; its reply reaches mHandler.receive.
        NetInterface.requestOptionalShareList(mHandler, WHAT_REFRESH_VIDEO);

        exlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions start at 1 for stock rows, so position p shows mStockList[p - 1];
                // smaller positions are ignored.
                if (position >= 1) {
                    ItemStock item = mStockList.get(position - 1);

                    Intent intent = new Intent(getActivity(),
                            StockActivity.class);
                    item.setMyStock(true);
                    intent.putExtra("type", 2);

                    // The URL carries the appended date while the intent is built and started,
                    // then is set back so the listed item keeps its own URL.
                    String result = item.getUrl();
                    String url = result;
                    result = result + "&" + UtilTools.getDate(getActivity());

                    item.setUrl(result);
                    intent.putExtra("entity", item);
                    startActivity(intent);
                    item.setUrl(url);
                }
            }
        });
        exlv.onEzScroll(new ExListView.ExScrollListener() {

            @Override
            public void onEzScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onEzScroll(AbsListView view, int firstVisibleItem,
                                   int visibleItemCount, int totalItemCount) {
                // endIndex holds a count of visible rows, not a last index.
                startIndex = firstVisibleItem;
                endIndex = visibleItemCount;

            }

        });

        return view;
    }

    class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parses the full quote reply into mTempList and into the header's own list, then
            // copies mTempList into mStockList so the adapter sees the new prices.
            StockValueParse parser = new StockValueParse(mTempList);
            parser.parserResult(result);
            mStockList.clear();
            mStockList.addAll(mTempList);

            StockValueParse parser1 = new StockValueParse(mHeader.getStockList());
            parser1.parserResult(result);
            mHeader.setHeader();

            exlv.refreshComplete();
            adapter.notifyDataSetChanged();

            // Runs once per created view. A view that already has a parent cannot be added again, and a Thread may
            // be started only once, so a second start would throw IllegalThreadStateException.
            if (mIsFirstLoad) {
                mIsFirstLoad = false;

                mOptionalGroup.addView(mHeader,0);
                mOptionalGroup.addView(mSortHeader,1);

                new OnlyAsyncTask().execute();
                mThread.start();
            }

            // Calls setHandlerRefresh on the sort header once, after a reload triggered by
            // becoming visible.
            if (onResumeSort) {
                onResumeSort = false;
                mSortHeader.setHandlerRefresh();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            // The query always names three fixed codes, and each code in mTempList is appended
            // after a comma, so two stocks X and Y add ",X,Y" after them. If building the list
            // throws, the query falls back to the fixed codes only.
            String path = "http://quotes.example/test/data.py/prices2.znzDo?cmd=sh000001,sz399001,sz399006";
            try {
                if (mTempList.size() != 0) {
                    path += ",";
                }
                for (int i = 0; i < mTempList.size(); i++) {
                    path += mTempList.get(i).getCode();

                    if (i != (mTempList.size() - 1)) {
                        path += ",";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = "http://quotes.example/test/data.py/prices2.znzDo?cmd=sh000001,sz399001,sz399006";
            }

            // Runs on the background thread; the raw reply string goes to onPostExecute.
            String jsonString = HttpUtils.getJsonContent(path);
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    class OnlyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Same merge as MyAsyncTask, but without the first-load and sort steps.
            StockValueParse parser = new StockValueParse(mTempList);
            parser.parserResult(result);
            mStockList.clear();
            mStockList.addAll(mTempList);

            StockValueParse parser1 = new StockValueParse(mHeader.getStockList());
            parser1.parserResult(result);
            mHeader.setHeader();

            exlv.refreshComplete();
            adapter.notifyDataSetChanged();

        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://quotes.example/test/data.py/prices2.znzDo?cmd=sh000001,sz399001,sz399006";
            // onlyList is reused, so it is cleared before each window is built.
            onlyList.clear();
            try {
                // When the list is long enough, takes indices startIndex up to startIndex +
                // endIndex - 2; with startIndex 2, endIndex 5 and 10 stocks, that is indices 2 to
                // 5. Otherwise every stock is requested.
                if (mTempList.size() > startIndex + endIndex - 1) {
                    for (int i = startIndex; i < startIndex + endIndex - 1; i++) {
                        onlyList.add(mTempList.get(i));
                    }
                } else {
                    onlyList.addAll(mTempList);
                }

                if (onlyList.size() != 0) {
                    path += ",";
                }

                for (int i = 0; i < onlyList.size(); i++) {
                    path += onlyList.get(i).getCode();

                    if (i != (onlyList.size() - 1)) {
                        path += ",";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = "http://quotes.example/test/data.py/prices2.znzDo?cmd=sh000001,sz399001,sz399006";
            }

            String jsonString = HttpUtils.getJsonContent(path);
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    class TouchAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            StockValueParse parser = new StockValueParse(mTempList);
            parser.parserResult(result);
            mStockList.clear();
            mStockList.addAll(mTempList);

            StockValueParse parser1 = new StockValueParse(mHeader.getStockList());
            parser1.parserResult(result);
            mHeader.setHeader();

            exlv.refreshComplete();
            adapter.notifyDataSetChanged();

        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the same visible-row query as OnlyAsyncTask; only the trigger differs.
            String path = "http://quotes.example/test/data.py/prices2.znzDo?cmd=sh000001,sz399001,sz399006";
            onlyList.clear();
            try {
                if (mTempList.size() > startIndex + endIndex - 1) {
                    for (int i = startIndex; i < startIndex + endIndex - 1; i++) {
                        onlyList.add(mTempList.get(i));
                    }
                } else {
                    onlyList.addAll(mTempList);
                }

                if (onlyList.size() != 0) {
                    path += ",";
                }

                for (int i = 0; i < onlyList.size(); i++) {
                    path += onlyList.get(i).getCode();

                    if (i != (onlyList.size() - 1)) {
                        path += ",";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = "http://quotes.example/test/data.py/prices2.znzDo?cmd=sh000001,sz399001,sz399006";
            }

            String jsonString = HttpUtils.getJsonContent(path);
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        // Connection loss, cancel and timeout all just end the refresh animation and redraw the
        // current rows.
        @Override
        public void netConnectLost(int what) {
            adapter.notifyDataSetChanged();
            exlv.refreshComplete();
        }

        @Override
        public void cancel(int what) {
            super.cancel(what);
            adapter.notifyDataSetChanged();
            exlv.refreshComplete();
        }

        /**
         * 网络请求超时
         */
        @Override
        public void timeout(int what) {
            adapter.notifyDataSetChanged();
            exlv.refreshComplete();
        }

        /**
         * 接收到网络返回请执行此函数。
         */
        @Override
        public void receive(int what, boolean success, Intent intent) {

            // An errcode of -1 with the specific re-login message sends the "com.compass.finish"
            // broadcast and opens LoginActivity instead of handling the reply.
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {

                Intent intent2 = new Intent();
                intent2.setAction("com.compass.finish");
                getActivity().sendBroadcast(intent2);

                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);

            } else {

                switch (what) {
                    case WHAT_REFRESH_VIDEO:
                        // A failed reply is still parsed if it carries a list extra; only a
                        // failure without one stops here.
                        if (!success && !intent.hasExtra("list")) {
                            exlv.refreshComplete();
                            adapter.notifyDataSetChanged();
                            break;
                        }

                        // The old list is dropped before parsing, so the reply fully replaces the
                        // watch list.
                        mTempList.clear();

                        String str_list = intent.getStringExtra("list");

                        // An empty watch list still runs MyAsyncTask, which then fetches only the
                        // fixed codes for the header. The add-stock prompt is shown and pull-down
                        // is disabled until the list has stocks again.
                        if (TextUtils.isEmpty(str_list)) {
                            exlv.refreshComplete();
                            adapter.notifyDataSetChanged();
                            new MyAsyncTask().execute();
                            tv_add_stock.setVisibility(View.VISIBLE);
                            exlv.setPullDownEnable(false);
                            return;
                        }

                        tv_add_stock.setVisibility(View.GONE);
                        exlv.setPullDownEnable(true);

                        // Each comma-separated entry is read by position: the first 8 characters
                        // are the code, lowercased; the name runs from index 9 to two characters
                        // before the end; the last character is the type. For a 20-character
                        // entry, the name is indices 9 to 17 and the type is index 19.
                        String[] strs = str_list.split(",");
                        for (String s : strs) {
                            ItemStock sc = new ItemStock();
                            String code = s.substring(0, 8);
                            code = code.toLowerCase();

                            String name = s.substring(9, s.length() - 2);
                            String type = s.substring(s.length() - 1, s.length());

                            // Only types 1, 2 and 3 are kept. Anything else becomes empty, and an
                            // empty type is stored as 3.
                            if (!TextUtils.isEmpty(type)) {
                                if (!(type.equals("1") || type.equals("2") || type
                                        .equals("3"))) {
                                    type = "";
                                }
                            } else {
                                type = "";
                            }

                            try {
                                // The name arrives URL-encoded as UTF-8; if decoding fails, it
                                // becomes empty.
                                name = URLDecoder.decode(name, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                name = "";
                            }

                            sc.setCode(code);
                            // Increase and value start empty until a quote reply fills them.
                            sc.setIncrease("");
                            sc.setName(name);
                            sc.setValue("");
                            sc.setType(type.equals("") ? 3 : Integer.parseInt(type));
                            mTempList.add(sc);
                        }

                        // Fetches quotes for the new list; the rows appear when MyAsyncTask copies
                        // mTempList into mStockList.
                        new MyAsyncTask().execute();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Visible-row subset that OnlyAsyncTask and TouchAsyncTask build in the background before
     * building their query.
     */
    private List<ItemStock> onlyList = new ArrayList<ItemStock>();

    /**
     * Pushes rows without a usable quote to the end, using the same conditions under which the
     * adapter shows dashes; before trading starts it leaves the list unchanged. During trading, a
     * row lacks a quote when its value is empty or 0, 0.0 or 0.00.
     */
    private void sort(List<ItemStock> list) {

        if (!TimeTool.isBeforeTotalTrade()) {

            if (TimeTool.isInTotalTrade()) {

                // Each scan removes a matching row and appends it, and the scan repeats once per
                // matching row. With rows A, B, C where A and C lack quotes, the first scan gives
                // B, A, C and the second gives B, C, A, so rows with quotes come first.
                int num = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i).getValue())
                            || "0".equalsIgnoreCase(list.get(i).getValue())
                            || "0.0".equalsIgnoreCase(list.get(i).getValue())
                            || "0.00".equalsIgnoreCase(list.get(i).getValue())) {
                        num++;
                    }
                }

                for (int i = 0; i < num; i++) {

                    for (int j = 0; j < list.size(); j++) {
                        if (TextUtils.isEmpty(list.get(j).getValue())
                                || "0".equalsIgnoreCase(list.get(j).getValue())
                                || "0.0".equalsIgnoreCase(list.get(j).getValue())
                                || "0.00".equalsIgnoreCase(list.get(j).getValue())) {
                            ItemStock item = list.get(j);

                            list.remove(j);
                            list.add(item);
                        }
                    }

                }
            } else {

                // Outside trading hours, a row also sinks when its amount is empty or zero.
                int num = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i).getAmount())
                            || "0".equalsIgnoreCase(list.get(i).getAmount())
                            || "0.0".equalsIgnoreCase(list.get(i).getAmount())
                            || "0.00".equalsIgnoreCase(list.get(i).getAmount())
                            || TextUtils.isEmpty(list.get(i).getValue())
                            || "0".equalsIgnoreCase(list.get(i).getValue())
                            || "0.0".equalsIgnoreCase(list.get(i).getValue())
                            || "0.00".equalsIgnoreCase(list.get(i).getValue())) {
                        num++;
                    }
                }

                for (int i = 0; i < num; i++) {

                    for (int j = 0; j < list.size(); j++) {
                        if (TextUtils.isEmpty(list.get(j).getAmount())
                                || "0".equalsIgnoreCase(list.get(j).getAmount())
                                || "0.0".equalsIgnoreCase(list.get(j).getAmount())
                                || "0.00".equalsIgnoreCase(list.get(j).getAmount())
                                || TextUtils.isEmpty(list.get(j).getValue())
                                || "0".equalsIgnoreCase(list.get(j).getValue())
                                || "0.0".equalsIgnoreCase(list.get(j).getValue())
                                || "0.00".equalsIgnoreCase(list.get(j).getValue())) {
                            ItemStock item = list.get(j);

                            list.remove(j);
                            list.add(item);
                        }
                    }

                }
            }
        }

    }

    @Override
    public void onResume() {
        // Refreshes only the rows in view when resumed; the full list reload happens in
        // setUserVisibleHint.
        super.onResume();

        new OnlyAsyncTask().execute();
    }

    /**
     * Lets the parent pause or resume the ten-second refresh without changing visibility.
     */
    public void setOnresume(boolean onresume) {
        mOnlyRefresh = onresume;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends MyThread's loop; the next onCreateView makes a new thread.
        mThread.interrupt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // The add-stock prompt opens the search screen.
        switch (v.getId()) {
            case R.id.tv_add_stock:
                Intent intent = new Intent(getActivity(),
                        SearchStockActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the sort indicator, scrolls to the top and reloads the list. Since receive rebuilds
     * mTempList, the reply replaces the sorted order.
     */
    public void setSortCancel() {
        mSortHeader.setSorImg(0);
        exlv.setSelection(0);

        NetInterface.requestOptionalShareList(mHandler, WHAT_REFRESH_VIDEO);

    }

    /**
     * Becoming visible turns on the periodic refresh and reloads the list, flagging the reply to
     * refresh the sort header. Becoming hidden only stops the periodic refresh.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mOnlyRefresh = true;

            onResumeSort = true;
            NetInterface.requestOptionalShareList(mHandler, WHAT_REFRESH_VIDEO);
        } else {
            mOnlyRefresh = false;
        }
    }

    /**
     * Like setSortCancel, but without scrolling to the top.
     */
    public void setSortStatus() {
        mSortHeader.setSorImg(0);
        NetInterface.requestOptionalShareList(mHandler, WHAT_REFRESH_VIDEO);
    }

    /**
     * Draws mStockList. Each row shows the name, the code without its first two characters, the
     * price, and a change cell that toggles between percentage and price change.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ArrayList<ItemStock> arr;

        /**
         * Copies the list's contents into arr. Since arr is mStockList, passing mStockList itself
         * would leave it empty.
         */
        public void setList(ArrayList<ItemStock> list) {
            arr.clear();
            arr.addAll(list);
        }

        public ListAdapter(Context cxt, ArrayList<ItemStock> arr) {
            this.inflater = LayoutInflater.from(cxt);
            this.arr = arr;
        }

        @Override
        public int getCount() {
            return arr.size();
        }

        @Override
        public Object getItem(int position) {
            return arr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lin, null);
                holder.stockName = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holder.stockCode = (TextView) convertView
                        .findViewById(R.id.txt_code);
                holder.stockValue = (TextView) convertView
                        .findViewById(R.id.txt_value);
                holder.changeValue = (TextView) convertView
                        .findViewById(R.id.txt_increase);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ItemStock sc = arr.get(position);
            holder.stockName.setText(sc.getName());
            // Drops the two-character prefix of the code, so an 8-character code shows its last 6.
            holder.stockCode.setText(sc.getCode().substring(2));

            // getFormatNum gets 2 as its second argument when getIsLongPrice is 0, otherwise 3.
            int type = sc.getIsLongPrice() == 0 ? 2 : 3;

            String values = UtilTools.getFormatNum(sc.getValue(), type);

            holder.stockValue.setText(values);

            // An empty increase is written back into the item as "0.0000", so it shows as 0.00%
            // and later sorts can parse it.
            if (TextUtils.isEmpty(sc.getIncrease())) {
                sc.setIncrease("0.0000");
            }

            // The increase is a fraction: 0.0123 becomes 1.23 after scaling by 100 and rounding to
            // two places, and shows as "+1.23%".
            float increase = UtilTools.getRoundingNum(
                    Float.parseFloat(sc.getIncrease()) * 100, 2);

            String inside = UtilTools.getFormatNum("" + increase, 2, true);

            if (increase > 0) {
                holder.changeValue
                        .setBackgroundResource(R.color.lable_stock_red);
                inside = "+" + inside + "%";
            } else if (increase == 0) {
                inside = inside + "%";
                holder.changeValue.setBackgroundResource(R.color.shadow0);
            } else {
                inside = inside + "%";
                holder.changeValue.setBackgroundResource(R.color.zi_green);
            }

            // Pads on the left to at least 7 characters so the percentages line up; "+1.23%"
            // becomes " +1.23%".
            while (inside.length() < 7) {
                inside = " " + inside;
            }

            if (mSetPriceValue) {
                holder.changeValue.setText(sc.getIncresePrice() + "  ");
            } else {
                holder.changeValue.setText(inside);
            }

            // Tapping any change cell flips the column for all rows, updates the sort header title
            // and redraws.
            holder.changeValue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSetPriceValue = !mSetPriceValue;
                    mSortHeader.setRangeTitle(mSetPriceValue);

                    notifyDataSetChanged();
                }
            });

            // The trading-time checks run last, so their dashes and grey background override the
            // values set above. Before trading, every row shows dashes; during trading, only rows
            // with an empty or zero value; otherwise, rows with an empty or zero amount or value.
            if (TimeTool.isBeforeTotalTrade()) {

                holder.changeValue.setText("— —");
                holder.stockValue.setText("— —");
                holder.changeValue.setBackgroundResource(R.color.shadow0);
            } else if (TimeTool.isInTotalTrade()) {

                if (TextUtils.isEmpty(sc.getValue())
                        || "0".equalsIgnoreCase(sc.getValue())
                        || "0.0".equalsIgnoreCase(sc.getValue())
                        || "0.00".equalsIgnoreCase(sc.getValue())) {

                    holder.changeValue.setText("— —");
                    holder.stockValue.setText("— —");
                    holder.changeValue.setBackgroundResource(R.color.shadow0);
                }
            } else {

                if (TextUtils.isEmpty(sc.getAmount())
                        || "0".equalsIgnoreCase(sc.getAmount())
                        || "0.0".equalsIgnoreCase(sc.getAmount())
                        || "0.00".equalsIgnoreCase(sc.getAmount())
                        || TextUtils.isEmpty(sc.getValue())
                        || "0".equalsIgnoreCase(sc.getValue())
                        || "0.0".equalsIgnoreCase(sc.getValue())
                        || "0.00".equalsIgnoreCase(sc.getValue())) {

                    holder.changeValue.setText("— —");
                    holder.stockValue.setText("— —");
                    holder.changeValue.setBackgroundResource(R.color.shadow0);
                }
            }

            return convertView;
        }


        private class ViewHolder {
            public TextView stockName;
            public TextView stockCode;
            public TextView stockValue;
            public TextView changeValue;
        }
    }

    /**
     * Every 10 seconds, while mOnlyRefresh is true, refreshes the rows in view. The loop ends
     * when the thread is interrupted.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();

            // Sleeps first, so the first periodic refresh comes ten seconds after the thread
            // starts.
            while (true) {
                try {
                    sleep(10000);
                } catch (InterruptedException e) {
                    return;
                }

                if (mOnlyRefresh) {

                    new OnlyAsyncTask().execute();
                }
            }
        }
    }

    /**
     * Returns true only when there is an active network that reports itself available; otherwise
     * it shows a short toast and returns false. Needs the fragment to be attached, since it uses
     * getActivity.
     */
    public boolean isNetworkAvailble() {
        boolean mm = false;
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null && info.isAvailable()) {
            mm = true;
        } else {
            Toast.makeText(getActivity(), "没有可用网络", Toast.LENGTH_SHORT).show();
        }

        return mm;
    }
}
