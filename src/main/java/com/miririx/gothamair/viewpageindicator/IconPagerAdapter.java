package com.miririx.gothamair.viewpageindicator;

/**
 * Supplies an indicator with one icon resource ID per page, plus the page count.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Get the number of pages in the adapter that will be displayed by the indicator.
	 */
	int getCount();
}
