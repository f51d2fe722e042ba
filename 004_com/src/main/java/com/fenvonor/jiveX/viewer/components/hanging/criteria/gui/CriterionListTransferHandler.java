/*
 * Moves criteria out of a list and into another component. createTransferable packs every selected
 * criterion into one transferable. canImport refuses a drop on a list that already holds any of
 * them. importData inserts through the inherited importToList, and exportDone then removes the
 * moved criteria from the source list. The two share the inherited dataImported flag, which only a
 * successful list import sets and exportDone clears, so the source keeps its items when the drop
 * fails.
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
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;

public class CriterionListTransferHandler extends CriterionTransferHandler {

	@Override
	public boolean canImport(TransferSupport support) {
		if (!support.isDrop()) {
			return false;
        }
		
		if (!support.isDataFlavorSupported (CriterionTransferable.CRITERION_FLAVOR)) {
			return false;
        }
		
		// Only a list target is checked for duplicates; a tree or any other component accepts
		// every criterion drop.
		if(support.getComponent() instanceof JList) {
			try {
				JList list = (JList) support.getComponent();
				
				CriterionTransferable ct = (CriterionTransferable)support.getTransferable().getTransferData(CriterionTransferable.CRITERION_FLAVOR);
				// Cannot drop Criterion which already exists in the criterionList Component
				DefaultListModel model = (DefaultListModel) list.getModel();
						
				// One match rejects the whole drop, e.g. dragging A and B onto a list that holds B
				// returns false.
				for(CriterionResolver criterion: ct.getCriteria()){
					if(model.contains(criterion))
						return false;
				}
				return true;
			} catch (UnsupportedFlavorException e) {
				log.error("Unsupported Flavor exception !", e);
			} catch (IOException e) {
				log.error("IOException ", e);
			}
		 	// Reached only after a failure to read the transfer data has been logged.
		 	return false;
		} else if(support.getComponent() instanceof JTree) {
			return true;
		} else {
			return true;
		}
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		
	    JList list = (JList) c;

		CriterionTransferable t = null;

        int[] indices = list.getSelectedIndices();

        // Each selected criterion is added to a single transferable, so all of them are
        // carried. Items that are not criteria are skipped, and the result is null when none is
        // found.
        List<CriterionResolver> criterionList = new ArrayList<>();
        for(int i=0; i<indices.length; i++){
			if(list.getModel().getElementAt(indices[i]) instanceof CriterionResolver) {
				if(t == null)
					t = new CriterionTransferable();
				criterionList.add((CriterionResolver) list.getModel().getElementAt(indices[i]));
				t.setCriteria(criterionList);
			}
        }
	    return t;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		// Removing only after a successful import keeps a rejected drop from deleting the source
		// items.
		if (!dataImported) {
			return;
        }
		
		JList list = (JList) c;
		CriterionListModel model = (CriterionListModel) list.getModel();

		List<CriterionResolver> criteriaList = null;
		// If the data can't be read, criteriaList stays null and nothing is removed, but the
		// selection is still cleared and the flag reset.
		try {
			CriterionTransferable t = (CriterionTransferable)data.getTransferData(CriterionTransferable.CRITERION_FLAVOR);
			criteriaList = t.getCriteria();
		} catch (UnsupportedFlavorException | IOException e) {
		}

		if(criteriaList != null){
			for(CriterionResolver crit: criteriaList){
				model.removeElement(crit);
			}
		}
		
	    list.clearSelection();		
		
		dataImported = false;
	}

	@Override
	public boolean importData(TransferSupport support) {
		// Cleared first so that a rejected drop never leaves a stale true for exportDone.
		dataImported = false;

		if (support.isDrop() && canImport(support)) {
			if(support.getComponent() instanceof JList && importToList(support)) {
				dataImported = true;
				return true;
			}
			return false;
		}
		return false;
	}
}
