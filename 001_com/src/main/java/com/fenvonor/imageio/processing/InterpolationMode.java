package com.fenvonor.imageio.processing;

/**
 * <p>
 * Interpolation methods available for the resampling of an image.
 * </p>
 */
public enum InterpolationMode {
    /**
     * Returned by fromValue for any number that matches no other mode.
     */
    UNDEFINED(-1, "CMD_INTERPOLATION_INVALID"),

    BILINEAR(0, "CMD_INTERPOLATION_BILINEAR"),

    PIXEL_REPLICATION(2, "CMD_INTERPOLATION_PIXEL_REPLICATION"),

    JAVA2D_BILINEAR(7, "CMD_INTERPOLATION_JAVA2D_BILINEAR"),

    JAVA2D_NN(8, "CMD_INTERPOLATION_JAVA2D_NN"),

    LANCZOS(9, "CMD_INTERPOLATION_LANCZOS"),

    BILINEAR_SINGLE_THREADED(10, "CMD_INTERPOLATION_BILINEAR_SINGLE_THREADED"),

    BILINEAR_SLOW(11, "CMD_INTERPOLATION_BILINEAR_SLOW"),

    PIXEL_REPLICATION_SLOW(12, "CMD_INTERPOLATION_PIXEL_REPLICATION_SLOW"),

    PIXEL_REPLICATION_SINGLE_THREADED(13, "CMD_INTERPOLATION_PIXEL_REPLICATION_SINGLE_THREADED"),

    BICUBIC_CONVOLUTION(14, "CMD_INTERPOLATION_BICUBIC_CONVOLUTION"),

    BICUBIC_HERMITE(15, "CMD_INTERPOLATION_BICUBIC_HERMITE"),

    BICUBIC_BSPLINE(16, "CMD_INTERPOLATION_BICUBIC_BSPLINE"),

    PIXEL_REPLICATION_TRANSFORM(17, "CMD_INTERPOLATION_PIXEL_REPLICATION_TRANSFORM"),

    BILINEAR_TRANSFORM(18, "CMD_INTERPOLATION_BILINEAR_TRANSFORM"),

    LANCZOS_TRANSFORM(19, "CMD_INTERPOLATION_LANCZOS_TRANSFORM"),

    BICUBIC_HERMITE_TRANSFORM(20, "CMD_BICUBIC_HERMITE_TRANSFORM"),

    BICUBIC_BSPLINE_TRANSFORM(21, "CMD_BICUBIC_BSPLINE_TRANSFORM");

    /**
     * Values are fixed codes, not ordinals, and have gaps (1 and 3 to 6 are unused); they must
     * stay unique because fromValue returns the first match.
     */
    private int value;

    private String cmdName;

    /**
     * Internal constructor.
     *
     * @param value   Basic value for interpolation variant
     * @param cmdName Command name for interpolation variant
     */
    private InterpolationMode(int value, String cmdName) {
        this.value = value;
        this.cmdName = cmdName;
    }

    /**
     * Gets value for interpolation method
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets command name for interpolation method
     */
    public String getCmdName() {
        return cmdName;
    }

    /**
     * Linear search over all constants; never returns null, as unknown values yield UNDEFINED.
     */
    public static InterpolationMode fromValue(int value) {
        for (InterpolationMode interpolationMode : values()) {
            if (value == interpolationMode.value) {
                return interpolationMode;
            }
        }
        return UNDEFINED;
    }

    /**
     * Returns the constant's identifier, not cmdName.
     */
    public String getName() {
        return name();
    }

    /**
     * JAVA2D_NN is not counted here, although it also uses nearest neighbour sampling.
     */
    public boolean usesPixelReplication() {
        return this == PIXEL_REPLICATION ||
                this == PIXEL_REPLICATION_SINGLE_THREADED ||
                this == PIXEL_REPLICATION_SLOW ||
                this == PIXEL_REPLICATION_TRANSFORM;
    }



    /**
     * True when the mode is one of the interpolation modes currently offered (the mode set of
     * {@link InterpolationModes}).
     */
    public boolean isEnabled() {
        for (InterpolationMode mode : InterpolationModes.getInstance().getModes()) {
            if (mode == this) {
                return true;
            }
        }
        return false;
    }
}
