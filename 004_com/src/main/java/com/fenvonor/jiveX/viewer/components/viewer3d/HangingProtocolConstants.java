/*
 * Shared constants for the 3D viewer: feature and debug switches, worker, block and timing limits,
 * display modes and view codes, integer settings, labels and plane names, and fixed orientation
 * matrices. Interface fields are implicitly public, static and final, so a class that implements
 * this interface, such as Volume3dFactory, reads them unqualified. WORKER_COUNT alone depends on a
 * runtime call and is evaluated once at initialization: with 8 threads reported it becomes 7, and
 * with 1 it stays 1.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.tools.lang.thread.RenderingExecutors;

import javax.vecmath.Matrix3d;

public interface HangingProtocolConstants {
    /**
     * These booleans are compile-time constants, so an if on one of them is resolved by javac, and
     * a false branch is left out of the class file.
     */
    public static final boolean USE_VOLUME_RENDERING = true;

    public static final boolean USE_SHADING = true;

    public static final boolean USE_INTERPOLATION = true;

    public static final boolean USE_CLIPPING = true;

    public static final boolean USE_LIGHTING = true;

    public static final boolean USE_CACHE = true;
    /**
     *  debug options
     */
    public static final boolean DEBUG_TIMING = false;

    public static final boolean DEBUG_MEMORY = false;


    public static final boolean SHOW_REFERENCE_LINES = true;


    public static final int MAX_TEXTURE_SIZE = 8192;

    // one thread less than available, but at least one
    public static final int WORKER_COUNT = Math.max(RenderingExecutors.getThreadCount() - 1, 1);
    public static final int BLOCK_SIZE = 32;
    public static final int MAX_ITERATIONS = 100;
    public static final int TIMEOUT_MS = 1000;

    /**
     * The MODE_ values are plain consecutive ints 0 to 2, not bit flags.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_MPR = 1;

    public static final int MODE_MIP = 2;


    public static final int REFRESH_INTERVAL_MS = 500;
    public static final boolean ENABLE_SMOOTHING = true;

    /**
     * 0x07 covers the low three bits, so every VIEW_ code fits inside it; VIEW_OBLIQUE (0x03)
     * equals VIEW_CORONAL | VIEW_SAGITTAL bitwise, so a bit test alone cannot tell oblique from
     * both of those set.
     */
    public static final int ALL_AXES_MASK = 0x07;
    public static final int VIEW_AXIAL = 0;

    public static final int VIEW_CORONAL = 0x01;

    public static final int VIEW_SAGITTAL = 0x02;

    public static final int VIEW_OBLIQUE = 0x03;
    public static final String LABEL_MPR_SHORT = "MPR";
    public static final String LABEL_MIP = "MIP";
    public static final String LABEL_MIN = "MIN";

    /**
     * Several SETTING_ values are equal: SETTING_3, 13, 18, 23, 29, 32 and 52 are all zero; 17 and
     * 21 are 0x600; 28 and 30 are 0x4000; 31 and 35 are 0x18000; 36 and 39 are 0x60000; and 4
     * (0x008) equals 59 (8). Two equal constants cannot both be case labels in one switch, and an
     * equality test cannot tell them apart.
     */
    public static final int SETTING_1 = 0x038;
    public static final int SETTING_2 = 0x016;

    public static final int SETTING_3 = 0x000;
    public static final int SETTING_4 = 0x008;

    public static final int SETTING_5 = 0x010;
    public static final int SETTING_6 = 0x018;

    public static final int SETTING_7 = 0x020;
    public static final int SETTING_8 = 0x028;
    public static final int SETTING_9 = 0x029;
    public static final int SETTING_10 = 0x030;
    public static final int SETTING_11 = 0x014;

    public static final int SETTING_12 = 0x1C0;

    public static final int SETTING_13 = 0x000;

    public static final int SETTING_14 = 0x040;

    public static final int SETTING_15 = 0x080;

    public static final int SETTING_16 = 0x0C0;
    public static final int SETTING_17 = 0x600;
    public static final int SETTING_18 = 0x000;
    public static final int SETTING_19 = 0x200;
    public static final int SETTING_20 = 0x400;
    public static final int SETTING_21 =  0x600;
    public static final int SETTING_22 = 0x3800;

    public static final int SETTING_23 = 0x000;

    public static final int SETTING_24 = 0x800;

    public static final int SETTING_25 = 0x1800;

    public static final int SETTING_26 = 0x2000;
    public static final int SETTING_27 = 0x2800;

    public static final int SETTING_28 = 0x4000;
    public static final int SETTING_29 = 0x0000;
    public static final int SETTING_30 = 0x4000;
    public static final int SETTING_31 = 0x18000;
    public static final int SETTING_32 = 0x00000;
    public static final int SETTING_33 = 0x08000;
    public static final int SETTING_34 = 0x10000;
    public static final int SETTING_35 = 0x18000;
    public static final int SETTING_36 = 0x060000;
    public static final int SETTING_37 = 0x20000;
    public static final int SETTING_38 = 0x40000;
    public static final int SETTING_39 = 0x60000;
    public static final int SETTING_40 = 0x180000;
    public static final int SETTING_41 = 0x80000;
    public static final int SETTING_42 = 0x100000;

    public static final int SETTING_43 = 0x200000;
    public static final int SETTING_44 = 0x1c00000;
    public static final int SETTING_45 = 0x400000;
    public static final int SETTING_46 = 0x800000;
    public static final int SETTING_47 = 0xc00000;

    public static final int SETTING_48 = 0x1000000;

    public static final int SETTING_49 = 0x1400000;

    public static final int SETTING_50 = 0x1800000;

    public static final int SETTING_51 = 0x0E000000;

    public static final int SETTING_52 = 0x00000000;

    public static final int SETTING_53 = 0x02000000;

    public static final int SETTING_54 = 0x04000000;
    public static final int SETTING_55 = 0x08000000;

    public static final String LABEL_MPR_MIP = "MPR / MIP";

    public static final String LABEL_MPR_AVG = "MPR / AVG";
    public static final String LABEL_MPR_MIN = "MPR / MIN";
    /**
     * The plane names end in a space, so a following word can be appended without a separator.
     */
    public static final String NAME_CORONAL = "coronal ";
    public static final String NAME_SAGITTAL = "sagittal ";
    public static final String NAME_TRANSVERSAL = "transversal ";
    public static final String NAME_OBLIQUE = "oblique ";
    public static final String LABEL_MPR = "MPR";
    public static final String MSG_MULTIPLE_MPR = "multiple MPR selection";
    /**
     * Matrix3d takes its nine arguments row by row, so each matrix maps a column vector (x, y, z)
     * by those rows; the identity leaves it unchanged.
     */
    public static final Matrix3d ORIENTATION_IDENTITY = new Matrix3d(1, 0, 0, 0, 1, 0, 0, 0, 1);

    /**
     * Sends (x, y, z) to (x, z, -y); for example (0, 1, 0) becomes (0, 0, -1).
     */
    public static final Matrix3d ORIENTATION_X_ROTATED = new Matrix3d(1, 0, 0, 0, 0, 1, 0, -1, 0);

    /**
     * Sends (x, y, z) to (-z, x, -y); for example (1, 0, 0) becomes (0, 1, 0).
     */
    public static final Matrix3d ORIENTATION_Y_ROTATED = new Matrix3d(0, 0, -1, 1, 0, 0, 0, -1, 0);
    /**
     * Keeps x and negates y and z: (1, 2, 3) becomes (1, -2, -3).
     */
    public static final Matrix3d ORIENTATION_FLIPPED = new Matrix3d(1, 0, 0, 0, -1, 0, 0, 0, -1);

    /**
     * Holds the same nine elements as ORIENTATION_X_ROTATED but is a separate object, so changing
     * one through Matrix3d's public fields leaves the other as it is.
     */
    public static final Matrix3d ORIENTATION_X_ROTATED_2 = new Matrix3d(1, 0, 0, 0, 0, 1, 0, -1, 0);

    /**
     * Cycles the axes: (x, y, z) becomes (y, z, x), so (1, 2, 3) becomes (2, 3, 1).
     */
    public static final Matrix3d ORIENTATION_PERMUTED = new Matrix3d(0, 1, 0, 0, 0, 1, 1, 0, 0);

    public static final String NAME_PLANAR_RECON = "planar reformatted image";
    public static final String NAME_CURVED_RECON = "curved reformatted image";

    public static final int SETTING_56 = 5;

    public static final int SETTING_57 = 6;

    public static final int SETTING_58 = 7;

    public static final int SETTING_59 = 8;

    public static final int SETTING_60 = 1;

    public static final int SETTING_61 = 2;

    public static final int SETTING_62 = 3;

}
