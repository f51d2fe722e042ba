/*
 * Releases what a PrintUtilities holds once a print ends or is canceled. The page model and the
 * print job manager are disposed, and every field that a print run sets on the shared
 * PrintUtilities is set to null. PrintUtilities.freeMemory runs this task on the event dispatch
 * thread, either directly or through invokeAndWait.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.jiveX.viewer.tools.awt.print.job.PrinterJobThread;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

/**
 * This task disposes the memory used by the {@link PrintUtilities}. This shall be
 * called after printing is finished or has been canceled.
 */
class FreeMemoryTask extends LoggedRunnable {
    final PrintUtilities printUtilities;

    FreeMemoryTask(PrintUtilities printUtilities, Logger logger) {
        super(logger);
        this.printUtilities = printUtilities;
    }

    @Override
    public void execute() {
        logger.debug("PrintUtilities.freeMemory - performing memory cleanup");

        // Each reference is checked before use, so running the cleanup a second time on already
        // cleared fields does nothing.
        if (printUtilities.pageModel != null) {
            printUtilities.pageModel.dispose();
            printUtilities.pageModel = null;
        }
        if (printUtilities.printJobManager != null) {
            printUtilities.printJobManager.dispose();
            printUtilities.printJobManager = null;
        }
        if (printUtilities.printerDialog != null) {
            printUtilities.printerDialog = null;
        }
        if (printUtilities.printJob != null) {
            // A paper job is detached from its print manager by passing null to prepareComponent
            // before the reference is dropped. A DICOM job is only dropped.
            if (printUtilities.printJob instanceof PrinterJobThread) {
                ((PrinterJobThread) printUtilities.printJob).prepareComponent((PrintService2) null);
            }
            printUtilities.printJob = null;
        }
        // The thread objects are only dereferenced here; a thread that is still running is not
        // interrupted by this.
        printUtilities.printThread = null;
        printUtilities.savePrinterSettingsThread = null;
        printUtilities.memoryCleanerListener = null;

    }
}
