package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.framecache.SeriesLoadThread;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Dimension;
import java.awt.Polygon;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.vecmath.Matrix3d;

/**
 * Contains the state of volume rendering
 *
 */
public class VolumeRenderState implements VolumeRenderingConstants {

	/**
	 * Resources bundle
	 */
	private static final IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

	/**
	 * A reference to the viewer
	 */
	private ModelAccessor viewer;
	/**
	 * The preset name
	 */
	private String presetName;
	/**
	 * The default Preset name
	 */
	private String defaultPresetName;
	/**
	 * The preset note
	 */
	private String presetNote;
	/**
	 * The rendering mode of preset
	 */
	private String renderMode;
	/**
	 * The brightness of preset
	 */
	private double brightness;
	/**
	 * The contrast of preset
	 */
	private double contrast;
	/**
	 * The gain of preset
	 */
	private double gain;
	/**
	 * The gamma of preset
	 */
	private double gamma;
	/**
	 * The opacity points of preset
	 */
	private double[] opacityTable;
	/**
	 * The color control points of preset
	 */
	private double[] colorTable;
	/**
	 * The interleaved first, second and third curve of preset
	 */
	private double[] combinedCurve;
	/**
	 * The Gradient of preset
	 */
	private double[] gradientTable;
	/**
	 * The first curve of preset
	 */
	private double[] baseTable;
	/**
	 * The second curve of preset
	 */
	private double[] secondaryTable;
	/**
	 * The third curve of preset
	 */
	private double[] tertiaryTable;
	/**
	 * cache for icons
	 */
	private Map<String,ImageIcon> iconCache = new HashMap<String,ImageIcon>();
	
	/**
	 * Camera axis orientation
	 */
	private String axisOrientation;
	/**
	 * axis to rotate the model about
	 */
	private int rotationAxis;
	/**
	 * used for zoom feature
	 */
	private double zoomLevel;
	/**
	 * The camera rotation angle
	 */
	private double rotationAngle;
	/**
	 * The scale factor
	 */
	private double scaleFactor;
	/**
	 * The camera position of the volume renderer
	 */
	private double[] cameraPosition;
	/**
	 * The camera target of the volume renderer
	 */
	private double[] cameraTarget;
	/**
	 * The analytical clip plane of the volume renderer
	 */
	private double[] clipPlane;
	/**
	 * Bounds for clipping box
	 */
	private double[] clipBounds;
	/**
	 * drawn clip shape for freehand clipping
	 */
	private Polygon freehandClipPolygon;
	/**
	 * clip points
	 */
	private List<double[]> clipPoints = new ArrayList<double[]>();
	/**
	 * holds points for freehand drawing
	 */
	private List<double[]> freehandPoints = new ArrayList<double[]>();
	/**
	 * holds all points for undoing steps in freehand clipping
	 */
	private List<double[]> freehandUndo = new ArrayList<double[]>();
	/**
	 * store cancelled freehand clipping steps for redoing
	 */
	private List<double[]> freehandRedo = new ArrayList<double[]>();
	/**
	 * clipping point indices for freehand clipping
	 */
	private List<Integer> clickPointIndices = new ArrayList<Integer>();
	/**
	 * store cancelled freehand clipping indices for redoing
	 */
	private List<Integer> redoIndices = new ArrayList<Integer>();
	/**
	 * interactive mode
	 */
	private boolean interactive;
	/**
	 * allow freehand clipping
	 */
	private boolean freehandClippingEnabled;
	/**
	 * indicates whether this state is synchronized.
	 */
	private boolean sync;
	/**
	 * indicates whether this state has been updated with volume image data.
	 */
	private volatile boolean ready;
	/**
	 * currently viewed index
	 */
	private int viewIndex;
	/**
	 * use clipping box for clipping
	 */
	private boolean clippingBoxEnabled;
	/**
	 * preset locked flag
	 */
	private boolean presetLocked;
	/**
	 * currently used clip box
	 */
	private double[] clipBox;
	/**
	 * slice origin
	 */
	private double[] sliceOrigin;
	/**
	 * the rotation matrix
	 */
	private Matrix3d rotation;
	/**
	 * relative pixel spacing for 3d system
	 */
	private double pixelSpacing;
	/**
	 * the first axis of the volume
	 */
	private double[] clipAxisA;
	/**
	 * the second axis of the volume
	 */
	private double[] clipAxisB;
	/**
	 * the series name taken from the first image
	 */
	private String seriesName;
	/**
	 * The series itself
	 */
	private Series series;
	/**
	 * currently loaded image collection
	 */
	private ImageCollection imageCollection;
	/**
	 * hash of the preset name
	 */
	private int presetHash;
	/**
	 * bounding selection points for 2D clipping
	 */
	private double[] selectionBounds;
	/**
	 * Active preset tracking
	 */
	private String activePreset;
	/**
	 * Preset state variables for quick restoration
	 */
	private String windowLabel;
	/**
	 * Snapshot values read back by applyPreset: presetDescription becomes the preset note,
	 * opacityScale the brightness, and contrast, gain and gamma come from their matching scale
	 * fields.
	 */
	private String presetDescription;
	private double opacityScale;
	private double contrastScale;
	private double gainScale;
	private double gammaScale;
	/**
	 * Becomes the opacity table in applyPreset; a null value there turns applyPreset into a no-op.
	 */
	private double[] presetSnapshot;
	private double[] colorSnapshot;
	private double[] gradientSnapshot;
	private double[] baseSnapshot;
	private double[] secondSnapshot;
	private double[] thirdSnapshot;
	/**
	 * Current viewport dimensions
	 */
	private Dimension viewportSize;
	/**
	 * Flag for preset state reset
	 */
	private boolean presetChanging;
	/**
	 * If the state has not been initialized its only half-baked.
	 */
	private boolean initialized = false;
	/**
	 * Indicates whether the current preset has been modified.
	 */
	private boolean customPreset = false;	
	/**
	 * original image dimensions used when resizing the freehand polygon
	 */
	private Dimension imageSize = null;
	/**
	 * x, y, z scale factors to apply to voxel data.
	 */
	private double[] voxelScale = {-1.0f, -1.0f, -1.0f};
	/**
	 * the view identifier
	 */
	private long viewId = -1;

	/**
	 * the model of the bent cutting plane of this rendering
	 */
	private BentPlaneModel bentPlaneModel = new BentPlaneModel();

