/*
 * Lists EventEntity rows with a picture loaded from a URL, a name, a target text and an action
 * button. Callers append with addData or clear with clearData, and each call refreshes the view.
 * When a callback was given, getView tags the button with its row position and routes clicks
 * through the adapter's own onClick to that callback. Pictures go through a FinalBitmapUtil that
 * the constructor sets up with placeholder images and cache sizes.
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
import com.seldarix.care.bean.EventEntity;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件Adapter
 * @Title: MyEventListAdapter.java
 * @Package com.seldarix.care.adapter
 */
public class MyEventListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Receives the clicked button view. Its tag holds the Integer row position set in getView,
     * which the receiver can pass to getItem.
     */
    public static interface EventListButtonCallback {

        public void eventListButtonClick(View v);
    }

    private List<EventEntity> list = new ArrayList<EventEntity>();
    private EventListButtonCallback mCallback;
    private Context context = App.getInstance().getBaseContext();
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private FinalBitmapUtil finalBitmap;
    private String eventFlag;

    /**
     * 构造函数
     * @param callback 按钮点击回调
     * @param flag 事件标识
     */
    public MyEventListAdapter(EventListButtonCallback callback,
            String flag) {
        mCallback = callback;
        eventFlag = flag;
        initImageUtil();
    }

    /**
     * 加载数据
     * @param data 相关数据
     * @return void
     */
    public void addData(List<EventEntity> data) {
        // An empty batch leaves the list and the view as they are. Any other batch is appended as
        // is.
        if (!CheckUtil.IsEmpty(data)) {
            list.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     * @return void
     */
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
        // The position doubles as the id, so ids follow list order rather than the events
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_event_list, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_eventlist_item_icon);
            holder.like1 = (ImageView) convertView.findViewById(R.id.iv_eventlist_item_like_1);
            holder.like2 = (ImageView) convertView.findViewById(R.id.iv_eventlist_item_like_2);
            holder.like3 = (ImageView) convertView.findViewById(R.id.iv_eventlist_item_like_3);
            holder.like4 = (ImageView) convertView.findViewById(R.id.iv_eventlist_item_like_4);
            holder.like5 = (ImageView) convertView.findViewById(R.id.iv_eventlist_item_like_5);
            holder.title = (TextView) convertView.findViewById(R.id.tv_eventlist_item_title);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_eventlist_item_desc);
            holder.btn = (TextView) convertView.findViewById(R.id.tv_eventlist_item_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EventEntity entity = list.get(position);
        // Without a callback the button gets no listener. onClick, which calls mCallback directly,
        // is then never reached.
        if (!CheckUtil.IsEmpty(mCallback)) {
            // The tag is rewritten on each bind, so a recycled button reports the position it now
            // shows rather than the one it was first built for.
            holder.btn.setTag(position);
            holder.btn.setOnClickListener(this);
        }
        // The icon is set on every bind, so a recycled row's previous picture is replaced.
        setImage(holder.icon, entity.getEvePic());
        holder.title.setText(entity.getEveName());
        holder.desc.setText(entity.getEveTarget());

        return convertView;
    }

    private final class ViewHolder {

        ImageView icon;
        ImageView like1;
        ImageView like2;
        ImageView like3;
        ImageView like4;
        ImageView like5;
        TextView title;
        TextView desc;
        TextView btn;
    }

    private void initImageUtil() {
        finalBitmap = FinalBitmapUtil.create(App.getInstance());
        initDefaultProprity();
    }

    private void initDefaultProprity() {
        finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);
        finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);
        // 1024 * 1024 * 40 = 41,943,040 bytes of memory cache; the disk cache below gets 1024 *
        // 1024 * 30 = 31,457,280 bytes.
        finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);
        finalBitmap.configRecycleImmediately(true);
        finalBitmap.configDiskCacheSize(1024 * 1024 * 30);
    }

    protected void setImage(View v, String url) {
        if (finalBitmap == null) {
            initImageUtil();
        }
        // A null url shows the fail image, so a recycled row does not keep its previous image.
        finalBitmap.onResume();
        finalBitmap.display(v, url);
    }

    @Override
    public void onClick(View v) {
        // v is the row's button, so v.getTag() yields the position stored in getView.
        mCallback.eventListButtonClick(v);
    }

}
