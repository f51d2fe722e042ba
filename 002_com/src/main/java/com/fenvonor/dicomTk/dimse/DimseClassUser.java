/*
 * Requestor side of a DICOM link: the constructor builds an UpperLayerUser from the calling and
 * called AE titles, presentation contexts and PDU size, and connect runs handleAssociate against
 * host and port. If that attempt throws DicomConnectionException and a failover host is set, one
 * more attempt is made to the failover host on the same port and with the same timeout; other
 * exceptions propagate. SSL configuration and failover host must be set before connect to take
 * effect. Messages then flow through the inherited DimseHandler methods, and release ends the
 * association.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.upperLayer.DicomConnectionException;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.dicomTk.upperLayer.UpperLayerUser;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

public class DimseClassUser extends DimseHandler {
		
	//-------------------- ATTRIBUTES -------------------------	
    /**
     * Port number of the Service Class Provider
     */
    protected int port;
    /**
     * Host name under which the Service Class Provider can be Reached
     */
    private String host;
    /**
     * Alternative host if previous fails.
     */
    private String failoverHost;

	/**
	 * Null unless set; connect(int) passes it as is, connect(int, String) uses it only when its
	 * own argument is null.
	 */
	private String sslConfiguration;
	
	//------------------ CONSTRUCTOR ---------------------------------
	public DimseClassUser(String host,
                            int port,
                            String callingAETitle,
                            String calledAETitle,
                            int maxPDUSize,
                            ListPresentationContext listPresentationContext) {
		
		// After this call the logger from DimseHandler is replaced by one with the called AE title
		// appended, e.g. "Dicom.Communication.Dimse.PACS"; failoverHost and sslConfiguration start
		// null.
		super(new UpperLayerUser(callingAETitle,
                                calledAETitle,                      
                                listPresentationContext,
                                maxPDUSize));

		this.host        = host;
		this.port        = port;

		// dynamicly adapt logger
		logger = LoggerFactory.getInstance( logger.getName() + "." + calledAETitle);
    }
	
	// ---------------- GENERAL METHODS ---------------------------------	
    /**
     * Connects to the Application Entity provided by the user within the
     * constructor
     * @throws DicomULException Upper Layer Exception
     */
    public int connect() throws DicomULException {
    	// The returned int comes straight from handleAssociate.
    	return connect(0);
    }
	
    public int connect(int timeOut) throws DicomULException {
    	try {
    		return ((UpperLayerUser) ulProtocol).handleAssociate(host,
    				port,
    				timeOut,
    				sslConfiguration);	
		} catch (DicomConnectionException e) {
			// Only one retry is made; if the failover attempt throws too, that exception
			// propagates and the first one is only logged.
			if(StringTool.isDefined(failoverHost)) {
				logger.error("Failed connecting to host " + host + ":" + port + ". Trying failover host " + failoverHost + ":" + port + "...", e);
				return ((UpperLayerUser) ulProtocol).handleAssociate(failoverHost, port, timeOut, sslConfiguration);
			} else {
				throw e;
			}
		}
    }
	
    public int connect(int timeOut, String sslConfiguration) throws DicomULException {
    	try {
    		// The argument is not stored: connect(5000, null) with field value "tlsA" uses "tlsA",
    		// and a later connect(int) still uses the field.
    		return ((UpperLayerUser) ulProtocol).handleAssociate(host,
    				port,
    				timeOut,
    				sslConfiguration == null ? this.sslConfiguration : sslConfiguration);	
		} catch (DicomConnectionException e) {
			if(StringTool.isDefined(failoverHost)) {
				logger.error("Failed connecting to host " + host + ":" + port + ". Trying failover host " + failoverHost + ":" + port + "...", e);
				// The same null fallback is applied again for the failover host.
				return ((UpperLayerUser) ulProtocol).handleAssociate(failoverHost, port, timeOut,
						sslConfiguration == null ? this.sslConfiguration : sslConfiguration);
			} else {
				throw e;
			}
		}
    }

    /**
     * The cast relies on ulProtocol still being an UpperLayerUser, since setULProtocol can replace
     * it.
     */
    public void release() throws DicomULException {

		((UpperLayerUser) ulProtocol).handleSendingRelease();
	}

	public PresentationContext getSelectedPresentationContext(){    	
    	ListPresentationContext list = getAcceptedPresentationContextList();
		if( list == null )
			return null;
    	
		// Only index 0 is used, so with several accepted contexts just the first is reported.
		return list.elementAt(0);
    }
    
	public boolean isConnected() {
		return ulProtocol.isConnected();
	}
	
	public boolean isClosed() {
		return ulProtocol.isClosed();
	}

	public void setFailoverHost(String failoverHost) {
		// A value equal to host is ignored, so failover never retries the primary host; a repeat
		// of the current value changes nothing.
		if(ObjectUtils.equals(host, failoverHost) || ObjectUtils.equals(failoverHost, this.failoverHost)) {
			return;
		}
		this.failoverHost = failoverHost;
	}
	
	public String getSslConfiguration() {
		return sslConfiguration;
	}

	/**
	 * Read by every connect overload, so it must be set before connecting.
	 */
	public void setSslConfiguration(String sslConfiguration) {
		this.sslConfiguration = sslConfiguration;
	}
}
