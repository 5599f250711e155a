/*
 * Shows a pull-to-refresh list of executive holding-change records, with a header view as its
 * first row, loaded through NetInterface.getStockCharts. A pull, the first automatic refresh or
 * setOnresume(true) sends the request. mHandler closes the refresh, passes the response Intent to
 * the header, and initHolders rebuilds mHolderList from two string extras. ChartAdapter then draws
 * mHolderList one position below the header. Tapping a record's name or code puts one
 * StockCodeEntity into the shared CompassApp.mStockList and opens StockVertcialTabActivity.
 * isOnresume decides whether the refresh handler and the polling thread actually send requests.
 */
package com.ez08.compass.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockTopActivity;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.ChartsHolderEntity;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.ChartsHolderParser;
import com.ez08.compass.view.ChartHeader;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.NetResponseHandler2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ChartsFragment extends Fragment {
    /**
     * Request code passed to getStockCharts and checked in receive, so only the response to this
     * request rebuilds the header and list.
     */
    private final int WHAT_REFRESH_CHARTS = 1000;
    private PullToRefreshHeader header;
    private PtrClassicFrameLayout mListViewFrame;
    private ChartAdapter adapter;
    private RecyclerView mListView;
    private ChartHeader mHeader;
    /**
     * Gates requests from the refresh handler and MyThread; it starts true so the first automatic
     * refresh fetches data, and only setOnresume changes it.
     */
    private boolean isOnresume = true;
    /**
     * Only read and cleared inside setOnresume, the first time it is called with true.
     */
    private boolean loadData = true;
    /**
     * Shared by initHolders, which fills it, and the adapter and click listener, which read it;
     * record i appears at adapter position i + 1 because row 0 is the header.
     */
    private ArrayList<ChartsHolderEntity> mHolderList = new ArrayList<>();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.stock_charts_layout, null);
        mListView = (RecyclerView) view.findViewById(R.id.stock_charts_lv);
        //header
        mHeader = (ChartHeader) View.inflate(getActivity(), R.layout.charts_header_layout, null);

        // Configures the pull-to-refresh frame that wraps the RecyclerView; the refresh fires on
        // release, not during the pull.
        mListViewFrame = view.findViewById(R.id.stock_charts_lv_frame);
        mListViewFrame.setLastUpdateTimeRelateObject(this);//刷新时间
        mListViewFrame.setResistance(1.7f);//阻尼系数
        mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);//触发刷新时移动的位置比例
        mListViewFrame.setDurationToClose(200);//回弹延时
        mListViewFrame.setDurationToCloseHeader(200);//刷新结果停留的时长
        mListViewFrame.setPullToRefresh(false);//松手后才刷新
        mListViewFrame.setKeepHeaderWhenRefresh(true);//刷新是保持头部
        //自定义的头部布局
        header = new PullToRefreshHeader(getActivity());
        mListViewFrame.setHeaderView(header);
        mListViewFrame.addPtrUIHandler(header);
        //自动刷新
        mListViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted so the automatic refresh starts after the view has been laid out, which
                // goes through the same onRefreshBegin path as a manual pull.
                mListViewFrame.autoRefresh(true);
            }
        }, 0);
        mListViewFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MyClassFragment.mIsAdding = false;
                // When offline the refresh is closed at once so the header does not stay open;
                // isNetworkAvailble also shows the no-network toast.
                if (!isNetworkAvailble()) {
                    mListViewFrame.refreshComplete();
                } else if (isOnresume) {
                    // The refresh is closed later by mHandler, on a response, a timeout or a lost
                    // connection.
                    NetInterface.getStockCharts(mHandler, WHAT_REFRESH_CHARTS);
                }
            }

        });

        adapter = new ChartAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(adapter);
        // The position received is an adapter position, so position - 1 gives the mHolderList
        // index; tapping the first record passes 1 and reads mHolderList.get(0).
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Cleared first so the activity finds exactly one entity in the shared list: the
                // tapped code plus every listed code in display order, duplicates included.
                CompassApp.mStockList.clear();
                StockCodeEntity mStock = new StockCodeEntity();
                mStock.code = mHolderList.get(position - 1).getCode();
                List<String> codelist = new ArrayList<>();
                for (int i = 0; i < mHolderList.size(); i++) {
                    codelist.add(mHolderList.get(i).getCode());
                }
                mStock.codes = codelist;
                CompassApp.mStockList.add(mStock);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), StockVertcialTabActivity.class);
                    getActivity().startActivity(intent);
                }
            }

        });
        // Initialised here, before any response reaches mHeader.setData.
        mHeader.init();

        // This button lives inside mHeader, which the adapter shows as row 0.
        TextView single = (TextView) mHeader.findViewById(R.id.charts_single_btn);
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StockTopActivity.class);
                SimpleEntity seri = new SimpleEntity();
                seri.setSorttype(0);
                seri.setType(11);
                intent.putExtra("seri", seri);
                seri.setTitleName("个股关注");
                intent.putExtra("sort", false);
                getActivity().startActivity(intent);


                // Records a statistics event for this button press, stamped with the current time
                // in milliseconds.
                CompassApp.addStatis("stock.hotwords", "4", "", System.currentTimeMillis());

            }
        });
        return view;
    }

    /**
     * Called from outside the fragment; true sends a request at once, whatever the refresh state,
     * while false only stops later requests from the refresh handler and MyThread.
     */
    public void setOnresume(boolean onResume) {
        this.isOnresume = onResume;
        if (isOnresume == true) {
            NetInterface.getStockCharts(mHandler, WHAT_REFRESH_CHARTS);
        }

        if (isOnresume) {
            if (loadData) {
                loadData = false;
            }
        }
    }

    /**
     * Every failure path calls refreshComplete so the pull header closes even when no data
     * arrives.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void netConnectLost(int what) {
            super.netConnectLost(what);
            mListViewFrame.refreshComplete();
        }

        @Override
        public void timeout(int what) {
            super.timeout(what);
            mListViewFrame.refreshComplete();
        }

        @Override
        public void receive(int what, boolean isJson, Intent intent) {
            // A missing errcode reads as 0, so only an explicit -1 together with the re-login
            // message takes the early return.
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
                // On a re-login response the refresh ends and the header and list keep their
                // previous contents.
                mListViewFrame.refreshComplete();
                return;
            }

            // Responses with any other request code are ignored.
            if (what == WHAT_REFRESH_CHARTS) {
                mListViewFrame.refreshComplete();
                mHeader.setData(intent);
                initHolders(intent);
            }
        }
    };

    /**
     * Parses holderchange1 as the first group and holderchange2 as the second. A null first parse
     * aborts and keeps the old list; a null second parse counts as empty. Each group's first
     * record gets type 1 or 2, which makes the adapter show that group's label, and its last
     * record gets end 1. Example: 3 and 2 records give a list of 5, where indices 0 and 3 are
     * labelled, indices 2 and 4 are ended, and getItemCount returns 6.
     */
    private void initHolders(Intent intent) {

        String holderChange1 = intent.getStringExtra("holderchange1");
        String holderChange2 = intent.getStringExtra("holderchange2");
        ArrayList<ChartsHolderEntity> holderEntities = new ChartsHolderParser().parse(holderChange1);
        ArrayList<ChartsHolderEntity> outEntities = new ChartsHolderParser().parse(holderChange2);
        if (holderEntities == null) {
            return;
        }
        if (outEntities == null) {
            outEntities = new ArrayList<>();
        }
        if (holderEntities.size() > 0) {
            ChartsHolderEntity mFirst = holderEntities.get(0);
            mFirst.setType(1);
            holderEntities.get(holderEntities.size() - 1).setEnd(1);
        }
        if (outEntities.size() > 0) {
            ChartsHolderEntity mFirst = outEntities.get(0);
            mFirst.setType(2);
            outEntities.get(outEntities.size() - 1).setEnd(1);
        }
        // Replaced in place, not reassigned, because the adapter and click listener read this same
        // list; the first group is added before the second.
        mHolderList.clear();
        mHolderList.addAll(holderEntities);
        mHolderList.addAll(outEntities);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a request every 10 seconds while isOnresume is true; the loop never exits, and an
     * interrupt is only printed before the next request.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            super.run();

            while (true) {
                try {
                    sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isOnresume) {
                    NetInterface.getStockCharts(mHandler, WHAT_REFRESH_CHARTS);
                }
            }

        }
    }

    /**
     * Returns true only when there is an active network that reports itself available; otherwise
     * it shows a toast and returns false, so it needs the fragment to be attached to an activity.
     */
    public boolean isNetworkAvailble() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null && net.isAvailable()) {
            return true;
        } else {
            Toast toast = Toast.makeText(getActivity(), "没有可用网络", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

    }

    /**
     * Receives the adapter position, which counts the header row.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    /**
     * Row 0 is always the shared mHeader view; rows 1..n bind mHolderList entries 0..n-1.
     */
    class ChartAdapter extends RecyclerView.Adapter {
        OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // Every header holder wraps the same mHeader instance built in onCreateView.
                return new HeaderHolder(mHeader);
            } else if (viewType == TYPE_CONTENT) {
                View v = View.inflate(getActivity(), R.layout.chart_holder_item, null);
                return new ContentHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header needs no binding here; its content is set through mHeader.setData.
            if (holder instanceof HeaderHolder) {

            } else if (holder instanceof ContentHolder) {
                ChartsHolderEntity mEntity = mHolderList.get(position - 1);
                ContentHolder mContentHolder = (ContentHolder) holder;
                mContentHolder.name.setText(mEntity.getName());
                mContentHolder.name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; notifyDataSetChanged rebinds
                        // every row, so it stays current after a reload.
                        itemClickListener.onItemClick(position);
                    }
                });
                mContentHolder.person.setText(mEntity.getPerson());
                mContentHolder.number.setText(mEntity.getNumber() + "");
                // Text and listener are reset first because holders are recycled; otherwise a row
                // without a usable code would keep the previous row's code and click action.
                mContentHolder.code.setText("");
                mContentHolder.code.setOnClickListener(null);
                if (mEntity.getCode() != null) {
                    // Only codes longer than 4 characters are shown and clickable, with their
                    // first four characters removed; "ABCD123" shows "123".
                    if (mEntity.getCode().length() > 4) {
                        String mCode = mEntity.getCode().substring(4);
                        mContentHolder.code.setText(mCode);
                        mContentHolder.code.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                itemClickListener.onItemClick(position);
                            }
                        });
                    }
                }

                mContentHolder.reason.setText(mEntity.getReason());
                // The position text is split on the Chinese enumeration comma, and each part gets
                // its own view; "A、B" yields two views, and an empty string yields one empty view.
                String[] mPosition = mEntity.getPosition().split("、");
                // Cleared before adding because a recycled holder still has the previous row's
                // views.
                mContentHolder.positionGroup.removeAllViews();
                for (int i = 0; i < mPosition.length; i++) {
                    View view = View.inflate(getActivity(), R.layout.holder_tv_layout, null);
                    TextView tv = (TextView) view.findViewById(R.id.holder_position);
                    tv.setText(mPosition[i]);
                    mContentHolder.positionGroup.addView(view);
                }

                // Only the first record of each group has type 1 or 2 and shows the section label;
                // every other row hides it with GONE, so it takes no space.
                if (mEntity.getType() == 1) {
                    mContentHolder.desLayout.setVisibility(View.VISIBLE);
                    mContentHolder.des.setText("高管关注-增持");
                } else if (mEntity.getType() == 2) {
                    mContentHolder.desLayout.setVisibility(View.VISIBLE);
                    mContentHolder.des.setText("高管关注-减持");
                } else {
                    mContentHolder.desLayout.setVisibility(View.GONE);
                }

                if (mEntity.getEnd() == 1) {
                    mContentHolder.shadow.setVisibility(View.VISIBLE);
                } else {
                    mContentHolder.shadow.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header.
            return mHolderList.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_CONTENT;
        }

        /**
         * Looks up the row's views once in the constructor, so binding only sets their text,
         * visibility and listeners.
         */
        class ContentHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView person;
            public TextView number;
            public TextView code;
            public TextView reason;
            private LinearLayout positionGroup;
            private LinearLayout desLayout;
            private TextView des;
            private View shadow;

            public ContentHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.holder_name);
                person = (TextView) itemView.findViewById(R.id.holder_person);
                number = (TextView) itemView.findViewById(R.id.holder_number);
                code = (TextView) itemView.findViewById(R.id.holder_code);
                reason = (TextView) itemView.findViewById(R.id.holder_reason);
                positionGroup = (LinearLayout) itemView.findViewById(R.id.holder_position_group);
                des = (TextView) itemView.findViewById(R.id.holder_des);
                desLayout = (LinearLayout) itemView.findViewById(R.id.holder_des_layout);
                shadow = (View) itemView.findViewById(R.id.holder_shadow);
            }
        }


        class HeaderHolder extends RecyclerView.ViewHolder {

            public HeaderHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
