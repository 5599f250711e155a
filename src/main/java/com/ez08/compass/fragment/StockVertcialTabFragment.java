/*
 * Shows one stock's detail view as a one-row RecyclerView whose only row is a StockVerticalHeader,
 * wrapped in a pull-to-refresh frame. The header is set up with the stock code from the "code"
 * argument or from setStockCode. It reports title, name, date, type and watch-list status back
 * through a StockCallBack that fills this fragment's fields. When the watch-list flag arrives, the
 * registered CallBack's initFinish runs, so getStockData read after that includes the flag.
 * Between attach and detach, a receiver turns pulling on or off for each "lock_scroll" broadcast.
 */
package com.ez08.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.callback.StockCallBack;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockModel;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.compass.view.StockVerticalHeader;
import com.ez08.compass.view.tablayout.StockVerticalLinearManager;
import com.ez08.compass.view.tablayout.StockVerticalRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class StockVertcialTabFragment extends Fragment {

    /**
     * Fired from setMyCode, once the header has reported whether the stock is in the user's own
     * list.
     */
    public interface CallBack {
        void initFinish();
    }

    private PullToRefreshHeader header;
    private StockVerticalHeader mStockHeader;
    private PtrClassicFrameLayout mListViewFrame;
    private StockVerticalRecyclerView mListView;
    private ImageView tabBar;
    private TextView txTitle, mTime;
    StockVerticalLinearManager linearLayoutManager;
    private String mStockCode, mUpCode;
    private int mSelfCodeIndex = 0;
    String name = "";

    // Enables or disables pull-to-refresh when a "lock_scroll" broadcast arrives
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "locked" extra counts as false, so such a broadcast turns pulling back on.
            if (intent.getBooleanExtra("locked", false))
                mListViewFrame.setEnabled(false);
            else
                mListViewFrame.setEnabled(true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.stock_vertcial_tab_item_layout, null);
        // The header is inflated with no parent so the adapter can place it as the list's only
        // row.
        mStockHeader = (StockVerticalHeader) View.inflate(getActivity(), R.layout.stock_refresh_layout, null);
        mListView = (StockVerticalRecyclerView) view.findViewById(R.id.all_stock_lv);
        mListViewFrame = (PtrClassicFrameLayout) view.findViewById(R.id.all_stock_lv_frame);
        mListViewFrame.setLastUpdateTimeRelateObject(getActivity());
        mListViewFrame.setResistance(1.7f);
        mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mListViewFrame.setDurationToClose(200);
        mListViewFrame.setDurationToCloseHeader(200);
        // With pull-to-refresh off, a refresh starts on release, once the pull passes 1.2 times
        // the header height, not while still pulling.
        mListViewFrame.setPullToRefresh(false);
        mListViewFrame.setKeepHeaderWhenRefresh(true);
        mListViewFrame.setFooterView(new View(getContext()));

        header = new PullToRefreshHeader(getActivity());
        mListViewFrame.setHeaderView(header);
        mListViewFrame.addPtrUIHandler(header);
        mListViewFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Nothing is reloaded here: the refresh ends at once, so the header only plays its
                // pull animation and closes within the 200 ms set above.
                mListViewFrame.refreshComplete();
            }
        });

        txTitle = (TextView) view.findViewById(R.id.page_name);
        mTime = (TextView) view.findViewById(R.id.stock_main_date);
        callBack = new StockCallBack() {
            @Override
            public void setTitle(String title) {
                // Null or empty titles are ignored and the previous text stays; others are shown
                // upper-cased, e.g. "sh600000" becomes "SH600000".
                if (txTitle != null && !TextUtils.isEmpty(title))
                    txTitle.setText(title.toUpperCase());
            }

            @Override
            public void setName(String n) {
                name = n;
            }

            @Override
            public void setDate(String date) {
                mTime.setText(date);
            }

            @Override
            public void setSelfCodeIndex(int n) {
                mSelfCodeIndex = n;
            }

            @Override
            public void setMyCode(boolean n) {
                // initFinish runs on every setMyCode call, and only when setCallBack was called
                // before it.
                isMyStockCode = n;
                if (mFinishCallBack != null)
                    mFinishCallBack.initFinish();
            }

            @Override
            public void setStockType(int n) {
                mStockType = n;
            }

            @Override
            public void setIndex(boolean n) {
            }

            @Override
            public void setDragStock(boolean ifDrag, boolean drag) {
            }
        };

        if (getArguments() != null) {
            this.mStockCode = getArguments().getString("code");
            // mUpCode here is whatever setUpCode stored before the view was created; a later
            // setUpCode takes effect only at the next setStockCode.
            if (mStockCode != null) {
                mStockHeader.init(this, mStockCode, txTitle, null, mUpCode);
                mStockHeader.setCallBack(callBack);
            }
        }
        StockAdapter adapter = new StockAdapter();
        linearLayoutManager = new StockVerticalLinearManager(getActivity());
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("lock_scroll");
        // Paired with the unregister in onDetach, so the receiver is registered once per attach.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    public void setPeriodStatus(int periodStatus) {
        mStockHeader.setPeriodStatus(periodStatus);
    }


    public String getStockName() {
        return name;
    }

    /**
     * Builds a new item from the current fields: before the header's callbacks run, the title is
     * the layout's text, the watch-list flag is false and the type is 0.
     */
    public ItemStock getStockData() {
        ItemStock item = new ItemStock();
        item.setCode(mStockCode);
        if (txTitle != null)
            item.setTitle(txTitle.getText().toString());
        item.setMyStock(isMyStockCode);
        item.setType(mStockType);
        return item;
    }

    public void setUpCode(String upCode) {
        this.mUpCode = upCode;
    }

    private StockCallBack callBack;
    private boolean isMyStockCode;
    private int mStockType;

    public String getStockCode() {
        return null;
    }

    public void setStockCode(String stockCode) {
        // Acts only after onCreateView has set txTitle; earlier calls are dropped without storing
        // the code.
        if (txTitle != null) {
            this.mStockCode = stockCode;
            mStockHeader.init(this, mStockCode, txTitle, null, mUpCode);
            mStockHeader.setCallBack(callBack);
        }
    }

    /**
     * Row 0 is the only row, so this brings the top of the header back into view.
     */
    public void scrollToTop() {
        mListView.scrollToPosition(0);
    }

    public void getDivdieHeight() {
        mStockHeader.getdivdieHeight();
    }

    public StockModel getStockModel() {
        return mStockHeader.getStockModel();
    }


    // Single-item adapter that hosts the stock header view
    private class StockAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps the same mStockHeader instance, which works because getItemCount
            // returns 1.
            return new HeaderHolder(mStockHeader);
        }

        @Override
        public int getItemCount() {
            return 1;

        }

        /**
         * Nothing to bind, because the header fills itself through init and its callback.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }


        class HeaderHolder extends RecyclerView.ViewHolder {

            public HeaderHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private CallBack mFinishCallBack;

    /**
     * Must be set before the header reports watch-list status, or that initFinish is missed.
     */
    public void setCallBack(CallBack callBack) {
        this.mFinishCallBack = callBack;
    }
}
