package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries.CurveInterpolation;
import com.fenvonor.jiveX.viewer.components.chart.graph.Legend.LegendValueMode;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionCurveInfo.CurveStatistic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Styling settings for perfusion charts.
 * 
 */
public class PerfusionChartSettings {

    /**
     * Every setter except setDirty notifies all listeners at once, on the caller's thread, even
     * when the value is unchanged. Setting several values therefore fires one event per call.
     */
    private static final CurveInterpolation         DEFAULT_SCALE         = CurveInterpolation.LINEAR;

    private static final Color                      DEFAULT_BACKGROUND_COLOR = Color.BLACK;
    private static final Color                      DEFAULT_CURVE_COLOR      = Color.GREEN;
    /**
     * BasicStroke, Font and Color are immutable, so the getters can hand out these shared static
     * defaults without copies.
     */
    private static final Stroke                     DEFAULT_CURVE_STROKE     = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Stroke                     DEFAULT_GRID_STROKE      = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * The highlight stroke is three pixels wide against one for the curve, so highlighted values
     * stand out.
     */
    private static final Stroke                     DEFAULT_HIGHLIGHT_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final boolean                    DEFAULT_GRID_VISIBLE     = false;

    /**
     * Pixels kept free on each of the four sides of the chart.
     */
    private static final double                     DEFAULT_SPACING       = 10;
    private static final LegendValueMode            DEFAULT_VALUE_MODE    = LegendValueMode.DIFFERENCES_ABSOLUTE;
    private static final boolean                    DEFAULT_LABELS_VISIBLE = false;
    private static final Color                      DEFAULT_LABEL_COLOR   = Color.DARK_GRAY;
    private static final Stroke                     DEFAULT_LABEL_STROKE  = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * "SansSerif" is a Java logical font name, which the runtime maps to an installed face on
     * every platform.
     */
    private static final Font                       DEFAULT_LABEL_FONT    = new Font("SansSerif", Font.PLAIN, 10);
    private static final double                     DEFAULT_LABEL_OFFSET  = 0.1d;

    private static final LegendValueMode            DEFAULT_TICK_MODE     = LegendValueMode.INDEXES;
    private static final boolean                    DEFAULT_TICKS_VISIBLE = false;
    private static final Color                      DEFAULT_TICK_COLOR    = Color.DARK_GRAY;
    private static final Stroke                     DEFAULT_TICK_STROKE   = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Font                       DEFAULT_TICK_FONT     = new Font("SansSerif", Font.PLAIN, 10);

    private static final Color                      DEFAULT_TITLE_COLOR   = Color.BLACK;
    private static final Stroke                     DEFAULT_TITLE_STROKE  = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    private static final Color                      DEFAULT_LEGEND_COLOR  = Color.DARK_GRAY;
    private static final Stroke                     DEFAULT_LEGEND_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Font                       DEFAULT_LEGEND_FONT   = new Font("SansSerif", Font.PLAIN, 10);

    /**
     * AVERAGE is also the statistic PerfusionCurveManager gives to newly created curves.
     */
    private static final PerfusionCurveInfo.CurveStatistic DEFAULT_STATISTIC   = CurveStatistic.AVERAGE;
    
    private static final Font                       DEFAULT_NOTE_FONT     = new Font("SansSerif", Font.ITALIC, 10);
    private static final Font                       DEFAULT_TOOLTIP_FONT  = new Font("SansSerif", Font.PLAIN, 10);
    private static final Stroke                     DEFAULT_CURSOR_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /** the scale of the chart */
    private CurveInterpolation      scale                   = DEFAULT_SCALE;
    /** the background color */
    private Color                   backgroundColor         = DEFAULT_BACKGROUND_COLOR;
    /** the color of the curve */
    private Color                   curveColor              = DEFAULT_CURVE_COLOR;
    /** the stroke used to draw the curve */
    private Stroke                  curveStroke             = DEFAULT_CURVE_STROKE;
    /** the stroke used to highlight values */
    private Stroke                  highlightStroke         = DEFAULT_HIGHLIGHT_STROKE;
    
    /** the stroke to draw the lines of the grid */
    private Stroke                  gridStroke              = DEFAULT_GRID_STROKE;
    /** grid is visible or not */
    private boolean                 gridVisible             = DEFAULT_GRID_VISIBLE;

    /** The statistic information. */
    private CurveStatistic          statistic               = DEFAULT_STATISTIC;
    
