/*
 * Handles drag-and-drop on the SR tree: a copy or move drop that carries a file list hands its
 * first file, with the shared tree model, to the file reader, which also shows any failure. The
 * public constructor makes its own reader; the package constructor takes one.
 */
package com.fenvonor.jiveX.tools.sr.tree.editor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Handler for file drops on the SR tree. The first dropped file is loaded
 * into the tree model.
 */
public class FileDropHandler extends DropTargetAdapter implements SrAction {

    private final SrTreeModel model;
    private final DicomFileReader importer;

    /**
     * Creates a new <code>FileDropHandler</code> instance.
     * 
     * @param mdl
     *            the tree model of the explorer
     */
    public FileDropHandler(final SrTreeModel mdl) {
        this(mdl, new DicomFileReader());
    }

    FileDropHandler(final SrTreeModel model, final DicomFileReader importer) {
        this.model = model;
        this.importer = importer;
    }

    @Override
    public void drop(final DropTargetDropEvent dtde) {
        // A drop whose action has the copy or move bit is taken; any other action, such as link
        // only, is rejected below.
        if ((DnDConstants.ACTION_COPY_OR_MOVE & dtde.getDropAction()) != 0) {
            // The drop is accepted before the transfer data is read, as AWT requires during a
            // drop.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            final Transferable t = dtde.getTransferable();
            final DataFlavor[] flavors = t.getTransferDataFlavors();
            try {
                for (final DataFlavor flavor : flavors) {
                    if (DataFlavor.javaFileListFlavor.equals(flavor)) {
                        final List<?> files =
                                (List<?>) t.getTransferData(flavor);
                        // Only the first file is loaded; an empty list loads nothing but still
                        // completes the drop as successful.
                        if (!files.isEmpty()) {
                            final File file = (File) files.get(0);
                            importer.loadFile(file, model);
                        }
                    }
                }
                dtde.dropComplete(true);
            } catch (final Exception ex) {
                // Any exception from reading the transfer data, casting it or loading the file
                // ends the drop as failed, and the reader shows the error.
                dtde.dropComplete(false);
                importer.showError(ex);
            }
        } else {
            dtde.rejectDrop();
        }
    }

}
