package com.fenvonor.dicomTk.informationmodel;

import java.io.Serializable;

/**
 * nodelevel constants. A level has at its lowest level a mask with exactly one bit set.
 * A combination of several nodelevels can for example used to define 
 * which are the start-nodes or the end-nodes of an iterator.
 * the level is implemented as value-object
 * 
 */

public class Level implements Serializable {

	/**
	 * Each level is the next power of two, so a deeper level has a larger mask: ROOT 1, PATIENT 2,
	 * STUDY 4, SERIES 8, IMAGE 16, FRAME 32.
	 */
	public static int BITMASK_ROOT    = 1;
	public static int BITMASK_PATIENT = BITMASK_ROOT * 2;
	public static int BITMASK_STUDY   = BITMASK_PATIENT * 2;
	public static int BITMASK_SERIES  = BITMASK_STUDY * 2;
	public static int BITMASK_IMAGE   = BITMASK_SERIES * 2;
	public static int BITMASK_FRAME   = BITMASK_IMAGE * 2;

	/**
	 * All six level bits set: 64 - 1 = 63.
	 */
	public static int BITMASK_ALL	  = BITMASK_FRAME * 2 -1;

	public static Level ROOT    = new Level(BITMASK_ROOT   , "Root Level"   );
	public static Level PATIENT = new Level(BITMASK_PATIENT, "Patient Level");
	public static Level STUDY   = new Level(BITMASK_STUDY  , "Study Level"  );
	public static Level SERIES  = new Level(BITMASK_SERIES , "Series Level" );
	public static Level IMAGE   = new Level(BITMASK_IMAGE  , "Image Level"  );
	public static Level FRAME   = new Level(BITMASK_FRAME  , "Frame Level"  );
	
	/**
	 * Must list levels top to bottom; getChildLevel and getParentLevel step through this order.
	 */
	public static Level LEVEL_ORDER[] = {ROOT,PATIENT,STUDY,SERIES,IMAGE,FRAME};
	
    private static final long serialVersionUID = -6701942726789416178L;
    
    private int bitMask;
	private String name;

    protected Level(int bitMask,String name) {
        this.name = name;
        this.bitMask= bitMask;
        if (name==null) {
            throw new IllegalArgumentException("name not specified");
        }
    }
    
    /**
     * Returning the same instance is enough because no method changes a level.
     */
    public Object clone() {
        return this; /* immutable */
    }
    
    public int getBitMask() {
    	return this.bitMask;
    }
    
    public String getName() {
        return name;
    }

    /**
     * returns if this level refers to a higher/above level in the hierarchy
     * 
     * @param that The level to compare, may be null for empty model
     * @return true if that is null or this level is above that
     */
    public boolean isAbove(Level that) {
        return that==null || this.bitMask < that.bitMask;
    }
    
    
    /**
     * returns if this level refers to a higher/above level in the hierarchy
     * or it the same like the other level
     * 
     * @param that The level to compare, may be null
     * @return true if that is null, this level is above that, or they are the same
     */
    public boolean isAboveOrSame(Level that) {
        return that==null || this.bitMask <= that.bitMask;
    }
    
    
    /**
     * returns if this level is below the  given level      
     * @param that
     * @return true if that != null && this level is below that
     */
    public boolean isBelow(Level that) {
        return (that!=null && this.bitMask > that.bitMask) ;
    }

    /**
     * returns if this level is below the given level or the same like the given level
     * @param that
     * @return true if that != null && this level is the same level or below
     */
    public boolean isBelowOrSame(Level that) {
        return (that!=null && this.bitMask >= that.bitMask);
    }


	/**
	 * Both mask and name must match; hashCode uses only the mask, which stays consistent with
	 * this.
	 */
	public boolean equals(Object obj) {
	    if (obj instanceof Level) { 
	        Level that = (Level) obj;
	        if (that.bitMask!=this.bitMask) {
	            return false;
	        } else if (!that.name.equals(this.name)) {
	            return false;
	        } else {
	            return true; 
	        }
        } else {
            return false;
        }
	}
	
	
	/**
	 * returns true when this-level has a set-bit  contained in the mask
	 * @param mask
	 * @return true if level is part of mask
	 */
	public boolean containsMask(int mask) {
		return (bitMask & mask)==bitMask;
	}
	
	
	
	/**
	 * True when this level lies below every level in the mask, since all of the mask's set bits
	 * are smaller; FRAME (32) exceeds 15.
	 */
	public boolean exceedsMask(int mask) {
		return bitMask > mask;
	}

	
	/**
	 * returns if the mask matches the level.
	 * This is a stricter test compared to containsMask.
	 * The level has to be contained in the mask, and the mask
	 * must not have a bit set for a level below this level.
	 * @param mask the mask to test
	 * @return true if level is in mask and no lower level is
	 */
	public boolean matchesMask(int mask) {
		// The second test keeps the other requested bits and requires them all to be above this
		// level: SERIES (8) matches 14 but not 24, since 24 also holds IMAGE.
		return ((bitMask & mask)==bitMask) 			//level contained in mask
				&&((~bitMask & mask )<bitMask)  
				;
	}
	
	/**
	 * True when the mask value exceeds this level's bit; STUDY (4) with mask 8 gives true.
	 */
	public boolean isBelowMask(int mask) {
		return bitMask < mask;
	}
	
	
	/**
	 * Returns null for FRAME and for any level not in LEVEL_ORDER.
	 */
	public Level getChildLevel() {
		Level levelOrder[] = LEVEL_ORDER;
		for (int i=0;i<levelOrder.length-1;i++) {
			if (this.equals(levelOrder[i])) {
				return levelOrder[i+1];
			}
		}
		return null;
	}

	/**
	 * Returns null for ROOT and for any level not in LEVEL_ORDER.
	 */
	public Level getParentLevel() {
		Level levelOrder[] = LEVEL_ORDER;
		for (int i=levelOrder.length-1;i>0;i--) {
			if (this.equals(levelOrder[i])) {
				return levelOrder[i-1];
			}
		}
		return null;
	}

	public int hashCode() {
	    return bitMask;
	}

	public String toString() {
	    return name;
	}

	
}
