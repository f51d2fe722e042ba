package com.fenvonor.dicomTk.waveform.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.waveform.filter.SignalFilter;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.CurveStyle;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;

/**
 * Paints the traces, labels and the grid of a waveform panel onto the
 * display of an image viewer. The traces are laid out, cropped to the
 * visible region and resampled to the panel width before drawing.
 */
public class WaveformPainter implements WaveformDrawer {

    private VisibleImageState viewer = null;  
    private PanelPresentation waveform = null;

    private Dimension size = null;
    private boolean keepRatio = false;

    /**
     * size and keepRatio are used only to scale the polyline stroke in drawLabeledPolyline.
     */
    public WaveformPainter(VisibleImageState viewer, 
            PanelPresentation waveform, Dimension size, boolean keepRatio) {
        this.viewer = viewer;
        this.waveform = waveform;
        this.size = size;
        this.keepRatio = keepRatio;
    }

    /**
     * <p>The central wave form drawing method. As a initial step, the wave
     * traces are laid out and collected.</p>
     *
     * <p>Based on the configuration, the following: labels, grid, markers,
     * titles and the waves are drawn.</p>
     *  
     * @param graphics The graphics artist. 
     * @param viewer The widget presenting the image data.
     * @param painter The waveform drawer. 
     * @return The traces. See collectTraces.
     */  
    public HashMap<Integer, Trace> paint(Graphics graphics, 
            VisibleImageState viewer, WaveformPainter painter) {
        ParameterEntry entry = waveform.getInfo().getSelectedEntry();        
        // The order matters: fitTracesToWidth crops the x and y values that layoutTraces stores,
        // and collectTraces reads the cropped result. All three steps and the drawing callbacks go
        // to painter; only drawGrid runs on this instance.
        painter.layoutTraces(waveform); // init curve
        painter.fitTracesToWidth(waveform);
        HashMap<Integer, Trace> traces = painter.collectTraces(waveform);
        Graphics2D g2 = (Graphics2D) graphics;
        boolean isInverted = viewer.getDisplayState().isInverted();

        if(waveform.isShowLabels()) {
            GridPainter.draw(waveform, false, g2, painter, isInverted);
        }        
        drawGrid(g2, viewer.getImageInfo(), viewer);
        ChannelState channel = waveform.getLayers().getChannels().get(entry);
        
        // Markers are drawn only while the selected entry's channel is flagged dirty.
        if(channel.isDirty()) {
            TraceRenderer.drawMarkers(waveform, g2, painter);
        }       
        TraceRenderer.drawLabels(waveform, g2, painter);
        TraceRenderer.drawTraces(waveform, g2, painter);
        
        return traces;
    }
    
