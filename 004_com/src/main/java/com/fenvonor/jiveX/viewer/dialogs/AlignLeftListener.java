/*
 * Action listener for the left radio button of a TextAnnotationDialog; it writes left alignment
 * into the dialog's shared style whenever the button fires.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.StyleConstants;

class AlignLeftListener implements ActionListener
{
    final TextAnnotationDialog dialog;

    AlignLeftListener(TextAnnotationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        StyleConstants.setAlignment(dialog.style, StyleConstants.ALIGN_LEFT);
    }
}
