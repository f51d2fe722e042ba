/*
 * Maps each named pattern color to a gray value for 8-bit or 12-bit output. The BIT_COLORS
 * constants index a flat table of value pairs, and the BIT_DEPTH given at construction picks the
 * column, so getColor is a plain array lookup with no other state.
 */
package com.fenvonor.dicomTk.quality;

public class TestPatternImageTG18OIQBitDepthSettings {
    
    /**
     * The 31 constants follow the 31 rows of VALUES in order. getColorValue returns the ordinal,
     * so inserting or reordering a constant without moving its row shifts every later lookup.
     */
    public enum BIT_COLORS {
        BACKGROUND,
        GRID,
        ILLUM_PANELS_START,
        ILLUM_PANELS_STEPS,
        ILLUM_BORDER_UPPER_LEFT,
        ILLUM_BORDER_LOWER_LEFT,
        ILLUM_PANELS_MIN,
        ILLUM_PANELS_MAX,
        ILLUM_CONTRAST_FOREGROUND_MIN,
        ILLUM_CONTRAST_FOREGROUND_MAX,
        ILLUM_CONTRAST_BACKGROUND_MIN,
        ILLUM_CONTRAST_BACKGROUND_MAX,
        LINES_CONTRAST_HIGH_MIN,
        LINES_CONTRAST_HIGH_MAX,
        LINES_CONTRAST_LOW_MIN,
        LINES_CONTRAST_LOW_MAX,
        ILLUM_RAMPS_START,
        ILLUM_RAMPS_STEPS,
        ILLUM_RAMPS_STEPS_2K,
        BW_WINDOWS_BLACK,
        BW_WINDOWS_WHITE,
        RANGE_BAR_MIN,
        RANGE_BAR_MAX,
        RANGE_BAR_VERTICAL_TOP,
        RANGE_BAR_VERTICAL_BOTTOM,
        TEXT_BACKGROUND_LEFT,
        TEXT_BACKGROUND_MIDDLE,
        TEXT_BACKGROUND_RIGHT,
        TEXT_STEPS,
        BORDER,
        LINE_PAIRS_FRAME_COLOR;

        private final static int         START               = 0;
        
        public int getColorValue() {
            return START + ordinal();
        }
    }
    

    /**
     * Two ints per color, 8-bit value first and 12-bit value second; the static table is shared by
     * all instances.
     */
    private static int[]    VALUES = { 
        //  8 bit   12 bit  Color
        //  value   value
            128,    2048,   //  BACKGROUND
            191,    3071,   //  GRID
            8,      128,    //  ILLUM_PANELS_START
            16,     256,    //  ILLUM_PANELS_STEPS
            4,      64,     //  ILLUM_BORDER_UPPER_LEFT
            -4,     -64,    //  ILLUM_BORDER_LOWER_LEFT
            0,      0,      //  ILLUM_PANELS_MIN
            255,    4095,   //  ILLUM_PANELS_MAX
            13,     205,    //  ILLUM_CONTRAST_FOREGROUND_MIN
            242,    3890,   //  ILLUM_CONTRAST_FOREGROUND_MAX
            0,      0,      //  ILLUM_CONTRAST_BACKGROUND_MIN
            255,    4095,   //  ILLUM_CONTRAST_BACKGROUND_MAX
            0,      0,      //  LINES_CONTRAST_HIGH_MIN
            255,    4095,   //  LINES_CONTRAST_HIGH_MAX
            128,    2048,   //  LINES_CONTRAST_LOW_MIN
            130,    2088,   //  LINES_CONTRAST_LOW_MAX
            0,      0,      //  ILLUM_RAMPS_START
            1,      8,      //  ILLUM_RAMPS_STEPS
            1,      4,      //  ILLUM_RAMPS_STEPS_2K
            13,     205,    //  BW_WINDOWS_BLACK
            242,    3890,   //  BW_WINDOWS_WHITE
            0,      0,      //  RANGE_BAR_MIN
            255,    4095,   //  RANGE_BAR_MAX
            249,    3999,   //  RANGE_BAR_VERTICAL_TOP
            6,      96,     //  RANGE_BAR_VERTICAL_BOTTOM
            0,      0,      //  TEXT_BACKGROUND_LEFT
            128,    2048,   //  TEXT_BACKGROUND_MIDDLE
            255,    4095,   //  TEXT_BACKGROUND_RIGHT
            1,      16,     //  TEXT_STEPS
            191,    3071,   //  BORDER
            63,     1011    //  LINE_PAIRS_FRAME_COLOR
    };
    
    /**
     * Set by the public constructor; the no-argument constructor is private and cannot be called
     * from outside this class.
     */
    private TestPatternImageDefaults.BIT_DEPTH	bitDepth = null;

    /**
     * Avoid zero parameter constructor.
     */
    private TestPatternImageTG18OIQBitDepthSettings() {
    }

    public TestPatternImageTG18OIQBitDepthSettings(TestPatternImageDefaults.BIT_DEPTH bitDepth) {
        this.bitDepth = bitDepth;
    }
    
    /**
	 * Determine the color value for the given color entry and the configured bit depth.
	 * 
	 * @param colors  color entry
	 * @return color value
	 */
    public int getColor(BIT_COLORS colors) {
        // The row start is ordinal*2, and getBitDepth() is added as the column, so it must be 0 or
        // 1 to stay in the row. GRID has ordinal 1, so 0 reads VALUES[2] = 191 and 1 reads
        // VALUES[3] = 3071; a null bitDepth throws NullPointerException.
        return VALUES[colors.getColorValue()*2  + bitDepth.getBitDepth()];
    }
    
    public TestPatternImageDefaults.BIT_DEPTH getBitDepth() {
        return bitDepth;
    }

}
