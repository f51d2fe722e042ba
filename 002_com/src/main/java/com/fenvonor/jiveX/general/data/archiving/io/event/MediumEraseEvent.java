package com.fenvonor.jiveX.general.data.archiving.io.event;

/**
 * Ereignis das auftritt, wenn ein Medium gelöscht wird.
 * 
 *
 */
public class MediumEraseEvent extends ArchivingEvent {
	
	/**
	 * Konstruktor
	 * 
	 * @param source
	 */
	public MediumEraseEvent(Object source) {
		// Adds no state; listeners recognize this case only by the event type.
		super(source);
	}
}
