/*
 * Supports drag and drop of criterion resolvers into and out of a JList, built on the inherited
 * CriterionTransferHandler. canImport accepts only drops that carry the criterion flavor. For a
 * JList target it also refuses any drop holding a resolver that is already in the list.
 * createTransferable packs the selected resolvers into one CriterionTransferable. importData hands
 * the drop to the inherited importCriteria and sets the shared dragEnabled flag on success, and
 * exportDone then removes the exported resolvers from this list only while that flag is set.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionListModel;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionTransferHandler;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionTransferable;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;

public class CriterionListTransferHandler extends CriterionTransferHandler {
	@Override
	public boolean canImport(TransferSupport t) {
		// Pastes and other non-drop transfers are refused.
		if (!t.isDrop()) {
			return false;
		}
		if (!t.isDataFlavorSupported(CriterionTransferable.FLAVOR)) {
			return false;
		}
		if (t.getComponent() instanceof JList) {
			try {
				JList list = (JList) t.getComponent();
				Transferable transferable = t.getTransferable();
				CriterionTransferable ct = (CriterionTransferable) transferable
						.getTransferData(CriterionTransferable.FLAVOR);
				List resolverList = ct.getResolvers();
				// Refuses the drop if any carried resolver is already in the list, by the model's
				// contains; a list holding A and B refuses a drag of B and C.
				DefaultListModel dlm = (DefaultListModel) list.getModel();
				Iterator iterateList = resolverList.iterator();
				while (iterateList.hasNext()) {
					CriterionResolver cr = (CriterionResolver) iterateList
							.next();
					if (dlm.contains(cr)) {
						return false;
					}
				}
				return true;
			} catch (UnsupportedFlavorException e) {
				logger.error("Unsupported Flavor exception !", e);
				return false;
			} catch (IOException e) {
				logger.error("IOException ", e);
				return false;
			}
		} else if (t.getComponent() instanceof JTree) {
			return true;
		}

		else {
			return true;
		}

	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JList list = (JList) c;
		CriterionTransferable transferable = null;
		int[] selectedValues = list.getSelectedIndices();

		// Each matching entry is added to one transferable, so all selected resolvers are
		// carried. The result is null when none matches.
		List resolverList = new ArrayList();
		for (int i = 0; i < selectedValues.length; i++) {
			if (list.getModel().getElementAt(selectedValues[i]) instanceof CriterionResolver) {
				if (transferable == null)
					transferable = new CriterionTransferable();
				resolverList.add((CriterionResolver) list
						.getModel().getElementAt(selectedValues[i]));
				// Each call passes the same growing list, so the last call leaves the transferable
				// holding every matching entry.
				transferable.setResolvers(resolverList);
			}

		}

		return transferable;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {
		// The flag is true only after a successful importData, so a cancelled or refused drop
		// leaves the source list unchanged.
		if (!dragEnabled) {
			return;
		}

		JList list = (JList) c;
		CriterionListModel dlm = (CriterionListModel) list.getModel();

		List resolverList = null;
		// If the data cannot be read, resolverList stays null and nothing is removed, but the
		// selection is still cleared and the flag reset.
		try {
			resolverList = ((CriterionTransferable) t
					.getTransferData(CriterionTransferable.FLAVOR))
					.getResolvers();
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
		}

		if (resolverList != null) {
			Iterator iterateList = resolverList.iterator();
			while (iterateList.hasNext()) {
				CriterionResolver cr = (CriterionResolver) iterateList.next();
				dlm.removeElement(cr);
			}
		}

		list.clearSelection();
		dragEnabled = false;

	}

	@Override
	public boolean importData(TransferSupport t) {
		// Cleared first so that any refused or failed import leaves the flag false for exportDone.
		dragEnabled = false;
		if (!t.isDrop() || !canImport(t)) {
			return false;
		}

		// Only JList targets import here, so a tree target that canImport accepted still gets
		// false.
		if (t.getComponent() instanceof JList) {
			if (importCriteria(t)) {
				dragEnabled = true;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
