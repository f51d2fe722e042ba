/*
 * Declares shared shutter constants: thirty-five int codes, each equal to the number in its name
 * from 0 to 34, and five shutter type names as upper-case strings.
 */
package com.fenvonor.dicomTk.model.internalpstate;

/**
 * An interface with only constants, so an implementing class or a static import can use the names
 * without qualification; every field is implicitly public, static and final.
 */
public interface ShutterConstants {
    
    /**
     * The codes are consecutive, so an int is one of them exactly when it lies between 0 and 34
     * inclusive.
     */
    public static final int TYPE_CODE_0 = 0;
    
    public static final int TYPE_CODE_1 = 1;
    
    public static final int TYPE_CODE_2 = 2;
    
    public static final int TYPE_CODE_3 = 3;
    
    public static final int TYPE_CODE_4 = 4;
    
    public static final int TYPE_CODE_5 = 5;
    
    public static final int TYPE_CODE_6 = 6;
    
    public static final int TYPE_CODE_7 = 7;
    
    public static final int TYPE_CODE_8 = 8;
    
    public static final int TYPE_CODE_9 = 9;
    
    public static final int TYPE_CODE_10 = 10;
    
    public static final int TYPE_CODE_11 = 11;
    
    public static final int TYPE_CODE_12 = 12;
    
    public static final int TYPE_CODE_13 = 13;
    
    public static final int TYPE_CODE_14 = 14;
    
    public static final int TYPE_CODE_15 = 15;
    
    public static final int TYPE_CODE_16 = 16;
    
    public static final int TYPE_CODE_17 = 17;
    
    public static final int TYPE_CODE_18 = 18;
    
    public static final int TYPE_CODE_19 = 19;
    
    public static final int TYPE_CODE_20 = 20;
    
    public static final int TYPE_CODE_21 = 21;
    
    public static final int TYPE_CODE_22 = 22;
    
    public static final int TYPE_CODE_23 = 23;
    
    public static final int TYPE_CODE_24 = 24;
    
    public static final int TYPE_CODE_25 = 25;
    
    public static final int TYPE_CODE_26 = 26;
    
    public static final int TYPE_CODE_27 = 27;
    
    public static final int TYPE_CODE_28 = 28;
    
    public static final int TYPE_CODE_29 = 29;
    
    public static final int TYPE_CODE_30 = 30;
    
    public static final int TYPE_CODE_31 = 31;
    
    public static final int TYPE_CODE_32 = 32;
    
    public static final int TYPE_CODE_33 = 33;
    
    public static final int TYPE_CODE_34 = 34;
    
    
    /**
     * As Strings these must be compared with equals rather than ==, and the match is
     * case-sensitive: "Circular" does not equal CIRCULAR_TYPE.
     */
    public static final String PIXEL_TYPE = "PIXEL";
    
    public static final String DISPLAY_TYPE = "DISPLAY";
    
    public static final String CIRCULAR_TYPE = "CIRCULAR";    
    
    public static final String POLYGONAL_TYPE = "POLYGONAL";
    
    public static final String RECTANGULAR_TYPE = "RECTANGULAR";
    
    
}
