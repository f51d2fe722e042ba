/*
 * Runs on the event dispatch thread, started by PrintThread.showLayoutDialog. For a DICOM
 * printable panel whose layout is not fixed, or not supported by any printer configuration, it
 * warns the user. The user can then cancel or let the layout be replaced by the closest supported
 * matrix. It then builds the print preview dialog under a Frame or Dialog owner and shows it, with
 * the print listener told of the start and end. The dialog's result, or 0 on cancel, is written
 * back into the print thread for it to act on.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtil;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PrintEvent;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.PrintPreviewDialog;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintablePanel;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * This runnable shall be called to allow the interaction with layout warning
 * dialog.
 */
class LayoutWarningRunnable implements Runnable {

    /**
     * The print thread whose result field this runnable writes: 0 on cancel, otherwise the value
     * returned by the preview dialog.
     */
    final PrintUtilities.PrintThread printThread;

    LayoutWarningRunnable(PrintUtilities.PrintThread printThread) {
        this.printThread = printThread;
    }

    @Override
    public void run() {
        try {
            // One event object is shared by the printStarted and printEnded calls.
            PrintEvent e = new PrintEvent(this.printThread.printUtilities);
            /* The layout warning is shown only for DICOM printable panels. */
            if (printThread.printUtilities.printerConfigurations != null
                    && printThread.printUtilities.pageModel.isDicomPrintable()
                    && (printThread.printUtilities.pageModel.getPrintComponent() instanceof PrintablePanel)) {
                PrintablePanel panel =
                        (PrintablePanel) printThread.printUtilities.pageModel.getPrintComponent();
                Layout2 layout = panel.getLayoutModel();
                boolean fitsLayout = fitsSupportedLayout(layout);
                // A layout can be warned about for two independent reasons, either because it is
                // not fixed or because its matrix is missing from every configuration.
                if (!layout.isFixed() || !fitsLayout) {

                    String title =
                            printThread.printUtilities.resources.getResourceString(PrintUtilities.IRREGULAR_LAYOUT_TITLE_KEY);
                    String message =
                            printThread.printUtilities.resources.getResourceString(PrintUtilities.IRREGULAR_LAYOUT_WARNING_KEY);
                    String cancel =
                            printThread.printUtilities.resources.getResourceString(PrintUtilities.CANCEL_PRINT_KEY);
                    String accept =
                            printThread.printUtilities.resources.getResourceString(PrintUtilities.ACCEPT_LAYOUT_CHANGE_KEY);
                    String[] buttonPlaceNames = {
                            cancel,
                            accept
                    };
                    String closeValue = accept;

                    int reaction = VisusOptionPane.createState(
                            null,
                            message,
                            title,
                            0,
                            2,
                            null,
                            buttonPlaceNames,
                            closeValue,
                            false, 0);

                    // Any reaction other than 1 cancels the print; result 0 makes PrintThread skip
                    // the job and free the memory.
                    if (reaction != 1) {
                        // Cancel if not confirmed
                        printThread.result = 0;
                        // The outer finally block still runs after this return.
                        return;
                    }
                    // The replacement is looked up only in the first printer configuration's
                    // supported layouts, even though the fit test above looked at all of them.
                    MatrixDim closestRm =
                            LayoutMatrixUtil.findClosestMatrixDim(
                                    printThread.printUtilities.printerConfigurations[0].getSupportedLayouts(), layout);
                    Layout2 newLayout = new MatrixLayout(closestRm);
                    newLayout.normalize();
                    panel.setLayoutModel(newLayout);
                }
            }
            // Set and show the dialog; a component that is neither a Frame nor a Dialog is
            // replaced by its window ancestor.
            Component parent = printThread.printUtilities.parentComponent;
            // A component inside a window is replaced by its window ancestor. If it has none,
            // parent becomes null and the dialog gets no owner.
            if (parent != null && !(parent instanceof Frame) && !(parent instanceof Dialog)) {
                parent = SwingUtilities.getWindowAncestor(parent);
            }
            // A null parent takes the Frame constructor, since casting null to Frame is valid.
            if ((parent instanceof Frame) || (parent == null)) {
                printThread.printUtilities.printerDialog =
                        new PrintPreviewDialog(printThread.printUtilities.pageModel,
                                printThread.printUtilities.printerConfigurations,
                                printThread.printUtilities.printJobManager,
                                (Frame) parent);
            } else if (parent instanceof Dialog) {
                printThread.printUtilities.printerDialog =
                        new PrintPreviewDialog(printThread.printUtilities.pageModel,
                                printThread.printUtilities.printerConfigurations,
                                printThread.printUtilities.printJobManager,
                                (Dialog) parent);
            } else {
                // Reached when the window ancestor is a window that is neither a Frame nor a
                // Dialog.
                throw new ClassCastException("caller must be an instance of Dialog or Frame:"
                        + parent.getClass());
            }

            if (printThread.listener != null) {
                printThread.listener.printStarted(e);
            }
            try {
                // The finally block below still sends printEnded to the listener even if showing
                // the dialog throws.
                printThread.result = printThread.printUtilities.printerDialog.showDialog();

            } finally {
                if (printThread.listener != null) {
                    printThread.listener.printEnded(e);
                }
            }
        } finally {
            // The dialog is disposed on every exit path, but the reference is kept, because
            // PrintThread.startPrintJob later reads its current printer configuration.
            if (printThread.printUtilities.printerDialog != null) {
                printThread.printUtilities.printerDialog.dispose();
            }
        }
    }

    /**
     * This method checks, if the layout fits one of the supported layouts of the printer
     * 
     * @param layoutModel
     * @return boolean true if it fits, false else
     */
    private boolean fitsSupportedLayout(Layout2 layoutModel) {
        // The column count and the row count of column 0 make the matrix, so a layout whose
        // columns have differing row counts is measured by its first column.
        int matrixX = layoutModel.getColumnCount();
        int matrixY = layoutModel.getRowCount(0);
        MatrixDim layoutMatrixDim;
        // For COLUMN orientation the two values are swapped. For example, 3 columns of 2 rows
        // gives MatrixDim(3,2) in row orientation but MatrixDim(2,3) for COLUMN.
        if (layoutModel.getOrientation().equals(LayoutOrientation.COLUMN)) {
            layoutMatrixDim = new MatrixDim(matrixY,matrixX);
        } else {
            layoutMatrixDim = new MatrixDim(matrixX,matrixY);
        }
        // The first configuration that contains the dimension returns true. An empty configuration
        // array gives false.
        for (ClientPrinterConfiguration printerConf : printThread.printUtilities.printerConfigurations) {
            if (printerConf.getSupportedLayouts().contains(layoutMatrixDim)) {
                return true;
            }
        }
        return false;

    }
}
