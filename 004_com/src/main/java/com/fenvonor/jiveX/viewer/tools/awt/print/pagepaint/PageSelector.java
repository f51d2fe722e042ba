package com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint;

/**
 * This Interface gives a way to select (printable) Pages for the print process
 */
public interface PageSelector {

    /**
     * Checks whether the given page is printable
     * @param pageNum Integer describing the number of the page to check
     * @return true if page is printable, else false;
     */
    boolean isPagePrintable(int pageNum);
    
    /**
     * Get the Number of Pages/Images in this document
     * @return Value of the count of Pages / Images in this document
     */

    int getPageCount();
}
