/*
 * InvalidDataException subtype that DicomFile.setTransferSyntaxUID throws for rejected UIDs;
 * toString shows the class name and the message.
 */
package com.fenvonor.dicomTk;

public class UnsupportedTransferSyntaxException extends InvalidDataException {
	public UnsupportedTransferSyntaxException(String message) {
		super(message);
	}
	public UnsupportedTransferSyntaxException() {
		super();
	}
	@Override
	public String toString(){
		return getClass().getName() + ", " + getMessage();
	}
}
