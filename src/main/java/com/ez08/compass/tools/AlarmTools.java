package com.ez08.compass.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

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

	/**
	 * Follow: puts the class (start and end in epoch ms) into the app's calendar as an event titled
	 * title with content as its description, with an alarm REMIND_MINUTES before the start when the
	 * reminder switch is on.
	 */
	public void add(long start, long end, String title, String content, boolean switchOn) {
		ContentResolver cr = mContext.getContentResolver();
		long calendarId = appCalendar();
		if (calendarId < 0) {
			return;
		}
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, content);
		event.put(CalendarContract.Events.DTSTART, start);
		event.put(CalendarContract.Events.DTEND, end);
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
		if (uri != null && switchOn) {
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
			values.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
		}
	}

	/** Unfollow: removes the app's calendar events whose "title:description" is key. */
	public void delete(String key) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(CalendarContract.Events.CONTENT_URI,
				new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION},
				CalendarContract.Events.ACCOUNT_NAME + "=?", new String[]{CALENDAR_ACCOUNT}, null);
		if (c == null) {
			return;
		}
		List<Long> ids = new ArrayList<Long>();
		while (c.moveToNext()) {
			if (key.equals(c.getString(1) + ":" + c.getString(2))) {
				ids.add(c.getLong(0));
			}
		}
		c.close();
		for (Long id : ids) {
			cr.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
		}
	}

	/** The id of the app's own local calendar, made on first use; -1 when there is no calendar provider. */
	private long appCalendar() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
				CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{CALENDAR_ACCOUNT}, null);
		if (c == null) {
			return -1;
		}
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT);
		values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
		values.put(CalendarContract.Calendars.NAME, CALENDAR_ACCOUNT);
		values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_ACCOUNT);
		values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT);
		values.put(CalendarContract.Calendars.VISIBLE, 1);
		values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		Uri uri = cr.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
				.build(), values);
		return uri == null ? -1 : ContentUris.parseId(uri);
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
