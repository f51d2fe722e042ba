/*
 * Checked exception that JAX-WS maps to the TechnicalFault fault in the service namespace. The
 * fault bean travels in faultInfo, and getFaultInfo() exposes it so the runtime can marshal it and
 * callers can read the error code.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.ws.WebFault;

@WebFault(name = "TechnicalFault", targetNamespace = "urn:com.fenvonor.foto.service.impl")
public class TechnicalFault_Exception extends Exception {

    private TechnicalFault faultInfo;

    public TechnicalFault_Exception(String message, TechnicalFault faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public TechnicalFault_Exception(String message, TechnicalFault faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public TechnicalFault getFaultInfo() {
        return faultInfo;
    }

}
