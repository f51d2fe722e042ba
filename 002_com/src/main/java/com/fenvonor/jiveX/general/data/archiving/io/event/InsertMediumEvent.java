package com.fenvonor.jiveX.general.data.archiving.io.event;

/**
 * Erreigniss das Auftritt, wenn ein Medium eingelegt werden muss.
 * 
 *
 */
public class InsertMediumEvent extends ArchivingEvent {
	
	/**
	 * Kontruktor
	 * 
	 * @param source
	 */
	public InsertMediumEvent(Object source) {
		// Adds no state; listeners recognize this case only by the event type.
		super(source);
	}
}
