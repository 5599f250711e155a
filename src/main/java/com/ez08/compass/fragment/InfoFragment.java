/*
 * Shows one category of info articles in a pull-to-refresh list, loaded from the network in pages
 * of 10, with an optional advert banner built from cached preferences. `onCreateView` sets up
 * theme colors, the refresh frame and the adapter. The frame's handler sends `requestNewInfoList`
 * either with no anchor (refresh) or with the last item's id (load more). `mHandler` turns each
 * returned `EzMessage` into an `InfoEntity`, replaces or extends `mList`, and redraws. Tapping an
 * article opens `WebActivity` and records its id through `mHelper` and `mHistoryList`, which
 * `setDBHelper` must supply before rows are bound or tapped.
 */
package com.ez08.compass.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.entity.AdvertEntity;
import com.ez08.compass.entity.InfoEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.LevelAuthsEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.parser.AdvertParser;
import com.ez08.compass.parser.LevelAuthsParser;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthUserInfo;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoFragment extends Fragment implements OnClickListener {
	/**
	 * Cleared when the fragment becomes invisible and set when it becomes visible;
	 * `onRefreshBegin` sends no request while it is false.
	 */
	private boolean isOnresume = true;
	/**
	 * Derived from the measured height of a hidden test view in `onCreateView`.
	 */
	private int tvTopMargin = 0;
	private List<InfoEntity> mList = new ArrayList<InfoEntity>();
	/**
	 * Request codes passed to `requestNewInfoList`; `mHandler.receive` switches on them to either
	 * replace the list or append to it.
	 */
	private final int WHAT_REFRESH_VIDEO = 1000;
	private final int WHAT_GET_MORE_VIDEO = 1001;
	/**
	 * Overwritten from the "category" argument; the same string is shown as the title and sent as
	 * the request category.
	 */
	private String mCategory = "1";
	private TypedArray aOpt;
	private String[] categoryList = new String[] { "", "每日内参", "实战精解",
			"精品案例", "中情局", "机构狗仔队", "这些错你别犯", "操盘一招先", "股民日记" };

	/**
	 * A non-null bitmap makes position 0 of the list render as the advert banner.
	 */
	private Bitmap mAdvertBmp;
	/**
	 * Stays empty unless `initAdvert` finds a showable advert; while empty, tapping the banner
	 * does nothing.
	 */
	private String infourl = "";
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Theme 0 uses the day placeholder, and any other value uses the night one; both cover an
		// empty image URI and a failed load.
		if (CompassApp.THEME_STYLE == 0) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.chaogu)
					.showImageOnFail(R.drawable.chaogu)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.chaogu_night)
					.showImageOnFail(R.drawable.chaogu_night)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
		// Attribute indexes 12 and 13 give the colors for titles already read and not yet read;
		// the array is recycled once both ids are resolved.
		aOpt = getActivity().obtainStyledAttributes(null,
				R.styleable.main_attrs, 0, 0);
		textContentColor = getResources().getColor(
				aOpt.getResourceId(12, 0));
		titleColor = getResources().getColor(
				aOpt.getResourceId(13, 0));
		aOpt.recycle();
		// Requires a "category" argument; without it the title and the request category are null.
		mCategory = getArguments().getString("category");
		View view = View.inflate(getActivity(), R.layout.time_layout, null);
		mListView = (RecyclerView) view.findViewById(R.id.info_lv);
		view.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		TextView tvMainTitle = (TextView) view.findViewById(R.id.textView1);
		tvMainTitle.setText(mCategory);
		mListViewFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.info_lv_frame);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
		mListViewFrame.setResistance(1.7f);
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mListViewFrame.setDurationToClose(200);
		mListViewFrame.setDurationToCloseHeader(200);
		// False means the refresh starts on release, not as soon as the pull passes 1.2 times the
		// header height set above.
		mListViewFrame.setPullToRefresh(false);
		mListViewFrame.setKeepHeaderWhenRefresh(true);
		header = new PullToRefreshHeader(getActivity());
		mListViewFrame.setHeaderView(header);
		mListViewFrame.addPtrUIHandler(header);
		// Posted so the first load runs after the frame is attached, going through
		// `onRefreshBegin` like a manual pull.
		mListViewFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);
		mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if (!isNetworkAvailble()) {
					mListViewFrame.refreshComplete();
					return;
				}
				// A list shorter than one full page of 10 means the server has nothing further, so
				// no next page is asked for.
				if (mList.size() < 10) {
					mListViewFrame.refreshComplete();
					return;
				}
				// The last item's id is the anchor for the next page; the footer is closed before
				// the request, and results arrive in `mHandler` under `WHAT_GET_MORE_VIDEO`.
				InfoEntity entity = mList.get(mList.size() - 1);
				mListViewFrame.refreshComplete();
				NetInterface.requestNewInfoList(mHandler,
						WHAT_GET_MORE_VIDEO, entity.getId(), 10, mCategory);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!isNetworkAvailble()) {
					Toast.makeText(getActivity(), "没有网络", Toast.LENGTH_LONG)
							.show();
					mListViewFrame.refreshComplete();
					return;
				}
				// While the fragment is hidden, no refresh request is sent.
				if (!isOnresume)
					return;
				int ret = NetInterface.requestNewInfoList(mHandler,
						WHAT_REFRESH_VIDEO, null, 10, mCategory);
				// A negative return is treated as a send failure: the indicator closes and the net
				// layer is restarted so the next pull can succeed.
				if (ret < 0) {
					mListViewFrame.refreshComplete();
					NetManager.stopNet();
					NetManager.startNet();
					return;
				}
			}
		});
		adapter = new InfoFragment.MyInfoAdapter();
		linearLayoutManager = new LinearLayoutManager(getActivity());
		mListView.setLayoutManager(linearLayoutManager);
		mListView.setAdapter(adapter);
		final TextView tt1 = (TextView) view.findViewById(R.id.aa);
		final TextView tt2 = (TextView) view.findViewById(R.id.bb);
		final RelativeLayout rl = (RelativeLayout) view
				.findViewById(R.id.time_test);
		// Posted so the text view has been measured; the top margin adds 30 px on screens narrower
		// than 600 and 10 px otherwise (height 40 at width 480 gives 70), then the measuring
		// layout is hidden.
		tt2.post(new Runnable() {
			@Override
			public void run() {
				// 根据 textView 的高度计算顶部边距
				int measuredHeight = tt2.getMeasuredHeight();
				tt1.getMeasuredHeight();
				if (CompassApp.screenWidth < 600) {
					tvTopMargin = measuredHeight + 30;
				} else {
					tvTopMargin = measuredHeight + 10;
				}
				adapter.notifyDataSetChanged();
				rl.setVisibility(View.GONE);
			}
		});
		// Must come after the adapter is created, because `initAdvert` ends by notifying it.
		initAdvert();
		view.findViewById(R.id.img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		return view;
	}

	/**
	 * Reads the cached advert JSON and keeps only adverts with showplace "1". Each such advert is
	 * shown when its level list is empty or contains the customer level, its end time has not
	 * passed, and the user lacks the auth it names. When several adverts qualify, the last one in
	 * the list sets the bitmap and URL.
	 */
	private void initAdvert() {
		mAdvertBmp = null;
		SharedPreferences p = getActivity().getSharedPreferences("viewpager",
				Context.MODE_PRIVATE);
		String mAdvertJson = p.getString("advert", "");
		String imgPath = "";
		if (!TextUtils.isEmpty(mAdvertJson)) {
			AdvertParser parser = new AdvertParser();
			ArrayList<AdvertEntity> list = parser.parse(mAdvertJson);
			List<LevelAuthsEntity> authslist = new LevelAuthsParser()
					.parse(CompassApp.CUSTOMER_AUTHS);
			for (int i = 0; i < list.size(); i++) {
				AdvertEntity entity = list.get(i);
				if (entity.getShowplace().equals("1")) {
					// Local image name, e.g. level 3, showplace "1", end time E gives
					// "3&1&E&splash.png" under the app files dir.
					imgPath = CompassApp.CUSTOMER_LEVEL + "&"
							+ entity.getShowplace() + "&" + entity.getEndtime()
							+ "&" + "splash.png";
					String level = entity.getLevel();
					String ahtusId = entity.getAhtusId();
					// A substring test, so a level string such as "2,3" matches customer level 3.
					if (TextUtils.isEmpty(level)
							|| level.contains(CompassApp.CUSTOMER_LEVEL + ""))// 对这个级别广告有效
					{
						String etime = entity.getEndtime();
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// An end time not in "yyyy-MM-dd HH:mm:ss" form throws `ParseException`,
						// which is printed and skips this advert.
						try {
							long mAdvertEndTime = format.parse(etime).getTime();

							boolean hasAuths = false;
							for (int j = 0; j < authslist.size(); j++) {
								if (TextUtils.equals(ahtusId, authslist.get(j)
										.getAuthsID())) {
									hasAuths = true;
									break;
								}
							}
							// Users who already hold the advert's auth id never see it; the others
							// see it only before its end time.
							if (!hasAuths
									&& mAdvertEndTime > System
											.currentTimeMillis()) {
								mAdvertBmp = UtilTools
										.getLoacalBitmap(UtilTools.buildFile(
												getActivity().getFilesDir(),
												imgPath));

								// 拼接广告跳转url
								String personid = AuthUserInfo.getMyCid();// 用户id
								String skey = AuthUserInfo.getMyToken();// 用户skey
								// The click target carries the user's cid and token as query
								// parameters `personid` and `skey`.
								infourl = entity.getInfourl() + "?personid="
										+ personid + "&skey=" + skey;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible reloads the first page directly through `mHandler` without showing the
		// pull header.
		if (isVisibleToUser) {
			isOnresume = true;
			NetInterface.requestNewInfoList(mHandler, WHAT_REFRESH_VIDEO, null,
					10, mCategory);
		} else {
			isOnresume = false;
		}
	}

	private PullToRefreshHeader header;
	private RecyclerView mListView;
	private PtrClassicFrameLayout mListViewFrame;
	private MyInfoAdapter adapter;
	protected int titleColor;
	protected int textContentColor;
	private IMDBHelper mHelper;
	private List<String> mHistoryList;
	private LinearLayoutManager linearLayoutManager;

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing under "infofragment"; the end call in `onPause` pairs with this
		// start.
		MobclickAgent.onPageStart("infofragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("infofragment");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Keeps the caller's list reference, so ids added on taps are visible to the caller's list
	 * too.
	 */
	public void setDBHelper(IMDBHelper helper, List<String> mHistoryList) {
		this.mHistoryList = mHistoryList;
		this.mHelper = helper;
	}

	/**
	 * Linear scan with `equals`; an id counts as read if it matches any entry, so repeated ids do
	 * no harm.
	 */
	private boolean hasInfoId(String id) {
		for (int i = 0; i < mHistoryList.size(); i++) {
			if (mHistoryList.get(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Missing string fields become "", and time is read as a 64-bit value later used as epoch
	 * milliseconds.
	 */
	private InfoEntity parser(EzMessage m) {
		InfoEntity entity = new InfoEntity();
		entity.setId(m.getKVData("id").getStringWithDefault(""));
		entity.setTitle(m.getKVData("title").getStringWithDefault(""));
		entity.setUrl(m.getKVData("url").getStringWithDefault(""));
		entity.setImageid(m.getKVData("imageid").getStringWithDefault(""));
		entity.setTime(m.getKVData("time").getInt64());
		entity.setContent(m.getKVData("content").getStringWithDefault(""));
		return entity;
	}

	/**
	 * On lost connection or timeout, only the indicator is closed and the list redrawn; `mList`
	 * keeps its current rows.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void netConnectLost(int what) {
			adapter.notifyDataSetChanged();
			mListViewFrame.refreshComplete();
		}

		@Override
		public void timeout(int what) {
			adapter.notifyDataSetChanged();
			mListViewFrame.refreshComplete();
		}

		@Override
		public void receive(int what, boolean isOk, Intent intent) {
			int errcode = intent.getIntExtra("errcode", 0);
			String msg = intent.getStringExtra("msg");
			// While the login screen is open, every response is ignored.
			if (LoginActivity.isOnLogin) {
				return;
			}
			if (errcode == -1) {
				// A relogin error broadcasts the "com.compass.finish" action and opens
				// `LoginActivity` instead of handling the data.
				if (TextUtils.equals(msg, "请重新登录")) {
					Intent a = new Intent();
					a.setAction("com.compass.finish");
					getActivity().sendBroadcast(a);
					Intent b = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(b);
					return;
				}
			}
			switch (what) {
			case WHAT_REFRESH_VIDEO:
				// The list is cleared first, so a reply without a "list" value or with no messages
				// leaves the view empty.
				mList.clear();
				if (intent == null) {
					mListViewFrame.refreshComplete();
					break;
				}
				EzValue list = IntentTools.safeGetEzValueFromIntent(intent,
						"list");
				if (list != null) {
					EzMessage[] items = list.getMessages();
					if (items != null)
						for (int i = 0; i < items.length; i++) {
							InfoEntity entity = parser(items[i]);
							mList.add(entity);
						}
				}
				adapter.notifyDataSetChanged();
				mListViewFrame.refreshComplete();
				break;
			case WHAT_GET_MORE_VIDEO:
				if (intent == null) {
					return;
				}
				EzValue key = IntentTools.safeGetEzValueFromIntent(intent,
						"list");
				if (key != null) {
					EzMessage[] items = key.getMessages();
					// An empty or absent page only closes the footer; `mList` is unchanged.
					if (items != null && items.length > 0) {
						for (int i = 0; i < items.length; i++) {
							InfoEntity entity = parser(items[i]);
							mList.add(entity);
						}
						mListViewFrame.refreshComplete();
						adapter.notifyDataSetChanged();
					} else {
						mListViewFrame.refreshComplete();
					}
				} else {
					mListViewFrame.refreshComplete();
				}
				break;
			}
		}
	};

	class MyInfoAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemViewType(int position) {
			// With a banner, position 0 shows it in place of `mList.get(0)`; other positions still
			// index `mList` directly and the count stays `mList.size()`.
			if (position == 0 && mAdvertBmp != null) {
				return TYPE_HEADER;
			} else {
				InfoEntity entity = mList.get(position);
				// Articles with an empty image id use the text-only row.
				if (TextUtils.isEmpty(entity.getImageid()))
					return TYPE_NO_IMG;
				else {
					return TYPE_INFO;
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int i) {
			// Header and picture rows get their own layouts; every other type falls through to the
			// text-only layout.
			if (i == TYPE_HEADER) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.info_advert_view, viewGroup, false);
				return new AdvertHolder(view);
			} else if (i == TYPE_INFO) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_style_item, viewGroup, false);
				return new InfoHolder(view);
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.style_content_item, viewGroup, false);
			return new NoImgHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
			if (viewholder instanceof AdvertHolder) {
				AdvertHolder holder = (AdvertHolder) viewholder;
				// Banner uses the full screen width at a 2:1 ratio, e.g. width 1080 gives height
				// 540.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img
						.getLayoutParams();
				params.width = CompassApp.screenWidth;
				params.height = CompassApp.screenWidth / 2;
				holder.img.setLayoutParams(params);
				holder.img.setImageBitmap(mAdvertBmp);
				holder.img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(infourl)) {
							ItemStock itemStock = new ItemStock();
							itemStock.setUrl(infourl);
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("entity", itemStock);
							// "ifFromAd" lets `WebActivity` tell a banner launch apart from an
							// article launch.
							intent.putExtra("ifFromAd", true);
							startActivity(intent);
						}
					}
				});
			} else if (viewholder instanceof InfoHolder) {

				InfoHolder holder = (InfoHolder) viewholder;
				InfoEntity entity = mList.get(i);
				holder.lTitle.setText(entity.getTitle());
				final int position = i;
				// Read articles use the content color, unread ones the title color.
				if (hasInfoId(mList.get(i).getId())) {
					holder.lTitle.setTextColor(textContentColor);
				} else {
					holder.lTitle.setTextColor(titleColor);
				}
				if (entity.getContent() != null) {
					holder.lName.setText(entity.getContent());
				}
				// Formats the epoch millis in the device time zone as month-day hour:minute.
				SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(entity.getTime());
				String d = f.format(cl.getTime());
				holder.lDate.setText(d);
				String imageurl = entity.getImageid();
				if (!imageurl.equals("")) {
					imageLoader.displayImage(imageurl, holder.lImg, options);
				}
				holder.itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The opened URL gets "&" plus the `UtilTools.getDate` value appended,
						// while "shareurl" below passes the unmodified article URL.
						String url = mList.get(position).getUrl()
								+ "&"
								+ ""
								+ UtilTools
										.getDate(getActivity());
						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						ItemStock stock = new ItemStock();
						stock.setTitle(mCategory);
						stock.setUrl(url);
						stock.setName(mList.get(position).getTitle());
						intent.putExtra("type", 0);
						intent.putExtra("entity", stock);
						intent.putExtra("imgId", mList.get(position).getImageid());
						intent.putExtra("shareurl", mList.get(position).getUrl());
						intent.putExtra("InfoEntity", (Serializable) mList.get(position));
						// The redraw happens on a later layout pass, by the time the id below is
						// in `mHistoryList`, so the tapped title shows as read.
						adapter.notifyDataSetChanged();
						// Persists the read id against the current user's cid; the list add keeps
						// the in-memory read state in step without reloading.
						mHelper.saveInfoId(mList.get(position).getId(),
								AuthUserInfo.getMyCid());
						mHistoryList.add(mList.get(position).getId());

						getActivity().startActivity(intent);
					}
				});
			} else {
				// Same binding as the picture row minus image loading; taps go through the same
				// steps to open `WebActivity` and mark the article read.
				NoImgHolder holder = (NoImgHolder) viewholder;
				InfoEntity entity = mList.get(i);
				holder.lTitle.setText(entity.getTitle());
				final int position = i;
				if (hasInfoId(mList.get(i).getId())) {
					holder.lTitle.setTextColor(textContentColor);
				} else {
					holder.lTitle.setTextColor(titleColor);
				}
				if (entity.getContent() != null) {
					holder.lName.setText(entity.getContent());
				}
				SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(entity.getTime());
				String d = f.format(cl.getTime());
				holder.lDate.setText(d);
				holder.itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = mList.get(position).getUrl()
								+ "&"
								+ ""
								+ UtilTools
										.getDate(getActivity());
						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						ItemStock stock = new ItemStock();
						stock.setTitle(mCategory);
						stock.setUrl(url);
						stock.setName(mList.get(position).getTitle());
						intent.putExtra("type", 0);
						intent.putExtra("entity", stock);
						intent.putExtra("imgId", mList.get(position).getImageid());
						intent.putExtra("shareurl", mList.get(position).getUrl());
						intent.putExtra("InfoEntity", (Serializable) mList.get(position));
						adapter.notifyDataSetChanged();
						mHelper.saveInfoId(mList.get(position).getId(),
								AuthUserInfo.getMyCid());
						mHistoryList.add(mList.get(position).getId());

						getActivity().startActivity(intent);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		public class NoImgHolder extends RecyclerView.ViewHolder {

			public TextView lTitle;
			public TextView lName;
			public TextView lDate;

			public NoImgHolder(View v) {
				super(v);
				lTitle = (TextView) v.findViewById(R.id.time_name);
				lDate = (TextView) v.findViewById(R.id.time_date);
				lName = (TextView) v.findViewById(R.id.time_detail);
			}
		}

		public class InfoHolder extends RecyclerView.ViewHolder {

			public ImageView lImg;
			public TextView lTitle;
			public TextView lName;
			public TextView lDate;

			public InfoHolder(View v) {
				super(v);
				lTitle = (TextView) v.findViewById(R.id.time_name);
				lImg = (ImageView) v.findViewById(R.id.zixun_img);
				lDate = (TextView) v.findViewById(R.id.time_date);
				lName = (TextView) v.findViewById(R.id.time_detail);
				// Shows the theme placeholder until `ImageLoader` replaces it with the article
				// image.
				if (CompassApp.THEME_STYLE == 0) {
					lImg.setImageResource(R.drawable.chaogu);
				} else {
					lImg.setImageResource(R.drawable.chaogu_night);
				}
			}
		}

		class AdvertHolder extends RecyclerView.ViewHolder {
			public ImageView img;

			public AdvertHolder(View v) {
				super(v);
				img = (ImageView) v.findViewById(R.id.info_advert_img);
			}
		}
	}

	/**
	 * Header is 0 so it never collides with the two article row types.
	 */
	private final int TYPE_INFO = 1;
	private final int TYPE_NO_IMG = 2;
	private final int TYPE_HEADER = 0;
	public static String INFO_ADVERT = "com.compass.info.advert";

	/**
	 * 网络判断
	 */
	public boolean isNetworkAvailble() {
		// Shows its own short toast when there is no active or available network before returning
		// false.
		ConnectivityManager conn = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conn.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			Toast.makeText(getActivity(), "没有可用网络", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
}
