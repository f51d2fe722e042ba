package com.fenvonor.dicomTk.waveform.model;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Drawing data attached to one IWaveformLeadModel. It covers two placements, the scaled lead and
 * the rhythm lead. Each has X and Y pixel arrays, a start Point, a Y range and pacemaker points.
 * The X pixel arrays are int and the Y arrays are float. scaledLeadX and scaledLeadY are boxed
 * Double arrays, so an entry can be null, and unboxing a null entry throws NullPointerException.
 * The length values have getters only, so they are not set through this interface. The min and max
 * Y getters are spelled Ryhthm, while their setters are spelled Rhythm, so search for both
 * spellings.
 */
public interface IWaveformLeadModelExtended {

	/**
	 * Getter for currentLeadPixelDataLength.
	 * 
	 * @return currentLeadPixelDataLength
	 */
	public abstract int getCurrentLeadPixelDataLength();

	/**
	 * Getter for scaledLeadPixelDataXLength.
	 * 
	 * @return scaledLeadPixelDataXLength
	 */
	public abstract int getScaledLeadPixelDataXLength();

	/**
	 * Getter for scaledLeadPixelDataYLength.
	 * 
	 * @return scaledLeadPixelDataYLength
	 */
	public abstract int getScaledLeadPixelDataYLength();

	/**
	 * Getter for rhythmLeadPixelDataXLength.
	 * 
	 * @return rhythmLeadPixelDataXLength
	 */
	public abstract int getRhythmLeadPixelDataXLength();

	/**
	 * Getter for rhythmLeadPixelDataYLength.
	 * 
	 * @return rhythmLeadPixelDataYLength
	 */
	public abstract int getRhythmLeadPixelDataYLength();

	/**
	 * Getter for scaledLeadX.
	 * 
	 * @return scaledLeadX
	 */
	public abstract Double[] getScaledLeadX();

	/**
	 * Getter for scaledLeadY.
	 * 
	 * @return scaledLeadY
	 */
	public abstract Double[] getScaledLeadY();

	/**
	 * Getter for scaledRhythmLeadX.
	 * 
	 * @return scaledRhythmLeadX
	 */
	public abstract Double[] getScaledRhythmLeadX();

	/**
	 * Getter for scaledRhythmLeadY.
	 * 
	 * @return scaledRhythmLeadY
	 */
	public abstract Double[] getScaledRhythmLeadY();

	/**
	 * Getter for scaledLeadMinY.
	 * 
	 * @return scaledLeadMinY
	 */
	public abstract float getScaledLeadMinY();

	/**
	 * Getter for scaledRyhthmLeadMinY.
	 * 
	 * @return scaledRyhthmLeadMinY
	 */
	public abstract float getScaledRyhthmLeadMinY();

	/**
	 * Getter for scaledLeadMaxY.
	 * 
	 * @return scaledLeadMaxY
	 */
	public abstract float getScaledLeadMaxY();

	/**
	 * Getter for scaledRyhthmLeadMaxY.
	 * 
	 * @return scaledRyhthmLeadMaxY
	 */
	public abstract float getScaledRyhthmLeadMaxY();

	/**
	 * Getter for leadInverted.
	 * 
	 * @return leadInverted
	 */
	public abstract boolean isLeadInverted();

	/**
	 * Getter for leadStartPixelPosition.
	 * 
	 * @return leadStartPixelPosition
	 */
	public abstract Point getLeadStartPixelPosition();

	/**
	 * Getter for rhythmLeadStartPixelPosition.
	 * 
	 * @return rhythmLeadStartPixelPosition
	 */
	public abstract Point getRhythmLeadStartPixelPosition();

	/**
	 * Getter for currentLeadPixelData.
	 * 
	 * @return currentLeadPixelData
	 */
	public abstract float[] getCurrentLeadPixelData();

	/**
	 * Getter for scaledLeadPixelDataX.
	 * 
	 * @return scaledLeadPixelDataX
	 */
	public abstract int[] getScaledLeadPixelDataX();

	/**
	 * Getter for scaledLeadPixelDataY.
	 * 
	 * @return scaledLeadPixelDataY
	 */
	public abstract float[] getScaledLeadPixelDataY();

	/**
	 * Getter for rhythmLeadPixelDataX.
	 * 
	 * @return rhythmLeadPixelDataX
	 */
	public abstract int[] getRhythmLeadPixelDataX();

	/**
	 * Getter for rhythmLeadPixelDataY.
	 * 
	 * @return rhythmLeadPixelDataY
	 */
	public abstract float[] getRhythmLeadPixelDataY();

	/**
	 * Setter for leadInverted.
	 * 
	 * @param leadInverted leadInverted
	 */
	public abstract void setLeadInverted(boolean leadInverted);

