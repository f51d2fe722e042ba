/*
 * Drives the orthogonal reconstruction dialog: it saves presets from the dialog, adjusts slice
 * step and slab length on the active viewport's cutline, toggles cutline handles, and keeps the
 * dialog's action icons and enabled states in step with a running generation. Both record and
 * preview go through generate. It picks a cutline with selectLine and a reference viewport with
 * resolveViewport, picks a generator with createGenerator, fills MprParameters with spacing, slice
 * count and sample points, and hands all of it to an OrthogonalSeriesThread. The static recording
 * flag and generation counter are shared with that thread. generate raises the flag and bumps the
 * counter, while abort only clears the flag; the thread records only while the flag is set and its
 * captured counter still matches, and resets the dialog only when the counter matches. Many
 * methods fetch the dialog singleton again through getSeriesGenerator before touching it.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.HandleState;
import com.fenvonor.jiveX.viewer.components.cutline.ObliqueReferenceLine;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.OrthogonalSeriesEntry;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprInteractionHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.curvedmpr.PlaneSplitFinder;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The main logic for the orthogonal series generator. This class calculates
 * various parameters
 * and creates a new series from them.
 */
public class OrthogonalSeriesGenerator {

    public static final Logger LOGGER = LoggerFactory.getInstance("jx.client.orthogonalSeriesGenerator");
    /**
     * Static and volatile because it is shared by every instance and read inside the generation
     * thread's Swing callback; true from the start of generate until the thread's callback or
     * abort clears it.
     */
    private static volatile boolean recording = false;
    /** Identifies the most recently started generation run. */
    static int generation = 0;
    /**
     * Dialog singleton, reassigned from getSeriesGenerator by most methods; generate and the
     * thread callback read it, so it must be set before generate runs.
     */
    ReconstructionDialog seriesGenerator;
    ModelAccessor viewer;

    // True if the generated series should be recorded.
    boolean recordMode;
    /**
     * Action registry for the series generator; its action names drive the enable logic in
     * updateButtons and resetCommands.
     */
    private ResourceActionRegistry resources;

    public OrthogonalSeriesGenerator(final ModelAccessor viewer) {
        this.viewer = viewer;
        resources = ResourceManager.getRegistry(ResourceKey.VB_SERIES_GENERATOR);
    }

    /**
     * Only clears the flags; a running OrthogonalSeriesThread is not stopped, but because
     * isRecording is now false its callback skips recordSeries, and since generation is unchanged
     * it still resets the progress bar and buttons.
     */
    public void abort() {
        setRecording(false);
        recordMode = false;
    }

    /**
     * Prepares the series generator dialog.
     */
    public void prepareGenerator() {
        seriesGenerator = getSeriesGenerator();
        // Clears the preset combo entries and then lets the dialog refresh its own buttons to
        // match.
        seriesGenerator.removeOrthoSettings();
        seriesGenerator.updateButtons();
    }

    ReconstructionDialog getSeriesGenerator() {
        return ReconstructionDialog.getInstance(viewer.getMainAccessor());
    }

    /**
     * Saves the current values of the series generator paramters under the
     * selected preset – if possible.
     */
    public void saveSetting() {
        seriesGenerator = getSeriesGenerator();
        // The combo is editable, so the editor item is either an existing OrthogonalSeriesEntry or
        // a name the user typed as a String.
        final Object item = seriesGenerator.getOrthoSettingsCombo().getEditor().getItem();

        if (item instanceof OrthogonalSeriesEntry) {
            final BundleResource bundle = new BundleResource(
                    "com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources");
            // Asks before overwriting a stored preset; an answer of 0 is the confirming choice,
            // and any other answer leaves the entry untouched.
            final int answer = VisusOptionPane.showConfirmDialog(seriesGenerator,
                    bundle.getResourceString("MSG_OVERRIDE_EXISTING_SETTING"),
                    bundle.getResourceString("MSG_OVERRIDE_EXISTING_SETTING_TITLE"), 2,
                    true);

            if (answer == 0) {
                final OrthogonalSeriesEntry entry = (OrthogonalSeriesEntry) item;
                entry.fillFrom(seriesGenerator);
                entry.setModified(false);
            }
        } else if (item instanceof String) {
            // A typed name that matches a stored key updates that entry in place; an unknown name
            // creates a new entry, registers it in the settings and adds it to the combo before
            // filling it.
            OrthogonalSeriesEntry entry = null;
            // Category name is stored in an orthogonal settings entry
            if (SeriesGeneratorSettings.getOrthogonalEntries().containsKey(item.toString())) {
                // Get the setting for update
                entry = SeriesGeneratorSettings.getOrthogonalEntry(item.toString());
                entry.fillFrom(seriesGenerator);
                entry.setModified(false);
            } else {
                // New entry
                entry = new OrthogonalSeriesEntry(item.toString());
                // Add the entry to the category list
                SeriesGeneratorSettings.addOrthogonalEntry(entry);
                // Fill the new entry
                entry.fillFrom(seriesGenerator);
                // Add the new entry to the combo box
                seriesGenerator.addOrthoSettings(entry);
                // Entry is not modified anymore
                entry.setModified(false);
            }

        }
        // Runs in every branch, including when the item is neither type and nothing was saved, so
        // the buttons reflect the new modified state.
        seriesGenerator.updateButtons();
    }

