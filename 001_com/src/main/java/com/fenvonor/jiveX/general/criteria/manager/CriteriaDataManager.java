/*
 * Owns a single CriteriaDataList, listens to it and forwards its events to the registered
 * CriteriaDataSource objects. It also tracks the time of the last change.
 */
package com.fenvonor.jiveX.general.criteria.manager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Manager class for criteria data.<br><br>
 * This class holds the criteria data list and passes its changes to the registered sources.
 *
 */
public class CriteriaDataManager implements CriteriaDataListener {
	
	public static final String CFG_CONFIGURATION_ELEMENT 		= "CriteriaManager";
	public static final String CFG_DATA_SOURCE_ELEMENT			= "CriteriaDataSource";

	private final List<CriteriaDataSource> sourceList;	
	private final CriteriaDataList dataList;
	/**
	 * Stays null until the first event arrives or getLastChangeTime is called, and destroy sets it
	 * back to null; while it is null, events are not forwarded.
	 */
	private Calendar lastChangeTime = null;
	
	// .ctor
	public CriteriaDataManager() {
		this.dataList	 = new CriteriaDataList();
		this.dataList.addListener(this);
		
		this.sourceList	 = new ArrayList<CriteriaDataSource>();
	}
	
	// Interface	
	public CriteriaDataList getDataList() {
		return this.dataList;
	}
		
	public void setDataList(CriteriaDataList dataList, boolean keepExisting) {
		// The held list is reset in place rather than replaced, so this manager stays registered
		// as its listener.
		this.dataList.reset(dataList, keepExisting);
	}
	
	// Interface for sources
	public boolean registerSource(CriteriaDataSource source) {
		
		if (source == null) {
			throw new IllegalArgumentException("Criteria data source to add cannot be null.");
		}
		
		// Duplicates, judged by equals, are not added again and give false.
		if (!sourceList.contains(source)) {
			return sourceList.add(source);
		}
		
		return false;
	}
	
	public boolean unregisterSource(CriteriaDataSource source) {
		
		if (source == null) {
			throw new IllegalArgumentException("Criteria data source to unregister cannot be null.");
		}
		
		return sourceList.remove(source);
	}

	public List<CriteriaDataSource> getSourceList() {
		// Returns a copy, so callers cannot change the registrations through it.
		return new ArrayList<CriteriaDataSource>(this.sourceList);
	}

	public Calendar getLastChangeTime() {
		
		if(this.lastChangeTime == null) {
			// Setting the time here also switches on forwarding in modelChanged.
			lastChangeTime = Calendar.getInstance();
		}
		
		return lastChangeTime;
	}

	public boolean hasChangedInMeantime(Calendar lastUpdate) {
		
		// If no change time has been recorded yet, this returns false even when a lastUpdate is
		// given.
		if(lastUpdate == null || lastChangeTime == null) {
			return false;
		}
		
		// Only a strictly earlier lastUpdate counts as changed; an equal time gives false.
		if(lastUpdate.compareTo(lastChangeTime) < 0) {
			return true;
		}
		
		return false;
	}

	// Listener interface
	@Override
	public void modelChanged(CriteriaDataEvent ev) {
		
		// Pass event to all registered sources once a change time has been set
		if (lastChangeTime != null) {
			// The first event after construction or destroy only records the time and reaches no
			// source, unless getLastChangeTime was called before it.
			for (CriteriaDataSource source : this.sourceList) {
				source.modelChanged(ev);
			}
		}
		
		// The timestamp is updated after forwarding, so sources that call hasChangedInMeantime
		// during dispatch still see the previous change time.
		lastChangeTime = Calendar.getInstance();
	}
	
	// Destructor
	public void destroy() {
		lastChangeTime = null;
		
		// Sources are cleared before dataList.reset(), so any event that reset fires reaches no
		// source.
		this.sourceList.clear();
		this.dataList.reset();
	}

}
