/*
 * Builds the broker rows once from the launching Intent, puts recommended brokers before the rest,
 * and marks those already in the user's list. Each tap sends one add or remove request through
 * NetInterface.setMyTrade. The rows change only when mHandler receives the server's answer: its
 * mylist re-marks every row, then the adapter redraws. onCreate, the handler and the adapter all
 * share brokers and recommended, which are filled before the adapter is attached.
 */
package com.ez08.compass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.sort.SortModel;
import com.ez08.support.net.NetResponseHandler2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The broker list of the trade entry: every broker of "list" ("name;url;packages"), the
 * recommended ones ("recommendList", names) first. A tap adds the broker to the user's own list
 * ("mylist", names) on the server, or takes it off again; the detail screen's trade button then
 * opens the chosen broker's app.
 */
public class SecurityListActivity extends BaseActivity {

    /**
     * Tag of the add/remove request; the handler ignores answers carrying any other tag.
     */
    private static final int WHAT_SET_TRADE = 1001;

    /**
     * Row order: recommended brokers in their order within "list", then all others in that same
     * order.
     */
    private final List<SortModel> brokers = new ArrayList<SortModel>();
    /**
     * Names used both for ordering and for the "（推荐）" suffix; a match needs the exact name.
     */
    private final List<String> recommended = new ArrayList<String>();
    private BrokerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView, so the inflated views take
        // its colours.
        if (CompassApp.THEME_STYLE == 0) {
            setTheme(R.style.DayTheme);
        } else {
            setTheme(R.style.NightTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_list_layout);
        String[] list = getIntent().getStringArrayExtra("list");
        String[] mylist = getIntent().getStringArrayExtra("mylist");
        String[] recommend = getIntent().getStringArrayExtra("recommendList");
        if (recommend != null) {
            recommended.addAll(Arrays.asList(recommend));
        }
        List<SortModel> others = new ArrayList<SortModel>();
        if (list != null) {
            for (String row : list) {
                // A row "A;u;p" gives name A, url u and package p; split drops trailing empty
                // parts, so "A;;" leaves url and package "".
                String[] parts = row.split(";");
                SortModel model = new SortModel();
                model.setName(parts[0]);
                model.setUrl(parts.length > 1 ? parts[1] : "");
                model.setPackageName(parts.length > 2 ? parts[2] : "");
                if (recommended.contains(model.getName())) {
                    brokers.add(model);
                } else {
                    others.add(model);
                }
            }
        }
        // The others are appended after the loop, which keeps every recommended broker above them.
        brokers.addAll(others);
        // Runs only after brokers is complete, because it marks the models already in that list.
        markChosen(mylist);
        findViewById(R.id.security_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.security_list);
        adapter = new BrokerAdapter();
        listView.setAdapter(adapter);
    }

    private void markChosen(String[] mylist) {
        // A null mylist marks every broker as not added.
        List<String> chosen = mylist == null ? new ArrayList<String>() : Arrays.asList(mylist);
        for (SortModel model : brokers) {
            model.setHasAdd(chosen.contains(model.getName()));
        }
    }

    private final NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void receive(int what, boolean isok, Intent intent) {
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            // The extras are read first, but nothing is acted on for a foreign tag or a closing
            // screen.
            if (what != WHAT_SET_TRADE || isFinishing()) {
                return;
            }
            if (errcode != 0) {
                // Only errcode -1 with exactly this message closes the app's screens via the
                // broadcast and opens login; every other error only shows a toast.
                if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
                    sendBroadcast(new Intent("com.compass.finish"));
                    startActivity(new Intent(SecurityListActivity.this, LoginActivity.class));
                    return;
                }
                Toast.makeText(SecurityListActivity.this, TextUtils.isEmpty(msg) ? "设置失败" : msg,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The server's returned mylist is the source of truth; a tap never flips hasAdd
            // locally.
            markChosen(intent.getStringArrayExtra("mylist"));
            adapter.notifyDataSetChanged();
        }
    };

    private class BrokerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return brokers.size();
        }

        @Override
        public Object getItem(int position) {
            return brokers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(SecurityListActivity.this, R.layout.security_list_item, null);
            }
            final SortModel model = brokers.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.security_item_name);
            TextView state = (TextView) convertView.findViewById(R.id.security_item_state);
            // Recommended brokers show their name followed by "（推荐）".
            name.setText(recommended.contains(model.getName()) ? model.getName() + "（推荐）" : model.getName());
            name.setTextColor(textContentColor);
            state.setText(model.isHasAdd() ? "已添加" : "添加");
            state.setTextColor(model.isHasAdd() ? textContentColor : redColor);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An added broker sends "-" to remove it, any other sends "+"; the row keeps
                    // its state until the answer arrives.
                    NetInterface.setMyTrade(mHandler, WHAT_SET_TRADE, model.isHasAdd() ? "-" : "+", model.getName());
                }
            });
            return convertView;
        }
    }
}
