package com.fenvonor.jiveX.general.data.archiving.io.event;

/**
 * Ereignis beim Schreiben auf das Medium.
 * 
 *
 */
public class VolumeWriteEvent extends ArchivingEvent {
	
	/**
	 * No unit is fixed here; the value is stored as the writer reports it.
	 */
	private double currentWriteSpeed;
	private int currentFifoBuffer;
	private int currentInternalBuffer;
	
	public VolumeWriteEvent(Object source) {
		super(source);
	}
	
	/**
	 * Gibt die aktuelle Schreibgeschwindigkeit zurück
	 * 
	 * @return Schreibgeschwindigkeit
	 */
	public double getCurrentWriteSpeed() {
		return currentWriteSpeed;
	}
	
	public void setCurrentWriteSpeed(double speed) {
		currentWriteSpeed = speed;
	}
	
	/**
	 * Gibt den aktuellen Füllstand des FIFO-Buffers zurück
	 * 
	 * @return Füllstand des FIFO-Buffers
	 */
	public int getCurrentFifoBuffer() {
		return currentFifoBuffer;
	}
	
	/**
	 * Not range-checked, so values outside 0 to 100 are kept as given.
	 */
	public void setCurrentFifoBuffer(int percent) {
		currentFifoBuffer = percent;
	}
	
	/**
	 * Gibt den aktuellen Füllstand des internen Buffers des Brenners zurück, falls er welchen unterstützt
	 * 
	 * @return Füllstand des internen Buffers
	 */
	public int getCurrentInternalBuffer() {
		// This stays 0 unless it is set, which is also what a burner without an internal buffer
		// leaves here.
		return currentInternalBuffer;
	}
	
	public void setCurrentInternalBuffer(int percent) {
		currentInternalBuffer = percent;
	}
}
