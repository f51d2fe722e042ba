/*
 * A JList whose rows carry checkmarks held in a second selection model, apart from the normal
 * highlight selection. The constructor creates a VisusCheckListDelegator, which owns that check
 * model and handles clicks and the space key, then re-sets the renderer so it is wrapped in a
 * VisusCheckListRenderer that draws each row's box from the check model.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class VisusCheckList<T> extends JList {

	/* Delegator */
	private final VisusCheckListDelegator delegator;

	public VisusCheckList(VisusListModel<T> model) {
		super(model);
		delegator = new VisusCheckListDelegator(this);

		setCellRenderer(getCellRenderer());
	}

	@Override
	public void setCellRenderer(ListCellRenderer renderer) {
		// delegator is still null if this runs while the JList constructor executes, since the
		// field is assigned only afterwards; the renderer is then set unwrapped.
		if (delegator != null) {
			super.setCellRenderer(new VisusCheckListRenderer(renderer, delegator.getCheckSelectionModel()));
		} else {
			super.setCellRenderer(renderer);
		}

	}

	public void setCheckSelectionMode(int i) {
		if (delegator == null) {
			throw new IllegalArgumentException("CheckListDelegator not yet installed!");
		}
		delegator.getCheckSelectionModel().setSelectionMode(i);
	}

	public int getCheckSelectionMode() {
		if (delegator == null) {
			throw new IllegalArgumentException("CheckListDelegator not yet installed!");
		}
		return delegator.getCheckSelectionModel().getSelectionMode();
	}

	public ListSelectionModel getCheckSelectionModel() {
		if (delegator == null) {
			throw new IllegalArgumentException("CheckListDelegator not yet installed!");
		}
		return delegator.getCheckSelectionModel();
	}

	public void addCheckSelectionListener(ListSelectionListener listener) {
		if (delegator == null) {
			throw new IllegalArgumentException("CheckListDelegator not yet installed!");
		}
		delegator.getCheckSelectionModel().addListSelectionListener(listener);
	}

	public void setCheckedIndices(int[] idxs) {
		ListSelectionModel sm = getSelectionModel();
		if (delegator != null) {
			sm = delegator.getCheckSelectionModel();
		}
		sm.clearSelection();
		int s = getModel().getSize();
		for (int i = 0; i < idxs.length; i++) {
			// Indices at or past the model size are skipped: size 3 with {0, 4, 2} checks 0 and 2.
			// Each index is added on its own, so in single selection mode only the last one stays
			// checked.
			if (idxs[i] < s) {
				sm.addSelectionInterval(idxs[i], idxs[i]);
			}
		}
	}

	public boolean isCheckedIndex(int i) {
		if (delegator == null) {
			throw new IllegalArgumentException("CheckListDelegator not yet installed!");
		}
		return delegator.getCheckSelectionModel().isSelectedIndex(i);
	}

	public void clearCheckSelection() {
		if (delegator == null) {
			throw new IllegalArgumentException("CheckListDelegator not yet installed!");
		}
		delegator.getCheckSelectionModel().clearSelection();
	}

	public int[] getCheckedIndices() {
		ListSelectionModel sm = getSelectionModel();
		if (delegator != null) {
			sm = delegator.getCheckSelectionModel();
		}
		int iMin = sm.getMinSelectionIndex();
		int iMax = sm.getMaxSelectionIndex();

		if ((iMin < 0) || (iMax < 0)) {
			return new int[0];
		}

		// The buffer spans min to max and only checked rows are kept: min 2, max 5 with rows 2 and
		// 5 checked gives a buffer of 4 and returns {2, 5}.
		int[] rvTmp = new int[1 + (iMax - iMin)];
		int n = 0;
		for (int i = iMin; i <= iMax; i++) {
			if (sm.isSelectedIndex(i)) {
				rvTmp[n++] = i;
			}
		}
		int[] rv = new int[n];
		System.arraycopy(rvTmp, 0, rv, 0, n);
		return rv;
	}

	public void checkIndex(int index, boolean state){
		if(state){
			delegator.getCheckSelectionModel().addSelectionInterval(index, index);
		}else{
			delegator.getCheckSelectionModel().removeSelectionInterval(index, index);
		}
	}
}
