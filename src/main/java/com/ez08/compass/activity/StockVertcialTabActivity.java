/*
 * Shows one stock's detail screen inside a fragment and manages a bottom bar of actions for it:
 * add or remove from the self-selected list, chart overlays, sharing, broker apps, and stepping to
 * the previous or next stock. Screens are driven by the shared CompassApp.mStockList stack, whose
 * last entry names the stock to show and the sibling codes for stepping. Moving between stocks or
 * going back finishes this instance and starts a fresh one after editing that stack, so every
 * instance rebuilds itself from the stack in onCreate. Network replies arrive through mHandler,
 * and chart overlays are switched by broadcasting "KScale" intents.
 */
package com.ez08.compass.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.DDSID;
import com.ez08.compass.R;
import com.ez08.compass.callback.StockCallBack;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockTabEntity;
import com.ez08.compass.fragment.StockVertcialTabFragment;
import com.ez08.compass.net.H5Interface;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.player.ToastUtils;
import com.ez08.compass.sort.SortModel;
import com.ez08.compass.tools.AppUtils;
import com.ez08.compass.tools.DialogUtils;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.compass.tools.StockUtils;
import com.ez08.compass.tools.TotalFreeCount;
import com.ez08.compass.tools.UmengShareManager;
import com.ez08.compass.tools.share.ImageShare;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.AlterPopupWindows;
import com.ez08.compass.view.GuessPopupWindows;
import com.ez08.compass.view.tablayout.MorePopWindows;
import com.ez08.support.net.NetResponseHandler2;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * One detail screen per stock; the static mContext and the shared mStockList tie successive
 * instances together so back and stepping can replace one instance with the next.
 */
