/*
 * Feeds a FancyCoverFlow with square date cards, each showing the week, date, odds and description
 * from a DateBean. getCoverFlowItem inflates a card only when none is passed in for reuse, and it
 * refills the four text views on every call.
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

public class HomeCoverFlowAdapter extends FancyCoverFlowAdapter {

	Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	/**
	 * Held by reference, not copied; getCount and getItem read it directly each time.
	 */
	private List<DateBean> list;

	public HomeCoverFlowAdapter(List<DateBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
		if (reuseableView == null) {
			reuseableView = inflater.inflate(R.layout.item_cover_flow,
					viewGroup, false);

			// The square size is set only on new cards, using the pixel value DisplayUtil.dip2px
			// gives for 150; reused cards keep the params they already have.
			int size = DisplayUtil.dip2px(context, 150);
			reuseableView
					.setLayoutParams(new FancyCoverFlow.LayoutParams(size, size));
		}

		// There is no holder, so these four lookups repeat on every bind.
		TextView tvWeek = (TextView) reuseableView
				.findViewById(R.id.tv_item_cv_week);
		TextView tvDate = (TextView) reuseableView
				.findViewById(R.id.tv_item_cv_date);
		TextView tvOods = (TextView) reuseableView
				.findViewById(R.id.tv_item_cv_oods);
		TextView tvDesc = (TextView) reuseableView
				.findViewById(R.id.tv_item_cv_desc);

		DateBean dateBean = list.get(position);
		tvWeek.setText(dateBean.getWeek());
		tvDate.setText(dateBean.getDateSlected());
		tvOods.setText(dateBean.getOdds());
		tvDesc.setText(dateBean.getDesc());

		return reuseableView;
	}
}
