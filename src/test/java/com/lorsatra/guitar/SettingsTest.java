/*
 * Checks that choices made on the mode, type, effects and Settings screens are stored in the
 * default SharedPreferences. It also checks that they reach myGuitar's static fields, either when
 * the main screen resumes or after a restart. The reset preference is expected to clear the stored
 * keys and put the fields back to their start values.
 */
package com.lorsatra.guitar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	private SharedPreferences stored() {
		return PreferenceManager.getDefaultSharedPreferences(app.get());
	}

	private boolean checked(Activity screen, int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	@Test
	public void modeAndTypeAreStoredAndShownAgain() throws Exception {
		Activity mode = open(R.id.main_mode);
		assertTrue(checked(mode, R.id.RadioButtonE01));
		// A single choice stores the mode as a string and finishes the screen at once.
		mode.findViewById(R.id.RadioButtonE12).performClick();
		assertTrue(mode.isFinishing());
		assertEquals("4", stored().getString("set_mode", null));
		assertTrue(myGuitar.set_pluck && myGuitar.change);
		back(mode);

		Activity type = open(R.id.main_type);
		type.findViewById(R.id.RadioButtonE02).performClick();
		assertEquals("2", stored().getString("set_type", null));
		back(type);
		assertTrue(checked(open(R.id.main_type), R.id.RadioButtonE02));

		// AppTest's start values leave mode and type alone, so these come from onResume parsing
		// the stored "4" and "2".
		restart();
		assertEquals(4, myGuitar.mode);
		assertEquals(2, myGuitar.type);
		assertTrue(checked(open(R.id.main_mode), R.id.RadioButtonE12));
	}

	@Test
	public void settingsReachTheFieldsWhenTheMainScreenResumes() throws Exception {
		Settings settings = open(R.id.main_settings);
		((CheckBoxPreference) settings.findPreference("set_left")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("set_fullscreen")).setChecked(true);
		((ListPreference) settings.findPreference("set_capo")).setValue("3");
		((ListPreference) settings.findPreference("set_frets")).setValue("2");
		// Settings only writes the stored values; the fields change when myGuitar.onResume reads
		// them.
		assertFalse(myGuitar.set_left);
		back(settings);
		assertTrue(myGuitar.set_left);
		assertEquals(3, myGuitar.capo);
		assertEquals(2, myGuitar.frets);

		Activity chords = open(R.id.main_chords);
		// With frets set to 2, slot 3 is expected to be visible and slot 4 hidden.
		assertTrue(chords.findViewById(R.id.Chord_fret3).isShown());
		assertFalse(chords.findViewById(R.id.Chord_fret4).isShown());
		back(chords);
		// These are the system UI flags the about screen is expected to set once fullscreen is on.
		assertEquals(0x1006, open(R.id.main_about).getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void effectsAndSlotsSurviveARestart() throws Exception {
		Activity effects = open(R.id.main_effects);
		effects.findViewById(R.id.RadioButtonE03).performClick();
		effects.findViewById(R.id.RadioButtonE12).performClick();
		back(effects);
		// Not stored yet: the pause inside restart writes it through onPause.
		myGuitar.chord[0] = 305;

		restart();
		// startValues zeroed these before the new onCreate, so they come back only from what
		// onPause stored.
		assertEquals(2, myGuitar.effect1);
		assertEquals(3, myGuitar.effect2);
		assertEquals(1, myGuitar.effect3);
		assertTrue(myGuitar.effects);
		assertEquals(305, myGuitar.chord[0]);
		effects = open(R.id.main_effects);
		assertTrue(checked(effects, R.id.RadioButtonE03) && checked(effects, R.id.RadioButtonE12));
	}

	@Test
	public void resetClearsTheStoredSettingsAndRestoresTheDefaults() throws Exception {
		stored().edit().putBoolean("set_left", true).putString("set_type", "3").commit();
		myGuitar.effect1 = 2;
		myGuitar.effect2 = 4;
		myGuitar.effects = true;
		myGuitar.chord[0] = 305;
		Settings settings = open(R.id.main_settings);
		// The reset listener is called directly, with a null preference.
		settings.findPreference("set_reset").getOnPreferenceClickListener().onPreferenceClick(null);

		assertEquals("Default settings loaded", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		assertFalse(stored().contains("set_type") || stored().contains("set_left") || stored().contains("effect1"));
		assertEquals(0, myGuitar.effect1 + myGuitar.effect2 + myGuitar.effect3);
		assertFalse(myGuitar.effects);
		assertArrayEquals(new int[] {0, 105, 112, 502, 110, 107, 203, 108}, myGuitar.chord);
		back(settings);
		// These are read again from the cleared store on resume, so the onResume defaults apply.
		assertEquals(1, myGuitar.type);
		assertFalse(myGuitar.set_left);
	}
}
