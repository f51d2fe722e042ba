package com.fenvonor.jiveX.tools.swing.badges;

/**
 * This class is used for the properties of a single {@link VisusBadge}<br>
 * <br>
 * One has to choose a {@link VisusBadgeProperties#verticalLocation VerticalLocation},
 * a {@link VisusBadgeProperties#horizontalLocation HorizontalLocation} and a
 * {@link VisusBadgeProperties#scale Scale}
 * 
 * @see 	HorizontalLocation
 * @see 	VerticalLocation
 * @see 	Scale
 */
public class VisusBadgeProperties
{
	/**
	 * Each constant needs a case in getBadgeDrawingArea. A constant without one leaves that
	 * coordinate at 0.
	 */
	public enum VerticalLocation
	{
		TOP,
		MIDDLE,
		BOTTOM;
	}
	
	public enum HorizontalLocation
	{
		LEFT,
		MIDDLE,
		RIGHT;
	}
	
	public enum Scale
	{
		/**
		 * RELATIVE multiplies the factor by the component's smaller side. ABSOLUTE takes the
		 * factor as a pixel size.
		 */
		RELATIVE,
		ABSOLUTE;
	}
	
	/**
	 * Constructor
	 */
	public VisusBadgeProperties()
	{
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param aOriginal		The properties to copy from
	 */
	public VisusBadgeProperties(final VisusBadgeProperties aOriginal)
	{
		// Every property field must be copied here, or a copy silently keeps the default. A null
		// original throws NullPointerException.
		super();
		verticalLocation = aOriginal.getVerticalLocation();
		horizontalLocation = aOriginal.getHorizontalLocation();
		scale = aOriginal.getScale();
		scaleFactor = aOriginal.getScaleFactor();
	}
	
	/** Set standard values here */
	public static final VerticalLocation 		DEFAULT_VERTICAL_LOCATION = 		VerticalLocation.BOTTOM;
	public static final HorizontalLocation 		DEFAULT_HORIZONTAL_LOCATION = 		HorizontalLocation.RIGHT;
	public static final Scale 					DEFAULT_SCALE = 					Scale.RELATIVE;
	/**
	 * Under RELATIVE this makes the badge half the component's smaller side.
	 */
	public static final float 					DEFAULT_SCALE_FACTOR = 				0.5f;
	
	
	/** Set the correct corresponding property */
	private VerticalLocation			verticalLocation = 			DEFAULT_VERTICAL_LOCATION;
	private HorizontalLocation 			horizontalLocation = 		DEFAULT_HORIZONTAL_LOCATION;
	private Scale						scale = 					DEFAULT_SCALE;
	/**
	 * Field initializers run before the constructor body, so the copy constructor overwrites these
	 * defaults.
	 */
	private float 						scaleFactor = 				DEFAULT_SCALE_FACTOR;
	
	
	/**
	 * Returns the location of this {@link VisusBadgeProperties} in vertical dimension
	 * 
	 * @return the verticalLocation       {@link VerticalLocation}
	 */
	public VerticalLocation getVerticalLocation()
	{
		return verticalLocation;
	}
	
	/**
	 * Sets the location of this {@link VisusBadgeProperties} in vertical dimension
	 * 
	 * @param aVerticalLocation the verticalLocation {@link VerticalLocation} to set
	 */
	public void setVerticalLocation(final VerticalLocation aVerticalLocation)
	{
		this.verticalLocation = aVerticalLocation;
	}
	
	/**
	 * Returns the location of this {@link VisusBadgeProperties} in horizontal dimension
	 * 
	 * @return the horizontalLocation     {@link HorizontalLocation}
	 */
	public HorizontalLocation getHorizontalLocation()
	{
		return horizontalLocation;
	}
	
	/**
	 * Sets the location of this {@link VisusBadgeProperties} in horizontal dimension
	 * 
	 * @param aHorizontalLocation the horizontalLocation {@link HorizontalLocation} to set
	 */
	public void setHorizontalLocation(final HorizontalLocation aHorizontalLocation)
	{
		this.horizontalLocation = aHorizontalLocation;
	}
	
	/**
	 * Returns the {@link Scale} of this {@link VisusBadgeProperties}
	 * 
	 * @return the scale                  {@link Scale}
	 */
	public Scale getScale()
	{
		return scale;
	}
	
	/**
	 * Sets the {@link Scale} of this {@link VisusBadgeProperties}
	 * 
	 * @param aScale the scale            {@link Scale} to set
	 */
	public void setScale(final Scale aScale)
	{
		// A null scale makes getBadgeDrawingArea throw NullPointerException.
		this.scale = aScale;
	}
	
	/**
	 * Returns the scaleFactor of this {@link VisusBadgeProperties}<br>
	 * <br>
	 * It's either a fraction between 0.0f and 1.0f<br>
	 * or an absolute size
	 * 
	 * @see Scale
	 *      
	 * @return the scaleFactor            float
	 */
	public float getScaleFactor()
	{
		return scaleFactor;
	}
	
	/**
	 * Sets the scaleFactor of this {@link VisusBadgeProperties}<br>
	 * <br>
	 * It's either a fraction between 0.0f and 1.0f<br>
	 * or an absolute size
	 *
	 * @param aScaleFactor the scaleFactor float to set
	 */
	public void setScaleFactor(final float aScaleFactor)
	{
		// The value is not range checked. Its meaning depends on the current Scale, and a negative
		// value gives a negative badge size.
		this.scaleFactor = aScaleFactor;
	}
}
