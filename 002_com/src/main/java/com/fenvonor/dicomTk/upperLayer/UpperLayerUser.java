package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.net.VisusSocketFactory;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.ThrottledInputStream;
import com.fenvonor.tools.core.io.ThrottledOutputStream;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.ssl.VisusSSLSocketFactoryFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

/**
 * DICOM Protocol UpperLayer(UL) User
 */

public class UpperLayerUser extends UpperLayerProtocol {

	public static final int ASSOCIATE_ACCCEPT = 0;
	public static final int ASSOCIATE_REJECT_TEMPORARY = 1;
	public static final int ASSOCIATE_REJECT_PERMANENT = 2;
	public static final int ASSOCIATE_ACCEPT_NO_PRESENTATION_CONTEXT = 3;

	/** Description of the last received A-ASSOCIATE-RJ PDU */
	private String rejectReason;

	/**
	 * Creates a new DICOM Upper Layer User
	 * 
	 * @param callingAETitle
	 *            Calling AE Title (max 16 characters). An absent or empty value
	 *            can be submitted.
	 * @param calledAETitle
	 *            Called AE Title (max 16 characters)
	 * @param applicationContextName
	 *            the Name of the Application Context
	 * @param listPresentationContext
	 *            all proposed Presentation context
	 * @param maxPDUSizeReceived
	 *            maximal receivable PDU Size. Can be <code>0</code> for unlimited
	 *            maximum.
	 * @param implementationClassUID
	 *            Implementation Class UID. Can be <code>null</code>, default is
	 *            "1.2.276.0.50.20100301.5.0".
	 * @param implementationVersionName
	 *            Implementation Version Name (max 16 characters). Can be
	 *            <code>null</code>, default is "JIVEX_TK_5.0".
	 * 
	 * @throws IllegalArgumentException
	 *             the maximum PDU Length must be > 24, or 0 for unlimited
	 */

	public UpperLayerUser(String callingAETitle, String calledAETitle, String applicationContextName,
			ListPresentationContext listPresentationContext, int maxPDUSizeReceived, String implementationClassUID,
			String implementationVersionName) {
				
		// AE titles are cut to 16 characters because createAssociateRQ copies each title into a
		// fixed 16-byte field. A longer title would otherwise overwrite the next field.
		this.callingAETitle = callingAETitle;
		logger = LoggerFactory.getInstance("Dicom.Communication.UpperLayer." + calledAETitle);
		if ((this.callingAETitle != null) && (this.callingAETitle.length() > 16))
			this.callingAETitle =callingAETitle.substring(0,16);
		this.calledAETitle = calledAETitle;
		if ((this.calledAETitle != null) && (this.calledAETitle.length() > 16))
			this.calledAETitle =calledAETitle.substring(0,16);
		this.applicationContextName = applicationContextName;
		this.maxPDUSizeReceived = maxPDUSizeReceived;

		this.listPresentationContext = listPresentationContext;

		this.implementationClassUID = implementationClassUID;
		this.implementationVersionName = implementationVersionName;
		//TODO: externalize the names
		if (implementationClassUID == null)
			this.implementationClassUID = "1.2.276.0.50.20100301.5.0";
		if (this.implementationVersionName == null)
			this.implementationVersionName = "JIVEX_TK_5.0";
		// The version name is written with its own length prefix, but it is still kept to 16
		// characters.
		if (this.implementationVersionName.length() > 16)
			this.implementationVersionName = this.implementationVersionName.substring(0, 16);
		// Runs after the fields are assigned, so a bad size still rejects the whole object. Zero
		// means "unlimited". Any value from 1 to 24 is refused, and so is any negative value.
		if (maxPDUSizeReceived <= 24 && maxPDUSizeReceived != 0)
			throw new IllegalArgumentException("Max PDU Size must be > 24 or 0 for unlimited value");
		return;
	}

	/**
	 * Creates a new DICOM Upper Layer with the Default "Apllication-context", "implementation UID" and "implementation version name".
	 * 
	 * @param callingAETitle
	 *            Calling AE Title (max 16 characters). An absent or empty value can
	 *            be submitted.
	 * @param calledAETitle
	 *            Called AE Title (max 16 characters).
	 *            Should not be <code>null</code> or empty.
	 * @param listPresentationContext
	 *            all proposed Presentation context
	 * @param maxPDUSizeReceived
	 *            maximal receivable PDU Size. Can be <code>0</code> for unlimited
	 *            maximum.
	 * @throws IllegalArgumentException
	 *             the maximum PDU Length must be > 24, or 0 for unlimited
	 */
	public UpperLayerUser(String callingAETitle, String calledAETitle,
			ListPresentationContext listPresentationContext, int maxPDUSizeReceived) {
		this(callingAETitle, calledAETitle, "1.2.840.10008.3.1.1.1",
				listPresentationContext, maxPDUSizeReceived,"1.2.276.0.50.20100301.5.0","JIVEX_TK_5.0");
	}

