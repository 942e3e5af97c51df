/*
 * Applies typefaces loaded from the app's asset fonts to TextViews, either to one view or to every
 * TextView in a view tree, reached by recursing through ViewGroups. Every loading path goes
 * through getTypeface, which keeps one Typeface per asset path in a static map shared by all
 * callers. The styled variants choose the asset in one of two ways: from each view's current
 * Typeface style, or from a one-letter code that is passed in or read from the view's tag.
 */
package com.dordetro.lazyclothes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontsHelper {

	// Standart font
	public static final String FONTS_ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
	public static final String FONTS_ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
	public static final String FONTS_ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
	public static final String FONTS_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
	
	public static final String FONTS_ROBOTO_CONDENSED_BOLD = "fonts/RobotoCondensed-Bold.ttf";
	public static final String FONTS_ROBOTO_CONDENSED_LIGHT = "fonts/RobotoCondensed-Light.ttf";
	public static final String FONTS_ROBOTO_CONDENSED_REGULAR = "fonts/RobotoCondensed-Regular.ttf";

	/**
	 * Cache keyed by asset path; entries are never removed, so each path is read from assets at
	 * most once per process.
	 */
	private static Map<String, Typeface> fonts = new HashMap<String, Typeface>();
	
	public static Typeface getTypeface(Context context, String path) {
		// A miss loads the font with createFromAsset and stores it; if loading throws, nothing is
		// stored and the exception reaches the caller.
		if (!fonts.containsKey(path)) {
			Typeface font = Typeface.createFromAsset(context.getAssets(), path);
			fonts.put(path, font);
		}
		return fonts.get(path);
	}

	public static void setFont(View root, Typeface font) {
		// ViewGroups are checked first and only their descendants are styled; a leaf TextView,
		// including a Button, gets the font directly, and other views are skipped.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				setFont(((ViewGroup) root).getChildAt(i), font);
			}
		} else if (root instanceof TextView) {
			((TextView) root).setTypeface(font);
		}
	}
/**
 * 
 * @param ctx 
 * @param textView - TextView
 * @param typefaceAsset - Путь к шрифту
 * @return  true - Если все удачно, иначе false
 */
	public static boolean setFont(Context ctx, TextView textView, String typefaceAsset) {
		// Any exception from loading or applying the asset becomes a false result, and the view
		// keeps its typeface.
		try {
			Typeface tf = FontsHelper.getTypeface(ctx, typefaceAsset);
			textView.setTypeface(tf);
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param root
	 *            - View | ViewGroup.
	 * @param defaultFontAsset
	 *            - шрифт по умолчанию.
	 * @param boldFontAsset
	 *            - шрифт для жирного текста.
	 */
	public static void setStylesFont(View root, String defaultFontAsset, String boldFontAsset) {
		// Italic text falls back to the default asset, because the default path is passed again as
		// the italic one.
		setStylesFont(root, defaultFontAsset, boldFontAsset, defaultFontAsset);
	}

	public static void setStylesFont(View root, String defaultFontAsset, String boldFontAsset, String italicFontAsset) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				setStylesFont(((ViewGroup) root).getChildAt(i), defaultFontAsset, boldFontAsset, italicFontAsset);
			}
		} else if (root instanceof TextView) {
			// The current typeface's style decides which asset replaces it, so this must run after
			// views get their bold or italic typefaces; otherwise every view is treated as normal.
			Typeface oldTypeface = ((TextView) root).getTypeface();
			((TextView) root).setTypeface(getStylesTypeface(root.getContext(), oldTypeface, defaultFontAsset, boldFontAsset, italicFontAsset));
		}
	}

	private static Typeface getStylesTypeface(Context context, Typeface oldTypeface, String defaultFontAsset, String boldFontAsset, String italicFontAsset) {
		// A view with no typeface gets the default asset.
		String fontType = defaultFontAsset;
		if (oldTypeface != null) {
			int typefaceStyle = oldTypeface.getStyle();
			// NORMAL maps to the default asset, BOLD to the bold one and ITALIC to the italic one;
			// BOLD_ITALIC and any other style keep the default. Example: a TextView whose typeface
			// style is BOLD gets boldFontAsset.
			switch (typefaceStyle) {
			case Typeface.NORMAL:
				fontType = defaultFontAsset;
				break;
			case Typeface.BOLD:
				fontType = boldFontAsset;
				break;
			case Typeface.ITALIC:
				fontType = italicFontAsset;
			case Typeface.BOLD_ITALIC:
			default:
				break;
			}
		}
		return getTypeface(context, fontType);
	}

	/**
	 * Список тега:
	 * <ul>
	 * <li>r - Roboto Condensed Regular
	 * <li>b - Roboto Condensed Bold
	 * <li>l -Roboto Condensed Light
	 * </ul
	 * @param root
	 * @param typeFont
	 */
	public static void setStylesFont(View root, char typeFont) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				setStylesFont(((ViewGroup) root).getChildAt(i), typeFont);
			}
		} else if (root instanceof TextView) {

			// Letters other than r, b and l leave the view unchanged, while the recursion above
			// still visits every child.
			switch (typeFont) {
			case 'r':
				try {
					FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_CONDENSED_REGULAR);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 'b':
				try {
					FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_CONDENSED_BOLD);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 'l':
				try {
					FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_CONDENSED_LIGHT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	/**
	 * Список тега:
	 * <ul>
	 * <li>r - Roboto Condensed Regular
	 * <li>b - Roboto Condensed Bold
	 * <li>l -Roboto Condensed Light
	 * <li>t -Roboto Light
	 * </ul
	 * 
	 * @param root
	 */
	public static void setStylesFont(View root) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				setStylesFont(((ViewGroup) root).getChildAt(i));
			}
		} else if (root instanceof TextView) {
			// Views without a tag are left alone; only the first character of the tag's string
			// form counts, so a tag such as "bold" selects the condensed bold font.
			Object tag = ((TextView) root).getTag();
			if (tag != null) {
				try {
					// An empty tag string makes charAt throw; the catch below logs it and the view
					// keeps its font.
					char type = tag.toString().charAt(0);
					switch (type) {
					case 'r':
						FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_CONDENSED_REGULAR);
						break;
					case 'b':
						FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_CONDENSED_BOLD);
						break;
					case 'l':
						FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_CONDENSED_LIGHT);
						break;
					case 't':
						FontsHelper.setFont(root.getContext(), (TextView) root, FONTS_ROBOTO_LIGHT);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
