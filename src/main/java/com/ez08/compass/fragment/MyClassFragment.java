/*
 * Shows one row per room from the requestLiveList answer and opens the tapped room. The answer
 * comes back on mHandler, which reads the classes from "list" first. It then rebuilds mRooms from
 * "roomlist", giving each room the classes whose roomid equals its id, and tells RoomAdapter to
 * redraw. One particular error answer sends the user to LoginActivity instead. Each row's live
 * state is worked out from the clock when the row is drawn, not when the answer arrives.
 */
package com.ez08.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ez08.compass.R;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.entity.ClassEntity;
import com.ez08.compass.entity.RoomEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The classroom page (page 2 of MainActivity): the live classrooms of requestLiveList, each with
 * its next class and whether it is live; a tap opens the room (ClassRoomActivity, extras "roomid"
 * and "roomname"). The list is asked for whenever the page is shown.
 */
public class MyClassFragment extends Fragment {

    /**
     * True while the classroom page is adding rows; every list screen clears it when it starts a
     * pull-to-refresh.
     */
    public static boolean mIsAdding = false;

    /**
     * The request code handed to requestLiveList; receive never checks it, so any answer delivered
     * to mHandler is taken as the live list.
     */
    private static final int WHAT_LIVE_REFRESH = 1001;

    /**
     * Cleared and refilled in place, never replaced, so RoomAdapter and the click listener always
     * read the same list.
     */
    private final List<RoomEntity> mRooms = new ArrayList<RoomEntity>();
    private RoomAdapter mAdapter;
    private TextView mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myclass_layout, container, false);
        mEmpty = (TextView) view.findViewById(R.id.myclass_empty);
        ListView lv = (ListView) view.findViewById(R.id.myclass_lv);
        mAdapter = new RoomAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RoomEntity room = mRooms.get(position);
                Intent intent = new Intent(getActivity(), ClassRoomActivity.class);
                intent.putExtra("roomid", room.getId());
                intent.putExtra("roomname", room.getName());
                startActivity(intent);
            }
        });
        refresh();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the switch to visible asks again; hiding sends no request.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        mIsAdding = false;
        NetInterface.requestLiveList(mHandler, WHAT_LIVE_REFRESH);
    }

    /**
     * An instance field, so it is built with the fragment, before onCreateView calls refresh.
     */
    private final NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void receive(int what, boolean isok, Intent intent) {
            // An answer that arrives after the fragment has left its activity is dropped, since
            // the steps below need getActivity().
            if (getActivity() == null) {
                return;
            }
            int err = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            // Only errcode -1 with exactly this message starts the re-login: the finish broadcast
            // goes out, LoginActivity starts and the current rooms stay as they were. Any other
            // answer, with isok true or false, is parsed below.
            if (err == -1 && TextUtils.equals(msg, "请重新登录")) {
                Intent finish = new Intent();
                finish.setAction("com.compass.finish");
                getActivity().sendBroadcast(finish);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            List<ClassEntity> classes = new ArrayList<ClassEntity>();
            EzValue value = IntentTools.safeGetEzValueFromIntent(intent, "list");
            EzMessage[] msgs = value == null ? null : value.getMessages();
            for (int i = 0; msgs != null && i < msgs.length; i++) {
                ClassEntity c = new ClassEntity();
                c.setId(msgs[i].getKVData("id").getStringWithDefault(""));
                c.setTitle(msgs[i].getKVData("title").getStringWithDefault(""));
                c.setRoomid(msgs[i].getKVData("roomid").getStringWithDefault(""));
                // starttime and endtime are later compared with System.currentTimeMillis() and
                // turned into a Date, so they are epoch milliseconds.
                c.setTimemillis(msgs[i].getKVData("starttime").getInt64());
                c.setEndtime(msgs[i].getKVData("endtime").getInt64());
                classes.add(c);
            }
            // Cleared only after the classes are read. When "roomlist" is missing, the page ends
            // up empty and mEmpty shows.
            mRooms.clear();
            value = IntentTools.safeGetEzValueFromIntent(intent, "roomlist");
            msgs = value == null ? null : value.getMessages();
            for (int i = 0; msgs != null && i < msgs.length; i++) {
                RoomEntity room = new RoomEntity();
                room.setId(msgs[i].getKVData("id").getStringWithDefault(""));
                // The one-argument URLDecoder.decode uses the platform charset and turns '+' into
                // a space, so "a+b%20c" becomes "a b c"; a malformed escape throws
                // IllegalArgumentException out of receive.
                room.setName(URLDecoder.decode(msgs[i].getKVData("name").getStringWithDefault("")));
                // Every class whose roomid matches is passed to setList, in the order of "list". A
                // room with no match never gets setList, and the adapter shows it as having no
                // class.
                for (ClassEntity c : classes) {
                    if (TextUtils.equals(c.getRoomid(), room.getId())) {
                        room.setList(c);
                    }
                }
                mRooms.add(room);
            }
            mEmpty.setVisibility(mRooms.isEmpty() ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    };

    class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRooms.size();
        }

        @Override
        public Object getItem(int position) {
            return mRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both branches below set title and state, so no text from an
            // earlier room remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myclass_item, parent, false);
            }
            RoomEntity room = mRooms.get(position);
            ((TextView) convertView.findViewById(R.id.myclass_room_name)).setText(room.getName());
            TextView title = (TextView) convertView.findViewById(R.id.myclass_class_title);
            TextView state = (TextView) convertView.findViewById(R.id.myclass_state);
            if (room.getList() == null) {
                title.setText("暂无课程");
                state.setText("");
            } else {
                ClassEntity c = room.getList().get(0);
                long now = System.currentTimeMillis();
                title.setText(c.getTitle());
                // A class counts as live from its start up to, but not including, its end: with
                // start 1000, end 5000 and now 5000, the row shows the start time instead.
                if (c.getTimemillis() <= now && now < c.getEndtime()) {
                    state.setText("直播中");
                } else {
                    // A new SimpleDateFormat on each call, using the device's default time zone
                    // and locale; the pattern gives month, day, hour and minute but no year.
                    state.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.getTimemillis())) + " 开始");
                }
            }
            return convertView;
        }
    }
}
