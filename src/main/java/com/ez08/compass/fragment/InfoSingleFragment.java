/*
 * Shows a pull-to-refresh list of news items for one category and opens a tapped item in
 * WebActivity. onCreateView resolves theme colors, reads the "category" argument, configures the
 * PtrClassicFrameLayout and calls autoRefresh, whose onRefreshBegin sends the first page request
 * through NetInterface. Pulling up calls onLoadMoreBegin, which asks for the page after the last
 * loaded id. Both replies arrive in mHandler.receive, which replaces or extends mList, the list
 * MyInfoAdapter binds. setCategory switches the category and triggers a new refresh when the value
 * changes.
 */
package com.ez08.compass.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.entity.InfoEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetManager;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoSingleFragment extends Fragment implements View.OnClickListener {
    /**
     * Checked before each first-page request in onRefreshBegin and refreshData; it starts true, so
     * those requests are sent.
     */
    private boolean isOnresume = true;
    public static String INFO_ADVERT = "com.compass.info.advert";
    /**
     * Set after layout in onCreateView from the measured height of the bb probe view. For example,
     * a height of 40 px gives 70 on screens narrower than 600 and 50 on wider ones.
     */
    private int tvTopMargin = 0;

    /**
     * Rows shown by MyInfoAdapter; refresh replaces it, and load-more appends to it.
     */
    private List<InfoEntity> mList = new ArrayList<InfoEntity>();
    /**
     * Filled only for the "头条" category on refresh: the leading items, plus an optional advert
     * entry at index 0. It is cleared on every refresh.
     */
    private List<InfoEntity> mTopList = new ArrayList<InfoEntity>();
    /**
     * Action ids passed to requestNewInfoList and switched on in mHandler.receive to tell a
     * refresh reply from a load-more reply.
     */
    private final int WHAT_REFRESH_VIDEO = 1000;  //刷新
    private final int WHAT_GET_MORE_VIDEO = 1001;  //加载更多
    private final int GET_SHARE_INFO = 1003;
    private RecyclerView mListView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private PtrClassicFrameLayout mListViewFrame;
    private String mCategory = "1";
    private PullToRefreshHeader header;

    private String infourl = "";
    private String mShareContent = "";
    private boolean pagerScrollStatus = false;
    /**
     * When true, a "头条" refresh puts an advert entity built from mAdvertBmp and infourl at the
     * front of mTopList.
     */
    private boolean mHasAdvert = false;
    private Bitmap mAdvertBmp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Theme 0 uses the chaogu placeholder for empty or failed image URIs; any other theme uses
        // the night variant. Both cache in memory and on disk and honor EXIF orientation.
        if (CompassApp.THEME_STYLE == 0) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.chaogu)
                    .showImageOnFail(R.drawable.chaogu).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.chaogu_night)
                    .showImageOnFail(R.drawable.chaogu_night)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
        }
        // The indices 26, 12, 37 and 13 pick entries of R.styleable.main_attrs, and each is turned
        // into a color. The TypedArray is recycled right after the four reads, so aOpt must not be
        // used after this point.
        aOpt = getActivity().obtainStyledAttributes(null,
                R.styleable.main_attrs, 0, 0);
        redColorTv = getResources().getColor(
                aOpt.getResourceId(26, 0));
        textContentColor = getResources().getColor(
                aOpt.getResourceId(12, 0));
        textWhiteColor = getResources().getColor(
                aOpt.getResourceId(37, 0));
        titleColor = getResources().getColor(
                aOpt.getResourceId(13, 0));
        aOpt.recycle();


        // The fragment must be created with a "category" argument. The value is later compared
        // with equals in load-more, in receive and in setCategory.
        mCategory = getArguments().getString("category");
        View v = View.inflate(getActivity(), R.layout.time_layout, null);
        mListView = (RecyclerView) v.findViewById(R.id.info_lv);
        tv = (TextView) v.findViewById(R.id.textView1);
        tv.setText(mCategory);
        mListViewFrame = (PtrClassicFrameLayout) v
                .findViewById(R.id.info_lv_frame);
        // Pull-down is resisted by a factor of 1.7 and must pass 1.2 times the header height
        // before a refresh is triggered. Setting pull-to-refresh to false makes the refresh start
        // on release rather than when the threshold is crossed. The header stays visible until
        // refreshComplete.
        mListViewFrame.setLastUpdateTimeRelateObject(this);
        mListViewFrame.setResistance(1.7f);
        mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mListViewFrame.setDurationToClose(200);
        mListViewFrame.setDurationToCloseHeader(200);
        mListViewFrame.setPullToRefresh(false);
        mListViewFrame.setKeepHeaderWhenRefresh(true);
        header = new PullToRefreshHeader(getActivity());
        mListViewFrame.setHeaderView(header);
        mListViewFrame.addPtrUIHandler(header);
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more on the same
        // frame.
        mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (!isNetworkAvailble()) {
                    mListViewFrame.refreshComplete();
                } else {
                    // Paging is cursor based: the id of the last loaded item is sent with a page
                    // size of 10. Fewer than 10 items (8 for "头条", which moves two items out of
                    // the list) means the first page was not full, so there is nothing more to
                    // fetch and the footer just closes. For example, with 10 items loaded, the
                    // request asks for 10 more after the id at index 9.
                    if (mList.size() < (mCategory.equals("头条") ? 8 : 10)) {
                        mListViewFrame.refreshComplete();
                    } else {
                        // The footer is closed before the request is sent. The next page is
                        // appended later, when mHandler.receive gets WHAT_GET_MORE_VIDEO.
                        InfoEntity lastEntity = mList.get(mList.size() - 1);
                        mListViewFrame.refreshComplete();
                        NetInterface
                                .requestNewInfoList(mHandler,
                                        WHAT_GET_MORE_VIDEO,
                                        lastEntity.getId(), 10, mCategory);
                    }
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!isNetworkAvailble()) {
                    Toast.makeText(getActivity(), "没有网络", Toast.LENGTH_LONG).show();
                    mListViewFrame.refreshComplete();
                } else {
                    // A null cursor asks for the first 10 items. A negative result means the
                    // request was not issued, so the header is closed and the network layer is
                    // restarted with stopNet followed by startNet.
                    if (isOnresume) {
                        int rst = NetInterface
                                .requestNewInfoList(mHandler,
                                        WHAT_REFRESH_VIDEO, null, 10, mCategory);
                        if (rst < 0) {
                            mListViewFrame.refreshComplete();
                            NetManager.stopNet();
                            NetManager.startNet();
                        }
                    }
                }
            }
        });
        // Runs on every scroll change in the view tree. It uses linearLayoutManager, which is
        // assigned a few lines below; this works because the callback only fires after layout.
        mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                int currentVisibleItemCount = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // When the first item is fully visible and the flag is set, the flag is cleared
                // and the list is moved 1 px, so this branch runs at most once per setting of the
                // flag.
                if (currentVisibleItemCount == 0 && pagerScrollStatus) {
                    pagerScrollStatus = false;
                    mListView.scrollBy(0, 1);
                }
            }
        });
        adapter = new MyInfoAdapter();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(adapter);
        final TextView tt1 = (TextView) v.findViewById(R.id.aa);
        final TextView tt2 = (TextView) v.findViewById(R.id.bb);
        final RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.time_test);
        // Posting defers the work until after the first layout pass, when measured heights are
        // available. After tvTopMargin is computed, the probe layout time_test is hidden.
        tt2.post(new Runnable() {
            @Override
            public void run() {
                int height2 = tt2.getMeasuredHeight();
                int height1 = tt1.getMeasuredHeight();
                if (CompassApp.screenWidth < 600) {
                    tvTopMargin = height2 + 30;
                } else {
                    tvTopMargin = height2 + 10;
                }
                adapter.notifyDataSetChanged();
                rl.setVisibility(View.GONE);
            }
        });
        // Shows the header immediately and invokes onRefreshBegin, which sends the first request
        // for mCategory.
        mListViewFrame.autoRefresh(true);
        v.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        TextView tv = ((TextView) v.findViewById(R.id.textView1));
        tv.setText(mCategory);
        v.findViewById(R.id.img_back).setOnClickListener(this);
        return v;
    }


    /**
     * Sends the same first-page request as onRefreshBegin but without pulling the header down. The
     * reply still goes to receive, which clears and rebuilds mList.
     */
    public void refreshData() {
        if (!isNetworkAvailble()) {
            Toast.makeText(getActivity(), "没有网络", Toast.LENGTH_LONG).show();
            mListViewFrame.refreshComplete();
        } else {
            if (isOnresume) {
                int rst = NetInterface
                        .requestNewInfoList(mHandler,
                                WHAT_REFRESH_VIDEO, null, 10, mCategory);
                if (rst < 0) {
                    mListViewFrame.refreshComplete();
                    NetManager.stopNet();
                    NetManager.startNet();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause use the same page
        // name.
        MobclickAgent.onPageStart("infofragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("infofragment");
    }

    /**
     * Receives the replies to every request this fragment sends. On connection loss or timeout it
     * only redraws the current rows and closes the header or footer.
     */
    NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void netConnectLost(int actionId) {
            adapter.notifyDataSetChanged();
            mListViewFrame.refreshComplete();
        }

        @Override
        public void timeout(int actionId) {
            adapter.notifyDataSetChanged();
            mListViewFrame.refreshComplete();
        }

        @Override
        public void receive(int actionId, boolean success, Intent intent) {
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            // While a login screen is showing, replies are dropped before any list handling.
            if (LoginActivity.isOnLogin) {
                return;
            } else if (errcode == -1
                    && TextUtils.equals("请重新登录", msg)) {
                Intent intent2 = new Intent();
                intent2.setAction("com.compass.finish");
                getActivity().sendBroadcast(intent2);
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent1);
                return;
            }
            EzValue result;
            switch (actionId) {
                case WHAT_REFRESH_VIDEO:   //刷新
                    // Both lists are cleared before parsing, so a reply with no "list" value
                    // leaves the screen empty.
                    mList.clear();
                    mTopList.clear();
                    if (intent != null) {

                        result = IntentTools.safeGetEzValueFromIntent(intent, "list");
                        if (result != null) {
                            EzMessage[] msgs = result.getMessages();
                            if (msgs != null) {
                                for (int i = 0; i < msgs.length; i++) {
                                    msgs[i].description();
                                    InfoEntity entity = parser(msgs[i]);
                                    mList.add(entity);
                                }
                                // For "头条" with more than 3 items, the first three are copied to
                                // mTopList and the first two are removed from mList. For example,
                                // 10 parsed items leave mTopList with 3 and mList with 8, starting
                                // at the third item; this is why load-more uses 8 as the
                                // threshold. With 3 or fewer items, all go to mTopList and mList
                                // keeps only the first; for example, 2 items give mTopList 2 and
                                // mList 1.
                                if(mCategory.equals("头条")){
                                    if (mList.size() > 3 ){
                                        mTopList.add(mList.get(0));
                                        mTopList.add(mList.get(1));
                                        mTopList.add(mList.get(2));
                                        mList.remove(0);
                                        mList.remove(0);
                                    }else{
                                        for(int i = 0;i < mList.size() ; i++){
                                            mTopList.add(mList.get(i));
                                        }
                                        if(mList.size() != 0){
                                            mList.clear();
                                            mList.add(mTopList.get(0));
                                        }
                                    }

                                    if(mHasAdvert){
                                        InfoEntity entity = new InfoEntity();
                                        entity.setCategory("广告");
                                        entity.setContent("广告");
                                        entity.setTopDes("广告");
                                        entity.setBmp(mAdvertBmp);
                                        entity.setUrl(infourl);
                                        mTopList.add(0,entity);
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    mListViewFrame.refreshComplete();
                    // The 1 px scroll after a refresh causes the scroll-changed listener to run.
                    mListView.scrollBy(0, 1);
                    break;
                // Parsed items are appended in reply order. The list then scrolls down by 25 dp,
                // converted with dip2px, to bring the new rows into view. An empty or missing list
                // only closes the footer.
                case WHAT_GET_MORE_VIDEO:  //加载更多
                    if (intent != null) {
                        result = IntentTools.safeGetEzValueFromIntent(intent,
                                "list");
                        if (result != null) {
                            EzMessage[] newDatas = result.getMessages();
                            if ((newDatas != null) && (newDatas.length > 0)) {
                                for (int i = 0; i < newDatas.length; i++) {
                                    InfoEntity entity = parser(newDatas[i]);
                                    mList.add(entity);
                                }
                                mListViewFrame.refreshComplete();
                                adapter.notifyDataSetChanged();
                                mListView.scrollBy(0, UtilTools.dip2px(getActivity(), 25));
                            } else {
                                // no data
                                mListViewFrame.refreshComplete();
                            }
                        } else {
                            // no data
                            mListViewFrame.refreshComplete();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Builds one row from a message. String fields fall back to an empty string through
     * getStringWithDefault. time is read as a 64-bit value, which onBindViewHolder treats as epoch
     * milliseconds.
     */
    private InfoEntity parser(EzMessage msg) {
        InfoEntity entity = new InfoEntity();
        entity.setId(msg.getKVData("id")
                .getStringWithDefault(""));
        entity.setTitle(msg.getKVData("title")
                .getStringWithDefault(""));
        entity.setUrl(msg.getKVData("url")
                .getStringWithDefault(""));
        entity.setImageid(msg.getKVData("imageid")
                .getStringWithDefault(""));
        entity.setTime(msg.getKVData("time").getInt64());
        entity.setContent(msg.getKVData("content").getStringWithDefault(""));
        entity.setCategory(msg.getKVData("category")
                .getStringWithDefault(""));
        return entity;
    }

    /**
     * Placeholder and caching options, chosen per theme in onCreateView.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Has a single view type, so every row is inflated from style_content_item and bound from
     * mList by position.
     */
    class MyInfoAdapter extends RecyclerView.Adapter {
        private final int TYPE_NO_IMG = 0x04;

        @Override
        public int getItemViewType(int position) {
            return TYPE_NO_IMG;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoImgHolder(LayoutInflater.from(getActivity()).inflate(R.layout.style_content_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NoImgHolder contentImgHolder = (NoImgHolder) holder;
            final InfoEntity entity = mList.get(position);
            contentImgHolder.lTitle.setText(entity.getTitle());
            contentImgHolder.lTitle.setTextColor(titleColor);
            // The content line keeps whatever text the recycled holder had when the entity's
            // content is null.
            if (entity.getContent() != null)
                contentImgHolder.lName.setText(entity.getContent());
            // Formats the time as month-day hour:minute in the device time zone, with no year. For
            // example, a time at 09:05 on the fifth of March shows as "03-05 09:05".
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            Calendar curDate = Calendar.getInstance();
            curDate.setTimeInMillis(entity.getTime());
            String dateStr = formatter.format(curDate.getTime());
            contentImgHolder.lDate.setText(dateStr);

            // The position captured at bind time is used to read mList when the row is tapped. The
            // launched URL is the item URL, then "&", then UtilTools.getDate.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mList.get(position).getUrl()
                            + "&"
                            + UtilTools.getDate(getActivity());
                    Intent intent = new Intent(getActivity(),
                            WebActivity.class);
                    // WebActivity receives an ItemStock whose title is the item category and whose
                    // name is the item title. The bare item URL is passed as "shareurl", and the
                    // entity itself is cast to Serializable, so InfoEntity must be serializable at
                    // runtime.
                    ItemStock stock = new ItemStock();
                    stock.setTitle((mList.get(position)).getCategory());
                    stock.setUrl(url);
                    stock.setName((mList.get(position)).getTitle());
                    intent.putExtra("type", 0);
                    intent.putExtra("entity", stock);
                    intent.putExtra("imgId", (mList.get(position))
                            .getImageid());
                    intent.putExtra("shareurl", (mList.get(position)).getUrl());
                    intent.putExtra("InfoEntity", (Serializable) mList.get(position));
                    adapter.notifyDataSetChanged();
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class NoImgHolder extends RecyclerView.ViewHolder {
            public TextView lTitle;
            public TextView lName;
            public TextView lDate;

            public NoImgHolder(View itemView) {
                super(itemView);
                lTitle = (TextView) itemView.findViewById(R.id.time_name);
                lDate = (TextView) itemView.findViewById(R.id.time_date);
                lName = (TextView) itemView.findViewById(R.id.time_detail);
            }
        }

    }

    /**
     * Only valid inside onCreateView between obtainStyledAttributes and recycle.
     */
    private TypedArray aOpt;
    /**
     * Resolved from the current theme in onCreateView; titleColor is applied to each row title.
     */
    protected int redColorTv, textContentColor, textWhiteColor, titleColor;

    /**
     * The back image closes the host activity rather than just this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    TextView tv;

    /**
     * Returns true only when an active network exists and reports itself available. Otherwise it
     * shows a short toast and returns false; onRefreshBegin and refreshData then add their own
     * long toast, so both appear.
     */
    public boolean isNetworkAvailble() {
        ConnectivityManager mConnectMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectMgr.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            Toast.makeText(getActivity(), "没有可用网络", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    }

    /**
     * @param mCategory the mCategory to set
     */
    public void setCategory(String mCategory) {
        // A refresh is triggered only when the value actually changes and the view already exists.
        // mCategory is assigned first, so the request sent by onRefreshBegin uses the new
        // category. A value set before onCreateView is replaced there by the "category" argument.
        if (!this.mCategory.equals(mCategory)) {
            this.mCategory = mCategory;
            if (mListViewFrame != null) {
                mListViewFrame.autoRefresh(true);
            }
        }
        this.mCategory = mCategory;
        // tv is only set once onCreateView has run, so the title text is updated only after that.
        if (tv != null) {
            tv.setText(this.mCategory);
        }
    }

    /**
     * @return the mCategory
     */
    public String getCategory() {
        return mCategory;
    }

}
