/*
 * Reacts to one broadcast action. Its extras become a NoticeMessageBean that is passed to
 * NoticeMessageDao.insert, and then Notifier shows the same title and message. The user id comes
 * from the sp_user preferences.
 */
package com.seldarix.care.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seldarix.care.bean.NoticeMessageBean;
import com.seldarix.care.dao.NoticeMessageDao;
import com.seldarix.care.utils.SharePreferenceUtil;

/**
 * Receives the show-notification broadcast, stores the message for the
 * current user and shows it as a notification.
 * 
 */
public final class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationReceiver.class);

	public NotificationReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "NotificationReceiver.onReceive()...");

		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);

		// Any other action is only logged and otherwise ignored.
		if ("com.seldarix.care.push.SHOW_NOTIFICATION".equals(action)) {

			// getStringExtra gives null for an absent extra, so missing fields reach the bean and
			// the notifier as null.
			String notificationId = intent
					.getStringExtra("NOTIFICATION_ID");
			String notificationApiKey = intent
					.getStringExtra("NOTIFICATION_API_KEY");
			String notificationTitle = intent
					.getStringExtra("NOTIFICATION_TITLE");
			String notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			String notificationUri = intent
					.getStringExtra("NOTIFICATION_URI");
			String notificationFrom = intent
					.getStringExtra("NOTIFICATION_FROM");
			String packetId = intent.getStringExtra("PACKET_ID");

			NoticeMessageDao dao = new NoticeMessageDao();
			NoticeMessageBean bean = new NoticeMessageBean();
			// The value under the "id" key is cast to String, so a stored value of another type
			// throws ClassCastException here.
			String userId = (String)SharePreferenceUtil.getAttributeByKey(context,
	                "sp_user", "id", 0);
			bean.setMemId(userId);
			// The uri extra is stored as the record's type and the message as its description.
			bean.setType(notificationUri);
			bean.setTitle(notificationTitle);
			bean.setDesc(notificationMessage);
			// The record is inserted before the notification is shown.
			dao.insert(bean);

			Notifier notifier = new Notifier(context);
			notifier.notify(notificationTitle, notificationMessage);
		}
	}

}
