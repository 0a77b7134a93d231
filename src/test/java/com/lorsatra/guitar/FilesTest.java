/*
 * Drives the save and load dialogs that the chords screen opens from its options menu, and
 * compares the files written with myGuitar.chord. Files go to the app's files directory unless a
 * dialog is switched to external storage. There, folders show as "/name" rows and "../" goes up.
 * Saving over an existing name asks first, long-pressing a file asks to delete it, and files that
 * do not hold slot data are refused.
 */
package com.lorsatra.guitar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FilesTest extends AppTest {

	/**
	 * Same values that AppTest.startValues puts in myGuitar.chord before each test.
	 */
	private static final int[] DEFAULTS = {0, 105, 112, 502, 110, 107, 203, 108};
	private myChords chords;

	@Before
	public void openChords() throws Exception {
		chords = open(R.id.main_chords);
	}

	private Dialog menu(int item) {
		// Picks the item from the options menu; the dialog it opens is then the latest one.
		shadowOf(chords).clickMenuItem(item);
		return ShadowDialog.getLatestDialog();
	}

	private Dialog save(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.dialog_save_filename)).setText(name);
		dialog.findViewById(R.id.dialog_save_save).performClick();
		// This may be the save dialog itself, an info box or an overwrite question, whichever
		// opened last.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	/** Taps, or long-presses, the row that shows this name. */
	private static void tap(Dialog dialog, int list, String name, boolean longPress) {
		ListView rows = (ListView) dialog.findViewById(list);
		int at = 0;
		while (!rows.getAdapter().getItem(at).equals(name)) at++;
		// The long-click listener is called directly, with a null row view and the row's position
		// as id.
		if (longPress) rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
		else rows.performItemClick(null, at, at);
	}

	private static int[] slots(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The file holds two serialized int arrays: slots 0 to 6 are the first seven entries
			// of the first array, and slot 7 is the first entry of the second.
			int[] first = (int[]) in.readObject(), second = (int[]) in.readObject();
			int[] slots = new int[8];
			System.arraycopy(first, 0, slots, 0, 7);
			slots[7] = second[0];
			return slots;
		}
	}

	@Test
	public void savedSlotsLoadBack() throws Exception {
		save(menu(R.id.save_set), "song");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// The typed name is stored with a .chd ending.
		assertArrayEquals(DEFAULTS, slots(new File(chords.getFilesDir(), "song.chd")));

		myGuitar.chord[2] = 0;
		myGuitar.chord[7] = 0;
		tap(menu(R.id.load_set), R.id.dialog_load_list, "song.chd", false);
		assertEquals("Loaded", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(DEFAULTS, myGuitar.chord);
		// Slot 2 holds 112, type 1 with root 12, which is pitch class 11, so it is shown as B
		// major.
		assertEquals(" B major", ((TextView) chords.findViewById(R.id.Chord_fret2)).getText().toString());
	}

	@Test
	public void emptyNameIsRefusedAndAnExistingNameAsksFirst() throws Exception {
		Dialog dialog = menu(R.id.save_set);
		Dialog info = save(dialog, "");
		assertEquals("Invalid filename", text(info, R.id.dialog_info_text));
		info.findViewById(R.id.dialog_info_ok).performClick();
		assertEquals(0, chords.getFilesDir().list().length);
		save(dialog, "song");
		myGuitar.chord[0] = 101;
		dialog = menu(R.id.save_set);
		Dialog ask = save(dialog, "song");
		assertEquals("File exists, overwrite?", text(ask, R.id.dialog_box_text));
		// Until the question is answered, the file still holds the first save's slot 0.
		assertEquals(0, slots(new File(chords.getFilesDir(), "song.chd"))[0]);
		ask.findViewById(R.id.dialog_box_yes).performClick();
		assertEquals(101, slots(new File(chords.getFilesDir(), "song.chd"))[0]);
		// Confirming the overwrite also closes the save dialog.
		assertFalse(dialog.isShowing());

		tap(menu(R.id.load_set), R.id.dialog_load_list, "song.chd", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_yes).performClick();
		assertFalse(new File(chords.getFilesDir(), "song.chd").exists());
	}

	@Test
	public void sdCardFoldersAreBrowsedSavedLoadedAndCleaned() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "songs");
		assertTrue(folder.mkdirs());

		Dialog dialog = menu(R.id.save_set);
		dialog.findViewById(R.id.dialog_save_sdcard).performClick();
		// Enters songs, goes back up and enters again, so the save lands in that folder.
		tap(dialog, R.id.dialog_save_list, "/songs", false);
		tap(dialog, R.id.dialog_save_list, "../", false);
		tap(dialog, R.id.dialog_save_list, "/songs", false);
		save(dialog, "tune");
		assertArrayEquals(DEFAULTS, slots(new File(folder, "tune.chd")));

		myGuitar.chord[1] = 0;
		dialog = menu(R.id.load_set);
		// There is no sdcard tap here: the load list is expected to open in the folder the save
		// used.
		tap(dialog, R.id.dialog_load_list, "tune.chd", false);
		assertArrayEquals(DEFAULTS, myGuitar.chord);

		dialog = menu(R.id.load_set);
		tap(dialog, R.id.dialog_load_list, "../", false);
		// Long-pressing a folder row gives an info box instead of a delete question.
		tap(dialog, R.id.dialog_load_list, "/songs", true);
		assertEquals("Cannot delete this", text(ShadowDialog.getLatestDialog(), R.id.dialog_info_text));
		tap(dialog, R.id.dialog_load_list, "/songs", false);
		tap(dialog, R.id.dialog_load_list, "tune.chd", true);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Delete tune.chd?", text(ask, R.id.dialog_box_text));
		ask.findViewById(R.id.dialog_box_yes).performClick();
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder, "tune.chd").exists());
	}

	@Test
	public void otherFilesAreRefused() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(sd, "date.chd")))) {
			out.writeObject(new Date());
		}
		try (FileOutputStream out = new FileOutputStream(new File(sd, "big.chd"))) {
			out.write(new byte[256 * 1024]);
		}

		Dialog dialog = menu(R.id.load_set);
		dialog.findViewById(R.id.dialog_load_sdcard).performClick();
		tap(dialog, R.id.dialog_load_list, "date.chd", false);
		// A Date can be read but is not the expected int arrays, so loading fails with a toast and
		// leaves the slots unchanged.
		assertEquals("Load failed", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(DEFAULTS, myGuitar.chord);

		dialog = menu(R.id.load_set);
		tap(dialog, R.id.dialog_load_list, "big.chd", false);
		// The oversized file is refused with an info box, and the load dialog stays open for
		// another choice.
		assertEquals("Invalid file", text(ShadowDialog.getLatestDialog(), R.id.dialog_info_text));
		assertTrue(dialog.isShowing());
	}
}
