/*
 * Opens screens from the main screen's buttons and checks what each one shows. The tests cover the
 * screen behind every button, the effect wiring pictures as choices change, the usage page's
 * scroll buttons, and the closing of the about screen.
 */
package com.lorsatra.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ScreensTest extends AppTest {

	@Test
	public void mainScreenOpensEveryScreen() throws Exception {
		int[] buttons = {R.id.main_chords, R.id.main_effects, R.id.main_mode, R.id.main_type, R.id.main_settings, R.id.main_about};
		Class<?>[] screens = {myChords.class, myEffects.class, myMode.class, myType.class, Settings.class, myAbout.class};
		String[] labels = {"Chords", "Effects", "Mode", "Type", "Settings", "About"};
		// back resumes the main screen after each screen, so every click starts from the same
		// state.
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) app.get().findViewById(buttons[i]);
			assertEquals(labels[i], button.getText().toString());
			Activity screen = open(buttons[i]);
			assertEquals(screens[i], screen.getClass());
			assertTrue(screen.getWindow().getDecorView().isShown());
			back(screen);
		}
	}

	@Test
	public void effectWiresFollowEachChoice() throws Exception {
		myEffects effects = open(R.id.main_effects);
		// These three layouts are the wires checked below; their backgrounds follow effect1,
		// effect2 and effect3.
		View wireA = effects.findViewById(R.id.linearLayout1), wireB = effects.findViewById(R.id.linearLayout2), wireC = effects.findViewById(R.id.linearLayout3);
		assertEquals(R.drawable.effect_wire_a_1_2, background(wireA));
		assertEquals(R.drawable.effect_wire_c_3_1, background(wireC));

		effects.findViewById(R.id.RadioButtonE01).performClick();
		assertEquals(1, myGuitar.effect1);
		assertEquals(R.drawable.effect_wire_a_1_3, background(wireA));
		assertEquals(R.drawable.effect_wire_b_3_3, background(wireB));

		effects.findViewById(R.id.RadioButtonE12).performClick();
		assertEquals(3, myGuitar.effect2);
		// After a second-sound choice, both effects and reload are expected to be true.
		assertTrue(myGuitar.effects && myGuitar.reload);
		assertEquals(R.drawable.effect_wire_b_3_4, background(wireB));
		assertEquals(R.drawable.effect_wire_c_4_1, background(wireC));

		// The third sound sets effect3, whose wires replace those of effect1.
		effects.findViewById(R.id.RadioButtonE03).performClick();
		assertEquals(1, myGuitar.effect3);
		assertEquals(R.drawable.effect_wire_a_1_1, background(wireA));
		assertEquals(R.drawable.effect_wire_b_1_4, background(wireB));

		effects.findViewById(R.id.RadioButtonE13).performClick();
		// RadioButtonE13 is expected to switch effects off and give wire C its first picture
		// again.
		assertTrue(!myGuitar.effects);
		assertEquals(R.drawable.effect_wire_b_1_3, background(wireB));
		assertEquals(R.drawable.effect_wire_c_3_1, background(wireC));
	}

	@Test
	@Config(qualifiers = "h240dp")
	public void usageScrollsByAThird() throws Exception {
		Activity settings = open(R.id.main_settings);
		((Settings) settings).findPreference("set_custom").getOnPreferenceClickListener().onPreferenceClick(null);
		myUsage usage = (myUsage) started(settings).get();
		ScrollView scroller = (ScrollView) usage.findViewById(R.id.dialog_usage_scroller);
		// Integer division: a 300 px scroller gives a step of 100.
		int third = scroller.getHeight() / 3;
		assertTrue(third > 0);
		usage.down(null);
		assertEquals(third, scroller.getScrollY());
		usage.up(null);
		// Scrolling up from one third returns to the top.
		assertEquals(0, scroller.getScrollY());
		usage.close(null);
		assertTrue(usage.isFinishing());
	}

	@Test
	public void aboutOtherClosesEvenWhenNothingOpensTheLink() throws Exception {
		// With activity checking on, startActivity throws when nothing resolves the intent, so
		// other() must still finish the screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		myAbout about = open(R.id.main_about);
		about.other(null);
		assertTrue(about.isFinishing());
	}
}
