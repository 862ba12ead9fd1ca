/*
 * Shows a grid of photos from PictureBean items, each with a delete icon. addData replaces the
 * whole list, and getView loads each photo through a FinalBitmapUtil loader. The photo comes from
 * a fixed local path when the bean has a picId, or from its picUrl otherwise. Taps on a delete
 * icon reach onClick, which hands the view to the callback.
 */
package com.seldarix.care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class GridPhotoAdapter extends BaseAdapter implements View.OnClickListener {

	private List<PictureBean> list = new ArrayList<PictureBean>();
	private Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private final class ViewHolder {
		ImageView photo;
		ImageView delete;
	}

	private PhotoGridItemCallback callback;

	public GridPhotoAdapter(PhotoGridItemCallback callback) {
		initImageUtil();
		this.callback = callback;
	}

	public  interface PhotoGridItemCallback {
	    public void onPhotoGridItemClick(View view);
	}
	/**
	 * Swaps in the new batch instead of appending it; an empty batch falls through to clearData,
	 * so the grid empties.
	 */
	public void addData(List<PictureBean> datalis) {
		if (!CheckUtil.IsEmpty(datalis)) {
			list.clear();
			list.addAll(datalis);
			notifyDataSetChanged();
		} else {
			clearData();
		}
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean, so callers cannot get the PictureBean back
		// through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_photo, parent,
					false);

			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.tv_grid_item_photo);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.tv_grid_item_delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each delete icon carries its position as an Integer tag, reset on every bind so a
		// recycled cell reports its new position.
		if (CheckUtil.IsEmpty(callback)) {

		} else {
			viewHolder.delete.setOnClickListener(this);
			viewHolder.delete.setTag(position);
		}

		PictureBean bean = list.get(position);

		// A non-empty picId means a locally stored file, e.g. picId "p1" gives
		// "/mnt/sdcard/seldarix/picture/p1.jpg". Otherwise picUrl is used, and a null picUrl loads
		// nothing into the view.
		String picid = bean.getPicId();
		if (!CheckUtil.IsEmpty(picid)) {
			setImage(viewHolder.photo,
					"/mnt/sdcard/seldarix/picture/" + picid + ".jpg");
		} else {
			setImage(viewHolder.photo, bean.getPicUrl());
		}

		return convertView;
	}

	/**
	 * Created in the constructor, before the callback is stored; setImage rebuilds it if it is
	 * null.
	 */
	private FinalBitmapUtil finalBitmap;

	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();

	}

	/**
	 * Loading and failure both show the logo, with a memory cache of 40 × 1024 × 1024 = 41,943,040
	 * and a disk cache of 31,457,280.
	 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
		finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024);
	}

	/**
	 * 图片赋值方法 ；
	 * 
	 * @param imageV
	 *            图片被赋值对象；
	 * @param url
	 *            图片地址，包含SD卡。
	 */
	protected void setImage(View imageV, String url) {
		// A missing loader is rebuilt first. A null url loads nothing and leaves the cell's
		// earlier image; otherwise onResume runs before display.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}

	@Override
	public void onClick(View v) {
		// Reached only through delete icons that getView wired while a callback was present.
		callback.onPhotoGridItemClick(v);
	}
}