	/**
	 * Interface for the DICOM Upper Layer <br>
	 * This method connect to a server without timeout
	 * 
	 * @param host
	 *            the remote host address
	 * @param port
	 *            the remote host port number
	 * @exception DicomConnectionException
	 *                an unrecoverable connection exception occurred. No
	 *                possibility of Recovery.
	 */
	public void connect(String host, int port) throws DicomConnectionException {
		connect(host, port, 0);
	}

	/**
	 * Interface for the DICOM Upper Layer <br>
	 * This method connect to a server connection with timeout
	 * 
	 * @param host
	 *            the remote host address
	 * @param port
	 *            the remote host port number
	 * @param timeOut
	 *            set the timeout for a TCP Transport Connection
	 * 
	 * @exception DicomConnectionException
	 *                an unrecoverable connection exception occurred. No
	 *                possibility of Recovery.
	 */

	public void connect(String host, int port, int timeOut)  throws DicomConnectionException {
		connect(host, port, timeOut, null);
	}

	/**
	 * Interface for the DICOM Upper Layer <br>
	 * This method connect to a server and send A-ASSOCIATE-RQ PDU <br>
	 * if all Presentation Contexts are rejected by the SCP the connection will be aborted
	 * 
	 * @param host
	 *            the SCP address
	 * @param port
	 *            the SCP port
	 *            
	 * @return status of the Associate 
	 *         
	 *         @see #ASSOCIATE_ACCCEPT
	 *         @see #ASSOCIATE_REJECT_TEMPORARY		 	
	 *         @see #ASSOCIATE_REJECT_PERMANENT		 	 
	 *         @see #ASSOCIATE_ACCEPT_NO_PRESENTATION_CONTEXT
	 * 
	 * @exception DicomULException
	 *                an exception occurred while sending PDU's. Recovery is
	 *                not possible
	 * @exception DicomConnectionException
	 *                an unrecoverable connection error occurred
	 */

	public int handleAssociate(String host, int port) throws DicomULException, DicomConnectionException {
		return handleAssociate(host, port, 0);
	}

	/**
	 * Interface for the DICOM Upper Layer <br>
	 * This method connect to a server and send A-ASSOCIATE-RQ PDU <br>
	 * if all Presentation Contexts are rejected by the SCP the connection will be aborted
	 * timeout for Socekt-Connection
	 * 
	 * @param host the SCP address 
	 * @param port the SCP port 
	 * @param timeOut
	 *            the socket read timeout value in milli seconds.
	 *            <code> 0 </code> for infinite timeout 
	 *         
	 *         @return status of the Associate 
	 *         
	 *         @see #ASSOCIATE_ACCCEPT
	 *         @see #ASSOCIATE_REJECT_TEMPORARY		 	
	 *         @see #ASSOCIATE_REJECT_PERMANENT		 	 
	 *         @see #ASSOCIATE_ACCEPT_NO_PRESENTATION_CONTEXT
	 * 
	 * @exception DicomULException
	 *                an exception occurred while sending PDU's. Recovery is
	 *                not possible
	 * @exception DicomConnectionException
	 *                an unrecoverable connection error occurred
	 */

	public int handleAssociate(String host, int port, int timeOut)
			throws DicomULException, DicomConnectionException {
		return handleAssociate(host, port, timeOut, null);
	}