    /**
     * Layout traces in this plot. Translate data points that the curves can be 
     * laid out vertically one below the other.
     *  
     * @param waveform The data object of that panel.
     */
    public void layoutTraces(PanelPresentation waveform) {
        ParameterEntry entry = waveform.getInfo().getSelectedEntry();   
        WaveformBlock block = waveform.getInfo().getBlock(entry);
        ChannelState channel = waveform.getLayers().getChannels().get(entry);
        // Single mode applies only when the channel is enabled and the entry is not. layoutSamples
        // and fitTracesToWidth apply the same test before touching the per-series values.
        boolean isSingle = channel.isEnabled() && !entry.isEnabled() ? true : false;
              
        int labels = channel.getSettings().getLabels();
        int channels = channel.getSettings().getCount();        
        int pos = 0;    
        
        // The minimum starts at 10000 and the maximum at 0. So a stored minimum never exceeds
        // 10000, and a stored maximum is never below 0.
        float y0min = 10000.0f; // no info
        float y0max = 0.0f; 
        
        int offset = 0;
        float duration = block.getStart();
        CurveStyle curve = null;
        for (int i = 0; i < channels; i++) {
            for (int j = 0; j < labels; j++) {
                // pos counts every channel and label pair, but only the first getType() positions
                // have trace settings. pos still advances on skipped pairs, so the nesting order
                // must match the order of the traces in the block.
                if(pos < block.getType()) {
                    curve = block.getTraceSettings(pos).getCurve();  
                    float[] ys = curve.getXs(); // source samples
                    long samples;
                    
                    // select
                    if(isSingle) {
                        // In single mode the source array holds every channel back to back, so
                        // each channel gets an equal slice. For example, 1200 values over 3
                        // channels give 400 samples per channel, and channel 2 starts at offset
                        // 800 (set below).
                        samples = (long) (ys.length/channels);
                    }
                    else {
                        samples = ys.length;
                    }
                    Double[] xs = new Double[(int) samples];
                    Double[] y0s = new Double[(int) samples];                    
                                        
                    // scaling wave samples to display
                    float displayFactor = channel.getTimebase().getSpeed();
                    float displayHeight = waveform.getHeight();
                    // Display width of one trace: samples / duration * speed * height. For
                    // example, 500 samples, duration 500, speed 25 and height 2 give 1 * 25 * 2 =
                    // 50 units. The 500 samples are then spaced 50 / 500 = 0.1 apart in x.
                    float lineWidth = samples/duration*displayFactor*displayHeight;  
                    
                    // point minimum and maximum per wave
                    float xmin = 10000.0f;
                    float xmax = 0.0f;  
                    
                    Point start = curve.getFirstPoint();
                    if(isSingle) {
                        offset = (int) (i * samples);
                    }
                    for (int k = 0; k < samples; k++) {
                        xs[k] = (double) (start.x+k*(lineWidth/samples));
                        y0s[k] = (double) (ys[k+offset] + start.y);
                        
                        if(xmin > y0s[k])  {
                            xmin = y0s[k].floatValue();
                        }
                        if(xmax < y0s[k])  {
                            xmax = y0s[k].floatValue();
                        }
                    }
                    // Baseline correction is on unless the system property
                    // jx.waveform.baselineCorrection is set to something other than "true". It
                    // runs after the min and max scan, so the stored range reflects the
                    // uncorrected values.
                    if(Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"))) {
                        y0s = SignalFilter.filterBoxed(y0s, start.y);
                    }
                    
                    curve.setMinValue(xmin);
                    curve.setMaxValue(xmax);                
                    curve.setXValues((Double[]) xs.clone());
                    curve.setYValues((Double[]) y0s.clone());
                    
                    // based on the global resolution
                    float factor = duration/(channel.getTimebase().getSpeed()*waveform.getHeight()); 
                    // The level count is the smaller of samples and lineWidth, truncated to an
                    // int. Reading starts at the channel's offset within ys.
                    float[] levels = TraceResampler.resample((int) (lineWidth > samples ? samples : lineWidth), 
                            offset, ys, factor);               
                    
                    int[] indexes = new int[levels.length];
                    int[] layout = new int[levels.length];
                    for (int k = 0; k < levels.length; k++) {
                        indexes[k] = start.x+k;
                        levels[k] = levels[k]+(float) start.y;
                        layout[k] = (int) levels[k];
                    }
                    curve.setIndices(indexes);   
                    curve.setYs(levels);  
                    
                    // per channel per label   
                    layoutSamples(entry, block, channel, pos, samples, curve, 
                            ys, lineWidth);
                }
                pos++;                
            }          
        }        
    }   
    
