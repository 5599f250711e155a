/*
 * Hosts a two-page ViewPager and keeps two title tabs in step with it; page 0 is an
 * OptionalShareFragment and page 1 is a MarketFragment. Tab clicks and swipes both end in
 * initTitle, which marks the selected tab and shows the left button bar only on page 0. The
 * sort-cancel and edit-list buttons act as a toggle: setEditStatus and setSortStatus set it from
 * outside, and getSortStatus reads it back from the cancel button's visibility. After the first
 * layout, the measured heights of four sample text views are written into fields of the CompassApp
 * instance.
 */
package com.ez08.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.SearchStockActivity;
import com.ez08.compass.activity.SelfStockSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class StockMainFragment extends Fragment implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * The adapter shares this list by reference and it is filled only once, so a recreated view
     * reuses the same two page fragments.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentAdapter mAdapter;
    private TextView txtStock, txtMarket;
    private RelativeLayout mStockLeftBtn;
    private TextView sort_cancel;
    private Button add_stock, edit_list;
    private TextView mTv14, mTv15, mTv16, mTv17;
    private CompassApp mApplicatipn;
    /**
     * Receives the sort callbacks from onClick and setSortStatus, so it must be assigned by
     * onCreateView before either runs.
     */
    OptionalShareFragment stockFragment;
    MarketFragment marketFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stock_main_layout, null);
        mApplicatipn = (CompassApp) getActivity().getApplication();
        txtStock = (TextView) view.findViewById(R.id.txt_class);
        txtMarket = (TextView) view.findViewById(R.id.txt_vedio);
        mStockLeftBtn = ((RelativeLayout) view.findViewById(R.id.stock_left_btn));
        // Runs before the pager exists because it only touches txtStock, txtMarket and
        // mStockLeftBtn, which are found just above.
        initTitle(0);
        txtStock.setOnClickListener(this);
        txtMarket.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.second_pager);
        // A limit of 3 is more than the two pages, so neither page is torn down while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(3);
        // True only on the first view creation; later calls reuse the two fragments already in the
        // list.
        if (mFragments.isEmpty()) {
            stockFragment = new OptionalShareFragment();
            marketFragment = new MarketFragment();
            // After a restore the child manager still holds the pages the pager will show.
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof OptionalShareFragment) {
                    stockFragment = (OptionalShareFragment) f;
                } else if (f instanceof MarketFragment) {
                    marketFragment = (MarketFragment) f;
                }
            }
            // The add order fixes the page indices: 0 is the stock list and 1 is the market page,
            // matching the tab handlers and the cases in initTitle.
            mFragments.add(stockFragment);
            mFragments.add(marketFragment);
        }
        // The child manager is used because the pages are nested inside this fragment.
        mAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        sort_cancel = (TextView) view.findViewById(R.id.sort_cancel);
        sort_cancel.setOnClickListener(this);
        add_stock = (Button) view.findViewById(R.id.add_stock);
        add_stock.setOnClickListener(this);
        edit_list = (Button) view.findViewById(R.id.edit_list);
        edit_list.setOnClickListener(this);
        mTv14 = (TextView) view.findViewById(R.id.textsize14);
        mTv15 = (TextView) view.findViewById(R.id.textsize15);
        mTv16 = (TextView) view.findViewById(R.id.textsize16);
        mTv17 = (TextView) view.findViewById(R.id.textsize17);
        // post defers the reads until after layout; read directly here, every getMeasuredHeight
        // would return 0.
        mTv14.post(new Runnable() {
            @Override
            public void run() {
                mApplicatipn.mSingleLineHeight14 = mTv14.getMeasuredHeight();
                mApplicatipn.mSingleLineHeight15 = mTv15.getMeasuredHeight();
                mApplicatipn.mSingleLineHeight16 = mTv16.getMeasuredHeight();
                mApplicatipn.mSingleLineHeight17 = mTv17.getMeasuredHeight();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.edit_list:
                intent = new Intent(getActivity(), SelfStockSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_class:
                // initTitle is also called directly here because the pager fires no selection
                // event when the page is already current.
                mStockLeftBtn.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(0);
                initTitle(0);
                break;
            case R.id.add_stock:
                intent = new Intent(getActivity(), SearchStockActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_vedio:
                mStockLeftBtn.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
                initTitle(1);
                break;
            case R.id.sort_cancel:
                // Leaves sort mode: the edit button comes back, and the stock page is told to
                // cancel its sorting.
                sort_cancel.setVisibility(View.GONE);
                edit_list.setVisibility(View.VISIBLE);
                stockFragment.setSortCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Any position other than 0 or 1 leaves the tabs unchanged.
     */
    private void initTitle(int curPos) {
        switch (curPos) {
            case 0:
                txtStock.setSelected(true);
                txtMarket.setSelected(false);
                mStockLeftBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                txtStock.setSelected(false);
                txtMarket.setSelected(true);
                mStockLeftBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A type of 0 enters sort mode (cancel shown, edit hidden); any other value leaves it.
     */
    public void setEditStatus(int type) {
        if (type == 0) {
            sort_cancel.setVisibility(View.VISIBLE);
            edit_list.setVisibility(View.GONE);
        } else {
            sort_cancel.setVisibility(View.GONE);
            edit_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the same view state as leaving sort mode, then forwards the call to the stock page.
     */
    public void setSortStatus() {
        sort_cancel.setVisibility(View.GONE);
        edit_list.setVisibility(View.VISIBLE);
        stockFragment.setSortStatus();
    }

    /**
     * True only while sort mode is on, as set by setEditStatus(0).
     */
    public boolean getSortStatus() {
        return sort_cancel.getVisibility() == View.VISIBLE;
    }

    /**
     * Serves pages straight from the shared list, so the count is the list size, two here.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.mFragments.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragments.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes land here, keeping the tab highlight and the left button bar in step with the
            // visible page.
            initTitle(position);
        }
    }

}
