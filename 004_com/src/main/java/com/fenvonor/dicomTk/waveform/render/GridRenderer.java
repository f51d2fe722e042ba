/*
 * Paints the static backdrop of a waveform panel: a background fill, a square grid tile spaced by
 * a scale from the PanelPresentation, and repeats of the presentation's stored tile image across a
 * region sized by its margins. Each method changes the passed Graphics2D's color or stroke and
 * returns that same object. drawGrid is the exception: it returns null when the scale is zero.
 * tileImage needs an image already stored on the presentation.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class GridRenderer implements WaveformResourceKeys
{
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	public static Graphics2D fillBackground(Graphics2D g2, PanelPresentation panelPresentation)
	{
		int panelWidth = panelPresentation.getX();
		int panelHeight = panelPresentation.getY();
		
		g2.setColor(panelPresentation.getBackground());
		g2.fillRect(0, 0, panelWidth, panelHeight);
		
		return g2;
	}

	public static Graphics2D drawGrid(PanelPresentation panelPresentation, Graphics2D g2, int lineLength, 
			boolean showMajorLines, boolean showMinorLines, boolean showFrame)
	{
		// Pixels per grid step are the product of two presentation factors. When that product is
		// zero there is nothing to space lines by, so callers get null instead of g2 and must
		// check for it.
		int pixelPerMM = panelPresentation.getWidth() * panelPresentation.getIndex();
		if (pixelPerMM == 0)
		{
			logger.warn("Millimeter to pixel factor is set to zero. No waveform image is created.");
			return null;
		}
		
		g2.setStroke(new BasicStroke(panelPresentation.getIndex() * 0.9f));

		if (showMajorLines)
		{
			g2.setColor(panelPresentation.getForeground());
			for (int i = 0; i < 10; i++)
			{
				// Step i falls at (i+1)*pixelPerMM-1. With pixelPerMM 4 the ten lines sit at 3, 7,
				// ..., 39, and the last one lands on the tile's far edge when lineLength is 40.
				g2.drawLine(0, pixelPerMM + i * pixelPerMM - 1, lineLength, pixelPerMM + i * pixelPerMM - 1);
			}
			for (int j = 0; j < 10; j++)
			{
				g2.drawLine(pixelPerMM + j * pixelPerMM - 1, 0, pixelPerMM + j * pixelPerMM - 1, lineLength);
			}
		}

        Color gridColor = panelPresentation.getGridColor();
		if (showMinorLines)
		{
			g2.setColor(gridColor);
			g2.drawLine(0, pixelPerMM * 5 - 1, lineLength, pixelPerMM * 5 - 1);
			g2.drawLine(0, pixelPerMM * 10 - 1, lineLength, pixelPerMM * 10 - 1);
			g2.drawLine(pixelPerMM * 5 - 1, 0, pixelPerMM * 5 - 1, lineLength);
			g2.drawLine(pixelPerMM * 10 - 1, 0, pixelPerMM * 10 - 1, lineLength);
		}

		Color textColor = panelPresentation.getTextColor();
		// The colors are compared by reference, so an equal but distinct Color instance still lets
		// the frame be drawn.
		if (showFrame && (gridColor != textColor))
		{
			g2.setColor(textColor);
			g2.drawLine(0, lineLength - 1, lineLength, lineLength - 1);
			g2.drawLine(lineLength - 1, 0, lineLength - 1, lineLength); 
		}

		return g2;
	}


	public static Graphics2D tileImage(Graphics2D g2, PanelPresentation panelPresentation)
	{
		BufferedImage bufferedImage = panelPresentation.getImage();
		
		int imageLength = bufferedImage.getHeight();
		int addX = 0;
		if (panelPresentation.isShowLabels())
		{
			addX = panelPresentation.getMarginRight();
		}
		// Each direction gets one tile more than fits in the margin. A margin of 250 with 40-pixel
		// tiles gives 7 columns covering 280 pixels. The label offset moves tiles down, not right.
		int horiImages = panelPresentation.getMarginLeft() / imageLength + 1;
		int vertImages = panelPresentation.getMarginTop() / imageLength + 1;
		for (int i = 0; i < horiImages; i++)
		{
			for (int j = 0; j < vertImages; j++)
			{
				g2.drawImage(bufferedImage, i * imageLength,  j * imageLength + addX, null);
			}
		}

		return g2;
	}


}
