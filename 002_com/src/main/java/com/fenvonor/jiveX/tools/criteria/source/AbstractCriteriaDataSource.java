package com.fenvonor.jiveX.tools.criteria.source;

import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataEvent;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataManager;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataSource;

/**
 * @brief Adapter für CriteriaDataManager Es verbindet es sich mit dem uebergebenen Manager.
 * 
 *
 */
public abstract class AbstractCriteriaDataSource implements CriteriaDataSource {
	/** Zugehoeriger Criteria Date Manager. */
	protected final CriteriaDataManager manager;
	
	/**
	 * Erzeugt einen neuen Adapter und registriert sich bei dem uebergebenen Manager.
	 * 
	 * @param manager Criteria Date Manager.
	 */
	public AbstractCriteriaDataSource(CriteriaDataManager manager) {
		this.manager = manager;
		// A null manager is accepted, and the source then stays unregistered.
		if (this.manager != null) {
			// This registers during the superclass constructor, before subclass fields are
			// assigned.
			this.manager.registerSource(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void modelChanged(CriteriaDataEvent event) {
	}
}
