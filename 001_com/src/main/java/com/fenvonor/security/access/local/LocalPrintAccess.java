/*
 * Prints through a java.awt.print PrinterJob on a new thread for each request, so the print
 * methods return at once. The thread fills in a missing page format from the page dialog and wraps
 * a component in a ComponentPrintable when no Printable was given. It then shows the print dialog
 * and prints only if the user confirms. Every failure on the thread is logged and replaced by a
 * SecurityException.
 */
package com.fenvonor.security.access.local;

import com.fenvonor.security.access.PrintAccess;
import com.fenvonor.security.access.printing.ComponentPrintable;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NamedThread;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.attribute.Attribute;

/**
 * Provides printing via the local PrinterJob.
 */
public class LocalPrintAccess implements PrintAccess {

    private static Logger logger = LoggerFactory.getInstance("Print.Renderer.PrinterAccessService");


    @Override
    public void print(Printable printable) throws SecurityException {
        new LocalPrintJobThread(printable).start();
    }

    @Override
    public void printComponent(Component comp) throws SecurityException {
        printComponentWithFormat(comp, null);
    }

    @Override
    public void printComponentWithFormat(Component comp, PageFormat pageFormat) throws SecurityException {
        new LocalPrintJobThread(comp, pageFormat).start();
    }

    private class LocalPrintJobThread extends NamedThread {

        private Printable printable = null;
        private Component component = null;
        private PageFormat pageFormat = null;

        public LocalPrintJobThread(Printable printable) {
            super("PrinterThread");
            this.printable = printable;
            this.pageFormat = null;
            this.component = null;
        }

        public LocalPrintJobThread(Component component, PageFormat pageFormat) {
            super("PrinterThread");
            this.component = component;
            this.pageFormat = pageFormat;
            this.printable = null;
        }

        @Override
        public void run() {
            final String ERROR_MESSAGE = "Not allowed to access printer.";
            try {
                PrinterJob pj = PrinterJob.getPrinterJob();


                if (pageFormat == null) {
                    // The page dialog runs even when a Printable was passed, because setPrintable
                    // below always needs a format; the dialog starts from the job's default page.
                    pageFormat = pj.pageDialog(pj.defaultPage());
                    logger.debug("no pageFormat specified: using pj.defaultPage()");
                }

                if (printable == null) {
                    printable = new ComponentPrintable(component, pageFormat);
                }

                // The job hands this format to the printable's print method, so a
                // ComponentPrintable built above and the job use the same page.
                pj.setPrintable(printable, pageFormat);

                Paper paper = pageFormat.getPaper();
                logger.debug("run( paper.width=" + (paper.getWidth()/72.0) + " paper.height=" +
                                  paper.getHeight()/72.0 + " inch )");

                // printDialog returns false when the user cancels, in which case nothing is
                // printed and no error is raised.
                if (pj.printDialog()) {
                   if (logger.debugIsEnabled()) {
                        // Print service attributes are collected only when debug logging is on,
                        // one tab-indented name and value per line.
                        final Attribute[] a = pj.getPrintService().getAttributes().toArray();
                        final StringBuffer buf = new StringBuffer();
                        for (int i = 0; i < a.length; i++) {
                            buf.append("\t" + a[i].getName() + " " + a[i].toString() + "\n");
                        }
                        logger.debug("printServiceAttrib=\n" + buf.toString());
                    }

                    pj.print();
                }

            } catch (Throwable e) {
                if (e instanceof ThreadDeath) throw (ThreadDeath) e;
                logger.error("print failed:" + e, e);
                throw new SecurityException(ERROR_MESSAGE);
            }
        }
    }
}
