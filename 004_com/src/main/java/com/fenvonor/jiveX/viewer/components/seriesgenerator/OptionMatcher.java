/*
 * Shows a blocking yes/no dialog and returns true only when the returned option equals the
 * optionValue the caller counts as chosen.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;

import java.awt.Component;

public class OptionMatcher
{

    public boolean isOptionChosen( final Component parent, final Object msg, final String title, final int optionValue)
    {
        final int selectedOption = VisusOptionPane.showYesNoDialog(
            parent,
            msg,
            title,
            true );

        return selectedOption == optionValue;
    }
    
}
