/*
 * Prints through the Web Start print service, which is looked up once and shared in a static
 * field. Each print request starts a new JnlpPrintJobThread and returns at once. For a component,
 * the thread asks for a page format when none was given, wraps the component in a
 * ComponentPrintable and passes it to the service. Any failure on the thread is logged and
 * replaced by a SecurityException with a fixed message.
 */
package com.fenvonor.security.access.jnlp;

import com.fenvonor.security.access.PrintAccess;
import com.fenvonor.security.access.printing.ComponentPrintable;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NamedThread;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Provides printing via the Java Web Start print service.
 */
public class JnlpPrintAccess implements PrintAccess {

    private static PrintService printService = null;

    private static Logger logger = LoggerFactory.getInstance("Print.Renderer.PrinterAccessService");


    /**
     * Any lookup failure, including an unavailable service, becomes a SecurityException without
     * its cause, so the print methods can rely on a completed lookup.
     */
    public JnlpPrintAccess() throws SecurityException {
        try {
            lookupPrintService();
        } catch (Exception e) {
            throw new SecurityException("Not allowed to access printer.");
        }
    }

    private void lookupPrintService() throws UnavailableServiceException {
        // exception will propagate upwards
        if (printService == null) {
            printService = (PrintService) ServiceManager.lookup("javax.jnlp.PrintService");
        }
    }

    /**
     * Prints the printable via javawebstart print service.
     */
    @Override
    public void print(Printable printable) throws SecurityException {
        new JnlpPrintJobThread(printable).start();
    }

    /**
     * Prints the component via javawebstart print service.
     */
    @Override
    public void printComponent(Component component) throws SecurityException {
         // A null page format makes the job thread show the page dialog, starting from the
         // service's default page.
         printComponentWithFormat(component, null);
    }

    @Override
    public void printComponentWithFormat(Component component, PageFormat pageFormat) throws SecurityException {
        new JnlpPrintJobThread(component, pageFormat).start();
    }

    private class JnlpPrintJobThread extends NamedThread {

        private Printable printable = null;
        private Component component = null;
        private PageFormat pageFormat = null;

        public JnlpPrintJobThread(Printable printable) {
            super("PrinterThread");
            this.printable = printable;
            this.component = null;
            this.pageFormat = null;
        }

        public JnlpPrintJobThread(Component component, PageFormat pageFormat) {
            super("PrinterThread");
            this.component = component;
            this.pageFormat = pageFormat;
            this.printable = null;
        }

        @Override
        public void run() {
            final String ERROR_MESSAGE = "Not allowed to access printer.";
            try {

                // Only the component constructor leaves printable null, so this branch builds it
                // from the component; a given Printable goes straight to the service with no page
                // dialog.
                if (printable == null) {
                    try {

                        if (pageFormat == null) {
                            logger.debug("no pageFormat specified - using default");
                            pageFormat = printService.showPageFormatDialog(printService.getDefaultPage());
                        }

                        Paper paper = pageFormat.getPaper();
                        // Paper sizes are in points, so dividing by 72 logs inches; for example, a
                        // width of 612 logs as 8.5.
                        logger.debug("loadPageFormat: paper.width=" + (paper.getWidth()/72.0) + " paper.height=" +
                                          paper.getHeight()/72.0 + " inch");

                        printable = new ComponentPrintable(component, pageFormat);

                    } catch (Throwable e) {
                        throw e;
                    }
                }

                printService.print(printable);

            } catch (Throwable e) {
                // ThreadDeath is rethrown unchanged so that stopping the thread still works.
                // Everything else is logged with its cause and replaced by a SecurityException
                // carrying only the fixed message.
                if (e instanceof ThreadDeath) throw (ThreadDeath) e;
                logger.error("print failed:" + e, e);
                throw new SecurityException(ERROR_MESSAGE);
            }
        }
    }
}
