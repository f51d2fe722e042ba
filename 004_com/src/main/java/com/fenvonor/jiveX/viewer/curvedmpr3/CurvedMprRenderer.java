/*
 * Turns curved-view events into camera, window-level, curved-path and overlay changes on one
 * CurvedMprView. propertyChange filters incoming events by mode and provider, handleEvent picks a
 * handler by event type, and each handler changes VTK state and then invalidates the view so it
 * redraws. The navigation handlers share the overlay and lastSlice fields. A navigation step
 * creates the editor overlay on demand and shifts its curve depth whenever the slice changes, and
 * the end of navigation activates the overlay and releases it. Panning converts world to display,
 * moves the display point, then converts display back to world, with the renderer's world and
 * display points carrying values between those calls.
 */
package com.fenvonor.jiveX.viewer.curvedmpr3;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.events.CurvedViewEvent;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;

import java.awt.Point;
import java.beans.PropertyChangeEvent;

import vtk.vtkCamera;
import vtk.vtkCurvedPath;
import vtk.vtkRenderer;

class CurvedMprRenderer
        implements NamedPropertyListener {
    private CurvedMprView view;
    /**
     * Fraction of the curve's arc length that applyPosition moves to. The default 0.5 is the
     * midpoint, and the value is used without a range check.
     */
    private double position = 0.5;
    /**
     * Editor overlay for the current navigation. It is null between navigations, created in
     * syncNavigation and released in handleNavigationEnded.
     */
    private CurvedMPREditorHandler overlay;
    /**
     * Slice index the overlay was last shifted to, used to turn the next slice into a relative
     * delta.
     */
    private int lastSlice;

    public CurvedMprRenderer(CurvedMprView view) {
        this.setView(view);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if (pce instanceof CurvedViewEvent) {
            CurvedViewEvent evt = (CurvedViewEvent) pce;

            // Both checks must pass: the event's mode must equal this view model's mode and its
            // provider must be this same model. Events for other modes or views are dropped.
            if (evt.getMode().equals(this.getView().getModel().getMode())) {
                // Pruefe ob gleiche Ansicht
                if (evt.getProvider().equals(this.getView().getModel())) {
                    this.handleEvent(evt);
                }
            }
        }
    }

    protected void handleEvent(CurvedViewEvent evt) {
        CurvedViewEvent.ViewEventType type = evt.getType();

        // Types without a case here are ignored, since the switch has no default.
        switch (type) {
            case WINDOW_LEVEL_CHANGED:
                this.applyWindowLevel(evt.getWindowCenter(), evt.getWindowWidth());
                break;

            case ROTATION_CHANGED:
                this.rotate(evt);
                break;

            // Starting a rotation re-applies the stored position along the curve rather than any
            // rotation amount.
            case ROTATION_INITIALIZED:
                // Ansicht anpassen
                this.applyPosition();
                break;

            // The zoom value is read from the event's panX field, so senders must store it there.
            case ZOOM_CHANGED:
                this.applyZoom(evt.getPanX());
                break;

            case NAVIGATION_CHANGED:
                // Navigation vorbereiten
                this.handleNavigation(evt);
                break;
            case NAVIGATION_ENDED:
                // Navigation abschliessen
                this.handleNavigationEnded(evt);
                break;

            case PAN_CHANGED:
                this.pan(evt.getPosX(), evt.getPosY());
                break;

            // Here panX holds the new parallel scale and the point is the zoom centre.
            case POINT_ZOOM_CHANGED:
                this.zoomAt(evt.getPanX(), evt.getPoint());
                break;

            case DELETE_VIEW:
                this.getView().delete();
                break;
        }
    }

    protected void handleNavigationEnded(CurvedViewEvent evt) {
        // A flagged end only redraws. An unflagged end from an image viewport activates the
        // overlay and then drops the reference, so the next navigation builds a new one.
        if (evt.isFlagged()) {
            // Ansicht neu zeichnen
            this.render();
        } else {
            // Pruefe ob Quelle
            Object source = evt.getSource();

            if (source != null && source instanceof ImageViewport && this.getOverlay() != null) {
                // Overlay aktivieren
                this.getOverlay().activate();

                this.setOverlay(null);
                this.lastSlice = -1;
            }
        }
    }

    /**
     * Acts only when the event came from an image viewport showing a CurvedMprImage, and a curved
     * panel with an image and curve data can be found; otherwise nothing changes.
     */
    protected void syncNavigation(CurvedViewEvent evt) {
        // Pruefen ob Quelle
        Object source = evt.getSource();

        if (source != null && source instanceof ImageViewport) {
            ImageViewport viewport = (ImageViewport) source;

            // Pruefen ob gekruemmtes Bild
            if (viewport.hasImage() && viewport.getImage() instanceof CurvedMprImage) {
                // Kontext holen
                MainAccessor accessor = viewport.getViewer();

                ImageViewport curved = this.createCurvedPanel(accessor);

                // Pruefen ob curved-mpr
                if (curved != null && curved.hasImage()) {
                    // Daten holen
                    Series series = curved.getImage().getOwner();
                    CurvedMPRLineGraphicObject data = this.createCurvedData(series);

                    if (data != null) {
                        // The first step of a navigation creates the overlay and treats its start
                        // as slice 0, so later deltas are measured from there.
                        if (this.getOverlay() == null) {
                            // Overlay erzeugen
                            this.setOverlay(this.createOverlay(accessor, data));
                            this.lastSlice = 0;
                        }

                        // Pruefen ob Schicht veraendert wurde
                        int offset = evt.getNavigationIndex();
                        // Integer division groups 10 navigation steps into one slice. Offset 37
                        // gives slice 3, and -15 gives -1. Offsets from -9 to 9 give slice 0.
                        int slice = offset / 10;

                        // Only whole-slice changes reach the overlay, and they arrive as a
                        // relative shift. From lastSlice 0, offset 37 gives slice 3 and
                        // shiftCurveDepth(3); a following offset 25 gives slice 2 and
                        // shiftCurveDepth(-1).
                        if (slice != this.lastSlice) {
                            // Linie der neuen Schicht anpassen
                            int delta = slice - this.lastSlice;
                            this.getOverlay().shiftCurveDepth(delta);

                            this.lastSlice = slice;
                        }
                    }
                }
            }
        }
    }

    protected void render() {
        // Ansicht neu erzeugen
        this.getView().invalidate();
    }

    /**
     * The rotation amount arrives in the event's zoomFactor field and is passed straight to the
     * curved path's Rotate.
     */
    protected void rotate(CurvedViewEvent evt) {
        // Parameter holen
        double delta = evt.getZoomFactor();
        this.getView().getCurvedPath().Rotate(delta);

        // Neuzeichnen erzwingen
        this.getView().invalidate();
    }

    /**
     * Sets the distance along the curve to arc length times position; with the default 0.5 and an
     * arc length of 120 the distance is 60.
     */
    protected void applyPosition() {
        vtkCurvedPath path = this.getView().getCurvedPath();

        // Anpassen
        path.SetDistanceAlongCurve(path.GetArcLength() * this.getPosition());

        // Neuzeichnen erzwingen
        this.getView().invalidate();
    }

    /**
     * Sets the camera's parallel scale to the value as given, so this is an absolute zoom, not a
     * factor applied to the current one.
     */
    protected void applyZoom(double zoom) {
        // Zoom uebertragen
        this.getView().getCamera().SetParallelScale(zoom);

        // Ansicht neu zeichnen
        this.getView().invalidate();
    }

    /**
     * The level argument becomes the colour level and window the colour window; both are set
     * before a single invalidate.
     */
    protected void applyWindowLevel(double level, double window) {
        // Werte uebernehmen
        this.getView().getReformatViewer().SetColorWindow(window);
        this.getView().getReformatViewer().SetColorLevel(level);

        // Ansicht neu zeichnen
        this.getView().invalidate();
    }

    /**
     * Projects the focal point to display space to get its depth, then places a new display point
     * offset from the viewport centre at that depth. It projects that point back to world space
     * and moves the camera by half the gap between the focal point and that world point. The order
     * matters because each step reads the world or display point that the previous step left in
     * the renderer.
     */
    protected void pan(int dX, int dY) {
        vtkCamera camera = this.getView().getCamera();
        vtkRenderer renderer = this.toRenderer(camera.GetFocalPoint());

        // Neue Position berechnen
        double[] display = renderer.GetDisplayPoint();
        // Reusing display[2] keeps the new point at the same depth as the focal point, so
        // DisplayToWorld returns a point at that depth.
        this.placeDisplayPoint(dX, dY, renderer, display[2]);

        renderer.DisplayToWorld();

        // Kamera anpassen (Fokuspunkt auf neuen Punkt setzen und Kamera ver-/bewegen)
        this.shiftCamera(renderer, camera);

        // Ansicht neu zeichnen
        this.getView().invalidate();
    }

    /**
     * Leaves the focal point in the renderer's world point and its display coordinates in the
     * display point, which callers read through GetDisplayPoint.
     */
    protected vtkRenderer toRenderer(double[] focal) {
        // Fokuspunkt als neuen Weltpunkt uebernehmen
        vtkRenderer renderer = this.getView().getRenderer();

        // Neu verrechnen
        renderer.SetWorldPoint(focal[0], focal[1], focal[2], 1.0);
        renderer.WorldToDisplay();

        return renderer;
    }

    /**
     * Adds half of (focal minus world point) to both the focal point and the position, so the
     * camera moves without turning. Focal (0,0,0) and world (10,4,0) give an offset of (-5,-2,0)
     * for both.
     */
    protected void shiftCamera(vtkRenderer renderer, vtkCamera camera) {
        // Vektor bestimmen
        double[] focal = camera.GetFocalPoint();
        double[] position = camera.GetPosition();
        double[] world = renderer.GetWorldPoint();

        // The world point is homogeneous, and dividing by w turns it into 3D coordinates. When w
        // is exactly 0 the division is skipped and the raw values are used.
        if (Double.compare(world[3], 0.0) != 0) {
            // Homogenisieren falls noetig
            world[0] = world[0] / world[3];
            world[1] = world[1] / world[3];
            world[2] = world[2] / world[3];
        }

        // Neuen Fokuspunkt setzen
        double[] focal2 = new double[3];

        focal2[0] = focal[0] + (focal[0] - world[0]) / 2.0;
        focal2[1] = focal[1] + (focal[1] - world[1]) / 2.0;
        focal2[2] = focal[2] + (focal[2] - world[2]) / 2.0;

        // Kamera neue Position zuweisen
        double[] position2 = new double[3];

        position2[0] = position[0] + (focal[0] - world[0]) / 2.0;
        position2[1] = position[1] + (focal[1] - world[1]) / 2.0;
        position2[2] = position[2] + (focal[2] - world[2]) / 2.0;

        // Parameter zuweisen
        camera.SetFocalPoint(focal2);
        camera.SetPosition(position2);
    }

    /**
     * Deltas are doubled, and y is subtracted because VTK display y grows upward while screen y
     * grows downward. With width2 400, height2 300, dX 10 and dY 5 the point is (220, 140, z).
     */
    protected void placeDisplayPoint(int dX, int dY, vtkRenderer renderer, double z) {
        double[] newPoint = new double[3];

        newPoint[0] = this.getView().getWidth2() / 2.0 + dX * 2;
        newPoint[1] = this.getView().getHeight2() / 2.0 - dY * 2;
        newPoint[2] = z;

        renderer.SetDisplayPoint(newPoint);
    }

    /**
     * First pans by the click point's offset from the centre, then sets the parallel scale to
     * delta as an absolute value. The halving here is integer division because pan takes ints:
     * width2 401, height2 300 and centre (250,100) give pan(-50, 50).
     */
    protected void zoomAt(double delta, Point center) {
        vtkCamera camera = this.getView().getCamera();

        // Aktuellen Punkt bestimmen
        this.pan((this.getView().getWidth2() / 2) - center.x, (this.getView().getHeight2() / 2) -
                        center.y);

        // Skalierung anpassen
        camera.SetParallelScale(delta);

        // Ansicht neu zeichnen
        this.getView().invalidate();
    }

    protected void handleNavigation(CurvedViewEvent evt) {
        // Linie verschieben
        this.syncNavigation(evt);
    }

    /**
     * Builds the overlay on the accessor's image workspace around the curve data; syncNavigation
     * calls it only while no overlay exists.
     */
    protected CurvedMPREditorHandler createOverlay(MainAccessor accessor, CurvedMPRLineGraphicObject data) {
        return new CurvedMPREditorHandler(accessor.getImageWorkspace(), data);
    }

    protected CurvedMPRLineGraphicObject createCurvedData(Series series) {
        return CurvedMprHandler.findPointInSeries(series, 24);
    }

    /**
     * Looks up the curved panel from the accessor's current image view; a null result makes
     * syncNavigation skip the step.
     */
    protected ImageViewport createCurvedPanel(MainAccessor accessor) {
        return CurvedMprHandler.findViewportForPoint(accessor.getCurrentImageView(), 24);
    }

    @Override
    public String getName() {
        return "CurvedMPRRenderer";
    }

    protected CurvedMprView getView() {
        return view;
    }

    protected void setView(CurvedMprView view) {
        this.view = view;
    }

    protected CurvedMPREditorHandler getOverlay() {
        return overlay;
    }

    protected void setOverlay(CurvedMPREditorHandler overlay) {
        this.overlay = overlay;
    }

    protected double getPosition() {
        return position;
    }

    /**
     * Takes effect only on the next ROTATION_INITIALIZED event, when applyPosition reads it.
     */
    protected void setPosition(double position) {

        this.position = position;
    }
}
