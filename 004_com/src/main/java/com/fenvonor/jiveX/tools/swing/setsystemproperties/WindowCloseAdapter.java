/*
 * Sends the window's close request to the frame's CloseAction, which hides the frame. The frame
 * disables default closing, so this adapter handles it alone.
 */
package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.views.NullActionEvent;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
    final SystemPropertiesFrame frame;
    final SystemPropertiesFrame.CloseAction closeAction;

    WindowCloseAdapter(SystemPropertiesFrame frame, SystemPropertiesFrame.CloseAction closeAction)
    {
        this.frame = frame;
        this.closeAction = closeAction;
    }

    public void windowClosing(WindowEvent e)
    {
        // CloseAction ignores its event, so a NullActionEvent is enough.
        closeAction.actionPerformed(new NullActionEvent());
    }
}
