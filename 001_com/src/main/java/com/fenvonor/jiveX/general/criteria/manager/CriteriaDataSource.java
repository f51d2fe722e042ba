/*
 * Receiver interface for criteria data events that a manager forwards through modelChanged.
 */
package com.fenvonor.jiveX.general.criteria.manager;

public interface CriteriaDataSource {
	public void modelChanged(CriteriaDataEvent ev);
}
