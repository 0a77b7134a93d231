/*
 * Builds the preferences screen from the settings XML and wires two entries: one opens the myUsage
 * screen, the other wipes the stored preferences and puts the in-memory values shared through
 * myGuitar back to fixed defaults before closing.
 */
package com.lorsatra.guitar;

import static com.lorsatra.guitar.myGuitar.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Settings extends PreferenceActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		Preference set_custom = findPreference("set_custom");
		set_custom.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent mainIntent = new Intent(getBaseContext(), myUsage.class);
				startActivity(mainIntent);	
				return true;
			}
		}
		);
		
		Preference set_reset = findPreference("set_reset");
		set_reset.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Clears every key in the default preferences with a synchronous commit, so the
				// stored values are gone before the in-memory fields are reset below and the
				// screen closes.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				prefs.edit().clear().commit();
				Show_Toast(getApplicationContext(), "Default settings loaded", Toast.LENGTH_SHORT);
				effect1 = 0;
				effect2 = 0;
				effect3 = 0;
				effects = false;
				// Writes fixed values into chord slots 0 through 7 of the static array shared
				// through myGuitar.
				chord[0] = 0;
				chord[1] = 105;
				chord[2] = 112;
				chord[3] = 502;
				chord[4] = 110;
				chord[5] = 107;
				chord[6] = 203;
				chord[7] = 108;
				finish();
				return true;
			}
		}
		);
    }

    @Override
    public void onStart() {
    	super.onStart();
    	getWindow().getAttributes().windowAnimations = R.style.AppAnimation;
    }

}
