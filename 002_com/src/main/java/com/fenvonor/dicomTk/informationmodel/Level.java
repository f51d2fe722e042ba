/*
 * Defines the six fixed levels of the tree, root to frame, as shared constants in which a smaller
 * bit means a higher level. Comparisons and mask tests all work on these bits, and nextLevel and
 * previousLevel step through LEVEL_ORDER.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.io.Serializable;

/**
 * A level of the DICOM information model. Each level owns one bit so that
 * several levels can be combined into a bit mask.
 */
public class Level implements Serializable {

    public static int BITMASK_ROOT = 1;
    public static int BITMASK_PATIENT = 2;
    public static int BITMASK_STUDY = 4;
    public static int BITMASK_SERIES = 8;
    public static int BITMASK_IMAGE = 16;
    public static int BITMASK_FRAME = 32;
    /**
     * Sum of every level bit: 1+2+4+8+16+32 = 63.
     */
    public static int BITMASK_ALL = 63;


    public static Level ROOT = new Level(BITMASK_ROOT, "Root Level");
    public static Level PATIENT = new Level(BITMASK_PATIENT, "Patient Level");
    public static Level STUDY = new Level(BITMASK_STUDY, "Study Level");
    public static Level SERIES = new Level(BITMASK_SERIES, "Series Level");
    public static Level IMAGE = new Level(BITMASK_IMAGE, "Image Level");
    public static Level FRAME = new Level(BITMASK_FRAME, "Frame Level");

    public static Level[] LEVEL_ORDER = new Level[]{ROOT, PATIENT, STUDY, SERIES, IMAGE, FRAME};

    static final private long serialVersionUID = -6701942726789416178L;

    private String name;
    private int bitMask;

    protected Level(int bitMask, String name) {
        this.name = name;
        this.bitMask = bitMask;

        if (name == null) throw new IllegalArgumentException("name not specified");
    }

    /**
     * Returns the same instance, so a cloned level stays the shared constant.
     */
    public Object clone() {
        return this;
    }

    public int getBitMask() {
        return bitMask;
    }


    public String getName() {
        return name;
    }

    /**
     * A null level counts as below every level, so isHigher and isHigherOrEquals return true for
     * it and both isLower methods return false.
     */
    public boolean isHigher(Level level) {
        return level == null || bitMask < level.bitMask;
    }

    public boolean isHigherOrEquals(Level level) {
        return level == null || bitMask <= level.bitMask;
    }

    public boolean isLower(Level level) {
        return level != null && bitMask > level.bitMask;
    }

    public boolean isLowerOrEquals(Level level) {
        return level != null && bitMask >= level.bitMask;
    }

    public boolean equals(Object obj) {
        if ((obj instanceof Level level)) {
            return (level.bitMask == bitMask && level.name.equals(name));
        }
        return false;
    }

    /**
     * True when this level's bit is set in the mask, e.g. SERIES (8) against 12 gives 8 & 12 = 8,
     * true.
     */
    public boolean matchesBitMask(int bitMask) {
        return (this.bitMask & bitMask) == this.bitMask;
    }

    public boolean isLowerAsBitMask(int bitMask) {
        return this.bitMask > bitMask;
    }

    /**
     * True when this level is in the mask and is its deepest one: the other set bits, all powers
     * of two, sum to less than this bit only if each is smaller. For mask 28 (study, series,
     * image) IMAGE gives 12 < 16, true, while SERIES gives 20 < 8, false.
     */
    public boolean isLowestLevelInMask(int bitMask) {
        return (this.bitMask & bitMask) == this.bitMask && (~this.bitMask & bitMask) < this.bitMask;
    }

    public boolean isHigherAsBitMask(int bitMask) {
        return this.bitMask < bitMask;
    }

    /**
     * FRAME, the last entry, gives null; the lookup uses equals, so any Level with the same bit
     * and name matches.
     */
    public Level nextLevel() {
        for (int i = 0; i < LEVEL_ORDER.length - 1; i++) {
            if (this.equals(LEVEL_ORDER[i])) return LEVEL_ORDER[i + 1];
        }
        return null;
    }

    public Level previousLevel() {
        for (int i = LEVEL_ORDER.length - 1; i > 0; i--) {
            if (this.equals(LEVEL_ORDER[i])) return LEVEL_ORDER[i - 1];
        }
        return null;
    }

    /**
     * Hashes by bit alone, consistent with equals, which compares the bit as well.
     */
    public int hashCode() {
        return bitMask;
    }

    public String toString() {
        return name;
    }

}
