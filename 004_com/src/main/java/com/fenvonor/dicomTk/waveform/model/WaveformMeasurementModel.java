/*
 * Holds the geometry, colour, point and display-flag settings of an ECG waveform panel. It also
 * holds the panel's EcgWaveformObject, a PresentationInfo data model, a LayerMap of channel
 * settings and a list of child panels. The DICOM constructor creates a SignalMap and hands it to
 * WaveformDataModel, which fills both maps under the same key objects while loading. Accessors are
 * wired by field, not by name: several integer setters write a field that a different getter
 * reads. clone builds a fresh instance through these setters and deep-copies the data model, the
 * layers and the children.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.resources.ResourceConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class for waveform view model.
 */

public class WaveformMeasurementModel implements PanelPresentation, WaveformConstants, ResourceConstants,
		Cloneable, Serializable {

	// private serial version UID
	private static final long serialVersionUID = 1;

	// private logger
	private final Logger logger;

	// private int value
	private int gridWidth;

	// private int value
	private int gridHeight;

	// private int value
	private int gridSize;

	// private int value
	private int width;

	// private int value
	private int height;

	// private int value
	private int topOffset;

	// private int value
	private int leftOffset;

	// private int value
	private int bottomOffset;

	// private int value
	private int tickLength;

	// private int value
	private int labelFontSize;

	// private int value
	private int labelMargin;

	// private int value
	private int tickCount;

	// private float value
	private float minValue;

	// private float value
	private float maxValue;

	// private float value
	private float scale;

	// private Color value
	private Color gridColor;

	// private Color value
	private Color traceColor;

	// private Color value
	private Color textColor;

	// private Color value
	private Color backgroundColor;

	// private point value
	private Point startPoint;

	// private point value
	private Point endPoint;

	// private list value
	private List<String> labels;

	// private point value
	private Point cursorPoint;

	// private point value
	private Point selectionPoint;

	// private buffered image value
	private transient BufferedImage image;

	// private data member
	private boolean showGrid;

	// private data member
	private boolean showLabels;

	// private data member
	private boolean showTrace;

	// private data member
	private boolean showTicks;

	// private data member
	private boolean showText;

	// private data member
	private boolean highlighted;

	// private data member
	private boolean showMarkers;

	// private data member
	private boolean showCursor;

	// private data member
	private boolean showSelection;

	// private data member
	private boolean locked;

	// private data member
	private boolean visible;

	// private data member
	private EcgWaveformObject dicomData;

	// private data member
	private WaveformPrintModel layout;

	// private presentation info value
	private PresentationInfo dataModel;

	// private data member
	private LayerMap signalMap;

	// private array list value
	private ArrayList<PanelPresentation> children;

	/**
	 * Constructor
	 */
	public WaveformMeasurementModel() {
		this.logger = LoggerFactory.getInstance("jx.gui.waveform");
		gridWidth = 2;
		gridHeight = 4;
		// gridSize starts as 4 × 2 = 8, the same product that reset derives later.
		gridSize = gridHeight * gridWidth;
		// The default extent of 2376 by 1680 lies within the caps of 20000 and 10000 that
		// setHeight and setX apply.
		width = 2376;
		height = 1680;
		topOffset = 0;
		leftOffset = 0;
		bottomOffset = 0;
		tickLength = 4;
		labelFontSize = 5;
		labelMargin = 7;
		tickCount = 5;
		minValue = 0.0f;
		maxValue = 1680.0f;
		scale = 1.0f;
		gridColor = DEFAULT_GRID_COLOR;
		traceColor = DEFAULT_TRACE_COLOR;
		textColor = DEFAULT_TEXT_COLOR;
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
		startPoint = null;
		endPoint = null;
		labels = null;
		cursorPoint = null;
		selectionPoint = null;
		image = null;
		showGrid = true;
		showLabels = true;
		showTrace = true;
		showTicks = true;
		showText = true;
		highlighted = false;
		showMarkers = true;
		showCursor = true;
		showSelection = true;
		locked = false;
		// visible starts false and is the value that isHighlighted returns.
		visible = false;
		dicomData = null;
		layout = null;
		dataModel = null;
		signalMap = null;

		children = new ArrayList<PanelPresentation>();
		// After this constructor signalMap is an empty SignalMap and dataModel is a
		// WaveformDataModel with no signal map loaded.
		this.signalMap = new SignalMap();
		this.dataModel = new WaveformDataModel();
	}

	/**
	 * Builds the model from DICOM data: the data model reads the equipment fields and loads one
	 * waveform per multiplex group into its own map and into this.signalMap.
	 */
	public WaveformMeasurementModel(EcgWaveformObject dicomData) {
		this.logger = LoggerFactory.getInstance("jx.gui.waveform");
		gridWidth = 2;
		gridHeight = 4;
		gridSize = gridHeight * gridWidth;
		width = 2376;
		height = 1680;
		topOffset = 0;
		leftOffset = 0;
		bottomOffset = 0;
		tickLength = 4;
		labelFontSize = 5;
		labelMargin = 7;
		tickCount = 5;
		minValue = 0.0f;
		maxValue = 1680.0f;
		scale = 1.0f;
		gridColor = DEFAULT_GRID_COLOR;
		traceColor = DEFAULT_TRACE_COLOR;
		textColor = DEFAULT_TEXT_COLOR;
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
		startPoint = null;
		endPoint = null;
		labels = null;
		cursorPoint = null;
		selectionPoint = null;
		image = null;
		showGrid = true;
		showLabels = true;
		showTrace = true;
		showTicks = true;
		showText = true;
		highlighted = false;
		showMarkers = true;
		showCursor = true;
		showSelection = true;
		locked = false;
		visible = false;
		this.dicomData = dicomData;
		layout = null;
		dataModel = null;
		signalMap = null;

		children = new ArrayList<PanelPresentation>();
		try {
			// signalMap must be assigned first, because the WaveformDataModel constructor writes
			// each channel's WaveformSettings into it.
			this.signalMap = new SignalMap();
			this.dataModel = new WaveformDataModel(dicomData, this.signalMap);
		} catch (InvalidDataException e) {
			logger.error(
					"Invalid dicom data when creating waveform measurement model: "
							+ e, e);
		} catch (SopClassUidNotSupportedException e) {
			logger.error(
					"SOP class UID not supported when creating waveform measurement model: "
							+ e, e);
		}
	}

	// /////////////////////////////////
	// PanelPresentation interface
	// /////////////////////////////////

	@Override
	public int getIndex() {
		// getIndex and getWidth return the grid factors gridWidth and gridHeight, which setIndex
		// and setWidth write.
		return gridWidth;
	}

	@Override
	public int getWidth() {
		return gridHeight;
	}

	@Override
	public int getHeight() {
		// getHeight returns the derived cell count gridSize, which no setter writes directly; only
		// reset sets it.
		return gridSize;
	}

	@Override
	public int getX() {
		// getX returns width, which setHeight writes; getY returns height, which setX writes.
		return width;
	}

	@Override
	public int getY() {
		return height;
	}

	@Override
	public int getMarginLeft() {
		// From here the integer getters read one field behind their setters: getMarginLeft reads
		// topOffset, written by setY, and so on up to getZoom, which reads tickCount, written by
		// setLineWidth.
		return topOffset;
	}

	@Override
	public int getMarginTop() {
		return leftOffset;
	}

	@Override
	public int getMarginRight() {
		return bottomOffset;
	}

	@Override
	public int getMarginBottom() {
		return tickLength;
	}

	@Override
	public int getGridSize() {
		return labelFontSize;
	}

	@Override
	public int getLineWidth() {
		return labelMargin;
	}

	@Override
	public int getZoom() {
		return tickCount;
	}

	@Override
	public float getScale() {
		// getScale, getOffsetX and getOffsetY read minValue, maxValue and scale, the same fields
		// their setters write.
		return minValue;
	}

	@Override
	public float getOffsetX() {
		return maxValue;
	}

	@Override
	public float getOffsetY() {
		return scale;
	}

	@Override
	public Color getBackground() {
		// Each colour getter shares one field with the setter of the same name, e.g. getBackground
		// and setBackground both use gridColor.
		return gridColor;
	}

	@Override
	public Color getForeground() {
		return traceColor;
	}

	@Override
	public Color getGridColor() {
		return textColor;
	}

	@Override
	public Color getTextColor() {
		return backgroundColor;
	}

	@Override
	public Point getOrigin() {
		return startPoint;
	}

	@Override
	public Point getCursor() {
		return endPoint;
	}

	@Override
	public List<String> getLabels() {
		return labels;
	}

	@Override
	public Point getStartPoint() {
		return cursorPoint;
	}

	@Override
	public Point getEndPoint() {
		return selectionPoint;
	}

	@Override
	public BufferedImage getImage() {
		// image is transient, so a deserialized model has no image.
		return image;
	}

	@Override
	public EcgWaveformObject getData() {
		return dicomData;
	}

	@Override
	public WaveformPrintModel getLayout() {
		return layout;
	}

	@Override
	public PresentationInfo getInfo() {
		return dataModel;
	}

	@Override
	public boolean isShowGrid() {
		return showGrid;
	}

	@Override
	public boolean isShowLabels() {
		return showLabels;
	}

	@Override
	public boolean isShowCursor() {
		// Each flag getter shares one field with its setter, though the field names differ:
		// isShowCursor uses showTrace, isLocked uses showCursor and isVisible uses showSelection.
		return showTrace;
	}

	@Override
	public boolean isShowScale() {
		return showTicks;
	}

	@Override
	public boolean isShowTitle() {
		return showText;
	}

	@Override
	public boolean isAutoScale() {
		// isAutoScale reads highlighted and isSmooth reads showMarkers.
		return highlighted;
	}

	@Override
	public boolean isSmooth() {
		return showMarkers;
	}

	@Override
	public boolean isLocked() {
		return showCursor;
	}

	@Override
	public boolean isVisible() {
		return showSelection;
	}

	/**
	 * Method: <code>isEnabled</code> return Enabled value
	 */
	@Override
	public boolean isEnabled() {
		// isEnabled reads locked, which starts false.
		return locked;
	}

	/**
	 * Method: <code>isHighlighted</code> return Highlighted value.
	 */
	@Override
	public boolean isHighlighted() {
		return visible;
	}

	/**
	 * Method: <code>setEnabled</code> Sets Enabled value.
	 */
	@Override
	public void setEnabled(boolean value) {
		this.locked = value;
	}

	/**
	 * Method: <code>setHighlighted</code> Sets Highlighted value.
	 */
	@Override
	public void setHighlighted(boolean value) {
		this.visible = value;
	}

	@Override
	public void setIndex(int value) {
		this.gridWidth = value;
		// reset keeps gridSize in step; e.g. setIndex(3) with gridHeight 4 makes gridSize 12.
		reset();
	}

	@Override
	public void setWidth(int value) {
		this.gridHeight = value;
		reset();
	}

	@Override
	public void reset() {
		// This is plain int multiplication, so very large factors wrap around.
		this.gridSize = gridHeight * gridWidth;
	}

	@Override
	public void setScale(float value) {
		this.minValue = value;
	}

	@Override
	public void setOffsetX(float value) {
		this.maxValue = value;
	}

	@Override
	public void setHeight(int value) {
		// Values above 20000 are clamped, e.g. 25000 stores 20000; negative values pass unchanged.
		if (value > 20000) {
			this.width = 20000;
		} else {
			this.width = value;
		}
	}

	@Override
	public void setX(int value) {
		// Clamps at 10000, e.g. setX(12000) stores a height of 10000.
		if (value > 10000) {
			this.height = 10000;
		} else {
			this.height = value;
		}
	}

	@Override
	public void setY(int value) {
		// setY writes topOffset, which getMarginLeft returns.
		this.topOffset = value;
	}

	@Override
	public void setMarginLeft(int value) {
		this.leftOffset = value;
	}

	@Override
	public void setMarginTop(int value) {
		this.bottomOffset = value;
	}

	@Override
	public void setMarginRight(int value) {
		this.tickLength = value;
	}

	@Override
	public void setMarginBottom(int value) {
		this.labelFontSize = value;
	}

	@Override
	public void setGridSize(int value) {
		this.labelMargin = value;
	}

	@Override
	public void setLineWidth(int value) {
		// setLineWidth writes tickCount, the value that getZoom returns.
		this.tickCount = value;
	}

	@Override
	public void setOffsetY(float value) {
		this.scale = value;
	}

	@Override
	public void setBackground(Color value) {
		this.gridColor = value;
	}

	@Override
	public void setForeground(Color value) {
		this.traceColor = value;
	}

	@Override
	public void setGridColor(Color value) {
		this.textColor = value;
	}

	@Override
	public void setTextColor(Color value) {
		this.backgroundColor = value;
	}

	@Override
	public void setOrigin(Point value) {
		// Points, labels and the image are stored by reference, so the caller's object is shared
		// with this model.
		this.startPoint = value;
	}

	@Override
	public void setCursor(Point value) {
		this.endPoint = value;
	}

	@Override
	public void setStartPoint(Point value) {
		this.cursorPoint = value;
	}

	@Override
	public void setEndPoint(Point value) {
		this.selectionPoint = value;
	}

	@Override
	public void setImage(BufferedImage value) {
		this.image = value;
	}

	@Override
	public void setLabels(List<String> value) {
		this.labels = value;
	}

	@Override
	public void setShowGrid(boolean value) {
		this.showGrid = value;
	}

	@Override
	public void setShowLabels(boolean value) {
		this.showLabels = value;
	}

	@Override
	public void setShowCursor(boolean value) {
		this.showTrace = value;
	}

	@Override
	public void setShowScale(boolean value) {
		this.showTicks = value;
	}

	@Override
	public void setShowTitle(boolean value) {
		this.showText = value;
	}

	@Override
	public void setAutoScale(boolean value) {
		this.highlighted = value;
	}

	@Override
	public void setSmooth(boolean value) {
		this.showMarkers = value;
	}

	@Override
	public void setLocked(boolean value) {
		this.showCursor = value;
	}

	@Override
	public void setVisible(boolean value) {
		this.showSelection = value;
	}

	@Override
	public ArrayList<PanelPresentation> getChildren() {
		return children;
	}

	@Override
	public void setChildren(ArrayList<PanelPresentation> value) {
		// The list is cleared before value is read, so value must not be this model's own children
		// list. A null value throws NullPointerException after the clear.
		children.clear();
		for (Iterator<PanelPresentation> it = value.iterator(); it.hasNext();) {
			PanelPresentation model = it.next();
			// Each child is copied through its own clone, so this model shares no child objects
			// with value.
			this.children.add((PanelPresentation) model.clone());
		}
	}

	@Override
	public void setData(EcgWaveformObject value) {
		this.dicomData = value;
	}

	@Override
	public void setLayout(WaveformPrintModel value) {
		this.layout = value;
	}

	@Override
	public void setData(PresentationInfo value) {
		this.dataModel = value;
	}

	@Override
	public LayerMap getLayers() {
		return signalMap;
	}

	@Override
	public void setLayers(LayerMap value) {
		this.signalMap = value;
	}

	/**
	 * Method: <code>clone</code>
	 */
	@Override
	public Object clone() {
		try {
			super.clone();
			// Starts from a no-argument instance, whose default SignalMap and WaveformDataModel
			// are replaced below by clones of this model's.
			PanelPresentation cloned = new WaveformMeasurementModel();
			// Each setter is called with the field it writes, so every field round-trips. gridSize
			// is derived again from the two factors rather than copied.
			cloned.setIndex(gridWidth);
			cloned.setWidth(gridHeight);
			cloned.reset();
			// Only setHeight and the constructors set width, so it never exceeds 20000 and the cap
			// changes nothing here; the same holds for height with setX.
			cloned.setHeight(width);
			cloned.setX(height);
			cloned.setY(topOffset);
			cloned.setMarginLeft(leftOffset);
			cloned.setMarginTop(bottomOffset);
			cloned.setMarginRight(tickLength);
			cloned.setMarginBottom(labelFontSize);
			cloned.setGridSize(labelMargin);
			cloned.setLineWidth(tickCount);
			cloned.setScale(minValue);
			cloned.setOffsetX(maxValue);
			cloned.setOffsetY(scale);
			cloned.setBackground(gridColor);
			// The trace colour is copied with its alpha byte. The
			// other colours are shared.
			cloned.setForeground(new Color(traceColor.getRGB(), true));
			cloned.setGridColor(textColor);
			cloned.setTextColor(backgroundColor);
			cloned.setOrigin(startPoint);
			cloned.setCursor(endPoint);
			cloned.setLabels(labels);
			cloned.setLayout(layout);
			cloned.setStartPoint(cursorPoint);
			cloned.setEndPoint(selectionPoint);
			// The image and all points are shared with the copy, not duplicated.
			cloned.setImage(image);
			cloned.setShowGrid(showGrid);
			cloned.setShowLabels(showLabels);
			cloned.setShowCursor(showTrace);
			cloned.setShowScale(showTicks);
			cloned.setShowTitle(showText);
			cloned.setAutoScale(highlighted);
			cloned.setSmooth(showMarkers);
			cloned.setLocked(showCursor);
			cloned.setVisible(showSelection);
			// dicomData is shared, while the PresentationInfo overload below takes a clone of the
			// data model.
			cloned.setData(dicomData);
			// The data model and the layer map clone their keys separately, so the copy's data
			// model and layers no longer share key objects as they do after DICOM loading.
			cloned.setData((PresentationInfo) dataModel.clone());
			cloned.setLayers((LayerMap) signalMap.clone());
			// This passes this model's list, so setChildren on the copy clears the copy's own
			// empty list and clones each child.
			cloned.setChildren(getChildren());
			cloned.setEnabled(locked);
			cloned.setHighlighted(visible);
			return cloned;
		} catch (CloneNotSupportedException ex) {
			// A CloneNotSupportedException from super.clone or from a cloned part is logged here,
			// and null is returned to the caller.
			this.logger.error("Cloning of data model class not supported.", ex);
			return null;
		}
	}
}
