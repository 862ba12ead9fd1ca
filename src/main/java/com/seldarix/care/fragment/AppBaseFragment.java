package com.seldarix.care.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldarix.care.App;
import com.seldarix.care.controller.impl.BaseFragment;

public abstract class AppBaseFragment extends BaseFragment {
	protected View mLayout;
	protected FragmentManager fragmentManager;

	// initData appends to lists, so it runs only for the first view of this instance.
	private boolean dataInited = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// fragmentManager is the host's support manager, ready before initData and initView.
		fragmentManager = getFragmentManager();
		mLayout = inflater.inflate(setViewId(), container, false);
		// initData runs before initView, because some screens bind lists that initData builds.
		if (!dataInited) {
			dataInited = true;
			initData();
		}
		initView(inflater, container, savedInstanceState);
		return mLayout;
	}

	public Context getApplicationContext() {
		if (getActivity() != null) {
			return getActivity().getApplicationContext();
		}
		return App.getInstance();
	}

	public abstract int setViewId();

	protected abstract void initData();

	protected abstract void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
}
