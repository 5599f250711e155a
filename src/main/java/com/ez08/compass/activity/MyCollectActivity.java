/*
 * Shows the user's collected articles in a pull-to-refresh RecyclerView, lets them load further
 * pages, tick rows and delete them on the server. Every request goes through NetInterface with
 * mHandler as the callback, and receive() tells replies apart by request code: a refresh replaces
 * mList, a load-more appends to it, and a successful delete triggers a fresh first-page query.
 * mList is the shared state: the adapter reads it for rows and view types, and each entity's check
 * flag drives both changeDelState and the id string sent for deletion. mIsEdite switches
 * checkboxes and the delete bar on and off, and mIsCheck gates the delete click. A first page is
 * requested from onCreate, from the posted autoRefresh and again from each onResume.
 */
package com.ez08.compass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.InfoEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only data source for the adapter; cleared and refilled on refresh, appended to on load-more,
	 * and each entity keeps its own check flag across rebinds.
	 */
	private ArrayList<InfoEntity> mList = new ArrayList<InfoEntity>();
	private MyCollectionAdapter adapter;
	private PullToRefreshHeader header;
	private TextView mNoData;
	/**
	 * Request codes handed to NetInterface and returned as the action argument of receive, so one
	 * handler can serve all three request kinds.
	 */
	private final int WHAT_REFRESH_VIDEO = 1000, WHAT_GET_MORE_VIDEO = 1001, WHAT_COLLECT_DEL = 1002;
	private TextView mEditeView;
	private RelativeLayout mCollectDel;
	/**
	 * mIsEdite shows row checkboxes and the delete bar; mIsCheck is true when at least one entity
	 * is ticked, recomputed by changeDelState and reset after a successful delete.
	 */
	private boolean mIsEdite = false, mIsCheck = false;

	private RecyclerView mListView;
	private PtrClassicFrameLayout mListViewFrame;
	/**
	 * View types returned by getItemViewType: rows whose imageid is non-empty get the image
	 * layout, all others the text-only layout.
	 */
	private final int TYPE_IMG = 1, TYPE_NO_IMG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_layout);
        // THEME_STYLE 0 picks the day placeholder and any other value the night one; options must
        // be built before image rows bind, because displayImage reads this field.
        if(CompassApp.THEME_STYLE==0){
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.chaogu)
					.showImageOnFail(R.drawable.chaogu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}else{
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.chaogu_night)
					.showImageOnFail(R.drawable.chaogu_night).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}

        // Requests the first page of 10 with a null anchor; load-more passes the last item's id in
        // the same position to get the following page.
        NetInterface.collectQuery(mHandler, WHAT_REFRESH_VIDEO, null, 10);

        initView();
    }

    private void initView() {
    	findViewById(R.id.invitate_back2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNoData = (TextView) findViewById(R.id.tv_no_message);
    	mEditeView = (TextView) findViewById(R.id.collect_edite);
    	mEditeView.setOnClickListener(this);
    	mCollectDel = (RelativeLayout) findViewById(R.id.collect_del);
    	mCollectDel.setOnClickListener(this);

        mListView = (RecyclerView) findViewById(R.id.my_collection_lv);
        mListViewFrame = (PtrClassicFrameLayout) findViewById(R.id.my_collection_lv_frame);
        // Resistance 1.7, header must be pulled to 1.2 times its height to refresh, close
        // animations take 200 ms, refresh starts on release rather than at the threshold, and the
        // header stays visible while refreshing.
        mListViewFrame.setLastUpdateTimeRelateObject(this);
        mListViewFrame.setResistance(1.7f);
		mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mListViewFrame.setDurationToClose(200);
		mListViewFrame.setDurationToCloseHeader(200);
        mListViewFrame.setPullToRefresh(false);
		mListViewFrame.setKeepHeaderWhenRefresh(true);
		// Posted so it runs after the view is attached; autoRefresh calls onRefreshBegin, which
		// sends another first-page query on top of the one from onCreate.
		mListViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewFrame.autoRefresh(true);
			}
		}, 0);
        header = new PullToRefreshHeader(this);
        mListViewFrame.setHeaderView(header);
        mListViewFrame.addPtrUIHandler(header);
        mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Clears a static flag shared with MyClassFragment before each pull refresh.
				MyClassFragment.mIsAdding = false;
				// With no network no reply will arrive to call refreshComplete, so the header is
				// closed here or it would keep spinning.
				if (!isNetworkAvailble()) {
					mListViewFrame.refreshComplete();
					return;
				}
				NetInterface.collectQuery(mHandler, WHAT_REFRESH_VIDEO, null, 10);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if (!isNetworkAvailble()) {
					mListViewFrame.refreshComplete();
					return;
				}
				// Fewer than 10 items means the first page came back short, so the footer is
				// closed without a request. Example: 7 items closes at once; 10 items requests the
				// next 10 after the id of item 9.
				if (mList.size() < 10) {
					mListViewFrame.refreshComplete();
				} else {
					InfoEntity info = mList.get(mList.size() - 1);
					NetInterface.collectQuery(mHandler, WHAT_GET_MORE_VIDEO, info.getId(), 10);
				}
			}
		});
		adapter = new MyCollectionAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(this));
		mListView.setAdapter(adapter);
    }

	/**
	 * 服务器返回信息解析
	 */
	private InfoEntity parser(EzMessage message) {
		// String fields fall back to "" when empty, so getImageid never yields null for
		// getItemViewType or the equals("") check in onBindViewHolder; time and type are read
		// without a default.
		InfoEntity entity = new InfoEntity();

		EzValue ev = null;
		ev = message.getKVData("category");
		entity.setCategory(ev.getStringWithDefault(""));

		ev = message.getKVData("id");
		entity.setId(ev.getStringWithDefault(""));

		ev = message.getKVData("title");
		entity.setTitle(ev.getStringWithDefault(""));

		ev = message.getKVData("url");
		entity.setUrl(ev.getStringWithDefault(""));

		ev = message.getKVData("imageid");
		entity.setImageid(ev.getStringWithDefault(""));

		ev = message.getKVData("time");
		entity.setTime(ev.getInt64());

		ev = message.getKVData("content");
		entity.setContent(ev.getStringWithDefault(""));

		ev = message.getKVData("type");
		entity.setType(ev.getInt32());

		return entity;
	}

	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int action, boolean isSuccess, Intent intent) {
			boolean result;
			switch (action) {
			case WHAT_REFRESH_VIDEO:
				// The list is emptied before the reply is inspected, so a null intent still leaves
				// an empty list while the views keep their previous visibility.
				mList.clear();
				if (intent != null) {
					EzValue list = IntentTools.safeGetEzValueFromIntent(intent, "list");
					if (list != null) {
						EzMessage[] mes=null;
						mes = list.getMessages();
						// Any non-null array, even an empty one, shows the list and the edit
						// button; the delete bar follows mIsEdite so edit mode carries over a
						// refresh.
						if (null != mes) {
							for (int i = 0; i < mes.length; i++) {
								InfoEntity entity = parser(mes[i]);
								mList.add(entity);
							}
							mNoData.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mEditeView.setVisibility(View.VISIBLE);
							mCollectDel.setVisibility(mIsEdite ? View.VISIBLE : View.GONE);
						}else{
							// No message array at all switches to the no-data text and hides the
							// list, edit button and delete bar.
							mNoData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							mEditeView.setVisibility(View.GONE);
							mCollectDel.setVisibility(View.GONE);
						}
					}else{
						mNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						mEditeView.setVisibility(View.GONE);
						mCollectDel.setVisibility(View.GONE);
					}
				}
				// Every path of this case reaches this call, so the header always closes whatever
				// the reply.
				mListViewFrame.refreshComplete();
                // The served ultra-ptr has no refresh/load-more mode (PtrFrameLayout.Mode): after a
                // short first page onLoadMoreBegin closes the footer at once instead.
                adapter.notifyDataSetChanged();
				break;
			case WHAT_GET_MORE_VIDEO:
				if (intent != null) {
					EzValue list = IntentTools.safeGetEzValueFromIntent(intent, "list");
					if (list != null) {
						EzMessage[] mes=null;
						mes = list.getMessages();
						// An empty page only closes the footer and leaves mList as it was.
						if (null != mes && mes.length > 0) {
							for (int i = 0; i < mes.length; i++) {
								InfoEntity entity = parser(mes[i]);
								mList.add(entity);
							}
							mListViewFrame.refreshComplete();
							adapter.notifyDataSetChanged();
							// After appending, scrolls the list by 25 dp, converted to pixels for
							// this screen.
							mListView.scrollBy(0, UtilTools.dip2px(MyCollectActivity.this, 25));
						} else {
							mListViewFrame.refreshComplete();
						}
					} else {
						mListViewFrame.refreshComplete();
					}
				} else {
					mListViewFrame.refreshComplete();
				}
				// Runs on every path of the load-more case, including the ones that added nothing.
				adapter.notifyDataSetChanged();
                break;
			case WHAT_COLLECT_DEL:
				// A missing intent or missing result extra counts as a failed delete.
				result = intent != null && intent.getBooleanExtra("result", false);
				if (result) {
					// On success the first page is queried again so deleted rows drop out,
					// mIsCheck is cleared and the delete bar returns to its idle colour.
					post(new Runnable() {
						
						@Override
						public void run() {
							NetInterface.collectQuery(mHandler, WHAT_REFRESH_VIDEO, null, 10);
							mIsCheck = false;
							mCollectDel.setBackgroundResource(R.color.shadow0);
							Toast.makeText(MyCollectActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MyCollectActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
						}
					});
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void timeout(int action) {
			// Timeout and lost connection only close the header or footer so the spinner stops;
			// mList is left unchanged.
			adapter.notifyDataSetChanged();
			mListViewFrame.refreshComplete();
		}

		@Override
		public void netConnectLost(int action) {
			adapter.notifyDataSetChanged();
			mListViewFrame.refreshComplete();
		}
	};
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;

	class MyCollectionAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    // viewType comes from getItemViewType: TYPE_IMG inflates the image row layout,
		    // anything else the text-only layout.
		    if (viewType == TYPE_IMG) {
                return new MyCollectionHolder(LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.list_style_item_collect, parent, false));
            } else {
                return new NoImgHolder(LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.style_content_item, parent, false));
            }
		}

		@Override
        public int getItemViewType(int position) {
            // Example: parser stores "" for a missing imageid, isEmpty is true, and the row
            // becomes TYPE_NO_IMG.
            if (!TextUtils.isEmpty(mList.get(position).getImageid())) {
                return TYPE_IMG;
            } else {
                return TYPE_NO_IMG;
            }
        }

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		    if (viewHolder instanceof NoImgHolder) {
                final NoImgHolder holder = (NoImgHolder) viewHolder;
                // Checkbox visibility follows mIsEdite; onClick calls notifyDataSetChanged after
                // toggling it, so every visible row rebinds.
                if (mIsEdite) {
                    holder.lCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.lCheck.setVisibility(View.GONE);
                }
                final InfoEntity info = mList.get(position);
                // Holders are recycled, so the box is set from the entity on each bind; the
                // listener flips the entity flag, not only the box, then changeDelState recomputes
                // mIsCheck.
                boolean check = info.ischeck();
                holder.lCheck.setChecked(check);
                holder.lCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean checked = !info.ischeck();
                        holder.lCheck.setChecked(checked);
                        info.setIscheck(checked);
                        changeDelState();
                    }
                });
                holder.lTitle.setText(info.getTitle());
                if (info.getContent() != null) {
                    // Content over 22 characters is cut to 22, CRLF pairs in that part become "。",
                    // and "..." is added. Example: a 30-character text shows its first 22
                    // characters plus "...".
                    if (info.getContent().length() > 22) {
                        String content = null;
                        content = info.getContent().substring(0, 22);
                        content = content.replaceAll("\r\n", "。");
                        content += "...";
                        holder.lName.setText(content);
                    } else {
                        holder.lName.setText(info.getContent());
                    }
                }

                // time is epoch milliseconds, shown as month-day hour:minute in the device's
                // default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(info.getTime());
                String date = formatter.format(calendar.getTime());
                holder.lDate.setText(date);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens WebActivity with the stored url plus "&" and UtilTools.getDate;
                        // category becomes the ItemStock title, title its name, the raw url is the
                        // share url, and collect is true. Only this row type records a statistic
                        // with the item id.
                        String url = mList.get(position).getUrl() + "&" + UtilTools.getDate(MyCollectActivity.this);
                        Intent it = new Intent(MyCollectActivity.this, WebActivity.class);
                        ItemStock stockItem = new ItemStock();
                        stockItem.setTitle(mList.get(position).getCategory());
                        stockItem.setUrl(url);
                        stockItem.setName(mList.get(position).getTitle());
                        it.putExtra("type", 0);
                        it.putExtra("entity", stockItem);
                        it.putExtra("imgId", mList.get(position).getImageid());
                        it.putExtra("shareurl", mList.get(position).getUrl());
                        it.putExtra("InfoEntity", (Serializable) mList.get(position));
                        it.putExtra("collect", true);
                        startActivity(it);
                        CompassApp.mgr.getClass();
                        CompassApp.addStatis("kefu.collect", "1", mList.get(position).getId(), System.currentTimeMillis());
                    }
                });

            } else {
                final MyCollectionHolder holder = (MyCollectionHolder) viewHolder;
                if (mIsEdite) {
                    holder.lCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.lCheck.setVisibility(View.GONE);
                }
                final InfoEntity info = mList.get(position);
                holder.lTitle.setText(info.getTitle());
                // A type of 2 shows the logo overlay on the row; other types hide it.
                if (info.getType() == 2) {
                    holder.lLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.lLogo.setVisibility(View.GONE);
                }
                if (info.getContent() != null) {
                    if (info.getContent().length() > 22) {
                        // Same 22-character cut as text rows, but line breaks are kept as they
                        // are.
                        String content = info.getContent().substring(0, 22) + "...";
                        holder.lName.setText(content);
                    } else {
                        holder.lName.setText(info.getContent());
                    }

                }

                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(info.getTime());
                String date = formatter.format(calendar.getTime());
                // The date is drawn after a leading newline.
                holder.lDate.setText("\n" + date);
                String imgUrl = info.getImageid();
                // In this branch getItemViewType already guarantees a non-empty imageid, which is
                // used directly as the image URL.
                if (!imgUrl.equals("")) {
                    imageLoader.displayImage(imgUrl, holder.lImg, options);
                }
                boolean check = info.ischeck();
                holder.lCheck.setChecked(check);
                holder.lCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean checked = !info.ischeck();
                        holder.lCheck.setChecked(checked);
                        info.setIscheck(checked);
                        changeDelState();
                    }
                });

                // Tapping the row container opens the same WebActivity page with the same extras,
                // but records no statistic.
                holder.my_collection_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mList.get(position).getUrl() + "&" + UtilTools.getDate(MyCollectActivity.this);
                        Intent it = new Intent(MyCollectActivity.this, WebActivity.class);
                        ItemStock stockItem = new ItemStock();
                        stockItem.setTitle(mList.get(position).getCategory());
                        stockItem.setUrl(url);
                        stockItem.setName(mList.get(position).getTitle());
                        it.putExtra("type", 0);
                        it.putExtra("collect", true);
                        it.putExtra("entity", stockItem);
                        it.putExtra("imgId", mList.get(position).getImageid());
                        it.putExtra("shareurl", mList.get(position).getUrl());
                        it.putExtra("InfoEntity", (Serializable) mList.get(position));
                        startActivity(it);
                    }
                });
            }
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

        /**
         * The constructor sets the theme placeholder once; on later binds the loader's options
         * supply the empty-uri and failure images.
         */
        public class MyCollectionHolder extends RecyclerView.ViewHolder {
            public TextView lTitle;
            public TextView lDate;
            public TextView lName;
            public ImageView lImg;
            public CheckBox lCheck;
            public ImageView lLogo;
            public LinearLayout my_collection_item;

            public MyCollectionHolder(View v) {
                super(v);
                lTitle = (TextView) v.findViewById(R.id.time_name);
                lDate = (TextView) v.findViewById(R.id.time_date);
                lName = (TextView) v.findViewById(R.id.time_detail);
                lImg = (ImageView) v.findViewById(R.id.zixun_img);
                lCheck = (CheckBox) v.findViewById(R.id.collect_check);
                lLogo = (ImageView) v.findViewById(R.id.video_logo);
                my_collection_item = (LinearLayout) v.findViewById(R.id.my_collection_item);
                if(CompassApp.THEME_STYLE==0){
            		lImg.setImageResource(R.drawable.chaogu);
            	}else{
            		lImg.setImageResource(R.drawable.chaogu_night);
            	}
            }
        }

        /**
         * Holder for the text-only layout: title, date, content snippet and checkbox, with no
         * image or logo.
         */
        public class NoImgHolder extends RecyclerView.ViewHolder {

            public TextView lTitle;
            public TextView lDate;
            public TextView lName;
            public CheckBox lCheck;

            public NoImgHolder(View v) {
                super(v);
                lTitle = (TextView) v.findViewById(R.id.time_name);
                lDate = (TextView) v.findViewById(R.id.time_date);
                lName = (TextView) v.findViewById(R.id.time_detail);
                lCheck = (CheckBox) v.findViewById(R.id.collect_check);
            }
        }
	}
	private class ViewHolder {
		public TextView lTitle;
		public TextView lDate;
		public TextView lName;
		public ImageView lImg;
		public CheckBox lCheck;
		public ImageView lLogo;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String ids="";
		switch (id) {
		case R.id.collect_edite:
			CompassApp.mgr.getClass();
			// Records a statistic with code "2" each time edit mode is toggled.
			CompassApp.addStatis("kefu.collect", "2", "", System.currentTimeMillis());
			// The label reads 完成 while editing and 编辑 otherwise; the delete bar is shown or hidden
			// with it. Check flags on entities are kept when edit mode ends.
			mIsEdite = !mIsEdite;
			if (mIsEdite) {
				mEditeView.setText("完成");
				mCollectDel.setVisibility(View.VISIBLE);
			} else {
				mEditeView.setText("编辑");
				mCollectDel.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.collect_del:
			// With nothing ticked a toast asks the user to choose items and no request is sent.
			if (!mIsCheck) {
				Toast.makeText(this, "请选择删除内容", Toast.LENGTH_LONG).show();
				return;
			}
			// Checked ids are joined with '&'. Example: ticked ids 12 and 15 give "12&15&",
			// trimmed below to "12&15".
			for (int i = 0; i < mList.size(); i++) {
				InfoEntity entity = mList.get(i);
				if (entity.ischeck()) {
					ids += entity.getId();
					ids += "&";
				}
			}
			if (!TextUtils.isEmpty(ids) && ids.length() > 1) {
				ids = ids.substring(0, ids.length() - 1);
			}
			NetInterface.collectdel(mHandler, WHAT_COLLECT_DEL, ids);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Scans mList and stops at the first ticked entity; the delete bar turns red when any row is
	 * ticked and back to shadow0 when none are.
	 */
	private void changeDelState() {
		mIsCheck = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).ischeck()) {
				mIsCheck = true;
				break;
			}
		}
		if (mIsCheck) {
			mCollectDel.setBackgroundResource(R.color.red);
		} else {
			mCollectDel.setBackgroundResource(R.color.shadow0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Offline, the header is closed and nothing is sent; otherwise the first page is
		// re-queried on every resume, including the first one straight after onCreate.
		if (!isNetworkAvailble()) {
			mListViewFrame.refreshComplete();
			return;
		}
        NetInterface.collectQuery(mHandler, WHAT_REFRESH_VIDEO, null, 10);
	}
}
