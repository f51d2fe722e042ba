package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.dicomTk.upperLayer.UpperLayerProtocol;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Base for both association sides. It sends and receives DIMSE messages (command, then an optional
 * dataset) through an UpperLayerProtocol.
 */
public class DimseHandler {

	// ------------- GENERAL ATTRIBUTES ------------------------------
	/**
	 * Part of the Handle of the objest.
	 */
	private static int counterMessage = 0;

	/**
	 * Base logger name; the subclasses append an AE title to it.
	 */
	protected static String loggerName ="Dicom.Communication.Dimse";

	/**
	 * Logging of Messages depend on logger.xml in the classpath.
	 */
	protected Logger logger;

	/**
	 * Provides the UpperLayer communication.
	 */
	protected UpperLayerProtocol ulProtocol;

	/**
	 * Constructor for provider/client.
	 */
	public DimseHandler(UpperLayerProtocol ulProtocol) {
		logger = LoggerFactory.getInstance(loggerName);
		this.ulProtocol = ulProtocol;
	}

	public void setTimeOut(int timeuOut) throws DicomULException {
		this.ulProtocol.setTimeOut(timeuOut);
	}

	// ------------------------------ GENERAL METHODS --------------------------------
	/**
	 * Gets the message ID of the connection. Every time it is called, its value
	 * is incremented by one. The range of this value varies from 1 to 65535.
	 * 
	 * @return Inegger with the value of the Message ID.
	 */
	public static synchronized int getMessageID() {
		// The counter is static, so all handlers in the JVM draw from one sequence. Values run
		// 1..65535 and never 0; the call after 65535 returns 1.
		counterMessage++;
		if(counterMessage > 65535) {
			counterMessage = 1;
		}
		return counterMessage;
	}

	public void sendDicomMessage(DicomMessage dicomMessage) throws CommonDicomException {
		// Defaults are offset 0, transferIndex -1 and no shared bandwidth pool.
		sendDicomMessage(dicomMessage, 0, -1, null);
	}

	public void sendDicomMessage(DicomMessage dicomMessage, int dicomDatasetOffset) throws CommonDicomException {
		sendDicomMessage(dicomMessage, dicomDatasetOffset, -1, null);
	}	
	
	public void sendDicomMessage(DicomMessage dicomMessage, int transferIndex, SharedBandwidthPool sharedBandwidthPool) throws CommonDicomException {
		sendDicomMessage(dicomMessage, 0, transferIndex, sharedBandwidthPool);
	}
	
    /**
     * Sends Message Command and Dataset .
     * @param dicomMessage message to send.
     * @param dicomDatasetOffset offset in dataset. 0 = BeginOfData()
     * @param transferIndex
     * @param sharedBandwidthPool
     * @throws CommonDicomException Just forwarded
     */
	public void sendDicomMessage(DicomMessage dicomMessage, int dicomDatasetOffset, int transferIndex, SharedBandwidthPool sharedBandwidthPool) throws CommonDicomException {

		// Guarded so the message text is only built when it will be logged.
		if (logger.infoIsEnabled()) {
			logger.info("Send DIMSE: \n" + dicomMessage.toString());
		}

		// Send Messag Command
		ulProtocol.sendMessage(dicomMessage.createStream(),
				0,
				dicomMessage.presentationContext,
				(byte) 1, // Command
				dicomMessage.isCancelAvailable(),
				transferIndex,
				sharedBandwidthPool);

		// If DIMSE has dataset send it over connection.
		if (dicomMessage.hasDataSet()) {
			// The dataset is parsed into a DicomObject only to dump it, and kill() releases it
			// straight away.
			if (logger.debugIsEnabled()) {
				DicomObject o = dicomMessage.getDataSetAsDicomObject();
				logger.debug("Dataset: \t\n" + o.dumpToString(0));
				o.kill();
				o = null;
			}

			// Sent after the command, starting at dicomDatasetOffset. Type byte 0 marks data and 1
			// marks the command.
			ulProtocol.sendMessage(dicomMessage.getDataSet(),
					dicomDatasetOffset,
					dicomMessage.presentationContext,
					(byte) 0, // Data
					dicomMessage.isCancelAvailable(),
					transferIndex,
					sharedBandwidthPool);
		}

		if (logger.debugIsEnabled()) {
			logger.debug("End DIMSE");
		}
	}


