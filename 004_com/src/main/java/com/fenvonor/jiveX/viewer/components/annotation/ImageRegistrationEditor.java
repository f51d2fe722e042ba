/*
 * A mouse tool for choosing two image regions to register against each other. A left press drops a
 * region graphic at the pointer, a left drag turns the shared zoom range model (which resizes
 * every region), and a plain left release passes the press point to the registration manager.
 * Every other button or modifier state goes to a lazily created pan handler. Each viewport gets a
 * label with the next step or the reason its series can't be used; labels are refreshed after
 * clicks and on focus gain. Once the selection is ready the editor locks, and update() tears
 * everything down.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.RegionGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CoordinateMapper;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.registration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.BottomLabel;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.rendering.label.DefaultLabel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageRegistrationEditor extends InteractiveTool {

    /**
     * Bundle for the registration prompts shown as viewport labels.
     */
    private static IconResourceManager strings = ResourceRegistry
    .getBundle(ResourceKey.VB_REGISTRATION);

    /**
     * Bundle for the reasons a series fails validity, used only by getValidityMessage.
     */
    private static IconResourceManager validityResources = ResourceRegistry.getBundle(ResourceKey.VB_IMAGE_COLLECTION_VALIDITY);
    
    
    private CursorChangeListener cursorController;

    private ImageRegistrationManager registrationTool;

    private PostImageRegistration regionSelection;

    private FunctionHandler registrationFunction;

    /**
     * Created by the first press, drag or release that is not a plain left action. One instance
     * serves all viewports because its source is set again before each forwarded event.
     */
    private ImageMouseController panHandler;
    
    private DefaultBoundedRangeModel zoomModel;
    
    /**
     * Every region made by startRegion, kept so zoomListener can resize them together; emptied in
     * update().
     */
    private ArrayList<RegionGraphic> regions = new ArrayList<RegionGraphic>(2);
    
    /**
     * Set in mousePressed. mouseDragged measures the drag from this point, and mouseReleased
     * registers this point rather than the release position.
     */
    private Point pressPoint;
    /**
     * Zoom value at press time; a drag adds its offset to this value, not to the current value, so
     * repeated drag events don't add up.
     */
    private int pressZoom;
    
    /**
     * Set once a release leaves the selection ready; from then on press, release, move and
     * startRegion return at once.
     */
    private boolean locked = false;
    
    /**
     * Resizes every region to the new zoom value, then repaints all viewports so the change shows
     * while dragging.
     */
    private ChangeListener zoomListener = new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
            for(RegionGraphic region : regions) {
                region.setSize(zoomModel.getValue());
            }
            ToolBox2.refreshViewports(registrationTool.getComponentContext());
        }
    };
    
    /**
     * On focus gain by an image viewport, relabels the viewports, but only while the selection is
     * still incomplete, so the finished state's labels stay.
     */
    private final NamedPropertyListener focusListener = new NamedPropertyListener() {

        public String getName() {
            return "ImageRegistrationEditor";
        }
        
        public void propertyChange(PropertyChangeEvent evt) {
            if(evt instanceof FocusChangeEvent) {
                FocusChangeEvent focusEvent = (FocusChangeEvent) evt;
                if((FocusChangeEvent.FocusChangeEventType) ((FocusChangeEvent) evt).getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED) {
                    Object source = focusEvent.getSource();
                    if(source != null && source instanceof ImageViewportModel) {
                        if(!regionSelection.isReady()) {
                            refreshHighlights();
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Fields are assigned before refreshHighlights runs, because it reads registrationTool and
     * regionSelection. The zoom and focus listeners added here are removed only in update().
     */
    public ImageRegistrationEditor(CursorChangeListener cursorController, ImageRegistrationManager regTool) {
        super(cursorController);
        this.registrationTool = regTool;
        this.regionSelection = regTool.getRegistrationViewports();
        this.cursorController = cursorController;
        this.cursorController.onCursorChanged(CursorFactory.getDefaultCursor());
        FunctionHost2 fc = regTool.getComponentContext().getImageWorkspace().getFunctionSet().getFunctionController();
        this.registrationFunction = fc.getFunctionHandler();
        this.zoomModel = fc.getZoomState().getRangeModel();
        this.zoomModel.addChangeListener(zoomListener);
        
        refreshHighlights();
        
        EventRegistry.register(RVEventGroup.VB_Focus, this.focusListener);
    }

    public void mouseClicked(MouseEvent e) { 
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) { 
    }

    public void mousePressed(MouseEvent e) {
        
        if(locked) {
            return;
        }
        // Reached only when not locked, so a locked editor starts no new interaction.
        registrationTool.beginInteraction();
        
        this.pressPoint = e.getPoint();
        this.pressZoom = zoomModel.getValue();
        
        ImageViewport viewport = (ImageViewport) e.getSource();
        // Any state other than left button alone, such as a right press or shift with left, is a
        // pan and never starts a region.
        if (e.getModifiersEx() != InputEvent.BUTTON1_DOWN_MASK) {
            if (panHandler == null) {
                panHandler = new ImageMouseController(registrationFunction, cursorController);
       
            }
            panHandler.setSource(viewport);
            panHandler.mousePressed(e);
            return;
         }

        // Shows the forbidden cursor and creates no region when the viewport fails any check in
        // isValidForRegistration.
        if (!isValidForRegistration(e)) {
            cursorController.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        }
        cursorController.onCursorChanged(CursorFactory.getDefaultCursor());
        startRegion(e);
        AnnotationEditor controller = registrationTool
        .getComponentContext().getImageWorkspace()
        .getAnnotationController();
        // If the annotation controller's active handler is some other tool, the annotation is
        // ended on behalf of this editor.
        if (!(controller.getActiveHandler() instanceof ImageRegistrationEditor)) {
            controller.onAnnotationEnded(this);
            cursorController.onCursorChanged(CursorFactory.getDefaultCursor());
        }
    }

    public void mouseReleased(MouseEvent e) {
        if(locked) {
            return;
        }
        // On an unusable viewport, a left release labels it as unsuitable data only if the series
        // passes isSameRegistrationSeries; otherwise it and other buttons just show the forbidden
        // cursor.
        if(!isValidForRegistration(e)) {
                if(e.getButton() == MouseEvent.BUTTON1) {
                    if(e.getSource() instanceof ImageViewport) {
                        ImageViewport pressedViewport = (ImageViewport) e.getSource();
                        // Reads the image collection from the released viewport's viewing section.
                        if(!isSameRegistrationSeries(pressedViewport.getModel().getViewingSection().getImageCollection())) {
                            cursorController.onCursorChanged(CursorFactory.getForbiddenCursor());
                            return;
                        }
                        String message = strings.getResourceString("MSG_UNSUITABLE_IMAGE_DATA_FOR_REG");
                        ColoredLabel infoLabel = new ColoredLabel(message);
                        pressedViewport.getModel().getViewportRendering().setLabel(infoLabel);
                    }
                } else {
                    cursorController.onCursorChanged(CursorFactory.getForbiddenCursor());
                }
                return;
        }
        cursorController.onCursorChanged(CursorFactory.getDefaultCursor());
        
        // A left release with no button or modifier still held registers the click, at the press
        // point, not the release point. Other releases go to the pan handler.
        if(e.getButton() == MouseEvent.BUTTON1 && e.getModifiersEx() == 0) {
            ImageViewportModel model = ((ImageViewport) e.getSource()).getModel();
            int zoom = zoomModel.getValue();
            
            // The current zoom value, as set by any drag, goes with the click so the manager knows
            // the region size.
            this.registrationTool.onRegistrationClick(model, pressPoint, zoom);
            // Locks only when this click completes the selection; after a first click the editor
            // stays open for the second.
            if(regionSelection.isReady()) {
                this.locked = true;
            }
        } else {
            if (panHandler == null) {
                panHandler = new ImageMouseController(registrationFunction, cursorController);
            }
            panHandler.setSource((ImageViewport) e.getSource());
            panHandler.mouseReleased(e);
        }
        // A completed selection shows the registration cursor; otherwise the labels are rebuilt to
        // prompt for the next region.
        if(regionSelection.isReady()) {
            cursorController.setCursor(CursorFactory.getRegistrationCursor());
        } else {
            refreshHighlights();
        }
    }

    public void mouseDragged(MouseEvent e) {
        
        boolean valid = isValidForRegistration(e);
        if(!valid) {
            cursorController.onCursorChanged(CursorFactory.getForbiddenCursor());
        }

        ImageViewport viewport = (ImageViewport) e.getSource();
        // left-button drag changes the zoom model, which resizes the regions
        if ( e.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK && valid ) {
            int x = e.getPoint().x;
            int y = e.getPoint().y;            
            int deltaX = pressPoint.x - x;
            int deltaY = pressPoint.y - y;
            
            cursorController.setCursor(CursorFactory.getDragCursor());
            
            int diff = (deltaY - deltaX);
            // Scales so a drag across the viewport's shorter side spans four times the zoom range.
            // Example: range 0 to 100 on a 400 by 300 viewport gives 4*100/300 = 1.333; dragging
            // from (100,100) to (90,120) gives deltaX 10, deltaY -20, diff -30, so zoom becomes
            // pressZoom - 40. Moving up or left raises it.
            double pixelFactor = 4.0*((double)(zoomModel.getMaximum() - zoomModel.getMinimum()))/((double)Math.min(viewport.getWidth(), viewport.getHeight()));
            
            int newValue = pressZoom + (int)(diff*pixelFactor);
                            
            // DefaultBoundedRangeModel clamps the value into its bounds, so large drags stop at
            // the range ends; the change notifies zoomListener.
            zoomModel.setValue(newValue);
         }
        else if( valid ){
            
            if (panHandler == null) {
                panHandler = new ImageMouseController(registrationFunction, cursorController);
            }
            panHandler.setSource(viewport);
            panHandler.mouseDragged(e);
            return;
             
        }
    }

    public void mouseMoved(MouseEvent e) {
        if(locked) {
            return;
        }
        // The cursor alone shows whether a click here would be accepted.
        if (!isValidForRegistration(e)) {
            cursorController.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        }
        if(regionSelection.isReady()) {
            cursorController.setCursor(CursorFactory.getRegistrationCursor());
        } else {
            cursorController.onCursorChanged(CursorFactory.getDefaultCursor());
        }
    }
    
    /**
     * Shows a region at the press point before the release registers it.
     */
    private void startRegion(MouseEvent e) {
        
        if(locked) {
            return;
        }
        // Only a plain left press adds a region; mousePressed has already routed other states to
        // panning.
        if (e.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK) {
            ImageViewport viewport = (ImageViewport) e.getSource();
            ViewingSectionModel viewingSectionModel = viewport.getModel()
                    .getViewingSection();

            // Clears this section's earlier registration series before the new region is added.
            RegistrationUtilities.clearRegistrationSeries(viewingSectionModel);
 
            RegionGraphic region = new RegionGraphic();
            // Listed before sizing so later zoom changes from zoomListener reach it too.
            regions.add(region);
            region.setSize(zoomModel.getValue());
            
            
            Dimension size = viewport.getSize();
            ImageState imageState3 = viewport.getModel().getImageState();
            // Maps the screen pixel into image space using the region's matrix, the viewport's
            // image state and its size, so the center is stored in image coordinates.
            Point2D.Double convertPoint = CoordinateMapper.convertPoint(new Point2D.Double(e.getPoint().x, e.getPoint().y),
                    region.getMatrix(), imageState3, size);
            region.setCenter(new double[] { convertPoint.x, convertPoint.y });
            
            PresentationState stateInfo = imageState3.getStateInfo();
            // The graphic is added to the layer created for this region, with the same selection
            // fill.
            AnnotationLayer layer = stateInfo.createLayerFor(viewport.getModel().getDicomInformation(), region, Palette.SELECTION_FILL_2);
            stateInfo.addGraphic(region, Palette.SELECTION_FILL_2, -1, layer.layer.getName());
            region.finishShape();
            viewingSectionModel.refreshViewports();
            
        }
    }
    
    /**
     * True when the viewport has no enhanced image, renders slices or a volume, or its DICOM info
     * has the alignment flag set; such viewports never get labels or regions.
     */
    private static boolean isInvalidImage(ImageViewportModel viewportModel) {
        return (!viewportModel.hasEnhancedImage()
                || viewportModel.isSliceOrVolumeRendering() || viewportModel
                .getDicomInformation().alignmentFlag);

    }

    /**
     * Checks in order: image kind, series validity, presence of registration data, then the series
     * rule in isSameRegistrationSeries; the first failure returns false.
     */
    private boolean isValidForRegistration(MouseEvent e) {
        
        ImageViewport viewport = (ImageViewport) e.getSource();
        if (isInvalidImage(viewport.getModel())) {
            return false;
        }
        ImageCollection imageCollection = viewport.getModel().getViewingSection().getImageCollection();
        
        HashSet<Integer> validSeries = ImageCollectionValidity.isValidSeries(imageCollection);
        // 16777232: status code marking a series usable for registration
        if (!validSeries.contains(16777232)) {
            return false;
        }
        
        if(viewport.getModel().getDicomInformation().getRegistrationData() == null) {
            return false;
        }
        
        return isSameRegistrationSeries(imageCollection);
    }

    /**
     * True when no later view is chosen yet, when this collection is the later view's own, or when
     * its first image does not share a frame of reference with the later plane's matrix.
     */
    private boolean isSameRegistrationSeries(ImageCollection imageCollection) {
        return (this.regionSelection.getLaterView() == null
               ||imageCollection.equals(
                    regionSelection.getLaterView().getImageCollection())
               || !RegistrationUtilities.haveSameFrameOfReference(
                       imageCollection.getImage(0),
                       this.regionSelection.getLaterPlane().getMatrix()));
    }
    
    /**
     * Gives one message for the highest-priority problem, checked in the order 9, 1, 2, 3, 4;
     * codes 7 and 8 count as problems when absent. Example: {4, 9} gives the modality message
     * because 9 is checked first; {7} gives the not-parallel message; {7, 8} and an empty set give
     * an empty string.
     */
    private static String getValidityMessage(HashSet<Integer> validitySet) {
        String message = new String();
        
        if(validitySet.isEmpty()) {
            return message;
        }
        // return immediately the first matching message
        if(validitySet.contains(9)) {
            message = "DICOM TAG (0008,0060) (MODALITY) "+validityResources.getResourceString("MSG_WRONG_MODALITY");
            return message;
        }
        if(validitySet.contains(1)) {
            message = "DICOM TAG (0020,0032) (IMAGE POSITION PATIENT) "+validityResources.getResourceString("MSG_TAG_NOT_PRESENT");
            return message;
        }
        if(validitySet.contains(2)) {
            message = "DICOM TAG (0020,0037) (IMAGE ORIENTATION PATIENT) "+validityResources.getResourceString("MSG_TAG_NOT_PRESENT");
            return message;
        }
        if(validitySet.contains(3)) {
            message = "DICOM TAG (0020,0052) (FRAME OF REFERENCE UID) "+validityResources.getResourceString("MSG_TAG_NOT_PRESENT");
            return message;
        }
        if(validitySet.contains(4)) {
            message = validityResources.getResourceString("MSG_NOT_ENOUGH_IMAGES");
            return message;
        }
        if(!validitySet.contains(7)) {
            message = validityResources.getResourceString("MSG_NOT_EQUDISTANT");
            return message;
        }
        if(!validitySet.contains(8)) {
            message = validityResources.getResourceString("MSG_NOT_PARALLEL");
            return message;
        }
        return message;
    }
    
    @Override
    public void update() {
        
        // Clears the registration series from both chosen sections, where present, before the
        // selection is reset.
        ViewingSectionModel later = registrationTool.getRegistrationViewports().getLaterView();
        ViewingSectionModel earlier = registrationTool.getRegistrationViewports().getEarlierView();
        if(later != null && later.hasImages()) {

            RegistrationUtilities.clearRegistrationSeries(later);
        }
        if(earlier != null && earlier.hasImages()) {
            RegistrationUtilities.clearRegistrationSeries(earlier);
        }
        
        ImageViewerModel imageViewer = registrationTool.getComponentContext().getViewer().getImageViewer();
        for(int i = 0; i< imageViewer.getSectionCount(); i++) {
            ViewingSectionModel viewingSection = imageViewer.getSection(i);
            if(viewingSection.hasImages()) {
                viewingSection.setFocused(false);                
            }
        }
        
        // Reset comes after the clearing above, which reads the later and earlier views from it.
        registrationTool.getRegistrationViewports().reset();
        cursorController.setCursor(CursorFactory.getResetCursor());
        if(panHandler != null) {
            panHandler = null;
        }
        // Removed before the field is nulled; with the focus listener also unregistered, this
        // instance no longer reacts to zoom or focus changes.
        zoomModel.removeChangeListener(zoomListener);
        zoomListener = null;
        EventRegistry.unregister(RVEventGroup.VB_Focus ,focusListener);
        registrationTool.deactivate();
        this.regions.clear();
    }
    
    /**
     * Delegates to fireDefaultEvent from InteractiveTool.
     */
    public void reset() {
        fireDefaultEvent();
    }
    /**
     * Rewrites the label of every usable viewport in every section with images, then repaints once
     * at the end.
     */
    public void refreshHighlights() {

        ImageViewerModel imageViewer = registrationTool.getComponentContext().getViewer().getImageViewer();
        
        for(int i = 0; i< imageViewer.getSectionCount(); i++) {
            ViewingSectionModel viewingSection = imageViewer.getSection(i);
            if(viewingSection.hasImages()) {

                // Validity is computed once per section and shared by all of its viewports.
                HashSet<Integer> validSeries = ImageCollectionValidity.isValidSeries(viewingSection.getImageCollection());
        
                for(int j = 0; j < viewingSection.getViewportCount(); j++) {
                    ImageViewportModel model2 = viewingSection.getViewportModel(j);
                    if(isInvalidImage(model2))
                        continue;
                    ViewportInformationModel renderContext = model2.getViewportRendering();
                    String message;
                    if(validSeries.contains(16777232)) {
                        // A valid series without registration data asks the user to pick another
                        // image.
                        if(model2.getDicomInformation().getRegistrationData() == null) {
                            message = strings.getResourceString("MSG_SELECT_OTHER_IMAGE");
                            BottomLabel infoLabel = new BottomLabel(message);
                            renderContext.setLabel(infoLabel);
                        }
                        else if(regionSelection.getLaterView() == null) {
                            message = strings.getResourceString("MSG_SELECT_FIRST_REGION");
                            DefaultLabel infoLabel = new DefaultLabel(message);
                            renderContext.setLabel(infoLabel);
                        } else if(RegistrationUtilities.haveSameFrameOfReference(model2.getDicomInformation(), regionSelection.getLaterPlane().getMatrix())) {
                            // In the same frame of reference, only the later view's own section is
                            // unhidden; other sections get a message that the same coordinate
                            // system is not valid.
                            if (regionSelection.getLaterView() == viewingSection) {
                                renderContext.setHidden(false);
                            } else {
                                message = strings.getResourceString("MSG_NOT_VALID_SAME_COORDINATE");
                                BottomLabel infoLabel = new BottomLabel(message);
                                renderContext.setLabel(infoLabel);
                            }
                        } else {
                            // Reached only once a later view exists, so these viewports prompt for
                            // the second region.
                            if(regionSelection.getLaterView() == null) {
                                message = strings.getResourceString("MSG_SELECT_FIRST_REGION");
                            } else {
                                message = strings.getResourceString("MSG_SELECT_SECOND_REGION");
                            }
                            DefaultLabel infoLabel = new DefaultLabel(message);
                            renderContext.setLabel(infoLabel);
                        }
                    } else {
                        
                        // Invalid series show the first reason from getValidityMessage, which can
                        // be empty.
                        message = getValidityMessage(validSeries);
                        BottomLabel infoLabel = new BottomLabel(message);
                        renderContext.setLabel(infoLabel);
                    }
                }
            }
        }
        ToolBox2.refreshViewports(registrationTool.getComponentContext());
    }
}