    /**
     * Lays out the additional per-series trace of a curve, when its series is
     * visible and the channel is enabled for it.
     * 
     * @param entry The selected entry.
     * @param block The waveform block.
     * @param channel The channel state of the entry.
     * @param pos The trace position in the block.
     * @param samples The number of samples per trace.
     * @param curve The curve to update.
     * @param values Original domain value.
     * @param lineWidth The display width of the trace.
     */
    private void layoutSamples(ParameterEntry entry,
            WaveformBlock block ,ChannelState channel, int pos, long samples, 
            CurveStyle curve, float[] values, float lineWidth) {
        String text = block.getTraceSettings(pos).getTitle();
        // Every trace title must have an entry in the channel options, since the lookup result is
        // used directly.
        boolean states = channel.getOptions().get(text).isVisible();
        boolean visibility = false;
        if (!entry.isEnabled()) {
            visibility = channel.isEnabled();
        }
        
        int times = values.length;
        float ymin = 10000.0f;
        float ymax = 0.0f;
        
        if(states && visibility) {
            // The series is anchored at the curve's last point and uses the whole source array,
            // not the channel slice. In single mode it therefore spans channels times the width of
            // one trace.
            Point start = curve.getLastPoint();
            Double[] xs = new Double[times];
            Double[] y0s = new Double[times]; 
            
            for (int i = 0; i < times; i++) {
                xs[i] = (double) (start.x+i*(lineWidth/samples));
                y0s[i] = (double) (start.y+values[i]);
                
                // find actual line minimum and maximum 
                if(ymin > y0s[i])  {
                    ymin = y0s[i].floatValue();
                }
                if(ymax < y0s[i])  {
                    ymax = y0s[i].floatValue();
                }
            }
            if(Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"))) {
                y0s = SignalFilter.filterBoxed(y0s, start.y);
            }
            curve.setZValues(xs);
            curve.setTimes(y0s);
            curve.setMinRange(ymin);
            curve.setMaxRange(ymax);    
            
            // reduce to panel size  
            int displayHeight = waveform.getHeight();
            float factor = block.getStart()/(channel.getTimebase().getSpeed()*displayHeight);  
            // The series keeps its full length as the target, so this resample only applies the
            // timebase factor.
            float[] ys = TraceResampler.resample(times, 0, values, factor);
            
            int[] indexes = new int[ys.length];
            int[] layout = new int[ys.length];
            for (int i = 0; i < ys.length; i++) {
                indexes[i] = start.x+i;
                ys[i] = start.y+ys[i];
                layout[i] = (int) ys[i];
            }
            curve.setLevels(indexes);   
            curve.setWeights(ys);         
        }   
    }
    
    /**
     * Crops the laid-out traces to the visible region of the viewer and
     * resamples them to the panel width.
     *
     * @param waveform The data object of that panel.
     */    
    public void fitTracesToWidth(PanelPresentation waveform) {
        ParameterEntry entry = waveform.getInfo().getSelectedEntry();   
        WaveformBlock block = waveform.getInfo().getBlock(entry);
        int count = block.getType();                
        DisplayAreaState context = viewer.getImageModel().getDragContext();
        Point2D.Double topLeft = context.getStartPoint();
        Point2D.Double bottomRight = context.getEndPoint();
        Dimension panel = context.getDimension();
        
        ArrayList<Double> xs = new ArrayList<Double>();
        ArrayList<Double> values = new ArrayList<Double>();
        
        int total = panel.width;   
        long times = block.getDuration();
        Double[] xAll = new Double[(int) times];
        Double[] y0All = new Double[(int) times];            
        CurveStyle curve = null;
        float step = 0.0f;
        
        double startX = topLeft.getX();
        double endX = bottomRight.getX();              
        double startY = topLeft.getY();
        double endY = bottomRight.getY();
        Double[] xAxis = null;
        Double[] y0Axis = null;
        
        // isolate the section and create an region of interest
        for (int i = 0; i < count; i++) {
            curve = block.getTraceSettings(i).getCurve();
            xs.clear();
            values.clear();
            // A trace is kept only when this range test passes. Otherwise its values become null,
            // which tells collectTraces to leave it out.
            if(curve.getMinValue()<endY && curve.getMaxValue() > startY) {
                xAxis = curve.getXValues();  
                y0Axis = curve.getYValues();  
                   
                for (int j = 0; j < xAxis.length; j++) {
                    if(xAxis[j] >= startX && xAxis[j] <= endX) {
                        xs.add(xAxis[j]);  
                        values.add(y0Axis[j]);   
                    }
                }
                
                // average step size 
                step = (float) xs.size()/panel.width;
                if(step < 1.0f) {
                    step = 1.0f;
                }
                else {
                    step = (float) xs.size()/panel.width;
                }
                // resample to the section
                xAxis = resample(total, xs, step);
                y0Axis = resample(total, values, step);
                // update chart
                curve.setXValues((Double[]) xAxis.clone());
                curve.setYValues((Double[]) y0Axis.clone());     
            }
            else {               
                // fallback reset region
                curve.setXValues((Double[]) null);
                curve.setYValues((Double[]) null);    
            }            
                       
            String text = block.getTraceSettings(i).getTitle();
            ChannelState channel = waveform.getLayers().getChannels().get(entry);
            boolean states = channel.getOptions().get(text).isVisible();
            boolean visibility = false; // default
            if (!entry.isEnabled()) {
                visibility = channel.isEnabled();
            }
            
            // per channel per label curve
            if (states && visibility) {
                // The per-series values are cropped the same way. Null again marks them as outside
                // the region.
                if (curve.getMinRange() < endY && curve.getMaxRange() > startY) {
                    xs.clear();
                    values.clear();
                    xAxis = curve.getZValues();
                    y0Axis = curve.getTimes();

                    for (int j = 0; j < xAxis.length; j++) {
                        if (xAxis[j] >= startX && xAxis[j] <= endX) {
                             xs.add(xAxis[j]);
                             values.add(y0Axis[j]);
                        }
                    }
                    // average step size
                    step = (float) xs.size() / panel.width;
                    if (step < 1.0f) {
                        step = 1.0f;
                    } else {
                         step = (float) xs.size() / panel.width;
                    }
                    // resample to the section
                    xAxis = resample(total, xs, step);
                    y0Axis = resample(total, values, step);
                   // update chart
                   curve.setZValues((Double[]) xAxis.clone());
                   curve.setTimes((Double[]) y0Axis.clone());
                }
                else {
                    // fallback reset region
                    curve.setZValues((Double[]) null);
                    curve.setTimes(null);
                }
            }
        }
    } 
    
