/*
 * Lists the interpolation modes, each pairing a numeric id with a command key string. The ids are
 * not contiguous, so getMode finds a mode by scanning all constants and falls back to UNDEFINED,
 * whose id is -1, for any id with no match. getName returns the Java constant name, which differs
 * from the command key, and isPixelReplication groups the four nearest-neighbour variants.
 */
package com.fenvonor.imageio.processing;

/**
 * All image interpolation algorithms, like translation type etc
 * can be implemented add accessed via one unique name each.
 * 
 * 
 */
public enum InterpolationModes {
    /** The invalid CMD_INTERPOLATION_INVALID. */
    UNDEFINED(-1, "CMD_INTERPOLATION_INVALID"), // NON-NLS
    /** The CMD_INTERPOLATION_BILINEAR. */
    BILINEAR(0, "CMD_INTERPOLATION_BILINEAR"),
    /** The CMD_INTERPOLATION_PIXEL_REPLICATION. */
    PIXEL_REPLICATION(2, "CMD_INTERPOLATION_PIXEL_REPLICATION"),

    /** The CMD_INTERPOLATION_JAVA2D_BILINEAR. */
    JAVA2D_BILINEAR(7, "CMD_INTERPOLATION_JAVA2D_BILINEAR"),
    /** The CMD_INTERPOLATION_JAVA2D_NN. */
    JAVA2D_NN(8, "CMD_INTERPOLATION_JAVA2D_NN"),

    /** The CMD_INTERPOLATION_LANCZOS. */
    LANCZOS(9, "CMD_INTERPOLATION_LANCZOS"),
    /** The CMD_INTERPOLATION_BILINEAR_SINGLE_THREADED. */
    BILINEAR_SINGLE_THREADED(10, "CMD_INTERPOLATION_BILINEAR_SINGLE_THREADED"),
    /** The CMD_INTERPOLATION_BILINEAR_SLOW. */
    BILINEAR_SLOW(11, "CMD_INTERPOLATION_BILINEAR_SLOW"),
    /** The CMD_INTERPOLATION_PIXEL_REPLICATION_SLOW. */
    PIXEL_REPLICATION_SLOW(12, "CMD_INTERPOLATION_PIXEL_REPLICATION_SLOW"),
    /** The CMD_INTERPOLATION_PIXEL_REPLICATION_SINGLE_THREADED. */
    PIXEL_REPLICATION_SINGLE_THREADED(13,
            "CMD_INTERPOLATION_PIXEL_REPLICATION_SINGLE_THREADED"),

    /** The CMD_INTERPOLATION_BICUBIC_CONVOLUTION. */
    BICUBIC_CONVOLUTION(14, "CMD_INTERPOLATION_BICUBIC_CONVOLUTION"),
    /** The CMD_INTERPOLATION_BICUBIC_HERMITE. */
    BICUBIC_HERMITE(15, "CMD_INTERPOLATION_BICUBIC_HERMITE"),
    /** The CMD_INTERPOLATION_BICUBIC_BSPLINE. */
    BICUBIC_BSPLINE(16, "CMD_INTERPOLATION_BICUBIC_BSPLINE"),

    /** The CMD_INTERPOLATION_PIXEL_REPLICATION_TRANSFORM. */
    PIXEL_REPLICATION_TRANSFORM(17,
            "CMD_INTERPOLATION_PIXEL_REPLICATION_TRANSFORM"),
    /** The CMD_INTERPOLATION_BILINEAR_TRANSFORM. */
    BILINEAR_TRANSFORM(18, "CMD_INTERPOLATION_BILINEAR_TRANSFORM"),
    /** The CMD_INTERPOLATION_LANCZOS_TRANSFORM. */
    LANCZOS_TRANSFORM(19, "CMD_INTERPOLATION_LANCZOS_TRANSFORM"),
    /** The CMD_BICUBIC_HERMITE_TRANSFORM. */
    BICUBIC_HERMITE_TRANSFORM(20, "CMD_BICUBIC_HERMITE_TRANSFORM"),
    /** The CMD_BICUBIC_BSPLINE_TRANSFORM. */
    BICUBIC_BSPLINE_TRANSFORM(21, "CMD_BICUBIC_BSPLINE_TRANSFORM");

    /**
     * The id is the lookup key used by getMode; ids 1 and 3 to 6 belong to no constant.
     */
    private int id;
    private String commandKey;

    private InterpolationModes(int id, String commandKey) {
        this.id = id;
        this.commandKey = commandKey;
    }

    public int getID() {
        return id;
    }

    public String getCommandKey() {
        return commandKey;
    }

    /**
     * The scan is linear over values(), and an unknown id such as 1 returns UNDEFINED rather than
     * null.
     */
    public static InterpolationModes getMode(int id) {
        InterpolationModes[] interpolationModes = InterpolationModes.values();
        for (InterpolationModes mode : interpolationModes) {
            if (id == mode.id)
                return mode;
        }
        return UNDEFINED;
    }

    /**
     * Returns the enum constant name, for example BILINEAR_SLOW, not its command key.
     */
    public String getName() {
        return name();
    }

    /**
     * Only PIXEL_REPLICATION, PIXEL_REPLICATION_SINGLE_THREADED, PIXEL_REPLICATION_SLOW and
     * PIXEL_REPLICATION_TRANSFORM answer true; JAVA2D_NN does not.
     */
    public boolean isPixelReplication() {
        return this == PIXEL_REPLICATION
                || this == PIXEL_REPLICATION_SINGLE_THREADED
                || this == PIXEL_REPLICATION_SLOW
                || this == PIXEL_REPLICATION_TRANSFORM;
    }
}
