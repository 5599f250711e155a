/*
 * Shows a stock's trade detail as two linked lists: the left one holds per-minute rows built from
 * a "detail_trade" JSON array, and the right one holds the single trades of the selected row from
 * a "detail_trade_item" array. setContentData fills the left list, then a posted runnable selects
 * its last row, stores it in entity and asks NetInterface for trades. mHandler parses each answer
 * with EachDetailParser and feeds the resulting JSON string back into setContentData. Trades whose
 * volumes add up to the selected row's volume are marked, and pull-to-refresh on the right list is
 * offered while they do not. setmCMD must be called before any request.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.attachemen.EzCustomView;
import com.ez08.compass.entity.EachDetailItemEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.EachDetailParser;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.NetResponseHandler2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 个股详情-每笔成交
 */
public class EzLevel2EachDetailView extends RelativeLayout implements EzCustomView {
    /**
     * Context used for inflating rows, reading resources and starting the login activity.
     */
    private Context mContext;
    /**
     * Price precision passed with each request and to the parser; 4 makes prices show 2 decimals,
     * any other value 3.
     */
    private int DECM;
    /**
     * Code sent with every trade request and to the parser; set by setmCMD.
     */
    private String mCMD;

    private RecyclerView mLeftRecyclerView;
    private RecyclerView mRightRecyclerView;
    private PtrClassicFrameLayout mRightRecycleViewwFrame;
    /**
     * Every per-minute row parsed from the last "detail_trade" array, in array order, without its
     * first element.
     */
    private List<EachDetailItemEntity> lists;
    /**
     * A window of lists that starts as its last mcurrentnum rows; insertHeadData widens it toward
     * the start of lists.
     */
    private List<EachDetailItemEntity> mlists;//左侧列表adapter使用
    /**
     * Trade rows from the latest "detail_trade_item" array, in array order.
     */
    private List<EachDetailItemEntity> lists2;
    /**
     * Trades shown on the right: lists2 reversed, with refresh batches put in front and rows
     * possibly dropped from the end during volume matching.
     */
    private List<EachDetailItemEntity> mlists2;
    private RightEachDetailViewAdapter rightadapter;
    private LeftEachDetailViewAdapter leftadapter;
    private int mcurrentnum = 30;//每次加载多少条数据
    /**
     * Both request ids use the same parser; mHandler uses them to tell a fresh selection, which
     * replaces the right list, from a pull-to-refresh, which prepends to it.
     */
    private final int WHAT_REQUEST_EACH_DETAIL = 10009;//请求分时成交数据
    private final int WHAT_REFRESH_REQUEST_EACH_DETAIL = 10010;//请求分时成交数据（下拉刷新）
    /**
     * Left row currently selected; its volume is the target that the right list's trades are
     * matched against, so onItemClicked must set it before a trade answer arrives.
     */
    private EachDetailItemEntity entity;
    /**
     * First row of mlists2 after the last trade answer; its time and its flowid minus one anchor
     * the next pull-to-refresh request.
     */
    private EachDetailItemEntity lastEntity;
    /**
     * True when the latest answer came from a pull-to-refresh, so setContentData prepends instead
     * of replacing.
     */
    private boolean isRefreshing;
    /**
     * Price colors read from the theme in the constructor, used for prices above, below and equal
     * to the reference price.
     */
    protected int redColor;
    protected int greenColor;
    protected int textContentColor;


    public EzLevel2EachDetailView(Context context) {
        this(context, null);
    }

    public EzLevel2EachDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Builds the layout and wires both lists; pull-to-refresh on the right list starts disabled
     * and is only turned on by setContentData when a trade batch does not match the selected
     * volume.
     */
    public EzLevel2EachDetailView(final Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        lists = new ArrayList<>();
        mlists = new ArrayList<>();
        lists2 = new ArrayList<>();
        mlists2 = new ArrayList<>();
        // Colors come from the main_attrs styleable of the current theme; the TypedArray is
        // recycled once the three values are read.
        TypedArray typedArray = this.mContext.obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        redColor = getResources().getColor(typedArray.getResourceId(26, 0));
        greenColor = getResources().getColor(typedArray.getResourceId(3, 0));
        textContentColor = getResources().getColor(typedArray.getResourceId(13, 0));
        typedArray.recycle();
        View view = inflate(mContext, R.layout.layout_level_each_detail_des, null);
        addView(view);
        mRightRecycleViewwFrame = view.findViewById(R.id.right_recycler_view_frame);
        mLeftRecyclerView = view.findViewById(R.id.left_recycler_view);
        mRightRecyclerView = view.findViewById(R.id.right_recycler_view);

        mRightRecycleViewwFrame.setLastUpdateTimeRelateObject(this);
        mRightRecycleViewwFrame.setResistance(1.7f);
        mRightRecycleViewwFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mRightRecycleViewwFrame.setDurationToClose(200);
        mRightRecycleViewwFrame.setDurationToCloseHeader(200);
        mRightRecycleViewwFrame.setKeepHeaderWhenRefresh(true);
        mRightRecycleViewwFrame.setEnabled(false);

        // Pulling the right list asks for 30 trades before lastEntity.
        mRightRecycleViewwFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                insertRightHeadData(30);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mLeftRecyclerView.setLayoutManager(layoutManager);
        mRightRecyclerView.setLayoutManager(layoutManager2);

        leftadapter = new LeftEachDetailViewAdapter();
        rightadapter = new RightEachDetailViewAdapter();
        mLeftRecyclerView.setAdapter(leftadapter);
        mRightRecyclerView.setAdapter(rightadapter);
    }

