/*
 * Carries the keys of a named data type for a delete, plus a flag telling whether this is the last
 * message of a sequence and a user delete-right flag set separately. Both flags are only stored
 * and read back here.
 */
package com.fenvonor.jiveX.general.message;

public class DeleteSeriesSendMessage implements JiveMessage {

	public static String id = "DeleteSeriesSendMessage";
	private Object[] keys = null;
	private String requestedDataTypeName;
	/**
	 * The initial true is always replaced by the constructor argument.
	 */
	private boolean finalMessage = true;
	private static final long serialVersionUID = -3272146260710684170L;
	/**
	 * False until setUserDeleteRight is called.
	 */
	private boolean isDeleteRight;
	
	public DeleteSeriesSendMessage(Object[] keys, String requestedDataTypeName, boolean finalMessage) {
		this.keys = keys;
		this.requestedDataTypeName = requestedDataTypeName;
		this.finalMessage = finalMessage;
	}
	
	public Object[] getKeys() {
		return keys;
	}
	
	public String getRequestedDataTypeName() {
		return requestedDataTypeName;
	}
	
	/**
	 * Each key is appended with one trailing space, so keys 1 and 2 give "1 2 "; neither flag is
	 * printed.
	 */
	public String toString() {
		String returnString = new String(id + " - RequestedDataTypeName : " + requestedDataTypeName);
		
		returnString = returnString.concat("\n    Keys: ");
		if ((keys == null) || (keys.length == 0)) {
			returnString = returnString.concat("No keys defined");
		} else {
			for (int i = 0 ; i < keys.length ; i++) {
				returnString = returnString.concat(keys[i]+ " ");
			}
		}
		
		return returnString;
	}

	public boolean isFinalMessage() {
		return finalMessage;
	}

	public void setFinalMessage(boolean finalMessage) {
		this.finalMessage = finalMessage;
	}
	
	public void setUserDeleteRight(boolean isDeleteRight){
		this.isDeleteRight = isDeleteRight;
	}
	
	public boolean getUserDeleteRight(){
		return isDeleteRight;
	}
}
