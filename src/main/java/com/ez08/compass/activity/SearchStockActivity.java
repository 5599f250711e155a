/*
 * Each edit of the input sends a search request with the trimmed text, and every reply lands in
 * mHandler. A reply is kept only when its echoed key equals the current input, so an older reply
 * arriving late is dropped. The kept matches become {code, name} pairs in mResults, which
 * ResultAdapter draws and the row click reads. Opening a stock pushes it onto
 * CompassApp.mStockList before the detail screen starts; adding one goes through SelfCodesManager
 * and then redraws the rows.
 */
package com.ez08.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.SelfCodesManager;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stock search: a code (digits) or the pinyin initials of a name are typed, the server's matches
 * are listed as they come. A row opens the stock's detail; its button adds the stock to 自选 (the
 * local list, which SelfCodesManager sends on to the server's list).
 */
public class SearchStockActivity extends BaseActivity {

    private static final int WHAT_SEARCH = 1001;

    private EditText mInput;
    private TextView mEmpty;
    /**
     * Each entry is {secucode, secuname} from one reply message; the row click and the adapter
     * index into it by position, so it must change together with notifyDataSetChanged.
     */
    private final List<String[]> mResults = new ArrayList<String[]>();
    private ResultAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stock);
        mInput = (EditText) findViewById(R.id.search_input);
        mEmpty = (TextView) findViewById(R.id.search_empty);
        ListView list = (ListView) findViewById(R.id.search_list);
        mAdapter = new ResultAdapter(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStock(mResults.get(position)[0]);
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A request goes out on every edit, with no delay and no cancelling of the
                // previous one; stale replies are filtered by key in mHandler.
                search(s.toString());
            }
        });
    }

    /** The current key, as the server echoes it. */
    private String key() {
        // The reply's echoed key is compared with this trimmed, upper-cased text, e.g. typing
        // "zgpa " compares against "ZGPA".
        return mInput.getText().toString().trim().toUpperCase(Locale.ROOT);
    }

    private void search(String text) {
        // Empty or all-space input clears the list without a request and hides the "no match"
        // notice, so a cleared field does not read as a failed search.
        if (TextUtils.isEmpty(text.trim())) {
            mResults.clear();
            mAdapter.notifyDataSetChanged();
            mEmpty.setVisibility(View.GONE);
            return;
        }
        NetInterface.Request(new Intent("ez08.quote.search.q").putExtra("key", text.trim()), mHandler, WHAT_SEARCH, 2, 0);
    }

    /** Opens the detail of code, the only stock its previous/next arrows walk. */
    private void openStock(String code) {
        StockCodeEntity entity = new StockCodeEntity();
        entity.code = code;
        entity.codes = new ArrayList<String>();
        entity.codes.add(code);
        // The detail screens take their stock from the end of CompassApp.mStockList, so the entity
        // is pushed before startActivity.
        CompassApp.mStockList.add(entity);
        startActivity(new Intent(this, StockVertcialTabActivity.class));
    }

    private void addStock(String code) {
        SelfCodesManager.addSelfCode(code);
        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
        // Redrawing makes getView ask SelfCodesManager.isExsit again, so this row switches to
        // "已添加".
        mAdapter.notifyDataSetChanged();
    }

    private final NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void receive(int what, boolean isok, Intent intent) {
            int errcode = intent.getIntExtra("errcode", 0);
            String msg = intent.getStringExtra("msg");
            // The lost-login check applies to a reply of any request id: the finish broadcast
            // closes the open screens before login opens.
            if (errcode == -1 && TextUtils.equals(msg, "请重新登录")) {
                sendBroadcast(new Intent("com.compass.finish"));
                startActivity(new Intent(SearchStockActivity.this, LoginActivity.class));
                return;
            }
            // Drops replies of other request ids and replies for an older key, e.g. an answer for
            // "60" that arrives after the field already reads "600".
            if (what != WHAT_SEARCH || !TextUtils.equals(intent.getStringExtra("key"), key())) {
                return;
            }
            // The list is cleared before parsing, so a reply without "list" leaves it empty and
            // shows the empty notice.
            mResults.clear();
            EzValue value = IntentTools.safeGetEzValueFromIntent(intent, "list");
            EzMessage[] messages = value == null ? null : value.getMessages();
            if (messages != null) {
                for (EzMessage m : messages) {
                    mResults.add(new String[]{m.getKVData("secucode").getStringWithDefault(""),
                            m.getKVData("secuname").getStringWithDefault("")});
                }
            }
            mAdapter.notifyDataSetChanged();
            mEmpty.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /** Rows: name, 6-digit code, and "+自选" or "已添加". */
    private class ResultAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        ResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_stock, parent, false);
            }
            final String[] r = mResults.get(position);
            ((TextView) convertView.findViewById(R.id.search_item_name)).setText(r[1]);
            ((TextView) convertView.findViewById(R.id.search_item_code)).setText(r[0].length() > 4 ? r[0].substring(4) : r[0]);
            TextView add = (TextView) convertView.findViewById(R.id.search_item_add);
            boolean mine = SelfCodesManager.isExsit(r[0]);
            add.setText(mine ? "已添加" : "+自选");
            // Disabled for a stock already in 自选, so it cannot be added twice from this list.
            add.setEnabled(!mine);
            // Set again on every call because rows are recycled; the final r binds the listener to
            // this position's code.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addStock(r[0]);
                }
            });
            return convertView;
        }
    }
}
