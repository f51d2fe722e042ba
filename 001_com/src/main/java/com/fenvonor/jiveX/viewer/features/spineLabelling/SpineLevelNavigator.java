package com.fenvonor.jiveX.viewer.features.spineLabelling;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Walks spine levels across the fixed region order cervical, thoracic, lumbar, sacral. Going down
 * lowers the level number and, below a region's minimum, continues at the preceding region's last
 * level; going up does the reverse. A region can run past its nominal maximum by its count in
 * levelCounts.
 */
public class SpineLevelNavigator {	
	
	/**
	 * Level range of a spine region.
	 */
	enum RegionRange {
				
		CERVICAL(SpineRegion.CERVICAL, 1, 7),
		THORACIC(SpineRegion.THORACIC, 1, 12),
		LUMBAR(SpineRegion.LUMBAR, 1, 5),
		SACRAL(SpineRegion.SACRAL, 1, 2),
		UNDEFINED(SpineRegion.INVALID, -1, -1);
		
		SpineRegion vertebraType;
		
		int minLevel;
		
		int maxLevel;
		
		RegionRange(SpineRegion type, int min, int max) {
			vertebraType = type;
			minLevel = min;
			maxLevel = max;
		}
	};
	
    /**
     * neighbourRegion and levelCounts both index by position in this array. UNDEFINED is not
     * listed, so regions outside it get index -1.
     */
    private static RegionRange[] REGIONS = { RegionRange.CERVICAL, RegionRange.THORACIC, RegionRange.LUMBAR, RegionRange.SACRAL };
    
    private SpinePosition basePosition;
    
    private SpinePosition currentPosition;
    
    private boolean descending;
    
    /**
     * One extra-level count per REGIONS entry, in the same order. For example, a thoracic count of
     * 1 lets thoracic levels run 1..13.
     */
    private ArrayList<Integer> levelCounts = new ArrayList<>(Collections.nCopies(4,0));

        
    /**
     * Constructor
     * 
     * @param spineType region of the start position
     * @param spineLevel level of the start position
     * @param descending traversal order
     */
    public SpineLevelNavigator(SpineRegion spineType, int spineLevel, boolean descending) {
        basePosition = new SpinePosition(spineType, spineLevel);
        currentPosition = new SpinePosition(basePosition);
        this.descending = descending;
    }
    
    /**
     * Copy constructor. Returns an instance that uses the same base position, current position,
     * traversal order and level counts as the supplied object (but not the same objects).
     * 
     */
    public SpineLevelNavigator(SpineLevelNavigator rhs) {
    	this.basePosition = new SpinePosition(rhs.basePosition);
		this.currentPosition = new SpinePosition(rhs.currentPosition);
		this.descending = rhs.descending;
		// Collections.copy needs this list to be at least as long as rhs's list. It has four
		// entries here, so an rhs with more than four counts throws IndexOutOfBoundsException.
		Collections.copy(this.levelCounts, rhs.levelCounts);
	}

	/**
     * Default constructor. Will start at the first cervical level.
     * 
     */
    public SpineLevelNavigator() {
    	// levelCounts already holds four zeros from its initializer before this runs.
    	resetToStart();
    }

    /**
     * Advances to the next spine level. Equivalent to calling {@link #setCurrentPosition} 
     * with a value returned by {@link #nextPosition()}
     * 
     */
    public void advance() {
        currentPosition = nextPosition();
    }

    /**
     * Moves the navigator to the specified position.
     * 
     * @param position New position.
     */
    public void setCurrentPosition(SpinePosition position) {
        currentPosition = new SpinePosition(position);
    }
    
    /**
     * @return Copy of the next position from the current position
     */
    public SpinePosition nextPosition() {
        return nextPositionFrom(currentPosition);
    }
    
    /**
     * @return Copy of the previous position from the current position.
     */
    public SpinePosition previousPosition() {
        return previousPositionFrom(currentPosition);
    }
    
    /**
     * @return Next spine position from the specified current position.
     * @param position
     */
    public SpinePosition nextPositionFrom(SpinePosition position) {
        return step(position, descending);
    }
    
    /**
     * @return Previous spine position from the specified current position.
     * @param position
     */
    public SpinePosition previousPositionFrom(SpinePosition position) {
        return step(position, !descending);
    }
    
