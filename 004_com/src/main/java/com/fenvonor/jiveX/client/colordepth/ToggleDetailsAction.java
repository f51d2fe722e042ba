/*
 * Expands or collapses the per-monitor details of the color depth warning. ColorDepthChecker
 * registers this action under the details key, builds the latch toggle button from it, and passes
 * in both dialog sizes it measured beforehand.
 */
package com.fenvonor.jiveX.client.colordepth;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.awt.MessageLabel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

class ToggleDetailsAction extends ActionBase {

    ToggleDetailsAction( ColorDepthChecker cd, String key, MessageLabel detailsPanel, 
            ScalingDialog dialog, Dimension max, Dimension min ) 
    {
        super( key );
        
        fColorDepthChecker = cd;
        fDetailsPart = detailsPanel;
        fDialog = dialog;
        fDialogSizeExpanded = max;
        fDialogSizeCollapsed = min;
    }
    

    @Override
	public void actionPerformed( ActionEvent e ) 
    {
        // The flag starts false, so the first action expands and each later call alternates.
        fDetails = !fDetails;
        
        fDetailsPart.setVisible( fDetails );
        fDetailsPart.setEnabled( fDetails );

        if ( fDetails )
        {
            // Setting the preferred size makes pack use the precomputed expanded size rather than
            // the size the layout would compute.
            fDialog.setMinimumSize( fDialogSizeExpanded );
            fDialog.setPreferredSize( fDialogSizeExpanded );
        }
        
        else
        {
            fDialog.setMinimumSize( fDialogSizeCollapsed );
            fDialog.setPreferredSize( fDialogSizeCollapsed );
        }
        
        // Revalidating first lets the layout pick up the label's new visibility before pack
        // resizes the window.
        fDialog.revalidate();
        fDialog.pack();
    }


    boolean fDetails = false;
    
    final MessageLabel fDetailsPart;
    
    final ScalingDialog fDialog;
    
    final Dimension fDialogSizeExpanded;
    
    final Dimension fDialogSizeCollapsed;
    
    final ColorDepthChecker fColorDepthChecker;
    
}
