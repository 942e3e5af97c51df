/*
 * Drives the main screen through Robolectric and checks what the group, country and size buttons,
 * the List page and the Table page show for each choice. Each test builds a new activity with
 * start, which runs setup and then idles the main looper, so posted work is done before any
 * assertion. Because runTasksInline runs AsyncTask bodies at once on the calling thread, only the
 * result handed back through the main looper is left waiting. The helpers text, listRows, choose
 * and items read and click views the way a user would, and every expected string comes from the
 * rows of the bundled database.
 */
package com.dordetro.lazyclothes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/**
	 * Every AsyncTask started during a test runs its background step inline; its result still
	 * reaches the views only when the main looper runs.
	 */
	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Saved state is passed to setup only when given, as for a recreation; the idle afterwards
	 * lets posted results finish, so callers see filled lists.
	 */
	static ActivityController<ActivityMain> start(Bundle saved) {
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class);
		if (saved == null) c.setup(); else c.setup(saved);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Buttons and the result header are both read as TextView, so any text-bearing view id works
	 * here.
	 */
	static String text(ActivityMain a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The List page's rows as "name: size". */
	static List<String> listRows(ActivityMain a) {
		// Each adapter item is a map with "title" and "size" keys, and rows are kept in adapter
		// order, which the expected strings depend on.
		ListAdapter ad = ((ListView) a.findViewById(R.id.listview_result)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) ad.getItem(i);
			rows.add(row.get("title") + ": " + row.get("size"));
		}
		return rows;
	}

	/** Clicks a selector button and picks the row with this text in the dialog it opens. */
	static AlertDialog choose(ActivityMain a, int button, String value) {
		// The click opens a list dialog, and the newest dialog Robolectric recorded is taken as
		// that one. Every row whose text equals value is clicked; if none matches, nothing is
		// clicked and the dialog is still returned.
		a.findViewById(button).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) shadowOf(d).getView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (value.equals(lv.getAdapter().getItem(i))) shadowOf(lv).performItemClick(i);
		// Idling after the pick delivers the query result it started, so the caller sees the
		// updated buttons and rows.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/**
	 * Reads the labels a selector dialog offered, in order; each adapter item must be a String.
	 */
	static String[] items(AlertDialog d) {
		ListAdapter ad = ((ListView) shadowOf(d).getView()).getAdapter();
		String[] r = new String[ad.getCount()];
		for (int i = 0; i < r.length; i++) r[i] = (String) ad.getItem(i);
		return r;
	}

	/**
	 * With nothing kept, the first group, its first country and that country's first size are
	 * shown. The test also checks that the banner view sits in the ad layout, that the pager has
	 * been laid out with a height, and that the first start stored a launch time for the rate
	 * prompt.
	 */
	@Test
	public void startShowsFirstGroupCountryAndSizeWithResults() {
		ActivityMain a = start(null).get();
		assertEquals("Lazy Clothes", a.getSupportActionBar().getTitle());
		assertEquals("Men's clothing", text(a, R.id.group));
		assertEquals("Chest, cm", text(a, R.id.country));
		assertEquals("100", text(a, R.id.size));
		assertEquals("Result for Chest, cm, 100:", text(a, R.id.infoResult));
		// The chosen country gets no row, and the others come in name order: Chest, cm is left out
		// here, and Russia is left out in the country test.
		assertEquals("[Europe: 50, International: L, Russia: 50, USA: 40]", listRows(a).toString());
		assertTrue(((LinearLayout) a.findViewById(R.id.adViewLayout)).getChildAt(0) instanceof AppBrainBanner);
		assertTrue(a.findViewById(R.id.pagerClothes).getHeight() > 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getLong("set_rate_lastlaunch", 0) > 0);
	}

	@Test
	public void groupDialogOffersActiveGroupsAndResetsCountryAndSize() {
		// Picking Russia first shows that a new group drops the old country: Women's clothing
		// falls back to its first country, Europe, and to Europe's first size, 34.
		ActivityMain a = start(null).get();
		choose(a, R.id.country, "Russia");
		AlertDialog d = choose(a, R.id.group, "Women's clothing");
		assertEquals("Clothing group", shadowOf(d).getTitle());
		// Groups are offered in name order.
		assertArrayEquals(new String[] {"Men's clothing", "Shoes", "Women's clothing"}, items(d));
		assertEquals("Women's clothing", text(a, R.id.group));
		assertEquals("Europe", text(a, R.id.country));
		assertEquals("34", text(a, R.id.size));
		assertEquals("Result for Europe, 34:", text(a, R.id.infoResult));
		assertEquals("[International: XXS, Italy: 38, Russia: 40, USA: 2, United Kingdom: 6]", listRows(a).toString());
	}

	@Test
	public void listRowsChangeOnlyWithTheListsNotice() {
		ActivityMain a = start(null).get();
		// The list view's own count lags behind until the adapter announces a change, so both
		// counts are compared before the idle.
		ListView list = (ListView) a.findViewById(R.id.listview_result);
		a.findViewById(R.id.group).performClick();
		shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(2); // Women's clothing
		// The query has run, its result is not handed over yet: ListView throws in layout when
		// its count and the adapter's differ.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// The idle delivers the posted result, and only then does the list hold Women's clothing's
		// five rows, the same rows as in the group test.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getCount());
	}

	@Test
	public void countryDialogOffersTheGroupsCountriesAndResetsSize() {
		ActivityMain a = start(null).get();
		// Countries are offered in name order, and picking one resets the size to its first entry:
		// 44 heads Russia's size list in the next test.
		AlertDialog d = choose(a, R.id.country, "Russia");
		assertArrayEquals(new String[] {"Chest, cm", "Europe", "International", "Russia", "USA"}, items(d));
		assertEquals("Russia", text(a, R.id.country));
		assertEquals("44", text(a, R.id.size));
		assertEquals("[Chest, cm: 88, Europe: 44, International: XS, USA: 34]", listRows(a).toString());
	}

	@Test
	public void sizeFromBaseCountryListsEveryOtherCountry() {
		ActivityMain a = start(null).get();
		choose(a, R.id.country, "Russia");
		AlertDialog d = choose(a, R.id.size, "46");
		// Russia's sizes come in ascending order. Picking 46 gives exactly one row for each other
		// country, for example Europe 46 and International S.
		assertArrayEquals(new String[] {"44", "46", "48", "50", "52", "54", "56"}, items(d));
		assertEquals("Result for Russia, 46:", text(a, R.id.infoResult));
		assertEquals("[Chest, cm: 92, Europe: 46, International: S, USA: 36]", listRows(a).toString());
	}

	@Test
	public void sizeFromOtherCountryListsBaseSizesAndCountriesSharingThem() {
		ActivityMain a = start(null).get();
		choose(a, R.id.group, "Women's clothing");
		choose(a, R.id.country, "International");
		// Here one size matches two rows: International M lines up with Russia 46 and 48, so every
		// other country gets two rows.
		choose(a, R.id.size, "M");
		assertEquals("Result for International, M:", text(a, R.id.infoResult));
		// Rows are sorted by name and then by size as text, which is why "USA: 10" comes before
		// "USA: 8".
		assertEquals("[Europe: 40, Europe: 42, Italy: 44, Italy: 46, Russia: 46, Russia: 48, "
				+ "USA: 10, USA: 8, United Kingdom: 12, United Kingdom: 14]", listRows(a).toString());
	}

	@Test
	public void tablePageShowsBaseSizesByCountryAndMarksTheChoice() {
		ActivityMain a = start(null).get();
		choose(a, R.id.group, "Women's clothing");
		choose(a, R.id.country, "Italy");
		choose(a, R.id.size, "42");
		// The title grid holds the country codes that head the columns of the table grid below it.
		GridView title = (GridView) a.findViewById(R.id.gridTableTitle);
		GridView table = (GridView) a.findViewById(R.id.gridTable);
		String[] titles = new String[title.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) titles[i] = (String) title.getAdapter().getItem(i);
		assertArrayEquals(new String[] {"RU", "EU", "INT", "IT", "UK", "US"}, titles);
		assertEquals(6, table.getNumColumns());
		// Six columns by eight rows gives 48 cells. The cell at index row × 6 + column sits in
		// that row and column, so 12–18 is row 2 and 42–48 is the last row, where "-" marks a
		// country with no matching size.
		String[] cells = new String[6 * 8];
		for (int i = 0; i < cells.length; i++) cells[i] = (String) table.getAdapter().getItem(i);
		assertEquals("44 38 S 42 10 6", String.join(" ", Arrays.copyOfRange(cells, 12, 18)));
		assertEquals("54 48 XXL - 20 16", String.join(" ", Arrays.copyOfRange(cells, 42, 48)));
		// Column 3 is Italy's; the cell "42" is the current size.
		View italy = table.getAdapter().getView(15, null, table);
		View other = table.getAdapter().getView(14, null, table);
		assertEquals(0x11000000, ((ColorDrawable) italy.getBackground()).getColor());
		assertEquals(0x33000000, ((ColorDrawable) italy.findViewById(R.id.gridText).getBackground()).getColor());
		assertEquals(null, other.getBackground());
		assertEquals(null, other.findViewById(R.id.gridText).getBackground());
	}

	@Test
	public void tableRowsStayWholeWhenTheBaseCountryIsAlsoATarget() {
		ActivityMain a = start(null).get();
		// The database is written directly, before the group is picked, so the pick's query
		// already sees the extra row.
		a.dbHelper.database.execSQL("INSERT INTO clothes VALUES (1,2,'M',1,'46')");
		choose(a, R.id.group, "Women's clothing");
		GridView table = (GridView) a.findViewById(R.id.gridTable);
		// With the extra row the table has eight columns and nine rows. Each row stays full
		// length, with "-" in every column that has no size, so there are exactly 8 × 9 = 72 cells
		// and rows 0 and 8 read as whole rows.
		assertEquals(8, table.getNumColumns());
		String[] cells = new String[table.getAdapter().getCount()];
		for (int i = 0; i < cells.length; i++) cells[i] = (String) table.getAdapter().getItem(i);
		assertEquals(8 * 9, cells.length);
		assertEquals("40 - 34 XXS 38 - 6 2", String.join(" ", Arrays.copyOfRange(cells, 0, 8)));
		assertEquals("M 46 - - - 46 - -", String.join(" ", Arrays.copyOfRange(cells, 64, 72)));
	}

	@Test
	public void choiceIsKeptAcrossStartsAndRecreation() {
		// The second start gets no bundle, so only the kept preferences can bring back Shoes USA
		// 8. The third start restores the same choice from the bundle saved before destroy.
		ActivityController<ActivityMain> c = start(null);
		choose(c.get(), R.id.group, "Shoes");
		choose(c.get(), R.id.country, "USA");
		choose(c.get(), R.id.size, "8");
		Bundle saved = new Bundle();
		c.saveInstanceState(saved);
		c.pause().stop().destroy();
		ActivityMain again = start(null).get();
		assertEquals("Shoes USA 8", text(again, R.id.group) + " " + text(again, R.id.country) + " " + text(again, R.id.size));
		ActivityMain restored = start(saved).get();
		assertEquals("Shoes USA 8", text(restored, R.id.group) + " " + text(restored, R.id.country) + " " + text(restored, R.id.size));
	}

	@Test
	public void keptIdsThatNoLongerExistFallBackToTheFirstEntries() {
		// Ids 99 match no rows, so each of the three choices falls back to its first entry. The
		// commit makes the values stored before the activity reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("group", 99).putLong("country", 99).putLong("size", 99).commit();
		ActivityMain a = start(null).get();
		assertEquals("Men's clothing Chest, cm 100", text(a, R.id.group) + " " + text(a, R.id.country) + " " + text(a, R.id.size));
	}

	@Test
	public void settingsOpensPreferenceScreenAndKeptLanguageNamesTheData() {
		ActivityMain a = start(null).get();
		// The settings menu item must start ActivityPreference, whose screen has the "language"
		// preference.
		shadowOf(a).clickMenuItem(R.id.action_settings);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPreference.class.getName(), next.getComponent().getClassName());
		ActivityPreference p = Robolectric.buildActivity(ActivityPreference.class, next).setup().get();
		assertNotNull(p.findPreference("language"));
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("language", "ru").commit();
		// With "ru" stored, data names are read in Russian, and the Russian name order puts
		// Женская одежда and Великобритания first. The label text around the names stays as it
		// was.
		ActivityMain ru = start(null).get();
		assertEquals("Женская одежда", text(ru, R.id.group));
		assertEquals("Великобритания", text(ru, R.id.country));
		assertEquals("Result for Великобритания, 10:", text(ru, R.id.infoResult));
	}
}
