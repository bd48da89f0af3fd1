/*
 * Full-screen settings screen whose entries come entirely from the R.xml.prefs resource, with
 * PreferenceActivity saving their values.
 */
package com.dorribex.animals;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

public class Prefs extends PreferenceActivity {
Preference moreLang;

	/**
	 * Needed because addPreferencesFromResource is deprecated on PreferenceActivity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		addPreferencesFromResource(R.xml.prefs);

	}
}
