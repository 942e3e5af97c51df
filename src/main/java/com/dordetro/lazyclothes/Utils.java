package com.dordetro.lazyclothes;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public class Utils {

	/**
	 * Name column of the data for the language in use: the data has names in English and
	 * Russian only, so any other language reads name_en.
	 */
	public static String getNameLocaleField() {
		return "ru".equals(Locale.getDefault().getLanguage()) ? "name_ru" : "name_en";
	}

	public static void ShowToast(String text, Context ctx) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
