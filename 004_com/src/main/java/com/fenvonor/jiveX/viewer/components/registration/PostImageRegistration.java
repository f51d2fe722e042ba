/*
 * Picks two clicked viewing sections and orders them by acquisition date. The older one becomes
 * the floating volume and the newer one the reference volume. It then runs an automatic
 * registration that starts from a pure translation between the two click points. The result is
 * packed into a spatial registration object with referenced instances, a registration module and
 * two JPEG icon thumbnails. Callers use addComponent for both sections, then setScale, then
 * register; reset clears the selection. On failure both views show a message label, and the
 * earlier series gets back its active registration for its frame of reference.
 */
package com.fenvonor.jiveX.viewer.components.registration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.DicomUidElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.registration2.ReferencedSeriesSelection;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.registration3.FrameOfReference;
import com.fenvonor.dicomTk.registration3.ReferencedInstances;
import com.fenvonor.dicomTk.registration3.StudyReference;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.rendering.label.BottomLabel;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4d;

public class PostImageRegistration {

    private static final Logger LOG = LoggerFactory.getInstance("jx.client.postImageRegistration");

    private final IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.VB_REGISTRATION);

    /**
     * Flat 4x4 matrix returned by the runner. Besides debug logging it is only passed to
     * buildResult, and reset clears it.
     */
    private double[] registrationMatrix;
    /**
     * Metric value from the last run. buildRegistrationSeries stores it as a shortened string.
     */
    private double matchingValue = 0;
    private long numberOfIterations = 0;

    /**
     * Built from the later plane and click point, so it is the fixed side of the registration.
     */
    private RegistrationVolume referenceTransform;
    /**
     * Built from the earlier plane and click point. Its click point is stored in the registration
     * module.
     */
    private RegistrationVolume floatingTransform;

    /**
     * The earlier/later pairs are filled by addComponent from series or study dates, not from
     * click order.
     */
    private ViewingSectionModel earlierView;
    private ImageViewportModel earlierPlane;
    private Point earlierPoint;
    private ViewingSectionModel laterView;
    private ImageViewportModel laterPlane;
    private Point laterPoint;
    /**
     * Set only when the first section is clicked and kept when views are swapped. Its first
     * image's series UID is written into the registration module.
     */
    private ViewingSectionModel lastView;
    /**
     * Region size given to both RegistrationVolumes and stored as the post-registration ROI size.
     * It must be set before register.
     */
    private double scale;

    final MainAccessor viewer;
    private ImageList imageList;
    /**
     * Resource key shown by showFailure. A RegistrationFailedException from createTransforms
     * replaces it with its message, so that message is looked up as a resource key.
     */
    private String failureMessageKey = "ERROR_REGISTRATION_FAILED";

    /**
     * The image list is cached once here and later used to count the study's series.
     */
    public PostImageRegistration(MainAccessor viewer) {
        this.viewer = viewer;
        this.imageList = viewer.getImageList();
    }

    /**
     * Runs in this order: progress labels, volume creation, readiness check, optimiser run, then
     * result building. Each failure path restores the views and rethrows. A null return means
     * buildResult hit invalid DICOM data.
     */
    public SpatialRegistrationIOD register() throws RegistrationFailedException, InvalidDataException {

        // Runs before the readiness check and dereferences both views, so both must already be set
        // through addComponent.
        startProgress();

        try {
            createTransforms();
        } catch (RegistrationFailedException c) {
            failureMessageKey = c.getMessage();
            restoreViews();
            throw c;
        } catch (java.lang.OutOfMemoryError c) {
            restoreViews();
            throw c;
        }

        // Checked only after the volumes exist; a missing click point fails here with the current
        // failure message.
        if (!isReady()) {
            showFailure();
            throw new RegistrationFailedException("not a valid image registration");
        }

        // Timing is measured only when debug logging is on; otherwise start stays 0 and is never
        // read.
        long start = 0;
        if (LOG.debugIsEnabled()) {
            start = System.currentTimeMillis();
        }

        ImageRegistrationRunner runner = new ImageRegistrationRunner();

        double[] initialMatrix = buildInitialMatrix();
        if (LOG.debugIsEnabled()) {
            LOG.debug("Initial Matrix: \n" + new Matrix4d(initialMatrix));
        }

        try {
            // The earlier volume is passed as the floating argument and the later as the
            // reference, matching the initial translation's direction.
            registrationMatrix = runner.register(floatingTransform, referenceTransform, initialMatrix);
            matchingValue = runner.getMetricValue();
            numberOfIterations = runner.getIterationCount();
        } catch (RuntimeException exception) {
            restoreViews();
            throw exception;
        }

        if (LOG.debugIsEnabled()) {
            LOG.debug("Postregistration Matrix: \n" + new Matrix4d(registrationMatrix) + "\nmatchingValue: " + matchingValue + "\nnumberOfIterations: " + numberOfIterations);

            double timeSeconds = (System.currentTimeMillis() - start) / 1000d;
            LOG.debug("Registration took: " + timeSeconds + " Seconds");
        }

        return buildResult(registrationMatrix);
    }

    /**
     * Does nothing unless both views are set. The failure label is shown only in that case too.
     */
    private void restoreViews() {
        if (earlierView != null && laterView != null) {
            ImageCollection earlierImageCollection = getEarlierImageCollection();

            String frameID = RegistrationUtilities.getSeriesFrameOfReferenceUid(earlierImageCollection);
            SpatialRegistrationIOD activeRegistration = ImageRegistrationList.getInstance().getActiveRegistration(frameID);

            if (activeRegistration != null) {
                // Reapplies the matrix of the active registration, if any, for the earlier series'
                // frame of reference.
                RegistrationUtilities.applyTransformToSeries(earlierImageCollection, activeRegistration.getRegistrationMatrix(), activeRegistration.getFrameOfReferenceUID());
            }

            showFailure();
        }
    }

    /**
     * The same label instance goes on both chosen sections, while every other section of the
     * viewer is unblocked.
     */
    private void startProgress() {
        //show progress on both given views and unblock all other views
        BottomLabel progress = new BottomLabel(resources.getResourceString("MSG_REGISTRATION_PROGRESS"), true, true);

        laterView.addLabel(progress);
        earlierView.addLabel(progress);

        for (ViewingSectionModel vb : laterView.getImageViewer().getSections()) {
            if (vb == laterView) {
                continue;
            }

            if (vb == earlierView) {
                continue;
            }

            vb.setBlocked(false);
        }

        ToolBox2.refreshViewports(viewer.getViewerContext());
    }

    /**
     * Clears the viewport models of both sections, so their images are replaced by the shared
     * message label.
     */
    private void showFailure() {
        ColoredLabel infoLabel = new ColoredLabel(resources.getResourceString(failureMessageKey));
        laterView.clearViewportModels();
        laterView.addLabel(infoLabel);
        earlierView.clearViewportModels();
        earlierView.addLabel(infoLabel);
    }

    private void createTransforms() throws RegistrationFailedException {
        referenceTransform = new RegistrationVolume(laterPlane, laterPoint, scale);
        floatingTransform = new RegistrationVolume(earlierPlane, earlierPoint, scale);
    }

    /**
     * The first image of each collection supplies the DICOM headers, and the later one is the base
     * object of the result. On InvalidDataException it logs, restores the views and returns null.
     */
    private SpatialRegistrationIOD buildResult(double[] matrix) {

        SpatialRegistrationIOD spatialRegistrationIod = null;
        try {

            ImageCollection laterImageCollection = laterView.getImageCollection();
            ImageCollection earlierImageCollection = earlierView.getImageCollection();

            RegistrationUtilities.refreshSeriesCoordinates(laterImageCollection);
            RegistrationUtilities.refreshSeriesCoordinates(earlierImageCollection);

            DicomObject laterDicomObject = laterImageCollection.getImage(0).dicomObject;
            DicomObject earlierDicomObject = earlierImageCollection.getImage(0).dicomObject;

            ReferencedSeriesSelection dataSet = PostImageRegistration.buildDataSet(laterImageCollection, earlierImageCollection);
            SpatialRegistrationModule registrationSeries = buildRegistrationSeries(matrix, earlierDicomObject);
            spatialRegistrationIod = new SpatialRegistrationIOD(laterDicomObject, dataSet, registrationSeries);
            // The result is sealed if at least one side has valid geometry. Only unsealed results
            // queue the completion task.
            if (laterImageCollection.getImage(0).hasValidGeometry()
                    || earlierImageCollection.getImage(0).hasValidGeometry()) {
                spatialRegistrationIod.setSealed(true);
            }
            spatialRegistrationIod.setValidated(false);
            // Set after sealing and validation flags so that the study and frame-of-reference
            // counts come from the finished object.
            spatialRegistrationIod.getSeriesModule().setSeriesNumber(computeSeriesNumber(spatialRegistrationIod));

            if (!spatialRegistrationIod.isSealed()) {
                // Deferred to the Swing event thread, which shows the viewer's progress model.
                SwingUtilities.invokeLater(new RegistrationCompletionTask(this));
            }

            addIconImages(spatialRegistrationIod);

        } catch (InvalidDataException c) {
            LOG.error(c.getMessage(), c);
            restoreViews();
            return null;
        }

        return spatialRegistrationIod;
    }

    /**
     * The frame of reference UID is taken from the earlier image, so the matrix is recorded
     * against the floating series.
     */
    private SpatialRegistrationModule buildRegistrationSeries(double[] matrix, DicomObject earlierDicomObject) throws InvalidDataException {

        FrameOfReference ref = new FrameOfReference();
        ref.setFrameOfReferenceUid(earlierDicomObject.getString(BaseDicomTagNames.TAG_frameOfReferenceUID));
        String matchValueStr = String.valueOf(matchingValue);

        // Strings longer than 6 characters are cut to 5: "0.123456789" becomes "0.123". A
        // 6-character string such as "0.1234" is kept whole.
        if (matchValueStr.length() > 6) {
            matchValueStr = matchValueStr.substring(0, 5);
        }

        ref.addRegistration(matrix, matchValueStr);

        String contentLabel = "REG SERIES";
        // If the earlier object has a content label element, its series description is used
        // instead of the default label.
        if (earlierDicomObject.existsDicomElement(BaseDicomTagNames.TAG_contentLabel)) {
            contentLabel = earlierDicomObject.getSeriesModule().getSeriesDescription();
        }

        SpatialRegistrationModule regMod = new SpatialRegistrationModule(ref, contentLabel, floatingTransform.getClickPoint());
        regMod.insertDicomElement(new LongString(DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"));
        regMod.setPostRegistrationROISize(scale);
        regMod.setPostRegistrationPointMainStudy(referenceTransform.getClickPoint());

        // Records the series UID of whichever section was clicked first, whatever its date order.
        ImageCollection imageCollection = lastView.getImageCollection();
        DicomImage first = imageCollection.getImage(0);
        DicomUidElement seriesUid = new DicomUidElement(DicomTagNames.TAG_visusRegistrationOrder, first.getSeriesUid());
        regMod.insertDicomElement(seriesUid);
        regMod.setContentCreatorName(new PersonName(viewer.getViewerContext().getOperatorName()));
        regMod.setContentDescription(resources.getResourceString("LABEL_DEFAULT_POST_REG_COMMENT"));

        return regMod;
    }

    /**
     * The later series goes in as a direct referenced series. The earlier series is wrapped in a
     * study reference that carries its study instance UID.
     */
    private static ReferencedSeriesSelection buildDataSet(ImageCollection laterImageCollection, ImageCollection earlierImageCollection) throws InvalidDataException {
        ReferencedInstances earlierCont = new ReferencedInstances();
        ReferencedInstances earlierInstances = buildStudyData(earlierImageCollection);
        earlierCont.setReferencedInstances(earlierInstances);

        StudyReference earlierStudy = new StudyReference();
        earlierStudy.setSeriesContainer(earlierCont);
        earlierStudy.setStudyInstanceUid(earlierImageCollection.getImage(0).studyInstanceUid);

        ReferencedSeriesSelection selection = new ReferencedSeriesSelection();

        selection.addReferencedSeries(buildStudyData(laterImageCollection));
        selection.addStudy(earlierStudy);

        return selection;
    }

    /**
     * The series UID comes from the first image only. Each image in the collection then adds one
     * entry with its SOP instance and class UIDs.
     */
    private static ReferencedInstances buildStudyData(ImageCollection imageCollection) throws InvalidDataException {
        ReferencedInstances instances = new ReferencedInstances();

        instances.setSeriesUid(imageCollection.getImage(0).getSeriesUid());

        for (DicomImage image : imageCollection.asList()) {
            ReferencedInstance instance = new ReferencedInstance();

            instance.setSopInstanceUid(image.sopInstanceUid);
            instance.setReferencedSopClassUid(image.sopClassUid);

            instances.addInstance(instance);
        }

        return instances;
    }

    /**
     * Icons are added earlier first, then later. A thumbnail whose module could not be built is
     * left out, so the sequence may hold fewer than two items.
     */
    private void addIconImages(SpatialRegistrationIOD spatialRegistrationIod) {
        BufferedImage earlierImage = renderThumbnail(earlierView);
        BufferedImage laterImage = renderThumbnail(laterView);

        DicomModuleList list = spatialRegistrationIod.getRegistrationData().createDicomModuleList(BaseDicomTagNames.TAG_iconImageSequence);

        ImageModule earlierImageModule = createImageModule(earlierImage);
        ImageModule laterImageModule = createImageModule(laterImage);
        if (earlierImageModule != null) {
            list.add(earlierImageModule);
        }
        if (laterImageModule != null) {
            list.add(laterImageModule);
        }
    }

    /**
     * Scales the longer side to 128 and keeps the aspect ratio. An 800x600 viewport gives aspect
     * 0.75 and a 128x96 icon, and a square one gives 128x128. The series is first painted at full
     * viewport size, then smoothly downscaled.
     */
    private BufferedImage renderThumbnail(ViewingSectionModel vb) {
        int width = vb.getViewportSize().width;
        int height = vb.getViewportSize().height;

        int iconMaxX = 128;
        int iconMaxY = 128;

        int iconWidth = iconMaxX;
        int iconHeight = iconMaxY;

        if (width > height) {
            double aspect = (double) height / (double) width;
            iconHeight = (int) ((double) iconHeight * aspect);
        } else if (height > width) {
            double aspect = (double) width / (double) height;
            iconWidth = (int) ((double) iconWidth * aspect);
        }

        // Drawing at full size first keeps the series' own painting unchanged. Only the final copy
        // is reduced.
        BufferedImage viewport = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics viewportGraphics = viewport.createGraphics();

        int seriesIndex = vb.getImageViewer().getSeriesIndex();
        int sectionIndex = vb.getViewingSectionIndex();

        viewer.getSeries(seriesIndex, sectionIndex).paint(viewportGraphics);
        viewportGraphics.dispose();

        Image scale = viewport.getScaledInstance(iconWidth, iconHeight, Image.SCALE_SMOOTH);
        BufferedImage img = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_RGB);
        Graphics imgGraphics = img.getGraphics();
        imgGraphics.drawImage(scale, 0, 0, null);
        imgGraphics.dispose();
        return img;
    }

    /**
     * Describes an 8-bit, three-sample RGB image with unsigned pixels and square pixel aspect. The
     * pixels are JPEG-encoded at quality 1.0. Returns null if any setter rejects a value.
     */
    private static ImageModule createImageModule(BufferedImage img) {
        ImageModule module = new ImageModule();
        try {
            module.setBitsAllocated(8);
            module.setBitsStored(8);
            module.setHighBit(7);
            module.setSamplesPerPixel(3);

            module.setPixelAspectRatio(1, 1);
            module.setRows(img.getHeight());
            module.setColumns(img.getWidth());
            module.setPhotometricInterpretation("RGB");
            module.setPixelRepresentation(0);

            module.setPixelDataBytes(JpegEncoder.encode(img, 1.0f));

            return module;
        } catch (InvalidDataException exc) {
            LOG.error("Creating Image Module failed! " + exc.getMessage(), exc);
            return null;
        }
    }

    /**
     * Study series count plus this frame's registration count plus 20. For 5 series and 2
     * registrations the result is 5 + (2 + 10) + 10 = 27.
     */
    private int computeSeriesNumber(SpatialRegistrationIOD r) {
        return imageList.getDicomDataModel().getStudy(r.getStudyModule().getStudyInstanceUID()).getNumberOfSeries()
                + (ImageRegistrationList.getInstance().countRegistrations(RegistrationUtilities.getSeriesFrameOfReferenceUid(earlierView.getImageCollection())) + 10) + 10;
    }

    /**
     * Throws if the section has no images or the chosen image has no plane. The image is the
     * focused viewport's, or else the first one. The first call fills the later slot. A later call
     * from another section is placed by date, and a repeat call on the current later section
     * changes nothing.
     */
    public void addComponent(ImageViewportModel plane, Point click) throws RegistrationFailedException {
        ViewingSectionModel vb = plane.getViewingSection();

        //collect essential informations
        ImageCollection collection = vb.getImageCollection();
        if (collection == null || collection.getImage(0) == null) {
            throw new RegistrationFailedException("no ImageCollection given");
        }

        ImageViewportModel viewport = vb.getFocusedViewportModel();
        DicomImage dicomInformation;
        if (viewport != null) {
            dicomInformation = viewport.getDicomInformation();
        } else {
            dicomInformation = collection.getImage(0);
        }

        if (dicomInformation.getImagePlane() == null) {
            throw new RegistrationFailedException("ImagePlane is null");
        }

        if (laterView == null) {
            laterView = vb;
            laterPlane = plane;
            laterPoint = click;
            // lastView is assigned only here, on the first click after a reset.
            lastView = laterView;
        } else if (laterView != vb) {

            boolean shiftWindows = false;
            DicomObject currentObject = collection.getImage(0).dicomObject;
            DicomObject lastObject = laterView.getImageCollection().getImage(0).dicomObject;
            // The series date is used when present, otherwise the study date. The same fallback
            // applies to times below.
            Date currentSeriesDate = currentObject.getSeriesModule().getSeriesDateAsDate();
            if (currentSeriesDate == null) {
                currentSeriesDate = currentObject.getStudyModule().getStudyDateAsDate();
            }

            Date lastSeriesDate = lastObject.getSeriesModule().getSeriesDateAsDate();
            if (lastSeriesDate == null) {
                lastSeriesDate = lastObject.getStudyModule().getStudyDateAsDate();
            }

            // Without a date on both sides the order cannot be decided, so selection fails.
            if (currentSeriesDate == null || null == lastSeriesDate) {
                throw new RegistrationFailedException("no series or study date set to compare");
            }

            // If the new section is newer, it becomes the later view and the previous later view
            // moves to the earlier slot. Otherwise it just takes the earlier slot.
            if (currentSeriesDate.after(lastSeriesDate)) {
                shiftWindows = true;
            } else {
                if (currentSeriesDate.equals(lastSeriesDate)) {
                    Date currentSeriesTime = currentObject.getSeriesModule().getSeriesTimeAsDate();
                    if (currentSeriesTime == null) {
                        currentSeriesTime = currentObject.getStudyModule().getStudyTimeAsDate();
                    }

                    Date lastSeriesTime = lastObject.getSeriesModule().getSeriesTimeAsDate();
                    if (lastSeriesTime == null) {
                        lastSeriesTime = lastObject.getStudyModule().getStudyTimeAsDate();
                    }

                    // Equal times leave shiftWindows false, so the new section becomes the earlier
                    // one.
                    if (currentSeriesTime != null && lastSeriesTime != null) {
                        if (currentSeriesTime.after(lastSeriesTime)) {
                            shiftWindows = true;
                        }
                    } else {
                        String currentStudyUid = currentObject.getStudyModule().getStudyInstanceUID();
                        String lastStudyUid = lastObject.getStudyModule().getStudyInstanceUID();

                        // When a time is missing, the study UIDs are compared as strings
                        // (lexicographic, not numeric) to break the tie.
                        if (currentStudyUid.compareTo(lastStudyUid) > 0) {
                            shiftWindows = true;
                        }
                    }
                }
            }

            if (shiftWindows) {
                earlierView = laterView;
                earlierPlane = laterPlane;
                earlierPoint = laterPoint;
                laterView = vb;
                laterPlane = plane;
                laterPoint = click;
            } else {
                earlierView = vb;
                earlierPlane = plane;
                earlierPoint = click;
            }
        }
    }

    public ImageCollection getEarlierImageCollection() {
        return earlierView.getImageCollection();
    }

    public ImageCollection getLaterImageCollection() {
        return laterView.getImageCollection();
    }

    /**
     * Returns the floating volume's click point rather than a matrix. It is only valid after
     * createTransforms.
     */
    public double[] getFloatingMatrix() {
        return floatingTransform.getClickPoint();
    }

    public ViewingSectionModel getLaterView() {
        return laterView;
    }

    public ViewingSectionModel getEarlierView() {
        return earlierView;
    }

    public ImageViewportModel getEarlierPlane() {
        return earlierPlane;
    }

    public ImageViewportModel getLaterPlane() {
        return laterPlane;
    }

    public Point getLaterPoint() {
        return laterPoint;
    }

    public ViewingSectionModel getLastView() {
        return lastView;
    }

    /**
     * Row-major 4x4 matrix: identity rotation, translation in elements 3, 7 and 11, and elements
     * 12-14 left at their default 0. A reference click at (10,20,30) and a floating click at
     * (4,5,6) give a translation of (6,15,24).
     */
    private double[] buildInitialMatrix() {
        double[] matrix = new double[16];

        // identity rotation
        matrix[0] = 1;
        matrix[1] = 0;
        matrix[2] = 0;
        matrix[4] = 0;
        matrix[5] = 1;
        matrix[6] = 0;
        matrix[8] = 0;
        matrix[9] = 0;
        matrix[10] = 1;

        // set click-point offset
        matrix[3] = referenceTransform.getClickPoint()[0] - floatingTransform.getClickPoint()[0];
        matrix[7] = referenceTransform.getClickPoint()[1] - floatingTransform.getClickPoint()[1];
        matrix[11] = referenceTransform.getClickPoint()[2] - floatingTransform.getClickPoint()[2];
        matrix[15] = 1;

        return matrix;
    }

    /**
     * Scale, matching value, iteration count and failure message key are kept, so a failure key
     * from an earlier attempt carries over.
     */
    public void reset() {
        laterView = null;
        laterPlane = null;
        earlierView = null;
        earlierPlane = null;
        lastView = null;

        referenceTransform = null;
        floatingTransform = null;

        laterPoint = null;
        earlierPoint = null;

        registrationMatrix = null;
    }

    /**
     * Needs both sections and both click points. Checking the sections alone is not enough,
     * because the earlier slot may hold a view without a point.
     */
    public boolean isReady() {
        return !(laterView == null || earlierView == null) && !(laterPoint == null || earlierPoint == null);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
