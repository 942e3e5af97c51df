/*
 * Shows a row of full-width pages in a horizontal scroller, with a strip of tab buttons, one per
 * page, pinned to the bottom right. AddView builds the scroller, page row and tab strip on its
 * first call, then appends a page and its tab. Tab clicks and finger releases both end in
 * gotoPage, which clamps the index, scrolls, swaps the highlighted tab and updates activePage.
 * onMeasure widens the page row to the view width times the page count, so each page fills one
 * view width, and gotoPage's scroll offsets rely on this. Page changes are reported through
 * onSlide to an IOnSlideListener, together with the id set by setID.
 */
package com.dordetro.lazyclothes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageSliderExt extends FrameLayout {
	HorizontalScrollView frameScroller;
	LinearLayout frameFooter;
	private LinearLayout internalWrapper;
	/**
	 * Number of pages added; also the index stored in the next tab's tag.
	 */
	private int countPages = 0;
	/**
	 * Index of the page whose tab is highlighted, kept within 0..countPages-1 by gotoPage.
	 */
	private int activePage = 0;
	private long ID = 0;
	private IOnSlideListener onSlideListener = null;
	/**
	 * Tab look read from XML attributes: drawables and colors for the active and inactive tab, the
	 * strip height, and the tab text size in pixels.
	 */
	int pageDrawableEnable, pageDrawableDisable, pageFontcolorEnable, pageFontcolorDisable, tabHeight, tabTextSize;

	public PageSliderExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}

	public PageSliderExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		// Attributes are read by index within the PageSliderExt styleable, and defaults apply when
		// a value is absent, e.g. a 40 px strip height and 20 px tab text. The TypedArray is
		// recycled in finally even if a read throws.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageSliderExt, defStyle, 0);
		try {
			pageDrawableEnable = a.getResourceId(2, 0);
			pageDrawableDisable = a.getResourceId(3, 0);
			pageFontcolorEnable = a.getInt(4, 0xFFDDDDDD);
			pageFontcolorDisable = a.getInt(5, 0xFF111111);
			tabHeight = a.getDimensionPixelSize(0, 40);
			tabTextSize = a.getDimensionPixelSize(1, 20);
		} finally {
			a.recycle();
		}
	}

	public void AddView(LinearLayout lay, String pageName, String pageTag) {
		// The containers are created lazily, so gotoPage and the touch handling need at least one
		// AddView call first.
		if (internalWrapper == null) {
			frameScroller = new HorizontalScrollView(getContext());
			frameScroller.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			frameScroller.setHorizontalScrollBarEnabled(false);
			frameScroller.setHorizontalFadingEdgeEnabled(false);
			internalWrapper = new LinearLayout(getContext());
			internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			internalWrapper.setOrientation(LinearLayout.HORIZONTAL);

			frameScroller.addView(internalWrapper);

			addView(frameScroller);

			frameFooter = new LinearLayout(getContext());

			frameFooter.setPadding(0, 0, 0, 0);
			// The tab strip is sized to its buttons, is tabHeight pixels tall and is overlaid on
			// the pages at the bottom right.
			FrameLayout.LayoutParams lb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tabHeight, Gravity.BOTTOM
					| Gravity.RIGHT);
			lb.setMargins(5, 5, 5, 5);
			addView(frameFooter, lb);
		}
		// This page tag is what gotoPageByTag and getTagActivePage look up.
		lay.setTag(pageTag);
		internalWrapper.addView(lay);
		TextView b = new Button(getContext());
		b.setText(pageName);
		// The pixel unit matches tabTextSize, which was read as a pixel dimension.
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);// COMPLEX_UNIT_PX
		// The tab's tag holds its page index as an Integer; the click handler turns it back into
		// an int through its string form.
		b.setTag(countPages);
		// New tabs start inactive; gotoPage highlights one.
		b.setBackgroundResource(pageDrawableDisable);
		b.setTextColor(pageFontcolorDisable);
		LinearLayout.LayoutParams lb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lb.setMargins(2, 0, 0, 0);
		frameFooter.addView(b, lb);
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer t = Integer.parseInt(v.getTag().toString());

				if (t != activePage) {
					gotoPage(t, true);
				}
			}
		});
		countPages++;
		frameScroller.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					res = true;
					int scrollx = frameScroller.getScrollX();
					// Page width is the scroller's measured width, and dx is how far the release
					// point lies from the active page's offset.
					int step = v.getMeasuredWidth();
					int newPage = activePage;
					int dx = scrollx - activePage * step;
					// Snap to the neighbouring page once dragged past 1/8 of the width
					if (Math.abs(dx) > step / 8) {
						// Example with width 800 on page 1: scrollX 950 gives dx 150, which is
						// above 100, so the slider moves to page 2; scrollX 780 gives dx -20, so
						// it snaps back to page 1.
						newPage += (int) Math.signum(dx);
					}
					gotoPage(newPage, true);

					if (newPage != activePage) {
						onSlide();
					}
				}

				// Returning true on up or cancel keeps the scroller from handling the release
				// itself, so it does not start its own fling; other events return false and scroll
				// normally.
				return res;
			}
		});
	}

	public void gotoPage(int num, boolean smooth) {
		// Out-of-range indexes are clamped, e.g. 5 with three pages becomes 2, and -1 becomes 0.
		if (num > countPages - 1) {
			num = countPages - 1;
		} else if (num < 0) {
			num = 0;
		}

		if (smooth) {
			// The offset is the page index times this view's width, e.g. page 2 at width 480
			// scrolls to x 960.
			frameScroller.smoothScrollTo(getMeasuredWidth() * num, 0);
		} else {
			frameScroller.scrollTo(getMeasuredWidth() * num, 0);
		}

		// The old tab is reset before the new one is highlighted, so when num equals activePage
		// the same tab ends up highlighted.
		TextView b = (TextView) frameFooter.getChildAt(activePage);
		b.setBackgroundResource(pageDrawableDisable);
		b.setTextColor(pageFontcolorDisable);

		TextView b1 = (TextView) frameFooter.getChildAt(num);
		b1.setBackgroundResource(pageDrawableEnable);
		b1.setTextColor(pageFontcolorEnable);

		int t = activePage;
		activePage = num;

		// The listener hears only of real changes; selecting the active page again scrolls without
		// a callback.
		if (t != num) {
			onSlide();
		}
	}

	public void gotoPageByTag(String tag, boolean smooth) {
		if (internalWrapper != null) {
			int countItems = internalWrapper.getChildCount();
			for (int i = 0; i < countItems; i++) {

				// Each page's tag is compared with equals, and every match is visited in order, so
				// with duplicate tags the last match ends up active.
				if (internalWrapper.getChildAt(i).getTag().equals(tag)) {
					gotoPage(i, smooth);
				}
			}
		}
	}

	public int getPage() {
		return activePage;
	}

	public String getTagActivePage() {
		// Before any page exists this returns "0".
		return (internalWrapper != null) ? (String) internalWrapper.getChildAt(activePage).getTag() : "0";

	}

	public void setID(long ID) {
		this.ID = ID;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (frameScroller != null) {
			View ll = frameScroller.getChildAt(0);
			if (ll != null) {
				int countItems = ((ViewGroup) ll).getChildCount();
				// The page row is forced to exactly width times page count, e.g. three pages at
				// 480 px make it 1440 px wide.
				int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(getMeasuredWidth() * countItems, MeasureSpec.EXACTLY);
				ll.measure(widthMeasureSpec1, heightMeasureSpec);

				for (int i = 0; i < countItems; i++) {
					View l = ((ViewGroup) ll).getChildAt(i);
					// Each page is measured with this view's own specs, so it takes one view
					// width.
					l.measure(widthMeasureSpec, heightMeasureSpec);
				}
			}

		}
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}

	public void setOnSlideListener(IOnSlideListener action) {
		onSlideListener = action;
	}

	public void onSlide() {
		if (onSlideListener != null) {
			onSlideListener.afterSlide(ID, activePage);
		}
	}
}
