/*
 * Lists chat conversations that have at least one message, ordered with the newest last message
 * first, each showing the peer's name, last text, time and unread count. refresh rebuilds both the
 * list and the account-to-name map from the SDK and UserInfoDao each time the fragment resumes or
 * is shown again. Tapping a row opens ChatActivity with that account and the same name, so the
 * chat title matches the list.
 */
package com.seldarix.care.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.bean.UserInfoBean;
import com.seldarix.care.dao.UserInfoDao;
import com.seldarix.care.fragment.AppBaseFragment;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.widget.MainActionBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会话列表：每个会话显示对方名字、最后一条消息和时间，点击进入聊天
 */
public class ChatAllHistoryFragment extends AppBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private MainActionBar actionBar;
	private ListView listView;
	private ConversationAdapter adapter;

	/** 有消息的会话，最近的在前 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/** 会话对方账号 -> 显示的名字 */
	private Map<String, String> names = new HashMap<String, String>();

	@Override
	public int setViewId() {
		return R.layout.im_fragment_conversation_history;
	}

	@Override
	protected void initData() {

	}

	/**
	 * Added into main_root_container it is an overlay and gets a back icon; as a tab it has none.
	 */
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_talk_history);
		actionBar.setTitle("聊天记录");
		actionBar.setRightGone();
		// Only in the overlay case is the click listener set, so onClick handles the back icon
		// there alone.
		if (container != null && container.getId() == R.id.main_root_container) {
			actionBar.setLeftIcon(R.drawable.btn_back_selector);
			actionBar.setActionBarOnClickListener(this);
		} else {
			actionBar.setLeftGone();
		}

		listView = (ListView) mLayout.findViewById(R.id.list);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * 重新读取环信中的会话
	 */
	private void refresh() {
		// The adapter is created in initView, so a refresh before the view is built does nothing.
		if (adapter == null) {
			return;
		}
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are skipped, so the comparator and rows only read
			// last messages of conversations that hold messages.
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Sorts newest first by comparing rather than subtracting, which avoids narrowing
				// a long difference to int; example: last times 100 and 200 return 1, so b comes
				// first.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		// Rebuilt after the list, so every listed account has a name entry.
		names.clear();
		UserInfoDao userInfoDao = new UserInfoDao();
		for (EMConversation conversation : conversationList) {
			String username = conversation.getUserName();
			List<UserInfoBean> list = userInfoDao.queryById(username);
			// The first matching record's nickname is used; with no record or a blank nickname,
			// the account itself is shown.
			if (!CheckUtil.IsEmpty(list) && !CheckUtil.IsEmpty(list.get(0).getDocNickName())) {
				names.put(username, list.get(0).getDocNickName());
			} else {
				names.put(username, username);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes conversationList, which the adapter shows in the same order.
		String username = conversationList.get(position).getUserName();
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("userId", username);
		// The same display name is passed on, so ChatActivity's title matches this row.
		intent.putExtra("nickName", names.get(username));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acitionbar_left:
			// Reached only in overlay mode, where popping the back stack closes this fragment.
			fragmentManager.popBackStack();
			break;
		}
	}

	private class ConversationAdapter extends BaseAdapter {
		/**
		 * Shows month, day and time, without the year.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.im_row_chat_history, parent, false);
			}
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.name)).setText(names.get(conversation.getUserName()));
			((TextView) convertView.findViewById(R.id.message)).setText(((TextMessageBody) last.getBody()).getMessage());
			((TextView) convertView.findViewById(R.id.time)).setText(format.format(new Date(last.getMsgTime())));
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			int count = conversation.getUnreadMsgCount();
			// A count of 0 hides the badge; for example, 3 unread messages show "3".
			if (count > 0) {
				unread.setText(String.valueOf(count));
				unread.setVisibility(View.VISIBLE);
			} else {
				unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
