package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imageanalysis.ValidityConstants;
import com.fenvonor.dicomTk.util.suv.SuvCalculator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationTool;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.MouseInteractionHandler;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageHoverEvent;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionSettings;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.vecmath.Point4d;

/**
 * Mouse handler of the ImageViewport. Shows the mouse function symbols, info tooltips
 * and the cursor information in the status line.
 */
public class ImageViewportMouseHandler
        implements MouseMotionListener, MouseListener, ViewportChangeListener {
    
    // the overlay responsible for drawing the mousefunction symbols
    private static CursorOverlay cursorOverlay = null;
    /**
     * Shared by all handlers: there is one cursor overlay for every viewport, and it sits in the
     * layered pane of a single frame at a time.
     */
    private static JLayeredPane layeredPane = null;
    private static boolean overlayAttached = false;
    
    // mouse function symbols
    private static Icon windowsCursor = null;
    private static Icon panCursor = null;
    private static Icon navigateCursor = null;
    private static Icon zoomCursor = null;
    private static Icon rotateCursor = null;
    
    /**
     * Frame whose layered pane currently holds the shared overlay; when a viewport in another
     * frame uses the overlay, it is moved to that frame.
     */
    private static JFrame ownerFrame = null;
    /**
     * Static, so at most one viewport counts as hovered across all handlers. Every handler gets
     * every global key event, and the key listener only acts when this is its own viewport.
     */
    private static ImageViewport hoveredViewport = null;
    
    // the viewport that provides image data such as iw and la
    private ImageViewport viewer;
    // shows the cursor position and value in the statuslines of the viewport
    private StatusLineModel interactionHandler;
    // set when the mouse entered the viewport with a pressed button
    private boolean deferredEntry = false;
    // if the keygrabber is currently pressed
    private boolean grabKeyPressed = false;
    // if the keygrabber for mpr rotation is pressed
    private boolean rotateKeyPressed = false;
    private MouseAction activeAction = MouseAction.NO_ACTION;
    private boolean functionSymbolsEnabled = false;
    
    // last position of the mouse while hovering over the viewport
    private MouseEvent lastMouseEvent = null;
    
    private static Logger logger = LoggerFactory.getInstance("jx.vb.worldcoordinates");
    
    /**
     * KeyListener for handling shortcuts, such as keygrabbing and hiding the focus frame
     */
    protected KeyListener keyListener = new KeyListener() {
        private boolean frameHidden = false;
        private boolean savedState = false;
        
        @Override
        public void keyTyped(KeyEvent e) {}
        
        @Override
        public void keyPressed(KeyEvent e) {
            // Typing in a text field must not trigger the grabber or the focus frame shortcuts.
            if (FocusUtil.isTextFieldFocused()) {
                return;
            }
            
            // keygrabber shortcut for this viewport
            if (e.getKeyCode() == KeyboardShortcuts.getShortcut("kbgrabber.EQUIMGPLNS3D") && e.getModifiers() == 0) {
                // check if this viewport is hovered
                if (hoveredViewport == viewer && !isGrabbing()) {
                    
                    // only grab for grab-enabled modes or for selected viewport
                    if (!isInteractive() && !FocusUtil.isViewerFocused()) {
                        // Without an interactive tool, grabbing is only allowed when a viewer has
                        // focus.
                        return;
                    }
                    
                    // Set even when there is no image or no last position yet; mouseMoved then
                    // updates the pointer once the mouse moves over an image.
                    grabKeyPressed = true;
                    
                    if (viewer.hasImage() && lastMouseEvent != null) {
                        viewer.getModel().gainFocus();
                        
                        // if the last position where the mouse was hovering exists and
                        // the viewport has images, update the pointer at that position
                        if (lastMouseEvent != null) {
                            viewer.getViewer().getImageWorkspace().setCursor(CursorFactory.getCrosshairCursor());
                            viewer.getViewer().getViewerFunctions().getPanelModel().getLocalizer()
                                    .alignPlanesAtPoint(lastMouseEvent.getPoint(), true, false, false);
                            
                            // Only the cutline of section index 0 is dragged; it is unhighlighted
                            // first so the drag does not leave it in the highlighted state.
                            ReferenceLine cutline =
                                    CutlineViewportManager.getInstance().getCutlineSection(viewer.getModel(), 0);
                            if (cutline != null) {
                                CutlineViewportManager.getInstance().setHighlighted(false);
                                cutline.dragAllTo(lastMouseEvent.getPoint());
                            }
                        }
                    }
                }
            } else if (e.getKeyCode() == KeyboardShortcuts.getShortcut("kbgrabber.TASTEQ")) {
                // No modifier targets this viewer and Shift targets the other viewer. Any other
                // modifier combination ignores the key.
                boolean useOtherViewer = false;
                if (e.getModifiers() == 0) {
                    useOtherViewer = false;
                } else if ((e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
                    useOtherViewer = true;
                } else {
                    return;
                }
                
                // rotateKeyPressed stays true until the key is released, so auto-repeated presses
                // do not set the image point again.
                if (hoveredViewport == viewer && !rotateKeyPressed) {
                    
                    // only grab for grab-enabled modes or for selected viewport
                    if (!isInteractive() && !FocusUtil.isViewerFocused()) {
                        return;
                    }
                    
                    if (viewer.hasImage() && lastMouseEvent != null) {
                        viewer.getModel().gainFocus();
                        
                        ImageState imageState = viewer.getModel().getImageState();
                        // Maps the last hover position from screen to image coordinates so the
                        // pixel data state's image point follows the cursor.
                        Point.Double mouseImageP = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(),
                                lastMouseEvent.getPoint());
                        PixelDataState layout = imageState.getPixelDataState();
                        layout.setImagePoint(mouseImageP.x, mouseImageP.y);
                        if (! rotateKeyPressed) {
                            viewer.getViewer().getViewerFunctions().getPanelModel().getLocalizer()
                                    .alignPlanesAtPoint(lastMouseEvent.getPoint(), false, useOtherViewer, useOtherViewer);
                        }
                        rotateKeyPressed = true;
                    }
                }
                
            } else if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyboardShortcuts.getShortcut("kbgrabber.HIDEFOCUSFRAME")) {
                toggleFocusFrame(true);
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && viewer.getModel().getViewingSection().isEqualImagePlanes3dLocked()) {
                viewer.getModel().getViewingSection().setEqualImagePlanes3dLocked(false);
                keyReleased(new KeyEvent(viewer, 0, 0, 0, KeyboardShortcuts.getShortcut("kbgrabber.EQUIMGPLNS3D")));
            }
        }
        
        @Override
        public void keyReleased(KeyEvent e) {
            if (FocusUtil.isTextFieldFocused()) {
                return;
            }
            
            // While the hover lock holds, releasing the grabber key does not end grabbing; only
            // Escape does.
            if (viewer.getModel().getViewingSection().isEqualImagePlanes3dLocked()) return;
            
            // if keygrabber
            if (e.getKeyCode() == KeyboardShortcuts.getShortcut("kbgrabber.EQUIMGPLNS3D")
                    || e.getKeyCode() == KeyboardShortcuts.getShortcut("kbgrabber.TASTEQ")) {
                // Both grabber keys share this cleanup: the matrix selection is cleared, and
                // measurements are removed and repainted in every section, not only in this
                // viewport.
                WorkspaceModel workspacelModel = viewer.getViewer().getViewerContext().getWorkspaceModel();
                // clear previous cutline position
                workspacelModel.setPresetValues((double[]) null);
                
                ImageViewerModel imageViewer = workspacelModel.getActiveImageViewer();
                // clear cutline controls
                for (int i = 0; i < imageViewer.getSectionCount(); i++) {
                    ViewingSectionModel vsModel = imageViewer.getSection(i);
                    if (vsModel.getViewportModel(0).getVolumeRenderer() != null) {
                        VolumeRenderState state = vsModel.getViewportModel(0).getVolumeRenderer().getModel();
                        DicomImage di = viewer.getImage();
                        // Click-point sync is only finished in volume views that show the same
                        // image as this viewport.
                        if (di != null && state.getSeries().getNavigator().isSameImage(di)) {
                            vsModel.getViewportModel(0).getVolumeRenderer().setClickPointActionActive(false);
                            state.finishClickpointSync();
                        }
                    }
                    vsModel.clearViewportMeasurements();
                    vsModel.refreshViewports();
                }
                
                // reset key stuff
                viewer.getViewer().getImageWorkspace().setCursor(CursorFactory.getDefaultCursor());
                // Both flags are reset whichever of the two keys was released.
                grabKeyPressed = false;
                rotateKeyPressed = false;
            } else if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyboardShortcuts.getShortcut("kbgrabber.HIDEFOCUSFRAME")) {
                toggleFocusFrame(false);
            }
        }
        
        private void toggleFocusFrame(boolean hide) {
            ModelAccessor accessor = viewer.getViewer().getViewerContext();
            int section = viewer.getModel().getIndex();
            int focus = viewer.getModel().getViewingSection().getViewingSectionIndex();
            // Only the handler of the first viewport of section 0 toggles, so a single global key
            // press does not toggle the frame once per viewport.
            if (section != 0 || focus != 0) {
                return;
            }
            // Guards against auto-repeat: a second press would otherwise save the already cleared
            // edit mode and lose the original state on release.
            if (frameHidden == hide) {
                return;
            }
            frameHidden = hide;
            // hide
            if (hide) {
                // Edit mode is turned off while the key is held and the saved value is restored on
                // release.
                savedState = accessor.isEditMode();
                accessor.setEditMode(false);
                //show
            } else {
                accessor.setEditMode(savedState);
            }
            viewer.getViewer().getImageWorkspace().repaint();
        }
    };
    
    private final NamedPropertyListener viewportChangeListener = new NamedPropertyListener() {
        @Override
        public String getName() {
            return "ImageViewportMouseHandler";
        }
        
        /*
         * Implementation of PropertyChangeListener
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt instanceof ViewerBeanEvent) {
                ViewerBeanEvent event = (ViewerBeanEvent) evt;
                
                ViewerBeanEvent.EventType type = event.getType();
                switch (type) {
                    case LEFT_MOUSE_BUTTON_ACTION_CHANGED:
                        // The new left mouse action may need another symbol. The overlay is only
                        // moved when the mouse is over this viewport.
                        updateCursor();
                        // show function symbol of newly selected mode, if cursor ist hovering over this viewport
                        Point mousePos = MousePositionHandler.getMousePosition();
                        // get global mouse position relative to viewport
                        SwingUtilities.convertPointFromScreen(mousePos, viewer);
                        if (viewer.getBounds().contains(mousePos)) {
                            // make mouseevent for positioning of cursoroverlay
                            MouseEvent newe = new MouseEvent(viewer, 0, 0, 0, mousePos.x, mousePos.y, 0,
                                    false);
                            positionCursorOverlay(newe);
                        }
                        
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    /**
     * Constructor.
     * Creates the image viewport mouse handler and the mousefunction symbols
     *
     * @param viewer the viewport
     */
    public ImageViewportMouseHandler(ImageViewport viewer) {
        this.viewer = viewer;
        // The status line model is read once here; a later status line change on the layout is not
        // picked up.
        interactionHandler = viewer.getModel().getViewingSection().getImageViewer().getStatusLineModel();
        
        viewer.getModel().addChangeListener(this);
        EventRegistry.register(RVEventGroup.ViewerBean, viewportChangeListener);
        
        // Function symbols are off unless the system property is "true". The setter can still
        // change this per handler.
        if (StringTool.isTrue(System.getProperty("cursor.functionsymbols.enabled", "false"))) {
            functionSymbolsEnabled = true;
        }
        
        // initialize the cursor overlay (if not already done) and the mouse function symbol cursors
        if (cursorOverlay == null) {
            cursorOverlay = new CursorOverlay();
            IconResourceManager iconManager = ResourceCache.getBundle(ResourcePath.VB_CURSORS);
            windowsCursor = iconManager.getCursor("WINDOWS");
            panCursor = iconManager.getCursor("PAN");
            navigateCursor = iconManager.getCursor("NAVIGATION");
            zoomCursor = iconManager.getCursor("ZOOMLUPE");
            rotateCursor = iconManager.getCursor("MPR_ROTATE");
            updateCursor();
        }
        
        // global KeyboardHandler
        KeyboardHandler.addKeyListener(keyListener);
    }
    
    
    /**
     * is the viewer interactive (Draw, Arrow, Roi, etc)?
     */
    protected boolean isInteractive() {
        return viewer.getViewer().getViewerContext().isInteractive();
    }
    
    //*************************** function symbols overlay *******************************//
    
    /**
     * Shows or hides the cursor overlay
     */
    private void setCursorOverlayVisible(boolean visible) {
        // Also hides the overlay when it is unavailable, so a symbol shown for another tool or
        // state does not remain on screen.
        if (!isOverlayAvailable()) {
            cursorOverlay.setVisible(false);
            return;
            
        }
        
        cursorOverlay.setVisible(visible);
    }
    
    /**
     * Moves the cursoroverlay to event.getPoint()
     *
     * @param event the mouseevent
     */
    void positionCursorOverlay(MouseEvent event) {
        if (!isOverlayAvailable()) {
            cursorOverlay.setVisible(false);
            return;
        }
        
        // get position relative to viewport
        Point pointInViewer = event.getPoint();
        // get position relative to the layered pane
        Point point = SwingUtilities.convertPoint((Component) event.getSource(), pointInViewer, layeredPane);
        // adjust to the hotspot
        point.x = point.x + cursorOverlay.hotspotX;
        point.y = point.y + cursorOverlay.hotspotY;
        // make the overlay mousefunctionsymbol paint just a little below and right of the cursor
        point.x += 8;
        point.y += 22;
        // The old location is read before moving so that both the old and the new areas are marked
        // dirty. Both use the current icon size.
        int oldX = cursorOverlay.getX();
        int oldY = cursorOverlay.getY();
        cursorOverlay.setLocation(point);
        
        // ensure both regions (old and new mousefunction symbol locations) are repainted
        RepaintManager mgr = RepaintManager.currentManager(layeredPane);
        // Without the old region, the previous symbol would stay painted until something else
        // repaints that area.
        mgr.addDirtyRegion(layeredPane, oldX, oldY, cursorOverlay.getWidth(), cursorOverlay.getHeight());
        mgr.addDirtyRegion(layeredPane, point.x, point.y, cursorOverlay.getWidth(), cursorOverlay.getHeight());
    }
    
    /**
     * Checks whether the mouse function symbols can be used:
     * they must be enabled, the active tool must be a CurveContextMenu that is not dragging
     * and the viewport must not be suppressing events
     *
     * @return true mouse function symbols can be used
     */
    private boolean isOverlayAvailable() {
        if (!functionSymbolsEnabled) {
            return false;
        }
        
        // Symbols are only shown while the active tool is a CurveContextMenu and the viewport is
        // not suppressing events.
        InteractiveTool activeTool = viewer.getViewer().getViewport().getActiveHandler();
        if (activeTool instanceof CurveContextMenu && !viewer.getModel().isSuppressingEvents()) {
            // the caption is dragged; do not paint the overlay
            if (((CurveContextMenu) activeTool).isDragging()) {
                // Hidden while the caption is dragged, so it does not paint over the drag.
                cursorOverlay.setVisible(false);
                return false;
            }
            // Clearing the flag forces attachOverlay to move the overlay into this viewport's
            // frame.
            if (isInOtherFrame()) {
                overlayAttached = false;
                attachOverlay();
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Checks if the viewport is in an other frame as the owner of the overlay
     *
     * @return true if the viewport's frame is not the owner frame
     */
    private boolean isInOtherFrame() {
        JFrame frame = SwingUtil.getParentFrame(viewer);
        // A viewport without a frame is never seen as being in another frame.
        return frame != null && frame != ownerFrame;
    }
    
    /**
     * Attaches the overlay to a new frame, if used
     */
    private void attachOverlay() {
        if (overlayAttached) {
            return;
        }
        // Does nothing while the viewport has no frame, and overlayAttached stays false so a later
        // call tries again.
        ownerFrame = SwingUtil.getParentFrame(viewer);
        if (ownerFrame == null) {
            return;
        }
        layeredPane = ownerFrame.getRootPane().getLayeredPane();
        overlayAttached = true;
        // Index 0 paints the overlay above its siblings in the layered pane. The null layout keeps
        // the position set by setLocation.
        layeredPane.add(cursorOverlay, 0); // Z index 0
        layeredPane.setLayout(null);
    }
    
    /**
     * Implementation of MouseListener
     */
    @Override
    public void mouseClicked(MouseEvent arg0) {
    }
    
    @Override
    public void mouseEntered(MouseEvent event) {
        // inform about the just happend viewport change
        EventRegistry.dispatch(createHoveredEvent());
        
        deferredEntry = false;
        attachOverlay();
        // Entering with only the left button held (for example, while dragging from another
        // viewport) postpones the hover state and the overlay until onChangeStart. Any other
        // modifier state counts as a normal entry.
        if (event.getModifiers() == MouseEvent.BUTTON1_DOWN_MASK ||
                event.getModifiers() == MouseEvent.BUTTON1_MASK) {
            deferredEntry = true;
            return;
        }
        
        hoveredViewport = viewer;
        positionCursorOverlay(event); // else the cursoroverlay is offset
        setCursorOverlayVisible(true);
        updateCursor();
    }
    
    @Override
    public void mouseExited(MouseEvent arg0) {
        // Cleared so the grabber keys do nothing until the mouse moves over this viewport again.
        lastMouseEvent = null;
        setCursorOverlayVisible(false);
        // inform about the just happend viewport change
        EventRegistry.dispatch(createUnhoveredEvent());
        hoveredViewport = null;
        grabKeyPressed = false;
    }
    
    /**
     * Replays the last hover position, for example after the displayed image changed under a
     * resting cursor.
     */
    public void refreshHover() {
        if (lastMouseEvent != null) {
            mouseMoved(lastMouseEvent);
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent arg0) {
        hoveredViewport = viewer;
        lastMouseEvent = arg0;
        positionCursorOverlay(arg0);
        
        ImageViewportModel model = viewer.getModel();
        // get the data associated with the frame below the cursor
        ImageState imageState = model.getImageState();
        DicomImage dicomImage = model.getDicomInformation();
        
        if (!model.isSuppressingEvents()) {
            // While the context menu is dirty, the tooltip and the status line are not updated
            // either.
            if (ContextMenuController.getInstance().isDirty()) {
                return;
            }
            // While grabbing, each move takes focus and moves the pointer to the cursor.
            if (model.hasImageState() && isGrabbing()) {
                // gain focus if necessary
                if (!viewer.getModel().isFocused()) {
                    viewer.getModel().gainFocus();
                }
                viewer.getViewer().getViewerFunctions().getPanelModel().getLocalizer()
                        .alignPlanesAtPoint(arg0.getPoint(), true, false, false);
            }
        }
        
        // info tooltip
        updateTooltip(arg0, imageState, dicomImage);
        // handle interaction like updating status line
        handleImageMouseAction(arg0, model, imageState, dicomImage);
    }
    
    /*
     * Contains the logic for showing info tooltips on the viewport
     */
    void updateTooltip(MouseEvent arg0, ImageState imageState, DicomImage dicomImage) {
        // Only the first matching tooltip is shown, and only while the cursor is over a graphic
        // of the current frame. Otherwise the tooltip is removed and the viewport is unregistered
        // from the tooltip manager.
        if (dicomImage != null && dicomImage.dicomObject.getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor() &&
                imageState.getInternalState().hasGraphicAt(arg0.getX(), arg0.getY(),
                        imageState.getPixelDataState().getCurrentFrame())) {
            
            String tooltip = localize("TT_NORADIOGRAPHICMAGNIFICATIONFACTOR");
            viewer.setToolTipText(tooltip);
            ToolTipManager.sharedInstance().registerComponent(viewer);
        } else if (dicomImage != null && dicomImage.multiFrame &&
                MPRUtilities.getOriginalSeries(dicomImage).isNotEquidistant() &&
                imageState.getInternalState().hasGraphicAt(arg0.getX(), arg0.getY(),
                        imageState.getPixelDataState().getCurrentFrame())) {
            String tooltip = localize("TT_WRONGDIST");
            // The placeholder in the localized text is filled with the multiframe message code.
            tooltip = StringTool.replaceString(tooltip, "${ERROR}", String.valueOf(ValidityConstants.MSG_MULTIFRAME));
            viewer.setToolTipText(tooltip);
            ToolTipManager.sharedInstance().registerComponent(viewer);
        } else if (dicomImage != null && "US".equalsIgnoreCase(dicomImage.modality) &&
                imageState.getInternalState().hasGraphicAt(arg0.getX(), arg0.getY(),
                        imageState.getPixelDataState().getCurrentFrame())) {
            String tooltip = localize("TT_INVALIDULTRASOUNDREGIONDEFINITIONS");
            viewer.setToolTipText(tooltip);
            ToolTipManager.sharedInstance().registerComponent(viewer);
        } else {
            viewer.setToolTipText(null);
            ToolTipManager.sharedInstance().unregisterComponent(viewer);
        }
    }
    
    
    String localize(String id) {
        return viewer.getResources().getResourceString(id);
    }
    
    /**
     * Contains the logic for updating the viewports status line on mouse movements
     *
     * @param arg0       mouseevent
     * @param model      the viewport (model)
     * @param imageState hopefully the image currently displayed
     * @param dicomImage information about the image
     */
    protected void handleImageMouseAction(MouseEvent arg0, ImageViewportModel model, ImageState imageState, DicomImage dicomImage) throws OutOfMemoryError {
        
        // Nothing is done unless the status line layout is interactive and a status line model
        // exists.
        if (!model.getViewingSection().getImageViewer().isMouseMoveInfoEnabled()) {
            return;
        }
        
        if (interactionHandler == null) {
            return;
        }
        
        // don't handover a null object to the statuslinemodell
        if (!viewer.hasImage() || model.isSuppressingEvents()) {
            interactionHandler.reset();
            return;
        }
        
        // the metaobject that returns the data (iw, la, etc)
        VisibleImageState pixelView = imageState.getPixelView();
        PixelDataState pixelDataState = imageState.getPixelDataState();
        // point within the drawn image we work on, incliding zoom, scrolling, etc
        Point2D.Double worldPosition = pixelView.getLayout().screenToImagePoint(pixelDataState, arg0.getPoint());
        // the position as shown on screen
        Point2D.Double screenPos = pixelDataState.imageToScreen(worldPosition);
        
        // non-linear transformation?
        if (!InterpolationUtils.isIdentity(imageState.getTransform())) {
            // map screen to image
            Point4d p4d = ImagePlaneGeometry
                    .toPoint4d(imageState, new Point2D.Double(arg0.getPoint().x, arg0.getPoint().y));
            // transfom image to screen
            screenPos = new Point2D.Double(p4d.x, p4d.y);
            // map screen to image again to get correct interpolation
            worldPosition = pixelDataState.screenToImage(new Point2D.Double(screenPos.x, screenPos.y));
        }
        
        if (logger.debugIsEnabled()) {
            //show clicked coordinates of 3D dicom images
            ImagePlane plane = imageState.getSeries().getImagePlane();
            if (plane != null) {
                double[] xyzWorld = plane.getWorldCoordinatesFromSubpixel(new Point2D.Double(screenPos.x, screenPos.y));
                logger.debug("world coordinate = " + xyzWorld[0] + "," + xyzWorld[1] + "," + xyzWorld[2] + " x = "
                        + screenPos.x + " y = " + screenPos.y);
            } else {

                logger.debug(" x = " + screenPos.x + " y = " + screenPos.y);
            }
        }
        
        // The shown position rounds up, for example 12.3 becomes 13.
        int xc = (int) Math.ceil(screenPos.x);
        int yc = (int) Math.ceil(screenPos.y);
        if (isInteractionAllowed(model)) {
            interactionHandler.setPixelPosition(xc, yc);
        }
        
        // The pixel index rounds down, for example 12.3 becomes 12, and -0.5 becomes -1, which
        // isInside rejects.
        int x = (int) Math.floor(worldPosition.x);
        int y = (int) Math.floor(worldPosition.y);
        
        // check if data for the frame currently displayed is available
        if (dicomImage != null && !dicomImage.isInvalid()) {
            
            // check if the pixelcoordinates are actually on the image
            if (pixelDataState.isInsideImage(x, y)) {
                
                // Values are shown as SUV unless the configured unit is "NONE".
                boolean isUseUnit = !"NONE".equals(pixelView.getConfig().getSuvCalculationType());
                
                // The SUV and pixel value path is used unless skipSuv is set. Otherwise a 3D pixel
                // value is shown only if skipPixelValue is not set.
                if (!dicomImage.skipSuv) {
                    //don't show pixel value for missing pixel data!
                    if (pixelDataState.getRawPixelData() != null) {
                        // get value of the (cursor) position
                        int position = pixelDataState
                                .getPixelValue(x, y, false, pixelView.getConfig().isSigned());
                        
                        if (isUseUnit) {
                            // value of the position in calculated suv
                            double suv = SuvCalculator.calculateSuv(pixelView.getConfig().getValueAt(position), imageState);
                            String unit = pixelView.getConfig().getSuvCalculationType();
                            
                            if (isInteractionAllowed(model)) {
                                interactionHandler.setSuvInformation(suv, unit);
                            }
                        } else {
                            if (isInteractionAllowed(model)) {
                                interactionHandler.setPixelInformation(false, pixelView.getConfig()
                                        .getValueAt(position), pixelView.getConfig().getDisplayValueAt(position));
                            }
                        }
                    } else {
                        // Without raw pixel data the status line is reset, even when interaction
                        // is not allowed.
                        interactionHandler.reset();
                    }
                } else if (!dicomImage.skipPixelValue && isInteractionAllowed(model)) {
                    interactionHandler.setPixelInformation(true, pixelDataState.getPixelValue(x, y, true, false), 0);
                }
            } else {
                interactionHandler.reset();
            }
        } else {
            interactionHandler.reset();
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent arg0) {
        // Shows the overlay again, since mouseDragged hid it.
        positionCursorOverlay(arg0);
        setCursorOverlayVisible(true);
    }
    
    @Override
    public void mousePressed(MouseEvent arg0) {
        // Pressing moves keyboard focus to this viewport, so viewport key handling applies to it.
        viewer.requestFocus();
    }
    
    @Override
    public void mouseDragged(MouseEvent arg0) {
        boolean exportAsDrag = false;
        InteractiveTool activeTool = viewer.getViewer().getViewport().getActiveHandler();
        // An external drag is only tried when the context menu tool uses a
        // MouseInteractionHandler.
        if (activeTool instanceof CurveContextMenu && ((CurveContextMenu) activeTool).getMouseHandler() instanceof MouseInteractionHandler) {
            exportAsDrag = tryStartExternalDrag(arg0);
        }
        
        // hide the mouse-function-symbols while dragging
        if (!exportAsDrag) {
            lastMouseEvent = arg0;
            setCursorOverlayVisible(false);
        }
        
        ImageViewportModel model = viewer.getModel();
        handleImageMouseAction(arg0, model, model.getImageState(), model.getDicomInformation());
    }
    
    private boolean isDragModifierDown(MouseEvent arg0) {
        // An export drag needs an image state, and either Ctrl held or fusion enabled.
        return viewer.getModel().hasImageState()
                && (arg0.isControlDown() || FusionSettings.isFusionEnabled());
    }
    
    private boolean tryStartExternalDrag(MouseEvent arg0) {
        if (!isDragModifierDown(arg0)) {
            return false;
        }
        JComponent source = (JComponent) arg0.getSource();
        // Only a viewport whose grandparent is a ScrollableViewingSection can start the drag; the
        // section's transfer handler exports the section.
        if (source.getParent().getParent() instanceof ScrollableViewingSection) {
            ScrollableViewingSection section = (ScrollableViewingSection) source.getParent().getParent();
            
            TransferHandler handler = section.getTransferHandler();
            // Receives the stored previous mouse event, not this drag event, because
            // lastMouseEvent is updated only after a drag that was not exported.
            handler.exportAsDrag(section, lastMouseEvent, TransferHandler.COPY);
            return true;
        }
        return false;
    }
    
    public ImageViewport getViewer() {
        return viewer;
    }
    
    public void setViewer(ImageViewport viewer) {
        this.viewer = viewer;
    }
    
    //*************************** function symbols overlay *******************************//
    
    /**
     * Gets the active mouse action amd sets the according
     * mousefunction symbols
     */
    private void updateCursor() {
        MouseAction action = MouseActions.getLeftMouseAction();
        // ROTATE is only taken for multi-frame images; otherwise the previous action is kept.
        if (action == MouseAction.ROTATE) {
            if (canRotate()) {
                activeAction = action;
            }
        } else {
            activeAction = action;
        }
        
        // get position relative to viewport
        Point pointInViewer = MousePositionHandler.getMousePosition();
        SwingUtilities.convertPointFromScreen(pointInViewer, viewer);
        boolean mouseLeftViewport = !viewer.contains(pointInViewer);
        
        // When the mouse is outside, activeAction is updated but the icon is left unchanged until
        // the next call.
        if (mouseLeftViewport) {
            return;
        }
        
        if (activeAction == MouseAction.PAN) {
            cursorOverlay.setIconWithHotspot(panCursor, 1, 2);
        } else if (activeAction == MouseAction.NAVIGATE) {
            cursorOverlay.setIconWithHotspot(navigateCursor, 2, 2);
        } else if (activeAction == MouseAction.ZOOM) {
            // The zoom icon uses a negative hotspot, so it is placed further up and left than the
            // other symbols.
            cursorOverlay.setIconWithHotspot(zoomCursor, -10, -10);
        } else if (activeAction == MouseAction.ROTATE) {
            cursorOverlay.setIconWithHotspot(rotateCursor, 2, 2);
        } else {
            cursorOverlay.setIcon(windowsCursor);
        }
    }
    
    /**
     * returns true if mpr navigation is possible
     */
    private boolean canRotate() {
        if (viewer.hasImage()) {
            // Only multi-frame images can be rotated.
            return viewer.getImage().multiFrame;
        }
        return false;
    }
    
    public boolean isFunctionSymbolsEnabled() {
        return functionSymbolsEnabled;
    }
    
    public void setFunctionSymbolsEnabled(boolean enabled) {
        functionSymbolsEnabled = enabled;
    }
    
    //****************************** Cleanup ********************************//
    
    /**
     * releases resources
     */
    public void dispose() {
        // Undoes the three registrations made in the constructor. The shared static overlay stays
        // in place for the other handlers.
        viewer.getModel().removeChangeListener(this);
        KeyboardHandler.removeKeyListener(keyListener);
        EventRegistry.unregister(RVEventGroup.ViewerBean, viewportChangeListener);
    }
    
    
    //********************* Viewport Change Listeners *************************//
    
    @Override
    public void onChangeEnd(ViewportChange change) {
    }
    
    @Override
    public void onImageLoaded(ViewportChange change) {
    }
    
    @Override
    public void onImageChanged(ViewportChange change) {
    }
    
    @Override
    public void onChangeStart(ViewportChange change) {
        // the mouse entered with a pressed button; show the overlay now
        if (deferredEntry) {
            deferredEntry = false;
            
            // get position relative to viewport
            Point pointInViewer = MousePositionHandler.getMousePosition();
            SwingUtilities.convertPointFromScreen(pointInViewer, viewer);
            if (!viewer.getBounds().contains(pointInViewer)) {
                return;
            }
            positionCursorOverlay(
                    new MouseEvent(viewer, 0, 0, 0, pointInViewer.x, pointInViewer.y, 0, false));
            setCursorOverlayVisible(true);
        }
    }
    
    // gets if the keyGrabber is pressed
    public boolean isGrabbing() {
        // A hover lock counts as grabbing even when the grabber key is not held.
        return grabKeyPressed || viewer.getModel().getViewingSection().isEqualImagePlanes3dLocked();
    }
    
    /**
     * A custom JComponent that is used to draw the mouse function symbols
     */
    public static class CursorOverlay extends JComponent {
        Icon icon;
        int hotspotX = 0;
        int hotspotY = 0;
        
        public CursorOverlay() {
            // Starts far off screen and hidden, so nothing is drawn before the first positioning.
            setLocation(-10000, -10000);
            setIcon(null);
            setVisible(false);
        }
        
        @Override
        public void paintComponent(Graphics g) {
            if (icon != null) {
                // Painted at the component's origin; the offset comes from the component's
                // location.
                icon.paintIcon(null, g, 0, 0);
            }
        }
        
        public void setIcon(Icon ico) {
            setIconWithHotspot(ico, 0, 0);
        }
        
        public void setIconWithHotspot(Icon ico, int hotspotX, int hotspotY) {
            icon = ico;
            this.hotspotX = hotspotX;
            this.hotspotY = hotspotY;
            // A null icon keeps the previous size and paints nothing.
            if (ico != null) {
                setSize(ico.getIconWidth(), ico.getIconHeight());
            }
            repaint();
        }
    }
    
    private boolean isInteractionAllowed(ImageViewportModel model) {
        final InteractiveTool activeTool = model.getViewingSection().getImageViewer().getViewer().getViewport().getActiveHandler();
        // On multi-frame images with an annotation tool, status line updates are only allowed
        // before the first point is set.
        DicomImage dicomImage = model.getDicomInformation();
        if (dicomImage != null && dicomImage.multiFrame && activeTool instanceof AnnotationTool) {
            // only allowed before the first point of the annotation tool is set
            return ((AnnotationTool) activeTool).getPointIndex() == 0;
        }
        return true;
    }
    
    RVEvent createHoveredEvent() {
        // The hover event carries the image of this viewport; the unhover event carries none.
        return new ImageHoverEvent(ImageHoverEvent.ImageHoverType.IMAGE_HOVERED,
                null,
                viewer.getImage());
    }
    
    RVEvent createUnhoveredEvent() {
        return new ImageHoverEvent(ImageHoverEvent.ImageHoverType.IMAGE_UNHOVERED,
                null,
                null);
    }
}
