/*
 * Shows the preference screen from the settings XML; its check boxes store into the default shared
 * preferences.
 */
package com.pelvera.sparkler;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The Sound and Animation switches that Main reads.
 */
public class Settings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.settings);
	}
}
