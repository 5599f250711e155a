/*
 * Shows one stock's candlestick chart in day (type 0), week (1) or month (2) mode on a KLineView,
 * and keeps it current. setUrl must run before the view is created, since it fixes the mode, the
 * request URLs, the stock code and the starting year. Once the chart is laid out, DrDataTask
 * fetches the dr factor list and then starts ChartDataTask. That task loads the bars, divides
 * their prices by the dr factors, merges the latest quote, hands the bars to the chart and asks
 * NetInterface for capital history. The capital reply comes back through mHandler2 and is aligned
 * bar for bar with the loaded bars. In day mode, a message from the chart makes mHandler load the
 * year before and put it in front of the loaded bars. refreshNewData folds each new quote into the
 * last bar. In the horizontal layout there is also an indicator strip, a capital poll and a
 * broadcast receiver.
 */
package com.ez08.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockMarketSortActivity;
import com.ez08.compass.entity.BaseCapitalEntity;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.entity.KChartEntity;
import com.ez08.compass.entity.StockDrEntity;
import com.ez08.compass.entity.StockLastInfoEntity;
import com.ez08.compass.entity.StockNewDetailEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.StockCapitalParser;
import com.ez08.compass.parser.StockDayParser;
import com.ez08.compass.parser.StockDrParser;
import com.ez08.compass.parser.StockInfoExchangeParser;
import com.ez08.compass.parser.StockKChartParser;
import com.ez08.compass.recycleview.IndexCurvesAdapter;
import com.ez08.compass.recycleview.OnItemClickListener;
import com.ez08.compass.tools.AppUtils;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.KLineView;
import com.ez08.support.net.NetResponseHandler2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KChartNewFragment extends Fragment implements View.OnClickListener{
    /**
     * Measured chart size, read inside a post() after layout so it is not zero; initData gets each
     * value minus one.
     */
    protected int mContainerWidth;
    protected int mContainerHeight;
    private KLineView mKline;
    private String mWeekInfoUrl;
    private String mDrUrl;
    /**
     * Bars shared by both tasks, the live-quote updates and the capital alignment; stays null
     * until the first ChartDataTask result is parsed.
     */
    List<KChartEntity> templList;
    /**
     * Split/dividend factor entries from the dr request; the last entry's date and value choose
     * whether and how bar prices are divided.
     */
    List<StockDrEntity> drList = new ArrayList<>();
    private int type; // 0为日线，1为周线，2为月线
    private String mCMD;
    private String mCode;
    private RecyclerView mRecyclerView;
    private List<IndexCurvesItemEntity> dataList;
    private IndexCurvesAdapter adapter;
    private TextView tv_sort;
    private StockLastInfoEntity mEntity;
    private boolean mIndex;
    /**
     * year is the year whose day bars are being loaded and steps back one at a time; orignYear is
     * set once to the current year minus one and marks the first page.
     */
    private int year = 0;
    private int orignYear = 0;
    /**
     * Blocks paging in day mode: set false while an older-year request is running and left false
     * when a page comes back empty, so chart messages stop starting new loads.
     */
    private boolean hasDayData = true;
    /**
     * Request codes passed to NetInterface and returned as the first argument of mHandler2.receive
     * to tell the replies apart.
     */
    private final int GET_CAPITAL_INFO = 1;
    private final int GET_CURRENT_CAPITAL_INFO = 2;
    private final int GET_DR_HISTORY = 3;
    /**
     * yyyyMMdd integer for January 1 of year, sent as the start of the day-mode capital history
     * request.
     */
    private int date;
    /**
     * "day", "week" or "month", set in setUrl; it picks the capital series and how mHandler2
     * merges the history reply.
     */
    private String capitalType;
    /**
     * Capital entries kept the same length as templList: padded with zero entries at the front or
     * cut from the front when it is longer.
     */
    private List<BaseCapitalEntity> tempCapitalEntities = new ArrayList<>();
    private List<BaseCapitalEntity> baseCapitalEntities;
    /**
     * Latest capital snapshot from the poll; it replaces or extends the newest history entry when
     * the dates allow.
     */
    private BaseCapitalEntity mCurrentCapitalEntity = null;
    private int KLINE_COUNT = 100;
    private RelativeLayout mRightBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // isVertical must already be set through isVeritical, because the layout and the later
        // receiver cleanup both depend on it.
        if (isVertical) {
            view = View.inflate(getActivity(), R.layout.week_chart_layout_vertical, null);
            mKline = view.findViewById(R.id.week_K_line);
            mKline.setifCanMove(true);
            mKline.setmBarType(0);
            mKline.setIndex(mIndex);
        } else {
            // Registered only in this branch; onDestroy unregisters it under the same !isVertical
            // check, so the two must stay in step.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("indexdataChangeReceiver");
            getActivity().registerReceiver(indexdataChangeReceiver, intentFilter);
            view = View.inflate(getActivity(), R.layout.week_chart_layout, null);
            mRecyclerView = view.findViewById(R.id.mRecyclerView);
            // Seeds the popup choice for all three capital kinds from the mode: 0 picks the first
            // day option, 3 the weekly total and 4 the monthly total; showPop reads these numbers.
            switch (type) {
                case 2:
                    mBarStateZhu = 4;
                    mBarStateDuo = 4;
                    mBarStateGan = 4;
                    break;
                case 1:
                    mBarStateZhu = 3;
                    mBarStateDuo = 3;
                    mBarStateGan = 3;
                    break;
                case 0:
                    mBarStateZhu = 0;
                    mBarStateDuo = 0;
                    mBarStateGan = 0;
                    break;
            }
            // Has to run after mRecyclerView is found, because it sets the adapter on it.
            refreshIndexUI(type);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            tv_sort = view.findViewById(R.id.tv_sort);
            tv_sort.setOnClickListener(this);
            mRightBarLayout = view.findViewById(R.id.lint_list);
            mKline = view.findViewById(R.id.week_K_line);
            mKline.setifCanMove(true);
            mKline.setmBarType(0);
            mKline.setIndex(mIndex);
            // Takes one current capital snapshot now; the runnable repeats it after 60 s and then
            // re-posts itself every 300000 ms (5 min) until onDestroyView removes it.
            NetInterface.getCurrentCaptialInfo(mHandler2, GET_CURRENT_CAPITAL_INFO, mCode);
            mRecyclerView.postDelayed(currentCapitalRunnable, 60000);
        }
        // Lets the chart send messages; mHandler treats any message in day mode as a request for
        // the previous year's bars.
        mKline.setHandler(mHandler);
        // Deferred with post() so the chart has been measured; before layout the measured sizes
        // would be 0.
        mKline.post(new Runnable() {
            @Override
            public void run() {
                mContainerWidth = mKline.getMeasuredWidth();
                mContainerHeight = mKline.getMeasuredHeight();
                mKline.initData(mContainerWidth - 1, mContainerHeight - 1);
                mKline.invalidate();
                // The dr list is fetched before the bars because ChartDataTask's price adjustment
                // reads drList.
                new DrDataTask().execute();
            }
        });
        return view;
    }

    /**
     * Must be called before onCreateView, where the value is passed to the chart.
     */
    public void isIndex(boolean isIndex){
        this.mIndex = isIndex;
    }

    private boolean isVertical = false;

    /**
     * Must be called before onCreateView; it picks the layout and whether the receiver and capital
     * polling are set up.
     */
    public void isVeritical(boolean isVeritical){
        this.isVertical = isVeritical;
    }

    /**
     * Fixes the mode and builds the bar and dr URLs from cmd. The first call sets year and
     * orignYear to last year. In day mode the first page asks for two years. For example, if the
     * current year is Y, year is Y-1 and the query covers "Y-1,Y"; later pages ask for one year
     * only.
     */
    public void setUrl(String cmd, int type) {
        this.type = type;
        mCMD = cmd;
        // orignYear is 0 only before the first call, so later calls keep any paging position
        // already in year.
        if (orignYear == 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            Date date = new Date();
            String str = formatter.format(date);
            year = orignYear = Integer.parseInt(str) - 1;
        }
        switch (type) {
            case 0:
                capitalType = "day";
                if (year == orignYear) {//与初始年相同  向later年找
                    String later = year + "," + (year + 1);
                    mWeekInfoUrl = "http://quotes.example/test/kline.py/data?cmd=" + cmd + "|" + later + "|1";
                } else {
                    mWeekInfoUrl = "http://quotes.example/test/kline.py/data?cmd=" + cmd + "|" + year + "|1";
                }
                break;
            case 1:
                capitalType = "week";
                mWeekInfoUrl = "http://quotes.example/kline/week/" + cmd + ".txt";
                break;
            case 2:
                capitalType = "month";
                mWeekInfoUrl = "http://quotes.example/kline/month/" + cmd + ".txt";
                break;
        }
        mDrUrl = "http://quotes.example/test/dr.py/dr?cmd=" + cmd + "|1";
        // The first four characters of cmd are the market prefix. For example, "SZHQ000001" gives
        // mCode "SZ000001", and any prefix other than SZHQ gives "SH".
        String code = cmd.substring(4, cmd.length());
        if (cmd.startsWith("SZHQ")) {
            mCode = "SZ" + code;
        } else {
            mCode = "SH" + code;
        }
        // For year Y-1 this builds the integer (Y-1)0101, the start date of the day capital
        // history.
        date = Integer.parseInt(year + "0101");
    }

    /**
     * Downloads the dr factor JSON on a background thread. onPostExecute runs on the UI thread,
     * drops the last character before parsing and then starts ChartDataTask. Any result shorter
     * than two characters ends the chain, so no bars are loaded.
     */
    class DrDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            return HttpUtils.getJsonContent(mDrUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result) || result.length() < 2) {
                return;
            }
            String resultData = result.substring(0, result.length() - 1);
            StockDrParser stockDrParser = new StockDrParser();
            drList = stockDrParser.parserResult(resultData);
            new ChartDataTask().execute();
        }
    }

    /**
     * Week/month adjustment: this applies only when the last dr entry is dated today. Then every
     * bar's open, high, low and close is divided by that entry's value, and volume and amount are
     * left alone. For example, a value of 2 turns a close of 10 into 5.
     */
    private void initWmDataDr() {
        int drListSize = drList.size();
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String today = formatter.format(date);
        long longToday = Long.parseLong(today);
        if (drListSize > 0 && longToday == drList.get(drListSize - 1).getDateNor()) {
            int klineSize = templList.size();
            for (int i = 0; i < klineSize; i++) {
                float open = templList.get(i).getOpen();
                float high = templList.get(i).getHigh();
                float low = templList.get(i).getLow();
                float close = templList.get(i).getClose();
                templList.get(i).setOpen(open / drList.get(drListSize - 1).getVaule());
                templList.get(i).setHigh(high / drList.get(drListSize - 1).getVaule());
                templList.get(i).setLow(low / drList.get(drListSize - 1).getVaule());
                templList.get(i).setClose(close / drList.get(drListSize - 1).getVaule());
            }
        }
    }

    /**
     * Folds the current quote mEntity into the week or month series. In week mode, if today is not
     * in the same week as the last bar (as UtilTools.isSameDate decides), an empty bar is appended
     * and filled by updateKPoint. Month mode does the same when the yyyy-MM prefixes differ.
     * Otherwise the last bar is merged: high and low widen, close becomes the latest price, and
     * volume and amount grow by the change since the previous snapshot.
     */
    private void updateWMKPoint() {
        if (templList == null || templList.size() < 1) {
            return;
        }
        int size = templList.size(); // 如果当天数据并末线上， 需要向当前实例中增加最后一个点
        if (type == 1) { // 周
            String nowStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String nowDate = nowStr.substring(0, 10);
            String lastDate = templList.get(templList.size() - 1).getTime().substring(0, 10);
            if (!UtilTools.isSameDate(nowDate, lastDate)) {
                KChartEntity k = new KChartEntity();
                templList.add(k);
                // size was read before the add, so it is the index of the bar just appended.
                updateKPoint(size);
                return;
            }
        }
        if (type == 2) { // 月
            String nowStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String nowDate = nowStr.substring(0, 7);
            String lastDate = templList.get(templList.size() - 1).getTime().substring(0, 7);
            if (!TextUtils.equals(nowDate, lastDate)) {
                KChartEntity k = new KChartEntity();
                templList.add(k);
                updateKPoint(size);
                return;
            }
        }
        if (mEntity == null) {
            Log.e("", "=============================");
            return;
        }
        KChartEntity entity = templList.get(templList.size() - 1);
        try {
            // getCurDate is parsed as a yyyyMMdd number and shown as yyyy-MM-dd. Fewer than eight
            // digits gives an empty time. A NumberFormatException leaves the time as it was, and
            // the prices below are still updated.
            entity.setlTime(Long.parseLong(mEntity.getCurDate()));
            String str = "" + Long.parseLong(mEntity.getCurDate());
            if (str.length() >= 8) {
                str = str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
            } else {
                str = "";
            }
            entity.setTime(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        entity.setHigh((float) ((float) mEntity.getmHigh() > entity.getHigh() ? mEntity.getmHigh() : entity.getHigh()));
        entity.setLow((float) ((float) mEntity.getmLow() < entity.getLow() ? mEntity.getmLow() : entity.getLow()));
        entity.setClose((float) mEntity.getmNew());
        // Only the change is added. With a bar volume of 500, preDayWeekVolumn 0 and a snapshot
        // volume of 20000, the /100 gives 200 and the total is 700. A next snapshot of 25000 adds
        // 250 - 200, giving 750. The sum is passed to UtilTools.getRoundingNum with 2.
        entity.setVolume(UtilTools.getRoundingNum(mEntity.getmVolume() / 100.0f + entity.getVolume() - preDayWeekVolumn, 2));
        entity.setAmount(((float) mEntity.getmAmount()) + entity.getAmount() - preDayWeekAmount);
        // Remembers this snapshot's totals so the next merge adds only the new part; amount is
        // kept without the /100 scaling.
        preDayWeekAmount = (float) mEntity.getmAmount();
        preDayWeekVolumn = mEntity.getmVolume() / 100;

        // 没有开盘价时用收盘价补齐
        if (entity.getOpen() == 0) {
            entity.setOpen(entity.getClose());
            entity.setHigh(entity.getClose());
            entity.setLow(entity.getClose());
        }
    }

    /**
     * Previous snapshot's volume /100 and amount for the running-bar merge in updateWMKPoint; both
     * start at 0, so the first merge adds the whole snapshot.
     */
    private float preDayWeekVolumn = 0;

    private float preDayWeekAmount = 0;

    /**
     * Day-mode live update. If the last bar's time string equals today's yyyy-MM-dd, that bar is
     * overwritten from mEntity; if not, a new bar is appended and filled. The check is plain
     * string equality, so the parser's time format must match yyyy-MM-dd.
     */
    private void updateDayKPoint() {
        if (templList == null || templList.size() < 1) {
            return;
        }
        String lastDate = templList.get(templList.size() - 1).getTime();
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int kSize = templList.size();
        if (TextUtils.equals(lastDate, nowDate)) {
            updateKPoint(kSize - 1);
        } else {
            KChartEntity k = new KChartEntity();
            templList.add(k);
            updateKPoint(kSize);
        }
    }

    /**
     * Entry point for each pushed quote: parses it, updates the last bar for the current mode and
     * redraws that bar. If the bars have not loaded yet, the get on an empty or null list throws
     * and is caught, so only mEntity is kept for the later merge.
     */
    public void refreshNewData(StockNewDetailEntity data) {
        StockInfoExchangeParser parser = new StockInfoExchangeParser();
        try {
            mEntity = parser.parse(data);
            if (type == 0) {
                updateDayKPoint();
                mKline.refreshNew(templList.get(templList.size() - 1));
            } else {
                updateWMKPoint();
                mKline.refreshNew(templList.get(templList.size() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the quote without touching the bars; ChartDataTask merges it after the bars arrive.
     */
    public void setStockInfo(StockNewDetailEntity stockDetailEntity) {
        StockInfoExchangeParser parser = new StockInfoExchangeParser();
        mEntity = parser.parse(stockDetailEntity);
    }

    /**
     * Loads the previous year of day bars. hasDayData is cleared at once, so repeated chart
     * messages do nothing until ChartDataTask sets it true again after a non-empty page. For
     * example, year goes from Y-1 to Y-2, and date becomes (Y-2)0101.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (type == 0) {//如果是日线才需要去增加历史数据
                if (hasDayData) {//有历史数据时
                    hasDayData = false;
                    year--;
                    mWeekInfoUrl = "http://quotes.example/test/kline.py/data?cmd="
                            + mCMD + "|" + year + "|1";
                    // date is updated in the same posted runnable that starts the task, so the
                    // capital request sent after the bars arrive uses the year being loaded.
                    mKline.post(new Runnable() {
                        @Override
                        public void run() {
                            date = Integer.parseInt(year + "0101");
                            new ChartDataTask().execute();
                        }
                    });
                }
            }
        }
    };


    /**
     * Overwrites the bar at index with mEntity's open, high, low, close, volume (divided by 100)
     * and amount, and formats its date the same way updateWMKPoint does. With no quote stored it
     * only logs and returns. A zero open means no opening price yet, so all four prices collapse
     * to the close.
     */
    private void updateKPoint(int index) {
        if (mEntity == null) {
            Log.e("", "=============================");
            return;
        }
        KChartEntity entity = templList.get(index);
        try {
            entity.setlTime(Long.parseLong(mEntity.getCurDate()));
            String str = "" + Long.parseLong(mEntity.getCurDate());
            if (str.length() >= 8) {
                str = str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
            } else {
                str = "";
            }
            entity.setTime(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        entity.setOpen((float) mEntity.getmOpen());
        entity.setHigh((float) mEntity.getmHigh());
        entity.setLow((float) mEntity.getmLow());
        entity.setClose((float) mEntity.getmNew());
        entity.setVolume(mEntity.getmVolume() / 100.0f);
        entity.setAmount((float) mEntity.getmAmount());
        if (entity.getOpen() == 0) {
            entity.setOpen(entity.getClose());
            entity.setHigh(entity.getClose());
            entity.setLow(entity.getClose());
        }
        int start = index - 1;
        if (entity.getClose() < entity.getOpen()) {
            if (index > 0) {
                while (start > 0 && entity.getClose() == templList.get(start).getClose()) {
                    start--;
                }
            }
        }
    }

    /**
     * Rebuilds the indicator strip when the "indexdataChangeReceiver" action is broadcast; it is
     * registered only in the horizontal layout.
     */
    private BroadcastReceiver indexdataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshIndexUI(type);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the capital poll; without this the runnable keeps re-posting itself after the view
        // is gone.
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(currentCapitalRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches onCreateView, which registers the receiver only when not vertical.
        if (isVertical==false){
            getActivity().unregisterReceiver(indexdataChangeReceiver);
        }
    }

    /**
     * Downloads bars for mWeekInfoUrl, then on the UI thread parses them, adjusts the prices,
     * merges the live quote, gives the bars to the chart and requests capital history. templList
     * must be set before that request, because the mHandler2 reply is sized against it. An empty
     * or null result stops here, and hasDayData stays as it was.
     */
    class ChartDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            return HttpUtils.getJsonContent(mWeekInfoUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null || result.length() < 1) {
                return;
            }
            if (type == 0) {
                String resultData = result.substring(0, result.length() - 1);
                StockDayParser parser = new StockDayParser();
                // A year other than orignYear means an older page: its bars go in front of the
                // existing ones. An empty page clears hasDayData, so paging stops for good.
                if (year != orignYear) {
                    List<KChartEntity> list = parser.parserResult(resultData);
                    if (list == null || list.size() == 0) {//这是如果传递的数据是空的
                        hasDayData = false;
                    } else {
                        hasDayData = true;
                        templList.addAll(0, list);
                    }
                } else {
                    // The first page replaces the list; an empty page also disables paging.
                    templList = parser.parserResult(resultData);
                    if (templList == null || templList.size() == 0) {//这是如果传递的数据是空的
                        hasDayData = false;
                    }
                }
                initDataDay();
                updateDayKPoint();
                mKline.setData(templList);
                // Day capital history starts at date, which is January 1 of the year just loaded.
                NetInterface.getCaptialInfo(mHandler2, GET_CAPITAL_INFO, capitalType, mCode, date, 10000);
            } else {
                StockKChartParser stockKChartParser = new StockKChartParser();
                // Week and month data is parsed whole, without dropping the last character as the
                // day path does.
                templList = stockKChartParser.parserResult(result);
                initWmDataDr();
                updateWMKPoint();
                mKline.setData(templList);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String dateStr = dateFormat.format(new Date());
                int num = Integer.parseInt(dateStr);
                // Week/month capital history is requested from today's yyyyMMdd with -10000
                // instead of the day path's start date and 10000.
                NetInterface.getCaptialInfo(mHandler2, GET_CAPITAL_INFO, capitalType, mCode, num, -10000);
            }
        }
    }

    /**
     * Day-mode adjustment, used only when the last dr entry is dated after today. Every factor is
     * divided by that last value and the last entry is removed. Then bars and entries are walked
     * together, both taken as sorted by date. A bar dated before the current entry is divided by
     * that entry's factor. When bars reach the entry's date, the next entry is used, and after the
     * final entry the rest are left as they are. For example, factors [4, 8] become [0.5] and a
     * close of 10 before that date becomes 20.
     */
    private void initDataDay() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String today = formatter.format(date);
        long longToday = Long.parseLong(today);
        int drListSize = drList.size();
        if (drList != null && drList.size() > 0 && longToday < drList.get(drListSize - 1).getDateNor()) {
            for (int i = 0; i < drListSize; i++) {
                float vaule = drList.get(i).getVaule() / drList.get(drListSize - 1).getVaule();
                drList.get(i).setVaule(vaule);
            }
            drList.remove(drListSize - 1);
            drListSize = drList.size();
            int klineSize = templList.size();
            int drPosition = 0;
            int i = 0;
            while (drListSize > 0 && i < klineSize) {
                if (templList.get(i).getlTime() < drList.get(drPosition).getDateNor()) {
                    float open = templList.get(i).getOpen();
                    float high = templList.get(i).getHigh();
                    float low = templList.get(i).getLow();
                    float close = templList.get(i).getClose();
                    templList.get(i).setOpen(open / drList.get(drPosition).getVaule());
                    templList.get(i).setHigh(high / drList.get(drPosition).getVaule());
                    templList.get(i).setLow(low / drList.get(drPosition).getVaule());
                    templList.get(i).setClose(close / drList.get(drPosition).getVaule());
                    i++;
                } else if (drPosition < drListSize - 1) {
                    drPosition++;
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The sort button opens StockMarketSortActivity with the current indicator list as Gson
        // JSON under "indexData".
        switch (view.getId()) {
            case R.id.tv_sort:
                Intent intent = new Intent(getActivity(), StockMarketSortActivity.class);
                String indexDataList = new Gson().toJson(dataList);
                intent.putExtra("indexData", indexDataList);
                startActivity(intent);
                break;
        }
    }

    /**
     * When true, the three capital items are left out of the default indicator list.
     */
    private boolean ifShow;

    public void setCapitalIfShow(boolean ifShow) {
        this.ifShow = ifShow;
    }

    /**
     * Builds dataList, the indicator strip's items. With no saved "indexCurvesList" preference, it
     * makes defaults: the three capital items first when ifShow is false and
     * CompassApp.CUSTOMER_LEVEL >= 0, then volume (selected) and eight technical indicators. A
     * saved list is restored with Gson, and the selection is reset so only "成交量" is marked.
     */
    public void initData() {
        String indexCurvesListString = AppUtils.getSharedPrefCerences(getActivity()).getString("indexCurvesList", "");
        if (TextUtils.isEmpty(indexCurvesListString)) {
            dataList = new ArrayList<>();
            if (!ifShow) {
                if (CompassApp.CUSTOMER_LEVEL >= 0) {
                    dataList.add(new IndexCurvesItemEntity("主力资金", false));
                    dataList.add(new IndexCurvesItemEntity("多空资金", false));
                    dataList.add(new IndexCurvesItemEntity("敢死队资金", false));
                }
            }
            dataList.add(new IndexCurvesItemEntity("成交量", true));
            dataList.add(new IndexCurvesItemEntity("MACD", false));
            dataList.add(new IndexCurvesItemEntity("KDJ", false));
            dataList.add(new IndexCurvesItemEntity("RSI", false));
            dataList.add(new IndexCurvesItemEntity("BIAS", false));
            dataList.add(new IndexCurvesItemEntity("CCI", false));
            dataList.add(new IndexCurvesItemEntity("ROC", false));
            dataList.add(new IndexCurvesItemEntity("ASI", false));
            dataList.add(new IndexCurvesItemEntity("PSY", false));
        } else {
            dataList = new Gson().fromJson(indexCurvesListString, new TypeToken<List<IndexCurvesItemEntity>>() {
            }.getType());
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getName().equals("成交量")) {
                    dataList.get(i).setIfSelected(true);
                } else {
                    dataList.get(i).setIfSelected(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Makes a new adapter over a freshly built dataList. A tap marks only the tapped item as
     * selected and matches its name: the nine technical items set chart bar types 0 to 8, and the
     * capital items open the accumulation popup for the given mode. The name strings must match
     * those in initData exactly, or a tap changes the selection but not the chart.
     */
    public void refreshIndexUI(final int type) {
        initData();
        adapter = new IndexCurvesAdapter(getActivity(), dataList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        dataList.get(i).setIfSelected(true);
                    } else {
                        dataList.get(i).setIfSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                switch (dataList.get(position).getName()) {
                    case "成交量":
                        mKline.setBarData(0);
                        break;
                    case "MACD":
                        mKline.setBarData(1);
                        break;
                    case "KDJ":
                        mKline.setBarData(2);
                        break;
                    case "RSI":
                        mKline.setBarData(3);
                        break;
                    case "BIAS":
                        mKline.setBarData(4);
                        break;
                    case "CCI":
                        mKline.setBarData(5);
                        break;
                    case "ROC":
                        mKline.setBarData(6);
                        break;
                    case "ASI":
                        mKline.setBarData(7);
                        break;
                    case "PSY":
                        mKline.setBarData(8);
                        break;
                    case "主力资金":
                        showPop(view, "主力资金", type);
                        break;
                    case "多空资金":
                        showPop(view, "多空资金", type);
                        break;
                    case "敢死队资金":
                        showPop(view, "敢死队资金", type);
                        break;
                }
            }
        });
    }

    /**
     * 点击小方块出现的pop弹窗
     */
    private int mBarStateZhu = 0;
    /**
     * These hold the chosen accumulation per capital kind: 0, 1 and 2 are the three day options, 3
     * the weekly total and 4 the monthly total. showPop maps each one to a chart bar type.
     */
    private int mBarStateDuo = 0;
    private int mBarStateGan = 0;

    /**
     * Opens a small popup above root for one capital kind and at once applies its remembered
     * option to the chart. The bar types are 9, 10, 11, 18, 21 for "主力资金", 12, 13, 14, 19, 22 for
     * "多空资金" and 15, 16, 17, 20, 23 for the rest. In mode 0 all three options are offered;
     * otherwise only tv_15_lei_ji is offered, relabelled as the week or month total. A choice
     * stores the new state, reapplies the chart and closes the popup.
     */
    private void showPop(View root, final String des, int mode) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
        final TextView tv_15_lei_ji = view.findViewById(R.id.tv_15_lei_ji);
        final TextView tv_5_lei_ji = view.findViewById(R.id.tv_5_lei_ji);
        final TextView tv_1_lei_ji = view.findViewById(R.id.tv_1_lei_ji);
        // Visibility is set before measuring so that GONE views do not count toward the popup's
        // measured size.
        if (mode == 0) {
            tv_15_lei_ji.setVisibility(View.VISIBLE);
            tv_5_lei_ji.setVisibility(View.VISIBLE);
            tv_1_lei_ji.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            tv_15_lei_ji.setVisibility(View.VISIBLE);
            tv_5_lei_ji.setVisibility(View.GONE);
            tv_1_lei_ji.setVisibility(View.GONE);
        } else {
            tv_15_lei_ji.setVisibility(View.VISIBLE);
            tv_5_lei_ji.setVisibility(View.GONE);
            tv_1_lei_ji.setVisibility(View.GONE);
        }

        tv_1_lei_ji.setTextColor(getResources().getColor(R.color.lable_item_style));
        tv_1_lei_ji.setTextColor(getResources().getColor(R.color.lable_item_style));
        tv_1_lei_ji.setTextColor(getResources().getColor(R.color.lable_item_style));
        // The remembered option's label is turned black and its bar type pushed to the chart, so
        // opening the popup already shows that series.
        if (des.equals("主力资金")) {
            switch (mBarStateZhu) {
                case 0:
                    tv_1_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 9);
                    mKline.setBarData(9);
                    break;
                case 1:
                    tv_5_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 10);
                    mKline.setBarData(10);
                    break;
                case 2:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 11);
                    mKline.setBarData(11);
                    break;
                case 3:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 18);
                    mKline.setBarData(18);
                    break;
                case 4:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 21);
                    mKline.setBarData(21);
                    break;
            }
        } else if (des.equals("多空资金")) {
            switch (mBarStateDuo) {
                case 0:
                    tv_1_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 12);
                    mKline.setBarData(12);
                    break;
                case 1:
                    tv_5_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 13);
                    mKline.setBarData(13);
                    break;
                case 2:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 14);
                    mKline.setBarData(14);
                    break;
                case 3:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 19);
                    mKline.setBarData(19);
                    break;
                case 4:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 22);
                    mKline.setBarData(22);
                    break;
            }
        } else {
            switch (mBarStateGan) {
                case 0:
                    tv_1_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 15);
                    mKline.setBarData(15);
                    break;
                case 1:
                    tv_5_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 16);
                    mKline.setBarData(16);
                    break;
                case 2:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 17);
                    mKline.setBarData(17);
                    break;
                case 3:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 20);
                    mKline.setBarData(20);
                    break;
                case 4:
                    tv_15_lei_ji.setTextColor(getResources().getColor(R.color.black));
                    mKline.setCapitalData(tempCapitalEntities, false, 23);
                    mKline.setBarData(23);
                    break;
            }
        }
        // The last argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取视图view的宽高
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        int[] location = new int[2];
        if (mode == 0) {
            tv_15_lei_ji.setVisibility(View.VISIBLE);
            tv_5_lei_ji.setVisibility(View.VISIBLE);
            tv_1_lei_ji.setVisibility(View.VISIBLE);
            tv_1_lei_ji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (des.equals("主力资金")) {
                        mBarStateZhu = 0;
                        mKline.setCapitalData(tempCapitalEntities, false, 9);
                        mKline.setBarData(9);
                    } else if (des.equals("多空资金")) {
                        mBarStateDuo = 0;
                        mKline.setCapitalData(tempCapitalEntities, false, 12);
                        mKline.setBarData(12);
                    } else {
                        mBarStateGan = 0;
                        mKline.setCapitalData(tempCapitalEntities, false, 15);
                        mKline.setBarData(15);
                    }
                    popupWindow.dismiss();
                }
            });
            tv_5_lei_ji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (des.equals("主力资金")) {
                        mBarStateZhu = 1;
                        mKline.setCapitalData(tempCapitalEntities, false, 10);
                        mKline.setBarData(10);
                    } else if (des.equals("多空资金")) {
                        mBarStateDuo = 1;
                        mKline.setCapitalData(tempCapitalEntities, false, 13);
                        mKline.setBarData(13);
                    } else {
                        mBarStateGan = 1;
                        mKline.setCapitalData(tempCapitalEntities, false, 16);
                        mKline.setBarData(16);
                    }
                    popupWindow.dismiss();
                }
            });
            tv_15_lei_ji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (des.equals("主力资金")) {
                        mBarStateZhu = 2;
                        mKline.setCapitalData(tempCapitalEntities, false, 11);
                        mKline.setBarData(11);
                    } else if (des.equals("多空资金")) {
                        mBarStateDuo = 2;
                        mKline.setCapitalData(tempCapitalEntities, false, 14);
                        mKline.setBarData(14);
                    } else {
                        mBarStateGan = 2;
                        mKline.setCapitalData(tempCapitalEntities, false, 17);
                        mKline.setBarData(17);
                    }
                    popupWindow.dismiss();
                }
            });
        } else if (mode == 1) {
            tv_15_lei_ji.setVisibility(View.VISIBLE);
            tv_5_lei_ji.setVisibility(View.GONE);
            tv_1_lei_ji.setVisibility(View.GONE);
            // In week mode the single option stores state 3 and uses the weekly bar types 18, 19
            // and 20.
            tv_15_lei_ji.setText("1周累积");
            tv_15_lei_ji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (des.equals("主力资金")) {
                        mBarStateZhu = 3;
                        mKline.setCapitalData(tempCapitalEntities, false, 18);
                        mKline.setBarData(18);
                    } else if (des.equals("多空资金")) {
                        mBarStateDuo = 3;
                        mKline.setCapitalData(tempCapitalEntities, false, 19);
                        mKline.setBarData(19);
                    } else {
                        mBarStateGan = 3;
                        mKline.setCapitalData(tempCapitalEntities, false, 20);
                        mKline.setBarData(20);
                    }
                    popupWindow.dismiss();
                }
            });
        } else {
            tv_15_lei_ji.setVisibility(View.VISIBLE);
            tv_5_lei_ji.setVisibility(View.GONE);
            tv_1_lei_ji.setVisibility(View.GONE);
            // In month mode the single option stores state 4 and uses the monthly bar types 21, 22
            // and 23.
            tv_15_lei_ji.setText("1月累积");
            tv_15_lei_ji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (des.equals("主力资金")) {
                        mBarStateZhu = 4;
                        mKline.setCapitalData(tempCapitalEntities, false, 21);
                        mKline.setBarData(21);
                    } else if (des.equals("多空资金")) {
                        mBarStateDuo = 4;
                        mKline.setCapitalData(tempCapitalEntities, false, 22);
                        mKline.setBarData(22);
                    } else {
                        mBarStateGan = 4;
                        mKline.setCapitalData(tempCapitalEntities, false, 23);
                        mKline.setBarData(23);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        root.getLocationOnScreen(location);

        // Centres the popup over root and puts it just above. For example, root at x=100 with
        // width 60 and a popup 200 wide gives x = 100 + 30 - 100 = 30, and y is root's top minus
        // the popup height.
        popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, location[0] + root.getWidth() / 2 - width / 2, location[1] - height);
        // Closes the popup after 2000 ms even if no option was picked.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
    }


    /**
     * Takes the NetInterface replies. Neither branch redraws the capital series; the chart gets
     * tempCapitalEntities again only when showPop or a popup option calls setCapitalData.
     */
    NetResponseHandler2 mHandler2 = new NetResponseHandler2() {
        @Override
        public void receive(int i, boolean b, Intent intent) {
            switch (i) {
                // In day mode the list is cleared only for the first page (year == orignYear), and
                // entries from later pages are added at the end. The current snapshot then
                // replaces the last entry if it has the same date or is appended if it is newer;
                // an older snapshot is ignored.
                case GET_CAPITAL_INFO://获取历史资金数据
                    baseCapitalEntities = new StockCapitalParser().parserListResult(intent);
                    if (capitalType.equals("day")) {
                        if (year == orignYear) {
                            tempCapitalEntities.clear();
                        }
                        tempCapitalEntities.addAll(baseCapitalEntities);
                        if (mCurrentCapitalEntity != null && tempCapitalEntities.size() > 0) {
                            int newTime = mCurrentCapitalEntity.getDate();
                            int lastTime = tempCapitalEntities.get(tempCapitalEntities.size() - 1).getDate();
                            if (newTime == lastTime) {
                                tempCapitalEntities.set(tempCapitalEntities.size() - 1, mCurrentCapitalEntity);
                            } else if (newTime > lastTime) {
                                tempCapitalEntities.add(mCurrentCapitalEntity);
                            }
                        }
                    } else {
                        // Week and month replies are stored in reverse order of the parsed list.
                        tempCapitalEntities.clear();
                        for (int s = baseCapitalEntities.size() - 1; s >= 0; s--) {
                            tempCapitalEntities.add(baseCapitalEntities.get(s));
                        }
                    }
                    // Makes the capital list as long as the bar list. For example, 120 bars and
                    // 100 entries get 20 zero entries added at the front, and 90 bars and 100
                    // entries lose their first 10 entries.
                    int k = templList.size() - tempCapitalEntities.size();
                    if (k > 0) {
                        for (int s = 0; s < k; s++) {
                            BaseCapitalEntity baseCapitalEntity = new BaseCapitalEntity();
                            baseCapitalEntity.setGan(0);
                            baseCapitalEntity.setZhu(0);
                            baseCapitalEntity.setDuo(0);
                            tempCapitalEntities.add(0, baseCapitalEntity);
                        }
                    } else if (k < 0) {
                        List<BaseCapitalEntity> temp = new ArrayList<>();
                        for (int s = 0; s < -k; s++) {
                            temp.add(tempCapitalEntities.get(s));
                        }
                        tempCapitalEntities.removeAll(temp);
                    }
                    break;
                case GET_CURRENT_CAPITAL_INFO://获取最新资金数据
                    // Same merge rule as above. With no history yet, the list, still empty, is
                    // handed to the chart with the true flag.
                    mCurrentCapitalEntity = new StockCapitalParser().parserCurrentResult(intent);
                    if (tempCapitalEntities.size() > 0) {
                        if (mCurrentCapitalEntity != null) {
                            int newTime = mCurrentCapitalEntity.getDate();
                            int lastTime = tempCapitalEntities.get(tempCapitalEntities.size() - 1).getDate();
                            if (newTime == lastTime) {
                                tempCapitalEntities.set(tempCapitalEntities.size() - 1, mCurrentCapitalEntity);
                            } else if (newTime > lastTime) {
                                tempCapitalEntities.add(mCurrentCapitalEntity);
                            }
                        }
                    } else {
                        mKline.setCapitalData(tempCapitalEntities, true);
                    }
                    break;
            }
        }

        @Override
        public void timeout(int i) {

        }

        @Override
        public void netConnectLost(int i) {

        }
    };

    /**
     * Requests a fresh capital snapshot and re-posts itself every 300000 ms; only onDestroyView's
     * removeCallbacks stops it.
     */
    Runnable currentCapitalRunnable = new Runnable() {
        @Override
        public void run() {
            NetInterface.getCurrentCaptialInfo(mHandler2, GET_CURRENT_CAPITAL_INFO, mCode);
            mRecyclerView.postDelayed(this, 300000);
        }
    };
}
