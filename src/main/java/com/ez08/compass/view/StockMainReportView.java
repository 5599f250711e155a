/*
 * Shows up to ten news, notice or report headlines for one stock, chosen by a tab index, inside an
 * inflated list container with a status row beneath it. initData builds the request URL from the
 * code and, while nothing has been fetched yet, starts a NewsTask whose background response is
 * parsed into stockNewsEntity; onPostExecute then calls setData with the most recent index. Once
 * that entity exists, later initData calls skip the network and rebuild the rows directly from it.
 * setStockCode should run before rows are tapped, because the click handlers read mCode and mTitle
 * to log the event and open WebActivity.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.entity.BaseNewsEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockNewsEntity;
import com.ez08.compass.entity.StockUrlEntity;
import com.ez08.compass.fragment.HttpUtils;
import com.ez08.compass.parser.StockNewsParser;
import com.ez08.compass.tools.StockUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 新闻报告view;
 */
public class StockMainReportView extends LinearLayout{

    private Context mContext;
    private LinearLayout mGroupView;
    /**
     * Stock code used in the statistics key and in the detail-page URLs; set only by setStockCode,
     * not by initData.
     */
    private String mCode;
    private String mTitle;
    /**
     * Tab currently shown: 0 news, 1 notices, 2 reports. Click handlers read it at click time, not
     * when the rows are built.
     */
    private int mIndex;

    private RelativeLayout mLoadMoreLayout;
    private TextView mLoadMoreTv;

    private String mNewsUrl;
    /**
     * Parsed result of the last successful fetch. It stays null until then, and once set it is
     * reused for every tab without refetching.
     */
    private StockNewsEntity stockNewsEntity;
    private final int LOAD_FROM_MARKET =2;
    /**
     * True while a NewsTask is in flight. It is set in onPreExecute and cleared when the task
     * finishes.
     */
    boolean flag = false;

