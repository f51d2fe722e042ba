/*
 * Draws strings onto AWT graphics, optionally with an outline, a drop shadow or extra overdraw
 * passes that make antialiased text look heavier. Both hint sets are built once in the static
 * block and applied only when FontUtil.isFontSmoothingEnabled() reports smoothing on; the methods
 * that apply them save the previous hints first and restore them afterwards. drawBoldText and
 * drawLightText delegate to drawTextPasses, and drawShadowedText draws its offset shadow before
 * calling drawBoldText.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Utility methods to draw text.
 */
public class TextRenderer
{

	/**
	 * Properties to force High Quality Rendering.
	 */
	public static RenderingHints qualityHints = null;

	/**
	 * Properties to force Low Quality Rendering.
	 */
	public static RenderingHints speedHints = null;

	/**
	 * This class is not intended to be instantiated.
	 */
	private TextRenderer() {}

	/*
	 * Initialize properties before access..
	 */
	static
	{
		// Both sets hold the same five keys with opposite choices: antialiasing on and quality
		// rendering here, antialiasing off and speed rendering below.
		qualityHints = new RenderingHints( 
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		qualityHints.put( 
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON );
		qualityHints.put( 
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY );
		qualityHints.put( 
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_QUALITY );
		qualityHints.put( 
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR );

		speedHints = new RenderingHints( 
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
		speedHints.put( 
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_OFF );
		speedHints.put( 
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_SPEED );
		speedHints.put( 
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_SPEED );
		speedHints.put( 
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
	}

	public static void drawTextWithOptions( Graphics g, Color backgroundColor, Color foregroundColor, String sText, int x, int y, 
					boolean highQuality, boolean shadow )
	{
		if( !StringTool.isDefined( sText ))
		{
			return;
		}

		Graphics2D g2 = (Graphics2D)g;
		RenderingHints oldRenderingHints = null;

		// Quality hints need both the caller's request and system font smoothing; the old hints
		// are saved only in that case, matching the restore at the end.
		boolean useQualityHints = highQuality && FontUtil.isFontSmoothingEnabled() ? true : false;

		if( useQualityHints )
		{
			oldRenderingHints = g2.getRenderingHints();
		}
			
		g2.setColor( backgroundColor );

		if( useQualityHints )
		{
			g2.setRenderingHints( TextRenderer.qualityHints );
		}

		// Eight copies at every one-pixel offset, straight and diagonal, in backgroundColor form
		// an outline around the glyphs; without shadow the background color is set but nothing is
		// drawn with it.
		if( shadow )
		{
			g2.drawString( sText, x, y-1 );
			g2.drawString( sText, x, y+1 );
			g2.drawString( sText, x+1, y );
			g2.drawString( sText, x-1, y );
			g2.drawString( sText, x-1, y-1 );
			g2.drawString( sText, x-1, y+1 );
			g2.drawString( sText, x+1, y-1 );
			g2.drawString( sText, x+1, y+1 );
		}

		g2.setColor( foregroundColor );

		if( FontUtil.isFontSmoothingEnabled() )
		{
			if( useQualityHints )
			{
				g2.setRenderingHints( TextRenderer.qualityHints );
			}

			/*
			 * difference between background and foreground rgb bigger?
			 * TODO: weak aproximation
			 */
			if( foregroundColor.getRGB() > backgroundColor.getRGB() )
			{
				// The extra pass thickens the glyph edges. getRGB packs alpha into the top byte,
				// so opaque colors compare as negative ints: opaque white is -1 and opaque black
				// -16777216, so white text on black gets the extra pass and black on white does
				// not.
				g2.drawString( sText, x, y );			
			}
		}

		g2.drawString( sText, x, y );

		if( useQualityHints )
		{
			// Only the hints are put back; g2 keeps foregroundColor as its color after this
			// method.
			g2.setRenderingHints( oldRenderingHints );
		}
	}

	/*
	 * Draws text with two extra passes.
	 */
	public static void drawBoldText( Graphics g, Color color, String sText, int x, int y )
	{
		drawTextPasses( g, color, sText, x, y, 2 );
	}

	/*
	 * Draws text with one extra pass.
	 */
	public static void drawLightText( Graphics g, Color color, String sText, int x, int y )
	{
		drawTextPasses( g, color, sText, x, y, 1 );
	}

	/**
	 * Draws text with specified number of antialiasing passes.
	 * @param iQuality number of extra passes drawn when font smoothing is on
	 */
	public static void drawTextPasses(
		Graphics g, Color color, String sText, int x, int y, int iQuality )
	{
		if( sText == null )
		{
			return;
		}

		// A negative count is treated as zero, leaving only the single final draw.
		if( iQuality < 0 )
		{
			iQuality = 0;
		}

		Graphics2D g2 = (Graphics2D)g;

		// remember old values
		RenderingHints oldHints = g2.getRenderingHints();
		Color oldColor = g2.getColor();

		// set new ones
		g2.setColor( color );

		if( FontUtil.isFontSmoothingEnabled() )
		{
			g2.setRenderingHints( TextRenderer.qualityHints );
			// Each overdraw blends the antialiased edge pixels again, so partly covered pixels
			// grow more opaque and the glyphs look heavier; with smoothing off no extra passes are
			// drawn at all.
			for( int i=0; i < iQuality; i++ )
			{
				g2.drawString( sText, x, y );
			}
		}

		// draw text
		g2.drawString( sText, x, y );

		// set values back
		g2.setColor( oldColor );
		// Restored whether or not smoothing was on, since the hints were saved before that check.
		g2.setRenderingHints( oldHints );
	}

	public static void drawShadowedText(
		Graphics g,
		Color frontColor,
		Color shadowColor,
		String sText, 
		int x, 
		int y )
	{
		if( sText == null )
		{
			return;
		}

		g.setColor( shadowColor );
		// The shadow is one plain draw one pixel down and right, made without changing hints;
		// drawBoldText then draws the front text over it and restores the color to shadowColor.
		g.drawString( sText, x+1, y+1 );
		TextRenderer.drawBoldText( g, frontColor, sText, x, y );
	}
}