    /** the spacing in pixels to keep open at bottom, right, top and left */
    private double                  spacing                 = DEFAULT_SPACING;

    /** the value mode of the legend */
    private LegendValueMode         valueMode               = DEFAULT_VALUE_MODE;
    /** flag for visibility of labels */
    private boolean                         labelsVisible           = DEFAULT_LABELS_VISIBLE;
    /** label color */
    private Color                           labelColor              = DEFAULT_LABEL_COLOR;
    /** label stroke */
    private Stroke                          labelStroke             = DEFAULT_LABEL_STROKE;
    /** label font */
    private Font                            labelFont               = DEFAULT_LABEL_FONT;
   /** the label offset */
    private double                  labelOffset             = DEFAULT_LABEL_OFFSET;

    /** the value mode of the ticks */
    private LegendValueMode         tickMode                = DEFAULT_TICK_MODE;
    /** flag for visibility of ticks */
    private boolean                 ticksVisible            = DEFAULT_TICKS_VISIBLE;
    /** tick color */
    private Color                           tickColor               = DEFAULT_TICK_COLOR;
    /** tick stroke */
    private Stroke                          tickStroke              = DEFAULT_TICK_STROKE;
    /** tick label font */
    private Font                            tickFont                = DEFAULT_TICK_FONT;

    /** color of the title line */
    private Color                   titleColor              = DEFAULT_TITLE_COLOR;
    /** stroke of the title line */
    private Stroke                          titleStroke             = DEFAULT_TITLE_STROKE;

    /** color of the legend line */
    private Color                   legendColor             = DEFAULT_LEGEND_COLOR;
    /** stroke of the legend line */
    private Stroke                  legendStroke            = DEFAULT_LEGEND_STROKE;
    /** font of the legend */
    private Font                    legendFont              = DEFAULT_LEGEND_FONT;

    /** font of the note text */
    private Font                    noteFont                = DEFAULT_NOTE_FONT;

    /** background of the time axis labels; none is set, so they are drawn on the chart's background */
    private Color                   timeAxisLegendBackground  = null;
    /** background of the value axis labels; none is set, so they are drawn on the chart's background */
    private Color                   valueAxisLegendBackground = null;
    /** font of the tooltip a curve shows for the value under the mouse */
    private Font                    tooltipFont             = DEFAULT_TOOLTIP_FONT;
    /** stroke of the cursor line */
    private Stroke                  cursorStroke            = DEFAULT_CURSOR_STROKE;
    /** background of the cursor's value label; none is set, so it is drawn on the chart's background */
    private Color                   cursorValueBackground   = null;

    /** title of the time axis; no part gives one, so the axis has none */
    private String                  timeAxisTitle           = null;
    /** unit of the time axis; no part gives one */
    private String                  timeAxisUnit            = null;
    /** title of the value axis; no part gives one, so the axis has none */
    private String                  valueAxisTitle          = null;
    /** unit of the value axis; no part gives one */
    private String                  valueAxisUnit           = null;

    /** the list of listeners which are notified */
    private ArrayList<PropertyChangeListener> listeners     = new ArrayList<PropertyChangeListener>();

    /** Dirty state flag of these settings; only changed through {@link #setDirty(boolean)}. */
    private boolean                           dirty         = false;

