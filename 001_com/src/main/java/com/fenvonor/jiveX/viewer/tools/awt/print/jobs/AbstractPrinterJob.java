package com.fenvonor.jiveX.viewer.tools.awt.print.jobs;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.viewer.components.imagegrid.PlainViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PageEvent;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PageEventListener;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * The AbstractPrinterJobThread dispatches the printing logic in a print thread.
 */
public abstract class AbstractPrinterJob extends Thread {

    protected Component printComponent;
    protected ActionListener completionListener;
    protected ClientPrinterConfiguration printerConfiguration;

    protected PageEventListener listener = null;

    public AbstractPrinterJob () {
        super ("AbstractPrinterJobThread");
    }

    /**
     * This will not start the thread unless a component to print has been set.
     */
    @Override
    public void start () {
        // Checked before super.start so a missing component fails in the caller's thread with no
        // print thread started.
        if (printComponent == null) {
            throw new NullPointerException ("Missing component to print. Use setPrintComponent(Component comp) before starting a printer thread.");
        }

        super.start ();
    }

    public void setPrintComponent (Component comp) {
        this.printComponent = comp;
    }

    public void setCompletionListener (ActionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setPrinterConfiguration (ClientPrinterConfiguration configuration) {
        this.printerConfiguration = configuration;
    }

    public void setListener (PageEventListener listener) {
        this.listener = listener;
    }

    /**
     * The run method dispatches the doPrint method and finalizes the print process.
     */
    @Override
    public void run () {
        try {
            doPrint ();
        }
        finally {
            // Runs in finally, so the listener gets its page event even when doPrint throws. It is
            // called on the thread executing run, normally the print thread.
            if (this.listener != null) {
                this.listener.onComponentChanged (new PageEvent (this));
            }
        }
    }

    /**
     * This method is called after the printable component is set and before
     * the doPrint method is called. It applies necessary attributes or properties
     * that are required for printing.
     *
     * @param comp the section to prepare
     */
    protected void prepareComponent (PrintableViewingSection comp) {

        // Plain sections are left untouched. Every other section must have a PrintSectionModel, or
        // the cast throws ClassCastException.
        if (!(comp instanceof PlainViewingSection)) {

            PrintSectionModel printSectionModel = (PrintSectionModel) comp.getLayoutModel ();

            // The size of viewport 0 is applied to all images, so the section needs at least one
            // viewport model.
            printSectionModel.applyImageSize (printSectionModel.getViewportModel (0).getViewportSize ());

        }

    }

    /**
     * This method does the actual printing logic. In overridden methods, application specific
     * code should be embedded.
     */
    public abstract void doPrint ();

}
