/*
 * Holds the state of one volume-rendered view of a DICOM series and reports changes to it as named
 * PropertyChangeEvents. The first constructor picks a series from the first image of the given
 * collection. If that series' pixel data is complete, finishLoading runs at once; otherwise an
 * ImageLoadThread is started with a callback that calls finishLoading, which builds the image
 * collection and applies the starting preset. Preset values come either from PresetParser by name
 * or from the saved* fields, and applyPreset and restoreSavedPreset choose between them. The fire*
 * methods, resetCameraPan and the apply*Rotation methods only raise an event and leave the work to
 * listeners.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.util.ImageCollectionBuilder;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.loading.ImageLoadThread;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.CenterLabel;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Dimension;
import java.awt.Polygon;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.vecmath.Matrix3d;

/**
 * Besides rendering parameters, the model tracks three preset names: initialPreset is fixed at
 * construction, presetName follows the last applied preset, and currentPreset is set only when
 * saved values are restored (or copied from a source model).
 */
public class VolumeRenderingModel implements VolumeRenderingConstants {

	/////////////////////////////////////////////////////////////////////////////////
    // Member varibels   
	/////////////////////////////////////////////////////////////////////////////////
    private boolean initialized = false;
    private boolean interactive = false;
    private Dimension renderSize = null;
    /**
     * Starts at -1 in every axis, so hasScaling reports true until setVoxelScale is called.
     * deleteView also feeds it into the native buffer key.
     */
    private double voxelScale[] = {-1,-1,-1};
    private long lastModified = -1;
	private static final BundleResource resourceBundle = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
	private String presetName, initialPreset, presetFamily, shadingMode; 
	private ModelAccessor viewer;
    private double brightness;
    private double contrast;
    private double window;
    private double gamma;
    private double[] opacityCurve, colorCurve, interleavedRgb, gradientCurve, redCurve, greenCurve, blueCurve;
    private HashMap<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();
    private String cameraAxisOrientation;
    private int rotationAxis;
    private double zoom , rotationAngle, pointZoom;
    private double[] clipBoxMin, clipBoxMax, clipBoxRotation, clipBoxScale;
    private Polygon freehandClipPolygon;
    private ArrayList<double[]> freehandStrokes = new ArrayList<double[]>();
    private ArrayList<double[]> freehandPoints = new ArrayList<double[]>();
    private ArrayList<double[]> clippingUndo = new ArrayList<double[]>();
    private ArrayList<double[]> clippingRedo = new ArrayList<double[]>();
    private ArrayList<Integer> freehandStrokeIds = new ArrayList<Integer>();
    private ArrayList<Integer> freehandPointsIds = new ArrayList<Integer>();
    /**
     * ready and initialized are both set in finishLoading; until then imageCollection and
     * seriesUid are still null.
     */
    private boolean freehandDrawing, freehandClippingEnabled, cameraMoving, ready, clippingBoxEnabled, presetLocked;   
    private double[] lightPosition, lightDirection;
    private int renderMode;
    private Matrix3d cameraRotation;
    private double cameraDistance;
    private double[] cropBox;
    private double[] slicePlane;
    private String seriesUid;
    private Series series;
    private ImageCollection imageCollection;
	private int presetHash; 
    private double[] cutPlane;
    private String currentPreset;
    private String savedShadingMode;
    private String savedPresetFamily;
    /**
     * The saved* fields are filled only through their setters. restoreSavedPreset copies them back
     * into the live fields, and it does so only when savedOpacityCurve is non-null.
     */
    private double savedBrightness;
    private double savedContrast;
    private double savedWindow;
    private double savedGamma;
    private double[] savedOpacityCurve;
    private double[] savedColorCurve;
    private double[] savedGradientCurve;
    private double[] savedRedCurve;
    private double[] savedGreenCurve;
    private double[] savedBlueCurve;
	private Dimension viewSize;
	/**
	 * When true, applyPreset re-parses a preset from text even if it matches currentPreset;
	 * applyPreset always sets it back to false after parsing.
	 */
	private boolean restoringPreset;
	private ViewingSectionModel viewerState;
	/**
	 * Field initializers run before either constructor body, so the setters called inside the
	 * constructors can already fire through this instance. No listener can be registered on it yet
	 * at that point.
	 */
	private PropertyChangeSupport propertyChanges = new PropertyChangeSupport(this);

    /**
     * Static and shared by every instance, with two slots, so only keys 0 and 1 are valid in
     * getSharedCounter and setSharedCounter.
     */
    private static int[] sharedCounters = {0,0};			


