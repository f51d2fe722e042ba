package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformDocument;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the presentation model for the waveform panel
 * that defines display properties and cursor behaviour etc.
 *
 */

public interface Waveform {

    /**
     * Presentation state of a waveform panel: layout, margins, grid, zoom and scroll, colours,
     * display flags, cursor and drag points, and nested child panels.
     */
    int getRowCount();

    /**
     * An interface field is implicitly public static final, so this is one shared name for every
     * implementation.
     */
    String MODEL_NAME = "WaveformPanelPresentationModel";

    MeasurementSet getLayout();

    int getLeftMargin();

    int getTopMargin();

    int getGridWidth();

    int getGridHeight();

    int getZoomLevel();

    int getScrollX();

    int getScrollY();

    int getSelectedIndex();

    int getPageCount();

    int getDpi();

    int getLineWidth();

    float getScale();

    float getRotation();

    float getOpacity();

    Color getBackgroundColor();

    Color getGridColor();

    Color getTextColor();

    Color getSelectionColor();

    /**
     * java.awt.Point is mutable; whether changes to a returned point reach the model depends on
     * the implementation.
     */
    Point getOrigin();

    Point getCursor();

    List<String> getLabels();

    Point getDragStart();

    Point getDragEnd();

    BufferedImage getImage();

    WaveformDocument getRenderStyle();

    WaveformPrintModel getDataModel();

    /**
     * The ECG document of the page. (It was declared to return the ProcessingSettings, which the
     * page returns under its own name, getProcessingSettings: the page's getDocument returns its
     * WaveformDocument, and one method cannot return both.)
     */
    WaveformDocument getDocument();

    boolean isShowGrid();

    boolean isShowLabels();

    boolean isShowCursor();

    boolean isShowMarkers();

    boolean isEditable();

    boolean isZoomed();

    boolean isDraggable();

    boolean isSelected();

    boolean isAnimated();

    boolean isPrintable();

    void resetView();

    boolean isModified();

    boolean isLoaded();

    /**
     * Children are Waveforms too, so code that walks them should expect nesting.
     */
    ArrayList<Waveform> getChildPanels();

    boolean isReady();

    /**
     * Sets row count.
     *
     * @param count the count
     */
    void setRowCount(int count);

    /**
     * Sets layout.
     *
     * @param model
     *            the {@link MeasurementSet}
     */
    void setLayout(MeasurementSet model);

    void setColumnCount(int rowCount);
    
    /**
     * setZoom takes a float, while getZoomLevel and setZoomLevel use an int.
     */
    void setZoom(float zoom);

    void setScale(float scale);

    void setLeftMargin(int new_leftMargin);

    void setTopMargin(int new_topMargin);

    void setGridWidth(int new_gridWidth);

    void setGridHeight(int new_gridHeight);

    void setZoomLevel(int new_zoomLevel);

    void setScrollX(int new_scrollX);

    void setScrollY(int new_scrollY);

    void setSelectedIndex(int new_currentPage);

    void setPageCount(int new_pageCount);

    void setRotationAngle(float new_rotationAngle);

    void setBackgroundColor(Color new_backgroundColor);

    void setGridColor(Color new_gridColor);

    void setTextColor(Color new_textColor);

    void setSelectionColor(Color new_selectionColor);

    /**
     * Go by the method names here; several parameter names, such as new_showScale, name a
     * different flag.
     */
    void setShowGrid(boolean new_showGrid);

    void setShowLabels(boolean new_showScale);

    void setShowCursor(boolean new_showSignalGrid);

    void setShowMarkers(boolean new_showTodoList);

    void setEditable(boolean new_annotative);

    void setZoomed(boolean new_zoomed);

    void setDraggable(boolean new_dragging);

    void setSelected(boolean new_selected);

    void setAnimated(boolean new_animated);

    void setPrintable(boolean new_printable);

    void setOrigin(Point origin);

    void setCursor(Point cursor);

    void setLabels(List<String> markers);

    void setDragStart(Point start);

    void setDragEnd(Point end);

    void setImage(BufferedImage origImage);

    /**
     * @param rs The rs to set.
     */
    void setRenderStyle(WaveformDocument rs);

    /**
     * @param dataModel The DataModel to set.
     */
    void setDataModel(WaveformPrintModel dataModel);

