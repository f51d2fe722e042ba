package com.fenvonor.jiveX.general.data.archiving.io.event;

import com.fenvonor.jiveX.general.data.archiving.io.ArchivingConstants;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Basisklasse für alle Archivierungs-Events.
 * 
 *
 */
public class ArchivingEvent extends EventObject
	implements ArchivingConstants, Serializable {
	
	/**
	 * Changing this value makes serialized events of this class unreadable by code built with a
	 * different value.
	 */
	private static final long serialVersionUID = 31101981;
	
	/**
	 * These fields are plain and unsynchronized. Progress is not range-checked, so any int a
	 * writer sets is passed on as given.
	 */
	protected boolean operationRunning = false;
	protected int progress = 0;
	
	private String statusText;
	private String message;
	
	/**
	 * Kontruktor
	 * 
	 * @param source
	 */
	public ArchivingEvent(Object source) {
		super(source);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + ", operation running: " + operationRunning + ", progress: " + progress
			+ ", message: " + message + ", statusText: " + statusText;
	}
	
	/**
	 * Gibt zurück, ob der Vorgang läuft
	 * 
	 * @return true, falls der Vorgang gerade läuft
	 */
	public boolean getOperationRunning() {
		return operationRunning;
	}
	
	public void setOperationRunning(boolean running) {
		operationRunning = running;
	}
	
	/**
	 * Gib die Progressbar-Position zurück
	 * 
	 * @return Progressbar-Position
	 */
	public int getProgress() {
		return progress;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	/**
	 * Gibt eine Statusmeldung für den Nutzer zurück
	 * 
	 * @return Statusmeldung
	 */
	public String getStatusText() {
		// Null is returned as an empty string, so the text can be shown without a check. toString
		// prints the raw field and may show "null".
		return statusText == null ? "" : statusText;
	}
	
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	
	/**
	 * Gibt eine detailliertere Statusmeldung für den Nutzer zurück
	 * 
	 * @return Statusmeldung
	 */
	public String getMessage() {
		return message == null ? "" : message;
	}
	
	public void setMessage(String msg) {
		message = msg;
	}
}