	/**
	 * the viewing section model
	 */
	private ViewingSectionModel renderer;
	/**
	 * The property change support
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/**
	 * Static counter array.
	 */
	private static int[] counters = {0, 0};
	
	/**
	 * Constructs a new VolumeRenderState with specific preset and ID.
	 * 
	 * @param viewer The viewer model accessor
	 * @param imageCollection The collection of images
	 * @param presetName The name of the preset to load
	 * @param viewId The unique ID for this view
	 */
	public VolumeRenderState(ModelAccessor viewer, ImageCollection imageCollection, String presetName, long viewId) {
		this.presetName = presetName;
		this.viewer = viewer;
		this.setViewId(viewId);
		// set defaults
		this.defaultPresetName = presetName;
		this.renderer = this.viewer.getWorkspaceModel().getActiveDisplayModel();
		ImageViewportModel vpModel = this.viewer.getWorkspaceModel().getActiveElement();
		DicomImage image = imageCollection.getImage(0);
		// read series
		if ( image.derived) {
			this.series = VolumeRenderingSupport.findMatchingSeries(image);
		}
		else {
			this.series = MPRUtilities.getOriginalSeries(image);
		}
		if ( this.series.asList().isEmpty()) {
			ImageCollectionValidity.isValidSeries(this.series);
			throw new IllegalStateException("The series contains no images");
		}
		// Captured once here; later viewport resizes reach this state only through
		// setViewportSize.
		this.viewportSize = vpModel.getViewportSize();
		// Lazy load
		if ( this.series.isSeriesPixelDataComplete() ) {
			this.loadVolume();
		} else {
			// Callback handed to SeriesLoadThread: it focuses viewport 0, activates the viewing
			// section and then builds the volume.
			Runnable call = () -> {
				renderer.focusViewport(0);
				renderer.setActive(true);
				this.loadVolume();
			};
			MemoryManager.addKey(this.series.getSeriesInstanceUID());
			String status = resources.getResourceString("MESSAGE_LOADING_IMAGES");
			Annotation message = new CenterAnnotation(status, false, true);
			// Starting progress text for the loading annotation.
			message.description = "0%";
			SeriesLoadThread sl = new SeriesLoadThread(this.series, this.renderer, call, false, message);
			sl.start();
		}
		// Ref count for buffer types
		VolumeRenderingBufferCache bufferCache = VolumeRenderingBufferCache.getInstance();
		// Paired with decrementRefCount in deleteView; every state made by either constructor
		// holds one reference.
		bufferCache.incrementRefCount(this.series.getSeriesInstanceUID());
	}

	/**
	 * Constructs a VolumeRenderState by copying from an existing state.
	 * 
	 * @param otherState The state to copy from
	 * @param viewID the unique view ID
	 */
	public VolumeRenderState(VolumeRenderState otherState, long viewID) {
		// copy the reference data from the other state
		this.viewer = otherState.viewer;
		// These setters fire events, but this new state has no listeners yet, so nobody receives
		// them.
		this.setAxisOrientation(otherState.axisOrientation);
		this.setRotation(otherState.rotation);
		this.setViewId(viewID);
		this.presetName = otherState.presetName;
		this.activePreset = otherState.activePreset;
		this.opacityTable = otherState.opacityTable;
		this.baseTable = otherState.baseTable;
		this.secondaryTable = otherState.secondaryTable ;
		this.tertiaryTable = otherState.tertiaryTable ;
		this.colorTable = otherState.colorTable;
		this.gradientTable = otherState.gradientTable;
		this.renderMode = otherState.renderMode;
		this.gamma = otherState.gamma;
		this.gain = otherState.gain;
		this.contrast = otherState.contrast;
		this.brightness = otherState.brightness;
		this.zoomLevel = otherState.zoomLevel;
		this.cameraTarget = otherState.cameraTarget;
		this.cameraPosition = otherState.cameraPosition;
		this.scaleFactor = otherState.scaleFactor;
		this.clipPlane = otherState.clipPlane;
		this.series = otherState.series;
		// set defaults
		this.defaultPresetName = otherState.defaultPresetName;
		this.iconCache = otherState.iconCache;
		this.ready = otherState.ready;
		this.imageCollection = otherState.imageCollection;
		this.presetChanging = otherState.presetChanging;
		this.seriesName = otherState.seriesName;
		this.freehandClipPolygon = otherState.freehandClipPolygon;
		this.clipPoints = otherState.clipPoints;
		this.freehandPoints = otherState.freehandPoints;
		this.freehandUndo = otherState.freehandUndo;
		this.freehandRedo = otherState.freehandRedo;
		this.clickPointIndices = otherState.clickPointIndices;
		this.redoIndices = otherState.redoIndices;
		this.viewIndex = otherState.viewIndex;
		this.sliceOrigin = otherState.sliceOrigin;
		this.pixelSpacing = otherState.pixelSpacing;
		this.viewportSize = otherState.viewportSize;
		this.clipAxisB = otherState.clipAxisB;
		this.clipAxisA = otherState.clipAxisA;
		this.combinedCurve = otherState.combinedCurve;
		this.presetHash = otherState.presetHash;
		this.customPreset = otherState.customPreset;
		this.clipBounds = otherState.clipBounds;
		// Ref count for buffer types
		VolumeRenderingBufferCache bufferCache = VolumeRenderingBufferCache.getInstance();
		// Every copy takes its own reference on the series key, which its own deleteView must
		// release.
		bufferCache.incrementRefCount( this.series.getSeriesInstanceUID() );
		// A copy counts as initialized at once, even when the source's volume has not loaded yet;
		// readiness comes from the copied ready flag.
		this.initialized = true;
	}

	/**
	 * Builds the image collection of the series and applies the preset
	 */
	private synchronized void loadVolume()  {
		// check image orientations
		if ( this.series.getValid3dStatus().contains(6)) {
			// copy the collection
			this.imageCollection = new ImageCollection(this.series);
			// special handling for tilted gantry
			this.imageCollection = MPRUtilities.correctGantryTilt(this.imageCollection);
			ImageCollection temp = MPRUtilities.getOrderedImageCollection(imageCollection);
			this.imageCollection = temp;
		}
		else  {
			this.imageCollection = new ImageCollection(this.series);
		}
		// The preset is applied before ready is set, so no waiter sees a ready state with empty
		// tables.
		this.setPreset(this.presetName);

		this.axisOrientation = "A";
		this.initialized = true;
		this.zoomLevel = -1.0;
		// The collection must be non-empty here, since the name is read from its first image.
		this.seriesName = imageCollection.first().seriesDescription;
		this.ready = true;
		//Notify all waiting clients
		this.notifyAll();
	}

