package com.fenvonor.jiveX.tools.swing.badges;

import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.text.TextUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A {@link VisusBadgeGeometrical} is a little helper: it places itself in a {@link JComponent},
 * mostly a VisusButton but is also not limited. The logic inside {@link VisusBadgeGeometrical} relies
 * upon {@link VisusBadgeProperties} which can be set via {@link VisusBadgeGeometrical#setProperties(VisusBadgeProperties)}
 * as well as on {@link Geometry}:<br>
 * <br>
 * One can choose between:<br>
 * <br>
 * 	+ {@link Geometry#CIRCLE}<br>
 * 	+ {@link Geometry#RECTANGLE}<br>
 * 	+ {@link Geometry#ROUNDED_RECTANGLE}
 * 
 * @see		Geometry
 */
public class VisusBadgeGeometrical extends VisusBadge
{
	/** The shape drawn behind the badge text */
	public enum Geometry
	{
		CIRCLE,
		RECTANGLE,
		ROUNDED_RECTANGLE;
	}
	
	/** Set standard values here */
	public static final Geometry 		DEFAULT_GEOMETRY = 				Geometry.CIRCLE;
	public static final String 			DEFAULT_TEXT = 					"";
	public static final Color 			DEFAULT_BACKGROUND = 			VisusUIConstants.FOCUS_COLOR;
	public static final Color 			DEFAULT_OUTLINE_DARK = 			Color.DARK_GRAY;
	public static final Color 			DEFAULT_OUTLINE_BRIGHT = 		Color.WHITE;
	public static final Color 			DEFAULT_FOREGROUND = 	 		Color.DARK_GRAY;
	/**
	 * The text may grow only while its width and height stay below this fraction of the badge
	 * width.
	 */
	public static final float 			DEFAULT_FONT_TOLERANCE = 		0.8F;
	
	
	/** The geometry of the badge */
	private Geometry					geometry = 				DEFAULT_GEOMETRY;
	
	/** The text inside the {@link VisusBadgeGeometrical#geometry} */
	private String 						text = 					DEFAULT_TEXT;
	
	/** Set standard background color for bgd geometry */
	private Color 						background = 			DEFAULT_BACKGROUND;
	
	/** Set standard foreground color for text */
	private Color						foreground = 			DEFAULT_FOREGROUND;
	
	/** Set standard border brighter color for outline */
	private Color 						outlineBright = 		DEFAULT_OUTLINE_BRIGHT;
	
	/** Set standard border darker color for outline */
	private Color						outlineDark = 			DEFAULT_OUTLINE_DARK;
	
	/** Fit the text in the badge tolerance */
	private float 						fontTolerance = 		DEFAULT_FONT_TOLERANCE;
	
	/**
	 * A null geometry is accepted here but makes drawGeometry throw NullPointerException when
	 * painting.
	 */
	public VisusBadgeGeometrical(final Geometry aG)
	{
		super();
		geometry = aG;
	}
	
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.swing.badges.VisusBadge#paintBadge(java.awt.Graphics, javax.swing.JComponent)
	 */
	@Override
	public void paintBadge(final Graphics aG, final JComponent aJC)
	{
		Graphics2D g2 = (Graphics2D) aG;
		// The hints are saved and restored so the host component's later painting keeps its own
		// hints. An exception in between leaves the high quality hints set.
		RenderingHints mOldRH = g2.getRenderingHints();
		g2.setRenderingHints(TextUtils.renderingHintsHQ);

		/*
		 * Get drawing area
		 */
		Rectangle mBadgeArea = getBadgeDrawingArea(aJC);
		
		/*
		 * Draw geometry of badge
		 */
		drawGeometry(g2, mBadgeArea);
		
		/*
		 * Draw badge text
		 */
		drawText(g2, mBadgeArea);
		
		g2.setRenderingHints(mOldRH);
	}


	/**
	 * Draws the text in the {@link VisusBadge} with respect to the {@link VisusBadgeProperties} and to the current area
	 * 
	 * @param aG			The {@link Graphics2D} object to draw on
	 * @param aR			The drawing area to draw on
	 */
	private void drawText(final Graphics2D aG, final Rectangle aR)
	{
		/*
		 * Paint the text. The font size grows until the text no longer fits into the width of the area times the font tolerance
		 */
		String mTrimmed = text.trim();
		// Text that is blank after trimming draws nothing. Null text throws at trim().
		if(mTrimmed.length() > 0)
		{	
			JLabel mText = new JLabel();
			Font mFLabel = mText.getFont();
			// The search starts at size 1 in bold and grows by one point per step.
			Font mFOriginal = new Font(mFLabel.getFontName(), Font.BOLD, 1);
			// Example: a badge width of 40 with tolerance 0.8 gives a limit of 32.
			double mMaxFontSize = aR.width * getFontTolerance();
			boolean mFontSet = true;
			int mFontSize = mFOriginal.getSize();
			int mLastHeight = 0;
			int mLastWidth = 0;
			while(mFontSet)
			{
				Font mFNew = new Font(mFOriginal.getFontName(), mFOriginal.getStyle(), mFontSize);
				aG.setFont(mFNew);
				// The untrimmed text is measured and drawn, so surrounding spaces count toward the
				// width.
				GlyphVector mGV = mFNew.createGlyphVector(aG.getFontRenderContext(), text);
				
				// Only the first glyph's pixel bounds give the height.
				double mHeight = mGV.getGlyphPixelBounds(0, aG.getFontRenderContext(), 0, 0).getHeight();
				double mWidth = aG.getFontMetrics().stringWidth(text);
				
				// The loop ends at the first size reaching the limit in either dimension. The size
				// only grows, so the loop always ends.
				if(mHeight >= mMaxFontSize || mWidth >= mMaxFontSize)
				{
					mFontSet = false;
				}
				else
				{
					mLastWidth = (int) mWidth;
					mLastHeight = (int) mHeight;
				
					mFontSize++;
				}
			}
			// This uses the last size that fit. If size 1 already fails, the font size becomes 0
			// and both measurements stay 0.
			Font mFinalFont = new Font(mFOriginal.getFontName(), mFOriginal.getStyle(), mFontSize - 1);
			aG.setFont(mFinalFont);
			aG.setColor(foreground);
			
			// The text is centred horizontally using the width measured at the last fitting size.
			int x = aR.x + (aR.width / 2) - (mLastWidth / 2);
			// drawString takes the baseline, so adding the height puts the baseline at the bottom
			// of the centred box. Example: area y 78 and height 40 with text height 20 give 78 +
			// 20 - 10 + 20 = 108.
			int y = aR.y + (aR.height / 2) - (mLastHeight / 2) + mLastHeight;
			
			aG.drawString(text, x, y);
		}
	}


	/**
	 * The geometry for this {@link VisusBadgeGeometrical} is drawn in here
	 * 
	 * @param aG				The {@link Graphics2D} object
	 * @param aR				The drawing area to draw to
	 */
	private void drawGeometry(final Graphics2D aG, final Rectangle aR)
	{
		/*
		 * Paint the badge
		 */
		switch(geometry)
		{
			case CIRCLE:
			{
				// The fill is painted first so both outlines stay visible on top.
				aG.setColor(VisusUIConstants.getDimmedColor(background));
				aG.fillOval(aR.x, aR.y, aR.width, aR.height);
						

				aG.setColor(VisusUIConstants.getDimmedColor(outlineBright));
				// drawOval covers width + 1 by height + 1 pixels, so the bright outline runs along
				// the fill's edge.
				aG.drawOval(aR.x, aR.y, aR.width, aR.height);

				aG.setColor(VisusUIConstants.getDimmedColor(outlineDark));
				// The dark outline lies one pixel outside the area. The 2 pixel edge margin keeps
				// it inside the component.
				aG.drawOval(aR.x - 1, aR.y - 1, aR.width + 2, aR.height + 2);
				break;
			}
			case RECTANGLE:
			{
				aG.setColor(VisusUIConstants.getDimmedColor(background));
				aG.fillRect(aR.x, aR.y, aR.width, aR.height);
						

				aG.setColor(VisusUIConstants.getDimmedColor(outlineBright));
				aG.drawRect(aR.x, aR.y, aR.width, aR.height);

				aG.setColor(VisusUIConstants.getDimmedColor(outlineDark));
				aG.drawRect(aR.x - 1, aR.y - 1, aR.width + 2, aR.height + 2);
				break;
			}
			case ROUNDED_RECTANGLE:
			{
				// The arc diameter is a third of the width. Example: width 40 gives 13.
				int mRoundness = aR.width / 3;
				aG.setColor(VisusUIConstants.getDimmedColor(background));
				aG.fillRoundRect(aR.x, aR.y, aR.width, aR.height, mRoundness, mRoundness);
						

				aG.setColor(VisusUIConstants.getDimmedColor(outlineBright));
				aG.drawRoundRect(aR.x, aR.y, aR.width, aR.height, mRoundness, mRoundness);

				aG.setColor(VisusUIConstants.getDimmedColor(outlineDark));
				aG.drawRoundRect(aR.x - 1, aR.y - 1, aR.width + 2, aR.height + 2, mRoundness, mRoundness);
				break;
			}
		}
	}


	/**
	 * Returns the {@link Geometry} of this {@link VisusBadgeGeometrical}
	 * 
	 * @return the geometry         {@link Geometry}
	 */
	public Geometry getGeometry()
	{
		return geometry;
	}


	/**
	 * Sets the {@link Geometry} of this {@link VisusBadgeGeometrical}
	 * 
	 * @param aGeometry the geometry {@link Geometry} to set
	 */
	public void setGeometry(final Geometry aGeometry)
	{
		this.geometry = aGeometry;
	}


	/**
	 * Returns the {@link String} of this {@link VisusBadgeGeometrical}
	 * 
	 * @return the text                 {@link String}
	 */
	public String getText()
	{
		return text;
	}


	/**
	 * Sets the {@link String} of this {@link VisusBadgeGeometrical}
	 * 
	 * @param text the text to set      {@link String}
	 */
	public void setText(final String text)
	{
		this.text = text;
	}


	/**
	 * Returns the background color of this {@link VisusBadgeGeometrical}
	 * 
	 * @return the background           {@link Color} 
	 */
	public Color getBackground()
	{
		return background;
	}


	/**
	 * Sets the background color of this {@link VisusBadgeGeometrical}
	 * 
	 * @param aBackground the background {@link Color} to set
	 */
	public void setBackground(Color aBackground)
	{
		this.background = aBackground;
	}


	/**
	 * Returns the foreground color of this {@link VisusBadgeGeometrical}
	 * 
	 * @return the foreground         {@link Color}
	 */
	public Color getForeground()
	{
		return foreground;
	}


	/**
	 * Sets the foreground color of this {@link VisusBadgeGeometrical}
	 * 
	 * @param aForeground the foreground {@link Color} to set
	 */
	public void setForeground(final Color aForeground)
	{
		this.foreground = aForeground;
	}


	/**
	 * Returns the bright outline color of this {@link VisusBadgeGeometrical}
	 * 
	 * @return the outlineBright      {@link Color}
	 */
	public Color getOutlineBright()
	{
		return outlineBright;
	}


	/**
	 * Sets the bright outline color of this {@link VisusBadgeGeometrical}
	 * 
	 * @param aOutlineBright the outlineBright {@link Color} to set
	 */
	public void setOutlineBright(final Color aOutlineBright)
	{
		this.outlineBright = aOutlineBright;
	}


	/**
	 * Returns the dark outline color of this {@link VisusBadgeGeometrical}
	 * 
	 * @return the outlineDark        {@link Color}
	 */
	public Color getOutlineDark()
	{
		return outlineDark;
	}


	/**
	 * Sets the dark outline color of this {@link VisusBadgeGeometrical}
	 * 
	 * @param aOutlineDark the outlineDark {@link Color} to set
	 */
	public void setOutlineDark(final Color aOutlineDark)
	{
		this.outlineDark = aOutlineDark;
	}


	/**
	 * Returns the font tolerance of this {@link VisusBadgeGeometrical}
	 * 
	 * @return 	   fontTolerance    float
	 */
	public float getFontTolerance()
	{
		return fontTolerance;
	}


	/**
	 * Sets the font tolerance of this {@link VisusBadgeGeometrical}
	 * 
	 * @param aFontTolerance the fontTolerance float to set
	 */
	public void setFontTolerance(final float aFontTolerance)
	{
		this.fontTolerance = aFontTolerance;
	}

}
