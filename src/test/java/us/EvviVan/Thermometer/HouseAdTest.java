/*
 * Tests the house-ad dialog that ActivityOne shows at launch. A local HTTP server runs for each
 * test, and AsyncTask work runs inline on the calling thread, so the download has finished after
 * one launch and idle. The tests check that the ad shows on every other launch, opens its app's
 * store page or closes, and is skipped when its app is installed or the server is down.
 */
package us.EvviVan.Thermometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** With the house-ad stand-in, reached through the pom's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

	HttpServer server;

	@Before
	public void start() throws Exception {
		server = houseads.HouseAdServer.start();
		// The download runs in onCreate, so a launch's ad is known when the looper is idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** The dialog that a launch shows, or null. */
	static Dialog launch() {
		// Compared with the latest dialog from before the launch, since ShadowDialog still holds
		// one from an earlier launch in the same test.
		Dialog before = ShadowDialog.getLatestDialog();
		ActivityOneTest.launch();
		ActivityOneTest.idle(0);
		return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
	}

	@Test
	public void everyOtherLaunchShowsTheDownloadedAdUntilTappedOrClosed() {
		Dialog ad = launch();
		// Not cancelable, so back does not dismiss it; the test closes it through q and w.
		assertFalse(shadowOf(ad).isCancelable());
		ImageView q = ad.findViewById(R.id.q);
		assertEquals(96, ((BitmapDrawable) q.getDrawable()).getBitmap().getWidth());
		assertEquals("market://details?id=com.PrimeGames.GhostDetector", ActivityOneTest.tap(q));
		assertFalse(ad.isShowing());
		assertNull(launch());
		ad = launch();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.w).performClick();
		assertFalse(ad.isShowing());
	}

	@Test
	public void noAdWhenItsAppIsInstalled() {
		ActivityOneTest.install("com.PrimeGames.GhostDetector");
		assertNull(launch());
	}

	@Test
	public void noAdWhenTheServerIsDown() {
		server.stop(0);
		assertNull(launch());
	}
}