    /**
     * Captures the combo selection before loadFromViewer refreshes the dialog from the viewer, so
     * callers can select the same preset again afterwards; returns null when nothing is selected.
     */
    private OrthogonalSeriesEntry getSelectedSettings() {
        seriesGenerator = getSeriesGenerator();
        OrthogonalSeriesEntry selectedEntry = null;

        if (seriesGenerator.getOrthoSettings() != null) {
            selectedEntry = seriesGenerator.getOrthoSettings();
        }

        seriesGenerator.loadFromViewer();
        // Called last so the refresh above still updates the dialog before updates are suppressed
        // for the generation run.
        seriesGenerator.beginSuppressUpdates();
        return selectedEntry;
    }

    /**
     * Starts the creation for an orthogonal series and records it afterwards.
     */
    public void record() {
        // The record button doubles as its own abort button: pressing it while any generation is
        // running aborts instead of starting a new one.
        if (isRecording()) {
            abort();
            return;
        }

        final OrthogonalSeriesEntry selectedEntry = getSelectedSettings();
        generate(true);

        // Restores the preset selection captured before loadFromViewer, so the dialog shows the
        // same preset after the run starts.
        if (selectedEntry != null) {
            seriesGenerator.selectOrthoSettings(selectedEntry);
        }
    }

    /**
     * Create a preview of the current selected parameters.
     */
    public void preview() {
        // Same toggle as record: a press during a running generation aborts it.
        if (isRecording()) {
            abort();
            return;
        }

        final OrthogonalSeriesEntry selectedEntry = getSelectedSettings();
        generate(false);

        if (selectedEntry != null) {
            seriesGenerator.selectOrthoSettings(selectedEntry);
        }
    }

    /**
     * Create generation parameters for an oblique reference line.
     *
     * @param line oblique reference line to create the parameters for
     * @return generation parameters for CMPR or oblique slices
     */
    private MprParameters createParams(ObliqueReferenceLine line) {
        // Plain MprParameters by default; point-list based images and curved MPR renderings get
        // ReversibleMprParameters so the direction can be flipped by option B.
        MprParameters params = new MprParameters();
        // Uses the same viewport choice as generate, so the parameter type matches the viewport
        // the series is built from.
        ImageViewportModel vp = resolveViewport(currentViewport(), line);

        boolean usesPoints = vp.getDicomInformation().isPointListBased();
        if (usesPoints || vp.getRendering() instanceof CurvedMprView) {
            params = new ReversibleMprParameters();
            final boolean reverse = seriesGenerator.isOptionBChecked();
            ((ReversibleMprParameters) params).setReverse(reverse);
        }
        return params;
    }

