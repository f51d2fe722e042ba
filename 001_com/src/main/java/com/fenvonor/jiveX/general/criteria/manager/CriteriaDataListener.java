/*
 * Callback interface that receives each CriteriaDataEvent through modelChanged.
 */
package com.fenvonor.jiveX.general.criteria.manager;

public interface CriteriaDataListener {
	public void modelChanged(CriteriaDataEvent ev);
}
