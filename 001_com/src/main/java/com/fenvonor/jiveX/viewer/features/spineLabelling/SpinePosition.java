package com.fenvonor.jiveX.viewer.features.spineLabelling;

import java.util.Locale;

/**
 * A vertebra: its spine region and its level in the region, written as a label like "C2", "T12",
 * "L5" or "S1" (an optional suffix follows the level, e.g. "L5a"). A level above the nominal
 * maximum of its region (e.g. "L6") is an additional vertebra: {@link #isLabelled()}.
 */
public class SpinePosition {

    private final SpineRegion region;

    private final int level;

    private String suffix = "";

    private boolean extra;

    public SpinePosition(SpineRegion region, int level) {
        this.region = region;
        this.level = level;
    }

    public SpinePosition(SpinePosition other) {
        this.region = other.region;
        this.level = other.level;
        this.suffix = other.suffix;
        this.extra = other.extra;
    }

    /**
     * The position of a label text, or an {@link InvalidSpineState} if the text is no spine label.
     */
    public static SpinePosition fromLabel(String label) {
        return parse(label);
    }

    /**
     * Reads region letter(s) (C, T or Th, L, S), level digits and the rest as suffix.
     */
    public static SpinePosition parse(String label) {
        if (label == null) {
            return new InvalidSpineState();
        }
        String text = label.trim().toUpperCase(Locale.ROOT);
        int start;
        SpineRegion region;
        if (text.startsWith("TH")) {
            region = SpineRegion.THORACIC;
            start = 2;
        } else if (text.startsWith("C")) {
            region = SpineRegion.CERVICAL;
            start = 1;
        } else if (text.startsWith("T")) {
            region = SpineRegion.THORACIC;
            start = 1;
        } else if (text.startsWith("L")) {
            region = SpineRegion.LUMBAR;
            start = 1;
        } else if (text.startsWith("S")) {
            region = SpineRegion.SACRAL;
            start = 1;
        } else {
            return new InvalidSpineState();
        }
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        if (end == start) {
            return new InvalidSpineState();
        }
        SpinePosition position = new SpinePosition(region, Integer.parseInt(text.substring(start, end)));
        position.setSuffix(label.trim().substring(end));
        return position;
    }

    public boolean isValid() {
        return region != null && region != SpineRegion.INVALID && level > 0;
    }

    public SpineRegion getRegion() {
        return region;
    }

    /**
     * Same as {@link #getRegion()}: the region the level counts in.
     */
    public SpineRegion getBaseLevel() {
        return region;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Same as {@link #getLevel()}: the level number within the region.
     */
    public int getIndex() {
        return level;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    /**
     * Marks the position as an additional vertebra (placed as an extra one).
     */
    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    /**
     * True for an additional vertebra: marked as extra, or with a level above the nominal maximum
     * of its region.
     */
    public boolean isLabelled() {
        if (extra) {
            return true;
        }
        for (SpineLevelNavigator.RegionRange range : SpineLevelNavigator.RegionRange.values()) {
            if (range.vertebraType == region && range.vertebraType != SpineRegion.INVALID) {
                return level > range.maxLevel;
            }
        }
        return false;
    }

    /**
     * The label text: region letter, level and suffix ("" for an invalid position).
     */
    public String format() {
        if (!isValid()) {
            return "";
        }
        return letterOf(region) + level + suffix;
    }

    public String getLabel() {
        return format();
    }

    @Override
    public String toString() {
        return isValid() ? format() : "INVALID";
    }

    private static String letterOf(SpineRegion region) {
        switch (region) {
        case CERVICAL:
            return "C";
        case THORACIC:
            return "T";
        case LUMBAR:
            return "L";
        case SACRAL:
            return "S";
        default:
            return "";
        }
    }
}
