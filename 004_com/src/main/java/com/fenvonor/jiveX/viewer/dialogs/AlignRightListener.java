/*
 * Action listener for the right radio button of a TextAnnotationDialog; it writes right alignment
 * into the dialog's shared style whenever the button fires.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.StyleConstants;

class AlignRightListener implements ActionListener
{
    final TextAnnotationDialog dialog;

    AlignRightListener(TextAnnotationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        StyleConstants.setAlignment(dialog.style, StyleConstants.ALIGN_RIGHT);
    }
}
