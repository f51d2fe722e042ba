/*
 * Horizontal two-point measurement that labels the horizontal distance between its end points as a
 * duration in seconds and places the label centered below the line. The duration is the unrotated
 * x distance divided by the inherited mm_per_sec, formatted with three decimals.
 */
package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

public class WaveformLocalTimeRangeGraphicObject extends WaveformAbstractStraightLineGraphicObject {


	public WaveformLocalTimeRangeGraphicObject() {
		super();
		this.setGraphicType(GraphicObjectType.WAVEFORM_LOCAL_TIMERANGE);

		this.canFilled = false;
		this.canDisplayRelative = false;

		// The label is placed 10 units below the line's first point.
		this.textOffsetY = 10;
		this.text = new TextObject();
		this.text.setAnchorPointVisible(false);
		this.text.setTextImageRelative(true);
		this.text.setTextJustification("LEFT"); //$NON-NLS-1$
		this.text.setText("0 sec."); //$NON-NLS-1$
		this.text.setFirstStateIsRotated();
		
		isHorizontalLine = true;
	}

	@Override
	public String berechnen(final DicomImage dimg) {
		// Only the x values of the two end points are used; their y values do not affect the
		// result.
		double dx = graphicData[2] - graphicData[0];

		final PixelDataState pixelDataState = dimg.getPixelDataState();
		dx = pixelDataState.getUnrotatedDistanceX(dx);
		final boolean isPixelDist = !pixelDataState.hasPixelSpacing();

		final DecimalFormat mydf = new DecimalFormat("###0.000"); //$NON-NLS-1$
		mydf.setMinimumIntegerDigits(1);
		String textcontent = ""; //$NON-NLS-1$
		double sec = 0;
		final Double double_xDist_mm = new Double(dx);
		if (isWaveform) {
			// The absolute value makes the direction of the line irrelevant; for example dx 50
			// with mm_per_sec 25 gives "2.000 sec.".
			sec = Math.abs(double_xDist_mm.doubleValue()) / mm_per_sec;
			textcontent = mydf.format(sec) + " sec."; //$NON-NLS-1$
		} else if (isPixelDist) {
			textcontent = "No waveform loaded.";
		}
		return textcontent;
	}

	@Override
	protected void updateDistanceLabel(final DicomImage dimg, final Graphics2D g2d, final Dimension panelSize, final boolean isPrinting) {
		final String textcontent = berechnen(dimg);
		double xCenter = (graphicData[0] + graphicData[2]) / 2.0;
		double topY = graphicData[1];
		text.setText(textcontent);
		text.getFontHeight(g2d, panelSize, dimg.getZoomValues().getZoom(), dimg, isPrinting);
		Dimension textDimension = text.getTextDimension();
		// The text width is halved with integer division, then divided by zoom to turn screen
		// pixels into image units. For example, width 81 at zoom 2 gives 20, which shifts the
		// label left so it is centered on the line.
		double halfWidth = textDimension.width / 2 / dimg.getZoomValues().getZoom();
		xCenter += textOffsetX - halfWidth;
		topY += textOffsetY;
		GraphicObjectUtilities.setTextAccessoryParameters(text, xCenter, topY, textcontent);
	}

}
