/*
 * A SelectedSet of page orientations that records whether "portrait" and "landscape" occur among
 * its values and keeps two flags for the current choice. init rescans the values whenever they are
 * replaced, and setSelectedValue routes through setPortrait or setLandscape, which only turn on a
 * flag whose orientation is present in the set.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.SelectedSet;

import java.util.Iterator;
import java.util.Set;

public class OrientationSelectedSet
	extends SelectedSet
{
	static final long serialVersionUID = -5399392163214073904L;
	/**
	 * Current-orientation flags, changed only through setLandscape and setPortrait; both start
	 * false.
	 */
	private boolean landscape;
	private boolean portrait;
	/**
	 * Presence flags filled by init from the values, compared case-insensitively.
	 */
	private boolean hasLandscape;
	private boolean hasPortrait;
	
	public OrientationSelectedSet() {
	}
	
	/**
	 * No Order of Values in Set is expected
	 * @param values
	 */
	public OrientationSelectedSet(Set values) {
		// Order matters: the overridden setValues runs init first, so the presence flags are ready
		// before a selection copied from a SelectedSet argument updates the orientation flags.
		setValues(values);
		if (values instanceof SelectedSet && ((SelectedSet)values).getSelectedValue() != null) {
			setSelectedValue(((SelectedSet)values).getSelectedValue());
		}
		init();
	}

	public OrientationSelectedSet(Set values, Object selectedValue) {
		super(values, selectedValue);
		init();
	}

	public void setValues(Set values) {
		super.setValues(values);
		init();
	}

	/**
	 * Only the exact words portrait and landscape count, in any letter case; "Portrait " with a
	 * trailing space does not.
	 */
	private void init() {
		hasLandscape = false;
		hasPortrait = false;
		if (values.size() != 0) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				Object current = it.next();
				if (current.toString().toLowerCase().equals("portrait")) {
					hasPortrait = true;
				}
				if (current.toString().toLowerCase().equals("landscape")) {
					hasLandscape = true;
				}
			}
		}
	}

	public boolean isLandscape() {
		return landscape;
	}

	/**
	 * With the values {PORTRAIT} alone, landscape stays false and portrait is cleared, so both
	 * flags can end up false.
	 */
	public void setLandscape() {
		if (hasLandscape) {
			landscape = true;
		}
		if (hasPortrait) {
			portrait = false;
		}
	}

	public boolean isPortrait() {
		return portrait;
	}

	public void setPortrait() {
		if (hasLandscape) {
			landscape = false;
		}
		if (hasPortrait) {
			portrait = true;
		}
	}
	
	public void setSelectedValue(Object selectedValue) {
		super.setSelectedValue(selectedValue);
		// Any value other than portrait, in any letter case, is treated as landscape; a null value
		// throws on toString.
		if (selectedValue.toString().equalsIgnoreCase("portrait")) {
			setPortrait();
		}
		else {
			setLandscape();
		}
	}
	
}
