/*
 * Prints the main screen as text after a default start: the toolbar title, the three selector
 * buttons, the List page header with its rows, and the Table page as lines of grid cells. It has
 * no assertions, so it fails only if starting the activity or a view lookup throws.
 */
package com.dordetro.lazyclothes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

/**
 * The app's start in its host: Robolectric launches ActivityMain from the manifest and this
 * prints what the main screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

	@Test
	public void start() {
		// AsyncTask bodies run inline and the idle delivers their results, so the adapters are
		// filled before anything is printed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toolbar: " + a.getSupportActionBar().getTitle());
		System.out.println("Buttons: [" + text(a, R.id.group) + "] [" + text(a, R.id.country) + "] [" + text(a, R.id.size) + "]");
		System.out.println("List page: " + ((TextView) a.findViewById(R.id.infoResult)).getText());
		ListView list = (ListView) a.findViewById(R.id.listview_result);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			System.out.println("  " + row.get("title") + ": " + row.get("size"));
		}
		System.out.println("Table page:");
		// The title grid is printed first, with its own column count, and then the table below it.
		printGrid((GridView) a.findViewById(R.id.gridTableTitle));
		printGrid((GridView) a.findViewById(R.id.gridTable));
	}

	private static String text(ActivityMain a, int id) {
		// The three ids read here must be Buttons; the result header is read separately as a
		// TextView.
		return ((Button) a.findViewById(id)).getText().toString();
	}

	private static void printGrid(GridView grid) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is padded to eight characters, and a line is printed after every
			// getNumColumns cells; with 6 columns, cells 0–5 make the first line.
			line.append(String.format("%-8s", grid.getAdapter().getItem(i)));
			if ((i + 1) % grid.getNumColumns() == 0) {
				System.out.println("  " + line.toString().trim());
				line.setLength(0);
			}
		}
	}
}
