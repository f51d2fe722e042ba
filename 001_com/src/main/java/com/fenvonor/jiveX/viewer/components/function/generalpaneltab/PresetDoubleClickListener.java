/*
 * Edits a preset on double click: the pointer is mapped to a row, and the preset at that row in
 * the dialog's grouping for this modality goes to addPreset, which replaces it if the editor is
 * confirmed.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.WindowPreset;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Handler to edit a preset when double clicking a list element.
 */
class PresetDoubleClickListener extends MouseAdapter {
    final JList element;
    final String modality;
    final DicomWindowPresetDialog gui;

    PresetDoubleClickListener(DicomWindowPresetDialog gui, JList element, String modality) {
        this.gui = gui;
        this.element = element;
        this.modality = modality;
    }

    @Override
    public void mouseClicked(MouseEvent mevt) {
        if (mevt.getClickCount() == 2) {
            int index = element.locationToIndex(mevt.getPoint());
            // locationToIndex gives -1 when the list is empty.
            if (index < 0) {
                return;
            }
            // Row indexes match because each list model is filled in the same order as its
            // modality's preset list.
            WindowPreset preset = (this.gui.presetsByModality.get(modality).get(index));
            this.gui.addPreset(preset);
        }
    }
}
