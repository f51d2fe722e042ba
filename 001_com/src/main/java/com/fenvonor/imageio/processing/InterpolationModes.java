/*
 * Holds the process-wide choice of which interpolation modes are offered, as one of four fixed
 * arrays named by the nested enum. setModes resolves a name through InterpolationModeSet.fromName
 * and stores that set's array in the single instance. getModeSet and hasNonBasicModes later
 * recognise the choice by array identity, not by content.
 */
package com.fenvonor.imageio.processing;

import static com.fenvonor.imageio.processing.InterpolationMode.*;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * This singleton class stores the currently selected interpolation
 * methods.
 *
 */
public class InterpolationModes {
	private static Logger logger = LoggerFactory.getInstance("jx.vb.thread.Interpolation");
	
	/**
	 * Binds each label to one of the static arrays at the bottom of the class; getModes hands out
	 * that same array object, which the identity checks in the outer class rely on.
	 */
	public enum InterpolationModeSet {
		Basic(basicModes), 
		Standard(standardModes), 
		Extended(extendedModes), 
		All(allModes);
		
		private InterpolationMode[] modes;
		
		InterpolationModeSet(InterpolationMode[] modes){
			this.modes = modes;
		}
		
		/**
		 * Checks whether a mode set with the given name exists.
		 * @return If <code>name</code> names a valid interpolation set, <code>true</code> is returned, otherwise <code>false</code>.
		 */
		public static boolean isValidName(String name){
			return fromName(name) != null;
		}
		
		/**
		 * Returns the interpolation mode set with the specified name. 
		 * @param name
		 * @return The interpolation mode set object if it was found, otherwise <code>null</code>
		 */
		public static InterpolationModeSet fromName(String name){
			for (int i = 0; i < values().length; i++) {
				InterpolationModeSet modeSet = values()[i];
				// Matching ignores case, so "extended" finds Extended; a null name never matches
				// and yields null.
				if (modeSet.getLabel().equalsIgnoreCase(name))
					return modeSet;
			}
			return null;
		}
		
		public String getLabel(){
			return name();
		}
		
		public InterpolationMode[] getModes(){
			return modes;
		}
	}
		
	
	
	
	private static InterpolationModes instance = null;
	private InterpolationMode[] currentModes = null;
	
	private InterpolationModes(){
		// Until setModes is called, the four-mode Standard set is in effect.
		currentModes = standardModes;
	}

	/**
	 * Created on the first call; each later call returns the same object.
	 */
	public static InterpolationModes getInstance(){
		if (instance == null)
			instance = new InterpolationModes();
		return instance;
	}
	
	public InterpolationMode[] getModes(){
		return currentModes;
	}
	
	public void setModes(String name){
		InterpolationModeSet modeSet = InterpolationModeSet.fromName(name);
		if (modeSet != null){
			currentModes = modeSet.getModes();
			logger.debug("Set valid interpolation modes set " + name);
		}
		else {
			// An unknown or null name falls back to Basic, not to the Standard default the
			// constructor uses.
			currentModes = InterpolationModeSet.Basic.getModes();
			logger.warn("Invalid interpolation modes set: " + name + ". Using basic set instead.");
		}
	}
	
	public boolean hasNonBasicModes(){
		// Compares references: true for any current array other than the basicModes object itself.
		return basicModes != getModes();
	}
	
	public InterpolationModeSet getModeSet(){
		// Because setModes stores the enum's own array objects, == identifies the set; any
		// unmatched array is reported as Basic.
		if (currentModes == allModes)
			return InterpolationModeSet.All;
		else if (currentModes == extendedModes)
			return InterpolationModeSet.Extended;
		else if (currentModes == standardModes)
			return InterpolationModeSet.Standard;
		else
			return InterpolationModeSet.Basic;
	}
	
	//Different sets of modes
	 	static final InterpolationMode[] basicModes =
		{
			PIXEL_REPLICATION,
			BILINEAR
		};
		
		static final InterpolationMode[] standardModes =
		{
			PIXEL_REPLICATION,
			BILINEAR,
		   	LANCZOS,
			BICUBIC_BSPLINE,
};		   
		static final InterpolationMode[] extendedModes =
		{
			PIXEL_REPLICATION,
			BILINEAR,
		   	LANCZOS,
		   	BICUBIC_HERMITE,
			BICUBIC_BSPLINE
};		   
		/**
		 * Twelve modes, including variants the smaller sets leave out; unlike them, this list
		 * starts with BILINEAR.
		 */
		static final InterpolationMode[] allModes =
		{
			BILINEAR,
			PIXEL_REPLICATION,
			JAVA2D_BILINEAR,
			JAVA2D_NN,			
			LANCZOS,
			BILINEAR_SINGLE_THREADED,
			BILINEAR_SLOW,
			PIXEL_REPLICATION_SLOW,
			PIXEL_REPLICATION_SINGLE_THREADED,
			BICUBIC_CONVOLUTION,
			BICUBIC_HERMITE,
			BICUBIC_BSPLINE
		};
}
