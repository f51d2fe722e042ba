/*
 * Menu action that requests a reload of one study. It reads the study UID and the DicomImage from
 * the client properties of the firing menu item and fills a RELOAD_STUDIES StudyRequestEvent with
 * both an ordered UID array and a UID-to-loadId map. It then dispatches the event through
 * EventRegistry.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.model.events.StudyRequestEvent;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

class ReloadStudiesAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ReloadStudiesAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
    	super(aStrKey);
    	this.viewingSectionActions = viewingSectionActions;
    }

    /**
     * Defines the action to be performed.
     * 
     * @param aE
     *            the action event
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
	// The event source must be an ActionMenuItem, or the cast fails.
	ActionMenuItem actionMenuItem = (ActionMenuItem) aE.getSource();
	String sUid = (String) actionMenuItem.getClientProperty("studyuid");
	Map<String, Long> studyUids = new HashMap<String, Long>();
	// Without a "dinfo" property this line throws NullPointerException.
	studyUids.put(sUid, ((DicomImage) actionMenuItem.getClientProperty("dinfo")).loadId);
	StudyRequestEvent dinfoRequestEvent = new StudyRequestEvent(StudyRequestEvent.StudyRequestType.RELOAD_STUDIES);
	// Unlike the image and series reloads, the study request also sets an ordered one-element
	// array holding the same UID as the map key.
	dinfoRequestEvent.setOrderedStudyUids(new String[]{sUid});
	dinfoRequestEvent.setStudyUids(studyUids);
	EventRegistry.dispatch(dinfoRequestEvent);
    }
}
