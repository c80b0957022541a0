/*
 * Finds the launcher activity through the package manager's launch intent for this app, and builds
 * it through its full lifecycle under Robolectric. It then prints the screen's content view as an
 * indented tree.
 */
package com.torledor.gra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: launches the launcher activity that the
 * manifest names and prints the views its screen shows. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> ekran = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(ekran, launcher).setup().get();
		System.out.println("Screen of " + ekran.getSimpleName() + ":");
		pokaz(activity.findViewById(android.R.id.content), "");
	}

	/**
	 * Walks the tree depth first, skipping a view that is not VISIBLE together with its whole
	 * subtree. Each line adds the id's resource entry name when the view has an id, and the text
	 * of any TextView, Buttons included. Each child level is indented by two more spaces.
	 */
	private static void pokaz(View v, String wciecie) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String opis = wciecie + v.getClass().getSimpleName();
		if (v.getId() != View.NO_ID)
			opis += " #" + v.getResources().getResourceEntryName(v.getId());
		if (v instanceof TextView)
			opis += " \"" + ((TextView) v).getText() + "\"";
		System.out.println(opis);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				pokaz(((ViewGroup) v).getChildAt(i), wciecie + "  ");
	}
}
