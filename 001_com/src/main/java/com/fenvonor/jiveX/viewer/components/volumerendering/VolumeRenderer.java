/*
 * Renders a DICOM image collection as a VTK volume off screen and hands each frame to Swing as a
 * BufferedImage. The constructor builds the pipeline in a fixed order: native objects, series
 * geometry, image data from the buffer cache, render window, mapper, volume property, clipping
 * box, preset, stored box transform and finally the camera. Several of these steps are followed by
 * a check of the abort flag that delete() sets. Afterwards the VolumeRenderState model drives the
 * renderer through propertyChange. Most camera, clipping and preset operations end in
 * updateVTKPanel, whose hasChanged flag makes createBufferedVTKImage render and read pixels again.
 * Camera pose, zoom, clip box and freehand contours are written back into the model so they can be
 * restored, and most methods serialize their VTK calls on one static lock shared by all instances.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.VolumeImageRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.imageutil.NativeLibLoader;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Transparency;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import vtk.vtkActor;
import vtk.vtkBMPWriter;
import vtk.vtkBoxWidget;
import vtk.vtkCamera;
import vtk.vtkCellArray;
import vtk.vtkCleanPolyData;
import vtk.vtkColorTransferFunction;
import vtk.vtkContourItem;
import vtk.vtkContourListMaskGenerationFilter;
import vtk.vtkContourSegmentationFilter;
import vtk.vtkCursor3D;
import vtk.vtkFocalPlanePointPlacer;
import vtk.vtkIdList;
import vtk.vtkImageData;
import vtk.vtkJPEGWriter;
import vtk.vtkLight;
import vtk.vtkMath;
import vtk.vtkMatrix4x4;
import vtk.vtkPNGWriter;
import vtk.vtkPiecewiseFunction;
import vtk.vtkPlanes;
import vtk.vtkPointPicker;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkRenderLargeImage;
import vtk.vtkRenderWindow;
import vtk.vtkRenderWindowInteractor;
import vtk.vtkRenderer;
import vtk.vtkSmartVolumeMapper;
import vtk.vtkTransform;
import vtk.vtkUnsignedCharArray;
import vtk.vtkVolume;
import vtk.vtkVolumeMapper;
import vtk.vtkVolumeProperty;

/**
 * Off-screen VTK volume renderer. It renders the image collection of a volume rendering model into
 * BufferedImages and reacts to model changes concerning presets, camera, clipping and the 3D
 * crosshairs marker.
 */
public class VolumeRenderer extends VolumeImageRenderer implements PropertyChangeListener {

    // logging
    private static final Logger loggerError = LoggerFactory.getInstance("jx.client.vtkerror");
    /**
     * Each logger has its own category, so GPU details, memory, init timing, render mode and frame
     * rate can be switched on separately. The code checks debugIsEnabled() before it gathers
     * costly diagnostics such as the GPU reports.
     */
    private static final Logger loggerRenderMode = LoggerFactory.getInstance("jx.client.vtkrendermode");
    private static final Logger loggerInit = LoggerFactory.getInstance("jx.client.vtkinit");
    private static final Logger loggerGPUSupport = LoggerFactory.getInstance("jx.client.vtkgpusupport");
    private static final Logger loggerSystemMemory = LoggerFactory.getInstance("jx.client.vtkmemory");
    private static final Logger loggerFPS = LoggerFactory.getInstance("jx.client.vtkfps");

    /**
     * Palette selection color converted from 0..255 integer channels to the 0..1 doubles that VTK
     * colors use; a channel of 51, for example, becomes 0.2. Every 3D crosshairs marker gets this
     * color.
     */
    private static final double[] CROSSHAIRS_COLOR = {
            Palette.SELECTION_BACKGROUND.getRed() / 255.0, Palette.SELECTION_BACKGROUND.getGreen() / 255.0,
            Palette.SELECTION_BACKGROUND.getBlue() / 255.0 };

    /**
     * Static, so one lock is shared by all renderer instances: synchronized VTK calls of two
     * renderers run one after another, never in parallel. Java locks are reentrant, which lets
     * synchronized methods call each other, as setCameraAxisOrientation does with
     * updateCameraParametersInModel.
     */
    private static final Object syncObject = new Object();

    private vtkRenderWindow renderWindow;
    private vtkRenderer renderer;
    private vtkLight light;

    /**
     * Reused actor for the crosshairs. set3DCrosshairsMarker gives it a new mapper on each call
     * and removeMarker only detaches it from the renderer, so it is freed only in delete().
     */
    private vtkActor crosshairsMarkerActor3D;

    private vtkSmartVolumeMapper mapperSmart;

    /**
     * imageData is the volume built by the buffer cache and fed to both the mapper and the box
     * widget. mask receives a shallow copy of the contour filter output in updateContourFilter and
     * is then set as the mapper's mask input.
     */
    private vtkImageData imageData;
    private vtkImageData mask;

    private vtkPointPicker picker;

    private vtkVolume volume;
    private vtkPiecewiseFunction opacityTransferFunction;
    private vtkColorTransferFunction colorTransferFunction;
    private vtkVolumeProperty volumeProperty;
    private vtkBoxWidget boxWidget;
    private vtkPlanes planes;
    private vtkRenderWindowInteractor iren;
    /**
     * Initial orientation of the series, taken from its first image. It is applied to the camera
     * whenever an axis orientation or a rotation is set, and getRotationMatrix combines it with
     * the view matrix.
     */
    private vtkMatrix4x4 volumeTransformationMatrix;
    /**
     * Receives the RGBA pixels read from the render window; the same array is reused for every
     * frame instead of being created per call.
     */
    private vtkUnsignedCharArray bufferedImageVtkPixelData;
    private vtkContourListMaskGenerationFilter contourListMaskGenerationFilter;
    private vtkContourSegmentationFilter contourSegmentationFilter;
    /**
     * Box widget transform captured right after placement in initVTKClippingBox; resetClippingBox
     * puts the widget back to it.
     */
    private vtkTransform initialBoxWidgetTransform;

    /**
     * Spacing of the original series per axis, used to turn picked world positions into voxel
     * indices and back. It is an all-zero array until acquireSeriesInformations fills it.
     */
    private double[] originalPixelSpacing;
    /**
     * Dirty flag. createBufferedVTKImage renders again only when it is set or the requested size
     * differs, and clears it after reading the pixels. Most state changes set it through
     * updateVTKPanel.
     */
    private boolean hasChanged;

    /**
     * Set only by delete(). The constructor checks it between build steps and stops with a
     * VolumeRenderingException once it is set.
     */
    private boolean abort = false;

    /**
     * Becomes true when initVTKVolumeMapper forces ray casting. freehandClip then segments the
     * image itself instead of building a mask.
     */
    private boolean softwareRenderingInUse;

    /**
     * True between a call to setAutoAdjustSamplingDistanceToOn and the next call to
     * setAutoAdjustSamplingDistanceToOff; it is only reported through isDownsamplingActive.
     */
    private boolean downsamplingActive;
    private ImageCollection originalImageCollection;
    private ModelAccessor modelAccessor;
    /**
     * Last frame handed out. createBufferedVTKImage returns this same instance while nothing has
     * changed, so callers share it until the next re-render replaces it.
     */
    private BufferedImage bufferedVTKImage;
    private GraphicsConfiguration graphicsConfiguration;
    private VolumeRenderState volumeRenderingModel;
    private VolumeMouseHandler volumeRenderingMouseHandler;

    /**
     * Volume bounds as read once in initVTKVolumeProperty. updateClippingBox compares the box
     * against these stored values, not against the live bounds.
     */
    private double[] volumeBounds;

    static {
        // Loads the VTK native libraries once, when the class is initialized, before any vtk
        // object of this class is created.
        NativeLibLoader.getInstance().loadLibraries(NativeLibLoader.Toolkit2.VTK);
    }

