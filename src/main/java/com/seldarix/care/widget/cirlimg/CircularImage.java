/*
 * Draws the image as ImageView would into an offscreen bitmap the size of the view. It then paints
 * a circle filled through a shader that samples that bitmap, so only the round part appears, and a
 * stroked circle forms the border. The bitmap, its canvas and the shader are reused and rebuilt
 * only when the view's size changes.
 */
package com.seldarix.care.widget.cirlimg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seldarix.care.R;

/**
 * ImageView shown as a circle with an optional border (border_width, border_color). The image
 * is drawn as ImageView draws it, then clipped to the circle, on every draw.
 */
public class CircularImage extends ImageView {

	private int borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Without a drawable or before layout there is nothing to clip, and a zero-sized bitmap
		// cannot be created, so the plain ImageView draw runs.
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			// The shader reads the buffer when drawing, so later redraws into the same buffer show
			// up without a new shader.
			imagePaint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clearing leaves the areas the image does not cover transparent, instead of keeping the
		// previous frame's pixels.
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(bufferCanvas);

		float cx = width / 2f;
		float cy = height / 2f;
		// The circle fits the shorter side. A 100×60 view gives radius 30 centred at (50, 30).
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(cx, cy, radius, imagePaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so moving in by half the width keeps the border
			// inside the circle. Radius 30 and width 4 draw at 28, spanning 26 to 30.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
