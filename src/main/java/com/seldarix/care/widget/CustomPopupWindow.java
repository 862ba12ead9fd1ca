/*
 * Bottom popup offering three actions: choose from album, take a photo, or cancel. The constructor
 * inflates the layout, sizes the window to full width and content height, and routes all three
 * buttons to this object's onClick. onClick forwards the tap to the OnPopupListener and then
 * dismisses the popup.
 */
package com.seldarix.care.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.seldarix.care.R;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mPopView;
    private OnPopupListener listener;

    /**
     * The listener is called directly on every button tap, so a non-null one must be passed here.
     */
    public CustomPopupWindow(Context context, OnPopupListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.layout_custom_popup, null);
        setContentView(mPopView);

        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        Button btn_choose_photo = (Button) mPopView.findViewById(R.id.btn_pop_choose_album);
        Button btn_take_photo = (Button) mPopView.findViewById(R.id.btn_pop_take_photo);
        Button btn_cancel = (Button) mPopView.findViewById(R.id.btn_pop_cancel);

        btn_choose_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Focusable and outside-touchable are both set, so the popup receives key events and is
        // told of touches outside its bounds.
        setFocusable(true);
        setOutsideTouchable(true);// popupwindow之外可以点击

        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimation);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_choose_album:
                listener.onChoosePhoto();
                break;
            case R.id.btn_pop_take_photo:
                listener.onTakePhoto();
                break;
            case R.id.btn_pop_cancel:
                listener.onCancel();
                break;
            default:
                break;
        }
        // Dismissal runs after every tap, including an id not matched above, so the popup closes
        // once any of its buttons is pressed.
        dismiss();
    }

    /**
     * Callbacks for the three buttons; the matching one runs on a tap, just before the popup
     * closes.
     */
    public interface OnPopupListener {
        void onChoosePhoto();

        void onTakePhoto();

        void onCancel();
    }

}
