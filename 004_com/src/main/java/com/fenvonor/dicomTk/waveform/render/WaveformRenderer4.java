package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.filter.SignalFilter;
import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.CurveStyle;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>Description: Creates a graphical representation of the ECG lead buffers
 * to display on the screen and print.</p>
 */
public final class WaveformRenderer4
	implements Waveform, WaveformResourceKeys {
	private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");
	/**
	 * Set by layoutTraces and read by drawTraces, so drawTraces must run after layoutTraces for
	 * the same parameter, and all calls share this one array.
	 */
	private static int[] leadIndexes = null;

	/**
	 * Scales the lead samples to pixels and computes the position of every
	 * trace on the sheet, together with the resulting sheet size.
	 * @param layout the presentation to lay out
	 * @param parameter the parameter whose leads are laid out
	 * @param resolution the pixel resolution factor
	 * @return the scaled lead buffers, or null if no image can be created
	 */
	public static List layoutTraces(PanelPresentation layout, ParameterEntry parameter, int resolution) {
		WaveformBlock information = layout.getInfo().setRange(parameter);
		ChannelState data = (ChannelState)layout.getLayers().getStates().get(parameter);
		SampleStatistics timing = information.getTiming();
		List traces = new LeadDataSource(information).computeLeadData();
		int border = layout.getMarginBottom() * resolution;
		int margin = (layout.getGridSize()) * resolution;
		// make sure we don't have an exception...
		if (border < 0) {
			log.warn("Sheet border is less than zero. No waveform image is created.");
			return null;
		}
		if (margin < 0) {
			log.warn("Sheet border is less than zero. No waveform image is created.");
			return null;
		}

		int topMargin = GridPainter.computeMarginTop(layout.getMarginBottom(), resolution);
		layout.setMarginTop(topMargin);
		int rows = information.getType();
		// don't try to display channel width 0...
		if (rows == 0) {
			log.warn("Lead layout rows are set to zero. No waveform image is created.");
			return null;
		}
		int globalGain = data.getAltSpacing().getValue();
		if (globalGain == 0)
			log.warn("Global gain is set to zero. Check if this is correct.");
		int layoutRows = data.getSettings().getOffset();
		if (layoutRows == 0) {
			log.warn("Lead layout rows are set to zero. No waveform image is created.");
			return null;
		}
		int layoutColumns = data.getSettings().getWidth();
		if (layoutColumns == 0) {
			log.warn("Lead layout columns are set to zero. No waveform image is created.");
			return null;
		}
		// When the lead count does not fill the rows-by-columns grid, every lead gets its own row
		// in a single column.
		if (traces.size() != (layoutRows * layoutColumns)) {
			layoutRows = traces.size();
			layoutColumns = 1;
		}

		long leadLength = timing.getTime();
		if (leadLength == 0) {
			log.warn("Lead pixel length is set to zero. No waveform image is created.");
			return null;
		}
		int leadXScale = data.getSpacing().getValue();
		if (leadXScale == 0) {
			log.warn("Lead X scaling is set to zero. No waveform image is created.");
			return null;
		}
		int leadLayoutRows = 0;
		int leadHeight = 0;

		int fontHeight = data.getDefaultSpacing().getValue();
		// check the font size
		if (fontHeight < 0) {
			data.setEnabled(true);
			leadHeight = (int) (information.getEnd() * globalGain * resolution);
		}
		else {
			leadHeight = fontHeight * resolution;
		}
		boolean isLabeled = layout.isShowLabels();
		boolean isSelected = data.isSelected();
		boolean isAutoscale = ((ChannelState)layout.getLayers().getStates().get(parameter)).isReadOnly();
		boolean isFixedscale = information.getRange().isEnabled();
		// Parsed as (isFixedscale || layoutColumns == 1) ? false : data.isEnabled(), so stacking
		// happens only with more than one column and no fixed range.
		boolean isStacked = isFixedscale || (layoutColumns == 1)? false: data.isEnabled();
		boolean isReduced = data.isHidden(); // removes augmented leads

		// Duration of one lead; divided by the columns when the leads are stacked.
		float stopTime = information.getStart();
		// Source samples per lead, e.g. leadLength 5000 and stopTime 500 give 10, or 2.5 with four
		// stacked columns; leadColSizing is then round(10 * 25 * 2) = 500 pixels for leadXScale 25
		// and resolution 2.
		float offsetTime = isStacked ? leadLength / stopTime / layoutColumns : leadLength / stopTime;
		// This is used to convert the time source to pixel resolution.
		int leadColSizing = Math.round(offsetTime * leadXScale * resolution);

		int leadIndex = 0;		// position in the lead order
		int indexColumn = 0;
		int textAntialaising = 0;


		// .. scale the settings by the resolution
		int titleY = data.isDefault() ? (layout.getLineWidth() * resolution): 0;
		int accum = layout.getZoom() * resolution;

		int pageMinWidth = 2376;
		int pageMinHeight = 1680;
		int yAdj = 0;		float lSource = 0.0F;		float lMinima = 0.0F;		float lMaxima = 0.0F;

		float[] ximma = new float[(int) leadLength];

		List auxList = new Vector();
		if (isStacked) {		// find and map the lines to stack
			ChannelSettings mSettings = data.getSettings();
			if (mSettings.getValues() == null) {		// initialize these
				Integer[] array = new Integer[rows];
				for (int i = 0; i < rows; i++)
					array[i] = Integer.valueOf(i);
				mSettings.setValues(array);
			}
			for (int i = 0; i < rows; i++) {
				TraceSettings trace = information.getEntry(i);
				SeriesColor color = (SeriesColor)data.getOptions().get(trace.getTitle());
				if (!color.isVisible())
					continue;
				auxList.add(Integer.valueOf(i));
			}
		}

		// One slot per lead plus one per visible stacked copy.
		int numTraces = rows + auxList.size();
		leadIndexes = WaveformUtils.getChannelIndices(layout, isReduced, numTraces);

		List aux = new ArrayList(numTraces);

		int indexText = isLabeled ? layout.getMarginRight() : 0;
		if (leadIndexes != null) {
			int rowPosition = 0;		// row of the next trace
			int columnPosition = 0;		// column of the next trace
			for (int colIndex = 0; colIndex < layoutColumns; colIndex++) {
				for (int rowIndex = 0; rowIndex < layoutRows; rowIndex++) {
					float[] lead = (float[]) traces.get(leadIndexes[leadIndex]); //get the lead buffer!
					int hasOscillo = 1;
					// Shrinks leadLength to the shortest buffer seen so far, which also limits
					// every later lead and the stacked loop.
					if (leadLength > lead.length)			// consistency check
						leadLength = lead.length;
					if (isAutoscale)			// Smooth it out.
						lead = SignalFilter.filterFloats(lead, stopTime);
					yAdj = rowPosition * leadHeight;
					TraceSettings trace = information.getEntry(leadIndexes[leadIndex]);
					SeriesColor color = (SeriesColor)data.getOptions().get(trace.getTitle());
					TraceSettings cursor = information.getEntry(leadIndexes[leadIndex]);
					float limit = cursor.getThreshold() + yAdj;
					int scaleValue = isSelected ? globalGain: color.getIndex();

					int ypoints = 1;
					// With reduced leads, the lead at index 3 is drawn inverted and its curve
					// closed.
					if (isReduced && (leadIndexes[leadIndex] == 3)) {
						ypoints = -1;
						cursor.getCurve().setClosed(true);
					}
					else
						cursor.getCurve().setClosed(false);

					// create the waveform points
					for (int i = 0; i < leadLength; i++) {
						// Writes back into lead, so the returned list holds pixel offsets from the
						// baseline, not raw samples.
						lead[i] = ypoints * (lead[i] * scaleValue * resolution);

						// Both bounds start at 0, so the computed extent always includes the top
						// of the sheet.
						lMinima = ((limit - lead[i]) < lMinima) ? (limit - lead[i]): lMinima;
						lMaxima = ((limit - lead[i]) > lMaxima) ? (limit - lead[i]): lMaxima;
					}
					// Inserts at the loop position, so aux follows the drawing order rather than
					// the lead numbers.
					aux.add(leadIndex, lead);
					information.getEntry(leadIndexes[leadIndex]).getCurve().setSamples(lead);
					// Compute trace X/Y's,

					int locX = isStacked && (columnPosition > 0) ?
						border + titleY + (columnPosition * leadColSizing) :
						border + (titleY * (columnPosition + 1)) + (columnPosition * leadColSizing);

					if (isFixedscale && (columnPosition > 0))
						locX += (columnPosition * accum);

					Point point = new Point(locX, (int) limit);
					cursor.getCurve().setFirstPoint(point);
					// Widens the bounds to cover one gain step above the baseline and the baseline
					// itself.
					lMinima = ((limit - scaleValue * resolution) < lMinima) ? (limit - scaleValue * resolution): lMinima;
					lMaxima = (limit > lMaxima) ? limit: lMaxima;

					leadIndex++;
					// Positioning functions move along trace indices by columns/rows
					if (trace.isVisible()) {
						rowPosition++;
						if (rowPosition > layoutRows - 1) {
							columnPosition++;
							rowPosition = 0;
						}
					}
				}
			}
			int coveredFromTop = 0;
			// Check the far end of the region to cover with leads.

			if (lMinima < 0) {
				coveredFromTop = (int) (-1.0F * lMinima);
				timing.setEnd(coveredFromTop);
				// Expects leadIndexes to hold at least rows entries.
				for (int i = 0; i < rows; i++) {
					TraceSettings trace = information.getEntry(leadIndexes[i]);
					Point point = trace.getCurve().getFirstPoint();
					point.setLocation(point.x, point.y + indexText + coveredFromTop + margin);
					trace.getCurve().setFirstPoint(point);
				}
			}

			// Now do somewhat simpler stuff for stacked lead.
			// In this case, there's stacking onto the side of
			// the previous one.
			if (isStacked) {
				int yLast = 0;
				int xcorrection = border + titleY;
				for (int i = 0; i < auxList.size(); i++) {
					Integer kak = (Integer) auxList.get(i);
					// Stacked copies go in extra rows below the last grid row.
					yAdj = (layoutRows + i) * leadHeight;
					TraceSettings trace = information.getEntry(kak.intValue());
					float limit = trace.getThreshold() + yAdj;
					float stack = limit + indexText + coveredFromTop + margin;
					// aux follows the drawing order, so look up the position of this lead.
					int pos = 0;
					while (pos < leadIndex && leadIndexes[pos] != kak.intValue())
						pos++;
					float[] lead = (float[]) aux.get(pos < leadIndex ? pos : kak.intValue());
					for (int j = 0; j < leadLength; j++) {
						lMinima = ((limit - lead[j]) < lMinima) ? (limit - lead[j]): lMinima;
						lMaxima = ((limit - lead[j]) > lMaxima) ? (limit - lead[j]): lMaxima;
					}
					// Appends the copy after all grid traces.
					aux.add(leadIndex + i, lead);
					Point point = new Point(xcorrection, (int) stack);
					trace.getCurve().setLastPoint(point);
				}
			}
			// Width is the columns of scaled lead time plus a title band per column.
			int outWidth = (int) (((leadXScale * offsetTime * layoutColumns * resolution)
								   + (layoutColumns * titleY)));
			int outLength = (int) (lMaxima - lMinima) + indexText;
			// Never smaller than 2376 x 1680 pixels, even for short or few leads.
			outWidth = (outWidth < pageMinWidth) ? pageMinWidth: outWidth;
			outLength = (outLength < pageMinHeight) ? pageMinHeight: outLength;
			// These setters receive the bounds, the width and height as calculated, and the totals
			// padded by the border and margin on both sides.
			layout.setScale(lMinima);
			layout.setOffsetX(lMaxima);
			layout.setY(outWidth);
			layout.setMarginLeft(outLength);
			layout.setHeight(outWidth + (border * 2));
			layout.setX(outLength + (margin * 2));
		}
		// Empty when no channel indices were found.
		return aux;
	}

	/**
	 * Draws the scaled lead buffers as polylines at their computed positions.
	 * @param layout the presentation to draw
	 * @param graphics the graphics to draw on
	 * @param parameter the parameter whose leads are drawn
	 * @param traces the scaled lead buffers
	 * @param resolution the pixel resolution factor
	 * @param isReduced whether stacking is suppressed
	 * @param drawer draws the labeled polylines
	 * @return the graphics drawn on
	 */
	public static Graphics2D drawTraces(PanelPresentation layout, Graphics2D graphics, ParameterEntry parameter,
				List traces, int resolution, boolean isReduced, WaveformDrawer drawer) {
		WaveformBlock information = layout.getInfo().setRange(parameter);
		ChannelState data = (ChannelState)layout.getLayers().getStates().get(parameter);
		int traceCount = layout.getInfo().setRange(parameter).getType();
		int leadXScale = data.getSpacing().getValue();
		int layoutRows = data.getSettings().getOffset();
		int layoutColumns = data.getSettings().getWidth();
		int leadLayoutRows = 0;

		if (traceCount != (layoutRows * layoutColumns)) {
			layoutRows = traceCount;
			layoutColumns = 1;
		}

		float stopTime = information.getStart();

		// Must reach the same stacking decision as layoutTraces, because stacked drawing uses the
		// last points that only layoutTraces sets.
		boolean isStacked = isReduced || (layoutColumns == 1)? false: data.isEnabled();
		// Source samples per output pixel, e.g. 500 / (25 * 2) = 10.
		float offsetTime = stopTime / (leadXScale * resolution);
		// .. start the painting cycle
		int accum = 0;
		int index = 0;
		// Baseline correction is on unless the system property is set to false.
		boolean sampling = Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"));

		// .. execute the main loop
		for (int i = 0; i < layoutColumns; i++) {
			for (int j = 0; j < layoutRows; j++) {

				float[] lead = (float[])traces.get(index);
				int valMax = lead.length;
				int distance = isStacked? valMax / layoutColumns: valMax;
				// Pixel width of one lead, capped at its sample count below.
				int width = Math.round(distance / stopTime * leadXScale * resolution);
				int limit = width > distance ? distance: width;
				index++;
				// index was already advanced, so index - 1 is the current lead.
				TraceSettings trace = information.getEntry(leadIndexes[index - 1]);
				SeriesColor color = (SeriesColor)data.getOptions().get(trace.getTitle());
				CurveStyle connector = information.getEntry(leadIndexes[index - 1]).getCurve();
				Point dimension =  connector.getFirstPoint();

				int sourceLimit = (int) (valMax / offsetTime);
				int imageLimit = (int) (limit / offsetTime);			// horiz. scale
				if (imageLimit > valMax)
						  limit = imageLimit;

				// Stacked columns start reading at their own share of the buffer; otherwise every
				// column reads from 0.
				accum = isStacked ? i * distance: accum;
				float[] ximma = resample(limit, accum, lead, offsetTime);

				int[] Xa = new int[ximma.length];
				int[] Xb = new int[ximma.length];
				for (int k = 0; k < ximma.length; k++) {
					Xa[k] = dimension.x + k;
					// ximma is made absolute in place and later stored with setYs.
					ximma[k] += dimension.y;
					Xb[k] = (int)ximma[k];
				}

				if (sampling)
					Xb = SignalFilter.filterInts(Xb, dimension.y);
				// Draw the curves
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				Color gc = color.getColor();
				graphics.setColor(gc); // set color
				float error = (0.9f * layout.getIndex());
				BasicStroke bs = new BasicStroke(error, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
				graphics.setStroke(bs); // set pen thickness

				drawer.drawLabeledPolyline(graphics, Xa, Xb, ximma.length, trace.getName());
				connector.setIndices(Xa);
				connector.setYs(ximma);
				// A stacked copy is drawn only for visible traces when stacking is on.
				if (!isStacked || !color.isVisible())
					continue;
				// Draw the stacked Curves
				Point gp = connector.getLastPoint();
				// The stacked copy always reads the whole buffer from sample 0.
				float[] ximma2 = resample(sourceLimit, 0, lead, offsetTime);
				int[] Xa2 = new int[ximma2.length];
				int[] Xb2 = new int[ximma2.length];
				for (int k = 0; k < ximma2.length; k++) {
					Xa2[k] = gp.x + k;
					ximma2[k] = gp.y + ximma2[k];
					Xb2[k] = (int)ximma2[k];
				}
				if (sampling)
					Xb2 = SignalFilter.filterInts(Xb2, gp.y);
				drawer.drawLabeledPolyline(graphics, Xa2, Xb2, ximma2.length, trace.getName());
				connector.setLevels(Xa2);
				connector.setWeights(ximma2);
			}
		}
		return graphics;
	}

	public static Graphics2D drawBaselines(PanelPresentation layout, Graphics2D graphics, ParameterEntry parameter,
 				int resolution, boolean isReduced) {
		WaveformBlock information = layout.getInfo().setRange(parameter);
		ChannelState data = (ChannelState)layout.getLayers().getStates().get(parameter);
		SampleStatistics timing = information.getTiming();
		int traceCount = information.getType();
		int leadXScale = data.getSpacing().getValue();
		int layoutColumns = data.getSettings().getWidth();
		boolean isStacked = isReduced || (layoutColumns == 1)? false: data.isEnabled();
		long leadLength = timing.getTime();
		float stopTime = information.getStart();

		float offsetTime = isStacked ? leadLength / stopTime / layoutColumns : leadLength / stopTime;
		int sheetWidth = Math.round(offsetTime * leadXScale * resolution);
		// The baseline is never longer than the lead in samples.
		sheetWidth = (sheetWidth > leadLength? (int) leadLength: sheetWidth);
		for (int i = 0; i < traceCount; i++) {
			TraceSettings trace = information.getEntry(i);
			SeriesColor color = (SeriesColor)data.getOptions().get(trace.getTitle());
			CurveStyle connector = information.getEntry(i).getCurve();
			Point dimension =  connector.getFirstPoint();
			// Draw baselines
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setColor(Color.DARK_GRAY);
			float error = (1.5f * layout.getIndex());
			BasicStroke bs = new BasicStroke(error, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
			graphics.setStroke(bs);
			graphics.drawLine(dimension.x, dimension.y, (dimension.x + sheetWidth), dimension.y);
			if (!isStacked || !color.isVisible())
				continue;
			// Draw stacked baselines
			Point gp = connector.getLastPoint();
			// The stacked baseline spans all columns.
			graphics.drawLine(gp.x, gp.y, (gp.x + sheetWidth * layoutColumns), gp.y);
		}
		return graphics;
	}

	/**
	 * Resamples the lead buffer by linear interpolation according to the
	 * horizontal scaling.
	 * @param limit the maximum number of output samples
	 * @param start the first source position
	 * @param source the lead buffer
	 * @param offset the step between source positions
	 * @return the resampled buffer
	 */
	public static float[] resample(int limit, int start, float[] source, float offset) {
		float dcoeff;		int index;
		float[] results;

		// Slots not reached by the loop stay 0.
		results = new float[limit];                          //allocate the memory
		int length = source.length;

		index = 0;					// write to first element of results
		// Steps through the source by a fractional offset, e.g. offset 2.5 reads positions 0, 2.5,
		// 5, and at 2.5 the result is the mean of source[2] and source[3].
		for (float i = start; (i < length) && (index < limit); i += offset) {
			dcoeff = i - (int) i;
			// Interpolation needs the next sample, so the last source sample is copied only when
			// reached exactly.
			if (((int) i >= length) || (((int) i + 1) >= length)) {
				if (dcoeff == 0)
					results[index++] = source[(int) i];
				break;
			}

			/* linear interpolation */
			results[index++] = ((1 - dcoeff) * source[(int) i] + dcoeff * source[((int) i) + 1]);
		}
		return results;
	}
}
