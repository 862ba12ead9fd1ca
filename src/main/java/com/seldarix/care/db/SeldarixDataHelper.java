/*
 * Keeps the app's single SQLite database behind one shared OrmLite helper. getHelper creates the
 * instance on first use and counts every caller. onCreate builds the tables for six bean classes
 * when the database file is new, and onUpgrade adds columns when the stored version is older.
 * close releases the helper only after each getHelper call has been matched by a close, and the
 * next getHelper then builds a fresh instance.
 */
package com.seldarix.care.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seldarix.care.bean.DayRecordEntity;
import com.seldarix.care.bean.NoticeMessageBean;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.bean.TreatmentEntity;
import com.seldarix.care.bean.TreeFlagBean;
import com.seldarix.care.bean.UserInfoBean;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class SeldarixDataHelper extends BaseDataHelper {

	// 该DB文件所对应的数据库中的每个表及其索引的建表语句，都需要在这个类中描述
	private static final String AIR_DATA_NAME = "seldarix.db";
	/**
	 * The version handed to the superclass; a device whose stored version is lower gets onUpgrade
	 * with its old number. The field is not final, so a change only affects instances built
	 * afterwards.
	 */
	public static int DATABASE_VERSION = 3;
	private static SeldarixDataHelper helper = null;
	/**
	 * The number of getHelper calls not yet matched by close.
	 */
	private static AtomicInteger usageCounter = new AtomicInteger(0);

	private SeldarixDataHelper(Context context) {
		super(context, AIR_DATA_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Every call increments the counter, even when the existing instance is reused. For example,
	 * two getHelper calls followed by one close leave the count at 1, so the database stays open.
	 */
	public static synchronized SeldarixDataHelper getHelper(Context context) {
		if (helper == null) {
			helper = new SeldarixDataHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {

		Log.e(SeldarixDataHelper.class.getName(), "开始创建数据库");
		// All six creations share one try, so a failure on one table skips the tables after it,
		// and onCreate still returns normally after printing the stack trace.
		try {
			TableUtils.createTable(connectionSource, PictureBean.class);
			TableUtils.createTable(connectionSource, DayRecordEntity.class);
			TableUtils.createTable(connectionSource, TreatmentEntity.class);
			TableUtils.createTable(connectionSource, TreeFlagBean.class);
			TableUtils.createTable(connectionSource, UserInfoBean.class);
			TableUtils.createTable(connectionSource, NoticeMessageBean.class);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Databases below version 2 get two text columns on BobPicture. If the first ALTER
			// fails, the second is skipped and the failure is only logged.
			if (oldVersion < 2) {
                // 升级到版本2：添加 picUrl、dbId 两列
				String alterPicSql = "alter table BobPicture add picUrl text";
				db.execSQL(alterPicSql);
				String alterDbIdPic = "alter table BobPicture add dbId text";
				db.execSQL(alterDbIdPic);
				
			}
			
			
			Log.e(SeldarixDataHelper.class.getName(), "更新推送消息数据库成功");
		} catch (Exception exception) {
			Log.e(SeldarixDataHelper.class.getName(), "更新推送消息数据库异常");
		}

	}

	@Override
	public synchronized void close() {
		// Only the last matching close really closes the database and clears the static, so the
		// next getHelper constructs a new helper.
		if (usageCounter.decrementAndGet() == 0) {

			super.close();
			helper = null;
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

}
