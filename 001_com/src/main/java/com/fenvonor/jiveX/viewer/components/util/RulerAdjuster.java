package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.conference.objects.DisplayAreaToSend;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.imageutil.ConsensusEventRouter;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Klasse fuer das Anpassen der Zoomstufe an eine reale Entfernung.
 * 
 * 
 */
public class RulerAdjuster {

    /**
     * Largest tolerated factor between two image diagonals; e.g. 400 vs 1000 gives 2.5 and passes,
     * while 300 vs 1000 gives about 3.33 and is skipped.
     */
    private static final double MAX_RATIO = 2.5;

    /** Singletoninstanz. */
    protected static RulerAdjuster instance = null;

    /** Schluessel fuer das nicht anwendbar Bundle. */
    private static final String NOT_APPLICABLE_KEY = "RULERADJUSTMENTNOTAPPLICABLE";

    private RulerAdjuster() {
    }

    /**
     * 
     * @return Gibt die Singletoninstanz zurueck.
     */
    private static RulerAdjuster getInstance() {
        if (instance == null) {
            instance = new RulerAdjuster();
        }
        return instance;
    }

    /**
     * Berechnet den voraussichtlichen Zoomfaktor, auf den durch Eichung
     * geschlossen werden kann.
     * 
     * @param state
     *            Der ImageState zur Bestimmung des Zooms.
     * @return Der Zoomfaktor oder <code>null</code>.
     */
    public static Double getPixelSpacing(ImageState state) {
        // A null state, a missing pixel data state or no calibration gives null.
        Double preZoom = null;
        if (state != null && state.getPixelDataState() != null && state.getPixelDataState().hasZoom()) {
            double zoom = state.getDisplayArea().getZoom();
            // Example: zoom 2, spacingY 0.5, viewZoomY 1 gives 2 * 0.5 / 1 * 1000 = 1000;
            // toPixelDistance undoes this.
            preZoom = zoom * state.getPixelDataState().getSpacingY() / state.getPixelDataState().getViewZoomY() * 1000;
        }
        return preZoom;
    }

    /**
     * Rechnet die Distanz von Eichung in Pixeldistanz um.
     * 
     * @param state
     *            Der zugehoerige ImageState.
     * @param distance
     *            Die Distanz.
     * @return Die Pixeldistanz oder <code>null</code>.
     */
    public static Double toPixelDistance(ImageState state, Double distance) {
        Double pixel = null;
        Double zoom = distance;
        // State and its pixel data state must be non-null, and distance must be non-null when
        // calibrated, or unboxing throws. Without calibration null is returned.
        if (state.getPixelDataState().hasZoom()) {
            PixelDataState pstate = state.getPixelDataState();
            // Inverse of getPixelSpacing: 1000 / 1000 * 1 / 0.5 = 2 restores the zoom of 2.
            pixel = zoom / 1000 * pstate.getViewZoomY() / pstate.getSpacingY();
        }

        return pixel;
    }

    /**
     * Passt die Eichung anhand des aktiven Elements an.
     * 
     * @param workspaceModel
     *            Das Workspacemodel.
     * @return <code>true</code> falls erfolgreich, ansonsten <code>false</code>.
     */
    public static boolean adjustRulerForWorkspace(WorkspaceModel workspaceModel) {
        ViewingSectionModel section = workspaceModel.getActiveDisplayModel();
        ImageViewportModel element = workspaceModel.getActiveElement();
        // If the active element has no image, the first section whose first active viewport is
        // calibrated is used; after the break, section is the one holding element, so its image
        // state is looked up there.
        if (element != null && !element.hasImageState()) {
            ImageViewerModel imageViewer = workspaceModel.getFirstImageViewer();
            int sectionCount = imageViewer.getSectionCount();
            for (int i = 0; i < sectionCount; i++) {
                section = imageViewer.getSection(i);
                if (section.hasViewportWithImage()) {
                    element = section.getFirstViewportModelWithImage();
                    if (getInstance().isRulerValid(element)) {
                        break;
                    }
                }
            }

        }

        if (element != null && element.hasImageState()) {
            return adjustRuler(section.getImageStateModelManager().getState(element.getDicomInformation()), workspaceModel);
        }
        return false;
    }

