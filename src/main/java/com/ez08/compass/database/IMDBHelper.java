package com.ez08.compass.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local chat store: the messages of the customer-service chat and of the live classrooms
 * (table im_message_history, one row a message, keyed by conversation in personCid).
 */
public class IMDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "im_message.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_MESSAGE = "im_message_history";

	private static IMDBHelper instance;

	private IMDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized IMDBHelper getInstance(Context context) {
		if (instance == null) {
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
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		onCreate(db);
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
}
