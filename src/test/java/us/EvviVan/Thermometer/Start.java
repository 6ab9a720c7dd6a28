/*
 * Renders the app's screens to PNG files. It starts the local house-ad server and launches
 * whatever activity the manifest names as launcher, then waits for the ad dialog. It then draws
 * the activity window to window-1.png and each shown dialog to window-2.png under target/. NATIVE
 * graphics mode makes drawing produce real pixels.
 */
package us.EvviVan.Thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Not a test: starts the app with the house-ad stand-in and writes each window that shows to target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		houseads.HouseAdServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// The house ad downloads in the background.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
			// No executor is overridden here, so the download runs on a real thread; the loop
			// waits up to 50 × 100 ms and idles the looper to run what the download posts.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		write(activity.getWindow().getDecorView(), "target/window-1.png");
		// Every dialog writes to the same file, so only the last one drawn remains.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			write(dialog.getWindow().getDecorView(), "target/window-2.png");
	}

	static void write(View root, String file) throws Exception {
		// A view that was never laid out has zero size, and createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
