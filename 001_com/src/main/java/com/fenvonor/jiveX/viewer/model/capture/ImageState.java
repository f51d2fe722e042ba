package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerSelection;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Mutable holder for one captured view: frames, geometry, display settings, annotation shapes and
 * fusion setup. It shares its simple name with com.fenvonor.dicomTk.model.imagestate.ImageState, so
 * that type is always written fully qualified here. Arrays, lists and matrices are stored and
 * returned by reference without copying, so a caller that edits them changes this state.
 */
public class ImageState {
	private MatrixDim matrix = null;
	/**
	 * It has no setter, so it is never null.
	 */
	private ArrayList<ImageReference> entries = new ArrayList<ImageReference>();
	/**
	 * Holds dicomTk image states, not instances of this class. It has no setter, so it is never
	 * null.
	 */
	private ArrayList<com.fenvonor.dicomTk.model.imagestate.ImageState> seriesList = new ArrayList<>();
	/**
	 * Starts at 9; setMode stores any int without a range check.
	 */
	private int mode = 9;
	/**
	 * Boxed so that null can mean "not yet set", distinct from false.
	 */
	private Boolean selected=null;
	private int index = -1;
	private boolean ready=false;
	private boolean active=false;			
	private ImageReference current = null;
	private com.fenvonor.dicomTk.imaging.lut.ImageFrame lookup=null;	
	/**
	 * Slot, zoom and opacity are boxed so that null marks them as unset; callers that unbox them
	 * must check for null first.
	 */
	private Integer slot=null;
	private Float zoom=null;
	private Float opacity=null;
	private Matrix4d transform=null;
	private Matrix4d worldTransform=null;
	/**
	 * The transformation the scout image is shown with; the identity (nothing written) until one
	 * is set.
	 */
	private Matrix4d scoutTransform=identity();
	private Vector3d origin=null;
	private ArrayList<ImageViewState> frames = new ArrayList<>();

	private Matrix3d rotation=null;			
	private double[] pixelSpacing=null;		
	private double[] orientation=null;			
	private double[] normal=null;			
	private double[] center=null;			
	private double[] corners=null;	
	private double[] bounds=null;	
	private double[] axisX = null;
	private double[] axisY = null;
	/**
	 * These four start at -1.0 until their setters run; the setters accept any value, including
	 * -1.0 itself.
	 */
	private double sliceLocation = -1.0;
	private double sliceThickness = -1.0;	
	private double windowCenter = -1.0;	
	private double windowWidth = -1.0;
	private String label;
	private String name;
	private String description;
	private String note;	
	private double[] translation=null;	
	private double[] scaleFactors=null;	
	private Polygon outline=null;
	private List <double[]> points=null;
	private List <double[]> contourPoints=null;
	private List<double[]> lines=null;
	private List<double[]> holes=null;
	private List<Integer> indices=null;
	private List<Integer> tags=null;
	/**
	 * Independent of getCount(), which reports frames.size(); only getCountValue and setCountValue
	 * read or write this field.
	 */
	private int count = 0;
	private double[] minBounds=null;			
	private double[] maxBounds=null;
	private double[] extent=null;
	private double threshold=-1.0;
	/**
	 * Row and column start at -1 until their setters run.
	 */
	private int row=-1;
	private int column=-1;
	private Point2D.Double startPoint=null;
	private Point2D.Double endPoint=null;
	/**
	 * Starts false, but setModified accepts null, so getModified can return null.
	 */
	private Boolean modified = false;	
	/**
	 * Starts as a non-null string, unlike name, label, description and note, which start null.
	 */
	private String comment = new String();
	/**
	 * Only assigned through setHidden's primitive parameter, which is boxed on assignment, so it
	 * never becomes null.
	 */
	private Boolean hidden=false;
	private String source=null;
	private String target=null;
	private LayerSelection fusionSettings=null;
	private List<ImageLayerConfig> fusionLayers=null;
	private List<List<FusionLayer>> layerGroups = null;
	
	private boolean flipped=false; 
	private UUID uuid=null;	
	
	public ImageState() {;
	}
	

	
	/**
	 * Detaches every frame from its volume, then drops the lookup, the current reference and the
	 * frames themselves. All other fields, including entries, seriesList, mode and geometry, keep
	 * their values. Every frame in the list must be non-null, or this throws NullPointerException.
	 */
	public void reset() {
		int nCount = getCount();
		ImageViewState frame;
		
		// Reset all layers.
		for (int i=0; i< nCount; i++) {
			// Frames are detached before frames.clear() below because a caller that got a frame
			// from getFrames still holds it after the list is emptied.
			frame = getFrame (i);
			// The cast gives the null argument the dicomTk ImageState type, which fixes which
			// setVolume the call binds to.
			frame.setVolume((com.fenvonor.dicomTk.model.imagestate.ImageState)null);
		}
		
		setLookup(null);
		setCurrent (null);
		frames.clear();
	}

