package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PrintCallbackListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PrintEvent;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.PrintPreviewDialog;
import com.fenvonor.jiveX.viewer.tools.awt.print.job.AbstractPrinterJobThread;
import com.fenvonor.jiveX.viewer.tools.awt.print.job.DicomPrinterJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.job.PrinterJobThread;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrinterSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;
import com.fenvonor.tools.lang.NamedThread;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.swing.SwingUtilities;

/**
 * The Print Util class will take the selected panel and give the user a dialog to change the print
 * settings. At the end it will send the panel to the printer.
 */
public class PrintUtilities implements PrintConstants {

    /**
     * Shared with the helper classes of this package, which log through PrintUtilities.logger.
     */
    static Logger logger = LoggerFactory.getInstance("Print.Renderer.PrintUtilities");
    /**
     * The page model to print
     */
    PageModel pageModel;
    /**
     * The printer dialog
     */
    PrintPreviewDialog printerDialog;
    /**
     * The print job manager
     */
    PrintService2 printJobManager;
    /**
     * Flag if everything is initialized
     */
    private boolean initialized;
    /**
     * The component over which we have the dialog
     */
    Component parentComponent = null;
    /**
     * The printer configurations
     */
    ClientPrinterConfiguration[] printerConfigurations;

    private Controller controller;

    /**
     * The viewer providing the tag drawing information
     */
    private ExtendedViewerBean viewer;

    /**
     * The name of the job
     */
    private String jobName;

    /**
     * Memory disposing action creator
     */
    ActionListener memoryCleanerListener;
    /**
     * The resources
     */
    ResourceInterface resources = new BundleResource(
            "com.fenvonor.jiveX.viewer.tools.awt.print.resources.PrintUtilitiesResources");
    /**
     * Resource keys for the irregular layout dialog that LayoutWarningRunnable shows.
     */
    static String ACCEPT_LAYOUT_CHANGE_KEY = "ACCEPT_LAYOUT_CHANGE";
    static String CANCEL_PRINT_KEY = "CANCEL_PRINT";
    static String IRREGULAR_LAYOUT_WARNING_KEY = "IRREGULAR_LAYOUT_WARNING_MESSAGE";
    static String IRREGULAR_LAYOUT_TITLE_KEY = "IRREGULAR_LAYOUT_TITLE";
    /**
     * Created in startPrintJob as a DICOM or a paper job only when null, and set back to null by
     * FreeMemoryTask.
     */
    AbstractPrinterJobThread printJob;
    private int printPriority;

    /**
     * Creates a print utils object for the given page model.
     * 
     * @param pm
     *            page to print
     * @param parentFrame
     *            the parent frame of the Viewer
     * @throws NullPointerException if pm is null
     */
    public PrintUtilities(PageModel pm, Component parentFrame) throws NullPointerException {
        this(pm, null, parentFrame);
    }

    /**
     * Creates a print utils object for the given page model.
     * 
     * @param pm
     *            page to print
     * @param printerconfigurations
     *            the printer configurations, null if no DICOM printing is used
     * @param parentComponent
     *            the parent component of the Viewer
     * @throws NullPointerException if pm is null
     */
    public PrintUtilities(PageModel pm,
            ClientPrinterConfiguration[] printerconfigurations,
            Component parentComponent) throws NullPointerException {
        // Checked first because init and every print path use the page model.
        if (pm == null)
            throw new NullPointerException("A valid PageModel object is mandatory to use the PrintUtilities.");
        // These fields are set before init, which reads the page model, the parent component and
        // the printer configurations.
        this.parentComponent = parentComponent;
        this.pageModel = pm;
        this.printerConfigurations = printerconfigurations;
        init();
    }

