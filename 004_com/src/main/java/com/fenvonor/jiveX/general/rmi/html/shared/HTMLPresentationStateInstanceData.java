/*
 * Collects the orientations and hints seen across instances and reports whether they agree. Each
 * orientation is packed into one int in a sorted set, so duplicates collapse and two or more
 * distinct values count as ambiguous.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class HTMLPresentationStateInstanceData implements Serializable {
	
	private static final long serialVersionUID = 1515021635261238910L;

	private SortedSet<Integer> orientations = new TreeSet<Integer>(); // 0..719

	private SortedSet<String> hints = new TreeSet<String>();

	public void addOrientation(int rotation, boolean flippedVertical) {
		// Normalizes to 0..359 and adds 360 when flipped. For example, -90 flipped gives -90 % 360
		// = -90, then 270, then 630.
		rotation = rotation % 360;
		if (rotation < 0) rotation = 360+rotation;
		orientations.add(rotation + (flippedVertical?360:0));
	}

	public boolean hasAmbigousOrientation() {
		return (orientations.size() > 1);
	}

	public int getUniqueRotation() {
		return getUniqueOrientation() % 360;
	}

	public boolean isUniqueFlippedHorizontally() {
		return (getUniqueOrientation() >= 360);
	}

	/**
	 * Returns 0 when the set is empty or ambiguous, so callers see rotation 0, not flipped.
	 */
	private int getUniqueOrientation() {
		return (orientations.size() == 1 ? orientations.first() : 0);
	}

	public void addHint(String hint) {
		hints.add(hint);
	}

	public boolean hasHint(String hint) {
		return hints.contains(hint);
	}

	public Set<String> getHints() {
		return this.hints;
	}

	public boolean hasData() {
		if (!orientations.isEmpty()) return true;
		for (String hint : HTMLPresentationStateHint.HAS_DATA_HINTS) {
			if (hasHint(hint)) return true;
		}
		return false;
	}

}