    /**
     * Add a new listener.
     * 
     * @param listener to be added, already registered listeners are skipped.
     */
    public void addListener(final PropertyChangeListener listener) {
        // Duplicates are judged by equals(), so a listener added twice is still notified only once
        // per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener.
     * 
     * @param listener to be removed.
     */
    public void removeListener(final PropertyChangeListener listener) {
        // Removes the first equal entry. Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Notify all listeners about a change with an event named "All".
     */
    public void fireChange() {
        // The event carries the name "All" and empty strings as old and new value, so a listener
        // cannot tell which property changed and must re-read what it needs. Listeners are called
        // in the order they were added. A listener that adds or removes a listener during
        // notification makes the list's stream throw ConcurrentModificationException. An exception
        // from one listener stops the remaining ones from being called.
        listeners.stream().forEach(listener -> listener.propertyChange(new PropertyChangeEvent(this, "All", "", "")));
    }

    /**
     * Remove all listeners.
     */
    void removeAllListeners() {
        // Package-private. Unlike the setters it fires no event, and it leaves every style value
        // unchanged.
        listeners.clear();
    }

    /**
     * @return the current scale.
     */
    public CurveInterpolation getScale() {
        return scale;
    }

    /**
     * @param scale the new value.
     */
    public void setScale(final CurveInterpolation scale) {
        // Like every setter below, this stores the value without any check (null included), then
        // fires a change. It does not mark the settings dirty.
        this.scale = scale;
        fireChange();
    }

    /**
     * @return the background color.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the new value.
     */
    public void setBackgroundColor(final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        fireChange();
    }

    /**
     * @return the color of the curve.
     */
    public Color getCurveColor() {
        return curveColor;
    }

    /**
     * @param curveColor the new value.
     */
    public void setCurveColor(final Color curveColor) {
        this.curveColor = curveColor;
        fireChange();
    }

    /**
     * @return the stroke used to draw the curve.
     */
    public Stroke getCurveStroke() {
        return curveStroke;
    }

    /**
     * @return the stroke used to highlight values.
     */
    public Stroke getHighlightStroke() {
        return highlightStroke;
    }

    /**
     * @param curveStroke the new value.
     */
    public void setCurveStroke(final Stroke curveStroke) {
        this.curveStroke = curveStroke;
        fireChange();
    }

    /**
     * @param highlightStroke the new value.
     */
    public void setHighlightStroke(final Stroke highlightStroke) {
        this.highlightStroke = highlightStroke;
        fireChange();
    }

    /**
     * @return the stroke used to the grid lines.
     */
    public Stroke getGridStroke() {
        return gridStroke;
    }

    /**
     * @param gridStroke the new value.
     */
    public void setGridStroke(final Stroke gridStroke) {
        this.gridStroke = gridStroke;
        fireChange();
    }

    /**
     * @return the spacing in pixels to keep open to the border of the window.
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * @param spacing the new value.
     */
    public void setSpacing(final double spacing) {
        // Zero or negative spacing is stored as given.
        this.spacing = spacing;
        fireChange();
    }

    /**
     * @return the valueMode
     */
    public LegendValueMode getValueMode() {
        return valueMode;
    }

    /**
     * @param valueMode - the new value
     */
    public void setValueMode(final LegendValueMode valueMode) {
        this.valueMode = valueMode;
        fireChange();
    }

    /**
     * @return the visibility of labels.
     */
    public boolean isLabelsVisible() {
        return labelsVisible;
    }

    /**
     * @param labelsVisible - the new value
     */
    public void setLabelsVisible(final boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
        fireChange();
    }

    /**
     * @return the labelColor
     */
    public Color getLabelColor() {
        return labelColor;
    }

    /**
     * @param labelColor - the new value
     */
    public void setLabelColor(final Color labelColor) {
        this.labelColor = labelColor;
        fireChange();
    }

    /**
     * @return the labelStroke
     */
    public Stroke getLabelStroke() {
        return labelStroke;
    }

    /**
     * @param labelStroke - the new value
     */
    public void setLabelStroke(final Stroke labelStroke) {
        this.labelStroke = labelStroke;
        fireChange();
    }

    /**
     * @return the labelFont
     */
    public Font getLabelFont() {
        return labelFont;
    }

    /**
     * @param labelFont - the new value
     */
    public void setLabelFont(final Font labelFont) {
        this.labelFont = labelFont;
        fireChange();
    }

    /**
     * @return the labelOffset
     */
    public double getLabelOffset() {
        return labelOffset;
    }

    /**
     * @param labelOffset - the new value
     */
    public void setLabelOffset(final double labelOffset) {
        this.labelOffset = labelOffset;
        fireChange();
    }

    /**
     * @return the tickMode
     */
    public LegendValueMode getTickMode() {
        return tickMode;
    }

    /**
     * @param tickMode - the new value
     */
    public void setTickMode(final LegendValueMode tickMode) {
        this.tickMode = tickMode;
        fireChange();
    }

    /**
     * @return the visibility of ticks.
     */
    public boolean isTicksVisible() {
        return ticksVisible;
    }

    /**
     * @param ticksVisible - the new value
     */
    public void setTicksVisible(final boolean ticksVisible) {
        this.ticksVisible = ticksVisible;
        fireChange();
    }

    /**
     * @return the tickColor
     */
    public Color getTickColor() {
        return tickColor;
    }

    /**
     * @param tickColor - the new value
     */
    public void setTickColor(final Color tickColor) {
        this.tickColor = tickColor;
        fireChange();
    }

    /**
     * @return the tickStroke
     */
    public Stroke getTickStroke() {
        return tickStroke;
    }

    /**
     * @param tickStroke - the new value
     */
    public void setTickStroke(final Stroke tickStroke) {
        this.tickStroke = tickStroke;
        fireChange();
    }

    /**
     * @return the tickFont
     */
    public Font getTickFont() {
        return tickFont;
    }

    /**
     * @param tickFont - the new value
     */
    public void setTickFont(final Font tickFont) {
        this.tickFont = tickFont;
        fireChange();
    }

    /**
     * @return the flag for the grid lines visibility.
     */
    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * @param gridVisible - the new value
     */
    public void setGridVisible(final boolean gridVisible) {
        this.gridVisible = gridVisible;
        fireChange();
    }

    /**
     * @return the titleColor
     */
    public Color getTitleColor() {
        return titleColor;
    }

    /**
     * @param titleColor - the new value
     */
    public void setTitleColor(final Color titleColor) {
        this.titleColor = titleColor;
        fireChange();
    }

    /**
     * @return the titleStroke
     */
    public Stroke getTitleStroke() {
        return titleStroke;
    }

    /**
     * @param titleStroke - the new value
     */
    public void setTitleStroke(final Stroke titleStroke) {
        this.titleStroke = titleStroke;
        fireChange();
    }

    /**
     * @return the legendColor
     */
    public Color getLegendColor() {
        return legendColor;
    }

    /**
     * @param legendColor - the new value
     */
    public void setLegendColor(final Color legendColor) {
        this.legendColor = legendColor;
        fireChange();
    }

    /**
     * @return the legendStroke
     */
    public Stroke getLegendStroke() {
        return legendStroke;
    }

    /**
     * @param legendStroke - the new value
     */
    public void setLegendStroke(final Stroke legendStroke) {
        this.legendStroke = legendStroke;
        fireChange();
    }

    /**
     * @return the statistic
     */
    public CurveStatistic getStatistic() {
        return statistic;
    }

    /**
     * @param statistic - the new value
     */
    public void setStatistic(final CurveStatistic statistic) {
        // This field has no link to the statistic held in each PerfusionCurveInfo, so changing it
        // here leaves existing curves as they are.
        this.statistic = statistic;
        fireChange();
    }

    /**
     * @return the legendFont
     */
    public Font getLegendFont() {
        return legendFont;
    }

    /**
     * @param legendFont - the new value
     */
    public void setLegendFont(final Font legendFont) {
        this.legendFont = legendFont;
        fireChange();
    }

    /**
     * @return the noteFont
     */
    public Font getNoteFont() {
        return noteFont;
    }

    /**
     * @param noteFont - the new value
     */
    public void setNoteFont(final Font noteFont) {
        this.noteFont = noteFont;
        fireChange();
    }

    /**
     * @return the title of the time axis, null for none.
     */
    public String getTimeAxisTitle() {
        return timeAxisTitle;
    }

    /**
     * @return the unit of the time axis, null for none.
     */
    public String getTimeAxisUnit() {
        return timeAxisUnit;
    }

    /**
     * @return the title of the value axis, null for none.
     */
    public String getValueAxisTitle() {
        return valueAxisTitle;
    }

    /**
     * @return the unit of the value axis, null for none.
     */
    public String getValueAxisUnit() {
        return valueAxisUnit;
    }

    /**
     * @return the dirty state of the given chart settings
     */
    public boolean isDirty() {
        // No setter in this class sets the flag, so it stays false until setDirty is called.
        return dirty;
    }

    /**
     * @param dirty the new dirty state value.
     */
    public void setDirty(final boolean dirty) {
        // Fires no change event, so listeners are not told when the dirty state flips. Callers
        // must poll isDirty().
        this.dirty = dirty;
    }

    /**
     * @return the background of the time axis labels, or null for none.
     */
    public Color getTimeAxisLegendBackground() {
        return timeAxisLegendBackground;
    }

    /**
     * @return the background of the value axis labels, or null for none.
     */
    public Color getValueAxisLegendBackground() {
        return valueAxisLegendBackground;
    }

    /**
     * @return the font of the curves' tooltips.
     */
    public Font getTooltipFont() {
        return tooltipFont;
    }

    /**
     * @return the stroke of the cursor line.
     */
    public Stroke getCursorStroke() {
        return cursorStroke;
    }

    /**
     * @return the background of the cursor's value label, or null for none.
     */
    public Color getCursorValueBackground() {
        return cursorValueBackground;
    }
}