	/**
	 * Adds a property change listener.
	 * 
	 * @param listener the listener
	 */
	public void addChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the property change listener.
	 * 
	 * @param listener the listener
	 */
	public void removeChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * @return the model of the bent cutting plane of this rendering
	 */
	public BentPlaneModel getBentPlaneModel() {
		return bentPlaneModel;
	}

	/**
	 * @return the clipBox
	 */
	public double[] getClipBox() {
		return this.clipBox;
	}

	/**
	 * Gets the combined preset curve
	 * @return the combined 
	 */
	public double[] getCombinedCurve() {
		return combinedCurve;
	}
	
	/**
	 * Returns the center of the range
	 * @param table
	 * @return
	 */
	public double midpoint(double[] table) {
		// Only the first and last entries are used, so the table is expected to be ordered.
		// Example: {10, 20, 50} gives 30. An empty array throws ArrayIndexOutOfBoundsException.
		return ((table[0] + table[table.length -1]) / 2 );
	}

	/**
	 * @return the opacityTable
	 */
	public double[] getOpacityTable() {
		return this.opacityTable;
	}

	/**
	 * @return the colorTable
	 */
	public double[] getColorTable() {
		return this.colorTable;
	}

	/**
	 * @return the series
	 */
	public Series getSeries() {
		return this.series;
	}

	/**
	 * @return the imageCollection
	 */
	public ImageCollection getImageCollection() {
		return this.imageCollection;
	}

	/**
	 * 
	 * @return the freehandClipPolygon
	 */
	public Polygon getFreehandClipPolygon() {
		return freehandClipPolygon;
	}
	
	/**
	 * @return the gradientTable
	 */
	public double[] getGradientTable() {
		return this.gradientTable;
	}

	/**
	 * Returns the first two rows of the current volume rotation matrix.
	 * @return
	 */
	public double[] getRotationValues() {
		// getRotation never returns null; an unset rotation yields the identity, so this returns
		// {1,0,0,0,1,0}.
		Matrix3d rotation = getRotation();
		double[] rot = new double[6];
		rot[0] = rotation.getM00();
		rot[1] = rotation.getM01();
		rot[2] = rotation.getM02();
		rot[3] = rotation.getM10();
		rot[4] = rotation.getM11();
		rot[5] = rotation.getM12();
		return rot;
	}
	/**
	 * @return the name of the preset.
	 */
	public String getPresetName() {
		return this.presetName;
	}

