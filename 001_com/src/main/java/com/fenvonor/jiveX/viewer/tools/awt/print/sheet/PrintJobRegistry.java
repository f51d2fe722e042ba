package com.fenvonor.jiveX.viewer.tools.awt.print.sheet;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Whether a printer job has a printer, and the page format last used, kept once for the default (film) format and
 * once for the printer's own format, so that the next page model starts with it.
 */
public class PrintJobRegistry
{
    private static final PrintJobRegistry INSTANCE = new PrintJobRegistry();

    private PageFormat defaultFormat;

    private PageFormat printerFormat;

    public static PrintJobRegistry getInstance()
    {
        return INSTANCE;
    }

    /**
     * Whether the printer job has a printer to print on: a PrinterJob answers no print service when none is available.
     */
    public boolean isPrinterAvailable(PrinterJob printerJob)
    {
        return printerJob.getPrintService() != null;
    }

    /**
     * The page format stored for the given kind, or null when none has been stored yet (the page model then takes the
     * print service's default page format).
     */
    public synchronized PageFormat getPageFormat(boolean useDefaultFormat)
    {
        return useDefaultFormat ? defaultFormat : printerFormat;
    }

    public synchronized void storePageFormat(PageFormat pageFormat, boolean useDefaultFormat)
    {
        if (useDefaultFormat)
        {
            defaultFormat = pageFormat;
        }
        else
        {
            printerFormat = pageFormat;
        }
    }
}