    /** 
     * Collect all visible traces, keyed by their position in the channel
     * order. The additional per-series traces follow after them.
     *  
     * @param waveform The data object of that panel.
     * @return The line buffers of the waveform curves.
     */    
    public HashMap<Integer, Trace> collectTraces(PanelPresentation waveform) {
        HashMap<Integer, Trace> traces = new HashMap<Integer, Trace>();
        ParameterEntry entry = waveform.getInfo().getSelectedEntry();   
        WaveformBlock block = waveform.getInfo().getBlock(entry);
        ChannelState channel = waveform.getLayers().getChannels().get(entry);
        int gap = 0;
        // default order of the traces
        int count = waveform.getInfo().getBlock(entry).getType();
        // The default identity order is saved back into the settings, so later calls reuse it. Any
        // stored order must hold count valid trace indices.
        Integer[] order = channel.getSettings().getOrder();
        if(order == null) {            
            order = new Integer[count];
            for (int i = 0; i < count; i++) {
                order[i] = i;
            }
            channel.getSettings().setOrder(order);
        }
        
        for (int i = 0; i < count; i++) {
            int index = order[i];
            CurveStyle curve = null;
            SeriesColor traceStates = null;
            TraceSettings settings = block.getTraceSettings(index);
            boolean states = settings.isVisible();
            if(states) {
                curve = settings.getCurve();
                // The colour comes from the channel option for this title, which must exist for
                // every visible trace.
                traceStates = channel.getOptions().get(settings.getTitle());
            
                // per channel per label curve
                if (curve.getXValues() != null) {
                    Double[] xs = curve.getXValues();
                    Double[] y0s = curve.getYValues();
                    // Points are interleaved as x0, y0, x1, y1 and so on, which is the layout
                    // Trace expects.
                    double[] points = new double[xs.length * 2];
                    for (int j = 0; j < xs.length; j++) {
                        int idx = j * 2;
                        points[idx] = xs[j];
                        points[idx + 1] = y0s[j];
                    }    
                    // Keys are positions in the order, not trace indices. Hidden or cropped traces
                    // leave gaps among keys 0 to count - 1.
                    traces.put(i, new Trace(points, traceStates.getColor()));
                }

                // per series curve per channel per label
                if (curve.getZValues() != null) {
                    String text = settings.getTitle();
                    states = channel.getOptions().get(text).isVisible();
                    boolean visibility = false; // default
                    if (!entry.isEnabled()) {
                        visibility = channel.isEnabled();
                    }
                    if (states && visibility) {
                        Double[] xs = curve.getZValues();
                        Double[] y0s = curve.getTimes();
                        double[] points = new double[xs.length * 2];
                        for (int j = 0; j < xs.length; j++) {
                            int idx = j * 2;
                            points[idx] = xs[j];
                            points[idx + 1] = y0s[j];
                        }
                        // Series traces are keyed from count upward, so they never collide with
                        // the main traces. For example, with count 4 they take keys 4, 5 and so
                        // on.
                        traces.put(count+gap, new Trace(points, traceStates.getColor()));
                        gap++;
                    }  
                }
            }
        }
        return traces;
    } 
    
