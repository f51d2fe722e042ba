package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * A view port references one or multiple images.
 */
public class ViewportModel {
	/** the number of rows and columns */
	private MatrixDim grid = null;

	/** list of snapshot that can be displayed for this entry */
	private Vector<ImageSnapshot> snapshots =
			new Vector<ImageSnapshot>();

	/** the associated image data */
	private Vector<ImageState> imageDataList =
			new Vector<ImageState>();

	/** the maximum number of selected images for this entry */
	private int maxSlots = 9;

	/**
	 * null, true and false are three distinct states. Unboxing null throws NullPointerException.
	 */
	private Boolean rendered = null;

	/** index of current layout slot */
	private int layoutIndex = -1;

	/** true for the one renderer/viewport in focus */
	private boolean focused = false;

	/**
	 * Nothing in this class sets or clears this flag.
	 */
	private boolean dirty = false;


	/** the image snapshot of this view */
	private ImageSnapshot snapshot = null;

	/** the associated image */
	private DicomImage renderer = null;

	/** the plane index or null */
	private Integer index = null;

	/**
	 * Null until set. These fields and the arrays and matrices below are stored exactly as passed
	 * in, not copied.
	 */
	private Float zoom = null;
	private Float offset = null;
	/**
	 * The transform and its inverse are set separately. Nothing keeps them consistent.
	 */
	private Matrix4d transform = null;
	private Matrix4d inverseTransform = null;
	private Vector3d viewVector = null;

	/** the slices of this view */
	private Vector<SliceState> slices =
			new Vector<SliceState>();

	private Matrix3d rotation = null;
	private double[] origin = null;

	private double[] spacing = null;
	/** direction vector */
	private double[] direction = null;
	private double[] center = null;
	private double[] bounds = null;

	private double[] clipBounds = null;
	private double[] screenPosition = null;
	private double[] pixelSpacing = null;
	/**
	 * -1 until set, like the window values below.
	 */
	private double sliceThickness = -1;
	private double sliceLocation = -1;
	private double windowWidth = -1;
	private double windowCenter = -1;
	private String orientation;
	private String seriesName;
	private String protocolName;
	private String annotationText;
	private double[] windowRange = null;
	private double[] clipPlane = null;

	/** the image display region */
	private Polygon outline = null;

	/**
	 * The interaction path or null.
	 */
	private ArrayList<double[]> path = null;
	private ArrayList<double[]> pointList = null;

	/** face indices or null */
	private ArrayList<Integer> faceIndices = null;

	private ArrayList<double[]> edges = null;
	/** the face normals */
	private ArrayList<double[]> faceNormals = null;

	private ArrayList<Integer> indices = null;

	/**
	 * Stays 0 until setFrameCount is called.
	 */
	private int frameCount = 0;

	private double[] texCoords = null;
	private double[] normals = null;
	private double[] gradient = null;
	/**
	 * Stays -1 until setOpacity is called.
	 */
	private double opacity = -1;

	/** the row index in the grid */
	private int rowIndex = -1;
	/** the column index in the grid */
	private int columnIndex = -1;

	/** the start point of the current line or shape */
	private Point2D.Double anchor = null;
	private Point2D.Double endPoint = null;
	private String caption = null;

	private int planeIndex = -1;
	private String tooltip;

	/**
	 * A Boolean that starts as false. setVisible also accepts null, and unboxing null throws.
	 */
	private Boolean visible = false; 	// view port visible or not
	private String label = new String();


	/**
	 * Clears the image data of the slices, the renderer, the snapshot and
	 * the slices.
	 */
	public void reset() {
		// Slice image data is dropped before the list is cleared, so SliceState objects held
		// elsewhere no longer keep it.
		int count = getSliceCount();
		for (int a=0; a<count; a++) {
			getSlice(a).setImageData((ImageState)null);
		}

		// The renderer and snapshot are cleared. Grid, layout index and the geometry fields keep
		// their values.
		setRenderer(null);
		setSnapshot(null);
		// the collection of provided images remain untouched
		slices.clear();
	}

	public MatrixDim getGrid() {
		return grid;
	}

	/**
	 * Sets the dimension of this grid.
	 */
	public void setGrid(MatrixDim value) {
		this.grid = value;
	}

