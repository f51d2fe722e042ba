/*
 * Collects, for one instance, the distinct orientations and hint names it has been given. Each
 * orientation is packed into one integer: the rotation is normalized to 0..359, and 360 is added
 * when the image is flipped. The unique-rotation and unique-flip getters decode that integer only
 * when exactly one orientation was added.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class HTMLPresentationStateInstanceData implements Serializable {

	private static final long serialVersionUID = 1515021635261238910L;

	private SortedSet<Integer> orientations;

	private SortedSet<String> hints;

	public HTMLPresentationStateInstanceData() {
		this.orientations = new TreeSet<Integer>();
		this.hints = new TreeSet<String>();
	}

	public void addOrientation(int rotation, boolean flippedHorizontally) {
		// Java's % keeps the sign of the dividend, so negative rotations are shifted up. For
		// example, -90 flipped gives -90, then 270, then 630, while 450 unflipped gives 90.
		int clippedRotation = rotation % 360;
		if (clippedRotation < 0) {
			clippedRotation += 360;
		}

		int orientation = clippedRotation + (flippedHorizontally ? 360 : 0);

		this.orientations.add(orientation);
	}

	public boolean hasAmbigousOrientation() {
		return this.orientations.size() > 1;
	}

	public int getUniqueRotation() {
		return this.getUniqueOrientation() % 360;
	}

	public boolean isUniqueFlippedHorizontally() {
		return this.getUniqueOrientation() >= 360;
	}

	private int getUniqueOrientation() {
		// An empty set and an ambiguous set both fall back to 0. In those cases the rotation reads
		// as 0 and the flip as false.
		return this.orientations.size() == 1 ? this.orientations.first() : 0;
	}

	public void addHint(String name) {
		this.hints.add(name);
	}

	public boolean hasHint(String name) {
		return this.hints.contains(name);
	}

	public Set<String> getHints() {
		return this.hints;
	}

	public boolean hasData() {
		if (!this.orientations.isEmpty()) {
			return true;
		}

		// Only hints listed in HAS_DATA_HINTS count here. Other hints on their own leave the
		// result false.
		for (String hint : HTMLPresentationStateHint.HAS_DATA_HINTS) {
			if (this.hasHint(hint)) {
				return true;
			}
		}

		return false;
	}

	public boolean hasAnnotation() {
		return this.hasHint("ANNOTATIONS");
	}

}