    /**
     * Draws a polyline with a stroke width scaled to the visible region.
     * 
     * @param graphics The designated graphics adapter. 
     * @param xs The x coordinates.
     * @param ys The y coordinates.
     * @param markers Not used.
     * @param units Not used.
     */
    @Override
    public void drawLabeledPolyline(Graphics2D graphics, int[] xs, int[] ys, 
            int markers, String units) {
        DisplayAreaState context = viewer.getImageModel().getDragContext();
        Point2D.Double topLeft = context.getStartPoint();
        Point2D.Double bottomRight = context.getEndPoint();

        float factor = StepCalculator.computeScale(size, topLeft, bottomRight, keepRatio);
        // The stroke width is capped at 1, so zooming in never thickens the polyline beyond one
        // unit.
        if(factor > 1.0f) {
            factor = 1.0f;
        }
        BasicStroke stroke = new BasicStroke(factor, BasicStroke.CAP_SQUARE, 
                BasicStroke.JOIN_ROUND, 1.0f, null, 0);          
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setStroke(stroke);
        graphics.drawPolyline(xs, ys, xs.length);
    }
    
    /**
     * Utility to set some text.
     *
     * @param graphics The designated graphics adapter.
     * @param label The text label.
     * @param x The insertion point, upper left corner.
     * @param y The insertion point, upper left corner.
     */
    @Override
    public void drawText(Graphics2D graphics, String label, int x, int y) {
        Color color = Color.BLACK;

        if (viewer.getDisplayState().isInverted()) {
            // Complementing black's ARGB 0xFF000000 gives 0x00FFFFFF. Color(int) ignores the alpha
            // bits, so the result is opaque white.
            graphics.setColor(new Color(~color.getRGB()));
        }
        else {
            graphics.setColor(color);
        }
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Style 0 is plain. The size is 3 * height * zoom, so height 2 at zoom 1.5 gives 9.
        graphics.setFont(graphics.getFont().deriveFont(0, 3.0f*waveform.getHeight()*(float)viewer.getLayout().getZoom()));
        Point2D.Double start = viewer.getLayout().toDisplayPoint(viewer.getImageInfo(), 
                new Point2D.Double(x, y));
        graphics.drawString(label, (int) start.getX(), (int) start.getY());         
    }
     
    /**
     * Draws a line with a stroke width scaled to the zoom.
     *
     * @param graphics The designated graphics adapter.
     * @param x1 start point for line.
     * @param y1 start point for line.
     * @param x2 end point for line.
     * @param y2 end point for line.
     */
    @Override
    public void drawLine(Graphics2D graphics, int x1, int y1, int x2, int y2) {
        Color color = Color.BLACK;

        if (viewer.getDisplayState().isInverted()) {
            graphics.setColor(new Color(~color.getRGB()));
        }
        else {
           graphics.setColor(color);
        }
        Point2D.Double start = viewer.getLayout().toDisplayPoint(viewer.getImageInfo(), 
                new Point2D.Double(x1, y1));
        Point2D.Double stop = viewer.getLayout().toDisplayPoint(viewer.getImageInfo(), 
                new Point2D.Double(x2, y2));
                
        // The stroke scales with both the panel index and the zoom. For example, index 2 at zoom 1
        // gives 1.2.
        float width = 0.6f*(float) waveform.getIndex()*(float)viewer.getLayout().getZoom();  
        graphics.setStroke(new BasicStroke(width, BasicStroke.CAP_SQUARE, 
                BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f));
        graphics.drawLine((int) start.getX(), (int) start.getY(), 
                (int) stop.getX(), (int) stop.getY());        
    }

    /**
     * Utility to set a label.
     * 
     * @param graphics The designated graphics adapter. 
     * @param label The text label.
     * @param x The insertion point.
     * @param y The insertion point.
     */
    @Override
    public void drawLabel(Graphics2D graphics, String label, int x, int y) {
        // No colour is set here, so the label uses whatever colour the graphics already holds.
        Point2D.Double start = viewer.getLayout().toDisplayPoint(viewer.getImageInfo(), 
                new Point2D.Double(x, y));
        graphics.setFont(graphics.getFont().deriveFont(0, 3.0f*waveform.getHeight()*(float)viewer.getLayout().getZoom()));
        graphics.drawString(label, (int) start.getX(), (int) start.getY()); 
    }      

