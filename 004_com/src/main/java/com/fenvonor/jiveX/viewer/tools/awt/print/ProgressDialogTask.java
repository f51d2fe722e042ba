/*
 * Builds the print progress dialog for PrintService2 and is run on the event dispatch thread
 * through SwingUtilities.invokeAndWait. Assigning the service's progressMonitor field is what lets
 * a waiting PrintThread start printing.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.jiveX.tools.swing.ProgressDialog;

class ProgressDialogTask implements Runnable {

    final PrintService2 printService2;

    ProgressDialogTask(PrintService2 printService2) {
        this.printService2 = printService2;
    }

    public void run() {
        String progressTitle = printService2.resources
                .getResourceString("PROGRESS_TITLE");
        String progressNote = printService2.resources
                .getResourceString("PROGRESS_NOTE");
        // The 0 to 100 range is provisional; print() resets the maximum to 100 per page once pages
        // arrive.
        printService2.progressMonitor =
                    new ProgressDialog(
                        printService2.parentComponent,
                            progressTitle,
                            null,
                            progressNote,
                            0,
                            100,
                            true);
        printService2.progressMonitor
                .setShowDelay(0);
        printService2.progressMonitor
                .setRemainingThreshold(0);
        printService2.progressMonitor.setValue(1);
    }
}