	/**
	 * Setter for scaledLeadX.
	 * 
	 * @param scaledLeadX scaledLeadX
	 */
	public abstract void setScaledLeadX(Double[] scaledLeadX);

	/**
	 * Setter for scaledLeadY.
	 * 
	 * @param scaledLeadY scaledLeadY
	 */
	public abstract void setScaledLeadY(Double[] scaledLeadY);

	/**
	 * Setter for scaledRhythmLeadX.
	 * 
	 * @param scaledRhythmLeadX scaledRhythmLeadX
	 */
	public abstract void setScaledRhythmLeadX(Double[] scaledRhythmLeadX);

	/**
	 * Setter for scaledRhythmLeadY.
	 * 
	 * @param scaledRhythmLeadY scaledRhythmLeadY
	 */
	public abstract void setScaledRhythmLeadY(Double[] scaledRhythmLeadY);

	/**
	 * Setter for scaledLeadMinY.
	 * 
	 * @param scaledLeadMinY scaledLeadMinY
	 */
	public abstract void setScaledLeadMinY(float scaledLeadMinY);

	/**
	 * Setter for scaledLeadMaxY.
	 * 
	 * @param scaledLeadMaxY scaledLeadMaxY
	 */
	public abstract void setScaledLeadMaxY(float scaledLeadMaxY);

	/**
	 * Setter for scaledRhythmLeadMinY.
	 * 
	 * @param scaledRhythmLeadMinY scaledRhythmLeadMinY
	 */
	public abstract void setScaledRhythmLeadMinY(float scaledRhythmLeadMinY);

	/**
	 * Setter for scaledRhythmLeadMaxY.
	 * 
	 * @param scaledRhythmLeadMaxY scaledRhythmLeadMaxY
	 */
	public abstract void setScaledRhythmLeadMaxY(float scaledRhythmLeadMaxY);

	/**
	 * Setter for leadStartPixelPosition.
	 * 
	 * @param leadStartPixelPosition leadStartPixelPosition
	 */
	public abstract void setLeadStartPixelPosition(Point leadStartPixelPosition);

	/**
	 * Setter for rhythmLeadStartPixelPosition.
	 * 
	 * @param rhythmLeadStartPixelPosition rhythmLeadStartPixelPosition
	 */
	public abstract void setRhythmLeadStartPixelPosition(Point rhythmLeadStartPixelPosition);

	/**
	 * Setter for currentLeadPixelData.
	 * 
	 * @param currentLeadPixelData currentLeadPixelData
	 */
	public abstract void setCurrentLeadPixelData(float[] currentLeadPixelData);

	/**
	 * Setter for scaledLeadPixelDataX.
	 * 
	 * @param scaledLeadPixelDataX scaledLeadPixelDataX
	 */
	public abstract void setScaledLeadPixelDataX(int[] scaledLeadPixelDataX);

	/**
	 * Setter for scaledLeadPixelDataY.
	 * 
	 * @param scaledLeadPixelDataY scaledLeadPixelDataY
	 */
	public abstract void setScaledLeadPixelDataY(float[] scaledLeadPixelDataY);

	/**
	 * Setter for rhythmLeadPixelDataX.
	 * 
	 * @param rhythmLeadPixelDataX rhythmLeadPixelDataX
	 */
	public abstract void setRhythmLeadPixelDataX(int[] rhythmLeadPixelDataX);

	/**
	 * Setter for rhythmLeadPixelDataY.
	 * 
	 * @param rhythmLeadPixelDataY rhythmLeadPixelDataY
	 */
	public abstract void setRhythmLeadPixelDataY(float[] rhythmLeadPixelDataY);

	/**
	 * Cloning of object.
	 * 
	 * @return clone
	 */
	public abstract IWaveformLeadModelExtended clone();
	
	/**
	 * Pacemaker points for the scaled lead, with double-precision x and y.
	 */
	public List<Point2D.Double> getScaledPacemaker();
	
	/**
	 * Replaces the scaled list only; the rhythm list has its own setter.
	 */
	public void setScaledPacemaker(List<Point2D.Double> scaledPacemaker);
	
	/**
	 * Pacemaker points for the rhythm lead. This list is kept apart from the scaled list, so set
	 * both when pacemaker positions change.
	 */
	public List<Point2D.Double> getRhythmPacemaker();
	
	public void setRhythmPacemaker(List<Point2D.Double> rhythmPacemaker);

	/**
	 * Array fields need Arrays.equals to compare content. Point and Point2D compare by their
	 * coordinates.
	 */
	@Override
	public abstract boolean equals(Object obj);

	/**
	 * Keep in step with equals, and use Arrays.hashCode for array fields.
	 */
	@Override
	public abstract int hashCode();


}