	/**
	 * get and handle a A-ASSOCIATE-AC PDU
	 * 
	 * @result true if association accepted
	 */
	private boolean getAssociateAC() throws DicomULException {
		int length;
		try {
			in.readByte();
			
			length = readLength();

			byte data[] = readPDUData(length);

			int pos = 0;
			int itemLength;
			byte presentationContextID;
			byte result;
			byte presentationContextPosition = 6;

			// Offsets in data start after the 6-byte PDU header. Bytes 0-1 hold the protocol
			// version, 2-3 are reserved, 4-19 hold the called AE, 20-35 the calling AE, and 36-67
			// are reserved. So the first item starts at 2+2+16+16+32 = 68.
			if (data[1] != 1)
				logger.warn("Protocol Error: Protocol Version is not  00 01");
			String  helpCalledAE = new String(data, 4, 16).trim();
			String  helpCallingAE = new String(data, 20, 16).trim();

			pos = 68;

			if (data[pos] == 0x10) {
				itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
				receivedApplicationContextName = new String(data, pos + 4, itemLength);
				pos = pos + 4 + itemLength;			
			} else {
				logger.warn("Protocol Error: Missing Application Context Item ");
			}
			// Reads exactly as many Presentation Context items as were proposed. An AC with fewer
			// items runs off the array, and that becomes the IndexOutOfBoundsException handled
			// below.
			int num = listPresentationContext.size();
			acceptedPresentationContextList = new ListPresentationContext();
			Vector results = new Vector();
			for (int i = 0; i < num; i++) {
			
				if (data[pos] != 0x21) {
					handleProtocolError("Awaiting 0x21 for Presentation Context Item ",
							presentationContextPosition);
				}

				// Item header layout: type, reserved, 2-byte length, ID, reserved, result,
				// reserved. That is 8 bytes, so pos then points at the Transfer Syntax sub-item.
				// The item length read here is not used to skip the item.
				itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
				presentationContextID = data[pos + 4];
				result = data[pos + 6];
				pos += 8;

				switch (result) {
				case 0:
					if (data[pos] != 0x40) {
						logger.error("Protocol Error: Missing Transfer Syntax Item ");
						handleProtocolError("Missing Transfer Syntax Item: "+presentationContextID,
								presentationContextPosition);
					}
					//accepted Presentation Context ID
					itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
					// The ID is matched against the proposed list. This relies on
					// updatePsContextIDs having assigned the IDs that createAssociateRQ sent.
					PresentationContext pc = listPresentationContext.search(presentationContextID);
					if (pc == null) {
						handleProtocolError("Undefined Presentation Context ID: " + presentationContextID,
								presentationContextPosition);
					} else {
						if (logger.infoIsEnabled()) {
							results.add(new String(
									"\n\tID: "
											+ presentationContextID
											+ ":Accepted,  AbstractSyntax:"
											+ pc.getAbstractSyntax()
											+ ",  TransferSyntax: "
											+ TransferSyntaxValues.instance().getDescription(
													new String(data, pos + 4, itemLength))));
						}
						acceptedPresentationContextList.addElement(new PresentationContext(pc
								.getAbstractSyntax(), new String(data, pos + 4, itemLength), presentationContextID));
						// pos moves past the Transfer Syntax sub-item only when the ID is known.
						// Otherwise it stays on the sub-item.
						pos = pos + 4 + itemLength;
					}
					break;
				case 1:
					if (logger.infoIsEnabled())
						results.add(new String("\n\tID: " + presentationContextID + ":Rejected,  Reason 0x01, user rejection"));
					if (data[pos] != 0x40) {
		
					}
					break;
				case 2:
					if (logger.infoIsEnabled())
						results.add(new String("\n\tID: " + presentationContextID + ":Rejected,  Reason 0x02, no reason"));
					break;
				case 3:
					if (logger.infoIsEnabled())
						results.add(new String("\n\tID: " + presentationContextID
								+ ":Rejected,  Reason 0x03, abstract syntax not supported"));
					break;
				case 4:
					if (logger.infoIsEnabled())
						results.add(new String("\n\tID: " + presentationContextID
								+ ":Rejected,  Reason  0x04, transfer syntax not supported"));
					break;
				default:
					if (logger.infoIsEnabled())
						results.add(new String("\n\tID: " + presentationContextID + ":Rejected,  Reason  " + result
								+ " undefined"));
					break;
				}
				// skip over the Transfer Syntax sub item of a rejected Presentation Context
				if(result != 0) {
					if (data[pos] == 0x40) {
						itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
						pos = pos + 4 + itemLength;
					}
				}	
			}

			//handle User-Information Field
			if (data[pos] != 0x50) {
				logger.warn("Protocol Error:  Missing User Information Item");
			}
			// Only the 4-byte User Information header is skipped. Its length field is ignored, and
			// the sub-items are read one after another.
			pos += 4;
			if (data[pos] != 0x51) {
				logger.warn("Protocol Error: Missing Maximum Length Sub Item");
			}
			itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
			receivedMaxPDUSize = DicomUtils.toInt(data[pos + 4], data[pos + 5], data[pos + 6], data[pos + 7]);

			// Uses the smaller of the peer's value and our own, treating our 0 as no limit. For
			// example, we 16384 and peer 65536 gives 16384. We 0 and peer 65536 gives 65536.
			if (receivedMaxPDUSize > maxPDUSizeReceived && maxPDUSizeReceived != 0)
				currentMaxPDULength = maxPDUSizeReceived;
			else
				currentMaxPDULength = receivedMaxPDUSize;

			// A peer value of 0 (unlimited), with ours also 0, falls back to 32768.
			if (currentMaxPDULength == 0)
				currentMaxPDULength =32768;

			// Same lower bound as the constructor applies to our own value.
			if (currentMaxPDULength <= 24)
				handleProtocolError("Received Max PDU Size must be > 24", presentationContextPosition);

			pos = pos + 4 + itemLength;
			// A missing Implementation Class UID item only logs a warning. If the data ends here,
			// the reads below throw IndexOutOfBoundsException, which aborts the association.
			if (data.length <= pos || data[pos] != 0x52) {
				logger.warn("Protocol Error: Missing Implementation Class UID");
			}
			itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
			receivedImplementationClassUID = new String(data, pos + 4, itemLength);
			pos = pos + 4 + itemLength;
			// The Implementation Version Name is optional. The length check keeps a PDU that ends
			// after the Class UID from failing.
			if (data.length > pos && data[pos] == 0x55) {
				itemLength = DicomUtils.toInt(data[pos + 2], data[pos + 3]);
				receivedImplementationVersionName = new String(data, pos + 4, itemLength);
				pos = pos + 4 + itemLength;
			} else {
				logger.info("Missing Implementation Version Name");
			}

			// Any remaining sub-items are not parsed. They only appear in debug output.
			if (logger.debugIsEnabled())
				logger.debug("REST ACCOCIATE_AC "+ new String(data, pos, length-pos));
				

			if (logger.infoIsEnabled()) {
				String infoString = new String(
						"A-ASSOCIATE-AC PDU(Received)" + "\n\tCalling AE Title:" + helpCallingAE + "\n\tCalled AE Title:"
								+ helpCalledAE + "\n\tApplication Context Name:" + receivedApplicationContextName + "\n\tMax PDU Size: "
								+ receivedMaxPDUSize + "\n\tImplementation Class UID: " + receivedImplementationClassUID
								+ "\n\tImplementation Version Name: " + receivedImplementationVersionName + "\n\tPresentation Context: ");
				if (results.size() != 0) {
					int i;
					for (i = 0; i < results.size(); i++) {
						infoString = infoString.concat("\n\t" + ((String) results.elementAt(i)));
					}
				}
				logger.info(infoString);
			}

			// Every path that reaches this point returns true. The caller decides acceptance from
			// acceptedPresentationContextList.
			return true;
		} catch (IndexOutOfBoundsException e) {
			IOException ioe = new IOException("Malformed A-ASSOCIATE-AC PDU", e);
			logger.warn("Association aborted: ", ioe);
			throw new DicomAPAbortException("Exception while awaiting A-ASSOCIATE-AC PDU: ", ioe);
		} catch (IOException e) {
			logger.warn("Association aborted: ", e);
			throw new DicomAPAbortException("Exception while awaiting A-ASSOCIATE-AC PDU: ", e);
		}
	}

