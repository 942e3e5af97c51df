/*
 * Checks UtilsDialogs' text-input and yes/no dialogs hosted by a bare Activity. The listener
 * records PositiveClick as "ok:" plus the string it receives and NegativeClick as "cancel", so one
 * list shows which buttons reached it, with what text and in what order.
 */
package com.dordetro.lazyclothes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsDialogsTest {
	/**
	 * A bare Activity hosts the dialogs, so no ActivityMain startup takes part in these tests.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = new ArrayList<String>();
	private final UtilsDialogs.OnDialogInputListener listener = new UtilsDialogs.OnDialogInputListener() {
		@Override
		public void NegativeClick() {
			heard.add("cancel");
		}

		@Override
		public void PositiveClick(String string) {
			heard.add("ok:" + string);
		}
	};

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void stringDialogReportsTheTypedTextOrACancel() {
		// The dialog opens with "M" and takes its title from R.string.txt_size. The input view is
		// an EditText, and setting "XL" replaces that text before OK, so the listener gets ok:XL.
		UtilsDialogs.DialogStringResult(activity, "M", R.string.txt_size, R.string.txt_rater_button_rate, listener);
		AlertDialog d = latest();
		assertEquals("Size", shadowOf(d).getTitle());
		((EditText) shadowOf(d).getView()).setText("XL");
		RaterTest.click(d, DialogInterface.BUTTON_POSITIVE);
		// Cancel reaches NegativeClick with no text, whatever the field holds.
		UtilsDialogs.DialogStringResult(activity, "", R.string.txt_size, R.string.txt_rater_button_rate, listener);
		RaterTest.click(latest(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[ok:XL, cancel]", heard.toString());
	}

	@Test
	public void yesNoDialogsShowTheirMessageAndReportTheirButtons() {
		// This overload takes its title and message from resources. Its positive button reports an
		// empty string, which shows up as "ok:".
		UtilsDialogs.DialogYesNo(activity, R.string.txt_group, R.string.txt_rater_dialogbody, R.string.txt_rater_button_rate, listener);
		assertEquals(activity.getString(R.string.txt_rater_dialogbody), shadowOf(latest()).getMessage());
		RaterTest.click(latest(), DialogInterface.BUTTON_POSITIVE);
		// The overload with a String title and no message shows an empty message.
		UtilsDialogs.DialogYesNo(activity, "Exit?", R.string.txt_rater_button_rate, listener);
		assertEquals("Exit?", shadowOf(latest()).getTitle());
		assertEquals("", shadowOf(latest()).getMessage());
		RaterTest.click(latest(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[ok:, cancel]", heard.toString());
	}
}
