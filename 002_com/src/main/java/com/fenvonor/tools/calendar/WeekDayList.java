/*
 * A list of WeekDay values that can be built from, and turned back into, comma-separated text.
 * Each token in the text becomes one WeekDay.
 */
package com.fenvonor.tools.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class WeekDayList extends ArrayList<WeekDay> implements Serializable {

	private static final long serialVersionUID = 1243262497035300445L;

	public WeekDayList() {
		super();
	}
	
	public WeekDayList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * StringTokenizer skips empty tokens, so "a,,b" gives two entries and an empty string gives an
	 * empty list.
	 */
	public WeekDayList(String aString) {
		StringTokenizer t = new StringTokenizer(aString, ",");
		while (t.hasMoreTokens()) {
			add(new WeekDay(t.nextToken()));
		}
	}

	@Override
	public final boolean add(WeekDay weekDay) {
		return super.add(weekDay);
	}	
	
	public final boolean remove(WeekDay weekDay) {
		// The cast calls ArrayList.remove(Object); without it, this method would call itself.
		return remove((Object)weekDay);
	}	
	
	@Override
	public final String toString() {
		StringBuffer b = new StringBuffer();
		Iterator<WeekDay> i = iterator();
		while (i.hasNext()) {
			b.append(i.next());
			// The comma goes only between elements, so there is no trailing comma.
			if (i.hasNext()) {
				b.append(',');
			}
		}
		return b.toString();
	}
}
