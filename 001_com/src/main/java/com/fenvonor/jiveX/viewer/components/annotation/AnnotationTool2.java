/*
 * Places a free text label on the image in a viewport, either after a single mouse release or
 * after two releases when the label has an anchor point. The constructor builds and configures the
 * TextLabel and registers a global key listener. mousePressed records the viewport. mouseReleased
 * then runs a two-step state machine driven by clickStep: it creates the layer group and text box,
 * optionally sets the anchor, and finally stores the graphic in the presentation state. Escape
 * goes through handleKey to cancelAll, which strips the unfinished label out of the presentation
 * state again. update() detaches the key listener and broadcasts the viewport's presentation state
 * as an ANNOTATION_ADDED event.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Date;

public class AnnotationTool2 extends InteractiveTool {
    
        /**
         * The single label this tool instance builds; it is created once in the constructor and
         * reused, so one tool places one label.
         */
        private  TextLabel label;
        /**
         * Layer group created on the first release; it stays null until then and is set back to
         * null by cancelAll.
         */
        private  AnnotationGroup annotation;
        
        /**
         * Set only when the cursor listener is a WorkspaceView; when it is null the label gets no
         * creator and no creation date.
         */
        private ModelAccessor studyInfo = null;
        
        /**
         * 0 before the first release; 1 after it while an anchored label waits for its anchor
         * click. It is reset to 0 once the label is stored or cancelled.
         */
        private int clickStep;
        private Color color;
        /**
         * True when a second release is needed to place the anchor point.
         */
        private boolean anchored;
        
        private KeyAdapter keyListener3 = null;
        
        public AnnotationTool2(String info, boolean anchor, boolean anchorInPixel, boolean textInPixel, int align, Color col, CursorChangeListener l) {
            super(l);
            
            if (l instanceof com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView) {
                this.studyInfo = ((com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView)l).getWorkspaceModel().getViewerPanel();
            }
            
            this.color = col;
            
            this.anchored = anchor;
            l.onCursorChanged(CursorFactory.getAnnotationCursor());

            label = new TextLabel();

            // The label's enabled flag mirrors the anchor choice, and the position mode decides
            // whether anchor coordinates are image pixels or fractions of the viewport.
            if (anchor) {
                label.setEnabled(true);
                if (anchorInPixel) {
                    label.setPositionMode("PIXEL");
                } else {
                    label.setPositionMode("DISPLAY");
                }
            } else {
                label.setEnabled(false);
            }

            if (textInPixel) {
                label.setSizeMode("PIXEL");
            } else {
                label.setSizeMode("DISPLAY");
            }

            // Only 0, 1 and 2 are mapped; any other value leaves the label's alignment untouched.
            if (align == 0) {
               label.setAlignment("LEFT");
            } else if (align == 1) {
               label.setAlignment("CENTER");
            } else if (align == 2) {
               label.setAlignment("RIGHT");
            }
            if (studyInfo != null) {
                label.setCreator(studyInfo.getAuthor());
                String datestring = DateUtils.format(new Date(), "yyyy-MM-dd");
                label.setCreationDate(datestring);
            }
            label.setText(info);
            label.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));

            // Initialize the keylistener to intercept pressed (esc) keys
            final AnnotationTool2 xtool = this; // inner class accessor for keylistener event
            // The adapter forwards both presses and releases so the inherited key handling sees
            // the full key cycle.
            keyListener3 = new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    xtool.handleKey(e,true);
                }
                @Override
                public void keyReleased(KeyEvent e) {
                    xtool.handleKey(e,false);
                }
            };

            // Registered globally; update() removes it.
            KeyboardHandler.addKeyListener(keyListener3);
        }

        /**
         * Returns the cursor and tool state to default and unblocks keys; it does not remove the
         * key listener, which only update() does.
         */
        private void cancel() {
            context.onCursorChanged(CursorFactory.getDefaultCursor());
            fireDefaultEvent();

            setKeyBlocked(false);
            runAction();
        }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {

        // The cursor is chosen from the event's own viewport before the view check, so hovering
        // over an empty viewport shows the forbidden cursor even when it is not the tool's view.
        if (!((ImageViewport)e.getSource()).hasImage()) {
            context.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        } else {
            context.onCursorChanged(CursorFactory.getAnnotationCursor());
        }

        if (!isEventFromView(e)) {
            return;
        }

        // A viewport that loses its image or becomes locked mid-placement aborts the tool.
        if (!view.hasImage() || view.getModel().isLocked()) {
            cancel();
            return;
        }

        // While an anchored label waits for its second click, the anchor follows the mouse. In
        // display mode it is stored as a fraction of the viewport size: x = 200 in an 800 pixel
        // wide view gives 0.25.
        if (clickStep == 1 && anchored) {

            Dimension s = view.getSize();
            ImageState imageState = view.getModel().getImageState();
            Point2D.Double imagePoint = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(), e.getPoint());
            double x;
            double y;
            // Relative positions go screen to image point to pixel coordinates, the same
            // conversion used when the anchor is finally placed in mouseReleased.
            if (label.isPositionRelative()) {
                Point2D.Double pixelPoint = imageState.getPixelDataState().screenToImage(imagePoint.x, imagePoint.y);
                x = pixelPoint.x;
                y = pixelPoint.y;
            } else {
                x = (double) e.getX() / s.width;
                y = (double) e.getY()/ s.height;
            }

            label.setPosX(x);
            label.setPosY(y);
            view.repaintIfImage();
        }
        // Runs on every move, so the preview layer is refreshed; before the first release
        // annotation is still null.
        view.getRenderSettings().setCutlineState(annotation); // add cursor tracking annotation
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // view is assigned only in mousePressed, so a release with no prior press is ignored here.
        if(view == null) {
            return;
        }
        if (!view.hasImage()) {
            return;
        }

        if (!isEventFromView(e)) {
            return;
        }

        // With the centre annotation style active, overlays are reset before the new label is
        // computed.
        Annotation annotationStyle = view.getModel().getViewportRendering().getStyle();
        if (annotationStyle != null && annotationStyle instanceof DefaultCenterAnnotation) {
            view.getModel().getViewingSection().resetOverlays();
        }
        Dimension s = view.getSize();
        ImageState imageState = view.getModel().getImageState();

        Point2D.Double imagePoint = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(), e.getPoint());
        PresentationState model = imageState.getInternalState();
        boolean ready = false;

        // place the marker where the INITIALLY (one) clicked
        if (clickStep == 0) {
            // First release: the text box is sized as a fixed 90 by 20 offset from the click. In
            // display mode a click at (100, 50) in an 800 by 400 view gives left 0.125, top 0.125,
            // right 190/800 = 0.2375 and bottom 70/400 = 0.175.
            annotation = model.createLayerGroup(label, color);

            double x1;
            double y1;
            double x2;
            double y2;

            // In size-relative mode both corners go through the screen to pixel conversion. The
            // top-left corner is taken one unit to the right of the clicked image point, and the
            // bottom-right corner 90 and 20 units further along.
            if (label.isSizeRelative()) {
                double px = imagePoint.x + 1;
                double py = imagePoint.y;
                Point2D.Double pixelPoint = imageState.getPixelDataState().screenToImage(px, py);
                x1 = pixelPoint.x;
                y1 = pixelPoint.y;
                Point2D.Double p2ImagePoint = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(), e.getPoint());
                p2ImagePoint.x = p2ImagePoint.x + 90;
                p2ImagePoint.y = p2ImagePoint.y + 20;
                Point2D.Double pixelPoint2 = imageState.getPixelDataState().screenToImage(p2ImagePoint.x, p2ImagePoint.y);
                x2 = pixelPoint2.x;
                y2 = pixelPoint2.y;
            } else {
                x1 = (double) e.getX() / s.width;
                y1 = (double) e.getY()/ s.height;
                x2 = ((double) e.getX() + 90) / s.width;
                y2 = ((double) e.getY() + 20)/ s.height;
            }
            label.setRelLeft(x1);
            label.setRelTop(y1);
            label.setRelRight(x2);
            label.setRelBottom(y2);

            // An anchored label starts with its anchor on the box's top-left corner until the
            // second release moves it.
            if (!anchored) {
                // if no anchor requested,
                // direct release after one klick acceptance is given:
                ready = true;
            } else {
                label.setPosX(x1);
                label.setPosY(y1);
            }
        }


        // now place the marker where the LAST was clicked (any shift points in between are ignored!)
        if (clickStep == 1) {
            double x1;
            double y1;
            // Second release: the anchor goes exactly to the release point, converted like in
            // mouseMoved but without the one-unit shift of the first step.
            if (label.isPositionRelative()) {
                x1 = imagePoint.x;
                y1 = imagePoint.y;
            } else {
                x1 = (double) e.getX() / s.width;
                y1 = (double) e.getY()/ s.height;
            }
            if (label.isPositionRelative()) {
                Point2D.Double pixelPoint = imageState.getPixelDataState().screenToImage(x1, y1);
                x1 = pixelPoint.x;
                y1 = pixelPoint.y;
            }
            label.setPosX(x1);
            label.setPosY(y1);
            ready = true;
        }

        // A finished label is committed, and the rotation hint is recorded with it.
        if (ready) {
            clickStep = 0;
            // adopt rotation settings...
            int rot = imageState.getPixelDataState().getOrientationAngle();
            // A flipped image is signalled by -1 instead of its orientation angle.
            if (imageState.getPixelDataState().isFlipped()) {
                rot = -1;
            }
            
            // The label is stored in the layer named after the group created on the first release,
            // so annotation must be non-null here; both paths to ready pass through clickStep 0
            // first.
            model.addGraphic(label, color, rot, annotation.getLayer().getName());
            view.repaintIfImage();
            cancel();
            // The presentation flag of the layout is raised unless the image's origin server is
            // exactly "$FROMFILESYSTEM#"; a null origin also raises it.
            if((view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null) || (!view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")))
            {
                view.getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
            }
        } else {
            // Not ready yet: advance to the anchor step and show the preview.
            clickStep++;
            view.getRenderSettings().setCutlineState(annotation);
        }
    }


    @Override
    public void mousePressed(MouseEvent e) {
        // Each press rebinds the tool to the viewport that was pressed.
        view = (ImageViewport)e.getSource();
        if (!view.hasImage()) {
            context.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        }
        if (view.getModel().isLocked()) {
            cancel();
            return;
        }


    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
    }

    public AnnotationGroup getAnnotation() {
        return annotation;
    }

    @Override
    public void update() {
        // The listener is removed first so later keys no longer reach this tool.
        KeyboardHandler.removeKeyListener(keyListener3);
        // The whole presentation state of the viewport is sent together with its series UID, not
        // just the new label.
        if (this.view != null) {
            ImageViewportModel mdl = this.view.getModel();
            String seriesKey = mdl.getDicomInformation().getSeriesUid();
            PresentationState presentationState = mdl.getImageState().getInternalState();
            AnnotationToSend annotationToSend = new AnnotationToSend(presentationState, seriesKey);

            ViewerBeanEvent viewerBeanEvent = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_ADDED);
            viewerBeanEvent.setObjectToSend(annotationToSend);

            EventRegistry.dispatch(viewerBeanEvent);
        }
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color col) {
        this.color = col;
        // Recolours the layer of a label already in progress; before the first release only the
        // stored colour changes.
        if (annotation != null) {
            annotation.getLayer().setColor(col);
        }
    }

    @Override
    protected void handleKey(KeyEvent e, boolean press) {

        // Keys are ignored unless the viewer has focus and no text field does, so typing elsewhere
        // cannot cancel the tool.
        if (!FocusUtil.isViewerFocused()) {
            return;
        }
        if (FocusUtil.isTextFieldFocused()) {
            return;
        }

        super.handleKey(e, press);

        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelAll();
        }
    }

    protected void cancelAll() {
        // The partial label is removed first, while view and annotation still refer to it.
        resetAnnotation();
        clickStep = 0;
        annotation = null;
        setKeyBlocked(false);
        // The static flag of AnnotationTool is also cleared, so a key block set by that tool is
        // released as well.
        AnnotationTool.setKeyBlocked(false);
        cancel();
    }

    private void resetAnnotation() {
        // Nothing is removed when there is no view or image.
        if (null != this.view && view.hasImage()) {
            ImageState imageState = this.view.getModel().getImageState();
            if (this.annotation != null) {
                this.annotation.getAnnotations().clear();
            }
            // remove current annotation from collection
            PresentationState model = imageState.getInternalState();
            // Clearing the group's annotations first lets the prune step drop the now empty layer.
            model.pruneUnusedLayers();
            // The label may already have been stored by addGraphic; if so, its annotation set is
            // found by the label and removed too.
            AnnotationSet set = model.findAnnotation(this.label);
            if (set != null)
            {
                model.removeAnnotation(set, true);
            }
        }
    }
}
