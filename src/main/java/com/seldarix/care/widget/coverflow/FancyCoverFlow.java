/*
 * Gives each child a signed effect amount from -1 to 1, from its centre's offset against the
 * gallery's centre. getChildStaticTransformation uses the amount's size to blend alpha and scale
 * from 1 toward the unselected values. It uses the sign to turn the item about the Y axis by up to
 * maxRotation degrees. drawChild blends saturation the same way through an offscreen layer.
 */
package com.seldarix.care.widget.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose items fade, desaturate, shrink and turn the further they are from the centre.
 * Each effect is scaled by the item's distance from the centre, up to half the gallery's width
 * plus half the item's, where it is full.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private float unselectedAlpha;
	private float unselectedSaturation;
	private float unselectedScale;
	private int maxRotation;
	/** Where the items shrink to: 0 the top, 1 the bottom */
	private float scaleDownGravity;

	private Camera transformationCamera = new Camera();
	private ColorMatrix colorMatrix = new ColorMatrix();
	private Paint saturationPaint = new Paint();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Without this, Gallery does not call getChildStaticTransformation for its children.
		setStaticTransformationsEnabled(true);
		unselectedAlpha = 0.3f;
		unselectedSaturation = 0f;
		unselectedScale = 0.75f;
		maxRotation = 75;
		scaleDownGravity = 0.5f;
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// Stored here too because getChildStaticTransformation sets alpha from this field.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/**
	 * @return -1 (far left) to 1 (far right), 0 in the centre
	 */
	private float getEffectsAmount(View child) {
		// Divides by half the gallery plus half the child. A 400-wide gallery and a 100-wide child
		// give 250, so a child centred at 325 gets (325 - 200) / 250 = 0.5.
		float distance = (getWidth() + child.getWidth()) / 2f;
		// Both widths are zero before layout; returning 0 avoids dividing by zero.
		if (distance == 0) {
			return 0;
		}
		float childCenter = child.getLeft() + child.getWidth() / 2f;
		return Math.min(1f, Math.max(-1f, (childCenter - getWidth() / 2f) / distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float effect = getEffectsAmount(child);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// Linear blend from 1 at the centre. With alpha 0.3 and effect 0.5, (0.3 - 1) * 0.5 + 1 =
		// 0.65.
		t.setAlpha((unselectedAlpha - 1) * Math.abs(effect) + 1);

		Matrix matrix = t.getMatrix();
		transformationCamera.save();
		// The angle follows the side. At effect 0.5 and maxRotation 75 the item turns 37.5
		// degrees, opposite in sign to an item at -0.5.
		transformationCamera.rotateY(-effect * maxRotation);
		transformationCamera.getMatrix(matrix);
		// Restoring the shared camera keeps one child's rotation from adding to the next child's.
		transformationCamera.restore();
		float zoom = (unselectedScale - 1) * Math.abs(effect) + 1;
		float pivotX = child.getWidth() / 2f;
		float pivotY = child.getHeight() * scaleDownGravity;
		// Moving the pivot to the origin before the rotation and scale, and back after, makes both
		// act around (half width, height × scaleDownGravity). With gravity 1, the bottom-centre
		// point stays fixed.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postScale(zoom, zoom);
		matrix.postTranslate(pivotX, pivotY);
		// Returning true makes Gallery apply t to this child.
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// At saturation 1 every item keeps full colour, so the offscreen layer is skipped.
		if (unselectedSaturation == 1) {
			return super.drawChild(canvas, child, drawingTime);
		}
		// Same blend as alpha. Saturation 0 at effect 1 gives 0, a grey item, while the centre
		// item keeps 1.
		colorMatrix.setSaturation((unselectedSaturation - 1) * Math.abs(getEffectsAmount(child)) + 1);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The layer covers the child's bounds and is composited through the filter paint at
		// restore, which desaturates everything the child drew.
		int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
				saturationPaint, Canvas.ALL_SAVE_FLAG);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}
}
