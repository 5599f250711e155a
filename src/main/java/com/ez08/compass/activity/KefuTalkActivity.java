/*
 * Customer-service chat screen for one agent, whose id and name are read from the "kefu"
 * SharedPreferences. The conversation lives in IMDBHelper rows keyed by CompassApp.KEFU_ID. Every
 * refresh goes through notifyNewMsg, which queries a new cursor and swaps it into the adapter. A
 * text send first saves a local row whose emotion tags stay readable, then sends a server copy
 * with the tags replaced. An image send first saves a placeholder row whose imageurl is
 * "<time>{loading}", uploads the file on a worker thread, then on the main thread replaces the
 * placeholder and sends a "{znz...znz}" message. The send time, in yyyyMMddHHmmss form, is the key
 * that setMsgState and setImgUrl use to find the row. On leaving, the last row's text is stored as
 * "lastData" in a per-user preferences file.
 */
package com.ez08.compass.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.adapter.TalkAdapter;
import com.ez08.compass.adapter.TalkPlusAdapter;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.tools.FileUtils;
import com.ez08.compass.tools.SoftInputUtility;
import com.ez08.compass.tools.UpLoadEntity;
import com.ez08.compass.tools.UpLoadTools;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.Emotion_ViewPager;
import com.ez08.compass.view.ResizeLayout;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.EzNetRequest;
import com.ez08.tools.IntentTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KefuTalkActivity extends BaseFragmentLActivity implements
        View.OnClickListener {

    /**
     * Action of every outgoing message intent that createNewMessage builds.
     */
    public final static String ACTION_CS_MESSAGE = "ez08.znt.message";// 发送消息
    public final static String ACTION_CS_NOTIFY = "ez08.cs.notify";// 通知客服消息已到
    /**
     * Request codes passed to EzNet.Request; they come back as nr.mWhat in newMsgHandler.
     */
    private static final int WHAT_NOTIFY = 8001;// 通知
    private static final int WHAT_RECEIVE_MESSAGE = 8002;// 收到消息

    /**
     * Values for arg1 of the resize message that mHandler handles in case 1.
     */
    private static final int BIGGER = 1;//layout 宽
    private static final int SMALLER = 2;//layout 窄

    /**
     * Written to the "state" column of im_message_history by setMsgState.
     */
    public static final int MSG_SEND_STATE_SENDING = 4;// 消息正在发送

    /**
     * Static flag that is true only between onResume and onPause, so other code can tell whether
     * this chat is in the foreground.
     */
    public static boolean istalk = false;

    private ListView mLv;
    private TalkAdapter mAdapter;
    private IMDBHelper helper;
    private TextView mTitleName;
    private String mTargetCid;// 目标cid
    Context context;

    // 更多面板适配器
    private TalkPlusAdapter plusAdapter;

    private ImageView ivShowEotion;// 发送表情
    private Emotion_ViewPager vp;

    private ImageView ivAddMore;// 发送图片

    private TextView tvSend;// 发送

    private GridView gvPlus;
    private EditText mInputTextView;

    /**
     * Parallel arrays for the plus-panel grid. Their single entry sits at position 0, which
     * GVPlusListener treats as "send picture".
     */
    private int[] resIds = { R.drawable.im_input_panel_send_pic };
    private String[] notices = { "图片" };
    private SharedPreferences mySharedPreferences;
    /**
     * Per-user preferences file named by the user's cid followed by "kefu"; it holds "lastData".
     */
    private SharedPreferences dataSharedPreferences;
    /**
     * Replaced on every refresh and closed in onDestroy.
     */
    private Cursor mCursor;
    PhotoManagerFragment photoFragment;

    private int mCurrentPage=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(CompassApp.THEME_STYLE == 0){
            setTheme(R.style.DayTheme);
        }else {
            setTheme(R.style.NightTheme);
        }
        // Must come before setContentView below, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.kefu_layout);
        ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE))
                .cancel(0);

        ivShowEotion = (ImageView) findViewById(R.id.im_talk_send_iv_add_emotion);
        vp = (Emotion_ViewPager) findViewById(R.id.emo_layout2);
        vp.setVisibility(View.GONE);
        ivShowEotion.setOnClickListener(this);
        // 获取标题控件
        mTitleName = (TextView) findViewById(R.id.textView1);
        // 缓存客服名字
        mySharedPreferences = this.getSharedPreferences("kefu", MODE_PRIVATE);

        dataSharedPreferences = this.getSharedPreferences(
                AuthUserInfo.getMyCid() + "kefu", MODE_PRIVATE);

        String name = mySharedPreferences.getString("name", "");
        // An empty string is used if no agent was ever stored. This must be set before
        // setCsAdapter, because CreateCursor queries by KEFU_ID.
        CompassApp.KEFU_ID = mySharedPreferences.getString("uid", "");
        mTitleName.setText(name);
        // 目标 cid
        mTargetCid = CompassApp.KEFU_ID;

        findViewById(R.id.kefu_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Rebuilds the cursor and reads the last row so the latest entry can be
                        // saved as "lastData". If the table is empty, moveToLast fails and
                        // getString throws; the empty catch then leaves msg as "", so "" is
                        // stored. Because this is string concatenation, a null imageurl is
                        // appended as the text "null".
                        mCursor = CreateCursor();
                        mAdapter.changeCursor(mCursor);
                        mCursor.moveToLast();
                        String msg = "";
                        try {

                            msg = mCursor.getString(mCursor
                                    .getColumnIndex("msg"))
                                    + mCursor.getString(mCursor
                                    .getColumnIndex("localTime"))
                                    + mCursor.getString(mCursor
                                    .getColumnIndex("imageurl"));

                        } catch (Exception e) {

                        }
                        SharedPreferences.Editor editor = dataSharedPreferences
                                .edit();
                        editor.putString("lastData", msg);
                        editor.commit();
                        KefuTalkActivity.this.finish();

                    }
                });

        // Must be set before setCsAdapter, which calls context.getApplicationContext().
        context = this;

        tvSend = (TextView) findViewById(R.id.cs_send);
        tvSend.setOnClickListener(mOnClickListener);
        ivAddMore = (ImageView) findViewById(R.id.im_talk_iv_add_more);
        // Initial state for an empty input: the add-more button is shown and send is hidden. The
        // TextWatcher below swaps them once text is typed.
        ivAddMore.setVisibility(View.VISIBLE);
        tvSend.setVisibility(View.GONE);

        setCsAdapter();

        plusAdapter = new TalkPlusAdapter(resIds, notices, context);
        gvPlus = (GridView) findViewById(R.id.plus_layout);
        gvPlus.setAdapter(plusAdapter);
        gvPlus.setOnItemClickListener(GVPlusListener);

        mInputTextView = (EditText) findViewById(R.id.cs_input);
        // Gives the emotion pager the input field it inserts emotions into.
        vp.setEditText(mInputTextView);
        SoftInputUtility.hideSoftInput(mInputTextView);

        mInputTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
                if (charSequence != null && charSequence.length() > 0) {
                    tvSend.setVisibility(View.VISIBLE);
                    ivAddMore.setVisibility(View.GONE);
                } else {
                    tvSend.setVisibility(View.GONE);
                    ivAddMore.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivAddMore.setOnClickListener(mOnClickListener);
        IntentFilter intentFilter = new IntentFilter();
        // Any "im.action.message.received" broadcast refreshes the list. onDestroy also sends this
        // action, so other listeners can refresh.
        intentFilter.addAction("im.action.message.received");

        registerReceiver(notifyUIReceiver, intentFilter);

        ResizeLayout layout = (ResizeLayout)findViewById(R.id.root_layout);

        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w,int h, int  oldw, int oldh) {
                // A shrinking height means something such as the keyboard took space, so panels
                // are hidden. For example, h=800 and oldh=1400 gives SMALLER. Equal or larger
                // heights count as BIGGER and change nothing.
                int change= BIGGER;
                if(h<oldh){
                    change = SMALLER;
                }
                Message msg =new Message();
                // what=1 matches case 1 in mHandler.
                msg.what = 1;// 布局尺寸变化
                msg.arg1 = change;
                mHandler.sendMessage(msg);

            }
        });

        FragmentManager fragmentManager ;
        FragmentTransaction fragmentTransaction ;
         // 创建一个Fragment
         fragmentManager =getSupportFragmentManager();
        fragmentTransaction =fragmentManager.beginTransaction();
         photoFragment =new PhotoManagerFragment();
        // The photo fragment must be committed here because GVPlusListener calls its
        // showSendPicDialog when the grid is tapped.
        fragmentTransaction.replace(R.id.pef,photoFragment);
         fragmentTransaction.commit();
    }


    private AdapterView.OnItemClickListener GVPlusListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Position 0 is the only grid entry. The callback ignores the result type and sends
            // whatever file it receives.
            if (position == 0) {

                photoFragment.showSendPicDialog(false, new PhotoManagerFragment.Callback() {
                    @Override
                    public void callback(PhotoManagerFragment.resultType rt, File file) {
                        performSendImg(file);
                    }
                });
            }
        }
    };

    /**
     * 触发异步进行图片上传逻辑
     */
    private void performSendImg(final File imgFile){
        // The send time as a yyyyMMddHHmmss number. It later identifies this message's row in
        // setMsgState and setImgUrl.
        final long time = KefuTalkActivity.toServerFormat(System
                .currentTimeMillis());

        Intent loading_intent = createNewMessage(CompassApp.KEFU_ID, "",
                time);

        // Placeholder url that setImgUrl matches exactly. For example, time 20230105093000 gives
        // "20230105093000{loading}".
        loading_intent.putExtra("imageurl", time + "{loading}");
        saveMessage(loading_intent, true, time);

        // The placeholder row already exists because it was saved on the line above; only then can
        // its state be updated by localTime.
        setMsgState(time, MSG_SEND_STATE_SENDING);

        // 通知新消息
        notifyNewMsg();

        // The upload runs off the main thread. Success is posted back through gvPlus.post, and
        // uoloaderror posts by itself, because both touch the adapter and views.
        Thread th = new Thread(){
            @Override
            public void run() {
                UpLoadTools upLoadTools = new UpLoadTools();

                UpLoadEntity entity = upLoadTools.uploadFile(imgFile);

                if (entity != null) {
                    // A code of 0 means success; any other code shows the server's errmsg.
                    if (entity.getCode() == 0) {// 错误码 成功
                        // 图片地址

                        final String imgid = entity.getImageid();
                        gvPlus.post(new Runnable() {

                            @Override
                            public void run() {

                                setBitmap(time, imgid);
                            }
                        });

                    } else {// 图片上传失败

                        uoloaderror(time, entity.getErrmsg());
                    }

                } else {

                    // A null entity is reported with a fixed failure text.
                    uoloaderror(time, "图片上传失败!");
                }
            }
        };
        th.start();
    }

    private void setBitmap(long time,String imgid){

        Intent intent = createNewMessage(CompassApp.KEFU_ID,
                "", time);
        intent.putExtra("imageurl", imgid);

        // The image id is wrapped in "{znz" and "znz}" as the text sent to the server. For
        // example, imgid "abc" becomes "{znzabcznz}".
        String msg = "{znz" + imgid + "znz}";

        Intent intent2 = KefuTalkActivity.createNewMessage(
                CompassApp.KEFU_ID, msg, time);

        // Replaces the "<time>{loading}" placeholder with the real id. After this, that
        // placeholder no longer matches, so a later uoloaderror for the same time would change
        // nothing.
        setImgUrl(time, imgid);// 更新图片路径
        setMsgState(time, KefuTalkActivity.MSG_SEND_STATE_SENDING);

        notifyNewMsg();

        // This request passes 15000 as its last argument, while text sends in sendMsg pass 0.
        EzNet.Request(intent2, newMsgHandler,
                WHAT_RECEIVE_MESSAGE, 0, 15000);
    }

    /**
     * 发送消息。
     */
    private void sendMsg(String msg) {

        String serverMsg = msg;
        final long time = KefuTalkActivity
                .toServerFormat(System.currentTimeMillis());

        // Every "[name]" token from EMOS_ALI is replaced by the entry at the same index in
        // SEND_ALI, so the two arrays must stay aligned. Only serverMsg is changed; the locally
        // saved text keeps the bracket form.
        for (int i = 0; i < FileUtils.EMOS_ALI.length; i++) {

            String text = "[" + FileUtils.EMOS_ALI[i] + "]";

            if (serverMsg.contains(text)) {// 表情
                // 通过发送表情的 替换： 把死数据 替换 活名称

                serverMsg = serverMsg.replace(text, FileUtils.SEND_ALI[i]);
            }
        }

        // createNewMessage does not put localTime into the intent; the time reaches the database
        // only through the explicit argument to saveMessage.
        Intent intent = KefuTalkActivity.createNewMessage(CompassApp.KEFU_ID,
                msg, time);

        Intent intent2 = KefuTalkActivity.createNewMessage(CompassApp.KEFU_ID,
                serverMsg, time);

        // The row is saved before the request so that setMsgState can find it by localTime.
        // newMsgHandler runs on the main looper, so its refresh comes after this method returns.
        saveMessage(intent, true, time);

        EzNet.Request(intent2, newMsgHandler,
                WHAT_RECEIVE_MESSAGE, 0, 0);

        setMsgState(time, KefuTalkActivity.MSG_SEND_STATE_SENDING);

        // 显示本地消息
        notifyNewMsg();

    }

    /**
     * 上传图片错误
     */
    protected void uoloaderror(final long time, final String msg) {

        // Runs on the main thread because it may be called from the upload worker. It marks the
        // placeholder row's imageurl as "error" and then refreshes the list.
        gvPlus.post(new Runnable() {

            @Override
            public void run() {
                setImgUrl(time, "error");
                notifyNewMsg();

                Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        istalk = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        istalk = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the current cursor, then broadcasts so other screens can refresh, then removes
        // this screen's receiver and closes the helper.
        if (mCursor != null) {
            mCursor.close();
        }
        sendBroadcast(new Intent("im.action.message.received"));

        unregisterReceiver(notifyUIReceiver);
        helper.close();

    }

    private void setCsAdapter() {
        // Closes any earlier cursor before a new one replaces it.
        if (mCursor != null)
            mCursor.close();

        helper = IMDBHelper.getInstance(context.getApplicationContext());
        mCursor = CreateCursor();

        mAdapter = new TalkAdapter(this, mCursor, "mTargetName", mTargetCid,
                "mTargetImageId", 0);
        mAdapter.settype(0);

        mLv = (ListView) findViewById(R.id.im_talk_lv);
        mLv.setAdapter(mAdapter);
        // Gives the adapter mHandler. Codes 3 and 4 of mHandler are not sent anywhere else in this
        // class.
        mAdapter.setHandler(mHandler);
        if (mLv.getCount() > 0) {
            // Scrolls to the newest message, which is the last row.
            mLv.setSelection(mLv.getCount() - 1);// 将lisview滚动到最后一行
        }

        mLv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vp.setVisibility(View.GONE);
                SoftInputUtility.hideSoftInput(mInputTextView);
                findViewById(R.id.plus_layout).setVisibility(View.GONE);
                // Returning false lets the list still handle the touch, for scrolling, after the
                // panels and keyboard are hidden.
                return false;
            }
        });

    }

    private Cursor CreateCursor() {
        // The cursor covers the conversation rows for the current agent id.
        Cursor cursor = helper.getConversationTableCursor(CompassApp.KEFU_ID);

        return cursor;
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(View v) {
        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 布局尺寸变化
                    // Only a shrink hides the plus and emotion panels, so they do not sit on top
                    // of the keyboard.
                    if(msg.arg1 == SMALLER){
                        findViewById(R.id.plus_layout).setVisibility(View.GONE);
                        vp.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    notifyNewMsg();
                    break;
                case 4://点击删除为当前对话
                    new AlertDialog.Builder(KefuTalkActivity.this)
                            .setTitle("提示")
                            .setMessage("是否清空聊天记录?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Deletes every stored message for this agent. The
                                            // list is refreshed only when the delete reports
                                            // success.
                                            boolean flag = helper.deleteAll(CompassApp.KEFU_ID);
                                            if (!flag) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "删除失败", Toast.LENGTH_LONG)
                                                        .show();
                                            } else {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "删除成功", Toast.LENGTH_LONG)
                                                        .show();
                                                notifyNewMsg();
                                            }
                                        }
                                    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    })
                            .show();

                    break;
            }
        }
    };
    /**
     * 连接服务器进行通信的handler
     */
    private Handler newMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null && msg.obj != null) {
                // Uses an exact class match rather than instanceof, so subclasses of EzNetRequest
                // are ignored.
                if (msg.obj.getClass().equals(EzNetRequest.class)) {
                    EzNetRequest nr = (EzNetRequest) msg.obj;
                    Intent itST = IntentTools.messageToIntent(nr.reqMsg);
                    // If the reply cannot be turned into an intent, the method returns without a
                    // broadcast or a refresh.
                    if (itST == null)
                        return;

                    // 发送给新消息广播
                    Intent intent = new Intent();
                    // Tells other screens that a customer-service reply arrived, before this list
                    // refreshes.
                    intent.setAction("im.action.kefu.received");
                    sendBroadcast(intent);
                    switch (nr.mWhat) {
                        case WHAT_NOTIFY:
                            notifyNewMsg();
                            break;
                        case WHAT_RECEIVE_MESSAGE:// 收到，或再发送都调用该句代码

                            notifyNewMsg();

                            break;
                    }
                }
            }

        }
    };
    private void notifyNewMsg() {

        // Queries a new cursor on each call. If the query returns null, the old cursor stays in
        // place but the adapter is still notified.
        mCursor = CreateCursor();
        if (mCursor != null) {
            mAdapter.changeCursor(mCursor);

        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open plus panel, then an open emotion pager, and consumes the key
        // each time. Only when neither is open is lastData saved, the same way as the back button.
        // The key then reaches super, which handles back. Other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.plus_layout).getVisibility() == View.VISIBLE) {
                findViewById(R.id.plus_layout).setVisibility(View.GONE);
                hideSoftInput(mInputTextView);
                return true;//返回true保证事件不被冒泡传递
            } else if (vp.getVisibility() == View.VISIBLE) {
                vp.setVisibility(View.GONE);
                hideSoftInput(mInputTextView);
                return true;
            } else {
                mCursor = CreateCursor();
                mAdapter.changeCursor(mCursor);
                mCursor.moveToLast();
                String msg = "";
                try {

                    msg = mCursor.getString(mCursor.getColumnIndex("msg"))
                            + mCursor.getString(mCursor
                            .getColumnIndex("localTime"))
                            + mCursor.getString(mCursor
                            .getColumnIndex("imageurl"));

                } catch (Exception e) {

                }
                SharedPreferences.Editor editor = dataSharedPreferences.edit();
                editor.putString("lastData", msg);
                editor.commit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 转为服务器时间格式
     */
    public static long toServerFormat(long time) {
        // Formats the time in the device's default time zone as a 14-digit number, which fits in a
        // long. For example, 14:05:09 produces a number ending in 140509.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return Long.parseLong(format.format(date));
    }

    /**
     * 创建一条消息
     *
     * @param targetCid 目标cid
     * @param text 消息内容
     */
    public static Intent createNewMessage(String targetCid, String text,
                                          long localTime) {
        // The localTime parameter is not stored; the intent carries only the text and the target
        // cid.
        Intent intent = new Intent(ACTION_CS_MESSAGE);
        intent.putExtra("text", text);
        intent.putExtra("target", targetCid);

        return intent;
    }

    /**
     * 保存一条消息
     */
    private void saveMessage(Intent intent, boolean isSend, long time) {

        helper.saveMessage(intent, isSend, time);
    }

    /**
     * 设置消息发送状态
     *
     * @param msgState 消息发送状态
     */
    public void setMsgState(long time, int msgState) {

        ContentValues values = new ContentValues();
        values.put("state", msgState);

        // The where clause is built by concatenating the number, so every row with this exact
        // localTime gets the new state.
        helper.update("im_message_history", values,
                "  localTime = " + time, null);

    }

    /**
     * @param url  设置图片消息的路径
     */
    public void setImgUrl(long time, String url) {

        ContentValues values = new ContentValues();
        values.put("imageurl", url);

        // Only rows whose imageurl is still this message's "<time>{loading}" placeholder are
        // updated.
        helper.update("im_message_history", values,
                "imageurl=?", new String[]{time + "{loading}"});
    }

    private BroadcastReceiver notifyUIReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到推送消息
            if (intent.getAction().equalsIgnoreCase("im.action.message.received")) {
                notifyNewMsg();
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Toggles the emotion pager. It also hides the keyboard and the plus panel so that only
        // one input panel is open at a time.
        switch (v.getId()) {
            case R.id.im_talk_send_iv_add_emotion:
                if (vp.getVisibility() == View.GONE) {
                    vp.setVisibility(View.VISIBLE);
                } else {
                    vp.setVisibility(View.GONE);
                }
                SoftInputUtility.hideSoftInput(mInputTextView);
                findViewById(R.id.plus_layout).setVisibility(View.GONE);
                break;
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            // The emotion pager is hidden for both buttons handled here.
            vp.setVisibility(View.GONE);
            if (id == R.id.cs_send) {// 发送

                if (mInputTextView != null) {
                    String text = mInputTextView.getText().toString();
                    // The input is cleared before the empty check. The send button only appears
                    // with text, but empty input still gets a toast instead of a send.
                    mInputTextView.setText("");

                    if (text == null || (text.equalsIgnoreCase(""))) {
                        Toast.makeText(context, "请输入要发送的内容", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // 内容不为空
                        sendMsg(text);
                    }
                }
                findViewById(R.id.plus_layout).setVisibility(View.GONE);
            } else if (id == R.id.im_talk_iv_add_more) {

                // Toggles the plus panel and hides the keyboard in either case.
                if (findViewById(R.id.plus_layout).getVisibility() == View.VISIBLE) {// 如果显示，则隐藏
                    findViewById(R.id.plus_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.plus_layout).setVisibility(View.VISIBLE);
                }
                hideSoftInput(mInputTextView);
            }
        }

    };
}
