/*
 * Runs a page print on the job thread: each section of a Printable2 component is readied, then the
 * PrintService2 renders at this thread's priority, inside a loop that lets the user retry at a
 * lower resolution after an OutOfMemoryError. A PrinterException cancels the service and ends the
 * loop; any other failure is logged and ends it as well. Whichever way the loop ends, the sections
 * get border type 3 back, the completion listener is told, and the service, component and preview
 * model references are dropped.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.jobs;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintConstants;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.Printable2;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.UIManager;

/**
 * Renders through PrintService2 and offers a retry at a lower resolution after an OutOfMemoryError.
 */
public class PrintPreviewJob extends AbstractPrinterJob implements PrintConstants {

    private static Logger logger = LoggerFactory.getInstance ("Print.Job.PrinterJobThread");

    private PrintService2 printJobSource = null;

    /**
     * Must be set before doPrint, since the OutOfMemoryError branch reads and writes its dpi.
     */
    private PageModel previewModel = null;

    private IconResourceManager resourceBundle = null;

    public PrintPreviewJob (PrintService2 printJobSource) {
        super ();
        // Supplies the title and text of the retry dialog.
        this.resourceBundle = ResourceCache.getBundle (ResourcePath.PRINTPREVIEWDIALOG);

        this.printJobSource = printJobSource;

    }

    /**
     * Set the print service that renders the pages.
     *
     * @param printJobSource the print service
     */
    public void setPrintJobSource (PrintService2 printJobSource) {
        this.printJobSource = printJobSource;
    }

    public void setPreviewModel (PageModel previewModel) {
        this.previewModel = previewModel;
    }

    public PageModel getPreviewModel () {
        return this.previewModel;
    }

    /**
     * Prints the sections of the print component. On an OutOfMemoryError the user may retry
     * with a lower resolution.
     */
    @Override
    public void doPrint () {

        // Becomes true only when the service finishes; every other exit from the loop is a break.
        boolean stop = false;
        // Holds the frame found for the last section looked up and parents the retry dialog; it
        // stays null if the component is not a Printable2.
        Frame sourceFrame = null;

        while (!stop) {

            try {

                if (this.printComponent instanceof Printable2) {

                    Printable2 p = (Printable2) this.printComponent;
                    PrintableViewingSection[] comps = p.getSections ();

                    for (int i = 0; i < comps.length; i++) {

                        PrintableViewingSection comp = comps[i];

                        // Border type 4 applies only while printing; it is set back to 3 after the
                        // loop.
                        comp.setBorderType (4);

                        // For non-plain sections this applies the first viewport's size as the
                        // image size before rendering.
                        prepareComponent (comp);

                        try {
                            sourceFrame = SwingTool.getParentFrame (comp);
                        }
                        catch (Exception e) {
                            logger.error ("PrinterJobThread: Unable to get parent frame." + e, e);
                        }
                    }

                }

                printJobSource.doPrint (this.getPriority ());

                stop = true;

            }
            catch (Throwable e) {

                // Rethrown so that stopping the thread is not swallowed by the generic handling
                // below.
                if (e instanceof ThreadDeath) {
                    throw (ThreadDeath) e;
                }

                // A printer failure is not retried: the service is cancelled and the loop left.
                if (e instanceof PrinterException) {
                    logger.warn ("" + e, e);
                    printJobSource.cancel ();
                    break;
                }

                if (e instanceof OutOfMemoryError) {
                    logger.error (":" + e, e);

                    // offer a retry with half the resolution, but at least 150 dpi
                    int dpi = getPreviewModel ().getDpi () / 2;
                    // For example 600 dpi offers 300, while 200 gives 100 and is raised to 150; at
                    // 150 a repeated failure keeps offering 150.
                    if (dpi < 150) {
                        dpi = 150;
                    }

                    logger.error ("PrinterJobThread failed due to OutOfMemoryError:" + e, e);

                    String title = resourceBundle.getResourceString ("printjob.cancelled.warning.title");
                    String text = resourceBundle.getResourceString ("printjob.cancelled.warning.text");
                    String okText = UIManager.getDefaults ().getString ("OptionPane.okButtonText");
                    String cancelText = UIManager.getDefaults ().getString ("OptionPane.cancelButtonText");
                    // The text's ${RETRY}, ${CANCEL} and ${dpi} placeholders become the quoted
                    // button labels and the new dpi.
                    String message = StringTool.replaceString (StringTool.replaceString (StringTool.replaceString (text,
                            "${RETRY}", "\"" + okText + "\""), "${CANCEL}", "\"" + cancelText + "\""), "${dpi}",
                            String.valueOf (dpi));

                    Object[] options = {okText, cancelText};
                    int choice = VisusOptionPane.showOptionDialog (sourceFrame, message, title, 2, 3, null, options, options[0]);

                    // Only choice 0, the OK button, retries; cancel or any other result ends the
                    // job.
                    if (choice != 0) {
                        break;
                    }

                    // The retry renders at the resolution offered above. The system property is global, so later
                    // jobs in this JVM see it too.
                    getPreviewModel ().setDpi (dpi);
                    System.setProperty ("com.fenvonor.print.paper.renderer.dpi", String.valueOf (dpi));
                    // The retry repeats the whole pass, preparing the sections again before
                    // rendering.
                    continue;
                }

                // Any other error is logged once and ends the job without a retry.
                logger.error ("PrinterJobThread failed:" + e, e);
                break;
            }

        }

        // Runs however the loop ended, so the sections never keep the printing border.
        if (this.printComponent instanceof Printable2) {
            Printable2 p = (Printable2) this.printComponent;
            PrintableViewingSection[] comps = p.getSections ();
            for (int i = 0; i < comps.length; i++) {
                PrintableViewingSection comp = comps[i];
                comp.setBorderType (3);
            }
        }

        // Fired before the base run method notifies the page listener.
        if (this.completionListener != null) {
            this.completionListener.actionPerformed (new ActionEvent (this, 0, ""));
        }

        // cleanup
        this.printJobSource = null;
        // Cleared after the listener call; the page event that run sends afterwards carries only
        // this job.
        this.printComponent = null;
        this.previewModel = null;

    }

}
