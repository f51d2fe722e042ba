/*
 * Carries one change notification for criteria data: a type code from 1 to 7, the source object
 * and an optional payload. These three are fixed at construction. The consumed and sync-triggered
 * flags can be changed afterwards by whoever handles the event.
 */
package com.fenvonor.jiveX.general.criteria.manager;

import java.util.HashSet;
import java.util.Set;

public class CriteriaDataEvent {
	public final static int ADD 			= 1;
	public final static int ADD_ALL 		= 2;
	public final static int UPDATE 			= 3;
	public final static int REMOVE 			= 4;
	public final static int RESET 			= 5;
	public final static int STORED_TEMPORARY= 6;
	public final static int MERGE 			= 7;

	/**
	 * Used only to check the event code in the constructor, so any new code must also be added in
	 * the static block.
	 */
	private final static Set<Integer> types = new HashSet<Integer>();
	
	static {		
		types.add(ADD);
		types.add(ADD_ALL);
		types.add(UPDATE);
		types.add(REMOVE);
		types.add(RESET);
		types.add(STORED_TEMPORARY);
		types.add(MERGE);		
	}
	
	private final int event;
	private final Object source;
	private final Object data;
	
	/**
	 * Starts false and can only be set to true through consume(); nothing clears it again.
	 */
	private boolean consume;
	private boolean syncTriggered;
	
	// Constructor
	public CriteriaDataEvent(Object source, int event) {
		this(source, event, null);		
	}
	
	// .ctor
	public CriteriaDataEvent(Object source, int event, Object data) {
		
		// Codes outside 1 to 7, for example 0 or 8, throw IllegalArgumentException before any
		// field is set.
		if (!types.contains(Integer.valueOf(event))) {
			throw new IllegalArgumentException("Invalid event '" + event + "'.");
		}
		
		this.source = source;
		this.event  = event;
		this.data   = data;
		
		this.syncTriggered = false;
	}
	
	// Interface
	public void consume() {
		this.consume = true;
	}
	
	public boolean isConsumed() {
		return this.consume;
	}
	
	public boolean hasData() {
		// A null payload means no data, so hasData cannot tell an explicit null from the
		// two-argument constructor.
		return data != null;
	}
	
	public Object getData() {
		return data;
	}
	
	public Object getSource() {
		return this.source;
	}
	
	public int getEvent() {
		return this.event;
	}
	
	public boolean isSyncTriggered() {
		return syncTriggered;
	}
	
	public void setSyncTriggered(boolean syncTriggered) {
		this.syncTriggered = syncTriggered;
	}	
}