    /**
     * Builds the generation parameters and starts the generation thread.
     *
     * @param record true if the generated series should be recorded
     */
    private void generate(boolean record) {
        // Set before anything else so updateButtons below switches the icons to their abort form
        // and buttons for the other mode are disabled.
        setRecording(true);
        // The thread created at the end captures this value; the increment is what marks any older
        // thread as stale.
        generation++;
        this.recordMode = record;
        updateButtons(false);
        ImageViewportModel vp = currentViewport();
        // Chooses the cutline for the dialog's orientation, forced to orientation 1 for aligned
        // oblique views, then derives the reference viewport from it.
        ObliqueReferenceLine line = selectLine(vp, CutlineViewportManager.getInstance(),
                seriesGenerator.getOrientationIndex());
        ImageViewportModel reference = resolveViewport(vp, line);
        SeriesGenerator2 generator = createGenerator(vp, reference);
        generator.setDialog(seriesGenerator);
        // The generator above received the dialog held by the field; the singleton is then fetched
        // again before parameters are attached to it.
        seriesGenerator = getSeriesGenerator();
        MprParameters params = createParams(line);
        seriesGenerator.setParameters(params);
        // Spacing is taken from the reference viewport, so the sample step in applyStep and the
        // count in computeCount use the same unit.
        params.setSectionSettings(reference.getViewingSection().getSectionSettings());
        params.setRecord(record);
        params.setSpacing(getPixelSpacing(reference));
        params.setViewportModel(vp);
        // The count is pushed to the dialog before the points are built; applyStep computes the
        // count again through buildPoints.
        int sliceCount = getSliceCount(reference, line);
        seriesGenerator.setSliceCount(sliceCount);
        // A viewport showing a curved MPR image gets one zero point per slice; any other viewport
        // gets points stepped along the cutline.
        if (hasValidSeries(vp)) {
            applyPoints(params, sliceCount);
        } else {
            applyStep(vp, line, params);
        }
        Series series = getOriginalSeries(reference);
        if (record) {
            // When recording a series whose slices are not equidistant, the user is asked first;
            // answer 1 cancels: the flags are cleared and buttons re-enabled before any thread
            // starts, so nothing else needs undoing.
            String title = resources.getString("MSG_NOT_EQUIDISTANT_TITLE");
            String message = resources.getString("MSG_NOT_EQUIDISTANT");
            // Ask before recording a series with unequal slice distances
            if (series.isNotEquidistant() && VisusOptionPane.showQuestionDialog(
                    (Component) seriesGenerator.getParent(), (Object) message, title, false) == 1) {
                setRecording(false);
                this.recordMode = false;
                updateButtons(true);
                return;
            }
        }
        params.setSeries(series);
        // Generation continues on a separate thread; this method returns at once, and the thread's
        // Swing callback clears the recording state.
        new OrthogonalSeriesThread(this, "OrthogonalSeriesThread", generator, reference, params, record).start();
    }

    /**
     * Resolves the series shown in the viewport back to the series it was derived from, via
     * MPRUtilities.
     */
    Series getOriginalSeries(ImageViewportModel vp) {
        return MPRUtilities.getOriginalSeries(vp.getViewingSection().getSeries());
    }

    /**
     * True only when the viewport holds an enhanced image and its DICOM information is a
     * CurvedMprImage.
     */
    private boolean hasValidSeries(ImageViewportModel vp) {
        return vp.hasEnhancedImage() && vp.getDicomInformation() instanceof CurvedMprImage;
    }

    private void applyPoints(MprParameters params, int sliceCount) {
        // Sets the reverse flag again from option B; it matches what createParams already set.
        if (params instanceof ReversibleMprParameters) {
            ((ReversibleMprParameters) params).setReverse(seriesGenerator.isOptionBChecked());
        }
        // The list has exactly sliceCount entries, each at the origin, e.g. three slices give
        // three points (0,0,0).
        params.setPoints(createPointList(sliceCount));
    }

    private List<Point3d> createPointList(int sliceCount) {
        final List<Point3d> list = new ArrayList<>(sliceCount);
        for (int i = 0; i < sliceCount; i++) {
            list.add(new Point3d());
        }
        return list;
    }

    /**
     * Chooses among three sources: the volume render state's spacing, else the curve length of the
     * curved MPR viewport, else 1.0 with a warning when the image is not enhanced.
     */
    private float getPixelSpacing(ImageViewportModel vp) {
        if (vp.hasEnhancedImage()) {
            MprView volume = findVolumeRenderState(vp.getDicomInformation());

            if (volume != null) {
                return volume.getSpacing();
            } else {
                // Without a volume state, the length of the curve poly data from the curved MPR
                // viewport serves as the spacing.
                MainAccessor accessor = vp.getViewingSection().getViewerModel();
                return (float) getInteractionHandler().getViewportFor(accessor).getViewport().getCurvePolyData()
                        .getLength();
            }
        } else {
            LOGGER.warn("Found no valid image spacing, using default spacing (1.0) instead.");
        }

        return 1.0f;
    }

