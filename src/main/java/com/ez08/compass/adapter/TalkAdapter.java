/*
 * Binds chat message rows from a database cursor into chat bubbles: outgoing rows (type 1) go on
 * the right, incoming rows on the left. Each row can show a timestamp header, its text with
 * emotions, and an image. Long-pressing the text or image opens a dialog that can copy the text or
 * save the image, delete the message, or ask for all messages to be deleted. Deletions are done
 * through IMDBHelper, and the screen is then told through the Handler passed to setHandler, using
 * REFRESHUI or DELETEALL. The Imagetype value set by settype picks the row layout, the incoming
 * avatar, and where image taps go.
 */
package com.ez08.compass.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.ImgScanActivity;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.entity.KefuInfoEntity;
import com.ez08.compass.tools.FileUtils;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.tools.ViewTools;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.userauth.SysVarsManager;
import com.ez08.compass.view.CircleImageView;
import com.ez08.compass.view.TalkSelectDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TalkAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	Context mContext;
	private Cursor mCursor;
	private IMDBHelper helper;
	/**
	 * Column indexes are looked up once in the constructor. They stay 0 when the constructor gets
	 * a null cursor, so any later cursor must have the same columns in the same order.
	 */
	private int ID_ID,
	ID_TYPE,
	ID_TIME,
	ID_FROM,
	ID_STATE,
	ID_OID,
	ID_MSG,
	ID_BUTTON,
	ID_VIEW,
	ID_BTNTYPE,
	ID_IMAGE,
	ID_IMAGEURL,	
	ID_AUDIO,
	ID_AUDIOURL,
	ID_VEDIO,
	ID_VEDIOURL,
	ID_BTNCLICKED,
	ID_TARGET;

	/**
	 * Static, so every adapter instance shares one list. It is cleared and rebuilt from the cursor
	 * on each image tap before being passed to ImgScanActivity.
	 */
	public static List<String> mImageIds = new ArrayList<String>();
	public static final int REFRESHUI = 3;
	public static final int DELETEALL = 4;
	public static final int TYPE_CHAT = 0;
	/**
	 * 5 minutes in milliseconds, which is 300000. A larger gap to the previous message always
	 * shows the time header.
	 */
	private final static long INTEVAL_NEED_SHOW_TIME = 5 * 60 * 1000;
	private String fromCid;
	private Handler mHandler;
	KefuInfoEntity kefuInfo = SysVarsManager.getKefuInfo();
	/**
	 * 0 shows the customer-service avatar for incoming rows. 1 and 2 show the lecturer avatar. 2
	 * also selects the live-room layout and sends image taps to callBack.
	 */
	private int Imagetype= 0;
	ImgClickCallBack callBack;

	/**
	 * For chat pictures: auto_img is shown when the URI is empty or loading fails, and results are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions optionsImg = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.auto_img).
	showImageOnFail(R.drawable.auto_img).
	cacheInMemory(true).
	cacheOnDisk(true).
	considerExifParams(true).build();

	/**
	 * Same caching as optionsImg, but falls back to the default avatar. Used only for the user's
	 * own picture.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.avatar_default).
			showImageOnFail(R.drawable.avatar_default).
			cacheInMemory(true).
			cacheOnDisk(true).
			considerExifParams(true).build();

	public TalkAdapter(Context context, Cursor c,
					   String talkCid,String messageContent, String personCid, int type){
		super(context, c);
		mContext = context;
		helper = IMDBHelper.getInstance(mContext.getApplicationContext());

		mCursor = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getColumnIndex returns -1 for a column the cursor lacks.
		if (c != null) {
			ID_ID = c.getColumnIndex("_id");
			ID_TYPE = c.getColumnIndex("type");
			ID_TIME = c.getColumnIndex("localTime");
			ID_FROM = c.getColumnIndex("fromcid");
			ID_STATE = c.getColumnIndex("state");
			ID_OID = c.getColumnIndex("oid");
			ID_MSG = c.getColumnIndex("msg");
			ID_BUTTON = c.getColumnIndex("buttons");
			ID_VIEW = c.getColumnIndex("view");
			ID_BTNTYPE = c.getColumnIndex("btntype");
			ID_IMAGE = c.getColumnIndex("image");
			ID_IMAGEURL = c.getColumnIndex("imageurl");
			ID_AUDIO = c.getColumnIndex("audio");
			ID_AUDIOURL = c.getColumnIndex("audiourl");
			ID_VEDIO = c.getColumnIndex("vedio");
			ID_VEDIOURL = c.getColumnIndex("vediourl");
			ID_BTNCLICKED = c.getColumnIndex("btnclicked");
			ID_TARGET = c.getColumnIndex("personCid");
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	public void settype(int type){
		Imagetype = type ;
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		long lastTime = 0;
		// Reads the previous row's time and then steps back, so the cursor is again on the row
		// being bound. The first row keeps lastTime at 0, which makes mtime-lastTime exceed five
		// minutes, so the first message always shows its time.
		if (cursor.getPosition() >0) {
			cursor.moveToPrevious();
			lastTime = ViewTools.toLocalFormat(cursor.getLong(ID_TIME));
			cursor.moveToNext();
		}
			ViewGroup view = (ViewGroup) convertView;
			int type = cursor.getInt(ID_TYPE);
			final long time = cursor.getLong(ID_TIME);
			fromCid = cursor.getString(ID_FROM);
			ViewGroup viewGroup;
			// Both bubble sides exist in every row view. Views are recycled, so the unused side
			// must be hidden again on every bind.
			if (type == 1) {
				viewGroup = (ViewGroup) view.findViewById(R.id.cs_right);
				view.findViewById(R.id.cs_left).setVisibility(View.GONE);
			} else {
				viewGroup = (ViewGroup) view.findViewById(R.id.cs_left);
				view.findViewById(R.id.cs_right).setVisibility(View.GONE);
				if(CompassApp.THEME_STYLE==0){
					viewGroup.findViewById(R.id.info_container).setBackgroundResource(R.drawable.im_talkfrom_bg);
				} else {
					viewGroup.findViewById(R.id.info_container).setBackgroundResource(R.drawable.im_talkfrom_bg_night);
				}
			}
			viewGroup.setVisibility(View.VISIBLE);
			CircleImageView person = (CircleImageView) viewGroup.findViewById(R.id.cs_person);
			if (type==0){
				if(Imagetype==0){
					person.setImageResource(R.drawable.kefu_icon);
				}else if(Imagetype==1 |Imagetype==2){
					person.setImageResource(R.drawable.lectuer);
				}
			} else if (type==1) {
				String personPic = AuthUserInfo.getMyPicid();
				if (personPic != null && personPic.length() > 0)
					ImageLoader.getInstance().displayImage(personPic, person,options);
			}
			// The avatar is tagged with the sender id of the row being bound.
			person.setTag(fromCid);
			TextView tvTime = (TextView) view.findViewById(R.id.time);
			long mtime=ViewTools.toLocalFormat(time);
			SimpleDateFormat formatsbusiness = new SimpleDateFormat("mm");
			Calendar calendarbusiness = Calendar.getInstance();
			calendarbusiness.setTimeInMillis(mtime);
			Date dadebusiness = calendarbusiness.getTime();
			String time1 = formatsbusiness.format(dadebusiness);
			
			SimpleDateFormat formatsbusiness2 = new SimpleDateFormat("mm");
			Calendar calendarbusiness2 = Calendar.getInstance();
			calendarbusiness2.setTimeInMillis(lastTime);
			Date dadebusiness2 = calendarbusiness2.getTime();
			String time2 = formatsbusiness2.format(dadebusiness2);
			// a and b are only the minute fields, 0 to 59. The hour and date are ignored. For
			// example, a previous message at 10:14 and a current one at 10:16 fall in different
			// quarters, so the time is shown after only two minutes.
			int a = Integer.parseInt(time1);
			int b = Integer.parseInt(time2);
			tvTime.setVisibility(View.GONE);
			// hide the time when both messages fall into the same quarter of the hour
			if((a>=0 & a<15) & (b>=0 & b<15)){
				tvTime.setVisibility(View.GONE);
			}
			else if((a>=15 & a<30) & (b>=15 & b<30)){
				tvTime.setVisibility(View.GONE);
			}else if((a>=30 & a<45) & (b>=30 & b<45)){
				tvTime.setVisibility(View.GONE);
			}else if((a>=45 & a<60) & (b>=45 & b<60)){
				tvTime.setVisibility(View.GONE);
			}else{
				ViewTools.showDate(tvTime,ViewTools.toLocalFormat(time), "yyyy-MM-dd  HH:mm:ss");
				tvTime.setVisibility(View.VISIBLE);
			}
			// Runs after the quarter check and can only make the header visible. For example,
			// 10:01 then 10:13 share a quarter and are hidden above, but the 12-minute gap is over
			// five minutes, so the time is shown.
			if(mtime-lastTime>INTEVAL_NEED_SHOW_TIME){
				ViewTools.showDate(tvTime,ViewTools.toLocalFormat(time), "yyyy-MM-dd  HH:mm:ss");
				tvTime.setVisibility(View.VISIBLE);
			}
			final String content = cursor.getString(ID_MSG);
			cursor.getString(ID_BUTTON);
			int int1 = cursor.getInt(ID_BTNCLICKED);
			// The text is hidden first. Incoming rows with empty content skip the block below, so
			// their text stays hidden.
			viewGroup.findViewById(R.id.text).setVisibility(View.GONE);
			viewGroup.findViewById(R.id.info_container).setVisibility(View.VISIBLE);
			LinearLayout buttons_container = (LinearLayout) viewGroup
					.findViewById(R.id.buttons_container);			
			if (buttons_container != null) {
				buttons_container.removeAllViews();
			}

			// In effect, text is filled for every outgoing row and for any row whose content is
			// non-empty. The btnclicked value does not change the outcome.
			if (type == 1 || TextUtils.isEmpty(content)==false || (TextUtils.isEmpty(content)==false && int1 !=0)){
				TextView text = (TextView) viewGroup.findViewById(R.id.text);
				
				// An outgoing row with no content keeps a visible but empty text view.
				if(TextUtils.isEmpty(content)){
					text.setText("");
					viewGroup.findViewById(R.id.text).setVisibility(View.VISIBLE);
				}else{
					text.setText(FileUtils.getEmotion(context,content));
					if(content.equals("")){
						viewGroup.findViewById(R.id.text).setVisibility(View.GONE);
					}else{
						viewGroup.findViewById(R.id.text).setVisibility(View.VISIBLE);
					}
				}
			}
			ViewTools.showTime((TextView)viewGroup.findViewById(R.id.tv_cur_time), ViewTools.toLocalFormat(time), "HH:mm");			
			// A row with an image URL hides its text even if it has content, so a bubble shows
			// either text or an image.
			String strImage = cursor.getString(ID_IMAGEURL);
			if(!TextUtils.isEmpty(strImage)){
				viewGroup.findViewById(R.id.text).setVisibility(View.GONE);
			}
			addImage(strImage,viewGroup,cursor,time);

            // Margins are raw pixel values, swapped by side. The wider gap is on the side away
            // from the avatar.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (type == 1) {
            	lp.leftMargin = 10;
                lp.rightMargin = 5;
            } else {            	
            	lp.leftMargin = 5;
            	lp.rightMargin = 10;
            }
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.findViewById(R.id.text).setLayoutParams(lp);
            viewGroup.findViewById(R.id.info_container).setLayoutParams(lp2);
    		viewGroup.findViewById(R.id.text).setOnLongClickListener(new View.OnLongClickListener() {	
    			@Override
    			public boolean onLongClick(View v) {
    				new TalkSelectDialog(TalkAdapter.this.mContext) {
    					
    					@Override
    					public void positioneBtn() {
    						if(!TextUtils.isEmpty(content)){
    							ClipboardManager clipboard = (ClipboardManager)TalkAdapter.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    							clipboard.setText(content);
    						}
    							dismiss();
    						
    					}
    					
    					@Override
    					public void negativeBtn() {
    						// The row is deleted by its time value turned into a string, not by
    						// _id. On success the Handler is asked to refresh. On failure a toast
    						// is shown and nothing is refreshed.
    						if(!helper.deleteItem(time+"")) {
    							Toast.makeText(TalkAdapter.this.mContext, "删除失败", Toast.LENGTH_LONG).show();
    						} else {
    							Toast.makeText(TalkAdapter.this.mContext, "删除成功", Toast.LENGTH_LONG).show();
    							if(mHandler != null) mHandler.sendEmptyMessage(TalkAdapter.REFRESHUI);
    						}
    							dismiss();
    					}

						@Override
						public void bottomBtn() {
							// Deleting the whole conversation is left to whoever handles DELETEALL
							// on the Handler.
							if(mHandler != null) mHandler.sendEmptyMessage(TalkAdapter.DELETEALL);
							dismiss();
						}
    				}.show();
    				return true;
    			}

    		});
    		
		}

	/**
	 * Shows or hides the image view for one row. For a finished image it loads the picture and
	 * attaches a tap handler that opens a viewer and a long-press dialog to save or delete. The
	 * image view is hidden when strImage is null or empty.
	 */
	private void addImage(String strImage,ViewGroup viewGroup, Cursor cursor,final long time) {
		if (strImage != null && !strImage.equals("") && viewGroup != null) {
			viewGroup.findViewById(R.id.image).setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) viewGroup.findViewById(R.id.image);
			final String imageUrl = cursor.getString(ID_IMAGEURL);
			// A URL containing "{loading}" marks an image still being sent. It gets a placeholder
			// and its click handlers are cleared.
			if(imageUrl.contains("{loading}")){
				// Recycled rows may still hold listeners from an earlier image, so clearing them
				// stops a tap on an image still being sent from opening a viewer.
				imageView.setImageResource(R.drawable.fasongzhong);
				imageView.setOnClickListener(null);
				imageView.setOnLongClickListener(null);
			}
			else {
				// The placeholder is set first so a recycled view does not briefly show the
				// previous row's picture while ImageLoader fetches this one.
				imageView.setImageResource(R.drawable.auto_img);
				if(!TextUtils.isEmpty(imageUrl) && imageUrl.length()>0){
					ImageLoader.getInstance().displayImage(imageUrl, imageView, optionsImg);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// In mode 2 the tap goes only to the callback set through setImgLayout.
						// That callback must be set before an image is tapped.
						if(Imagetype==2){
							callBack.getImgLayout(imageUrl);
							return;
						}
						getImgUrlList();
						// indexOf finds the first row with an equal URL, so the viewer opens at
						// that message if the same image was sent twice.
						int index = mImageIds.indexOf(imageUrl);
						Intent i = new Intent(mContext,ImgScanActivity.class);
						i.putExtra("imageId", mImageIds.toArray(new String[]{}));
						i.putExtra("targetid", index);
						mContext.startActivity(i);
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {	
					@Override
					public boolean onLongClick(View v) {
						new TalkSelectDialog(TalkAdapter.this.mContext,1) {
							
							@Override
							public void positioneBtn() {
								// Saves the picture found at imageUrl. The dismiss call runs
								// whatever the result.
								UtilTools.saveBitmap(TalkAdapter.this.mContext, imageUrl);
								dismiss();
							}
							
							@Override
							public void negativeBtn() {
								if(!helper.deleteItem(time+"")) {
									Toast.makeText(TalkAdapter.this.mContext, "删除失败", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(TalkAdapter.this.mContext, "删除成功", Toast.LENGTH_LONG).show();
									if(mHandler != null) mHandler.sendEmptyMessage(TalkAdapter.REFRESHUI);
								}
									dismiss();
							}

							@Override
							public void bottomBtn() {
								if(mHandler != null) mHandler.sendEmptyMessage(TalkAdapter.DELETEALL);
								dismiss();
								
							}
						}.show();
						return true;
					}

				});

			}
			
		} else {
			viewGroup.findViewById(R.id.image).setVisibility(View.GONE);
		}
	}

	/**
	 * Walks every row of the adapter's current cursor and collects each non-empty image URL, in
	 * cursor order, into the shared static list. It leaves the cursor after the last row.
	 */
	private List<String> getImgUrlList(){
		mImageIds.clear();
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String imgUrl = mCursor.getString(ID_IMAGEURL);
				if(TextUtils.isEmpty(imgUrl)==false){
					mImageIds.add(imgUrl);
				}
				mCursor.moveToNext();
			}
		}
		return mImageIds;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int inflateId=R.layout.im_activity_talk_item;
		if (Imagetype==2)
			inflateId =R.layout.living_activity_talk_item;
		// The parser is closed in finally, so it is released even when inflation throws.
		XmlResourceParser layout = context.getResources().getLayout(inflateId);
		try {
			return inflater.inflate(layout, null);
		} finally {
			layout.close();
		}
	}

	@Override
	public int getCount() {
		// Picks up the cursor returned by getCursor, so getImgUrlList reads the same cursor after
		// the adapter's cursor is changed.
		mCursor = getCursor();

		if (mCursor != null)
			return mCursor.getCount();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not row data. Callers needing row data must read the
		// cursor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setImgLayout(ImgClickCallBack callBack) {
		this.callBack=callBack;
	}
	
	public interface ImgClickCallBack{
		public void getImgLayout(String url);		
	}
}