	/**
	 * @param axisOrientation the axisOrientation to set
	 */
	public void setAxisOrientation(String axisOrientation) {
		this.axisOrientation = axisOrientation;
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"CAMERA_AXIS_ORIENTATION_CHANGED", null, axisOrientation));
	}
	/**
	 * @param opacityTable the opacityTable to set
	 */
	public void setOpacityTable(double[] opacityTable) {
		// Unlike the other table setters, this one fires PRESET_CHANGED.
		this.opacityTable = opacityTable;
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"PRESET_CHANGED", null, null));
	}
	/**
	 * @param sync the sync to set
	 */
	public void setSync(boolean sync) {
		this.sync = sync;
	}

	/**
	 * @param clipBox the clipBox to set
	 */
	public void setClipBox(double[] clipBox) {
		this.clipBox = clipBox;
	}


	/**
	 * @return whether clipping box is enabled
	 */
	public boolean isClippingBoxEnabled() {
		return this.clippingBoxEnabled;
	}

	/**
	 * Check whether volume is currently in input mode
	 * @return the interactive status of volume
	 */
	public boolean isInteractive() {
		return interactive;
	}

	public boolean isFreehandClippingEnabled() {
		return this.freehandClippingEnabled;

	}
	
	/**
	 * @return the sync
	 */
	public boolean isSync() {
		return this.sync;
	}

	public Matrix3d getRotation() {
		// Created lazily, so setRotation(null) is allowed and the next read returns a fresh
		// identity matrix.
		if ( this.rotation == null ) {
			this.rotation = new Matrix3d();
			this.rotation.setIdentity();
		}
		return this.rotation;
	}
	/**
	 * @param rotation the rotation to set
	 */
	public void setRotation(Matrix3d rotation) {
		this.rotation = rotation;
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"VOLUME_CHANGED", null, null));
	}

	/**
	 * Notifies to start clipping with the clip box.
	 * @param enabled the clippingBoxEnabled to set
	 */
	public void setClippingBoxEnabled(boolean enabled) {
		this.clippingBoxEnabled = enabled;
		if (this.clippingBoxEnabled ) {
			this.firePropertyChange( new PropertyChangeEvent(this, 
					"ENABLE_CLIPPING_BOX", null, null));
		}
		else {
			this.firePropertyChange( new PropertyChangeEvent(this, 
					"DISABLE_CLIPPING_BOX", null, null));
			// Disabling also restores the default cursor, after listeners have been told.
			this.clearSelection();
		}
	}
	/**
	 * Restores the default cursor
	 */
	private void clearSelection() {
		this.viewer.getMainAccessor().getImageWorkspace().onCursorChanged(CursorFactory.getDefaultCursor());
	}
	/**
	 * @param interactive the interactive to set
	 */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setFreehandClippingEnabled(boolean enabled) {
		this.freehandClippingEnabled = enabled;
		if (this.freehandClippingEnabled) {
			// The event fires on every call, even if the flag did not change.
			this.firePropertyChange( new PropertyChangeEvent (this, 
					"ENABLE_FREEHAND_CLIPPING", null, null));
		}
		else {
			this.firePropertyChange( new PropertyChangeEvent (this, 
					"DISABLE_FREEHAND_CLIPPING", null, null));
		}
	}

	/**
	 * 
	 * @param freehandClipPolygon the freehandClipPolygon to set
	 */
	public void setFreehandClipPolygon(Polygon freehandClipPolygon) {
		this.freehandClipPolygon = freehandClipPolygon;
	}
	/**
	 * @param presetName the preset to read the colorTable from
	 */
	public void setColorTable(String presetName) {
		this.colorTable = VolumePresets.getPresetAlphaValues(presetName);
	}
	/**
	 * @param colorTable the colorTable to set
	 */
	public void setColorTable(double[] colorTable) {
		this.colorTable = colorTable;
	}

	/**
	 * Sets the current combined curve by interleaving the three curves
	 * @param curve1 the first curve
	 * @param curve2 the second curve
	 * @param curve3 the third curve
	 */
	public void setCombinedCurve(double[] curve1, double[] curve2, double[] curve3) {
		// The output length comes from curve1 alone; curve2 and curve3 need at least as many
		// entries. Example: {1,2}, {3,4}, {5,6} gives {1,3,5,2,4,6}.
		this.combinedCurve = new double[curve1.length * 3];
		int i = 0;
		for (int j = 0; j < curve1.length; j++) {
			this.combinedCurve[i++] = curve1[j];
			this.combinedCurve[i++] = curve2[j];
			this.combinedCurve[i++] = curve3[j];
		}
	}

	/**
	 * @param presetName the preset to read the gradientTable from
	 */
	public void setGradientTable(String presetName) {
		this.gradientTable = VolumePresets.getPresetSharpnessValues(presetName);
	}

	/**
	 * @param gradientTable the gradientTable to set
	 */
	public void setGradientTable(double[] gradientTable) {
		this.gradientTable = gradientTable;
	}
	/**
	 * @param presetName the preset to read the baseTable from
	 */
	public void setBaseTable(String presetName) {
		this.baseTable = VolumePresets.getPresetRedValues(presetName);
	}
	/**
	 * @param baseTable the baseTable to set
	 */
	public void setBaseTable(double[] baseTable) {
		this.baseTable = baseTable;
	}
	/**
	 * @param presetName the preset to read the secondaryTable from
	 */
	public void setSecondaryTable(String presetName) {
		this.secondaryTable = VolumePresets.getPresetGreenValues(presetName);
	}

	/**
	 * @param secondaryTable the secondaryTable to set
	 */
	public void setSecondaryTable(double[] secondaryTable) {
		this.secondaryTable = secondaryTable;
	}
	/**
	 * @param presetName the preset to read the tertiaryTable from
	 */
	public void setTertiaryTable(String presetName) {
		this.tertiaryTable = VolumePresets.getPresetBlueValues(presetName);
	}

	/**
	 * @param tertiaryTable the tertiaryTable to set
	 */
	public void setTertiaryTable(double[] tertiaryTable) {
		this.tertiaryTable = tertiaryTable;
	}

	/**
	 * Sets the opacity table from the given preset
	 * 
	 * @param presetName the name of the preset to set
	 */
	public void setOpacityTable(String presetName) {
		this.opacityTable = VolumePresets.getPresetPositionValues(presetName);
	}

	/**
	 * Sets the current preset
	 * @param currentPresetName the name of the current preset
	 */
	public void setPreset(String currentPresetName) {
		// A null name does nothing and fires no event.
		if (currentPresetName != null) {
			// unknown preset names fall back to the stored preset snapshot
			if (Arrays.binarySearch(VolumePresets.getAllPresetNames(), currentPresetName) < 0) {
				this.applyPreset(currentPresetName);
				return;
			}
			this.presetName = currentPresetName;
			// The stored snapshot wins over the built-in values when no reload was asked for, this
			// name is already the active preset, and a snapshot exists.
			if (this.presetChanging == false && currentPresetName.equals(this.activePreset) && this.presetSnapshot != null) {
				applyPreset(currentPresetName);
				return;
			}
			// The three colour curves must be loaded before setCombinedCurve below, which reads
			// them.
			setOpacityTable(currentPresetName);
			setBaseTable(currentPresetName);			
			setSecondaryTable(currentPresetName);
			setTertiaryTable(currentPresetName);
			setGradientTable(currentPresetName);
			setColorTable(currentPresetName);
			setGamma(currentPresetName);
			setGain(currentPresetName);
			setContrast(currentPresetName);
			setBrightness(currentPresetName);
			setRenderMode(currentPresetName);
			setPresetNote(currentPresetName);
			setCombinedCurve(this.baseTable, this.secondaryTable, this.tertiaryTable);
			// Clears the reload request made by reloadDefaultPreset, so later calls for the active
			// preset use the snapshot again.
			this.presetChanging = false;
			this.firePropertyChange( new PropertyChangeEvent(this, 
					"PRESET_CHANGED", null, null));
		}
	}

	/**
	 * sets the brightness preset parameter for current collection when loading
	 * a new preset
	 * @param presetName the presetName to set
	 */
	public void setBrightness(String presetName) {
		this.brightness = VolumePresets.getPresetSpecularExponent(presetName);
	}

	/**
	 * @param presetName the presetName to set
	 */
	public void setContrast(String presetName) {
		this.contrast = VolumePresets.getPresetSpecular(presetName);
	}
	/**
	 * sets the gain preset parameter for current collection when loading
	 * @param presetName the presetName to set
	 */
	public void setGain(String presetName) {
		this.gain = VolumePresets.getPresetDiffuse(presetName);
	}

	/**
	 * sets the gamma preset parameter for current collection when loading
	 * a new preset
	 * @param presetName the presetName to set
	 */
	public void setGamma(String presetName) {
		this.gamma = VolumePresets.getPresetAmbient(presetName);
	}

	/**
	 * sets the render mode preset parameter for current-collection when loading
	 * a new preset
	 * @param presetName the presetName to set
	 */
	public void setRenderMode(String presetName) {
		this.renderMode = VolumePresets.getPresetBlending(presetName);
	}
	/**
	 * @return the baseTable
	 */
	public double[] getBaseTable() {
		return this.baseTable;
	}

	/**
	 * @return the secondaryTable
	 */
	public double[] getSecondaryTable() {
		return this.secondaryTable;
	}

	/**
	 * @return the tertiaryTable
	 */
	public double[] getTertiaryTable() {
		return this.tertiaryTable;
	}

	/**
	 * Restores default preset after editing
	 */
	public void reloadDefaultPreset() {
		// Setting presetChanging makes setPreset skip the snapshot and read the built-in values
		// for the default name.
		this.presetChanging = true;
		this.setPreset(this.defaultPresetName);
	}

	/**
	 * Reapplies the current preset
	 */
	public void restorePreset() {
		// With presetChanging cleared, a name equal to the active preset with a stored snapshot
		// restores the snapshot, not the built-in values.
		this.presetChanging= false;
		this.setPreset(this.presetName);
	}

	/**
	 * Notifies that the camera rotation is to be reset.
	 * @param rotation the rotation passed with the event
	 */
	public void resetCameraRotation(Matrix3d rotation) {
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"RESET_CAMERA_ROTATION", null, rotation));
	}

	/**
	 * Resets the camera position to the position without any panning 
	 * operations applied.
	 */
	public void resetCameraPan() {
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"RESET_CAMERA_PAN", null, null));
	}

	/**
	 * Removes all freehand clipping data
	 */
	public void resetFreehandClipping() {
		// don't bother with software rendering clipping
		if ( !VolumeRenderingSupport.isSoftwareRendering() ) {
			// The lists are cleared in place, so states sharing them through the copy constructor
			// are cleared too. The event fires afterwards, so listeners see empty lists.
			setInteractive(false);
			getFreehandUndo().clear();
			getFreehandPoints().clear();
			getRedoIndices().clear();
			getClipPoints().clear();
			getFreehandRedo().clear();
			getClickPointIndices().clear();
			this.firePropertyChange( new PropertyChangeEvent (this, 
					"RESET_FREEHAND_CLIPPING", null, null));
		}
	}

	/**
	 * Resets the clipping box
	 */
	public void resetClippingBox() {
		this.setClipBox((double[]) null);
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"RESET_CLIPPING_BOX", null, null));
	}

	/**
	 * Releases the buffers of this view, drops the references when no longer
	 * used and notifies that the view is deleted.
	 */
	public void deleteView() {
		// The buffer key is built from the current preset hash and voxel scale, so both must still
		// hold the values the buffer was registered under; changing either before this call yields
		// a different key. The series reference count taken in the constructor is given back here,
		// so call this once per state.
		int hashCode = VolumeRenderingBufferCache.getInstance().computeBufferKey(this.getPresetHash(), this.voxelScale);
		int bufferCount = VolumeRenderingBufferCache.getInstance().releaseBuffer(hashCode);
		int refCount = VolumeRenderingBufferCache.getInstance().decrementRefCount(this.series.getSeriesInstanceUID()); 
		// The series, viewer, collection and icon cache are let go only when no state still
		// references the series and releaseBuffer did not return 1. The DELETE_VIEW event below is
		// fired either way.
		if (bufferCount != 1 && refCount == 0) {
			this.series = null;
			this.viewer = null;
			this.imageCollection = null;
			// The icon cache may be shared with copies made by the copy constructor, so clearing
			// it empties theirs as well.
			if ( !this.iconCache.isEmpty()) {				
				this.iconCache.clear();
			}
		}
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"DELETE_VIEW", null, null));
	}
	/**
	 * Set the current zoom level
	 * @param zoomLevel the zoomLevel to set
	 */
	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	/**
	 * @param rotationAngle the rotationAngle to set
	 * @param axis the axis to set
	 */
	public void setRotationAngle(double rotationAngle, int axis) {
		this.rotationAngle = rotationAngle;
		this.rotationAxis = axis;
		// The event carries no values; listeners read getRotationAngle and getRotationAxis.
		this.firePropertyChange(new PropertyChangeEvent(this, 
				"CAMERA_ROTATION_ANGLE_CHANGED", null, null));
	}
	/**
	 * @return the rotationAngle
	 */
	public double getRotationAngle() {
		return this.rotationAngle;
	}
	/**
	 * @return the rotationAxis
	 */
	public int getRotationAxis() {
		return this.rotationAxis;
	}
	/**
	 * @return the cameraPosition
	 */
	public double[] getCameraPosition() {
		return this.cameraPosition;
	}
	/**
	 * @return the cameraTarget
	 */
	public double[] getCameraTarget() {
		return this.cameraTarget;
	}

	/**
	 * gets the viewportSize
	 * @return the viewportSize
	 */
	public Dimension getViewportSize() {
		return viewportSize;
	}
	/**
	 * @param cameraPosition the cameraPosition to set
	 */
	public void setCameraPosition(double[] cameraPosition) {
		this.cameraPosition = cameraPosition;
	}
	/**
	 * @param cameraTarget the cameraTarget to set
	 */
	public void setCameraTarget(double[] cameraTarget) {
		this.cameraTarget = cameraTarget;
	}
	/**
	 * @return the zoomLevel
	 */
	public double getZoomLevel() {
		return this.zoomLevel;
	}

	/**
	 * @return the seriesName
	 */
	public String getSeriesName() {
		return this.seriesName;
	}

	/**
	 * Fires a new property change event
	 * @param evt
	 */
	protected void firePropertyChange(PropertyChangeEvent evt) {
		// PropertyChangeSupport drops an event only when its old and new values are equal and
		// non-null. Most events here pass null as the old value, so they always reach listeners,
		// on the calling thread. Some events use the old value slot for extra data instead of a
		// previous value: alignment, visibility, angle.
		this.changeSupport.firePropertyChange(evt);
	}
	/**
	 * Notifies that a new preset was loaded
	 */
	public void notifyPresetChanged() {
		this.firePropertyChange(new PropertyChangeEvent( this, 
				"PRESET_CHANGED", null, null));
	}
	/**
	 * Notifies that the clipping box is to be restored
	 */
	public void notifyClippingBoxRestore() {
		this.firePropertyChange(new PropertyChangeEvent( this, 
				"CLIPPING_BOX_RESTORE", null, null));		
	}
	/**
	 * @return the changeSupport
	 */
	public PropertyChangeSupport getChangeSupport() {
		return this.changeSupport;
	}

	/**
	 * @return the viewer
	 */
	public ModelAccessor getViewer() {
		return this.viewer;
	}

	/**
	 * @return the clipPlane
	 */
	public double[] getClipPlane() {
		return this.clipPlane;
	}

	/**
	 * @param clipPlane the clipPlane to set
	 */
	public void setClipPlane(double[] clipPlane) {
		this.clipPlane = clipPlane;
	}

	public void disableClipping() {
		// Each mode is switched off only if it is on, so no DISABLE event or cursor reset is fired
		// for a mode that is already off.
		if ( this.isFreehandClippingEnabled()) {
			this.setFreehandClippingEnabled(false);
		}
		if ( this.isClippingBoxEnabled()) {
			this.setClippingBoxEnabled(false);
		}
	}

	/**
	 * @return the ready
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * @param ready the ready to set
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * @return the freehandPoints
	 */
	public List<double[]> getFreehandPoints() {
		return freehandPoints;
	}

	/**
	 * @param freehandPoints the freehandPoints to set
	 */
	public void setFreehandPoints(List<double[]> freehandPoints) {
		this.freehandPoints = freehandPoints;
	}

	public List<Integer> getClickPointIndices() {
		return this.clickPointIndices;
	}

	/**
	 * @param clickPointIndices the clickPointIndices to set
	 */
	public void setClickPointIndices(List<Integer> clickPointIndices) {
		this.clickPointIndices = clickPointIndices;
	}

	/**
	 * @param viewportSize the viewportSize to set
	 */
	public void setViewportSize(Dimension viewportSize) {
		this.viewportSize = viewportSize;
	}

	/**
	 * Notifies that the camera rotation has changed
	 * @param rotation the rotation
	 * @param angle the angle
	 */
	public void notifyCameraRotationChanged(Matrix3d rotation, double angle) {
		// The old value carries the angle; the new value is the rotation matrix.
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"CAMERA_ROTATION_CHANGED", Double.valueOf(angle), rotation));
	}

	/**
	 * @param rotation the rotation to set
	 */
	public void applyAbsoluteRotation(Matrix3d rotation) {
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"APPLY_ABSOLUTE_ROTATION", null, rotation));
	}

	/**
	 * @param rotation the rotation to set
	 */
	public void applyRelativeRotation(Matrix3d rotation) {
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"APPLY_RELATIVE_ROTATION", null, rotation));
	}

	/**
	 * undo the last freehand clipping step
	 */
	public void undoFreehandClipping() {
		this.firePropertyChange( new PropertyChangeEvent( this, 
				"UNDO_FREEHAND_CLIPPING", null, null));
	}

	/**
	 * redo the last undone freehand clipping step
	 */
	public void redoFreehandClipping() {
		this.firePropertyChange( new PropertyChangeEvent( this, 
				"REDO_FREEHAND_CLIPPING", null, null));
	}

	/**
	 * @param zoom notify viewport zoom change
	 */
	public void notifyZoomChanged(double zoom) {
		this.firePropertyChange( new PropertyChangeEvent( this, 
				"ZOOM_CHANGED", null, Double.valueOf(zoom)));
	}
	/**
	 * @param zoom notify viewport point zoom change
	 */
	public void notifyPointZoom(double zoom, int alignment) {
		// The old value carries the alignment as an Integer, not a previous zoom.
		this.firePropertyChange( new PropertyChangeEvent( this, 
				"POINT_ZOOM_CHANGED", alignment, Double.valueOf(zoom)));
	}

	/**
	 * @return the freehandUndo
	 */
	public List<double[]> getFreehandUndo() {
		return freehandUndo;
	}

	/**
	 * @param freehandUndo the freehandUndo to set
	 */
	public void setFreehandUndo(List<double[]> freehandUndo) {
		this.freehandUndo = freehandUndo;
	}

	/**
	 * @return the freehandRedo
	 */
	public List<double[]> getFreehandRedo() {
		return freehandRedo;
	}

	/**
	 * @param freehandRedo the freehandRedo to set
	 */
	public void setFreehandRedo(List<double[]> freehandRedo) {
		this.freehandRedo = freehandRedo;
	}

	/**
	 * @return the redoIndices
	 */
	public List<Integer> getRedoIndices() {
		return redoIndices;
	}

	/**
	 * @param redoIndices the redoIndices to set
	 */
	public void setRedoIndices(List<Integer> redoIndices) {
		this.redoIndices = redoIndices;
	}

	/**
	 * @return the brightness
	 */
	public double getBrightness() {
		return brightness;
	}

	/**
	 * @return the contrast
	 */
	public double getContrast() {
		return contrast;
	}

	/**
	 * @return the gain
	 */
	public double getGain() {
		return gain;
	}

	/**
	 * @return the gamma
	 */
	public double getGamma() {
		return gamma;
	}

	/**
	 * @return the scaleFactor
	 */
	public double getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * @param scaleFactor the scaleFactor to set
	 */
	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	/**
	 * Set whether the volume renderer should render the crosshairs.
	 * @param visible
	 */
	public void notify3dCrosshairs(double[] figureOrigin, boolean visible) {
		// The old value carries the visibility flag and the new value the figure origin.
		this.firePropertyChange( new PropertyChangeEvent( this, 
				"SET_3D_CROSSHAIRS_MARKER", visible, figureOrigin));		
	}	
	/**
	 * @param state the volume state from which to synchronize from 
	 */
	public void notifyEqualizeVolumeRotation(VolumeRenderState state) {
		this.firePropertyChange( new PropertyChangeEvent(this, 
				"EQUALIZE_VOLUME_ROTATION", null, state));
	}

	/**
	 * @return the sliceOrigin
	 */
	public double[] getSliceOrigin() {
		return sliceOrigin;
	}

	/**
	 * @param sliceOrigin the sliceOrigin to set
	 */
	public void setSliceOrigin(double[] sliceOrigin) {
		this.sliceOrigin = sliceOrigin;
	}

	/**
	 * Finishes clickpoint synchronization
	 */
	public void finishClickpointSync() {
		// The synchronizing flag is cleared before the event and the repaint, so both see
		// synchronization as finished.
		this.viewer.getWorkspaceModel().setClickpointSynchronizing(false);
		this.clearSelection();
		this.firePropertyChange(new PropertyChangeEvent(
				this, "CLICKPOINT_SYNCHRO_FINISHED", null,null));
		ToolBox2.refreshViewports(this.viewer);
	}

	/**
	 * @return the clipPoints
	 */
	public List<double[]> getClipPoints() {
		return this.clipPoints;
	}

	/**
	 * @param clipPoints the clipPoints to set
	 */
	public void setClipPoints(List<double[]> clipPoints) {
		this.clipPoints = clipPoints;
	}

	/**
	 * @return the renderMode
	 */
	public String getRenderMode() {
		return this.renderMode;
	}

	/**
	 * Gets whether or not this state has been initialized
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Scales the freehand polygon from the image size to the new size
	 * @param width
	 * @param height
	 */
	public void resizePolygon(int width, int height) {
		// Without a polygon or a recorded image size there is nothing to scale, and the call does
		// nothing.
		if ( this.freehandClipPolygon == null || this.imageSize == null ) {
			return;
		}
		double scale;
		double x0;
		double y0;
		double suggestedWidth = width;
		double suggestedHeight = height;
		double initialWidth	= imageSize.width;
		double initialHeight = imageSize.height;
		// imageSize needs positive width and height; a zero side makes the scale infinite or NaN.
		double minimumOldSize = Math.min(initialWidth, initialHeight);
		double minimumNewSize = Math.min(suggestedWidth, suggestedHeight);
		// The polygon is scaled by the ratio of the smaller sides, then centred. Example:
		// imageSize 200x100, new size 400x300 gives scale 300/100 = 3, x0 = (400 - 600) / 2 = -100
		// and y0 = 0, so point (50,50) moves to (50,150).
		scale = minimumNewSize / minimumOldSize;				
		// set center of image
		x0 = (suggestedWidth - initialWidth * scale) / 2.0;
		y0 = (suggestedHeight - initialHeight * scale) / 2.0;
		int xPoints[] = this.freehandClipPolygon.xpoints;
		int yPoints[] = this.freehandClipPolygon.ypoints;
		int count = this.freehandClipPolygon.npoints;
		// Polygon.reset keeps the coordinate arrays and only sets the point count to zero. Each
		// point is read before addPoint writes index i of the same arrays, so rewriting in place
		// is sound.
		this.freehandClipPolygon.reset();

		for (int i = 0; i < count; i++) {
			// The int cast truncates toward zero, so repeated resizes can drift by a pixel.
			xPoints[i] = (int) (xPoints[i] * scale + x0);
			yPoints[i] = (int) (yPoints[i] * scale + y0);
			this.freehandClipPolygon.addPoint(xPoints[i], yPoints[i]);
		}
	}

	/**
	 * @return the imageSize
	 */
	public Dimension getImageSize() {
		return this.imageSize;
	}

	/**
	 * @param imageSize the imageSize to set
	 */
	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * @return the iconCache
	 */
	public Map<String, ImageIcon> getIconCache() {
		return iconCache;
	}

	/**
	 * @param map the iconCache to set
	 */
	public void setIconCache(Map<String, ImageIcon> map) {
		this.iconCache = map;
	}

	/**
	 * @param snapshot the presetSnapshot to set
	 */
	public void setPresetSnapshot(double[] snapshot) {
		this.presetSnapshot = snapshot;
	}

	/**
	 * Apply the given preset name using the stored snapshot values
	 * @param currentPreset
	 */
	public void applyPreset(String currentPreset) {
		// Only presetSnapshot is checked for null. The other snapshot arrays must be set too, or
		// setCombinedCurve below throws a NullPointerException.
		if (presetSnapshot == null) return;
		this.activePreset = currentPreset;
		this.presetName = activePreset;
		// Tables take the snapshot arrays by reference, so later edits to a table also change the
		// stored snapshot.
		this.opacityTable = this.presetSnapshot;
		this.baseTable = this.baseSnapshot;
		this.secondaryTable = this.secondSnapshot;				
		this.tertiaryTable = this.thirdSnapshot;				
		this.gradientTable = this.gradientSnapshot;				
		this.colorTable = this.colorSnapshot;	
		this.gamma = this.gammaScale;
		this.gain = this.gainScale;
		this.contrast = this.contrastScale;
		// Snapshot fields map onto preset values as follows: opacityScale to brightness,
		// windowLabel to render mode, presetDescription to the preset note.
		this.brightness = this.opacityScale;
		this.renderMode = this.windowLabel;
		this.presetNote = this.presetDescription;
		// The combined curve is rebuilt from the snapshot curves, so its length follows
		// baseSnapshot.
		this.setCombinedCurve(this.baseSnapshot, this.secondSnapshot, this.thirdSnapshot);
		this.firePropertyChange( new PropertyChangeEvent(this, "PRESET_CHANGED", null, null));
	}

	/**
	 * @return the clipAxisA
	 */
	public double[] getClipAxisA() {
		return clipAxisA;
	}

	/**
	 * @param clipAxisA the clipAxisA to set
	 */
	public void setClipAxisA(double[] clipAxisA) {
		this.clipAxisA = clipAxisA;
	}

	/**
	 * @return the clipAxisB
	 */
	public double[] getClipAxisB() {
		return clipAxisB;
	}

	/**
	 * @param clipAxisB the clipAxisB to set
	 */
	public void setClipAxisB(double[] clipAxisB) {
		this.clipAxisB = clipAxisB;
	}

	/**
	 * @return the pixelSpacing
	 */
	public double getPixelSpacing() {
		return this.pixelSpacing;
	}

	/**
	 * @param pixelDepth the pixelSpacing to set
	 */
	public void setPixelSpacing(double pixelDepth) {
		this.pixelSpacing = pixelDepth;
	}
	/**
	 * Gets the preset note
	 */
	public String getPresetNote() {
		return this.presetNote;
	}
	/**
	 * Sets the preset note from the given preset
	 */
	public void setPresetNote(String note) {
		// The argument is used as a preset name; the stored note is the value VolumePresets
		// returns for it.
		this.presetNote = VolumePresets.getPresetModality(note);
	}

	/**
	 * @return the windowLabel
	 */
	public String getWindowLabel() {
		return windowLabel;
	}

	/**
	 * @param window the windowLabel to set
	 */
	public void setWindowLabel(String window) {
		this.windowLabel = window;
	}

	/**
	 * 
	 * @return the opacity scale factor for current preset
	 */
	public double getOpacityScale() {
		return opacityScale;
	}

	/**
	 * 
	 * @param scale the preset opacity scaling to set
	 */
	public void setOpacityScale(double scale) {
		this.opacityScale = scale;
	}

	/**
	 * 
	 * @return the current contrast scaling
	 */
	public double getContrastScale() {
		return this.contrastScale  ;
	}

	/**
	 * 
	 * @param scale the preset contrast scaling to set
	 */
	public void setContrastScale(double scale) {
		this.contrastScale = scale;
	}

	/**
	 * @return the gainScale
	 */
	public double getGainScale() {
		return gainScale;
	}

	/**
	 * @param gainScale the gainScale to set
	 */
	public void setGainScale(double gainScale) {
		this.gainScale = gainScale;
	}

	/**
	 * @return the gammaScale
	 */
	public double getGammaScale() {
		return gammaScale;
	}

	/**
	 * @param gammaScale the gammaScale to set
	 */
	public void setGammaScale(double gammaScale) {
		this.gammaScale = gammaScale;
	}

	/**
	 * @return the colorSnapshot
	 */
	public double[] getColorSnapshot() {
		return colorSnapshot;
	}

	/**
	 * @param colorSnapshot the colorSnapshot to set
	 */
	public void setColorSnapshot(double[] colorSnapshot) {
		this.colorSnapshot = colorSnapshot;
	}

	/**
	 * @return the gradientSnapshot
	 */
	public double[] getGradientSnapshot() {
		return gradientSnapshot;
	}

	/**
	 * @param gradientSnapshot the gradientSnapshot to set
	 */
	public void setGradientSnapshot(double[] gradientSnapshot) {
		this.gradientSnapshot = gradientSnapshot;
	}

	/**
	 * @return the baseSnapshot
	 */
	public double[] getBaseSnapshot() {
		return baseSnapshot;
	}

	/**
	 * @param baseSnapshot the baseSnapshot to set
	 */
	public void setBaseSnapshot(double[] baseSnapshot) {
		this.baseSnapshot = baseSnapshot;
	}

	/**
	 * @return the secondSnapshot
	 */
	public double[] getSecondSnapshot() {
		return secondSnapshot;
	}

	/**
	 * @param secondSnapshot the secondSnapshot to set
	 */
	public void setSecondSnapshot(double[] secondSnapshot) {
		this.secondSnapshot = secondSnapshot;
	}

	/**
	 * @return the thirdSnapshot
	 */
	public double[] getThirdSnapshot() {
		return thirdSnapshot;
	}

	/**
	 * @param thirdSnapshot the thirdSnapshot to set
	 */
	public void setThirdSnapshot(double[] thirdSnapshot) {
		this.thirdSnapshot = thirdSnapshot;
	}
	/**
	 * 
	 * @return the active preset name
	 */
	public String getActivePreset() {
		return this.activePreset;

	}
	/**
	 * @return the presetSnapshot
	 */
	public double[] getPresetSnapshot() {
		return presetSnapshot;
	}
	/**
	 * @return the presetDescription
	 */
	public String getPresetDescription() {
		return presetDescription;
	}
	/**
	 * @param presetDescription the presetDescription to set
	 */
	public void setPresetDescription(String presetDescription) {
		this.presetDescription = presetDescription;
	}
	/**
	 * @return the presetLocked
	 */
	public boolean isPresetLocked() {
		return presetLocked;
	}

	/**
	 * 
	 * @return whether the preset is locked or the state is interactive
	 */
	public boolean needsRedraw() {
		// True if either the preset is locked or the state is interactive.
		return (this.isPresetLocked() || this.isInteractive());
	}

	/**
	 * @param presetLocked the presetLocked to set
	 */
	public void setPresetLocked(boolean presetLocked) {
		this.presetLocked = presetLocked;
	}
	/**
	 * Returns the live array; writes to it change this state's voxel scale and the buffer key used
	 * in deleteView.
	 */
	public double[] getVoxelScale() {
		return this.voxelScale;
	}
	/**
	 * Checks if any dimensional correction has been made
	 * @return whether the scaling is different from 1
	 */
	public boolean isScaled() {
		// voxelScale starts at -1 on every axis, so this reports true until setVoxelScale is
		// called.
		boolean x = this.voxelScale[0] != 1.0;
		boolean y = this.voxelScale[1] != 1.0;
		boolean z = this.voxelScale[2] != 1.0;
		return (x || y || z);
	}
	/**
	 * 
	 * @param scale the voxel dimension scale
	 */
	public void setVoxelScale(double[] scale) {
		// Copies into the existing array; the argument needs at least three entries.
		this.voxelScale[0] = scale[0];
		this.voxelScale[1] = scale[1];
		this.voxelScale[2] = scale[2];
	}
	/**
	 * @return the viewIndex
	 */
	public int getViewIndex() {
		return viewIndex;
	}

	/**
	 * @param viewIndex the viewIndex to set
	 */
	public void setViewIndex(int viewIndex) {
		this.viewIndex = viewIndex;
	}
	/**
	 * @return the presetHash
	 */
	public int getPresetHash() {
		return this.presetHash  ;
	}
	/**
	 * sets the preset hash from the preset name
	 */
	public void setPresetHash(String presetName) {
		// String.hashCode: a null name throws, and different names can share a hash.
		this.presetHash = presetName.hashCode();
	}

	/**
	 * @return the customPreset
	 */
	public boolean hasCustomPreset() {
		return customPreset;
	}
	/**
	 * Sets the customPreset to set
	 * @param customPreset the customPreset to set
	 */
	public void setCustomPreset(boolean customPreset) {
		this.customPreset = customPreset;

	}
	/**
	 * Returns whether the icon cache has been populated
	 * @return
	 */
	public boolean hasIcons() {
		return !iconCache.isEmpty();
	}
	/**
	 * 
	 * @return the view identifier
	 */
	public long getViewId() {
		return viewId;
	}
	/**
	 * @param viewId the viewId to set
	 */
	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	/**
	 * @return the selectionBounds
	 */
	public double[] getSelectionBounds() {
		return selectionBounds;
	}

	/**
	 * @param selectionBounds the selectionBounds to set
	 */
	public void setSelectionBounds(double[] selectionBounds) {
		this.selectionBounds = selectionBounds;
	}

	/**
	 * @return the clipBounds
	 */
	public double[] getClipBounds() {
		return clipBounds;
	}
	
	/**
	 * @param clipBounds the clipBounds to set
	 */
	public void setClipBounds(double[] clipBounds) {
		this.clipBounds = clipBounds;
	}

	/**
	 * Returns a counter value.
	 * 
	 * @param index counter slot
	 * @return the counter value at the specified index
	 */
	public static int getCounter(int index) {
		// Shared by every instance and not synchronized; only indices 0 and 1 exist.
		return counters[index];
	}

	/**
	 * Sets a counter value.
	 * 
	 * @param index counter slot
	 * @param value the value to set
	 */
	public static void setCounter(int index, int value) {
		counters[index] = value;
	}

	
}
