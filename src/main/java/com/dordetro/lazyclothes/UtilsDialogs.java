/*
 * Builds simple AlertDialogs and reports the user's choice through two callback interfaces.
 * ShowListAdapter shows strings in a ListView and reports the tapped position or a cancel.
 * DialogStringResult asks for one line of text, and the DialogYesNo overloads turn resource ids
 * into strings before ending in the String title and text version. The input and yes/no dialogs
 * are not cancelable, so the user leaves them only through their buttons, and each button calls
 * the listener.
 */
package com.dordetro.lazyclothes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

public class UtilsDialogs {
	
	/**
	 * A tap leads to onSelect and a cancel to onCancel; the tap path dismisses rather than
	 * cancels, so onCancel does not follow a tap.
	 */
	public interface OnSelectListener {
		public abstract void onCancel();

		public abstract void onSelect(int position);
	}

	/**
	 * Shared by the text dialog, where PositiveClick gets the typed text, and the yes/no dialogs,
	 * where it gets an empty string.
	 */
	public interface OnDialogInputListener {
		public abstract void NegativeClick();

		public abstract void PositiveClick(String string);
	}
	
	@SuppressWarnings("deprecation")
	public static void ShowListAdapter(Context ctx, int ResTitle, String[] list, final OnSelectListener onSelectListener) {
		// Resolves the title resource and delegates to the String version.
		ShowListAdapter(ctx, ctx.getResources().getString(ResTitle), list, onSelectListener);
	}
	@SuppressWarnings("deprecation")
	public static void ShowListAdapter(Context ctx,  String title, String []list, final OnSelectListener onSelectListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);

		ListView listview = new ListView(ctx);

		listview.setPadding(10, 10, 10, 10);
		listview.setFadingEdgeLength(0);
		// Items appear in array order, so the position passed to onSelect indexes into list.
		listview.setAdapter(new ArrayAdapter< String >(ctx, android.R.layout.simple_list_item_1, list));
		listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		builder.setView(listview);
		final Dialog dialog = builder.create();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing does not fire the cancel listener, so a tap reports only onSelect.
				dialog.dismiss();
				onSelectListener.onSelect(position);
			}

		});
		// Back or a touch outside the dialog cancels it, and the listener hears of it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				onSelectListener.onCancel();
			}
		});
		dialog.show();	
	}
	
	public static void DialogStringResult(Context ctx, String initStr, int title, int ResPositivButton, final OnDialogInputListener onDialogInputListener) {
		// initStr must not be null, since its length is used to place the cursor at the end of the
		// prefilled text.
		final EditText inputdir = new EditText(ctx);
		inputdir.setPadding(10, 10, 10, 10);
		inputdir.setText(initStr);
		inputdir.setSelection(initStr.length());

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title).setView(inputdir).setPositiveButton(ResPositivButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is read when the button is pressed, so it includes the user's edits.
				onDialogInputListener.PositiveClick(inputdir.getText().toString());
			}
		}).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onDialogInputListener.NegativeClick();
			}
		}).setCancelable(false).show();
	}
	public static void DialogYesNo(Context ctx, int ResTitle, int ResText, int ResPositivButton, final OnDialogInputListener onDialogInputListener) {
		// Every DialogYesNo overload ends in the String, String version; those taking a text
		// resource resolve it first.
		DialogYesNo(ctx,ctx.getResources().getString(ResTitle), ctx.getResources().getString(ResText), ResPositivButton, onDialogInputListener);
	}
	
	public static void DialogYesNo(Context ctx, int ResTitle, int ResPositivButton, final OnDialogInputListener onDialogInputListener) {
		// A null text gives a dialog with only a title and buttons.
		DialogYesNo(ctx,ctx.getResources().getString(ResTitle), null, ResPositivButton, onDialogInputListener);
	}
	public static void DialogYesNo(Context ctx, String title, int ResPositivButton, final OnDialogInputListener onDialogInputListener) {
		DialogYesNo(ctx, title, null, ResPositivButton, onDialogInputListener);
	}
	public static void DialogYesNo(Context ctx, String title, int ResText, int ResPositivButton, final OnDialogInputListener onDialogInputListener) {
		DialogYesNo(ctx, title,ctx.getResources().getString(ResText),ResPositivButton, onDialogInputListener);
	}
	public static void DialogYesNo(Context ctx, String title, String text, int ResPositivButton, final OnDialogInputListener onDialogInputListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		builder.setTitle(title)
				.setPositiveButton(ResPositivButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// There is no input field, so the positive callback gets an empty string.
						onDialogInputListener.PositiveClick("");
					}
				}).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onDialogInputListener.NegativeClick();
					}
				}).setCancelable(false);
		// A null text leaves the dialog without a message.
		if (text!=null)
			builder.setMessage(text);
		builder.show();
	}
}
