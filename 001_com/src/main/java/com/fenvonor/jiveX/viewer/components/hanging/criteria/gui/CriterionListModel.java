/*
 * List model that keeps a caller-supplied List of CriteriaNode in step with the superclass's own
 * storage. Size and element lookups read the backing list, while adds and removes update both.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;

import java.util.List;

import javax.swing.DefaultListModel;

public class CriterionListModel extends DefaultListModel {

	private List<CriteriaNode> criteria;

	public CriterionListModel(List<CriteriaNode> criteria) {
		this.criteria = criteria;
		for (CriteriaNode node : criteria) {
			super.addElement(node);
		}
	}

	public int getSize() {
		return criteria.size();
	}

	public Object getElementAt(int index) {
		// An index past the end yields null rather than an exception.
		if (index < criteria.size()) {
			return criteria.get(index);
		}
		return null;
	}

	public void addElement(Object element) {
		// Duplicates, judged by equals, are ignored, so each node appears at most once.
		if (!criteria.contains(element)) {
			criteria.add((CriteriaNode) element);
			super.addElement(element);
		}
	}
	public boolean contains(Object elememt){
		return criteria.contains(elememt);
	} 
	
	public boolean removeElement(Object element) {
		criteria.remove(element);
		return super.removeElement(element);
	}
	
}