	/**
	 * Receives a message sent by the User
	 * 
	 * @param insertFileMetaHeader Indicates whether a file meta header is
	 *            inserted before the dataset of a received C-STORE request.
	 *@return a DicomMessage containing the Received message. The type of the DICOM
	 *         Message depends of the transfer syntax and the command field 
	 *@throws CommonDicomException
	 */
	public DicomMessage receiveDicomMessage(boolean insertFileMetaHeader) throws CommonDicomException {

		// receiveMessage fills this with the context the command arrived on. It is then reused
		// when reading the dataset.
		PresentationContext presentationContext = new PresentationContext();

		// Receive Message command
		byte[] stream = ulProtocol.receiveMessage((byte) 1, presentationContext, null);

		// A null command stream reaches the caller as a null message.
		if (stream == null)
			return null;

		// the message size includes the command and the dataset
		long size = stream.length;

		DicomMessage dicomMessage = null;

		try {
			// If building fails, handleProtocolError is called. Should it return, dicomMessage
			// stays null and no dataset is read.
			dicomMessage = DicomMessage.buildDicomMessage(stream, presentationContext);
		} catch (CommonDicomException e) {
			ulProtocol.handleProtocolError("Error while creating DIMSE. ", e);
		}

		if ((dicomMessage != null) && dicomMessage.hasDataSet()) {
			// Only a C-STORE request gets a file meta header and a message size. Every other
			// message reads its dataset unchanged.
			if (insertFileMetaHeader && (dicomMessage instanceof CStoreRQ )) {
				CStoreRQ cStoreRq = (CStoreRQ) dicomMessage;

				String transferSyntax = cStoreRq.getPresentationContext().getFirstTransferSyntaxFromList();
				// No meta header is prefixed when isVisusRoot matches the negotiated transfer
				// syntax.
				if (!TransferSyntaxValues.isVisusRoot(transferSyntax)) {
					// create FileMetaHeader
					DicomObject o = new DicomObject();

					o.createFileMetaHeader(cStoreRq.getAffectedSOPInstanceUID(),
							cStoreRq.getAffectedSOPClassUID(), transferSyntax);

					// The meta header bytes go to receiveMessage together with the dataset read.
					stream = ulProtocol.receiveMessage((byte) 0, presentationContext, o.storeAsArray(false));
				} else {
					stream = ulProtocol.receiveMessage((byte) 0, presentationContext, null);	
				}	
				if(stream != null) {
					// The size is command bytes plus dataset-stream bytes, e.g. 180 + 5,000 =
					// 5,180.
					size += stream.length;
				}
				cStoreRq.setMessageSize(size);
			}
			else {
				// receive Dataset
				stream = ulProtocol.receiveMessage((byte) 0, presentationContext, null);
			}
			
			// A message that announces a dataset but delivers none is reported as a protocol
			// error.
			if (stream == null) {
				ulProtocol.handleProtocolError("Missing Data Set in DIMSE ");
			} else {
				dicomMessage.setDataSet(stream);
			}
		}

		if (logger.infoIsEnabled()) {
			// dicomMessage can be null here; concatenation then logs "null".
			logger.info("Received DIMSE: \n" + dicomMessage);

			if (logger.debugIsEnabled() && (dicomMessage != null && dicomMessage.hasDataSet())) {
				DicomObject o = dicomMessage.getDataSetAsDicomObject();
				logger.debug("Dataset: \t\n" + o.dumpToString(0));

				o.kill();
				o = null;
			}
		}

		return dicomMessage;
	}

	
    /**
     * Closes connection with Release collision handling 
     * @throws DicomULException
     */
	public void handleReleaseRQ() throws DicomULException {
		ulProtocol.handleReleaseRQ();
	}
	
	
    /**
     * Aborts Connection using the given time out
     */
	public void abort(int maxAbortTime) {
		abort(maxAbortTime,
				true);
	}

	public void abort(int maxAbortTime, 
			boolean logError) {
		try {
			// The timeout is set first, so a stalled abort send is bounded by maxAbortTime.
			ulProtocol.setTimeOut(maxAbortTime);
            ulProtocol.sendAAbortPDU(false, (byte)0);        
		} catch (Exception e) {
			// Failures while aborting are only logged, never rethrown.
			if (logError && logger.debugIsEnabled()) {
				logger.debug("Exception while sending Abort ", e);
			}
		} finally {
			// The upper layer is moved to state 13 whether or not the A-ABORT was sent.
			ulProtocol.handleState13();	
		}
	}

    /**
     * Aborts Connection
     */
	public void abort() {
		abort(true);
	}

	/**
	 * Aborts Connection
	 */
	public void abort(boolean logError) {
		try {
			// Unlike abort(int), this keeps the current timeout.
			ulProtocol.sendAAbortPDU(false, (byte)0);
		} catch (DicomULException e) {
			if(logError && logger.debugIsEnabled()) {
				logger.debug("Exception while sending Abort ", e);
			}
		} finally {
			ulProtocol.handleState13();	
		}
	}
	