public class StockVertcialTabActivity extends BaseFragmentLActivity
        implements View.OnClickListener {

    private ImageView setStockImg;
    private TextView setStockTv;
    private ImageView mStockMainImg;
    private TextView mStockMainTv;
    StockVertcialTabFragment fragment;
    private FragmentManager fragmentManager;
    /**
     * The fields mBottomLayout and the bottom-bar views below are filled in onCreate and made
     * visible only by getMyStockState once the fragment has loaded.
     */
    private int mSelfCodeIndex = 0;
    /**
     * Holds the most recently created instance until it is destroyed. onback finishes whatever instance this points to,
     * and mHandler stops working once it is null.
     */
    public static Context mContext;
    private String mCode;
    private int currentPosition = 1;
    private String mCurrentCode;
    private PopupWindow mPopupWindow;
    private TextView mTime;
    AlterPopupWindows selfCodePopup;
    ProgressDialog pDialog;
    GuessPopupWindows popupWindows;
    private LinearLayout mLayout;
    private LinearLayout mStockMainGroup, mSecurityTv;
    private ImageView mSecurityImg;
    private LinearLayout mGuessLayout, moreLayout;
    private ImageView mGuessImg, mCMFBImg, mCXJCImg;
    private List<String> mCurrentStockList;
    private LinearLayout stockShare;
    private ImageView shareImg;
    private LinearLayout mBottomLayout;
    private LinearLayout cmfbLayout;
    private LinearLayout cxjcLayout, warnLayout;
    ImageView mWarnImg;
    private StockCallBack callBack;
    /**
     * Cleared in onDestroy; nothing else in this class sets it.
     */
    public static boolean mCMFBStatus;
    /**
     * True only between onResume and onPause of the latest instance to run them.
     */
    public static boolean aLive;
    private List<SortModel> oGtraderlist;
    private List<SortModel> mList;
    /**
     * Broker lists from the trade-list reply; mylist stays null until that reply arrives, which is
     * how onClick decides whether to request it first.
     */
    private String[] mylist, traderList, recommendList;
    /**
     * Mirrors whether the current code is in the self-selected list; refreshed by getMyStockState
     * and by a WHAT_SET_STOCK reply.
     */
    private boolean mIsMyStock;
    private TextView txTitle;
    private String mNumber;
    UmengShareManager shareManager;
    private String mTitle;
    private int mBeforePosition;
    private RelativeLayout mStockNext, mStockBefore;
    private StockTabEntity mTabEntity;
    private int status = 0;
    /**
     * Reply ids matched in mHandler.receive; WHAT_REQUEST_TRADE_LIST is the id sent with the
     * trade-list request.
     */
    private final int WHAT_SET_STOCK = 10002;
    private final int LOAD_FROM_MARKET = 2;
    private final int WHAT_REQUEST_TRADE_LIST = 1001;
    ImageView mMoreImg;
    MorePopWindows morePopWindows;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mList = new ArrayList<SortModel>();
        oGtraderlist = new ArrayList<SortModel>();
        // The theme is picked here, before setContentView, so the inflated layout uses the day or
        // night style.
        if (CompassApp.THEME_STYLE == 0) {
            setTheme(R.style.DayTheme);
        } else {
            setTheme(R.style.NightTheme);
        }
        setContentView(R.layout.stock_vertcial_tab_layout);

        mLayout = findViewById(R.id.tab_content);
        mStockNext = findViewById(R.id.stock_next_img);
        mStockBefore = findViewById(R.id.stock_before_img);
        mStockNext.setOnClickListener(this);
        mStockBefore.setOnClickListener(this);
        mStockMainTv = findViewById(R.id.stock_main_add_stock_tv);
        mStockMainImg = findViewById(R.id.stock_main_add_stock_img);
        mStockMainGroup = findViewById(R.id.stock_main_add_stock_group);
        mStockMainGroup.setOnClickListener(this);
        mGuessImg = findViewById(R.id.stock_guess_tv_img);
        mCMFBImg = findViewById(R.id.stock_cmfb_img);
        mCXJCImg = findViewById(R.id.stock_cxjc_img);
        mGuessLayout = findViewById(R.id.stock_guess_tv);
        mGuessLayout.setOnClickListener(this);

        // With an empty stack there is no stock to show; finishing here skips registering the
        // receiver, which is why onDestroy guards the unregister and the fragment null check.
        if (CompassApp.mStockList == null || CompassApp.mStockList.size() == 0) {
            finish();
            return;
        }
        // commitAllowingStateLoss only schedules the add, so the arguments set a few lines later
        // are already in place when the fragment attaches.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new StockVertcialTabFragment();
        transaction.add(R.id.tab_content, fragment);
        transaction.commitAllowingStateLoss();
        // The last stack entry is the screen being opened; its code is the stock shown and its
        // codes list drives the previous and next arrows.
        mCurrentCode = CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code;
        mCode = mCurrentCode;
        Bundle bundle = new Bundle();
        bundle.putString("code", mCurrentCode);
        fragment.setArguments(bundle);
        mCurrentStockList = new ArrayList<>();
        mCurrentStockList.add(mCurrentCode);
        // The arrows only appear when the entry holds more than one code, because stepping through
        // a single code would land on the same stock.
        if (CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.size() > 1) {
            mStockNext.setVisibility(View.VISIBLE);
            mStockBefore.setVisibility(View.VISIBLE);
        } else {
            mStockNext.setVisibility(View.GONE);
            mStockBefore.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mCurrentCode)) {
            finish();
            return;
        }
        if (mCurrentStockList == null || mCurrentStockList.size() == 0) {
            if (CompassApp.mTempList != null) {
                for (int i = 0; i < CompassApp.mTempList.size(); i++) {
                    if (StockUtils.getStockCode(CompassApp.mTempList.get(i).getCode()).contains(mCurrentCode)) {
                        mCurrentStockList = new ArrayList<>();
                        for (int j = 0; j < CompassApp.mTempList.size(); j++) {
                            mCurrentStockList.add(CompassApp.mTempList.get(j).getCode());
                        }
                        break;
                    }
                }
            }
        }
        if (mCurrentStockList == null || mCurrentStockList.size() == 0) {
            mCurrentStockList.add(mCurrentCode);
        }
        fragment.setUpCode(mCurrentCode);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.add_stock).setOnClickListener(this);
        // The bottom bar depends on the fragment's loaded stock data, so its state is refreshed
        // 350 ms after the fragment reports it has finished initialising, not here.
        fragment.setCallBack(new StockVertcialTabFragment.CallBack() {
            @Override
            public void initFinish() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMyStockState();
                    }
                }, 350);

            }
        });
        mSecurityTv = (LinearLayout) findViewById(R.id.stock_security_tv);
        mSecurityImg = findViewById(R.id.stock_security_tv_img);
        mSecurityTv.setOnClickListener(this);
        stockShare = (LinearLayout) findViewById(R.id.stock_share_ll);
        stockShare.setOnClickListener(this);
        shareImg = findViewById(R.id.stock_share_tv);
        mBottomLayout = (LinearLayout) findViewById(R.id.stock_vertcial_bottom_layout);
        cmfbLayout = (LinearLayout) findViewById(R.id.stock_cmfb_group);
        cxjcLayout = (LinearLayout) findViewById(R.id.stock_cxjc_group);
        cmfbLayout.setOnClickListener(this);
        cxjcLayout.setOnClickListener(this);
        warnLayout = findViewById(R.id.stock_warn_ll);
        warnLayout.setOnClickListener(this);
        moreLayout = findViewById(R.id.stock_more_ll);
        moreLayout.setOnClickListener(this);
        mWarnImg = findViewById(R.id.stock_warn_img);
        mMoreImg = findViewById(R.id.stock_more_img);

        // Any broadcast with the "com.compass.finish" action closes this screen through
        // finishReceiver; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.compass.finish");
        registerReceiver(finishReceiver, filter);
        if (CompassApp.THEME_STYLE == 0) {
            shareImg.setBackgroundResource(R.drawable.share_2x);
            mSecurityImg.setBackgroundResource(R.drawable.tansaction_2x);
            mGuessImg.setBackgroundResource(R.drawable.guess_normal1);
            mCXJCImg.setBackgroundResource(R.drawable.cxjc_day_2x);
            mCMFBImg.setBackgroundResource(R.drawable.cmfb_day_2x);
            mWarnImg.setBackgroundResource(R.drawable.lock_2x);
            mMoreImg.setBackgroundResource(R.drawable.more_2x);
        } else {
            shareImg.setBackgroundResource(R.drawable.share_night_2x);
            mSecurityImg.setBackgroundResource(R.drawable.tansaction_night_2x);
            mGuessImg.setBackgroundResource(R.drawable.guess_night1);
            mCXJCImg.setBackgroundResource(R.drawable.cxjc_night_2x);
            mWarnImg.setBackgroundResource(R.drawable.lock2_night);
            mCMFBImg.setBackgroundResource(R.drawable.cmfb_night_2x);
            mMoreImg.setBackgroundResource(R.drawable.more_night_2x);
        }

        // Records a statistics event for opening the detail screen of this code, with the current
        // time.
        CompassApp.addStatis("detail.main", "0", mCurrentCode, System.currentTimeMillis());
        shareManager = new UmengShareManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        aLive = true;
        // The fragment is told 0 on resume, 1 on pause and 2 on destroy, so it can follow this
        // screen's lifecycle.
        fragment.setPeriodStatus(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        aLive = false;
        fragment.setPeriodStatus(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            fragment.setPeriodStatus(2);
        }
        try {
            unregisterReceiver(finishReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered when onCreate finished early
        }
        mCMFBStatus = false;
        // Only clears the shared reference if it still points here, so a newer instance started by
        // back or stepping keeps its own reference.
        if (mContext == this) {
            mContext = null;
        }
    }

    /**
     * Sets the add or remove button from the self-selected list and shows bottom-bar actions by
     * code kind: when DDSID.isZ is true, the guess action shows, except that codes containing "BR"
     * show the chip and more actions instead; otherwise the broker, more and warn actions show and
     * sharing is hidden.
     */
    private void getMyStockState() {
        mBottomLayout.setVisibility(View.VISIBLE);
        // Reads the code from the fragment's loaded data, which is why this runs only after
        // initFinish.
        mIsMyStock = SelfCodesManager.isExsit(fragment.getStockData().getCode());
        if (mIsMyStock) {
            mStockMainTv.setText(" 删自选 ");
            if (CompassApp.THEME_STYLE == 0) {
                mStockMainImg.setBackgroundResource(R.drawable.delete_2x);
            } else {
                mStockMainImg.setBackgroundResource(R.drawable.delete_nignt_2x);
            }
        } else {
            mStockMainTv.setText(" 加自选 ");
            if (CompassApp.THEME_STYLE == 0) {
                mStockMainImg.setBackgroundResource(R.drawable.add_2x);
            } else {
                mStockMainImg.setBackgroundResource(R.drawable.add_night_2x);
            }
        }
        if (DDSID.isZ(mCurrentCode)) {
            mSecurityTv.setVisibility(View.GONE);
            mGuessLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            warnLayout.setVisibility(View.GONE);
            if (mCurrentCode.contains("BR")) {
                cmfbLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                warnLayout.setVisibility(View.GONE);
                mGuessLayout.setVisibility(View.GONE);
            } else {
                cmfbLayout.setVisibility(View.GONE);
            }
        } else {
            mSecurityTv.setVisibility(View.VISIBLE);
            mGuessLayout.setVisibility(View.GONE);
            cmfbLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            warnLayout.setVisibility(View.VISIBLE);
            stockShare.setVisibility(View.GONE);
        }
    }

    /**
     * Back pops one entry off the stack: it finishes the latest instance and, if an entry would
     * remain, starts a fresh instance. The removal runs before the new instance's onCreate can run
     * on the main thread, so for a stack of [A, B] the new screen reads A as the last entry. With
     * a single entry the stack becomes empty and no new screen starts.
     */
    private void onback() {
        if (CompassApp.mStockList.size() > 0) {
            if (StockVertcialTabActivity.mContext != null) {
                ((StockVertcialTabActivity) StockVertcialTabActivity.mContext).finish();
            }
            if (CompassApp.mStockList.size() > 1) {
                startActivity(new Intent(this, StockVertcialTabActivity.class));
            }
            CompassApp.mStockList.remove(CompassApp.mStockList.size() - 1);
        } else {
            CompassApp.mStockList.clear();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it pops the shared stack through onback instead of only closing
        // this instance.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onback();
                break;
            // Steps backwards through the last entry's codes with wrap-around: for codes [A, B, C]
            // and current A, index becomes -1 and wraps to 2, giving C. If the current code is not
            // found, addPosition stays 0 and the first code is used.
            case R.id.stock_before_img://上一只
                int addPosition = 0;
                for (int i = 0; i < CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.size(); i++) {
                    if (CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.get(i).equals(mCurrentCode)) {
                        int index = i - 1;
                        if (index == -1) {
                            index = CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.size() - 1;
                        }
                        addPosition = index;
                        break;
                    }
                }
                // The stack entry's code is rewritten to the chosen code and a new instance
                // started; that instance reads the rewritten code in its onCreate.
                finish();
                CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code = CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.get(addPosition);
                startActivity(new Intent(mContext, StockVertcialTabActivity.class));
                break;
            // Steps forwards with wrap-around: for codes [A, B, C] and current C, index becomes 3,
            // equals the size, and wraps to 0, giving A.
            case R.id.stock_next_img://下一只
                int currentPosition = 0;
                for (int i = 0; i < CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.size(); i++) {
                    if (CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.get(i).equals(mCurrentCode)) {
                        int index = i + 1;
                        if (index == CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.size()) {
                            index = 0;
                        }
                        currentPosition = index;
                        break;
                    }
                }
                CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).code = CompassApp.mStockList.get(CompassApp.mStockList.size() - 1).codes.get(currentPosition);
                finish();
                startActivity(new Intent(mContext, StockVertcialTabActivity.class));
                break;
            case R.id.add_stock:
                startActivity(new Intent(mContext, SearchStockActivity.class));
                break;
            // Updates the local self-selected list and redraws the button at once; only removal is
            // also sent to the server, with reply id 1000, which receive does not match.
            case R.id.stock_main_add_stock_group:
                if (mIsMyStock) {
                    SelfCodesManager.deleteSelfCode(mCurrentCode);
                    CompassApp.addStatis("detail.main", "3", mCurrentCode, System.currentTimeMillis());
                    ToastUtils.show(mContext, "删除成功");
                    NetInterface.deleteMyStock(mHandler, 1000, mCurrentCode);
                    getMyStockState();
                } else {
                    SelfCodesManager.addSelfCode(mCurrentCode);
                    CompassApp.addStatis("detail.main", "2", mCurrentCode, System.currentTimeMillis());
                    ToastUtils.show(mContext, "添加成功");
                    getMyStockState();
                }
                break;
            case R.id.stock_guess_tv:
                // The guess popup is built once per instance with the code of that moment and
                // reused on later clicks.
                if (popupWindows == null) {
                    popupWindows = new GuessPopupWindows(this, mCurrentCode);
                }
                // The popup is anchored to the root view of the activity's content frame.
                ViewGroup gp = (ViewGroup) findViewById(android.R.id.content);
                View childView = gp.getChildAt(0);
                popupWindows.showPopupWindow(childView);
                break;
            case R.id.stock_cmfb_group:
                // The chart overlay is switched by broadcast rather than a direct call, so any
                // receiver listening for "KScale" with the "cmfb" flag reacts.
                Intent cmfbIntent = new Intent("KScale");
                cmfbIntent.putExtra("cmfb", true);
                sendBroadcast(cmfbIntent);
                CompassApp.addStatis("detail.chipvertical", "0", mCode, System.currentTimeMillis());
                break;
            case R.id.stock_cxjc_group:
                // A negative customer level goes through the lock checks; other levels get the
                // overlay directly. With bit 0x01 of the lock info set, a code already counted by
                // TotalFreeCount opens at once, and otherwise the user confirms in a dialog. With
                // the bit clear, the unlock web page opens instead.
                if (CompassApp.CUSTOMER_LEVEL < 0) {
                    if ((AuthUserInfo.getLockInfo() & 0x01) != 0) {
                        if (TotalFreeCount.getInstance(mContext).isContain(mCurrentCode)) {
                            Intent cxjcIntent = new Intent("KScale");
                            cxjcIntent.putExtra("cxjc", true);
                            sendBroadcast(cxjcIntent);
                        } else {
                            DialogUtils.showTwoButtonDialog(mContext, "查看股票", "立即查看", "是否要查看当前股票的长线决策", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CompassApp.addStatis("Jurisdiction.Unlock", "2", "1", System.currentTimeMillis());
                                    // When TotalFreeCount reports no room left for this code, the
                                    // limit page opens with its arguments; otherwise the code is
                                    // counted with the fragment's stock name, "unlock" is
                                    // broadcast, and the overlay opens.
                                    if (TotalFreeCount.getInstance(mContext).isFull(mCurrentCode)) {
                                        startWebActivity(H5Interface.CXJC.outlimite(mContext) + TotalFreeCount.getInstance(mContext).getArgs());
                                    } else {
                                        TotalFreeCount.getInstance(mContext).increase(mCurrentCode, fragment.getStockName());
                                        sendBroadcast(new Intent("unlock"));
                                        Intent cxjcIntent = new Intent("KScale");
                                        cxjcIntent.putExtra("cxjc", true);
                                        sendBroadcast(cxjcIntent);
                                    }
                                }
                            });
                        }
                    } else {
                        startWebActivity(H5Interface.CXJC.unlock(mContext));
                        CompassApp.addStatis("Jurisdiction.Unlock", "2", "0", System.currentTimeMillis());
                    }
                } else {
                    Intent cxjcIntent = new Intent("KScale");
                    cxjcIntent.putExtra("cxjc", true);
                    sendBroadcast(cxjcIntent);
                }
                // This statistics event is recorded on every click of this button, whichever
                // branch ran above.
                CompassApp.addStatis("detail.CrossScreenChartIndex", "14", mCode, System.currentTimeMillis());
                break;
            case R.id.stock_share_ll:
                // The fragment is scrolled to the top and a busy dialog shown; 500 ms later the
                // tab content layout is saved to an image and shared, giving the scroll time to
                // settle before the snapshot.
                if (fragment != null && fragment.isAdded()) {
                    showBusyDialog();
                    CompassApp.addStatis("detail.share", "1", "", System.currentTimeMillis());
                    fragment.scrollToTop();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissBusyDialog();
                            fragment.getDivdieHeight();
                            String img = AppUtils.viewSaveToImage(mLayout);
                            shareManager.share(new ImageShare(img), "detail.share");
                        }
                    }, 500);
                }
                break;
            case R.id.stock_security_tv:
                CompassApp.addStatis("detail.buysell", "0", mCode, System.currentTimeMillis());
                // The first click fetches the broker lists and setSecturity runs when the reply
                // arrives; later clicks reuse the stored lists.
                if (mylist == null) {
                    NetInterface.setMyTrade(mHandler, WHAT_REQUEST_TRADE_LIST, "=", "");
                } else {
                    setSecturity();
                }
                break;
            case R.id.stock_more_ll:
                // The more popup is built once with the code kind of the first click. Each of its
                // buttons replays a click on a bottom-bar view, so it reuses the handling above,
                // then closes.
                if (morePopWindows == null) {
                    morePopWindows = new MorePopWindows(this, DDSID.isZ(mCurrentCode));
                    morePopWindows.setOnButtonListenner(new MorePopWindows.onButtonListenner() {
                        @Override
                        public void guess() {
                            if (mGuessLayout != null) {
                                mGuessLayout.performClick();
                                morePopWindows.dismiss();
                            }
                        }

                        @Override
                        public void share() {
                            if (stockShare != null) {
                                stockShare.performClick();
                                morePopWindows.dismiss();
                            }
                        }

                        @Override
                        public void warn() {
                            if (cmfbLayout != null) {
                                cmfbLayout.performClick();
                                morePopWindows.dismiss();
                            }
                        }
                    });
                }
                ViewGroup gp1 = (ViewGroup) findViewById(android.R.id.content);
                View view1 = gp1.getChildAt(0);
                morePopWindows.showPopupWindow(view1);
                break;
            // Same lock flow as the stock_cxjc_group case, but gated on bit 0x08 of the lock info
            // and opening the overlay flagged "qshj".
            case R.id.stock_warn_ll:
                if (CompassApp.CUSTOMER_LEVEL < 0) {
                    if ((AuthUserInfo.getLockInfo() & 0x08) != 0) {
                        if (TotalFreeCount.getInstance(mContext).isContain(mCurrentCode)) {
                            Intent qshjIntent = new Intent("KScale");
                            qshjIntent.putExtra("qshj", true);
                            sendBroadcast(qshjIntent);
                        } else {
                            DialogUtils.showTwoButtonDialog(mContext, "查看股票", "立即查看", "是否要查看当前股票的三步战法", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CompassApp.addStatis("Jurisdiction.Unlock", "3", "1", System.currentTimeMillis());
                                    if (TotalFreeCount.getInstance(mContext).isFull(mCurrentCode)) {
                                        startWebActivity(H5Interface.QSHJ.outlimit(mContext) + TotalFreeCount.getInstance(mContext).getArgs());
                                    } else {
                                        TotalFreeCount.getInstance(mContext).increase(mCurrentCode, fragment.getStockName());
                                        sendBroadcast(new Intent("unlock"));
                                        Intent qshjIntent = new Intent("KScale");
                                        qshjIntent.putExtra("qshj", true);
                                        sendBroadcast(qshjIntent);
                                    }
                                }
                            });
                        }
                    } else {
                        startWebActivity(H5Interface.QSHJ.unlock(mContext));
                        CompassApp.addStatis("Jurisdiction.Unlock", "3", "0", System.currentTimeMillis());
                    }
                } else {
                    Intent qshjIntent = new Intent("KScale");
                    qshjIntent.putExtra("qshj", true);
                    sendBroadcast(qshjIntent);
                }
                break;

        }
    }


    /**
     * Opens a web page in WebActivity and adds the user token with "&", so the URL passed in is
     * expected to already have a query string.
     */
    private void startWebActivity(String url) {
        ItemStock stock = new ItemStock();
        stock.setUrl(url + "&skey=" + AuthUserInfo.getMyToken());
        Intent webIntent = new Intent(mContext, WebActivity.class);
        webIntent.putExtra("entity", stock);
        webIntent.putExtra("ifFromAd", true);
        // Started from mContext, the latest instance, not necessarily this one.
        mContext.startActivity(webIntent);
    }


    /**
     * Finishes this specific instance, not the one mContext points to.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StockVertcialTabActivity.this.finish();
        }
    };

    protected void dismissBusyDialog() {
        // Skips the dismiss once the activity is destroyed, because the delayed share task can run
        // after the screen has closed.
        if (pDialog != null && pDialog.isShowing() && !isDestroyed()) {
            pDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and drops the reference to any earlier one, so only the most
     * recent dialog can be dismissed through pDialog.
     */
    protected void showBusyDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("请稍候...");
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Dialogs must be shown on the UI thread, so a call from another thread is posted with
        // runOnUiThread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            pDialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.show();
                }
            });
        }
    }

    private int mStockType = -1;

    /**
     * Receives network replies by reply id; once mContext is null, replies are dropped so no toast
     * or view update reaches a closed screen.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void receive(int what, boolean suc, Intent intent) {
            // errcode defaults to 0, so a reply without it counts as success in the WHAT_SET_STOCK
            // branch.
            int errCode = intent.getIntExtra("errcode", 0);
            String errMsg = intent.getStringExtra("msg");
            if (mContext == null) {
                return;
            }
            switch (what) {
                case WHAT_REQUEST_TRADE_LIST:
                    mylist = intent.getStringArrayExtra("mylist");
                    traderList = intent.getStringArrayExtra("traderlist");
                    recommendList = intent.getStringArrayExtra("recommendlist");
                    setSecturity();
                    break;
                case WHAT_SET_STOCK:
                    // An error is shown only when both a non-zero code and a message are present;
                    // otherwise the "operate" extra decides the result.
                    if (errCode != 0 && !TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    } else {
                        String op = intent.getStringExtra("operate");
                        // No operation in the reply is reported as a failure of whichever action
                        // the button was offering at the time.
                        if (TextUtils.isEmpty(op)) {
                            if (mIsMyStock) {
                                Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "添加失败", Toast.LENGTH_LONG).show();
                            }
                        } else if (op.equals("+")) {
                            mIsMyStock = true;
                            mStockMainTv.setText("删自选");
                            if (CompassApp.THEME_STYLE == 0) {
                                mStockMainImg.setBackgroundResource(R.drawable.delete_2x);
                            } else {
                                mStockMainImg.setBackgroundResource(R.drawable.delete_nignt_2x);
                            }
                            Toast.makeText(mContext, "添加成功", Toast.LENGTH_LONG).show();
                        } else if (op.equals("-")) {
                            mIsMyStock = false;
                            mStockMainTv.setText("加自选");
                            if (CompassApp.THEME_STYLE == 0) {
                                mStockMainImg.setBackgroundResource(R.drawable.add_2x);
                            } else {
                                mStockMainImg.setBackgroundResource(R.drawable.add_night_2x);
                            }
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Turns the broker lists into mList and launches or offers them. Each traderList entry is
     * split on ";" into name, URL and package field, e.g. "N;U;p1,p2". Each mylist name becomes a
     * row and takes URL and packages from a trader entry with the same name. With no saved brokers
     * the picker screen opens instead; one saved broker launches directly, and several are offered
     * in a dialog.
     */
    private void setSecturity() {
        oGtraderlist.clear();
        mList.clear();
        // With no saved brokers there is nothing to launch, so the broker picker screen opens with
        // all three lists.
        if (mylist == null || mylist.length == 0) {
            Intent intent = new Intent(mContext, SecurityListActivity.class);
            intent.putExtra("list", traderList);
            intent.putExtra("mylist", mylist);
            intent.putExtra("recommendList", recommendList);
            startActivity(intent);
            CompassApp.addStatis("detail.buysell", "1", mCode, System.currentTimeMillis());
            return;
        }
        // Without the full trader list, saved names cannot be matched to URLs or packages, so
        // nothing opens.
        if (traderList == null) {
            CompassApp.addStatis("detail.buysell", "1", mCode, System.currentTimeMillis());
            return;
        }
        // Each entry needs at least three ";"-separated fields, or the index reads below throw.
        for (int i = 0; i < traderList.length; i++) {
            SortModel sortModel = new SortModel();
            String[] security = traderList[i].split(";");
            sortModel.setName(security[0]);
            sortModel.setUrl(security[1]);
            sortModel.setPackageName(security[2]);
            oGtraderlist.add(sortModel);
        }
        for (int j = 0; j < mylist.length; j++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(mylist[j]);
            // Every matching trader entry is applied, so with duplicate names the last match wins;
            // a saved name with no match keeps a null URL and package.
            for (int y = 0; y < oGtraderlist.size(); y++) {
                if (oGtraderlist.get(y).getName().equals(mylist[j])) {
                    sortModel.setUrl(oGtraderlist.get(y).getUrl());
                    sortModel.setPackageName(oGtraderlist.get(y).getPackageName());
                    sortModel.setHasAdd(true);
                }
            }
            mList.add(sortModel);
        }
        if (mylist.length == 0) {
            return;
        }
        if (mylist.length == 1) {
            startSecurity(0);
        } else {
            showSecurityListDialog();
        }
    }

    /**
     * Tries the comma-separated package names in order and starts the first one that has a launch
     * intent; if none launches, the download dialog is offered only when a URL is known. For
     * "p1,p2" with only p2 installed, p2 is started.
     */
    private void startSecurity(int position) {
        String packagename = mList.get(position).getPackageName();
        String[] packs = packagename == null ? new String[0] : packagename.split(",");
        boolean ifSuc = false;
        if (packs != null && packs.length > 0) {
            for (int j = 0; j < packs.length; j++) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(packs[j]);
                // Once one package has started, ifSuc stops any later package from starting.
                if (!ifSuc) {
                    if (intent != null) {
                        startActivity(intent);
                        CompassApp.addStatis("detail.buysell", "2", mCode + "&" + mList.get(position).getName(), System.currentTimeMillis());
                        ifSuc = true;
                    }
                }

            }
        }
        if (!ifSuc && mList.get(position).getUrl() != null) {
            showPackageDialog(mList.get(position).getUrl(), mList.get(position).getName());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showSecurityListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        View view = View.inflate(mContext, R.layout.stock_security_listview_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.stock_security_listview);
        SecurityAdapter adapter = new SecurityAdapter();
        listView.setAdapter(adapter);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists the names in mList; each row starts its broker through startSecurity. The dialog is
     * not dismissed by a row click.
     */
    private class SecurityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.single_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.single_tv);
            textView.setText(mList.get(position).getName());
            // The listener is set on every bind, so a recycled row launches the position it now
            // shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSecurity(position);
                }
            });
            return convertView;
        }
    }

    /**
     * The first argument is the download URL and the second the broker name used for statistics.
     * URLs containing ".qq.com" get an extra note in the message.
     */
    private void showPackageDialog(final String name, final String pName) {
        String message = "是否前往下载该交易软件?";
        if (name.contains(".qq.com")) {
            message = "是否前往下载该交易软件?\r\n您将前往应用宝软件市场，请注意选择［普通下载］模式。";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the URL with a plain VIEW intent, leaving the choice of app to the system.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(name);
                intent.setData(url);
                startActivity(intent);
                CompassApp.addStatis("detail.buysell", "3", pName, System.currentTimeMillis());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API so a share started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