	/**
	 * Returns the entire list of image references for this entry.
	 */
	public Vector<ImageSnapshot> getSnapshots() {
		// Returns the live vector, not a copy.
		return snapshots;
	}

	/**
	 * Returns the list of image data for this entry.
	 */
	public Vector<ImageState> getImageDataList() {
		return imageDataList;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean value) {
		dirty = value;
	}

	public int getLayoutIndex() {
		return layoutIndex;
	}

	public void setLayoutIndex(int value) {
		layoutIndex = value;
	}

	/**
	 * Sets whether this view is focused.
	 */
	public void setFocused(boolean focus) {
		focused = focus;
	}

	public boolean isFocused() {
		return focused;
	}

	public Boolean getRendered() {
		return rendered;
	}

	public void setRendered(Boolean value) {
		this.rendered = value;
	}

	/**
	 * Returns the slice for the specified index.
	 */
	public SliceState getSlice(int index) {
		return slices.get(index);
	}

	public int getSliceCount() {
		return slices.size();
	}

	public void addSlice(SliceState value) {
		// This add is not limited by maxSlots.
		slices.add(value);
	}

	/**
	 * Returns the maximum number of possible references per entry.
	 */
	public int getMaxSlots() {
		return maxSlots;
	}

	/**
	 * The value is only stored. Neither addSlice nor the snapshot list checks against it.
	 */
	public void setMaxSlots(int value) {
		maxSlots = value;
	}

	/**
	 * Returns the image description for the current model.
	 */
	public ImageSnapshot getSnapshot() {
		return snapshot;
	}

	/**
	 * Sets the image snapshot.
	 */
	public void setSnapshot(ImageSnapshot value) {
		this.snapshot = value;
	}

	/**
	 * Returns the associated image.
	 */
	public DicomImage getRenderer() {
		return renderer;
	}

	public void setRenderer(DicomImage value) {
		this.renderer = value;
	}

	/**
	 * Returns the plane index or null.
	 */
	public Integer getIndex() {
		return index;
	}

	/**
	 * This is separate from planeIndex, and the two are not kept in step.
	 */
	public void setIndex(Integer value) {
		this.index = value;
	}

	public Float getZoom() {
		return zoom;
	}

	public void setZoom(Float value) {
		this.zoom = value;
	}

	public Float getOffset() {
		return offset;
	}

	public void setOffset(Float value) {
		this.offset = value;
	}



	public Matrix4d getTransform() {
		return transform;
	}

	public void setTransform(Matrix4d value) {
		this.transform = value;
	}



	public Vector<SliceState> getSlices() {
		return slices;
	}

	/**
	 * Stores the given vector itself, so a later reset also clears the caller's vector.
	 */
	public void setSlices(Vector<SliceState> slices) {
		this.slices = slices;
	}

	public Matrix3d getRotation() {
		return rotation;
	}

	public void setRotation(Matrix3d rotation) {
		this.rotation = rotation;
	}

	public double[] getOrigin() {
		return origin;
	}

