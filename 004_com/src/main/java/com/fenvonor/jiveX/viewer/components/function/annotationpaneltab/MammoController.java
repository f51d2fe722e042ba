/*
 * Switches the mammography viewing functions on and off and keeps three things in step for each: a
 * flag in the AnnotationState, the selected state of the matching VB_MAMMOGRAPHY toggle action,
 * and the images or viewport functions the option acts on. Requests come as direct calls or as
 * AnnotationEvents of the VB_Annotation group, which the inner handler, registered in the
 * constructor, routes to the setters until unregister is called. The setters call
 * ensureImagesLoaded when switching an option on; the projection setter does so only when it first
 * creates its function. The distance, mamilla-point and projection functions are created on first
 * use and kept in the state.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import static com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationCommands.*;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.function.Activatable;
import com.fenvonor.jiveX.viewer.components.function.DiameterAnnotationAction;
import com.fenvonor.jiveX.viewer.components.function.MammoPaintMamilaPointsAction;
import com.fenvonor.jiveX.viewer.components.function.ProjectionLineFunction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Handler for the Buttons of the MammographyPanel
 */
public class MammoController
{
	/**
	 * Handed to the lazily created diameter and mamilla-point actions.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.function.annotationPanel.mammographyPanelActionHandler");
	/**
	 * Used only for the debug lines of the projection setter.
	 */
	private static final Logger projectionLogger = LoggerFactory.getInstance("jx.vb.function.projectionLines");
	
	private ModelAccessor modelAccessor;
	private AnnotationState state;
	private ResourceActionRegistry resources;
	
	/**
	 * Final, so unregister removes the same object the constructor registered.
	 */
	private final NamedPropertyListener listener = new MammographyActionHandler();
	
