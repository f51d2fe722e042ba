package com.fenvonor.jiveX.viewer.dnd.droptarget;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

/**
 * This class handles the drop-operation. It delegates the import to the TransferHandler of the
 * target component and highlights the {@link ScrollableViewingSection} the drag is currently over.
 */
public class DropTargetHandler implements DropTargetListener {
	private static final Logger log = LoggerFactory.getInstance("jx.viewer.dnd");
	private ScrollableViewingSection currentComponent = null;

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// The listener must be registered only on JComponents that have a TransferHandler, since
		// the cast and the handler lookup are not checked.
		JComponent source = (JComponent) dtde.getDropTargetContext().getComponent();
		boolean canDrop = source.getTransferHandler().canImport(source, dtde.getCurrentDataFlavors());
		
		//Abort if the TransferHandler cannot handle the data
		if(!canDrop) {
			// Rejecting before the highlight step means a drag that cannot be imported never
			// highlights a panel.
			dtde.rejectDrag();
			return;
		}
		
		if (dtde.getDropTargetContext().getComponent() instanceof ScrollableViewingSection) {
			ScrollableViewingSection canvas = (ScrollableViewingSection) dtde.getDropTargetContext().getComponent();
			// currentComponent remembers the highlighted panel so that dragExit and drop can clear
			// it; a repeated dragEnter on the same panel changes nothing.
			if (canvas != currentComponent) {
					currentComponent = canvas;
					currentComponent.setHighlighted(true);
			}
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		if (currentComponent != null) {
			currentComponent.setHighlighted(false);
		}
		this.currentComponent = null;
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		int action = dtde.getDropAction();

		JComponent source = (JComponent) dtde.getDropTargetContext().getComponent();

		// Check for acceptable drag
		if (source.getTransferHandler().canImport(source, dtde.getCurrentDataFlavors())) {
			// The drop must be accepted before the transferable is read, and dropComplete must
			// follow on every path after acceptance.
			dtde.acceptDrop(action);
			
			boolean dropComplete;
			try {
				//Do the import
				dropComplete = source.getTransferHandler().importData(source, dtde.getTransferable());
			} catch (RuntimeException e) {
				//Something went wrong: log and abort drop
				log.warn("Can not drop.", e);
				// A RuntimeException from the import is turned into a failed drop, so dropComplete
				// is still reached.
				dropComplete = false;
			}
			dtde.dropComplete(dropComplete);
		} else {
			dtde.rejectDrop();
		}

		//Remove the highlighting, if any
		if (currentComponent != null) {
			currentComponent.setHighlighted(false);
			currentComponent = null;
		}
	}
}
