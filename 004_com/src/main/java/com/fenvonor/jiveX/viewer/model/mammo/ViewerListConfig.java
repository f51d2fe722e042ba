package com.fenvonor.jiveX.viewer.model.mammo;

import java.util.ArrayList;
import java.util.List;

/**
 * Display settings for one mammography finding type: the marker shape at low and high resolution
 * and whether its center is drawn.
 */
public class ViewerListConfig
{

	public final static String HIDE_SHAPE = "hide";
	public final static String ORIGIN_SHAPE = "origin";
	public final static String RECTANGLE_SHAPE = "rectangle";
	public final static String TRIANGLE_SHAPE = "triangle";
	public final static String ASTERISK_SHAPE = "asterisk";
	public final static String CROSS_SHAPE = "cross";

	public final static String DEFAULT_FINDING = "DEFAULT";
	public final static String CALCIFICATION_CLUSTER = "CalcificationCluster";
	public final static String INDIVIDUAL_CALCIFICATION = "IndividualCalcification";
	public final static String BREAST_DENSITY = "BreastDensity";
	public final static String BREAST_GEOMETRY = "BreastGeometry";
	public final static String NIPPLE = "Nipple";

	/**
	 * Configurable finding types, in the order added below; DEFAULT_FINDING, the initial value of
	 * finding, is not in this list.
	 */
	public final static List FINDING_NAMES = new ArrayList();
	static
	{
		FINDING_NAMES.add(CALCIFICATION_CLUSTER);
		FINDING_NAMES.add(INDIVIDUAL_CALCIFICATION);
		FINDING_NAMES.add(BREAST_GEOMETRY);
		FINDING_NAMES.add(BREAST_DENSITY);
		FINDING_NAMES.add(NIPPLE);
	};
	
	/**
	 * Marker shape names, in the order added below; the shape fields are meant to hold one of
	 * them, though the setters do not check this.
	 */
	final  static public List SHAPE_NAMES = new ArrayList();
	static
	{
		SHAPE_NAMES.add(HIDE_SHAPE);
		SHAPE_NAMES.add(ORIGIN_SHAPE);
		SHAPE_NAMES.add(ASTERISK_SHAPE);
		SHAPE_NAMES.add(RECTANGLE_SHAPE);
		SHAPE_NAMES.add(TRIANGLE_SHAPE);
		SHAPE_NAMES.add(CROSS_SHAPE);
	};
	
	
	
	/**
	 * Defaults are the origin shape at both resolutions, with the center drawn only at high
	 * resolution.
	 */
	private String finding =DEFAULT_FINDING;
	
	private String lowResGraphicObject = ORIGIN_SHAPE;
	
	private String highResGraphicObject = ORIGIN_SHAPE;

	private boolean displayLowResCenter = false;

	private boolean displayHighResCenter = true;

	/**
	 * Gets the finding.
	 * 
	 * @return  the finding.
	 */
	public String getFinding()
	{
		return finding;
	}

	/**
	 * Sets the finding. 
	 *
	 * @param finding  the finding to set.
	 */
	public void setFinding(String finding)
	{
		this.finding = finding;
	}

	/**
	 * Gets the lowResGraphicObject.
	 * 
	 * @return  the lowResGraphicObject.
	 */
	public String getLowResGraphicObject()
	{
		return lowResGraphicObject;
	}

	/**
	 * Sets the lowResGraphicObject.
	 *
	 * @param lowResGraphicObject  the lowResGraphicObject to set.
	 */
	public void setLowResGraphicObject(String lowResGraphicObject)
	{
		this.lowResGraphicObject = lowResGraphicObject;
	}

	/**
	 * Gets the displayLowResCenter.
	 * 
	 * @return  the displayLowResCenter.
	 */
	public boolean isDisplayLowResCenter()
	{
		return displayLowResCenter;
	}

	/**
	 * Sets the displayLowResCenter.
	 *
	 * @param displayLowResCenter  the displayLowResCenter to set.
	 */
	public void setDisplayLowResCenter(boolean displayLowResCenter)
	{
		this.displayLowResCenter = displayLowResCenter;
	}

	/**
	 * Gets the highResGraphicObject.
	 * 
	 * @return  the highResGraphicObject.
	 */
	public String getHighResGraphicObject()
	{
		return highResGraphicObject;
	}

	/**
	 * Sets the highResGraphicObject.
	 *
	 * @param highResGraphicObect  the highResGraphicObject to set.
	 */
	public void setHighResGraphicObject(String highResGraphicObect)
	{
		this.highResGraphicObject = highResGraphicObect;
	}

	/**
	 * Gets the displayHighResCenter.
	 * 
	 * @return  the displayHighResCenter.
	 */
	public boolean isDisplayHighResCenter()
	{
		return displayHighResCenter;
	}

	/**
	 * Sets the displayHighResCenter.
	 *
	 * @param displayHighResCenter  the displayHighResCenter to set.
	 */
	public void setDisplayHighResCenter(boolean displayHighResCenter)
	{
		this.displayHighResCenter = displayHighResCenter;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "MammoCADViewerListConfig [displayHighResCenter=" + displayHighResCenter
				+ ", displayLowResCenter=" + displayLowResCenter + ", finding="
				+ finding + ", highResGraphicObect="
				+ highResGraphicObject + ", lowResGraphicObject="
				+ lowResGraphicObject + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Only finding is hashed, matching equals, so configs that differ only in shapes or center
		// flags share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((finding == null) ? 0 : finding.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Identity is the finding alone. Two configs with the same finding are equal even when
		// their shapes and flags differ, and two with a null finding are equal. The getClass check
		// keeps subclasses unequal to this class.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ViewerListConfig other = (ViewerListConfig) obj;
		if (finding == null)
		{
			if (other.finding != null)
				return false;
		}
		else if (!finding.equals(other.finding))
			return false;
		return true;
	}
	
	
	
}
