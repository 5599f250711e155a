package com.ez08.compass.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ez08.compass.userauth.AuthUserInfo;

/**
 * The local chat store: the messages of the customer-service chat and of the live classrooms
 * (table im_message_history, one row a message, keyed by conversation in personCid).
 */
public class IMDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "im_message.db";
	private static final int DB_VERSION = 2;
	public static final String TABLE_MESSAGE = "im_message_history";
	/** The news items a customer has opened (infoid, cid). */
	public static final String TABLE_INFO = "info_history";

	private static IMDBHelper instance;
	private final Context mContext;

	private IMDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/** One per application (a new application, as in a new test, gets its own). */
	public static synchronized IMDBHelper getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new IMDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " personCid TEXT, fromcid TEXT, type INTEGER, time INTEGER, localTime INTEGER,"
				+ " state INTEGER, oid TEXT, msg TEXT, buttons TEXT, view TEXT, btntype TEXT,"
				+ " image TEXT, imageurl TEXT, audio TEXT, audiourl TEXT, vedio TEXT, vediourl TEXT,"
				+ " btnclicked TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INFO + " (infoid TEXT, cid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		onCreate(db);
	}

	/**
	 * Stores one chat message of the conversation named by the Intent's "target" (the service
	 * agent's id or the room id): "text", "imageurl", "from"; isSend marks the customer's own (type
	 * 1, else 0). localTime is the given time (yyyyMMddHHmmss, the row's key), time the Intent's
	 * "time" when it has one, else the same.
	 */
	public void saveMessage(Intent intent, boolean isSend, long time) {
		ContentValues values = new ContentValues();
		values.put("personCid", intent.getStringExtra("target"));
		String from = intent.getStringExtra("from");
		values.put("fromcid", isSend ? AuthUserInfo.getMyCid() : from == null ? "" : from);
		values.put("type", isSend ? 1 : 0);
		long at = intent.getLongExtra("time", 0);
		values.put("time", at != 0 ? at : time);
		values.put("localTime", time);
		values.put("state", 0);
		values.put("msg", intent.getStringExtra("text"));
		String image = intent.getStringExtra("imageurl");
		values.put("imageurl", image == null ? "" : image);
		getWritableDatabase().insert(TABLE_MESSAGE, null, values);
	}

	/** The messages of one conversation (service agent's id or room id), oldest first. */
	public Cursor getConversationTableCursor(String personCid) {
		return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_MESSAGE
				+ " WHERE personCid = ? ORDER BY time, _id", new String[]{personCid == null ? "" : personCid});
	}

	/** Updates the rows of table that match where; returns how many. */
	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		return getWritableDatabase().update(table, values, where, whereArgs);
	}

	/** Deletes every message of one conversation; true when that worked. */
	public boolean deleteAll(String personCid) {
		try {
			getWritableDatabase().delete(TABLE_MESSAGE, "personCid = ?", new String[]{personCid == null ? "" : personCid});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes the message(s) whose localTime is this; true when one was deleted. */
	public boolean deleteItem(String localTime) {
		return getWritableDatabase().delete(TABLE_MESSAGE, "localTime = ?", new String[]{localTime}) > 0;
	}

	/** Deletes every stored chat message of every conversation; true when that worked. */
	public boolean deleteAllCache() {
		try {
			getWritableDatabase().delete(TABLE_MESSAGE, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Notes that the customer cid has opened the news item id. */
	public void saveInfoId(String id, String cid) {
		getWritableDatabase().execSQL("INSERT INTO " + TABLE_INFO + " (infoid, cid) VALUES (?, ?)", new Object[]{id, cid == null ? "" : cid});
	}

	/** The ids of the news items the customer cid has opened (column "infoid"). */
	public Cursor getInfoIdList(String cid) {
		return getReadableDatabase().rawQuery("SELECT infoid FROM " + TABLE_INFO + " WHERE cid = ?", new String[]{cid == null ? "" : cid});
	}
}
