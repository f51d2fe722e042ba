package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Draws the envelope of the leads of a waveform overlay: the reference (baseline) line of each
 * visible lead of the current view, a horizontal line at the lead's origin across the samples the
 * overlay has placed for it.
 */
public final class EnvelopeRenderer {

	private EnvelopeRenderer() {
	}

	/**
	 * Draws the reference line of every visible lead through the painter. With secondTrace the
	 * lines follow the second trace of each lead (its anchor and measured samples), otherwise the
	 * first (its origin and samples). Leads the overlay has not placed (no samples) are skipped.
	 * The painter draws in the display's colours, inverted ones included, so inverted changes
	 * nothing here.
	 *
	 * @param waveform    the waveform whose leads are drawn
	 * @param secondTrace whether the second trace of each lead is used
	 * @param g2          the graphics to draw on
	 * @param painter     the painter of the overlay
	 * @param inverted    whether the display is inverted
	 */
	public static void drawEnvelope(Waveform waveform, boolean secondTrace, Graphics2D g2, GraphicsPainter painter,
			boolean inverted) {
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
		if (layout == null) {
			return;
		}
		Lead[] leads = layout.getChannels();
		if (leads == null) {
			return;
		}
		for (Lead lead : leads) {
			if (lead == null || !lead.isVisible() || lead.getGeometry() == null) {
				continue;
			}
			LeadBounds bounds = lead.getGeometry();
			Point origin = secondTrace ? bounds.getEndPoint() : bounds.getStartPoint();
			Double[] xs = secondTrace ? bounds.getXMeasured() : bounds.getXCoords();
			if (origin == null || xs == null || xs.length == 0) {
				continue;
			}
			int x1 = xs[0].intValue();
			int x2 = xs[xs.length - 1].intValue();
			painter.drawLine(g2, x1, origin.y, x2, origin.y);
		}
	}
}
