package com.fenvonor.security.access.printing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Prints the view of a scroll pane's viewport on a single page.
 *
 * The component is expected to be a JScrollPane whose first child is
 * the viewport holding the view to print.
 */
public class ComponentPrintable implements Printable {

    /**
     * The scroll pane whose view is printed.
     */
    private Component component = null;

    protected PageFormat pageFormat = null;

    public ComponentPrintable(final Component component) {
        this(component,null);
    }

    public ComponentPrintable(final Component component, final PageFormat pageFormat) {
        this.component = component;

        if (pageFormat != null) {
            this.pageFormat = pageFormat;
        } else {
            // Without a format, the printer job's default page is used.
            this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
        }

    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
        throws PrinterException
    {
        // Everything is printed on page 0. Any later index reports no such page, which ends the
        // job after one page.
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }

        // Throws ClassCastException unless the component is a JScrollPane whose first child is a
        // JViewport with a JComponent view. The view is painted with no scaling, offset to the
        // imageable area of the page.
        JViewport viewport = (JViewport)
            ((JScrollPane)component).getComponent(0);
        ((Graphics2D)graphics).translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        ((JComponent)viewport.getView()).paint(graphics);

        return ComponentPrintable.PAGE_EXISTS;
    }

}