   /////////////////////////////////////
    // VolumeRenderingModel
    /////////////////////////////////////
	public VolumeRenderingModel(ModelAccessor viewer, ImageCollection imageCollection, String presetName, long lastModified) { 
		// The imageCollection parameter is used only to read its first image, which decides where
		// the series comes from; the imageCollection field is rebuilt later from that series.
		this.presetName = presetName;
		this.viewer = viewer;
		setLastModified(lastModified);
		initialPreset = this.presetName; 
		viewerState = viewer.getWorkspaceModel().getViewingSection();
		final DicomImage image = imageCollection.getImage(0);
		// A derived first image has its renderable series picked by VolumeRenderingUtils; any
		// other image has its original series looked up through MPRUtilities.
		if (image.derived) 
			series = VolumeRenderingUtils.selectRenderableSeries(image);	
		else { 
			series = MPRUtilities.getOriginalSeries(image);	
		}
		if (series.getImageList().isEmpty()) 
			ImageCollectionValidity.isValidSeries(series);
		viewSize = viewerState.getViewportSize();
		// With complete pixel data, finishLoading runs synchronously on the calling thread and the
		// model is ready when the constructor returns.
		if (series.isSeriesPixelDataComplete()) finishLoading();
		else {
			// This callback switches the viewport layout to 0 and focuses the viewing section
			// before calling finishLoading, so the finished view is shown in that layout.
			Runnable doWhenLoadingFinished = new Runnable() {
				public void run() { 
					viewerState.setViewportLayout(0);
					viewerState.setFocused(true);
					finishLoading();
				}	
			};
			MemoryManager.addKey(series.getSeriesInstanceUID());
			String loadingText = resourceBundle.getResourceString("MESSAGE_LOADING_IMAGES");
			// The label shows the localized loading message, and its title begins at "0%" for the
			// load thread to show progress.
			BaseLabel label = new CenterLabel(loadingText, false, true);
			label.title ="0%";
			new ImageLoadThread(series, viewerState, doWhenLoadingFinished, false, label).start(); 
		}
		// Each constructed model adds one to the series count in NativeBufferPool. deleteView
		// subtracts it again, and only drops the series when the count reaches 0.
		NativeBufferPool.getInstance().incrementSeriesCount(series.getSeriesInstanceUID());
	}
	
	/////////////////////////////////////
    // VolumeRenderingModel
    /////////////////////////////////////
	public VolumeRenderingModel(VolumeRenderingModel source, long lastModified) { 
		// Assignment copies references, not contents: the curves, clip-box arrays, freehand lists,
		// undo and redo lists and the icon cache are all shared with the source. Clearing a list
		// here, as resetFreehandClipping does, clears it in the source too.
		viewer = source.viewer;
		// Both setters fire events, which go only to listeners of this new model, and at this
		// point it has none.
		setCameraAxisOrientation(source.cameraAxisOrientation);
		setCameraRotation(source.cameraRotation);
		setLastModified(lastModified);
		this.presetName = source.presetName;
		currentPreset = source.currentPreset;
		opacityCurve  = source.opacityCurve;
		redCurve = source.redCurve;
		greenCurve = source.greenCurve;
		blueCurve = source.blueCurve;
		colorCurve = source.colorCurve;	
		gradientCurve = source.gradientCurve;
		shadingMode = source.shadingMode;
		gamma = source.gamma;
		window = source.window;
		contrast = source.contrast;
		brightness = source.brightness;
        zoom = source.zoom;
        clipBoxMax = source.clipBoxMax;
        clipBoxMin = source.clipBoxMin;
        pointZoom = source.pointZoom;
        clipBoxRotation = source.clipBoxRotation;
		series = source.series;
		initialPreset = source.initialPreset; 
		iconCache = source.iconCache;
        ready = source.ready;
		imageCollection = source.imageCollection;
		restoringPreset = source.restoringPreset;
		seriesUid = source.seriesUid;	
        freehandClipPolygon = source.freehandClipPolygon;
        freehandStrokes = source.freehandStrokes;
        freehandPoints = source.freehandPoints;
        clippingUndo = source.clippingUndo;
        clippingRedo = source.clippingRedo;
        freehandStrokeIds = source.freehandStrokeIds;
        freehandPointsIds = source.freehandPointsIds;	
		renderMode = source.renderMode;
		lightDirection = source.lightDirection;
		cameraDistance = source.cameraDistance;
		viewSize = source.viewSize;
		slicePlane = source.slicePlane;
		cropBox=source.cropBox;
		interleavedRgb = source.interleavedRgb;
		presetHash = source.presetHash;
		interactive = source.interactive;
		clipBoxScale = source.clipBoxScale;		
		// The copy shares the source's series, so it takes its own count on the same series UID.
		NativeBufferPool.getInstance().incrementSeriesCount(series.getSeriesInstanceUID());
		initialized = true;	
	}

