package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.dicomTk.model.imageanalysis.CircularBuffer;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.ViewerImageSettings;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;

/**
 * Applies stored render states to MPR series and keeps a queue of pending tasks.
 */
public class MprSeriesProcessor {
    /**
     * Key of the ViewerBean event value that carries the ViewingSectionModel whose displayed image
     * states are refreshed once MPR completes.
     */
    public static final String MPR_FIT_TO_SCREEN_KEY = "PROPERTY_MPR_FIT_TO_SCREEN";

    private static Logger LOG = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.generator");
    private static MprSeriesProcessor INSTANCE = null;

    private ModelAccessor viewerComponent;
    private CircularBuffer taskQueue = new CircularBuffer();

    private MprSeriesProcessor() {
        // Registered once per instance, so each new MprSeriesProcessor adds another listener to
        // the ViewerBean group.
        EventRegistry.register(RVEventGroup.ViewerBean, new NamedPropertyListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event instanceof ViewerBeanEvent) {
                    ViewerBeanEvent viewerEvent = (ViewerBeanEvent) event;
                    if (ViewerBeanEvent.EventType.MPR_COMPLETE == viewerEvent.getType()) {
                        Object value = viewerEvent.getValue(MPR_FIT_TO_SCREEN_KEY);
                        if (value != null) {
                            // The event value is cast without a check, so any non-null value under
                            // this key must be a ViewingSectionModel.
                            applyPostProcessing((ViewingSectionModel) value);
                        }
                    }
                }
            }

            // Refreshes the display area of the image state of every image in the section's
            // collection.
            private void applyPostProcessing(ViewingSectionModel viewingSection) {
                ViewerImageSettings settings = viewingSection.getImageStateModelManager();
                viewingSection.getImageCollection().asList().stream().map(settings::getState)
                        .forEach(imageState -> imageState.getDisplayArea().applyDesiredView());
            }