    /**
     * Draws a line with the current stroke.
     * 
     * @param graphics The designated graphics adapter. 
     * @param x1 start point for line.
     * @param y1 start point for line.
     * @param x2 end point for line.
     * @param y2 end point for line.
     */
    @Override
    public void drawBox(Graphics2D graphics, int x1, int y1, int x2, int y2) {
        Color color = Color.BLACK;
        if (viewer.getDisplayState().isInverted()) {
            graphics.setColor(new Color(~color.getRGB()));
        }
        else {
            graphics.setColor(color);
        }
 
        // Draws a single segment from the first point to the second, both converted to display
        // coordinates.
        Point2D.Double start = viewer.getLayout().toDisplayPoint(viewer.getImageInfo(), 
                new Point2D.Double(x1, y1));
        Point2D.Double stop = viewer.getLayout().toDisplayPoint(viewer.getImageInfo(), 
                new Point2D.Double(x2, y2));
        graphics.drawLine((int) start.getX(), (int) start.getY(), 
                (int) stop.getX(), (int) stop.getY());   
    }    
    
     /**
     * Draw a scale as a grid on areas.
     *
     * @param graphics The designated 2D graphics area.
     * @param info The pixel descriptions/ geometry.
     * @param viewer The drawing area.
     */
    private void drawGrid(Graphics2D graphics, PixelDataState info,
            VisibleImageState viewer) {

        // traces grid colors
        Color background = waveform.getForeground();
        Color cursorColor = waveform.getGridColor();
        Color labelColor = waveform.getTextColor();
        boolean isInverted = this.viewer.getDisplayState().isInverted();

        // vertical start of the grid below the labels
        int drift = 0;
        // When labels are shown, the grid starts below them at the right margin value instead of
        // at 0.
        if(waveform.isShowLabels()) {
           drift = waveform.getMarginRight();
        }
         
        boolean showCursor = waveform.isShowCursor();
        boolean showScale = waveform.isShowScale();
        boolean showTitle = waveform.isShowTitle();
        float dpm = 0.6f;
        // Grid lines use 0.6 times the panel index. Unlike drawLine, this width does not follow
        // the zoom.
        graphics.setStroke(new BasicStroke(dpm*waveform.getIndex()));      
         
        // The grid colours are inverted the same way as the text, so black maps to opaque white.
        if (isInverted) {
            background = new Color(~background.getRGB());
            cursorColor = new Color(~cursorColor.getRGB());
            labelColor = new Color(~labelColor.getRGB());
        }        
            
        int width = waveform.getMarginLeft();
        int height = waveform.getMarginTop();
        Point2D.Double start = null;
        Point2D.Double stop = null;
        Point2D.Double displayStart = null;
        Point2D.Double displayStop = null;
        
        // draw small box
        if(showCursor) { 
            graphics.setColor(background);  
            int factor = waveform.getHeight();
            // from 0 to width in x/ columns
            for (int i = 0; i < width; i+=factor) {
                start = new Point2D.Double(i, drift);
                stop = new Point2D.Double(i, height);
                displayStart = viewer.getLayout().toDisplayPoint(info, start);
                displayStop = viewer.getLayout().toDisplayPoint(info, stop);
                graphics.drawLine((int) displayStart.getX(), (int) displayStart.getY(),
                        (int) displayStop.getX(), (int) displayStop.getY());  
            }
            // from y0 to height in y/ rows
            for (int i = drift; i < height; i+=factor) {                
                start = new Point2D.Double(0.0f, i);
                stop = new Point2D.Double(width, i);
                displayStart = viewer.getLayout().toDisplayPoint(info, start);
                displayStop = viewer.getLayout().toDisplayPoint(info, stop);
                graphics.drawLine((int) displayStart.getX(), (int) displayStart.getY(),
                        (int) displayStop.getX(), (int) displayStop.getY());  
            }  
        }
        
        // draw medium box
        if(showScale) { 
            graphics.setColor(cursorColor);  
            int factor = waveform.getHeight()*5;
        
            // from 0 to width in x/ columns
            for (int i = 0; i < width; i+=factor) {
                start = new Point2D.Double(i, drift);
                stop = new Point2D.Double(i, height);
                displayStart = viewer.getLayout().toDisplayPoint(info, start);
                displayStop = viewer.getLayout().toDisplayPoint(info, stop);
                graphics.drawLine((int) displayStart.getX(), (int) displayStart.getY(),
                        (int) displayStop.getX(), (int) displayStop.getY());  
            }
            // from y0 to height in y/ rows
            for (int i = drift; i < height; i+=factor) {                
                start = new Point2D.Double(0.0f, i);
                stop = new Point2D.Double(width, i);
                displayStart = viewer.getLayout().toDisplayPoint(info, start);
                displayStop = viewer.getLayout().toDisplayPoint(info, stop);
                graphics.drawLine((int) displayStart.getX(), (int) displayStart.getY(),
                        (int) displayStop.getX(), (int) displayStop.getY());  
            }            
        }        
                
        // draw large box
        if(showTitle) {
            graphics.setColor(labelColor);  
            int factor = waveform.getHeight()*10;
        
            // from 0 to width in x/ columns
            for (int i = 0; i < width; i+=factor) {
                start = new Point2D.Double(i, drift);
                stop = new Point2D.Double(i, height);
                displayStart = viewer.getLayout().toDisplayPoint(info, start);
                displayStop = viewer.getLayout().toDisplayPoint(info, stop);
                graphics.drawLine((int) displayStart.getX(), (int) displayStart.getY(),
                        (int) displayStop.getX(), (int) displayStop.getY());  
            }
            // from y0 to height in y/ rows
            for (int i = drift; i < height; i+=factor) {                
                start = new Point2D.Double(0.0f, i);
                stop = new Point2D.Double(width, i);
                displayStart = viewer.getLayout().toDisplayPoint(info, start);
                displayStop = viewer.getLayout().toDisplayPoint(info, stop);
                graphics.drawLine((int) displayStart.getX(), (int) displayStart.getY(),
                        (int) displayStop.getX(), (int) displayStop.getY());  
            }   
        }
    }     
    
