/*
 * Applies 3D viewer settings to a series and its viewing section, and runs queued render tasks one
 * at a time. applyRenderState is the main path. It draws a reference line from a reference series
 * and applies any active registration. It then sets window, slice, zoom and image-state settings
 * on the section, copies lossy-compression data from a selected source image, and stamps a shared
 * thumbnail on every image. One lazily created instance holds a FIFO queue of Runnables and the
 * ModelAccessor given to setViewer, which applyRegistration and updateSavedView read.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.DicomElementWriter;
import com.fenvonor.dicomTk.derivation.DerivationItem;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.presentation.RingBuffer;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.lut.LutSettings;
import com.fenvonor.dicomTk.imaging.clahe.ScaleTransform;
import com.fenvonor.dicomTk.imaging.clahe.Translation;
import com.fenvonor.dicomTk.registration.Registration;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.tools.awt.scale.ImageScaler;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class RenderGenerator {
    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.generator");

    /**
     * FIFO queue of Runnables: enqueue adds at the end, and dequeue, runNext and drain take from
     * the front.
     */
    private RingBuffer pending = new RingBuffer();

    /**
     * Set only through setViewer. updateSavedView checks it for null, but applyRegistration
     * dereferences it once an active registration is found.
     */
    private ModelAccessor viewer;
    private static RenderGenerator instance = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private RenderGenerator() {}

    /**
     * Delegates to applyRenderState, reordering the arguments.
     */
    public void renderSeries(final Viewer3dSettings settings, final Series series,
                             final ViewingSectionModel section) {
        applyRenderState(section, settings, series);
    }

    public void applyRenderState(final ViewingSectionModel section, final Viewer3dSettings settings,
                                 final Series series) {
        // MPR orientation is reset only when the settings enable it. The reference-line and
        // registration steps below run either way.
        if (settings.enabled) {
            MPRUtilities.setInitialMPROrientation(series.getDataset());
        }

        updateReferenceLines(series, settings.series, settings.orientation);
        applyRegistration(series, settings.pixelFlip);

        // Everything from here on needs a section that accepts the series for auto insert. A null
        // section, or one that refuses the series, still gets the reference line and registration
        // above.
        if (section == null
                || !section.getAutoInsert().isAutoInsertable(series)) {
            return;
        }

        ToolBox2.setDicomWindow2(section, settings.window);

        // -50 and -100 are special values. Any other value below 1 also shows the median image.
        // Values from 1 up are one-based, so sliceIndex 5 selects range value 4.
        if (settings.sliceIndex == -50) {
            ToolBox2.showMedianImage2(section, (ImageCollection) series);
        } else if (settings.sliceIndex == -100) {
            section.getScrollModel().setValue(series.getSeriesId());
        } else if (settings.sliceIndex > 0) {
            section.getScrollModel().setValue(settings.sliceIndex - 1);
        } else {
            ToolBox2.showMedianImage2(section, (ImageCollection) series);
        }

        // The refresh and repaint follow the window and slice changes, so the viewer shows the new
        // state before zoom is applied.
        section.getImageStateModelManager().refresh();

        ImageViewer imageViewer = section.getViewportIndex().getViewport().getContainer().getImageViewer();
        imageViewer.getRenderPanel().repaint();

        // -1.0 means the current zoom is kept.
        if (settings.zoomValue != -1.0) {
            ToolBox2.setZoomValue2(section, settings.zoomValue);
        }

        copyWindowSettings(section, settings.series, series);

        // A failure to write the compression tags is only logged, so the thumbnail is still
        // generated.
        try {
            addLossyCompressionInfo(settings.series, series);
        } catch (InvalidDataException e) {
            logger.error(e,e);
        }
        generateThumbnail(series);
    }

    /**
     * Copies lossy-compression data from the first selected image of series onto every image of
     * series2. If no image is selected, nothing is written.
     */
    private void addLossyCompressionInfo(final Series series,
                                         final Series series2)
        throws InvalidDataException {
        // applied once, as soon as any image of the source series is selected
        for (final DicomImage selectedImage : series.asList()) {
            if (!selectedImage.isSelected()) {
                continue;
            }
            // Compression values are read from the selected image.
            final DicomObject oldDicomObj = selectedImage.dicomObject;

            for (final DicomImage image : series2.asList()) {
                final DicomObject dicomObject = image.dicomObject;

                // Each target image gets its own new derivation item stating lossy compression
                // with code 113040 in the DCM scheme.
                final DerivationItem derivation = new DerivationItem();
                derivation.clear();
                derivation.setDescription("Lossy Compressed Image");
                derivation.setCode(new DicomCode("113040", "Lossy Compression", "DCM"));
                dicomObject.getSeriesModule().getDerivationImageSequence().addItem(derivation);

                final DicomElementWriter stamper = new DicomElementWriter(oldDicomObj
                    .getDicomElementList());

                // Lossy Image Compression is always set to "01". The method tag is copied only
                // when the selected image's element list has it.
                try {
                    dicomObject.insertDicomElement(new CodeStringValue(
                        BaseDicomTagNames.TAG_lossyImageCompression, "01"));
                    if (stamper.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionMethod)) {
                        dicomObject.insertDicomElement(new ShortTextValue(
                            BaseDicomTagNames.TAG_lossyImageCompressionMethod, stamper
                                .getCompressionMethod()));
                    }
                } catch (final InvalidDataException e) {
                    // wrapException returns the same exception, so it propagates to
                    // applyRenderState, where it is logged.
                    throw wrapException(e);
                }

                // The ratio is handled in its own block, after the flag and method have been
                // inserted.
                try {
                    if (stamper.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio)) {
                        dicomObject.insertDicomElement(new DecimalStringElement(
                            BaseDicomTagNames.TAG_lossyImageCompressionRatio, stamper
                                .getCompressionRatio()));
                    }
                } catch (final InvalidDataException e) {
                    throw wrapException(e);
                }
            }

            break;
        }
    }

    /**
     * Renders the middle image of the series at 256 by 256 on black. That image is stored as JPEG
     * in a new icon module, and the same ImageHolder and module are shared by every image in the
     * series. Example: with 7 images, index 7/2 = 3 is used.
     */
    protected void generateThumbnail(final Series series) {
        final DicomImage centerImage = series.getImage(series.size() / 2);

        final ImageState imageState = centerImage.getImageState();
        final VisibleImageState vip = imageState.getImageHelper();

        final int size = 256;

        vip.renderImage(new Dimension(size, size), imageState.getImageFilter()
            .getInterpolationMode(), imageState.getImageFilter().getFilter(), Color.BLACK);

        // The rendered image is read back from the renderer that renderImage just drew into.
        final BufferedImage bufferedImage = centerImage.getImageState().getImageHelper().getRenderer()
            .getImage();

        final DicomModuleList iconSequence = centerImage.dicomObject
            .createDicomModuleList(DicomTagNames.TAG_iconImageSequence);
        iconSequence.clear();
        final ImageModule module = new ImageModule();
        // If a setter throws, the error is only logged, and the module still gets the JPEG bytes
        // and is added.
        try {
            module.setRows(size);
            module.setColumns(size);
            module.setBitsAllocated(8);
            module.setBitsStored(8);
            module.setPixelAspectRatio(1, 1);
            module.setSamplesPerPixel(1);
            module.setHighBit(7);
            module.setPixelRepresentation(0);
            module.setPhotometricInterpretation("ARGB"); //$NON-NLS-1$
        } catch (final InvalidDataException e) {
            logger.error("creating VTK thumbnail icon failed:"+e.getMessage());
        }

        // Quality 1.0f is passed to the encoder. The holder below keeps a scaled copy of the same
        // rendered image for display.
        module.setPixelDataBytes(JpegEncoder.encode(bufferedImage, 1.0f));
        iconSequence.add(module);

        final ImageHolder holder = new ImageHolder();
        holder.defaultSize = size;
        holder.image = ImageScaler.scale(size, bufferedImage);
        centerImage.setThumbnail(holder);

        // Every image, the center one included, receives the same holder. Images other than the
        // center one have their icon sequence cleared and then get the same module instance, so
        // all images share one icon.
        for (final DicomImage image : series.asList()) {
            image.setThumbnail(holder);
            try {
                if (image != centerImage) {
                    image.dicomObject.createDicomModuleList(DicomTagNames.TAG_iconImageSequence).clear();
                    image.dicomObject.addSequenceItem(DicomTagNames.TAG_iconImageSequence,
                        module);
                }
            } catch (final InvalidDataException e) {
                logger.error(e,e);
            }
        }

    }

    /**
     * Refreshes the viewport's saved view. If there is none and saved views are enabled, the
     * volatile capture of the selected study is first made the active saved view. Nothing happens
     * when viewer is null or no capture is found.
     */
    public void updateSavedView() {
        Capture savedView = null;
        if (viewer != null) {
            savedView = viewer.getViewportAccessor().getViewport().getCapture();

            if (savedView == null && viewer.getWorkspaceModel().isSavedViewEnabled()) {

                final ExtendedViewerBean bean = (ExtendedViewerBean) viewer
                    .getMainAccessor().getContext().getViewerBean();
                boolean activeSavedViewSet = false;

                final CaptureManager captureManager = CaptureManager.getInstance();
                final Capture activeCapture = captureManager.getVolatileCapture(captureManager.getSelectedStudyUID());
                if (activeCapture != null) {
                    bean.setActiveSavedView(activeCapture);
                    activeSavedViewSet = true;
                }

                // Re-read after setActiveSavedView, because that call can attach a capture to the
                // viewport.
                savedView = viewer.getViewportAccessor().getViewport().getCapture();
                // View mode 2 is set only when this call installed the active capture.
                if (activeSavedViewSet && savedView != null) {
                    savedView.setViewMode(2);
                }
            }
        }
        if (savedView != null) {
            savedView.refresh();
        }
    }

    /**
     * Does nothing unless the license allows image registration. The registration is looked up by
     * the series' frame of reference UID but applied to the viewport model's dataset. It is then
     * removed from display so it is not applied again.
     */
    private void applyRegistration(final Series series, final boolean pixelFlip) {
        if (!LicenseManager.getInstance().isImageRegistrationAllowed()) {
            return;
        }
        final ImageRegistrationList list = ImageRegistrationList.getInstance();
        final Registration reg = list.getActiveRegistration(RegistrationUtilities
            .getFrameOfReferenceUid(series.getDataset()));
        if (reg != null) {
            RegistrationUtilities.applyRegistration(viewer.getMainAccessor()
                .getViewportModel().getDataset(), reg, pixelFlip);
            list.removeFromDisplay(reg);
        }
    }

    /**
     * Projects a line spanning the reference series onto the middle image of series and draws it
     * in the viewport's line color. The orientation code chooses which axes the line is stretched
     * along.
     */
    public void updateReferenceLines(final Series series,
                                     final Series referenceSeries, final int orientation) {
        final DicomImage centerImage = series.getImage(series.size() / 2);

        final ImageCollection scene = SeriesCache.getInstance().getState(referenceSeries
            .getSeriesInstanceUID());

        final DicomImage firstImage = scene.getImage(0);
        final DicomImage lastImage = scene.getLast();

        final VolumeScene orientationScene = SeriesCache.getInstance().getScene(referenceSeries
            .getSeriesInstanceUID());

        double[] firstAnchor;
        double[] secondAnchor;
        // Cloned so that the shifts below do not change the image planes' own anchors.
        firstAnchor = firstImage.getImagePlane().getAnchor().clone();
        secondAnchor = lastImage.getImagePlane().getAnchor().clone();

        // ty is the y distance from the first to the last reference image. Only case 24 uses it,
        // as a z offset.
        final double ty = (secondAnchor[1] - firstAnchor[1]);

        final Direction u = orientationScene.getMajorOrientation();
        final Direction v = orientationScene.getMiddleOrientation();

        // A negative dot product means the axis runs against patient x or y. The start is then
        // moved back by one image width or height, and the end's coordinate is reset to match it
        // before being extended.
        final float dotX = u.dot(new Direction(1.0f, 0.0f, 0.0f));
        final float dotY = v.dot(new Direction(0.0f, 1.0f, 0.0f));

        switch (orientation) {
        // Example: first anchor (10,20,0), last (10,50,30), width 100, height 80, both dots at or
        // above 0. The end becomes (110,130,30).
        case 8:
            if (dotX < 0.0f) {
                firstAnchor[0] -= firstImage.getImagePlane().getWidth();
                secondAnchor[0] = firstAnchor[0];
            }
            if (dotY < 0.0f) {
                firstAnchor[1] -= firstImage.getImagePlane().getHeight();
                secondAnchor[1] = firstAnchor[1];
            }
            secondAnchor[0] += firstImage.getImagePlane().getWidth();
            secondAnchor[1] += firstImage.getImagePlane().getHeight();
            break;
        // Only x is extended, using the last image's width.
        case 16:
            if (dotX < 0.0f) {
                firstAnchor[0] -= firstImage.getImagePlane().getWidth();
                secondAnchor[0] = firstAnchor[0];
            }
            secondAnchor[0] += lastImage.getImagePlane().getWidth();
            break;
        // Example: first (0,20,5), last (0,50,5), height 80, dotY at or above 0. Then ty = 30, the
        // first z becomes 35 and the end y becomes 130.
        case 24:
            if (dotY < 0.0f) {
                firstAnchor[1] -= firstImage.getImagePlane().getHeight();
                secondAnchor[1] = firstAnchor[1];
            }
            firstAnchor[2] += ty;
            secondAnchor[1] += lastImage.getImagePlane().getHeight();
            break;
        // Any other code keeps the raw first and last anchors.
        default:
            break;
        }

        final ImagePlane plane = centerImage.getImagePlane();

        ToolBox2.drawReferenceLine(series, plane.getProjection(firstAnchor),
            plane.getProjection(secondAnchor), centerImage.getState()
                .getImageHelper().getViewportSize().getLineColor());
    }

    /**
     * Reads window, inversion and filter settings from the first image of source and sets them on
     * every image of target. The same window and filter objects are passed to each target image.
     */
    public void copyWindowSettings(final ViewingSectionModel section,
                                   final Series source, final Series target) {
        final ImageState imageState = source.getImage(0).getState();
        final LutSettings dicomImage = imageState.getDicomImage();

        final DicomWindow window = dicomImage.getWindow();
        final boolean inversion = dicomImage.isInverted();
        final ImageFilter imageFilter = imageState.getImageFilter();
        final ScaleTransform volumeFilter = imageFilter.getVolumeFilter();
        final Translation pixelDataFilter = imageFilter.getPixelDataFilter();
        final int mode = imageFilter.getMode();
        final int interpolationMode = imageFilter.getInterpolationMode();

        ImageState state;
        for (final DicomImage image : target.asList()) {
            state = image.getState();
            state.getDicomImage().setInverted(inversion);
            state.getDicomImage().setWindow(window);
            state.getImageFilter().setPixelDataFilter(pixelDataFilter);
            state.getImageFilter().setVolumeFilter(volumeFilter);
            state.getImageFilter().setInterpolationMode(interpolationMode);
            state.getImageFilter().setMode(mode);
        }

    }

    /**
     * Runs the front task on the calling thread. When dequeue gives null, nothing runs.
     */
    public void runNext() {
        final Runnable item = dequeue();
        if (item != null){
            item.run();
        }
    }

    public void enqueue(final Runnable runnable) {
		pending.addLast(runnable);
    }

    public Runnable dequeue() {
    	return (Runnable) pending.removeFirst();
    }

    /**
     * Loops until removeFirst returns null, discarding tasks without running them.
     */
    public void drain() {
    	// consumes and removes all items
    	while(pending.removeFirst() != null){
    	}
    }

    /**
     * Created on the first call and reused by later calls.
     */
    public static RenderGenerator getInstance() {
        if (instance == null) {
            instance = new RenderGenerator();
        }
        return instance;
    }

    public void setViewer(final ModelAccessor viewer) {
        this.viewer = viewer;
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    private static InvalidDataException wrapException(final InvalidDataException e) {
        return e;
    }

}
