/*
 * Exercises the main screen's two-page slider through its footer tabs, gotoPage, gotoPageByTag and
 * a released drag. Before each test the main activity starts, the pager gets id 7, and a listener
 * records every afterSlide call as "id:page". The expected lists therefore show which moves
 * counted as a slide.
 */
package com.dordetro.lazyclothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageSliderExtTest {
	private PageSliderExt pager;
	private final List<String> slides = new ArrayList<String>();

	@Before
	public void startMainScreen() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pager = (PageSliderExt) ActivityMainTest.start(null).get().findViewById(R.id.pagerClothes);
		// The id set here comes back as the first argument of afterSlide.
		pager.setID(7);
		pager.setOnSlideListener(new IOnSlideListener() {
			@Override
			public void afterSlide(long idwidget, int page) {
				slides.add(idwidget + ":" + page);
			}
		});
	}

	private TextView tab(int i) {
		// The footer holds one tab per page, and a tab's index is its page number.
		return (TextView) pager.frameFooter.getChildAt(i);
	}

	@Test
	public void tabsSwitchPagesAndShowTheActiveOne() {
		assertEquals("List", tab(0).getText().toString());
		assertEquals("Table", tab(1).getText().toString());
		// The active tab's text is white and the other tab's is dark green; a tab click swaps the
		// two.
		assertEquals(0xFFFFFFFF, tab(0).getCurrentTextColor());
		assertEquals(0xFF1B5E20, tab(1).getCurrentTextColor());
		tab(1).performClick();
		assertEquals(1, pager.getPage());
		assertEquals("1", pager.getTagActivePage());
		assertEquals(0xFFFFFFFF, tab(1).getCurrentTextColor());
		assertEquals(0xFF1B5E20, tab(0).getCurrentTextColor());
		assertNotEquals(tab(0).getBackground().getConstantState(), tab(1).getBackground().getConstantState());
		pager.gotoPageByTag("0", false);
		assertEquals(0, pager.getPage());
		// On page 0, gotoPage(0) records nothing. gotoPage(5) lands on the last page, 1, and
		// records 7:1, giving the three slides expected below.
		pager.gotoPage(0, false);
		pager.gotoPage(5, false);
		assertEquals(1, pager.getPage());
		assertEquals("[7:1, 7:0, 7:1]", slides.toString());
	}

	@Test
	public void dragPastAnEighthOfTheWidthSnapsToTheNextPage() {
		int width = pager.getMeasuredWidth();
		// The snap point is an eighth of the width: with a width of 480, an offset of 58 stays on
		// page 0 and 62 moves to page 1. The touch point is (10, 10) both times, so only the
		// scroll offset decides.
		pager.frameScroller.scrollTo(width / 8 - 2, 0);
		release();
		assertEquals(0, pager.getPage());
		pager.frameScroller.scrollTo(width / 8 + 2, 0);
		release();
		assertEquals(1, pager.getPage());
		// The release that stayed on page 0 recorded no slide.
		assertEquals("[7:1]", slides.toString());
	}

	private void release() {
		long now = SystemClock.uptimeMillis();
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
		pager.frameScroller.dispatchTouchEvent(up);
		up.recycle();
	}
}
