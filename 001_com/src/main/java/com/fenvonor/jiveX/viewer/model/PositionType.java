package com.fenvonor.jiveX.viewer.model;

/** This class is used to specify the position in a pane */
public class PositionType {
	/** Position is not further specified */
    public static PositionType NONE = new PositionType(11);
    /** Position on top margin */
    public static PositionType TOP = new PositionType(4);
    /** Position on bottom margin */
    public static PositionType BOTTOM = new PositionType(5);
    /** Position on right margin */
    public static PositionType RIGHT = new PositionType(7);
    /** Position on left margin */
    public static PositionType LEFT = new PositionType(6);

    /**
     * Equality rests on this value alone: new PositionType(4) equals TOP.
     */
    private int value;

    /**
     * Create position object and set default position
     * @param value default position
     */
    public PositionType(int value) {
        this.value = value;
    }

    /**
     * @return used position value
     */
    public int getValue() {
        return(this.value);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Any PositionType with the same value is equal, regardless of instance.
        if (o instanceof PositionType && (this.value == ((PositionType) o).getValue())) {
            return(true);
        } else {
            return(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return(this.value);
    }

    /**
     * @return true if the position is not further specified
     */
    public boolean isNone() {
        // NONE holds 11, so any instance created with 11 counts as none.
        if (this.equals(NONE)) {
            return(true);
        } else {
            return(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only values 4, 5, 6, 7 and 11 have names. Any other value gives "PositionType
        // unspecified".
        if (this.equals(NONE)) {
            return("NONE");
        }
        if (this.equals(TOP)) {
            return("TOP");
        }
        if (this.equals(BOTTOM)) {
            return("BOTTOM");
        }
        if (this.equals(RIGHT)) {
            return("RIGHT");
        }
        if (this.equals(LEFT)) {
            return("LEFT");
        }
        return("PositionType unspecified");
    }
}
