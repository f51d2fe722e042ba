/*
 * Holds the layout, display switches and view state of one waveform page as a mutable bean behind
 * the Waveform interface, together with links to a document, a print model, processing settings
 * and a measurement set. Nearly every method just reads or writes one field. The exceptions keep
 * derived state in step (the grid setters recompute the cell count), cap the page size, refill
 * owned lists, or ask the processing settings and measurement set for counts and activity. clone
 * builds a fresh page through the no-argument constructor and copies the fields back, deep for
 * some values and shared for others. equals and hashCode compare the fields one by one. The
 * rendered image is transient, so it does not survive serialization.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class WaveformPageModel implements Waveform, Cloneable,
        Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Instance logger fetched in both constructors; the document constructor uses it to report
     * failed settings creation, and clone uses it in its catch block.
     */
    private final Logger logger;

    // data model
    private int gridColumns = 2;
    private int gridRows = 4;
    /**
     * Derived value, rows times columns (2 × 4 = 8 at start). setGridColumns and setGridRows both
     * call updateGridCells, so it stays in step with them. The initializer compiles only because
     * gridColumns and gridRows are declared above it; Java rejects a forward reference to a later
     * field here.
     */
    private int gridCells = gridColumns * gridRows;
    /**
     * Default page is 2376 by 1680; setPageWidth and setPageHeight cap later values at 20000 and
     * 10000.
     */
    private int pageWidth = 2376;
    private int pageHeight = 1680;
    private int baseline = 0;
    private int sweepOffset = 0;
    private int marginTop = 0;
    private int marginLeft = 4;
    private int amplitude = 5;
    private int spacing = 7;
    private int lineWidth = 5;
    private float minValue = 0;
    /**
     * The default maximum, 1680, equals the default page height.
     */
    private float maxValue = 1680;

    private float scale = 1.0f;
    /**
     * The colour defaults come from display constants whose names differ from the fields: trace
     * from backgroundColor, grid from gridLightColor, text from gridColor and background from
     * gridMajorColor.
     */
    private Color traceColor = WaveformDisplayConstants.backgroundColor;
    private Color gridColor = WaveformDisplayConstants.gridLightColor;
    private Color textColor = WaveformDisplayConstants.gridColor;
    private Color backgroundColor = WaveformDisplayConstants.gridMajorColor;
    /**
     * Origin and cursor start null; clone gives the copy new Point objects with the same
     * coordinates when they are set.
     */
    private Point origin;
    private Point cursor;

    private List<String> labels;

    private Point referencePoint, legendPoint;

    /**
     * Not written by serialization, so a deserialized page has no image until setImage is called;
     * clone shares the same image object with the copy.
     */
    private transient BufferedImage image;

    private boolean showGrid = true;
    private boolean showLabels = true;
    private boolean showTrace = true;
    private boolean showValues = true;
    private boolean showScale = true;
    private boolean showHighlight = false;
    private boolean showAxis = true;
    private boolean showBorder = true;
    private boolean showCursor = true;
    private boolean showMarkers = true;
    private boolean locked = false;
    private boolean readOnly = false;

    private WaveformDocument document;
    private WaveformPrintModel modelData;
    private ProcessingSettings processingSettings;
    private MeasurementSet measurementSet;

    /**
     * The list object is never replaced: setMeasurements refills it, and getMeasurements hands out
     * this very list, so a caller's changes to it go straight into the page.
     */
    private ArrayList<Waveform> measurements = new ArrayList<Waveform>();

    // The panel values of the Waveform interface that are none of the page values above: view
    // state (grid size, zoom, scroll, rotation, selection, drag points), the separate layout set,
    // render document, flags and child panels. They start unzoomed (zoom factor 1), at 0, off,
    // null or empty. equals, hashCode and clone cover them as well.
    private MeasurementSet layout;
    private int gridWidth;
    private int gridHeight;
    private float zoom = 1.0f;
    private int zoomLevel;
    private int scrollX;
    private int scrollY;
    private int selectedIndex;
    private int pageCount;
    private int dpi;
    private float rotation;
    private float opacity;
    private Color selectionColor;
    private Point dragStart;
    private Point dragEnd;
    private WaveformDocument renderStyle;
    private boolean editable;
    /**
     * A flag of its own, not derived from zoom; setZoom leaves it as it is, and only setZoomed,
     * resetView and clone change it.
     */
    private boolean zoomed;
    private boolean draggable;
    private boolean selected;
    private boolean animated;
    private boolean printable;
    private boolean modified;
    private boolean loaded;
    private boolean ready;
    private ArrayList<Waveform> childPanels = new ArrayList<Waveform>();

    // Sheet values that the renderers, the layout and the panels read and set. Pixels per
    // millimetre start at 4, the value of the sheet model of the other part
    // (WaveformPanelPresentationModel); the grid colours at the display constants of their names;
    // the switches off, the sizes and offsets at 0.
    private int layoutIndex;
    private float minOffset;
    private float maxOffset;
    private int totalWidth;
    private int totalHeight;
    private int mmToPixel = 4;
    private Color gridMajorColor = WaveformDisplayConstants.gridMajorColor;
    private Color gridLightColor = WaveformDisplayConstants.gridLightColor;
    private boolean showMajorGrid;
    private int columnGap;
    private boolean headerVisible;
    private boolean gridMm;
    private boolean gridFiveMm;
    private boolean gridCm;
    private boolean showAutomaticDiagnosis;
    private boolean showDiagnosis;

    /**
     * Creates an empty measurement set and processing settings built without a document, so
     * neither is null after this constructor; document and model data stay null until set.
     */
    public WaveformPageModel() {
        logger = LoggerFactory.getInstance("jx.gui.waveform");
        measurementSet = new SignalDataStore();
        processingSettings = new WaveformData2();
    }

    /**
     * The measurement set is created first because the settings constructor receives it along with
     * the document. If the settings cannot be built, both exceptions are only logged: the page
     * still has its document and measurement set, but processingSettings stays null.
     * getChannelCount and getSampleCount then return 0, and isMeasurementActive returns false.
     */
    public WaveformPageModel(WaveformDocument document) {
        logger = LoggerFactory.getInstance("jx.gui.waveform");
        this.document = document;
        try {
            measurementSet = new SignalDataStore();
            processingSettings = new WaveformData2(document, measurementSet);
        } catch (InvalidDataException ide) {
            logger.error("Invalid dicom data when creating waveform measurement model: " + ide,ide);
        } catch (SopClassUidNotSupportedException wse) {
            logger.error(
                "SOP class UID not supported when creating waveform measurement model: " + wse,wse);
        }
    }

    @Override
    public int getGridColumns() {
        return gridColumns;
    }

    @Override
    public int getGridRows() {
        return gridRows;
    }

    @Override
    public int getGridCells() {
        return gridCells;
    }

    @Override
    public int getPageWidth() {
        return pageWidth;
    }

    @Override
    public int getPageHeight() {
        return pageHeight;
    }

    @Override
    public int getBaseline() {
        return baseline;
    }

    @Override
    public int getSweepOffset() {
        return sweepOffset;
    }

    @Override
    public int getMarginTop() {
        return marginTop;
    }

    @Override
    public int getMarginLeft() {
        return marginLeft;
    }

    @Override
    public int getAmplitude() {
        return amplitude;
    }

    @Override
    public int getSpacing() {
        return spacing;
    }

    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public float getMinValue() {
        return minValue;
    }

    @Override
    public float getMaxValue() {
        return maxValue;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public Color getTraceColor() {
        return traceColor;
    }

    @Override
    public Color getGridColor() {
        return gridColor;
    }

    @Override
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public Point getOrigin() {
        return origin;
    }

    @Override
    public Point getCursor() {
        return cursor;
    }

    @Override
    public List<String> getLabels() {
        return labels;
    }

    @Override
    public Point getReferencePoint() {
        return referencePoint;
    }

    @Override
    public Point getLegendPoint() {
        return legendPoint;
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }

    @Override
    public WaveformDocument getDocument() {
        return document;
    }

    @Override
    public WaveformPrintModel getModelData() {
        return modelData;
    }

    @Override
    public ProcessingSettings getProcessingSettings() {
        return processingSettings;
    }

    @Override
    public boolean isShowGrid() {
        return showGrid;
    }

    @Override
    public boolean isShowLabels() {
        return showLabels;
    }

    /**
     * Reads the showCursor field, which is the field setShowMarkers writes.
     */
    @Override
    public boolean isShowMarkers() {
        return showCursor;
    }

    @Override
    public boolean isShowTrace() {
        return showTrace;
    }

    @Override
    public boolean isShowValues() {
        return showValues;
    }

    @Override
    public boolean isShowScale() {
        return showScale;
    }

    @Override
    public boolean isShowHighlight() {
        return showHighlight;
    }

    @Override
    public boolean isShowAxis() {
        return showAxis;
    }

    @Override
    public boolean isShowBorder() {
        return showBorder;
    }

    /**
     * Reads the showMarkers field, which is the field setShowCursor writes. The two pairs are
     * crosswise but each getter matches its own setter.
     */
    @Override
    public boolean isShowCursor() {
        return showMarkers;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Recomputes gridCells at once; for example, 3 columns with the current 4 rows gives 12. No
     * bound is applied, so 0 columns gives 0 cells and a negative count gives a negative cell
     * count.
     */
    @Override
    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
        updateGridCells();
    }

    /**
     * Same as setGridColumns on the other axis: 4 columns with 5 rows gives 20 cells.
     */
    @Override
    public void setGridRows(int gridRows) {
        this.gridRows = gridRows;
        updateGridCells();
    }

    /**
     * Both grid setters already call this. A call from outside only matters if the fields could
     * change some other way, and clone's extra call leaves the value unchanged.
     */
    @Override
    public void updateGridCells() {
        gridCells = gridRows * gridColumns;
    }

    @Override
    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    @Override
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * The width is capped only from above. For example, 25000 is stored as 20000, while 0 and
     * negative widths are stored as given.
     */
    @Override
    public void setPageWidth(int pageWidth) {
        if (pageWidth > 20000)
            this.pageWidth = 20000;
        else
            this.pageWidth = pageWidth;
    }

    /**
     * The height is capped only from above. For example, 12000 is stored as 10000, while 0 and
     * negative heights are kept.
     */
    @Override
    public void setPageHeight(int pageHeight) {
        if (pageHeight > 10000)
            this.pageHeight = 10000;
        else
            this.pageHeight = pageHeight;
    }

    @Override
    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    @Override
    public void setSweepOffset(int sweepOffset) {
        this.sweepOffset = sweepOffset;
    }

    @Override
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    @Override
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    @Override
    public void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    @Override
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setTraceColor(Color traceColor) {
        this.traceColor = traceColor;
    }

    @Override
    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    @Override
    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    @Override
    public void setShowMarkers(boolean showCursor) {
        this.showCursor = showCursor;
    }

    @Override
    public void setShowTrace(boolean showTrace) {
        this.showTrace = showTrace;
    }

    @Override
    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    @Override
    public void setShowScale(boolean showScale) {
        this.showScale = showScale;
    }

    @Override
    public void setShowHighlight(boolean showHighlight) {
        this.showHighlight = showHighlight;
    }

    @Override
    public void setShowAxis(boolean showAxis) {
        this.showAxis = showAxis;
    }

    @Override
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    @Override
    public void setShowCursor(boolean showMarkers) {
        this.showMarkers = showMarkers;
    }

    @Override
    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    @Override
    public void setCursor(Point cursor) {
        this.cursor = cursor;
    }

    @Override
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public void setReferencePoint(Point referencePoint) {
        this.referencePoint = referencePoint;
    }

    @Override
    public void setLegendPoint(Point legendPoint) {
        this.legendPoint = legendPoint;
    }

    @Override
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Only the reference changes; the processing settings built from the earlier document are not
     * rebuilt from the new one.
     */
    @Override
    public void setDocument(WaveformDocument document) {
        this.document = document;
    }

    @Override
    public void setModelData(WaveformPrintModel modelData) {
        this.modelData = modelData;
    }

    @Override
    public void setProcessingSettings(ProcessingSettings processingSettings) {
        this.processingSettings = processingSettings;
    }

    @Override
    public MeasurementSet getMeasurementSet() {
        return measurementSet;
    }

    @Override
    public void setMeasurementSet(MeasurementSet measurementSet) {
        this.measurementSet = measurementSet;
    }

    @Override
    public ArrayList<Waveform> getMeasurements() {
        return measurements;
    }

    /**
     * Clears this page's own list first and then adds a clone of each incoming element, so later
     * changes to the caller's list or its elements do not reach the page. The argument must not be
     * the list returned by getMeasurements, because the clear would empty it before the loop runs.
     * A null argument or element throws NullPointerException, and the list is already cleared by
     * then.
     */
    @Override
    public void setMeasurements(ArrayList<Waveform> measurements) {
        this.measurements.clear();
        for (Waveform w : measurements) {
            this.measurements.add((Waveform) w.clone());
        }
    }

    /**
     * Looks up the channel state stored in the measurement set's signal map under the settings'
     * default signal type and reports whether that state is active. Any exception on the way is
     * swallowed and read as false. This covers a null processingSettings or measurementSet, and a
     * lookup that yields null.
     */
    @Override
    public boolean isMeasurementActive() {
        try {
            MeasurementKey mk = processingSettings.getDefaultSignalType();
            ChannelState m = measurementSet.getSignalMap().get(mk);
            return m.isActive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The row count of the page is its grid rows.
     */
    @Override
    public int getRowCount() {
        return getGridRows();
    }

    @Override
    public void setRowCount(int count) {
        setGridRows(count);
    }

    /**
     * The column count of the page is its grid columns.
     */
    @Override
    public void setColumnCount(int columnCount) {
        setGridColumns(columnCount);
    }

    /**
     * The left margin of the page (margin left).
     */
    @Override
    public int getLeftMargin() {
        return getMarginLeft();
    }

    @Override
    public void setLeftMargin(int leftMargin) {
        setMarginLeft(leftMargin);
    }

    /**
     * The top margin of the page (margin top).
     */
    @Override
    public int getTopMargin() {
        return getMarginTop();
    }

    @Override
    public void setTopMargin(int topMargin) {
        setMarginTop(topMargin);
    }

    /**
     * The data model of the page is its print model data.
     */
    @Override
    public WaveformPrintModel getDataModel() {
        return getModelData();
    }

    @Override
    public void setDataModel(WaveformPrintModel dataModel) {
        setModelData(dataModel);
    }

    /**
     * Back to the unzoomed, unscrolled and unrotated view with nothing selected or dragged.
     */
    @Override
    public void resetView() {
        zoom = 1.0f;
        zoomLevel = 0;
        zoomed = false;
        scrollX = 0;
        scrollY = 0;
        rotation = 0.0f;
        selectedIndex = 0;
        selected = false;
        dragStart = null;
        dragEnd = null;
    }

    @Override
    public MeasurementSet getLayout() {
        return layout;
    }

    @Override
    public void setLayout(MeasurementSet layout) {
        this.layout = layout;
    }

    @Override
    public int getGridWidth() {
        return gridWidth;
    }

    @Override
    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    @Override
    public int getGridHeight() {
        return gridHeight;
    }

    @Override
    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    /**
     * Stores the factor only; zoomLevel and the zoomed flag are not updated with it, so callers
     * that rely on them set them separately.
     */
    @Override
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public int getScrollX() {
        return scrollX;
    }

    @Override
    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    @Override
    public int getScrollY() {
        return scrollY;
    }

    @Override
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int getDpi() {
        return dpi;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    /**
     * Writes the rotation field that getRotation reads and resetView sets back to 0.
     */
    @Override
    public void setRotationAngle(float rotationAngle) {
        this.rotation = rotationAngle;
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public Color getSelectionColor() {
        return selectionColor;
    }

    @Override
    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    @Override
    public Point getDragStart() {
        return dragStart;
    }

    @Override
    public void setDragStart(Point dragStart) {
        this.dragStart = dragStart;
    }

    @Override
    public Point getDragEnd() {
        return dragEnd;
    }

    @Override
    public void setDragEnd(Point dragEnd) {
        this.dragEnd = dragEnd;
    }

    @Override
    public WaveformDocument getRenderStyle() {
        return renderStyle;
    }

    @Override
    public void setRenderStyle(WaveformDocument renderStyle) {
        this.renderStyle = renderStyle;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean isZoomed() {
        return zoomed;
    }

    @Override
    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isAnimated() {
        return animated;
    }

    @Override
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public boolean isPrintable() {
        return printable;
    }

    @Override
    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Owned list, refilled by setChildPanels like the measurements.
     */
    @Override
    public ArrayList<Waveform> getChildPanels() {
        return childPanels;
    }

    /**
     * Unlike setMeasurements, this adds the incoming panels as they are, so the page and the
     * caller share the panel objects. The same rule holds for the argument: passing the page's own
     * list empties it, because of the clear.
     */
    @Override
    public void setChildPanels(ArrayList<Waveform> childPanels) {
        this.childPanels.clear();
        this.childPanels.addAll(childPanels);
    }

    /**
     * The channel count of the page's processing settings; 0 without them.
     */
    @Override
    public int getChannelCount() {
        return (processingSettings == null) ? 0 : processingSettings.getChannelCount();
    }

    /**
     * The sample count of the page's processing settings; 0 without them.
     */
    @Override
    public int getSampleCount() {
        return (processingSettings == null) ? 0 : processingSettings.getSampleCount();
    }

    @Override
    public int getLayoutIndex() {
        return layoutIndex;
    }

    @Override
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    @Override
    public void setMaxOffset(float maxOffset) {
        this.maxOffset = maxOffset;
    }

    @Override
    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    @Override
    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    @Override
    public int getMmToPixel() {
        return mmToPixel;
    }

    @Override
    public Color getGridMajorColor() {
        return gridMajorColor;
    }

    @Override
    public Color getGridLightColor() {
        return gridLightColor;
    }

    @Override
    public boolean isShowMajorGrid() {
        return showMajorGrid;
    }

    @Override
    public int getColumnGap() {
        return columnGap;
    }

    @Override
    public boolean isHeaderVisible() {
        return headerVisible;
    }

    @Override
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    @Override
    public boolean isGridMm() {
        return gridMm;
    }

    /**
     * Writes gridMm, which isGridMm reads; the five-millimetre and centimetre switches below
     * follow the same pattern with gridFiveMm and gridCm.
     */
    @Override
    public void setMillimeterGridVisible(boolean visible) {
        this.gridMm = visible;
    }

    @Override
    public boolean isGridFiveMm() {
        return gridFiveMm;
    }

    @Override
    public void setFiveMmGridVisible(boolean visible) {
        this.gridFiveMm = visible;
    }

    @Override
    public boolean isGridCm() {
        return gridCm;
    }

    @Override
    public void setCentimeterGridVisible(boolean visible) {
        this.gridCm = visible;
    }

    @Override
    public void setShowAutomaticDiagnosis(boolean show) {
        this.showAutomaticDiagnosis = show;
    }

    @Override
    public void setShowDiagnosis(boolean show) {
        this.showDiagnosis = show;
    }

    /**
     * Builds the copy through the no-argument constructor, so it gets its own logger. The default
     * settings and measurement set that constructor creates are replaced below by clones of this
     * page's. Page values go through the setters, so the width and height pass the caps again;
     * values taken from this page are already within the caps and come through unchanged.
     */
    @Override
    public Object clone() {
        try {
            super.clone();
            Waveform m = new WaveformPageModel();
            m.setGridColumns(gridColumns);
            m.setGridRows(gridRows);
            m.updateGridCells();
            m.setPageWidth(pageWidth);
            m.setPageHeight(pageHeight);
            m.setBaseline(baseline);
            m.setSweepOffset(sweepOffset);
            m.setMarginTop(marginTop);
            m.setMarginLeft(marginLeft);
            m.setAmplitude(amplitude);
            m.setSpacing(spacing);
            m.setLineWidth(lineWidth);
            m.setMinValue(minValue);
            m.setMaxValue(maxValue);
            m.setScale(scale);
            m.setTraceColor(traceColor);
            // Only the grid colour gets a new Color object, with its alpha bits. The other colours,
            // both reference and legend points, the image and the document are shared with this
            // instance.
            m.setGridColor(new Color(gridColor.getRGB(), true));
            m.setTextColor(textColor);
            m.setBackgroundColor(backgroundColor);
            m.setReferencePoint(referencePoint);
            m.setLegendPoint(legendPoint);
            m.setImage(image);
            m.setShowGrid(showGrid);
            m.setShowLabels(showLabels);
            m.setShowTrace(showTrace);
            m.setShowValues(showValues);
            m.setShowScale(showScale);
            m.setShowHighlight(showHighlight);
            m.setShowAxis(showAxis);
            m.setShowBorder(showBorder);
            // The show setters are crosswise, like the fields they write, so these two lines leave
            // each field with this page's value.
            m.setShowCursor(showMarkers);
            m.setShowMarkers(showCursor);
            m.setDocument(document);
            m.setModelData(modelData);
            // processingSettings and measurementSet must be non-null here. A null one throws
            // NullPointerException, which the CloneNotSupportedException handler below does not
            // catch. A page whose document constructor failed has a null processingSettings.
            m.setProcessingSettings((ProcessingSettings) processingSettings.clone());
            m.setMeasurementSet(measurementSet.clone());

            // measurements.clone() is only a shallow ArrayList copy; setMeasurements then clones
            // each element into the copy's own list, so the copy holds element clones and not this
            // page's elements.
            m.setMeasurements((ArrayList<Waveform>) measurements.clone());

            m.setLocked(locked);
            m.setReadOnly(readOnly);

            // The cast always succeeds because m was created as a WaveformPageModel just above;
            // the view and sheet state from here on is written straight into the copy's fields.
            WaveformPageModel copy = (WaveformPageModel) m;
            // The layout set is cloned when present. selectionColor, renderStyle and the two grid
            // colours are shared references, while the drag points get new Point objects.
            copy.layout = (layout == null) ? null : layout.clone();
            copy.gridWidth = gridWidth;
            copy.gridHeight = gridHeight;
            copy.zoom = zoom;
            copy.zoomLevel = zoomLevel;
            copy.scrollX = scrollX;
            copy.scrollY = scrollY;
            copy.selectedIndex = selectedIndex;
            copy.pageCount = pageCount;
            copy.dpi = dpi;
            copy.rotation = rotation;
            copy.opacity = opacity;
            copy.selectionColor = selectionColor;
            copy.dragStart = (dragStart == null) ? null : new Point(dragStart);
            copy.dragEnd = (dragEnd == null) ? null : new Point(dragEnd);
            copy.renderStyle = renderStyle;
            copy.editable = editable;
            copy.zoomed = zoomed;
            copy.draggable = draggable;
            copy.selected = selected;
            copy.animated = animated;
            copy.printable = printable;
            copy.modified = modified;
            copy.loaded = loaded;
            copy.ready = ready;
            // The copy gets its own list, but the panels in it are the same objects as in this
            // page.
            copy.setChildPanels(childPanels);
            copy.layoutIndex = layoutIndex;
            copy.minOffset = minOffset;
            copy.maxOffset = maxOffset;
            copy.totalWidth = totalWidth;
            copy.totalHeight = totalHeight;
            copy.mmToPixel = mmToPixel;
            copy.gridMajorColor = gridMajorColor;
            copy.gridLightColor = gridLightColor;
            copy.showMajorGrid = showMajorGrid;
            copy.columnGap = columnGap;
            copy.headerVisible = headerVisible;
            copy.gridMm = gridMm;
            copy.gridFiveMm = gridFiveMm;
            copy.gridCm = gridCm;
            copy.showAutomaticDiagnosis = showAutomaticDiagnosis;
            copy.showDiagnosis = showDiagnosis;

            // When cursor, origin or labels are null, the copy keeps the null the constructor
            // left.
            if (cursor != null) {
                m.setCursor(new Point(cursor.x, cursor.y));
            }

            if (origin != null)
                m.setOrigin(new Point(origin.x, origin.y));

            // The labels go into a new list collected from the stream, which holds the same String
            // objects, so adding or removing labels on one page does not affect the other.
            if (labels != null)
                m
                    .setLabels(labels.stream()
                        .collect(Collectors.toList()));

            return m;
        } catch (CloneNotSupportedException e) {
            logger
                .error("Cloning of data model class not supported.", e);
            return null;
        }
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals; document, render document and image are left out of
        // both. 1231 and 1237 are the values Boolean.hashCode uses for true and false. The hash changes whenever a
        // setter runs, so an instance must not be mutated while it is a key in a hash-based
        // collection.
        final int prime = 31;
        int result = 1;
        // This term uses showMarkers, the field behind isShowCursor. The term for showCursor comes
        // further down.
        result = prime * result + (showMarkers ? 1231 : 1237);
        result = prime * result
                + ((traceColor == null) ? 0 : traceColor.hashCode());
        result = prime * result
                + ((legendPoint == null) ? 0 : legendPoint.hashCode());
        result = prime
                * result
                + ((referencePoint == null) ? 0 : referencePoint.hashCode());
        result = prime * result + (showValues ? 1231 : 1237);
        result = prime * result + (showAxis ? 1231 : 1237);
        result = prime * result + (showScale ? 1231 : 1237);
        result = prime * result + (showBorder ? 1231 : 1237);
        result = prime * result + (showHighlight ? 1231 : 1237);
        result = prime * result + (showLabels ? 1231 : 1237);
        result = prime * result + (showTrace ? 1231 : 1237);
        result = prime * result + (showGrid ? 1231 : 1237);
        result = prime * result + (showCursor ? 1231 : 1237);
        result = prime * result
                + ((textColor == null) ? 0 : textColor.hashCode());
        result = prime * result
                + ((backgroundColor == null) ? 0 : backgroundColor.hashCode());
        result = prime * result
                + ((gridColor == null) ? 0 : gridColor.hashCode());
        result = prime * result + sweepOffset;
        result = prime * result + baseline;
        result = prime * result + (locked ? 1231 : 1237);
        result = prime * result + (readOnly ? 1231 : 1237);
        result = prime * result + marginTop;
        // The list hash depends on each element's hashCode, so changing a measurement inside the
        // list also changes this page's hash.
        result = prime * result
                + ((measurements == null) ? 0 : measurements.hashCode());
        // Floats are hashed by their bit patterns, matching the floatToIntBits checks in equals:
        // NaN hashes like NaN, while 0.0f and -0.0f differ.
        result = prime * result + Float.floatToIntBits(maxValue);
        result = prime * result + Float.floatToIntBits(minValue);
        result = prime * result + spacing;
        result = prime * result + marginLeft;
        result = prime * result + amplitude;
        result = prime * result + lineWidth;
        result = prime * result + gridRows;
        result = prime * result + gridCells;
        result = prime * result + gridColumns;
        result = prime * result + Float.floatToIntBits(scale);
        result = prime * result + pageHeight;
        result = prime * result + pageWidth;
        result = prime * result + ((cursor == null) ? 0 : cursor.hashCode());
        result = prime * result + ((origin == null) ? 0 : origin.hashCode());
        result = prime * result + ((labels == null) ? 0 : labels.hashCode());
        result = prime
                * result
                + ((processingSettings == null) ? 0 : processingSettings
                    .hashCode());
        result = prime * result
                + ((measurementSet == null) ? 0 : measurementSet.hashCode());
        result = prime * result
                + ((modelData == null) ? 0 : modelData.hashCode());
        // Objects.hash boxes each value and folds it with the same 31-based scheme, so this whole
        // block adds one term. Boxed floats hash by their bits, which agrees with the
        // Float.compare checks in equals.
        result = prime * result + Objects.hash(layout, gridWidth, gridHeight, zoom, zoomLevel, scrollX, scrollY,
                selectedIndex, pageCount, dpi, rotation, opacity, selectionColor, dragStart, dragEnd, editable,
                zoomed, draggable, selected, animated, printable, modified, loaded, ready, childPanels);
        result = prime * result + Objects.hash(layoutIndex, minOffset, maxOffset, totalWidth, totalHeight, mmToPixel,
                gridMajorColor, gridLightColor, showMajorGrid, columnGap, headerVisible, gridMm, gridFiveMm, gridCm,
                showAutomaticDiagnosis, showDiagnosis);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // An exact class match is required, so a subclass instance never equals a
        // WaveformPageModel. The list, settings and set fields below are compared through
        // their own equals, so their types decide how deep the comparison goes.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WaveformPageModel other = (WaveformPageModel) obj;
        // The checks run in a fixed order and return false at the first difference found; the
        // order affects only speed, not the result.
        if (showMarkers != other.showMarkers)
            return false;
        if (traceColor == null) {
            if (other.traceColor != null)
                return false;
        } else if (!traceColor.equals(other.traceColor))
            return false;
        if (legendPoint == null) {
            if (other.legendPoint != null)
                return false;
        } else if (!legendPoint.equals(other.legendPoint))
            return false;
        if (referencePoint == null) {
            if (other.referencePoint != null)
                return false;
        } else if (!referencePoint.equals(other.referencePoint))
            return false;
        if (showValues != other.showValues)
            return false;
        if (showAxis != other.showAxis)
            return false;
        if (showScale != other.showScale)
            return false;
        if (showBorder != other.showBorder)
            return false;
        if (showHighlight != other.showHighlight)
            return false;
        if (showLabels != other.showLabels)
            return false;
        if (showTrace != other.showTrace)
            return false;
        if (showGrid != other.showGrid)
            return false;
        if (showCursor != other.showCursor)
            return false;
        if (textColor == null) {
            if (other.textColor != null)
                return false;
        } else if (!textColor.equals(other.textColor))
            return false;
        if (backgroundColor == null) {
            if (other.backgroundColor != null)
                return false;
        } else if (!backgroundColor.equals(other.backgroundColor))
            return false;
        if (gridColor == null) {
            if (other.gridColor != null)
                return false;
        } else if (!gridColor.equals(other.gridColor))
            return false;
        if (sweepOffset != other.sweepOffset)
            return false;
        if (baseline != other.baseline)
            return false;
        if (locked != other.locked)
            return false;
        if (readOnly != other.readOnly)
            return false;
        if (marginTop != other.marginTop)
            return false;
        if (measurements == null) {
            if (other.measurements != null)
                return false;
        } else if (!measurements.equals(other.measurements))
            return false;
        // floatToIntBits makes two NaN values equal and treats 0.0f and -0.0f as different,
        // matching the hash terms for the same fields.
        if (Float.floatToIntBits(maxValue) != Float.floatToIntBits(other.maxValue))
            return false;
        if (Float.floatToIntBits(minValue) != Float.floatToIntBits(other.minValue))
            return false;
        if (spacing != other.spacing)
            return false;
        if (marginLeft != other.marginLeft)
            return false;
        if (amplitude != other.amplitude)
            return false;
        if (lineWidth != other.lineWidth)
            return false;
        if (gridRows != other.gridRows)
            return false;
        // gridCells is compared although it is derived from rows and columns; it stays consistent
        // because the grid setters recompute it.
        if (gridCells != other.gridCells)
            return false;
        if (gridColumns != other.gridColumns)
            return false;
        if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
            return false;
        if (pageHeight != other.pageHeight)
            return false;
        if (pageWidth != other.pageWidth)
            return false;
        if (cursor == null) {
            if (other.cursor != null)
                return false;
        } else if (!cursor.equals(other.cursor))
            return false;
        if (origin == null) {
            if (other.origin != null)
                return false;
        } else if (!origin.equals(other.origin))
            return false;
        if (labels == null) {
            if (other.labels != null)
                return false;
        } else if (!labels.equals(other.labels))
            return false;
        if (processingSettings == null) {
            if (other.processingSettings != null)
                return false;
        } else if (!processingSettings.equals(other.processingSettings))
            return false;
        if (measurementSet == null) {
            if (other.measurementSet != null)
                return false;
        } else if (!measurementSet.equals(other.measurementSet))
            return false;
        if (modelData == null) {
            if (other.modelData != null)
                return false;
        } else if (!modelData.equals(other.modelData))
            return false;
        // Float.compare gives the same answers as the bit comparison above for NaN and signed
        // zero, and Objects.equals treats two null references as equal.
        if (!Objects.equals(layout, other.layout) || gridWidth != other.gridWidth
                || gridHeight != other.gridHeight || Float.compare(zoom, other.zoom) != 0
                || zoomLevel != other.zoomLevel || scrollX != other.scrollX || scrollY != other.scrollY
                || selectedIndex != other.selectedIndex || pageCount != other.pageCount || dpi != other.dpi
                || Float.compare(rotation, other.rotation) != 0 || Float.compare(opacity, other.opacity) != 0
                || !Objects.equals(selectionColor, other.selectionColor)
                || !Objects.equals(dragStart, other.dragStart) || !Objects.equals(dragEnd, other.dragEnd)
                || editable != other.editable || zoomed != other.zoomed || draggable != other.draggable
                || selected != other.selected || animated != other.animated || printable != other.printable
                || modified != other.modified || loaded != other.loaded || ready != other.ready
                || !Objects.equals(childPanels, other.childPanels))
            return false;
        if (layoutIndex != other.layoutIndex || Float.compare(minOffset, other.minOffset) != 0
                || Float.compare(maxOffset, other.maxOffset) != 0 || totalWidth != other.totalWidth
                || totalHeight != other.totalHeight || mmToPixel != other.mmToPixel
                || !Objects.equals(gridMajorColor, other.gridMajorColor)
                || !Objects.equals(gridLightColor, other.gridLightColor) || showMajorGrid != other.showMajorGrid
                || columnGap != other.columnGap || headerVisible != other.headerVisible || gridMm != other.gridMm
                || gridFiveMm != other.gridFiveMm || gridCm != other.gridCm
                || showAutomaticDiagnosis != other.showAutomaticDiagnosis || showDiagnosis != other.showDiagnosis)
            return false;
        return true;
    }

}
