/*
 * Runs the download service against an FTP server that the test starts on a temporary folder, and
 * checks the files fetched, the reply text, and how the start screen shows it. serve lays out the
 * remote tree and an older local text, then launches the start screen, and stop shuts the server
 * down. download builds the service once, runs its intent synchronously, and passes the reply
 * intent to the start screen's onActivityResult, just as the pending intent would.
 */
package de.peldefen.dwdregionenwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FtpStandIn;

/** The download service against the FTP stand-in, and its result on the start screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir, maps, texts, warnings;
	/**
	 * Today's day of month as two digits, used in the text file names that the expected results
	 * require.
	 */
	String dd = String.format("%02d", new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
	FtpStandIn server;
	dwdregionen start;
	download service;

	private static void put(File folder, String name, int size) throws Exception {
		File f = new File(folder, name);
		// Zero-filled contents; only the size matters, and it feeds the byte totals in the
		// replies.
		Files.write(f.toPath(), new byte[size]);
		// an hour old on the server, so a fresh local copy counts as newer
		f.setLastModified(System.currentTimeMillis() - 3600000L);
	}

	@Before
	public void serve() throws Exception {
		dir = tmp.newFolder("karten");
		File specials = new File(tmp.getRoot(), "ftp/gds/gds/specials");
		maps = new File(specials, "forecasts/maps/germany");
		texts = new File(specials, "forecasts/text");
		warnings = new File(specials, "warnings/maps");
		maps.mkdirs();
		texts.mkdirs();
		warnings.mkdirs();
		// The 3000-byte Deutschland map, the Nordwest map and SchilderHA.jpg are served but never
		// appear among the expected local files.
		put(maps, "Deutschland_heute_frueh.jpg", 3000);
		put(maps, "Mitte_heute_frueh.jpg", 2048);
		put(maps, "Nordwest_heute_frueh.jpg", 2048);
		put(maps, "Suedwest_heute_frueh.jpg", 2048);
		// Two deliveries of VHDL50 today; only the later 1200 one is expected locally.
		put(texts, "VHDL50_DWEG_" + dd + "0600", 1000);
		put(texts, "VHDL50_DWEG_" + dd + "1200", 1024);
		put(texts, "VHDL51_DWSG_" + dd + "0600", 1024);
		put(warnings, "SchilderHA.jpg", 1024);
		put(warnings, "SchilderOF.jpg", 1024);
		put(warnings, "SchilderSU.jpg", 1024);
		put(warnings, "SchilderBodensee.jpg", 1024);
		// an older local delivery of Hessen's text
		put(dir, "VHDL50_DWEG_" + dd + "0300", 900);
		server = new FtpStandIn(new File(tmp.getRoot(), "ftp"), 21, "YOUR_FTP_USER", "YOUR_FTP_PASSWORD");
		// Switches the Nordwest map off so the download leaves it out.
		App.prefs().edit().putBoolean("Nordwest", false).commit();
		start = App.start(dir);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs a download intent in the one service, and hands its reply back as Android would. */
	private String download(Intent intent, int code) {
		PendingIntent reply = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
				PendingIntent.FLAG_MUTABLE);
		intent.putExtra("pending", reply);
		// One service instance per test, so a second download runs with the state left by the
		// first.
		if (service == null)
			service = Robolectric.buildService(download.class, intent).create().get();
		// Called directly, so the whole download finishes before the reply is read.
		service.onHandleIntent(intent);
		// Sending the pending reply is recorded as an activity start, and its intent carries the
		// result text in "file".
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The code passed in is the result code: 0 for the successful runs here and 1 for the
		// error run.
		start.onActivityResult(4701, code, sent);
		return sent.getStringExtra("file");
	}

	private String[] local() {
		TreeSet<String> names = new TreeSet<>(Arrays.asList(dir.list()));
		// Sorted so the comparison does not depend on the folder's listing order, and without the
		// .nomedia marker the app creates.
		names.remove(".nomedia");
		return names.toArray(new String[0]);
	}

	@Test
	public void downloadFetchesSelectedMapsLatestTextsAndWarningsThenReportsOnStartScreen() throws Exception {
		server.start();
		Menu menu = shadowOf(start).getOptionsMenu();
		// Drops the download that the start screen fired on launch, so the next call returns the
		// refresh's intent.
		shadowOf(start).getNextStartedService();
		menu.performIdentifierAction(R.id.menu_getfiles, 0);
		MenuItem refresh = menu.findItem(R.id.menu_getfiles);
		// Refresh stays disabled until the result reaches the start screen.
		assertFalse(refresh.isEnabled());
		Intent intent = shadowOf(start).getNextStartedService();
		// 2048 + 2048 for two maps, 3 × 1024 for warnings and 2 × 1024 for texts makes 9216 bytes,
		// shown as 9 kb in 7 files.
		assertEquals("9 kb in 7 Dateien", download(intent, 0));
		assertEquals(Arrays.asList("Mitte_heute_frueh.jpg", "SchilderBodensee.jpg", "SchilderOF.jpg",
				"SchilderSU.jpg", "Suedwest_heute_frueh.jpg", "VHDL50_DWEG_" + dd + "1200",
				"VHDL51_DWSG_" + dd + "0600"), Arrays.asList(local()));
		assertEquals("...fertig 9 kb in 7 Dateien", ShadowToast.getTextOfLatestToast());
		assertTrue(refresh.isEnabled());
		App.tap(start, "AB");
		// Tapping the AB cell repeats the stored summary as a toast.
		assertEquals("9 kb in 7 Dateien", ShadowToast.getTextOfLatestToast());
		// the same service again: nothing new, and the totals start again from nothing
		assertEquals("keine neuen Daten vorhanden.", download(intent, 0));
	}

	@Test
	public void kleinFetchesOnlyTextsAlsoWhenOneIsListed() throws Exception {
		// Leaves VHDL50 1200 as the only text, so the reply is 1024 bytes in one file.
		new File(texts, "VHDL50_DWEG_" + dd + "0600").delete();
		new File(texts, "VHDL51_DWSG_" + dd + "0600").delete();
		server.start();
		Intent intent = shadowOf(start).getNextStartedService();
		intent.putExtra("klein", true);
		assertEquals("1 kb in 1 Dateien", download(intent, 0));
		assertEquals(Arrays.asList("VHDL50_DWEG_" + dd + "1200"), Arrays.asList(local()));
	}

	@Test
	public void serverNotRunningOrLoginRefusedRepliesUpdateError() throws Exception {
		// The server was never started, so the connection fails and the reply carries code 1.
		Intent intent = shadowOf(start).getNextStartedService();
		String reply = download(intent, 1);
		assertTrue(reply, reply.startsWith("Update-Fehler: "));
		assertEquals(reply, ShadowToast.getTextOfLatestToast());
		// A failed run does not overwrite the stored summary with the error text.
		assertFalse(dwdregionen.anzbytes.equals(reply));
		// a server that refuses the login
		server = new FtpStandIn(new File(tmp.getRoot(), "ftp"), 21, "YOUR_FTP_USER", "anderes");
		server.start();
		reply = download(intent, 1);
		// 530 is the FTP reply for a refused login.
		assertTrue(reply, reply.startsWith("Update-Fehler: 530"));
	}
}
