/*
 * Lets the user load a structured report by dropping a file onto the SR viewer panel. While a drag
 * is over a target the panel shows a wait cursor, and it returns to the default cursor on exit or
 * drop. On an accepted drop, the first file of a Java file list is read as bytes and parsed into a
 * DicomObject. That object is then set on the panel's model, which in turn drives the panel's
 * refresh.
 */
package com.fenvonor.jiveX.viewer.components.sr;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

/**
 * This listener class handles the 'dragNdrop' events. 
 */
public class FileDropListener implements DropTargetListener {

    private final SRViewerPanel panel;

    public FileDropListener(SRViewerPanel panel) {
        this.panel = panel;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
        Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        panel.setCursor(cursor);
    }

    /**
     * Runs repeatedly while the pointer moves over the target; dragExit and drop put the default
     * cursor back.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
        panel.setCursor(cursor);
    }

    /**
     * dragEnter and dragOver accept any action, so an unacceptable action is refused here only
     * when the action changes, and is checked again in drop.
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
        if (!isDragAcceptable(dtde)) {
            dtde.rejectDrag();
            return;
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        if (!isDropAcceptable(dtde)) {
            dtde.rejectDrop();
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        panel.setCursor(cursor);
        // Accepting as a copy tells the drag source that its files are not moved, even if the user
        // asked for a move.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable transferable = dtde.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        try {
            // Only the file-list flavor is used, and only the first file of the list is loaded. An
            // empty list throws and fails the drop. A transfer with no file-list flavor still
            // completes as successful without touching the model.
            for (int i = 0; i < flavors.length; i++) {
                DataFlavor flavor = flavors[i];
                if (flavor.equals(DataFlavor.javaFileListFlavor)) {
                    List fileList = (List) transferable.getTransferData(flavor);
                    File file = (File) fileList.get(0);
                    byte[] data = FileAccess.getFileLocal(file);
                    panel.getModel().setDicomObject(new DicomObject(data));
                }
            }
            dtde.dropComplete(true);
        } catch (Exception exc) {
            dtde.dropComplete(false);
            // Read and parse failures mark the drop as failed for the drag-and-drop system and are
            // reported through the panel.
            panel.showError(exc.getMessage());
        }
    }

    public boolean isDragAcceptable(DropTargetDragEvent dtde) {
        // Acceptable when the action has the copy or move bit set; a link-only action gives 0 and
        // is refused.
        return ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
    }

    public boolean isDropAcceptable(DropTargetDropEvent dtde) {
        return ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
    }
}
