/*
 * Prints a PageModel through a java.awt.print PrinterJob, using this object as the Printable. The
 * constructor creates and names the job and installs itself unless the model disables that. It
 * also builds a PagePainter, stores itself in the static instance and registers the job with
 * PrintJobRegistry. printJob(int) blocks client integration; for an ImagePrintJob with more than
 * one page it shows a progress dialog on the event thread, then prints on a PrintThread while the
 * caller polls it, and other jobs print directly. The PrinterJob calls print(Graphics, PageFormat,
 * int) for each page, which computes bounds, updates progress and hands painting to PagePainter,
 * and dispose() releases everything.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ProgressDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.tools.awt.print.job.ImagePrintJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint.PagePainter;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.FilmUtil;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintJobRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NamedThread;
import com.fenvonor.tools.system.JavaRuntimeInfo;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.print.attribute.Attribute;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PrintService2 implements Printable, PrintConstants {

    private static Logger logger = LoggerFactory
            .getInstance("Print.Renderer.PrintService");

    /**
     * Minimum top and bottom margin in points (1/72 inch), so about 0.49 inch; getDefaultPage2
     * uses it together with 37 points left and right when the model is not in fit mode.
     */
    private static final int DEFAULT_TOP_MARGIN = 35;

    private static final int IMAGEABLE_MODE_FIT = 2;

    /**
     * Written on the event thread by ProgressDialogTask, polled by PrintThread and read in the
     * print callbacks, hence volatile. Null means no dialog is open, and for a multi-page
     * ImagePrintJob a null value makes print() stop the job.
     */
    protected volatile ProgressDialog progressMonitor = null;

    /**
     * Set to the most recently constructed service and cleared by dispose(); getDefaultPage2
     * borrows its PrinterJob whenever it is set.
     */
    private static PrintService2 instance = null;

    protected PrinterJob printerJob;

    protected PageModel printJob;

    private PagePainter printRenderer;

    /**
     * Package-visible so ProgressDialogTask can read the dialog title and note; it is loaded at
     * the end of initialize().
     */
    IconResourceManager resources;

    /**
     * Used only as the owner of the progress dialog; null is allowed.
     */
    Component parentComponent = null;

    public PrintService2(PageModel printJob) {
        this(printJob, "jivex printjob");
    }

    /**
     * printJob must be assigned before initialize(), because configurePrintable and the
     * PagePainter both read it; the printer job is registered only after that setup has run.
     */
    public PrintService2(PageModel printJob, String jobName) {
        super();
        this.printJob = printJob;
        this.printerJob = PrinterJob.getPrinterJob();
        this.printerJob.setJobName(jobName);
        initialize();
        instance = this;
        PrintJobRegistry.getInstance().register(printerJob);
    }

    private void initialize() {

        configurePrintable();

        this.printRenderer = new PagePainter(printJob);

        logger.info("PrintService initialized!");
        resources = ResourceManager
                .getResourceStrings(ResourceKey.PRINTPREVIEWDIALOG);
    }

    private void configurePrintable() {
        // When the model disables this, the service does not install itself as the job's
        // Printable, so this call does not attach print(Graphics, PageFormat, int) to the job.
        if (!this.printJob.isPrintableDisabled()) {
            printerJob.setPrintable(this, this.printJob.getPageFormat());
        }

    }

    public void setParentComponent(Component cmp) {
        this.parentComponent = cmp;
    }

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    public void showNoPrinterDialog() {

        String title = resources.getResourceString("noprinter.message.title");

        String text = resources.getResourceString("noprinter.message.text");
        // Appends the extra resource text only on non-Windows systems where
        // JavaRuntimeInfo.isJava16OrLater() returns false.
        if (!OSVersion.isWindows() && !JavaRuntimeInfo.isJava16OrLater())
            text += resources
                    .getResourceString("noprinter.cupsjava16.message.text");

        String okButtonText = UIManager.getDefaults().getString(
                "OptionPane.okButtonText");
        // A one-element option array labelled with the look-and-feel's OK text gives the dialog a
        // single button, which is also its initial selection.
        Object[] optionsNoPrinter = {null};
        optionsNoPrinter[0] = okButtonText;

        VisusOptionPane.showOptionDialog(null, text, title,
                0, 0, null,
                optionsNoPrinter, optionsNoPrinter[0]);
    }

    /**
     * For film the format comes from FilmUtil alone. Otherwise it starts from the model's page
     * format, or from the printer's default page when that is null, and then gets its imageable
     * area set according to fit mode and the jx.validatePageWO.disabled system property.
     */
    public static PageFormat getDefaultPage2(boolean isForFilm, PageModel printJob) {
        PageFormat page = null;

        if (isForFilm) {
            page = FilmUtil.createPageFormat("DEFAULT");
        } else {

            PrinterJob pj = null;
            if (instance != null) {
                pj = instance.getPrinterJob();
            } else {
                pj = PrinterJob.getPrinterJob();
            }

            if (printJob.getPageFormat() == null) {
                page = pj.defaultPage();
            } else {
                page = printJob.getPageFormat();
            }

            if (logger.infoIsEnabled()) {
                logger.info("default page format read from printer: " + describePageFormat(page));
            }

            Paper paper = page.getPaper();

            boolean fitMode = printJob.getImageableMode() == PageModel.IMAGEABLE_MODE_FIT;

            // Boolean.getBoolean is true only when the system property equals "true" ignoring
            // case, so by default the printer's hardware margins are queried.
            if (Boolean.getBoolean("jx.validatePageWO.disabled") == false) {

                // ask the printer for its hardware margins on a page without margins
                Paper p = (Paper) paper.clone();
                // A copy with a zero-margin imageable area is validated so that validatePage
                // reports the smallest margins the printer allows; the original paper keeps its
                // size for the final area.
                p.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
                page.setPaper(p);

                PageFormat validatedPageFormat = pj.validatePage(page);
                Paper validatedPaper = validatedPageFormat.getPaper();

                // The larger of the two printer offsets is used on all four sides. Example:
                // offsets 12 and 18 give 18, and outside fit mode imX = max(18, 37) = 37 and imY =
                // max(18, 35) = 35, so an A4 sheet of 595 × 842 points gets a 521 × 772 imageable
                // area.
                double printerMargin =
                        Math.max(validatedPaper.getImageableX(), validatedPaper.getImageableY());

                double imX = fitMode ? printerMargin : Math.max(printerMargin, 37.0);
                double imY = fitMode ? printerMargin
                        : Math.max(printerMargin, PrintService2.DEFAULT_TOP_MARGIN);

                paper.setImageableArea(imX, imY,
                        paper.getWidth() - (2 * imX),
                        paper.getHeight() - (2 * imY));
                // This replaces the zero-margin copy set above, so the returned format carries the
                // computed margins rather than the probe.
                page.setPaper(paper);
            } else {
                // Without the printer query, fit mode uses the whole sheet and other modes use
                // fixed 37 and 35 point margins, which the printer then validates.
                if (fitMode) {
                    paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
                } else {
                    paper.setImageableArea(
                            37.0,
                            PrintService2.DEFAULT_TOP_MARGIN,
                            paper.getWidth() - (2 * 37.0),
                            paper.getHeight()
                                    - (2 * PrintService2.DEFAULT_TOP_MARGIN));
                }
                page.setPaper(paper);

                logger.warn("currentPage:" + describePageFormat(page));
                PageFormat validatedPageFormat = pj.validatePage(page);
                // Both branches adopt the validated format; the comparison only decides whether a
                // changed layout is logged as a warning.
                if (validatedPageFormat.getWidth() == page.getWidth()
                        && validatedPageFormat.getHeight() == page.getHeight()
                        && validatedPageFormat.getImageableWidth() == page
                        .getImageableWidth()
                        && validatedPageFormat.getImageableHeight() == page
                        .getImageableHeight()
                        && validatedPageFormat.getImageableX() == page
                        .getImageableX()
                        && validatedPageFormat.getImageableY() == page
                        .getImageableY()) {
                    page = validatedPageFormat;
                } else {
                    logger.warn("validating PageFormat with printer settings: adjusting settings\n"
                            + "\tfrom " + describePageFormat(page)
                            + "\n\tto " + describePageFormat(validatedPageFormat));
                    page = validatedPageFormat;
                }
            }
        }
        if (logger.debugIsEnabled()) {
            logger.debug("getDefaultPage() =" + describePageFormat(page));
        }
        return page;
    }

    /**
     * Converts points to inches by dividing by 72, so a width of 595 prints as about 8.26. Any
     * orientation other than LANDSCAPE, including PORTRAIT, is labelled HORIZONTAL.
     */
    private static String describePageFormat(PageFormat page) {
        if (page == null) {
            return null;
        }
        String pageOrientation =
                page.getOrientation() == PageFormat.LANDSCAPE
                        ? "LANDSCAPE" : "HORIZONTAL";
        return pageOrientation + " size=" + page.getWidth() / 72.0 + " x "
                + page.getHeight() / 72.0
                + " imageable=(" + page.getImageableX() / 72.0 + "," + page.getImageableY() / 72.0 + ") "
                + page.getImageableWidth() / 72.0 + " x "
                + page.getImageableHeight() / 72.0 + " Inch"
                + "\n\tpaper=" + describePaper(page.getPaper());
    }

    private static String describePaper(Paper paper) {
        if (paper == null) {
            return null;
        }
        return " size=" + paper.getWidth() / 72.0 + " x " + paper.getHeight() / 72.0
                + " imageable=(" + paper.getImageableX() / 72.0 + "," + paper.getImageableY() / 72.0 + ") "
                + paper.getImageableWidth() / 72.0 + " x " + paper.getImageableHeight() / 72.0 + " Inch";

    }

    /**
     * priority becomes the Java thread priority of PrintThread, so Thread.setPriority throws
     * IllegalArgumentException outside 1 to 10; it is used only for a multi-page ImagePrintJob.
     */
    public void printJob(final int priority) throws PrinterException {

        // Installs the Printable again with the model's current page format, so a format changed
        // on the model since construction is picked up.
        configurePrintable();
        if (logger.debugIsEnabled()) {
            Attribute[] printServiceAttrib =
                    printerJob.getPrintService().getAttributes().toArray();
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < printServiceAttrib.length; i++) {
                buff.append("\t" + printServiceAttrib[i].getName() + " "
                        + printServiceAttrib[i].toString() + "\n");
            }
            logger.debug("printServiceAttrib=\n" + buff.toString());
        }
        try {
            // The finally block releases client integration and closes the dialog on every exit
            // path, including the early return and any exception.
            setClientIntegrationBlocked(true);

            ImagePrintJob imageJob = null;
            if (printJob instanceof ImagePrintJob) {
                imageJob = (ImagePrintJob) printJob;
                int pageCount = imageJob.getPageCount();
                if (pageCount > 1) {
                    // Shown before the thread starts, which waits for this dialog before printing.
                    this.showProgressMonitor();

                    PrintThread printerThread = createPrinterThread(priority);

                    // The calling thread blocks here, checking every 300 ms; interrupts are
                    // swallowed and the loop continues until the thread clears its running flag.
                    while (printerThread.isRunning()) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                        }
                    }

                    // Only OutOfMemoryError reaches the caller. Other failures are logged and
                    // printJob returns normally, and a user cancel was never stored as an error.
                    Throwable exc = printerThread.getError();
                    if (exc instanceof OutOfMemoryError) {
                        throw (OutOfMemoryError) exc;
                    }
                    if (exc != null) {
                        logger.error("Error in printer thread: "
                                + exc, exc);
                    }
                    return;
                }
            }

            // Single-page or non-image jobs print on the caller's thread with no progress dialog.
            printerJob.print();
        } finally {
            setClientIntegrationBlocked(false);
            this.closeProgressMonitor();
        }
    }

    /**
     * The thread is started before it is returned, so callers only poll it.
     */
    protected PrintThread createPrinterThread(final int priority) {
        PrintThread printerThread = new PrintThread(printerJob);

        printerThread.setPriority(priority);

        printerThread.start();
        return printerThread;
    }

    /**
     * SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread, so a
     * multi-page printJob must run on another thread. Both checked exceptions become the same
     * PrinterException.
     */
    private void showProgressMonitor() throws PrinterException {
        try {
            SwingUtilities.invokeAndWait(new ProgressDialogTask(this));
        } catch (InvocationTargetException e) {
            throw new PrinterException("Cannot create VisusProgressMonitor");
        } catch (InterruptedException e) {
            throw new PrinterException("Cannot create VisusProgressMonitor");
        }
    }

    /**
     * Looks up the listener class by name and calls a static no-argument method on it, so
     * invoke(null) needs no instance. Any failure, such as the class being absent, is only logged
     * and printing continues.
     */
    private void setClientIntegrationBlocked(final boolean block) {
        try {
            Class iifClass =
                    Class
							.forName("com.fenvonor.jiveX.client.rv.reviewinterface.JiveReviewSocketCommandListener");
            Method m =
                    iifClass.getMethod(block
                            ? "blockClientIntegration"
                            : "releaseClientIntegration");
            m.invoke(null);
        } catch (Exception e) {
            logger.error("Problem during block/release of ClientIntegrationInteface", e);
        }
    }

    /**
     * Called by the PrinterJob for each zero-based index until it returns NO_SUCH_PAGE. It lays
     * out from the model's page format rather than from the format argument.
     */
    public int print(Graphics graphics, PageFormat format, int index) {

        if (printJob instanceof ImagePrintJob) {
            int pageCount = ((ImagePrintJob) printJob).getPageCount();
            if (index >= pageCount) {
                closeProgressMonitor();
                return Printable.NO_SUCH_PAGE;
            }

            // For multi-page jobs a cancel in the dialog closes it, and only when the
            // jx.print.cancel system property is set does it also cancel the PrinterJob. The null
            // check below then ends the job, as it also does when no dialog is open.
            if (pageCount > 1) {
                if (progressMonitor != null && progressMonitor.isCancelled()) {
                    closeProgressMonitor();
                    if (printerJob != null) {
                        if (Boolean.getBoolean("jx.print.cancel")) {
                            printerJob.cancel();
                        }
                    }
                }
                if (progressMonitor == null)
                    return Printable.NO_SUCH_PAGE;
            }
        }

        if (printJob == null || printJob.getPageFormat() == null) {
            closeProgressMonitor();
            return Printable.NO_SUCH_PAGE;
        }

        Rectangle2D.Double pageBounds =
                new Rectangle2D.Double(
                        printJob.getPageFormat().getImageableX(),
                        printJob.getPageFormat().getImageableY(),
                        printJob.getPageFormat().getImageableWidth(),
                        printJob.getPageFormat().getImageableHeight());

        // Content bounds are relative to the imageable origin: imageable (37, 35) with content
        // (10, 20, w, h) gives (47, 55, w, h).
        Rectangle2D.Double contentBounds =
                new Rectangle2D.Double(
                        pageBounds.getX()
                                + printJob.getContentBounds().getX(),
                        pageBounds.getY()
                                + printJob.getContentBounds().getY(),
                        printJob.getContentBounds().getWidth(),
                        printJob.getContentBounds().getHeight());

        if (printJob instanceof ImagePrintJob && progressMonitor != null) {
            int pageCount = ((ImagePrintJob) printJob).getPageCount();
            if (pageCount > 1) {
                // Each page spans 100 progress units and the value stops one short of the page's
                // end: page 3 of 5 sets maximum 500, value 299 and the note suffix "3 / 5".
                progressMonitor.setMaximum(pageCount * 100);
                progressMonitor.setMessage(resources
                        .getResourceString("PROGRESS_NOTE")
                        + " "
                        + (index + 1)
                        + " / "
                        + pageCount);
                progressMonitor.setValue((index + 1) * 100 - 1);
            }
        }

        boolean successfulPainted =
                this.printRenderer.paintPage2(
                        index,
                        (Graphics2D) graphics,
                        pageBounds,
                        contentBounds);
        // A false result from the painter is treated as the end of the document.
        if (!successfulPainted) {
            closeProgressMonitor();
            return Printable.NO_SUCH_PAGE;
        }

        // An ImagePrintJob keeps going until index reaches its page count; any other model prints
        // only index 0 and ends at index 1.
        if (printJob instanceof ImagePrintJob || index <= 0) {
            return Printable.PAGE_EXISTS;
        } else {
            closeProgressMonitor();
            return Printable.NO_SUCH_PAGE;
        }
    }

    protected void closeProgressMonitor() {
        // Reads the volatile field once so the null check and close() act on the same dialog.
        ProgressDialog monitor = this.progressMonitor;
        if (monitor != null) {
            monitor.close();
            this.progressMonitor = null;
        }
    }

    /**
     * Unregisters before the job reference is cleared. Afterwards printJob, printerJob and the
     * renderer are null, so the service must not be used again.
     */
    public void dispose() {
        PrintJobRegistry.getInstance().unregister(printerJob);
        if (printRenderer != null) {
            printRenderer.release();
            printRenderer = null;
        }
        closeProgressMonitor();

        // Clears the shared instance whichever service it refers to, so getDefaultPage2 then falls
        // back to a fresh PrinterJob.
        if (instance != null) {
            instance = null;
        }
        if (this.printerJob != null) {
            this.printerJob = null;
        }
        if (this.printJob != null) {
            this.printJob = null;
        }

    }

    /**
     * An inner class, so it reads the enclosing service's printJob and progressMonitor directly.
     */
    class PrintThread extends NamedThread {
        private PrinterJob job;

        /**
         * error is written before the volatile running flag is cleared, so a reader that sees
         * running as false also sees the error.
         */
        private Throwable error = null;

        /**
         * Starts true so isRunning() already returns true right after start(), before run()
         * begins; otherwise the polling loop in printJob could exit at once.
         */
        private volatile boolean running = true;

        public PrintThread(PrinterJob printerJob) {
            super("PrinterThread");
            this.job = printerJob;
        }

        public Throwable getError() {
            return error;
        }

        public boolean isRunning() {
            return running;
        }

        public void run() {
            try {
                running = true;

                if (job != null) {
                    if (printJob instanceof ImagePrintJob) {
                        int pageCount =
                                ((ImagePrintJob) printJob).getPageCount();
                        if (pageCount > 1) {
                            // wait until the progress dialog has been created
                            while (progressMonitor == null) {
                                Thread.sleep(120);
                            }
                        }
                    }

                    this.job.print();
                }
            } catch (Throwable e) {
                // Closes the dialog as soon as printing fails, before the caller's polling notices
                // that the thread has ended.
                closeProgressMonitor();

                // A PrinterAbortException comes from a cancel and is only logged at info level;
                // ThreadDeath is recorded as an error and then rethrown.
                if (!(e instanceof PrinterAbortException)) {
                    error = e;

                    logger.error("PrintService.PrintThread print failed:" + e, e);
                    if (e instanceof ThreadDeath) {
                        throw (ThreadDeath) e;
                    }
                } else {
                    logger.info("canceled printjob:" + e);
                }
            } finally {
                // Cleared in finally so the poller in printJob always exits, even after
                // ThreadDeath.
                running = false;
            }
        }
    }
}
