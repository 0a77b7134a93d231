/*
 * Finds the activity that the manifest marks as the launcher entry and starts it through
 * Robolectric with the intent a launcher sends. It then prints the view tree, one indented line
 * per visible view. If the click property names a view id, that view is clicked, and any activity
 * it starts is built and printed in turn. The last screen shown is drawn into a PNG file.
 */
package com.lorsatra.guitar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher would, under Robolectric, and prints its screen.
 * Not matched by Surefire's default includes; run it with: mvn -q test -Dtest=RunApp
 * Optional: -Dclick=ID_NAME clicks that view, then starts and prints the activity it opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		if (found.isEmpty()) {
			throw new AssertionError("no launcher activity in the manifest of " + context.getPackageName());
		}
		// With several launcher activities, only the first match is started.
		String name = found.get(0).activityInfo.name;
		launch.setClassName(context, name);
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		// visible() attaches the window, so views are laid out and the screenshot gets a size.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();

		View root = show(activity);

		String click = System.getProperty("click");
		if (click != null && !click.isEmpty()) {
			// An unknown name gives id 0, and the null check below then reports the name.
			int id = context.getResources().getIdentifier(click, "id", context.getPackageName());
			View target = activity.findViewById(id);
			if (target == null) {
				throw new AssertionError("no view with id '" + click + "' on this screen");
			}
			System.out.println("== click #" + click + ": " + target.performClick());
			// This is null when the click started nothing, and then the first screen stays the one
			// drawn.
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> nextCls =
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(nextCls, next).setup().visible().get();
				root = show(activity);
			}
		}

		// createBitmap throws on a zero width or height, so an unmeasured view still yields a 1x1
		// image.
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The screen.png property sets the output path; the default path is relative to the
		// working directory.
		File png = new File(System.getProperty("screen.png", "target/screen.png"));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot " + w + "x" + h + ": " + png.getAbsolutePath());
	}

	private static View show(Activity activity) {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
		dump(root, "");
		return root;
	}

	private static void dump(View v, String indent) {
		// A hidden or gone view is skipped along with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				// getResourceEntryName throws for ids that are not resource names, such as ids set
				// in code, so the raw id is printed in hex instead.
				line.append(" #0x").append(Integer.toHexString(v.getId()));
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof Checkable) {
			line.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
		}
		if (v.getTag() != null) {
			line.append(" tag=").append(v.getTag());
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
