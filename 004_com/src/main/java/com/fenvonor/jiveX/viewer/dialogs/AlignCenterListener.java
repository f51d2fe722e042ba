/*
 * Action listener for the centered radio button of a TextAnnotationDialog; it writes centered
 * alignment into the dialog's shared style whenever the button fires.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.StyleConstants;

class AlignCenterListener implements ActionListener
{
    final TextAnnotationDialog dialog;

    AlignCenterListener(TextAnnotationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        StyleConstants.setAlignment(dialog.style, StyleConstants.ALIGN_CENTER);
    }
}
