/*
 * Stores contacts in a SQLite users table keyed by username, with nick and header columns.
 * saveContactList replaces the whole table in one transaction, and getContactList reads every row
 * into a map keyed by username. Each method opens and closes its own database through the helper,
 * so a fresh UserDao per use works.
 */
package com.seldarix.care.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldarix.care.im.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信联系人的本地存储（数据库 seldarix_im.db 的 users 表）
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 保存联系人列表，替换原有的全部联系人
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The delete and all inserts commit together; if any step throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back, leaving the old contacts.
		db.beginTransaction();
		try {
			// Clearing first removes users missing from the new list, and an empty list leaves the
			// table empty.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace works on the username primary key, so when a username appears twice in
				// the list the later entry is the one kept.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// The database is closed in the finally block, so each call needs a new
			// getWritableDatabase.
			db.close();
		}
	}

	/**
	 * 获取联系人列表，以账号为key
	 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			// An empty table yields an empty map, not null.
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return users;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "seldarix_im.db";
		/**
		 * onCreate runs only when the database file is first created.
		 */
		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The primary key on username is what replace in saveContactList keys on.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