    /**
     * Builds the whole pipeline while holding the shared lock. Any OutOfMemoryError is rethrown
     * unchanged through passOutOfMemoryError, except during image data allocation, where it
     * becomes a VolumeRenderingException. The abort checks after the early steps stop construction
     * once delete() has run, instead of continuing on released objects.
     */
    public VolumeRenderer(VolumeRenderState volumeRenderingModel, ImageViewportModel viewportModel)
            throws VolumeRenderingException {
        super(ImageViewport.chooseBufferMode(viewportModel));

        synchronized (syncObject) {
            this.volumeRenderingModel = volumeRenderingModel;

            // The GPU reports are built only when that logger is in debug mode, because they exist
            // only for the log output.
            if (loggerGPUSupport.debugIsEnabled()) {
                loggerGPUSupport.debug(getDirectXGPUInfos());
                loggerGPUSupport.debug(getWMIGPUInfos());
            }

            try {
                if (loggerSystemMemory.debugIsEnabled()) {
                    loggerSystemMemory.debug(getSystemMemoryInfos());
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }
            try {
                if (abort) {
                    throw new VolumeRenderingException("Volume Rendering aborted");
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }

            // The init time covers only initialize() and acquireSeriesInformations(). It is
            // measured only when the init logger will print it and otherwise stays 0.
            long startTime = System.currentTimeMillis();
            final long initTime;
            // Initialize native resources
            try {
                initialize();
                if (abort) {
                    throw new VolumeRenderingException("Volume Rendering aborted");
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }

            // Read series data

            try {
                acquireSeriesInformations();
                if (abort) {
                    throw new VolumeRenderingException("Volume Rendering aborted");
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }

            if (loggerInit.debugIsEnabled()) {
                initTime = System.currentTimeMillis() - startTime;
            } else {
                initTime = 0;
            }

            // If the native voxel buffer cannot be obtained, everything created so far is freed
            // with delete() before the exception leaves. The caller never receives a reference to
            // a half-built renderer that it could free itself.
            try {
                initVTKImageData();
            } catch (OutOfMemoryError e) {
                delete();
                loggerError.debug(e + ": Allocation of native bytebuffer failed!");
                throw new VolumeRenderingException("Allocation of native bytebuffer failed!");
            } catch (VolumeRenderingException e2) {
                delete();
                loggerError.debug(e2 + ": Could not get native ByteBuffer from MemoryManager!");
                throw new VolumeRenderingException("Could not get native ByteBuffer from MemoryManager!");
            }

            try {
                if (abort) {
                    throw new VolumeRenderingException("Volume Rendering aborted");
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }

            // Create render window, renderer and render to panel

            try {
                initVTKRenderPanel();
                if (abort) {
                    throw new VolumeRenderingException("Volume Rendering aborted");
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }

            // Create VTK volume mapper

            try {
                // Order matters from here on. setPreset sets the blend mode on the mapper
                // configured just before it. initBoxCaptureClip calls updateClippingBox, which
                // reads the planes of the widget created in initVTKClippingBox and the
                // volumeBounds cached in initVTKVolumeProperty. The camera step runs last and
                // stores the volume bounds and image spacing in the model.
                initVTKVolumeMapper();

                // Set the VTK volume property

                initVTKVolumeProperty();

                // create VTK clipping box

                initVTKClippingBox();

                // Set VTK volume render presets, like opacity table, color table, etc.

                setPreset();

                // Apply a stored clipping box transform, if there is one

                initBoxCaptureClip();

                // Set VTK camera orientation and position properties

                initCameraOrientationAndPosition();
                // Leaves the renderer with the still-render update rate and marks the view changed
                // through updateVTKPanel.
                setAutoAdjustSamplingDistanceToOff();

                if (loggerInit.debugIsEnabled()) {
                    loggerInit.debug("Time for initializing series-data and pixelbuffer: " + initTime + " ms");
                }
            } catch (OutOfMemoryError e) {
                throw passOutOfMemoryError(e);
            }
        }
    }

    /**
     * Creates every native object through the protected create methods, which a subclass can
     * override to supply other instances. The renderer registers itself here as change listener of
     * the model, so model events reach propertyChange from this point on. The image collection and
     * the model accessor are taken from the model only here; nothing later refreshes them.
     */
    protected void initialize() {
        synchronized (syncObject) {
            setHasChanged(false);
            setSoftwareRenderingInUse(false);

            setVolumeRenderingMouseHandler(new VolumeMouseHandler(getModel(), this));
            getModel().addChangeListener(this);

            setOriginalImageCollection(getModel().getImageCollection());
            setModelAccessor(getModel().getViewer());

            // Images handed to Swing are created compatible with the default screen device, so
            // their pixel layout matches that screen.
            GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            graphicsConfiguration = gd.getDefaultConfiguration();
            originalPixelSpacing = new double[3];

            renderWindow = createRenderWindow();
            renderer = createRenderer();
            // The light is added explicitly. updateVTKPanel keeps moving it to the camera position
            // and focal point, so it follows the camera.
            renderWindow.AddRenderer(renderer);
            light = createLight();
            renderer.AddLight(light);
            mapperSmart = createSmartVolumeMapper();
            volumeProperty = createVolumeProperty();
            mask = createImageData();

            opacityTransferFunction = createPiecewiseFunction();
            colorTransferFunction = createColorTransferFunction();

            volume = createVolume();
            planes = createPlanes();
            crosshairsMarkerActor3D = createActor();
            boxWidget = createBoxWidget();
            picker = createPointPicker();
            iren = createRenderWindowInteractor();
            setVolumeTransformationMatrix(createMatrix4x4());
            bufferedImageVtkPixelData = createUnsignedCharArray();

            setContourListMaskGenerationFilter(createContourListMaskGeneratorFilter());
            initialBoxWidgetTransform = createTransform();
        }
    }

    protected vtkTransform createTransform() {
        return new vtkTransform();
    }

    protected vtkContourListMaskGenerationFilter createContourListMaskGeneratorFilter() {
        return new vtkContourListMaskGenerationFilter();
    }

    protected vtkUnsignedCharArray createUnsignedCharArray() {
        return new vtkUnsignedCharArray();
    }

    protected vtkMatrix4x4 createMatrix4x4() {
        return new vtkMatrix4x4();
    }

    protected vtkRenderWindowInteractor createRenderWindowInteractor() {
        return new vtkRenderWindowInteractor();
    }

    protected vtkPointPicker createPointPicker() {
        return new vtkPointPicker();
    }

    protected vtkBoxWidget createBoxWidget() {
        return new vtkBoxWidget();
    }

    protected vtkActor createActor() {
        return new vtkActor();
    }

    protected vtkPlanes createPlanes() {
        return new vtkPlanes();
    }

    protected vtkVolume createVolume() {
        return new vtkVolume();
    }

    protected vtkColorTransferFunction createColorTransferFunction() {
        return new vtkColorTransferFunction();
    }

    protected vtkPiecewiseFunction createPiecewiseFunction() {
        return new vtkPiecewiseFunction();
    }

    protected vtkImageData createImageData() {
        return new vtkImageData();
    }

    protected vtkVolumeProperty createVolumeProperty() {
        return new vtkVolumeProperty();
    }

    protected vtkSmartVolumeMapper createSmartVolumeMapper() {
        return new vtkSmartVolumeMapper();
    }

    protected vtkLight createLight() {
        return new vtkLight();
    }

    protected vtkRenderer createRenderer() {
        return new vtkRenderer();
    }

    protected vtkRenderWindow createRenderWindow() {
        return new vtkRenderWindow();
    }

    /**
     * Gets needed series information
     */

    protected void acquireSeriesInformations() {
        // Returns early on a missing or empty collection, which leaves the zero spacing from
        // initialize and the freshly created matrix untouched. Otherwise the first image alone
        // defines the initial orientation, and the series UID of the first entry becomes the
        // preset hash in the model.
        synchronized (syncObject) {
            if ((getOriginalImageCollection() == null) || (getOriginalImageCollection().hasImages() == false)) {
                return;
            }

            DicomImage dicomImage = getOriginalImageCollection().getImage(0);
            originalPixelSpacing = getPixelSpacing();
            // DeepCopy fills the matrix object created in initialize instead of replacing it with
            // a new one.
            getVolumeTransformationMatrix().DeepCopy(getInitialOrientationTransformationMatrix(dicomImage));
            getModel().setPresetHash(getOriginalImageCollection().first().seriesUID);
            getModel().setSelectionBounds(getOriginalPixelSpacing());
        }
    }

    /**
     * Both helpers delegate to MPRUtilities: the orientation is computed from a single image, the
     * spacing from the whole collection.
     */
    protected double[] getInitialOrientationTransformationMatrix(DicomImage dicomImage) {
        return MPRUtilities.getInitialOrientationTransformationMatrix(dicomImage);
    }

    protected double[] getPixelSpacing() {
        return MPRUtilities.getPixelSpacing(getOriginalImageCollection());
    }

    /**
     * Constructs VTK Image Data Object.
     */
    protected void initVTKImageData() throws OutOfMemoryError, VolumeRenderingException {
        // The cache builds the vtkImageData from the collection and the model. Failures surface as
        // OutOfMemoryError or VolumeRenderingException and are handled by the constructor.
        synchronized (syncObject) {
            imageData = getVolumeRenderingMemoryManager().buildVolumeImage(getOriginalImageCollection(),
                    getModel());
        }
    }

    /**
     * Returns the shared cache instance; being protected, it lets a subclass supply another cache.
     */
    protected VolumeRenderingBufferCache getVolumeRenderingMemoryManager() {
        return VolumeRenderingBufferCache.getInstance();
    }

    /**
     * Adds the volume to the renderer, switches the camera to parallel projection and renders the
     * render window off screen once.
     */
    protected void initVTKRenderPanel() {
        synchronized (syncObject) {
            // Resetting the clipping range after adding the volume makes the near and far planes
            // cover it. The first Render() already happens off screen, and the window's
            // capabilities are reported only after it.
            renderer.AddViewProp(getVolume());
            renderer.ResetCameraClippingRange();
            renderer.GetActiveCamera().ParallelProjectionOn();
            renderer.SetBackground(0, 0, 0);

            renderWindow.SetOffScreenRendering(1);
            renderWindow.Render();

            if (loggerGPUSupport.debugIsEnabled()) {
                loggerGPUSupport.debug("\nInfo about current Render Window: \n" + renderWindow.ReportCapabilities());
            }
        }
    }

    /**
     * Configures the VTK smart volume mapper for the image data and attaches it to the volume. The
     * memory fraction is taken from the graphic card properties.
     */
    protected void initVTKVolumeMapper() {
        synchronized (syncObject) {
            // The memory fraction comes from the graphic card properties. Downsampling is
            // forbidden and the sample distance is tied to the input spacing. The binary mask type
            // fits the mask built in updateContourFilter, whose filter writes the replace value 1.
            getMapperSmart().SetInput(getImageData());
            getMapperSmart().SetMaxMemoryFraction(GraphicCardProperties.getInstance().getUsedGraphicCardMaxMemoryFraction());
            getMapperSmart().SetMaxMemoryInBytes(getModel().getViewId());

            // sample distance
            getMapperSmart().setForbidDownsampling(true);
            getMapperSmart().setLockSampleDistanceToInputSpacing(1);
            getMapperSmart().setRayCastMapperAutoAdjustSampleDistance(1);

            getMapperSmart().setMaskTypeToBinary();
            getMapperSmart().SetInterpolationModeToLinear();

            // When an outside setting forces software rendering, the mapper is asked for ray
            // casting and softwareRenderingInUse is set, which later selects the segmentation path
            // in freehandClip. Otherwise the mapper picks its mode itself, and
            // VolumeRenderingSupport.updateRenderMode reads it after each real frame.
            if (isSoftwareRenderingForcedByExternalInfluence()) {
                // software ray cast mapper
                getMapperSmart().SetRequestedRenderModeToRayCast();
                setSoftwareRenderingInUse(true);
                if (loggerGPUSupport.debugIsEnabled()) {
                    loggerGPUSupport.debug("Software Rendering used!");
                }
            }

            getVolume().SetMapper(getMapperSmart());
        }
    }

    /**
     * Reads a static setting of VolumeRenderingSupport, not a property of this instance, so every
     * renderer built while it is set uses ray casting.
     */
    protected boolean isSoftwareRenderingForcedByExternalInfluence() {
        return VolumeRenderingSupport.isSoftwareRendering();
    }

    /**
     * Sets linear interpolation on the volume property, assigns it to the volume and stores the
     * volume bounds.
     */
    protected void initVTKVolumeProperty() {
        // The volume is made pickable so that the point picker in getPickPosition and getZoomPoint
        // can hit it. The bounds are read only here; later changes to the volume do not update
        // volumeBounds.
        synchronized (syncObject) {
            volumeProperty.SetInterpolationTypeToLinear();
            getVolume().SetProperty(volumeProperty);
            getVolume().PickableOn();
            volumeBounds = getVolume().GetBounds();
        }
    }

    /**
     * Configures the box widget used for clipping; its interaction events call updateClippingBox().
     */
    protected void initVTKClippingBox() {
        synchronized (syncObject) {

            // The box widget's handle size follows the font size chosen for the viewport size, so
            // handles grow with the view.
            int handleSize = FontSizer.getFontSize(getModel().getViewportSize());

            // The interactor belongs to the off-screen window and receives synthetic mouse events
            // from the send*Event methods, which reach the box widget through it.
            iren.SetRenderWindow(renderWindow);
            iren.SetPicker(picker);

            // boxwidget for voi / roi clip function
            boxWidget.SetInput(getImageData());
            boxWidget.SetInteractor(iren);
            boxWidget.SetCurrentRenderer(renderer);
            // Place factor 1.0 puts the box exactly on the image bounds. Scaling stays enabled and
            // rotation is disabled, so the box remains axis aligned and its plane points yield
            // plain minimum and maximum bounds in updateClippingBox.
            boxWidget.SetPlaceFactor(1.0);
            boxWidget.SetInsideOut(1);
            boxWidget.SetScalingEnabled(1);
            boxWidget.SetRotationEnabled(0);
            boxWidget.SetOutlineCursorWires(0);
            boxWidget.PlaceWidget();
            // The observer calls updateClippingBox by its name through reflection, so renaming
            // that method or changing its signature breaks clipping during box interaction.
            boxWidget.AddObserver("InteractionEvent", this, "updateClippingBox");

            boxWidget.setHandleResizeFactor(handleSize);
            // Captures the transform right after placement; resetClippingBox restores exactly this
            // state.
            boxWidget.GetTransform(initialBoxWidgetTransform);
        }
    }

    /**
     * Places the widget on the box bounds that updateClippingBox stored in the model, then
     * reapplies them as clipping planes. This method takes no lock itself; updateClippingBox does.
     */
    protected void restoreBoxWidget() {
        boxWidget.PlaceWidget(getModel().getClipBox());
        updateClippingBox();
    }

    /**
     * Sets the different volume rendinrg presets
     */
    protected void setPreset() {
        synchronized (syncObject) {
            // The six tables are parallel arrays indexed by node. opacityTable gives each node's
            // scalar position, baseTable, secondaryTable and tertiaryTable its red, green and
            // blue, colorTable its opacity and gradientTable its sharpness; the midpoint is always
            // 0. Every table needs at least opacityTable.length entries, or the loop throws
            // ArrayIndexOutOfBoundsException.
            double[] opacityTable = getModel().getOpacityTable();
            double[] baseTable = getModel().getBaseTable();
            double[] secondaryTable = getModel().getSecondaryTable();
            double[] tertiaryTable = getModel().getTertiaryTable();
            double[] colorTable = getModel().getColorTable();
            double[] gradientTable = getModel().getGradientTable();

            // Duplicate scalars let two nodes share one position, which gives a hard step: nodes
            // at 100 with opacity 0 and at 100 with opacity 1 jump at 100. All old points are
            // removed first, so a preset replaces the previous one instead of merging with it.
            colorTransferFunction.AllowDuplicateScalarsOn();
            opacityTransferFunction.AllowDuplicateScalarsOn();
            colorTransferFunction.RemoveAllPoints();
            opacityTransferFunction.RemoveAllPoints();

            // transfer functions
            for (int i = 0; i < opacityTable.length; i++) {
                colorTransferFunction.AddRGBPoint(opacityTable[i], baseTable[i], secondaryTable[i], tertiaryTable[i],
                        0L, gradientTable[i]);
                opacityTransferFunction.AddPoint(opacityTable[i], colorTable[i], 0L, gradientTable[i]);
            }

            // presets for max intensity
            if (getModel().getRenderMode().equals("MIP")) {
                // MIP shows the brightest sample along each ray, so shading is off, and clamping
                // keeps the end values beyond the node range. Composite blending turns shading on
                // and takes ambient, diffuse, specular and specular power from the model's gamma,
                // gain, contrast and brightness values.
                colorTransferFunction.ClampingOn();
                opacityTransferFunction.ClampingOn();
                getMapperSmart().SetBlendModeToMaximumIntensity();
                volumeProperty.ShadeOff();
            } else {
                // presets for composite
                getMapperSmart().SetBlendModeToComposite();
                colorTransferFunction.ClampingOff();
                opacityTransferFunction.ClampingOff();
                volumeProperty.SetAmbient(getModel().getGamma());
                volumeProperty.SetDiffuse(getModel().getGain());
                volumeProperty.SetSpecular(getModel().getContrast());
                volumeProperty.SetSpecularPower(getModel().getBrightness());
                volumeProperty.SetScalarOpacityUnitDistance(1);
                volumeProperty.ShadeOn();
            }

            // assign functions to volume property
            volumeProperty.SetColor(colorTransferFunction);
            volumeProperty.SetScalarOpacity(opacityTransferFunction);
            getVolume().Update();
            updateVTKPanel();
        }
    }

    /**
     * Applies the box widget transform stored in the model, if there is one, and updates the
     * clipping.
     */
    protected void initBoxCaptureClip() {
        synchronized (syncObject) {
            // sliceOrigin holds a box widget transform as 16 row-major values, the form produced
            // by getBoxWidgetTransformMatrix. Null means no stored box, and the widget keeps its
            // initial placement.
            if (getModel().getSliceOrigin() != null) {
                vtkTransform transform = createTransform();
                transform.SetMatrix(getModel().getSliceOrigin());
                boxWidget.SetTransform(transform);
                updateClippingBox();
            }
        }
    }

    /**
     * Restores the camera position, focal point, view up, roll and zoom from the model. If no camera
     * parameters are stored, the camera is oriented anteriorly.
     */
    protected void initCameraOrientationAndPosition() {
        synchronized (syncObject) {
            // Reads back what updateCameraParametersInModel stores: camera position, target, view
            // up under getClipPlane and roll under getScaleFactor. The zoom comes from
            // getPixelSpacing, where -1 selects a fit to the viewport.
            double[] cameraPosition = getModel().getCameraPosition();
            double[] focalPoint = getModel().getCameraTarget();
            double[] viewUp = getModel().getClipPlane();
            double[] selectionBounds = getModel().getClipAxisB();
            double[] selectionSpacing = getModel().getClipAxisA();

            Dimension dimension = getModel().getViewportSize();
            double rotationAngle = getModel().getScaleFactor();
            double zoomLevel = getModel().getPixelSpacing();

            // Spacing and bounds are stored under the clip axis keys as soon as either value is
            // missing, before any early return, so the model holds them even when no camera pose
            // is known.
            if ((selectionBounds == null) || (selectionSpacing == null)) {
                getModel().setClipAxisB(getImageData().GetSpacing());
                getModel().setClipAxisA(getVolume().GetBounds());
            }

            // Without a complete stored pose the camera starts in the anterior view, which sets
            // its own fit zoom and stores the parameters. The roll and zoom read above are then
            // not used.
            if ((cameraPosition == null) || (focalPoint == null) || (viewUp == null)) {
                setCameraAxisOrientation("A");
                return;
            }

            vtkCamera camera = renderer.GetActiveCamera();
            camera.SetPosition(cameraPosition);
            camera.SetViewUp(viewUp);
            camera.SetFocalPoint(focalPoint);
            // SetRoll runs after position, view up and focal point are set, because the roll is
            // measured around the final viewing direction.
            camera.SetRoll(rotationAngle);

            double parallelScale;
            if (zoomLevel != -1) {
                parallelScale = VolumeRenderingSupport.computeZoomFactor(zoomLevel, dimension,
                        getModel());
            } else {
                parallelScale = VolumeRenderingSupport.computeFitZoom(dimension, getModel());
            }
            camera.SetParallelScale(parallelScale);

            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * Removes the 3D crosshairs marker from the view.
     */
    protected void removeMarker() {
        // Does nothing once delete() has run. Detaching the actor marks the view changed, and the
        // still-render update rate is restored through setAutoAdjustSamplingDistanceToOff.
        synchronized (syncObject) {
            if (renderWindow != null) {
                renderer.RemoveActor(crosshairsMarkerActor3D);
                setAutoAdjustSamplingDistanceToOff();
                setHasChanged(true);
            }
        }
    }

    /**
     * Grabs data from render window and creates BufferedImage that can be displayed in a
     * JComponent from it. Pixel data from RenderWindow is stored in vtkUnsignedCharArray that is
     * accessible via Java GetJavaArrayInt(), which takes rgba into integer[]. These values are then
     * written into the data buffer of the BufferedImage.
     * 
     * @param imageDimension
     *        Dimension of image to be rendered
     * @return Created BufferedImage containing rendering from the RenderWindow via GetPixelData().
     */
    public BufferedImage createBufferedVTKImage(Dimension imageDimension) throws VolumeRenderingException {
        // Returns a blank image when there is no model, and a blank screen-compatible image when
        // there is no render window, which is the state after delete(). Otherwise the model learns
        // the requested size, and the window is rendered and read only if hasChanged is set or the
        // size differs. In all other calls the previous image is returned as is.
        synchronized (syncObject) {

            final long startTime;
            if (loggerFPS.debugIsEnabled()) {
                startTime = System.currentTimeMillis();
            } else {
                startTime = 0;
            }

            if (getModel() == null) {
                return new BufferedImage(imageDimension.width, imageDimension.height, BufferedImage.TYPE_INT_RGB);
            }
            getModel().setImageSize(imageDimension);

            try {
                if (renderWindow == null) {
                    return getGraphicsConfiguration().createCompatibleImage(imageDimension.width, imageDimension.height,
                            Transparency.OPAQUE);
                }

                int[] size = renderWindow.GetSize();
                boolean windowChanged = false;
                // Example: a request of 640x480 for a 600x480 window sets windowChanged, while a
                // second request of 640x480 after the resize does not.
                if ((imageDimension.width != size[0]) || (imageDimension.height != size[1])) {
                    windowChanged = true;
                }

                // Without a change, the render window is not rendered again.

                if ((isHasChanged() || windowChanged)) {

                    if (bufferedVTKImage != null) {
                        bufferedVTKImage.flush();
                        bufferedVTKImage.getGraphics().dispose();
                    }

                    // If only the size changed and nothing else, the window gets the just-resize
                    // flag before SetSize. delete() clears the flag, and setJustResiceFlag sets it
                    // from outside.
                    if (windowChanged == true) {
                        if (!isHasChanged()) {
                            renderWindow.setJustResize(1);
                        }
                        renderWindow.SetSize(imageDimension.width, imageDimension.height);

                        if (loggerError.debugIsEnabled()) {
                            loggerError.debug("Gewünschte ImageSize: " + imageDimension.toString());
                            loggerError.debug("Tatsächlich gesetzte RenderWindowSize: " + renderWindow.GetSize()[0]
                                    + ", " + renderWindow.GetSize()[1]);
                        }
                    }

                    // GetPixelData reads the whole window from the front buffer (last argument 1)
                    // right after rendering, into the reused array. The corner arguments are
                    // inclusive, hence size minus one: 640x480 reads columns 0..639 and rows
                    // 0..479.
                    renderWindow.Render();
                    renderWindow.GetPixelData(0, 0, imageDimension.width - 1, imageDimension.height - 1, 1,
                            bufferedImageVtkPixelData);
                    bufferedVTKImage = getGraphicsConfiguration().createCompatibleImage(imageDimension.width,
                            imageDimension.height, Transparency.OPAQUE);

                    // GetJavaArrayInt packs the RGBA bytes into one int per pixel, width times
                    // height values, for example 307200 for 640x480. They are copied one by one
                    // into the raster of the newly created image.
                    int[] dimension = bufferedImageVtkPixelData.GetJavaArrayInt(imageDimension.width,
                            imageDimension.height);
                    for (int i = 0; i < dimension.length; i++) {
                        ((DataBufferInt) bufferedVTKImage.getRaster().getDataBuffer()).setElem(i, dimension[i]);
                    }

                    // Clearing the flag only after the read makes later calls reuse this image
                    // until something marks the view changed again.
                    setHasChanged(false);

                    // The mapper's actual render mode is recorded after every real render, so
                    // VolumeRenderingSupport can report it.
                    VolumeRenderingSupport.updateRenderMode(getMapperSmart());

                    if (loggerRenderMode.debugIsEnabled()) {
                        loggerRenderMode.debug("Render Mode: " + VolumeRenderingSupport.getRenderMode());
                    }
                }
                if (loggerFPS.debugIsEnabled()) {
                    // Frame time in seconds; a zero duration is skipped so no division by zero
                    // occurs. Example: 40 ms gives 0.04 s and a logged rate of 25 FPS.
                    final double frametime = (System.currentTimeMillis() - startTime) / 1000d;
                    if (frametime != 0) {
                        loggerFPS.debug("FPS: " + (1 / frametime));
                    }
                }
                return bufferedVTKImage;

            } catch (OutOfMemoryError e2) {
                // Only an OutOfMemoryError while fetching or copying pixels is converted, into a
                // VolumeRenderingException with the same message.
                loggerError.debug("Not enough memory to get pixel array!");
                throw new VolumeRenderingException("Not enough memory to get pixel array!");
            }
        }
    }

    /**
     * Renders the area around the given point with the given zoom and returns it as image.
     * 
     * @param imageDimension
     *        size of the image to create
     * @param subVolumeCenter
     *        viewport point the rendered area is centered on
     * @param oldZoom
     *        zoom used for rendering the area
     * @return the rendered image
     * @throws VolumeRenderingException
     *         if there is not enough memory to get the pixel data
     */
    public BufferedImage createBufferedImagefromSubVolume(Dimension imageDimension, Point subVolumeCenter,
            double oldZoom) throws VolumeRenderingException {

        // Temporarily pans and zooms the camera, renders, cuts a region the size of imageDimension
        // from the window center, then sets back the previous parallel scale and pans back by the
        // same offset. The render window keeps its current size throughout.
        synchronized (syncObject) {
            try {
                if (bufferedVTKImage != null) {
                    bufferedVTKImage.flush();
                    bufferedVTKImage.getGraphics().dispose();
                }

                // The delta is the window center minus the point. Passing it to translate moves
                // the scene so that subVolumeCenter lands in the window center; the negated delta
                // at the end reverses that move.
                Point translate = getViewportCenterDelta(subVolumeCenter);
                translate(translate.x, translate.y);

                // The zoom for the region is computed from oldZoom and the current window size;
                // the previous parallel scale is kept in oldValue and set again after reading.
                double oldValue = renderer.GetActiveCamera().GetParallelScale();
                double parallelScale = VolumeRenderingSupport.computeZoomFactor(oldZoom, new Dimension(
                        getRenderWindowWidth(), getRenderWindowHeight()), getModel());
                renderer.GetActiveCamera().SetParallelScale(parallelScale);
                renderWindow.Render();

                // Example with an 800x600 window and a 301x201 image: centers 400,300 and 150,100
                // give left 250, right 550, up 200, down 400. Halving lost one pixel per axis, so
                // leftSpace and rightSpace are both 1, and the region becomes 250..550 by
                // 200..400, exactly 301 by 201 pixels.
                int windowCenterX = renderWindow.GetSize()[0] / 2;
                int windowCenterY = renderWindow.GetSize()[1] / 2;
                int selectionCenterX = imageDimension.width / 2;
                int selectionCenterY = imageDimension.height / 2;
                int clipWindowLeft = windowCenterX - selectionCenterX;
                int clipWindowRight = windowCenterX + selectionCenterX;
                int clipWindowUp = windowCenterY - selectionCenterY;
                int clipWindowDown = windowCenterY + selectionCenterY;
                int clipWindowLeftSpace = imageDimension.width - (clipWindowRight - clipWindowLeft);
                int clipWindowRightSpace = imageDimension.height - (clipWindowDown - clipWindowUp);
                clipWindowRight = clipWindowRight + clipWindowLeftSpace;
                clipWindowDown = clipWindowDown + clipWindowRightSpace;
                renderWindow.GetPixelData(clipWindowLeft, clipWindowUp, clipWindowRight - 1, clipWindowDown - 1, 1,
                        bufferedImageVtkPixelData);

                bufferedVTKImage = getGraphicsConfiguration().createCompatibleImage(imageDimension.width,
                        imageDimension.height, Transparency.OPAQUE);
                int[] dimension = bufferedImageVtkPixelData.GetJavaArrayInt(imageDimension.width, imageDimension.height);
                for (int i = 0; i < dimension.length; i++) {
                    ((DataBufferInt) bufferedVTKImage.getRaster().getDataBuffer()).setElem(i, dimension[i]);
                }
                // The flag is cleared here, but translating back goes through setCameraPosition
                // and updateVTKPanel, which set it again, so the next createBufferedVTKImage
                // renders the restored view.
                setHasChanged(false);
                renderer.GetActiveCamera().SetParallelScale(oldValue);
                translate(-translate.x, -translate.y);

            } catch (OutOfMemoryError e2) {
                loggerError.debug("Not enough memory to get pixel array!");
                throw new VolumeRenderingException("Not enough memory to get pixel array!");
            }

            return bufferedVTKImage;
        }
    }

    /**
     * Length of the diagonal of the volume's bounding box, as reported by VTK.
     */
    public int getVolumeDiagonalLength() {
        synchronized (syncObject) {
            return getVolume().GetLength();
        }
    }

    /**
     * All VTK data entities and instances will be deleted
     */
    public void delete() {

        // Sets abort first, so a constructor still building stops at its next check. It then
        // releases the native objects under the shared lock and drops the model, which also
        // removes this renderer as listener. The render window is finalized last, and its null
        // field makes propertyChange, createBufferedVTKImage, removeMarker and the update rate
        // methods skip their work. Each release is null-checked, so a second call releases
        // nothing.
        synchronized (syncObject) {
            abort = true;

            if (renderWindow != null) {
                renderWindow.setJustResize(0);
            }

            if (getImageData() != null) {
                getImageData().Delete();
                imageData = null;
            }

            if (getModel() != null) {
                getModel().removeChangeListener(this);
                volumeRenderingModel = null;
            }

            if (getMapperSmart() != null) {
                getMapperSmart().deleteAll();
                getMapperSmart().Delete();
                mapperSmart = null;
            }

            if (bufferedImageVtkPixelData != null) {
                bufferedImageVtkPixelData.Delete();
                bufferedImageVtkPixelData = null;
            }

            if (mask != null) {
                mask.ReleaseData();
                mask.Register(null);
                mask.RemoveAllObservers();
                mask.Delete();
                mask = null;
            }

            if (renderer != null) {
                renderer.Delete();
                renderer = null;
            }

            if (light != null) {
                light.Delete();
                light = null;
            }

            if (bufferedVTKImage != null) {
                bufferedVTKImage.flush();
                bufferedVTKImage.getGraphics().dispose();
                bufferedVTKImage = null;
            }

            setOriginalImageCollection(null);
            originalPixelSpacing = null;

            graphicsConfiguration = null;

            if (getVolume() != null) {
                getVolume().Delete();
                volume = null;
            }

            if (volumeProperty != null) {
                volumeProperty.Delete();
                volumeProperty = null;
            }

            if (opacityTransferFunction != null) {
                opacityTransferFunction.Delete();
                opacityTransferFunction = null;
            }

            if (colorTransferFunction != null) {
                colorTransferFunction.Delete();
                colorTransferFunction = null;
            }

            if (planes != null) {
                planes.Delete();
                planes = null;
            }

            if (crosshairsMarkerActor3D != null) {
                crosshairsMarkerActor3D.Delete();
                crosshairsMarkerActor3D = null;
            }

            if (boxWidget != null) {
                boxWidget.RemoveAllObservers();
                boxWidget.Delete();
                boxWidget = null;
            }

            if (picker != null) {
                picker.Delete();
                picker = null;
            }

            if (iren != null) {
                iren.Delete();
                iren = null;
            }

            if (getVolumeTransformationMatrix() != null) {
                getVolumeTransformationMatrix().Delete();
                setVolumeTransformationMatrix(null);
            }

            if (getContourListMaskGenerationFilter() != null) {
                getContourListMaskGenerationFilter().Delete();
                setContourListMaskGenerationFilter(null);
            }

            if (contourSegmentationFilter != null) {
                contourSegmentationFilter.Delete();
                contourSegmentationFilter = null;
            }

            if (initialBoxWidgetTransform != null) {
                initialBoxWidgetTransform.Delete();
                initialBoxWidgetTransform = null;
            }

            setVolumeRenderingMouseHandler(null);

            // Finalize runs after every object that renders into this window has been deleted; the
            // field is then set to null as the marker for a deleted renderer.
            if (renderWindow != null) {
                renderWindow.Finalize();
                renderWindow = null;
            }
        }
    }

    /**
     * Applies the planes of the box widget as clipping planes of the volume mapper, marks in the
     * model whether the box lies inside the volume bounds and stores the box bounds in the model.
     */

    protected void updateClippingBox() {
        // Called by the box widget observer during interaction, by restoreBoxWidget and by
        // initBoxCaptureClip. The six planes of the box become the mapper's clipping planes, and
        // their points give the box bounds in VTK order xmin, xmax, ymin, ymax, zmin, zmax.
        synchronized (syncObject) {
            boxWidget.GetPlanes(planes);

            getVolume().GetMapper().SetClippingPlanes(planes);
            getVolume().Update();

            double[] bounds = planes.GetPoints().GetBounds();

            // Locks the preset when the box cuts into the volume on any side. Example: for a
            // volume x range of 0..200, a box x range of 0..150 locks it because 150 < 200, while
            // a box reaching -10..210 on every axis unlocks it.
            if ((bounds[1] < volumeBounds[1]) || (bounds[3] < volumeBounds[3]) || (bounds[5] < volumeBounds[5])
                    || (bounds[0] > volumeBounds[0]) || (bounds[2] > volumeBounds[2]) || (bounds[4] > volumeBounds[4])) {
                getModel().setPresetLocked(true);
            } else if ((bounds[1] >= volumeBounds[1]) && (bounds[3] >= volumeBounds[3]) && (bounds[5] >= volumeBounds[5])
                    && (bounds[0] <= volumeBounds[0]) && (bounds[2] <= volumeBounds[2]) && (bounds[4] <= volumeBounds[4])) {
                getModel().setPresetLocked(false);
            }
            // The stored bounds serve restoreBoxWidget and limit the picks in getPickPosition and
            // getZoomPoint.
            getModel().setClipBox(bounds);
            setHasChanged(true);
        }
    }

    /**
     * Clips the volume with the freehand polygon of the model, projected through the volume along
     * the viewing direction.
     */
    public void freehandClip() {

        // Needs a polygon with at least three points; a missing or smaller polygon is ignored and
        // left in the model. Each screen point is projected onto the camera's focal plane to get a
        // world point, the points form one polyline, and the cleaned points are kept as a flat
        // x,y,z list in the model's clip points.
        synchronized (syncObject) {
            Polygon freehandClipPolygon = getModel().getFreehandClipPolygon();
            if ((freehandClipPolygon == null) || (!(freehandClipPolygon.npoints > 2))) {
                return;
            }

            vtkFocalPlanePointPlacer placer = new vtkFocalPlanePointPlacer();
            vtkPolyData polydata = new vtkPolyData();
            vtkPoints points = new vtkPoints();
            vtkCellArray cellArray = new vtkCellArray();

            points.SetNumberOfPoints(freehandClipPolygon.npoints);

            vtkIdList line = new vtkIdList();
            line.SetNumberOfIds(freehandClipPolygon.npoints);

            for (int i = 0; i < freehandClipPolygon.npoints; ++i) {
                // Swing y grows downward and VTK display y upward, so y is mirrored against the
                // window height: with a height of 600, screen y 100 becomes display y 500.
                double[] display = { freehandClipPolygon.xpoints[i],
                        renderWindow.GetSize()[1] - freehandClipPolygon.ypoints[i] };
                double[] world = new double[3];
                double[] orient = new double[9];
                placer.ComputeWorldPosition(renderer, display, world, orient);
                points.SetPoint(i, world);
                line.SetId(i, i);
            }

            // The single cell lists point ids 0..n-1 in drawing order. vtkCleanPolyData then
            // merges coincident points, so the stored list can be shorter than the polygon.
            cellArray.InsertNextCell(line);
            polydata.SetPoints(points);
            polydata.SetLines(cellArray);

            vtkCleanPolyData cleaner = new vtkCleanPolyData();
            cleaner.SetInput(polydata);
            cleaner.Update();
            polydata = cleaner.GetOutput();
            // Three doubles per point: four cleaned points give a 12-entry array x0, y0, z0, x1
            // and so on.
            double[] clip = new double[(polydata.GetNumberOfPoints() * 3)];
            int c = 0;
            for (int i = 0; i < polydata.GetNumberOfPoints(); i++) {
                clip[c++] = polydata.GetPoint(i)[0];
                clip[c++] = polydata.GetPoint(i)[1];
                clip[c++] = polydata.GetPoint(i)[2];
            }

            // Under software rendering the segmentation filter writes the replace value -1000 into
            // the segmented voxels, and ShallowCopy puts the result straight into the mapper's
            // input image. This branch adds nothing to the contour list or the undo lists, and
            // undo and redo return early under software rendering.
            if (isSoftwareRenderingInUse()) {
                contourSegmentationFilter = new vtkContourSegmentationFilter();
                contourSegmentationFilter.SetImage(getMapperSmart().GetInput());
                contourSegmentationFilter.SetInput(getMapperSmart().GetInput());
                contourSegmentationFilter.ObtainOrientationFromContourPolyDataOff();
                contourSegmentationFilter.VolumetricProjectionOn();
                contourSegmentationFilter.SetRenderer(renderer);
                contourSegmentationFilter.SetSegmentationExtentToImageExtent();
                contourSegmentationFilter.SetReplaceValue(-1000d);
                contourSegmentationFilter.SetSegmentInside(getModel().isSync() ? 0 : 1);
                contourSegmentationFilter.SetContourPolyData(polydata);
                vtkImageData imageData1 = contourSegmentationFilter.GetImage();
                // The image's release-data flag is switched on only for the filter update and
                // restored afterwards, so the image keeps its previous setting.
                int flag = imageData1.GetReleaseDataFlag();
                imageData1.ReleaseDataFlagOn();
                contourSegmentationFilter.Update();
                imageData1.ShallowCopy(contourSegmentationFilter.GetOutput());
                imageData1.SetReleaseDataFlag(flag);
                updateVTKPanel();

            } else {
                // GPU path: the mask is built on the image the mapper last rendered, the resample
                // filter output when the GPU low-resolution mapper was used and the full input
                // otherwise, so the mask lies on the same grid as that image.
                vtkVolumeMapper mapper = getMapperSmart().GetLastUsedMapper();
                vtkImageData imageData = createImageData();
                if (mapper == getMapperSmart().GetGPULowResMapper()) {
                    imageData = getMapperSmart().GetGPUResampleFilter().GetOutput();
                } else {
                    imageData = getMapperSmart().GetInput();
                }
                getContourListMaskGenerationFilter().SetImage(imageData);
                getContourListMaskGenerationFilter().SetInput(imageData);
                getContourListMaskGenerationFilter().ObtainOrientationFromContourPolyDataOff();
                getContourListMaskGenerationFilter().SetSegmentationExtentToImageExtent();
                getContourListMaskGenerationFilter().SetReplaceValue(1);

                // The contour item takes its camera parameters from the current renderer, so the
                // polygon is projected through the volume along the present viewing direction.
                // isSync selects segment-inside 0, otherwise 1.
                vtkContourItem contourItem = new vtkContourItem();
                contourItem.SetContourPolyData(polydata);
                contourItem.SetImage(imageData);
                contourItem.VolumetricProjectionOn();
                contourItem.SetSegmentInside(getModel().isSync() ? 0 : 1);
                contourItem.InitializeCameraParametersFromRenderer(renderer);
                getContourListMaskGenerationFilter().GetContourItems().AddItem(contourItem);

                vtkMatrix4x4 dirCos = contourItem.GetDirectionCosineMatrix();

                // The direction cosine and projection matrices are stored as 16 row-major values,
                // so element (r, c) sits at index r*4+c; freehandCaptureClip feeds them back
                // through DeepCopy in the same order.
                double[] matrixValuesUndo = new double[16];
                matrixValuesUndo[0] = dirCos.GetElement(0, 0);
                matrixValuesUndo[1] = dirCos.GetElement(0, 1);
                matrixValuesUndo[2] = dirCos.GetElement(0, 2);
                matrixValuesUndo[3] = dirCos.GetElement(0, 3);
                matrixValuesUndo[4] = dirCos.GetElement(1, 0);
                matrixValuesUndo[5] = dirCos.GetElement(1, 1);
                matrixValuesUndo[6] = dirCos.GetElement(1, 2);
                matrixValuesUndo[7] = dirCos.GetElement(1, 3);
                matrixValuesUndo[8] = dirCos.GetElement(2, 0);
                matrixValuesUndo[9] = dirCos.GetElement(2, 1);
                matrixValuesUndo[10] = dirCos.GetElement(2, 2);
                matrixValuesUndo[11] = dirCos.GetElement(2, 3);
                matrixValuesUndo[12] = dirCos.GetElement(3, 0);
                matrixValuesUndo[13] = dirCos.GetElement(3, 1);
                matrixValuesUndo[14] = dirCos.GetElement(3, 2);
                matrixValuesUndo[15] = dirCos.GetElement(3, 3);

                vtkMatrix4x4 projMatrix = contourItem.GetProjectionMatrix();

                double[] matrixValuesRedo = new double[16];
                matrixValuesRedo[0] = projMatrix.GetElement(0, 0);
                matrixValuesRedo[1] = projMatrix.GetElement(0, 1);
                matrixValuesRedo[2] = projMatrix.GetElement(0, 2);
                matrixValuesRedo[3] = projMatrix.GetElement(0, 3);
                matrixValuesRedo[4] = projMatrix.GetElement(1, 0);
                matrixValuesRedo[5] = projMatrix.GetElement(1, 1);
                matrixValuesRedo[6] = projMatrix.GetElement(1, 2);
                matrixValuesRedo[7] = projMatrix.GetElement(1, 3);
                matrixValuesRedo[8] = projMatrix.GetElement(2, 0);
                matrixValuesRedo[9] = projMatrix.GetElement(2, 1);
                matrixValuesRedo[10] = projMatrix.GetElement(2, 2);
                matrixValuesRedo[11] = projMatrix.GetElement(2, 3);
                matrixValuesRedo[12] = projMatrix.GetElement(3, 0);
                matrixValuesRedo[13] = projMatrix.GetElement(3, 1);
                matrixValuesRedo[14] = projMatrix.GetElement(3, 2);
                matrixValuesRedo[15] = projMatrix.GetElement(3, 3);

                // These five lists and the clip points grow together, one entry per contour, and
                // freehandCaptureClip reads them by index: freehandUndo holds direction cosines,
                // freehandRedo projection matrices, freehandPoints focal points, redoIndices the
                // parallel projection flag and clickPointIndices the segment-inside flag.
                getModel().getFreehandUndo().add(matrixValuesUndo);
                getModel().getFreehandRedo().add(matrixValuesRedo);
                getModel().getFreehandPoints().add(contourItem.GetFocalPoint());
                getModel().getRedoIndices().add(contourItem.GetParallelProjection());
                getModel().getClickPointIndices().add(contourItem.GetSegmentInside());

                updateContourFilter();
            }

            // The polygon is emptied and set again so the next stroke starts from nothing.
            // viewIndex becomes the number of contour items, which the software path leaves
            // unchanged.
            getModel().getClipPoints().add(clip);
            freehandClipPolygon.reset();
            getModel().setFreehandClipPolygon(freehandClipPolygon);

            getModel().setInteractive(true);
            getModel().setViewIndex(
                    getContourListMaskGenerationFilter().GetContourItems().GetNumberOfItems());
        }
    }

    /**
     * Modified() forces the filter to run again even though its inputs look unchanged. Its output
     * is shallow-copied into the mask the mapper uses, and the view is marked changed.
     */
    protected void updateContourFilter() {
        synchronized (syncObject) {
            getContourListMaskGenerationFilter().Modified();
            getContourListMaskGenerationFilter().Update();
            mask.ShallowCopy(getContourListMaskGenerationFilter().GetOutput());
            getMapperSmart().setMaskInput(mask);
            updateVTKPanel();
        }
    }

    /**
     * Rebuilds contour items in the filter from the lists freehandClip stored in the model. Only
     * the first viewIndex entries are used, so entries beyond it, such as undone contours, are
     * skipped, and with viewIndex 0 nothing happens. The mask is regenerated once, after all items
     * are added.
     */
    public void freehandCaptureClip() {
        synchronized (syncObject) {
            List<double[]> clipPoints = getModel().getClipPoints();
            List<double[]> freehandUndo = getModel().getFreehandUndo();
            List<double[]> freehandPoints = getModel().getFreehandPoints();
            List<double[]> freehandRedo = getModel().getFreehandRedo();
            List<Integer> redoIndices = getModel().getRedoIndices();
            List<Integer> clickIndices = getModel().getClickPointIndices();

            int viewIndex = getModel().getViewIndex();
            if (viewIndex != 0) {
                for (int lineIndex = 0; lineIndex < viewIndex; lineIndex++) {

                    double[] clip = clipPoints.get(lineIndex);
                    vtkPolyData polydata = new vtkPolyData();
                    vtkPoints points = new vtkPoints();
                    vtkCellArray cellArray = new vtkCellArray();
                    // clip holds x,y,z triples, so a 12-entry array yields four points, connected
                    // in order by one polyline cell.
                    points.SetNumberOfPoints(clip.length / 3);
                    vtkIdList line = new vtkIdList();
                    line.SetNumberOfIds(points.GetNumberOfPoints());

                    int j = 0;
                    for (int i = 0; i < clip.length; i += 3) {
                        points.SetPoint(j, new double[] { clip[i], clip[i + 1], clip[i + 2] });
                        line.SetId(j, j);
                        j++;
                    }

                    cellArray.InsertNextCell(line);
                    polydata.SetPoints(points);
                    polydata.SetLines(cellArray);

                    // create direction cosines
                    vtkMatrix4x4 dirCos = createMatrix4x4();
                    dirCos.DeepCopy(freehandUndo.get(lineIndex));

                    vtkMatrix4x4 projMatrix = createMatrix4x4();
                    projMatrix.DeepCopy(freehandRedo.get(lineIndex));

                    // The image is chosen as in freehandClip, so each rebuilt item uses the grid
                    // the mapper currently renders.
                    vtkImageData imageData = null;
                    if (getMapperSmart().GetLastUsedMapper() == getMapperSmart().GetGPULowResMapper()) {
                        imageData = getMapperSmart().GetGPUResampleFilter().GetOutput();
                    } else {
                        imageData = getMapperSmart().GetInput();
                    }

                    getContourListMaskGenerationFilter().SetImage(imageData);
                    getContourListMaskGenerationFilter().SetInput(imageData);
                    getContourListMaskGenerationFilter().ObtainOrientationFromContourPolyDataOff();
                    getContourListMaskGenerationFilter().SetSegmentationExtentToImageExtent();
                    getContourListMaskGenerationFilter().SetReplaceValue(1);

                    vtkContourItem contourItem = new vtkContourItem();
                    contourItem.SetImage(imageData);
                    contourItem.VolumetricProjectionOn();
                    contourItem.SetContourPolyData(polydata);
                    contourItem.SetDirectionCosineMatrix(dirCos);
                    contourItem.SetProjectionMatrix(projMatrix);

                    contourItem.SetFocalPoint(freehandPoints.get(lineIndex));
                    contourItem.SetParallelProjection(redoIndices.get(lineIndex));
                    contourItem.SetSegmentInside(clickIndices.get(lineIndex));

                    getContourListMaskGenerationFilter().GetContourItems().AddItem(contourItem);

                    // viewIndex is set to the item count after each addition, so it tracks the
                    // filter's item count as the loop runs.
                    getModel().setViewIndex(
                            getContourListMaskGenerationFilter().GetContourItems().GetNumberOfItems());
                    getModel().setInteractive(true);
                }
                updateContourFilter();
            }
        }
    }

    /**
     * Steps back in the item list and regenerates the mask. viewIndex drops by one but never below
     * zero, and reaching zero switches the model out of interactive state. Under software
     * rendering nothing happens at all.
     */
    protected void undoFreehandClip() {

        synchronized (syncObject) {
            if (VolumeRenderingSupport.isSoftwareRendering()) {
                return;
            }

            getContourListMaskGenerationFilter().GetContourItems().Undo();
            updateContourFilter();
            int current = getModel().getViewIndex();
            current--;
            if (current < 0) {
                current = 0;
            }
            if (current == 0) {
                getModel().setInteractive(false);
            }
            getModel().setViewIndex(current);
        }
    }

    /**
     * viewIndex rises by one but never above the filter's item count: with 3 items and index 3 it
     * stays 3. The model is always set interactive.
     */
    protected void redoFreehandClip() {
        synchronized (syncObject) {
            if (VolumeRenderingSupport.isSoftwareRendering()) {
                return;
            }

            getContourListMaskGenerationFilter().GetContourItems().Redo();
            updateContourFilter();
            int current = getModel().getViewIndex();
            current++;
            int count = getContourListMaskGenerationFilter().GetContourItems().GetNumberOfItems();
            if (current > count) {
                current = count;
            }
            getModel().setInteractive(true);
            getModel().setViewIndex(current);
        }
    }

    /**
     * Picks the volume at the given viewport point and returns the corresponding world coordinates
     * of the picked position.
     * 
     * @param point
     *        This is the point to examine
     * @return the world coordinates, or null if nothing inside the image collection was picked
     */
    public double[] getPickPosition(Point point) {
        synchronized (syncObject) {
            // The opacity reference is the cursor sync threshold. The stored clip box limits the
            // pick, an all-zero bounds array is passed when no box was stored, and the mapper's
            // mask goes along.
            picker.SetTolerance(0.001D);
            picker.SetOpacityReference(VolumeRenderingConstants.cursorSyncOpacityThreshold);

            double[] getBoxBounds = getModel().getClipBox();
            double[] bounds;
            if (getBoxBounds == null) {
                bounds = new double[] { 0, 0, 0, 0, 0, 0 };
            } else {
                bounds = getBoxBounds;
            }

            // Invert the y-Value to match with VTK's coordinates
            picker.Pick(point.x, renderWindow.GetSize()[1] - point.y, 0.0D, renderer, bounds,
                    getMapperSmart().getMaskInput());

            // A point id of -1 means nothing was hit.
            if (picker.GetPointId() == -1) {
                return null;
            }

            double[] pos = picker.GetPickPosition();

            // Dividing by the original spacing turns world positions into voxel indices. Example
            // with spacing 0.5, 0.5, 2: a pick at 50, 30, 10 gives column 100, row 60 and slice 5,
            // whose image plane then turns the subpixel into world coordinates.
            for (int i = 0; i < 3; i++) {
                pos[i] = pos[i] / getOriginalPixelSpacing()[i];
            }

            // Slightly negative slice positions are clamped to the first image; slice indices at
            // or beyond the collection size give null.
            if (pos[2] < 0) {
                pos[2] = 0;
            }

            if (((int) pos[2] < getOriginalImageCollection().size()) && (pos[2] >= 0)) {
                return getOriginalImageCollection().getImage((int) pos[2]).getImagePlane()
                        .getWorldCoordinatesFromSubpixel(pos[0], pos[1]);
            }

            return null;
        }
    }

    /**
     * Sets the desired update rate of the render window for still rendering and marks
     * downsampling as inactive.
     */

    public void setAutoAdjustSamplingDistanceToOff() {
        // The rate 0.05 is set on the window only while it exists; the flag and the dirty mark are
        // set in every case.
        synchronized (syncObject) {
            if (renderWindow != null) {
                renderWindow.SetDesiredUpdateRate(0.05);
            }

            downsamplingActive = false;
            updateVTKPanel();
        }
    }

    /**
     * Sets the desired update rate of the render window for interaction and activates GPU
     * downsampling accordingly.
     */
    public void setAutoAdjustSamplingDistanceToOn() {
        synchronized (syncObject) {
            // The desired update rate comes from VolumeRenderingSupport, and the renderer's GPU
            // downsampling factor is 5 divided by it: a rate of 10 gives 0.5, a rate of 2.5 gives
            // 2. Unlike the off variant, this does not mark the view changed.
            double updateRate = VolumeRenderingSupport.getMaxMemoryFactor();
            if (renderWindow != null) {
                renderWindow.SetDesiredUpdateRate(updateRate);

                renderer.setGPUDownsamplingFactor(5.0d / updateRate);

            }

            downsamplingActive = true;
        }
    }

    /**
     * Tells the VTK RenderWindowInteractor to set DesiredInteractorUpdateRate to zero.
     */
    public void setDesiredInteractorUpdateRateToZero() {
        synchronized (syncObject) {
            iren.SetDesiredUpdateRate(0.0D);
        }
    }

    /**
     * Creates and sets a new crosshairs marker for 3D view synchronization. The marker is not drawn
     * in the view that currently synchronizes, and it is only drawn when the position can be
     * projected onto the nearest image.
     * 
     * @param position
     *        position to mark, or null to remove the marker
     * @param inverted
     *        if true, the marker is always drawn with solid lines
     */
    public void set3DCrosshairsMarker(double[] position, boolean inverted) {
        // A null position, a position without a nearest image, or one whose projection fails the
        // distance check removes the marker. In the view that is the click point sync source the
        // method returns before drawing, leaving any existing marker in place.
        synchronized (syncObject) {
            if (position == null) {
                removeMarker();
                return;
            }

            int imageIndex = ImagePlaneAligner.findNearestImageIndex(getOriginalImageCollection(), position);
            if (imageIndex == -1) {
                removeMarker();
                return;
            }

            // Ensure that the marker is not drawn in the synchronizing master view.
            if (getModelAccessor().getWorkspaceModel().getClickPointSync().getSourceView() == this) {
                return;
            }

            Point2D.Double subPixel = getOriginalImageCollection().getImage(imageIndex).getImagePlane()
                    .getProjectionWithDistanceCheck(position);

            if (subPixel == null) {
                removeMarker();
                return;
            }

            // Compute real world coordinates from image coordinates using distance.
            double[] posNew = new double[3];
            // Inverse of the mapping in getPickPosition: subpixel and image index times the
            // original spacing give the marker position in volume coordinates. Spacing 0.5, 0.5, 2
            // with subpixel 100, 60 on image 5 gives 50, 30, 10.
            posNew[0] = subPixel.x * getOriginalPixelSpacing()[0];
            posNew[1] = subPixel.y * getOriginalPixelSpacing()[1];
            posNew[2] = imageIndex * getOriginalPixelSpacing()[2];

            double crossHairSize = 1;
            // The line width maps 4 screen pixels to volume units using the smallest volume extent
            // and the smaller window side, at least 0.5; the gap is ten times the width, at most
            // 10. Example: an 800x600 window and smallest extent 300 give 4/600*300 = 2 and a gap
            // of 20 capped to 10; an extent of 50 gives 0.33, raised to 0.5, and a gap of 5.
            double[] dimensions = getVolumeDimensions();
            double minDimension = Math.min(dimensions[2], Math.min(dimensions[1], dimensions[0]));

            int[] renderWindowSize = renderWindow.GetSize();
            int diagonal = Math.min(renderWindowSize[0], renderWindowSize[1]);
            int preferredLineWidth = 4;
            double lineWidth = ((double) preferredLineWidth / diagonal) * minDimension * crossHairSize;
            if (lineWidth < .5) {
                lineWidth = .5;
            }
            double lineDistance = (lineWidth * 10);
            if (lineDistance > 10) {
                lineDistance = 10;
            }

            // A new cursor and mapper are made on each call; only the axes are drawn, spanning the
            // whole volume bounds, with the gap left around the focal point.
            vtkCursor3D cursor3D = new vtkCursor3D();
            cursor3D.SetModelBounds(getVolume().GetBounds());
            cursor3D.SetFocalPoint(posNew);
            cursor3D.SetGap(lineDistance);
            cursor3D.AllOff();
            cursor3D.AxesOn();

            vtkPolyDataMapper mapper3D = new vtkPolyDataMapper();
            mapper3D.SetInputConnection(cursor3D.GetOutputPort());
            crosshairsMarkerActor3D.SetMapper(mapper3D);
            crosshairsMarkerActor3D.GetProperty().SetColor(CROSSHAIRS_COLOR);
            crosshairsMarkerActor3D.GetProperty().SetLineWidth(lineWidth);

            final Series series = getModel().getSeries();
            // Registered or registration main series get a stipple pattern unless inverted is set.
            // Otherwise the pattern 0xFFFF with repeat factor 1 is used, the case the method
            // documentation calls solid.
            if ((series.isRegisteredSeries() || series.isRegistrationMainSeries()) && (!inverted)) {
                crosshairsMarkerActor3D.GetProperty().SetLineStipplePattern(0x5555);
                crosshairsMarkerActor3D.GetProperty().SetLineStippleRepeatFactor(5);
            } else {
                crosshairsMarkerActor3D.GetProperty().SetLineStipplePattern(0xFFFF);
                crosshairsMarkerActor3D.GetProperty().SetLineStippleRepeatFactor(1);
            }

            // Not pickable, so the picks hit the volume rather than the marker. Removing before
            // adding keeps the actor in the renderer only once.
            crosshairsMarkerActor3D.PickableOff();

            renderer.RemoveActor(crosshairsMarkerActor3D);
            renderer.AddActor(crosshairsMarkerActor3D);

            updateVTKPanel();
        }
    }

    /**
     * Orients the camera to look at the focal point from the given direction (A, P, L, R, H or F)
     * and zooms to fit.
     */
    protected void setCameraAxisOrientation(String character) {

        // Keeps the focal point and the camera distance and places the camera on one axis from the
        // focal point: A at minus y, P at plus y, L at plus x, R at minus x, all with z up; H at
        // plus z with y up, F at minus z with minus y up. Example: focal point 0,0,0 and distance
        // 500 give position 0,-500,0 for A.
        synchronized (syncObject) {

            vtkCamera camera = renderer.GetActiveCamera();
            double[] focalPoint = camera.GetFocalPoint();
            double[] oldCameraPosition = camera.GetPosition();
            double[] newCameraPosition = new double[3];
            double[] newCameraViewUp = new double[3];
            double distance = Math.sqrt((focalPoint[0] - oldCameraPosition[0])
                    * (focalPoint[0] - oldCameraPosition[0]) + (focalPoint[1] - oldCameraPosition[1])
                    * (focalPoint[1] - oldCameraPosition[1]) + (focalPoint[2] - oldCameraPosition[2])
                    * (focalPoint[2] - oldCameraPosition[2]));

            if (character.equals("A")) {
                // anterior: Y-Dimension
                newCameraPosition[0] = focalPoint[0];
                newCameraPosition[1] = focalPoint[1] - distance;
                newCameraPosition[2] = focalPoint[2];

                newCameraViewUp[0] = 0;
                newCameraViewUp[1] = 0;
                newCameraViewUp[2] = 1;
            } else if (character.equals("P")) {
                // posterior: Y-Dimension
                newCameraPosition[0] = focalPoint[0];
                newCameraPosition[1] = focalPoint[1] + distance;
                newCameraPosition[2] = focalPoint[2];

                newCameraViewUp[0] = 0;
                newCameraViewUp[1] = 0;
                newCameraViewUp[2] = 1;
            } else if (character.equals("L")) {
                // left: X-Dimension
                newCameraPosition[0] = focalPoint[0] + distance;
                newCameraPosition[1] = focalPoint[1];
                newCameraPosition[2] = focalPoint[2];

                newCameraViewUp[0] = 0;
                newCameraViewUp[1] = 0;
                newCameraViewUp[2] = 1;
            } else if (character.equals("R")) {
                // right: X-Dimension
                newCameraPosition[0] = focalPoint[0] - distance;
                newCameraPosition[1] = focalPoint[1];
                newCameraPosition[2] = focalPoint[2];

                newCameraViewUp[0] = 0;
                newCameraViewUp[1] = 0;
                newCameraViewUp[2] = 1;
            } else if (character.equals("H")) {
                // head: Z-Dimension
                newCameraPosition[0] = focalPoint[0];
                newCameraPosition[1] = focalPoint[1];
                newCameraPosition[2] = focalPoint[2] + distance;

                newCameraViewUp[0] = 0;
                newCameraViewUp[1] = 1;
                newCameraViewUp[2] = 0;
            } else if (character.equals("F")) {
                // foot: Z-Dimension
                newCameraPosition[0] = focalPoint[0];
                newCameraPosition[1] = focalPoint[1];
                newCameraPosition[2] = focalPoint[2] - distance;

                newCameraViewUp[0] = 0;
                newCameraViewUp[1] = -1;
                newCameraViewUp[2] = 0;
            }

            // The pose is chosen in volume axes and then moved by the series orientation matrix,
            // so the letters follow the orientation of the first image. ResetCamera then
            // recenters, and the zoom is fit to the viewport.
            vtkTransform trans = createTransform();
            trans.SetMatrix(getVolumeTransformationMatrix());
            camera.SetPosition(newCameraPosition);
            camera.SetViewUp(newCameraViewUp);
            camera.ApplyTransform(trans);

            renderer.ResetCamera();
            double parallelScale = VolumeRenderingSupport.computeFitZoom(getModel().getViewportSize(),
                    getModel());
            camera.SetParallelScale(parallelScale);

            updateCameraParametersInModel();
            setAutoAdjustSamplingDistanceToOff();
            updateVTKPanel();
        }
        // The viewports are refreshed only after the lock has been released.
        ToolBox2.refreshViewports(getModelAccessor());
    }

    /**
     * Sets the camera parallel scale to the set value, when there is one available.
     */
    protected void setParallelScale(double oldParallelScale) {
        // -1 marks a missing zoom and selects the fit zoom for the viewport size instead.
        synchronized (syncObject) {

            vtkCamera camera = renderer.GetActiveCamera();

            if (oldParallelScale != -1.0D) {
                camera.SetParallelScale(oldParallelScale);
            } else {
                double parallelScale = VolumeRenderingSupport.computeFitZoom(
                        getModel().getViewportSize(), getModel());
                camera.SetParallelScale(parallelScale);
            }
        }
    }

    /**
     * Rotates the camera so that its orientation follows the given matrix.
     */

    protected void applyAbsoluteRotation(Matrix3d matrix) {
        synchronized (syncObject) {

            // The upper-left 3x3 of the camera's view transform holds its current rotation, which
            // is read into vtkRotation before the composition below.
            vtkCamera camera = renderer.GetActiveCamera();
            vtkMatrix4x4 viewMatrix = camera.GetViewTransformMatrix();
            Matrix3d vtkRotation = new Matrix3d();
            vtkRotation.m00 = viewMatrix.GetElement(0, 0);
            vtkRotation.m01 = viewMatrix.GetElement(0, 1);
            vtkRotation.m02 = viewMatrix.GetElement(0, 2);
            vtkRotation.m10 = viewMatrix.GetElement(1, 0);
            vtkRotation.m11 = viewMatrix.GetElement(1, 1);
            vtkRotation.m12 = viewMatrix.GetElement(1, 2);
            vtkRotation.m20 = viewMatrix.GetElement(2, 0);
            vtkRotation.m21 = viewMatrix.GetElement(2, 1);
            vtkRotation.m22 = viewMatrix.GetElement(2, 2);
            // The inverse (transposed) view rotation is composed as matrix * (view rotation)^T and
            // handed on as a relative rotation.
            vtkRotation.transpose();
            vtkRotation.mul(matrix, vtkRotation);
            applyRelativeRotation(vtkRotation);
        }
    }

    /**
     * Rotates the camera position around the focal point, and the view up direction, by the
     * matrix. It then applies the series orientation matrix, recenters with ResetCamera and
     * restores the zoom. Example: a 90 degree rotation about z moves a camera at focal point plus
     * 0,-500,0 to focal point plus 500,0,0.
     */
    protected void applyRelativeRotation(Matrix3d matrix) {
        synchronized (syncObject) {
            final vtkCamera camera = renderer.GetActiveCamera();
            // ResetCamera below changes the parallel scale, so the model's zoom is read first; a
            // stored -1 gives a fit zoom instead.
            final double parallelScale = getModel().getZoomLevel(); // Remember old zoom level
            Point3d center = new Point3d(camera.GetFocalPoint());

            Point3d preAbsoluteCameraPosition = new Point3d(camera.GetPosition());
            Vector3d preAbsoluteViewUp = new Vector3d(camera.GetViewUp());

            preAbsoluteCameraPosition.sub(center);

            matrix.transform(preAbsoluteCameraPosition);
            preAbsoluteCameraPosition.add(center);

            matrix.transform(preAbsoluteViewUp);

            vtkTransform transform = createTransform();
            transform.SetMatrix(getVolumeTransformationMatrix());

            // turn camera by set mprOrientation matrix
            camera.SetPosition(new double[] { preAbsoluteCameraPosition.x, preAbsoluteCameraPosition.y,
                    preAbsoluteCameraPosition.z });
            camera.SetViewUp(new double[] { preAbsoluteViewUp.x, preAbsoluteViewUp.y, preAbsoluteViewUp.z });
            camera.ApplyTransform(transform);

            renderer.ResetCamera();

            setParallelScale(parallelScale); // Zoom by setting the old zoom level.
            updateCameraParametersInModel();
            setAutoAdjustSamplingDistanceToOff();
            updateVTKPanel();
        }
    }

    /**
     * Applies another model's camera position, target and view up as they are; only the parallel
     * scale remains this view's own.
     */
    protected void equalizeCameraRotation(VolumeRenderState model) {
        synchronized (syncObject) {
            double[] cameraPan = model.getCameraPosition();
            double[] focalPoint = model.getCameraTarget();
            double[] cameraRotation = model.getClipPlane();

            vtkCamera camera = renderer.GetActiveCamera();
            final double parallelScale = getModel().getZoomLevel(); // Remember old zoom level

            // Apply the remote camera
            camera.SetPosition(cameraPan);
            camera.SetViewUp(cameraRotation);
            camera.SetFocalPoint(focalPoint);

            setParallelScale(parallelScale); // Zoom by setting the old zoom level.
            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * Enables the clipping box by enabling the boxWidget and all necessary things in the volume
     * mapper. The method also sets the hasChanged boolean to true resulting in an new
     * bufferdVTKImage to be rendered.
     */
    protected void enableClippingBox() {
        // The widget is enabled and its current planes become clipping planes only on the
        // transition from off to on; updateVTKPanel marks the view changed in every case.
        synchronized (syncObject) {
            if (boxWidget.GetEnabled() == 0) {
                boxWidget.On();
                getVolume().GetMapper().SetClippingPlanes(planes);
                getVolume().Update();
                setHasChanged(true);
            }
            updateVTKPanel();
        }
    }

    protected void disableClippingBox() {
        // Only the widget and the model's clipping box flag are switched off here; the planes set
        // on the mapper stay as they are.
        synchronized (syncObject) {
            if (boxWidget.GetEnabled() == 1) {
                boxWidget.Off();
                getModel().setClippingBoxEnabled(false);

                setHasChanged(true);

            }
            updateVTKPanel();
        }
    }

    /**
     * A new empty polygon in the model starts the collection of freehand points, which
     * freehandClip later consumes.
     */
    protected void enableFreehandClipping() {
        getModel().setFreehandClipPolygon(new Polygon());
    }

    /**
     * The polygon is emptied but kept; freehandClip ignores it while it has fewer than three
     * points.
     */
    protected void disableFreehandClipping() {
        if (getModel().getFreehandClipPolygon() != null) {
            getModel().getFreehandClipPolygon().reset();
        }
        setHasChanged(true);
    }

    /**
     * Resets the camera clipping range, moves the light to the camera and marks the image as
     * changed.
     */
    protected void updateVTKPanel() {
        // Called at the end of most changes. The clipping range is recomputed for the current
        // camera so the near and far planes cover the visible props, and the light is moved along
        // with the camera.
        synchronized (syncObject) {
            renderer.ResetCameraClippingRange();
            light.SetPosition(renderer.GetActiveCamera().GetPosition());
            light.SetFocalPoint(renderer.GetActiveCamera().GetFocalPoint());

            setHasChanged(true);
        }
    }

    /**
     * Rotates the camera around the volume center by the rotation angle of the model, either
     * around the view up axis or around the horizontal screen axis.
     */
    protected void updateCameraRotationAngle() {
        synchronized (syncObject) {
            // Rotates about the volume center by the negated model angle. Axis value 12 turns
            // around view up, 11 around the cross product of projection direction and view up;
            // with any other value only two opposite translations remain, so the camera does not
            // move.
            double newCameraRotationAngle = getModel().getRotationAngle();
            int rotationAxis = getModel().getRotationAxis();

            // Create an rotation transform

            vtkTransform transf = createTransform();

            vtkCamera camera = renderer.GetActiveCamera();
            vtkMath math = new vtkMath();

            // All coordinates are divided by precision, the norm of the camera position or, if
            // that is zero, of the focal point, else 1, and multiplied back after the transform. A
            // uniform scale commutes with a rotation about the scaled center, so the result equals
            // rotating about the true center; a position of norm 500 works on coordinates divided
            // by 500.
            double precision = math.Norm(camera.GetPosition());

            if (precision <= 0.0D) {
                precision = math.Norm(camera.GetFocalPoint());

                if (precision <= 0.) {
                    precision = 1.0D;
                }

            }

            double[] focalpoint = camera.GetFocalPoint();
            camera.SetFocalPoint((focalpoint[0] / precision), (focalpoint[1] / precision), (focalpoint[2] / precision));

            double[] position = camera.GetPosition();
            camera.SetPosition((position[0] / precision), (position[1] / precision), (position[2] / precision));

            double[] axis = new double[3];
            double[] center = getVolume().GetCenter();

            transf.Identity();
            transf.Translate((center[0] / precision), (center[1] / precision), (center[2] / precision));

            double[] viewUp = camera.GetViewUp();

            if (rotationAxis == 12) {
                camera.OrthogonalizeViewUp();
                transf.RotateWXYZ(-newCameraRotationAngle, viewUp[0], viewUp[1], viewUp[2]);
            } else if (rotationAxis == 11) {
                math.Cross(camera.GetDirectionOfProjection(), viewUp, axis);
                transf.RotateWXYZ(-newCameraRotationAngle, axis[0], axis[1], axis[2]);
            }

            transf.Translate(-center[0] / precision, -center[1] / precision, -center[2] / precision);

            // Apply the rotation transform
            camera.ApplyTransform(transf);

            camera.OrthogonalizeViewUp();

            double[] focalpoint2 = camera.GetFocalPoint();
            camera.SetFocalPoint((focalpoint2[0] * precision), (focalpoint2[1] * precision),
                    (focalpoint2[2] * precision));

            double[] position2 = camera.GetPosition();
            camera.SetPosition((position2[0] * precision), (position2[1] * precision), (position2[2] * precision));

            renderer.ResetCameraClippingRange();

            transf.Delete();

            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * Returns the appropriate matrix describing the current camera rotation.
     * 
     * @return current rotation matrix of the camera
     */
    public Matrix3d getRotationMatrix() {
        // Multiplies the camera view matrix by the series orientation matrix and returns the 3x3
        // rotation, with its second row negated, as in applyCameraRotationChange, to flip y
        // between VTK and the screen. Without a render window the result is the all-zero matrix
        // that new Matrix3d() gives.
        synchronized (syncObject) {
            Matrix3d mprOrientation = new Matrix3d();
            if (renderWindow == null) {
                return mprOrientation;
            }
            vtkMatrix4x4 camera = renderer.GetActiveCamera().GetViewTransformMatrix();
            vtkMatrix4x4 result = createMatrix4x4();
            // Get patient orientation and camera combined
            camera.Multiply4x4(camera, getVolumeTransformationMatrix(), result);
            mprOrientation.m00 = result.GetElement(0, 0);
            mprOrientation.m01 = result.GetElement(0, 1);
            mprOrientation.m02 = result.GetElement(0, 2);
            mprOrientation.m10 = -result.GetElement(1, 0);
            mprOrientation.m11 = -result.GetElement(1, 1);
            mprOrientation.m12 = -result.GetElement(1, 2);
            mprOrientation.m20 = result.GetElement(2, 0);
            mprOrientation.m21 = result.GetElement(2, 1);
            mprOrientation.m22 = result.GetElement(2, 2);
            return mprOrientation;
        }
    }

    /**
     * ResetCamera recenters the camera on the visible props and also changes the parallel scale,
     * so the scale is saved and set back; only the pan is undone.
     */
    protected void resetCameraPan() {
        synchronized (syncObject) {
            vtkCamera camera = renderer.GetActiveCamera();
            double parallelScale = camera.GetParallelScale();

            renderer.ResetCamera();
            camera.SetParallelScale(parallelScale);
            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * For the coronal, sagittal and identity matrices the camera pose is built directly; any other
     * matrix goes to applyAbsoluteRotation.
     */
    protected void resetCameraRotation(Matrix3d newMPROrientatationMatrix) {

        if (newMPROrientatationMatrix.equals(ViewerConstants.CORONAL_ORIENTATION)
                || newMPROrientatationMatrix.equals(ViewerConstants.SAGITTAL_ORIENTATION)
                || newMPROrientatationMatrix.equals(ViewerConstants.IDENTITY_ORIENTATION)) {

            vtkCamera camera = renderer.GetActiveCamera();
            double[] pos1 = camera.GetPosition();
            double[] pos2 = camera.GetFocalPoint();
            double[] pos3 = camera.GetViewUp();
            double[] pos4 = getModel().getClipBounds();

            // pos4 is the reference point that updateCameraParametersInModel stored in clipBounds
            // while it was null, the first focal point seen. a runs from it to the focal point, b
            // is the viewing direction and c runs from the camera to the reference point. cross =
            // b x view up points to screen right, so the dot products express the reference offset
            // in camera axes.
            double[] a = new double[3];
            a[0] = pos2[0] - pos4[0];
            a[1] = pos2[1] - pos4[1];
            a[2] = pos2[2] - pos4[2];

            double[] b = new double[3];
            b[0] = pos2[0] - pos1[0];
            b[1] = pos2[1] - pos1[1];
            b[2] = pos2[2] - pos1[2];

            double[] c = new double[3];
            c[0] = pos4[0] - pos1[0];
            c[1] = pos4[1] - pos1[1];
            c[2] = pos4[2] - pos1[2];

            double[] cross = new double[3];
            vtkMath math = new vtkMath();
            math.Cross(b, pos3, cross);
            math.Normalize(cross);
            math.Normalize(b);

            double[] position = new double[3];
            double[] focalPoint = new double[3];
            double[] viewUp = new double[3];
            // Each branch keeps the lateral offsets and the depth of the current view but lays
            // them onto the canonical axes of that orientation, with a zero focal coordinate along
            // the viewing axis.
            if (newMPROrientatationMatrix.equals(ViewerConstants.CORONAL_ORIENTATION)) {
                position[0] = math.Dot(a, cross);
                position[1] = -math.Dot(c, b);
                position[2] = math.Dot(a, pos3);

                focalPoint[0] = position[0];
                focalPoint[1] = 0D;
                focalPoint[2] = position[2];

                viewUp[0] = 0.0D;
                viewUp[1] = 0.0D;
                viewUp[2] = 1.0D;
            } else if (newMPROrientatationMatrix.equals(ViewerConstants.IDENTITY_ORIENTATION)) {
                position[0] = math.Dot(a, cross);
                position[1] = -math.Dot(a, pos3);
                position[2] = -math.Dot(c, b);

                focalPoint[0] = position[0];
                focalPoint[1] = position[1];
                focalPoint[2] = 0D;

                viewUp[0] = 0.0D;
                viewUp[1] = -1.0D;
                viewUp[2] = 0.0D;
            } else if (newMPROrientatationMatrix.equals(ViewerConstants.SAGITTAL_ORIENTATION)) {
                position[0] = math.Dot(c, b);
                position[1] = math.Dot(a, cross);
                position[2] = math.Dot(a, pos3);

                focalPoint[0] = 0D;
                focalPoint[1] = position[1];
                focalPoint[2] = position[2];

                viewUp[0] = 0.0D;
                viewUp[1] = 0.0D;
                viewUp[2] = 1.0D;
            }

            camera.SetPosition(position);
            camera.SetFocalPoint(focalPoint);
            camera.SetViewUp(viewUp);

            // The rotation part of the series orientation matrix, combined with a translation to
            // the reference point, moves the canonical pose into volume space around that point;
            // the temporary matrix is deleted after use.
            vtkMatrix4x4 mprOrientation = createMatrix4x4();
            mprOrientation.Zero();

            mprOrientation.SetElement(0, 0, getVolumeTransformationMatrix().GetElement(0, 0));
            mprOrientation.SetElement(0, 1, getVolumeTransformationMatrix().GetElement(0, 1));
            mprOrientation.SetElement(0, 2, getVolumeTransformationMatrix().GetElement(0, 2));

            mprOrientation.SetElement(1, 0, getVolumeTransformationMatrix().GetElement(1, 0));
            mprOrientation.SetElement(1, 1, getVolumeTransformationMatrix().GetElement(1, 1));
            mprOrientation.SetElement(1, 2, getVolumeTransformationMatrix().GetElement(1, 2));

            mprOrientation.SetElement(2, 0, getVolumeTransformationMatrix().GetElement(2, 0));
            mprOrientation.SetElement(2, 1, getVolumeTransformationMatrix().GetElement(2, 1));
            mprOrientation.SetElement(2, 2, getVolumeTransformationMatrix().GetElement(2, 2));

            mprOrientation.SetElement(3, 3, getVolumeTransformationMatrix().GetElement(3, 3));

            mprOrientation.SetElement(0, 3, pos4[0]);
            mprOrientation.SetElement(1, 3, pos4[1]);
            mprOrientation.SetElement(2, 3, pos4[2]);

            vtkTransform trans = createTransform();
            trans.SetMatrix(mprOrientation);

            camera.ApplyTransform(trans);
            renderer.ResetCameraClippingRange();

            mprOrientation.Delete();

            updateCameraParametersInModel();

            setAutoAdjustSamplingDistanceToOff();
            updateVTKPanel();
        } else {
            applyAbsoluteRotation(newMPROrientatationMatrix);
        }

    }

    /**
     * Calls undoFreehandClip once per contour item, each call regenerating the mask, and then
     * forces viewIndex to 0. Under software rendering each undo returns at once, so only the index
     * is reset.
     */
    protected void resetFreehandClipping() {
        synchronized (syncObject) {
            if (getModel().getClipPoints() != null) {

                for (int i = 0; i < getContourListMaskGenerationFilter().GetContourItems().GetNumberOfItems(); i++) {
                    undoFreehandClip();
                }
            }

            getModel().setViewIndex(0);
            updateVTKPanel();
        }
    }

    /**
     * Removes all clipping planes, empties the plane points and puts the widget back to its
     * initial transform. That transform is stored as sliceOrigin, so initBoxCaptureClip would
     * restore the initial box, and the preset is unlocked.
     */
    protected void resetClippingBox() {
        synchronized (syncObject) {
            getVolume().GetMapper().RemoveAllClippingPlanes();
            if (planes.GetPoints() != null) {
                planes.GetPoints().Reset();
            }

            boxWidget.SetTransform(initialBoxWidgetTransform);
            getModel().setSliceOrigin(getBoxWidgetTransformMatrix());
            getModel().setPresetLocked(false);
            updateVTKPanel();
        }
    }

    /**
     * Updates the camera parameters saved in the volume rendering model.
     */
    protected void updateCameraParametersInModel() {
        // Writes the live camera into the model under the keys initCameraOrientationAndPosition
        // reads: zoom, target, position, roll as scale factor, view up as clip plane, plus the
        // combined rotation, image spacing and volume bounds. clipBounds is set only while null,
        // so it keeps the first focal point as reference for resetCameraRotation. The view is not
        // marked changed here.
        synchronized (syncObject) {
            vtkCamera camera = renderer.GetActiveCamera();
            getModel().setZoomLevel(camera.GetParallelScale());
            getModel().setCameraTarget(camera.GetFocalPoint());
            getModel().setCameraPosition(camera.GetPosition());
            getModel().setScaleFactor(camera.GetRoll());
            getModel().setClipPlane(camera.GetViewUp());
            getModel().setRotation(getRotationMatrix());

            getModel().setClipAxisB(getImageData().GetSpacing());
            getModel().setClipAxisA(getVolume().GetBounds());

            if (getModel().getClipBounds() == null) {
                getModel().setClipBounds(camera.GetFocalPoint());
            }
        }

    }

    /**
     * The volume Rendering model.
     * 
     * @return volume rendering model
     */
    public VolumeRenderState getModel() {
        return volumeRenderingModel;
    }

    /**
     * Gets the opacity transferfunction.
     * 
     * @return the opacity transferfunction
     */
    public vtkPiecewiseFunction getOpacityTransferFunction() {
        return opacityTransferFunction;
    }

    /**
     * Gets the colo transferfunction.
     * 
     * @return the colo transferfunction
     */
    public vtkColorTransferFunction getColorTransferFunction() {
        return colorTransferFunction;
    }

    public VolumeMouseHandler getVolumeRenderingMouseHandler() {
        return volumeRenderingMouseHandler;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // After delete() the render window is null and every event is ignored. Some events carry
        // arguments: ZOOM_CHANGED a Double scale; POINT_ZOOM_CHANGED a Double scale plus an
        // Integer y as old value; CAMERA_ROTATION_CHANGED a Matrix3d plus a Double tilt;
        // SET_3D_CROSSHAIRS_MARKER a double[] plus a Boolean inverted flag.
        if (renderWindow == null) {
            return;
        }

        if (evt.getPropertyName() == "PRESET_CHANGED") {
            setPreset();
        } else if (evt.getPropertyName() == "VOLUME_CHANGED") {
            updateVTKPanel();
        } else if (evt.getPropertyName() == "ZOOM_CHANGED") {
            changeZoom(((Double) evt.getNewValue()).doubleValue());
        } else if (evt.getPropertyName() == "POINT_ZOOM_CHANGED") {
            changeZoom(((Double) evt.getNewValue()).doubleValue(), ((Integer) evt.getOldValue()).intValue());
        } else if (evt.getPropertyName() == "CAMERA_ROTATION_ANGLE_CHANGED") {
            updateCameraRotationAngle();
        } else if (evt.getPropertyName() == "CLICKPOINT_SYNCHRO_FINISHED") {
            removeMarker();
        } else if (evt.getPropertyName() == "CAMERA_AXIS_ORIENTATION_CHANGED") {
            String character = (String) evt.getNewValue();
            setCameraAxisOrientation(character);
        } else if (evt.getPropertyName() == "CLIPPING_BOX_RESTORE") {
            restoreBoxWidget();
        } else if (evt.getPropertyName() == "ENABLE_CLIPPING_BOX") {
            enableClippingBox();
        } else if (evt.getPropertyName() == "DISABLE_CLIPPING_BOX") {
            disableClippingBox();
        } else if (evt.getPropertyName() == "ENABLE_FREEHAND_CLIPPING") {
            enableFreehandClipping();
        } else if (evt.getPropertyName() == "DISABLE_FREEHAND_CLIPPING") {
            disableFreehandClipping();
        } else if (evt.getPropertyName() == "CAMERA_ROTATION_CHANGED") {
            applyCameraRotationChange((Matrix3d) evt.getNewValue(), ((Double) evt.getOldValue()).doubleValue());
        } else if (evt.getPropertyName() == "UNDO_FREEHAND_CLIPPING") {
            undoFreehandClip();
        } else if (evt.getPropertyName() == "REDO_FREEHAND_CLIPPING") {
            redoFreehandClip();
        } else if (evt.getPropertyName() == "SET_3D_CROSSHAIRS_MARKER") {
            set3DCrosshairsMarker((double[]) evt.getNewValue(), ((Boolean) evt.getOldValue()).booleanValue());
        } else if (evt.getPropertyName() == "EQUALIZE_VOLUME_ROTATION") {
            equalizeCameraRotation((VolumeRenderState) evt.getNewValue());
        } else if (evt.getPropertyName() == "APPLY_ABSOLUTE_ROTATION") {
            applyAbsoluteRotation((Matrix3d) evt.getNewValue());
        } else if (evt.getPropertyName() == "APPLY_RELATIVE_ROTATION") {
            applyRelativeRotation((Matrix3d) evt.getNewValue());
        } else if (evt.getPropertyName() == "DELETE_VIEW") {
            // Releases everything; any later event returns at the null check above.
            delete();
        } else if (evt.getPropertyName() == "RESET_CLIPPING_BOX") {
            resetClippingBox();
        } else if (evt.getPropertyName() == "RESET_FREEHAND_CLIPPING") {
            resetFreehandClipping();
        } else if (evt.getPropertyName() == "RESET_CAMERA_ROTATION") {
            resetCameraRotation((Matrix3d) evt.getNewValue());
        } else if (evt.getPropertyName() == "RESET_CAMERA_PAN") {
            resetCameraPan();
        }

    }

    protected void applyCameraRotationChange(Matrix3d rotationDeltaInScreenCordinates,
            double amountOfdoubleTiltChange) {
        synchronized (syncObject) {
            // Step 1: Translate rotation from screen to world coordinates

            vtkCamera camera = renderer.GetActiveCamera();

            // The view rotation is read with its second row negated, as in getRotationMatrix, to
            // flip y between VTK and the screen.
            vtkMatrix4x4 viewMatrix = camera.GetViewTransformMatrix();
            Matrix3d rotation = new Matrix3d();
            rotation.m00 = viewMatrix.GetElement(0, 0);
            rotation.m01 = viewMatrix.GetElement(0, 1);
            rotation.m02 = viewMatrix.GetElement(0, 2);
            rotation.m10 = -viewMatrix.GetElement(1, 0);
            rotation.m11 = -viewMatrix.GetElement(1, 1);
            rotation.m12 = -viewMatrix.GetElement(1, 2);
            rotation.m20 = viewMatrix.GetElement(2, 0);
            rotation.m21 = viewMatrix.GetElement(2, 1);
            rotation.m22 = viewMatrix.GetElement(2, 2);

            // Conjugate rotationDeltaInScreenCordinates with rotation
            Matrix3d rotationDeltaInWorldCoordinates = new Matrix3d(rotationDeltaInScreenCordinates);
            rotationDeltaInWorldCoordinates.transpose(); // the transpose of a rotation is its inverse
            // After the transpose and mulTransposeLeft the matrix is rotation^T times delta^T; the
            // right multiplication gives rotation^T * delta^T * rotation, the inverse screen delta
            // expressed in world axes.
            rotationDeltaInWorldCoordinates.mulTransposeLeft(rotation, rotationDeltaInWorldCoordinates);
            rotationDeltaInWorldCoordinates.mul(rotationDeltaInWorldCoordinates, rotation);

            // Translate to origin
            Matrix4d rotationDelta = new Matrix4d();
            rotationDelta.set(rotationDeltaInWorldCoordinates);
            double[] focalPoint = camera.GetFocalPoint();

            // The 4x4 result is translate(focal) * rotation * translate(-focal), a rotation about
            // the focal point instead of the world origin.
            Matrix4d m2 = new Matrix4d();
            m2.setIdentity();
            m2.setTranslation(new Vector3d(focalPoint));
            rotationDelta.mul(m2, rotationDelta);

            // Translate back
            m2.setTranslation(new Vector3d(-focalPoint[0], -focalPoint[1], -focalPoint[2]));
            rotationDelta.mul(rotationDelta, m2);

            vtkTransform transformation = createTransform();
            transformation.SetMatrix(new double[] { rotationDelta.m00, rotationDelta.m01, rotationDelta.m02,
                    rotationDelta.m03, rotationDelta.m10, rotationDelta.m11, rotationDelta.m12, rotationDelta.m13,
                    rotationDelta.m20, rotationDelta.m21, rotationDelta.m22, rotationDelta.m23, rotationDelta.m30,
                    rotationDelta.m31, rotationDelta.m32, rotationDelta.m33, });

            // The camera position last stored in the model is moved by this rotation; the focal
            // point stays where it is.
            double[] cameraPosition = getModel().getCameraPosition();
            // This calculates rotationDeltaInWorldCoordinates * cameraPosition
            double[] newPos = new double[3];
            transformation.TransformPoint(cameraPosition, newPos);
            camera.SetPosition(newPos);

            // Tilt camera around z-axis
            camera.Roll(amountOfdoubleTiltChange * 180.d / Math.PI);
            // The roll above receives the tilt in radians converted to the degrees Roll expects;
            // 0.1 rad gives about 5.73 degrees. No updateVTKPanel call follows, so the view is not
            // marked changed here.
            camera.OrthogonalizeViewUp();

            updateCameraParametersInModel();
        }
    }

    public boolean isDownsamplingActive() {
        return downsamplingActive;
    }

    /**
     * Returns the widget transform as 16 row-major values, index r*4+c, the form stored as
     * sliceOrigin and read back through SetMatrix in initBoxCaptureClip.
     */
    public double[] getBoxWidgetTransformMatrix() {
        synchronized (syncObject) {
            vtkTransform transform = createTransform();
            boxWidget.GetTransform(transform);

            double[] transformMatrix = new double[16];
            transformMatrix[0] = transform.GetMatrix().GetElement(0, 0);
            transformMatrix[1] = transform.GetMatrix().GetElement(0, 1);
            transformMatrix[2] = transform.GetMatrix().GetElement(0, 2);
            transformMatrix[3] = transform.GetMatrix().GetElement(0, 3);

            transformMatrix[4] = transform.GetMatrix().GetElement(1, 0);
            transformMatrix[5] = transform.GetMatrix().GetElement(1, 1);
            transformMatrix[6] = transform.GetMatrix().GetElement(1, 2);
            transformMatrix[7] = transform.GetMatrix().GetElement(1, 3);

            transformMatrix[8] = transform.GetMatrix().GetElement(2, 0);
            transformMatrix[9] = transform.GetMatrix().GetElement(2, 1);
            transformMatrix[10] = transform.GetMatrix().GetElement(2, 2);
            transformMatrix[11] = transform.GetMatrix().GetElement(2, 3);

            transformMatrix[12] = transform.GetMatrix().GetElement(3, 0);
            transformMatrix[13] = transform.GetMatrix().GetElement(3, 1);
            transformMatrix[14] = transform.GetMatrix().GetElement(3, 2);
            transformMatrix[15] = transform.GetMatrix().GetElement(3, 3);

            return transformMatrix;
        }
    }

    /**
     * Zooms in or out by changing the parallel scale
     * 
     * @param ratio
     *        the new parallel scale
     */
    public void changeZoom(double ratio) {
        // Sets the parallel scale directly; larger values show more of the volume. The model is
        // updated, but the view is not marked changed.
        synchronized (syncObject) {
            vtkCamera camera = renderer.GetActiveCamera();
            camera.SetParallelScale(ratio);
            camera.OrthogonalizeViewUp();
            updateCameraParametersInModel();
        }
    }

    /**
     * Rotates the camera by the given azimuth and elevation, both in degrees.
     */
    public void setCameraPosition(double azimuth, double elevation) {
        // Azimuth and Elevation rotate the camera around the focal point; OrthogonalizeViewUp then
        // makes view up perpendicular to the viewing direction again.
        synchronized (syncObject) {
            vtkCamera camera = renderer.GetActiveCamera();
            camera.Azimuth(azimuth);
            camera.Elevation(elevation);
            camera.OrthogonalizeViewUp();
            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * Rolls the camera around its direction of projection.
     * 
     * @param angle
     *        the roll angle in degrees
     */
    public void setCameraRoll(double angle) {
        synchronized (syncObject) {
            renderer.GetActiveCamera().Roll(angle);
            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * Moves the camera by setting the focal point and the position
     * 
     * @param focalPoint
     *        the new focal point
     * @param position
     *        the new camera position
     */
    public void setCameraPosition(double[] focalPoint, double[] position) {
        synchronized (syncObject) {
            vtkCamera camera = renderer.GetActiveCamera();
            camera.SetFocalPoint(focalPoint);
            camera.SetPosition(position);

            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    public void setCameraPosition(double[] focalPoint, double[] position, double[] viewup) {
        synchronized (syncObject) {
            vtkCamera camera = renderer.GetActiveCamera();
            camera.SetPosition(position);
            camera.SetFocalPoint(focalPoint);
            camera.SetViewUp(viewup);

            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    /**
     * Returns the center of the renderer's viewport
     */
    public double[] getViewportCenter() {
        synchronized (syncObject) {
            return renderer.GetCenter();
        }
    }

    /**
     * Returns the focal point of the camera
     */
    public double[] getCameraFocalPoint() {
        synchronized (syncObject) {
            return renderer.GetActiveCamera().GetFocalPoint();
        }
    }

    /**
     * Returns the position of the camera
     */
    public double[] getCameraPosition() {
        synchronized (syncObject) {
            return renderer.GetActiveCamera().GetPosition();
        }
    }

    /**
     * Returns the view up vector of the camera
     */

    public double[] getCameraViewUp() {
        synchronized (syncObject) {
            return renderer.GetActiveCamera().GetViewUp();
        }
    }

    /**
     * Rotates the camera around the viewing direction through the center of the volume
     * 
     * @param angle
     *        rotation angle in degrees
     */
    public void rotateZ(double angle) {
        // Rotates the camera by the negated angle about the viewing direction through the volume
        // center instead of the focal point; with a centered volume, 90 degrees turns the picture
        // a quarter turn.
        synchronized (syncObject) {
            double[] center = getVolume().GetCenter();
            vtkCamera camera = renderer.GetActiveCamera();
            double[] position = camera.GetPosition();
            double[] lookAt = camera.GetFocalPoint();
            double[] lookat = new double[3];

            lookat[0] = lookAt[0] - position[0];
            lookat[1] = lookAt[1] - position[1];
            lookat[2] = lookAt[2] - position[2];

            vtkTransform transf = createTransform();
            transf.Identity();
            transf.Translate(center[0], center[1], center[2]);
            transf.RotateWXYZ(-angle, lookat[0], lookat[1], lookat[2]);
            transf.Translate(-center[0], -center[1], -center[2]);

            camera.ApplyTransform(transf);
            camera.OrthogonalizeViewUp();

            updateCameraParametersInModel();
            updateVTKPanel();
        }
    }

    public void rotateXYZ(int deltaX, int deltaY, double angleZ) {
        // Mouse deltas become degrees relative to the renderer size: horizontal motion turns about
        // view up by 360*deltaX/width, vertical motion about the horizontal screen axis by
        // -360*deltaY/height, and angleZ about the viewing direction. All turns are about the
        // volume center, with the precision scaling of updateCameraRotationAngle. Example: 100
        // pixels on a 400 pixel wide renderer give 90 degrees.
        synchronized (syncObject) {
            vtkTransform transf = createTransform();
            vtkCamera camera = renderer.GetActiveCamera();
            vtkMath math = new vtkMath();

            double precision = math.Norm(camera.GetPosition());

            if (precision <= 0.0D) {
                precision = math.Norm(camera.GetFocalPoint());

                if (precision <= 0.) {
                    precision = 1.0D;
                }

            }

            double[] focalpoint = camera.GetFocalPoint();
            camera.SetFocalPoint((focalpoint[0] / precision), (focalpoint[1] / precision), (focalpoint[2] / precision));

            double[] position = camera.GetPosition();
            camera.SetPosition((position[0] / precision), (position[1] / precision), (position[2] / precision));

            double[] axis = new double[3];
            double[] center = getVolume().GetCenter();

            transf.Identity();
            transf.Translate((center[0] / precision), (center[1] / precision), (center[2] / precision));

            camera.OrthogonalizeViewUp();

            double[] viewUp = camera.GetViewUp();

            int[] renderWindowSize = renderer.GetSize();
            transf.RotateWXYZ(360 * ((double) deltaX) / renderWindowSize[0], viewUp[0], viewUp[1], viewUp[2]);

            math.Cross(camera.GetDirectionOfProjection(), viewUp, axis);
            transf.RotateWXYZ(-360 * ((double) deltaY) / renderWindowSize[1], axis[0], axis[1], axis[2]);

            double[] lookat = new double[3];

            double[] pos1 = camera.GetFocalPoint();
            double[] pos2 = camera.GetPosition();

            lookat[0] = pos1[0] - pos2[0];
            lookat[1] = pos1[1] - pos2[1];
            lookat[2] = pos1[2] - pos2[2];

            transf.RotateWXYZ(-angleZ, lookat[0], lookat[1], lookat[2]);

            transf.Translate(-center[0] / precision, -center[1] / precision, -center[2] / precision);

            camera.ApplyTransform(transf);

            camera.OrthogonalizeViewUp();

            double[] focalpoint2 = camera.GetFocalPoint();
            camera.SetFocalPoint((focalpoint2[0] * precision), (focalpoint2[1] * precision),
                    (focalpoint2[2] * precision));

            double[] position2 = camera.GetPosition();
            camera.SetPosition((position2[0] * precision), (position2[1] * precision), (position2[2] * precision));

            // Only the clipping range and the model are updated; the view is not marked changed
            // here.
            renderer.ResetCameraClippingRange();

            transf.Delete();

            updateCameraParametersInModel();
        }
    }

    /**
     * Returns the scalar positions (entry[0]) of as many opacity nodes as the model's opacity
     * table has; a node entry holds x, value, midpoint and sharpness.
     */
    public double[] getOpacity() {
        synchronized (syncObject) {
            int numberOfEntries = getModel().getOpacityTable().length;
            double[] opacityTable = new double[numberOfEntries];
            double[] entry = new double[4];

            for (int i = 0; i < numberOfEntries; i++) {
                opacityTransferFunction.GetNodeValue(i, entry);
                opacityTable[i] = entry[0];

            }

            return opacityTable;
        }
    }

    /**
     * Same for the color function, whose node entries hold x, red, green, blue, midpoint and
     * sharpness.
     */
    public double[] getColor() {
        synchronized (syncObject) {
            int numberOfEntries = getModel().getOpacityTable().length;
            double[] colorTable = new double[numberOfEntries];

            double[] entry = new double[6];

            for (int i = 0; i < numberOfEntries; i++) {
                colorTransferFunction.GetNodeValue(i, entry);
                colorTable[i] = entry[0];
            }

            return colorTable;
        }
    }

    /**
     * Moves node i of both functions to the given positions while keeping their other components,
     * then stores colorTable as the model's opacity table, which setPreset reads as the node
     * positions. Both arrays need at least as many entries as the model's table.
     */
    public void setColorOpacity(double[] colorTable, double[] opacityTable) {
        synchronized (syncObject) {
            int numberOfEntries = getModel().getOpacityTable().length;
            double[] entryOpacity = new double[4];
            double[] entryColor = new double[6];

            for (int i = 0; i < numberOfEntries; i++) {
                colorTransferFunction.GetNodeValue(i, entryColor);
                opacityTransferFunction.GetNodeValue(i, entryOpacity);

                entryColor[0] = colorTable[i];
                entryOpacity[0] = opacityTable[i];
                colorTransferFunction.SetNodeValue(i, entryColor);
                opacityTransferFunction.SetNodeValue(i, entryOpacity);
            }
            getModel().setOpacityTable(colorTable);
            updateVTKPanel();
        }
    }

    public int getRenderWindowWidth() {
        synchronized (syncObject) {
            return renderWindow.GetSize()[0];
        }
    }

    public int getRenderWindowHeight() {
        synchronized (syncObject) {
            return renderWindow.GetSize()[1];
        }
    }

    /**
     * Feeds a left-button press into the interactor, flipping y against the window height, and
     * reports whether a box widget handle was picked. The first argument acts as x and the second
     * as y, whatever their names.
     */
    public boolean sendMousePressedEvent(int width, int height) {
        synchronized (syncObject) {
            iren.SetEventInformationFlipY(width, height, 0, 0, '0', 0, "0");
            iren.LeftButtonPressEvent();
            return boxWidget.isHandlePicked();
        }
    }

    /**
     * As with the press, the first argument acts as x and the second as y, flipped by the
     * interactor.
     */
    public void sendMouseReleasedEvent(int height, int width) {
        synchronized (syncObject) {
            iren.SetEventInformationFlipY(height, width, 0, 0, '0', 0, "0");
            iren.LeftButtonReleaseEvent();
        }
    }

    public void sendMouseMovedEvent(int height, int width) {
        synchronized (syncObject) {
            iren.SetEventInformationFlipY(height, width, 0, 0, '0', 0, "0");

            iren.MouseMoveEvent();
        }
    }

    /**
     * The first argument is x; the second is flipped against the window height here, and the view
     * is marked changed so a new highlight is rendered.
     */
    public boolean highlightBoxWidgetHandle(int height, int width) {
        synchronized (syncObject) {
            boolean handlePicked = boxWidget.highlightHandleOnMouseOver(height, getRenderWindowHeight() - width);
            updateVTKPanel();
            return handlePicked;
        }
    }

    /**
     * Same pick as getPickPosition, limited by the stored clip box, but the raw world position is
     * returned without conversion into image coordinates. The first argument is x, the second y,
     * flipped for VTK.
     */
    public double[] getZoomPoint(int height, int width) {
        synchronized (syncObject) {
            double[] getBoxBounds = getModel().getClipBox();
            double[] bounds;
            if (getBoxBounds == null) {
                bounds = new double[] { 0, 0, 0, 0, 0, 0 };
            } else {
                bounds = getBoxBounds;
            }

            picker.Pick(height, getRenderWindowHeight() - width, 0, renderer, bounds, getMapperSmart()
                    .getMaskInput());
            return picker.GetPickPosition();
        }
    }

    /**
     * The Point passes x first and y second, matching the order above.
     */
    public double[] getZoomPoint(Point point) {
        synchronized (syncObject) {
            return getZoomPoint(point.x, point.y);
        }
    }

    /**
     * Pans the camera by the given viewport offset
     */
    public void translate(int offsetX, int offsetY) {

        // The focal point always projects to the window center, so its display depth z fixes the
        // plane to work in. The display point lies at twice the offset from the center, y flipped,
        // and half the world difference is applied to focal point and position, which moves the
        // camera by the world length of the offset against its direction. Example: offset 10,0 at
        // 0.5 world units per pixel moves the camera 5 units left, and the scene shifts 10 pixels
        // right.
        synchronized (syncObject) {
            double[] focalPoint = getCameraFocalPoint();
            double[] position = getCameraPosition();
            renderer.SetWorldPoint(focalPoint[0], focalPoint[1], focalPoint[2], 1);
            renderer.WorldToDisplay();
            double z = renderer.GetDisplayPoint()[2];
            double[] displayPoint = new double[] { getRenderWindowWidth() / 2.0 + offsetX * 2,
                    getRenderWindowHeight() / 2.0 - offsetY * 2, z };
            renderer.SetDisplayPoint(displayPoint);
            renderer.DisplayToWorld();
            double[] worldPoint = renderer.GetWorldPoint();

            // The homogeneous w from DisplayToWorld is divided out when it is not zero.
            if (worldPoint[3] != 0.0D) {
                worldPoint[0] = worldPoint[0] / worldPoint[3];
                worldPoint[1] = worldPoint[1] / worldPoint[3];
                worldPoint[2] = worldPoint[2] / worldPoint[3];
            }
            setCameraPosition(new double[] { ((focalPoint[0] - worldPoint[0]) / 2) + focalPoint[0],
                    ((focalPoint[1] - worldPoint[1]) / 2) + focalPoint[1],
                    ((focalPoint[2] - worldPoint[2]) / 2) + focalPoint[2] }, new double[] {
                    ((focalPoint[0] - worldPoint[0]) / 2) + position[0],
                    ((focalPoint[1] - worldPoint[1]) / 2) + position[1],
                    ((focalPoint[2] - worldPoint[2]) / 2) + position[2] });
        }
    }

    /**
     * Returns the extent of the volume bounds along x, y and z.
     */
    protected double[] getVolumeDimensions() {
        // Extent per axis from the live bounds: bounds 0,200,0,150,0,90 give 200, 150 and 90.
        synchronized (syncObject) {
            double[] bounds = getVolume().GetBounds();
            double width, height, depth;

            width = bounds[1] - bounds[0];
            height = bounds[3] - bounds[2];
            depth = bounds[5] - bounds[4];
            return new double[] { width, height, depth };
        }
    }

    /**
     * Forces a fresh render on the next createBufferedVTKImage call, for instance after rotateXYZ
     * or changeZoom, which do not mark the view changed themselves.
     */
    public void setChanged() {
        setHasChanged(true);
    }

    /**
     * Copies the rotation last stored by updateCameraParametersInModel and orthonormalizes only
     * the copy with normalizeCP, leaving the model's matrix unchanged.
     */
    public Matrix3d getCubeOrientation() {
        Matrix3d cubeOrientation = new Matrix3d(getModel().getRotation());
        cubeOrientation.normalizeCP();

        return cubeOrientation;
    }

    public double getImageSpacingX() {
        synchronized (syncObject) {
            return getImageData().GetSpacing()[0];
        }
    }

    public double getImageSpacingY() {
        synchronized (syncObject) {
            return getImageData().GetSpacing()[1];
        }
    }

    public double getImageSpacingZ() {
        synchronized (syncObject) {
            return getImageData().GetSpacing()[2];
        }
    }

    /**
     * Calculates the offset from the given point to the center of the render window.
     * 
     * @param pressedPoint
     *        point in the viewport
     * @return the offset to the render window center
     */
    public Point getViewportCenterDelta(Point pressedPoint) {
        // Example: an 800x600 window and a point at 500,200 give -100,100; integer halving drops
        // the half pixel of odd window sizes.
        final Point viewportToVoiDelta = new Point();

        viewportToVoiDelta.x = getRenderWindowWidth() / 2 - pressedPoint.x;
        viewportToVoiDelta.y = getRenderWindowHeight() / 2 - pressedPoint.y;
        return viewportToVoiDelta;
    }

    /**
     * Moves the camera towards the zoom center of the mouse handler and sets the new zoom.
     * 
     * @param ratio
     *        the new parallel scale
     * @param y
     *        y coordinate of the click in the viewport
     */
    public void changeZoom(double ratio, int y) {
        // Shifts focal point and position by the same vector toward the mouse handler's zoom
        // center, then sets the new parallel scale. The shift is the unit direction times 80 times
        // the distance divided by the pressed y: a zoom center 40 units away and pressed y 200
        // give step 0.2 and a shift of 16 units. At distance zero the direction stays zero, so
        // only the zoom changes.
        synchronized (syncObject) {
            Point pressedPoint = getVolumeRenderingMouseHandler().getPressedPoint();
            double[] zoomCenter = getVolumeRenderingMouseHandler().getZoomCenter();
            // A pressed y of -1 takes this event's y. A pressed y of 0 keeps step at 1.
            if (pressedPoint.y == -1) {
                pressedPoint.y = y;
            }

            double[] newCameraFocus = new double[3];
            double[] newCameraPosition = new double[3];
            double[] zoomCenterAxis = new double[3];
            double[] currentFocalPoint = getCameraFocalPoint();
            double[] currentCameraPosition = getCameraPosition();

            for (int i = 0; i < 3; i++) {
                zoomCenterAxis[i] = zoomCenter[i] - currentFocalPoint[i];
            }

            Vector3d zoomCenterVector = new Vector3d(zoomCenterAxis);
            double length = zoomCenterVector.length();
            zoomCenterVector.normalize();

            if (length != 0) {
                zoomCenterAxis[0] = zoomCenterAxis[0] / length;
                zoomCenterAxis[1] = zoomCenterAxis[1] / length;
                zoomCenterAxis[2] = zoomCenterAxis[2] / length;
            }

            double step = 1.0;
            if (pressedPoint.y != 0) {
                step = length / pressedPoint.y;
            }

            double radius0 = 80;

            for (int i = 0; i < 3; i++) {
                newCameraFocus[i] = currentFocalPoint[i] + zoomCenterAxis[i] * radius0 * step;
                newCameraPosition[i] = currentCameraPosition[i] + zoomCenterAxis[i] * radius0 * step;
            }

            // The absolute y is written into the handler's pressed point at the end, so the next
            // call divides by it.
            if (y < 0) {
                y = y * -1;
            }

            setCameraPosition(newCameraFocus, newCameraPosition);
            changeZoom(ratio);
            pressedPoint.y = y;
        }
    }

    /**
     * Sets the just-resize flag of the render window.
     */
    public void setJustResiceFlag(boolean justResize) {
        synchronized (syncObject) {
            int value = 0;
            if (justResize) {
                value = 1;
            }
            renderWindow.setJustResize(value);
        }
    }

    /**
     * Writes a magnified screenshot of the renderer to a file named after the path, the current time
     * and the type (PNG, JPG or BMP).
     */
    public void writeScreenshotFromRenderer(int magnify, String path, String type) {

        // Renders the renderer at the magnification, so an 800x600 view with magnify 2 gives
        // 1600x1200, and writes the result to path, underscore, current milliseconds and the type
        // as extension. Type is compared ignoring case, any other type writes nothing, and JPEG
        // uses quality 75. The shared lock is not taken.
        vtkRenderLargeImage large = new vtkRenderLargeImage();
        large.SetInput(renderer);
        large.SetMagnification(magnify);

        String name = path + "_" + System.currentTimeMillis() + "." + type;

        if (type.equalsIgnoreCase("PNG")) {
            vtkPNGWriter pngWriter = new vtkPNGWriter();
            pngWriter.SetInput(large.GetOutput());
            pngWriter.SetFileName(name);
            pngWriter.Write();
            pngWriter = null;
        } else if (type.equalsIgnoreCase("JPG")) {
            vtkJPEGWriter jpgWriter = new vtkJPEGWriter();
            jpgWriter.SetInput(large.GetOutput());
            jpgWriter.SetQuality(75);
            jpgWriter.SetFileName(name);
            jpgWriter.Write();
            jpgWriter = null;
        } else if (type.equalsIgnoreCase("BMP")) {
            vtkBMPWriter bmpWriter = new vtkBMPWriter();
            bmpWriter.SetInput(large.GetOutput());
            bmpWriter.SetFileName(name);
            bmpWriter.Write();
            bmpWriter = null;
        }

        large = null;
    }

    public ImageCollection getOriginalImageCollection() {
        return originalImageCollection;
    }

    public void setMouseButtonDown(boolean mouseButtonDown) {
        synchronized (syncObject) {
            renderer.setMouseButtonDown(mouseButtonDown);
        }
    }

    public void setClickPointActionActive(boolean clickPointActionActive) {
        synchronized (syncObject) {
            renderer.setClickPointActionActive(clickPointActionActive);
        }
    }

    public boolean isClickPointActionActive() {
        synchronized (syncObject) {
            return renderer.isClickPointActionActive();
        }
    }

    protected vtkSmartVolumeMapper getMapperSmart() {
        return mapperSmart;
    }

    protected vtkVolume getVolume() {
        return volume;
    }

    protected vtkImageData getImageData() {
        return imageData;
    }

    protected boolean isSoftwareRenderingInUse() {
        return softwareRenderingInUse;
    }

    /**
     * The three report methods build a new GpuInfoReport on each call; the constructor uses their
     * text only for debug logging.
     */
    protected String getSystemMemoryInfos() {
        GpuInfoReport gpuInfoReport = new GpuInfoReport();
        return gpuInfoReport.getMemoryInfo();

    }

    protected String getWMIGPUInfos() {
        GpuInfoReport gpuInfoReport = new GpuInfoReport();
        return gpuInfoReport.getDisplayDevices();
    }

    protected String getDirectXGPUInfos() {
        GpuInfoReport gpuInfoReport = new GpuInfoReport();
        return gpuInfoReport.describeGpus();
    }

    protected boolean isHasChanged() {
        return hasChanged;
    }

    protected void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    protected void setSoftwareRenderingInUse(boolean softwareRenderingInUse) {
        this.softwareRenderingInUse = softwareRenderingInUse;
    }

    protected void setVolumeRenderingMouseHandler(VolumeMouseHandler volumeRenderingMouseHandler) {
        this.volumeRenderingMouseHandler = volumeRenderingMouseHandler;

    }

    protected void setOriginalImageCollection(ImageCollection originalImageCollection) {
        this.originalImageCollection = originalImageCollection;
    }

    protected ModelAccessor getModelAccessor() {
        return modelAccessor;
    }

    protected void setModelAccessor(ModelAccessor modelAccessor) {
        this.modelAccessor = modelAccessor;
    }

    protected GraphicsConfiguration getGraphicsConfiguration() {
        return graphicsConfiguration;
    }

    protected double[] getOriginalPixelSpacing() {
        return originalPixelSpacing;
    }

    protected vtkMatrix4x4 getVolumeTransformationMatrix() {
        return volumeTransformationMatrix;
    }

    protected void setVolumeTransformationMatrix(vtkMatrix4x4 transformationMatrix) {
        this.volumeTransformationMatrix = transformationMatrix;
    }

    protected vtkContourListMaskGenerationFilter getContourListMaskGenerationFilter() {
        return contourListMaskGenerationFilter;
    }

    protected void setContourListMaskGenerationFilter(vtkContourListMaskGenerationFilter filter) {
        this.contourListMaskGenerationFilter = filter;
    }

    /**
     * Returns the error unchanged, so a catch block can write throw passOutOfMemoryError(e) and
     * leave with the original error and its stack trace.
     */
    private static OutOfMemoryError passOutOfMemoryError(final OutOfMemoryError e) {
        return e;
    }
}
