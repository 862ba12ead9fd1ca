/*
 * Feeds a list view with doctor rows built from DoctorEntity items that callers append through
 * addData or drop through clearData. getView inflates a row or reuses one, keeps its child views
 * in a ViewHolder tag, and then fills in the head picture, sex icon, name, duty, hospital, rating,
 * auth badge, like and focus states and the button label. Pictures go through a FinalBitmapUtil
 * loader that the constructor creates and configures. When a callback is given, the like, focus
 * and button areas are wired to this adapter, and its onClick hands the clicked view on to that
 * callback.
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
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.widget.cirlimg.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Rows in display order. addData only ever appends, so a paging caller gets a growing list
	 * until clearData empties it.
	 */
	private List<DoctorEntity> list = new ArrayList<DoctorEntity>();
	/**
	 * Field initializers run before the constructor body, so App.getInstance() must already return
	 * the application object whenever an adapter is built.
	 */
	private Context context = App.getInstance().getBaseContext();
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	/**
	 * Compared only against "4" in getView, where it picks the button label.
	 */
	private String isClinic;

	private final class ViewHolder {
		CircularImage head;
		ImageView sex;
		TextView name;
		TextView desc;// 职称
		TextView isAuth;// 是否认证
		TextView hospital;// 医院
		TextView percent;// 好评度
		View llLike;
		ImageView ivLike;
		TextView tvLike;
		View llFoucs;
		TextView tvFoucs;
		ImageView ivFoucs;
		TextView btn;
		View llButton;
	}

	/**
	 * When CheckUtil.IsEmpty reports this empty, getView sets no listeners, so onClick is not
	 * wired to any row.
	 */
	private DoctorListButtonCallback mCallback;

	/**
	 * Builds the image loader at once, so setImage normally finds it ready.
	 */
	public DoctorListAdapter(DoctorListButtonCallback callback, String isClinic) {
		mCallback = callback;
		this.isClinic = isClinic;
		initImageUtil();
	}

	public interface DoctorListButtonCallback {
		void doctorListButtonClick(View v);
	}

	/**
	 * Appends and refreshes only when CheckUtil.IsEmpty says the batch has items. An empty batch
	 * leaves both the list and the views untouched.
	 */
	public void addData(List<DoctorEntity> data) {
		if (!CheckUtil.IsEmpty(data)) {
			list.addAll(data);
			notifyDataSetChanged();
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the ids shift whenever the rows are cleared and
		// reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle. One is inflated, its children are
		// looked up once and stored as the tag, so later reuse skips findViewById.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_doctor_list, parent,
					false);

			viewHolder.head = (CircularImage) convertView
					.findViewById(R.id.iv_doctorlist_item_head);
			viewHolder.sex = (ImageView) convertView
					.findViewById(R.id.iv_doctorlist_item_sex);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_name);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_desc);
			viewHolder.isAuth = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_isauth);
			viewHolder.hospital = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_hospital);
			viewHolder.percent = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_percent);

			viewHolder.llLike = convertView
					.findViewById(R.id.ll_doctorlist_item_like);
			viewHolder.ivLike = (ImageView) convertView
					.findViewById(R.id.iv_doctorlist_item_like);
			viewHolder.tvLike = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_like);

			viewHolder.llFoucs = convertView
					.findViewById(R.id.ll_doctorlist_item_foucs);
			viewHolder.tvFoucs = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_foucs);
			viewHolder.ivFoucs = (ImageView) convertView
					.findViewById(R.id.iv_doctorlist_item_foucs);
			viewHolder.btn = (TextView) convertView
					.findViewById(R.id.tv_doctorlist_item_button);
			viewHolder.llButton = convertView
					.findViewById(R.id.ll_doctorlist_item_button);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DoctorEntity doctorEntity = list.get(position);

		// "0" and "1" pick the female or male icon and default head. An empty picture URL falls
		// back to that default head; otherwise the picture is loaded. Any other value sets no
		// icon and loads only a given picture.
		if ("0".equals(doctorEntity.getDocSex())) {
			viewHolder.sex.setImageResource(R.drawable.sex_woman);
			if (CheckUtil.IsEmpty(doctorEntity.getDocPic())) {
				viewHolder.head.setImageResource(R.drawable.head_doc_girl);
			} else {
				setImage(viewHolder.head, doctorEntity.getDocPic());
			}

		} else if ("1".equals(doctorEntity.getDocSex())) {
			viewHolder.sex.setImageResource(R.drawable.sex_man);
			if (CheckUtil.IsEmpty(doctorEntity.getDocPic())) {
				viewHolder.head.setImageResource(R.drawable.head_doc_boy);
			} else {
				setImage(viewHolder.head, doctorEntity.getDocPic());
			}
		} else if (!CheckUtil.IsEmpty(doctorEntity.getDocPic())) {
			setImage(viewHolder.head, doctorEntity.getDocPic());
		}

		viewHolder.name.setText(doctorEntity.getDocName());

		viewHolder.percent
				.setText("好评度："
						+ CheckUtil.formatPercent(doctorEntity.getSatisf(),
								doctorEntity.getSatisfTotal()));

		viewHolder.desc.setText("职称：" + doctorEntity.getDocDuty());

		if ("2".equals(doctorEntity.getIsAuth())) {
			viewHolder.isAuth.setText("认证");
			viewHolder.isAuth
					.setBackgroundResource(R.drawable.bg_circular_square_red);
		} else {
			viewHolder.isAuth.setText("未认证");
			viewHolder.isAuth
					.setBackgroundResource(R.drawable.bg_circular_square_black);
		}

		viewHolder.hospital.setText("医院：" + doctorEntity.getDocHospName());

		// All three clickable areas carry the row position as an Integer tag. The callback
		// receives only the view, so the tag is how it can tell which doctor was tapped.
		if (CheckUtil.IsEmpty(mCallback)) {

		} else {
			viewHolder.llLike.setOnClickListener(this);
			viewHolder.llLike.setTag(position);

			viewHolder.llFoucs.setOnClickListener(this);
			viewHolder.llFoucs.setTag(position);

			viewHolder.llButton.setOnClickListener(this);
			viewHolder.llButton.setTag(position);
		}

		// "0" keeps the like icon enabled and the area clickable, and "1" disables both. Any other
		// value leaves the states from the row's earlier use.
		if ("0".equals(doctorEntity.getIsLike())) {
			viewHolder.ivLike.setEnabled(true);
			viewHolder.llLike.setClickable(true);
		} else if ("1".equals(doctorEntity.getIsLike())) {
			viewHolder.ivLike.setEnabled(false);
			viewHolder.llLike.setClickable(false);
		}

		// "0" shows the empty icon with the follow prompt and "1" shows the full icon with the
		// unfollow text. Other values change neither.
		if ("0".equals(doctorEntity.getIsFocus())) {
			viewHolder.ivFoucs.setImageResource(R.drawable.icon_foucs_empty);
			viewHolder.tvFoucs.setText("点击关注");
		} else if ("1".equals(doctorEntity.getIsFocus())) {
			viewHolder.ivFoucs.setImageResource(R.drawable.icon_foucs_full);
			viewHolder.tvFoucs.setText("取消关注");
		}

		// "4" gives one label; any other value, null included, gives the other.
		if ("4".equals(isClinic)) {
			viewHolder.btn.setText("聘为顾问");
		} else {
			viewHolder.btn.setText("提问");
		}

		return convertView;
	}

	/**
	 * Created in the constructor; setImage rebuilds it if it is ever null.
	 */
	private FinalBitmapUtil finalBitmap;

	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();

	}

	/**
	 * Loading and failure both show the logo. The cache sizes work out to 40 × 1024 × 1024 =
	 * 41,943,040 for memory and 30 × 1024 × 1024 = 31,457,280 for disk.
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
	 *            图片地址；
	 */
	protected void setImage(View imageV, String url) {
		// Rebuilds the loader lazily if it is null. A null url is skipped and the view keeps
		// whatever it had; otherwise onResume is called before each display.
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
		// Reached only through areas that getView wired while a callback was present.
		mCallback.doctorListButtonClick(v);
	}
}
