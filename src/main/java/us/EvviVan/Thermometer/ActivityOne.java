/*
 * Runs the launch screen: it sets up three interstitial ad networks, shows a downloaded
 * full-screen house ad on alternating launches, fills four icon views with house apps that are not
 * yet installed, and routes taps to the next activity, a rating prompt, settings or an ad.
 * onCreate does this in order: ad SDKs first, then the layout, then the preference-driven house ad
 * and icons, then click listeners. The working flag is set by onResume and cleared by onPause, and
 * it gates both the periodic icon animation and whether the house-ad dialog appears.
 * ShowFullscreenHouseAds fetches the ad text and image off the main thread and passes the result
 * to showFullscreen.
 */
package us.EvviVan.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class ActivityOne extends Activity {

	/**
	 * Opened in onCreate under the package name; holds the alternating "a" flag and the
	 * "OpeningFirstTime" and "rate" flags.
	 */
	private SharedPreferences prefs;
	/**
	 * Index i here lines up with houseIcons[i], so initialize4Icons relies on both arrays having
	 * the same length and order.
	 */
	public final static String[] housePackages = { "com.PrimeGames.GhostDetector", "com.PrimeGames.ClapPhoneFinder", "com.PrimeGames.StunGun",
			"com.PrimeGames.CatLaser" };
	public final static int[] houseIcons = { R.drawable.r4, R.drawable.r6, R.drawable.r1, R.drawable.r2 };
	public final static String ADMOBAppID = "YOUR_ADMOB_APP_ID";
	public final static String ADMOBAds = "YOUR_ADMOB_AD_UNIT_ID";
	public final static String UNITYID = "YOUR_UNITY_GAME_ID";
	public final static String APPNEXTID = "YOUR_APPNEXT_PLACEMENT_ID";
	public final static String policy = "https://justpaste.it/privacy-policy";

	private InterstitialAd mInterstitialAd;

	private Interstitial interstitial_Ad;

	/**
	 * Read by the animation loop and showFullscreen; it starts true so work done in onCreate,
	 * before the first onResume, is not skipped.
	 */
	private boolean working = true;

	/**
	 * Shows at most one interstitial, trying AdMob first, then Unity Ads, then Appnext; if none is
	 * ready the call does nothing. It is the fallback whenever a store intent fails or an empty
	 * icon slot is tapped.
	 */
	private void ads() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();

		} else if (UnityAds.isReady())
			UnityAds.show(this);
		else if (interstitial_Ad.isAdLoaded())
			interstitial_Ad.showAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MobileAds.initialize(this, ADMOBAppID);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(ADMOBAds);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		// Reloading on close means a later ads() call can find a loaded AdMob ad again.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		UnityAds.initialize(this, UNITYID, null);
		Appnext.init(this);
		interstitial_Ad = new Interstitial(this, APPNEXTID);
		interstitial_Ad.loadAd();
		// Same reload-on-close pattern for the Appnext interstitial.
		interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				interstitial_Ad.loadAd();
			}
		});
		setContentView(R.layout.activity_one);
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// The house ad is shown on every other launch
		if (prefs.getBoolean("a", true))
			new ShowFullscreenHouseAds().execute("");
		// Flips the flag after reading it: on first launch true shows the ad and stores false, the
		// next launch skips it and stores true, and so on.
		prefs.edit().putBoolean("a", !prefs.getBoolean("a", true)).commit();
		initialize4Icons();

		findViewById(R.id.p).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first tap ever goes straight to ActivityTemp; later taps offer the rating
				// dialog until the user answers Yes once, after which they also go straight
				// through.
				if (prefs.getBoolean("OpeningFirstTime", true))
					clickedRunApp();
				else {
					if (!prefs.getBoolean("rate", false)) {
						new AlertDialog.Builder(context).setTitle("Rating").setMessage("Would you like to help us and rate us on Google Play?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										try {
											Intent rate = new Intent(Intent.ACTION_VIEW);
											rate.setData(Uri.parse("market://details?id=" + context.getPackageName()));
											startActivity(rate);
										} catch (Exception e) {
											// No app could handle the market: link, so an
											// interstitial is shown instead.
											ads();
										}
										// Stored even when the store could not be opened, so after
										// Yes the dialog is not offered again.
										prefs.edit().putBoolean("rate", true).commit();
									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										clickedRunApp();
									}
								}).show();
					} else
						clickedRunApp();
				}
				// Written after the branch so the very first tap still reads true.
				prefs.edit().putBoolean("OpeningFirstTime", false).commit();
			}
		});
		findViewById(R.id.o).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ActivitySettings.class));
			}
		});
	}

	/**
	 * Used inside listeners and the task, where this would refer to the listener or the task
	 * instead of the activity.
	 */
	Context context = this;

	/**
	 * Assigns the not-installed house apps, in array order, to the four icon views; a view with no
	 * app left keeps its layout image and shows an ad when tapped. For example, if only the second
	 * package is installed, first=0, second=2, third=3 and fourth stays -1, so b falls back to
	 * ads().
	 */
	private void initialize4Icons() {
		final ImageView x = findViewById(R.id.x);
		final ImageView c = findViewById(R.id.c);
		final ImageView v = findViewById(R.id.v);
		final ImageView b = findViewById(R.id.b);
		final ImageView[] iconViews = { x, c, v, b };
		int first, second, third, fourth;
		// -1 marks a slot that received no package.
		first = second = third = fourth = -1;
		// Collect the house apps that are not installed yet, in order
		for (int i = 0; i < housePackages.length; i++) {
			if (!isPackageInstalled(housePackages[i]))
				if (first == -1)
					first = i;
				else if (second == -1)
					second = i;
				else if (third == -1)
					third = i;
				else if (fourth == -1)
					fourth = i;
		}
		// When every house app is installed, the view with id z is made invisible; the icon views
		// still get ads() listeners below.
		if (first == -1) {
			findViewById(R.id.z).setVisibility(View.INVISIBLE);
		}
		if (first != -1) {
			x.setImageResource(houseIcons[first]);
			// Copied into a final local so the anonymous listener can capture it.
			final int packageIndex = first;
			x.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("market://details?id=" + housePackages[packageIndex]));
						startActivity(rate);
					} catch (Exception e) {
						ads();
					}
				}

			});
		} else
			x.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ads();
				}

			});
		if (second != -1) {
			c.setImageResource(houseIcons[second]);
			final int packageIndex = second;
			c.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("market://details?id=" + housePackages[packageIndex]));
						startActivity(rate);
					} catch (Exception e) {
						ads();
					}
				}

			});
		} else
			c.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ads();
				}

			});
		if (third != -1) {
			v.setImageResource(houseIcons[third]);
			final int packageIndex = third;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("market://details?id=" + housePackages[packageIndex]));
						startActivity(rate);
					} catch (Exception e) {
						ads();
					}
				}

			});
		} else
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ads();
				}
			});
		if (fourth != -1) {
			b.setImageResource(houseIcons[fourth]);
			final int packageIndex = fourth;
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("market://details?id=" + housePackages[packageIndex]));
						startActivity(rate);
					} catch (Exception e) {
						ads();
					}
				}

			});
		} else
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ads();
				}

			});
		// Every 5 seconds, animate a random icon while the activity is in the foreground
		final Handler handler = new Handler();
		// The Handler was created on the main thread, so this runs there; it reposts itself every
		// 5000 ms even while paused, until the activity is destroyed, and working only skips the
		// animation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (working) {
					try {
						// The Handler already runs this on the main thread, so runOnUiThread
						// executes the block immediately.
						final int randomIndex = new Random().nextInt(iconViews.length);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Two independent coin flips: RubberBand plays half the time, Tada
								// a quarter of the time, and nothing animates in the remaining
								// quarter.
								if (new Random().nextBoolean())
									YoYo.with(Techniques.RubberBand).duration(700).repeat(0).playOn(iconViews[randomIndex]);
								else if (new Random().nextBoolean())
									YoYo.with(Techniques.Tada).duration(700).repeat(0).playOn(iconViews[randomIndex]);
							}
						});

					} catch (Exception e) {
					}
				}
				if (!isDestroyed())
					handler.postDelayed(this, 5000);
			}
		}, 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		working = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this pauses the icon animation and makes showFullscreen ignore a house ad that
		// finishes loading while paused.
		working = false;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
	 * becomes false.
	 */
	private boolean isPackageInstalled(String packagename) {
		try {
			getPackageManager().getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void clickedRunApp() {
		startActivity(new Intent(getApplicationContext(), ActivityTemp.class));
	}

	/**
	 * Does nothing unless working is true. The dialog cannot be cancelled with Back: tapping the
	 * image opens the store page of packageName, and tapping the view with id w dismisses it. A
	 * null bitmap falls back to defaultAdImage.
	 */
	private void showFullscreen(Bitmap bitmap, final String packageName, int defaultAdImage) {
		if (working) {
			final AlertDialog altDial = new AlertDialog.Builder(this).create();
			altDial.setView(getLayoutInflater().inflate(R.layout.full_ad, null));
			altDial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			altDial.setCancelable(false);
			altDial.show();
			// findViewById on the dialog returns its views only after show() has installed the
			// content, hence this order.
			final ImageView q = altDial.findViewById(R.id.q);
			if (bitmap != null)
				q.setImageBitmap(bitmap);
			else
				q.setImageResource(defaultAdImage);
			q.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("market://details?id=" + packageName));
						startActivity(rate);
					} catch (Exception e) {
						ads();
					}
					altDial.dismiss();
				}
			});
			final ImageView close = altDial.findViewById(R.id.w);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					altDial.dismiss();
				}
			});
		}
	}

	/**
	 * Downloads the house-ad text in the background, takes the advertised package from it, fetches
	 * the image if that package is not installed, and returns whether to show nothing.
	 */
	public class ShowFullscreenHouseAds extends AsyncTask<String, Void, Boolean> {
		private Bitmap bitmap;
		private String packageName;

		// Returns true when no house ad should be shown
		@Override
		protected Boolean doInBackground(String... params) {
			// b starts true, so any failure, such as a null firstLine making split throw, leaves
			// nothing shown.
			boolean b = true;
			boolean downloadFailed = true;
			String firstLine = null;
			try {
				firstLine = downloadUrl(new URL("http://houseads.example/fullscreenad.html"));
				downloadFailed = false;
			} catch (Exception e) {
			}
			try {
				// The text before the first ? is the package name; for example "com.a.b?x=1" gives
				// "com.a.b", and text with no ? is used whole.
				packageName = firstLine.split("\\?")[0];
				if (!isPackageInstalled(packageName))
					if (!isFinishing()) {
						if (firstLine != null) {
							if (!isFinishing())
								bitmap = getBitmapFromURL("http://houseads.example/fullscreenad.jpg");
						}
						// false means show the ad even if the image download returned null;
						// showFullscreen then uses the bundled R.drawable.ad.
						b = false;
					} else
						b = downloadFailed;
			} catch (Exception e) {
			} catch (Error e) {
			}
			return b;

		}

		@Override
		protected void onPostExecute(Boolean b) {
			super.onPostExecute(b);
			// isFinishing is checked again because the activity may have begun finishing during
			// the download.
			if (!b)
				if (!isFinishing())
					showFullscreen(bitmap, packageName, R.drawable.ad);
		}

		/**
		 * Same lookup as the outer method, but through context and catching every exception, so
		 * any failure counts as not installed.
		 */
		private boolean isPackageInstalled(String packagename) {
			try {
				context.getPackageManager().getPackageInfo(packagename, 0);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/**
		 * Returns null when connecting or reading fails, and BitmapFactory.decodeStream also
		 * returns null for data it cannot decode.
		 */
		public Bitmap getBitmapFromURL(String src) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				return myBitmap;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * Joins every line with its line break dropped, so firstLine in doInBackground holds the
		 * whole page as one string. The finally closes the reader even when reading fails, and the
		 * IOException then propagates to doInBackground.
		 */
		private String downloadUrl(URL url) throws IOException {
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			String totalWebPage = "";
			try {
				while ((line = reader.readLine()) != null) {
					totalWebPage += line;
				}
			} finally {
				reader.close();
			}
			return totalWebPage;
		}

	}
}
