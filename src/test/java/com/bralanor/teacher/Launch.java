/*
 * Starts the server, then follows the app from its launcher intent through each activity the app
 * starts itself. It prints every screen's class and visible texts and saves a PNG of it. Each step
 * builds the activity from the intent the previous one started. It waits up to three seconds for
 * that activity to start another, and stops after ten steps or when nothing more is started. The
 * server is stopped in a finally block even when a step throws.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralanor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server, launches the manifest's launch intent and follows each
 * activity that the app itself starts, printing every screen's class and visible texts and
 * writing a PNG of it under target/screens/. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			// The package's launch intent; if it is null the loop never runs.
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			File screens = new File("target/screens");
			screens.mkdirs();
			// The ten-step cap ends loops where screens keep starting each other.
			for (int step = 1; intent != null && step <= 10; step++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class
						.forName(intent.getComponent().getClassName());
				final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				// gives the screen's own background work up to three seconds
				long end = System.currentTimeMillis() + 3000;
				// peek leaves the intent in the queue so the getNextStartedActivity at the end of
				// the step can still take it.
				while (shadowOf(activity).peekNextStartedActivity() == null
						&& System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(20);
				}
				System.out.println("Screen " + step + ": " + type.getName());
				for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
					System.out.println("  " + text);
				}
				View root = activity.getWindow().getDecorView();
				// A zero-size view would make createBitmap throw, so each side is at least 1
				// pixel.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
						Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File png = new File(screens, step + "-" + type.getSimpleName() + ".png");
				FileOutputStream out = new FileOutputStream(png);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("  -> " + png);
				// Null when the screen started nothing in time, which ends the loop.
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree in pre-order and skips any view that is not VISIBLE together with all its
	 * children. A TextView contributes its text, or its hint in parentheses when the text is
	 * empty, and nothing when both are empty.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return into;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (shown.length() > 0) {
				into.add(view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), into);
			}
		}
		return into;
	}
}