    /**
     * Shared code path for {@link #nextPositionFrom(SpinePosition)} and {@link #previousPositionFrom(SpinePosition)}.
     * 
     * @param position
     * @param forward <code>true</code> to step to lower levels
     * 
     */
    public SpinePosition step(SpinePosition position, boolean forward) {
    	
        // Invalid input yields an InvalidSpineState rather than an exception.
        if (!position.isValid()) {
        	
            return new InvalidSpineState();
            
        }
        
        RegionRange region = regionOf(position.getRegion());
        
        // Regions not in REGIONS, such as SpineRegion.INVALID, end here.
        if (RegionRange.UNDEFINED == region) {
        	
            return new InvalidSpineState();
            
        }
        
        return stepWithin(region, position.getIndex(), forward);
    }

	/**
	 * @param region region of the start level
	 * @param level start level
	 * @param down <code>true</code> to step to the lower level
	 * @return the neighbouring position, or an invalid state if there is none
	 */
	private SpinePosition stepWithin(RegionRange region, int level, boolean down) {
		
		// Going down: LUMBAR 1 with a thoracic count of 1 becomes THORACIC 13. CERVICAL 1 has no
		// preceding region and yields InvalidSpineState.
		if(down) {
			
            if ( level > region.minLevel ) {
            	
                return (new SpinePosition(region.vertebraType, level - 1));
            	
            }
            
            RegionRange next = neighbourRegion(region, down);
            
            if ( RegionRange.UNDEFINED != next ) {
            	
                int maxLevels = getLevelCount(next) ;
                
                return ( new SpinePosition (next.vertebraType, next.maxLevel + maxLevels ));
            	
            }
		} else {

            // Going up: CERVICAL 7 with a cervical count of 0 becomes THORACIC 1. SACRAL at its
            // extended maximum yields InvalidSpineState.
            int maxLevels = getLevelCount(region) ;
            
            if ( level < region.maxLevel + maxLevels ) {
            	
                return (new SpinePosition(region.vertebraType, level + 1 )) ;
            	
            }

            RegionRange next = neighbourRegion(region, down);
            
            if ( RegionRange.UNDEFINED != next ) {
            	
                return ( new SpinePosition (next.vertebraType, next.minLevel));
            	
            }           
		}
		
		return new InvalidSpineState();
	}

	/**
	 * @param region
	 * @return the additional level count of the region
	 */
	private int getLevelCount(RegionRange region) {

		return getLevelCountAt(indexOfRegion(region));
	}

	/**
	 * @param index
	 * @return the additional level count at the region index
	 */
	private int getLevelCountAt(int index) {

		return levelCounts.get(index);
	}

	/**
     * Resets the navigator for a traversal up the spine, starting at the
     * last sacral level.
     */
    public void resetToEnd() {
    	
        basePosition = new SpinePosition(SpineRegion.SACRAL, RegionRange.SACRAL.maxLevel);
        currentPosition = new SpinePosition(basePosition);
        // Going down from the last sacral level walks toward the cervical levels, hence descending
        // is true. SACRAL.maxLevel is the nominal 2, without any extra sacral count.
        descending = true;
    }

    /**
     * Resets all additional level counts to zero.
     */
    public void clearLevelCounts() {
    	
    	// Rebuilds the list with four zeros, keeping it aligned with REGIONS.
    	levelCounts.clear();
    	levelCounts.addAll(Collections.nCopies(4,0));
    }
    
    /**
     * @return the levelCounts
     */
    public ArrayList<Integer> getLevelCounts() {
		// Returns the live list, so changes made by the caller alter this navigator's counts.
		return levelCounts;
	}

	/**
	 * @param newList
	 */
	public void setLevelCounts(ArrayList<Integer> newList) {
		
		// Stores a copy. It must hold one count per REGIONS entry, because lookups index it by
		// region position 0..3.
		levelCounts = new ArrayList<Integer>(newList);
	}

	/**
     * @return Next spine region in traversal order.
     * @param region
     * @param down
     */
    private static RegionRange neighbourRegion(RegionRange region, boolean down)
    {
        // Down moves toward CERVICAL (index 0) and up toward SACRAL (index 3). Stepping past
        // either end returns UNDEFINED.
        int nextIndex = indexOfRegion(region) + (down ? -1 : 1);

        if ((nextIndex < 0) || (nextIndex > REGIONS.length -1)) {
        	
            return RegionRange.UNDEFINED;
            
        }

        return REGIONS[nextIndex];
    }
    
