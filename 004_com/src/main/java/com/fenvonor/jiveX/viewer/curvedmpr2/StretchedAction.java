/*
 * Command that starts the shared controller in stretched curve mode on viewing section 3; it is
 * available under the same licence and property check as the other curved MPR commands.
 */
package com.fenvonor.jiveX.viewer.curvedmpr2;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;

class StretchedAction extends CheckAction
{
    final CurvedMprActions outer;

    StretchedAction(CurvedMprActions curvedMprActions, String commandId)
    {
        super(commandId);
        outer = curvedMprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        outer.getController().startCurvedMpr(CurveMode.STRETCHED, 
                outer.getViewer().getViewingSection(3) );
    }

    @Override
    public boolean isAvailable()
    {
        return outer.isCurvedMprAllowed();
    }
}
