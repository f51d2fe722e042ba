/*
 * Places a text annotation on an image viewport from mouse events, with or without an anchored
 * leader. The constructor configures one TextAnnotation from its flags, and mousePressed picks the
 * viewport. The first mouseReleased adds the annotation to the presentation state and sets its
 * text box corners. An unanchored annotation is committed on that release; an anchored one moves
 * to state 1, where mouseMoved drags the anchor tip and the next release fixes it and commits.
 * Escape, through a global key listener, removes the layer and resets the tool, and activate sends
 * the presentation state out as an ANNOTATION_ADDED event.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.PlainCenterLabel;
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

/**
 * A simple tool for annotation text at a specific position.
 */
public class AnnotationTool extends ViewerMouseTool {
    /**
     * Created once per tool, so if another placement starts after a commit, the same object is
     * passed to addAnnotation again.
     */
    private final TextAnnotation annotation;
    /**
     * Null until the first release adds the annotation, and null again after cancelAnnotation.
     */
    private AnnotationLayer graphic;
    /**
     * Set only when the listener is a WorkspacePanel; the author and date are filled in only in
     * that case.
     */
    private ModelAccessor workspaceInfo = null;
    

    /**
     * 0 means no release has happened yet, and 1 means the box is placed and the anchor is being
     * positioned; commit and cancel both return it to 0.
     */
    private int state;
    private Color color;
    private boolean placeAnchored; 
    /**
     * Added to the global KeyboardHandler in the constructor and removed in activate.
     */
    private KeyAdapter keyListener = null;

