/*
 * Shows the battery temperature while the screen is in front: onCreate finds the text view before
 * onResume registers the receiver, and onPause removes the receiver, so readings sent while paused
 * are not drawn.
 */
package us.EvviVan.Thermometer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

public class ActivityTemp extends Activity {

	private TextView t;

	private final BroadcastReceiver battery = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The battery reports tenths of a degree Celsius
			float temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
			// The unit is read on every broadcast, so a change made in ActivitySettings shows at
			// the next reading; 312 tenths is 31.2 °C, or 31.2 * 9 / 5 + 32 = 88.16, shown as 88.2
			// °F.
			if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("fahrenheit", false))
				t.setText(String.format("%.1f %s", temp * 9 / 5 + 32, getString(R.string.fahrenheit)));
			else
				t.setText(String.format("%.1f %s", temp, getString(R.string.celsius)));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp);
		t = findViewById(R.id.t);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The battery broadcast is sticky, so the last reading arrives as soon as this registers.
		registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(battery);
	}
}
