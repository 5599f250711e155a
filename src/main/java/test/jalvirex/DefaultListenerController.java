/*
 * Routes view events to one handler object: register attaches this instance as a click, touch or
 * menu-item listener according to the event key, and onClick reacts by view id, showing a long
 * toast for one button and finishing the host screen for the other. Because getContext is cast to
 * Activity and BasicActivity, it must return the activity that owns the views.
 */
package test.jalvirex;

import android.app.Activity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import com.ez08.compass.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.ui.DialogFrame;

public class DefaultListenerController extends ListenerControllerAdapter implements OnClickListener, OnTouchListener, OnMenuItemClickListener {
	public static final int ON_CLICK = 1;
	
	public static final int ON_TOUCH = 3;
	
	public static final int ON_MENUCLICK = 2;
	
	@Override
	public void register(int eventKey, View v) {
		// Keys other than the three constants match no case, so the view gets no listener.
		switch (eventKey) {
			case ON_CLICK: v.setOnClickListener(this); break;
			case ON_TOUCH: v.setOnTouchListener(this); break;
			case ON_MENUCLICK: ((MenuItem)v).setOnMenuItemClickListener(this); break;
		}
	}

	@Override
	public void onClick(View v) {
		DialogFrame df = new DialogFrame(getContext());
		if(v.getId() == R.string.abc_action_mode_done) {
			((Activity) getContext()).getLayoutInflater();
			
			Toast toast = Toast.makeText(getContext(), "test is test",
					Toast.LENGTH_LONG);
			toast.show();
		}else if(v.getId() == R.string.abc_activity_chooser_view_see_all) {
			((BasicActivity)getContext()).finish();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returning false marks the menu click as not handled here.
		return false;
	}
}
