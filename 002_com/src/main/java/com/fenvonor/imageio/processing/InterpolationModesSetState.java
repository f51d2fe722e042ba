/*
 * Holds the process-wide choice of which interpolation modes are offered, as one of four fixed
 * mode arrays. The enum maps a name, ignoring case, to an array, and the setter stores that array.
 * The name getter maps the stored array back by reference identity. This works because currentSet
 * only ever holds one of the four static arrays. The instance is created on the first getInstance
 * call and starts on the standard set.
 */
package com.fenvonor.imageio.processing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class InterpolationModesSetState {
    /**
     * A set of interpolation modes.
     */
    public static enum InterpolationModesSetName {
        Basic(BASIC),
        Standard(STANDARD),
        Extended(EXTENDED),
        All(ALL),
        ;

        /**
         * One of the static arrays below, which getModes returns as is, so a caller writing into
         * it changes that set for every user.
         */
        private InterpolationMode[] set;

        InterpolationModesSetName(InterpolationMode[] set) {
            this.set = set;
        }

        public static boolean isValidSet(String name) {
            return getSetNameForString(name) != null;
        }

        /**
         * Matches the constant name ignoring case, so "extended" and "EXTENDED" both give
         * Extended; a null or unknown name gives null, since equalsIgnoreCase returns false for
         * null.
         */
        public static InterpolationModesSetName getSetNameForString(String name) {
            for (int i = 0; i < values().length; i++) {
                InterpolationModesSetName modesSetName = values()[i];
                if (modesSetName.getName().equalsIgnoreCase(name))
                    return modesSetName;
            }
            return null;
        }

        public String getName() {
            return name();
        }

        public InterpolationMode[] getModes() {
            return set;
        }
    }

    private static Logger LOGGER = LoggerFactory.getInstance("jx.vb.thread.Interpolation");
    private static InterpolationModesSetState instance = null;
    private InterpolationMode[] currentSet = null;

    private InterpolationModesSetState() {
        currentSet = STANDARD;
    }

    public static InterpolationModesSetState getInstance() {
        if (instance == null) instance = new InterpolationModesSetState();
        return instance;
    }

    public InterpolationMode[] getCurrentInterpolationModesSet() {
        return currentSet;
    }

    /**
     * An unknown or null name falls back to Basic with a warning, not to the Standard set the
     * constructor starts with; e.g. "foo" leaves Basic active.
     */
    public void setCurrentInterpolationModesSetByName(String name) {
        InterpolationModesSetName modesSetName = InterpolationModesSetName.getSetNameForString(name);
        if (modesSetName != null) {
            currentSet = modesSetName.getModes();
            LOGGER.debug("Set valid interpolation modes set " + name);

        } else {
            currentSet = InterpolationModesSetName.Basic.getModes();
            LOGGER.warn("Invalid interpolation modes set: " + name + ". Using basic set instead.");
        }
    }

    /**
     * Reference comparison; true for Standard, Extended and All.
     */
    public boolean isNonBasicInterpolationModesSet() {
        return BASIC != getCurrentInterpolationModesSet();
    }

    /**
     * Checks from the largest set down by identity; any other array maps to Basic.
     */
    public InterpolationModesSetName getCurrentInterpolationModesSetName() {
        if (currentSet == ALL) return InterpolationModesSetName.All;
        if (currentSet == EXTENDED) return InterpolationModesSetName.Extended;
        if (currentSet == STANDARD) return InterpolationModesSetName.Standard;
        return InterpolationModesSetName.Basic;
    }


    /**
     * Each set contains the one before: BASIC has 2 modes, STANDARD adds Lanczos and B-spline
     * bicubic for 4, EXTENDED adds Hermite bicubic for 5, and ALL lists 12 in its own order.
     */
    static final InterpolationMode[] BASIC = new InterpolationMode[]{InterpolationMode.PIXEL_REPLICATION,
            InterpolationMode.BILINEAR};
    static final InterpolationMode[] STANDARD = new InterpolationMode[]{InterpolationMode.PIXEL_REPLICATION,
            InterpolationMode.BILINEAR, InterpolationMode.LANCZOS, InterpolationMode.BICUBIC_BSPLINE};
    static final InterpolationMode[] EXTENDED = new InterpolationMode[]{InterpolationMode.PIXEL_REPLICATION,
            InterpolationMode.BILINEAR, InterpolationMode.LANCZOS, InterpolationMode.BICUBIC_HERMITE,
            InterpolationMode.BICUBIC_BSPLINE};

    static final InterpolationMode[] ALL = new InterpolationMode[]{
        InterpolationMode.BILINEAR,
        InterpolationMode.PIXEL_REPLICATION,
        InterpolationMode.JAVA2D_BILINEAR,
        InterpolationMode.JAVA2D_NN,
        InterpolationMode.LANCZOS,
        InterpolationMode.BILINEAR_SINGLE_THREADED,
        InterpolationMode.BILINEAR_SLOW,
        InterpolationMode.PIXEL_REPLICATION_SLOW,
        InterpolationMode.PIXEL_REPLICATION_SINGLE_THREADED,
        InterpolationMode.BICUBIC_CONVOLUTION,
        InterpolationMode.BICUBIC_HERMITE,
        InterpolationMode.BICUBIC_BSPLINE,
    };
}
