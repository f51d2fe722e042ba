/*
 * Turns mouse input on image viewports into a two-step image registration: each viewport gets a
 * hint or error text about whether its series can be used, and a clean left click adds a
 * registration point through the ImageRegistrationManager. A plain left press draws a ScaleBar
 * marker at the click, sized from the shared bounded range model. Dragging with only the left
 * button resizes every pending marker through that model's change listener. Other buttons and
 * modifier combinations go to a lazily created MouseInteractionHandler. Once the registration
 * model reports a valid selection, presses, releases, moves and new markers are ignored, and
 * update() undoes every registration done in the constructor.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.internalpstate.ScaleBar;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceCache;

import javax.swing.DefaultBoundedRangeModel;

public class ImageRegistrationMouseHandler extends InteractiveTool {
	/**
	 * Bundle for registration prompts and errors, while validityResources supplies the
	 * series-validity texts used by getValidityMessage.
	 */
	static private com.fenvonor.tools.util.resource.IconResourceManager registrationResources = ResourceCache.getBundle(ResourcePath.VB_REGISTRATION);
	static private com.fenvonor.tools.util.resource.IconResourceManager validityResources = ResourceCache.getBundle(ResourcePath.VB_IMAGE_COLLECTION_VALIDITY);
	private com.fenvonor.jiveX.viewer.components.util.CursorChangeListener cursorManager;
	private com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationManager registrationTool;
	private com.fenvonor.jiveX.viewer.components.function.imageregistration.AutomaticImageRegistration registrationState;
	private com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.PostImageRegistration registrationModel;
	private com.fenvonor.jiveX.viewer.components.function.FunctionHandler registrationFunction;
	private MouseInteractionHandler regionMouseHandler;
	private DefaultBoundedRangeModel zoomModel;
	/**
	 * Markers drawn by addTransform; zoomListener resizes each of them and update() clears the
	 * list.
	 */
	private java.util.ArrayList<ScaleBar> pendingTransforms = new java.util.ArrayList<ScaleBar>(2);
	/**
	 * Captured on every press that is not locked; the drag delta and the registration point are
	 * both measured from this press position, not from the current or release position.
	 */
	private java.awt.Point pressPoint;
	private int pressValue;
	/**
	 * Set once a release produces a valid selection; nothing in this class sets it back to false,
	 * so the registration point cannot be moved afterwards.
	 */
	private boolean dragLocked = false;
	private javax.swing.event.ChangeListener zoomListener = new javax.swing.event.ChangeListener() {
		@Override
		public void stateChanged(javax.swing.event.ChangeEvent e) {
			// Every marker drawn so far follows the model value, so a drag resizes all of them at
			// once before the viewports repaint.
			for (ScaleBar it : pendingTransforms) {
				it.setSizeMm(zoomModel.getValue());
			}
			com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(registrationTool.getViewerPanel());
		}
	};
	private final com.fenvonor.jiveX.tools.events.NamedPropertyListener focusListener = new com.fenvonor.jiveX.tools.events.NamedPropertyListener() {
		@Override
		public String getName() {
			return "ImageRegistrationEditor";
		}
		@Override
		public void propertyChange(java.beans.PropertyChangeEvent event) {
			if (event instanceof com.fenvonor.jiveX.viewer.events.FocusChangeEvent) {
				com.fenvonor.jiveX.viewer.events.FocusChangeEvent it = (com.fenvonor.jiveX.viewer.events.FocusChangeEvent) event;
				// Messages are refreshed only when an image viewport model gains focus while the
				// selection is still incomplete; once it is valid the overlays stay as they are.
				if( it.getType() == com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED 
						&& it.getSource() instanceof com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel 
						&& ! registrationModel.isValidSelection()) {
					updateValidityMessages();
				}
			}
		}
	};
	
	
	public ImageRegistrationMouseHandler(
			com.fenvonor.jiveX.viewer.components.util.CursorChangeListener cl,
			com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationManager tool,
			com.fenvonor.jiveX.viewer.components.function.imageregistration.AutomaticImageRegistration state
		) {
		super(cl);
		
		registrationTool = tool;
		registrationState = state;
		registrationModel = tool.getHandler();
		cursorManager = cl;
		// Wiring order: target cursor, then the function handler and size model from the panel
		// model, then the listener, initial overlays and focus registration; update() detaches the
		// listener and the focus registration again.
		cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getTargetCursor());
		com.fenvonor.jiveX.viewer.components.function.FunctionHost2 functionHost = tool.getViewerPanel().getMainAccessor().getViewerFunctions().getPanelModel();
		registrationFunction = functionHost.getFunctionHandler();
		zoomModel = functionHost.getRegistrationController().getRoiSizeModel();
		zoomModel.addChangeListener(zoomListener);
		updateValidityMessages();
		com.fenvonor.jiveX.tools.events.EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
	}
	
	@Override
	public void mousePressed(final java.awt.event.MouseEvent event) {
    	if (dragLocked) {
    		return;
    	}
    	// Runs before the lock is the only check passed, so even presses that are later rejected
    	// or routed elsewhere align the series and record the press point and value.
    	registrationTool.alignSeries();
    	pressPoint = event.getPoint();
    	pressValue = zoomModel.getValue();
    	com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport view = (com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport) event.getSource();
    	
        // On a press getModifiersEx includes the pressed button, so equality with
        // BUTTON1_DOWN_MASK means left button only with no modifier keys; anything else, such as a
        // right click or Shift+left, goes to the region handler.
        if (event.getModifiersEx() != java.awt.event.MouseEvent.BUTTON1_DOWN_MASK) {
        	if (regionMouseHandler == null) {
        		createRegionHandler();
        	}
        	regionMouseHandler.setView(view);
        	regionMouseHandler.mousePressed(event);
        	return;
        }
        
        // Plain left presses on unusable images only show the forbidden cursor and draw no marker.
        if (! isEventValid(event)) {
        	cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getForbiddenCursor());
        	return;
        }
        cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getTargetCursor());
        addTransform(event);
        AnnotationEditor editor = registrationTool.getViewerPanel().getMainAccessor().getViewport();
        // Makes this handler the active one on the main annotation editor if another handler
        // currently holds it.
        if (! (editor.getActiveHandler() instanceof ImageRegistrationMouseHandler)) { 
        	editor.setActiveHandler(this);
        	cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getTargetCursor());
        }
	}
	
	void createRegionHandler() {
		regionMouseHandler = new MouseInteractionHandler(registrationFunction, cursorManager);
	}
	
	@Override
	public void mouseReleased(final java.awt.event.MouseEvent event) {
		if (dragLocked) {
    		return;
    	}

		if( ! isEventValid(event)) {
			showUnsuitableMessage(event);
			return;
		}
		
		handleRelease(event);
	}

	/**
	 * Called only after isEventValid passed. The point is registered at pressPoint with the
	 * current model value as its size, so a press at (50,60) followed by a drag and release
	 * elsewhere still registers (50,60).
	 */
	void handleRelease(final java.awt.event.MouseEvent event) {
		cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getTargetCursor());

		// On release, getModifiersEx no longer contains the released button, so it is 0 only when
		// no other button or modifier key is still held. Only such a clean left release selects a
		// point; other releases go to the region handler.
		if( event.getButton() == java.awt.event.MouseEvent.BUTTON1 && event.getModifiersEx() == 0) {
			com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport view = (com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport) event.getSource();
    		com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel model = view.getModel();
    		int max = zoomModel.getValue();
    		java.awt.Point point = pressPoint;
    		registrationTool.addRegistrationPoint(model, point, max);
			if (registrationModel.isValidSelection()) {
				dragLocked = true; // avoid moving of registration point
			}
		} else {
			if (regionMouseHandler == null) {
				createRegionHandler();
			}
			regionMouseHandler.setView((com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport) event.getSource());
			regionMouseHandler.mouseReleased(event);
		}
		// Checked after either branch: a completed selection shows the wait cursor, otherwise the
		// overlays are recomputed to prompt for the next region.
		if (registrationModel.isValidSelection() ) {
			cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getWaitCursor());
		} else {
			updateValidityMessages();
		}
	}
	
	/**
	 * Left releases on unusable images get a titled annotation with the unsuitable-data message,
	 * unless the series is incompatible with the moving view, which only gets the forbidden
	 * cursor; other buttons always get the forbidden cursor.
	 */
	void showUnsuitableMessage(final java.awt.event.MouseEvent event) {
		if (event.getButton() == java.awt.event.MouseEvent.BUTTON1) {
			if (! (event.getSource() instanceof com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport)) {
				return;
			}
			com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport view = 
				(com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport)event.getSource();
			
			if( ! isCompatibleSeries(view.getModel().getViewingSection().getImageCollection())) {
				cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getForbiddenCursor());
				return;
			}			
			String message = registrationResources.getResourceString("MSG_UNSUITABLE_IMAGE_DATA_FOR_REG");				
			com.fenvonor.rendering.annotation.style.TitledAnnotation tit = new com.fenvonor.rendering.annotation.style.TitledAnnotation(message);
			view.getModel().getViewportRendering().applyStyle(tit);
		} else {
			cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getForbiddenCursor());
		}

	}
	
	@Override
	public void mouseDragged(final java.awt.event.MouseEvent event) {
		// Not gated by dragLocked; an invalid drag shows the forbidden cursor and does nothing
		// else.
		boolean valid = isEventValid(event);
		if (! valid) {
        	cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getForbiddenCursor());
		}
		com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport view = (com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport) event.getSource();
		if (event.getModifiersEx() == java.awt.event.MouseEvent.BUTTON1_DOWN_MASK && valid) {			
        	int x = event.getPoint().x;
        	int y = event.getPoint().y;
        	int dx = pressPoint.x - x;
        	int dy = pressPoint.y - y;
        	cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getResizeCursor());
    		// Resize scales screen movement to the model range: moving up or right grows the
    		// value. Example: range 100, view 400x300 gives 4*100/300 = 1.333 per pixel; press
    		// (100,100), now (110,80): dx=-10, dy=20, (20-(-10))*1.333 = 40, so value becomes
    		// pressValue+40, which DefaultBoundedRangeModel clamps to its bounds.
    		double range = zoomModel.getMaximum() - zoomModel.getMinimum();
    		int zoom = (int)((dy - dx) * (4.0 * range / Math.min(view.getWidth(), view.getHeight())));
    		zoomModel.setValue(pressValue + zoom);
		} else if(valid){
			if (regionMouseHandler == null) {
        		createRegionHandler();
        	}
        	regionMouseHandler.setView(view);
        	regionMouseHandler.mouseDragged(event);
		}
	}
	
	@Override
	public void mouseMoved(final java.awt.event.MouseEvent event) {
    	if (dragLocked) {
    		return;
    	}
		if( ! isEventValid(event)) {
        	cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getForbiddenCursor());
    		return;
    	}
		
		// Hover feedback: wait cursor once the selection is complete, target cursor while points
		// can still be placed.
		if (registrationModel.isValidSelection() ) {
			cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getWaitCursor());
		} else {
			cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getTargetCursor());
		}
    }

	/**
	 * Only a left-only press draws a marker; the section's presentation states are reset first,
	 * then one ScaleBar is added to pendingTransforms so later zoom changes resize it.
	 */
	void addTransform(final java.awt.event.MouseEvent event) {
		if (dragLocked) {
    		return;
    	}
		if (event.getModifiersEx() == java.awt.event.MouseEvent.BUTTON1_DOWN_MASK) {
			com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport view = (com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport) event.getSource();
		
			com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel section = view.getModel().getViewingSection();
			com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.resetPresentationStates(section);
			
			ScaleBar scaleBar = new ScaleBar();
			pendingTransforms.add(scaleBar);
			int percent = zoomModel.getValue();
			scaleBar.setSizeMm(percent);
			
			java.awt.Dimension size = view.getSize();
			com.fenvonor.dicomTk.model.imagestate.ImageState state = view.getModel().getImageState();
			java.awt.geom.Point2D.Double start2D = new java.awt.geom.Point2D.Double(event.getPoint().x, event.getPoint().y);
			// The click is converted from viewport pixels to normalized image coordinates using
			// the image state, view size and the bar's relative-display flag, so the marker stays
			// on the same image position.
			java.awt.geom.Point2D.Double end2D = com.fenvonor.dicomTk.model.imageanalysis.PointTransforms.toNormalized(start2D, scaleBar.isRelativeDisplay(), state, size);
			double[] points = {end2D.getX(), end2D.getY()};
			scaleBar.setPoints2(points);
			
			com.fenvonor.dicomTk.model.internalpstate.PresentationState preState = state.getInternalState();
			// A layer group is created for the bar, and the graphic is added to that group's layer
			// with the selection fill colour.
			com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup aGroup = preState.createLayerGroup(scaleBar, com.fenvonor.tools.awt.Palette.SELECTION_FILL_2);
			preState.addGraphic(scaleBar, com.fenvonor.tools.awt.Palette.SELECTION_FILL_2, -1, aGroup.getLayer().getName());
			scaleBar.markModified();
			section.refreshViewports();
		}
	}
	
	/**
	 * An image counts as invalid when it has no image state or its DICOM information reports
	 * itself invalid.
	 */
	private static boolean isInvalidImage(com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel imageModel) {
		return ! imageModel.hasImageState() || imageModel.getDicomInformation().isInvalid();
	}
	
	/**
	 * Checks run in order and the first failure returns false: image state and DICOM validity,
	 * presence of validity code 16777232 for the series, a DICOM object, an unrotated viewport,
	 * and finally series compatibility. The event source must be an ImageViewport or the cast
	 * throws.
	 */
	boolean isEventValid(final java.awt.event.MouseEvent event) {
		com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport view = (com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport) event.getSource();
		if (isInvalidImage(view.getModel())) {
			return false;
		}
		com.fenvonor.dicomTk.model.ImageCollection collection = view.getModel().getViewingSection().getImageCollection();		
		java.util.HashSet<Integer> validity = com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity.isValidSeries(collection);
	    if (! validity.contains(16777232)) {
			return false;
		}
		if (view.getModel().getDicomInformation().getDicomObject() == null) {
			return false;
		}
		if (com.fenvonor.jiveX.viewer.ViewportRotationUtilities.isViewportRotated(view)) {
			return false;
		}
		return isCompatibleSeries(collection);
	}

	/**
	 * Rejects only one case: a moving view exists, this collection is a different one, and its
	 * first image shares the moving plane's frame of reference. The same series or a different
	 * frame of reference is accepted, as is any series before a moving view is chosen.
	 */
	boolean isCompatibleSeries(final com.fenvonor.dicomTk.model.ImageCollection collection) {
		if (registrationModel.getMovingView() != null) {
			com.fenvonor.dicomTk.model.ImageCollection other = registrationModel.getMovingView().getImageCollection();
			
			if( ! collection.equals(other)) {
				if( com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.hasSameFrameOfReference(
						collection.getImage(0), registrationModel.getMovingPlane().getDicomInformation())) {
					return false;							
				}
			}
		}
		return true;
	}
	
	/**
	 * First match wins, with codes 9, 1, 2, 3 and 4 tested for presence and 7 and 8 for absence.
	 * Example: {4,7} gives the not-enough-images text, {7} lacks 8 and gives the not-parallel
	 * text, {7,8} and the empty set give "".
	 */
	public static String getValidityMessage(final java.util.HashSet<Integer> validity) {
		String empty = "";
		if (validity.isEmpty()) {
			return empty;
		}
		if (validity.contains(9)) {
			return "DICOM TAG (0008,0060) (MODALITY) " + validityResources.getResourceString("MSG_WRONG_MODALITY");
		} 
		if (validity.contains(1)) {
			return "DICOM TAG (0020,0032) (IMAGE POSITION PATIENT) " + validityResources.getResourceString("MSG_TAG_NOT_PRESENT");
		}
		if (validity.contains(2)) {
			return "DICOM TAG (0020,0037) (IMAGE ORIENTATION PATIENT) " + validityResources.getResourceString("MSG_TAG_NOT_PRESENT");
		}
		if (validity.contains(3)) {
			return "DICOM TAG (0020,0052) (FRAME OF REFERENCE UID) " + validityResources.getResourceString("MSG_TAG_NOT_PRESENT");
		}
		if (validity.contains(4)) {
			return validityResources.getResourceString("MSG_NOT_ENOUGH_IMAGES");
		}
		if (! validity.contains(7)) {
			return validityResources.getResourceString("MSG_NOT_EQUDISTANT");
		}
		if (! validity.contains(8)) {
			return validityResources.getResourceString("MSG_NOT_PARALLEL");
		}
		return empty;
	}

	@Override
	public void update() {
		// Teardown: both registration views have their presentation states reset when they hold
		// images, then every section with images is hidden and its viewport errors dismissed
		// before the handler itself is reset.
		com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel moving = registrationTool.getHandler().getMovingView();
		com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel stable = registrationTool.getHandler().getFixedView();

		if( moving != null && moving.hasImages()) {
			com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.resetPresentationStates(moving);
		}
		if( stable != null && stable.hasImages()) {
			com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.resetPresentationStates(stable);
		}

		com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel model = 
			registrationTool.getViewerPanel().getWorkspaceModel().getActiveImageViewer();
		
		for (int count = 0; count < model.getSectionCount(); count++) {
			com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel section = model.getSection(count);
				
			if( section.hasImages()) {
				section.setViewportsVisible(false);
				for( final com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel image : section.getViewportModels()) {
					com.fenvonor.rendering.information.ViewportInformationModel info = image.getViewportRendering();
					info.dismissError();
				}
			}
		}
		registrationTool.getHandler().reset();
		cursorManager.onCursorChanged(com.fenvonor.jiveX.tools.swing.cursor.CursorFactory.getDefaultCursor());
		// clear handlers
		if (regionMouseHandler != null) {
			regionMouseHandler = null;
		}
		// The listener must be removed while the field still holds it; after this, zoomListener is
		// null and the marker list is emptied.
		zoomModel.removeChangeListener(zoomListener);
		zoomListener = null;
		com.fenvonor.jiveX.tools.events.EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
		registrationTool.close();
		pendingTransforms.clear();
	}

	/**
	 * Fires the default event inherited from InteractiveTool.
	 */
	public void reset() {
		fireDefaultEvent();
	}
	
	/**
	 * Rebuilds the overlay text of every viewport in the active image viewer. Validity is computed
	 * once per section with images, and images without image state or with invalid DICOM data are
	 * skipped.
	 */
	public void updateValidityMessages() {
		com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel model = 
			registrationTool.getViewerPanel().getWorkspaceModel().getActiveImageViewer();
		
		for (int count = 0; count < model.getSectionCount(); count++) {
			com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel section = model.getSection(count);
			if( ! section.hasImages()) {
				continue;
			}
			
			java.util.HashSet<Integer> validity = com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity.isValidSeries(section.getImageCollection());
			for (int i = 0; i < section.getViewportCount(); i++) {
				com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel imageModel = section.getViewportModel(i);
				if (isInvalidImage(imageModel)) {
					continue;
				}
				com.fenvonor.rendering.information.ViewportInformationModel info = imageModel.getViewportRendering();
				// With code 16777232 present, an image lacking a DICOM object is told to pick
				// another image; otherwise the text depends on the moving view chosen so far.
				if (validity.contains(16777232)) {
					if (imageModel.getDicomInformation().getDicomObject() == null) {
						// image without DICOM object
						String msg = registrationResources.getResourceString("MSG_SELECT_OTHER_IMAGE");				
						com.fenvonor.rendering.annotation.style.BottomAnnotation bot = new com.fenvonor.rendering.annotation.style.BottomAnnotation(msg);
						info.applyStyle(bot);
					} else {
						// info on same frame of reference or select region
						if (registrationModel.getMovingView() != null) {
							if (com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.hasSameFrameOfReference(
									imageModel.getDicomInformation(), registrationModel.getMovingPlane().getDicomInformation())) {
								// An image sharing the moving plane's frame of reference is
								// rejected when it belongs to another section, while within the
								// moving section itself only the busy flag is cleared.
								if (registrationModel.getMovingView() != section) {
									String msg = registrationResources.getResourceString("MSG_NOT_VALID_SAME_COORDINATE");	
									com.fenvonor.rendering.annotation.style.BottomAnnotation bot = new com.fenvonor.rendering.annotation.style.BottomAnnotation(msg);
									info.applyStyle(bot);
								} else {
									info.setBusy(false);
								}
							} else {
								String msg;
								if (registrationModel.getMovingView() == null) {
									msg = registrationResources.getResourceString("MSG_SELECT_FIRST_REGION");				
								} else {
									msg = registrationResources.getResourceString("MSG_SELECT_SECOND_REGION");				
								}
								com.fenvonor.rendering.annotation.style.ColoredAnnotation col = new com.fenvonor.rendering.annotation.style.ColoredAnnotation(msg);
								info.applyStyle(col);
							}
						} else {
							// no coordinate first selected
							String msg = registrationResources.getResourceString("MSG_SELECT_FIRST_REGION");				
							com.fenvonor.rendering.annotation.style.ColoredAnnotation col = new com.fenvonor.rendering.annotation.style.ColoredAnnotation(msg);
							info.applyStyle(col);
						}
							
					}
				} else {
					// info on incompatible series
					String msg = getValidityMessage(validity);
					com.fenvonor.rendering.annotation.style.BottomAnnotation bot= new com.fenvonor.rendering.annotation.style.BottomAnnotation(msg);
					info.applyStyle(bot);
				}
			}
		}
		// A single repaint of the viewer panel after all overlays are set.
		com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(registrationTool.getViewerPanel());
	}

}
