package com.fenvonor.tools.io.serial;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.NoSuchElementException;

/**
 * Easier way to read data items from ObjectInput objects one at a time
 */
public class ObjectReader {
	private ObjectInput input;
	private int currentId = 0;
	private Object currentValue = null;
	private boolean valueRead = false;

	public ObjectReader(ObjectInput input) {
		setInput(input);
	}

	public void release() {
		setInput(null);
	}
	
	public void setInput(ObjectInput input) {
		this.input = input;
		currentValue = null;
		valueRead = false;
		// MIN_VALUE means no entry has been read yet, so advance will not try to skip a value.
		currentId = Integer.MIN_VALUE;
	}

	protected void advance() throws ClassNotFoundException, IOException {
		// Skipping the unread value keeps the stream aligned on the id/value pairs written by
		// AttributeMap.writeTo.
		if (currentId != Integer.MIN_VALUE && !valueRead) {
			
			// skip the value of the current entry, it hasn't been read yet
			input.readObject();
		}
		currentId = input.readInt();
		currentValue = null;
		valueRead = false;
	}

	public boolean hasNext() throws NoSuchElementException, IOException, ClassNotFoundException {
		// MAX_VALUE is AttributeMap.END_MARKER. Once it is reached, later calls return false
		// without reading.
		if (Integer.MAX_VALUE == currentId)
			return false;
		
		advance();
		
		if (Integer.MAX_VALUE == currentId)
			return false;
		
		// it is possible two successive advance() without next() being invoked. Need to know if we just read the current object
		valueRead = false;  
		return true;
	}
	
	public int getCurrentId() {
		return currentId;
	}
	
	public Object getValue() throws IOException, ClassNotFoundException {
		if (!valueRead) {
			try {
				// Cleared first so a failed read leaves null. The finally block stops advance from
				// skipping a value that was already consumed.
				currentValue = null;
				currentValue = input.readObject();
			} finally {
				valueRead = true;
			}
		}
		return currentValue;
	}
	
	public int getInt() throws IOException, ClassNotFoundException {
		// Unboxing cast: a non-Integer value throws ClassCastException, and null throws
		// NullPointerException.
		return (int)getValue();
	}
	
	public boolean getBoolean() throws IOException, ClassNotFoundException {
		return (boolean)getValue();
	}
}
