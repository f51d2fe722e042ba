/*
 * Menu action that requests a reload of one series. It takes the series UID and the DicomImage
 * from client properties of the menu item that fired it, maps the UID to the image's loadId and
 * dispatches a RELOAD_SERIES StudyRequestEvent through EventRegistry.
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

class ReloadSeriesAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ReloadSeriesAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Only an ActionMenuItem source works here; any other source throws ClassCastException.
	ActionMenuItem actionMenuItem = (ActionMenuItem) aE.getSource();
	String sUid = (String) actionMenuItem.getClientProperty("seriesuid");
	Map<String, Long> seriesUids = new HashMap<String, Long>();
	// The map always holds exactly one entry, keyed by the "seriesuid" property; without a "dinfo"
	// property this throws NullPointerException.
	seriesUids.put(sUid, ((DicomImage) actionMenuItem.getClientProperty("dinfo")).loadId);

	StudyRequestEvent dinfoRequestEvent = new StudyRequestEvent(StudyRequestEvent.StudyRequestType.RELOAD_SERIES);
	dinfoRequestEvent.setSeriesUids(seriesUids);
	// Listeners registered with EventRegistry carry out the reload.
	EventRegistry.dispatch(dinfoRequestEvent);
    }
}