    /**
     * @param data The document to set.
     */
    void setDocument(WaveformDocument data);

    /**
     * @param isModified The isModified to set.
     */
    void setModified(boolean isModified);

    /**
     * @param isLoaded The isLoaded to set.
     */
    void setLoaded(boolean isLoaded);

    /**
     * @param childPanels
     *            The childPanels to set.
     */
    void setChildPanels(ArrayList<Waveform> childPanels);
    /**
     * Clone object.
     * 
     * @return a copy of this object
     */
    Object clone();

    /*
     * The members below are those of the page model (WaveformPageModel) under their own names:
     * grid columns, rows and cells, page size, baseline, sweep offset, margins, amplitude, spacing,
     * value range, trace colour, reference and legend points, print model, processing settings and
     * measurement set, display switches, lock and read-only flags, and the measurement sub-models.
     */

    int getGridColumns();

    int getGridRows();

    int getGridCells();

    int getPageWidth();

    int getPageHeight();

    int getBaseline();

    int getSweepOffset();

    int getMarginTop();

    int getMarginLeft();

    int getAmplitude();

    int getSpacing();

    float getMinValue();

    float getMaxValue();

    Color getTraceColor();

    Point getReferencePoint();

    Point getLegendPoint();

    WaveformPrintModel getModelData();

    ProcessingSettings getProcessingSettings();

    boolean isShowTrace();

    boolean isShowValues();

    boolean isShowScale();

    boolean isShowHighlight();

    boolean isShowAxis();

    boolean isShowBorder();

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    void setGridColumns(int gridColumns);

    void setGridRows(int gridRows);

    /**
     * Recomputes the cell count from rows and columns.
     */
    void updateGridCells();

    void setMinValue(float minValue);

    void setMaxValue(float maxValue);

    void setPageWidth(int pageWidth);

    void setPageHeight(int pageHeight);

    void setBaseline(int baseline);

    void setSweepOffset(int sweepOffset);

    void setMarginTop(int marginTop);

    void setMarginLeft(int marginLeft);

    void setAmplitude(int amplitude);

    void setSpacing(int spacing);

    void setLineWidth(int lineWidth);

    void setTraceColor(Color traceColor);

    void setShowTrace(boolean showTrace);

    void setShowValues(boolean showValues);

    void setShowScale(boolean showScale);

    void setShowHighlight(boolean showHighlight);

    void setShowAxis(boolean showAxis);

    void setShowBorder(boolean showBorder);

    void setReferencePoint(Point referencePoint);

    void setLegendPoint(Point legendPoint);

    void setModelData(WaveformPrintModel modelData);

    void setProcessingSettings(ProcessingSettings processingSettings);

    MeasurementSet getMeasurementSet();

    void setMeasurementSet(MeasurementSet measurementSet);

    ArrayList<Waveform> getMeasurements();

    void setMeasurements(ArrayList<Waveform> measurements);

    /**
     * Whether the channel state of the current signal type is active.
     */
    boolean isMeasurementActive();

    /*
     * Members that the sheet renderers, the layout, the lead panels, the actions and the saved view
     * read and set: channel count, layout index, value offsets and total sheet size, pixels per
     * millimetre, grid colours and switches, column gap, header and diagnosis switches.
     */

    /**
     * The number of channels of the page's data.
     */
    int getChannelCount();

    int getLayoutIndex();

    void setMinOffset(float minOffset);

    void setMaxOffset(float maxOffset);

    void setTotalWidth(int totalWidth);

    void setTotalHeight(int totalHeight);

    int getMmToPixel();

    Color getGridMajorColor();

    Color getGridLightColor();

    boolean isShowMajorGrid();

    int getColumnGap();

    boolean isHeaderVisible();

    void setHeaderVisible(boolean headerVisible);

    boolean isGridMm();

    boolean isGridFiveMm();

    boolean isGridCm();

    void setMillimeterGridVisible(boolean visible);

    void setFiveMmGridVisible(boolean visible);

    void setCentimeterGridVisible(boolean visible);

    void setShowAutomaticDiagnosis(boolean show);

    void setShowDiagnosis(boolean show);

    /**
     * The number of samples of the page's data.
     */
    int getSampleCount();
}