    /**
     * Constructs a new annotation tool.
     * 
     * @param text the initial text
     * @param placeAnchored place an anchor on the annotation
     * @param displayRelative display relative coordinates
     * @param imageSpace use image space rendering mode
     * @param alignment the annotation alignment
     * @param color the color
     * @param comp the main component
     */
    public AnnotationTool(String text, boolean placeAnchored, boolean displayRelative, boolean imageSpace, 
            int alignment, Color color, CursorChangeListener comp) {
        super(comp);

        // Any other listener type leaves workspaceInfo null.
        if (comp instanceof WorkspacePanel) {
            workspaceInfo = ((WorkspacePanel) comp).getWorkspaceModel().getMainAccessor();
        }

        this.color = color;
        this.placeAnchored = placeAnchored;
        comp.setCursor(CursorFactory.getTextCursor());
        annotation = new TextAnnotation();
        // The display-relative mode is set only for anchored annotations, because only the anchor
        // uses it.
        if (placeAnchored) {
            annotation.setLeaderVisible(true);
            
            if (displayRelative) {
                annotation.setDisplayRelative("PIXEL"); 

            } else {
                annotation.setDisplayRelative("DISPLAY");
            }            
        } else {
            annotation.setLeaderVisible(false);
        }
        if (imageSpace) {
            annotation.setImageSpace("PIXEL");
        } else {
            annotation.setImageSpace("DISPLAY");
        }
        // Values outside 0 to 2 set no alignment.
        if (alignment == 0) {
            annotation.setAlignment("LEFT");
        } else if (alignment == 1) {
            annotation.setAlignment("CENTER");
        } else if (alignment == 2) {
            annotation.setAlignment("RIGHT");            
        }

        if (workspaceInfo != null) {
            annotation.setAuthor(workspaceInfo.getAuthorName());
            String currDate = DateUtils.format(new Date(), "yyyy-MM-dd");
            annotation.setDate(currDate);
        }

        annotation.setText(text);
        annotation.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));

        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                handleCursorHide(e, true);
            }
            public void keyReleased(KeyEvent e) {
                handleCursorHide(e, false);
            }
        };
        // The listener is global, so handleCursorHide checks focus itself before acting.
        KeyboardHandler.addKeyListener(keyListener);        
    }

    /**
     * Shared end step for commit, cancel and a locked viewport: restores the arrow cursor, fires
     * the change, unlocks the tool and refreshes the action state.
     */
    private void finish() {
        viewerUtil.onCursorChanged(CursorFactory.getArrowCursor());
        fireChanged();
        setLocked(false);       
        updateAction();
    }

    /**
     * Does nothing for this class.
     */
    public void mouseClicked(MouseEvent e) {
        // nothing to do here
    }

    /**
     * Does nothing for this class.
     */
    public void mouseEntered(MouseEvent e) {
        // nothing to do here
    }

    /**
     * Does nothing for this class.
     */
    public void mouseExited(MouseEvent e) {
        // nothing to do here
    }

    /**
     * Mouse moves. All it does is set the location of the
     * tip of the annotation.
     */
    public void mouseMoved(MouseEvent e) {
        // The cast runs before isFromComponent, so the cursor becomes forbidden over any viewport
        // without an image, not only the one in use.
        if (!((ImageViewport)e.getSource()).hasImage()) {
            viewerUtil.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        } 
        viewerUtil.onCursorChanged(CursorFactory.getTextCursor());
        
        if (!isFromComponent(e))
            return;

        // A locked or image-less viewport ends the tool instead of updating the annotation.
        if (this.component.hasImage() && !this.component.getViewportModel().isLocked()) {
            // Only anchored annotations in state 1 follow the mouse; in state 0 the text box is
            // not placed yet.
            if (state == 1 && placeAnchored) {
                Dimension dim = this.component.getSize();
                ImageState imageState = this.component.getViewportModel().getImageStateModel();

                //display coordinates
                Point2D.Double p1 = imageState.getDisplayArea().mapToPixel(imageState.getPixelData(), e.getPoint());
                double w = 0;
                double h = 0;

                // Display-relative anchors are stored in the space returned by the pixel-data
                // transform, others as fractions of the component size.
                if (annotation.isDisplayRelative()) {
                    Point2D.Double pp = imageState.getPixelData().transform(p1.x, p1.y);
                    w = pp.x;
                    h = pp.y;                    
                } else {
                    // Example: x 200 on an 800-wide viewport gives 0.25.
                    w = ((double) e.getX()) / dim.width;
                    h = ((double) e.getY()) / dim.height;                    
                }

                annotation.setRelX(w);
                annotation.setRelY(h);

                this.component.refreshImage();
            }
            // This runs on every move, even when graphic is still null before the first release.
            this.component.getViewportState().setLayerHolder(graphic);
        } else {
            this.finish();
        }

    }

    /**
     * Mouse released. This will place the annotation text at the location specified by the current X and Y location.
     */
    public void mouseReleased(MouseEvent e) {
        if (this.component == null || !this.component.hasImage())
            return;

        if (!isFromComponent(e))
            return;

        // When the current label is a PlainCenterLabel, the viewing section's viewport models are
        // cleared before placing.
        BaseLabel currentLabel = this.component.getViewportModel().getRenderContext().getCurrentLabel();
        if (currentLabel != null && currentLabel instanceof PlainCenterLabel) {
            ViewingSectionModel model = this.component.getViewportModel().getViewingSectionModel();
            model.clearViewportModels();
        }

        Dimension dim = this.component.getSize();
        ImageState imageState = this.component.getViewportModel().getImageStateModel();
        Point2D.Double p1 = imageState.getDisplayArea().mapToPixel(imageState.getPixelData(), e.getPoint());

        PresentationState stateInfo = imageState.getStateInfo();

        boolean ended = false;
        // The first release creates the layer and fixes both corners of the text box.
        if (state == 0) {
            graphic = stateInfo.addAnnotation(
                    this.component.getViewportModel().getDicomInformation(), 
                    annotation, 
                    color);

            double w1;
            double h1;
            double w2;
            double h2;
        	if (annotation.isImageSpace()) {
                // Image-space boxes are set through the pixel-data transform: the first corner one
                // pixel right of the click, the second 90 and 20 pixel units beyond it.
                Point2D.Double pp = imageState.getPixelData().transform(p1.x + 1.0, p1.y);
                w1 = pp.x;
                h1 = pp.y;

                Point2D.Double p = imageState.getDisplayArea().mapToPixel(imageState.getPixelData(), e.getPoint());
                pp = imageState.getPixelData().transform(p.x + 90.0, p.y + 20.0);

                w2 = pp.x;
                h2 = pp.y;
            } else {
                // Example: a click at (400, 300) on an 800 by 600 viewport gives corners 0.5, 0.5
                // and 0.6125, 0.5333.
                w1 = ((double) e.getX()) / dim.width;
                h1 = ((double) e.getY()) / dim.height;
                w2 = ((double) (e.getX() + 90)) / dim.width;
                h2 = ((double) (e.getY() + 20)) / dim.height;
            }

            annotation.setRelX1(w1);
            annotation.setRelY1(h1);
            annotation.setRelX2(w2);
            annotation.setRelY2(h2);

            if (!placeAnchored) {
                ended = true;
            } else {
                // The anchor starts on the box corner, and mouseMoved then moves it.
                annotation.setRelX(w1);
                annotation.setRelY(h1);
            }
        } 
        
        // Checked after the state 0 block, but state is not changed inside that block, so one
        // release never runs both steps.
        if (state == 1) {
            double w1;
            double h1;
            if (annotation.isDisplayRelative()) {
                w1 = p1.x;
                h1 = p1.y;
            } else {
                w1 = ((double) e.getX()) / dim.width;
                h1 =  ((double) e.getY()) / dim.height;
            }

            // For display-relative anchors the mapped pixel point goes through the same transform
            // mouseMoved uses, so the final tip matches the last preview.
            if (annotation.isDisplayRelative()) {
                Point2D.Double pp = imageState.getPixelData().transform(w1, h1);
                w1 = pp.x;
                h1 = pp.y;
            }

            annotation.setRelX(w1);
            annotation.setRelY(h1);
            ended = true;
        }

        if (ended) {
            state = 0;
            // A format value of 1 replaces the axis with -1 before it is passed on.
            int plane = imageState.getPixelData().getAxis();
            if (imageState.getPixelData().getFormat() == 1) {
                plane = -1;
            }
            // graphic is always set here, because ended can only become true after a state 0
            // release or in state 1, which follows one.
            stateInfo.addTextAnnotation(annotation, color, plane, graphic.layer.getFirstLayer());
            this.component.refreshImage();
            this.finish();

            // The annotation-modified flag is skipped only when the source path equals the
            // "$FROMFILESYSTEM#" marker; a null path still sets it.
            if (this.component.getViewportModel().getDicomInformation().getSourcePath() == null 
                || (!this.component.getViewportModel().getDicomInformation().getSourcePath().equals("$FROMFILESYSTEM#"))) {
                this.component.getViewerContext().getRegistry().getDirtyFlags().setAnnotationModified(true);
            }
        } else {
            // Only reachable from state 0 with an anchor, so this moves the tool to state 1.
            state++;
            this.component.getViewportState().setLayerHolder(graphic);
        }
    }

    /**
     * Mouse pressed. Selects the viewport the annotation is placed on.
     */
    public void mousePressed(MouseEvent e) {
        // The pressed viewport becomes this.component, which the move and release handlers then
        // use.
        this.component = (ImageViewport)e.getSource();
        if (!this.component.hasImage()) {
            viewerUtil.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        }

        // A locked viewport ends the tool at once, before any release can add a layer.
        if (this.component.getViewportModel().isLocked())
            this.finish();      
    }

    /**
     * Mouse dragged. Does nothing for this class.
     */
    public void mouseDragged(MouseEvent e) {
        // do nothing for drag.
    }

    /**
     * @return the graphic wrapper of the annotation
     */
    public AnnotationLayer getGraphic() {
        return graphic;
    }

    @Override
    public void activate() {
        // Removing the listener here means Escape no longer cancels once activate has run.
        KeyboardHandler.removeKeyListener(keyListener);
        // Without a component nothing is sent.
        if (this.component == null) return;
        
        
        ImageViewportModel viewPortModel = this.component.getViewportModel();
        String instanceUid = viewPortModel.getDicomInformation().getInstanceUid();
        PresentationState stateInfo = viewPortModel.getImageStateModel().getStateInfo();
        // The whole presentation state of the viewport is sent with the instance UID, not just
        // this annotation.
        AnnotationToSend textAnnotationToSend = new AnnotationToSend(stateInfo, instanceUid);
        ViewerEvent event = new ViewerEvent(ViewerEvent.ViewerEventType.ANNOTATION_ADDED);
        event.setObjectToSend(textAnnotationToSend);
        EventRegistry.dispatch(event);       
    }

    /**
     * @return the color
     */
    public Color getColor() {
        return color;
    }


    /**
     * @param color The color to set.
     */
    public void setColor(Color color) {
        this.color = color;
        // Before the first release there is no layer, so the new color is only kept for
        // addAnnotation.
        if (this.graphic != null)
            this.graphic.layer.setColor(color);
    }
    
    @Override
    protected void handleCursorHide(KeyEvent e, boolean pressed) {
        // Keys are ignored when the viewer lacks focus or a text field has it, so typing elsewhere
        // cannot cancel the annotation.
        if(!FocusUtil.isViewerFocused() || FocusUtil.isTextFieldFocused()) {
            return;
        }
        
        super.handleCursorHide(e, pressed);
	    if(e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
	        cancelAnnotation();
		}
	}    
    
    /**
     * removeGraphic runs before graphic is set to null, because it reads graphic to clear its
     * layers.
     */
    protected void cancelAnnotation() {
    	removeGraphic();
    	state = 0;
    	graphic = null;
    	setLocked(false);    	
    	CommandState.setCommandActive(false);
        finish();
    }

    /**
     * Nothing is removed without a component that has an image; otherwise the layer's contents are
     * cleared, empty layers are pruned and the annotation's group is removed.
     */
    private void removeGraphic() {
        if (this.component != null && this.component.hasImage()) {        	
            ImageState imageState = this.component.getViewportModel().getImageStateModel();
            if (graphic != null) {
                graphic.layers.clear();
            }
            PresentationState stateInfo = imageState.getStateInfo();
            stateInfo.pruneLayers();
            GraphicGroup annotationGroup = stateInfo.findItemFor(annotation);
            if (annotationGroup != null)
                stateInfo.removeItem(annotationGroup, true);
        }
    }
}