    /**
     * Three cases, checked in order: aligned oblique views use one slice per stored point, CMPR
     * renderers compute a count from the curve, and all others take the cutline's own count.
     */
    private int getSliceCount(ImageViewportModel vp, ObliqueReferenceLine line) {
        if (isAlignedOblique(vp)) {
            return PointStore.getPointList().size(); // Number of slices of the aligned series
        } else if (RendererType.CMPR_RENDERER.equals(vp.getRendererType())) {
            return computeSliceCount(vp);
        } else {
            return line.getRenderState().getCount();
        }
    }

    /**
     * Computes the slice count between the oblique slices.
     *
     * @param vp the viewport model to compute the count between the oblique
     * slices.
     * @return slice count between the oblique slices
     */
    public int computeSliceCount(ImageViewportModel vp) {
        // Takes the curve axis of the plane renderer and counts steps of the pixel spacing between
        // the stored points on opposite sides of that axis.
        CurvedMprView plane = vp.getPlaneRenderer();
        Vector3d vAxis = getInteractionHandler().getCurveAxis(plane);
        Vector3d vec = new Vector3d(vAxis);
        float spacing = getPixelSpacing(vp);
        return computeCount(vec, PointStore.getPoints(), spacing);
    }

    CurvedMprInteractionHandler getInteractionHandler() {
        return CurvedMprInteractionHandler.getInstance();
    }

    /**
     * Needs at least two points from findOppositeSidePoints; their second values are positions
     * along the axis.
     */
    private int computeCount(Vector3d vec, List<Point3d> pointList, double spacing) {
        List<Pair<Point3d, Double>> points = PlaneSplitFinder.findOppositeSidePoints(vec, pointList);

        double firstValue = points.get(0).getSecond();
        double secondValue = points.get(1).getSecond();
        double diff = Math.abs(secondValue - firstValue);

        // Rounds up and adds 2 so both end positions get a slice, e.g. values 10.0 and 25.5 with
        // spacing 2.0 give ceil(15.5 / 2.0) + 2 = 8 + 2 = 10.
        return (int) Math.ceil(diff / spacing) + 2;
    }

    /**
     * With curved navigation points, an enhanced image that is not curve-rendered but point-list
     * based uses cutline 1; otherwise the requested orientation's cutline is used.
     */
    ObliqueReferenceLine selectLine(ImageViewportModel vp, CutlineViewportManager cutlineManager,
            int seriesOrientation) {
        CurvedMprStateChecker stateChecker = CurvedMprStateChecker.getInstance();
        if (stateChecker.hasCurvedNavigationPoints() && vp.hasEnhancedImage()) {
            boolean isCurved = vp.getSurfaceRenderer() instanceof CurvedMprView;
            boolean isAligned = vp.getDicomInformation().isPointListBased();

            if (!isCurved && isAligned) {
                return cutlineManager.getCutlineModel(vp, 1);
            }
        }
        return cutlineManager.getCutlineModel(vp, seriesOrientation);
    }

    /**
     * Same test as in selectLine: curved navigation points exist, and the viewport shows an
     * enhanced, point-list based image not rendered by a CurvedMprView.
     */
    private static boolean isAlignedOblique(ImageViewportModel vp) {
        CurvedMprStateChecker stateChecker = CurvedMprStateChecker.getInstance();
        if (stateChecker.hasCurvedNavigationPoints() && vp.hasEnhancedImage()) {
            boolean isCurved = vp.getSurfaceRenderer() instanceof CurvedMprView;
            boolean isAligned = vp.getDicomInformation().isPointListBased();

            return !isCurved && isAligned;
        }
        return false;
    }

    /**
     * Converts the cutline's label points to world space, steps from the start by one spacing
     * length in the cutline's direction, and stores the resulting points.
     */
    private void applyStep(ImageViewportModel vp, ObliqueReferenceLine line, MprParameters params) {
        final Pair<Point3d, Point3d> endPoints = computeEndpoints(line, vp);
        Vector3d vAddStep = computeStep(params, endPoints);
        List<Point3d> lpStart = buildPoints(line, endPoints.getFirst(), vAddStep);
        params.setPoints(lpStart);
    }

    /**
     * Returns a vector of length spacing along start to end, e.g. start (0,0,0), end (3,4,0) and
     * spacing 0.5 give (0.6,0.8,0) scaled to (0.3,0.4,0).
     */
    private Vector3d computeStep(MprParameters params, Pair<Point3d, Point3d> endPoints) {
        Point3d start = endPoints.getFirst();
        Point3d end = endPoints.getSecond();

        Vector3d vec = new Vector3d(end);
        vec.sub(start);
        // Normalizing fails to give a direction when start and end coincide, because a zero-length
        // vector has none.
        vec.normalize();

        float pelSize = params.getSpacing();
        vec.scale(pelSize);
        return vec;
    }

