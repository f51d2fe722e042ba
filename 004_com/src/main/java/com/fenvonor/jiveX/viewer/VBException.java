package com.fenvonor.jiveX.viewer;

/**
 * Checked exception; neither constructor sets a cause.
 */
public class VBException extends Exception {
    public VBException() {
        super();  
    }

	    /**
    * Constructs a new <code>VBException</code> with the given message.
    */
    public VBException(String pMessage) {
        super(pMessage);
    }
	
}
