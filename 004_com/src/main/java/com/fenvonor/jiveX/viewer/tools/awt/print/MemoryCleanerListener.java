/*
 * Action listener that each print job gets as its action listener; any action event it receives
 * runs freeMemory on the owning PrintUtilities.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Memory disposer listener
 */
class MemoryCleanerListener implements ActionListener {
    final PrintUtilities printUtilities;

    MemoryCleanerListener(final PrintUtilities printUtilities) {
        this.printUtilities = printUtilities;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The logger is the static logger shared with PrintUtilities.
        PrintUtilities.logger.info("calling memory-cleaner");
        printUtilities.freeMemory();
    }
}