    Pair<Point3d, Point3d> computeEndpoints(ObliqueReferenceLine line, ImageViewportModel vp) {
        final Point2D start;
        final Point2D end;
        // The render state's full flag decides the direction: when set, points run from the start
        // label to the end label, otherwise they run the other way.
        if (line.getRenderState().isFull()) {
            start = line.getStartLabelPoint();
            end = line.getEndLabelPoint();
        } else {
            start = line.getEndLabelPoint();
            end = line.getStartLabelPoint();
        }

        double[] wStart = toWorldCoordinates(vp, start);
        double[] wEnd = toWorldCoordinates(vp, end);
        final Point3d lpStart = new Point3d(wStart);
        final Point3d lpEnd = new Point3d(wEnd);
        return new Pair<>(lpStart, lpEnd);
    }

    /**
     * Both viewports must be non-null with enhanced images; then an ObliqueSeriesGenerator is used
     * for a point-list based reference or a viewport holding a curved MPR image, and an
     * MprSeriesGenerator otherwise.
     */
    private MprSeriesGenerator createGenerator(ImageViewportModel vp, ImageViewportModel reference) {
        boolean showMpr = (vp != null) && vp.hasEnhancedImage();
        boolean showRef = (reference != null) && reference.hasEnhancedImage();

        if (showMpr && showRef) {
            if (reference.getDicomInformation().isPointListBased() || hasValidSeries(vp)) {
                return new ObliqueSeriesGenerator();
            }
        }
        return new MprSeriesGenerator();
    }

    /**
     * Preference order: the active viewport if it holds a curved MPR image that is not point-list
     * based, then the cutline's source view if it holds a curved MPR image, else the cutline's
     * target view.
     */
    ImageViewportModel resolveViewport(ImageViewportModel vp, ObliqueReferenceLine line) {
        if (vp != null && hasValidSeries(vp) && !vp.getDicomInformation().isPointListBased()) {
            return vp;
        } else {
            ImageViewportModel reference = line.getSourceView();
            if (hasValidSeries(reference)) {
                return reference;
            } else {
                return line.getTargetView();
            }
        }
    }

    private List<Point3d> buildPoints(ObliqueReferenceLine line, Point3d start, Vector3d vAddStep) {
        List<Point3d> lpList = new ArrayList<>();

        ImageViewportModel vp = resolveViewport(currentViewport(), line);
        // Point-list based images copy every stored point so later changes to the list entries do
        // not affect the parameters; start and step are ignored then.
        if (vp.getDicomInformation().isPointListBased()) {
            for (Point3d p : PointStore.getPointList()) {
                lpList.add(new Point3d(p));
            }
        } else {
            // The first point is the start itself, then each further point adds one step, e.g.
            // start (0,0,0), step (0.3,0.4,0) and count 3 give (0,0,0), (0.3,0.4,0), (0.6,0.8,0).
            Point3d lpInc = new Point3d(start);
            lpList.add(start);

            // The count is recomputed on every pass; a count of 1 or less yields only the start
            // point.
            for (int i = 1; i < getSliceCount(vp, line); i++) {
                lpInc.add(vAddStep);
                lpList.add(new Point3d(lpInc));
            }
        }

        return lpList;
    }

    /**
     * The active element of the workspace; it may be null, which resolveViewport and
     * createGenerator allow for.
     */
    private ImageViewportModel currentViewport() {
        return viewer.getWorkspaceModel().getActiveElement();
    }

    /**
     * Computes the bounding box for the given point list.
     *
     * @param vPoints points to compute the boundings
     * @return The computed bounding as a pair of min and max value.
     */
    protected Pair<Point3d, Point3d> computeBounds(List<Point3d> vPoints) {
        // Returns null for a null or empty list; callers must handle that.
        if ((vPoints == null) || vPoints.isEmpty()) {
            LOGGER.warn("Found no valid curve points for AABB computation!");
            return null;
        }

        // init first point
        Point3d min = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        // Starting at the extreme doubles lets the first non-null point set both bounds; if every
        // entry is null the result keeps these extreme values.
        Point3d max = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

        for (int i = 0; i < vPoints.size(); i++) {
            Point3d p = vPoints.get(i);
            if (p == null) {
                continue;
            }
            // Each axis is tracked on its own, e.g. (1,5,2) and (3,-1,4) give min (1,-1,2) and max
            // (3,5,4).
            min.setX(Math.min(min.getX(), p.getX()));
            min.setY(Math.min(min.getY(), p.getY()));
            min.setZ(Math.min(min.getZ(), p.getZ()));

            max.setX(Math.max(max.getX(), p.getX()));
            max.setY(Math.max(max.getY(), p.getY()));
            max.setZ(Math.max(max.getZ(), p.getZ()));
        }

        return new Pair<>(min, max);
    }