    /**
     * Initializes the print job manager, the job name, the print priority and the memory cleaner.
     */
    private void init() {
        // The manager owns the PrinterJob that startPrint names and SavePrinterSettingsThread
        // saves.
        printJobManager = new PrintService2(this.pageModel);
        printJobManager.setParentComponent(this.parentComponent);
        initialized = true;

        this.jobName = "JiveX Print Job";

        this.printJob = null;

        // Get the main print thread priority from environment or use the default priority 5
        try {
            // An integer from 1 to 10 in the system property is taken as it is. A missing value gives
            // Thread.NORM_PRIORITY (5). A non-numeric value such as "high" or an out-of-range value
            // is logged and also falls back to 5.
            this.printPriority =
                    Integer.parseInt(System.getProperty("com.fenvonor.print.paper.job.priority",
                            String.valueOf(Thread.NORM_PRIORITY)));
            if (this.printPriority < Thread.MIN_PRIORITY || this.printPriority > Thread.MAX_PRIORITY) {
                throw new IllegalArgumentException("Print job priority out of range: " + this.printPriority);
            }
        } catch (Exception e) {
            logger.error("Exception during parsing of print job priority argument from user profile. "
                    + "Using the default priority "
                    + Thread.NORM_PRIORITY
                    + " instead."
                    + e, e);
            this.printPriority = Thread.NORM_PRIORITY;
        }

        /* Assign a DICOM job name for this print job */
        if (printerConfigurations != null) {
            // With DICOM printer configurations the default name gets a "DICOM " prefix. A later
            // setJobName2 call replaces the whole name.
            this.jobName = "DICOM " + this.jobName;
        }

        // Log initialized message
        logger.info("PrintUtilities initialized!");

        // Initializes the memory cleaner
        initMemoryCleaner();
    }

    /**
     * This method sets the parent component for the printer dialog. A null parent is ignored.
     * 
     * @param parent
     *            the new parent component.
     */
    public void setParentFrame(Component parent) {
        // A null parent keeps the previous one, so startPrint can pass the stored parent back in
        // without clearing it.
        if (parent != null) {
            parentComponent = parent;
            printJobManager.setParentComponent(parent);
            logger.info("Changed parent frame");
        }
    }

    /**
     * Initializes the memory cleaner action listener
     */
    private void initMemoryCleaner() {
        // Created once per instance, because only the constructor runs init. FreeMemoryTask sets
        // it back to null.
        if (memoryCleanerListener == null) {
            memoryCleanerListener = new MemoryCleanerListener(this);
        }
    }

    /**
     * This method sets the controller for this print utils
     * 
     * @param controller
     */
    public void setController(Controller controller) {
        // May stay null; it is only handed to DICOM jobs.
        this.controller = controller;

    }

    /**
     * This method sets the viewer reference for this print utils.
     * 
     * @param viewer
     */
    public void setViewer(ExtendedViewerBean viewer) {
        // Must be set before a DICOM print, because startPrintJob reads the tag drawing
        // information from it.
        this.viewer = viewer;

    }

    /**
     * Launches the configuration thread for the printing
     * 
     * @param showLayoutWarn
     *            defines if the layout dialog shall be shown
     * @param listener
     *            the listener which listen to the print events
     */
    public void print(boolean showLayoutWarn, PrintCallbackListener listener) {
        this.printWithJobName(showLayoutWarn, this.jobName, listener);
    }

    /**
     * Logs the detected print services and launches the configuration thread for the printing if
     * a printer is available for the printer job. Otherwise a dialog tells that no printer is
     * available.
     * 
     * @param showLayoutWarn
     *            defines if the layout dialog shall be shown
     * @param listener
     *            the listener which listen to the print events
     */
    public void printIfAvailable(boolean showLayoutWarn, PrintCallbackListener listener) {
        // Logging runs before the check, so the detected services are logged even when no printer
        // is found.
        logPrintServices();

        // Default print services were found.
        if (PrinterSettings.getInstance().isAvailable(printJobManager.getPrinterJob())) {
            // Print with the default job name
            this.printWithJobName(showLayoutWarn, this.jobName, listener);
        } else {
            printJobManager.showNoPrinterDialog();
        }
    }

