/*
 * Plays whole quiz rounds in Game2 against an HTTP server over the sample data folder, then checks
 * the score, stars, unlocks and the next-level button. Each round is entered through Etapy, so
 * Game2 gets its extras from a real intent. Game2's loading finishes asynchronously, so every
 * check first waits in czekaj while the main looper is drained. A round whose data cannot be
 * loaded ends in an error dialog instead.
 */
package com.torledor.gra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cityquiz.Serwer;

/** Jobs 5 and 6: a quiz round through the stand-in of the quiz server, and the next button. */
@RunWith(RobolectricTestRunner.class)
public class Game2Test {

	private static HttpServer serwer;

	@BeforeClass
	public static void startSerwera() throws Exception {
		serwer = Serwer.start("stubs/dane", "127.0.0.2", 80);
	}

	@AfterClass
	public static void stopSerwera() {
		serwer.stop(0);
	}

	/**
	 * Checks the condition, then sleeps 10 ms and runs the main looper's pending tasks so that
	 * asynchronous results reach the views. After 20 s it fails with "timeout".
	 */
	private static void czekaj(Callable<Boolean> warunek) throws Exception {
		long koniec = System.currentTimeMillis() + 20000;
		while (!warunek.call()) {
			if (System.currentTimeMillis() > koniec)
				fail("timeout");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the stage from its button on Etapy, with the stage unlocked. */
	private static Game2 start(String kontynent, String poziom) {
		// Etapy counts levels from 0 and passes kontynent as id1 + 1. So kontynent "2" with poziom
		// "1" gives id1 "1" and the flag "kontynent11".
		String id1 = Integer.toString(Integer.parseInt(kontynent) - 1);
		RuntimeEnvironment.getApplication().getSharedPreferences("GAME", 0).edit()
				.putBoolean("kontynent" + id1 + poziom, true).commit();
		Etapy etapy = Robolectric.buildActivity(Etapy.class, new Intent().putExtra("id1", id1))
				.setup().get();
		int[] przyciski = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		etapy.findViewById(przyciski[Integer.parseInt(poziom) - 1]).performClick();
		// Game2 is built from the intent that Etapy recorded, carrying the extras Etapy set.
		return Robolectric.buildActivity(Game2.class, shadowOf(etapy).getNextStartedActivity())
				.setup().get();
	}

	/** Plays a whole round from the sample data, answering the first bledne questions wrong. */
	private static Game2 graj(String kontynent, String poziom, String[] miasta, int bledne) throws Exception {
		final Game2 gra = start(kontynent, poziom);
		final View radio = gra.findViewById(R.id.radioGroup1);
		// The answer buttons appear only once the first question has loaded, and max must equal
		// the number of cities given.
		czekaj(() -> radio.getVisibility() == View.VISIBLE);
		assertEquals(miasta.length, gra.max);
		int[] ids = { R.id.radio0, R.id.radio1, R.id.radio2 };
		for (int n = 1; n <= miasta.length; n++) {
			// Waits until the loading dialog for this question has closed.
			czekaj(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(n + "/" + miasta.length,
					((TextView) gra.findViewById(R.id.licznik)).getText().toString());
			// b indexes the city on screen, so the expected name is looked up in the array rather
			// than taken from the order of play.
			String nazwa = miasta[gra.b];
			assertTrue(gra.URL.endsWith("/miasta/" + kontynent + "/" + poziom + "/" + nazwa + ".jpg"));
			assertNotNull(((BitmapDrawable) ((ImageView) gra.findViewById(R.id.imageView1))
					.getDrawable()).getBitmap());
			String dobra = nazwa.replaceAll("_", " ");
			RadioButton wybrana = null;
			for (int id : ids) {
				RadioButton rb = (RadioButton) gra.findViewById(id);
				// <= binds tighter than !=, so this picks a wrong button while n <= bledne and the
				// right one after that. With bledne 1, question 1 gets a wrong answer and every
				// later question gets the button reading the name with underscores turned to
				// spaces, e.g. "New York".
				if (rb.getText().toString().equals(dobra) != n <= bledne)
					wybrana = rb;
			}
			wybrana.performClick();
		}
		assertEquals(View.VISIBLE, gra.findViewById(R.id.podsumowanie).getVisibility());
		return gra;
	}

	private static boolean flaga(Game2 gra, String klucz) {
		return gra.getSharedPreferences("GAME", 0).getBoolean(klucz, false);
	}

	private static int gwiazda(Game2 gra, int id) {
		ImageView g = (ImageView) gra.findViewById(id);
		return g.getVisibility() != View.VISIBLE ? 0 : shadowOf(g.getDrawable()).getCreatedFromResId();
	}

	private static String nastepny(Game2 gra) {
		gra.findViewById(R.id.nextlevel).performClick();
		Intent etapy = shadowOf(gra).getNextStartedActivity();
		assertEquals(Etapy.class.getName(), etapy.getComponent().getClassName());
		assertTrue(gra.isFinishing());
		return etapy.getStringExtra("id1");
	}

	@Test
	public void rundaBezBleduPokazujeWynikGwiazdyIOdblokowujeEtap() throws Exception {
		// A 3/3 round shows in green with stars 1 and 3 full and stars 4 and 5 hidden. It unlocks
		// stage 2 of the same level, and next returns to that level's stage list (id1 "0").
		Game2 gra = graj("1", "1", new String[] { "Paris", "London", "Rome" }, 0);
		TextView odp = (TextView) gra.findViewById(R.id.odp);
		assertEquals("3/3", odp.getText().toString());
		assertEquals(0xff339900, odp.getCurrentTextColor());
		assertEquals(R.drawable.gwiazda2, gwiazda(gra, R.id.star1));
		assertEquals(R.drawable.gwiazda2, gwiazda(gra, R.id.star3));
		assertEquals(0, gwiazda(gra, R.id.star4));
		assertEquals(0, gwiazda(gra, R.id.star5));
		assertTrue(flaga(gra, "kontynent02"));
		assertEquals("0", nastepny(gra));
	}

	@Test
	public void regulaZaliczenia() throws Exception {
		String[] ameryka = { "New_York", "Buenos_Aires", "Rio_de_Janeiro", "Mexico_City", "Toronto" };
		// One miss in five still passes: 4/5 in green, stars 3 and 4 full, star 5 empty, and stage
		// 2 unlocked. After the flags are cleared, 3/5 turns red and unlocks nothing.
		Game2 gra = graj("2", "1", ameryka, 1);
		TextView odp = (TextView) gra.findViewById(R.id.odp);
		assertEquals("4/5", odp.getText().toString());
		assertEquals(0xff339900, odp.getCurrentTextColor());
		assertEquals(R.drawable.gwiazda2, gwiazda(gra, R.id.star4));
		assertEquals(R.drawable.gwiazda2, gwiazda(gra, R.id.star3));
		assertEquals(R.drawable.gwiazda1, gwiazda(gra, R.id.star5));
		assertTrue(flaga(gra, "kontynent12"));
		gra.getSharedPreferences("GAME", 0).edit().clear().commit();

		gra = graj("2", "1", ameryka, 2);
		odp = (TextView) gra.findViewById(R.id.odp);
		assertEquals("3/5", odp.getText().toString());
		assertEquals(0xffff0000, odp.getCurrentTextColor());
		assertFalse(flaga(gra, "kontynent12"));
	}

	@Test
	public void etapPiatyOtwieraNastepnyPoziomTylkoPoZaliczeniu() throws Exception {
		String[] polska = { "Krakow", "Gdansk", "Wroclaw", "Poznan" };
		// Passing stage 5 with 3/4 unlocks stage 1 of the next level, and next opens that level's
		// list (id1 "1"). Failing it with 2/4 leaves the flag unset and next keeps the same list.
		Game2 gra = graj("1", "5", polska, 1);
		assertEquals("3/4", ((TextView) gra.findViewById(R.id.odp)).getText().toString());
		assertTrue(flaga(gra, "kontynent11"));
		assertEquals("1", nastepny(gra));
		gra.getSharedPreferences("GAME", 0).edit().clear().commit();

		gra = graj("1", "5", polska, 2);
		assertFalse(flaga(gra, "kontynent11"));
		assertEquals("0", nastepny(gra));
	}

	@Test
	public void brakEtapuNaSerwerzePokazujeBladPolaczenia() throws Exception {
		Game2 gra = start("3", "1");
		// Waits until the latest dialog is no longer the progress dialog. The load for level 3 is
		// expected to fail, and the alert's positive button must then close Game2.
		czekaj(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Connection error", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gra.isFinishing());
	}
}