            @Override
            public String getName() {
                return "MPRSeriesPostProcessorListener";
            }
        });
    }

    /**
     * Delegates to applyRenderState with the viewing section moved to the first argument.
     */
    public void processSeries(SliceState r, Series s, ViewingSectionModel viewerBeanDisplay) {
        applyRenderState(viewerBeanDisplay, r, s);
    }


    /**
     * Applies the slice state to the series and, if the series is shown in the viewing section,
     * restores the display settings of the viewing section.
     *
     * @param viewingSection
     * @param r slice state to apply
     * @param s series
     */
    public void applyRenderState(ViewingSectionModel viewingSection, SliceState r, Series s) {
        // apply field of view settings
        if(r.enabled){
            // Only the first image of the series gets the initial orientation.
            MPRUtilities.setInitialMPROrientation(s.first());
        }

        // Field of view and registration are applied even when no viewing section is given or the
        // section doesn't show the series.
        alignToCrossSection(s, r.image, r.row);
        applyImageRegistration(s, r.visible);

        // Apply the original states

        if(viewingSection != null) {
            // Everything below applies only when this section actually shows the series.
            if (viewingSection.getImageCollection().isSameSeries(s)){
                // apply DICOM window settings
                ToolBox2.setDicomWindow2(viewingSection, r.window);

                // apply slice index
                if (r.index == -50) {
                    // Index -50 and any negative index other than -100 show the median image; -100
                    // uses the series default index.
                    ToolBox2.showMedianImage2(viewingSection, s);
                } else if(r.index == -100) {
                    viewingSection.getScrollModel().setValue(s.getDefaultIndex());
                } else if(r.index >= 0) {
                    // A non-negative index is one-based: an index of 5 scrolls to position 4.
                    viewingSection.getScrollModel().setValue(r.index-1);
                } else {
                    ToolBox2.showMedianImage2(viewingSection, s);
                }

                // Refresh displayed view
                viewingSection.getImageStateModelManager().refreshSeriesStates();
                // States are refreshed before focusing and zooming so that both act on the updated
                // states.
                ImageViewerModel imageViewer = viewingSection.getViewerModel().getCurrentImageView().getSeriesModel();
                imageViewer.getEventHandler().focusVisible();
                // A location of -1 leaves the current zoom untouched.
                if (r.location != -1)
                    ToolBox2.setZoomValue2(viewingSection, r.location);

                // Copy window and filter settings
                copyWindowSettings(viewingSection, r.image, s);

                // Mark lossy image compression
                try {
                    // A failure here is logged, and the thumbnail is still created.
                    markLossyCompressed(r.image, s);
                }
                catch(InvalidDataException ide) { LOG.error(ide, ide); }

                createThumbnailIcon(s);
            }
        }
    }

    /**
     * Marks the images of the source series as lossy compressed if an image of the target series is.
     *
     * @throws InvalidDataException
     */
    private void markLossyCompressed(Series target, Series source) throws InvalidDataException {
        // Only the first lossy image of the target matters; the break ends the loop after it.
        for (DicomImage mi: target.asList()) {
            if (!mi.getImageStateModel().getDicomInformation().isLossyCompressed()) continue;
            
            // The compression method and ratio are read from the lossy target image.
            DicomObject oo = mi.dicomObject;
            for (DicomImage di: source.asList()) {
                DicomObject dio = di.dicomObject;

                DerivationImageMacro dis = new DerivationImageMacro();
                dis.getSourceImageSequence();
                dis.setDerivationDescription("Lossy Compressed Image");
                dis.setDerivationCode(new DicomCode("113040", "Lossy Compression", "DCM"));
                dio.getSeriesModule().getDerivationImageSequence().insertItem(dis);

                GeneralImageModule dem = new GeneralImageModule(oo.getDicomElementList());
                try {
                    // Every source image is marked lossy, and the method and ratio are copied only
                    // when the lossy target image has them.
                    dio.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_lossyImageCompression, "01"));
                    if(dem.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionMethod))
                        dio.insertDicomElement(new ShortTextValue(BaseDicomTagNames.TAG_lossyImageCompressionMethod, dem.getLossyCompressionMethod()));
                } catch(InvalidDataException idex) { throw idex; }
                try {
                    if(dem.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio)) {
                        dio.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio, dem.getLossyCompressionRatios()));
                    }
                } catch(InvalidDataException idex) { throw idex; }
            }
            break;
        }
    }

    /**
     * Create a thumbnail image and include it into each DICOM image in the series.
     */
    protected void createThumbnailIcon(Series s) {
        // The thumbnail is rendered from the middle image, e.g. index 5 in a series of 10.
        DicomImage di = s.getImage(s.size()/2);
        ImageState imageState = di.getImageState();
        VisibleImageState ds = imageState.getPixelView();
        InterpolationMode mode = imageState.getFilterState().getProcessing();
        Calibration leff = imageState.getFilterState().getActiveFilter();
        // Renders at 256 by 256, matching the rows and columns written to the icon module.
        ds.renderIfChanged(new Dimension(256, 256), mode, leff, Color.BLACK);
        BufferedImage image = di.getImageState().getPixelView().getRenderer().getImage();

        DicomModuleList iconSequence = di.dicomObject.createDicomModuleList(
                    DicomTagNames.TAG_iconImageSequence
                );
        // The middle image's icon sequence is cleared here; the loop below clears each image's
        // sequence again before adding the module to it.
        iconSequence.removeAllItems();
        ImageModule module = new ImageModule();
        try {
            module.setRows(256);
            module.setColumns(256);
            module.setBitsAllocated(8);
            module.setBitsStored(8);
            module.setPixelAspectRatio(1, 1);
            module.setSamplesPerPixel(1);
            module.setHighBit(7);
            module.setPixelRepresentation(0);
            module.setPhotometricInterpretation("ARGB");
        }
        catch(InvalidDataException idex) { LOG.error("creating VTK thumbnail icon failed:" + idex.getMessage()); }
        byte[] b = JpegEncoder.encode(image, 1.f);
        module.setPixelDataBytes(b);
        iconSequence.insertItem(module);

        // Create the thumbnail image
        DicomPreview tn = new DicomPreview();
        tn.previewSize = 256;
        tn.image = BufferedImageHelper.getClippedScaledImage(tn.previewSize, image);
        di.getImageStateModel().getDicomInformation().setDicomPreview(tn);

        // Add the thumbnail and the icon image sequence to every image
        for (DicomImage ti: s.asList()) {
            ti.getImageStateModel().getDicomInformation().setDicomPreview(tn);

            try {
                ti.dicomObject.createDicomModuleList(
                        DicomTagNames.TAG_iconImageSequence).removeAllItems();
                ti.dicomObject.addSequenceItem(
                        DicomTagNames.TAG_iconImageSequence, module);
            }
            catch(InvalidDataException idex) { LOG.error(idex, idex); }
        }
    }

    /**
     * Applies the capture of the active image viewer.
     */
    public void restoreDefaultView() {
        // Without a viewer component nothing is applied.
        Capture capture = null;
        if (viewerComponent != null) {
            capture = viewerComponent.getInputHandler().getCaptureList().getCurrentView();

            // Without a capture in clinical mode, activate the selected saved view first.
            if ((capture == null) &&
                 viewerComponent.getWorkspaceModel().isClinicalMode()) {
                ExtendedViewerBean bean = (ExtendedViewerBean)viewerComponent.getMainAccessor().getImageWorkspace().getViewerBean();
                boolean savedViewActivated = false;
                CaptureManager manager = CaptureManager.getInstance();
                Capture c = manager.getVolatileCapture(manager.getSelectedUID());
                if (c != null) {
                    bean.setActiveSavedView(c);
                    savedViewActivated = true;
                }
                capture = viewerComponent.getInputHandler().getCaptureList().getCurrentView();
                // Once a saved view was activated, the capture is read again and assumed non-null.
                if (savedViewActivated) capture.setMode(2);
            }
        }

        // Fit image to viewport if state has been saved before
        if (capture != null) {
            capture.restore(viewerComponent);
        }
    }

    /**
     * Applies a stored spatial registration for the frame of reference of the series,
     * if image registration is enabled.
     * @param s
     */
    private void applyImageRegistration(Series s, boolean origSuppress) {
        // With registration disabled, viewerComponent isn't used here; otherwise it must be set
        // before this call.
        if(!LicenseManager.getInstance().isImageRegistrationAllowed()) return;

        // Get the registration object.
        RegistrationBrowser regiMan = RegistrationBrowser.getInstance();
        // The registration is looked up by the frame of reference of the first image only.
        SpatialRegistrationIOD regio = regiMan.getRegistration(REGUtilities.getFrameOfReferenceUID(s.getImage(0)));

        if(regio != null) {
            REGUtilities.applyRegistrationToStudy(viewerComponent.getMainAccessor().getImageList().getDicomDataModel(), regio, origSuppress);
            regiMan.openRegistration(regio);
        }
    }

    /**
     * When re-creating the original MPR series, re-adjust the field of view of all images
     * @param s original MPR series
     * @param s1 source series
     * @param slabMode
     */
    public void alignToCrossSection(Series s, Series s1, int slabMode) {
        // The middle image of the MPR series is the plane that the volume corners are projected
        // onto.
        DicomImage prevImage = s.getImage(s.size()/2);

        // Get the 3D series
        SeriesCache manager = SeriesCache.getInstance();
        ImageCollection series3d = manager.getVolume(s1.getSeriesInstanceUID());
        DicomImage simEnd = series3d.getImage(0);
        DicomImage simStart = series3d.getImage(series3d.size() - 1);
        Volume3d viewer3d = manager.get3dViewer(s1.getSeriesInstanceUID());
        // The anchors are cloned so that extending the corners never moves the image planes of the
        // volume.
        double[] v1 = simEnd.getImagePlane().getAnchor().clone();
        double[] v2 = simStart.getImagePlane().getAnchor().clone();
        // The y distance between the last and first anchors, used to shift the start corner in
        // mode 24.
        double d1 = v2[1]-v1[1];

        // Get the matrix model
        ImagePlane ip;
        HomogeneousVector dim3d  = viewer3d.getPrimaryOrientation();
        HomogeneousVector dim3dY = viewer3d.getSecondaryOrientation();
        HomogeneousVector dimX = new HomogeneousVector(1.f, 0.f, 0.f);
        HomogeneousVector dimY = new HomogeneousVector(0.f, 1.f, 0.f);
        float xdot = dim3d.dot(dimX);
        float ydot = dim3dY.dot(dimY);

        // Extend the corner points according to the tile mode
        switch(slabMode) {
            case 16:
                // If the primary orientation points toward negative x, both corners start one
                // width left of the first anchor. With x 100 and width 50 they start at 50, and v2
                // ends at 100.
                if (xdot < 0) {
                    v1[0] -= simEnd.getImagePlane().getWidth();
                    v2[0]  = v1[0];
                }
                v2[0] += simStart.getImagePlane().getWidth();
                break;
            case 24:
                if (ydot < 0) {
                    v1[1] -= simEnd.getImagePlane().getHeight();
                    v2[1]  = v1[1];
                }
                v1[2] += d1;
                v2[1] += simStart.getImagePlane().getHeight();
                break;
            case 8:
                if (xdot < 0) {
                    v1[0] -= simEnd.getImagePlane().getWidth();
                    v2[0]  = v1[0];
                }
                if (ydot < 0) {
                    v1[1] -= simEnd.getImagePlane().getHeight();
                    v2[1]  = v1[1];
                }
                // Mode 8 extends both axes by the size of the first image.
                v2[0] += simEnd.getImagePlane().getWidth();
                v2[1] += simEnd.getImagePlane().getHeight();
                break;
        }

        // get the image plane
        ip = prevImage.getImagePlane();
        Point2D.Double pp1 = ip.getProjection(v1);
        Point2D.Double pp2 = ip.getProjection(v2);

        // The viewport offset comes from the parent image so that the layout matches the series
        // being realigned.
        ImageState imageState = prevImage.getImageState();    // use offset of the parent image
        Dimension vo = imageState.getPixelView().getLayout().getScreenSize();
        // centerProjection moves pp1 and pp2 in place.
        centerProjection(viewer3d, ip, pp1, pp2, imageState, vo);
        ToolBox2.applyViewportGeometry(s, pp1, pp2, vo);
    }

    /**
     *
     * @param v3d current viewer
     * @param ip current image plane
     * @param pp1 first projection point on the model
     * @param pp2 last projection point on the model
     * @param is image state of the parent image
     * @param vo viewport offset of the parent image
     */
    protected void centerProjection(Volume3d v3d, ImagePlane ip, Point2D.Double pp1, Point2D.Double pp2, ImageState is, Dimension vo) {

        // Moves both projected corners by the same offset, so their distance stays the same. With
        // the volume center at (120, 80) and the view center at (100, 100), both move by (20,
        // -20).
        HomogeneousVector center = v3d.getVolumeCenter();
        Point2D.Double rc1 = ip.getProjection(
            new double[] {center.getX(), center.getY(), center.getZ()}
        );

        // Get view center in model coordinates
        Point2D.Double vc = new Point2D.Double(vo.getWidth() / 2, vo.getHeight() / 2);
        // The viewport center is converted to model coordinates so that it can be compared with
        // the projected volume center.
        Point2D.Double mvc = is.getPixelView().getLayout().screenToImage(is.getPixelDataState(), vc);

        double px = rc1.x - mvc.x;
        double py = rc1.y - mvc.y;

        pp1.x += px; pp1.y += py;
        pp2.x += px; pp2.y += py;
    }

    /**
     * Copies window, inversion and filter settings of the middle image of s1 to all images of s2.
     * @param s1
     * @param s2
     */
    public void copyWindowSettings(ViewingSectionModel viewingSectionModel, Series s1, Series s2) {
        // The settings of the middle image of s1 are applied to every image of s2, whatever s2's
        // own settings were.
        DicomImage p = s1.getImage(s1.size() / 2);
        ImageState parentState = p.getImageState();
        ImageFrame pf = parentState.getDicomImage();
        DicomWindow dw = pf.getWindow();
        boolean invert = pf.isInverted();
        ImageFilter pfs = parentState.getFilterState();
        PixelSpacing ls = pfs.getLinearProcessor();
        ChromaParameters cs = pfs.getCubicProcessor();
        int  im = pfs.getInterpolationMode();
        InterpolationMode am = pfs.getProcessing();

        // Apply them filter to all images
        for (DicomImage di: s2.asList()) {
            ImageState imageState = di.getImageState();
            imageState.getDicomImage().setInverted(invert);
            imageState.getDicomImage().setWindow(dw);
            imageState.getFilterState().setLinearProcessor(ls);
            imageState.getFilterState().setCubicProcessor(cs);
            imageState.getFilterState().setAllProcessing(am);
            imageState.getFilterState().setInterpolationMode(im);
        }
    }

    /**
     * Runs at most one task; an empty queue does nothing.
     */
    public void runNextTask() {
        Runnable task = pollTask();
        if (task != null) task.run();
    }

    public void enqueueTask(Runnable task) {
        taskQueue.add(task);
    }

    public Runnable pollTask() {
        // Returns null once the queue is empty, which runNextTask and clearTasks rely on.
        return (Runnable) taskQueue.remove();
    }

    public void clearTasks() {
        while (taskQueue.remove() != null);
    }

    /**
     * Single instantiation
     */
    public static MprSeriesProcessor getInstance() {
        // Created lazily on the first call, which also registers the event listener.
        if (INSTANCE == null) {
            INSTANCE = new MprSeriesProcessor();
        }
        return INSTANCE;
    }

    /**
     * Set the viewer component
     * @param viewerComponent
     */
    public void setViewerComponent(ModelAccessor viewerComponent) {
        this.viewerComponent = viewerComponent;
    }

    public boolean isIdle() {
        return !taskQueue.isEmpty();
    }

}
