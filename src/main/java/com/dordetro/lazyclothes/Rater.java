/*
 * Decides when to ask the user to rate the app and opens its store page. CheckRate records the
 * first launch time in the default SharedPreferences and shows the dialog once three days have
 * passed. The dialog's buttons either set a flag that stops later prompts or move the stored time
 * to now. GoRate opens the store app when its package is installed and a web page otherwise.
 */
package com.dordetro.lazyclothes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Rater {

	// this is your app's package name go to manifest to easily find it
	private static final String APP_PACKAGE_NAME = "com.dordetro.lazyclothes";
	// days before launched app after prompted to rate
	private static final int DAYS_UNTIL_PROMPT = 3;

	public static void CheckRate(Context ctx) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);

		// Once the flag is set by the rate or never buttons, this method does nothing.
		if (!setting.getBoolean("set_rate_dialog", false)) {
			SharedPreferences.Editor editor = setting.edit();
			Long date_lastrun = setting.getLong("set_rate_lastlaunch", 0);

			// Zero means no time is stored, so the first call stores now and the prompt waits a
			// full period from that point.
			if (date_lastrun == 0) {
				date_lastrun = System.currentTimeMillis();
				editor.putLong("set_rate_lastlaunch", date_lastrun);
			}
			// Show the rater dialog once DAYS_UNTIL_PROMPT days have passed since the stored date
			if (System.currentTimeMillis() >= date_lastrun + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				// The period is 3 × 86,400,000 = 259,200,000 ms, which fits in int arithmetic.
				showRateDialog(ctx);
			}
			// Persists the start time put on the first call; on later calls the editor holds no
			// changes.
			editor.commit();
		}
	}

	public static void showRateDialog(final Context ctx) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

		// The dialog cannot be cancelled, so it closes only through one of its three buttons.
		alertDialogBuilder.setTitle(R.string.txt_rater_dialogtitle).setMessage(R.string.txt_rater_dialogbody).setCancelable(false)
				.setPositiveButton(R.string.txt_rater_button_rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						GoRate(ctx);
					}
				}).setNeutralButton(R.string.txt_rater_button_latter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Later restarts the waiting period from now instead of setting the flag.
						SetRateParamDate(ctx, System.currentTimeMillis());
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.txt_rater_button_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SetRateParamDialog(ctx, true);
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	private static void SetRateParamDialog(final Context ctx, boolean flag) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("set_rate_dialog", flag);
		editor.commit();
	}

	private static void SetRateParamDate(final Context ctx, Long date) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("set_rate_lastlaunch", date);
		editor.commit();
	}

	public static void GoRate(Context ctx) {
		// The flag is set before leaving, so the prompt does not return even if the store page
		// cannot be opened.
		SetRateParamDialog(ctx, true);
		// When the com.android.vending store package is present, the market: URI opens it;
		// otherwise a web URL is used.
		if (CheckPackage(ctx, "com.android.vending"))
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
		else
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + APP_PACKAGE_NAME)));
	}

	public static boolean CheckPackage(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			// The call matters only for whether it throws; NameNotFoundException means the package
			// is absent.
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;

	}
}
