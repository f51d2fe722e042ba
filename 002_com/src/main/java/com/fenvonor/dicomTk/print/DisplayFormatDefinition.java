/*
 * Keeps a two-level table of display-format sets, keyed first by film size ID and then by
 * orientation, plus a default value and a selected value held as plain objects. Callers fill it
 * through the two add methods, and add(Hashtable) files a whole orientation table under the
 * wildcard film size "*". get does an exact lookup only, while getDisplayFormatRangeSelectedSet
 * falls back to the "*" entries at each level. getValues hands out the live outer table, so
 * changes made through it show up in every later lookup and in toString.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.SelectedSet;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Contains the dependencies for the display format
 *定义Film中图像显示的形式
 *
 */

public class DisplayFormatDefinition
	implements Serializable 
{
	/**
	 * Wildcard key used both as a film size ID and as an orientation; the lookups map a null
	 * argument to it.
	 */
	public static final String ALL_FILMSIZE = "*";
	public static final String ALL_ORIENTATION = "*";

	/**
	 * Outer table from film size ID to an inner Hashtable from orientation to the stored set;
	 * toString reads the keys back as Strings.
	 */
	Hashtable filmSizeIDValues = new Hashtable(); // comprising a hash of orientation
	private Object defaultValue; // X\Y
	private Object selectedValue; // X\y(selected)

	public DisplayFormatDefinition() {
	}

	/**
	 * Replaces any table already stored under "*" with the caller's own table, so the caller's
	 * later edits to it show up in lookups.
	 */
	public void add(Hashtable orientationValues) {
		// valid for all filmSizeIDs und orientations
		filmSizeIDValues.put(ALL_FILMSIZE, orientationValues);
	}

	/**
	 * 给定filmSizeID和选中的orientation方向，设置其显示形式
	 * @param filmSizeID
	 * @param orientation
	 * @param set
	 */
	public void add(String filmSizeID, String orientation, SelectedSet set) {
		// Creates the inner table on first use of a film size ID, so later orientations for the
		// same ID land in one table; a set already stored for the same orientation is overwritten.
		Hashtable orientationValues = (Hashtable)filmSizeIDValues.get(filmSizeID);
		if (orientationValues == null) {
			orientationValues = new Hashtable();
			filmSizeIDValues.put(filmSizeID, orientationValues);
		}
		orientationValues.put(orientation, set);
	}

	/**
	 * 获得filmSizeID和orientation方向对应的DisplayFormatRangeSelectedSet对象
	 * @param filmSizeID
	 * @param orientation
	 * @return
	 */
	public DisplayFormatRangeSelectedSet get(String filmSizeID, String orientation) {
		// Exact lookup: a null argument becomes "*", but a missing film size or orientation gives
		// null rather than a fallback, and the stored value is cast to
		// DisplayFormatRangeSelectedSet.
		if (filmSizeID == null)
			filmSizeID = ALL_FILMSIZE;
		if (orientation == null)
			orientation = ALL_ORIENTATION;

		Hashtable orientationValues = (Hashtable)filmSizeIDValues.get(filmSizeID);		
		if (orientationValues == null) {
			return null;
		}
		return (DisplayFormatRangeSelectedSet)orientationValues.get(orientation);
	}

	/**
	 * 给定filmSizeID和orientation，返回显示图像的形式
	 * @param filmSizeID
	 * @param orientation
	 * @return
	 */
	public DisplayFormatRangeSelectedSet getDisplayFormatRangeSelectedSet(String filmSizeID, String orientation) {
		if (filmSizeID == null)
			filmSizeID = ALL_FILMSIZE;
		if (orientation == null)
			orientation = ALL_ORIENTATION;

		// The "*" film size table is consulted only when the film size ID has no table at all.
		// Example: with entries only for ("A","*") and ("*","PORTRAIT"), asking for
		// ("A","PORTRAIT") finds table A, misses PORTRAIT there and returns ("A","*"), never
		// reaching ("*","PORTRAIT").
		Hashtable orientationValues = (Hashtable)filmSizeIDValues.get(filmSizeID);		
		if (orientationValues == null) {
			// default
			orientationValues = (Hashtable)filmSizeIDValues.get(ALL_FILMSIZE);		
		}
		if (orientationValues == null) {
			return null;
		}
		
		DisplayFormatRangeSelectedSet dis = (DisplayFormatRangeSelectedSet)orientationValues.get(orientation);
		if (dis == null) {
			// default
			dis = (DisplayFormatRangeSelectedSet)orientationValues.get(ALL_ORIENTATION);		
		}
		return dis;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Object getSelectedValue() {
		return selectedValue;
	}
	
	public Hashtable getValues() {
		return filmSizeIDValues;
	}

	public void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
	}

	/**
	 * Wraps the pair in a MatrixDim, rows first, so the selected value becomes a MatrixDim rather
	 * than a string.
	 */
	public void setSelectedValue(int rows, int columns) {
		this.setSelectedValue(new MatrixDim(rows, columns));
	}

	public String toString() {
		return toString("");
	}
	
	/**
	 * Starts with one line holding the selected and default values, then one line per entry
	 * prefixed by offset; entry order follows Hashtable enumeration and is not fixed.
	 */
	public String toString(String offset) {
		StringBuffer sb = new StringBuffer("selectedValue: " + selectedValue + " default: " + defaultValue); 
		for (Enumeration e = filmSizeIDValues.keys(); e.hasMoreElements();) {
			String filmSizeIDKey = (String)e.nextElement();
			Hashtable orientationTable = (Hashtable)filmSizeIDValues.get(filmSizeIDKey);
			for (Enumeration o = orientationTable.keys(); o.hasMoreElements();) {
				String orientationKey = (String)o.nextElement();
				Object value = orientationTable.get(orientationKey);
				sb.append("\n" + offset + "|    FilmSizeID: " + filmSizeIDKey + " Orientation: " + orientationKey + " Value: " + value);
			}
		}
		return sb.toString();
	}
}
