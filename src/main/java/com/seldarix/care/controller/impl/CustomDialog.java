package com.seldarix.care.controller.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldarix.care.R;

/**
 * The constructors are private, so instances only come from Builder.create.
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	private CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		CustomDialog dialog = null;
		private Context context;
		private Boolean isShowProgress;

		/**
		 * One builder is shared across the whole process.
		 */
		private static Builder builder;


		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		private Builder(Context context, Boolean isShowProgress) {
			this.context = context;
			this.isShowProgress = isShowProgress;
		}

		public synchronized static Builder newInstance(Context context,
				Boolean isShowProgress) {

			Context oldContext = null;

			if (builder != null) {
				oldContext = builder.getContext();
			}

			// The builder is reused when the context is the same object and isShowProgress is the same.
			// Title, message, buttons, listeners and content view then stay set from earlier calls
			// unless they are overwritten.
			if (builder == null || oldContext != context
					|| !builder.isShowProgress.equals(isShowProgress)) {
				builder = new Builder(context, isShowProgress);
				builder.setContext(context);
			}
			return builder;
		}

		/**
		 * Set the Alert Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Alert Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence. The cast assumes the resource is plain, unstyled
			// text, and the same applies to the title and button setters.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Alert Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Alert Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			// The listener receives the dialog and BUTTON_POSITIVE. Clicking does not dismiss the
			// dialog by itself, so the listener must do that.
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			// A message takes precedence over contentView. contentView replaces the children of
			// the message area. When neither is set, the area stays as inflated.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// reuse the dialog with the custom theme once created
			if (dialog == null) {
				// The dialog is made once per builder and kept across create calls. Repeated calls
				// return the same dialog with a freshly inflated layout.
				dialog = new CustomDialog(context, R.style.customDialog);
			}
			
			View layout = inflater.inflate(R.layout.layout_custom_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(false);
			// set the dialog title
			((TextView) layout.findViewById(R.id.titleText)).setText(title);

			// isShowProgress must not be null, because unboxing a null throws here. When it is
			// true, the progress bar is shown in place of the divider.
			if (isShowProgress) {
				((ProgressBar) layout.findViewById(R.id.progressBar))
						.setVisibility(View.VISIBLE);
				((ImageView) layout.findViewById(R.id.dialogDivider))
						.setVisibility(View.GONE);
			} else {
				((ProgressBar) layout.findViewById(R.id.progressBar))
						.setVisibility(View.GONE);
			}

			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.posButton))
						.setText(positiveButtonText);
				// A button with text but no listener is shown, but clicking it does nothing.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.posButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.posButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negButton).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.msgText)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body

				((LinearLayout) layout.findViewById(R.id.linearLayout3))
						.removeAllViews();
				if (contentView.getParent() != null)
					((ViewGroup) contentView.getParent()).removeView(contentView);
				((LinearLayout) layout.findViewById(R.id.linearLayout3))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
