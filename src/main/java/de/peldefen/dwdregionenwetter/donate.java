/*
 * Activity that only shows the donate layout and has no state or logic of its own.
 */
package de.peldefen.dwdregionenwetter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Info-Seite, aus dem Menue und ueber die YY-Felder erreichbar
 *
 */
public class donate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate);
	}
}
