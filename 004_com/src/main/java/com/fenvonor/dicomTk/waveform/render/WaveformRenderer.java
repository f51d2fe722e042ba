/*
 * Draws the traces of the presentation's current block onto a Graphics2D, one polyline per trace.
 * drawLeads reads the block and its ChannelState under the info key and picks a panel grid. It
 * resamples each float sample array to one value per pixel with resample, offsets it by the trace
 * curve's first point, and stores the plotted positions back on that curve. With sample
 * compression each panel shows one slice of the lead, and a visible series also gets the whole
 * lead drawn from the curve's last point.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.CurveStyle;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.List;

public class WaveformRenderer implements WaveformDrawer{

	    /**
	     * sampleArrays must hold one float array per trace in block entry order, at least
	     * totalPanels times numberOfHorizontalPanels of them. The same Graphics2D is returned
	     * after its color, stroke and antialias hint are changed.
	     */
	    public Graphics2D drawLeads(Graphics2D g2,PanelPresentation presentation,List sampleArrays ) {

	        WaveformBlock item = null;
	        ChannelState dSettings = null;
	        ParameterEntry key = presentation.getInfo().getKey();
	        item = presentation.getInfo().findItem(key);
	        dSettings = (ChannelState) presentation.getLayers().getEntries().get(key);
	        boolean sampleCompression = false;
	        boolean drawBoxes = key.isEnabled();
	        int samplesInPage = 0;
	        int height = presentation.getHeight();
	        int leadTypeEnabled = presentation.getInfo().findItem(key).getType();
	        int numbersOfVerticalPanels = dSettings.getSpacing().getVerticalPanels();
	        int numberOfHorizontalPanels = dSettings.getSettings().getHorizontalPanels();
	        int totalPanels = dSettings.getSettings().getPanelCount();
	        int offset = 0;
	        // When the block's type differs from the grid's trace count, the grid falls back to
	        // one panel holding all traces, e.g. a 3 x 4 grid with type 8 becomes 8 traces in 1
	        // panel.
	        if (leadTypeEnabled != numberOfHorizontalPanels * totalPanels)
	        {
	            numberOfHorizontalPanels = leadTypeEnabled;
	            totalPanels = 1;
	        }

	        float samplesInRhythmLine= item.getStart();
	        sampleCompression = !drawBoxes && dSettings.isEnabled();
	        // Samples per pixel: e.g. item start 5000, 1 vertical panel and height 1000 give 5,
	        // the step that resample uses.
	        float compression = samplesInRhythmLine / (numbersOfVerticalPanels * height);

	        int trace = 0;
	        for (int panel = 0; panel < totalPanels; panel++)
	        {
	            for (int lead = 0; lead < numberOfHorizontalPanels; lead++) {
	                int scaleLength;
	                float[] waveData = (float[]) sampleArrays.get(trace);
	                int leadSize = waveData.length;
	                // with sample compression each panel shows only its part of the lead
	                int panelSize;
	                if (sampleCompression)
	                {
	                    // Integer division drops any remainder, e.g. 5002 samples over 4 panels
	                    // gives 1250 each, and the last 2 samples fall in no panel.
	                    panelSize = leadSize / totalPanels;
	               }
	                else {
	                    panelSize = leadSize;
	                }
	                // Pixels for this panel, equal to panelSize / compression: 1250 / 5000 * 1 *
	                // 1000 = 250 in the example. The cap at panelSize keeps at most one point per
	                // sample.
	                scaleLength = Math.round(panelSize / samplesInRhythmLine * numbersOfVerticalPanels * height);
	                if (scaleLength > panelSize) {
	                    scaleLength = panelSize;
	                }

	                // Pixel width of the whole lead, 5000 / 5 = 1000 in the example, used for the
	                // second polyline.
	                int scaledLength = (int) ((int) (leadSize / compression));
	                int compressedLength = (int) (scaleLength / compression);
	                // Replaces scaleLength only when it exceeds the whole lead size; with 250 / 5
	                // = 50 the example keeps 250.
	                if (compressedLength > leadSize) {
	                    scaleLength = compressedLength;
	                }
	                TraceSettings seriesService = item.getEntry(trace);
	                SeriesColor seriesServiceOptions = (SeriesColor) dSettings.getOptions().get(seriesService.getTitle());
	                CurveStyle seriesServiceSeries = item.getEntry(trace).getCurve();
	                Point startPoint = seriesServiceSeries.getFirstPoint();
	                if (sampleCompression) {
	                    // Panel p starts at sample p * panelSize, e.g. panel 2 at 2500; without
	                    // compression offset stays at its initial 0.
	                    offset = panel * panelSize;
	                }
	                float[] samplesY = resample(scaleLength, offset, waveData,compression);

	                int[] positionsX = new int[samplesY.length];
	                int[] positionsY = new int[samplesY.length];


	                // One point per pixel to the right of the curve's first point; y values are
	                // shifted in place, and the pixel row is their truncated value.
	                for(int index =0 ; index< samplesY.length;++index){
	                    positionsX[index] = startPoint.x + index;
	                    samplesY[index] = samplesY[index] + startPoint.y;
	                    positionsY[index] = (int)samplesY[index];
	                }
	                g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
	                g2.setColor(seriesServiceOptions.getColor() );
	                // Line width scales with the presentation index, e.g. index 2 gives 1.8.
	                g2.setStroke( new BasicStroke( 0.9f * presentation.getIndex(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f, null, 0f ) );
	                drawLabeledPolyline(g2, positionsX, positionsY, samplesY.length,seriesService.getName());

	                // Stores the pixel x positions and the float y values before truncation.
	                seriesServiceSeries.setIndices(positionsX);
	                seriesServiceSeries.setYs(samplesY);
	                // Second pass: the whole lead from sample 0, resampled to scaledLength points
	                // and drawn from the curve's last point, is stored as levels and weights.
	                if (sampleCompression && seriesServiceOptions.isVisible()) {
	                    Point endPoint = seriesServiceSeries.getLastPoint();
	                    samplesY = resample(scaledLength, 0, waveData,compression);
	                   
	                   
	                    int[] positionsX2 = new int[samplesY.length];
	                    int[] positionsY2 = new int[samplesY.length];

	                    for(int index2 =0 ; index2< samplesY.length;++index2){
	                        positionsX2[index2] = endPoint.x + index2;
	                        samplesY[index2] = endPoint.y+ samplesY[index2] ;
	                        positionsY2[index2] = (int)samplesY[index2];
	                    }

	                    drawLabeledPolyline(g2, positionsX2, positionsY2, samplesY.length,seriesService.getName());

	                    seriesServiceSeries.setLevels(positionsX2);
	                    seriesServiceSeries.setWeights(samplesY);

	                }
	                // The trace index runs across panels, so panel p, lead l uses array p *
	                // numberOfHorizontalPanels + l.
	                ++trace;
	            }

	        }


	        return g2;
	    }
	 
	    /**
	     * Linear interpolation at steps of compression samples from offset. For example, at pos
	     * 2.25 the value is 0.75 * x[2] + 0.25 * x[3]. The last sample is copied only when reached
	     * exactly, and unfilled entries of the fixed-length result stay 0.
	     */
	    private static float[] resample(int scaledLength, int offset,
				float[] xSamples, float compression) {

			// Example with 4 samples, compression 1 and scaledLength 10: positions 0 to 2
			// interpolate, position 3 copies the last sample, then the loop stops and entries 4 to
			// 9 stay 0. An offset at or past the end gives all zeros.
			float[] ySamples = new float[scaledLength];
			int seriesLength = xSamples.length;

			int count = 0;
			float pos = offset;
			float d;
			// linear interpolation between neighbouring samples
			for (; pos < seriesLength && count < scaledLength; pos = pos
					+ compression) {
				// Fractional part of pos, used as the weight of the right neighbour.
				d = pos - (int) pos;
				if ((int) pos < seriesLength && (int) pos + 1 < seriesLength) {
					ySamples[count++] = (1.0f - d) * xSamples[(int) pos] + d
							* xSamples[(int) pos + 1];
				} else {
					// Past the last full pair only an exact hit on the last sample is kept; a
					// fractional position there just ends the loop.
					if (d == 0 && (int) pos < seriesLength) {
						ySamples[count++] = xSamples[(int) pos];
					}
					break;
				}

			}

			return ySamples;
		}
    @Override
    public void drawLabel(Graphics2D graphics2D, String label, int x, int y) {
        // Graphics2D.drawString places the text baseline at y, not its top.
        graphics2D.drawString(label, x, y);
    }

    @Override
    public void drawText(Graphics2D g, String text, int x, int y) {
        g.drawString(text, x, y);
    }

    @Override
    public void drawLabeledPolyline(Graphics2D g, int[] x, int[] y, int n, String label) {
        g.drawPolyline(x, y, n);
    }

    @Override
    public void drawLine(Graphics2D g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    @Override
    public void drawBox(Graphics2D g, int x, int y, int width, int height) {
        g.drawLine(x, y, width, height);
    }
}
