/*
 * Builds a tabbed news screen whose category set depends on the customer level: below zero it
 * shows three categories in a plain tab bar, otherwise six in a title bar that can also open a
 * drop-down picker. onCreateView wires the tab cells, loads the current user's read-history ids
 * from the database, creates one InfoFragment per category and attaches them to a ViewPager. Tab
 * clicks, page swipes and picker clicks all converge on the same shared state: mIndex, the
 * highlighted label in mTvList and the pager's current item. Each path also calls setEvent with an
 * id equal to the selected category string.
 */
package com.ez08.compass.fragment;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.entity.InfoTabEntity;
import com.ez08.compass.userauth.AuthUserInfo;

import java.util.ArrayList;
import java.util.List;

public class InfoTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Shows one page per entry of mFragmentList, in the same order as mCategoryList and as the tab
     * cells.
     */
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mAdapter;
    private PopupWindow popupWindow;
    private ImageView mTabImg;
    /**
     * Colour for unselected labels; redColor marks the selected one, both read from the theme in
     * onCreateView.
     */
    private int colorShadowTv;
    private int redColor;
    private int greenColor;
    private RelativeLayout mBarTitle;
    private TextView mTitleDes;

    /**
     * Position of the selected tab, shared by the tab cells, the pager listener and the popup, and
     * read by showPopup to highlight the matching entry.
     */
    private int mIndex = 0;
    private LinearLayout mTabMain;
    /**
     * Label views of the visible bar's cells in child order; pager positions index into it, so the
     * bar must have at least as many cells as there are categories.
     */
    private ArrayList<TextView> mTvList;
    /**
     * Display name and category id per page; the id is passed to each InfoFragment as its
     * "category" argument.
     */
    private ArrayList<InfoTabEntity> mCategoryList;


    private LinearLayout mNoLevelBar;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContentView = View.inflate(getActivity(), R.layout.info_tab_layout, null);
        // Colours come from the theme attribute set by index, so the same code follows whichever
        // theme the activity uses.
        TypedArray array = getActivity().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
        colorShadowTv = getResources().getColor(array.getResourceId(13, 0));
        redColor = getResources().getColor(array.getResourceId(26, 0));
        greenColor = getResources().getColor(array.getResourceId(3, 0));
        array.recycle();

        mNoLevelBar = (LinearLayout) mContentView.findViewById(R.id.info_tab_nolevel);
        mTitleDes = (TextView) mContentView.findViewById(R.id.info_tab_des);
        mBarTitle = (RelativeLayout) mContentView.findViewById(R.id.info_bartitle);
        mTabMain = (LinearLayout) mContentView.findViewById(R.id.info_tab_main);
        mTabImg = (ImageView) mContentView.findViewById(R.id.info_tab_img);
        mTabImg.setOnClickListener(this);


        mViewPager = (ViewPager) mContentView.findViewById(R.id.info_tab_pager);
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // categories does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);


        mTvList = new ArrayList<>();
        mCategoryList = new ArrayList<>();
        mCategoryList.add(new InfoTabEntity("每日内参", "1"));
        // A negative customer level gets the three-category layout with the plain bar and no title
        // bar; any other level gets the six-category layout.
        if (CompassApp.CUSTOMER_LEVEL < 0) {
            mCategoryList.add(new InfoTabEntity("实战精解", "2"));
            mCategoryList.add(new InfoTabEntity("精品案例", "3"));

            mNoLevelBar.setVisibility(View.VISIBLE);
            mBarTitle.setVisibility(View.GONE);
            for (int i = 0; i < mNoLevelBar.getChildCount(); i++) {
                RelativeLayout mCell = (RelativeLayout) mNoLevelBar.getChildAt(i);
                TextView mCellTv = (TextView) mCell.getChildAt(0);
                mTvList.add(mCellTv);
                // Captured copy of the loop counter so each click handler remembers its own cell
                // position.
                final int index = i;
                mCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIndex = index;
                        mViewPager.setCurrentItem(index);
                        for (int i = 0; i < mTvList.size(); i++) {
                            mTvList.get(i).setTextColor(colorShadowTv);
                        }
                        mTvList.get(index).setTextColor(redColor);
                        // Maps the tab position to the category id used in this layout, e.g.
                        // position 2 gives event 3, matching category "3".
                        switch (mIndex) {
                            case 0:
                                setEvent(1);
                                break;
                            case 1:
                                setEvent(2);
                                break;
                            case 2:
                                setEvent(3);
                                break;
                        }
                    }
                });
            }
            // Simulated click that selects the first tab, setting mIndex to 0 and highlighting its
            // label, before the adapter is attached.
            mNoLevelBar.getChildAt(0).performClick();
        } else {
            mNoLevelBar.setVisibility(View.GONE);
            mBarTitle.setVisibility(View.VISIBLE);
            mCategoryList.add(new InfoTabEntity("中情局", "4"));
            mCategoryList.add(new InfoTabEntity("机构狗仔", "5"));
            mCategoryList.add(new InfoTabEntity("这几个错你别犯", "6"));
            mCategoryList.add(new InfoTabEntity("操盘一招先", "7"));
            mCategoryList.add(new InfoTabEntity("股民日记", "8"));
            for (int i = 0; i < mTabMain.getChildCount(); i++) {
                RelativeLayout mCell = (RelativeLayout) mTabMain.getChildAt(i);
                TextView mCellTv = (TextView) mCell.getChildAt(0);
                mTvList.add(mCellTv);
                final int index = i;
                mCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIndex = index;
                        mViewPager.setCurrentItem(index);
                        for (int i = 0; i < mTvList.size(); i++) {
                            mTvList.get(i).setTextColor(colorShadowTv);
                        }
                        mTvList.get(index).setTextColor(redColor);
                        // In the full layout positions 1 to 5 map to ids 4 to 8, so position 3
                        // gives event 6, matching category "6"; position 0 stays 1.
                        switch (mIndex) {
                            case 0:
                                setEvent(1);
                                break;
                            case 1:
                                setEvent(4);
                                break;
                            case 2:
                                setEvent(5);
                                break;
                            case 3:
                                setEvent(6);
                                break;
                            case 4:
                                setEvent(7);
                                break;
                            case 5:
                                setEvent(8);
                                break;
                        }
                    }
                });
            }
            // Same initial selection of the first tab as in the other branch.
            mTabMain.getChildAt(0).performClick();
        }
        mFragmentList = new ArrayList<>();
        IMDBHelper mHelper = IMDBHelper.getInstance(getActivity());
        List<String> mHistoryList = new ArrayList<>();
        // Reads the ids stored for the current user; only the first column of each row is kept.
        Cursor cursor = mHelper.getInfoIdList(AuthUserInfo.getMyCid());
        while (cursor.moveToNext()) {
            mHistoryList.add(cursor.getString(0));
        }
        // The cursor is closed once the ids are copied, so the list is all that the pages hold
        // afterwards.
        cursor.close();
        // Pages restored by the child manager are reused by the pager instead of the new ones, so
        // they need the helper and history too.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof InfoFragment) {
                ((InfoFragment) restored).setDBHelper(mHelper, mHistoryList);
            }
        }
        for (int i = 0; i < mCategoryList.size(); i++) {
            InfoFragment mFragment = new InfoFragment();
            // Every page gets the same helper and the same history list instance, so a change made
            // by one page is seen by the others.
            mFragment.setDBHelper(mHelper, mHistoryList);
            Bundle mArgs = new Bundle();
            mArgs.putString("category",mCategoryList.get(i).getCategory());
            mFragment.setArguments(mArgs);
            mFragmentList.add(mFragment);
        }

        // Child fragment manager scopes the pages to this fragment, so they are saved and restored
        // with it.
        mAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // Swipes reach onPageSelected, which keeps the tab highlight and mIndex in step with the
        // visible page.
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        return mContentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_tab_img:
                // Switches the arrow image to its selected state; the popup's dismiss listener
                // switches it back.
                mTabImg.setBackgroundResource(R.drawable.info_tab_select_selected);
                showPopup(mBarTitle);
                break;
        }
    }

    private void showPopup(View anchor) {
        View popupview = LayoutInflater.from(getActivity()).inflate(R.layout.info_popup_linearylout, null);
        // Focusable popup the width of the screen and as tall as its content.
        popupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets the popup be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        int weight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measures the content with no size limits so its natural width and height can be read.
        popupview.measure(weight, height);


        int popupWidth = popupview.getMeasuredWidth();
        int popupHeight = popupview.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        popupWindow.showAsDropDown(anchor);
        // While the popup is open the tab row is hidden and a description text takes its place.
        mTabMain.setVisibility(View.GONE);
        mTitleDes.setVisibility(View.VISIBLE);


        // Undoes the changes made on opening, whichever way the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTabMain.setVisibility(View.VISIBLE);
                mTitleDes.setVisibility(View.GONE);
                mTabImg.setBackgroundResource(R.drawable.info_tab_select_normal);
            }
        });

        // The six picker rows correspond to pager positions 0 to 5 and share one click listener.
        RelativeLayout groupy1 = (RelativeLayout) popupview.findViewById(R.id.info_pop_group1);
        RelativeLayout groupy2 = (RelativeLayout) popupview.findViewById(R.id.info_pop_group2);
        RelativeLayout groupy3 = (RelativeLayout) popupview.findViewById(R.id.info_pop_group3);
        RelativeLayout groupy4 = (RelativeLayout) popupview.findViewById(R.id.info_pop_group4);
        RelativeLayout groupy5 = (RelativeLayout) popupview.findViewById(R.id.info_pop_group5);
        RelativeLayout groupy6 = (RelativeLayout) popupview.findViewById(R.id.info_pop_group6);
        groupy1.setOnClickListener(popupCLickLintener);
        groupy2.setOnClickListener(popupCLickLintener);
        groupy3.setOnClickListener(popupCLickLintener);
        groupy4.setOnClickListener(popupCLickLintener);
        groupy5.setOnClickListener(popupCLickLintener);
        groupy6.setOnClickListener(popupCLickLintener);

        TextView poptv1 = (TextView) popupview.findViewById(R.id.info_pop_tv1);
        TextView poptv2 = (TextView) popupview.findViewById(R.id.info_pop_tv2);
        TextView poptv3 = (TextView) popupview.findViewById(R.id.info_pop_tv3);
        TextView poptv4 = (TextView) popupview.findViewById(R.id.info_pop_tv4);
        TextView poptv5 = (TextView) popupview.findViewById(R.id.info_pop_tv5);
        TextView poptv6 = (TextView) popupview.findViewById(R.id.info_pop_tv6);

        // All picker labels are reset first, then only the one at mIndex is highlighted, so the
        // picker opens showing the current tab.
        poptv1.setTextColor(colorShadowTv);
        poptv2.setTextColor(colorShadowTv);
        poptv3.setTextColor(colorShadowTv);
        poptv4.setTextColor(colorShadowTv);
        poptv5.setTextColor(colorShadowTv);
        poptv6.setTextColor(colorShadowTv);
        switch (mIndex) {
            case 0:
                poptv1.setTextColor(redColor);
                break;
            case 1:
                poptv2.setTextColor(redColor);
                break;
            case 2:
                poptv3.setTextColor(redColor);
                break;
            case 3:
                poptv4.setTextColor(redColor);
                break;
            case 4:
                poptv5.setTextColor(redColor);
                break;
            case 5:
                poptv6.setTextColor(redColor);
                break;
        }
    }

    /**
     * Keeps the tab bar in step with swipes as well as with programmatic page changes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the page position and recolours every label so that exactly the selected one
            // is red.
            mIndex = position;
            for (int i = 0; i < mTvList.size(); i++) {
                mTvList.get(i).setTextColor(colorShadowTv);
            }
            mTvList.get(position).setTextColor(redColor);
            // Uses the same position-to-id mapping as the tab cells of the layout chosen in
            // onCreateView.
            if (CompassApp.CUSTOMER_LEVEL < 0) {
                switch (position) {
                    case 0:
                        setEvent(1);
                        break;
                    case 1:
                        setEvent(2);
                        break;
                    case 2:
                        setEvent(3);
                        break;
                }

            } else {
            switch (position) {
                case 0:
                    setEvent(1);
                    break;
                case 1:
                    setEvent(4);
                    break;
                case 2:
                    setEvent(5);
                    break;
                case 3:
                    setEvent(6);
                    break;
                case 4:
                    setEvent(7);
                    break;
                case 5:
                    setEvent(8);
                    break;
            }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Handles a row picked in the popup: updates mIndex, the label highlight and the event id,
     * then moves the pager and closes the popup.
     */
    View.OnClickListener popupCLickLintener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < mTvList.size(); i++) {
                mTvList.get(i).setTextColor(colorShadowTv);
            }
            // Each row uses the full-layout mapping, e.g. group3 gives index 2 and event 5.
            switch (view.getId()) {
                case R.id.info_pop_group1:
                    mIndex = 0;
                    setEvent(1);
                    mTvList.get(0).setTextColor(redColor);
                    break;
                case R.id.info_pop_group2:
                    mIndex = 1;
                    setEvent(4);
                    mTvList.get(1).setTextColor(redColor);
                    break;
                case R.id.info_pop_group3:
                    mIndex = 2;
                    setEvent(5);
                    mTvList.get(2).setTextColor(redColor);
                    break;
                case R.id.info_pop_group4:
                    setEvent(6);
                    mIndex = 3;
                    mTvList.get(3).setTextColor(redColor);
                    break;
                case R.id.info_pop_group5:
                    setEvent(7);
                    mIndex = 4;
                    mTvList.get(4).setTextColor(redColor);
                    break;
                case R.id.info_pop_group6:
                    setEvent(8);
                    mIndex = 5;
                    mTvList.get(5).setTextColor(redColor);
                    break;
            }
            // Changing the page also fires onPageSelected when the page differs, which repeats the
            // highlight and event for the same position.
            mViewPager.setCurrentItem(mIndex);
            // Dismissing runs the dismiss listener, which shows the tab row again and resets the
            // arrow image.
            popupWindow.dismiss();
        }
    };

    /**
     * Serves the prebuilt page fragments by position; the page count is the number of categories,
     * three or six.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in onCreateView; it is only used when the manager holds
            // no saved page for that position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void setEvent(int eventId) {

    }
}
