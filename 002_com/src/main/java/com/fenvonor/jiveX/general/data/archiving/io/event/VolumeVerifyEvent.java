package com.fenvonor.jiveX.general.data.archiving.io.event;

/**
 * Ereigniss beim Verifizieren auf Änderungen.
 *
 */
public class VolumeVerifyEvent extends ArchivingEvent {
	
	public VolumeVerifyEvent(Object source) {
		// Adds no state; listeners recognize this case only by the event type.
		super(source);
	}
}