    /**
     * Re-sample for reduction, interpolating linearly between neighbours.
     * 
     * @param times Required size.
     * @param samples The data.
     * @param factor The step between two picked samples.
     * @return The reduced samples, or all samples when they already fit.
     */
    private static Double[] resample(int times, ArrayList<Double> samples, 
            float factor) {
        int n = samples.size();
        float integer = 0;        
        int bins = 0;       
        int next = 0;
        int p = 0;  
        Double[] ys = null;    

        // Only ever reduces. When the samples already fit in times, they are returned unchanged as
        // an array.
        if(n > times) {   // reduction only
            ys = new Double[times];           
            
            // Walks fractional positions 0, factor, 2 * factor and so on, blending each pair of
            // neighbours by the fractional part. For example, factor 1.5 picks sample 0, then the
            // average of samples 1 and 2, then sample 3.
            for (float i = 0.0f; i < n && bins < times; i+=factor) {
                p = (int)i;
                next = (int)i+1;
                integer = i-p;
                // Stops once the position reaches the last sample, which has no right neighbour.
                // The last slot then copies the second-to-last one, so times must be at least 2.
                if(p >= n || next >= n) {
                    ys[ys.length-1] = ys[ys.length-2];
                    return ys;
                }
                ys[bins++] = samples.get(p)*(1.0f-integer)+samples.get(next)*integer;
            } 
            return ys;
        }
        ys = new Double[samples.size()];
        samples.toArray(ys);
        return ys;
    }    

    /**
     * Render info.
     */
    public static class Trace {
        /**
         * Blue is only a starting value; the constructor always replaces it with the given colour.
         */
        private Color color = Color.BLUE;
        /**
         * Holds interleaved x and y values, as built by collectTraces.
         */
        double[] points = null;
        /**
         * Set values.
         * @param points The interleaved x and y display points.
         * @param color The trace color.
         */
        public Trace(double[] points, Color color) {
            this.points = points;
            this.color = color;
        }
        /**
         * The (display) points.
         * @return The interleaved x and y display points.
         */
        public double[] getPoints() {
            return points;
        }

        /**
         * @return the color
         */
        public Color getColor() {
            return color;
        }

        /**
         * @param color the color to set
         */
        public void setColor(Color color) {
            this.color = color;
        }
    }    
}
