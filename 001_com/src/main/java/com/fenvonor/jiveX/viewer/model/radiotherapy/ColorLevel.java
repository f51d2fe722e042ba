/*
 * Pairs a level, stored in percent, with its color, and keeps an optional fraction and percent
 * value in step with each other. Objects of this class also serve as their own comparator:
 * ColorTable sorts with a throwaway instance, and both compare methods order levels ascending.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.awt.Color;
import java.io.Serializable;
import java.util.Comparator;

/** Color of a level. */
public class ColorLevel extends ColorItem implements Comparator, Serializable, Comparable {

    public ColorLevel() {
    }

    public ColorLevel(float level, Color color) {
        super();
        this.level = level;
        this.color = color;
    }

    public float getLevel() {
        return level;
    }

    /**
     * Both levels are scaled by 100 before truncating to int, so 70.0 against 50.0 gives 7000 -
     * 5000 = 2000 (positive), while levels closer than 0.01 compare as equal.
     */
    public int compare(Object arg0, Object arg1) {
        return(int)((((ColorLevel)arg0).level*PERCENT_SCALE)-(((ColorLevel)arg1).level*PERCENT_SCALE));
    }

    public boolean hasFraction() {
        return (fraction != 0.0f);
    }

    public float getFraction() {
        return fraction;
    }

    /**
     * Keeps percent in step: a fraction of 0.7 stores a percent of 70.0, and a fraction of 0 makes
     * hasFraction return false.
     */
    public void setFraction(final float fraction) {
        this.fraction = fraction;
        this.percent = fraction*PERCENT_SCALE;
    }

    public boolean hasPercent() {
        return (percent != 0.0f);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(final float percent) {
        this.percent = percent;
        this.fraction = percent/PERCENT_SCALE;
    }

    public int compareTo(Object arg0) {
        return(int)((level*PERCENT_SCALE)-((ColorLevel)arg0).level*PERCENT_SCALE);
    }

    // Data
    float level;                                                // Levels are in percent, e.g. 70% -> level = 70.0
    float fraction = 0.0f;                                    // Fractions in the range from 0.0 to 1.0, 0.0 means that there is no fraction
    float percent = 0.0f;                                        // Percent value, same as fraction but in percent: 0% - 100%

    private static final float PERCENT_SCALE = 100.0f;
}
