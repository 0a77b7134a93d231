/*
 * Opens the chord slot dialog from the main screen and checks what it plays and stores. Playbacks
 * are read back from the Robolectric SoundPool shadow as a sample index and a semitone shift. The
 * last test checks myGuitar's chord table against its own list of chord tones.
 */
package com.lorsatra.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class ChordsTest extends AppTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private myChords chords;

	@Before
	public void openChords() throws Exception {
		// Set before the screen opens, so any AsyncTask the screen starts waits on this executor
		// until tap drains it.
		ShadowPausedAsyncTask.overrideExecutor(background);
		chords = open(R.id.main_chords);
	}

	private Dialog tapSlot(int slot) {
		chords.findViewById(slot).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		background.runAll();
		// Results posted by the drained tasks run only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each sample played, in order, as "sample@semitones". */
	private static List<String> played() throws Exception {
		ShadowSoundPool pool = shadowOf(myGuitar.soundPool);
		// getResourcePlaybacks groups playbacks by sample, so the shadow's private list, kept in
		// play order, is used to put them back in sequence.
		List<ShadowSoundPool.Playback> all = ReflectionHelpers.getField(pool, "playedSounds");
		String[] order = new String[all.size()];
		for (int s = 0; s < 18; s++) {
			for (ShadowSoundPool.Playback p : pool.getResourcePlaybacks(R.raw.class.getField(String.format("sound%02d", s)).getInt(null))) {
				// Inverts Note[k] = 2^(k/12): a rate of 2^(3/12) gives round(12 * 0.25) = 3.
				order[all.indexOf(p)] = s + "@" + Math.round(12 * Math.log(p.rate) / Math.log(2));
			}
		}
		return Arrays.asList(order);
	}

	@Test
	public void pickingAChordPlaysItAndSelectStoresIt() throws Exception {
		Dialog dialog = tapSlot(R.id.Chord_fret0);
		tap(dialog, R.id.root_08);
		assertEquals(R.drawable.back_border_r, background(dialog.findViewById(R.id.root_08)));
		assertEquals(0, played().size());

		tap(dialog, R.id.type_01);
		// G major is 3 2 0 0 0 3, low E to high E.
		assertEquals(Arrays.asList("0@3", "1@2", "2@0", "3@0", "4@0", "5@3"), played());

		tap(dialog, R.id.dialog_chords_select);
		// 108 is type 1 times 100 plus root 8, which is pitch class 7, that is G.
		assertEquals(108, myGuitar.chord[0]);
		TextView slot = (TextView) chords.findViewById(R.id.Chord_fret0);
		assertEquals(" G major", slot.getText().toString());
		assertEquals(R.drawable.back_border_r, background(slot));
	}

	@Test
	public void leftHandedWithCapoPlaysStringsReversedAndHigher() throws Exception {
		// myGuitar reads these only in onResume, so back must resume the main screen before this
		// screen reopens; effect1 = 1 moves playback to samples 6 to 11.
		PreferenceManager.getDefaultSharedPreferences(chords).edit().putBoolean("set_left", true).putString("set_capo", "2").commit();
		back(chords);
		myGuitar.effect1 = 1;
		chords = open(R.id.main_chords);

		Dialog dialog = tapSlot(R.id.Chord_fret0);
		tap(dialog, R.id.root_08);
		tap(dialog, R.id.type_01);
		// From high E down, each string two frets above 3 2 0 0 0 3, on samples 6 to 11.
		assertEquals(Arrays.asList("11@5", "10@2", "9@2", "8@2", "7@4", "6@5"), played());
	}

	@Test
	public void cancelAndAutoPlayOffKeepSlotAndSilence() throws Exception {
		Dialog dialog = tapSlot(R.id.Chord_fret1);
		// Slot 1 holds 105, so root 5 and type 1 start highlighted.
		assertEquals(R.drawable.back_border_m, background(dialog.findViewById(R.id.root_05)));
		assertEquals(R.drawable.back_border_g, background(dialog.findViewById(R.id.type_01)));

		// Turns auto play off, so the choices below make no sound.
		tap(dialog, R.id.dialog_chords_auto);
		tap(dialog, R.id.root_01);
		tap(dialog, R.id.type_02);
		assertEquals(0, played().size());

		// Cancel drops the root 1, type 2 choice.
		tap(dialog, R.id.dialog_chords_cancel);
		assertTrue(!dialog.isShowing());
		assertEquals(105, myGuitar.chord[1]);
		assertEquals(" E major", ((TextView) chords.findViewById(R.id.Chord_fret1)).getText().toString());
	}

	@Test
	public void everyChordCodeHasAPlayableVoicingOfItsNotes() {
		String[] types = chords.getResources().getStringArray(R.array.chord_types);
		// Each type name maps to its intervals as hex digits, with A = 10 and B = 11: "7 047A" is
		// root, major third, fifth and minor seventh.
		String tones = "major 047 minor 037 7 047A m7 037A maj7 047B 6 0479 m6 0379 sus2 027 sus4 057 dim 036 aug 048 "
				+ "9 047A2 m9 037A2 maj9 047B2 add9 0472 7sus4 057A dim7 0369 m7b5 036A 7#5 048A 7b5 046A 7b9 047A1 "
				+ "7#9 047A3 11 047A25 m11 037A25 13 047A29 6/9 04792 m(maj7) 037B";
		String[] pairs = tones.split(" ");
		Map<String, String> tonesOf = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) tonesOf.put(pairs[i], pairs[i + 1]);
		int[] open = {4, 9, 2, 7, 11, 4};
		// Row 0 is no chord code, so it keeps the fill value 8.
		for (int s = 1; s < 7; s++) assertEquals(8, myGuitar.chords[0][s]);
		for (int t = 1; t <= 27; t++) {
			String intervals = tonesOf.get(types[t - 1]);
			for (int r = 1; r <= 12; r++) {
				boolean rootSounds = false;
				for (int s = 0; s < 6; s++) {
					int fret = myGuitar.chords[100 * t + r][s + 1];
					if (fret == 8) continue;
					assertTrue(fret >= 0 && fret <= 7);
					// Adding 12 after the first modulo fixes negative sums: the open D string
					// under root index 11 gives (2 - 11) % 12 = -9, then 3.
					int interval = ((open[s] + fret - (r - 1)) % 12 + 12) % 12;
					assertTrue(types[t - 1] + " on " + r, intervals.indexOf(Integer.toHexString(interval).toUpperCase()) >= 0);
					rootSounds |= interval == 0;
				}
				assertTrue(rootSounds);
			}
		}
	}
}