    public StockMainReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View v = View.inflate(mContext, R.layout.stock_main_report_layout, null);
        mGroupView = (LinearLayout) v.findViewById(R.id.stock_main_report_list_layout);
        this.addView(v);
        mLoadMoreLayout = (RelativeLayout) v.findViewById(R.id.stock_main_report_more_group);
        mLoadMoreTv = (TextView) v.findViewById(R.id.stock_main_report_more);

    }

    public void setStockCode(String mCode, String mTitle) {
        this.mCode = mCode;
        this.mTitle = mTitle;
    }

    public void initData(int index, String code){
        mIndex = index;

        // For a code X the URL is NewsInfoUrl + X + "&num=10". It is kept in a field because
        // NewsTask reads it from doInBackground.
        mNewsUrl = StockUrlEntity.NewsInfoUrl + code+"&num=10";
        Log.e("initData", code);

        // Only the first call fetches. The index is already stored in mIndex, so the task's
        // completion renders whichever tab was requested last.
        if(stockNewsEntity == null){
            Log.e("new_url",mNewsUrl);
            mLoadMoreLayout.setVisibility(View.VISIBLE);
            mLoadMoreTv.setText("加载中");
            // 正在加载时不重复请求
            if (!flag) {
                NewsTask mTask = new NewsTask();
                mTask.execute();
            }


        }else{
            setData(index);
        }
    }

    /**
     * Wraps the URL and page title in an ItemStock, with the stock title as its name, and passes
     * it to WebActivity along with type 2.
     */
    protected void startWebActivity(String url, String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        ItemStock item = new ItemStock();
        item.setUrl(url);
        item.setTitle(title);
        item.setName(mTitle);
        intent.putExtra("entity", item);
        intent.putExtra("type", 2);
        mContext.startActivity(intent);
    }

    /**
     * Rebuilds all rows from stockNewsEntity for the given tab. It needs a non-null entity, which
     * both callers check first.
     */
    private void setData(final int index){


        // Posted so it runs after layout, when getMeasuredWidth has a value; it pins the list
        // container to this view's measured width.
        mGroupView.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = (LayoutParams) mGroupView.getLayoutParams();
                params.width = getMeasuredWidth();
                mGroupView.setLayoutParams(params);
            }
        });



        mIndex = index;

        String type = "";
        List<BaseNewsEntity> list = new ArrayList<BaseNewsEntity>();
        // Each branch copies at most the first ten items of its list, and a null list leaves the
        // result empty. For example, 25 news items yield items 0 to 9, and 7 yield all 7. The type
        // label is set even when the list is empty so the empty message can name it. Any other
        // index leaves both the list and the label empty.
        switch (index) {
        case 0:
            List<BaseNewsEntity> newsList = stockNewsEntity.getNews();
            if (newsList != null) {
                if (newsList.size() < 10) {
                    list.addAll(newsList);
                }else {
                    for (int i = 0; i < 10; i++) {
                        list.add(newsList.get(i));
                    }
                }
            }
            type = "新闻";
            break;
        case 1:
            List<BaseNewsEntity> noticeList = stockNewsEntity.getNotice();
            if (noticeList != null) {
                if (noticeList.size() < 10) {
                    list.addAll(noticeList);
                }else {
                    for (int i = 0; i < 10; i++) {
                        list.add(noticeList.get(i));
                    }
                }
            }
            type = "公告";
            break;
        case 2:
            List<BaseNewsEntity> reportList = stockNewsEntity.getReport();
            if (reportList != null) {

                if (reportList.size() < 10) {
                    list.addAll(reportList);

                }else {
                    for (int i = 0; i < 10; i++) {
                        list.add(reportList.get(i));
                    }
                }

            }
            type = "研报";
            break;
        default:
            break;
        }
        // An empty list shows "暂无" plus the type and removes any click. Fewer than ten hides the
        // row. Exactly ten, the cap, shows a more link that opens the full list page for the tab.
        if (list.size() == 0) {
            mLoadMoreLayout.setVisibility(View.VISIBLE);
            mLoadMoreTv.setText("暂无"+type);
            mLoadMoreLayout.setOnClickListener(null);
        }else if (list.size() < 10) {
            mLoadMoreLayout.setVisibility(View.GONE);
        }else {
            mLoadMoreLayout.setVisibility(View.VISIBLE);
            mLoadMoreTv.setText("点击更多");
            mLoadMoreLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The statistics value ends in &1 for the more link and in &0 for a single
                    // item; the tab index is the second argument.
                    switch (mIndex) {
                    case 0:
                        CompassApp.addStatis("detail.web", "0", mCode+"&"+(1) , System.currentTimeMillis());

                        startWebActivity("http://app.stockinfo.example/stock/infolist.php?code="+mCode+"&type=news", "全部新闻");
                        break;
                    case 1:
                        CompassApp.addStatis("detail.web", "1", mCode+"&"+(1), System.currentTimeMillis());

                        startWebActivity("http://app.stockinfo.example/stock/infolist.php?code="+mCode+"&type=notice", "全部公告");
                        break;
                    case 2:
                        CompassApp.addStatis("detail.web", "2", mCode+"&"+(1), System.currentTimeMillis());

                        startWebActivity("http://app.stockinfo.example/stock/infolist.php?code="+mCode+"&type=report", "全部研报");
                        break;
                    default:
                        break;
                    }

                }
            });
        }

        // Old rows are cleared first, so repeated calls for different tabs don't stack rows.
        mGroupView.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            final BaseNewsEntity newsBase = list.get(i);

            View view = View.inflate(mContext, R.layout.stock_main_report_item, null);
            mGroupView.addView(view);

            TextView title = (TextView) view.findViewById(R.id.tv_news_list_1_title);
            TextView date = (TextView) view.findViewById(R.id.tv_news_list_1_date);
            LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_news_list_1);

            title.setText(newsBase.getTitle());
            date.setText(newsBase.getDate());

            final String newsId = newsBase.getId();

            // Copied into a final local because the anonymous listener can capture only
            // effectively final values, and type is reassigned in the switch.
            final String newsType = type;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Page title has the form stock title, dash, type, e.g. the stock name
                    // followed by "-公告".
                    String title = mTitle+"-"+newsType;

                    switch (mIndex) {
                    case 0://新闻
                        CompassApp.addStatis("detail.web", "0", mCode+"&"+(0), System.currentTimeMillis());
                        startWebActivity("http://app.stockinfo.example/stock/news.php?id="+newsId, title);
                        break;
                    case 1://公告
                        CompassApp.addStatis("detail.web", "1", mCode+"&"+(0), System.currentTimeMillis());
                        startWebActivity("http://app.stockinfo.example/stock/notice.php?id="+newsId, title);
                        break;
                    case 2://研报
                        CompassApp.addStatis("detail.web", "2", mCode+"&"+(0), System.currentTimeMillis());
                        // Report links also carry the code as converted by
                        // StockUtils.getStockCode.
                        startWebActivity("http://app.stockinfo.example/stock/report.php?id="+newsId+"&qcode="+StockUtils.getStockCode(mCode), title);
                        break;
                    default:
                        break;
                    }
                }
            });
        }

    }

    /**
     * Reached only when the parser returns null. A null response skips both this and setData, so
     * the row keeps its 加载中 text.
     */
    private void setError(){
        mLoadMoreLayout.setVisibility(View.VISIBLE);
        mLoadMoreTv.setText("网络异常获取失败");
    }

    /**
     * 描述：这是线程类
     */
    class NewsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flag = true;

        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("NewsTask", "doInBackground");
            // Runs on a worker thread. The result is handed to onPostExecute on the main thread,
            // where views may be touched.
            String result = HttpUtils.getJsonContent(mNewsUrl);
            Log.e("doInBackground", String.valueOf(result));
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            flag = false;
            if (result != null) {
                StockNewsParser mParser = new StockNewsParser();//解析数据
                stockNewsEntity = mParser.parserResult(result);//得到数据
                if (stockNewsEntity == null) {
                    setError();

                }else{
                    setData(mIndex);
                }
            }
        }

    }
}