	/**
	 * Sets the origin vector.
	 */
	public void setOrigin(double[] vector) {
		this.origin = vector;
	}



	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String name) {
		this.protocolName = name;
	}

	public String getAnnotationText() {
		return annotationText;
	}

	public void setAnnotationText(String text) {
		this.annotationText = text;
	}

	public double[] getWindowRange() {
		return windowRange;
	}

	public void setWindowRange(double[] values) {
		this.windowRange = values;
	}

	public Polygon getOutline() {
		return outline;
	}

	public void setOutline(Polygon outline) {
		this.outline = outline;
	}

	public double[] getTexCoords() {
		return texCoords;
	}

	public void setTexCoords(double[] texCoords) {
		this.texCoords = texCoords;
	}

	public double[] getNormals() {
		return normals;
	}

	public void setNormals(double[] normals) {
		this.normals = normals;
	}

	/**
	 * -1 until set. Neither index is checked against the grid dimensions.
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setColumnIndex(int value) {
		this.columnIndex = value;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public double[] getGradient() {
		return gradient;
	}

	public void setGradient(double[] value) {
		this.gradient = value;
	}

	/**
	 * Returns pointList, not the interaction path.
	 */
	public ArrayList<double[]> getPoints() {
		return pointList;
	}

	public void setPoints(ArrayList<double[]> value) {
		this.pointList = value;
	}

	/**
	 * Returns the face indices of the model assigned to this entry or null.
	 */
	public ArrayList<Integer> getFaceIndices() {
		return faceIndices;
	}

	public void setFaceIndices(ArrayList<Integer> value) {
		faceIndices = value;
	}

	public ArrayList<double[]> getEdges() {
		return edges;
	}

	public void setEdges(ArrayList<double[]> value) {
		this.edges = value;
	}

	public ArrayList<double[]> getFaceNormals() {
		return faceNormals;
	}

	public void setFaceNormals(ArrayList<double[]> value) {
		this.faceNormals = value;
	}

	public ArrayList<Integer> getIndices() {
		return indices;
	}

	public void setIndices(ArrayList<Integer> value) {
		this.indices = value;
	}

	/**
	 * Returns the caption text or null.
	 */
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Returns the plane index.
	 */
	public int getPlaneIndex() {
		return planeIndex;
	}

	public void setPlaneIndex(int listIndex) {
		this.planeIndex = listIndex;
	}

	public String getTooltip() {
		return tooltip;
	}

	/**
	 * Sets the tooltip
	 */
	public void setTooltip(String name) {
		this.tooltip = name;
	}

	public double getOpacity() {
		return opacity;
	}

	/**
	 * Sets the current opacity.
	 */
	public void setOpacity(double value) {
		this.opacity = value;
	}

	/**
	 * Returns the clip plane.
	 */
	public double[] getClipPlane() {
		return clipPlane;
	}

	public void setClipPlane(double[] value) {
		this.clipPlane = value;
	}

	/**
	 * Returns the interaction path.
	 */
	public ArrayList<double[]> getPath() {
		return path;
	}

	/**
	 * Sets the associated interaction path for this anchor entry.
	 */
	public void setPath(ArrayList<double[]> path) {
		this.path = path;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean value) {
		this.visible = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String name) {
		this.label = name;
	}








	public Matrix4d getInverseTransform() {
		return inverseTransform;
	}

	public void setInverseTransform(Matrix4d inverseTransform) {
		this.inverseTransform = inverseTransform;
	}

	public double[] getSpacing() {
		return spacing;
	}

	public void setSpacing(double[] spacing) {
		this.spacing = spacing;
	}

	/**
	 * Reads the same field that setDirection writes.
	 */
	public double[] getDirectionVector() {
		return direction;
	}

	public void setDirection(double[] direction) {
		this.direction = direction;
	}

	public double[] getCenter() {
		return center;
	}

	public void setCenter(double[] center) {
		this.center = center;
	}

	public double[] getBounds() {
		return bounds;
	}

	public void setBounds(double[] bounds) {
		this.bounds = bounds;
	}

	public double[] getClipBounds() {
		return clipBounds;
	}

	public void setClipBounds(double[] clipBounds) {
		this.clipBounds = clipBounds;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public double getSliceThickness() {
		return sliceThickness;
	}

	public void setSliceThickness(double sliceThickness) {
		this.sliceThickness = sliceThickness;
	}

	public double getSliceLocation() {
		return sliceLocation;
	}

	public void setSliceLocation(double sliceLocation) {
		this.sliceLocation = sliceLocation;
	}

	public double getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(double windowWidth) {
		this.windowWidth = windowWidth;
	}

	public double getWindowCenter() {
		return windowCenter;
	}

	public void setWindowCenter(double windowCenter) {
		this.windowCenter = windowCenter;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String name) {
		this.seriesName = name;
	}

	public Point2D.Double getAnchor() {
		return anchor;
	}

	public void setAnchor(Point2D.Double anchor) {
		this.anchor = anchor;
	}

	public Point2D.Double getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point2D.Double endPoint) {
		this.endPoint = endPoint;
	}

	public double[] getScreenPosition() {
		return screenPosition;
	}

	public void setScreenPosition(double[] screenPosition) {
		this.screenPosition = screenPosition;
	}

	public double[] getPixelSpacing() {
		return pixelSpacing;
	}

	public void setPixelSpacing(double[] pixelSpacing) {
		this.pixelSpacing = pixelSpacing;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(int frames) {
		frameCount = frames;
	}

	public Vector3d getViewVector() {
		return viewVector;
	}

	public void setViewVector(Vector3d view) {
		this.viewVector = view;
	}
}
