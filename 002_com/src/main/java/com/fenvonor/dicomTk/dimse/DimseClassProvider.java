/*
 * Acceptor side of a DICOM link: an already-open socket is wrapped with an UpperLayerProvider
 * built from the local AE title, the allowed calling titles, the presentation contexts, the PDU
 * size limit and optional forbidden abstract syntaxes. waitForConnect must come first; it runs the
 * association handshake on the stored socket and then renames the logger after the calling AE
 * title. Afterwards the inherited DimseHandler send and receive methods use the same ulProtocol,
 * and release ends the association through it.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.UpperLayerProtocol;
import com.fenvonor.dicomTk.upperLayer.UpperLayerProvider;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.StreamThrottle;

import java.net.Socket;

public class DimseClassProvider extends DimseHandler {
	 
    private Socket socket;
    /**
     * Passed unchanged to receiveConnect in waitForConnect; nothing else in this class reads it.
     */
    private boolean accept;
    
    /**
     * Constructor
     * @param ulProtocol
     */
    public DimseClassProvider(UpperLayerProtocol ulProtocol){
        // Leaves socket null and accept false, so a later waitForConnect hands receiveConnect a
        // null socket.
        super(ulProtocol);
    }
    /**
     * Constructor
     * @param socket
     * @param aeTitle
     * @param possibleSendingAETitle
     * @param maxPDUSize
     * @param accept
     * @param listPresentationContext
     * @throws DicomULException 
     */
    public DimseClassProvider(Socket socket,
                                String aeTitle,
                                String[] possibleSendingAETitle,
                                int maxPDUSize,
                                boolean accept,
                                ListPresentationContext listPresentationContext) throws DicomULException{
        
        // Same as the full constructor with no forbidden abstract syntaxes (null).
        this(socket,
        		aeTitle,
        		possibleSendingAETitle,
                maxPDUSize,
                accept,
                listPresentationContext,
                null);
    }
    
    /**
     * Constructor
     * @param socket
     * @param aeTitle
     * @param possibleSendingAETitle
     * @param maxPDUSize
     * @param accept
     * @param listPresentationContext
     * @param forbiddenAS
     * @throws DicomULException 
     */
    public DimseClassProvider(Socket socket,
                                String aeTitle,
                                String[] possibleSendingAETitle,
                                int maxPDUSize,
                                boolean accept,
                                ListPresentationContext listPresentationContext,
                                String[] forbiddenAS) throws DicomULException{
        
        // The provider protocol object must be built inside super(...), so socket and accept can
        // only be stored afterwards; a DicomULException here leaves no object.
        super( new UpperLayerProvider( aeTitle,
        		possibleSendingAETitle,
                        listPresentationContext,
                        maxPDUSize,
                        forbiddenAS));
        
        this.socket = socket;
        this.accept = accept;
        
    }

	/**
	 * Only forwarded to ulProtocol; no throttle is kept in this class.
	 */
	public void setBandwidthLimitIn(StreamThrottle limitIn) {
		ulProtocol.setBandwidthLimitIn(limitIn);
	}
	
	public void setBandwidthLimitOut(StreamThrottle limitOut) {
		ulProtocol.setBandwidthLimitOut(limitOut);
	}	
    
    /**
     * This method waits for establishing a connection with a DICOM Client.
     * @return boolean. True if Association was accepted
     * @throws DicomULException 
     */
    public boolean waitForConnect() throws DicomULException {
       
        // The cast succeeds only if ulProtocol is an UpperLayerProvider, which the socket
        // constructors guarantee; with the ulProtocol-only constructor any other type throws
        // ClassCastException.
        boolean value = ((UpperLayerProvider)ulProtocol).receiveConnect(socket,accept); 

    		if (logger.infoIsEnabled()) {
    			logger.info("Changing logger to: " + loggerName + "."  + ((UpperLayerProvider)ulProtocol).getCallingAETitle());
    		}
    		// The logger is swapped whether the association was accepted or not, so later logging
    		// here and in DimseHandler goes to e.g. "Dicom.Communication.Dimse.CT1" for calling
    		// title CT1.
    		logger = LoggerFactory.getInstance( loggerName + "." + ((UpperLayerProvider)ulProtocol).getCallingAETitle() );  
    	 				
      	if (logger.infoIsEnabled()) {
      		if(value)
      		    logger.info("Received Connection from Service Class Provider");
      		else
      			logger.info("Reject Connection from Service Class Provider");   		
      	}           
        
        return value;                                    
    }

	/**
	 * Uses the same cast as waitForConnect, so it relies on ulProtocol being an
	 * UpperLayerProvider.
	 */
	public void release() throws DicomULException {

		((UpperLayerProvider) ulProtocol).handleSendingRelease();
		
	}
}