    /**
     * Passt den Zoomfaktor des Viewers bzw. WorkspaceModel an. und
     * synchronisiert ihn automatisch.
     * 
     * @param state
     *            Der ImageModel, welches den Zoomfakor enthaelt.
     * @param workspaceModel
     *            Das WorkspaceModel.
     * @return <code>true</code> falls erfolgreich, ansonsten <code>false</code>.
     */
    public static boolean adjustRuler(ImageState state, WorkspaceModel workspaceModel) {
        return adjustRulerAt(state, workspaceModel, null);
    }

    /**
     * Passt den Zoomfaktor des Viewers bzw. WorkspaceModel an und
     * synchronisiert ihn automatisch. Der Zoomvorgang wird auf einen speziellen
     * Punkt bezogen.
     * 
     * @param state
     *            Der ImageModel, welches den Zoomfakor enthaelt.
     * @param workspaceModel
     *            Das WorkspaceModel.
     * @param point
     *            Der Punkt, auf den sich der Zoomvorgang bezieht.
     * @return <code>true</code> falls erfolgreich, ansonsten <code>false</code>.
     */
    public static boolean adjustRulerAt(ImageState state, WorkspaceModel workspaceModel, Point point) {

        // Without calibration nothing is changed and false is returned.
        Double zoom = getPixelSpacing(state);
        if (zoom != null) {
            // The physical zoom is stored first; adjustRulerInternal reads it back from the
            // workspace model.
            workspaceModel.setZoomFactor(zoom);
            getInstance().adjustRulerInternal(workspaceModel, point, true);
            return true;
        }
        return false;

    }

    /**
     * Passt die Eichung bei Synchronisiation auf ein Workspacemodel an.
     * 
     * @param workspaceModel
     *            Das auszulesende Workspacemodel.
     * @param point
     *            Der Punkt, auf den sich der Zoomvorgang bezieht. Kann
     *            <code>null</code> sein.
     * @param notify
     *            Gibt an, ob synchronisiert werden soll. Beim Synchronisieren
     *            wird ein ZOOM-Synchronisationsevent ausgeloest.
     */
    protected void adjustRulerInternal(WorkspaceModel workspaceModel, Point point, boolean notify) {
        // An active function suppresses the ZOOM sync event, but the zoom is still applied.
        if (hasActiveFunction(workspaceModel.getViewer())) {
            notify = false;
        }

        // nimmt den zuvor festgelegten Zoom.
        Double zoomFactor = workspaceModel.getZoomFactor();
        // das aktive Element als Referenz.
        ImageViewportModel model = workspaceModel.getActiveElement();
        // Requires an active element; stops when not synchronizing, with no zoom factor, or when
        // the element has no image.
        if (shouldSkipAdjust(workspaceModel, zoomFactor, model)) {
            return;
        }
        ImageState state = model.getImageState();
        double diagnal = computeDiagonal(state);
        // Sieht sich alle Displays an.
        ImageViewerModel imageViewerModel = workspaceModel.getFirstImageViewer();
        int sectionCount = imageViewerModel.getSectionCount();
        // eventuelle Rulerstatusaenderung.
        boolean newStatus = isRulerEnabled(workspaceModel);

        for (int i = 0; i < sectionCount; i++) {
            // Ein Sichtungsbereich.
            ViewingSectionModel section = imageViewerModel.getSection(i);
            // A section is adjusted only if every viewport with an image is calibrated and within
            // MAX_RATIO; otherwise it only gets the notice. The volume renderer is refreshed in
            // both cases.
            if (isRatioCompatible(diagnal, section)) {
                adjustRulerForImage(point, notify, zoomFactor, model, diagnal, newStatus, section);
            } else {
                showNotApplicable(section);
            }
            // den VolumeRenderer aktualisieren, falls ein 3d-Objekt vorliegt.
            updateVolumeRendering(section);
        }

    }

