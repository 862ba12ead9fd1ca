/*
 * Feeds a banner with drawable resource ids, either once through or, after setInfiniteLoop(true),
 * as a very long run that wraps around the list. getView maps each requested position back into
 * the list and sets the image. When a callback is given, it also tags the item with its real index
 * and routes clicks through onClick to that callback. Both constructors set up a FinalBitmapUtil
 * loader for setImage.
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
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.FinalBitmapUtil;

import java.util.List;

public class ImageBannerAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private List<Integer> list;
	/**
	 * Taken once from the list in the constructor, so later changes to the list do not update it,
	 * while getCount reads list.size() directly.
	 */
	private int size;
	/**
	 * Off until setInfiniteLoop(true) is called.
	 */
	private boolean isInfiniteLoop;

	public ImageBannerAdapter(List<Integer> list) {
		this.list = list;
		if (list != null) {
			size = list.size();
		}
		isInfiniteLoop = false;
		initImageUtil();
	}
	private BannerItemCallback mCallback;

	public ImageBannerAdapter(List<Integer> list, BannerItemCallback callback) {
		mCallback=callback;
		this.list = list;
		if (list != null) {
			size = list.size();
		}
		isInfiniteLoop = false;
		initImageUtil();
	}

	@Override
	public int getCount() {
		// In loop mode the count is Integer.MAX_VALUE, so scrolling practically never reaches an
		// end; getPosition folds every position back into the list.
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	private int getPosition(int position) {
		// For example, with size 3, position 7 gives 7 % 3 = 1, the second image.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_iamge_banner, parent,
					false);
			viewHolder.view = convertView.findViewById(R.id.banner_all);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_banner_item_image);
			viewHolder.flag = (ImageView) convertView
					.findViewById(R.id.iv_banner_item_flag);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int id = list.get(getPosition(position));
		viewHolder.imageView.setImageResource(id);
		// Images come straight from the resource ids in the list, not through the loader.
		if (CheckUtil.IsEmpty(mCallback)) {

		}else {
			viewHolder.view.setOnClickListener(this);
			// The tag is the folded index, so the callback sees a value from 0 up to size − 1
			// rather than the raw loop position.
			viewHolder.view.setTag(getPosition(position));
		}

		return convertView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImageBannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained after the constructor. It triggers no refresh,
		// even though getCount changes with the flag.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private FinalBitmapUtil finalBitmap;

	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();

	}

	/**
	 * Unlike the other adapters, this one uses the launcher icon as the loading and failure
	 * placeholder; the cache sizes are 41,943,040 and 31,457,280.
	 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.ic_launcher);
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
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
	 *            图片地址；
	 */
	protected void setImage(View imageV, String url) {
		// Rebuilds a missing loader, skips a null url, and calls onResume before each display.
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
		mCallback.onBannerItemClick(v);
	}
	/**
	 * Holds the views looked up for one banner item; view is the area that receives clicks.
	 */
	private static class ViewHolder {
		View view;
		ImageView imageView;
		ImageView flag;
	}
	public static interface BannerItemCallback {
		public void onBannerItemClick(View view);
	}
}
