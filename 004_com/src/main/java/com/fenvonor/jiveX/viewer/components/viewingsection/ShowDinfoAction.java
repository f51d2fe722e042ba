/*
 * Context menu action that shows the DICOM information of one image. It takes the DicomImage
 * stored as the "dinfo" client property of the firing menu item and passes it to the canvas
 * model's showDicomInfo.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowDinfoAction extends ActionBase
{
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ShowDinfoAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
		// This is the same "dinfo" property the reload actions read; if it is absent, null is
		// passed on.
		DicomImage dinfo = (DicomImage) actionMenuItem.getClientProperty( "dinfo" );
		viewingSectionActions.getCanvasModel().showDicomInfo( dinfo );
    }
}