    /**
     * Computes the world coordinates based on the given point on the screen.
     *
     * @param vp viewport model to compute the point from
     * @param screenPoint the point on the screen as a {@link Point2D}
     * @return world coordinates composed in an array
     */
    private double[] toWorldCoordinates(final ImageViewportModel vp, final Point2D screenPoint) {
        Point2D pNew = new Point2D.Double(screenPoint.getX(), screenPoint.getY());

        ImageState state = vp.getImageState();

        // Maps the screen point into the image's pixel grid through the display area of the
        // current image state.
        pNew = state.getDisplayArea().convert(state.getPixelData(), (Point2D.Double) pNew);
        DicomImage image = vp.getDicomInformation();
        // Pixel coordinates are truncated to int before the lookup, e.g. (12.7, 3.2) becomes pixel
        // (12, 3).
        return image.getDimension().getWorldCoordinatesFromPixel((int) pNew.getX(), (int) pNew.getY());
    }

    /**
     * Calculates the slice distance and apply it to the given oblique reference
     * line.
     * If no cutline is found, does nothing.
     */
    public void updateSlice() {
        seriesGenerator = getSeriesGenerator();
        ImageViewportModel vp = currentViewport();
        int seriesOrientation = seriesGenerator.getOrientationIndex();
        final CutlineViewportManager cutlineManager = CutlineViewportManager.getInstance();
        ObliqueReferenceLine line = selectLine(vp, cutlineManager, seriesOrientation);

        // Without a cutline for the selected orientation nothing is changed, not even the dialog
        // values.
        if (line == null) {
            return;
        }
        ImageViewportModel reference = resolveViewport(vp, line);
        // The first spinner holds the requested slice step and the second its upper limit; the
        // lower limit is the reference image's X pixel spacing.
        float newStep = seriesGenerator.getFirstAngleModel().getNumber().floatValue();
        final float maxValue = seriesGenerator.getSecondAngleModel().getNumber().floatValue();
        double minValue = reference.getDicomInformation().getDimension().getPixelSpacingX();

        final RotationHandler rotation = viewer.getMainAccessor().getViewerFunctions().getFunctions()
                .getRotationHandler();
        DicomImage dicomInformation = reference.getDicomInformation();

        // Out-of-range input is rejected by resetting the spinner, e.g. spacing 0.7, limit 10 and
        // step 0.5 resets it to getPixelSpacing(reference).
        if (newStep > maxValue || newStep < minValue) {
            final double originalValue = getPixelSpacing(reference);
            seriesGenerator.getFirstAngleModel().setValue(originalValue);
            return;
        }
        final ImageViewportModel ViewportModel = reference;
        // The new step goes to the rotation model store, and if apply-to-all is on it is applied
        // to the other MPR viewports through the reference model.
        rotation.getModelStore().updateSlab(newStep, dicomInformation.imagePosition);

        if (rotation.isApplyToAllMprs()) {
            rotation.getModelStore().applyViewportModel(ViewportModel);
        }

        MprView volume = findVolumeRenderState(dicomInformation);
        // The volume's spacing wins over the typed step when a volume render state exists.
        final float volumeSpacing = volume != null ? volume.getSpacing() : newStep;
        HandleState selectedStyle = getCutlineStyle(vp, seriesOrientation, cutlineManager);
        selectedStyle.setValue(volumeSpacing);
        // The matching handle on the counterpart cutline gets the same spacing; its recomputed
        // count is copied to the selected handle so both show the same number of slices.
        HandleState matchingStyle = findMatchingStyle(vp, seriesOrientation, cutlineManager);
        if (matchingStyle != null) {
            matchingStyle.setValue(volumeSpacing);
            matchingStyle.updateCount();
            selectedStyle.setCount(matchingStyle.getCount());
        }

        // Show the step with activation
        line.snapToNextStep();
        // Snapping to the next step and then to the nearest one shows the new spacing on the line.
        line.snapToNearestStep();
        // The dialog is reloaded from the viewer so its fields show the values just applied.
        seriesGenerator.loadFromViewer();
        ToolBox2.refreshViewports(viewer);
    }

