/*
 * Runs a ViewFlow banner with a CircleFlowIndicator inside a real activity under native graphics
 * and lets its auto-flow timer advance on the looper's clock. It then checks the selected
 * position, the text shown and which indicator dot is drawn opaque. Once looping, the adapter's
 * positions keep rising while the shown image cycles through three.
 */
package com.seldarix.care.widget.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewFlowTest {

	/** Three banner images, endless once looping, as ImageBannerAdapter does. */
	private static class LoopAdapter extends BaseAdapter {
		boolean loop;

		@Override
		public int getCount() {
			return loop ? Integer.MAX_VALUE : 3;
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
			TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			// position % 3 maps any position to image0 through image2, e.g. 3001 gives image1.
			view.setText("image" + position % 3);
			return view;
		}
	}

	@Test
	public void autoFlowLoopsTheImagesAndTheIndicatorFollows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		ViewFlow flow = new ViewFlow(activity);
		CircleFlowIndicator indicator = new CircleFlowIndicator(activity);
		root.addView(flow, new FrameLayout.LayoutParams(320, 160));
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		activity.setContentView(root);

		LoopAdapter adapter = new LoopAdapter();
		flow.setAdapter(adapter);
		// loop is switched on only after setAdapter, so at attach time the adapter reports three
		// items; from then on getCount returns Integer.MAX_VALUE.
		adapter.loop = true;
		flow.setmSideBuffer(3);
		flow.setFlowIndicator(indicator);
		flow.setTimeSpan(4500);
		// Starting at 3000, a multiple of 3, shows image0 with many positions on either side.
		flow.setSelection(3 * 1000);
		flow.startAutoFlowTimer();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, flow.getSelectedItemPosition());
		assertEquals("image0", ((TextView) flow.getSelectedView()).getText().toString());
		assertEquals(0, activeDot(indicator));

		// One 4500 ms span, plus 1500 ms of frames for the move to finish, should land on 3001.
		showFrames(root, 4500 + 1500);
		assertEquals(3001, flow.getSelectedItemPosition());
		assertEquals("image1", ((TextView) flow.getSelectedView()).getText().toString());
		assertEquals(1, activeDot(indicator));

		// two more turns: past the last image the banner and the dots start again
		showFrames(root, 2 * 4500);
		assertEquals(3003, flow.getSelectedItemPosition());
		assertEquals("image0", ((TextView) flow.getSelectedView()).getText().toString());
		assertEquals(0, activeDot(indicator));
	}

	/** Lets time pass, drawing a frame every 16 ms as the screen would. */
	private static void showFrames(View root, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Drawing after each 16 ms of looper time lets draw-time work, such as the computeScroll
		// each child's draw calls, advance with the clock.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	/** Which third of the indicator holds the opaque (active) dot. */
	private static int activeDot(View indicator) {
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		int y = indicator.getHeight() / 2;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			if (Color.alpha(bitmap.getPixel(x, y)) == 0xFF) {
				// The first fully opaque pixel's x is scaled into thirds: on a 60-pixel-wide
				// bitmap, x 25 gives 25 * 3 / 60 = 1, the middle dot.
				return x * 3 / bitmap.getWidth();
			}
		}
		return -1;
	}
}
