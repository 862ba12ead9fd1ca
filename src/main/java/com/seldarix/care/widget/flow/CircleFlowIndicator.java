package com.seldarix.care.widget.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seldarix.care.R;

/**
 * A row of dots, one per real image of the ViewFlow, with the shown one highlighted. On a
 * looping adapter the highlighted dot is the position modulo the image count.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private float radius;
	private float circleSeparation;
	private boolean centered;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow viewFlow;
	/** The shown position in dots, fractional while scrolling */
	private float dotPosition;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x66FFFFFF));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * radius + 6 * density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, true);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewFlow != null ? Math.max(1, viewFlow.getViewsCount()) : 1;
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int width = viewFlow != null ? viewFlow.getWidth() : 0;
		if (width > 0) {
			long loop = (long) getCount() * width;
			dotPosition = (float) (((h % loop) + loop) % loop) / width;
			invalidate();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		dotPosition = position % getCount();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius + (getCount() - 1) * circleSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float left = getPaddingLeft() + radius;
		if (centered) {
			float rowWidth = 2 * radius + (count - 1) * circleSeparation;
			left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
		}
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, inactivePaint);
		}
		// past the last dot the highlight comes back in from the first
		float active = dotPosition > count - 1 ? (count - dotPosition) * (count - 1) : dotPosition;
		canvas.drawCircle(left + active * circleSeparation, cy, radius, activePaint);
	}
}