    HandleState findMatchingStyle(ImageViewportModel vp, int seriesOrientation,
            CutlineViewportManager cutlineManager) {
        return cutlineManager.findMatchingStyle(vp, seriesOrientation);
    }

    HandleState getCutlineStyle(ImageViewportModel vp, int seriesOrientation, CutlineViewportManager cutlineManager) {
        return cutlineManager.getCutlineStyle(vp, seriesOrientation);
    }

    MprView findVolumeRenderState(DicomImage dicomInformation) {
        return MPRUtilities.getVolumeRenderState(dicomInformation);
    }

    /**
     * Calculates the MIP slab length and apply it to the given oblique
     * reference line.
     */
    public void updateWindow() {
        // Unlike updateSlice, this uses the orientation's cutline directly without the aligned
        // oblique override in selectLine.
        seriesGenerator = getSeriesGenerator();
        ImageViewportModel vp = currentViewport();
        ObliqueReferenceLine cutline = CutlineViewportManager.getInstance().getCutlineModel(vp,
                seriesGenerator.getOrientationIndex());
        if (cutline == null) {
            return;
        }
        ImageViewportModel reference = resolveViewport(vp, cutline);
        final float maxValue = seriesGenerator.getSecondAngleModel().getNumber().floatValue();
        float minValue = seriesGenerator.getFirstAngleModel().getNumber().floatValue();
        // Check against second value
        if (maxValue < minValue) {
            // When the slab length is below the first spinner value, the second spinner is reset
            // to the current slab thickness of the reference's volume render state.
            float originalValue = getVolumeRenderState(reference).getSlabThickness();
            seriesGenerator.getSecondAngleModel().setValue(originalValue);
            return;
        }

        final RotationHandler rotation = viewer.getMainAccessor().getViewerFunctions().getFunctions()
                .getRotationHandler();
        final ImageViewportModel ViewportModel = reference;
        float slabLength = maxValue;

        // The slab length is the second spinner value, stored against the reference viewport's
        // series.
        rotation.getModelStore().updateSlab(slabLength, ViewportModel.getViewingSection().getSeries());

        if (rotation.isApplyToAllMprs()) {
            rotation.getModelStore().applyViewportModel(ViewportModel);
        }

        seriesGenerator.loadFromViewer();
        ToolBox2.refreshViewports(viewer);
    }

    MprView getVolumeRenderState(ImageViewportModel vp) {
        return MPRUtilities.getVolumeRenderState(vp.getDicomInformation());
    }

    public void enableSlices() {
        seriesGenerator = getSeriesGenerator();
        ImageViewportModel vp = currentViewport();
        final CutlineViewportManager cutlineManager = CutlineViewportManager.getInstance();

        // Only acts when the viewport has cutlines; the selected orientation's handle is selected
        // and takes its flag from option B and its visibility from option C.
        if (getCutlineCount(vp, cutlineManager) > 0) {
            final HandleState selectedStyle = getCutlineStyle(vp, seriesGenerator.getOrientationIndex(),
                    cutlineManager);
            selectedStyle.setSelected(true);
            selectedStyle.setFlag(seriesGenerator.isOptionBChecked());
            selectedStyle.setVisible(seriesGenerator.isOptionCChecked());

            // Deselect inverted slices
            HandleState invertedStyle = getCutlineStyle(vp, seriesGenerator.getInvertedOrientationIndex(),
                    cutlineManager);
            // The handle of the inverted orientation is deselected so only one direction stays
            // selected.
            invertedStyle.setSelected(false);
            seriesGenerator.loadFromViewer();
        }

        ToolBox2.refreshViewports(viewer);
    }

    int getCutlineCount(ImageViewportModel vp, CutlineViewportManager cutlineManager) {
        return cutlineManager.getCutlineCount(vp);
    }

