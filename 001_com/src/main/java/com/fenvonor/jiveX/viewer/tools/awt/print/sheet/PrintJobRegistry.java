package com.fenvonor.jiveX.viewer.tools.awt.print.sheet;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.print.PrintService;

/**
 * Whether a printer job has a printer, and the page format last used, kept once for the default (film) format and
 * once for the printer's own format, so that the next page model starts with it. The printer jobs of the open print
 * services are registered here while they live; the printer a job was last printed on is kept, so that the next
 * registered job starts on it.
 */
public class PrintJobRegistry
{
    private static final PrintJobRegistry INSTANCE = new PrintJobRegistry();

    private PageFormat defaultFormat;

    private PageFormat printerFormat;

    private final Set<PrinterJob> printerJobs = new LinkedHashSet<>();

    /** the printer of the job whose settings were saved last; null before */
    private PrintService lastPrintService;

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

    /**
     * Registers the printer job of a print service. It starts on the printer last saved, if that printer is still
     * there.
     */
    public synchronized void register(PrinterJob printerJob)
    {
        printerJobs.add(printerJob);
        if (lastPrintService != null)
        {
            try
            {
                printerJob.setPrintService(lastPrintService);
            }
            catch (PrinterException e)
            {
                // the printer is gone or cannot print this job: the job keeps its default printer
                lastPrintService = null;
            }
        }
    }

    public synchronized void unregister(PrinterJob printerJob)
    {
        printerJobs.remove(printerJob);
    }

    /**
     * Saves the printer job's settings (its printer) for the printer jobs registered later.
     */
    public synchronized void saveSettings(PrinterJob printerJob)
    {
        if (printerJob.getPrintService() != null)
        {
            lastPrintService = printerJob.getPrintService();
        }
    }
}