    protected void adjustRulerForImage(Point point, boolean notify, Double zoomFactor, ImageViewportModel model, double diagnal,
            boolean newStatus, ViewingSectionModel section) {
        ImageCollection imageCollection = section.getImageCollection();
        // die Ausrichtung des Bildes.
        int alignment = model.getImageState().getDisplayArea().getAlignment();
        // über alle Bilder der Section
        for (int j = 0; j < imageCollection.size(); j++) {
            ImageState state = section.getImageStateModelManager().getState(imageCollection.getImage(j));
            // Uncalibrated images are left untouched.
            if (hasCalibration(state)) {
                double diagnal2 = computeDiagonal(state);
                // falls das Verhaeltnis ausserhalb des tolerierten Rahmens
                // liegt
                // wird kein adjusting durchgefuehrt.
                double ratio = Math.max(diagnal / diagnal2, diagnal2 / diagnal);
                // The negated test also skips NaN ratios, e.g. when both diagonals are 0.
                if (!(ratio <= MAX_RATIO)) {
                    continue;
                }
                // Each image turns the same physical zoom into its own pixel zoom through its own
                // calibration.
                Double zoomPixelDistance = toPixelDistance(state, zoomFactor);
                // passt die Eichung fuer dieses Bild an.
                applyAdjustedRuler(point, notify, newStatus, model, alignment, state, zoomPixelDistance);
            }
        }
    }

