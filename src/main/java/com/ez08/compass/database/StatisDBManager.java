package com.ez08.compass.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The usage statistics the screens record (CompassApp.addStatis), kept in SQLite until uploaded. */
public class StatisDBManager extends SQLiteOpenHelper {

	public StatisDBManager(Context context) {
		super(context, "statis.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE statis (event TEXT, type TEXT, value TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addStatis(String event, String type, String value, long time) {
		ContentValues values = new ContentValues();
		values.put("event", event);
		values.put("type", type);
		values.put("value", value);
		values.put("time", time);
		getWritableDatabase().insert("statis", null, values);
	}

	/** The records made before the given time, oldest first: event, type, value, time. */
	public List<String[]> query(long before) {
		List<String[]> list = new ArrayList<String[]>();
		Cursor c = getReadableDatabase().query("statis", null, "time < ?",
				new String[]{String.valueOf(before)}, null, null, "time");
		while (c.moveToNext()) {
			list.add(new String[]{c.getString(0), c.getString(1), c.getString(2), String.valueOf(c.getLong(3))});
		}
		c.close();
		return list;
	}

	/** Drops the records made before the given time (they have been uploaded). */
	public void deleteOldStatis(long before) {
		getWritableDatabase().delete("statis", "time < ?", new String[]{String.valueOf(before)});
	}
}
