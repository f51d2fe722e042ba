/*
 * Pairs a scale value with a color from ColorEntry and keeps an opacity and a percent in step:
 * setting either one rewrites the other through the factor 100. It is both Comparable and its own
 * Comparator, and both order stops by value; ColorScale.sortStops uses the no-argument constructor
 * to get a comparator instance.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.awt.Color;
import java.io.Serializable;
import java.util.Comparator;

/*
 * a ColorStop is a value with a specific color
 */
public class ColorStop extends ColorEntry implements Comparator, Serializable, Comparable {

	// --------------------------------------------------------------------------------------------------
	private static final float PERCENT_SCALE = 100f;
	// --------------------------------------------------------------------------------------------------
	float value;
	// the opacity of this stop
	float opacity = 0;
	// the percent of this stop
	float percent = 0;

	// --------------------------------------------------------------------------------------------------
	public ColorStop() {
	}

	// --------------------------------------------------------------------------------------------------
	public ColorStop(float value, Color color) {
		super();

		this.value = value;
		this.color = color;
	}

	// --------------------------------------------------------------------------------------------------
	public float getValue() {
		return value;
	}

	// --------------------------------------------------------------------------------------------------
	@Override
	public int compare(Object a, Object b) {
		// Scales the difference by 100 and truncates it to an int: 95 against 93 gives 9500 - 9300
		// = 200, which is positive, while values closer than 0.01 compare as 0.
		return (int) (((ColorStop) a).value * PERCENT_SCALE - ((ColorStop) b).value * PERCENT_SCALE);
	}

	// --------------------------------------------------------------------------------------------------
	public boolean hasOpacity() {
		// Zero counts as having no opacity, so a stop set to opacity 0 looks the same as one never
		// set.
		return opacity != 0;
	}

	// --------------------------------------------------------------------------------------------------
	public float getOpacity() {
		return opacity;
	}

	// --------------------------------------------------------------------------------------------------
	public void setOpacity(float opacity) {
		this.opacity = opacity;
		// Keeps percent in step: an opacity of 0.5 gives a percent of 50.
		this.percent = (opacity * PERCENT_SCALE);
	}

	// --------------------------------------------------------------------------------------------------
	public boolean hasPercent() {
		return percent != 0;
	}

	// --------------------------------------------------------------------------------------------------
	public float getPercent() {
		return percent;
	}

	// --------------------------------------------------------------------------------------------------
	public void setPercent(float percent) {
		this.percent = percent;
		// The reverse of setOpacity: a percent of 25 gives an opacity of 0.25.
		this.opacity = (percent / PERCENT_SCALE);
	}

	// --------------------------------------------------------------------------------------------------
	@Override
	public int compareTo(Object o) {
		// Same arithmetic as compare, with this stop as the first operand.
		return (int) (value * PERCENT_SCALE - ((ColorStop) o).value * PERCENT_SCALE);
	}

	// --------------------------------------------------------------------------------------------------
}