	/**
	 *	Gets the matrix 
	 * @return MatrixDim
	 */	
	public MatrixDim getMatrix() {
		return matrix;
	}

	/**
	 * Sets the matrix 
	 * @param eValue
	 */	
	public void setMatrix(MatrixDim eValue) {
		this.matrix = eValue;
	}
	
    
    /**
     * Returns the live list; additions by the caller become part of this state.
     */
    public ArrayList<ImageReference> getEntries() {
    	return entries;
    }
    
    public ArrayList<com.fenvonor.dicomTk.model.imagestate.ImageState> getSeriesList() {
    	return seriesList;
    }
    
	/**
	 *	Is active 
	 * @return boolean
	 */	
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active state 
	 * @param active
	 */	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Gets the index.
	 * @return int
	 */	
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the index.
	 * @param nIndex
	 */	
	public void setIndex(int nIndex) {
		this.index = nIndex;
	}
	
	/**
	 * Returns the ready state 
	 * @return boolean
	 */	
	public boolean isReady() {
		return ready;
	}	
	
	/**
	 *Sets the ready state.
	 *@param bValue
	 */	
	public void setReady(boolean bValue) {
		this.ready = bValue;
	}	
	
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean value) {
		this.selected = value;
	}

	/**
	 *	Gets the frame using the index specified.
	 *	@param nIndex
	 *	@return ImageViewState
	 */	
    public ImageViewState getFrame (int nIndex)
    {	
        // Throws IndexOutOfBoundsException unless 0 <= nIndex < getCount().
        return frames.get(nIndex);
    } 
    
    /**
     * Returns the number of frames.
     * @return int
     */
    public int getCount() {
    	// Not the same as getCountValue(); an empty frame list gives 0 here, whatever the count
    	// field holds.
    	return frames.size();
    }
    
    
	/**
	 * Adds frame info
	 * @param frame
	 */
	public void addFrame(ImageViewState frame) {
		// Accepts null and duplicate frames without checks; a null frame later makes reset throw.
		frames.add(frame);
	}
	
	/**
	 * Returns the used view mode.
	 * @return int
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * Sets the used view mode. 
	 * @param nValue
	 */
	public void setMode(int nValue) {		
		mode = nValue;
	}
		
	/**
	 * @return the current reference
	 */
	public ImageReference getCurrent() {
		return current;
	}

	/**
	 * @param uid the current reference to set
	 */
	public void setCurrent(ImageReference uid) {
		current = uid;
	}

	
	/**
	 * @return LookupTable
	 */
	public com.fenvonor.dicomTk.imaging.lut.ImageFrame getLookup() {
		return lookup;
	}
	
	/**
	 * @param lut the lookup to set
	 */
	public void setLookup(com.fenvonor.dicomTk.imaging.lut.ImageFrame lut) {
		lookup = lut;
	}
	
	/**
	 * @return nSlot
	 */
	public Integer getSlot() {
		return slot;
	}
	
	/**
	 * @param nSlot 
	 */
	public void setSlot(Integer nSlot) {
		slot = nSlot;
	}
	
	
	/**
	 * Get frame zoom
	 * @return zoom
	 */
	public Float getZoom() {
		return zoom;
	}	
	
	/**
	 * set frame zoom
	 * @param nZoom
	 */
	public void setZoom(Float nZoom) {
		zoom = nZoom;
	}	
	
	public Float getOpacity() {
		return opacity;
	}

	public void setOpacity(Float opacity) {
		this.opacity = opacity;
	}	
	
	private static Matrix4d identity() {
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		return matrix;
	}

	/**
	 * @return the transformation of the scout image
	 */
	public Matrix4d getScoutTransform() {
		return scoutTransform;
	}

	/**
	 * @param scoutTransform the transformation of the scout image
	 */
	public void setScoutTransform(Matrix4d scoutTransform) {
		this.scoutTransform = scoutTransform;
	}

	/**
	 *	Gets the current transform.
	 *	@return Matrix
	 */
	public Matrix4d getTransform() {
		return transform;
	}
	
	/**
	 *	Sets the current transform.
	 *	@param matrix
	 */
	public void setTransform(Matrix4d matrix) {
		transform = matrix;
	}
	
	
	/**
	 * Returns the live list, the same one that getFrame, getCount and reset work on.
	 */
	public ArrayList<ImageViewState> getFrames() {
		return frames;
	}

	/**
	 * @param layers the layers to set
	 */
	public void setFrames(ArrayList<ImageViewState> layers) {
		// Keeps the given list itself, so the caller and this state share it from then on. Passing
		// null makes getCount, getFrame and reset throw NullPointerException.
		this.frames = layers;
	}
	
	/**
	 * Transform matrix
	 * @return
	 */
	public Matrix3d getRotation() {
		return rotation;
	}



	/**
	 * Transform matrix
	 * @param rotation
	 */
	public void setRotation(Matrix3d rotation) {
		this.rotation = rotation;	
	}	
	

	/**
	 * Pixel spacing
	 * @return
	 */
	public double[] getPixelSpacing() {
		return pixelSpacing;
	}



	/**
	 * Pixel spacing
	 * @param spacing
	 */
	public void setPixelSpacing(double[] spacing) {
		this.pixelSpacing = spacing;	
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double[] getTranslation() {
		return translation;
	}

	public void setTranslation(double[] translation) {
		this.translation = translation;
	}

	public Polygon getOutline() {
		return outline;
	}

	public void setOutline(Polygon outline) {
		this.outline = outline;
	}

	public double[] getMinBounds() {
		return minBounds;
	}

	public void setMinBounds(double[] minBounds) {
		this.minBounds = minBounds;
	}

	public double[] getMaxBounds() {
		return maxBounds;
	}

	public void setMaxBounds(double[] maxBounds) {
		this.maxBounds = maxBounds;
	}
	
	public void setRow(int nValue) {
		this.row = nValue;
	}
	
	public int getRow() {
		return row;
	}
	
	public void setColumn(int nValue) {
		this.column = nValue;
	}
	
	public int getColumn() {
		return column;
	}	

	public double[] getExtent() {
		return extent;
	}

	public void setExtent(double[] extent) {
		this.extent = extent;
	}

	/**
	 * @return the contourPoints
	 */
	public List <double[]> getContourPoints() {
		return contourPoints;
	}

	/**
	 * @param contourPoints the contourPoints to set
	 */
	public void setContourPoints(List <double []>contourPoints) {
		this.contourPoints = contourPoints;
	}

	/**
	 * @return the tags
	 */
	public List<Integer> getTags() {
		return tags;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(List<Integer> tags) {
		this.tags = tags;
	}

	/**
	 * @return the lines
	 */
	public List<double[]> getLines() {
		return lines;
	}

	/**
	 * @param lines the lines to set
	 */
	public void setLines(List<double[]> lines) {
		this.lines = lines;
	}

	/**
	 * @return the holes
	 */
	public List<double[]> getHoles() {
		return holes;
	}

	/**
	 * @param holes the holes to set
	 */
	public void setHoles(List<double[]> holes) {
		this.holes = holes;
	}

	/**
	 * @return the indices
	 */
	public List<Integer> getIndices() {
		return indices;
	}

	/**
	 * @param indices the indices to set
	 */
	public void setIndices(List<Integer> indices) {
		this.indices = indices;
	}
	
	/**
	 * @return the threshold
	 */
	public double getThreshold() {
		return threshold;
	}

	/**
	 * @param threshold the threshold to set
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	/**
	 * @return the scaleFactors
	 */
	public double[] getScaleFactors() {
		return scaleFactors;
	}

	/**
	 * @param scaleFactors the scaleFactors to set
	 */
	public void setScaleFactors(double[] scaleFactors) {
		this.scaleFactors = scaleFactors;
	}

	/**
	 * @return the points
	 */
	public List <double[]>getPoints() {
		return points;
	}

	/**
	 * @param points the points to set
	 */
	public void setPoints(List<double[]> points) {
		this.points = points;
	}

	public Boolean getModified() {
		return this.modified;
	}
	
	public void setModified(Boolean modified) {
		this.modified = modified;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the hidden
	 */
	public Boolean getHidden() {
		return hidden;
	}

	/**
	 * @param hidden the hidden to set
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the fusionSettings
	 */
	public LayerSelection getFusionSettings() {
		return fusionSettings;
	}

	/**
	 * @param fusionSettings the fusionSettings to set
	 */
	public void setFusionSettings(LayerSelection fusionSettings) {
		this.fusionSettings = fusionSettings;
	}

	/**
	 * @return the layers
	 */
	public List<ImageLayerConfig> getFusionLayers() {
		return fusionLayers;
	}

	/**
	 * @param fusionLayers
	 */
	public void setFusionLayers(List<ImageLayerConfig> fusionLayers) {
		this.fusionLayers = fusionLayers;
	}
	
	/**
	 * @return the layer groups
	 */
	public List<List<FusionLayer>> getLayerGroups() {
		return layerGroups;
	}

	/**
	 * @param layerGroups
	 */
	public void setLayerGroups(List<List<FusionLayer>> layerGroups) {
		this.layerGroups = layerGroups;
	}

	/** 
	 * @return image orientation
	 */
	public double[] getOrientation() {
		return orientation;
	}

	/** 
	 * @param orientation
	 */
	public void setOrientation(double[] orientation) {
		this.orientation = orientation;
	}

		
	/** 
	 * @return image normal
	 */
	public double[] getNormal() {
		return normal;
	}
	
	/** 
	 * @param normal
	 */
	public void setNormal(double[] normal) {
		this.normal = normal;
	}
	
	/** 
	 * @return image center point
	 */
	public double[] getCenter() {
		return center;
	}
	
	/** 
	 * @param center
	 */
	public void setCenter(double[] center) {
		this.center = center;
	}
	
	/** 
	 * @return image corners
	 */
	public double[] getCorners() {
		return corners;
	}

	/**
	 * @param corners
	 */
	public void setCorners(double[] corners) {
		this.corners = corners;
	}

	/** 
	 * @return image bounds
	 */
	public double[] getBounds() {
		return bounds;
	}

	/**
	 * @param bounds
	 */
	public void setBounds(double[] bounds) {
		this.bounds = bounds;
	}	
	
	/** 
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note
	 */
	public void setNote(String note) {
		this.note = note;
	}	
	
	/**
	 * @return slice location
	 */
	public double getSliceLocation() {
		return sliceLocation;
	}

	/**
	 * @param sliceLocation
	 */
	public void setSliceLocation(double sliceLocation) {
		this.sliceLocation = sliceLocation;
	}

	/**
	 * @return slice thickness
	 */
	public double getSliceThickness() {
		return sliceThickness;
	}

	/**
	 * @param sliceThickness
	 */
	public void setSliceThickness(double sliceThickness) {
		this.sliceThickness = sliceThickness;
	}

	public double getWindowCenter() {
		return windowCenter;
	}

	/**
	 * @param windowCenter
	 */
	public void setWindowCenter(double windowCenter) {
		this.windowCenter = windowCenter;
	}

	public double getWindowWidth() {
		return windowWidth;
	}

	/**
	 * @param windowWidth
	 */
	public void setWindowWidth(double windowWidth) {
		this.windowWidth = windowWidth;
	}

	public String getLabel() {
		return label;
	}

	/**
	 ** @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public Point2D.Double getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Point2D.Double startPoint) {
		this.startPoint = startPoint;
	}

	public Point2D.Double getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point2D.Double endPoint) {
		this.endPoint = endPoint;
	}
	
	public double[] getAxisX() {
		return axisX;
	}

	/**
	 * @param axisX
	 */
	public void setAxisX(double[] axisX) {
		this.axisX = axisX;
	}
	
	public double[] getAxisY() {
		return axisY;
	}

	/**
	 * @param axisY
	 */
	public void setAxisY(double[] axisY) {
		this.axisY = axisY;
	}

	/**
	 * Returns the stored count field, which nothing in this class keeps in step with the number of
	 * frames.
	 */
	public int getCountValue() {
		return count;
	}

	/**
	 * 
	 * @param countValue
	 */
	public void setCountValue(int countValue) {
		this.count = countValue;
	}

	public Matrix4d getWorldTransform() {
		return worldTransform;
	}

	/**
	 * @param transform
	 */
	public void setWorldTransform(Matrix4d transform) {
		this.worldTransform = transform;
	}

	public Vector3d getOrigin() {
		return origin;
	}

	public void setOrigin(Vector3d origin) {
		this.origin = origin;
	}


	public boolean isFlipped() {
		return flipped;
	}



	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	
	public UUID getUuid() {
		return uuid;
	}
	
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}


	/** The focal point of the volume rendering camera; null until a volume rendering is captured. */
	private double[] cameraFocalPoint = null;

	public double[] getCameraFocalPoint() {
		return cameraFocalPoint;
	}

	/**
	 * @param cameraFocalPoint the focal point of the volume rendering camera
	 */
	public void setCameraFocalPoint(double[] cameraFocalPoint) {
		this.cameraFocalPoint = cameraFocalPoint;
	}
}
