/*
 * Drives the app's three screens on Robolectric's paused main looper, where time moves only when a
 * test calls idle. The tests check what taps start, what the home screen shows, which ad calls are
 * logged, when icons animate and how the thermometer follows battery broadcasts. HouseAdTest
 * reuses install, launch, idle and tap.
 */
package us.EvviVan.Thermometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityOneTest {

	/**
	 * Marks each package as installed; the tests call it before launch() so the home screen sees
	 * it.
	 */
	static void install(String... packageNames) {
		for (String packageName : packageNames) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	static ActivityOne launch() {
		// setup() creates, starts and resumes the activity, so its launch-time work is done when
		// this returns.
		return Robolectric.buildActivity(ActivityOne.class).setup().get();
	}

	static void idle(long millis) {
		// Moves the looper clock forward and runs each task due by then; idle(0) runs only tasks
		// that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the view and tells what the tap started: a class name, a web address, or null. */
	static String tap(View view) {
		view.performClick();
		idle(0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each tap sees only its own; an
		// explicit intent gives the class name, a link gives its data string, and a tap that only
		// opens a dialog gives null.
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	static String tap(Activity activity, int id) {
		return tap(activity.findViewById(id));
	}

	static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
	}

	@Test
	public void launchShowsTheScreenFullAndAsksEachNetworkForAnAd() {
		ActivityOne activity = launch();
		for (int id : new int[] { R.id.p, R.id.o, R.id.z, R.id.x, R.id.c, R.id.v, R.id.b })
			assertNotNull(activity.findViewById(id));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The SDK classes log these lines on each ad request, so a single launch must ask every
		// network.
		assertTrue(logged("AdMob", "interstitial requested") && logged("UnityAds", "ad requested") && logged("Appnext", "interstitial requested"));
	}

	@Test
	public void houseAppsThatAreNotInstalledFillTheIconsInOrder() {
		// With ClapPhoneFinder installed, the other three apps take slots x, c and v, and slot b
		// gets the ad icon.
		install("com.PrimeGames.ClapPhoneFinder");
		ActivityOne activity = launch();
		int[] slots = { R.id.x, R.id.c, R.id.v, R.id.b };
		int[] icons = { R.drawable.r4, R.drawable.r1, R.drawable.r2, R.drawable.ad };
		String[] apps = { "GhostDetector", "StunGun", "CatLaser" };
		for (int i = 0; i < slots.length; i++)
			assertEquals(icons[i], shadowOf(((ImageView) activity.findViewById(slots[i])).getDrawable()).getCreatedFromResId());
		for (int i = 0; i < apps.length; i++)
			assertEquals("market://details?id=com.PrimeGames." + apps[i], tap(activity, slots[i]));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.z).getVisibility());
		// The slot left over shows one interstitial, AdMob's, which asks for the next one.
		ShadowLog.clear();
		assertNull(tap(activity, R.id.b));
		assertTrue(logged("AdMob", "interstitial shown") && logged("AdMob", "interstitial requested"));
		assertFalse(logged("UnityAds", "ad shown") || logged("Appnext", "interstitial shown"));
	}

	@Test
	public void labelIsHiddenWhenEveryHouseAppIsInstalled() {
		install(ActivityOne.housePackages);
		assertEquals(View.INVISIBLE, launch().findViewById(R.id.z).getVisibility());
	}

	static boolean animates(Activity activity) {
		// Polls 600 steps of 100 ms, a minute of looper time, for any icon that is off its rest
		// scale or rotation.
		for (int step = 0; step < 600; step++) {
			idle(100);
			for (int id : new int[] { R.id.x, R.id.c, R.id.v, R.id.b })
				if (activity.findViewById(id).getScaleX() != 1f || activity.findViewById(id).getRotation() != 0f)
					return true;
		}
		return false;
	}

	@Test
	public void aRandomIconIsAnimatedEveryFiveSecondsOnlyWhileResumed() {
		// Frames follow the clock, so an animation is seen while it plays.
		ShadowChoreographer.setPaused(true);
		var controller = Robolectric.buildActivity(ActivityOne.class).setup();
		assertTrue(animates(controller.get()));
		idle(1000);
		controller.pause();
		assertFalse(animates(controller.get()));
		controller.destroy();
		idle(5000);
		// After destroy and five more seconds the queue is empty, which is reported as
		// Duration.ZERO, so no repeating task outlives the activity.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void startOpensTheThermometerThenAsksForARatingUntilYes() {
		ActivityOne activity = launch();
		String thermometer = ActivityTemp.class.getName();
		assertEquals(thermometer, tap(activity, R.id.p));
		// The second tap opens the rating dialog; "no" still opens the thermometer, "yes" opens
		// the store page, and after that taps go straight through without a new dialog.
		assertNull(tap(activity, R.id.p));
		assertEquals(thermometer, tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)));
		assertNull(tap(activity, R.id.p));
		assertEquals("market://details?id=us.EvviVan.Thermometer", tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(thermometer, tap(activity, R.id.p));
		assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Sticky, so a receiver registered later still gets the last value; idle(0) lets receivers
	 * that are already registered run.
	 */
	static void battery(int tenths) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
		idle(0);
	}

	@Test
	public void thermometerFollowsTheBatteryInTheUnitChosenInTheSettings() {
		// Sent before launch so that the reading is waiting when ActivityTemp registers in
		// onResume.
		battery(312);
		ActivityOne activity = launch();
		activity.findViewById(R.id.p).performClick();
		// Robolectric does not start activities itself, so the thermometer is built from the
		// intent that ActivityOne started.
		var thermometer = Robolectric.buildActivity(ActivityTemp.class, shadowOf(activity).getNextStartedActivity()).setup();
		TextView reading = thermometer.get().findViewById(R.id.t);
		assertEquals("31.2 °C", reading.getText().toString());
		battery(250);
		assertEquals("25.0 °C", reading.getText().toString());
		thermometer.pause();
		assertEquals(ActivitySettings.class.getName(), tap(activity, R.id.o));
		Robolectric.buildActivity(ActivitySettings.class).setup().get().findViewById(R.id.fahrenheit).performClick();
		battery(312);
		// While paused the receiver is gone, so this reading leaves the text alone.
		assertEquals("25.0 °C", reading.getText().toString());
		thermometer.resume();
		// Resuming registers the receiver again and gets the sticky 312: 31.2 °C is 88.16 °F,
		// rounded to one decimal.
		assertEquals("88.2 °F", reading.getText().toString());
	}

	@Test
	public void settingsOpensThePrivacyPolicy() {
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		assertEquals(ActivityOne.policy, tap(settings, R.id.policy));
	}
}
