/*
 * Lets the user reorder and remove entries of a self-selected stock list chosen by the "type"
 * extra, where 0 is logged as the ordinary list and any other value as the important one. onCreate
 * reads type before initView, which loads the list from SelfCodesManager, binds it to a
 * DragListAdapter on a DragListView and registers the remove and switch callbacks. Both callbacks
 * act only when a network is available. They update SelfCodesManager, and for removals also the
 * server through NetInterface, then call refreshData to reload the list. Without a network a toast
 * is shown, and a drag is also reversed.
 */
package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.adapter.DragListAdapter;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.view.DragListView;

import java.util.ArrayList;
import java.util.List;

public class SelfStockSettingActivity extends BaseActivity {

    private DragListView dragListView;
    private List<ItemStock> dataList = new ArrayList<ItemStock>();
    private DragListAdapter mDragListAdapter = null;
    private int mStartPosition;
    private int mEndPosition;
    private TextView txtComplete;
    /**
     * Request code sent with each delete call, so the response reaching mHandler can be told apart
     * from other requests.
     */
    private final int REMOVE_STOCK = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_setting);
        findViewById(R.id.invitate_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null){
            // type stays 0, the ordinary list, when there is no intent or no "type" extra.
            type = intent.getIntExtra("type",0);
        }
        // Must run after type is read, because initView loads the list for that type.
        initView();
        if(type == 0){
            CompassApp.addStatis("stock.ordinaryEdit", "0", "", System.currentTimeMillis());
        }else {
            CompassApp.addStatis("stock.ImportantEdit", "0", "", System.currentTimeMillis());
        }
    }
    int type = 0;

    //初始化视图
    private void initView() {
        dragListView = (DragListView) findViewById(R.id.other_drag_list);

        //获取自选股列表
        dataList = SelfCodesManager.getSelfCodes(type);

        mDragListAdapter = new DragListAdapter(SelfStockSettingActivity.this, dataList);
        dragListView.setAdapter(mDragListAdapter);
        mDragListAdapter.setListView(dragListView);//这个dragListView必须设置，否则不能产生移动效果

        // Empty handler: tapping an item does nothing on this screen.
        dragListView.setDragOnItemClickListener(new DragListView.DragOnItemClickListener() {//DragListView的回调接口
            @Override
            public void onItemClickListener(int position) {
            }
        });
        txtComplete = (TextView) findViewById(R.id.txt_complete);
        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfStockSettingActivity.this.finish();
            }
        });
        mDragListAdapter.setOnItemRemoveListener(new DragListAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position, ItemStock itemStock) {
                // Local deletion comes first, then the server request, and refreshData then
                // reloads from SelfCodesManager. Without a network SelfCodesManager is left
                // unchanged.
                if (isNetworkAvailble()) {
                    SelfCodesManager.deleteSelfCode(itemStock.getCode());
                    NetInterface.deleteMyStock(mHandler, REMOVE_STOCK, itemStock.getCode());
                    refreshData();
                }else{
                    Toast.makeText(SelfStockSettingActivity.this.getApplicationContext(), "无可用网络", Toast.LENGTH_LONG).show();
                }

            }
        });
        mDragListAdapter.setOnItemsSwitchListener(new DragListAdapter.OnItemsSwitchListener() {
            @Override
            public void onItemsSwitch(int startPosition, int endPosition) {
                // A drop on its own position is not a move, so it returns before the statistics
                // event below is recorded.
                if(startPosition == endPosition)
                    return;
                if(isNetworkAvailble()){
                    // Both positions must be valid indexes; with 5 items only 0 to 4 pass. An
                    // out-of-range pair does nothing here but is still counted below.
                    if (endPosition >= 0 && endPosition <= dataList.size() - 1
                            && startPosition >= 0 && startPosition <= dataList.size() - 1) {
                        // The code taken from startPosition is passed with endPosition to
                        // sortSelfCode, and refreshData then shows the manager's resulting order.
                        ItemStock temp = dataList.get(startPosition);
                        if (temp != null) {
                            SelfCodesManager.sortSelfCode(type,endPosition,temp.getCode());
                            mStartPosition = startPosition;
                            mEndPosition = endPosition;
                            refreshData();
                        }
                    }
                }else{
                    Toast.makeText(SelfStockSettingActivity.this.getApplicationContext(), "无可用网络", Toast.LENGTH_LONG).show();
                    // 无网络时把拖动的项换回原位置
                    mDragListAdapter.exchangeCopy(0,endPosition,startPosition,true);
                }

                // Action "3" is logged for every non-trivial drag, whether or not a network was
                // available.
                if(type == 0){
                    CompassApp.addStatis("stock.ordinaryEdit", "3", "", System.currentTimeMillis());
                }else {
                    CompassApp.addStatis("stock.ImportantEdit", "3", "", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Refills dataList in place instead of reassigning it, so the list object the adapter was
     * built with is the one that changes before notifyDataSetChanged.
     */
    private void refreshData() {
        dataList.clear();
        dataList.addAll(SelfCodesManager.getSelfCodes(type));
        mDragListAdapter.notifyDataSetChanged();
    }

    ProgressDialog pDialog;

    /**
     * Builds a new cancelable spinner on each call; pDialog keeps only the latest one.
     */
    protected void showBusyDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("请稍候...");
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Off the main thread the show is posted with runOnUiThread, because dialogs must be shown
        // on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            pDialog.show();
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.show();
                }
            });
    }

    /**
     * Dismisses only the most recent dialog; calling it before any show does nothing.
     */
    protected void dismissBusyDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }
}
