package com.ez08.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.R;
import com.ez08.compass.activity.IndexListActivity;
import com.ez08.compass.activity.PlateLListActivity;
import com.ez08.compass.activity.StockListActivity;
import com.ez08.compass.entity.SimpleEntity;
import com.ez08.compass.view.MarketHotView;

import java.util.ArrayList;
import java.util.List;

/**
 * The market page (行情), page 1 of StockMainFragment. Its page titles switch a pager between the
 * overview (entries to the index panorama, the plate list and the ranked boards, and the hot words
 * and plates), the attention lists (WatchFragment), the hot words and holder changes
 * (ChartsFragment) and the dragon-tiger board (TigerFragment). Only the page in front polls the
 * server, and only while the market page is resumed: the others are told setOnresume(false).
 */
public class MarketFragment extends Fragment implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.market_tab0, R.id.market_tab1, R.id.market_tab2, R.id.market_tab3};

    private ViewPager mPager;
    private final List<Fragment> mPages = new ArrayList<Fragment>();
    private WatchFragment mWatchFragment;
    private ChartsFragment mChartsFragment;
    private TigerFragment mTigerFragment;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.market_fragment_layout, container, false);
        for (int id : TAB_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mWatchFragment = restoredPage(WatchFragment.class);
        if (mWatchFragment == null) {
            mWatchFragment = new WatchFragment();
        }
        mChartsFragment = restoredPage(ChartsFragment.class);
        if (mChartsFragment == null) {
            mChartsFragment = new ChartsFragment();
        }
        mTigerFragment = restoredPage(TigerFragment.class);
        if (mTigerFragment == null) {
            mTigerFragment = new TigerFragment();
        }
        mPages.clear();
        mPages.add(new Overview());
        mPages.add(mWatchFragment);
        mPages.add(mChartsFragment);
        mPages.add(mTigerFragment);
        mPager = (ViewPager) mView.findViewById(R.id.market_pager);
        mPager.setAdapter(new PageAdapter(getChildFragmentManager(), mPages));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        selectPage(0);
        return mView;
    }

    /** Back in front: the page shown polls again. */
    @Override
    public void onResume() {
        super.onResume();
        selectPage(mPager.getCurrentItem());
    }

    /** Out of sight: no page polls. */
    @Override
    public void onPause() {
        super.onPause();
        mWatchFragment.setOnresume(false);
        mChartsFragment.setOnresume(false);
        mTigerFragment.setOnresume(false);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                mPager.setCurrentItem(i);
            }
        }
    }

    /** The page of this type the child fragment manager still holds, or null. */
    private <T extends Fragment> T restoredPage(Class<T> type) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Marks the page's title and lets only that page poll. */
    private void selectPage(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            mView.findViewById(TAB_IDS[i]).setSelected(i == position);
        }
        mWatchFragment.setOnresume(position == 1);
        mChartsFragment.setOnresume(position == 2);
        mTigerFragment.setOnresume(position == 3);
    }

    private static class PageAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mPages;

        PageAdapter(FragmentManager fm, List<Fragment> pages) {
            super(fm);
            mPages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    /**
     * The overview: each entry opens its list screen with the "seri" SimpleEntity the list reads
     * (type 0 = a market board, boardcode "" all A shares, "SH" Shanghai, "SZ" Shenzhen; sorttype
     * 0 = by change, largest first; plates sorttype 1 = descending). Below them MarketHotView shows
     * the hot words and plates.
     */
    public static class Overview extends Fragment implements View.OnClickListener {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.market_overview_layout, container, false);
            view.findViewById(R.id.market_index_entry).setOnClickListener(this);
            view.findViewById(R.id.market_plate_entry).setOnClickListener(this);
            view.findViewById(R.id.market_board_all).setOnClickListener(this);
            view.findViewById(R.id.market_board_sh).setOnClickListener(this);
            view.findViewById(R.id.market_board_sz).setOnClickListener(this);
            ((MarketHotView) view.findViewById(R.id.market_hot_view)).init();
            return view;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.market_index_entry) {
                open(IndexListActivity.class, 0, "", 0, "指数全景监控");
            } else if (id == R.id.market_plate_entry) {
                open(PlateLListActivity.class, 0, "", 1, "详细板块列表");
            } else if (id == R.id.market_board_all) {
                open(StockListActivity.class, 0, "", 0, "沪深A股");
            } else if (id == R.id.market_board_sh) {
                open(StockListActivity.class, 0, "SH", 0, "上证A股");
            } else if (id == R.id.market_board_sz) {
                open(StockListActivity.class, 0, "SZ", 0, "深证A股");
            }
        }

        private void open(Class<?> screen, int type, String boardcode, int sorttype, String title) {
            SimpleEntity seri = new SimpleEntity();
            seri.setType(type);
            seri.setBoardcode(boardcode);
            seri.setSorttype(sorttype);
            seri.setTitleName(title);
            Intent intent = new Intent(getActivity(), screen);
            intent.putExtra("seri", seri);
            startActivity(intent);
        }
    }
}