	/**
	 * Synchronized so that notifyAll is allowed. Any thread waiting on this model's monitor wakes
	 * once ready and initialized are true.
	 */
	private synchronized void finishLoading() { 		 	
		// tilted gantry: correct the tilt before ordering the images
		if (series.getImage(0).dicomObject.getTagValues().contains(6)) { 
			// The order matters: the tilt correction is applied to the freshly built collection,
			// and ordering is done on the corrected result.
			imageCollection = ImageCollectionBuilder.fromSeries(series);
			imageCollection = MPRUtilities.correctGantryTilt(imageCollection);
			imageCollection = MPRUtilities.getOrderedImageCollection(imageCollection);
		}	
		else  imageCollection = ImageCollectionBuilder.fromSeries(series);
		// applyPreset runs before ready and initialized are set, so listeners that handle its
		// PRESET_CHANGED event still see isReady() as false.
		applyPreset(presetName);
		cameraAxisOrientation = "A";	
		ready = true;
		initialized = true;
		zoom = -1;		
		// The series UID is taken from the first image of the built collection, not from the
		// series object.
		seriesUid =imageCollection.getImage(0).seriesInstanceUid;
		notifyAll();
	}
	
	public void addChangeListener(PropertyChangeListener listener) { 
		propertyChanges.addPropertyChangeListener(listener); 
	}
	
	public void removeChangeListener(PropertyChangeListener listener) { 
		propertyChanges.removePropertyChangeListener(listener); 
	}
	
	public double[] getLightPosition() { 
		return lightPosition; 
	}

	public double[] getInterleavedRgb() { 
		return interleavedRgb; 
	}
	
	/**
	 * Returns the mean of the first and last entries. For {10, 25, 50} that is (10 + 50) / 2 = 30.
	 * An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public double midpoint(double[] curve) { 
		return (curve[0] + curve[curve.length -1])/2d;
	}

	public double[] getOpacityCurve() { 
		return opacityCurve; 
	}

	public double[] getColorCurve() { 
		return colorCurve; 
	}

	public Series getSeries() { 
		return series; 
	}

	public ImageCollection getImageCollection() { 
		return imageCollection; 
	}
	
	public Polygon getFreehandClipPolygon() { 
		return freehandClipPolygon; 
	}
	
	public double[] getGradientCurve() { 
		return gradientCurve; 
	}
	
	/**
	 * Packs the first two rows of the camera rotation in row-major order: m00, m01, m02, m10, m11,
	 * m12. Going through getCameraRotation means the identity matrix, giving {1,0,0,0,1,0}, is
	 * used when no rotation has been set.
	 */
	public double[] getRotationMatrixValues() { 
		Matrix3d rotation = getCameraRotation();
		double[] rotationValues = new double[6];
		rotationValues[0] = rotation.getM00();
		rotationValues[1] = rotation.getM01();
		rotationValues[2] = rotation.getM02();
		rotationValues[3]= rotation.getM10();
		rotationValues[4] = rotation.getM11();
		rotationValues[5] = rotation.getM12();
		return rotationValues;
	}

	public String getPresetName() { 
		return presetName;
	}
	
