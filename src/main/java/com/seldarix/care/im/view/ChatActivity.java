/*
 * One-to-one text chat with the account passed in the "userId" extra. initData fetches the SDK
 * conversation and must run before initView, which builds the list and calls refresh. A sent
 * message goes into the conversation before the SDK sends it, and both send callbacks redraw the
 * list so the row moves from sending to sent or failed. Leaving always opens the rating screen and
 * closes this one.
 */
package com.seldarix.care.im.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.activity.AppBaseActivity;
import com.seldarix.care.activity.DoctorDetailsByIdActivity;
import com.seldarix.care.activity.TalkMarkingActivity;
import com.seldarix.care.bean.UserInfoBean;
import com.seldarix.care.dao.UserInfoDao;
import com.seldarix.care.utils.CheckUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面：与顾问或医生单聊。extras：userId（对方环信账号，如"doc5615"）、nickName（对方昵称）。
 * 点对方名字看医生详情，离开时去评价
 */
public class ChatActivity extends AppBaseActivity implements View.OnClickListener {
	/** 相邻两条消息相隔超过此时间才显示时间 */
	private static final long TIMESTAMP_GAP = 60 * 1000;

	/**
	 * The peer account serves as the conversation key, the message receiver and the docId extra.
	 */
	private String toChatUsername;
	private String nickName;
	private EMConversation conversation;
	/**
	 * Replaced as a whole by refresh, and the adapter reads this field, so it must be reassigned
	 * before notifyDataSetChanged.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	private ListView listView;
	private EditText etSendMessage;
	private MessageAdapter adapter;

	@Override
	public int setViewId() {
		return R.layout.im_activity_chat;
	}

	@Override
	public void initData() {
		toChatUsername = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("nickName");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Marks the conversation read, so the unread badge in the conversation list clears.
		conversation.resetUnreadMsgCount();
		// Runs after both extras are read, since it needs toChatUsername and nickName.
		saveNickName();
	}

	@Override
	public void initView() {
		TextView tvName = (TextView) findViewById(R.id.name);
		// With an empty nickName the raw account, such as "doc5615", is shown.
		tvName.setText(CheckUtil.IsEmpty(nickName) ? toChatUsername : nickName);
		tvName.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
		Button btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Placed after the adapter and list view are set, because refresh uses both.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages may arrive while the screen is paused, so it marks them read and reloads on
		// return.
		conversation.resetUnreadMsgCount();
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(etSendMessage.getText().toString());
			break;
		case R.id.name:
			Intent intent = new Intent(this, DoctorDetailsByIdActivity.class);
			// The full account, prefix included, is passed as docId.
			intent.putExtra("docId", toChatUsername);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 顶部返回（布局中 android:onClick="back"）
	 */
	public void back(View view) {
		onBackPressed();
	}

	/**
	 * 离开聊天时打开评价页（对方账号去掉"doc"即医生ID），聊天页关闭
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, TalkMarkingActivity.class);
		// Example: "doc5615" becomes doctorId "5615".
		intent.putExtra("doctorId", toChatUsername.replace("doc", ""));
		startActivity(intent);
		// Finishing means returning from the rating screen does not land back in this chat.
		finish();
	}

	/**
	 * 发送文本消息，空消息不发送
	 */
	private void sendText(String content) {
		if (CheckUtil.IsEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Adding the message before sending shows it at once in the sending state.
		conversation.addMessage(message);
		etSendMessage.setText("");
		refresh();
		// refresh touches views, so each callback posts it to the UI thread to show the new
		// status.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 重新读取会话中的消息并滚动到最后一条
	 */
	private void refresh() {
		// Takes the conversation's message list, which the adapter then reads through the field.
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// With no messages there is nothing to scroll to.
		if (messages.size() > 0) {
			listView.setSelection(messages.size() - 1);
		}
	}

	/**
	 * 本地还没有对方资料时保存昵称，会话列表用它显示对方名字
	 */
	private void saveNickName() {
		// Both values are needed; without either, nothing is stored.
		if (CheckUtil.IsEmpty(toChatUsername) || CheckUtil.IsEmpty(nickName)) {
			return;
		}
		UserInfoDao userInfoDao = new UserInfoDao();
		// A record is inserted only when none exists for this account, so an existing nickname is
		// not updated.
		if (CheckUtil.IsEmpty(userInfoDao.queryById(toChatUsername))) {
			UserInfoBean entity = new UserInfoBean();
			entity.setDocId(toChatUsername);
			entity.setDocNickName(nickName);
			userInfoDao.insert(entity);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		/**
		 * Shows the full date and minutes next to a message.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Sent and received rows use different layouts, so two view types keep convertView
			// reuse within one direction.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 is sent and 1 is received, which matches the layout chosen in getView.
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						send ? R.layout.im_row_sent_message : R.layout.im_row_received_message, parent, false);
			}
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			// The first row always shows its time. Example: messages at 10:00:00, 10:00:50 and
			// 10:02:00 give gaps of 50 s (hidden) and 70 s (shown, since it exceeds 60 s).
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIMESTAMP_GAP) {
				timestamp.setText(format.format(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				timestamp.setVisibility(View.GONE);
			}
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			content.setText(((TextMessageBody) message.getBody()).getMessage());
			// The progress and failure views are set only for sent rows.
			if (send) {
				// 发送中显示进度，失败显示失败图标
				boolean sending = message.status == EMMessage.Status.CREATE
						|| message.status == EMMessage.Status.INPROGRESS;
				convertView.findViewById(R.id.pb_sending).setVisibility(sending ? View.VISIBLE : View.GONE);
				convertView.findViewById(R.id.msg_status).setVisibility(
						message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
