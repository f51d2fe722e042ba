package com.fenvonor.jiveX.tools.swing.badges;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A {@link VisusBadge} is a little helper: it places itself in a {@link JComponent},
 * mostly a VisusButton but is also not limited. It's just a matter of calculating
 * the correct position. The logic inside {@link VisusBadge} relies upon {@link VisusBadgeProperties}
 * which can be set via {@link VisusBadge#setProperties(VisusBadgeProperties)}<br>
 * <br>
 * There are two scale modes: relative to the size of the given {@link JComponent} or an absolute size<br>
 * <br>
 * Derived classes will have to implement {@link VisusBadge#paintBadge(Graphics, JComponent)}.
 * How to set this up is described in {@link VisusBadgeDemo}.
 * 
 * @see		VisusBadgeDemo
 * @see 	VisusBadgePainter
 * 
 * @see 	VisusBadgeProperties.VerticalLocation
 * @see 	VisusBadgeProperties.HorizontalLocation
 * @see 	VisusBadgeProperties.Scale
 */
public abstract class VisusBadge
{
	/**
	 * Each badge starts with its own default properties. setProperties stores the given reference,
	 * so badges handed one instance change together.
	 */
	private VisusBadgeProperties properties = new VisusBadgeProperties();
	
	/**
	 * Implement the painting of your {@link VisusBadge} here. You may use {@link VisusBadge#getBadgeDrawingArea(JComponent)}
	 * to get the corresponding drawing area.
	 * 
	 * @param aG		The current {@link Graphics} object
	 * @param aJC		The current {@link JComponent} which will show the {@link VisusBadge}
	 */
	public abstract void paintBadge(final Graphics aG, final JComponent aJC);
	
	/**
	 * Returns the corresponding drawing area for the {@link VisusBadge}. Consider height, width and {@link VisusBadgeProperties}.
	 * 
	 * @param aJC			The drawn / painted / parsed {@link JComponent}
	 * 
	 * @return				The area to paint to
	 */
	public Rectangle getBadgeDrawingArea(final JComponent aJC)
	{
		/*
		 * Calculate the badge width here so we only have to do it once ...
		 */
		int mBadgeWidth = 0;
		// getScale() must not be null, since switching on a null enum throws NullPointerException.
		switch(getProperties().getScale())
		{
			case RELATIVE:
			{
				/*
				 * If relative to {@link JComponent}
				 */
				int mAverageSizeJC = (aJC.getWidth() + aJC.getHeight()) / 2;
				// The average never lies below the smaller side, so the result is min(width,
				// height). Example: a component of 80 x 120 gives an average of 100 and a base of
				// 80. Factor 0.5 then gives a badge of 40.
				mAverageSizeJC = Math.min(Math.min(aJC.getWidth(), mAverageSizeJC), aJC.getHeight());
				mBadgeWidth = (int) (mAverageSizeJC * getProperties().getScaleFactor());
				break;
			}
			// Here the factor is a pixel count, truncated to int.
			case ABSOLUTE:
			{
				/*
				 * Absolute size
				 */
				mBadgeWidth = (int) getProperties().getScaleFactor();
				break;
			}
		}
		
		// Integer halving drops the remainder, so an odd size can shift MIDDLE by one pixel.
		int mHalfBadgeWidth = mBadgeWidth / 2;
		int mHeight = aJC.getHeight();
		int mWidth = aJC.getWidth();
		int mHalfHeight = mHeight / 2;
		int mHalfWidth = mWidth / 2;
		
		
		int x = 0;
		int y = 0;
		
		
		/*
		 * Set the corresponding badge coordinates
		 */
		switch(getProperties().getVerticalLocation())
		{
			// TOP, BOTTOM, LEFT and RIGHT keep a 2 pixel margin from the edge.
			case TOP:		y = 	2; break;
			case MIDDLE:	y = 	mHalfHeight - mHalfBadgeWidth; break;
			// Example: height 120 and badge 40 give y = 120 - 40 - 2 = 78.
			case BOTTOM:	y = 	mHeight - mBadgeWidth - 2; break;
		}
		
		switch(getProperties().getHorizontalLocation())
		{
			case LEFT:		x = 	2; break;
			case MIDDLE:	x = 	mHalfWidth - mHalfBadgeWidth; break;
			case RIGHT:		x = 	mWidth - mBadgeWidth - 2; break;
		}
		
		// The badge is always square. A badge larger than the component yields negative
		// coordinates.
		return new Rectangle(x, y, mBadgeWidth, mBadgeWidth);
	}

	/**
	 * Returns the properties of {@link VisusBadge}
	 * 
	 * @return the properties
	 */
	public VisusBadgeProperties getProperties()
	{
		return properties;
	}

	/**
	 * Sets the properties for {@link VisusBadge}
	 * 
	 * @param properties the properties to set
	 */
	public void setProperties(VisusBadgeProperties properties)
	{
		this.properties = properties;
	}
}
