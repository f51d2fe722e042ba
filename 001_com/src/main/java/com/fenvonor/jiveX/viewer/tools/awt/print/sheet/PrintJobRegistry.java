package com.fenvonor.jiveX.viewer.tools.awt.print.sheet;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

/**
 * The printer jobs of the running print services (a PrintService2 registers its job when it is made and unregisters
 * it on dispose) and the page format last used, kept once for the default (film) format and once for the printer's
 * own format, so that the next page model starts with it.
 */
public class PrintJobRegistry
{
    private static final PrintJobRegistry INSTANCE = new PrintJobRegistry();

    private final List<PrinterJob> printerJobs = new ArrayList<PrinterJob>();

    private PageFormat defaultFormat;

    private PageFormat printerFormat;

    public static PrintJobRegistry getInstance()
    {
        return INSTANCE;
    }

    public synchronized void register(PrinterJob printerJob)
    {
        printerJobs.add(printerJob);
    }

    public synchronized void unregister(PrinterJob printerJob)
    {
        printerJobs.remove(printerJob);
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
