/*
 * Drives the app through the steps a user takes, for the Robolectric tests: preferences, launching
 * the start screen, tapping grid cells, following started screens, reading the last dialog, and
 * writing test images. Each step that can post work ends with idle so the main looper has run it
 * before a test asserts.
 */
package de.peldefen.dwdregionenwetter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps of the app as a user takes them, for the tests. */
final class App {

	/**
	 * The default preferences of the Robolectric application, the same store the app reads its
	 * settings from.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts the start screen as the launcher does, on folder dir, past the first start. */
	static dwdregionen start(File dir) {
		// commit writes synchronously, so the activity built next already sees the folder and a
		// count of 1, which skips the first-start notice.
		prefs().edit().putString("dir", dir.getPath()).putInt("count", 1).commit();
		// setup runs the activity through create, start and resume.
		dwdregionen a = Robolectric.buildActivity(dwdregionen.class).setup().get();
		idle();
		return a;
	}

	/** Taps the first grid cell of the region code. */
	static void tap(dwdregionen a, String code) {
		GridView g = a.findViewById(R.id.gridview);
		// The position is the index of the code's first occurrence in Dland.vharr; a code that is
		// not there gives -1.
		g.performItemClick(null, Arrays.asList(Dland.vharr).indexOf(code), 0);
		idle();
	}

	/** The intent of the next screen that from started, which must be screen. */
	static Intent opened(Activity from, Class<?> screen) {
		// Consumes the recorded intent, so each started screen can be checked once; if nothing was
		// started, i is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Builds the next screen that from started, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		T t = Robolectric.buildActivity(screen, opened(from, screen)).setup().get();
		idle();
		return t;
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown yet; otherwise the message of the most recent one,
		// even if it is closed.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	static void image(File f, int w, int h) throws IOException {
		try (FileOutputStream o = new FileOutputStream(f)) {
			// An empty ARGB bitmap saved as PNG, so a decoded drawable has exactly w by h as its
			// intrinsic size, which the tests compare.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	static void idle() {
		// Runs everything queued on the main looper, such as posted UI work and dialog handlers.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
