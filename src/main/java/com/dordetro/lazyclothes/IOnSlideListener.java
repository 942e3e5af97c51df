/*
 * Receives a slider's set id and its new page index after a page change.
 */
package com.dordetro.lazyclothes;

public interface IOnSlideListener {
	public void afterSlide(long idwidget, int page);
}
