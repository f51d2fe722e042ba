/*
 * Handles drag-and-drop of lead names between a JList of HangingContext.LeadItem entries and a
 * TreeTable3 of merged series. A drag from the list carries the selected lead's name in a
 * MergedSeriesTransferable, and a drag from the tree table carries an empty one. canImport accepts
 * only drops of that flavor, and refuses a drop on the tree table when a top-level node already
 * has the same title. importData then tells the HangingSeriesPanel which side received the drop.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class LeadTransferHandler extends TransferHandler {

	/**
	 * Panel notified by importData after every accepted drop.
	 */
	private HangingSeriesPanel panel;

	public LeadTransferHandler(HangingSeriesPanel panel) {
		super();
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#canImport(javax.swing.TransferHandler.TransferSupport)
	 */
	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		// Clipboard pastes are refused; only real drag-and-drop drops pass.
		if (!info.isDrop()) {
			return false;
		}


		// Check for MergedSeriesTransferable
		if (!info.isDataFlavorSupported(MergedSeriesTransferable.FLAVOR)) {
			return false;
		}
		
		// The duplicate-name check applies only to drops on the tree table; a drop on the list
		// with the right flavor is always accepted.
		Component c = info.getComponent();
		if (c instanceof TreeTable3) {
			Transferable t = info.getTransferable();
			try {
				String title;
				title = ((MergedSeriesTransferable) t
						.getTransferData(MergedSeriesTransferable.FLAVOR))
						.getName();

				// suche in diesem Tree nach dem Namen
				TreeTable3 tTable = (TreeTable3) c;
				// Only the root's direct children are compared, and each child must be a
				// MergedSeriesNode or the cast fails.
				int count = tTable.getTreeTableModel().getRoot().getChildCount();
				for (int i = 0; i < count; i++) {
					MergedSeriesNode el = (MergedSeriesNode) tTable.getTreeTableModel().getRoot().getChildAt(i);
					// A merged series with the dragged name already exists, so the drop is refused
					// to avoid a duplicate entry.
					if (el.getTitle().equals(title)) {
						return false;
					}
				}

			} catch (UnsupportedFlavorException e) {
				return true;
			} catch (IOException e) {
				return true;
			}

		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
	 */
	@Override
	public int getSourceActions(JComponent c) {
		// Both the list and the tree table offer only MOVE.
		return MOVE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		if (c instanceof JList) {
			// The name comes from the list's selected row.
			int selIndex = ((JList) c).getSelectedIndex();
			HangingContext.LeadItem lead = (HangingContext.LeadItem) ((DefaultListModel) ((JList) c).getModel())
					.getElementAt(selIndex);
			return new MergedSeriesTransferable(lead.getName());
		}

		if (c instanceof TreeTable3) {
			// A drag from the tree table needs no name, because importData just asks the panel to
			// refresh the merged series.
			return new MergedSeriesTransferable();
		}

		// For any other component, the default TransferHandler behaviour applies.
		return super.createTransferable(c);
		
	}

	/**
	 * Called if data is dropped onto a component. Notifies the {@link HangingSeriesPanel} depending on the drop
	 * target (tree table or list).
	 */
	@Override
	public boolean importData(TransferHandler.TransferSupport support) {

		Component dropComponent = support.getComponent();

		// A drop on the tree table means a lead was added to the merged series, so the panel edits
		// them.
		if (dropComponent instanceof TreeTable3) {
			panel.editMergedSeries();
			return true;
		}

		// A drop back on the list means a lead left the tree table, so the panel refreshes the
		// merged series.
		if (dropComponent instanceof JList) {
			panel.refreshMergedSeries();
			return true;
		}

		return false;
	}

}