	public void setCameraAxisOrientation(String orientation) { 
		cameraAxisOrientation = orientation;
		// Passing the event object straight in means it fires even when both values are null.
		// PropertyChangeSupport only suppresses events whose old and new values are equal and
		// non-null.
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "CAMERA_AXIS_ORIENTATION_CHANGED", null, orientation));
	}

	public void setOpacityCurve(double[] opacityCurve) { 
		// This is the only curve setter that fires PRESET_CHANGED; after the other curve setters,
		// callers must use firePresetChanged to notify listeners.
		this.opacityCurve = opacityCurve;
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "PRESET_CHANGED", null, null));
	}

	public void setCameraMoving(boolean cameraMoving) { 
		this.cameraMoving = cameraMoving; 
	}
	
	public void setLightPosition(double[] position) { 
		lightPosition = position;	
	}
	
	public boolean isClippingBoxEnabled() {
		return clippingBoxEnabled;
	}

	public boolean isFreehandDrawing() {
		return freehandDrawing;
	}

	public boolean isFreehandClippingEnabled() {
		return freehandClippingEnabled;
	}

	public boolean isCameraMoving() { 
		return cameraMoving; 
	}

	/**
	 * Created lazily as the identity, so passing null to setCameraRotation puts the camera back to
	 * identity on the next read.
	 */
	public Matrix3d getCameraRotation() { 
		if (cameraRotation == null) { 
			cameraRotation = new Matrix3d();
			cameraRotation.setIdentity();		
		}
		return cameraRotation;
	}

	public void setCameraRotation(Matrix3d matrix) { 
		cameraRotation = matrix;
		fireVolumeChanged();
	}

	public void setClippingBoxEnabled(boolean clippingBoxEnabled) { 
		this.clippingBoxEnabled =  clippingBoxEnabled;
		// Enabling only announces the change; disabling also resets the cursor, because the
		// clipping-box tool may have changed it.
		if (clippingBoxEnabled) propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "ENABLE_CLIPPING_BOX", null, null));
		else {
			propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "DISABLE_CLIPPING_BOX", null, null));
			restoreDefaultCursor();
		}
	}

	private void restoreDefaultCursor() {
		// An active SingleViewEditorHandler tool keeps its own cursor holder. Any other tool falls
		// back to the main accessor's cursor holder.
		ViewerMouseTool mouseTool = viewer.getMainAccessor().getMouseHandler().getActiveTool();
		if (mouseTool instanceof SingleViewEditorHandler) 
			((SingleViewEditorHandler)mouseTool).getCursorHolder().setCursor(CursorFactory.getDefaultCursor());
		else viewer.getMainAccessor().getCursorHolder().setCursor(CursorFactory.getDefaultCursor());
	}

	public void setFreehandDrawing(boolean freehandDrawing) { 
		this.freehandDrawing = freehandDrawing;
	}
	
	public void setFreehandClippingEnabled(boolean freehandClippingEnabled) { 
		this.freehandClippingEnabled =  freehandClippingEnabled;
		if (freehandClippingEnabled) propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "ENABLE_FREEHAND_CLIPPING", null, null));
		else propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "DISABLE_FREEHAND_CLIPPING", null, null));
	}
		
	public void setFreehandClipPolygon(Polygon clipPolygon) { 
		freehandClipPolygon =  clipPolygon;
	}
	
	public void setColorCurveFromText(String presetName) { 
		colorCurve  = PresetParser.parseColorCurve(presetName);
	}

	public void setColorCurve(double[] colorCurve) { 
		this.colorCurve = colorCurve;
	}
	
	/**
	 * Interleaves the three channels per index as R,G,B. For red {r0,r1}, green {g0,g1} and blue
	 * {b0,b1} the result is {r0,g0,b0,r1,g1,b1}. The green and blue curves need at least as many
	 * entries as red.
	 */
	public void buildInterleavedRgb(double[] redCurve, double[] greenCurve, double[] blueCurve) { 
		interleavedRgb = new double[(redCurve.length *3)];
		for (int i=0, j=0; i<redCurve.length; i++) {
			interleavedRgb[j++] = redCurve[i];
			interleavedRgb[j++] = greenCurve[i];
			interleavedRgb[j++] = blueCurve[i];
		}
	}
	
	public void setGradientCurveFromText(String presetName) { 
		gradientCurve = PresetParser.parseGradientCurve(presetName); 
	}
	
	public void setGradientCurve(double[] gradientCurve) { 
		this.gradientCurve = gradientCurve; 
	}

	public void setRedCurveFromText(String presetName) { 
		redCurve = PresetParser.parseRedCurve(presetName);
	}
	
	public void setRedCurve(double[] curve) { 
		redCurve = curve;
	}
		
	public void setGreenCurveFromText(String presetName) { 
		greenCurve = PresetParser.parseGreenCurve(presetName);
	}
	
	public void setGreenCurve(double[] curve) { 
		greenCurve = curve;
	}

	public void setBlueCurveFromText(String presetName) { 
		blueCurve = PresetParser.parseBlueCurve(presetName);
	}
	
	public void setBlueCurve(double[] curve) { 
		blueCurve = curve;
	}

	public void setOpacityCurveFromText(String presetName) { 
		opacityCurve =  PresetParser.parseOpacityCurve(presetName);	
	};
	
	public void applyPreset(String presetName) { 
		if (presetName == null) return;
		// Arrays.binarySearch expects the name array to be sorted and returns a negative value for
		// a missing name. Names not known to PresetParser go to restoreSavedPreset, which does
		// nothing if no opacity curve was saved.
		if (Arrays.binarySearch(PresetParser.getPresetNames(), presetName) < 0) restoreSavedPreset(presetName);
		else {
			this.presetName = presetName;
			// Re-selecting the preset already restored from saved values brings back those saved
			// values instead of the parsed defaults. For example, with currentPreset "X" and a
			// saved opacity curve, applyPreset("X") restores the saved values, while
			// applyInitialPreset re-parses "X" because restoringPreset is true.
			if (!restoringPreset && (presetName.equals(currentPreset)) && (savedOpacityCurve != null)) {
				restoreSavedPreset(presetName);	
				return;
			}
			setOpacityCurveFromText(presetName);					
			setRedCurveFromText(presetName);					
			setGreenCurveFromText(presetName);					
			setBlueCurveFromText(presetName);					
			setGradientCurveFromText(presetName);
			setColorCurveFromText(presetName);
			setGammaFromText(presetName);
			setWindowFromText(presetName);
			setContrastFromText(presetName);
			setBrightnessFromText(presetName);
			setShadingModeFromText(presetName);
			setPresetFamilyFromText(presetName);
			// Must follow the red, green and blue parses, since it reads the fields they have just
			// set.
			buildInterleavedRgb(redCurve, greenCurve, blueCurve);
			restoringPreset = false;
			propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "PRESET_CHANGED", null, null));
		}
	}

	public void setBrightnessFromText(String presetName) { 
		brightness  = PresetParser.parseBrightness(presetName);
	};
	
	public void setContrastFromText(String presetName) {
		contrast  = PresetParser.parseContrast(presetName);
	};
	
	public void setWindowFromText(String presetName) { 
		window  = PresetParser.parseWindow(presetName);
	};
	
	public void setGammaFromText(String presetName) { 
		gamma  = PresetParser.parseGamma(presetName);
	} 
	
	public void setShadingModeFromText(String presetName) { 
		shadingMode  = PresetParser.parseShadingMode(presetName);
	};

	public double[] getRedCurve() { 
		return redCurve; 
	}

	public double[] getGreenCurve() { 
		return greenCurve; 
	}

	public double[] getBlueCurve() { 
		return blueCurve; 
	}
	
	public void applyInitialPreset() { 
		// Setting the flag first forces applyPreset to parse initialPreset from text rather than
		// reuse the saved values.
		restoringPreset = true;
		applyPreset(initialPreset);
	}

	public void revertToCurrentPreset() { 
		restoringPreset = false;
		applyPreset(presetName);
	}

	public void fireCameraRotationReset(Matrix3d identityMatrix) { 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "RESET_CAMERA_ROTATION", null, identityMatrix));
	}
	
	public void resetCameraPan() { 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "RESET_CAMERA_PAN", null, null));			
	}
	
	public void resetFreehandClipping() { 
		setFreehandDrawing(false);
		// The lists are cleared in place rather than replaced, so any model sharing them through
		// the copy constructor is cleared as well.
		getClippingUndo().clear();
		getFreehandPoints().clear();
		getFreehandPointsIds().clear();
		getFreehandStrokes().clear();
		getClippingRedo().clear();
		getFreehandStrokeIds().clear();
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "RESET_FREEHAND_CLIPPING", null, null)); 
	}
	
	public void resetClippingBox() { 
		// Nulling the four clip-box arrays leaves listeners of RESET_CLIPPING_BOX to rebuild the
		// box from their own defaults.
		setClipBoxMin(null);
		setClipBoxMax(null);
		setClipBoxRotation(null);
		setClipBoxScale(null);
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "RESET_CLIPPING_BOX", null, null)); 
	}

	public void deleteView() { 
		// The buffer key combines the preset hash with the voxel scale, so both must still hold
		// the values used when the buffer was acquired.
		int key = NativeBufferPool.getInstance().computeBufferKey(getPresetHash(), voxelScale);
		int count = NativeBufferPool.getInstance().releaseBuffer(key);
		int seriesCount  = NativeBufferPool.getInstance().decrementSeriesCount(series.getSeriesInstanceUID());
		// References are dropped only when no model holds this series any more (seriesCount 0) and
		// the release count is not 1. After that, methods that reach viewer or series throw
		// NullPointerException. DELETE_VIEW is fired in every case.
		if ((count != 1)  && (seriesCount == 0)) { 
			series = null;
			viewer = null; 
			imageCollection = null;
			iconCache.clear();
		}
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "DELETE_VIEW", null, null)); 
	}

	public void setZoom(double zoom) { 
		this.zoom = zoom;
	}

	public void setRotationAngle(double angle, int axis) { 
		// Angle and axis are stored before firing, and the event carries no values, so listeners
		// read them through getRotationAngle and getRotationAxis.
		rotationAngle = angle; 
		rotationAxis = axis;
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "CAMERA_ROTATION_ANGLE_CHANGED", null, null));	
	}

	public double getRotationAngle() { 
		return rotationAngle; 
	}

	public int getRotationAxis() { 
		return rotationAxis; 
	}

	public double[] getClipBoxMin() {
		return clipBoxMin;
	}

	public double[] getClipBoxMax() {
		return clipBoxMax;
	}

	public Dimension getViewSize() { 
		return viewSize; 
	}
	
	public void setClipBoxMin(double[] clipBoxMin) {
		this.clipBoxMin = clipBoxMin;
	}

	public void setClipBoxMax(double[] clipBoxMax) {
		this.clipBoxMax = clipBoxMax;
	}

	public double getZoom() {
		return zoom;
	}

	public String getSeriesUid() { 
		return seriesUid; 
	}

	public void fireVolumeChanged() {
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "VOLUME_CHANGED", null, null));
	}
	
	public void firePresetChanged() {
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "PRESET_CHANGED", null, null));
	}

	public void fireClippingBoxRestore() { 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "CLIPPING_BOX_RESTORE", null, null));
	}
	
	public PropertyChangeSupport getPropertyChanges() {
		return propertyChanges;
	}

	public ModelAccessor getViewer() {
		return viewer;
	}
	
	public double[] getClipBoxRotation() {
		return clipBoxRotation;
	}

	public void setClipBoxRotation(double[] clipBoxRotation) {
		this.clipBoxRotation = clipBoxRotation;
	}

	public void disableClippingModes() { 
		// Each mode is switched off only if it is on, so no redundant disable event or cursor
		// reset is produced.
		if (isFreehandClippingEnabled()) setFreehandClippingEnabled(false);
		if (isClippingBoxEnabled()) setClippingBoxEnabled(false); 
	}
	
	public boolean isReady() { 
		return ready; 
	}

	public void setReady(boolean enabled) { 
		ready = enabled; 
	}

	public ArrayList<double[]> getFreehandPoints() {
		return freehandPoints;
	}

	public void setFreehandPoints(ArrayList<double[]> points) {
		this.freehandPoints = points;
	}
	
	public ArrayList<Integer> getFreehandStrokeIds() {
		return freehandStrokeIds;
	}

	public void setFreehandStrokeIds(ArrayList<Integer> freehandStrokeIds) {
		this.freehandStrokeIds = freehandStrokeIds;
	}
	
	public void setViewSize(Dimension viewSize) { 
		this.viewSize =  viewSize;	
	}
	
	public void fireCameraRotationChanged(Matrix3d cameraRotationMatrix, double rotationAngle) { 
		// The angle travels as the event's old value and the matrix as its new value; listeners
		// must read both from the event.
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "CAMERA_ROTATION_CHANGED", Double.valueOf(rotationAngle), cameraRotationMatrix));	
	}

	public void applyAbsoluteRotation(Matrix3d cameraRotationMatrix){ 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "APPLY_ABSOLUTE_ROTATION", null, cameraRotationMatrix)); 
	}
		
	public void applyRelativeRotation(Matrix3d cameraRotationMatrix){ 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "APPLY_RELATIVE_ROTATION", null, cameraRotationMatrix)); 
	}
	
	public void fireUndoFreehandClipping() { 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "UNDO_FREEHAND_CLIPPING", null, null));		
	}
	
	public void fireRedoFreehandClipping() { 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "REDO_FREEHAND_CLIPPING", null, null));		
	}

	public void fireZoomChanged(double zoom) { 
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "ZOOM_CHANGED", null, Double.valueOf(zoom)));
	}
	
	public void firePointZoomChanged(double pointZoom, int pointIndex) { 
		// The point index is boxed into the old-value slot and the zoom factor into the new one.
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "POINT_ZOOM_CHANGED", pointIndex, Double.valueOf(pointZoom)));
	}

	public ArrayList<double[]> getClippingUndo() {
		return clippingUndo;
	}

	public void setClippingUndo(ArrayList<double[]> clippingUndo) {
		this.clippingUndo = clippingUndo;
	}

	public ArrayList<double[]> getClippingRedo() {
		return clippingRedo;
	}

	public void setClippingRedo(ArrayList<double[]> clippingRedo) {
		this.clippingRedo = clippingRedo;
	}

	public ArrayList<Integer> getFreehandPointsIds() {
		return freehandPointsIds;
	}

	public void setFreehandPointsIds(ArrayList<Integer> freehandPointsIds) {
		this.freehandPointsIds = freehandPointsIds;
	}

	public double getBrightness() { 
		return brightness; 
	}

	public double getContrast() { 
		return contrast; 
	}

	public double getWindow() { 
		return window; 
	}

	public double getGamma() { 
		return gamma; 
	}
	
	public double getPointZoom() { 
		return pointZoom;
	}

	public void setPointZoom(double pointZoom) {
		this.pointZoom = pointZoom;
	}

	public void fireCrosshairsMarker(double[] crosshairsPoint, boolean visible) {
		// The visibility flag is carried as the old value and the crosshairs point as the new
		// value.
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "SET_3D_CROSSHAIRS_MARKER", visible, crosshairsPoint));
	}
	
	public void fireEqualizeVolumeRotation(VolumeRenderingModel volumeRenderingModel) {
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "EQUALIZE_VOLUME_ROTATION", null, volumeRenderingModel));
	}
	
	public double[] getLightDirection() { 
		return lightDirection; 
	}
	
	public void setLightDirection(double[] lightDirection) { 
		this.lightDirection = lightDirection;	
	}

	public void finishClickpointSync() {
		// The synchronizing flag is cleared before the event fires and the viewports refresh, so
		// both already see click-point sync as finished.
		viewer.getWorkspaceModel().setClickpointSynchronizing(false);	
		restoreDefaultCursor();
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "CLICKPOINT_SYNCHRO_FINISHED", null, null));
		ToolBox2.refreshViewports(viewer);
	}

	public ArrayList<double[]> getFreehandStrokes() {
		return freehandStrokes;
	}

	public void setFreehandStrokes(ArrayList<double[]> freehandStrokes) {
		this.freehandStrokes = freehandStrokes;
	}

	public String getShadingMode() {
		return shadingMode;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void resizeClipPolygon(int width, int height) {
		if ((freehandClipPolygon == null) || renderSize == null) return;
		// Scales uniformly by the ratio of the smaller sides and centres the result. From a
		// 400x300 render size to 800x400, scale = 400/300 ≈ 1.333, xTranslation = (800 - 533.3)/2
		// ≈ 133.3 and yTranslation = 0, so the point (100,150) becomes (266,200).
		double scale =  Math.min(width, height)/(double)Math.min(renderSize.width, renderSize.height);
		double xTranslation = (width - scale * renderSize.width)/2d;
		double yTranslation = (height - scale * renderSize.height)/2d;
		int[] xPoints  = freehandClipPolygon.xpoints;
		int[] yPoints  = freehandClipPolygon.ypoints;
		int pointCount = freehandClipPolygon.npoints;
		// Polygon.reset only sets the point count to zero and leaves the coordinate arrays in
		// place. The saved xPoints and yPoints stay readable while addPoint writes the same slots
		// back in order. The int cast truncates toward zero.
		freehandClipPolygon.reset();
		for (int i=0; i<pointCount; i++) {
			xPoints[i] = (int)(xPoints[i] * scale + xTranslation);
			yPoints[i] = (int)(yPoints[i] * scale + yTranslation);
			freehandClipPolygon.addPoint(xPoints[i], yPoints[i]);
		}
	}

	public void setRenderSize(Dimension renderSize) {
		this.renderSize = renderSize;
	}	
	
	public HashMap<String, ImageIcon> getIconCache() {
		return iconCache;
	}

	public void setIconCache(HashMap<String, ImageIcon> iconCache) {
		this.iconCache = iconCache;
	}

	public void setSavedOpacityCurve(double[] opacityCurve2) {
		savedOpacityCurve = opacityCurve2;
	}

	/////////////////////////////////////////
	// restoreSavedPreset
	/////////////////////////////////////////
	public void restoreSavedPreset(String selectedPresetName) {
		// Only the opacity curve is checked; the red, green and blue curves are expected to be
		// saved as well, since buildInterleavedRgb reads them.
		if (savedOpacityCurve == null) return;
		// Recording the name here lets a later applyPreset of the same name reuse these saved
		// values instead of re-parsing.
		currentPreset = selectedPresetName; 
		presetName = selectedPresetName; 
		opacityCurve = savedOpacityCurve;
		redCurve = savedRedCurve;
		greenCurve = savedGreenCurve;
		blueCurve = savedBlueCurve;
		gradientCurve= savedGradientCurve;
		colorCurve =  savedColorCurve;
		gamma = savedGamma;
		window = savedWindow;
		contrast = savedContrast;
		brightness = savedBrightness;
		shadingMode = savedShadingMode;
		presetFamily = savedPresetFamily;
		buildInterleavedRgb(savedRedCurve, savedGreenCurve, savedBlueCurve);
		propertyChanges.firePropertyChange(new PropertyChangeEvent(this, "PRESET_CHANGED", null, null));
	}

	public double[] getCropBox() {
		return cropBox;
	}

	public void setCropBox(double[] cropBox) {
		this.cropBox = cropBox;
	}

	public double[] getSlicePlane() {
		return slicePlane;
	}

	public void setSlicePlane(double[] slicePlane) {
		this.slicePlane = slicePlane;
	}

	public double getCameraDistance() { 
		return cameraDistance;
	}

	public void setCameraDistance(double cameraDistance) { 
		this.cameraDistance = cameraDistance;
	}

	public String getPresetFamily() {
		return presetFamily;
	}

	public void setPresetFamilyFromText(String presetName) { 
		presetFamily = PresetParser.parsePresetFamily(presetName);
	}

	public String getSavedShadingMode() {
		return savedShadingMode;
	}

	public void setSavedShadingMode(String savedShadingMode) {
		this.savedShadingMode = savedShadingMode;
	}

	public double getSavedBrightness() {
		return savedBrightness;
	}

	public void setSavedBrightness(double savedBrightness) {
		this.savedBrightness = savedBrightness;
	}

	public double getSavedContrast() {
		return savedContrast;
	}

	public void setSavedContrast(double savedContrast) {
		this.savedContrast = savedContrast;
	}

	public double getSavedWindow() {
		return savedWindow;
	}

	public void setSavedWindow(double savedWindow) {
		this.savedWindow = savedWindow;
	}

	public double getSavedGamma() {
		return savedGamma;
	}

	public void setSavedGamma(double savedGamma) {
		this.savedGamma = savedGamma;
	}

	public double[] getSavedColorCurve() {
		return savedColorCurve;
	}

	public void setSavedColorCurve(double[] savedColorCurve) {
		this.savedColorCurve = savedColorCurve;
	}

	public double[] getSavedGradientCurve() {
		return savedGradientCurve;
	}

	public void setSavedGradientCurve(double[] savedGradientCurve) {
		this.savedGradientCurve = savedGradientCurve;
	}

	public double[] getSavedRedCurve() {
		return savedRedCurve;
	}

	public void setSavedRedCurve(double[] savedRedCurve) {
		this.savedRedCurve = savedRedCurve;
	}

	public double[] getSavedGreenCurve() {
		return savedGreenCurve;
	}

	public void setSavedGreenCurve(double[] savedGreenCurve) {
		this.savedGreenCurve = savedGreenCurve;
	}

	public double[] getSavedBlueCurve() {
		return savedBlueCurve;
	}

	public void setSavedBlueCurve(double[] savedBlueCurve) {
		this.savedBlueCurve = savedBlueCurve;
	}

	public String getCurrentPreset() {
		return currentPreset;
	}

	public double[] getSavedOpacityCurve() {
		return savedOpacityCurve;
	}

	public String getSavedPresetFamily() {
		return savedPresetFamily;
	}

	public void setSavedPresetFamily(String savedPresetFamily) {
		this.savedPresetFamily = savedPresetFamily;
	}

	public boolean isPresetLocked() {
		return presetLocked;
	}

	public boolean isAnyClippingActive() {
		// True when freehand clipping is enabled or a freehand stroke is being drawn; the
		// clipping-box flag is not consulted.
		return isFreehandClippingEnabled() || isFreehandDrawing();
	}
	
	public void setPresetLocked(boolean presetLocked) {
		 this.presetLocked = presetLocked;
	}
	
	public double[] getVoxelScale() { 
		return voxelScale; 
	}
	
	public void setVoxelScale(double[] voxelScale) { 
		// Copies three values into the model's own array, so later changes to the caller's array
		// do not affect it. The argument needs at least three entries.
		this.voxelScale[0] = voxelScale[0];
		this.voxelScale[1] = voxelScale[1];
		this.voxelScale[2] = voxelScale[2];
	}
	public boolean hasScaling() { 
		// Only an exact {1,1,1} counts as unscaled. For example, {1,1,2.5} returns true, and so
		// does the initial {-1,-1,-1}.
		if ((voxelScale[0]== 1) && (voxelScale[1]== 1) && (voxelScale[2] == 1)) return false;
		else return true;
	}
	
	public int getRenderMode() { 
		return renderMode; 
	}

	public void setRenderMode(int renderMode) { 
		this.renderMode = renderMode;
		
	}
    public int getPresetHash() { 
    	return presetHash; 
    }
    
    public void setPresetHashFromText(String presetName) { 
    	// Uses String.hashCode, so equal preset names give equal buffer keys in deleteView. The
    	// hash stays 0 if this is never called.
    	presetHash = presetName.hashCode();
    }

    public boolean isInteractive() {
    	return interactive;
    }
    public void setInteractive(boolean interactive) {
    	this.interactive = interactive;
    }

	public boolean hasIcons() {
		// The cache may be shared with copies, so icons added through one model show up here as
		// well.
		return !iconCache.isEmpty();
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public double[] getCutPlane() { 
		return cutPlane;
	}

	public void setCutPlane(double[] cutPlane) { 
		this.cutPlane = cutPlane;
	}

	public double[] getClipBoxScale() {
		return clipBoxScale;
	}

	public void setClipBoxScale(double[] scale) { 
		clipBoxScale =  scale;
	}
	
    public static int getSharedCounter(int key) { 
    	// Reads and writes the static array directly; a key outside 0..1 throws
    	// ArrayIndexOutOfBoundsException.
    	return sharedCounters[key];
	}

	public static void setSharedCounter(int key, int count) {
		sharedCounters[key] = count;
	}
}
