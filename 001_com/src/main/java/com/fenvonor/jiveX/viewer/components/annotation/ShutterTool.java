/*
 * Draws a circular, rectangular or polygonal display shutter on one image viewport with the mouse
 * and writes it to the presentation geometry. Clicks and held drags go through handleClick, which
 * collects points in image pixel coordinates in the flat x,y array points. Mouse moves and drags
 * reshape the current point through updatePoint, so the shape previews on the cutline layer.
 * Circles and rectangles finish on their second point and polygons on a double-click. applyShutter
 * then writes the shape via writeShutter and copies it to every image of the same geometry. cancel
 * and update reset the state and remove the global Escape listener.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.CircleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class ShutterTool extends InteractiveTool {
    /**
     * Decides the length of the point array, when the shape is finished and how writeShutter
     * converts it.
     */
    private ShutterType shutterType;
    /**
     * Number of points fixed by clicks so far; 0 means nothing has been placed yet.
     */
    private int pointCount;
    /**
     * Flat x,y pairs in image pixel coordinates. For a polygon the last pair repeats the first to
     * close it.
     */
    private double[] points;
    private Color color;
    /**
     * Shape drawn while editing; set to null by update, after which handleClick does nothing.
     */
    private AbstractGraphicObject shutter; // generic shutter fields
    /**
     * Layer group holding the preview shape, created on the first click.
     */
    private AnnotationGroup overlayItem;
    private KeyAdapter keyListener2 = null;
    /**
     * Set by a drag after the first point so that mouseReleased can tell a held drag from a plain
     * click.
     */
    private boolean dragging = false;
    /**
     * Time of the last press, used to require a drag longer than HOLD_MILLIS before a release sets
     * a point.
     */
    private long pressTime;

    private static final int HOLD_MILLIS = 200;

    public ShutterTool(ShutterType type, CursorChangeListener l, Color col) {
        super(l);

        this.shutterType = type;
        this.color = col;
        l.onCursorChanged(CursorFactory.getArrowCursor());


        // Circular shutters are drawn as a circle annotation; rectangular and polygonal ones as a
        // poly shape.
        if (type == ShutterType.CIRCULAR_SHUTTER) {
            shutter = new CircleAnnotation();
        } else if (type == ShutterType.RECTANGULAR_SHUTTER) {
            shutter = new PolyShape();
        } else if (type == ShutterType.POLYGONAL_SHUTTER) {
            shutter = new PolyShape();
        }

        shutter.markCompleted();
        shutter.setVisiblePerDefault(true);
        shutter.setDisplayMode("PIXEL"); // i.e. storage values are used
        // Placeholder points until the first click supplies the real array.
        shutter.setPoints2(AnnotationEditor.EMPTY_VALUES);

        ShutterTool me = this;
        shutter.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));

        // To check for pressed (esc) key to make sure it was used to escape the tool
        keyListener2 = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                me.handleKey(e, true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                me.handleKey(e, false);
            }
        };

        KeyboardHandler.addKeyListener(keyListener2);

    }


    @Override
    public void update() {
        // Dropping shutter and points makes any further mouse events inert.
        shutter = null;
        pointCount = 0;
        points = null;
        if (view != null) {
            view.repaintIfImage();
            // The parent is repainted too so the preview outline outside the image area
            // disappears.
            view.getParent().repaint(0);
        }
        // remove key listener
        KeyboardHandler.removeKeyListener(keyListener2);
    }

    /**
     * update runs first, so the key listener is gone before the tool reports it is done.
     */
    private void cancel() {
        update();
        context.onCursorChanged(CursorFactory.getDefaultCursor());
        fireDefaultEvent();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A double-click only finishes a polygon that already has points; other shapes ignore it
        // here.
        if ((pointCount > 0) && (shutterType == ShutterType.POLYGONAL_SHUTTER)) {
            // handle double-clicks
            if (e.getClickCount() == 2) {
                handleClick(e);
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {

        if (isIgnored((ImageViewport) e.getSource())) {
            return;
        }

        if (!isEventFromView(e)) {
            return;
        }

        // Once a first point exists, dragging moves the current point just like a plain move and
        // marks the gesture as a drag.
        if (pointCount > 0) {
            dragging = true;
            updatePoint(e.getPoint());
            shutter.clearSize();
            view.getRenderSettings().setCutlineState(overlayItem);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (e.getSource() instanceof ImageViewport) {
            ImageViewport vw = (ImageViewport) e.getSource();

            if (isIgnored(vw)) {
                context.onCursorChanged(CursorFactory.getForbiddenCursor());
                return;
            } else {
                // Over a usable image the cursor is hidden while the viewer is measuring,
                // otherwise it is an arrow.
                if (((ImageViewport) e.getSource()).getViewer().getViewerContext().isMeasuring()) {
                    context.onCursorChanged(CursorFactory.getEmptyCursor());
                } else {
                    context.onCursorChanged(CursorFactory.getArrowCursor());
                }
            }

        }
        if (!isEventFromView(e)) {
            return;
        }

        if (pointCount > 0) {
            updatePoint(e.getPoint());
            shutter.clearSize();
            view.getRenderSettings().setCutlineState(overlayItem);
        }
    }

    /**
     * A viewport is skipped when it has no image or its image blocks input.
     */
    private static boolean isIgnored(ImageViewport el) {
        boolean ignored = !el.hasImage() || el.getImage().inputBlocked;
        return ignored;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (isIgnored((ImageViewport) e.getSource())) {
            return;
        }
        // The press time starts the hold measurement checked on release.
        pressTime = System.currentTimeMillis();
        handleClick(e);
    }

    private void handleClick(MouseEvent e) {
        // The viewport is taken from the first click; later clicks in other viewports are ignored.
        if (pointCount > 0 && e.getSource() != view) return;
        // From the second point on, only the viewport of the first click reaches here, so the view
        // never changes mid-shape.
        view = (ImageViewport) e.getSource();
        if (view.getModel().isLocked()) {
            cancel();
            return;
        }
        if (shutter == null) return; // safeguard

        ImageState imageState = view.getModel().getImageState();
        if (imageState == null) return; // should never happen here...

        Point2D.Double imagePoint = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(), e.getPoint());
        Point2D.Double pixelPoint = imageState.getPixelDataState().screenToImage(imagePoint.x, imagePoint.y);
        double x = pixelPoint.x;
        double y = pixelPoint.y;

        // First point: the array is sized for the shape, 2 pairs for a circle (centre and edge), 3
        // for a polygon (first point, moving point, closing point) and 5 for a rectangle (four
        // corners plus the closing corner). All pairs start at the click, so the preview begins as
        // a single point.
        if (pointCount == 0) {
            overlayItem = imageState.getInternalState().createLayerGroup(shutter, Palette.ORANGE_LIGHT);
            int length = 0;
            if (shutterType == ShutterType.CIRCULAR_SHUTTER) {
                length = 4;
            }
            if (shutterType == ShutterType.POLYGONAL_SHUTTER) {
                length = 6;
            }
            if (shutterType == ShutterType.RECTANGULAR_SHUTTER) {
                length = 10;
            }
            this.points = new double[length];

            for (int i = 0; i < this.points.length; i += 2) { // the point number depends on the shutter type
                this.points[i] = x; // set all points to the same location at the beginning
                this.points[i + 1] = y;
            }
            shutter.setPoints2(this.points);
        } else if (pointCount > 0) {

            // The second point of a circle or rectangle finishes the shape; updatePoint has
            // already moved the point to the mouse position.
            if (((shutterType == ShutterType.CIRCULAR_SHUTTER) || (shutterType == ShutterType.RECTANGULAR_SHUTTER))
                    && (pointCount == 1)) {
                applyShutter(imageState);
                return;
            }
            if ((shutterType == ShutterType.POLYGONAL_SHUTTER) && e.getClickCount() == 2) { // close polyshape
                // 500 is the AWT id of MOUSE_CLICKED, so only the double-click delivered through
                // mouseClicked closes the polygon. The press that also carries click count 2 just
                // returns without adding a point.
                if (e.getID() == 500) {
                    applyShutter(imageState);
                }
                return;
            }
            // update shutter points & add next point
            updatePoint(e.getPoint());
        }
        // The preview layer is activated only once, on the first point.
        if (pointCount == 0) {
            view.getRenderSettings().setCutlineState(overlayItem);
        }
        // Incremented after updatePoint, so the next move edits the following pair.
        pointCount++;
    }

    private void applyShutter(ImageState imageState) {
        // write shapes geometry to presentation state
        ShapeGeometry shape = imageState.getPresentation();
        writeShutter(shape);
        // apply shutter to image states of all images of same geometry
        ViewingSectionModel vsmd = view.getModel().getViewingSection();
        ImageCollection ic = vsmd.getImageCollection();
        for (int i = 0; i < ic.size(); i++) {
            ImageState destinationImageState = vsmd.getImageStateModelManager().getState(ic.getImage(i));
            if (ShapeGeometry.haveSameGeometry(imageState, destinationImageState)) {
                ShapeGeometry shapeClone = (ShapeGeometry) imageState.getPresentation().clone();
                destinationImageState.setPresentation(shapeClone);
            }
        }
        EventRegistry.dispatch(new AnnotationEvent(AnnotationEvent.AnnotationEventType.UPDATE_SHUTTER_ACTIONS));
        // cancel clears shutter and points but leaves view set, so the following lines can still
        // use it.
        cancel();
        // As in annotation placement, the layout's presentation flag is raised unless the origin
        // server is exactly "$FROMFILESYSTEM#".
        if (view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null
                || !view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) {
            view.getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

        if (isIgnored((ImageViewport) e.getSource())) {
            cancel();
            return;
        }

        // Press, drag and release thus places two points: for example, a circle pressed at its
        // centre and dragged to the edge for 300 ms is finished on release.
        if (dragging && System.currentTimeMillis() - pressTime > HOLD_MILLIS) // only a drag held long enough sets a point
        {
            handleClick(e);
        }
        // Reset on every release so the next click is not mistaken for a drag.
        dragging = false;
    }

    private void updatePoint(Point p) {
        ImageState imageState = view.getModel().getImageState();
        if (imageState == null) return; // should never happen here...

        Annotation annotationStyle = view.getModel().getViewportRendering().getStyle();
        if (annotationStyle != null && annotationStyle instanceof DefaultCenterAnnotation) {
            view.getModel().getViewingSection().resetOverlays();
        }

        Point2D.Double imagePoint = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(), p);
        Point2D.Double pixelPoint = imageState.getPixelDataState().screenToImage(imagePoint.x, imagePoint.y);
        double x = pixelPoint.x;
        double y = pixelPoint.y;

        // pCount is the array index of the point being edited: with pointCount 1 it is 2, the
        // second pair.
        int pCount = pointCount * 2;
        boolean newPoint = true;
        int minus = 0;
        boolean correctPos = false;

        // A polygon keeps its final pair as the closing copy of the first point, so that pair is
        // never overwritten. A position equal to the previous pair is not added.
        if (shutterType == ShutterType.POLYGONAL_SHUTTER) {
            correctPos = true;
            minus = 2; // the last two values close the polygon
            if ((x == points[pCount - 2]) && (y == points[pCount - 1])) { // skip a point identical to the previous one
                newPoint = false;
            }
        }

        // The array grows by one pair only when the edited index would reach into that reserved
        // area. For a polygon with 3 pairs and pointCount 2, pCount is 4, 5 > 4 holds, the array
        // grows to 8 values, the closing copy moves to indices 6 and 7, and the new point goes to
        // 4 and 5. Circles and rectangles never grow.
        if (((pCount + 1) > (points.length - minus)) && newPoint) {
            double[] newlist = new double[points.length + 2];
            System.arraycopy(points, 0, newlist, 0, points.length);
            if (correctPos) {
                newlist[newlist.length - 2] = points[0]; // poly is closed!
                newlist[newlist.length - 1] = points[1];
            }
            points = null;
            points = newlist;
            shutter.setPoints2(points); // new point is added now
        }

        // update the NEW point VALUE with the new location
        if (view.getViewer().getViewerContext().isAnimating() && (shutterType == ShutterType.CIRCULAR_SHUTTER) && (pointCount == 1)) {
            // While animating, a circle's centre is moved instead: it becomes the midpoint of the
            // mouse and the stored edge point. With the first click at (10,10) and the mouse at
            // (20,10), the centre becomes (15,10).
            points[0] = (x + points[2]) / 2;
            points[1] = (y + points[3]) / 2;
        } else {
            if (newPoint) {
                points[pCount] = x;
                points[pCount + 1] = y;
            }

            // Update complete rectangle using new point location...
            if ((shutterType == ShutterType.RECTANGULAR_SHUTTER) && (pointCount == 1)) {
                // The second corner is diagonal to the first, and the other two corners are
                // derived from it. With the first corner at (0,0) and the mouse at (4,3), the
                // result is (0,0), (4,0), (4,3), (0,3), and the closing pair stays at (0,0). If
                // the mouse shares x or y with the first corner, neither branch runs and only the
                // pair at index 2 follows the mouse.
                double x1 = points[0];
                double y1 = points[1];
                double x2 = x;
                double y2 = y;
                // The two branches order the corners differently depending on which diagonal the
                // drag follows, so the corners always run around the rectangle.
                if (((x2 > x1) && (y2 > y1)) || ((x2 < x1) && (y2 < y1))) {
                    points[2] = x2;
                    points[3] = y1;
                    points[4] = x2;
                    points[5] = y2;
                    points[6] = x1;
                    points[7] = y2;
                } else if (((x2 > x1) && (y2 < y1)) || ((x2 < x1) && (y2 > y1))) {
                    points[2] = x1;
                    points[3] = y2;
                    points[4] = x2;
                    points[5] = y2;
                    points[6] = x2;
                    points[7] = y1;
                }
            }
        }

        shutter.clearSize(); // recalculate new geometric properties for repaint
    }

    private void writeShutter(ShapeGeometry shape) {
        // all coordinates must be provided in image space...

        if (shutterType == ShutterType.CIRCULAR_SHUTTER) {
            // The radius is measured in physical units using both spacings, then converted back to
            // pixels with spacingX. Example: spacings of 0.5 and a 3 by 4 pixel offset give b = 2.5,
            // radius 5.
            double x1 = points[0];
            // points[0..1] is the centre and points[2..3] is a point on the edge.
            double y1 = points[1];
            double x2 = points[2];
            double y2 = points[3];
            double spacingX = view.getModel().getImageState().getPixelDataState().getSpacingX();
            double spacingY = view.getModel().getImageState().getPixelDataState().getSpacingY();
            double dx = spacingX * (x2 - x1);
            double dy = spacingY * (y2 - y1);
            double b = Math.sqrt(dx * dx + dy * dy);
            shape.setEllipseEnabled(true);
            shape.setCenter(x1, y1);
            shape.setRadius(b / spacingX);
        }

        if (shutterType == ShutterType.POLYGONAL_SHUTTER) {
            // The closing pair is included, so the polygon handed on is explicitly closed.
            double[] newlist = new double[points.length];
            // swap x and y of each point
            for (int p = 0; p < points.length; p += 2) {
                double px = points[p];
                double py = points[p + 1];
                newlist[p + 1] = px;
                newlist[p] = py;
            }
            shape.setPolygonEnabled(true);
            shape.setPolygonPoints(newlist);
        }

        if (shutterType == ShutterType.RECTANGULAR_SHUTTER) {
            // The bounding box is taken over the four corners only; the fifth pair repeats the
            // first.
            double xmin = 100000;
            double ymin = 100000;
            double xmax = -100000;
            double ymax = -100000;
            for (int i = 0; i < 4; i++) { // find maximum ranges
                if (points[i * 2] < xmin) {
                    xmin = points[i * 2];
                }
                if (points[i * 2] > xmax) {
                    xmax = points[i * 2];
                }
                if (points[i * 2 + 1] < ymin) {
                    ymin = points[i * 2 + 1];
                }
                if (points[i * 2 + 1] > ymax) {
                    ymax = points[i * 2 + 1];
                }
            }
            shape.setRectangleEnabled(true);
            shape.setX1(xmin);
            shape.setY1(ymin);
            shape.setX2(xmax);
            shape.setY2(ymax);
        }

        int ct = color.getRed();
        // The red component is spread over 16 bits by repeating it in the high byte: 255 gives
        // 65535, 128 gives 32896 and 0 gives 0.
        int ically = ct + (ct << 8);
        shape.setLineThickness(ically); // map 256 colorvalues to 65536 ranges

    }

    @Override
    protected void handleKey(KeyEvent e, boolean press) {

        // Keys only act when the viewer has focus and no text field does.
        if (!FocusUtil.isViewerFocused()) {
            return;
        }
        if (FocusUtil.isTextFieldFocused()) {
            return;
        }

        super.handleKey(e, press);

        // Escape discards the shape in progress without writing anything to the presentation.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancel();
        }

    }

}
