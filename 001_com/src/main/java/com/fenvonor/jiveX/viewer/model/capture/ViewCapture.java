/*
 * Turns the live state of an image viewer into a Capture. create stamps a fresh ViewState with a
 * time-based series UID and the product version, and fillCapture fills in the rest. fillCapture
 * walks each viewing section and each of its viewports, storing image references, copies of image
 * states stripped of pixel data, and extra state for curved MPR, MPR and 3D volume rendering
 * viewports. It then adds whole-study image lists, info text, interpolation, mammo tool flags and
 * registrations, and finally paints the viewer panel into a JPEG thumbnail. fillCapture stores the
 * viewer component in ViewerSettings before anything else, and addThumbnail and addMammoState read
 * it back from there, so they work only after that step.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.ViewSynchronizer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCreator;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesStore;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JPanel;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated, and create
 * is its only public method.
 */
public class ViewCapture {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.captureAndContinue");
    /**
     * Bounding box for the thumbnail: addThumbnail scales the panel by the smaller of the two
     * ratios, so the result fits inside 256 by 128 and keeps the panel's aspect ratio.
     */
    public static final Dimension MAX_THUMBNAIL_SIZE = new Dimension(256, 128);

    private ViewCapture() {
    }

    /**
     * Builds and returns a new Capture; the fields set here come first, and fillCapture adds
     * everything else to the same ViewState.
     */
    public static Capture create(ImageViewerModel viewer) {
        Capture capture = new Capture();
        ViewState view = capture.getViewState();
        // The UID is the text "New view@" followed by the current time in milliseconds, so
        // captures made in different milliseconds get different UIDs.
        view.setSeriesUID("New view@" + System.currentTimeMillis());
        view.setSoftwareVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));

        fillCapture(capture, viewer);

        return capture;
    }

    /**
     * Besides the capture, this changes shared state: the ViewerSettings component and
     * synchronizer, possibly the data model's main study, the screen size and scale of live image
     * states, and the registration browser's pending rows.
     */
    private static void fillCapture(Capture capture, ImageViewerModel viewer) {
        logger.info("Capture:create()");
        // ViewerSettings keeps this component statically; addThumbnail and addMammoState look it
        // up there, so this line must run before them.
        ViewerSettings.setViewerComponent(viewer.getViewer().getViewerContext());

        Layout layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();
        int numSections = viewer.getSectionCount();

        ViewState state = capture.getViewState();

        MainAccessor xxx = viewer.getViewer();
        // The synchronizer is created only when ViewerSettings has none yet, and it is stored
        // there, so later captures reuse the first one.
        ViewSynchronizer function = ViewerSettings.getComponentFunction();
        try {
            if (function == null) {
                function = new ViewSynchronizer(xxx.getViewerContext());
                ViewerSettings.setComponentFunction(function);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // Global fields come first: layout, template and protocol names, operator and author, the
        // author's alias from CaptureManager and whether cutlines are shown.
        state.setLayout(layout);
        state.setTemplateName(xxx.getViewerContext().getTemplateName());
        state.setProtocolName(xxx.getViewerContext().getProtocolName());
        state.setOwner(xxx.getViewerContext().getOperatorName(), xxx.getViewerContext().getAuthor());
        state.setAlias(CaptureManager.getInstance().getAlias(xxx.getViewerContext().getAuthor()));
        state.setCutlines(xxx.getViewerFunctions().getCutlineSettings().isShowCutlines());

        // Info text is built from the first viewport with an image in each section, before any
        // section is walked below.
        setInfoText(viewer, numSections, state);

        // The returned browser is used for each section's registration lookup further down.
        RegistrationBrowser registrationBrowser = addRegistrations(state);

        Study study = xxx.getImageList().getActiveStudy();
        try {
            // With no active study, or one without series, the first ordered study becomes both
            // the capture's reference study and the data model's main study, so the viewer's main
            // study changes as a side effect.
            if (study == null || study.getNumberOfSeries() == 0) {
                logger.info("Capture.create() - Main study removed, will use first available study.");
                study = xxx.getImageList().getDicomDataModel().getOrderedStudy(0);
                xxx.getImageList().getDicomDataModel().setMainStudy(study);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // These values come from the first image of the first ordered series; patientID and
        // sourceID are compared against each viewport image below to decide whether a main study
        // must be recorded.
        String studyUID = study.getStudyInstanceUID();
        DicomImage ref = study.getOrderedSeries(0).getImage(0);
        String patientID = ref.dicomObject.getPatientModule().getPatientID();
        String sourceID = ref.getImageStateModel().getDicomInformation().originJiveXServer;

        // Each section yields one ImageState pane, added even when the section is empty, so the
        // pane count always equals numSections.
        for (int sectionIndex = 0; sectionIndex < numSections; sectionIndex++) {
            ViewingSectionModel sectionModel = viewer.getSection(sectionIndex);
            MatrixDim matrix = sectionModel.getMatrixSelection().getDim();

            try {
                if (sectionIndex == 0) {
                    // The image list's protocol name replaces the one taken from the viewer
                    // context; the same value is set once more after the loop.
                    state.setProtocolName(xxx.getImageList().getProtocolName());
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            ImageState imageState = new ImageState();
            imageState.setMatrix(matrix);
            imageState.setReady(sectionModel.isLoading());
            imageState.setActive(sectionModel.isLockedMode());

            ImageCollection modelFiles = sectionModel.getImageCollection();

            // Live image states of the section get the size of viewport 0 as their screen size and
            // the series display scale as their scale. These values are written into the viewer's
            // own states, and the copies taken further down carry them only because this loop runs
            // first.
            ImageStateTable modelManager = sectionModel.getImageStateModelManager();
            Dimension paneDim = sectionModel.getViewportModel(0).getViewportSize();
            for (int modelIndex = 0; modelIndex < modelFiles.size(); modelIndex++) {
                com.fenvonor.dicomTk.model.imagestate.ImageState imgInfo = modelManager.getState(modelFiles.getImage(modelIndex));

                imgInfo.getDisplayArea().setScreenSize(paneDim);
                imgInfo.setScale(imgInfo.getSeries().getDisplaySettings().getDisplayScale());
            }

            // files starts as the collection from copyImageCollection; the volume substitution
            // below only reassigns this variable, so modelFiles stays the section's own
            // collection.
            ImageCollection files = sectionModel.copyImageCollection();

            try {
                if (modelFiles.hasImages()) {
                    // A multiframe first image stands for a rendered volume. The captured list is
                    // replaced by the series VolumeRenderingSupport matches to it.
                    if (modelFiles.first().isMultiFrame) {
                        files = VolumeRenderingSupport.findMatchingSeries(files.getImage(0));
                    }
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            // Time series sections are flagged as flipped and keep the criterion UUID of their
            // time series. When the series has none, a time series is built from the section's
            // first image with the primary and secondary stores, and the UUID of that new series
            // is stored instead.
            if (modelFiles instanceof TimeSeriesCollection) {
                imageState.setFlipped(true);
                UUID timeUID = ((TimeSeriesCollection) modelFiles).getTimeSeries().getCriterionUid();
                if (timeUID == null) {
                    TimeSeriesStore timeStore = TimeSeriesManager.getInstance().getPrimaryContext();
                    timeUID = new TimeSeriesCreator(timeStore, TimeSeriesManager.getInstance().getSecondaryContext())
                            .createTimeSeries(modelFiles.getImage(0)).getCriterionUid();
                }
                imageState.setUuid(timeUID);
            }

            // The test is on modelFiles, but the loop runs over files, which may be the matched
            // volume series and so hold a different number of images.
            if (modelFiles.size() != 0) {
                // Entries and the series list grow in step, so index i of one describes the same
                // image as index i of the other.
                for (int fileIndex = 0; fileIndex < files.size(); fileIndex++) {
                    imageState.getEntries().add(new ImageReference(files.getImage(fileIndex), true));
                    com.fenvonor.dicomTk.model.imagestate.ImageState currentState = copyImageState(files.getImage(fileIndex).getImageState());
                    imageState.getSeriesList().add(currentState);
                }

                try {
                    // Only sort order 1 sets the selected flag; every other order leaves it false.
                    boolean sort = files.getSortOrder() == 1;
                    imageState.setSelected(sort);
                    imageState.setIndex(sectionModel.getScrollModel().getValue());
                    imageState.setMode(files.getApplyFunctionsTo());
                    // The scout image and its allowed plane deviation are stored only when scouts
                    // are shown and a scout model exists.
                    if (sectionModel.isShowScouts() && sectionModel.getScoutModel() != null) {
                        DicomImage scoutImage = sectionModel.getScoutModel().scout;
                        imageState.setCurrent(new ImageReference(scoutImage, true));
                        imageState.setThreshold(sectionModel.getScoutModel().allowedScoutPlaneDeviation);
                    }
                } catch (IllegalArgumentException e) {
                    throw e;
                }

                // A section counts as registered when the browser holds a registration for the
                // frame of reference UID of its first captured image. Only registrations not
                // flagged as newly created mark the pane as modified and store their SOP instance
                // UID as its comment.
                if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
                    String registrationID = REGUtilities.getFrameOfReferenceUID(files.getImage(0));
                    if (registrationBrowser.hasRegistration(registrationID)) {
                        SpatialRegistrationIOD stateInfo = registrationBrowser.getRegistration(registrationID);

                        if (!stateInfo.isNewlyCreated()) {
                            String uid = stateInfo.getRegistrationWriter().getSopInstanceUid();
                            imageState.setModified(true);
                            imageState.setComment(uid);
                        }
                    }
                }

                ViewStateBuilder.populateState(xxx.getImageList().getFusionRegistry(), files, state, imageState);

                // One ImageViewState per viewport model of the section, appended as a frame of the
                // pane in viewport order.
                for (ImageViewportModel vp : sectionModel.getViewportModels()) {
                    ImageViewState vs = new ImageViewState();
                    try {
                        if (vp.getDicomInformation() != null) {
                            // For a multiframe image the viewport points to the first captured image.
                            // Images without pixel data get no reference at all.
                            if (vp.getDicomInformation().multiFrame) {
                                vs.setReference(new ImageReference(files.getImage(0), true));
                                // For a multiframe viewport the frame count comes from the first
                                // captured image, not from the viewport's own image.
                                vs.setFrameCount(files.first().numberOfFrames);
                            } else if (!vp.getDicomInformation().isNoPixelData()) {
                                vs.setReference(new ImageReference(vp.getDicomInformation(), true));
                                vs.setFrameCount(vp.getDicomInformation().getImageStateModel().getDicomInformation().numberOfFrames);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }

                    // A copy of the viewport's image state is captured only for an image with
                    // pixel data and a live image state; otherwise the viewport state keeps a null
                    // volume and none of the image lists below are touched.
                    if (vp.getDicomInformation() != null && vp.getImageState() != null && !vp.getDicomInformation().isNoPixelData()) {
                        com.fenvonor.dicomTk.model.imagestate.ImageState record = copyImageState(vp.getImageState());
                        try {
                            vs.setVolume(record);
                            if (vp.getDicomInformation().multiFrame) {
                                // Multiframe viewports replace the copied presentation state with
                                // an empty one.
                                vs.getVolume().setInternalState(new PresentationState());
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }

                        DicomImage img = vp.getDicomInformation();
                        RendererType type = vp.getRendererType();
                        try {
                            // addCurvedMprState can rely on vs having a reference: this branch
                            // requires an image with pixel data, and such an image always got a
                            // reference in the block above.
                            if (type == RendererType.CMPR_RENDERER) {
                                addCurvedMprState(state, vp, vs, img);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }

                        try {
                            vs.setRotation(img.getRotation());
                            // MPR images add their values to the section pane and the primary
                            // list, not to the viewport state.
                            if (img.getImageStateModel().getDicomInformation().isMPR()) {
                                addMprState(state, imageState, img);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }
                        // imageUID holds the patient ID read from the viewport image. When it
                        // matches the reference patient but the image belongs to another study,
                        // the reference study and its source server are recorded as main study; a
                        // second study of the same patient shown beside the reference study
                        // triggers this.
                        String imageUID = img.dicomObject.getPatientModule().getPatientID();
                        try {
                            if (imageUID != null && patientID != null && imageUID.equals(patientID)) {
                                if (!img.studyUid.equals(studyUID)) {
                                    state.setMainStudy(studyUID, sourceID);
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }

                        ImageReference imageRef = new ImageReference(img, true);
                        try {
                            // Selected and displayed lists skip duplicates, multiframe images and
                            // filtered images. Multiframe images go to the hidden list and filtered
                            // ones to the fusion list, neither checked for duplicates.
                            if (!state.getSelectedImages().contains(imageRef) && !img.multiFrame && !img.isFiltered()) {
                                state.getSelectedImages().add(imageRef);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }


                        ImageReference flagRef = new ImageReference(img, true);
                        try {
                            if (!state.getReferenceImages().contains(flagRef) && !img.multiFrame && !img.isFiltered()) {
                                state.getReferenceImages().add(flagRef);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }

                        try {
                            if (img.multiFrame) {
                                state.getHiddenImages().add(flagRef);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }

                        try {
                            if (img.isFiltered()) {
                                state.getFusionImages().add(flagRef);
                            }
                        } catch (IllegalArgumentException e) {
                            throw e;
                        }
                    } else {
                        vs.setVolume((com.fenvonor.dicomTk.model.imagestate.ImageState) null);
                    }

                    try {
                        // VRT values go onto the section pane; with several 3D viewports in one
                        // section, each call overwrites the values of the previous one, so the
                        // last such viewport wins.
                        if (vp.getRendererType().equals(RendererType.VTK_3D_RENDERER)) {
                            addVrtState(imageState, vp);
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }

                    try {
                        // The viewport's focus goes where SavedViewXmlWriter writes the focused
                        // attribute from; the caption keeps the curved MPR type.
                        vs.setLocked(vp.isFocused());
                        vs.setActive(vp.isLocked());
                        // Frame index -1 marks a viewport without an image state.
                        if (vp.hasImageState())
                            vs.setIndex(vp.getImageState().getPixelDataState().getCurrentFrame());
                        else
                            vs.setIndex(-1);
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                    imageState.addFrame(vs);
                }
            } else {
                // A section whose own collection is empty gets no entries and no viewport frames,
                // only its matrix and flags.
                imageState.getEntries().clear();
            }
            state.addPane(imageState);
        }

        try {
            // Workspace-wide values follow the sections: scroll lock, the image list's protocol
            // name, and the primary hanging protocol's alias as title when a primary protocol
            // exists.
            state.setScrollLocked(viewer.getWorkspace().isScrollLocked());
            state.setProtocolName(xxx.getImageList().getProtocolName());
            if (xxx.getHangingProtocol().getPrimaryProtocol() != null) {
                state.setTitle(xxx.getHangingProtocol().getPrimaryProtocol().getAlias());
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // Pixel replication, bilinear and Lanczos are used for both minification and
        // magnification. Any other mode is kept for magnification only, while minification falls
        // back to pixel replication.
        InterpolationMode in = xxx.getViewerFunctions().getPanelModel().getInterpolationMode();
        try {
            switch (in) {
                case PIXEL_REPLICATION:
                case BILINEAR:
                case LANCZOS:
                    state.setMinification(in);
                    state.setMagnification(in);
                    break;
                default:
                    state.setMinification(InterpolationMode.PIXEL_REPLICATION);
                    state.setMagnification(in);
                    break;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // Unlike the section loop, this walks every study in the data model, so images that are
        // loaded but not displayed also reach the pending, selected and flagged lists.
        addThumbnailAndFlags(state, xxx);

        addMammoState(state);

        // With registration licensed, every registration object adds a study and series reference
        // to the pending list, without the exclusions and normalization that addImageReference
        // applies.
        if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
            for (SpatialRegistrationIOD ro : RegistrationBrowser.getInstance().getAllRegistrations()) {
                ImageReference imageRef = new ImageReference(ro.getStudyModule().getStudyInstanceUID(), ro.getSeriesModule().getSeriesInstanceUID());
                state.getPendingImages().add(imageRef);
            }
        }

        // SavedViewXmlWriter writes this as the ruler adjust mode: the workspace synchronizes its
        // rulers (CMD_ADJUSTRULER).
        state.setShowSync(viewer.getWorkspace().isSynchronizing());

        // The thumbnail paints the image view at its current size and finds the view through the
        // ViewerSettings component set at the start.
        addThumbnail(capture, viewer);

        // The capture is marked visible and left without a description.
        capture.setVisible(true);
        capture.setDescription((String) null);
    }

    /**
     * Each study's label is the study name the viewer context gives for its UID. Every image of
     * every series then gets a reference carrying study, series and SOP instance UIDs, its origin
     * server, the series description as label and the series sort mode as volume title, and
     * addImageReference sorts it into the lists.
     */
    private static void addThumbnailAndFlags(ViewState state, MainAccessor xxx) {
        DicomDataModel studies = xxx.getImageList().getDicomDataModel();
        int studyNumber = studies.getNumberOfStudies();

        for (int studyCounter = 0; studyCounter < studyNumber; ++studyCounter) {
            Study study = studies.getStudy(studyCounter);
            String patientName = xxx.getViewerContext().getStudyName(study.getStudyInstanceUID());
            state.setLabels(study.getStudyInstanceUID(), patientName);

            int seriesNumber = study.getNumberOfSeries();

            for (int seriesCounter = 0; seriesCounter < seriesNumber; ++seriesCounter) {
                Series series = study.getSeries(seriesCounter);
                int imageNumber = series.getNumberOfDicomImages();

                for (int imageCounter = 0; imageCounter < imageNumber; ++imageCounter) {
                    int num = imageCounter;
                    // sort mode 2 walks the series backwards
                    if (series.getSortOrder() == 2) {
                        // With five images, counters 0 to 4 read images 4 down to 0.
                        num = imageNumber - imageCounter - 1;
                    }
                    DicomImage img = series.getImage(num);
                    ImageReference imageRef = new ImageReference(study.getStudyInstanceUID(), img.getSeriesUid(), img.getSopInstanceUid());
                    imageRef.originJiveXServer = series.getImage(num).getImageStateModel().getDicomInformation().originJiveXServer;
                    imageRef.seriesLabel = img.seriesDescription;

                    imageRef.setVolumeTitle(series.getSortMode());

                    addImageReference(state, img, imageRef);
                }
            }
        }
    }

    /**
     * Pending images exclude curved MPR models, MPR sources, multiframe and filtered images. Primary
     * images are always added to the selected list and offered to the flagged list. Both lists are
     * normalized after every add.
     */
    private static void addImageReference(ViewState state, DicomImage img, ImageReference ref) {
        try {
            if (!(img instanceof CurvedMprModel) && !img.getImageStateModel().getDicomInformation().isMPR() && !img.multiFrame && !img.isFiltered()) {
                state.getPendingImages().add(ref);
                CaptureSetParser.normalize(state.getPendingImages());
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // Non-primary images can still be pending, but they are never selected or flagged here.
        if (img.primary) {
            addFlaggedImage(state, img);
            state.getSelectedImages().add(ref);
            CaptureSetParser.normalize(state.getSelectedImages());
        }
    }

    /**
     * Paints the image view at the viewer's image index into an off-screen RGB image of the
     * panel's current size, scales it into MAX_THUMBNAIL_SIZE, and stores the size, the scaled
     * Image and a JPEG of it in the capture. A panel with zero width or height makes the
     * BufferedImage constructor throw IllegalArgumentException.
     */
    private static void addThumbnail(Capture capture, ImageViewerModel viewer) {
        JPanel dest = ViewerSettings.getViewerComponent().getMainAccessor().getImageView(viewer.getImageIndex());
        int w = dest.getSize().width;
        int h = dest.getSize().height;
        int t = BufferedImage.TYPE_INT_RGB;
        BufferedImage tmp = new BufferedImage(w, h, t);
        Graphics gg = tmp.getGraphics();
        dest.paintAll(gg);

        // Example: a 1280 by 400 panel gives ratios 0.2 and 0.32, so scale is 0.2 and the
        // thumbnail is 256 by 80. The casts below truncate, so a side can come out one pixel short
        // of the box.
        double scale = Math.min((double) MAX_THUMBNAIL_SIZE.width / (double) w, (double) MAX_THUMBNAIL_SIZE.height / (double) h);

        Dimension scaledDim = new Dimension((int) (w * scale), (int) (h * scale));
        capture.setSize(scaledDim);

        Image im = tmp.getScaledInstance(scaledDim.width, scaledDim.height, Image.SCALE_SMOOTH);
        capture.setImage(im);

        // getScaledInstance is not guaranteed to return a BufferedImage, so the scaled image is
        // drawn into a new RGB buffer that the JPEG encoder receives.
        BufferedImage bi = new BufferedImage(scaledDim.width, scaledDim.height, BufferedImage.TYPE_INT_RGB);
        Graphics g2d = bi.createGraphics();
        try {
            g2d.drawImage(im, 0, 0, null);
            // The JPEG is encoded at quality 0.75.
            capture.setThumbnail(JpegEncoder.encode(bi, (float) 0.75));
        } finally {
            g2d.dispose();
            gg.dispose();
            tmp.flush();
            bi.flush();
        }
    }

    /**
     * Runs only under a mammography or tomosynthesis license and copies six mammo tool settings
     * into the general show flags of the view state, each under a different name, such as auto
     * shutter as overlay and alignment as ruler.
     */
    private static void addMammoState(ViewState state) {
        if (LicenseManager.getInstance().isMammoOrTomo()) {

            logger.info("Capture: - adding mammo stuff.");

            MammoToolState mammoTool = ViewerSettings.getViewerComponent().getMainAccessor().getViewerFunctions().getPanelModel().getMammoToolState();
            state.setShowOverlay(mammoTool.getAutoShutter());
            state.setShowRuler(mammoTool.getMammoAlign());
            state.setShowScale(mammoTool.getMammoShutterOutline());
            state.setShowLabels(mammoTool.getPaintMamillaDistance());
            state.setShowCrosshair(mammoTool.getPaintMamillaPoints());
            state.setShowAnnotations(mammoTool.getMammoShowProjections());
        }
    }

    /**
     * An image counts as registered when its series UID differs from its original series UID; the
     * flag then carries the original UID instead.
     */
    private static void addFlaggedImage(ViewState state, DicomImage img) {
        boolean isRegistered = false;
        String seriesRegistrationUID = img.getSeriesUid();
        if (!seriesRegistrationUID.equals(img.getOriginalSeriesUid())) {
            isRegistered = true;
            seriesRegistrationUID = img.getOriginalSeriesUid();
        }

        FlaggedImage flagImg = new FlaggedImage(img.seriesDescription, seriesRegistrationUID, isRegistered);

        boolean gotIt = false;

        // Duplicates are checked only for registered images, on sopInstanceUID. Unregistered
        // images are added every time, unless multiframe.
        if (isRegistered) {
            int count = state.getFlaggedImages().size();
            for (int n = 0; n < count; ++n) {
                FlaggedImage existing = state.getFlaggedImages().get(n);
                if (existing.sopInstanceUID.equals(flagImg.sopInstanceUID)) {
                    gotIt = true;
                    break;
                }
            }
        }

        try {
            if (!gotIt && !img.multiFrame) {
                state.getFlaggedImages().add(flagImg);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Records curved MPR state: a copy of the global curve points, the curve index as rotation,
     * the model's series UID as the reference's volume title, a study and series reference in the
     * secondary list, the mode caption, and the path's absolute rotation angle as scale.
     */
    protected static void addCurvedMprState(ViewState state, ImageViewportModel viewport,
                                            ImageViewState imageState, DicomImage img) {
        CurvedMprView view = viewport.getMprRenderer();
        ViewModel model = view.getContext();

        // The point list is cloned so later curve edits do not reach the capture; ArrayList.clone
        // is shallow, so the point objects themselves are shared.
        state.setPoints((ArrayList) ((ArrayList) com.fenvonor.dicomTk.curvedmpr.CurveState.getCurvePoints()).clone());

        int index = com.fenvonor.dicomTk.curvedmpr.CurveState.getCurveIndex();

        boolean straightened, stretched;
        try {
            // Rotation holds the curve index here, not an angle.
            state.setRotation(index);
            straightened = model.getMode() == ViewModel.Mode.STRAIGHTENED;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            stretched = model.getMode() == ViewModel.Mode.STRETCHED;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        String defaultUid = model.getSeries().getSeriesInstanceUID();

        imageState.getReference().setVolumeTitle(defaultUid);
        imageState.getReference().seriesLabel = img.seriesDescription;


        ImageReference iref = new ImageReference(img.studyUid, defaultUid);
        iref.seriesLabel = img.seriesDescription;
        state.getSecondaryImages().add(iref);

        String label = null;
        // Straightened is tested first; any mode other than straightened or stretched leaves the
        // caption null.
        if (straightened) {
            label = "CMPR_STRAIGHTENED";
        } else {
            if (stretched) {
                label = "CMPR_STRETCHED";
            }
        }

        imageState.setCaption(label);
        imageState.setScale(view.getCurvedPath().GetAbsoluteRotationAngle());
    }

    /**
     * Adds the first image of the MPR image's original series to the primary list once, then
     * copies slab width to zoom and image spacing to opacity. Oblique renderers also contribute
     * clones of their oblique matrix, affine transformation and rotation centre, so later renderer
     * changes do not alter the capture.
     */
    private static void addMprState(ViewState state, ImageState modelState, DicomImage img) {

        logger.info("Capture: - adding MPR stuff.");

        Volume3dRendererState imgState = MPRUtilities.getVolumeRenderState(img);
        Series orgSeries = MPRUtilities.getOriginalSeries(img);
        ImageReference iref = new ImageReference(orgSeries.getImage(0), true);
        try {
            if (!state.getPrimaryImages().contains(iref)) {
                state.getPrimaryImages().add(iref);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            modelState.setZoom(imgState.getSlabWidth());
            modelState.setOpacity(imgState.getImageSpacing());
            if (MPRUtilities.isObliqueRenderState(img)) {
                ObliqueRendererState octx = (ObliqueRendererState) imgState;
                modelState.setWorldTransform((Matrix4d) octx.getObliqueMatrix().clone());
                modelState.setTransform((Matrix4d) octx.getTransformation().getAffineMatrix().clone());
                modelState.setOrigin((Vector3d) octx.getRotationCenter().clone());
            }
        } catch (IllegalArgumentException e) {
            // Unlike the rest of the capture, an IllegalArgumentException here is only logged at
            // debug level, so the capture goes on with whatever MPR values were set before it.
            logger.debug(e, e);
        }
    }

    /**
     * Copies the volume renderer model and the viewport's displayed area into the section state,
     * each value into the state member that SavedViewXmlWriter.appendVrState writes under its
     * VrState slot: the rotation (vrRotationMatrix), the preset's position values, which
     * VolumeRenderState keeps as its opacity table (vrHounsfieldValues), the preset name
     * (vrPreset), its red, green and blue curves (base, secondary and tertiary tables), its alpha
     * values, kept as the colour table (vrOpacityValues), its sharpness, kept as the gradient table,
     * the lighting of the preset, ambient = gamma, diffuse = gain, specular = contrast and specular
     * exponent = brightness (as VolumeRenderState.setPreset reads them from VolumePresets), the
     * preset modality, kept as the preset note, and the blending, kept as the render mode. The
     * camera values are those VolumeRenderer.updateCameraParametersInModel stores: the focal point
     * (camera target), the position, the view up (clip plane) and the roll (scale factor). The
     * clipping box bounds (clip box), the box widget transform (slice origin), the original pixel
     * spacing (selection bounds) and the volume bounds (clip axis A) are the ones VolumeRenderer
     * keeps for the clipping and the zoom; the displayed area gives the top left and bottom right
     * hand corners. The freehand clipping goes to the six lists appendFreehandClippedPolyData
     * writes, one entry per contour as VolumeRenderer records them, with the number of contours
     * (view index) as the count. Lists and corners are copied: the renderer clears its freehand
     * lists in place and the displayed area keeps moving.
     */
    private static void addVrtState(ImageState modelState, ImageViewportModel viewport) {

        logger.info("Capture: - adding VRT stuff.");
        VolumeRenderState imgState = viewport.getVolumeRenderer().getModel();
        modelState.setDescription(imgState.getPresetDescription());
        // Mirroring comes from the viewport, while every other value except the display area comes
        // from the renderer model.
        modelState.setFlipped(viewport.isMirrored());
        modelState.setRotation(imgState.getRotation());
        modelState.setMinBounds(imgState.getCameraPosition());
        modelState.setOrientation(imgState.getTertiaryTable());
        modelState.setCountValue(imgState.getViewIndex());
        // The redo and click point index lists are also copied into new lists.
        modelState.setIndices(new ArrayList<Integer>(imgState.getRedoIndices()));
        modelState.setWindowWidth(imgState.getBrightness());
        modelState.setCorners(imgState.getColorTable());
        modelState.setNote(imgState.getRenderMode());
        modelState.setWindowCenter(imgState.getContrast());
        modelState.setLabel(imgState.getPresetNote());
        modelState.setSliceLocation(imgState.getGamma());
        modelState.setName(imgState.getPresetName());
        modelState.setScaleFactors(imgState.getSliceOrigin());
        modelState.setBounds(imgState.getGradientTable());
        modelState.setCameraFocalPoint(imgState.getCameraTarget());
        modelState.setTags(new ArrayList<Integer>(imgState.getClickPointIndices()));
        modelState.setExtent(imgState.getClipPlane());
        modelState.setAxisX(imgState.getSelectionBounds());
        modelState.setPixelSpacing(imgState.getOpacityTable());
        modelState.setLines(new ArrayList<double[]>(imgState.getFreehandRedo()));
        modelState.setPoints(new ArrayList<double[]>(imgState.getClipPoints()));
        modelState.setContourPoints(new ArrayList<double[]>(imgState.getFreehandPoints()));
        modelState.setHoles(new ArrayList<double[]>(imgState.getFreehandUndo()));
        modelState.setTranslation(imgState.getClipBox());
        modelState.setSliceThickness(imgState.getGain());
        modelState.setAxisY(imgState.getClipAxisA());
        modelState.setThreshold(imgState.getScaleFactor());
        modelState.setStartPoint((Point2D.Double) viewport.getImageState().getDisplayArea().getTopLeft().clone());
        modelState.setEndPoint((Point2D.Double) viewport.getImageState().getDisplayArea().getBottomRight().clone());
        modelState.setCenter(imgState.getBaseTable());
        modelState.setMaxBounds(imgState.getSecondaryTable());
    }

    /**
     * Records whether registration is licensed and, if so, all registrations. Independently of the
     * license, each unique registration flagged as newly created removes the browser's pending row
     * states that share its frame of reference UID, so this call changes the browser.
     */
    private static RegistrationBrowser addRegistrations(ViewState state) {
        RegistrationBrowser registrationBrowser = RegistrationBrowser.getInstance();
        boolean registrationEnabled = LicenseManager.getInstance().isImageRegistrationAllowed();
        try {
            state.setRegistrationEnabled(registrationEnabled);
            if (registrationEnabled) {
                state.setRegistrations(registrationBrowser.getAllRegistrations());
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        for (SpatialRegistrationIOD reg : registrationBrowser.getUniqueRegistrations()) {
            try {
                if (reg.isNewlyCreated()) {
                    final String frameUid = reg.getFrameOfReferenceUID();
                    registrationBrowser.getPendingRowStates().keySet()
                            .removeIf(pending -> frameUid.equals(pending.getFrameOfReferenceUID()));
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        return registrationBrowser;
    }

    /**
     * Builds up to seven lines of info text: a header with the template name and the current date
     * and time, one line per distinct patient and one bullet line per distinct study, taken from
     * the first viewport with an image in each section.
     */
    private static void setInfoText(ImageViewerModel viewer, int numSections, ViewState state) {
        SyncSimpleDateFormat dateformat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
        SyncSimpleDateFormat timeformat = SyncSimpleDateFormatCache.getInstance("HH:mm:ss");
        ResourceActionRegistry mgr = ResourceManager.getRegistry(ResourcePath.VB_CAPTURES);
        String pat = mgr.getText("TXT_PATIENT");
        String sty = mgr.getText("TXT_STUDY");

        String viewerID = viewer.getViewer().getViewerContext().getTemplateName();
        // Vectors keep first-seen order, so patient and study lines follow section order.
        Vector<String> pats = new Vector<String>();
        Vector<String> studies = new Vector<String>();
        for (int n = 0; n < numSections; ++n) {
            ViewingSectionModel sectionModel = viewer.getSection(n);
            if (sectionModel.hasImages()) {
                ImageViewportModel v = sectionModel.getFirstViewportModelWithImage();
                if (v != null) {
                    DicomImage ref = v.getDicomInformation();
                    // A trailing " *" is cut after trimming, so "name *" and "name" give the same
                    // patient line before the patient ID is appended after a comma.
                    String patient = ref.getImageStateModel().getDicomInformation().patientName.trim();
                    if (patient.endsWith(" *")) {
                        patient = patient.substring(0, patient.length() - 2);
                    }
                    patient += ", " + ref.patientId;
                    try {
                        if (!pats.contains(patient)) {
                            pats.add(patient);
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }

                    StudyModule study = ref.dicomObject.getStudyModule();
                    String s = ref.getImageStateModel().getDicomInformation().studyDescription;
                    // Study lines read description, date as yyyy-MM-dd, then time as HH:mm:ss;
                    // duplicates are dropped only by exact text.
                    s += ", " + dateformat.format(study.getStudyDateAsDate());
                    s += " - " + timeformat.format(study.getStudyTimeAsDate());
                    try {
                        if (!studies.contains(s)) {
                            studies.add(s);
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                }
            }
        }

        // max is the line limit, header included.
        int max = 7;
        String info[] = new String[max];
        info[0] = viewerID + " : " + dateformat.format(new Date()) + ", " + timeformat.format(new Date());

        logger.info("Capture: - infotext: " + info[0]);

        int index = 1;
        for (int n = 0; n < pats.size(); ++n) {
            try {
                // Patients take the slots after the header first and can fill all of them, leaving
                // none for studies.
                if (index >= max)
                    break;
                info[index++] = pat + ": " + pats.get(n);
            } catch (IllegalArgumentException e) {
                throw e;
            }

        }

        boolean stuck = false;
        try {
            // More studies than free slots means they cannot all fit. One slot is then held back for "...".
            // With 1 patient and 8 studies: header, patient, 4 studies, "...", giving 7 lines.
            stuck = studies.size() > max - index;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // Lowering max holds back the last array slot for the ellipsis.
        try {
            if (stuck)
                --max; // save room
        } catch (IllegalArgumentException e) {
            throw e;
        }


        for (int n = 0; n < studies.size(); ++n) {
            try {
                if (index >= max)
                    break;
                info[index++] = "&bull; " + sty + ": " + studies.get(n);
            } catch (IllegalArgumentException e) {
                throw e;
            }

        }

        try {
            // The ellipsis also needs a free array slot: with six or more patients all seven lines
            // are used, stuck is true when there is any study, but nothing is written, so neither
            // studies nor "..." appear.
            if (stuck && index < info.length) {
                info[index++] = "...";
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // The result keeps only the filled lines, so it has between one and seven entries.
        String[] result = new String[index];

        try {
            for (int n = 0; n < index; ++n) {
                result[n] = info[n];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        state.setImageUIDs(result);
    }

    // copy without pixel data and DICOM objects
    private static com.fenvonor.dicomTk.model.imagestate.ImageState copyImageState(com.fenvonor.dicomTk.model.imagestate.ImageState src) {
        com.fenvonor.dicomTk.model.imagestate.ImageState copy = new com.fenvonor.dicomTk.model.imagestate.ImageState(src);
        copy.setPixelView((com.fenvonor.dicomTk.imaging.VisibleImageState) null);

        PixelDataState px = new PixelDataState(copy.getPixelDataState());
        px.setPixelData((PixelData) null);
        px.clearCache();
        copy.setPixelDataState(px);

        // release is called on the image the copy constructor left in the copy, before the series
        // image is copied.
        copy.getDicomImage().release();
        DicomImage dicomImage = copy.getSeries().copy();

        // The source's localizer flag is stored as text in the copied image's properties before
        // its DICOM object is removed.
        dicomImage.getImageStateModel().getDicomInformation().properties.put("isLocalizer", src.getSeries().getImageStateModel().getDicomInformation().isLocalizer() + "");

        dicomImage.dicomObject = null;
        dicomImage.presentationState = null;
        dicomImage.setImageState((com.fenvonor.dicomTk.model.imagestate.ImageState) null);
        dicomImage.getImageStateModel().getDicomInformation().setDicomPreview(null);
        dicomImage.setSourceImageState((com.fenvonor.dicomTk.model.imagestate.ImageState) null);
        copy.setSeries(dicomImage);
        return copy;
    }
}