    /**
     * Launches the configuration thread for the printing
     * 
     * @param showLayoutWarn
     *            defines if the layout dialog shall be shown
     * @param jobName
     *            the name of the print job
     * @param listener
     *            the listener which listen to the print events
     */
    private void printWithJobName(boolean showLayoutWarn, String jobName, PrintCallbackListener listener) {
        startPrint(showLayoutWarn, jobName, parentComponent, listener);
    }

    /**
     * Sets the parent frame and the print job name, then starts the thread saving the printer
     * settings and the print thread.
     * 
     * @param showLayoutWarn
     *            defines if the layout dialog shall be shown
     * @param jobName
     *            the name of the print job, the current job name is used if null
     * @param parentFrame
     *            the parent frame of the Viewer
     * @param listener
     *            the listener which listen to the print events
     */
    private void startPrint(boolean showLayoutWarn, String jobName, Component parentFrame,
            PrintCallbackListener listener) {
        setParentFrame(parentFrame);
        // A null name falls back to the name stored in this instance.
        jobName = (jobName == null) ? jobName = this.jobName : jobName;
        logger.info("Print call, jobName: " + jobName + " parentFrame: " + parentFrame
                + " component: " + this.pageModel.getPrintComponent());

        // Still null only when the stored name was set to null through setJobName2. The printer
        // job then keeps its current name.
        if (jobName != null) {
            PrinterJob job = printJobManager.getPrinterJob();
            job.setJobName(jobName);
        }

        // The job name is set on the shared PrinterJob before either thread starts. Both threads
        // then run at the same time, and the settings are saved whether or not the user later
        // cancels.
        this.savePrinterSettingsThread = new SavePrinterSettingsThread(this, "SavePrinterJobSettings");
        this.savePrinterSettingsThread.start();
        this.printThread = new PrintThread(showLayoutWarn, this, listener);
        this.printThread.start();
    }

    /**
     * Saves the printer settings
     */
    NamedThread savePrinterSettingsThread;

    /**
     * Shows the print dialog and starts the print job
     */
    PrintThread printThread;

    /**
     * Frees memory in a way that is safe to call in Swing threads and non-Swing threads.
     * 
     * If this method is not called by an event dispatch thread, it reschedules itself as an event
     * dispatch task.
     */
    final void freeMemory() {
        final LoggedRunnable freeMemoryRunnable = new FreeMemoryTask(this, logger);

        try {
            // invokeAndWait must not be called from the event dispatch thread, so the task runs
            // directly there. Any other caller blocks until cleanup has finished on that thread.
            if (SwingUtilities.isEventDispatchThread()) {
                freeMemoryRunnable.execute();
            } else {
                SwingUtilities.invokeAndWait(freeMemoryRunnable);
            }
        } catch (final Throwable t) {
            // Also catches the interrupt and invocation exceptions of invokeAndWait, so no caller
            // ever sees an exception from here.
            logger.error("Error in " + PrintUtilities.class.getSimpleName() + ".freeMemory. " + t, t);
        }

    }

    /**
     * Returns the name of the current print job that JiveX sets.
     * 
     * @return String name of print job
     */
    public String getJobName() {
        return this.jobName;
    }

    /**
     * Sets the name of the print job.
     * 
     * @param jobName
     *            name of print job
     */
    public void setJobName2(String jobName) {
        this.jobName = jobName;
    }

    /**
     * This method returns a paper print job
     * 
     * @return AbstractPrinterJobThread The paper print job
     */
    static PrinterJobThread createPaperJob() {
        return new PrinterJobThread(null);
    }

    /**
     * This method returns a DICOM print job
     * 
     * @return AbstractPrinterJobThread The DICOM print job
     */
    static DicomPrinterJob createDicomJob() {
        return new DicomPrinterJob(null, null);
    }

