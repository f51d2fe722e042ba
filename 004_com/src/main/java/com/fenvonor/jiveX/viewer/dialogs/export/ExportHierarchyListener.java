package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.uiscaling.UIScalingAdapter;

import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;

/**
 * ExportHierarchyListener is a standard HierarchyListener. This listener is
 * attached to the FileExportChooser and adjusts the scaling of the file
 * chooser window, removing its UIScalingAdapters once it has been laid out.
 */
class ExportHierarchyListener implements HierarchyListener {
    
    /** The window. */
    private VisusJDialog window;

    /** The export. */
    final DicomExportDialog export;

    /**
     * Instantiates a new export hierarchy listener.
     *
     * @param export
     *            the export
     */
    ExportHierarchyListener(DicomExportDialog export) {
	this.export = export;
	window = null;
    }

    /**
     * Java standard method to listen to hierarchy changes.
     * 
     * @param arg0
     *            the event fired by the listener
     */
    public void hierarchyChanged(HierarchyEvent arg0) {
	Container parent = export.fileChooser.getParent();
	// Only events whose flags equal exactly PARENT_CHANGED are handled. A zero-size parent means
	// the chooser has just entered an unlaid-out dialog. A later change with a sized parent
	// removes the scaling adapters from the remembered window.
	if (arg0.getChangeFlags() == HierarchyEvent.PARENT_CHANGED
		&& parent != null) {
	    if (parent.getSize().height == 0
		    && parent.getSize().width == 0) {
		// The enclosing window is the VisusJDialog the chooser (a VisusFileChooser) shows itself in.
		window = (VisusJDialog) SwingUtilities.windowForComponent(export.fileChooser);
		window.setHasUIScalingAdapter(true);
		window.setAlreadyScaledByParent(false);
	    } else if (window != null)
		UIScalingAdapter
			.removeAdapters(window);
	}
    }
}
