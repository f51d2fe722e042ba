/*
 * Holds an ordered group of ColorScale objects and answers questions across all of them: the
 * merged, sorted list of stop values, the first stop with a given value, and making every stop
 * visible again.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class ColorScaleSet {

	/**
	 * Raw Vector of ColorScale; addScale skips null, so the loops below need no null check.
	 */
	private Vector scales = new Vector();

	// ---------------------------------------------------------------------------------------------------
	public void addScale(ColorScale scale) {

		if (scale == null) return;
		scales.add(scale);
	}

	// ---------------------------------------------------------------------------------------------------
	public ColorScale getScale(int index) {

		// An out-of-range index returns null instead of throwing.
		if (index < 0 || index >= scales.size()) return null;

		ColorScale scale = (ColorScale) scales.get(index);
		return scale;
	}

	// ---------------------------------------------------------------------------------------------------
	public int size() {

		return scales.size();
	}

	// ---------------------------------------------------------------------------------------------------
	public ArrayList getAllValues() {

		ArrayList values = new ArrayList();

		// collect values from every scale
		for (int i = 0; i < scales.size(); i++) {
			ColorScale scale = (ColorScale) scales.get(i);

			Iterator iter = scale.iterator();
			while (iter.hasNext()) {
				ColorStop stop = (ColorStop) iter.next();
				// Values are boxed so contains() compares them with Float.equals; a value held by
				// several scales, such as 100 in every preset, is listed once.
				Float value = new Float(stop.getValue());

				if (!values.contains(value)) values.add(value);
			}
		}
		// sort values
		Collections.sort(values);
		// Sorted ascending, which is the opposite of the order a sorted ColorScale keeps.
		return values;
	}

	// ---------------------------------------------------------------------------------------------------
	public ColorStop findStop(float value) {

		ColorStop stop = null;

		for (int i = 0; i < scales.size(); i++) {
			ColorScale scale = (ColorScale) scales.get(i);

			stop = scale.findStop(value);
			// Scales are searched in the order they were added, so when several hold the value,
			// the earliest one wins.
			if (stop != null) return stop;
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------------
	public void showAllStops() {

		for (int i = 0; i < scales.size(); i++) {
			ColorScale scale = (ColorScale) scales.get(i);

			Iterator iter = scale.iterator();
			while (iter.hasNext()) {
				ColorStop stop = (ColorStop) iter.next();
				// Visibility is reset on every stop in every scale, with no check of its current
				// state.
				stop.setVisible(true);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------
}