    /**
     * Gibt an, ob alle in diesem Section liegenden Bilder eine maximale
     * Zoomratio besitzen.
     * 
     * @param refDiagonal
     *            Die Referenzbilddiagonale.
     * @param section
     *            Der zu ueberpruefende Sichtbereich.
     * @return <code>true</code>, falls sie nicht zu viel abweichen.
     */
    protected boolean isRatioCompatible(double refDiagonal, ViewingSectionModel section) {
        for (int j = 0; j < section.getViewportCount(); j++) {
            ImageViewportModel model = section.getViewportModel(j);
            // Viewports without an image do not count against the section.
            if (model.hasImageState()) {
                ImageState state = model.getImageState();
                if (!hasCalibration(state)) {
                    return false;
                }
                double diagnal2 = computeDiagonal(state);
                // falls das Verhaeltnis ausserhalb des tolerierten Rahmens
                // liegt
                // wird kein adjusting durchgefuehrt.
                double ratio = Math.max(refDiagonal / diagnal2, diagnal2 / refDiagonal);
                if (ratio > MAX_RATIO) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gibt an, ob das Synchronisieren uebersprungen werden soll.
     * 
     * @param workspaceModel
     *            Das Workspacemodel.
     * @param zoomFactor
     *            Der Zoomfaktor, welcher die Grundlage fuer den Zoom stellt.
     * @param model
     *            Das ImageViewportModel.
     * @return <code>true</code>, falls das Synchronisieren uebersprungen werden
     *         soll.
     */
    private boolean shouldSkipAdjust(WorkspaceModel workspaceModel, Double zoomFactor, ImageViewportModel model) {
        return !workspaceModel.isSynchronizing() || zoomFactor == null || !model.hasImageState();
    }

    /**
     * Wendet die Eichung auf das Workspace an.
     * 
     * @param point
     *            Der Punkt, auf den sich der Zoomvorgang bezieht. Kann
     *            <code>null</code> sein.
     * @param notify
     *            Gibt an, ob synchronisiert werden soll. Beim Synchronisieren
     *            wird ein ZOOM-Synchronisationsevent ausgeloest.
     * @param newStatus
     *            Der aktuelle Status der Zoombox.
     * @param model
     *            Das ImageViewportModel.
     * @param alignment
     *            Die Ausrichtung.
     * @param state
     *            Das ImageState.
     * @param zoomPixelDistance
     *            Die Pixeldistanz.
     */

    private void applyAdjustedRuler(Point point, boolean notify, boolean newStatus, ImageViewportModel model, int alignment,
            ImageState state, Double zoomPixelDistance) {
        // Null means the image has no calibration; then nothing is zoomed or sent.
        if (zoomPixelDistance != null) {
            double preZoom = zoomPixelDistance;
            DisplayAreaState area = state.getDisplayArea();

            if (point != null) {
                // etwas komplizierte Fallunterscheidungen, um die
                // Bildsyncrichtung zu beruecksichtigen.
                int align2 = state.getDisplayArea().getAlignment();

                Point point2 = point;
                // The point is mirrored only for alignments that isSameOrientation does not treat
                // as equal.
                if (!isSameOrientation(alignment, align2)) {
                    point2 = mirrorPoint(point2, model, alignment, state, align2);
                }
                Point2D.Double imagePoint2 = area.screenToImagePoint(state.getPixelDataState(), point2);
                applyRuler(notify, newStatus, preZoom, area, imagePoint2);

            } else {
                // Without a point the zoom has no anchor; alignment is marked pending before the
                // zoom is applied.
                area.markAlignmentPending();
                area.zoomToNotify(preZoom, notify);
            }
            // Sent for every adjusted image, whether or not notify is set.
            sendDisplayArea(state);
        }
    }

    /**
     * Wendet die Eichung an.
     * 
     * @param notify
     *            Gibt an, ob synchronisiert werden soll. Beim Synchronisieren
     *            wird ein ZOOM-Synchronisationsevent ausgeloest.
     * @param newStatus
     *            Der aktuelle Status der Zoombox.
     * @param preZoom
     *            Der Deafultzoomwert, welcher eingestellt werden soll.
     * @param area
     *            Der zugehoerige DisplayArea.
     * @param imagePoint2
     *            Der Zentrumspunkt.
     */
    protected void applyRuler(boolean notify, boolean newStatus, double preZoom, DisplayAreaState area, Point2D.Double imagePoint2) {
        // When newStatus is set the point is ignored and the same path as without a point is
        // taken.
        if (newStatus) {
            area.markAlignmentPending();
            area.zoomToNotify(preZoom, notify);
        } else {
            area.zoomAtNotify(preZoom, imagePoint2, notify);
        }
    }

    /**
     * Rechnet fuer einen Screenpunkt, welcher in einem ImageModel vorliegt,
     * eine aequivalenten Punkt fuer ein anderes ImageState aus, falls sich
     * dessen Bildorientierung geaendert hat.
     * 
     * @param point
     *            Der eigentliche Punkt.
     * @param model
     *            Das ImageViewportModel.
     * @param alignment
     *            Die Ausrichtung.
     * @param state
     *            Das neue ImageState.
     * @param align2
     *            Die Ausrichtung des neuen ImageState.
     * @return Der neue zu korrigierende Punkt.
     */
    protected Point mirrorPoint(Point point, ImageViewportModel model, int alignment, ImageState state, int align2) {
        Point point2;
        // x is mirrored as width - 1 - x, e.g. width 512 and x 10 give 501. Only alignment 1 to 2
        // uses the target's screen width; all other cases use the reference viewport width.
        if (alignment == 2 && align2 == 1) {
            point2 = new Point(model.getViewportSize().width - 1 - point.x, point.y);
        } else if (alignment == 1 && align2 == 2) {
            point2 = new Point(state.getDisplayArea().getScreenSize().width - 1 - point.x, point.y);
        } else {
            point2 = new Point(model.getViewportSize().width - 1 - point.x, point.y);
        }
        return point2;
    }

    /**
     * Gibt an, ob Ausrichtung eines <code>int</code> bzw. unbekannte
     * Ausrichtung oder gleiche Ausrichtung (welche gespiegelt) vorliegt.
     * 
     * @param alignment
     *            Die einte Ausrichtung.
     * @param align2
     *            Die andere Ausrichtung .
     * @return <code>true</code>, falla sie mit Bezug auf die linke und rechte
     *         Seite gleich ist.
     */
    protected boolean isSameOrientation(int alignment, int align2) {
        // Equal values and the pair 0/1 in either order count as the same; any other pairing needs
        // mirroring.
        return alignment == align2 || (alignment == 0 && align2 == 1)
                || (alignment == 1 && align2 == 0);
    }

    /**
     * Updateded den VolumeRenderer.
     * 
     * @param section
     *            Der Sichtungsberiech, welcher aktualisiert werden soll.
     */
    protected void updateVolumeRendering(ViewingSectionModel section) {
        // Only viewport 0 is checked and updated; it needs an image state whenever its renderer
        // exists.
        if (section.getImageCollection().hasImages() && section.getImageCollection().first().isVRT()) {
            if (section.getViewportModel(0).getVolumeRenderer() != null) {
                VolumeRenderState model2 = section.getViewportModel(0).getVolumeRenderer().getModel();
                double value = section.getViewportModel(0).getImageState().getDisplayArea().getZoom();
                // Notifies only when the stored value differs from the current zoom, so an
                // unchanged zoom sends nothing.
                if (model2.getPixelSpacing() != value) {
                    double scaleZoom = VolumeRenderingSupport.computeZoomFactor(value, section.getViewportModel(0).getViewportSize(),
                            model2);
                    model2.notifyZoomChanged(scaleZoom);
                }
            }
        }
    }

    /**
     * Gibt an, ob die Zoombox einen aktiven Status besitzt.
     * 
     * @param workspaceModel
     *            Das WorkspaceModel.
     * @return <code>true</code>, falls der Zoombox aktiviert ist.
     */
    protected boolean isRulerEnabled(WorkspaceModel workspaceModel) {
        // True only when the active element's image is volume enabled.
        return workspaceModel.getActiveElement() != null && workspaceModel.getActiveElement().hasImageState()
                && workspaceModel.getActiveElement().getDicomInformation().getImageStateModel().getDicomInformation().isVRT();
    }

    /**
     * Berechnet die Diagonale eines ImageState.
     * 
     * @param state
     *            Das zu berechnende Bild.
     * @return Die Diagonale.
     */
    protected double computeDiagonal(ImageState state) {
        // Pythagoras on the scaled edges, e.g. 300 and 400 give 500. Diagonals are only compared
        // as ratios, so the unit drops out.
        double width = state.getPixelDataState().getWidth() * state.getPixelDataState().getZoomX();
        double height = state.getPixelDataState().getHeight() * state.getPixelDataState().getZoomY();
        return Math.sqrt(width * width + height * height);
    }

    /**
     * Gibt an, ob eine Funktion aktiv ist.
     * 
     * @param viewer
     *            Der MainAccessor.
     * @return <code>true</code>, falls eine Funktion aktiv ist.
     */
    protected boolean hasActiveFunction(MainAccessor viewer) {
        if (viewer != null && viewer.getViewerFunctions() != null) {
            FunctionHost2 funcHost = viewer.getViewerFunctions().getPanelModel();
            if (funcHost.getActiveFunction() != null) {
                if (funcHost.getActiveFunction().isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gibt zurueck, ob ein ImageViewportModel Kalibrierungsdaten besitzt.
     * 
     * @param element
     *            Das zu ueberpruefende ImageViewportModel.
     * @return <code>true</code>, falls es vorliegt.
     */
    protected boolean isRulerValid(ImageViewportModel element) {
        return element != null && hasCalibration(element.getImageState());
    }

    /**
     * Gibt an ob ein ImageState eine Kalibrierung besitzt.
     * 
     * @param state
     *            Das ImageState.
     * @return <code>true</code>, falls das ImageState eine Kalibrierung
     *         besitzt.
     */
    protected boolean hasCalibration(ImageState state) {
        // A non-null state must have a pixel data state.
        return state != null && state.getPixelDataState().hasZoom();
    }

    /**
     * Zeigt an, dass die Eichung nicht anwendbar ist.
     * 
     * @param section
     *            Der Sichtbereich.
     */
    protected void showNotApplicable(ViewingSectionModel section) {
        ResourceActionRegistry manager2 = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);
        // Adds a notice at the bottom of the section, with text from the zoom bundle.
        DefaultCenterAnnotation centerAnt = new DefaultCenterAnnotation();
        centerAnt.title = manager2.getText(NOT_APPLICABLE_KEY);
        centerAnt.position = "POSITION_BOTTOM";
        section.applyAnnotation(centerAnt);
    }

    /**
     * Verteilt den DisplayArea als ZOOM-Event.
     * 
     * @param state
     *            Das ImageState.
     */
    protected void sendDisplayArea(ImageState state) {
        DisplayAreaToSend areaToSend = new DisplayAreaToSend(state.getDisplayArea(), state.getSeries().getSeriesUid(), null);
        ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.ZOOM);
        event.setObjectToSend(areaToSend);
        ConsensusEventRouter.dispatch(event);
    }

}
