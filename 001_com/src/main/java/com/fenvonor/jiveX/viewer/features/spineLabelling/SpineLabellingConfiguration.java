/*
 * Holds the spine labelling feature's fixed settings (logger names, the labels-only toggle command
 * and key stroke, plane codes, a level count) and a small amount of mutable static state: the X/Y
 * offsets and the labels-only flag. The two text-offset methods turn an anatomical plane into a
 * label offset by switching on the plane and reading the matching PlaneLabelOffset constant. Every
 * member is static and the constructor is private, so these values are shared by every caller in
 * the JVM.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.KeyStroke;

public class SpineLabellingConfiguration {

	/**
	 * Root logger name; the mapper and viewport listener names below are built by appending a
	 * suffix to it.
	 */
	public static final String FEATURE_LOGGER_NAME = "jx.viewer.features.spineLabelling";
	
	public static final String MAPPER_LOGGER_NAME = FEATURE_LOGGER_NAME + ".mapper";
	
	public static final String VIEWPORT_LISTENER_NAME = FEATURE_LOGGER_NAME + ".spineLabellingViewportListener";

	/**
	 * Command key for the labels-only toggle, paired with the key stroke below.
	 */
	public static final String SHOW_LABELS_ONLY_TOGGLE_ACTION = "CMD_SHOW_SPINE_LABLES_ONLY_TOGGLE_ACTION";
   
	/**
	 * Ctrl+W.
	 */
	public static final KeyStroke SHOW_LABELS_ONLY_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
	
	public static final String CORONAL_CODE = "COR";
	
	public static final String KORONAL_CODE = "KOR";
	
	public static final String SAGITTAL_CODE = "SAG";
	
	public static final String TRANSVERSE_CODE = "TRA";

	public static final String HPFA_CODE = "HPFA";
	
	public static final String HLFR_CODE = "HLFR";
	
	public static final String ALPR_CODE = "ALPR";
	
	public static final String PLAR_CODE = "PLAR";
	
	public static final String LPRA_CODE = "LPRA";
	
	public static final String RPLA_CODE = "RPLA";
	
	public static final int DEFAULT_LEVEL_COUNT = 3;
    
    /**
     * An index which does not point to a spine region.
     */
	public static final int NO_LEVEL_INDEX = -1;

    /**
     * Static and mutable: a value set through setOffsetX is seen by every later caller of
     * getOffsetX.
     */
    private static int offsetX = 10;
    
    private static int offsetY = 10;
    
    /**
     * Starts false; only toggleLabelsOnly changes it, flipping it each call.
     */
    private static boolean labelsOnly = false;
    
    private static final Logger log = LoggerFactory.getInstance(FEATURE_LOGGER_NAME);
    
    /**
     * Each constant keeps two X/Y pairs: a default pair used as is, and a calibrated pair that
     * SpineLabellingLabelOffsetCalculator divides by the viewport zoom.
     */
    enum PlaneLabelOffset {
    	   
        /**
         * CORONAL, SAGITTAL and DEFAULT carry identical values and shift the label horizontally
         * only.
         */
        CORONAL(-75, 0, -60, 0),
        SAGITTAL(-75, 0, -60, 0),
        /**
         * AXIAL shifts the label vertically only: 40 up by default, 30 up before calibration.
         */
        AXIAL(0, -40, 0, -30),
        DEFAULT(-75, 0, -60, 0);
	     
		private int defaultX;
	    
	    private int defaultY;
	    
	    private int calibratedX;
	    
	    private int calibratedY;

        PlaneLabelOffset(int defaultX, int defaultY, int calibratedX, int calibratedY) {
            this.defaultX = defaultX;
            this.defaultY = defaultY;
            this.calibratedX = calibratedX;
            this.calibratedY = calibratedY;
        }
		
		/**
		 * A new Point2D is built on each call, so a caller can change the result without touching
		 * the enum.
		 */
		public Point2D.Double getDefaultOffset() {
			return new Point2D.Double(defaultX, defaultY);
		}
		
		public Point2D.Double getCalibratedOffset() {
			return new Point2D.Double(calibratedX, calibratedY);
		}
	 
    }
    
    /**
     * Private so the class is never instantiated; all access goes through the static members.
     */
    private SpineLabellingConfiguration() {
    }
    
    /**
     * Get default spinelabel offset according to anatomical plane. If no plane was detected, the default
     * offset is returned.
     * 
     * @param plane
     * 
     * @return Default text offset for anatomical plane
     */
    public static Point2D.Double getDefaultTextOffset(AnatomicalPlaneDetector.AnatomicalPlane plane) {
    	
    	// Switching on a null plane throws NullPointerException, so callers must pass a plane; the
    	// calculator passes UNKNOWN instead of null. UNKNOWN and any other unlisted plane reach
    	// the default branch.
    	switch(plane) {  	 
    		case AXIAL:
    			log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane is axial. Default axial label "
    					+ "offset is used.");    		
    			return PlaneLabelOffset.AXIAL.getDefaultOffset();
    		case CORONAL: 
    			log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane is coronal. Default coronal label "
    					+ "offset is used.");    		
    			return PlaneLabelOffset.CORONAL.getDefaultOffset();
    		case SAGITTAL:
    			log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane is sagittal. Default sagittal label "
    					+ "offset is used.");    		
    			return PlaneLabelOffset.SAGITTAL.getDefaultOffset();
    		default:
       			log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane could not be determined. Default "
    					+ "label offset is used.");
    			return PlaneLabelOffset.DEFAULT.getDefaultOffset();
    	}
    	
    }
    
    /**
     * Get calibrated spine label offsets. If no anatomical plane was detected, the default offset  is returned.
     * 
     * @param plane
     * 
     * @return Calibrated spine label offsets
     */
    public static Point2D.Double getCalibratedTextOffset(AnatomicalPlaneDetector.AnatomicalPlane plane) {

	    	
    	// The same plane-to-constant mapping as getDefaultTextOffset, but returns the calibrated
    	// pair; e.g. CORONAL gives (-60, 0), which at a zoom X of 0.75 becomes -80 in the
    	// calculator.
    	switch(plane) {  	 
			case AXIAL:
				log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane is axial. Calibrated axial label "
						+ "offset is used.");    		
				return PlaneLabelOffset.AXIAL.getCalibratedOffset();
			case CORONAL: 
				log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane is coronal. Calibrated coronal label "
						+ "offset is used.");    		
				return PlaneLabelOffset.CORONAL.getCalibratedOffset();
			case SAGITTAL:
				log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane is sagittal. Calibrated sagittal label "
						+ "offset is used.");    		
				return PlaneLabelOffset.SAGITTAL.getCalibratedOffset();
			default:
	   			log.debug("SpineLabellingConfiguration.getDefaultTextOffset(): Anatomical plane could not be determined. Calibrated "
	   					+ "default label offset is used.");
				return PlaneLabelOffset.DEFAULT.getCalibratedOffset();
    	}
        
    }
    
    /**
     * Labels take the measurement panel's colour, so a change there changes the label colour too.
     */
    public static Color getLabelColor() {
    	
    	return MeasurementFormat.getPanelColor();
    	
    }

	/**
	 * @return the offsetX
	 */
	public static int getOffsetX() {
		return offsetX;
	}

	/**
	 * @param offsetX the offsetX to set
	 */
	public static void setOffsetX(int offsetX) {
		SpineLabellingConfiguration.offsetX = offsetX;
	}

	/**
	 * @return the offsetY
	 */
	public static int getOffsetY() {
		return offsetY;
	}

	/**
	 * @param offsetY the offsetY to set
	 */
	public static void setOffsetY(int offsetY) {
		SpineLabellingConfiguration.offsetY = offsetY;
	}
	
	/**
	 * Toggles the flag indicating whether only spine labels are shown.
	 */
	public static void toggleLabelsOnly() {
		// Not a setter: each call inverts the current value, so two calls bring it back.
		SpineLabellingConfiguration.labelsOnly = !SpineLabellingConfiguration.labelsOnly;
	}
	
	/**
	 * @return <code>true</code> if only spine labels are shown.
	 */
	public static boolean isLabelsOnly() {
		return SpineLabellingConfiguration.labelsOnly;
	}
	
}
