package com.fenvonor.jiveX.tools.swing.filechooser2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * SelectionToggleAdapter toggles the recursive open check box of its owner.
 */
class SelectionToggleAdapter extends MouseAdapter {

    final RecursiveOpenPanel owner;
    SelectionToggleAdapter(RecursiveOpenPanel panel) {
        super();
        this.owner = panel;
    }

    /**
     * mouseClicked toggles the selection state of the recursive open
     * check box.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // setSelected changes the state without firing an ActionEvent, so action listeners on the
        // check box are not called by this toggle.
        owner.recursiveOpenCheckBox.setSelected( !owner.recursiveOpenCheckBox.isSelected());
    }
}
