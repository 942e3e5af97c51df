/*
 * Checks how FontsHelper puts asset typefaces on text views: on the main screen, in setStylesFont
 * by each view's bold style or by one letter for a whole view tree, and in setFont with a true or
 * false result. assertSame compares against getTypeface for the same path, so the checks depend on
 * getTypeface returning one shared instance per path.
 */
package com.dordetro.lazyclothes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FontsHelperTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private Typeface font(String path) {
		return FontsHelper.getTypeface(ctx, path);
	}

	@Test
	public void mainScreenViewsGetTheFontOfTheirTagLetter() {
		// The main screen starts AsyncTasks, so their bodies are made to run inline before the
		// activity is built.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityMain a = ActivityMainTest.start(null).get();
		assertSame(font(FontsHelper.FONTS_ROBOTO_CONDENSED_BOLD), ((TextView) a.findViewById(R.id.group)).getTypeface());
		assertSame(font(FontsHelper.FONTS_ROBOTO_LIGHT), ((TextView) a.findViewById(R.id.infoResult)).getTypeface());
	}

	@Test
	public void styleAndLetterPickTheFontAndAMissingFontLeavesTheView() {
		LinearLayout root = new LinearLayout(ctx);
		TextView normal = new TextView(ctx), bold = new TextView(ctx);
		bold.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(normal);
		root.addView(bold);
		// The plain view gets the first path, and the view set to DEFAULT_BOLD gets the second.
		FontsHelper.setStylesFont(root, FontsHelper.FONTS_ROBOTO_CONDENSED_REGULAR, FontsHelper.FONTS_ROBOTO_CONDENSED_BOLD);
		assertSame(font(FontsHelper.FONTS_ROBOTO_CONDENSED_REGULAR), normal.getTypeface());
		assertSame(font(FontsHelper.FONTS_ROBOTO_CONDENSED_BOLD), bold.getTypeface());
		// With the letter 'l', the bold view also gets condensed light, so its bold style no
		// longer decides.
		FontsHelper.setStylesFont(root, 'l');
		assertSame(font(FontsHelper.FONTS_ROBOTO_CONDENSED_LIGHT), bold.getTypeface());
		// A missing asset returns false and leaves the view's earlier typeface, which the next
		// line checks.
		assertFalse(FontsHelper.setFont(ctx, normal, "fonts/missing.ttf"));
		assertSame(font(FontsHelper.FONTS_ROBOTO_CONDENSED_LIGHT), normal.getTypeface());
		assertTrue(FontsHelper.setFont(ctx, normal, FontsHelper.FONTS_ROBOTO_CONDENSED_BOLD));
	}
}
