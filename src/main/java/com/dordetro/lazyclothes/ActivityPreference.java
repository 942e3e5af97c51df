package com.dordetro.lazyclothes;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Settings screen: the language in which the data names show.
 */
public class ActivityPreference extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * Applies the kept language; with nothing kept the device's language stays.
	 */
	public static void ReadSetting(Context ctx) {
		String lang = PreferenceManager.getDefaultSharedPreferences(ctx).getString("language", null);
		if (lang != null) Locale.setDefault(new Locale(lang));
	}
}
