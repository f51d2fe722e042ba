/*
 * Draws and clears projection lines for diameter annotations across mammography images of the same
 * laterality. handleEvent dispatches on the annotation event name, and only while the enabled flag
 * is set. A diameter's first point is mapped through both images' mamilla positions and the target
 * orientation into a line in the target image. The line is clipped to the target's pixel bounds
 * and stored as an OffsetPolylineAnnotation in its own hidden layer, whose name is also added as a
 * key image on the target. Full rebuilds call removeAllProjectionLines2 before
 * paintInitProjectionLines2, so earlier lines are gone before new ones are added.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.CenterHandle;
import com.fenvonor.dicomTk.model.internalpstate.DiameterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.OffsetPolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.MammoOrientation;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class ProjectionLineManager implements ViewerFunction {

	/**
	 * Passed as the layer name to addGraphic; code that removes or registers a layer reads the
	 * name back from the layer's presentation state instead of using this constant.
	 */
	public static final String LAYER_NAME = "ProjectionLine";
	
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.function.projectionLines");
	
    /**
     * Supplies the workspace model read on every event and the viewer that
     * ToolBox2.refreshViewports redraws.
     */
    private ModelAccessor viewer;
    /**
     * Gate checked at the top of handleEvent; while false every event is ignored and existing
     * lines stay as they are.
     */
    private boolean enabled;
    
    public ProjectionLineManager(ModelAccessor viewer) {
        this.viewer = viewer;
    }

    @Override
    public int getMode() {
        // Fixed mode number reported to the ViewerFunction caller; nothing in this class reads it.
        return 5;
    }

    @Override
    public void setEnabled(boolean flag) {
        this.enabled = flag;		
    }

    @Override
    public boolean isEnabled() {  
        return enabled;
    }
    
	/**
	 * Each branch compares the event name against a fixed string and ends with a viewport refresh.
	 * The events that rebuild everything clear all polyline layers in the workspace first, then
	 * repaint from every diameter found, so the same diameter never gets a second set of lines
	 * from these events.
	 */
	@Override
	public void handleEvent(AnnotationEvent event) {
		// A null event or a disabled manager returns before the source, context or workspace are
		// read.
		if( event == null || !isEnabled() )
			return;
		Object source			= event.getSource(); 
		AnnotationEditor editor = event.getContext();
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		if (LOG.debugIsEnabled())
			LOG.debug("Got Annotation Event:" + event.getEventName() + " Source=" + source);
		if("ANNOTATION_SELECTED".equals(event.getEventName())) {
			//Do nothing here
		}else if("ANNOTATION_ENDED".equals(event.getEventName()) && event.getData() instanceof AnnotationSet) {
			// paint normal Projection Line Annotation
			DiameterAnnotation diameterAnnotation	= null;
			// Only a hidden set whose first graphic is a DiameterAnnotation counts as a finished
			// diameter; any other ended set leaves diameterAnnotation null and returns.
			AnnotationSet diamSet = (AnnotationSet)event.getData();
			if(diamSet.isHidden() && diamSet.firstGraphic() instanceof DiameterAnnotation){
				diameterAnnotation = (DiameterAnnotation)diamSet.firstGraphic();
			}
			if (diameterAnnotation == null)
				return;
			// Targets are the other same-laterality images of the active viewport's viewing
			// section; lines are added without clearing old ones first.
			ImageViewportModel activeElement = workspace.getActiveElement();
			ImageState sourceIsm 	= activeElement.getImageState();
			ImageState[] targets	= determineTargetModels2(sourceIsm, activeElement.getViewingSection().getImageCollection(), activeElement.getViewingSection().getImageStateModelManager());
			
			for (int j = 0; j < targets.length; j++) {
				paintProjectionLineAnnotation2(activeElement.getImageState(), targets[j], diameterAnnotation);
			}
			ToolBox2.refreshViewports(viewer);
			
		}else if(	"ANNOTATION_DESELECTED".equals(event.getEventName()) ||
					"HP_CHANGED".equals(event.getEventName()) ||
					"IMAGE_RESET".equals(event.getEventName()) ||
					"ANNOTATION_REMOVED".equals(event.getEventName())){
			// Deselection, hanging-protocol change, image reset and removal all rebuild every line
			// from the diameters currently in the workspace.
			removeAllProjectionLines2(workspace);
			paintInitProjectionLines2();
			ToolBox2.refreshViewports(viewer);
			
		}else if("SELECTION_CHANGED".equals(event.getEventName())) {
			ImageViewportModel activeElement = workspace.getActiveElement();
			ImageState sourceIsm 	= activeElement.getImageState();
			ImageState[] targets 	= determineTargetModels2(sourceIsm, activeElement.getViewingSection().getImageCollection(), activeElement.getViewingSection().getImageStateModelManager());
			AbstractGraphicObject selectedAnnotation = null;
			// The payload may be a single graphic or a whole set, in which case its first graphic
			// is used; any other payload stops handling before the refresh.
			if( event.getData() instanceof AbstractGraphicObject){
				selectedAnnotation = (AbstractGraphicObject)event.getData();
			}else if( event.getData() instanceof AnnotationSet){
				selectedAnnotation = ((AnnotationSet)event.getData()).firstGraphic();
			}else
				return;
			// Only a selected diameter's own lines are cleared, matched by source identity on each
			// target.
			if (selectedAnnotation instanceof DiameterAnnotation){
				for (int j = 0; j < targets.length; j++) {
					removeProjectionLineAnnotation2(selectedAnnotation, targets[j]);
				}
			}
			// Lines are painted only while a CurveContextMenu is the active handler, for the
			// handler's graphic, not for the event data.
			CurveContextMenu curveCMenu = editor.getActiveHandler() instanceof CurveContextMenu ? (CurveContextMenu)editor.getActiveHandler() : null;
			// The cast is repeated inside the loop but always yields the same handler annotation
			// for every target.
			if(curveCMenu != null && curveCMenu.getCurrentAnnotation() instanceof DiameterAnnotation) {
				for (int j = 0; j < targets.length; j++) {
					DiameterAnnotation diameterAnnotation = (DiameterAnnotation) curveCMenu.getCurrentAnnotation();
					paintProjectionLineAnnotation2(activeElement.getImageState(), targets[j], diameterAnnotation);
				}
			}
			ToolBox2.refreshViewports(viewer);
		}else if("ANNOTATION_EDITED".equals(event.getEventName())) {
			// Same payload rule as selection changes: a graphic, or a set's first graphic, else
			// nothing happens.
			AbstractGraphicObject selectedAnnotation = null;
			if( event.getData() instanceof AbstractGraphicObject){
				selectedAnnotation = (AbstractGraphicObject)event.getData();
			}else if( event.getData() instanceof AnnotationSet){
				selectedAnnotation = ((AnnotationSet)event.getData()).firstGraphic();
			}else
				return;
			// Edits made outside the curve context menu leave projection lines untouched and skip
			// the refresh.
			if( !(editor.getActiveHandler() instanceof CurveContextMenu) )
				return;
			ImageViewportModel activeElement = workspace.getActiveElement();
			ImageState sourceIsm 	= activeElement.getImageState();
			ImageState[] targets 	= determineTargetModels2(sourceIsm, activeElement.getViewingSection().getImageCollection(), activeElement.getViewingSection().getImageStateModelManager());
			// Only the edited diameter's projection lines are cleared on each target.
			for (int j = 0; j < targets.length; j++) {
				removeProjectionLineAnnotation2(selectedAnnotation, targets[j]);
			}
			CurveContextMenu curveCMenu = (CurveContextMenu)editor.getActiveHandler();
			// A diameter edit repaints from the handler's current diameter, and the viewing
			// section is refreshed after each target.
			if (selectedAnnotation instanceof DiameterAnnotation) {
				for (int j = 0; j < targets.length; j++) {
					if(curveCMenu.getCurrentAnnotation() instanceof DiameterAnnotation) {
						DiameterAnnotation diameterAnnotation = (DiameterAnnotation) curveCMenu.getCurrentAnnotation();
						paintProjectionLineAnnotation2(activeElement.getImageState(), targets[j], diameterAnnotation);
					}	
					activeElement.getViewingSection().refreshViewports();
				}	
				
			}else if (selectedAnnotation instanceof CenterHandle){
				CenterHandle ch = (CenterHandle)selectedAnnotation;
				// Moving an unfrozen center handle changes nothing here. For a frozen one, each
				// pass of the loop clears every line before repainting all of them, so any number
				// of targets leaves one set of lines.
				if (ch.isFrozen()){
					for (int j = 0; j < targets.length; j++){
						removeAllProjectionLines2(workspace);
						this.paintInitProjectionLines2();	
					}
				}
			}
			ToolBox2.refreshViewports(viewer);
		}else if("UPDATE_PROJECTION_LINES".equals(event.getEventName())) {
			// Explicit request for a full rebuild, identical to the deselection path.
			removeAllProjectionLines2(workspace);
			paintInitProjectionLines2();
			ToolBox2.refreshViewports(viewer);
		}else if ("REMOVE_ALL_PROJECTION_LINES".equals(event.getEventName())){
			// Clears every projection line in the workspace without repainting.
			removeAllProjectionLines2(viewer.getWorkspaceModel());
			ToolBox2.refreshViewports(viewer);
		}
		if (LOG.debugIsEnabled())
			LOG.debug("##################################################");
	}
	
	/**
     * Removes any Projection Line Annotations from the given image.
     * @param src the source graphic of the projection lines to remove, or null for all
     * @param targetIsm the target ImageStateModel to check
     */
    private void removeProjectionLineAnnotation2(AbstractGraphicObject src, ImageState targetIsm) { 
    	// A null src removes every layer holding an OffsetPolylineAnnotation; otherwise only layers whose
    	// polyline source is src, compared by identity.
    	if (targetIsm == null)
    		return;
    	if(LOG.debugIsEnabled())
    		LOG.debug("removeProjectionLineAnnotation(Target Image=" + targetIsm.getSeries().getSopInstanceUid() + ")");
        PresentationState targetpst = targetIsm.getInternalState();
        // Matching layers are collected first and removed in a second loop, so removing
        // annotations does not shift the indices of the loop that is still reading them.
        ArrayList layersToCheck = new ArrayList();
        for (int l = 0; l < targetpst.getAnnotationCount(); l++) {
            AnnotationSet layer = targetpst.getAnnotation(l);
            AbstractGraphicObject graphics[] = layer.getGraphics().toArray(new AbstractGraphicObject[0]);
            for (int i = 0; i < graphics.length; i++) {
                if (graphics[i] instanceof OffsetPolylineAnnotation &&
                		(src==null || ((OffsetPolylineAnnotation)graphics[i]).getSource()==src)){
                    layersToCheck.add(layer);    
                }
            } 
        }
        // A layer holding two matching polylines is queued twice.
        while(!layersToCheck.isEmpty()){ 
            AnnotationSet layer = (AnnotationSet) layersToCheck.remove(0);
            // The layer is unhidden, then its name is removed from the target's key images,
            // undoing what paintProjectionLineAnnotation2 set when it added the layer.
            layer.setHidden(false);
            String layerName = layer.getPresentationState().getName();
            targetIsm.removeKeyImage(layerName);
            if(LOG.debugIsEnabled())
                LOG.debug("  removing Annotation Layer=" + layerName);
            targetpst.removeAnnotation(layer);
            // Unused layers are pruned after every removal, not once at the end.
            targetpst.pruneUnusedLayers();
        }
    }
    
    /**
     * Determines target ImageStateModels for projection line annotations of a source image
     * and returns them as an array.
     * @param sourceIsm the ImageStateModel of the source image
     * @param images the images to search for targets
     * @param table the table providing the ImageStateModels of the images
     */
    public ImageState[] determineTargetModels2(ImageState sourceIsm, ImageCollection images, ImageStateTable table) {
    	List<ImageState> models		= new ArrayList<ImageState>();
    	// Missing inputs, a source whose image is not an ism source, or an empty collection all
    	// give an empty array rather than null, so callers can loop without checks.
    	if((sourceIsm == null) || (images == null) || (table == null) )
    		return new ImageState[0];
    	DicomImage sourceImage = sourceIsm.getSeries();
    	// The source image supplies both the laterality to match and the SOP instance UID to
    	// exclude.
    	if (sourceImage == null || 
    			!sourceImage.isIsmSource() || images.size()==0)
    		return new ImageState[0];
    	if(LOG.debugIsEnabled())
    		LOG.debug("determineTargetModels(Source ismSource=" + sourceImage.getSopInstanceUid() + ")");
    	// Skipped images are null entries, images without a pixel data state, images that are not
    	// ism sources, and images without mammography attributes.
    	String sourceLaterality = sourceImage.getMammographyAttributes().getLaterality();
    	for (int i = 0; i < images.size(); i++) {
    		DicomImage currentImage = images.getImage(i);
    		ImageState currentIsm = null;
    		if (currentImage == null || (currentImage.getPixelDataState()==null) || 
    				!currentImage.isIsmSource()) continue;
    		if (LOG.debugIsEnabled())
    			LOG.debug("  processing image #" + i + " sopInstanceUID=" + currentImage.getSopInstanceUid());
    		MammographyAttributes mammoAttrs = currentImage.getMammographyAttributes();
    		if (mammoAttrs == null) 
    			continue;
    		if (LOG.debugIsEnabled())
    			LOG.debug("   Source Laterality=" + sourceLaterality + " targetLaterality=" + mammoAttrs.getLaterality());
    		// Laterality is compared as exact strings, and a null source laterality matches
    		// nothing. Example: a left CC source with a left MLO, a right CC and itself in the
    		// collection gives one target, the left MLO; itself is dropped by its equal UID.
    		if ((sourceLaterality != null) && sourceLaterality.equals(mammoAttrs.getLaterality())
    				&& !sourceImage.getSopInstanceUid().equals(currentImage.getSopInstanceUid())) {
    			// An image with no state in the table is dropped even if it matches.
    			if( (currentIsm = table.getState(currentImage))!= null )
    				models.add(currentIsm);
    		}
		}
    	if (LOG.debugIsEnabled()){
    		StringBuffer buffer = new StringBuffer();
    		for (int i = 0; i < models.size(); i++) {
    			buffer.append(models.get(i).getSeries().getSopInstanceUid() + ",");
			}
    		LOG.debug("  determineTargetModels(ismSource=" + sourceImage.getSopInstanceUid()
    						+ " targets=" + buffer.toString() + ")");
    	}
    	// Targets keep the order of the image collection.
    	return models.toArray(new ImageState[models.size()]);
    }
	
	
    /**
     * Paints a projection line into the given image depending on the given DiameterGraphicObject.
     * @param sourceIsm the source ImageStateModel
     * @param targetIsm the target ImageStateModel to check
     * @param dgo DiameterGraphicObject
     */
    public void paintProjectionLineAnnotation2(ImageState sourceIsm, ImageState targetIsm,
    										   DiameterAnnotation dgo) {
    	// Any null argument draws nothing and adds no layer or key image.
    	if (sourceIsm   == null ||
    		targetIsm == null ||
    		dgo == null){
    		return;
    	}
    	if(LOG.debugIsEnabled())
    		LOG.debug("paintProjectionLineAnnotation( " +
        			"Source ImageStateModel=" + sourceIsm.getSeries().getSopInstanceUid() +
        			" Target ImageStateModel=" + targetIsm.getSeries().getSopInstanceUid() + 
        			")" ); 
    	// Only the diameter's first point (indices 0 and 1 of getPoints2) positions the line; the
    	// other end of the diameter is not used.
    	Point2D.Double posMM = new Point2D.Double(dgo.getPoints2()[0], dgo.getPoints2()[1]);  
        
        // A null result means the geometry could not be resolved, for example a missing mamilla
        // position, and nothing is added to the target.
        double[] linePoints = calculateProjectionLine2(sourceIsm, targetIsm, posMM);
        if (linePoints == null) return;
        
        PresentationState targetpst = targetIsm.getInternalState();
        PixelDataState itpds = targetIsm.getPixelDataState();
        // Clipping changes linePoints in place, against the target's pixel width and height.
        clipToImageBounds2(linePoints, itpds.getWidth(), itpds.getHeight());
        // removeProjectionLineAnnotation2 finds these lines by comparing getSource() with the
        // diameter by identity, so removal needs the same DiameterAnnotation instance that painted
        // them.
        OffsetPolylineAnnotation pgo = new OffsetPolylineAnnotation(dgo);
        pgo.markCompleted();
        pgo.setLocked(false);
        pgo.setPoints2(linePoints);
        pgo.setRelativeDisplay(true);
        pgo.markModified();
        pgo.setReferencePoint1(dgo.getReferencePoint1());
        pgo.setImageRotation(dgo.getImageRotation());
        // The diameter is recomputed against the source's pixel data before its mm value is read.
        // The offset then truncates that value to whole millimetres.
        dgo.updateDiameter(sourceIsm.getPixelDataState());
        // Casting to int truncates, so a diameter of 12.7 mm gives an offset of 12.
        pgo.setOffset((int)dgo.getDiameterMm());
        // Each call makes a new layer in a fixed colour, so painting the same diameter twice
        // without removal leaves two lines.
        AnnotationSet layer = targetpst.addGraphic(pgo, new Color(98,162,183), -1, LAYER_NAME);
        layer.setHidden(true);
        String layerName = layer.getPresentationState().getName();
        // The key image entry uses the layer's actual name, which removal reads the same way.
        targetIsm.addKeyImage(layerName);	
        if(LOG.debugIsEnabled())
        	LOG.debug("  adding Annotation Layer=" + layerName);
    }
    
    
    /**
     * Calculates the required projection lines depending on the used mammographic views in source 
     * and target image and the position of the source diameter.
     * @param sourceIsm source
     * @param targetIsm target
     * @param posMM position of the source diameter
     * @return the end points {x1, y1, x2, y2} of the Projection Line in the target image, or null
     */
    private double[] calculateProjectionLine2(ImageState sourceIsm, ImageState targetIsm, Point2D.Double posMM) {
    	if(LOG.debugIsEnabled())
    		LOG.debug("calculateProjectionLine() ");
    	// Returns null for a null or unloaded image, when neither image is an ism source, or when
    	// lateralities differ.
    	if(sourceIsm == null || 
    			targetIsm == null)
    	return null;
    	DicomImage sourceImage = sourceIsm.getSeries();
    	DicomImage targetImage = targetIsm.getSeries();
    	if (sourceImage == null || 
    			targetImage == null)
    		return null;
    	if (!sourceImage.isIsmSource() && !targetImage.isIsmSource())
    		return null;
        MammographyAttributes sourceAttrs = sourceImage.getMammographyAttributes();
        // Both images need a mammography shutter module with a mamilla position; these two points
        // anchor the mapping from source to target.
        if (sourceAttrs.isSameLaterality(targetImage.getMammographyAttributes()) == false)
        	return null;
        MammoShutterModule msmSource = sourceImage.getMammoShutterModule();
        if (msmSource == null) return null;
        Point2D.Double mamillaPositionSourceMm = msmSource.getMamillaPosition();
        if (mamillaPositionSourceMm == null) return null;
        MammoShutterModule msmTarget = targetImage.getMammoShutterModule();
        if (msmTarget == null) return null;
        Point2D.Double mamillaPositionTargetMm = msmTarget.getMamillaPosition();
        if (mamillaPositionTargetMm == null) return null;
        
        PixelDataState tiPds = targetIsm.getPixelDataState();
        // The target's view height is used as the half-length of the raw line, long enough that
        // clipping trims it to the image.
        int imageHeight = tiPds.getViewHeight();
        
        // A null orientation from MammoOrientation falls back to the orientation stored in the
        // image state.
        Orientation orientationTarget = MammoOrientation.computeOrientation(targetImage, targetIsm);
        if (orientationTarget == null) {
        	orientationTarget = targetIsm.getOrientation();
        } 
        double mamillaY = mamillaPositionTargetMm.y;        
    	Point2D.Double pl1, pl2, pl3;
    	double[] exChange = {0, 0, 0, 0};
    	// Fixed tilt of about -0.314 radians. Its sign flips when a left source meets a flipped
    	// target or a right source meets an unflipped one.
    	double angle = -0.3141592653589793;
    	if( (sourceAttrs.isLeft()  && orientationTarget.isFlipped()) ||
    		(sourceAttrs.isRight() && !orientationTarget.isFlipped()) ){
  			angle *= -1;
    	}
    	// Cranio-caudal source: the diameter's horizontal distance from the source mamilla is laid
    	// off from the target mamilla along the tilted axis (cos, -sin), and the line runs
    	// perpendicular to it. Example: angle -0.314, target mamilla (50,100), distance 20, height
    	// 1000 gives pl1 ≈ (69.0,106.2), pl2 ≈ (378.0,-844.8), pl3 ≈ (-240.0,1057.2).
    	if (sourceAttrs.isCranioCaudal()) { 
    		double distance = posMM.x - mamillaPositionSourceMm.x;
    		// This is the point through which the projection line has to pass
    		pl1 = new Point2D.Double(mamillaPositionTargetMm.x + distance * Math.cos(angle),
    								 mamillaY - distance * Math.sin(angle));
    		pl2 = new Point2D.Double(pl1.x - imageHeight * Math.sin(angle),
    								 pl1.y - imageHeight * Math.cos(angle));
    		pl3 = new Point2D.Double(pl1.x +  imageHeight * Math.sin(angle),
    								 pl1.y + imageHeight * Math.cos(angle));
    		exChange[0] = pl2.x;
    		exChange[1] = pl2.y;
    		exChange[2] = pl3.x;
    		exChange[3] = pl3.y; 
    	} 
    	else{
    		// Other views: the offset of the diameter from the mamilla is projected onto the
    		// tilted axis, dx·cos − dy·sin. Example: dx 20, dy 10, angle -0.314 gives about 22.1,
    		// and the result is a vertical line through target mamilla x + 22.1.
    		double distance = posMM.x * Math.cos(angle) - posMM.y * Math.sin(angle)
    						   - (mamillaPositionSourceMm.x * Math.cos(angle) - mamillaPositionSourceMm.y * Math.sin(angle));
    		// This is the point through which the vertical projection line has to pass
    		pl1 = new Point2D.Double(mamillaPositionTargetMm.x + distance, mamillaPositionTargetMm.y);
    		
    		pl2 = new Point2D.Double(pl1.x, pl1.y - imageHeight);
    		pl3 = new Point2D.Double(pl1.x, pl1.y + imageHeight);
    		exChange = new double[]{pl2.x, pl2.y, pl3.x, pl3.y};
    	}	
        return exChange;
    }
	
	
	private static void clipToImageBounds2(double exChange[], int maxX, int maxY) {

		// Arrays not holding exactly two points are left unchanged.
		if (exChange.length != 4)
			return;

		if (LOG.debugIsEnabled())
			LOG.debug("clipToImageBounds()");

		Point2D.Double p1 = new Point2D.Double(exChange[0], exChange[1]);
		Point2D.Double p2 = new Point2D.Double(exChange[2], exChange[3]);
		
		// The line is clamped to the range 1..maxX by 1..maxY. Each end is clamped first on x and
		// then on y, and the other coordinate is recomputed on the same line.
		double deltaX = p2.x - p1.x;
		double deltaY = p2.y - p1.y;
		// Check if X is the leading dimension
		if (deltaX >= 1) {
			// This branch runs only when p2 is at least one unit to the right of p1; vertical
			// lines and lines running leftwards use the x = f(y) branch.
			double gradient = deltaY / deltaX;
			// yIntercept is the line's y at x = 0. Example: p1 (-10,0), p2 (90,50), maxX 80 gives
			// gradient 0.5 and yIntercept 5, so p1 becomes (1,5.5) and p2 becomes (80,45).
			double xDistance = (-p1.x / deltaX);
			// Line is defined as y = f(x)
			double yIntercept = p1.y + xDistance * deltaY;

			if (p1.x < 1) {
				// Start point is out of X min
				p1.y = gradient * 1 + yIntercept;
				p1.x = 1;
			} else if (p1.x > maxX) {
				// Start point is out of X max
				p1.y = gradient * maxX + yIntercept;
				p1.x = maxX;
			}
			if (p1.y < 1) {
				// Start point is out of Y min
				p1.x = ((1 - yIntercept) / gradient);
				p1.y = 1;
			} else if (p1.y > maxY) {
				// Start point is out of Y max
				p1.x = ((maxY - yIntercept) / gradient);
				p1.y = maxY;
			}
			if (p2.x < 1) {
				// End point is out of X min
				p2.y = gradient * 1 + yIntercept;
				p2.x = 1;
			} else if (p2.x > maxX) {
				// End point is out of X max
				p2.y = gradient * maxX + yIntercept;
				p2.x = maxX;
			}
			if (p2.y < 1) {
				// End point is out of Y min
				p2.x = ((1 - yIntercept) / gradient);
				p2.y = 1;
			} else if (p2.y > maxY) {
				// End point is out of Y max
				p2.x = ((maxY - yIntercept) / gradient);
				p2.y = maxY;
			}
		} else {
			// Y is the leading dimension
			double gradient = deltaX / deltaY;
			// xIntercept is the line's x at y = 0. For a vertical line from (300,-500) to
			// (300,1500) with maxY 1000 the gradient is 0, and the ends become (300,1) and
			// (300,1000).
			double yDistance = (-p1.y / deltaY);
			// Line is defined as x = f(y)
			double xIntercept = p1.x + yDistance * deltaX;

			if (p1.x < 1) {
				// Start point is out of X min
				p1.y = ((1 - xIntercept) / gradient);
				p1.x = 1;
			} else if (p1.x > maxX) {
				// Start point is out of X max
				p1.y = ((maxX - xIntercept) / gradient);
				p1.x = maxX;
			}
			if (p1.y < 1) {
				// Start point is out of Y min
				p1.x = gradient * 1 + xIntercept;
				p1.y = 1;
			} else if (p1.y > maxY) {
				// Start point is out of Y max
				p1.x = gradient * maxY + xIntercept;
				p1.y = maxY;
			}
			if (p2.x < 1) {
				// End point is out of X min
				p2.y = ((1 - xIntercept) / gradient);
				p2.x = 1;
			} else if (p2.x > maxX) {
				// End point is out of X max
				p2.y = ((maxX - xIntercept) / gradient);
				p2.x = maxX;
			}
			if (p2.y < 1) {
				// End point is out of Y min
				p2.x = gradient * 1 + xIntercept;
				p2.y = 1;
			} else if (p2.y > maxY) {
				// End point is out of Y max
				p2.x = gradient * maxY + xIntercept;
				p2.y = maxY;
			}
		}
		// The clipped points are written back into the caller's array.
		exChange[0] = p1.x;
		exChange[1] = p1.y;
		exChange[2] = p2.x;
		exChange[3] = p2.y;
	}
	
	/**
     * Removes all the existing ProjectionLine Annotations from the given workspace.
     */
    public void removeAllProjectionLines2(WorkspaceModel workspace) {
    	ImageState targetIsm = null;
    	
		// A null workspace is logged as a warning and nothing is removed.
		if (workspace == null){
			LOG.warn("WorkspaceModel is null !!!");
			return;
		}
		// Every image of every viewing section of every viewer is visited, not only the active
		// section.
		int numberOfImageViewerModels = workspace.getImageViewerCount();
		if (LOG.debugIsEnabled())
			LOG.debug("removeAllProjectionLines(NumberOfImageViewerModels=" + numberOfImageViewerModels + ")");
		for (int h = 0; h < numberOfImageViewerModels; h++) {
			ImageViewerModel ivm = workspace.getImageViewer(h);
			int ivmvsc = ivm.getSectionCount();
			if (LOG.debugIsEnabled())
				LOG.debug(" processing ImageViewerModel #" + h + " VSMs=" + ivmvsc);
			for(int i=0; i< ivmvsc; i++){
				ViewingSectionModel vsm 	= ivm.getSection(i);
				ImageStateTable table		= vsm.getImageStateModelManager();
				ImageCollection images		= vsm.getImageCollection();
				int numberOfImages			= images.size();
				if (LOG.debugIsEnabled())
					LOG.debug(" processing ViewingSectionModel #" + i + " images=" + numberOfImages);
				for (int j = 0; j < numberOfImages; j++) {
					DicomImage currentImage = images.getImage(j);
					if(currentImage != null && table.getState(currentImage)!= null) {
						targetIsm = table.getState(currentImage);
						if (LOG.debugIsEnabled())
							LOG.debug(" processing Image #" + j + " " + currentImage.getSopInstanceUid());
					}
					if(targetIsm != null){
						// A null source removes every OffsetPolylineAnnotation layer on the image,
						// whatever diameter it came from.
						removeProjectionLineAnnotation2(null, targetIsm);
					}
				}
			}
		}
	}

	/**
     * Paints the init projection lines for all images.
     */
    public void paintInitProjectionLines2() {
    	ImageState targetIsm = null;
    	
		// Callers clear the existing lines first, since this method only adds.
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		int numberOfImageViewerModels = workspace.getImageViewerCount();
		if (LOG.debugIsEnabled())
			LOG.debug("paintInitProjectionLines(NumberOfImageViewerModels=" + numberOfImageViewerModels + ")");
		for (int h = 0; h < numberOfImageViewerModels; h++) {
			ImageViewerModel ivm = workspace.getImageViewer(h);
			int ivmvsc = ivm.getSectionCount();
			if (LOG.debugIsEnabled())
				LOG.debug(" processing ImageViewerModel #" + h + " VSMs=" + ivmvsc);
			for(int i=0; i<ivmvsc; i++){
				ViewingSectionModel vsm	= ivm.getSection(i);
				ImageStateTable table	= vsm.getImageStateModelManager();
				ImageCollection images	= vsm.getImageCollection();
				int numberOfImages		= images.size();
				if (LOG.debugIsEnabled())
					LOG.debug(" processing ViewingSectionModel #" + i + " images=" + numberOfImages);
				for (int j = 0; j < numberOfImages; j++) {
					DicomImage currentImage = images.getImage(j);
					// Reset for every image so that an image without a state in the table is
					// skipped.
					targetIsm = null;
					if(currentImage != null && table.getState(currentImage)!= null) {
						targetIsm = table.getState(currentImage);
						if (LOG.debugIsEnabled())
							LOG.debug(" processing Image #" + j + " " + currentImage.getSopInstanceUid());
					}
					if(targetIsm != null){
						PresentationState pst = targetIsm.getInternalState();
						int ngo = pst.getAnnotationCount();
						if (LOG.debugIsEnabled())
							LOG.debug("   Number of GraphicAnnotations #" + ngo);
						// Each layer whose first graphic is a diameter is treated as a source, so
						// one image with several diameters paints several lines into each target.
						for (int g = 0; g < ngo; g++) {
							if (pst.getAnnotation(g) != null){
								AnnotationSet diamSet = pst.getAnnotation(g);
								if (!( diamSet.firstGraphic() instanceof DiameterAnnotation))
					   				continue;
					   			String layer = diamSet.getPresentationState().getName();
					   			if(LOG.debugIsEnabled())
				    				LOG.debug("   got DiameterGraphicObject layer #" + layer);
					   			// A diameter is projected if its image state is visible or its
					   			// layer name is listed among the section's annotation names.
					   			if (targetIsm.isVisible() || vsm.getAnnotationNames().contains(layer)){
					   				// Targets come only from the same viewing section's images and
					   				// state table.
					   				ImageState[] models = determineTargetModels2(targetIsm, images, table);
									for (int j2 = 0; j2 < models.length; j2++) {
										paintProjectionLineAnnotation2(targetIsm, models[j2], (DiameterAnnotation)diamSet.firstGraphic());
									}	
					   			}
							}
						}	
					}
				}
			}
		}
    }
}