	/**
	 * @param modelAccessor
	 *            Accessor to the View Model
	 * @param state
	 */
	public MammoController(ModelAccessor modelAccessor, AnnotationState state)
	{
		this.modelAccessor = (modelAccessor);
		this.state = state;
		this.resources = (ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY));
		// From here on, annotation events can call the setters, until unregister is called.
		EventRegistry.register(RVEventGroup.VB_Annotation, listener);
	}
	
	public void unregister()
	{
		EventRegistry.unregister(RVEventGroup.VB_Annotation, listener);
	}

	public void setMammoAutoShutter(boolean activate, boolean performUpdate)
	{
		state.setAutoShutter(activate);
		BaseAction autoShutter = resources.getAction(CMD_MAMMOAUTOSHUTTER);
		// The button is set only when it disagrees with the requested value, so a button that
		// already matches is left untouched.
		if(autoShutter.isSelected()!=activate)
			autoShutter.setSelected(activate);
		
	    // Without an image viewer, only the flag and the button change.
	    ImageViewerModel jxImageViewer = modelAccessor.getWorkspaceModel().getImageViewer();
	    if (jxImageViewer != null)
	    {
	        if (activate)
	        {
		        // Store images are requested only when switching on; switching off leaves load
		        // requests alone.
		        ensureImagesLoaded();
	        }
			
	        // traverse through all viewing sections	    	
			for (int i = 0; i < jxImageViewer.getViewingSectionCount(); i++)
			{
				ViewingSectionModel vpModel = jxImageViewer.getViewingSection(i);
				if (vpModel != null)
				{
					// traverse through all imagemodels
					for (ImageViewportModel model : vpModel.getViewportModels())
					{
						if (model != null && model.hasEnhancedImage())
						{
							// mammo autoshutter can only be enabled if there is a poly-shutter
							MammoShutterModule mammoSH = model.getDicomInformation().getMammoShutter();					
							// Locked viewports and images without shutter points keep their
							// current polygonal shutter setting.
							if (model.isLocked() == false && mammoSH != null && mammoSH.getShutterPoints() != null)
							{
								mammoSH.setShutterPolygonalEnabled(activate);
							}
						}
					}
					// With performUpdate false, the models change but no viewport repaints. With
					// true, each section refreshes once, after all of its viewports are set.
					if (performUpdate)
					{
						vpModel.refreshViewports();
					}
				}
		    }
		}
	}

	public void setMammoAlign(boolean activate, boolean performUpdate)
	{
		state.setAlign(activate);
		BaseAction align = resources.getAction(CMD_MAMMOALIGN);
		if(align.isSelected() != activate)
			align.setSelected(activate);
		
	    ImageViewerModel jxImageViewer = modelAccessor.getWorkspaceModel().getImageViewer();
        if (jxImageViewer != null)
        {
    	    if (activate)
    	    {
    	    	ensureImagesLoaded();
    	    	// Activation goes through setAlignAll(true, ...) and deactivation through
    	    	// clearAlignAll; both pass performUpdate on.
    	    	jxImageViewer.setAlignAll(true, performUpdate);
    	    }
    	    else
    	    {
    	    	jxImageViewer.clearAlignAll(performUpdate);
    	    }
        }
	}

	public void setMammoShowOutline(boolean activate, boolean performUpdate)
	{
		state.setShowOutline(activate);
		BaseAction showOutline = resources.getAction(CMD_MAMMOSHOWOUTLINE);
		if(showOutline.isSelected() != activate)
			showOutline.setSelected(activate);
		// Collects the images of locked viewports, so the second pass over the whole collection
		// leaves them unchanged.
		Vector<DicomImage> lockedImages = new Vector<DicomImage>();
		
		ImageViewerModel jxImageViewer = modelAccessor.getWorkspaceModel().getImageViewer();
        if (jxImageViewer != null)
        {
            if (activate)
            {
                ensureImagesLoaded();
            }
    		
            // traverse through all viewing sections   		
    		for (int i = 0; i < jxImageViewer.getViewingSectionCount(); i++)
    		{
    			ViewingSectionModel vpModel = jxImageViewer.getViewingSection(i);
    			if (vpModel != null)
    			{
    				// traverse through all imagemodels
    				for (ImageViewportModel model : vpModel.getViewportModels())
    				{
    					if (model != null && model.hasEnhancedImage())
    					{
    						// the outline can only be shown if there is a poly-shutter
    						DicomImage im = model.getImageData().getDicomImage();
    						// An unlocked viewport whose image has shutter points gets the new
    						// outline setting. A locked viewport's image is only recorded, and
    						// images without shutter points are left alone either way.
    						if (model.isLocked() == false
    								&& im != null
    								&& im.getMammoShutter() != null && im.getMammoShutter().getShutterPoints() != null
    						)
    						{
    							im.getMammoShutter().setShowPolyShutterOutline(activate);
    						}
    						else if (model.isLocked() && im != null)
    						{
    							lockedImages.add(im);
    						}
    					}
    				}
    		    	if (performUpdate)
    		    	{
    		    		vpModel.refreshViewports();
    		    	}
    			}
    	    }
        }
 		// mammo: in case images were not displayed in view but available: 		    
        Enumeration<DicomImage> i = modelAccessor.getMainAccessor().getImageCollectionModel().getImageCollection().elements();
        // Second pass over every image of the collection; it also runs when there is no image
        // viewer. Example with shutter points on all images: A shown only locked keeps its
        // outline, B shown unlocked is set again to the same value, and C not shown is set here.
        // An image shown both locked and unlocked was already set in the first pass and is skipped
        // here.
        while (i.hasMoreElements())
        {
        	DicomImage im = i.nextElement();
        	// also applied to images that are not displayed
        	if (!lockedImages.contains(im) && im.getMammoShutter() != null && im.getMammoShutter().getShutterPoints() != null)
			{
				im.getMammoShutter().setShowPolyShutterOutline(activate);
			}
		}
	}

	/**
	 * Create new Mammo Mammila Distance
	 */
	public void setMamilaDistance(boolean activate)
	{
		// The flag and the button follow the request even when the diameter action below does
		// nothing with it.
		state.setDistance(activate);
		BaseAction distance = resources.getAction(CMD_CREATEMAMILADISTANCE);
		if(distance.isSelected()!=activate)
			distance.setSelected(activate);
		if (activate)
        {
            // the image may be in the store but has to be available locally
            ensureImagesLoaded();
        }
		// getDiameterAction creates and registers the diameter action on first use, even when the
		// call is switching off.
		getDiameterAction().setActive(activate);
	}

	/**
	 * insert the mamilla points
	 * @param activate insert points or not
	 */
	public void setPaintMamillaPoints(boolean activate)
	{
		// Same pattern as the distance setter, but for the paint-points flag and action.
		state.setPaintPoints(activate);
		BaseAction paintAction = resources.getAction(CMD_PAINT_MAMILA_POINTS);
		if(paintAction.isSelected() != activate)
			paintAction.setSelected(activate);
		
		if (activate)
        {
            ensureImagesLoaded();
        }
		// getPaintMamillaAction creates the paint action on first use and registers it with the
		// viewport and the image-list events.
		getPaintMamillaAction().setActive(activate);
	}

	public void setMammoProjectionLine(boolean activate)
	{
		state.setProjection(activate);
		BaseAction action = resources.getAction(CMD_MAMMOPROJECTIONLINE);
		if(action.isSelected() != activate)
			action.setSelected(activate);
		
		// When the main accessor has no viewport editor, only the flag and the button change and
		// no projection function is created.
		AnnotationEditor annoController = modelAccessor.getMainAccessor().getViewport();
	
		if(projectionLogger.debugIsEnabled())
		{
			projectionLogger.debug("###########################################");
			projectionLogger.debug("setMammoShowProjectionLine(activate)");
		}
		
		if(annoController != null)
		{
			// The projection function is created once, on the first call that finds an editor,
			// whether that call switches on or off. Images are requested and the function is
			// registered only then; later calls reuse the stored function.
			if(state.getOutlineFunction() == null)
			{
				ProjectionLineFunction function = new ProjectionLineFunction(modelAccessor);
				state.setOutlineFunction(function);
				ensureImagesLoaded();
				annoController.addFunctionListener(function);
				
				if(projectionLogger.debugIsEnabled())
					projectionLogger.debug(" New ProjectionLineListener is added !!");
			}
			
			String updateCmd = activate ? "UPDATE_PROJECTION_LINES" : "REMOVE_ALL_PROJECTION_LINES";
			// The function is active whenever a notification is sent: on activation it is switched
			// on before the update command, and on deactivation the removal command goes out
			// before it is switched off.
			if(activate) // SET cmd
			{
				state.getOutlineFunction().setActive(activate);
				annoController.notifyListeners(this, updateCmd, null);
			}
			else
			// REMOVE cmd
			{
				annoController.notifyListeners(this, updateCmd, null); // remove all projection lines first
				state.getOutlineFunction().setActive(activate);
			}
		}
		
		if(projectionLogger.debugIsEnabled())
			projectionLogger.debug("###########################################");
	}
	
	
