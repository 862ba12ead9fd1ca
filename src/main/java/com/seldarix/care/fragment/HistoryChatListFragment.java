/*
 * Only supplies the chat-history layout resource to the base fragment; data setup, view setup and
 * click handling are all empty, so the screen shows just that layout.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldarix.care.R;

/**
 * 聊天记录
 */
public class HistoryChatListFragment extends AppBaseFragment implements
		View.OnClickListener {

	@Override
	public int setViewId() {
		return R.layout.fragment_history_chat_list;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
	}

}
