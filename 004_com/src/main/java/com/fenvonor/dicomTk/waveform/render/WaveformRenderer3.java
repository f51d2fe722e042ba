/*
 * Renders a waveform panel in stages. renderImage builds one square grid tile and stores it on the
 * PanelPresentation, and tileImage repeats that tile across the panel, so renderImage must run
 * first. drawLabels, drawTraces and drawMarkers then draw per-channel text, calibration marks and
 * timing markers for the channel the presentation's info marks as selected. Each of those three
 * looks up the selected key's WaveformBlock and ChannelState and places items relative to each
 * curve's first and last points. All of them change g2's color, stroke or font and return the same
 * g2 they were given.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.CurveStyle;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.ParameterProperty;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class WaveformRenderer3 implements WaveformResourceKeys
{
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	
	public static Graphics2D fillBackground(Graphics2D g2, PanelPresentation panelPresentation)
	{
		// The presentation's x and y serve as fill width and height from the origin.
		int panelWidth = panelPresentation.getX();
		int panelHeight = panelPresentation.getY();
		
		g2.setColor(panelPresentation.getBackground());
		g2.fillRect(0, 0, panelWidth, panelHeight);
		
		return g2;
	}


	public static void renderImage(PanelPresentation panelPresentation)
	{
		// With width 2 and index 2 the tile is 40 by 40 pixels. A zero product makes the
		// BufferedImage constructor reject the size.
		int imageWidth = panelPresentation.getWidth() * panelPresentation.getIndex() * 10; // 10mm x 10mm
		int imageHeight = imageWidth;
		// The three grid switches come from the cursor, scale and title flags respectively.
		boolean showMajorLines = panelPresentation.isShowCursor();
		boolean showMinorLines = panelPresentation.isShowScale();
		boolean showFrame = panelPresentation.isShowTitle();
		// default rendering image
		BufferedImage bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setColor(panelPresentation.getBackground());
		g2.fillRect(0, 0, imageWidth, imageHeight);
		Graphics2D newGraphics = GridRenderer.drawGrid(panelPresentation, g2, imageWidth, 
				showMajorLines, showMinorLines, showFrame);
		// The image is stored before its graphics are disposed; it stays usable afterwards, and
		// tileImage reads it from here.
		panelPresentation.setImage(bufferedImage);

		// drawGrid hands back the same g2, so this releases the graphics created above.
		newGraphics.dispose();
		bufferedImage.flush();
		newGraphics = null;
		bufferedImage = null;
		g2 = null;
	}


	public static Graphics2D drawGrid(PanelPresentation panelPresentation, Graphics2D g2, int lineLength, 
			boolean showMajorLines, boolean showMinorLines, boolean showFrame)
	{
		// Performs the same steps as GridRenderer.drawGrid, including the null return when the
		// scale product is zero.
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
		if (showFrame && (gridColor != textColor))
		{
			g2.setColor(textColor);
			g2.drawLine(0, lineLength - 1, lineLength, lineLength - 1); // bottom hori
			g2.drawLine(lineLength - 1, 0, lineLength - 1, lineLength); // right vert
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

	public static Graphics2D drawLabels(PanelPresentation panelPresentation, Graphics2D g2, WaveformDrawer waveformDrawer)
	{
		// The selected key picks both the data block from the info and the channel state from the
		// layers. The key's own enabled flag marks a master channel. Only a non-master, enabled
		// state gets a second label at each curve's end.
		ParameterEntry selectedKey = panelPresentation.getInfo().getSelectedKey();
		WaveformBlock waveformBlock = panelPresentation.getInfo().getBlock(selectedKey);
		ChannelState waveformState = panelPresentation.getLayers().
        						getStates().get(selectedKey);
		boolean masterChannel = selectedKey.isEnabled();
		boolean chSelected = waveformState.isSelected();
		boolean label = (!masterChannel && waveformState.isEnabled());

		int channels = waveformBlock.getType();
		// Text uses getHeight as its pixel factor, and the left offset in grid units becomes a
		// pixel shift.
		int pixelPerMM = panelPresentation.getHeight();
		int debitY = 0;
		int textHeight = waveformState.getAltSpacing().getSpacing();
		int baseX = panelPresentation.getLeftOffset() * pixelPerMM;

		Integer[] polarities = waveformState.getSettings().getLeadIndices();
		// A selected channel uses one shared spacing for every label. Otherwise each channel's own
		// index sets its offset inside the loop.
		if (chSelected)
		{
			debitY = textHeight;
		}
		for (int i = 0; i < channels; i++)
		{
			// Channel i is reached through the lead-index table, so this array must hold at least
			// getType() entries.
			TraceSettings def = waveformBlock.getEntry(polarities[i]);
			ParameterProperty settings = waveformState.getOptions().get(def.getTitle());
			CurveStyle style = waveformBlock.getEntry(
            		polarities[i]).getCurve();
			if (def.isVisible())
			{
				if (!chSelected)
				{
					debitY = settings.getIndex();
				}
				Point point = style.getFirstPoint();
				// baseX is subtracted here and added back in drawText's argument, so the text
				// lands 5 pixels right of the curve start.
				int x = point.x - baseX + 5;
				// Labels rise by half the spacing in pixels: spacing 10 at 4 pixels per step puts
				// them 20 pixels above the point. The product is taken before the integer
				// division.
				int y = point.y - debitY * pixelPerMM / 2;
				int txt_x = 0;
				int txt_y = 0;
				if (label && settings.isVisible())
				{
					point = style.getLastPoint();
					txt_x = point.x - baseX + 5;
					txt_y = point.y - debitY * pixelPerMM / 2;
				}
				
				String str = (!style.isClosed()) ? "" : "-";
				String strShort = def.getName();
				// Names longer than five characters lose their first five, so an eight-character
				// name keeps its last three. Closed curves get a leading dash.
				if (strShort.length() > 5)
				{
					strShort = strShort.substring(5);
				}
				strShort = str + strShort;
				// Font size scales with the pixel factor (4 gives 12), and this font stays set on
				// g2 after the method returns.
				Font baseFont = g2.getFont().deriveFont(Font.PLAIN, pixelPerMM * 3f);
				g2.setFont(baseFont);
				
				g2.setColor(Color.BLACK);
				waveformDrawer.drawText(g2, strShort, x + baseX, y);
				
				if (label && settings.isVisible())
				{
					waveformDrawer.drawText(g2, strShort, txt_x + baseX, txt_y);
				}
			}
		}

		return g2;
	}


	public static Graphics2D drawTraces(PanelPresentation panelPresentation, Graphics2D g2, WaveformDrawer waveformDrawer)
	{
		// Draws a calibration mark at the left of each visible trace, and also at the right when
		// right labels apply. Channels are walked through the index array that
		// WaveformUtils.getChannelIndices builds from the hidden flag.
		ParameterEntry selectedKey = panelPresentation.getInfo().getSelectedKey();
		WaveformBlock waveformBlock = panelPresentation.getInfo().getBlock(selectedKey);
		ChannelState waveformState = panelPresentation.getLayers().
        							getStates().get(selectedKey);
		SampleStatistics waveformRate = waveformBlock.getTiming();
		boolean master = selectedKey.isEnabled();
		
		boolean showColor = waveformState.isHidden();
		
		int pixelPerMM = panelPresentation.getHeight();
		int nbOfLines = panelPresentation.getInfo().getBlock(selectedKey).getType();
		int nbOfValues = waveformRate.getCount();

		int horiLeads = waveformState.getSettings().getColumns();
		int vertLeads = waveformState.getSettings().getRows();
		
		int[] leadPolarityMap = WaveformUtils.getChannelIndices(panelPresentation, showColor, nbOfLines + nbOfValues);

		// A rows-by-columns layout that does not match the channel count is replaced by one row
		// holding all channels. The nested loops therefore always visit exactly nbOfLines indices.
		if (nbOfLines != horiLeads * vertLeads)
		{
			horiLeads = nbOfLines;
			vertLeads = 1;
		}

		// This is a horizontal pixel shift, the left offset in grid units times pixels per unit,
		// applied to default-style pulses.
		int lineLength = panelPresentation.getLeftOffset() * pixelPerMM;
		int debitY = 0;
		int voltStep = waveformState.getAltSpacing().getSpacing();
		int baseX = 0;
		int leftPosX = 0;
		int leftPosY = 0;
		int rightPosX = 0;
		int rightPosY = 0;

        boolean label = (!master && waveformState.isEnabled());
        boolean chSelected = waveformState.isSelected();
        boolean defaultStyle = ((ChannelState) panelPresentation.getLayers().
        		getStates().get(selectedKey)).isDefault();
        
		int channelIndex = 0;
		int currLine = 0;
		Point start = new Point();
		Point end = new Point();
		for (int h = 0; h < vertLeads; h++)
		{
			for (int v = 0; v < horiLeads; v++)
			{
				TraceSettings def = waveformBlock.getEntry(leadPolarityMap[channelIndex]);
				if (!def.isVisible())
				{
					// Hidden channels still consume an index but not a line number, so currLine
					// counts only drawn traces.
					channelIndex++;
					continue;
				}
				currLine++;

				ParameterProperty settings = waveformState.getOptions().get(def.getTitle());
				CurveStyle style = waveformBlock.getEntry(
	            		leadPolarityMap[channelIndex]).getCurve();
				start = style.getFirstPoint();
				boolean rightLabel = label && settings.isVisible();
				leftPosX = start.x;
				// Default-style pulses move left by lineLength. When right labels are on, traces
				// beyond the first horiLeads visible ones are excluded; the same test later
				// chooses a pulse over a bar.
				if (defaultStyle && (!label || currLine <= horiLeads))
				{
					leftPosX -= lineLength;
				}
				leftPosY = start.y;
				
				if (rightLabel)
				{
					end = style.getLastPoint();
					if (!defaultStyle)
					{
						rightPosX = end.x;
					}
					else
					{
						rightPosX = end.x - lineLength;
					}
					rightPosY = end.y;
				}
				
				debitY = voltStep;
				if (!chSelected)
				{
					debitY = settings.getIndex();
				}
				
				g2.setColor(Color.BLACK);
				// This test is the exact negation of the pulse test below. Vertical bars therefore
				// get the thick dashed stroke and square pulses the thin solid one.
				if (!defaultStyle || (label && currLine > horiLeads))
				{
					g2.setStroke(new BasicStroke(panelPresentation.
							getIndex() * 1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] {5.0f, 10.0f}, 0.0f));
				}
				else
				{
					g2.setStroke(new BasicStroke(panelPresentation.
							getIndex() * 0.9f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f));
				}
				
				if (defaultStyle && (!label || currLine <= horiLeads))
				{
					drawSquareWave(g2, pixelPerMM, debitY, leftPosX, leftPosY, waveformDrawer);
				}
				else
				{
					// The bar spans a third of the spacing on each side: 4 pixels per step and
					// spacing 10 give 40/3 = 13 pixels up and down.
					int centerBarHeight = pixelPerMM * debitY / 3;
					waveformDrawer.drawLine(g2, leftPosX, leftPosY + centerBarHeight, leftPosX, leftPosY - centerBarHeight);
				}

				if (rightLabel)
				{
					// The right-hand mark chooses its form from defaultStyle alone. It sets its
					// own stroke because the left mark may have left a dashed one on g2.
					if (defaultStyle)
					{
						// calibration pulse for the right-hand trace
						g2.setStroke(new BasicStroke(panelPresentation.
								getIndex() * 0.9f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f));
						drawSquareWave(g2, pixelPerMM, debitY, rightPosX, rightPosY, waveformDrawer);
					}
					else
					{
						g2.setStroke(new BasicStroke(panelPresentation.
								getIndex() * 1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] {5.0f, 10.0f}, 0.0f));
						
						int centerBarHeight = pixelPerMM * debitY / 3;
						waveformDrawer.drawLine(g2, rightPosX, rightPosY + centerBarHeight, rightPosX, rightPosY - centerBarHeight);
					}
				}

				channelIndex++;
			}

		}

		return g2;
	}

	// calibration pulse: one unit flat, up, five units flat, down, one unit flat
	private static void drawSquareWave(Graphics2D g2, int pixelToMM, int yStepMM, int xStart, int yStart, WaveformDrawer waveformDrawer)
	{
		// The horizontal unit is one pixel factor and the height is yStepMM of them, with y
		// shrinking upward. pixelToMM 4 and yStepMM 10 give a 40-pixel rise and a pulse 28 pixels
		// wide.
		int hori = pixelToMM;
		int vert = yStepMM * pixelToMM;
		int longHori = hori * 5;
		
		waveformDrawer.drawLine(g2, xStart, yStart, xStart + hori, yStart);
		int xPos = xStart + hori;
		waveformDrawer.drawLine(g2, xPos, yStart, xPos, yStart - vert);
		int yPos = yStart - vert;
		waveformDrawer.drawLine(g2, xPos, yPos, xPos + longHori, yPos);
		xPos = xPos + longHori;
		waveformDrawer.drawLine(g2, xPos, yPos, xPos, yPos + vert);
		yPos = yStart;
		waveformDrawer.drawLine(g2, xPos, yPos, xPos + hori, yPos);
	}


	public static Graphics2D drawMarkers(PanelPresentation panelPresentation, Graphics2D g2,
			WaveformDrawer waveformDrawer)
	{
		ParameterEntry selectedKey = panelPresentation.getInfo().getSelectedKey();
		WaveformBlock waveformBlock = panelPresentation.getInfo().getBlock(selectedKey);
		ChannelState waveformState = panelPresentation.getLayers().
        							getStates().get(selectedKey);
		SampleStatistics waveformRate = waveformBlock.getTiming();
		boolean master = selectedKey.isEnabled();
		
		// Channels here go through the settings' lead indices in plain order, with no row-layout
		// fallback.
		Integer[] leadPolarityMap = waveformState.getSettings().getLeadIndices();

		int pixelPerMM = panelPresentation.getHeight();
		int nbOfLines = waveformBlock.getType();
		int speed = waveformState.getSpacing().getSpacing();

		int vertLeads = waveformState.getSettings().getRows();
		
        boolean label = (!master && waveformState.isEnabled());

        // Duration divided by the block's start value gives a float; times speed and pixels per
        // unit it becomes pixels. For example 10000/1000*25*4 = 1000, or 250 with labels over 4
        // rows.
        long duration = waveformRate.getTime();
        float dti = waveformBlock.getStart();
        // with labels shown, the marker length is divided among the rows
		int markerLength = Math.round((label ? duration / dti / vertLeads : duration / dti) * speed * pixelPerMM);
        // The pixel length is capped at the raw duration value.
        if (markerLength > duration)
        {
        	markerLength = (int) duration;
        }
		
		for (int i = 0; i < nbOfLines; i++)
		{
			TraceSettings def = waveformBlock.getEntry(leadPolarityMap[i]);
			if (!def.isVisible())
			{
				continue;
			}
			
			ParameterProperty settings = waveformState.getOptions().get(def.getTitle());
			
			// The curve is looked up by the same mapped index as the visibility check above.
			CurveStyle style = waveformBlock.getEntry(leadPolarityMap[i]).getCurve();
			Point start = style.getFirstPoint();
			boolean rightLabel = label && settings.isVisible();
			int leftPosX = start.x;
			int leftPosY = start.y;

			g2.setColor(Color.DARK_GRAY);
			g2.setStroke(new BasicStroke(panelPresentation.
					getIndex() * 0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f));
			// Both corners share the first point's y and differ in x only by markerLength.
			waveformDrawer.drawBox(g2, leftPosX, leftPosY , leftPosX + markerLength, leftPosY);
			
			if (rightLabel)
			{
				Point end = style.getLastPoint();
				int rightPosX = end.x;
				int rightPosY = end.y;
				// The right marker multiplies back by the row count, so 250 with 4 rows gives
				// 1000.
				waveformDrawer.drawBox(g2, rightPosX, rightPosY, rightPosX + markerLength * vertLeads, rightPosY);
			}
		}

		return g2;
	}

}
