/*
 * Shows Drug rows with a name, a main text and an icon taken from a drawable resource id held in
 * each Drug. Data is appended with addData and removed with clearData, and both refresh the view.
 * getView reuses inflated rows through the ViewHolder stored in each row's tag.
 */
package com.seldarix.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.Drug;
import com.seldarix.care.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicinesListAdapter extends BaseAdapter {

	private List<Drug>	list	= new ArrayList<Drug>();
	private Context		context;
	private LayoutInflater	inflater;

	public MedicinesListAdapter() {
		context = App.getInstance().getBaseContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(List<Drug> data) {
		// An empty batch changes nothing and triggers no refresh. A non-empty batch is appended
		// without any check for duplicates.
		if (!CheckUtil.IsEmpty(data)) {
			list.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		list.clear();
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so after clearData and addData an id refers to whatever
		// drug now sits at that position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and lookups happen only when the list view has no row to recycle.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_drugs_list, parent, false);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_drug_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_drug_name);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_item_drug_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Drug drug = list.get(position);
		viewHolder.name.setText(drug.getDrugName());
		viewHolder.desc.setText(drug.getDrugMain());
		// getDrugPic is passed as a drawable resource id, not a URL, so no image loader is
		// involved here.
		viewHolder.icon.setImageResource(drug.getDrugPic());

		return convertView;
	}

	class ViewHolder {

		ImageView	icon;
		TextView	name;
		TextView	desc;
	}

}
