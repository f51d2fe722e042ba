/*
 * OK-button handler for TextAnnotationDialog: empty text turns the text area red and leaves the
 * dialog open; any other text makes it call the dialog's cancel().
 */
package com.fenvonor.jiveX.viewer.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
    final TextAnnotationDialog dialog;

    OkListener(TextAnnotationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (dialog.textArea.getText().length() == 0)
        {
            dialog.textArea.setBackground(Color.red);
        }
        else
        {
            dialog.cancel();
        }
    }
}
