/*
 * Tests the screens reached from a region tap: the forecast pager, the text screen with speech
 * output, the map detail with its warning images, and the zoom view. maps writes sized PNGs and
 * one padded file into the folder, plus a long Hessen text of 5019 characters. Helper methods open
 * the pager through the start screen and find pages by their title. touch builds multi-pointer
 * MotionEvents, which lets the zoom test pinch and drag the TouchImageView and check its matrix.
 */
package de.peldefen.dwdregionenwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Forecast pager, text screen, forecast detail and zoom view, reached from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class VorhersageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;
	String text;

	@Before
	public void maps() throws Exception {
		dir = tmp.getRoot();
		// Hessen's first map has the size of an outdated one (vhsizes[4]), so the pager skips it
		Files.write(new File(dir, "Mitte_heute_frueh.jpg").toPath(), new byte[298396]);
		// Real PNGs with distinct widths, so each test can tell from the drawable's intrinsic
		// width which image is shown.
		App.image(new File(dir, "Mitte_heute_mittag.jpg"), 40, 30);
		App.image(new File(dir, "SchilderOF.jpg"), 20, 20);
		App.image(new File(dir, "Suedwest_heute_frueh.jpg"), 40, 30);
		App.image(new File(dir, "SchilderSU.jpg"), 20, 20);
		App.image(new File(dir, "SchilderBodensee.jpg"), 10, 10);
		StringBuilder lang = new StringBuilder();
		// The phrase has 28 characters, so 179 repetitions give 5012, and with "Hessen\n" the text
		// has 5019 characters.
		while (lang.length() < 5000)
			lang.append("Heute sonnig, morgen Regen. ");
		text = "Hessen\n" + lang;
		// Stored as ISO-8859-1 HTML under a day-16 name; the screens show it as "Hessen", a
		// newline, and the plain text.
		Files.write(new File(dir, "VHDL50_DWEG_161200").toPath(),
				("<h2>Hessen</h2><br><p>" + lang + "</p>").getBytes("ISO-8859-1"));
	}

	private vorhersageActivity pager(String code) {
		dwdregionen a = App.start(dir);
		App.tap(a, code);
		return App.next(a, vorhersageActivity.class);
	}

	/** The page views the pager holds now. */
	private List<View> pages(vorhersageActivity v) {
		ViewPager p = v.findViewById(R.id.pager);
		List<View> l = new ArrayList<>();
		// Only the pages the pager holds as child views right now, so a page must be made current
		// before it can be found.
		for (int i = 0; i < p.getChildCount(); i++)
			l.add(p.getChildAt(i));
		return l;
	}

	private View page(vorhersageActivity v, String title) {
		for (View page : pages(v))
			if (((TextView) page.findViewById(R.id.tl)).getText().toString().contains(title))
				return page;
		throw new AssertionError("no page " + title);
	}

	@Test
	public void pagerSkipsOutdatedMapsAndShowsMapWithText() {
		vorhersageActivity v = pager("EG");
		ViewPager p = v.findViewById(R.id.pager);
		// 9 pages, since the outdated first map is left out.
		assertEquals(9, p.getAdapter().getCount());
		View first = page(v, "Mitte_heute_mittag.jpg");
		assertEquals("Mitte_heute_mittag.jpg      -->", ((TextView) first.findViewById(R.id.tl)).getText().toString());
		assertEquals(40, ((ImageView) first.findViewById(R.id.ivv)).getDrawable().getIntrinsicWidth());
		TextView tvv = first.findViewById(R.id.tvv);
		assertEquals(text, tvv.getText().toString());
		// the fourth page wants VHDL51, which is missing
		p.setCurrentItem(3, false);
		App.idle();
		assertEquals("Keine Daten vorhanden: VHDL51_DWEG_",
				((TextView) page(v, "<--     Mitte_morgen_frueh.jpg").findViewById(R.id.tvv)).getText().toString());
		p.setCurrentItem(0, false);
		App.idle();
		tvv.performClick();
		Intent t = App.opened(v, textdetail.class);
		assertEquals(text, t.getStringExtra("text"));
		first.findViewById(R.id.ivv).performClick();
		Intent d = App.opened(v, vorhersagedetail.class);
		assertEquals("Mitte_heute_mittag.jpg", d.getStringExtra("file"));
	}

	@Test
	public void kleinShowsTheTextOnly() {
		App.prefs().edit().putBoolean("klein", true).commit();
		vorhersageActivity v = pager("EG");
		View page = pages(v).get(0);
		assertNull(page.findViewById(R.id.tl));
		assertNull(page.findViewById(R.id.ivv));
		assertTrue(((TextView) page.findViewById(R.id.tvv)).getText().toString().startsWith("Hessen"));
	}

	@Test
	public void textScreenReadsAloudInChunksAndStops() {
		vorhersageActivity v = pager("EG");
		page(v, "Mitte_heute_mittag.jpg").findViewById(R.id.tvv).performClick();
		textdetail t = App.next(v, textdetail.class);
		assertEquals(text, ((TextView) t.findViewById(R.id.tv_detail)).getText().toString());
		// The text screen first asks the speech engine whether its data is installed.
		Intent check = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(t).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// German is set when the engine reports it is ready, not before
		assertNull(tts.getCurrentLanguage());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.GERMAN, tts.getCurrentLanguage());
		t.findViewById(R.id.ib).performClick();
		List<String> chunks = tts.getSpokenTextList();
		// 5019 characters split at 2048 give chunks of 2048, 2048 and 923.
		assertEquals(3, chunks.size());
		assertEquals(2048, chunks.get(0).length());
		assertEquals(2048, chunks.get(1).length());
		assertEquals(text, String.join("", chunks));
		// A second click on the same button stops speaking.
		t.findViewById(R.id.ib).performClick();
		assertTrue(tts.isStopped());
		t.findViewById(R.id.tv_detail).performClick();
		assertTrue(t.isFinishing());
	}

	@Test
	public void failedSpeechCheckAsksToInstallData() {
		vorhersageActivity v = pager("EG");
		page(v, "Mitte_heute_mittag.jpg").findViewById(R.id.tvv).performClick();
		textdetail t = App.next(v, textdetail.class);
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent,
				TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(t).getNextStartedActivity().getAction());
	}

	private vorhersagedetail detail(String code, String map) {
		vorhersageActivity v = pager(code);
		page(v, map).findViewById(R.id.ivv).performClick();
		return App.next(v, vorhersagedetail.class);
	}

	/**
	 * The intrinsic width tells the images apart: 40 for maps, 20 for warnings, 10 for Bodensee.
	 */
	private static int shown(vorhersagedetail d) {
		Drawable dr = ((ImageView) d.findViewById(R.id.iv_vorhersage)).getDrawable();
		return dr.getIntrinsicWidth();
	}

	@Test
	public void detailShowsMapThenHessensWarningsThenCloses() {
		vorhersagedetail d = detail("EG", "Mitte_heute_mittag.jpg");
		assertEquals("SchilderOF.jpg", d.getIntent().getStringExtra("filewarn"));
		assertEquals(40, shown(d));
		// Each click on the image moves on, from map to warning, then closes the screen.
		d.findViewById(R.id.iv_vorhersage).performClick();
		assertEquals(20, shown(d));
		d.findViewById(R.id.zoom).performClick();
		Intent z = shadowOf(d).getNextStartedActivity();
		assertEquals("SchilderOF.jpg", z.getStringExtra("file"));
		// The folder is passed with a trailing slash.
		assertEquals(dir + "/", z.getStringExtra("dir"));
		d.findViewById(R.id.iv_vorhersage).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void detailShowsBodenseeForSuedwestOnly() {
		vorhersagedetail d = detail("SG", "Suedwest_heute_frueh.jpg");
		d.findViewById(R.id.iv_vorhersage).performClick();
		assertEquals(20, shown(d));
		d.findViewById(R.id.iv_vorhersage).performClick();
		// Suedwest gets a third image, Bodensee, before the click that closes.
		assertFalse(d.isFinishing());
		assertEquals(10, shown(d));
		d.findViewById(R.id.iv_vorhersage).performClick();
		assertTrue(d.isFinishing());
	}

	/**
	 * xy holds x,y pairs, one per pointer, and pointer ids run from 0 in that order.
	 */
	private static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// No meta or button state, precision 1, and zero for device, edge flags, source and flags.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float[] values(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m;
	}

	@Test
	public void zoomViewFitsPinchZoomsDragMovesAndCloses() {
		vorhersagedetail d = detail("EG", "Mitte_heute_mittag.jpg");
		d.findViewById(R.id.zoom).performClick();
		detail z = App.next(d, detail.class);
		TouchImageView tiv = z.findViewById(R.id.detail);
		// ScaleToFit.CENTER fits the 40 by 30 image with the smaller of the two ratios.
		float fit = Math.min(tiv.getWidth() / 40f, tiv.getHeight() / 30f);
		assertEquals(fit, values(tiv)[Matrix.MSCALE_X], 0.01f);
		touch(tiv, MotionEvent.ACTION_DOWN, 60, 200);
		// Second finger goes down at pointer index 1, so the pinch spans 200 pixels.
		touch(tiv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200);
		// The span grows to 300, which starts the scale gesture; the next move widens it to 600,
		// so onScale sees a factor of 2, as the assertion below expects.
		touch(tiv, MotionEvent.ACTION_MOVE, 10, 200, 310, 200);
		touch(tiv, MotionEvent.ACTION_MOVE, -140, 200, 460, 200);
		// Lifting pointer 1 leaves finger 0 at -140,200 as the drag origin.
		touch(tiv, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -140, 200, 460, 200);
		touch(tiv, MotionEvent.ACTION_UP, -140, 200);
		assertEquals(2 * fit, values(tiv)[Matrix.MSCALE_X], 0.01f);
		float x = values(tiv)[Matrix.MTRANS_X];
		// Zoom is above 1 now, so moving from 100,100 to 150,130 shifts the image by 50 in x.
		touch(tiv, MotionEvent.ACTION_DOWN, 100, 100);
		touch(tiv, MotionEvent.ACTION_MOVE, 150, 130);
		touch(tiv, MotionEvent.ACTION_UP, 150, 130);
		assertEquals(x + 50, values(tiv)[Matrix.MTRANS_X], 0.01f);
		z.findViewById(R.id.close).performClick();
		assertTrue(z.isFinishing());
	}
}