    /**
     * Prepends up to numselected rows of lists that come just before the first shown row. Example:
     * lists has 100 rows and mlists holds its last 30, so beginindex is 70; with numselected 30 it
     * becomes 40 and mlists turns into rows 40 to 99, 60 in all.
     */
    public void insertHeadData(int numselected) {//上拉加载数据 加在list头部
        if (lists.size() > 0 && mlists.size() > 0) {
            int beginindex = lists.indexOf(mlists.get(0));
            // Nothing is added when the first shown row is already at the start of lists or is not
            // found there (-1).
            if (beginindex <= 0) {
                return;
            }
            beginindex = beginindex - numselected;
            if (beginindex < 0) {
                beginindex = 0;
            }
            // A new list replaces mlists, and the adapter reads the field again on its next bind.
            List<EachDetailItemEntity> data = new ArrayList<>(mlists.size() + lists.indexOf(mlists.get(0)) - beginindex);
            data.addAll(lists.subList(beginindex, lists.indexOf(mlists.get(0))));
            data.addAll(mlists);
            mlists = data;
            leftadapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests numselected trades at lastEntity's time ending before its flowid; the answer
     * reaches mHandler with the refresh id and is prepended. lastEntity is set whenever pulling is
     * enabled, because setContentData enables it only after assigning lastEntity. The header
     * closes right away, not when the answer arrives.
     */
    public void insertRightHeadData(int numselected) {//下拉加载数据 加在list头部
        NetInterface.getLevel2EachDetail(mHandler, WHAT_REFRESH_REQUEST_EACH_DETAIL, mCMD, lastEntity.getTime(), lastEntity.getFlowid() - 1, numselected);
        mRightRecycleViewwFrame.refreshComplete();
    }

    /**
     * Takes the JSON string built by mHandler and updates whichever lists it carries:
     * "detail_trade" rebuilds the left list and selects its last row, and "detail_trade_item"
     * rebuilds or extends the right list and marks the trades matching the selected volume. A
     * missing "detail_trade" leaves the left side as it is; a missing "detail_trade_item" only
     * disables pulling. JSON errors are caught and printed.
     */
    @Override
    public void setContentData(Object ob) {
        String msg = (String) ob;
        try {
            JSONObject json = new JSONObject(msg);
            if (!json.isNull("detail_trade")) {
                //1.lists2 放置右侧数据  2.通过选中的每笔，选取部分lists2的数据，放到mlists2中
                lists.clear();
                mlists.clear();
                JSONArray array = json.getJSONArray("detail_trade");
                for (int i = 0; i < array.length(); i++) {
                    // The first element is skipped because each row's volume is its difference
                    // from the previous element.
                    if (i > 0) {
                        JSONObject object = array.getJSONObject(i);
                        EachDetailItemEntity item = new EachDetailItemEntity();
                        item.setTime(object.getInt("time"));
                        item.setPrice(object.getDouble("price"));
                        item.setFlag(object.getInt("flag"));

                        JSONObject object2 = array.getJSONObject(i - 1);
                        // Volumes in this array are running totals: 150000 followed by 162350
                        // gives 12350, stored as 12350 / 100 = 123.5, rounded to 124.
                        long volume = object.getLong("volume") - object2.getLong("volume");
                        item.setVolume(Math.round((volume / 100d)));
                        lists.add(item);
                    }
                }

                //默认选中最后一条数据，并请求数据（请求最后的逐笔）
                if (lists.size() > mcurrentnum) {
                    // Only the last mcurrentnum rows are shown at first: with 100 rows, indexes 70
                    // to 99.
                    for (int j = lists.size() - mcurrentnum; j < lists.size(); j++) {
                        mlists.add(lists.get(j));
                    }
                } else {
                    mlists.addAll(lists);
                }

                // The runnable selects the last row once mlists is non-empty, and that selection
                // sends the trade request for it.
                mLeftRecyclerView.post(runnable);
                leftadapter.notifyDataSetChanged();
            }

            if (!json.isNull("detail_trade_item")) {
                lists2.clear();
                JSONArray array = json.getJSONArray("detail_trade_item");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    EachDetailItemEntity item = new EachDetailItemEntity();
                    item.setTime(object.getInt("time"));
                    item.setPrice(object.getDouble("price"));
                    long volume = object.getLong("volume");
                    // Trade volumes are single values, not running totals, and use the same
                    // scaling by 100.
                    item.setVolume(Math.round((volume / 100d)));
                    item.setFlowid(object.getInt("flowid"));
                    lists2.add(item);
                }

                // A refresh batch is reversed and put in front of what is shown; a fresh batch is
                // reversed and replaces mlists2.
                if (isRefreshing) {
                    List<EachDetailItemEntity> mmlists = new ArrayList<>();
                    for (int i = lists2.size() - 1; i >= 0; i--) {
                        mmlists.add(lists2.get(i));
                    }
                    mmlists.addAll(mlists2);
                    mlists2 = mmlists;
                } else {
                    mlists2.clear();
                    for (int i = lists2.size() - 1; i >= 0; i--) {
                        mlists2.add(lists2.get(i));
                    }
                }

                // With nothing to show, pulling is disabled and lastEntity keeps its earlier
                // value.
                if (mlists2.isEmpty()) {
                    mRightRecycleViewwFrame.setEnabled(false);
                    rightadapter.notifyDataSetChanged();
                    return;
                }

                lastEntity = mlists2.get(0);


                //按左侧选中的成交量标记右侧逐笔
                for (int i = mlists2.size() - 1; i >= 0; i--) {
                    // Checks are cleared first because rows kept from an earlier batch may still
                    // be marked.
                    mlists2.get(i).setIfChecked(false);
                }
                // Walks from the end of mlists2, adding each trade's volume and marking it until
                // the sum equals entity's volume; when the sum goes over, trades are dropped from
                // the end of the list and their volume taken back. Example with target 500 and
                // volumes 300, 300, 200 read from the end: 300, then 600 drops the first 300 and
                // falls back to 300, then 200 gives 500 and stops, leaving two marked trades.
                int mCurrentVolume = 0;
                boolean mIfSureDone = false;
                for (int i = mlists2.size() - 1; i >= 0; i--) {
                    if (!mIfSureDone) {
                        mCurrentVolume += mlists2.get(i).getVolume();
                        mlists2.get(i).setIfChecked(true);
                        if (mCurrentVolume == entity.getVolume()) {
                            mIfSureDone = true;
                        }
                        //如果加了一个请求下来的数据大于选中的entity，则将这个substring出来
                        while (mCurrentVolume > entity.getVolume()) {
                            // A zero target skips the dropping step, so the sum stays above it.
                            if (entity.getVolume() == 0) {
                                break;
                            }
                            mCurrentVolume -= mlists2.get(mlists2.size() - 1).getVolume();
                            mlists2.remove(mlists2.size() - 1);
                            if (mCurrentVolume == entity.getVolume()) {
                                mIfSureDone = true;
                                break;
                            }
                        }
                    }
                }

                // An exact match needs no earlier trades, so pulling is disabled; otherwise
                // pulling stays available to fetch more.
                if (mIfSureDone) {
                    mRightRecycleViewwFrame.setEnabled(false);
                } else {
                    mRightRecycleViewwFrame.setEnabled(true);
                    // Short of the target, every shown trade is marked; over it, none is.
                    if (mCurrentVolume < entity.getVolume()) {//数量不够，涂色都涂掉
                        for (int i = 0; i < mlists2.size(); i++) {
                            mlists2.get(i).setIfChecked(true);
                        }
                    } else if (mCurrentVolume > entity.getVolume()) { //数量超出，则品红色都置为false
                        for (int i = 0; i < mlists2.size(); i++) {
                            mlists2.get(i).setIfChecked(false);
                        }
                    }
                }


                // Runs after matching so the numbering covers only the trades left in mlists2.
                sortRightItemPos();

            } else {
                mRightRecycleViewwFrame.setEnabled(false);
            }
            rightadapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //排序，记录右侧相同时间有多笔的数据
    private void sortRightItemPos() {
        // Gives each run of adjacent trades with the same time the positions 1, 2, 3 and so on;
        // times 93001, 93001, 93002 get 1, 2, 1. The right adapter shows the position instead of
        // the time when it is above 1.
        if (mlists2.size() < 1) {
            return;
        }

        EachDetailItemEntity last = null;
        int pos = -1;
        for (int i = 0; i < mlists2.size(); i++) {
            EachDetailItemEntity mEachDetailItemEntity = mlists2.get(i);
            if (last == null || mEachDetailItemEntity.getTime() != last.getTime()) {
                last = mEachDetailItemEntity;
                pos = 1;
                mEachDetailItemEntity.setTimePos(pos);
            } else {
                pos += 1;
                mEachDetailItemEntity.setTimePos(pos);
            }
        }
    }


    //Adapter of left recycler view
    class LeftEachDetailViewAdapter extends RecyclerView.Adapter<LeftEachDetailViewAdapter.MyViewHolder> {

        @Override
        public LeftEachDetailViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LeftEachDetailViewAdapter.MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_each_detail_view, parent, false));
            return holder;
        }


        @Override
        public void onBindViewHolder(final LeftEachDetailViewAdapter.MyViewHolder holder, final int position) {
            // time is HHMMSS as an int; a leading zero is added below 100000, so 93000 becomes
            // "093000" and shows as "09:30".
            int time = mlists.get(position).getTime();
            String mtime = (time < 100000 ? "0" + time : "" + time);
            mtime = mtime.substring(0, 2) + ":" + mtime.substring(2, 4);
            holder.tv_time.setText(mtime);

            holder.tv_price.setText(UtilTools.getFormatNum("" + mlists.get(position).getPrice(), DECM == 4 ? 2 : 3));
            holder.tv_volume.setText("" + mlists.get(position).getVolume());


            // Prices are compared with mlastClose divided by 100, so a close of 1050 gives 10.5:
            // higher is red, equal uses the text color, lower is green.
            float xx = Float.parseFloat("" + mlists.get(position).getPrice());
            float ref_Price = (float) (mlastClose / 100);

            if (xx > ref_Price) {
                holder.tv_price.setTextColor(redColor);
            } else if (xx == ref_Price) {
                holder.tv_price.setTextColor(textContentColor);
            } else {
                holder.tv_price.setTextColor(greenColor);
            }

            if (mlists.get(position).getFlag() == 2) {//2买单 外盘:默认红色
                holder.tv_volume.setTextColor(redColor);
            }
            if (mlists.get(position).getFlag() == 0) {//0中性交易 中盘:默认灰色
                holder.tv_volume.setTextColor(getResources().getColor(R.color.gray));
            }
            if (mlists.get(position).getFlag() == 1) {//1卖单 内盘:默认green
                holder.tv_volume.setTextColor(greenColor);
            }

            // Volumes above 10000 show in units of 万 with one decimal: 12345 becomes "1.2万".
            if (mlists.get(position).getVolume() > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                double newdata = mlists.get(position).getVolume() / 10000d;
                holder.tv_volume.setText(df.format(newdata) + "万");
            }



            // Marked rows get a highlight background; THEME_STYLE 0 selects one pair of background
            // colors and any other value the other pair.
            if (mlists.get(position).isIfChecked()) {
                if (CompassApp.THEME_STYLE==0) {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.light_gray));
                }else {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.stock_equal_white));
                }
            } else {
                if (CompassApp.THEME_STYLE==0) {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.white));
                }else {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.black_background));
                }
            }


            // position is captured at bind time; insertHeadData calls notifyDataSetChanged, which
            // rebinds rows with their new positions.
            holder.ll_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(position);
                }
            });

        }

        /**
         * Marks only the tapped row, keeps it in entity and requests 30 trades at its time; the
         * answer reaches mHandler with the fresh-selection id and replaces the right list.
         */
        public void onItemClicked(int position) {
            for (int i = 0; i < mlists.size(); i++) {
                mlists.get(i).setIfChecked(false);
            }

            mlists.get(position).setIfChecked(true);
            leftadapter.notifyDataSetChanged();
            entity = mlists.get(position);
            //得到成交时间点后，请求个股每笔成交明细
            NetInterface.getLevel2EachDetail(mHandler, WHAT_REQUEST_EACH_DETAIL, mCMD, entity.getTime(), 30);

        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_time;
            TextView tv_price;
            TextView tv_volume;
            LinearLayout ll_item;

            public MyViewHolder(View view) {
                super(view);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_volume = (TextView) view.findViewById(R.id.tv_volume);
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            }

        }

        @Override
        public int getItemCount() {
            return mlists.size();
        }
    }

    /**
     * Selects the last left row once data is there; while mlists is empty it posts itself again to
     * the view's queue.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mlists.size() > 0) {
                mLeftRecyclerView.smoothScrollToPosition(mlists.size() - 1);
                leftadapter.onItemClicked(mlists.size() - 1);
            } else {
                mLeftRecyclerView.post(runnable);
            }
        }
    };


    class RightEachDetailViewAdapter extends RecyclerView.Adapter<RightEachDetailViewAdapter.MyViewHolder> {

        @Override
        public RightEachDetailViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RightEachDetailViewAdapter.MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_each_detail_view_right, parent, false));
            return holder;
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Same HHMMSS padding as the left list, but the seconds are kept: 93005 shows as
            // "09:30:05".
            int time = mlists2.get(position).getTime();
            String mtime = (time < 100000 ? "0" + time : "" + time);
            mtime = mtime.substring(0, 2) + ":" + mtime.substring(2, 4) + ":" + mtime.substring(4);
            holder.tv_time.setText(mtime);
            holder.tv_price.setText(UtilTools.getFormatNum("" + mlists2.get(position).getPrice(), DECM == 4 ? 2 : 3));

            // Trades after the first at a repeated time show their position from sortRightItemPos
            // instead of the time.
            if (mlists2.get(position).getTimePos() > 1) {
                int pos = mlists2.get(position).getTimePos();
                holder.tv_time.setText("" + pos);
            }
            float xx = Float.parseFloat("" + mlists2.get(position).getPrice());
            float ref_Price = (float) (mlastClose / 100);

            if (xx > ref_Price) {
                holder.tv_price.setTextColor(redColor);
            } else if (xx == ref_Price) {
                holder.tv_price.setTextColor(textContentColor);
            } else {
                holder.tv_price.setTextColor(greenColor);
            }
            holder.tv_volume.setText("" + mlists2.get(position).getVolume());

            // Same 万 formatting as the left list.
            if (mlists2.get(position).getVolume() > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                double newdata = mlists2.get(position).getVolume() / 10000d;
                holder.tv_volume.setText(df.format(newdata) + "万");
            }

            if (mlists2.get(position).isIfChecked()) {
                if (CompassApp.THEME_STYLE==0) {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.light_gray));
                }else {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.stock_equal_white));
                }
            } else {
                if (CompassApp.THEME_STYLE==0) {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.white));
                }else {
                    holder.ll_item.setBackgroundColor(getResources().getColor(R.color.black_background));
                }
            }


        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_time;
            TextView tv_price;
            TextView tv_volume;
            LinearLayout ll_item;

            public MyViewHolder(View view) {
                super(view);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_volume = (TextView) view.findViewById(R.id.tv_volume);
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            }

        }

        @Override
        public int getItemCount() {
            return mlists2.size();
        }
    }

    /**
     * 网络请求处理
     */
    private NetResponseHandler2 mHandler = new NetResponseHandler2() {

        // Handles both trade requests. A session-expired reply (errcode -1 with the re-login
        // message) broadcasts the finish action, opens LoginActivity and stops there. Otherwise
        // EachDetailParser writes the answer into a new JSONObject, and the JSON string goes to
        // setContentData.
        @Override
        public void receive(int id, boolean isPush, Intent intent) {
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
                Intent intentx = new Intent();
                intentx.setAction("com.compass.finish");
                getContext().sendBroadcast(intentx);
                Intent intent2 = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent2);
                return;
            }
            JSONObject json = new JSONObject();

            // isRefreshing must be set before setContentData runs, because it decides between
            // prepending and replacing.
            switch (id) {
                case WHAT_REQUEST_EACH_DETAIL:
                    new EachDetailParser().parse(intent, 1, json, mCMD, DECM);
                    isRefreshing = false;
                    break;
                case WHAT_REFRESH_REQUEST_EACH_DETAIL:
                    new EachDetailParser().parse(intent, 1, json, mCMD, DECM);
                    isRefreshing = true;
                    break;
            }

            String mData = json.toString();
            setContentData(mData);
        }
    };


    //昨收价
    private double mlastClose = 0d;

    /**
     * Stores the previous close used as the price color reference and redraws both lists; prices
     * are compared with this value divided by 100.
     */
    public void setClosePrice(double lastClose) {
        mlastClose = lastClose;
        leftadapter.notifyDataSetChanged();
        rightadapter.notifyDataSetChanged();
    }

    /**
     * 设置分时的股票代码
     *
     * @param cmd 股票代码
     * @param decm 价格精度
     */
    public void setmCMD(String cmd, int decm) {
        // Must be called before any row is selected, because every request sends mCMD and DECM.
        mCMD = cmd;
        DECM = decm;
    }
}
