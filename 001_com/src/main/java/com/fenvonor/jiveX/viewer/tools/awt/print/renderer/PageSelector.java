package com.fenvonor.jiveX.viewer.tools.awt.print.renderer;

/**
 * The PageSelector interface.
 */
public interface PageSelector {
	/**
	 * Returns true if the specified page is printable.
	 * 
	 * @param page
	 *            the page index.
	 * @return true if the specified page is printable.
	 */
	boolean isPagePrintable(int page);

	/**
	 * PagePainter uses only isPagePrintable, passing it the page index it was given.
	 */
	int getPageCount();
	

}
