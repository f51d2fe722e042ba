/*
 * Checked exception that JAX-WS maps to the SOAPException fault in the urn:ihe:iti:svs:2008
 * namespace. Both constructors keep the given SOAPException bean as the fault detail, which
 * getFaultInfo returns.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.ws.WebFault;

@WebFault(name="SOAPException",targetNamespace="urn:ihe:iti:svs:2008")
public class SOAPException_Exception extends Exception{

	private static final long serialVersionUID = 2330578194773387614L;
	/**
	 * Set only in the constructors, which store whatever is passed, null included.
	 */
	private SOAPException faultInfo;

    public SOAPException_Exception(String message, SOAPException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public SOAPException_Exception(String message, SOAPException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: SOAPException
     */
    public SOAPException getFaultInfo() {
        return faultInfo;
    }
	
}
