package com.seldarix.care.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * 数据库帮助基类。每个数据库文件一个子类，子类负责建表和升级
 */
public abstract class BaseDataHelper extends OrmLiteSqliteOpenHelper {

	public BaseDataHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		// The database stays in the app's internal databases folder.
		super(context, databaseName, factory, databaseVersion);
	}
}
