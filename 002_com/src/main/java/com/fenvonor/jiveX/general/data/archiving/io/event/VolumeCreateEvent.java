package com.fenvonor.jiveX.general.data.archiving.io.event;

/**
 * Ereignis beim Erzeugen eines neuen Volumenportfolios.
 * 
 *
 */
public class VolumeCreateEvent extends ArchivingEvent {
	
	public VolumeCreateEvent(Object source) {
		// Adds no state; listeners recognize this case only by the event type.
		super(source);
	}
}
