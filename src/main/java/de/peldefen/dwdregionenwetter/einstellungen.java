/*
 * Shows the preference screen built from the einstellungen resource.
 */
package de.peldefen.dwdregionenwetter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class einstellungen extends PreferenceActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	addPreferencesFromResource(R.layout.einstellungen);
	}
}
