/*
 * Thread started by PrintUtilities.startPrint just before the print thread; it stores the settings
 * of the print job manager's PrinterJob through the shared PrinterSettings instance.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrinterSettings;
import com.fenvonor.tools.lang.NamedThread;

/**
 * This class saves the printer settings to the user settings.
 */
class SavePrinterSettingsThread extends NamedThread {
    final PrintUtilities printUtilities;

    SavePrinterSettingsThread(PrintUtilities printUtilities, String name) {
        super(name);
        this.printUtilities = printUtilities;
    }

    @Override
    public void run() {
        PrinterSettings printerSettings =
                PrinterSettings.getInstance();
        // Runs concurrently with the print thread, so it reads the job as it stands when this line
        // executes.
        printerSettings.save(printUtilities.printJobManager.getPrinterJob());
    }
}