    /**
     * This method returns the high resolution paper printing dpi threshold
     * 
     * @return 600 dpi (default) or the dpi threshold that is defined in environment with key
     *         "com.fenvonor.print.paper.dpi.treshold"
     */
    public static int getPrintDpiThreshold() {
        // Example: a property value of "300" gives 300. An unset value gives 600, and so does
        // "abc", which also logs an error.
        int dpiThreshold = 600;

        // Get the paper print dpi threshold from environment or use 600 dpi by default
        try {
            dpiThreshold =
                    Integer.parseInt(System.getProperty("com.fenvonor.print.paper.dpi.treshold",
                            String.valueOf(dpiThreshold)));
        } catch (Exception e) {
            logger.error("Exception during parsing of paper print dpi threshold from environment. "
                    + "Using the default threshold com.fenvonor.print.paper.dpi.treshold instead."
                    + e, e);
        }

        return dpiThreshold;
    }

    /**
     * Logs all detected PrintServices at INFO into the full logging form.
     */
    public static void logPrintServices() {
        // Returns before the print service lookup when the output would be discarded anyway.
        if (!logger.infoIsEnabled()) {
            return;
        }

        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

        StringBuffer sb = new StringBuffer("\n\nDetected PrintServices");

        // A null array and null entries are skipped.
        for (int idx = 0; printServices != null && idx < printServices.length; idx++) {
            PrintService ps = printServices[idx];

            if (ps == null) {
                continue;
            }
            sb.append("\n\t\t'" + ps.getName() + "'");

            Attribute[] attributes = ps.getAttributes().toArray();
            sb.append("\n\t\t  supported attributes: ");

            for (int aIdx = 0; aIdx != attributes.length; aIdx++) {
                sb.append("'" + attributes[aIdx].getName() + "', ");
            }

            // Generate nicely ordered flavor list
            DocFlavor[] flavors = ps.getSupportedDocFlavors();
            // Flavors are grouped by MIME type. For example, two PDF flavors with representation
            // classes [B and java.io.InputStream give "flavor application/pdf ([B,
            // java.io.InputStream)".
            Map<String, String> mimeToFlavor = new HashMap<String, String>();

            for (int i = 0; flavors != null && i < flavors.length; i++) {
                String mimeType = flavors[i].getMimeType();
                String flavorName = mimeToFlavor.get(mimeType);

                if (flavorName == null) {
                    mimeToFlavor.put(mimeType, flavors[i].getRepresentationClassName());
                } else {
                    mimeToFlavor.put(mimeType, flavorName + ", "
                            + flavors[i].getRepresentationClassName());
                }
            }

            List<String> mimeTypes = new ArrayList(mimeToFlavor.keySet());
            // Sorted so the MIME types appear in alphabetical order, since HashMap gives no fixed
            // order.
            Collections.sort(mimeTypes);

            for (String mimeType : mimeTypes) {
                sb.append("\n\t\t  flavor " + mimeType + " (" + mimeToFlavor.get(mimeType) + ")");
            }

            if (mimeTypes.isEmpty()) {
                sb.append("\n\t\t  (no supported DocFlavor!)");
            }

        }

        logger.info(sb.toString() + "\n");
    }

    /**
     * This thread shows the print dialog and starts the print job.
     */
    class PrintThread extends Thread {
        /**
         * Flag, if the layout dialog shall be shown
         */
        boolean checkLayout;
        /**
         * Result of the dialog, 1 if the layout check is not needed, 0 if the print is canceled
         */
        int result;
        PrintCallbackListener listener;
        PrintUtilities printUtilities;

        /**
         * Runs the layout and preview dialogs away from the caller's thread. Afterwards it either
         * starts the print job or cleans up on cancel.
         */
        public PrintThread(boolean checkLayout, PrintUtilities parent, PrintCallbackListener listener) {
            super("PrintUtilities.PrintUtil");
            this.checkLayout = checkLayout;
            this.listener = listener;
            this.printUtilities = parent;
        }

        @Override
        public void run() {
            try {
                execute();
            } catch (final Throwable t) {
                // ThreadDeath is passed on so a stopped thread ends as the JVM expects. Everything
                // else is only logged, and in that case this thread sends no printFinished.
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                } else {
                    logger.error("PrintUtilThread.run() failed:" + t, t);
                }
            }
        }

