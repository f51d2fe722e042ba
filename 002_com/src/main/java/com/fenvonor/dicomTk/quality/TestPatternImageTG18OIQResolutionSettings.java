/*
 * Looks up pixel sizes and counts for a pattern layout at 1K or 2K resolution. Each
 * RESOLUTION_VALUE constant names one row of the flat VALUES table, and the RESOLUTION fixed at
 * construction selects the column.
 */
package com.fenvonor.dicomTk.quality;

public class TestPatternImageTG18OIQResolutionSettings {
    
    /**
     * The ordinal doubles as the column offset: K_1 gives 0 (first column) and K_2 gives 1.
     */
    public enum RESOLUTION {
        K_1,
        K_2;

        private final static int         START               = 0;
        
        public int getResolution() {
            return START + ordinal();
        }
    }
    

    /**
     * 24 pairs, 1K value then 2K value; the row order must follow the constant order of
     * RESOLUTION_VALUE, which is declared below the table.
     */
    private static int[]    VALUES = { 
        //  1K      2K      Resolution
       102,    204,    //  GRID_WIDTH
        3,      3,      //  BORDER_WIDTH
        11,     21,     //  BORDER_DISTANCE
        46,     92,     //  LINE_PAIR_WIDTH
        2,      4,      //  LINE_PAIR_FRAME_WIDTH
        23,     46,     //  TEXT_FONT_HEIGHT
       815,    1629,    //  BLACK_WHITE_WIDTH
        35,     70,     //  BLACK_WHITE_HEIGHT
       407,    813,     //  BLACK_WHITE_WIDTH_INNER
        25,     50,     //  BLACK_WHITE_HEIGHT_INNER
       576,    1152,    //  RANGE_BARS_WIDTH
        86,     172,    //  RANGE_BARS_HEIGHT
         9,      10,    //  RANGE_BARS_BAR_COUNT
         3,      6,     //  RANGE_BARS_BAR_HEIGHT
         6,      12,    //  RANGE_BARS_CENTER_BAR_WIDTH
        86,     172,    //  RANGE_BARS_CENTER_BAR_HEIGHT
        64,     128,    //  ILLUM_RAMPS_WIDTH
       512,    1024,    //  ILLUM_RAMPS_HEIGHT
        10,     20,     //  ILLUM_RAMPS_SPACEX
        10,     20,     //  ILLUM_RAMPS_SPACEY
         2,      4,     //  ILLUM_RAMPS_LINES_PER_COLOR
       102,    204,     //  ILLUMINANCE_PANELS_WIDTH
         3,      3,     //  ILLUMINANCE_PANELS_BORDER_WIDTH
        10,     20,     //  ILLUMINANCE_SUB_PANELS_WIDTH
    };
    
    /**
     * Adding or moving a constant needs a matching row at the same position in VALUES; otherwise
     * every later lookup shifts by one row.
     */
    public enum RESOLUTION_VALUE {
        GRID_WIDTH,
        BORDER_WIDTH,
        BORDER_DISTANCE,
        LINE_PAIR_WIDTH,
        LINE_PAIR_FRAME_WIDTH,
        TEXT_FONT_HEIGHT,
        BLACK_WHITE_WIDTH,
        BLACK_WHITE_HEIGHT,
        BLACK_WHITE_WIDTH_INNER,
        BLACK_WHITE_HEIGHT_INNER,
        RANGE_BARS_WIDTH,
        RANGE_BARS_HEIGHT,
        RANGE_BARS_BAR_COUNT,
        RANGE_BARS_BAR_HEIGHT,
        RANGE_BARS_CENTER_BAR_WIDTH,
        RANGE_BARS_CENTER_BAR_HEIGHT,
        ILLUM_RAMPS_WIDTH,
        ILLUM_RAMPS_HEIGHT,
        ILLUM_RAMPS_SPACEX,
        ILLUM_RAMPS_SPACEY,
        ILLUM_RAMPS_LINES_PER_COLOR,
        ILLUMINANCE_PANELS_WIDTH,
        ILLUMINANCE_PANELS_BORDER_WIDTH,
        ILLUMINANCE_SUB_PANELS_WIDTH;

        private final static int         START               = 0;
        
        public int getResolutionValue() {
            return START + ordinal();
        }
    }

    
    private RESOLUTION	resolution = null;

    /**
     * Avoid zero parameter constructor.
     */
    private TestPatternImageTG18OIQResolutionSettings() {
    }

    public TestPatternImageTG18OIQResolutionSettings(RESOLUTION resolution) {
        this.resolution = resolution;
    }

    
	/**
	 * @param resolutionValue  value entry to look up
	 * @return the value for the configured resolution
	 */
	public int getValue(RESOLUTION_VALUE resolutionValue) {
        // LINE_PAIR_WIDTH has ordinal 3, so K_1 reads VALUES[6] = 46 and K_2 reads VALUES[7] = 92;
        // a null resolution throws NullPointerException.
        return VALUES[resolutionValue.getResolutionValue()*2 + resolution.getResolution()];
    }
    
    public RESOLUTION getResolution() {
        return resolution;
    }

}
