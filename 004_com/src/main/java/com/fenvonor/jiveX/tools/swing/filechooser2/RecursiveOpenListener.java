/*
 * Copies the owner panel's recursive-open check box state into the system property
 * recursive.open.enabled each time an action fires.
 */
package com.fenvonor.jiveX.tools.swing.filechooser2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecursiveOpenListener implements ActionListener {
    final RecursiveOpenPanel owner;

    RecursiveOpenListener(RecursiveOpenPanel panel){
        this.owner=panel;}

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Stored as "true" or "false".
        System.setProperty("recursive.open.enabled", String.valueOf(owner.recursiveOpenCheckBox.isSelected()));
    }
}
