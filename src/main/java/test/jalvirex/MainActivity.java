/*
 * Builds a screen with two buttons, each handled by a DefaultListenerController, then stores a
 * one-element list in the file cache, reads it back and logs its first element's a value. onCreate
 * fixes the order: the layout is set before findViews looks up the buttons, and findViews runs
 * before setListeners attaches handlers to them.
 */
package test.jalvirex;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.ez08.compass.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasicActivity {
	private Button but;
	private Button but2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_action_bar_up_container);
        TextView action = (TextView) findViewById(R.string.abc_action_menu_overflow_description);
		Logger.info(getClass(), "文件日志");
		findViews();
		setListeners();
		initData();
    }
    
	@Override
	public void findViews() {
		this.but = (Button) findViewById(R.string.abc_action_mode_done);
		this.but2 = (Button) findViewById(R.string.abc_activity_chooser_view_see_all);
	}
	@Override
	public void setListeners() {
		// Each button gets its own controller instance; onClick tells them apart by view id.
		registerListener(DefaultListenerController.ON_CLICK, but, new DefaultListenerController());
		registerListener(DefaultListenerController.ON_CLICK, but2, new DefaultListenerController());
	}

	@Override
	public void initData() {
		List<Model> test = new ArrayList<Model>(2);
		Model model = new Model();
		model.setA(1);
		model.setB(2);
		test.add(model);
		MemberCache memCache = DataCache.getInstance().getCache();
		memCache.addFileCacheItem(this, "test", test);
		// The list is read back under the same key "test" it was stored with; get(0) below relies
		// on the one item added above.
		List<Model> test2 = (List<Model>)memCache.getFileCacheItem(this, "test");
		// With a set to 1, this logs "test: 1".
		Log.i("test", "test: " + test2.get(0).getA());
	}
	
	@Override
	public void initViews() {
	}
}
