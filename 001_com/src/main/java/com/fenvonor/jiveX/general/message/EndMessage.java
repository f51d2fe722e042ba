package com.fenvonor.jiveX.general.message;

public class EndMessage implements JiveMessage {

	private static final long serialVersionUID = -8394627066074825917L;

	/**
	 * normal end of jive-communication
	 */
	static public final int SEQUENCE = 2;
		
	/**
	 * jive-connection is abandoned
	 */
	static public final int ABORT = 1;
	
	/**
	 * defined by jive-protocol specification
	 */
	static public final int RELEASE = 0;
	
	/** 
	 * identifies class for sending over the jive-connection 
	 */ 
	static public final String id = "EndMessage";
	
	/**
	 * type field of the jive-protocol specification 
	 */
	private int type = 0;
	
	private String message;
	
	/**
	 * type defaults to 0, i.e. RELEASE, and message to null.
	 */
	public EndMessage(){ }
	public EndMessage(int type ){ 
		this.type = type; }
	public EndMessage(int type, String message){
		this.type = type;
		this.message = message;
	}

	/**
	 * returns the type of the EndMessage
	 *
	 * @see #SEQUENCE 
	 * @see #RELEASE 
	 * @see #ABORT 
	 */
	public int getType(){ return type; }
	
	public String getMessage() {
		return message;
	}
	
	@Override
	public String toString(){
		String helper = null;
		// Labels follow the constants: 0 Release, 1 Abort, 2 SEQUENCE. Any other value a
		// constructor accepted prints as undefined.
		switch (type) {
			case 0: 
				helper = "Release";
				break;
			case 1: 
				helper = "Abort";
				break;
			case 2: 
				helper = "SEQUENCE";
				break;
			default:
				helper = "undefined";
				break;
		}
		return new String("EndMessage: Type " + helper + ", Message: " + message);
	}

}
