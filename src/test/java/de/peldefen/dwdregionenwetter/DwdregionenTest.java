/*
 * Tests the start screen: the first start with its folder, grid, notice and automatic download; a
 * folder that cannot be made; taps on region and special cells; the options menu; the settings
 * being read back after a visit; and the info screen. Most tests launch through App.start and
 * first drop the download started on launch, so later service checks see only what the step under
 * test started.
 */
package de.peldefen.dwdregionenwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start screen, region taps, menu, settings and info screen. */
@RunWith(RobolectricTestRunner.class)
public class DwdregionenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void firstStartMakesFolderShowsGridAndNoticeAndDownloads() {
		// No preferences are set, so this is a true first start.
		dwdregionen a = Robolectric.buildActivity(dwdregionen.class).setup().get();
		App.idle();
		// The default folder is dwdwetter under external storage, marked with .nomedia.
		File dir = new File(Environment.getExternalStorageDirectory(), "dwdwetter");
		assertTrue(new File(dir, ".nomedia").isFile());
		assertEquals(dir.getPath(), App.prefs().getString("dir", ""));
		GridView g = a.findViewById(R.id.gridview);
		// 12 columns and 192 cells, so the grid has 16 rows.
		assertEquals(12, g.getNumColumns());
		assertEquals(192, g.getAdapter().getCount());
		assertTrue(App.dialog().startsWith("Beim ersten Start"));
		assertEquals(1, App.prefs().getInt("count", 0));
		Intent svc = shadowOf(a).getNextStartedService();
		assertEquals(download.class.getName(), svc.getComponent().getClassName());
		assertEquals(dir.getPath(), svc.getStringExtra("dir"));
	}

	@Test
	public void folderThatCannotBeMadeShowsOnlyItsMessage() throws Exception {
		// newFile makes a plain file, so no folder can be created beneath it.
		File blocked = new File(tmp.newFile(), "dwdwetter");
		App.prefs().edit().putString("dir", blocked.getPath()).commit();
		dwdregionen a = Robolectric.buildActivity(dwdregionen.class).setup().get();
		App.idle();
		assertEquals("cannot create DIR: " + blocked, App.dialog());
		// Without a folder, the grid gets no adapter and only the error dialog shows.
		assertNull(((GridView) a.findViewById(R.id.gridview)).getAdapter());
	}

	@Test
	public void regionTapOpensPagerAndSpecialCellsDoTheirPart() {
		App.prefs().edit().putBoolean("Suedost", false).commit();
		dwdregionen a = App.start(tmp.getRoot());
		shadowOf(a).getNextStartedService();
		// A blank cell starts nothing.
		App.tap(a, "  ");
		assertNull(shadowOf(a).getNextStartedActivity());
		App.tap(a, "EG");
		App.opened(a, vorhersageActivity.class);
		// Tapping EG opens the pager with Mitte as the current region.
		assertEquals(Dland.Mitte, Dland.aktuell);
		// anzbytes is static, so setting it here is what the AB tap shows.
		dwdregionen.anzbytes = "3 kb in 2 Dateien";
		App.tap(a, "AB");
		assertEquals("3 kb in 2 Dateien", ShadowToast.getTextOfLatestToast());
		App.tap(a, "YY");
		App.opened(a, donate.class);
		// Bayern lies in Suedost, switched off: Nein closes, Ja downloads it this once
		App.tap(a, "MG");
		assertEquals("Suedost: Bild wurde in den Einstellungen deaktiviert, jetzt downloaden ?", App.dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedService());
		assertNull(shadowOf(a).getNextStartedActivity());
		App.tap(a, "MG");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		// Index 6 of getit is the flag that the Ja answer sets for Suedost.
		assertTrue(shadowOf(a).getNextStartedService().getBooleanArrayExtra("getit")[6]);
	}

	@Test
	public void menuRefreshesAndOpensSettingsAndInfo() {
		dwdregionen a = App.start(tmp.getRoot());
		shadowOf(a).getNextStartedService();
		Menu m = shadowOf(a).getOptionsMenu();
		// true means the menu action was handled.
		assertTrue(m.performIdentifierAction(R.id.menu_getfiles, 0));
		assertFalse(m.findItem(R.id.menu_getfiles).isEnabled());
		assertEquals(download.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		m.performIdentifierAction(R.id.menu_settings, 0);
		App.opened(a, einstellungen.class);
		m.performIdentifierAction(R.id.menu_about, 0);
		App.opened(a, donate.class);
	}

	@Test
	public void settingsAreReadBackAfterTheVisitAndWifiTurnsKleinOff() {
		dwdregionen a = App.start(tmp.getRoot());
		shadowOf(a).getNextStartedService();
		Menu m = shadowOf(a).getOptionsMenu();
		m.performIdentifierAction(R.id.menu_settings, 0);
		einstellungen e = App.next(a, einstellungen.class);
		((CheckBoxPreference) e.findPreference("Mitte")).setChecked(false);
		((CheckBoxPreference) e.findPreference("klein")).setChecked(true);
		// Closing the settings alone downloads nothing; the next tap reads the changed values.
		e.finish();
		// the next tap reads the settings and downloads with them
		App.tap(a, "EG");
		Intent svc = shadowOf(a).getNextStartedService();
		assertTrue(svc.getBooleanExtra("klein", false));
		// The Mitte map is switched off, so index 3 is false and the EG tap also asks about Mitte.
		assertFalse(svc.getBooleanArrayExtra("getit")[3]);
		assertTrue(App.dialog().startsWith("Mitte: Bild wurde in den Einstellungen deaktiviert"));
		// on Wi-Fi the refresh after a visit downloads the maps too
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, so the refresh after the next settings visit turns
		// klein off.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		m.performIdentifierAction(R.id.menu_settings, 0);
		m.performIdentifierAction(R.id.menu_getfiles, 0);
		assertFalse(shadowOf(a).getNextStartedService().getBooleanExtra("klein", true));
	}

	@Test
	public void infoScreenOpensFromTheMenu() {
		dwdregionen a = App.start(tmp.getRoot());
		shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.menu_about, 0);
		donate d = App.next(a, donate.class);
		ViewGroup content = d.findViewById(android.R.id.content);
		// The layout root is content's first child, and its first child is the TextView with the
		// notice.
		TextView t = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(t.isShown());
		assertTrue(t.getText().toString().contains("Deutschen Wetterdienst"));
	}
}
