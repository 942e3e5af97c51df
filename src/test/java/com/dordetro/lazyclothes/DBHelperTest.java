/*
 * Checks that DBHelper copies the bundled database into the app's database path on first
 * construction and keeps that copy, local edits included, on later starts. It also checks that a
 * copy whose stored version is below DB_VERSION is replaced, with a toast. firstGroup reads group
 * 1's English name straight from the open database, so both an edit and a replacement show up.
 */
package com.dordetro.lazyclothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static String firstGroup(DBHelper db) {
		Cursor c = db.database.rawQuery("SELECT name_en FROM clothes_groups WHERE _id=1", null);
		c.moveToFirst();
		String name = c.getString(0);
		c.close();
		return name;
	}

	@Test
	public void firstStartCopiesTheBundledDatabaseAndLaterStartsKeepIt() {
		// No database file exists at the start of a test, so the constructor has to create it.
		assertFalse(ctx.getDatabasePath(DBHelper.DB_NAME).exists());
		DBHelper db = new DBHelper(ctx);
		assertTrue(ctx.getDatabasePath(DBHelper.DB_NAME).exists());
		// 107 is the row count of the clothes table in the bundled database.
		assertEquals(107, DatabaseUtils.queryNumEntries(db.database, "clothes"));
		db.database.execSQL("UPDATE clothes_groups SET name_en='Edited' WHERE _id=1");
		db.close();
		db = new DBHelper(ctx);
		assertEquals("Edited", firstGroup(db));
		// No toast appears when the kept file is already at DB_VERSION.
		assertNull(ShadowToast.getLatestToast());
		db.close();
	}

	@Test
	public void olderDatabaseIsReplacedWithToast() {
		DBHelper db = new DBHelper(ctx);
		db.database.execSQL("UPDATE clothes_groups SET name_en='Edited' WHERE _id=1");
		db.database.execSQL("CREATE TABLE old_data (a)");
		// Setting the version one below DB_VERSION makes the next open treat the file as older.
		db.database.setVersion(DBHelper.DB_VERSION - 1);
		db.close();
		db = new DBHelper(ctx);
		assertEquals("Upgrate dictionary DB to ver.3", ShadowToast.getTextOfLatestToast());
		assertEquals("Women's clothing", firstGroup(db));
		db.close();
		// After the replacement, the file carries DB_VERSION again, so a later open keeps the
		// bundled name.
		db = new DBHelper(ctx);
		assertEquals("Women's clothing", firstGroup(db));
		assertEquals(DBHelper.DB_VERSION, db.database.getVersion());
		db.close();
	}
}
