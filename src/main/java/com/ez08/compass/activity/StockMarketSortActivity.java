/*
 * Shows the index-curve list from IndexSortManager in a RecyclerView for reordering by long-press
 * drag. initView binds the buttons and loads dataList through initData. It then attaches an
 * ItemTouchHelper using ItemDragHelperCallback and installs an IndexCurvesEditAdapter over that
 * list. Both the back and complete buttons only finish the activity, and this class writes nothing
 * back to IndexSortManager.
 */
package com.ez08.compass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;
import com.ez08.compass.adapter.IndexCurvesEditAdapter;
import com.ez08.compass.entity.IndexCurvesItemEntity;
import com.ez08.compass.recycleview.DividerItemDecoration;
import com.ez08.compass.recycleview.ItemDragHelperCallback;
import com.ez08.compass.tools.IndexSortManager;

import java.util.List;

public class StockMarketSortActivity extends BaseActivity implements View.OnClickListener {
    private ImageView invitate_back1;
    private TextView txt_title;
    private TextView txt_complete;
    private RecyclerView mRecycleView;
    private IndexCurvesEditAdapter mIndexCurvesEditAdapter;
    private List<IndexCurvesItemEntity> dataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_market_sort);
        initView();
    }

    public void initView(){
        invitate_back1 = (ImageView) findViewById(R.id.invitate_back1);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_complete = (TextView) findViewById(R.id.txt_complete);
        invitate_back1.setOnClickListener(this);
        txt_complete.setOnClickListener(this);
        txt_title.setText("指标线编辑");
        // Must run before the adapter is built below, or the adapter would receive a null list.
        initData();

        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycleView.setLayoutManager(manager);
        // The only override enables drag on long press; all other move handling comes from
        // ItemDragHelperCallback.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
         ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecycleView);
        mIndexCurvesEditAdapter  = new IndexCurvesEditAdapter(this,dataList);
        mRecycleView.addItemDecoration(new DividerItemDecoration(this,1));
        mRecycleView.setAdapter(mIndexCurvesEditAdapter);

    }


    public void initData(){
        dataList = IndexSortManager.getInstance().getAllList();
    }

    @Override
    public void onClick(View v) {
        // The two buttons behave the same, since neither saves anything here.
        switch (v.getId()){
            case R.id.invitate_back1:
                finish();
                break;
            case R.id.txt_complete:
                finish();
                break;
        }
    }
}
