/*
 * Boots the app in Robolectric against SeldarixServer. It finds the launcher by resolving a
 * MAIN/LAUNCHER intent limited to the app's package, builds the activity through setup() and lets
 * the main looper run. It then walks the view tree for texts and hints, renders the decor view
 * into a 480×800 PNG and stops the server.
 */
package com.seldarix.care;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarix.care.constant.URLConstant;

import stub.server.SeldarixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host, against the stand-in server. Not a test;
 * run it with {@code mvn -q test -Dtest=StartApp}. It launches the activity that the manifest
 * names MAIN/LAUNCHER, prints the texts on screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Set before the activity is built, so any request it sends while starting goes to the
		// server just started.
		URLConstant.SERVER_IP = SeldarixServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		System.out.println("Launcher: " + launcher.getName() + ", server " + URLConstant.SERVER_IP);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		// Runs the tasks already posted to the main looper, so the screen shows their effects
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The decor view gets no real window size here, so it is measured and laid out at exactly
		// 480×800 before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		SeldarixServer.stop();
	}

	private static void printTexts(View view) {
		// A view that is INVISIBLE or GONE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text wins; the hint is printed, in parentheses, only when the text is empty.
			if (text.length() > 0) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
			} else if (hint != null) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] (" + hint + ")");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
