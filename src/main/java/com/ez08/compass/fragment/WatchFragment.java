/*
 * Shows a Stock3Header above an ExListView whose adapter has no rows, so the header is the only
 * content. Data comes from NetInterface.getStock3 requests answered on mHandler; each WHAT_GET_3
 * reply ends the refresh indicator and hands the reply Intent to the header. Requests come from
 * pull-to-refresh, from becoming visible to the user, and from a background thread that asks again
 * every ten seconds while isOnresume is true. loadData delays starting that thread until the first
 * reply arrives.
 */
package com.ez08.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.view.ExListView;
import com.ez08.compass.view.Stock3Header;
import com.ez08.support.net.NetResponseHandler2;

public class WatchFragment extends Fragment{
    private final int WHAT_GET_3 = 1000;

    private Stock3Header mHeader;
    private ExListView mListView;
    /**
     * Gates the polling thread; cleared when the page is hidden, set when it is shown or through
     * setOnresume.
     */
    private boolean isOnresume = true;
    /**
     * Stays true until the first WHAT_GET_3 reply, which starts the thread; views created after
     * that start their thread in onCreateView.
     */
    private boolean loadData = true;
    private MyThread mThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The thread is started after the first WHAT_GET_3 response, or at once on a later view.
        mThread = new MyThread();
        if (!loadData) {
            mThread.start();
        }
        View view = View.inflate(getActivity(), R.layout.stock_charts_layout,null);
        mListView = (ExListView) view.findViewById(R.id.charts_lv);
        mListView.setFooterViewGone(false);
        mHeader = (Stock3Header) View.inflate(getActivity(), R.layout.three_header_layout, null);
        mListView.addHeaderView(mHeader);
        MyAdapter adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        mHeader.init();

        mListView.setExListViewListener(new ExListView.ExListViewListener() {
            @Override
            public void onRefresh() {

                NetInterface.getStock3(mHandler, WHAT_GET_3);
            }

            @Override
            public void onLoadMore() {
                // The list has no items to page through, so a load-more request is ended at once.
                mListView.loadComplete(false);
            }

            @Override
            public void onListStop() {

            }
        });
        return view;

    }

    public void setOnresume(boolean onresume) {
        isOnresume = onresume;
    }

    @Override
    public void onDestroyView() {
        // The interrupt wakes the thread from sleep, and run returns, which ends polling with the
        // view.
        mThread.interrupt();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            isOnresume = true;
            // Requesting each time the page becomes visible shows fresh data without waiting for
            // the next poll.
            NetInterface.getStock3(mHandler,WHAT_GET_3);
        }else {
            isOnresume = false;
        }
    }

    /** Polls the stock data every ten seconds while the fragment is visible. */
    class MyThread extends Thread{
        @Override
        public void run() {
            super.run();
            // The loop ends when the thread is interrupted.
            while (true) {
                try {
                    sleep(10 * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                // Checked after each sleep, so while the page is hidden the thread keeps running
                // but sends no requests.
                if (isOnresume) {
                    NetInterface.getStock3(mHandler, WHAT_GET_3);
                }
            }
        }
    }

    /**
     * A lost connection or a timeout only stops the refresh indicator; the header keeps its old
     * data.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2(){
        @Override
        public void netConnectLost(int what) {
            super.netConnectLost(what);
            mListView.refreshComplete();
        }

        @Override
        public void timeout(int what) {
            super.timeout(what);
            mListView.refreshComplete();
        }

        @Override
        public void receive(int what, boolean success, Intent intent) {
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            // A reply with errcode -1 and the fixed re-login message is dropped before any UI
            // change, so the refresh indicator is left as it is.
            if (errcode==-1 && TextUtils.equals(msg,"请重新登录")) {
                return;
            }
            switch (what) {
                case WHAT_GET_3:
                    mListView.refreshComplete();
                    mHeader.setData(intent);
                    if (loadData) {
                        loadData = false;
                        mThread.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Reports zero rows, so getView is never reached and the list body stays empty below the
     * header.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }
}