    /**
     * @return Index of the corresponding spine region in the array of all possible locations 
     * or {@link SpineLabellingConfiguration#NO_LEVEL_INDEX} if the passed region is not a valid instance.
     * @param region
     */
    private static int indexOfRegion(RegionRange region) {
    	
    	int index;
    	
		for (index = 0; index < REGIONS.length; index++) {
			
			if (REGIONS[index] == region) {

				return index;
				
			}
		}
	
		return SpineLabellingConfiguration.NO_LEVEL_INDEX;
	}
    
	/**
     * @return Spine region of the corresponding vertebra type or {@link RegionRange#UNDEFINED}
     * @param vertebra
     */
	private static RegionRange regionOf(SpineRegion vertebra) {
    	
		for (RegionRange region: REGIONS) {
			
			if (region.vertebraType == vertebra) {
				
				return region;
				
			}
		}
		
		return RegionRange.UNDEFINED;
    }

    /**
     * @return The spine position corresponding to the current traversal state.
     */
    public SpinePosition getCurrentPosition() {
        // Returns the internal object, unlike setCurrentPosition, which stores a copy. Changing
        // the result moves the navigator.
        return currentPosition;
    }

    /**
     * @return Previous spine label, or empty string if the label is not valid.
     * @param label
     */
    public String previousLabel(String label) {
        // The suffix of the input label carries over to the neighbour. An empty string means the
        // parsed position is not valid or has no neighbour.
        SpinePosition position = SpinePosition.parse(label);
        SpinePosition prev = previousPositionFrom(position);
        if (prev.isValid()) {
            prev.setSuffix(position.getSuffix());
            return prev.format();
        } else {
            return "";
        }
    }

    /**
     * @return Next spine label, or empty string if the label is not valid.
     * @param label
     */
    public String nextLabel(String label) {
        SpinePosition position = SpinePosition.parse(label);
        SpinePosition next = nextPositionFrom(position);
        if (next.isValid()) {
            next.setSuffix(position.getSuffix());
            return next.format();
        } else {
            return "";
        }
    }

	/**
	 * Records an additional level for the region of the current position.
	 */
	public void countVisit(boolean leftSide) {
		
		// Counts only when leftSide is true.
		recordLevel(leftSide, regionOf(currentPosition.getRegion()));
	}

	/**
	 * @param leftSidePressed
	 * @param region
	 */
	public void recordLevel(boolean leftSidePressed, RegionRange region) {

        // Only regions listed in REGIONS are counted. UNDEFINED, which has no index, is ignored.
        if (leftSidePressed && (null != region) && (RegionRange.UNDEFINED != region)) {
            Integer levels = getLevelCount(region);
            int index = indexOfRegion(region);
            levelCounts.set(index , levels + 1);
        }
    }

    /**
     * @param position
     * @return <code>true</code> if the position is the first cervical level
     */
    public static boolean isFirstCervicalLevel(SpinePosition position) {
  	
    	// Null-safe. The level is compared against the nominal cervical minimum of 1.
    	return (null != position) && (SpineRegion.CERVICAL.equals(position.getRegion()))
    			&& (RegionRange.CERVICAL.minLevel == position.getIndex());
    }
        
    /**
     * Resets the navigator to the first position in traversal order, starting
     * at the first cervical level.
     */
    public void resetToStart() {
    	
        basePosition = new SpinePosition(SpineRegion.CERVICAL, RegionRange.CERVICAL.minLevel);
        currentPosition = new SpinePosition(basePosition);
        descending = false;
    }
    
    /**
     * @return Whether the current traversal order is so that higher numbered levels
     * come first.
     */
    public boolean isDescending()
    {
        return descending;
    }

    /**
     * @param descending Whether the traversal order should be so that
     * higher numbered levels should be first.
     */
    public void setDescending(boolean descending)
    {
        this.descending = descending;
    }

	/**
	 * @return the base position
	 */
	public SpinePosition getBasePosition() {
		
		return this.basePosition;
	}

    /**
     * @return	true if we still have valid spine positions.
     */
    public boolean hasNext() {
    	
        // Becomes false at the traversal end: CERVICAL 1 when descending, otherwise the extended
        // last SACRAL level.
        return ( nextPosition().isValid() ) ;
    }
}
