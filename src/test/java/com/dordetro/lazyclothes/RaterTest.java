/*
 * Checks the rate prompt that ActivityMain shows at start. The first start stores
 * set_rate_lastlaunch and shows nothing; a start with that time four days old shows the prompt;
 * its three buttons decide whether it comes again. promptAfterThreeDays moves the stored time back
 * and starts a second activity, taking the latest AlertDialog as the prompt.
 */
package com.dordetro.lazyclothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RaterTest {
	/**
	 * Four days in milliseconds, the unit of System.currentTimeMillis.
	 */
	private static final long FOUR_DAYS = 4L * 24 * 60 * 60 * 1000;
	private ActivityMain activity;
	private SharedPreferences prefs;

	@Before
	public void firstStart() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = ActivityMainTest.start(null).get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private AlertDialog promptAfterThreeDays() {
		// The commit writes the value before the next start reads it.
		prefs.edit().putLong("set_rate_lastlaunch", System.currentTimeMillis() - FOUR_DAYS).commit();
		ActivityMainTest.start(null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The idle lets the button's handler, and anything it posts, finish before the caller checks
	 * preferences or started activities.
	 */
	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promptComesThreeDaysAfterTheFirstStartAndRateOpensTheStore() {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first start stored a time from within the last minute.
		assertTrue(prefs.getLong("set_rate_lastlaunch", 0) > System.currentTimeMillis() - 60000);
		AlertDialog d = promptAfterThreeDays();
		assertEquals("Rate Lazy Clothes", shadowOf(d).getTitle());
		// Rate sets set_rate_dialog and, with no store app installed, starts the web store link.
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("set_rate_dialog", false));
		assertEquals("https://market.android.com/details?id=com.dordetro.lazyclothes",
				shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		// The reset clears recorded dialogs, so a null latest dialog proves the next start showed
		// none, although the stored launch time is still four days old.
		ShadowAlertDialog.reset();
		ActivityMainTest.start(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateUsesTheMarketLinkWhenTheStoreIsInstalled() {
		// Once the store app's package is installed, GoRate uses the market: scheme instead of the
		// web link.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(store);
		Rater.GoRate(activity);
		assertEquals("market://details?id=com.dordetro.lazyclothes", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void laterStartsTheThreeDaysAgainAndNeverStopsThePrompt() {
		// The neutral button sets the launch time to now and leaves set_rate_dialog false. The
		// negative button sets the same set_rate_dialog flag that Rate sets.
		click(promptAfterThreeDays(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(prefs.getLong("set_rate_lastlaunch", 0) > System.currentTimeMillis() - 60000);
		assertFalse(prefs.getBoolean("set_rate_dialog", false));
		click(promptAfterThreeDays(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("set_rate_dialog", false));
	}
}
