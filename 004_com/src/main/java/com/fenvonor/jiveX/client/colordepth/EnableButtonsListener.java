/*
 * Listener for the timer that ColorDepthChecker starts just before it disables the OK and Exit
 * buttons, so the first tick unlocks both buttons of the warning dialog.
 */
package com.fenvonor.jiveX.client.colordepth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class EnableButtonsListener implements ActionListener {

    EnableButtonsListener( ColorDepthChecker cd, JButton buttonOk, JButton buttonExit) 
    {
        this.fColorDepthChecker = cd;
        this.fButtonOk = buttonOk;
        this.fButtonExit = buttonExit;
    }


    @Override
    public void actionPerformed( ActionEvent e ) 
    {
        // Enabling is idempotent, so later repeating ticks change nothing.
        fButtonOk.setEnabled( true );
        fButtonExit.setEnabled( true );
    }
    
    
    final ColorDepthChecker fColorDepthChecker;
    
    final JButton fButtonOk;
    
    final JButton fButtonExit;

}