        private void execute() throws Exception {
            // The default is to go ahead; only the dialogs set the result to 0 to cancel.
            result = 1;
            // init sets initialized to true, so for every constructed instance the dialogs run.
            if (this.checkLayout || initialized) {
                showLayoutDialog();
            }
            // 0 means the print was canceled
            if (result != 0) {
                // Every non-zero result starts the job, which gets the memory cleaner listener. On
                // cancel, the listener is notified and memory is freed here instead.
                startPrintJob();
            } else {
                finishPrint();
            }
        }

        /**
         * This method shows the layout dialog in caase of irregular layouts
         * 
         * @throws InterruptedException
         * @throws InvocationTargetException
         */
        private void showLayoutDialog() throws InterruptedException, InvocationTargetException {
            Runnable showLayoutWarning = new LayoutWarningRunnable(this);

            // invokeAndWait throws on the event dispatch thread, so there the runnable is called
            // directly. On any other thread, this thread waits until the dialogs are closed.
            if (SwingUtilities.isEventDispatchThread()) {
                showLayoutWarning.run();
            } else {
                SwingUtilities.invokeAndWait(showLayoutWarning);
            }
        }

        /**
         * This method starts the print job
         */
        private void startPrintJob() {
            String type;

            // Reset before either kind of job starts.
            pageModel.setPrintFinished(false);
            // The preview dialog was created by LayoutWarningRunnable, and its selected
            // configuration decides between DICOM and paper.
            ClientPrinterConfiguration pc = printerDialog.getCurrentPrinterConfiguration();

            /* To print DICOM we need a valid printer configuration and a DICOM printable page model. */
            if ((pc != null) && pageModel.isDicomPrintable()) {
                // DICOM needs both a selected configuration and a DICOM printable page model.
                // Otherwise the page goes to paper, even when DICOM configurations exist.
                type = "DICOM";
                // A job that already exists is reused and only reconfigured.
                if (printJob == null) {
                    printJob = createDicomJob();
                }
                printJob.setPrintComponent2(pageModel.getPrintComponent());
                printJob.setActionListener(memoryCleanerListener);
                printJob.setPrinterConfiguration(pc);
                ((DicomPrinterJob) printJob).setController(controller);
                ((DicomPrinterJob) printJob).setTagDrawingInfos(viewer.getTagDrawingInformation());
            } else {
                // Set the maximum paper print quality
                int dpiThreshold = PrintUtilities.getPrintDpiThreshold();
                int presentationDpiResolution = pageModel.getDpiResolution();
                // The user's resolution is capped: 1200 dpi with the default threshold becomes 600
                // dpi. The page model keeps the lowered value.
                if (presentationDpiResolution > dpiThreshold) {

                    logger.warn("Paper print: "
                            + presentationDpiResolution
                            + "dpi is defined by the user (profile) "
                            + "which higher than the treshold "
                            + dpiThreshold
                            + "dpi. Setting new print resolution to "
                            + dpiThreshold + "dpi.");

                    pageModel.setDpiResolution(dpiThreshold);
                }

                // Gives, for example, "600dpi paper"; it is used only in the log message.
                type = pageModel.getDpiResolution() + "dpi paper";
                if (printJob == null) {
                    printJob = createPaperJob();
                }
                printJob.setPrintComponent2(pageModel.getPrintComponent());
                printJob.setActionListener(memoryCleanerListener);
                ((PrinterJobThread) printJob).prepareComponent(printJobManager);
                ((PrinterJobThread) printJob).setJobListener(pageModel);
            }

            logger.info("Starting " + type + " print job at priority " + printPriority + ".");

            // The priority comes from the system property read in init.
            printJob.setPriority(printPriority);
            printJob.setListener(listener);
            printJob.start();
        }

        /**
         * Notifies the listener that the print has finished and frees the memory.
         */
        private void finishPrint() {

            // The listener is optional. Cleanup runs in either case, after the notification.
            if (listener != null) {
                PrintEvent e = new PrintEvent(this.printUtilities);
                listener.printFinished(e);
            }
            freeMemory();
        }
    }
}
