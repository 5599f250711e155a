/*
 * Backs a drag-sortable list of ItemStock rows shown in a DragListView, inflating a row for each
 * position and keeping each row's MyLinerLay in a map keyed by position. Each row has buttons that
 * move the stock to the other category through SelfCodesManager, move it to the top through the
 * switch listener, or remove it through the remove listener, and each action is logged with
 * CompassApp.mgr.addStatis. During a drag the caller snapshots dataList with copyList(), reorders
 * the snapshot with exchangeCopy(), and writes it back with pastList(). setInvisiblePosition,
 * setLastFlag and setHeight then make getView hide the dragged slot and slide neighbouring rows,
 * and dropItem reports the final move.
 */
package com.ez08.compass.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.player.ToastUtils;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.view.DragListView;
import com.ez08.compass.view.MyLinerLay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DragListAdapter extends BaseAdapter {

    /**
     * Row views by adapter position, filled in getView; getItem reads from here, so it returns
     * null for a position that has not been bound yet.
     */
    private Map<Integer, MyLinerLay> lins = new HashMap<>();
    private Context mContext;
    private OnItemRemoveListener onItemRemoveListener;
    private OnItemsSwitchListener onItemsSwitchListener;
    /**
     * Rows on screen; public and shared with the caller, and changed in place by removeItem,
     * pastList, addDragItem and refreshData.
     */
    public List<ItemStock> dataList;
    /**
     * Working copy that is reordered during a drag; filled by copyList() and written back by
     * pastList().
     */
    private List<ItemStock> copyList = new ArrayList<>();
    /**
     * Position whose row getView hides during a drag, unless mShowItem is true.
     */
    private int mInvisilePosition = AdapterView.INVALID_POSITION;
    /**
     * Starts true and is only ever set to true, so the hide and slide logic in getView runs on
     * every bind.
     */
    private boolean isChanged = true;
    private boolean mShowItem = false;
    /**
     * Slide direction: 1 slides the rows after the hidden slot, 0 slides the rows before it, and
     * -1 turns sliding off.
     */
    private int mLastFlag = -1;
    private int mHeight;// 每一项的高度
    private int mDragPosition = -1;//当前拖动的position
    private boolean isSameDragDirection = true;

    public DragListAdapter(Context context, List<ItemStock> dataList) {
        super();
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyLinerLay getItem(int position) {
        return lins.get(position);
    }

    public void showDropItem(boolean showItem) {
        this.mShowItem = showItem;
    }

    public void setInvisiblePosition(int invisilePosition) {
        this.mInvisilePosition = invisilePosition;
    }


    DragListView listview;

    public void setListView(DragListView listview) {
        this.listview = listview;
    }

    /**
     * Category name appended to the toast after a turn; getView overwrites it from each bound
     * row's category.
     */
    String customText = "重点";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each position gets
        // its own view object to store in lins.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_self_stock_item_view2, null);
        initItemView(position, view);
        ItemStock stock = dataList.get(position);
        TextView name = view.findViewById(R.id.txt_name);
        TextView txt_code = view.findViewById(R.id.txt_code);
        ImageView self_to_top_img = view.findViewById(R.id.self_to_top_img);
        ImageView self_to_turn_img = view.findViewById(R.id.self_to_turn_img);
        ImageView drag_item_image = view.findViewById(R.id.drag_item_image);
        self_to_turn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning a category-0 stock first checks the size of the category-1 list, so when
                // that list already holds 30 the toast is shown and nothing changes.
                int category = stock.category;
                if (category == 0) {
                    int stockSize = SelfCodesManager.getSelfCodes(1).size();
                    if (stockSize >= 30) {
                        ToastUtils.show(mContext, "重点关注最多添加30只");
                        return;
                    }
                }
                SelfCodesManager.turnSelfCode(stock.getCode(), category);
                ToastUtils.show(mContext, "已添加到" + customText);
                // Reloads dataList from the stock's old category, so the turned stock drops out of
                // this list.
                refreshData(category);
                if (category == 0){
                    CompassApp.mgr.addStatis("stock.ordinaryEdit","2","",System.currentTimeMillis());
                }else {
                    CompassApp.mgr.addStatis("stock.ImportantEdit","2","",System.currentTimeMillis());
                }

            }
        });
        self_to_top_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a move of this row to position 0; the switch listener must be set before
                // any click because it is called without a null check.
                onItemsSwitchListener.onItemsSwitch(position, 0);
                if (stock.category == 0){
                    CompassApp.mgr.addStatis("stock.ordinaryEdit","1","",System.currentTimeMillis());
                }else {
                    CompassApp.mgr.addStatis("stock.ImportantEdit","1","",System.currentTimeMillis());
                }
            }
        });
        // Codes longer than 4 characters are shown from index 4, so a 10-character code shows its
        // last 6 characters; shorter non-empty codes are shown whole, and an empty code leaves the
        // text unset.
        if (!TextUtils.isEmpty(stock.getCode())) {
            if (stock.getCode().length() > 4) {
                txt_code.setText(stock.getCode().substring(4));
            } else {
                txt_code.setText(stock.getCode());
            }
        }
        // THEME_STYLE 0 selects the day icons and any other value the night icons; within each
        // set, category 0 gets the follow icon and other categories get the unfollow icon.
        if (CompassApp.THEME_STYLE == 0) {
            self_to_top_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.up_day2x));
            drag_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.move_day2x));
            if (stock.category == 0) {
                self_to_turn_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.follow_day2x));
                customText = "重点";
            } else {
                self_to_turn_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unfollow_day2x));
                customText = "普通";
            }
        } else {
            self_to_top_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.up_night2x));
            drag_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.move_night2x));
            if (stock.category == 0) {
                self_to_turn_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.follow_night2x));
                customText = "重点";
            } else {
                self_to_turn_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unfollow_night2x));
                customText = "普通";
            }
        }

        name.setText(stock.getName());
        // The layout root must be a MyLinerLay, otherwise this cast throws.
        lins.put(position, (MyLinerLay) view);
        MyLinerLay tempLay = lins.get(position);
        tempLay.setDelListener(new MyLinerLay.delInterface() {
            @Override
            public void delClick() {
                // When this row's delete area opens, every other visible child is told to getBack,
                // so only one row stays open; every child of the list must be a MyLinerLay for
                // these casts to work.
                for (int a = 0; a < listview.getChildCount(); a++) {
                    MyLinerLay myLay = (MyLinerLay) listview.getChildAt(a);

                    if (myLay != tempLay) {
                        myLay.getBack();
                    }
                }
                if (stock.category == 0){
                    CompassApp.mgr.addStatis("stock.ordinaryEdit","4","",System.currentTimeMillis());
                }else {
                    CompassApp.mgr.addStatis("stock.ImportantEdit","4","",System.currentTimeMillis());
                }
            }
        });

        if (isChanged) {
            // Leaves an empty gap in the slot under the dragged item.
            if (position == mInvisilePosition && !mShowItem) {
                // 隐藏指定位置的item
                view.findViewById(R.id.drag_item_layout).setBackgroundColor(Color.TRANSPARENT);
                view.findViewById(R.id.drag_item_image).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.drag_item_close_layout).setVisibility(View.INVISIBLE);
                name.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
            }

            // With mLastFlag 1 and mInvisilePosition 3, rows 4 and above slide to mHeight above
            // their place; with mLastFlag 0, rows 0 to 2 slide to mHeight below it.
            if (mLastFlag != -1) {
                if (mLastFlag == 1) {
                    if (position > mInvisilePosition) {
                        view.startAnimation(getFromSelfAnimation(0,
                                -mHeight));
                    }
                } else if (mLastFlag == 0) {
                    if (position < mInvisilePosition) {
                        view.startAnimation(getFromSelfAnimation(0,
                                mHeight));
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A null view is ignored. The size check skips clicks on positions that no longer exist after
     * the list shrank, and nothing happens when no remove listener is set.
     */
    private void initItemView(final int position, View view) {
        if (view == null) {
            return;
        }

        view.findViewById(R.id.drag_item_close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList != null && dataList.size() > position && onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemove(position, dataList.get(position));
                }
            }
        });
    }

    /**
     * Out-of-range positions are ignored. Only the map entry at the same key is dropped, so later
     * rows keep their old keys until getView binds them again.
     */
    public void removeItem(int position) {
        if (dataList != null && dataList.size() > position) {
            dataList.remove(position);
            lins.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves a copyList element from startPosition to endPosition. Moving down inserts after
     * endPosition and then removes the original, so [A,B,C,D] moved 1→3 becomes [A,B,C,D,B] and
     * then [A,C,D,B]. Moving up inserts at endPosition, which shifts the original to
     * startPosition+1, so moving 3→1 gives [A,D,B,C,D] and then [A,D,B,C].
     */
    public void exchangeCopy(int srtPosition, int startPosition, int endPosition, boolean sameDragDirection) {
        Object dragItem = getCopyItem(startPosition);
        if (startPosition < endPosition) {
            copyList.add(endPosition + 1, (ItemStock) dragItem);
            copyList.remove(startPosition);
        } else {
            copyList.add(endPosition, (ItemStock) dragItem);
            copyList.remove(startPosition + 1);

        }
        isChanged = true;
        if (onItemsSwitchListener != null) {
        }
    }

    /**
     * Only reports the move; dataList is left for the listener to change.
     */
    public void dropItem(int startPosition, int endPosition) {
        if (onItemsSwitchListener != null) {
            onItemsSwitchListener.onItemsSwitch(startPosition, endPosition);
            Log.e("hhh", startPosition+";;;;+"+endPosition);
        }
    }


    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    public void setOnItemsSwitchListener(OnItemsSwitchListener onItemsSwitchListener) {
        this.onItemsSwitchListener = onItemsSwitchListener;
    }

    /**
     * The position must be within copyList, so copyList() has to run first.
     */
    public Object getCopyItem(int position) {
        return copyList.get(position);
    }

    /**
     * Replaces the element at startPosition, so the list size stays the same.
     */
    public void addDragItem(int startPosition, Object dragItem) {
        dataList.remove(startPosition);
        dataList.add(startPosition, (ItemStock) dragItem);
    }

    /**
     * The snapshot holds the same ItemStock objects as dataList, not copies of them.
     */
    public void copyList() {
        copyList.clear();
        for (ItemStock object : dataList) {
            copyList.add(object);
        }
    }

    /**
     * Refills dataList in place, so the caller's reference to the list stays valid.
     */
    public void pastList() {
        dataList.clear();
        for (ItemStock object : copyList) {
            dataList.add(object);
        }
    }

    public void setIsSameDragDirection(boolean sameDragDirection) {
        isSameDragDirection = sameDragDirection;
    }

    public void setLastFlag(int lastFlag) {
        this.mLastFlag = lastFlag;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setCurrentDragPosition(int mDragPosition) {
        this.mDragPosition = mDragPosition;
    }

    /**
     * Slides the view from where it is to x and y pixels away over 1000 ms and keeps it at the end
     * point; the second setInterpolator replaces the first, so the accelerate curve is the one
     * applied.
     */
    private Animation getFromSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(1000);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * Refills dataList in place with the stocks of the given category and redraws the list.
     */
    private void refreshData(int oldCategory) {
        dataList.clear();
        dataList.addAll(SelfCodesManager.getSelfCodes(oldCategory));
        notifyDataSetChanged();
    }

    public interface OnItemRemoveListener {
        void onItemRemove(int position, ItemStock data);
    }

    public interface OnItemsSwitchListener {
        void onItemsSwitch(int startPosition, int endPosition);
    }

    /**
     * Ids are positions, so they change whenever rows are reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