//------------------------------------------- help methods ---------------------------

	/**
	 *  Requests loading of images that are present in the store but need to be locally available.
	 **/
	public void ensureImagesLoaded()
	{
	    // Walks the images in collection order and sets the workspace cache's single
	    // load-requested flag; this method never clears it.
	    Vector<DicomImage> collection = modelAccessor.getMainAccessor().getImageCollectionModel().getImageCollection().getImages();
	
	    for (int i = 0; i < collection.size(); i++)
	    {
			DicomImage img = collection.get(i);
			// The first mammo image met without advanced-viewing permission ends the whole scan.
			// For example, with [eligible store image, mammo image] the flag is already set by the
			// first image before the return.
			if (img.isMammo() && !LicenseManager.getInstance().isAdvancedViewingAllowed())
			{
			    return; // ignore request if it is not allowed to see mammo
			}
			if (MammographyTools.isEligible(img))
			{
				// Images with a null source or the filesystem marker as source are not requested.
				// One eligible image from elsewhere is enough to set the flag, and further ones
				// set it again.
				if (img.getSource() != null && !img.getSource().equals("$FROMFILESYSTEM#"))
				{
					modelAccessor.getWorkspaceCache().setLoadRequested(true);
				}
			}
		}
	}

	
	/**
	 * @return DiameterAnnotationAction
	 */
	public Activatable getDiameterAction()
	{
		// Kept in the state's shutter-function slot. Once stored, it is returned without
		// registering it again, so the viewport gets this listener once.
		if (state.getShutterFunction() == null)
		{
			DiameterAnnotationAction circle = new DiameterAnnotationAction(logger, modelAccessor.getWorkspaceModel());
			state.setShutterFunction(circle);
			modelAccessor.getMainAccessor().getViewport().addFunctionListener(circle);
		}
		return state.getShutterFunction();
	}

	/**
	 * @return MammoPaintMamilaPointsAction
	 */
	public Activatable getPaintMamillaAction()
	{
		// Kept in the state's align-function slot and registered both as a viewport function
		// listener and for VB_ImageList events. Both registrations happen only on the first
		// creation.
		if (state.getAlignFunction() == null)
		{
			MammoPaintMamilaPointsAction paint = new MammoPaintMamilaPointsAction(logger, modelAccessor);
			state.setAlignFunction(paint);
			modelAccessor.getMainAccessor().getViewport().addFunctionListener(paint);
			EventRegistry.register(RVEventGroup.VB_ImageList, paint);
		}
		return state.getAlignFunction();
	}


	/**
	 * get the state of the actions from ResourceActionRegistry (multi selected action) 
	 * and set the state in the annotation state
	 */

	public void syncToolStates()
	{
		// Copies the six buttons' selected states into the state and writes only the flags that
		// differ. No image, viewport or function is updated here, unlike in the setters.
		boolean autoShutter = resources.getAction(CMD_MAMMOAUTOSHUTTER).isSelected();
		boolean align = resources.getAction(CMD_MAMMOALIGN).isSelected();
		boolean outline = resources.getAction(CMD_MAMMOSHOWOUTLINE).isSelected();
		boolean distance = resources.getAction(CMD_CREATEMAMILADISTANCE).isSelected();
		boolean paintPoints = resources.getAction(CMD_PAINT_MAMILA_POINTS).isSelected();
		boolean projection = resources.getAction(CMD_MAMMOPROJECTIONLINE).isSelected();
		
		if(autoShutter != state.isAutoShutter())
			state.setAutoShutter(autoShutter);
		if(align != state.isAlign())
			state.setAlign(align);
		if(outline != state.isShowOutline())
			state.setShowOutline(outline);
		if(distance != state.isDistance())
			state.setDistance(distance);
		if(paintPoints != state.isPaintPoints())
			state.setPaintPoints(paintPoints);
		if(projection != state.isProjection())
			state.setProjection(projection);
	}
	
	/**
     * Handles the annotation events that switch the mammography functions.
     */
    private final class MammographyActionHandler implements NamedPropertyListener
    {
        /**
         * @return name of this handler
         */
        @Override
        public String getName()
        {
            return "MammographyPanelActionHandler";
        }

        /**
         * Dispatches a mammography annotation event to the matching setter.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
        	// Events that are not AnnotationEvents are ignored, as are event types not listed
        	// below.
        	if(event instanceof AnnotationEvent)
        	{
        		AnnotationEvent e = (AnnotationEvent)event;
        		AnnotationEvent.AnnotationEventType type = e.getType();
        		
        		switch (type)
				{
				case AUTO_SHUTTER_CHANGED:
					// isActive carries the on/off request and isBooleanValue carries
					// performUpdate. The last three types use isActive only.
					setMammoAutoShutter(e.isActive(), e.isBooleanValue());
					break;
				case MAMMO_ALIGN_CHANGED:
					setMammoAlign(e.isActive(), e.isBooleanValue());
					break;
				case MAMMO_SHUTTER_OUTLINE_CHANGED:
					setMammoShowOutline(e.isActive(), e.isBooleanValue());
					break;
				case PAINT_MAMILLA_DISTANCE_CHANGED:
					setMamilaDistance(e.isActive());
					break;
				case PAINT_MAMILLA_POINTS_CHANGED:
					setPaintMamillaPoints(e.isActive());
					break;
				case MAMMO_SHOW_PROJECTIONS_CHANGED:
					setMammoProjectionLine(e.isActive());
				default:
					break;
				}
        	}
        }
    }
}
