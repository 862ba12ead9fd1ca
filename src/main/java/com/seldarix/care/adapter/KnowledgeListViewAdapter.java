/*
 * Feeds a list view with InfoEntity rows that show a title, a description and a picture loaded
 * from a URL. Callers append batches with addData or empty the list with clearData, and both call
 * notifyDataSetChanged so the view asks getCount and getView again. getView reuses rows through a
 * ViewHolder stored in each row's tag. It passes each picture URL to a FinalBitmapUtil that the
 * constructor creates and configures.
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
import com.seldarix.care.bean.InfoEntity;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeListViewAdapter extends BaseAdapter {

	/**
	 * Grows only through addData and empties only through clearData, and getView indexes it
	 * directly by position.
	 */
	private List<InfoEntity>	list	= new ArrayList<InfoEntity>();
	/**
	 * Read when the adapter is constructed, so App.getInstance() must already return the running
	 * application at that point.
	 */
	private Context				context	= App.getInstance().getBaseContext();
	LayoutInflater				inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private FinalBitmapUtil		finalBitmap;

	public KnowledgeListViewAdapter() {
		initImageUtil();
	}

	public void addData(List<InfoEntity> data) {
		// An empty batch leaves the list alone and skips the refresh. A non-empty batch is
		// appended as is, so items delivered twice appear twice.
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
		// item now sits at that position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row pays for inflation and the three lookups; a recycled row takes the
		// views from the holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_knowledge_list, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.knowledge_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.knowledge_item_desc);
			holder.icon = (ImageView) convertView.findViewById(R.id.knowledge_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoEntity item = list.get(position);
		holder.title.setText(item.getInfoTitle());
		holder.desc.setText(item.getInfoDesc());
		setImage(holder.icon, item.getInfoPic());

		return convertView;
	}

	private final class ViewHolder {

		TextView	title;
		TextView	desc;
		ImageView	icon;
	}

	/**
	 * 初始化图片加载工具
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/**
	 * 配置图片工具
	 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
		finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
		// 1024 * 1024 * 40 = 41,943,040 bytes for the memory cache; the disk cache below gets 1024
		// * 1024 * 30 = 31,457,280 bytes.
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);
	}

	/**
	 * 加载图片
	 */
	protected void setImage(View v, String url) {
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null url is passed on too: display then shows the fail image, so a recycled row does
		// not keep its previous image.
		finalBitmap.onResume();
		finalBitmap.display(v, url);
	}

}
