/*
 * Event that carries a source object, an int stream number and a text label. Both are set through
 * setters after construction, and toString reports the stream but not the label.
 */
package com.fenvonor.tools.lang.process.event;

import java.util.EventObject;

/**
 * Bundles data of a stream.
 */
public class StreamEvent extends EventObject {
	
	private static final long serialVersionUID = -7329669430042031339L;

	// ----------------------------- Constructor --------------------------------
	public StreamEvent(Object source) {
		super(source);
	}

	// ----------------------------- Utilities ----------------------------------
	public String toString() {
		return getClass().getName() + ", stream: " + stream;
	}

	public int getStream() {
		return stream;
	}

	public void setStream(int stream) {
		this.stream = stream;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	// ----------------------------- Attributes ---------------------------------
	private String label;

	/**
	 * Protected, so subclasses can assign it directly. It stays 0 until setStream is called.
	 */
	protected int stream;

}
