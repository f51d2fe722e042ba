/*
 * Handles the delete-settings command. When stored orthogonal settings exist, it asks the user to
 * confirm and, on confirmation, has the shared generator run prepareGenerator. With no stored
 * entries it does nothing.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.OptionDialogs;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;

class DeleteSettingsAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	DeleteSettingsAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * This method is invoked when the "delete settings" button is pushed.
	 * 
	 * @param e		<code>ActionEvent</code>.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
        String areYouSure = orthoActions.resources.getString("ARE_YOU_SURE_MSG");
        
        //Only ask if there are stored orthogonal settings
        if (!SeriesGeneratorSettings.getOrthogonalEntries().isEmpty())
        {
            // Only a dialog result of 0 counts as confirmation; any other result leaves the
            // generator untouched.
            boolean delete = 0 == OptionDialogs.showConfirmDialog((Component) null, areYouSure, orthoActions.resources.getString("DELETE_MSG_TITLE"),true);
            
            if (delete)
                orthoActions.generator.prepareGenerator();
        }
	}	
}
