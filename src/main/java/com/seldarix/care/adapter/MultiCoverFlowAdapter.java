/*
 * Feeds a cover flow with DateBean items drawn in one of two layouts. Items whose status is
 * "normal" get a small square with one date. Every other status gets a larger square with week,
 * date, odds and description. getItemViewType picks the layout, getViewTypeCount reports both to
 * the container, and getCoverFlowItem builds or reuses the view and fills it, each layout keeping
 * its own holder class in the view's tag.
 */
package com.seldarix.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DateBean;
import com.seldarix.care.utils.DisplayUtil;
import com.seldarix.care.widget.coverflow.FancyCoverFlow;
import com.seldarix.care.widget.coverflow.FancyCoverFlowAdapter;

import java.util.List;

/** 多种模板的组件适配器
 * @Title: MultiCoverFlowAdapter.java
 * @Package com.seldarix.care.adapter
 */
public class MultiCoverFlowAdapter extends FancyCoverFlowAdapter {

	private List<DateBean>	list;
	LayoutInflater	inflater;
	Context			context;

	/**
	 * Must equal the number of distinct values getItemViewType can return, here 0 and 1.
	 */
	private int		itemViewTypeCount	= 2;
	private final int	TYPE_NORMAL			= 0;
	private final int	TYPE_SELECT			= 1;

	public MultiCoverFlowAdapter(List<DateBean> list) {
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return itemViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		String status = list.get(position).getStatus();
		// Comparing from the literal side means a null status does not throw. It falls to
		// TYPE_SELECT like any other string that is not "normal".
		return ("normal".equals(status) ? TYPE_NORMAL : TYPE_SELECT);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ViewHolderNormal holderNormal = null;
		ViewHolderSelect holderSelect = null;

		// Computed once and used for creating, reusing and filling, so all three switches take the
		// same branch.
		int type = getItemViewType(position);

		if (reusableView == null) {
			switch (type) {
				case TYPE_NORMAL:
					holderNormal = new ViewHolderNormal();
					reusableView = inflater.inflate(R.layout.item_cover_flow_normal, parent, false);

					// DisplayUtil.dip2px turns 100f into pixels for a square view; the selected
					// layout below uses 150f, which makes it larger than the normal one.
					int size1 = DisplayUtil.dip2px(context, 100f);
					reusableView.setLayoutParams(new FancyCoverFlow.LayoutParams(size1, size1));
					holderNormal.dateNormal = (TextView) reusableView.findViewById(R.id.tv_item_cv_normal_date);
					reusableView.setTag(holderNormal);
					break;
				case TYPE_SELECT:
					holderSelect = new ViewHolderSelect();
					reusableView = inflater.inflate(R.layout.item_cover_flow_select, parent, false);

					int size2 = DisplayUtil.dip2px(context, 150f);
					reusableView.setLayoutParams(new FancyCoverFlow.LayoutParams(size2, size2));
					holderSelect.tvWeek = (TextView) reusableView.findViewById(R.id.tv_item_cv_select_week);
					holderSelect.tvDateSelect = (TextView) reusableView.findViewById(R.id.tv_item_cv_select_date);
					holderSelect.tvOods = (TextView) reusableView.findViewById(R.id.tv_item_cv_select_oods);
					holderSelect.tvDesc = (TextView) reusableView.findViewById(R.id.tv_item_cv_select_desc);
					reusableView.setTag(holderSelect);
					break;
			}

		} else {
			// The cast assumes the reused view was built for the same type; a view built for the
			// other type carries the other holder class.
			switch (type) {
				case TYPE_NORMAL:
					holderNormal = (ViewHolderNormal) reusableView.getTag();
					break;
				case TYPE_SELECT:
					holderSelect = (ViewHolderSelect) reusableView.getTag();
					break;
			}
		}

		DateBean date = list.get(position);
		// Only the holder for the current type is non-null here, so each case touches only its own
		// holder.
		switch (type) {
			case TYPE_NORMAL:
				holderNormal.dateNormal.setText(date.getDateNormal());
				break;

			case TYPE_SELECT:
				holderSelect.tvWeek.setText(date.getWeek());
				holderSelect.tvDateSelect.setText(date.getDateSlected());
				holderSelect.tvOods.setText(date.getOdds());
				holderSelect.tvDesc.setText(date.getDesc());
				break;
		}

		return reusableView;
	}

	/**
	 * 普通模式的样式
	 * 
	 * @Title: MultiCoverFlowAdapter.java
	 * @Package com.seldarix.care.adapter
	 */
	private final class ViewHolderNormal {

		TextView	dateNormal;
	}

	/**
	 * 选中模式的样式
	 * 
	 * @Title: MultiCoverFlowAdapter.java
	 * @Package com.seldarix.care.adapter
	 */
	private final class ViewHolderSelect {

		TextView	tvWeek;
		TextView	tvDateSelect;
		TextView	tvOods;
		TextView	tvDesc;
	}
}
