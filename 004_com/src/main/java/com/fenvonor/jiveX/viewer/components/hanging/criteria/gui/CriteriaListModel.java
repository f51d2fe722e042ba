package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;

import java.util.List;

import javax.swing.DefaultListModel;

/**
 * ListModel, welches die Knoten intern speichert. Dieses model wird verwendet um die Knoten optisch in einer Liste anzuzeigen.
 *
 */
public class CriteriaListModel extends DefaultListModel{
	
	/**
	 * The list passed in is kept, not copied. Size and element reads come from it, so the caller's
	 * changes show up here.
	 */
	private List <CriterionNode> criteria;
	
	/**
	 * Konstruktor, welcher das ListModel aus einer Liste von CriterionNodes konstruiert.
	 * @param criteria
	 * 			Liste der anzuzeigenden Knoten
	 */
	public CriteriaListModel(List <CriterionNode> criteria){
		this.criteria = criteria;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#getSize()
	 */
	@Override
	public int getSize(){
		return criteria.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#getElementAt(int)
	 */
	@Override
	public Object getElementAt(int i){
		// An index past the end returns null instead of throwing. A negative index still throws
		// from List.get.
		if(i < criteria.size()){
			return criteria.get(i);
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#addElement(java.lang.Object)
	 */
	@Override
	public void addElement(Object e){
		// Elements equal to one already held are ignored, so the list stays free of duplicates.
		if(!criteria.contains(e)){
			criteria.add((CriterionNode)e);
			super.addElement(e);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object e){
		return criteria.contains(e);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#removeElement(java.lang.Object)
	 */
	@Override
	public boolean removeElement(Object e){
		// The returned value reflects only the superclass storage, not the backing list.
		criteria.remove(e);
		return super.removeElement(e);
	}
}
