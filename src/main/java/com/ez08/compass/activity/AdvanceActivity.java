/*
 * Shows a list of upcoming live classes grouped under their rooms and lets the user follow or
 * unfollow each one. Pull-to-refresh, started automatically once in onCreate, sends a live-list
 * request whose reply reaches mHandler. The handler parses classes and rooms, attaches classes to
 * rooms, orders the rooms, and flattens them into mLivingList, which the adapter renders. Tapping
 * a follow button stores the entity in mEntity and sends a follow request. A successful reply
 * re-requests the list and adds or deletes the matching alarm reminder.
 */
package com.ez08.compass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.ClassEntity;
import com.ez08.compass.entity.RoomEntity;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.AlarmTools;
import com.ez08.compass.view.PullToRefreshHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdvanceActivity extends BaseActivity {
	
	/**
	 * Request codes passed to NetInterface so the one shared handler can tell a list reply from a
	 * follow reply.
	 */
	private final int WHAT_LIVE_REFRESH = 1001;
	private final int WHAT_ATTENTION_FOLLOW = 1002;
	
	private RecyclerView mListView;
    private PullToRefreshHeader header;
	private PtrClassicFrameLayout mListViewFrame;
    /**
     * Rebuilt on every list reply: mList holds parsed classes, mRoomList holds rooms with their
     * classes attached, and mLivingList is the flattened sequence the adapter shows.
     */
    private List<ClassEntity> mList = new ArrayList<>();
    private List<RoomEntity> mRoomList = new ArrayList<>();
    private List<ClassEntity> mLivingList = new ArrayList<>();
    private AdvanceListAdapter adapter;
    private String mRoomId;
    private AlarmTools mAlarmTools;
    /**
     * The entity whose follow button was tapped last; it is read when the follow reply arrives to
     * decide whether to add or delete its alarm.
     */
    private ClassEntity mEntity = null;
    private Context mContext;
	private SharedPreferences mySharedPreferences;
    /**
     * Whether alarms are created with the switch on; read once in onCreate from preferences,
     * defaulting to true when nothing is stored.
     */
    private boolean isSwitchOn; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mRoomId = getIntent().getStringExtra("roomid");
		// Records an opening statistic with action code "0" and the incoming room id.
		CompassApp.addStatis("live.advance", "0", mRoomId,
				System.currentTimeMillis());
		
		setContentView(R.layout.advance_layout);
		findViewById(R.id.invitate_back1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (RecyclerView)findViewById(R.id.advance_lv);
		mListViewFrame = (PtrClassicFrameLayout)findViewById(R.id.advance_lv_frame);
		mListViewFrame.setLastUpdateTimeRelateObject(this);
	    mListViewFrame.setResistance(1.7f);
	    mListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
	    mListViewFrame.setDurationToClose(200);
	    mListViewFrame.setDurationToCloseHeader(200);
	    // With pull-to-refresh off, refresh starts when the header is released past 1.2 times its
	    // height, not while it is still being pulled.
	    mListViewFrame.setPullToRefresh(false);
	    mListViewFrame.setKeepHeaderWhenRefresh(true);
	    header = new PullToRefreshHeader(this);
	    mListViewFrame.setHeaderView(header);
	    mListViewFrame.addPtrUIHandler(header);
	    // Posted with zero delay so autoRefresh runs after the frame has been laid out, which
	    // makes the first load start as soon as the screen appears.
	    mListViewFrame.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            mListViewFrame.autoRefresh(true);
	        }
	    }, 0);
	    mListViewFrame.setPtrHandler(new PtrDefaultHandler2() {
	        @Override
	        public void onLoadMoreBegin(PtrFrameLayout frame) {
	            mListViewFrame.refreshComplete();
	        }
	
	        @Override
	        public void onRefreshBegin(PtrFrameLayout frame) {
	            MyClassFragment.mIsAdding = false;
	            // Without a network the spinner is closed right away, because no reply will ever
	            // arrive to close it.
	            if (!isNetworkAvailble() ){
	            	mListViewFrame.refreshComplete();
	            }else{
	            	NetInterface.requestLiveList(mHandler, WHAT_LIVE_REFRESH);
	            }
	        }
	    });
	
	    adapter = new AdvanceListAdapter();
	    mListView.setLayoutManager(new LinearLayoutManager(this));
	    mListView.setAdapter(adapter);
		mySharedPreferences = mContext.getSharedPreferences(
				AlarmTools.SLIPWITCH_KEY, Context.MODE_PRIVATE);
		isSwitchOn = mySharedPreferences.getBoolean(AlarmTools.SLIPWITCH_KEY, true);
	}
	
	/**
	 * Shared by the list and follow requests; each callback branches on the request code.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void timeout(int what) {
			// Only list requests own the refresh spinner, so only they close it on timeout or lost
			// connection.
			if(what == WHAT_LIVE_REFRESH){
				mListViewFrame.refreshComplete();
			}
		}

		@Override
		public void netConnectLost(int what) {
            if(what == WHAT_LIVE_REFRESH) {
                mListViewFrame.refreshComplete();
            }
			super.netConnectLost(what);
		}

		@Override
		public void receive(int what, boolean isok, Intent intent) {
			int err = intent.getIntExtra("errcode", 0);
			String msg = intent.getStringExtra("msg");
			// An error code of -1 with the server's re-login message broadcasts the app-wide
			// finish action and opens the login screen. Nothing else is processed for that reply.
			if(err == -1 && TextUtils.equals(msg, "请重新登录")){
				Intent finish = new Intent();
				finish.setAction("com.compass.finish");
				sendBroadcast(finish);
				Intent intentIn = new Intent(mContext, LoginActivity.class);
				startActivity(intentIn);
				return;
			}
			switch (what) {
			case WHAT_LIVE_REFRESH:
				// All three lists are cleared before parsing, so a reply with no data leaves the
				// screen empty rather than stale.
				mList.clear();
				mRoomList.clear();
				mLivingList.clear();
				if (intent != null) {
					EzValue  value = IntentTools.safeGetEzValueFromIntent(intent, "list");
					if(value != null){
						EzMessage[] msgs = value.getMessages();
						if(null != msgs && msgs.length > 0){
							for (int i = 0; i < msgs.length; i++) {
								ClassEntity mChatEntity = parser(msgs[i]);
								mList.add(mChatEntity);
							}
						}
					}
					EzValue  value1 = IntentTools.safeGetEzValueFromIntent(intent, "roomlist");
					if(value1 != null){
						EzMessage[] msgs = value1.getMessages();
						if(null != msgs && msgs.length > 0){
							for (int i = 0; i < msgs.length; i++) {
								RoomEntity mRoomEntity = parserRoom(msgs[i]);
								// Each class whose roomid equals the room's id is passed to
								// setList on that room; rooms with no matching class keep an empty
								// or null list.
								for (int j = 0; j < mList.size(); j++) {
									if(TextUtils.equals(mList.get(j).getRoomid(), mRoomEntity.getId())){
										mRoomEntity.setList(mList.get(j));
									}
								}
								mRoomList.add(mRoomEntity);
							}
						}
					}
					//先按教室排序
					if(mRoomList.size() > 1){
						// Moves every room that has classes to the front. Removing at i and
						// reinserting at 0 shifts the earlier rooms up by one, so index i+1 still
						// holds the next unvisited room. Example: [A(300), B(no classes), C(100)]
						// becomes [A, B, C] after i=0 and [C, A, B] after i=2.
						for (int i = 0; i < mRoomList.size(); i++) {
							if (i < mRoomList.size() && mRoomList.get(i).getList() != null && mRoomList.get(i).getList().size() > 0) {
								RoomEntity mEntity = mRoomList.get(i);
								mRoomList.remove(mEntity);
								mRoomList.add(0, mEntity);
							}
						}
						// Exchange sort over rooms that have classes, ascending by the start time
						// of each room's first class. Pairs involving a room without classes are
						// skipped, so those rooms stay where they are. In the example, C(100)
						// stays before A(300).
						for (int i = 0; i < mRoomList.size()-1; i++) {
							for (int j = i + 1; j < mRoomList.size(); j++) {
								if (mRoomList.get(i).getList() != null && mRoomList.get(i).getList().size() > 0 
										&& mRoomList.get(j).getList() != null && mRoomList.get(j).getList().size() > 0) {
									RoomEntity newEntity = mRoomList.get(i);
									RoomEntity oldEntity = mRoomList.get(j);
									if(newEntity.getList().get(0).getTimemillis() > oldEntity.getList().get(0).getTimemillis()){
										RoomEntity mTempEntity = mRoomList.get(i);
										mRoomList.set(i, mRoomList.get(j));
										mRoomList.set(j, mTempEntity);
									}
								}
							}
						}
					}
					
					//后按当前会议室过滤
					for (int i = 0; i < mRoomList.size(); i++) {
						if(mRoomList.get(i).getId().equals(mRoomId)
								&& mRoomList.get(i).getList() != null && mRoomList.get(i).getList().size() > 0){
							RoomEntity mEntity = mRoomList.get(i);
							mRoomList.remove(mEntity);
							mRoomList.add(0, mEntity);
							break;
						}
					}
					// Only the first class of each room is flagged and given the room name; the
					// adapter uses the flag to show a room header above that row.
					for (int i = 0; i < mRoomList.size(); i++) {
						if(mRoomList.get(i).getList() != null && mRoomList.get(i).getList().size() > 0){
							mRoomList.get(i).getList().get(0).setFirst(true);
							mRoomList.get(i).getList().get(0).setRoomName(mRoomList.get(i).getName());
							mLivingList.addAll(mRoomList.get(i).getList());
						}
					}
					// For each class in the current room, broadcasts its id and follow state so
					// other screens listening for "room_atten" can update.
					for (int i = 0; i < mLivingList.size(); i++) {
						if(mRoomId.equals(mLivingList.get(i).getRoomid())){
							Intent intents = new Intent();
							intents.setAction("room_atten");
							intents.putExtra("classid", mLivingList.get(i).getId());
							intents.putExtra("attened", mLivingList.get(i).isIsfollow());
							sendBroadcast(intents);
							adapter.notifyDataSetChanged();
						}
					}
				}
				adapter.notifyDataSetChanged();
				mListViewFrame.refreshComplete();
				break;
			case WHAT_ATTENTION_FOLLOW:
				// On success the list is fetched again so the buttons show the new state from the
				// server.
				if(isok){
					NetInterface.requestLiveList(mHandler, WHAT_LIVE_REFRESH);
					if (mEntity != null) {
						if(mAlarmTools == null ){
							mAlarmTools = new AlarmTools(mContext);
						}
						// isIsfollow() still holds the state from before the tap, because the
						// refresh builds new entity objects rather than changing this one. True
						// means the class was just unfollowed, so its reminder is deleted by the
						// same title-and-content key used when adding.
						if (mEntity.isIsfollow()) { // 删除提醒
							String title = mEntity.getTitle() + ":"
									+ mEntity.getContent();
							mAlarmTools.delete(title);
						} else {// 添加提醒
							mAlarmTools.add(mEntity.getTimemillis(), mEntity.getEndtime(),
									mEntity.getTitle(), mEntity.getContent(), isSwitchOn);
						}
					}
				}else {
					Toast.makeText(mContext, "修改失败!", Toast.LENGTH_LONG).show();
				}
				break;
			}
			
		}
	};

	private RoomEntity parserRoom(EzMessage msg) {
        RoomEntity mRoomEntity = new RoomEntity();
        // Missing string fields become empty strings; the name is URL-decoded with the platform
        // default charset.
        String id = msg.getKVData("id").getStringWithDefault("");
        String name = msg.getKVData("name").getStringWithDefault("");
        name = URLDecoder.decode(name);
        String imageid = msg.getKVData("imageid").getStringWithDefault("");
        int type = msg.getKVData("type").getInt32();
        
        mRoomEntity.setId(id);
        mRoomEntity.setImageid(imageid);
        mRoomEntity.setName(name);
        mRoomEntity.setType(type);
		return mRoomEntity;
	}

	private ClassEntity parser(EzMessage msg) {
        ClassEntity mChatEntity = new ClassEntity();
        String id = msg.getKVData("id").getStringWithDefault("");
        String professor = msg.getKVData("professor").getStringWithDefault("");
        String title = msg.getKVData("title").getStringWithDefault("");
        String content = msg.getKVData("content").getStringWithDefault("");
        String imageid = msg.getKVData("imageid").getStringWithDefault("");
        // Start and end times are read as 64-bit values and used as epoch milliseconds by the
        // alarm and the time label.
        long timemillis = msg.getKVData("starttime").getInt64();
        long endtime = msg.getKVData("endtime").getInt64();
        boolean isfollow = msg.getKVData("isfollow").getBoolean();
        int type = msg.getKVData("type").getInt32();
        String url = msg.getKVData("url").getStringWithDefault("");
        String roomid = msg.getKVData("roomid").getStringWithDefault("");
        
        mChatEntity.setRoomid(roomid);
        mChatEntity.setContent(content);
        mChatEntity.setId(id);
        mChatEntity.setImageid(imageid);
        mChatEntity.setIsfollow(isfollow);
        mChatEntity.setProfessor(professor);
        mChatEntity.setTimemillis(timemillis);
        mChatEntity.setEndtime(endtime);
        mChatEntity.setTitle(title);
        mChatEntity.setType(type);
        mChatEntity.setUrl(url);
		return mChatEntity;
	}
	
    /**
     * Renders mLivingList, one row per class, with the room header shown only on rows flagged as
     * first.
     */
    class AdvanceListAdapter extends RecyclerView.Adapter<AdvanceListAdapter.AdvanceListHolder> {

        @Override
        public AdvanceListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdvanceListHolder(LayoutInflater.from(AdvanceActivity.this).inflate(R.layout.advance_item, parent, false));
        }

        @SuppressLint("SimpleDateFormat") 
        @Override
        public void onBindViewHolder(AdvanceListHolder holder, int position) {
            final ClassEntity entity = mLivingList.get(position);
            if(entity.isFirst()){
            	holder.titleLayout.setVisibility(View.VISIBLE);
            	holder.title.setText(entity.getRoomName());
            }else{
            	holder.titleLayout.setVisibility(View.GONE);
            }
            // Type 1 marks a locked class and shows the lock icon. Every other type hides it,
            // which matters because recycled rows may still show it from a previous bind.
            if(entity.getType() == 1){//加密
				holder.lock.setVisibility(View.VISIBLE);
			}else{
				holder.lock.setVisibility(View.GONE);
			}
            holder.des.setText(entity.getTitle());
			// Formats the start time as month-day hour:minute in the device's default time zone,
			// for example "03-07 14:30".
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(entity.getTimemillis());
			String timeStr = sdf.format(calendar.getTime());
            holder.time.setText(timeStr);
            // Not followed shows the blue "follow" button; followed shows gray with the followed
            // label.
            if(!entity.isIsfollow()){
            	holder.attenLayout.setBackgroundResource(R.color.grand_blue);
            	holder.atten.setText("关注");
            }else{
            	holder.attenLayout.setBackgroundResource(R.color.gray);
            	holder.atten.setText("已关注");
            }
            holder.attenLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mEntity = entity;
					// Sends "-" to unfollow a followed class and "+" to follow one. The statistic
					// uses action "2" for unfollow and "1" for follow, with the app's current
					// living room id and the class id joined by "&".
					NetInterface.requestLiveFollow(mHandler, WHAT_ATTENTION_FOLLOW, entity.isIsfollow()?"-":"+", entity.getId());
					if(entity.isIsfollow()){
						CompassApp.addStatis("live.advance", "2", CompassApp.mLivingRoomId+"&"+entity.getId(),
								System.currentTimeMillis());
					}else{
						CompassApp.addStatis("live.advance", "1", CompassApp.mLivingRoomId+"&"+entity.getId(),
								System.currentTimeMillis());
					}
				}
			});
        }

        @Override
        public int getItemCount() {
            // Row count is the flattened class list, so rooms without classes produce no rows.
            return mLivingList.size();
        }


        public class AdvanceListHolder extends RecyclerView.ViewHolder {
            public LinearLayout titleLayout;
            public TextView title;
            public TextView time;
            public TextView des;
            public TextView atten;
            public ImageView lock;
            public RelativeLayout attenLayout;

            public AdvanceListHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.advance_title);
                titleLayout = (LinearLayout)itemView.findViewById(R.id.advance_title_layout);
                time = (TextView) itemView.findViewById(R.id.advance_time);
                des = (TextView) itemView.findViewById(R.id.advance_des);
                atten = (TextView) itemView.findViewById(R.id.advance_atten);
                attenLayout = (RelativeLayout) itemView.findViewById(R.id.advance_atten_layout);
                lock = (ImageView) itemView.findViewById(R.id.advance_lock);
            }
        }
    }
}
