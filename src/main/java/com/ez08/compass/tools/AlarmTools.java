package com.ez08.compass.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Class-start reminders in the system calendar. The followed classes are events in the app's own
 * calendar (account CALENDAR_ACCOUNT); the reminder switch (preferences and key SLIPWITCH_KEY,
 * on by default) decides whether those events carry an alarm.
 */
public class AlarmTools {
	/** Name of the preferences file and of the boolean in it that holds the reminder switch. */
	public static final String SLIPWITCH_KEY = "slipswitch";
	/** Account name of the calendar that holds the followed classes. */
	public static final String CALENDAR_ACCOUNT = "compass";
	/** How long before a class starts its alarm goes off. */
	public static final int REMIND_MINUTES = 10;

	private final Context mContext;

	public AlarmTools(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Switch on: gives every followed class that has no alarm its alarm again. */
	public void openAttention() {
		ContentResolver cr = mContext.getContentResolver();
		for (Long eventId : appEvents()) {
			Cursor c = cr.query(CalendarContract.Reminders.CONTENT_URI,
					new String[]{CalendarContract.Reminders._ID},
					CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)}, null);
			boolean has = c != null && c.getCount() > 0;
			if (c != null) {
				c.close();
			}
			if (!has) {
				ContentValues values = new ContentValues();
				values.put(CalendarContract.Reminders.EVENT_ID, eventId);
				values.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES);
				values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
				cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
			}
		}
	}

	/** Switch off: takes the alarm off every followed class; the classes stay in the calendar. */
	public void closeAttention() {
		ContentResolver cr = mContext.getContentResolver();
		for (Long eventId : appEvents()) {
			cr.delete(CalendarContract.Reminders.CONTENT_URI,
					CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
		}
	}

	/** The ids of the events in the app's calendar; none when there is no calendar provider. */
	private List<Long> appEvents() {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[]{CalendarContract.Events._ID},
				CalendarContract.Events.ACCOUNT_NAME + "=?", new String[]{CALENDAR_ACCOUNT}, null);
		if (c == null) {
			return ids;
		}
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}
}
