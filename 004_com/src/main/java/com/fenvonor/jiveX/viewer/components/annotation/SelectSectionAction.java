package com.fenvonor.jiveX.viewer.components.annotation;

import java.awt.event.ActionEvent;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * Used for series selection.
 */
public class SelectSectionAction extends ActionBase {
	
	/** Underlying collection of images */
	private ImageCollection model;
	
	/** Target viewing section */
	private ViewingSectionModel section;

	/**
	 * Creates a new SelectSectionAction.
	 * 
	 * @param actionName the action name
	 * @param model the image collection
	 * @param section the target viewing section
	 */
	public SelectSectionAction(String actionName, final ImageCollection model, final ViewingSectionModel section) {
		super(actionName);
		this.model = model;
		this.section = section;
		setActionName(actionName);
		setIconName(actionName);
		setOwner((Object)this);
	}

	/**
	 * the action has been performed.
	 * 
	 * @param evt the action event
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		final ImageCollection collection = new ImageCollection(model);
		section.setCollection(collection);
		if (collection.size() > 0 && collection.getImage(0).visible) {
			final ViewFunction actions = 
					section.getParentViewer().getWorkspace().getRenderingContext().getVolumeState().getVolumeActions();				
			ImageViewportModel viewPort = section.getFocusedViewportModel();	
			if (viewPort == null) {
				viewPort = section.getViewportModel(0);
			}
			actions.startRendering(viewPort, collection);
			if (getName() != null && getName().equals("BaseViewingSection")) {
				section.displayCollection(collection);				
			}
		}
	}
}
