package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for viewer models: holds the image list, an active flag and property-change listeners.
 */
public abstract class AbstractViewerModel implements ViewerModel {
	
	/** Logging class. */
    protected Logger log = LoggerFactory.getInstance("ViewerList");
	
	/** Modell specific listener */
	private final List listeners;
	
	protected final ImageList imageList;
	protected boolean active = false;

	public AbstractViewerModel(ImageList imageList) {
		super();
		this.imageList = imageList;
		listeners = new ArrayList();
	}
	
	/**
	 * Activate or deactivate modell.
	 * @param active true = modell active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * @return  True if modell is active.
	 */
	public boolean isActive() {
		return(active);
	}
	
	@SuppressWarnings("unchecked")
	public void addListener(PropertyChangeListener l) {
		// The duplicate check uses equals, so adding the same listener twice registers it once.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}		
	}
	
	public void removeListener(PropertyChangeListener l) {
		listeners.remove(l);
	}
	
	protected void firePropertyChange(String command) {
		// Only the property name is carried; old and new values are always null.
		PropertyChangeEvent event = new PropertyChangeEvent(this, command, null, null);
		// size() is read on every pass, so a listener added during dispatch is called in the same
		// round.
		for (int i = 0; i < listeners.size(); i++) {
			((PropertyChangeListener) listeners.get(i)).propertyChange(event);
		}
	}
	
	
	public final MainAccessor getViewer(){
		// Resolved on every call through image list, owner and context.
		return imageList.getFunctionPanelManager().getViewer().getMainAccessor();	
	}
	
	/** Get DICOM Image by DICOM UID 
	 *  @param uid DICOM UID of requested DICOM Image
	 *  @return requested DicomImage if exists, otherwise null
	 *  */
	public DicomImage getImage(String uid) {
		return imageList.getImageMap().get(uid);
	}
	
	

}
