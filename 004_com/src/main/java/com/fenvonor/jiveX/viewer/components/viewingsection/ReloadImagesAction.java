/*
 * Menu action that asks for one image to be reloaded. It reads the instance UID and the DicomImage
 * from client properties of the menu item that fired it, packs them into a RELOAD_IMAGES
 * StudyRequestEvent and dispatches that event through EventRegistry, which does the actual
 * reloading.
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

class ReloadImagesAction extends ActionBase
{
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ReloadImagesAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
    {
    	super ( aStrKey );
    	this.viewingSectionActions = viewingSectionActions;
    }
    
    /**
     * Defines the action to be performed.
     * 
     * @param aE the action event
     */
    @Override
    public void actionPerformed ( ActionEvent aE )
    {
    	// The event source must be an ActionMenuItem, or the cast throws ClassCastException.
    	ActionMenuItem actionMenuItem = (ActionMenuItem) aE.getSource();
		String instanceUID = (String) actionMenuItem.getClientProperty( "instanceuid" );
		
		Map<String,Long> instanceUids = new HashMap<String,Long>();
		// A one-entry map from the instance UID to the loadId of the "dinfo" DicomImage; a missing
		// "dinfo" property throws NullPointerException here.
		instanceUids.put( instanceUID, ((DicomImage) actionMenuItem.getClientProperty( "dinfo" )).loadId );

		StudyRequestEvent dinfoRequestEvent = new StudyRequestEvent( StudyRequestEvent.StudyRequestType.RELOAD_IMAGES );
		dinfoRequestEvent.setInstanceUids( instanceUids );
		// Handing the event to EventRegistry is the only effect; no reload happens inside this
		// action.
		EventRegistry.dispatch( dinfoRequestEvent );
    }
}