    public void disableSlices() {
        seriesGenerator = getSeriesGenerator();
        ImageViewportModel vp = currentViewport();
        final CutlineViewportManager cutlineManager = CutlineViewportManager.getInstance();

        // Deactivate the counterparts
        if (getCutlineCount(vp, cutlineManager) > 0) {
            // Sets only the option B flag on the selected handle and on its matching counterpart
            // when one exists; selection and visibility are left as they are.
            int seriesOrientation = seriesGenerator.getOrientationIndex();
            HandleState handleState = getCutlineStyle(vp, seriesOrientation, cutlineManager);
            handleState.setFlag(seriesGenerator.isOptionBChecked());
            HandleState matchingHandler = findMatchingStyle(vp, seriesOrientation, cutlineManager);
            if (matchingHandler != null) {
                matchingHandler.setFlag(seriesGenerator.isOptionBChecked());
            }
        }

        ToolBox2.refreshViewports(viewer);
    }

    /**
     * Prepares the frame for the multiplanar reconstructions in its defaults.
     */
    public void resetCommands() {
        // The registry is fetched again here before every action except the close action is
        // disabled.
        resources = ResourceManager.getRegistry(ResourceKey.VB_SERIES_GENERATOR);
        Iterator<String> commands = resources.getActionNames().iterator();

        while (commands.hasNext()) {
            String commandName = commands.next();

            if (!commandName.equals("CMD_CLOSERECONSTRUCTIONDIALOG")) {
                resources.getAction(commandName).setEnabled(false);
            }
        }

        // Disables the panels and orientation buttons as well, so the dialog starts inactive until
        // updateButtons enables it.
        setControlsEnabled(false);
    }

    private void setControlsEnabled(boolean enabled) {
        seriesGenerator = getSeriesGenerator();
        seriesGenerator.getOrthoFooterPanel().setEnabled(enabled);
        seriesGenerator.getOrthoPanel().setEnabled(enabled);
        seriesGenerator.getFirstOrientationButton().setEnabled(enabled);
        seriesGenerator.getSecondOrientationButton().setEnabled(enabled);
    }

    /**
     * Updates the enabled-state of the buttons of the multiplanar
     * reconstruction panel according to the presence of referenced lines.
     *
     * @param enabled Should all buttons enabled?
     */
    public void updateButtons(boolean enabled) {
        seriesGenerator = getSeriesGenerator();
        // While running, only the button for the active mode switches to its abort icon; when
        // idle, both show their start icons.
        if (isRecording()) {
            if (recordMode) {
                final Icon setRecord = resources.getResourceManager().getIcon("CMD_ORTHOABORT");
                seriesGenerator.getOrthoSaveButton().setIcon(setRecord);
            } else {
                final Icon record = resources.getResourceManager().getIcon("CMD_ORTHOSHOWPREVIEW_ABORT");
                seriesGenerator.getOrthoRemoveButton().setIcon(record);
            }
        } else {
            final Icon record = resources.getResourceManager().getIcon("CMD_ORTHOSHOWPREVIEW");
            seriesGenerator.getOrthoRemoveButton().setIcon(record);
            final Icon setRecord = resources.getResourceManager().getIcon("CMD_ORTHORECORD");
            seriesGenerator.getOrthoSaveButton().setIcon(setRecord);
        }

        Iterator<String> commands = resources.getActionNames().iterator();
        while (commands.hasNext()) {
            String commandName = commands.next();
            BaseAction command = resources.getAction(commandName);

            if (!commandName.equals("CMD_CLOSERECONSTRUCTIONDIALOG")) {
                if (commandName.equals("CMD_ORTHORECORD")) {
                    // During a run the record action stays enabled only in record mode, so it can
                    // abort; when idle it also needs loaded settings.
                    if (isRecording()) {
                        command.setEnabled(recordMode);
                    } else {
                        command.setEnabled(SeriesGeneratorSettings.isLoaded() && enabled);
                    }
                } else if (commandName.equals("CMD_ORTHOSHOWPREVIEW")) {
                    // During a run the preview action stays enabled only in preview mode, so it
                    // acts as abort.
                    if (isRecording()) {
                        command.setEnabled(!recordMode);
                    } else {
                        command.setEnabled(enabled);
                    }
                } else if (commandName.contains("ORTHO")) {
                    // Any other ORTHO action follows the argument, and the dialog panels and
                    // orientation buttons follow with it.
                    command.setEnabled(enabled);
                    setControlsEnabled(enabled);
                }
            }
        }

        // Lets the dialog update its own buttons after the action states change.
        seriesGenerator.updateButtons();
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean recording) {
        OrthogonalSeriesGenerator.recording = recording;
    }
}