    /**
     * Closes connection.
     */
	public void close() {
		ulProtocol.close();
	}

    /**
     * Returns the Transfer Syntax that this connection has assigned for a given
     * Presentation Context Id
     */
	public String getTransferSyntax(byte presentationContexId) {
		return ulProtocol.getTransferSyntax(presentationContexId);
	}

	/**
	 * @return a list of all Presentation Context Items that has been accepted by
	 *         the selected AE.
	 */
	public ListPresentationContext getAcceptedPresentationContextList() {
		return ulProtocol.getAcceptedPresentationContextList();
	}
	
	/**
	 * @return a list of all Presentation Context Items that has been received from the requesting AE.
	 */
	public ListPresentationContext getRequestedPresentationContextList() {
		return ulProtocol.getReceivedListPresentationContext();
	}  

	/**
	 * @return the number of accepted PC from the selected AE.
	 */
	public int getNumberAcceptedPresentationContext() {
		// Returns 0 while no accepted list exists.
		if( getAcceptedPresentationContextList() == null )
			return 0;
		else
			return getAcceptedPresentationContextList().size();
	}

	/**
	 * Used for Key Documents Selection
	 * 
	 * @return boolean.
	 */
	public boolean isKeyDocumentSelectionAccepted() {
		// Accepted means the abstract syntax string appears in the accepted list. A null list
		// counts as not accepted; the checks below follow the same rule.
		PresentationContext pc;
		if( ulProtocol.getAcceptedPresentationContextList() != null ){
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.840.10008.5.1.4.1.1.88.59");
			if( pc != null )
				return true;
		}
		return false;
	}
	
	/**
	 * Used for Key Documents Selection
	 * 
	 * @return boolean.
	 */
	public boolean isVisusKeyDocumentSelectionAccepted() {
		PresentationContext pc;
		if( ulProtocol.getAcceptedPresentationContextList() != null ){
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.276.0.50.1.35");  
			if( pc != null )
				return true;
		}
		return false;
	}	

//	 ------------------------- VPS 	PRIVATE ---------------------------------------

	/**
	 * Used for VPS
	 * 
	 * @return boolean.
	 */
	public boolean isVisusCaptureAccepted() {
		PresentationContext pc;
		if( ulProtocol.getAcceptedPresentationContextList() != null ){
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.276.0.50.1.33");  
			if( pc != null )
				return true;
		}
		return false;
	}
	
	public boolean isPresentationStateAccepted() {
		PresentationContext pc;
		if( ulProtocol.getAcceptedPresentationContextList() != null ){
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.840.10008.5.1.4.1.1.11.1");  
			if( pc != null )
				return true;
		}
		return false;
	}
	
	/**
	 * Used for Report Reading.
	 * 
	 * @return boolean.
	 */
	public boolean isBasicStructureReportEnabled() {
		PresentationContext pc;
		if (ulProtocol.getAcceptedPresentationContextList() != null ) {
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.840.10008.5.1.4.1.1.88.11");
			if( pc != null ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Used for the VISUS Presentation States.
	 * 
	 * @return boolean.
	 */
	public boolean isVisusPSEnabled() {
		PresentationContext pc;
		if( ulProtocol.getAcceptedPresentationContextList() != null){
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.276.0.50.1.34");  
			if( pc != null )
				return true;
		}
		return false;
	}

	/**
	 * Used for the VISUS Report.
	 * @return boolean.
	 */
	public boolean isVisusReportEnabled() {
		PresentationContext pc;
		if( ulProtocol.getAcceptedPresentationContextList() != null ){
			pc = ulProtocol.getAcceptedPresentationContextList().search("1.2.276.0.50.1.36"); 
			if( pc != null )
				return true;
		}
		return false;
	}	

	public String getCalledAETitle(){
		return ulProtocol.getCalledAETitle();
	}

	public String getCallingAETitle(){
		return ulProtocol.getCallingAETitle();
	}

	public void setListPresentationContext(ListPresentationContext lpc)
	{
		ulProtocol.setListPresentationContext(lpc);
	}
	
	public boolean available() throws DicomULException {
		return ulProtocol.available();
	}

	/**
	 * Replaces the protocol reference without closing the previous one.
	 */
	public void setULProtocol(UpperLayerProtocol ulProtocol){
		this.ulProtocol = ulProtocol;
	}

	public UpperLayerProtocol getULProtocol(){
		return ulProtocol;
	}

	public void setULProtocol(DimseHandler dimseHandler){
		// Both handlers then use one upper layer, so their sends and receives share one
		// association.
		this.ulProtocol = dimseHandler.ulProtocol;
	}

	public Logger getLogger(){
		return logger;
	}

	public void setLogger(Logger logger){
		this.logger =logger;
	}






}
