package com.lorsatra.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its launcher does and opens screens from the main screen's buttons.
 * myGuitar's static fields outlive a test, so they are put back to their start values first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ActivityController<myGuitar> app;

	@Before
	public void startApp() {
		startValues();
		app = Robolectric.buildActivity(myGuitar.class).setup();
	}

	/** Closes the app and starts it again as in a new process: only what it stored is kept. */
	void restart() {
		app.pause().stop().destroy();
		startApp();
	}

	private static void startValues() {
		myGuitar.path = "";
		myGuitar.filename = "";
		myGuitar.SD = false;
		myGuitar.PL = true;
		myGuitar.effects = myGuitar.reload = myGuitar.set_pluck = myGuitar.change = false;
		myGuitar.effect1 = myGuitar.effect2 = myGuitar.effect3 = 0;
		myGuitar.chord = new int[] {0, 105, 112, 502, 110, 107, 203, 108};
	}

	/** Clicks a main-screen button and starts the screen it asks for. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(int button) throws Exception {
		app.get().findViewById(button).performClick();
		app.pause().stop();
		return (T) started(app.get()).get();
	}

	/** Closes a screen and comes back to the main screen. */
	void back(Activity screen) {
		screen.finish();
		app.restart().resume();
	}

	static ActivityController<? extends Activity> started(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, next).setup().visible();
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
