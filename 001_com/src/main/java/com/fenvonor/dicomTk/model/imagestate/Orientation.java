package com.fenvonor.dicomTk.model.imagestate;

/**
 * Manages rotation/orientation settings for how transform orientation attributes
 * should be applied.
 *
 */
public class Orientation {
    public static final int ZERO_STEP = 0;
    public static final int ONE_STEP = 1;
    
    public static final int ZERO_INDEX = 0;
    public static final int ONE_INDEX = 1;
    
    /**
     * Shared instances for quarter turns, indexed by rotation / 90. Since of() may return the same
     * object for equal values, compare with equals.
     */
    private static Orientation[] UNFLIPPED_ORIENTATIONS = {
        new Orientation( false, 0 ),
        new Orientation( false, 90 ),
        new Orientation( false, 180 ),
        new Orientation( false, 270 ),
    };
    
    private static Orientation[] FLIPPED_ORIENTATIONS = {
        new Orientation( true, 0 ),
        new Orientation( true, 90 ),
        new Orientation( true, 180 ),
        new Orientation( true, 270 ),
    };
    
    
    public static Orientation getDefault() {
        return Orientation.of(false, 0);
    }
    
    /**
     * Gets an orientation with the given properties.
     * 
     * @return
     */
    public static Orientation of(boolean flipped, int r) {
        // For example, of(false, -90) gives -90 % 360 = -90, then 270, which is index 3. Other
        // angles get a new instance normalized by the constructor.
        if (r % 90 == 0) { // fast-path for quarter-turn case
            int ir = r % 360;
            if (ir < 0) ir = 360 + ir;
            if (flipped) return FLIPPED_ORIENTATIONS[ir/90];
            return UNFLIPPED_ORIENTATIONS[ir/90];
        }
        
        return new Orientation(flipped, r);
    }
    
    /** True if flipped. */
    private boolean flipped = false;
    
    /** In degrees, the amount of rotation applied. */
    private int rotation = 0;


    /**
     * Creates an orientation with the given flip and rotation.
     *
     * @param flipped
     * @param rotate
     */
    public Orientation( final boolean flipped, final int rotate ) {
        this.flipped = flipped;
        this.rotation = rotate;

        // Keeps rotation within 0 to 359; for example, -450 becomes -90 and then 270.
        rotation %= 360;

        // adjust if going negative
        if ( this.rotation < 0 ) rotation += 360;
    }


    /**
     * Copy constructor.
     *
     * @param o
     */
    public Orientation( final Orientation o ) {
        this.flipped = o.flipped;
        this.rotation = o.rotation;
    }


    public Orientation flip() {
        return Orientation.of(!flipped, rotation);
    }


    public Orientation rotateClockwise() {
        // The sign is reversed when flipped, so a flipped and an unflipped image turn the same way
        // on screen.
        if ( flipped ) return Orientation.of(flipped, rotation + 90);
        else return Orientation.of(flipped, rotation - 90);
    }


    public Orientation rotateCounterClockwise() {
        if ( flipped )
            return Orientation.of(flipped, rotation - 90);
        else
            return Orientation.of(flipped, rotation + 90);
    }


    public Orientation rotate180() {
        return Orientation.of(flipped, rotation + 180);
    }

    public Orientation flipAndRotate180() {
        return Orientation.of(!flipped, rotation + 180);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isQuarterTurn() {
        // Rotation is always normalized, so no negative angle needs checking. Angles that are not
        // multiples of 90 give false.
        return rotation == 90 || rotation == 270;
    }


    /**
     * Checks whether this equals another orientation.
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals( final Object obj ) {
        if ( obj instanceof Orientation o )
            return o.flipped == this.flipped && o.rotation == this.rotation;
        return false;
    }


    /**
     * Checks whether this equals the identity operation.
     *
     * @return
     */
    public boolean isIdentity() {
        return !flipped && rotation == 0;
    }


    @Override
    public String toString() {
        return "Orientation rot=" + rotation + " flip=" + flipped;
    }
}