	/**
	 * Reads the given number of PDU bytes, growing the buffer only as data arrives
	 */
	private byte[] readPDUData(int length) throws IOException {
		// A negative value means the 32-bit length field had its top bit set. The message shows it
		// unsigned, so -1 prints as 4294967295.
		if (length < 0)
			throw new IOException("Invalid PDU length: " + (length & 0xFFFFFFFFL));
		// The first allocation is capped at 64 KiB, so a large announced length reserves memory
		// only as bytes arrive. For example, a length of 100000 is read in at least two chunks.
		int chunkSize = Math.min(length, 65536);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop repeats until the full length is
			// in. End of stream before that is an error.
			int read = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (read < 0)
				throw new EOFException("Unexpected end of PDU");
			buffer.write(chunk, 0, read);
			remaining -= read;
		}
		return buffer.toByteArray();
	}

	/**
	 * get and handle a A-ASSOCIATE-RJ PDU
	 * 
	 * @result true if rejectPermanent or false if rejectTransient
	 */

	private boolean getAssociate_RJ() throws DicomULException {
		int lenght = 0;
		boolean rejectPermanent = true;
		try {

			// data(0) can be ignored
			in.readByte();

			lenght = readLength();

			byte[] assocaiteRJ = readPDUData(lenght);

			String result = null;
			String source = null;
			String reason = null;

			// Byte 0 is reserved, byte 1 is the result, byte 2 the source and byte 3 the reason.
			// Only result 1 counts as permanent; every other value is treated as transient.
			if (assocaiteRJ[1] == 1) {
				result = "DICOM Result: Rejected-permanent";
			} else {
				rejectPermanent = false;
				result = "DICOM Result: Rejected-transient";
			}

			switch (assocaiteRJ[2]) {
			case 1:
				source = "DICOM Source: DICOM UL service-user";
				switch (assocaiteRJ[3]) {
				case 1:
					reason = "DICOM Reason 0x01: No reason given";
					break;
				case 2:
					reason = "DICOM Reason 0x02: Application context name not supported";
					break;
				case 3:
					reason = "DICOM Reason 0x03: Calling AE title not recognized";
					break;
				case 7:
					reason = "DICOM Reason 0x07: Called AE title not recognized";
					break;
				default:
					reason = "DICOM Reason: Undefined Value" + assocaiteRJ[3];
				}
				break;
			case 2:
				source = "DICOM Source: DICOM UL service provider (ACSE related function)";
				switch (assocaiteRJ[3]) {
				case 1:
					reason = "DICOM Reason 0x01: No reason given";
					break;
				case 2:
					reason = "DICOM Reason 0x02: Protocol version not supported";
					break;
				default:
					reason = "DICOM Reason: Undefined Value" + assocaiteRJ[3];
					break;
				}
				break;
			case 3:
				source = "DICOM Source: DICOM UL service provider (Presentation related function)";
				switch (assocaiteRJ[3]) {
				case 2:
					reason = "DICOM Reason 0x02: Temporary congestion";
					break;
				case 3:
					reason = "DICOM Reason 0x03: Local limit exceeded";
					break;
				default:
					reason = "DICOM Reason: Undefined Value" + assocaiteRJ[3];
					break;
				}
				break;
			default:
				source = "DICOM SOURCE: Undefined Value" + assocaiteRJ[2];
				break;
			}
			// Stored even when info logging is off, so getRejectReason can report it after the
			// connection is closed.
			rejectReason = new String("A-ASSOCIATE-RJ PDU (Received)" + "\n\t" + result + "\n\t" + source + "\n\t" + reason);
			//display AssociateReject PDU
			if (logger.infoIsEnabled())
				logger.info(rejectReason);
			return rejectPermanent;
		} catch (IndexOutOfBoundsException e) {
			IOException ioe = new IOException("Malformed A-ASSOCIATE-RJ PDU", e);
			logger.warn("Association aborted: ", ioe);
			throw new DicomAPAbortException("Exception while awaiting A-ASSOCIATE-RJ PDU: ", ioe);
		} catch (IOException e) {
			logger.warn("Association aborted: ", e);
			throw new DicomAPAbortException("Exception while awaiting A-ASSOCIATE-RJ PDU: ", e);
		}
	}

	/**
	 * Create an ByteArry for an A-ASSOCIATE-RQ PDU
	 * 
	 * @rerurn A Byte[] with the A-ASSOCIATE-RQ PDU
	 */
	public byte[] createAssociateRQ() {

		// The whole request is built in a fixed 100000-byte buffer. A request that does not fit
		// throws ArrayIndexOutOfBoundsException.
		byte accociateRQ[] = new byte[100000];
		int totalLength = 0;

		int i;
		int j;
		int lengthPraesContext = 0;
		int lengthUserInformation = 0;
		// Bytes 2-5 (PDU length) are filled in at the end. Bytes 42-73 are reserved and stay 0, as
		// new arrays are zero-filled. So items start at 10+16+16+32 = 74.
		accociateRQ[0] = 0x01; // PDU Type A-ASSOCIATE-RQ
		accociateRQ[1] = 0x00; // reserved
		accociateRQ[6] = 0x00;// Protocol-version
		accociateRQ[7] = 0x01; // Protocol-version
		accociateRQ[8] = 0x00; //reserved
		accociateRQ[9] = 0x00; //reserved

		String space16 = new String("                ");
		// copy calledAETitle 	
		String hCalledAE = null;
		// The field is filled with spaces first, so a shorter title ends up space-padded to 16
		// bytes. This deprecated getBytes keeps only the low 8 bits of each char.
		space16.getBytes(0, 16, accociateRQ, 10);
		// A null or blank title is replaced by a fixed default. The info log shows the replaced
		// value.
		if (calledAETitle == null ||calledAETitle.trim().equals("")) 
			hCalledAE = "JIVEX";
		else
			hCalledAE = calledAETitle;

		hCalledAE.getBytes(0, hCalledAE.length(), accociateRQ, 10);
		// copy callingAETilte

		String hCallingAE = null;
		space16.getBytes(0, 16, accociateRQ, 26);
		if (callingAETitle == null ||callingAETitle.trim().equals("")) 
			hCallingAE= "JIVEX";
		else
			hCallingAE = callingAETitle;

		hCallingAE.getBytes(0, hCallingAE.length(), accociateRQ, 26);
		totalLength = 74;
		// Application Context Nam
		accociateRQ[totalLength] = 0x10; // Application Context Item
		accociateRQ[totalLength + 1] = 0x00; // Reserved
		// The character count is used as the byte count. That holds because getBytes writes one
		// byte per char. applicationContextName must not be null.
		System.arraycopy(DicomUtils.toBigByte2(applicationContextName.length()), 0, accociateRQ, totalLength + 2, 2);
		applicationContextName.getBytes(0, applicationContextName.length(), accociateRQ, totalLength + 4);
		totalLength = totalLength + 4 + applicationContextName.length();

		// now add all Presentation Contexts
		listPresentationContext.updatePsContextIDs();
		int num = listPresentationContext.size();

		for (i = 0; i < num; i++) {
			PresentationContext currentPresentationContext = listPresentationContext.elementAt(i);
			accociateRQ[totalLength] = 0x20; // Presentation Context Item
			accociateRQ[totalLength + 1] = 0x00; // Reserved
			// Bytes 5-7 of the item header are reserved and stay 0.
			accociateRQ[totalLength + 4] = currentPresentationContext.id;// Presentation Context ID !!!
			lengthPraesContext = 8;
			// Abstract Syntax Sub Item
			accociateRQ[totalLength + lengthPraesContext] = 0x30; // Abstract Sytentax Sub Item
			accociateRQ[totalLength + lengthPraesContext + 1] = 0x00; // Reserved
			byte[] abstractSyntaxUid = PresentationContext.convertToByteArray(currentPresentationContext.getAbstractSyntax());
			System.arraycopy(DicomUtils.toBigByte2(abstractSyntaxUid.length), 0,
					accociateRQ, totalLength + lengthPraesContext + 2, 2);
			System.arraycopy(abstractSyntaxUid, 0, accociateRQ, totalLength + lengthPraesContext + 4,
					abstractSyntaxUid.length);
			lengthPraesContext = lengthPraesContext + 4 + abstractSyntaxUid.length;

			// all Transfer Syntax Sub Items
			int numberOfTransferSyntaxes = currentPresentationContext.getNumberOfTransferSyntax();
			for (j = 0; j < numberOfTransferSyntaxes; j++) {
				byte[] nextTransferSyntaxUidByte = PresentationContext.convertToByteArray(currentPresentationContext
						.getTransferSyntax(j));
				accociateRQ[totalLength + lengthPraesContext] = 0x40; // Transfer Syntax Sub Item
				accociateRQ[totalLength + lengthPraesContext + 1] = 0x00; // reserved
				System.arraycopy(DicomUtils.toBigByte2(nextTransferSyntaxUidByte.length), 0,
						accociateRQ, totalLength + lengthPraesContext + 2, 2);
				System.arraycopy(nextTransferSyntaxUidByte, 0, accociateRQ, totalLength + lengthPraesContext + 4,
						nextTransferSyntaxUidByte.length);
				lengthPraesContext = lengthPraesContext + 4 + nextTransferSyntaxUidByte.length;
				// Length of Presentation Context item
				System.arraycopy(DicomUtils.toBigByte2(lengthPraesContext - 4), 0, accociateRQ, totalLength + 2, 2);
			}
			totalLength += lengthPraesContext;
			lengthPraesContext = 0;
		}

		// User Information Item
		accociateRQ[totalLength] = 0x50; // User Information Item
		accociateRQ[totalLength + 1] = 0x00; // reserved
		// Maximum Length Sub Item
		lengthUserInformation = 4;
		// The Maximum Length sub-item always has length 4.
		accociateRQ[totalLength + lengthUserInformation] = 0x51; // MaximumLength Sub Item
		accociateRQ[totalLength + lengthUserInformation + 1] = 0x00; // Reserved
		accociateRQ[totalLength + lengthUserInformation + 2] = 0x00; // MaximumLength Sub Item
		accociateRQ[totalLength + lengthUserInformation + 3] = 0x04; // MaximumLength Sub Item
		// Maximum PDU Length
		System.arraycopy(DicomUtils.toBigByte4(maxPDUSizeReceived), 0, accociateRQ,
				totalLength + lengthUserInformation + 4, 4);

		lengthUserInformation += 8;

		// Implementation Class UID Sub Item
		accociateRQ[totalLength + lengthUserInformation] = 0x52; // Implementation Class UID Sub Item
		accociateRQ[totalLength + lengthUserInformation + 1] = 0x00; // reserved
		byte[] implementationClassUIDByte = DicomUtils.getBytesForUI(implementationClassUID);
		System.arraycopy(DicomUtils.toBigByte2(implementationClassUIDByte.length), 0,
				accociateRQ, totalLength + lengthUserInformation + 2, 2);
		System.arraycopy(implementationClassUIDByte, 0, accociateRQ,
				totalLength + lengthUserInformation + 4, implementationClassUIDByte.length);
		lengthUserInformation = lengthUserInformation + 4 + implementationClassUIDByte.length;

		// Implementation Version Name Sub Item
		accociateRQ[totalLength + lengthUserInformation] = 0x55;// Implementation Version Name Sub Item
		accociateRQ[totalLength + lengthUserInformation + 1] = 0x00; // reserved
		System.arraycopy(DicomUtils.toBigByte2(implementationVersionName.length()), 0, accociateRQ,
				totalLength + lengthUserInformation + 2, 2);
		implementationVersionName.getBytes(0, implementationVersionName.length(), accociateRQ,
				totalLength + lengthUserInformation + 4);
		lengthUserInformation = lengthUserInformation + 4 + implementationVersionName.length();

		int num1 = listPresentationContext.size();
		// SCP/SCU Role Selection 
		for (int m = 0; m < num1 ; m++) {
			PresentationContext currentPresentationContext = listPresentationContext
			.elementAt(m);
			if (currentPresentationContext.isUseRoleNegotiation()) {
				accociateRQ[totalLength + lengthUserInformation] = 0x54;// SCP-SCU Role Selection Sub Item
				accociateRQ[totalLength + lengthUserInformation + 1] = 0x00; // reserved			
				byte[] abstractSyntaxUid = PresentationContext.convertToByteArray(currentPresentationContext.getAbstractSyntax());				 
				// The sub-item length is the 2-byte UID length, plus the UID, plus the 2 role
				// bytes, so UID length + 4. The whole sub-item takes UID length + 8.
				System.arraycopy(DicomUtils.toBigByte2(abstractSyntaxUid.length + 4),
						0, accociateRQ, totalLength + lengthUserInformation + 2, 2);
				System.arraycopy(DicomUtils.toBigByte2(abstractSyntaxUid.length), 0, accociateRQ, totalLength
						+ lengthUserInformation + 4, 2);
				System.arraycopy(abstractSyntaxUid, 0, accociateRQ, totalLength + lengthUserInformation + 6,
						abstractSyntaxUid.length);
				accociateRQ[totalLength + lengthUserInformation + 6 + abstractSyntaxUid.length] = currentPresentationContext.scuRole;
				accociateRQ[totalLength + lengthUserInformation + 7 + abstractSyntaxUid.length] = currentPresentationContext.scpRole;
				lengthUserInformation = lengthUserInformation + 8 + abstractSyntaxUid.length;
			}

		}
		// Item lengths exclude the 4-byte item header. The PDU length below excludes the 6-byte
		// PDU header.
		System.arraycopy(DicomUtils.toBigByte2(lengthUserInformation - 4), 0, accociateRQ, totalLength + 2, 2);
		totalLength += lengthUserInformation;
		// 		PDU Length  
		System.arraycopy(DicomUtils.toBigByte4(totalLength - 6), 0, accociateRQ, 2, 4);
		// Trims the work buffer to the bytes actually written.
		byte[] returnByte = new byte[totalLength];
		System.arraycopy(accociateRQ, 0, returnByte, 0, totalLength);

		//display AssociateRQ PDU
		if (logger.infoIsEnabled()) {
			String infoString = new String(
					"A-ASSOCIATE-RQ PDU (Send)" + "\n\tCalled AE Title: "
							+ hCalledAE + "\n\tCalling AE Title: "
							+ hCallingAE + "\n\tApplication Context Name:" + applicationContextName + "\n\tMax PDU Size: "
							+ maxPDUSizeReceived + "\n\tImplementation Class UID: " + implementationClassUID
							+ "\n\tImplementation Version Name: " + implementationVersionName
							+ listPresentationContext.toString("\n\t"));
			logger.info(infoString);
		}

		return returnByte;
	}

	public void handleSendingRelease() throws DicomULException {
		handleSendingRelease(false);
	}

	public String getRejectReason() {
		return rejectReason;
	}

	/**
	 * Interface for the DICOM Upper Layer <br>
	 * This method connect to a server and send A-ASSOCIATE-RQ PDU <br>
	 * if all Presentation Contexts are rejected by the SCP the connection will be
	 * aborted
	 * timeout for Socekt-Connection
	 * supports SSL Connection
	 *
	 * @param host
	 *            the SCP address
	 * @param port
	 *            the SCP port 
	 * @param timeOut
	 *            the socket read timeout value in milli seconds. <code> 0 </code>
	 *            for infinite timeout
	 * @param sslConfiguration  
	 *            can be <code> null </code> (for non SSL connection) or to be used
	 *        
	 * @return status of the Associate
	 * 
	 * @see #ASSOCIATE_ACCCEPT
	 * @see #ASSOCIATE_REJECT_TEMPORARY
	 * @see #ASSOCIATE_REJECT_PERMANENT
	 * @see #ASSOCIATE_ACCEPT_NO_PRESENTATION_CONTEXT
	 * 
	 * @exception DicomULException
	 *                an exception occurred while sending PDU's. Recovery is not
	 *                possible
	 * @exception DicomConnectionException
	 *                an unrecoverable connection error occurred
	 */
	public int handleAssociate(String host, int port, int timeOut, String sslConfiguration) throws DicomULException {
		// Opens a new socket on every call. The returned status is one of the ASSOCIATE_*
		// constants.
		connect(host, port, timeOut, sslConfiguration);
		// send A-ASSOCIATE-RQ
		try {
			out.write(createAssociateRQ());
			out.flush();
		} catch (IOException e) {
			logger.warn("Association aborted: ", e);
			throw new DicomAPAbortException("IOException while sending A-ASSOCIATE-RQ PDU: ", e);
		}
		// The cases below for 0x01, 0x04, 0x05 and 0x06 have no break. If handleProtocolError
		// returns, control falls through the later cases into default. Case order does not affect
		// which case matches.
		byte pduType = getPDUType(5);

		switch (pduType) {
		case 0x01: // A-ASSOCIATE-RQ PDU
			handleProtocolError(
					"Unexpected PDU Type \n\tawaiting 0x02 - A-Associate-AC PDU or 0x03 - A-Assocaite-RJ PDU\n\treceived 0x01 A-Assocaite-AC PDU", 2);
		case 0x04: // P-DATA-TF PDU
			handleProtocolError(
					"Unexpected PDU Type \n\tawaiting 0x02 - A-Associate-AC PDU or 0x03 - A-Assocaite-RJ PDU\n\treceived 0x04 Data PDU", 2);
		case 0x05: // A-RELEASE-RQ PDU
			handleProtocolError(
					"Unexpected PDU Type \n\tawaiting 0x02 - A-Associate-AC PDU or 0x03 - A-Assocaite-RJ PDU\n\treceived 0x05 A-Release-RQ PDU", 2);
		case 0x06: // A-RELEASE-RP PDU
			handleProtocolError(
					"Unexpected PDU Type \n\tawaiting 0x02 - A-Associate-AC PDU or 0x03 - A-Assocaite-RJ PDU\n\treceived 0x06 A-Release-RP PDU", 2);

		//Unkown PDU Type
		default:
			handleProtocolError("Unexpected PDU Type \n\tawaiting 0x02 - A-Associate-AC PDU or 0x03 - A-Assocaite-RJ PDU\n\treceived "
					+ pduType + " undefined Value", 2);
			break;
		case 0x02: // A-ASSOCIATE-AC PDU
			getAssociateAC();
			break;
		case 0x03: // A-ASSOCIATE-RJ PDU
			// After a rejection the connection is closed here. The text is available from
			// getRejectReason.
			int returnValue = ASSOCIATE_REJECT_TEMPORARY;
			if(getAssociate_RJ()) {
				returnValue = ASSOCIATE_REJECT_PERMANENT;
			}
			close();
			return returnValue;
		}
			
		
		// An AC that accepts no context is answered with an A-ABORT. The caller gets
		// ASSOCIATE_ACCEPT_NO_PRESENTATION_CONTEXT rather than an exception.
		if (acceptedPresentationContextList != null && acceptedPresentationContextList.size() != 0) {
			return ASSOCIATE_ACCCEPT;
		} else {
			String recPresContext = "";
			if(receivedListPresentationContext != null && receivedListPresentationContext.size() != 0 ) {
				recPresContext = receivedListPresentationContext.toString();
			}
			logger.error("All Presentation Contexts are rejected by SCP. Aborting Connection "+ recPresContext);
			sendAAbortPDU(true, (byte)0);
			handleState13();
			return ASSOCIATE_ACCEPT_NO_PRESENTATION_CONTEXT;		
		}
	}
	
	/**
	 * Creates a TCP/IP Socket and Data Streams to or from the SCP. Throws a
	 * DicomConnectionException if the TCP/IP Socket can't be created. If
	 * bandwidth limits are set, the InputStream and OutputStream are throttled
	 * <br>
	 * supports also SSL connection 
	 * 
	 * @param host
	 *            the remote host address
	 * @param port
	 *            the remote host port number
	 * @param timeOut
	 *            the socket read timeout value in milli seconds. <code> 0 </code>
	 *            for infinite timeout
	 * @param sslConfiguration  
	 *            can be <code> null </code> (for non SSL connection) or to be used
	 *        
	 * 
	 * @exception DicomConnectionException
	 *                an unrecoverable connection error occurred
	 */		
	public void connect(String host, int port, int timeOut, String sslConfiguration) throws DicomConnectionException {
		//open the socket
		try {
			// The socket is already connected on return, so timeOut does not bound the connect
			// itself.
			socket = getConnectedSocket(host, port, sslConfiguration);
			this.updateConnectionTimestamp();
			// setSoTimeout sets the read timeout. A value of 0 or below leaves the socket default.
			if (timeOut > 0)
				socket.setSoTimeout(timeOut);
			// Throttled streams use a buffer of half the throughput, capped at 524288. For
			// example, 200000 gives 100000. On input the throttle wraps the buffer; on output the
			// buffer wraps the throttle, so writes pass through the throttle in buffered blocks.
			if (bandwidthLimitIn == null)
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 50000));
			else
				in = new DataInputStream(new ThrottledInputStream(new BufferedInputStream(socket.getInputStream(),
						Math.min(bandwidthLimitIn.getThroughput() / 2, 524288)), bandwidthLimitIn));

			if (bandwidthLimitOut == null)
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 50000));
			else
				out = new DataOutputStream(new BufferedOutputStream(new ThrottledOutputStream(
						socket.getOutputStream(), bandwidthLimitOut), Math.min(
						bandwidthLimitOut.getThroughput() / 2, 524288)));
			out.flush();
		} catch (IOException e) {
			// Only the logger receives the IOException. The thrown exception carries the message
			// alone.
			String msg = "Can't  connect host: " + host + " on port " + port + (StringTool.isDefined(sslConfiguration) ? (" SSL configuation: " + sslConfiguration) : "");		
			logger.error(msg, e);
			throw new DicomConnectionException(msg);
		}
		if (logger.infoIsEnabled())
			logger.info("TCP/IP Socket connection established on: "+ host+" on port "+port);			
	}

	/**
	 * Establishes socket connection to the specified host and port
	 * 
	 * @param host A Host name
	 * @param port A port number
	 * @param sslConfiguration Only required for SSL. May be null for non SSL connections
	 * @return A already connected socket connection
	 * @throws IOException Is thrown if the connection can not be
	 * established
	 */  
	protected Socket getConnectedSocket(String host, int port, String sslConfiguration) throws IOException {
		Socket socket = null;
		// Without an SSL configuration a plain socket is used.
		if (StringTool.isDefined(sslConfiguration)) {
			logger.debug("creating SSL socket connection for: {}", sslConfiguration);

			VisusSSLSocketFactoryFactory instance = getVisusSSLSocketFactoryFactory();
			if (instance == null) {
				throw new IOException("SSL socket factories not initialized!");
			}
			SSLSocketFactory sslSocketFactory = instance.getSSLSocketFactory(sslConfiguration);
			if (sslSocketFactory == null) {
				throw new IOException("No SSL socket factory configuration found for: " + sslConfiguration + ". Mabye it's a SSL server confiugratrion but a client configuration is required");
			}
			// The SSL handshake is not done here. It runs on the first read or write.
			socket = sslSocketFactory.createSocket(host, port);
		} else {
			socket = VisusSocketFactory.getConnectedSocket(host, port);
		}
		return socket;
	}

	/**
	 * Returns the SSL socket factory factory singleton. Can be overridden,
	 * e.g. for mocking in tests.
	 *  
	 * @return Singleton instance or <code>null</code> if it is not initialized
	 */
	protected VisusSSLSocketFactoryFactory getVisusSSLSocketFactoryFactory() {
		VisusSSLSocketFactoryFactory instance = null;
		// Returning null makes getConnectedSocket throw an IOException, which connect turns into a
		// DicomConnectionException.
		if (VisusSSLSocketFactoryFactory.isInitialized()) {
			instance = VisusSSLSocketFactoryFactory.getInstance();
		}
		return instance;
	}

}
