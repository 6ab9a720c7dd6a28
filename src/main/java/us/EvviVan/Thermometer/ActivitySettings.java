/*
 * Lets the user choose the temperature unit and open the privacy policy: the radio group starts
 * from the stored "fahrenheit" flag and writes the flag back on each change, and the policy button
 * hands ActivityOne.policy to any app that can view it.
 */
package us.EvviVan.Thermometer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

public class ActivitySettings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The same prefs as ActivityOne; ActivityTemp reads the unit from them.
		final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		final RadioGroup unit = findViewById(R.id.unit);
		// The saved choice is checked before the listener is attached, so restoring it does not
		// write it back.
		unit.check(prefs.getBoolean("fahrenheit", false) ? R.id.fahrenheit : R.id.celsius);
		unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				prefs.edit().putBoolean("fahrenheit", checkedId == R.id.fahrenheit).commit();
			}
		});
		findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(ActivityOne.policy));
				startActivity(i);
			}
		});
	}
}
