/*
 * Maps levels in percent to colors, keeping one ColorLevel per level after rounding to one
 * decimal. Callers add or update levels through addLevel or setColor, then call sortLevels so that
 * index order runs from the highest level down; getLevelAt reads entries in that order and returns
 * null outside the range. Fraction and percent values are attached afterwards by level, and only
 * to levels that already exist.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

/** Table of colors per level. */
public class ColorTable extends ColorListBase {

    // Methods
    public ColorLevel getLevelAt (int index) {
        if ((index >= 0) && (index < items.size()))
            return (ColorLevel)items.get(index);
        else
            return null;
    }

    /**
     * Builds one of four named tables from fixed level and color pairs; any other index leaves the
     * table empty and unnamed. Sorting at the end gives descending order whatever the add order.
     */
    public static ColorTable createPreset (int presetIndex) {
        ColorTable table = new ColorTable ();
        switch (presetIndex) {
            case PRESET_0:
                table.setName ("BVI");
                table.addLevel (115, new Color (139,    0,  139));
                table.addLevel (110, new Color (0,      255,  255));
                table.addLevel (105, new Color (0,      0,  255));
                table.addLevel (100, new Color (255,    0,  0));
                table.addLevel (95,  new Color (255,    255,  0));
                table.addLevel (93,  new Color (144,  238,  144));
                table.addLevel (85,  new Color (255,  255,  255));
                table.addLevel (70,  new Color (255,  165,   0));
                table.addLevel (50,  new Color (128,    0,  128));
                table.addLevel (30,  new Color (139,    0,    0));
                table.addLevel (10,  new Color (0,    100,    0));
                break;
            case PRESET_1:
                table.setName ("Stereotaxie");
                table.addLevel (100,  new Color (255,    0,    0));
                table.addLevel (95,   new Color (255,  255,    0));
                table.addLevel (80,   new Color (144,  238,  144));
                table.addLevel (60,   new Color (0,    255,  255));
                table.addLevel (40,   new Color (0,      0,  255));
                table.addLevel (20,   new Color (255,  165,    0));
                table.addLevel (5,    new Color (165,   42,   42));
                break;
            case PRESET_2:
                table.setName ("Siblaag");
                table.addLevel (105, new Color (0,    0,    255));
                table.addLevel (100, new Color (255,  0,    0));
                table.addLevel (95,  new Color (255,  255,  0));
                table.addLevel (83,  new Color (0,    255,  255));
                table.addLevel (79,  new Color (255,  0,    255));
                table.addLevel (75,  new Color (255,  165,  0));
                table.addLevel (50,  new Color (238,  144,  144));
                table.addLevel (30,  new Color (144,  238,  144));
                break;
            case PRESET_3:
                table.setName ("Sibhoog");
                table.addLevel (105, new Color (0,    0,    255));
                table.addLevel (100, new Color (255,  0,    0));
                table.addLevel (95,  new Color (255,  255,  0));
                table.addLevel (74,  new Color (0,    255,  255));
                table.addLevel (70,  new Color (255,  0,    255));
                table.addLevel (66,  new Color (255,  165,  0));
                table.addLevel (50,  new Color (238,  144,  144));
                table.addLevel (30,  new Color (144,  238,  144));
                break;
        }
        table.sortLevels();
        return table;
    }

    /**
     * Matches by exact float equality without rounding, so a level of 70.04 does not find the
     * entry stored as 70.0; the first match in list order is returned, or null.
     */
    public ColorLevel findLevel (float level) {
        for (ColorLevel cl : (ArrayList<ColorLevel>)items) {
            if (cl.level == level) {
                return cl;
            }
        }
        return null;
    }

    public void addLevel (float level, Color color) {
        setColor (level, color);
    }

    public Color getColor(float level) {
        ColorLevel cl = findLevel (level);
        if (cl != null) {
            return cl.getColor();
        }
        else return null;
    }

    /**
     * Updates the color of an existing level in place, otherwise appends a new entry at the end of
     * the list, which stays unsorted until sortLevels runs again.
     */
    public void setColor(float level, Color color) {
        // Round the level to one decimal place
        level = (float)Math.round(10.0f*level)/10.0f;
        // With the rounding above, 70.04 gives round(700.4)/10 = 70.0 and 70.06 gives 70.1, so
        // near-equal inputs update one entry instead of adding a second.
        ColorLevel cl = findLevel (level);
        if (cl != null) {
            cl.setColor (color);
        }
        else {
            items.add (new ColorLevel (level, color));
        }
    }

    /**
     * Rounds like setColor, then sets the fraction on the matching level; a level not in the table
     * is ignored, so levels must be added first.
     */
    public void setFractionAt (final float level, final float fraction) {
        // Round the level to one decimal place
        final float expectedLevel = (float)Math.round(10.0f*level)/10.0f;
        ColorLevel cl = findLevel (expectedLevel);
        if (cl != null) {
            cl.setFraction (fraction);
        }
    }

    /**
     * Works like setFractionAt but through setPercent, so a percent of 70 also stores a fraction
     * of 0.7.
     */
    public void setPercentAt (final float level, final float percent) {
        // Round the level to one decimal place
        final float expectedLevel = (float)Math.round(10.0f*level)/10.0f;
        ColorLevel cl = findLevel (expectedLevel);
        if (cl != null) {
            cl.setPercent (percent);
        }
    }

    /**
     * Looks the level up unrounded, as findLevel does, and does nothing when it is absent.
     */
    public void removeLevel(float level) {
        ColorLevel cl = findLevel (level);
        if (cl != null) {
            items.remove (cl);
        }
    }

    /** Sorts the levels in descending order. */
    public void sortLevels() {
        // Sorting ascending with a ColorLevel comparator and then reversing yields descending
        // order, e.g. 50, 100, 70 becomes 100, 70, 50.
        Collections.sort(items, new ColorLevel());
        Collections.reverse(items);
    }

    // Data
    public static final int PRESET_0 = 0;                            // "BVI"
    public static final int PRESET_1 = 1;                            // "Stereotaxie"
    public static final int PRESET_2 = 2;                            // "Siblaag"
    public static final int PRESET_3 = 3;                            // "Sibhoog"
}
