/*
 * Keeps a named list of ColorStop objects in the inherited items list, looked up by value. putStop
 * rounds a value to one decimal, then either recolors the stop that already has that value or
 * appends a new one, so values added this way stay unique. setOpacity and setPercent round the
 * same way before looking up the stop. createPreset fills one of four fixed scales, and sortStops
 * orders the stops from highest to lowest value; every lookup is a linear scan with exact float
 * equality.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.awt.Color;
import java.util.Collections;
import java.util.Iterator;

/*
 * The ColorScale presents a simple list of ColorStop objects , each consisting of a value with a
 * specific color;
 * you can create preset scales and/or create your own scales and color stops.
 */
public class ColorScale extends NamedItemList {

	// ---------------------------------------------------------------------------------------------------
	/*
	 * the predefined presets
	 */
	public static final int PRESET_BVI = 0;
	/**
	 * Preset ids are consecutive ints, starting at zero with PRESET_BVI, that select a case in
	 * createPreset.
	 */
	public static final int PRESET_STEREOTAXIE = 1;
	public static final int PRESET_SIBLAAG = 2;
	public static final int PRESET_SIBHOOG = 3;

	// ---------------------------------------------------------------------------------------------------
	public ColorStop getStop(int index) {

		// An out-of-range index gives null instead of throwing; the cast expects every item to be
		// a ColorStop.
		if (index < 0 || index >= items.size())
			return null;

		ColorStop stop = (ColorStop) items.get(index);
		return stop;
	}

	// ---------------------------------------------------------------------------------------------------

	/*
	 * presets are predefined scales
	 */
	public static ColorScale createPreset(int preset) {
		ColorScale scale = new ColorScale();

		// An id outside the four presets matches no case, so the result is an empty scale with no
		// name.
		switch (preset) {

		case PRESET_BVI:

			scale.setName("BVI");
			// Stops can be added in any order because sortStops runs after the switch; it puts
			// them highest value first.
			scale.addStop(115, new Color(139, 0, 139));
			scale.addStop(110, new Color(0, 255, 255));
			scale.addStop(105, new Color(0, 0, 255));
			scale.addStop(100, new Color(255, 0, 0));
			scale.addStop(95, new Color(255, 255, 0));
			scale.addStop(93, new Color(144, 238, 144));
			scale.addStop(85, new Color(255, 255, 255));
			scale.addStop(70, new Color(255, 165, 0));
			scale.addStop(50, new Color(128, 0, 128));
			scale.addStop(30, new Color(139, 0, 0));
			scale.addStop(10, new Color(0, 100, 0));

			break;

		case PRESET_STEREOTAXIE:

			scale.setName("Stereotaxie");
			scale.addStop(100, new Color(255, 0, 0));
			scale.addStop(95, new Color(255, 255, 0));
			scale.addStop(80, new Color(144, 238, 144));
			scale.addStop(60, new Color(0, 255, 255));
			scale.addStop(40, new Color(0, 0, 255));
			scale.addStop(20, new Color(255, 165, 0));
			scale.addStop(5, new Color(165, 42, 42));

			break;

		case PRESET_SIBLAAG:

			scale.setName("Siblaag");
			scale.addStop(105, new Color(0, 0, 255));
			scale.addStop(100, new Color(255, 0, 0));
			scale.addStop(95, new Color(255, 255, 0));
			scale.addStop(83, new Color(0, 255, 255));
			scale.addStop(79, new Color(255, 0, 255));
			scale.addStop(75, new Color(255, 165, 0));
			scale.addStop(50, new Color(238, 144, 144));
			scale.addStop(30, new Color(144, 238, 144));

			break;

		case PRESET_SIBHOOG:

			scale.setName("Sibhoog");
			scale.addStop(105, new Color(0, 0, 255));
			scale.addStop(100, new Color(255, 0, 0));
			scale.addStop(95, new Color(255, 255, 0));
			scale.addStop(74, new Color(0, 255, 255));
			scale.addStop(70, new Color(255, 0, 255));
			scale.addStop(66, new Color(255, 165, 0));
			scale.addStop(50, new Color(238, 144, 144));
			scale.addStop(30, new Color(144, 238, 144));

			break;
		}

		// sort the presets
		scale.sortStops();
		return scale;
	}

	// ---------------------------------------------------------------------------------------------------
	/*
	 * retrieve the stop with a specific value
	 */
	public ColorStop findStop(float value) {

		// run over all stops and return if the stop has been found

		Iterator iter = items.iterator();
		// Returns the first stop whose value is exactly equal, so callers should pass values
		// rounded the way putStop stores them.
		while (iter.hasNext()) {
			ColorStop stop = (ColorStop) iter.next();
			if (stop.value == value)
				return stop;
		}

		// stop not found
		return null;
	}

	// ---------------------------------------------------------------------------------------------------
	public void addStop(float value, Color color) {
		// Goes through putStop, so adding a value that already exists replaces its color instead
		// of creating a second stop.
		putStop(value, color);
	}

	// ---------------------------------------------------------------------------------------------------
	public Color getColor(float value) {

		// Returns null when no stop has exactly this value; no color is blended from neighbouring
		// stops.
		ColorStop stop = findStop(value);
		if (stop != null) {
			return stop.getColor();
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------------
	public void putStop(float value, Color color) {

		// rounding the to the nearest value
		value = Math.round(value * 10) / (float) 10;
		// The rounding above keeps one decimal: 94.96 becomes round(949.6) = 950, then 95.0, so it
		// updates the stop for 95 if one exists.
		ColorStop existingStop = findStop(value);

		if (existingStop != null) {
			existingStop.setColor(color);
		} else {
			// New stops are appended at the end and the list is not re-sorted, so call sortStops
			// when order matters.
			items.add(new ColorStop(value, color));
		}
	}

	// ---------------------------------------------------------------------------------------------------
	public void setOpacity(float value, float newOpacity) {

		// rounding the to the nearest value
		value = Math.round(value * 10) / (float) 10;
		// A value with no matching stop is ignored; a match also has its percent rewritten by
		// ColorStop.setOpacity.
		ColorStop stop = findStop(value);

		if (stop != null) {
			stop.setOpacity(newOpacity);
		}
	}

	// ---------------------------------------------------------------------------------------------------
	public void setPercent(float value, float newPercent) {

		// rounding the to the nearest value
		value = Math.round(value * 10) / (float) 10;

		// Setting the percent also derives the opacity as percent / 100; nothing happens if no
		// stop has the rounded value.
		ColorStop stop = findStop(value);
		if (stop != null) {
			stop.setPercent(newPercent);
		}
	}

	// ---------------------------------------------------------------------------------------------------
	public void removeStop(float value) {

		// Looks up the value exactly as passed, without the one-decimal rounding that putStop
		// applies.
		ColorStop stop = findStop(value);
		if (stop != null) {
			items.remove(stop);
		}
	}

	// ---------------------------------------------------------------------------------------------------
	public void sortStops() {
		// The ColorStop comparator sorts by value ascending, and reversing puts the highest first,
		// so BVI ends up as 115, 110, 105 down to 10.
		Collections.sort(items, new ColorStop());
		Collections.reverse(items);
	}

	// ---------------------------------------------------------------------------------------------------
}
