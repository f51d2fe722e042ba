/*
 * Sorts calendar items ascending by start. Ties are broken by negating the end comparison, so an
 * item that ends later comes before one that ends earlier.
 */
package com.fenvonor.jiveX.tools.calendar;

import com.fenvonor.jiveX.general.data.calendar.CalendarItem;

import java.util.Comparator;

public class CalendarItemComparator implements Comparator<CalendarItem> {
	
	@Override
    public int compare(CalendarItem o1, CalendarItem o2) throws ClassCastException {
    	CalendarItem item1 = o1;
    	CalendarItem item2 = o2;

    	int ret = item1.compareStart(item2);
        if (ret == 0) {
        	// items with large timespan first (for proper nesting)
        	ret = -item1.compareEnd(item2);
        }
        return ret;
    } 
    
}
