package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an event handler method to respond to a click on the
 * general overview option. The dependent overview commands are enabled or
 * disabled accordingly.
 */
class OverviewGeneralAction extends ResourceAction
{
    /** Embedding dialog's command controller. */
    final TreeSettingsController controller;


    /**
     * This method creates a new instance of the command class with the given
     * command string.
     * 
     * @param command
     *            Command string.
     */
    OverviewGeneralAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        ResourceAction action = controller.resources.getAction( event.getActionCommand() );
        // The event must carry this action's registered key, because the selection is read from
        // the registry rather than from the event source.
        boolean selected = action.isSelected();

        controller.dialogModel.setStudyOverviewEnabled( selected );

        // All four dependent commands must be registered, since each is looked up and updated
        // without a check. Disabling them leaves their stored values unchanged.
        controller.resources.getAction( "CMD_TNTCFG_OVERVIEWSTUDY" ).setEnabled( selected );
        controller.resources.getAction( "CMD_TNTCFG_OVERVIEWSERIES" ).setEnabled( selected );
        controller.resources.getAction( "CMD_TNTCFG_OVERVIEWSHOWDELAY" ).setEnabled( selected );
        controller.resources.getAction( "CMD_TNTCFG_OVERVIEWHIDEDELAY" ).setEnabled( selected );
    }

}
