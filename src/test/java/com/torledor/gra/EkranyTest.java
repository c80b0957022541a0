/*
 * Drives the start screen, level grid and stage list under Robolectric. Each test seeds unlock
 * flags in the "GAME" preferences and builds an activity through its lifecycle. It then checks the
 * activity's views and the intent it recorded as started. Flag keys join "kontynent", the level
 * index counted from 0 and the stage number, so "kontynent11" unlocks stage 1 of LEVEL 2.
 */
package com.torledor.gra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 4: launch, start button, level grid and stage screen. */
@RunWith(RobolectricTestRunner.class)
public class EkranyTest {

	/**
	 * commit writes at once, so an activity built right after this already sees the flag.
	 */
	private static void ustaw(String klucz) {
		RuntimeEnvironment.getApplication().getSharedPreferences("GAME", Context.MODE_PRIVATE)
				.edit().putBoolean(klucz, true).commit();
	}

	/**
	 * Gives the resource id the image was created from, as Robolectric's shadow records it: the
	 * drawable for an ImageView, and the background for anything else, such as a Button.
	 */
	private static int obrazek(View v) {
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void startPokazujeEkranIOtwieraPlansze() {
		CityQuizeActivity start = Robolectric.buildActivity(CityQuizeActivity.class).setup().get();
		// With nothing seeded, launching alone must hide the action bar, put an AdView in the ad
		// slot and unlock stage 1 of LEVEL 1.
		assertFalse(start.getSupportActionBar().isShowing());
		assertTrue(start.findViewById(R.id.ad) instanceof AdView);
		assertTrue(start.getSharedPreferences("GAME", 0).getBoolean("kontynent01", false));

		start.findViewById(R.id.game).performClick();
		assertEquals(Plansze.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void planszeOtwieraTylkoOdblokowanePoziomy() {
		ustaw("kontynent01");
		ustaw("kontynent11");
		Plansze plansze = Robolectric.buildActivity(Plansze.class).setup().get();
		GridView grid = (GridView) plansze.findViewById(R.id.gridView1);
		int[] obrazki = { R.drawable.poziom1, R.drawable.poziom2, R.drawable.poziom3lock,
				R.drawable.poziom4lock, R.drawable.poziom5lock, R.drawable.poziom6lock };
		for (int i = 0; i < 6; i++) {
			View kafel = grid.getAdapter().getView(i, null, grid);
			assertEquals("LEVEL " + (i + 1), ((TextView) kafel.findViewById(R.id.grid_item_text)).getText());
			assertEquals(obrazki[i], obrazek(kafel.findViewById(R.id.grid_item_image)));
		}
		// Hands the view built for locked tile 2 back as the recycled view for tile 1. The adapter
		// must then reset the image and enabled state rather than keep the lock.
		View kafel = grid.getAdapter().getView(1, grid.getAdapter().getView(2, null, grid), grid);
		assertEquals("LEVEL 2", ((TextView) kafel.findViewById(R.id.grid_item_text)).getText());
		assertEquals(R.drawable.poziom2, obrazek(kafel.findViewById(R.id.grid_item_image)));
		assertTrue(kafel.findViewById(R.id.grid_item_image).isEnabled());

		// A click on a locked tile must start nothing.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
		assertNull(shadowOf(plansze).getNextStartedActivity());

		// Opening a tile ends in System.exit(0). This manager allows every permission but turns
		// exit into a SecurityException. The finally block restores the old manager even if the
		// click fails.
		SecurityManager dawny = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String wyjscie = null;
		try {
			grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		} catch (SecurityException e) {
			wyjscie = e.getMessage();
		} finally {
			System.setSecurityManager(dawny);
		}
		assertEquals("exit 0", wyjscie);
		// The intent is still recorded, so Etapy is started before the exit call, and id1 carries
		// the tile position.
		Intent etapy = shadowOf(plansze).getNextStartedActivity();
		assertEquals(Etapy.class.getName(), etapy.getComponent().getClassName());
		assertEquals("1", etapy.getStringExtra("id1"));
	}

	@Test
	public void etapyWlaczaOdblokowaneEtapyIStartujeGre() {
		// Only kontynent12 is set, yet stage 1 is expected to be enabled as well, while stages 3
		// to 5 stay disabled with button_dis. The header shows id1 + 1, so "1" gives "Level 2".
		ustaw("kontynent12");
		Etapy etapy = Robolectric.buildActivity(Etapy.class,
				new Intent().putExtra("id1", "1")).setup().get();
		assertEquals("Level 2", ((TextView) etapy.findViewById(R.id.textView1)).getText().toString());
		int[] przyciski = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		for (int i = 0; i < 5; i++) {
			Button przycisk = (Button) etapy.findViewById(przyciski[i]);
			assertEquals(i < 2, przycisk.isEnabled());
			assertEquals(i < 2 ? R.drawable.button : R.drawable.button_dis, obrazek(przycisk));
		}

		// Game2 gets kontynent as id1 + 1 and poziom as the stage number, and Etapy finishes
		// itself.
		etapy.findViewById(R.id.button2).performClick();
		Intent gra = shadowOf(etapy).getNextStartedActivity();
		assertEquals(Game2.class.getName(), gra.getComponent().getClassName());
		assertEquals("2", gra.getStringExtra("kontynent"));
		assertEquals("2", gra.getStringExtra("poziom"));
		assertTrue(etapy.isFinishing());
	}

	@Test
	public void etapyBezNumeruMaPustyNaglowekAWsteczOtwieraPlansze() {
		// With no id1 extra the header stays empty, and back must return to the level grid.
		Etapy etapy = Robolectric.buildActivity(Etapy.class).setup().get();
		assertEquals("", ((TextView) etapy.findViewById(R.id.textView1)).getText().toString());

		etapy.onBackPressed();
		assertEquals(Plansze.class.getName(),
				shadowOf(etapy).getNextStartedActivity().getComponent().getClassName());
		assertTrue(etapy.isFinishing());
	}
}
