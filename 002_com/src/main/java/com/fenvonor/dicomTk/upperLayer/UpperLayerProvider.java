/*
 * Runs the accepting side of DICOM association setup over a socket. receiveConnect calls open to
 * wrap the socket streams, which are buffered and also throttled when a bandwidth limit is set,
 * then reads the PDU type and body and passes the body to readAAcceptRQ. readAAcceptRQ parses the
 * A-ASSOCIATE-RQ into inherited fields such as callingAETitle, receivedListPresentationContext and
 * currentMaxPDULength, and returns a result code. That code, together with the accept flag,
 * selects either createAssociateRJ or createAssociateAC. createAssociateAC matches each proposed
 * presentation context against the configured list and fills acceptedPresentationContextList, so
 * it depends on readAAcceptRQ having run first on the same instance.
 */
package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.ThrottledInputStream;
import com.fenvonor.tools.core.io.ThrottledOutputStream;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Vector;

/**
 * This class handles the server side of DICOM UPPER LAYER PROTOCOL
 */
public class UpperLayerProvider extends UpperLayerProtocol {

	/**
	 * Result code that readAAcceptRQ returns for unsupported or wrong sub-items and that
	 * createAssociateRJ answers with result rejected-permanent, source service user and reason
	 * no-reason-given.
	 */
	static final int RESULT_PROTOCOLL_ERROR = 6;
	/**
	 * Sub-item type inside the User Information item that readAAcceptRQ hands to
	 * readAAcceptRQUserIdentityNegotiation.
	 */
	static final byte ITEM_TYPE_USER_IDENTITY_NEGOTIATION = 0x58;

	/**
	 * A null array lets any calling AE title through; otherwise readAAcceptRQ requires an exact,
	 * case-sensitive match after trimming.
	 */
	private final String[] possibleSendingAETitles;
	/**
	 * When null, createAssociateAC skips the abstract syntax check entirely; entries are compared
	 * with StringTool.containsString against each accepted context's abstract syntax.
	 */
	private String[] forbiddenAS = null; // abstract syntaxes not allowed by the current license


	/**
	 * Constructor. Uses default implementation class uid and ImplementationVersionName if null is given.
	 * @param calledAETitle
	 * @param possibleSendingAETitles
	 * @param applicationContextName
	 * @param listPresentationContext
	 * @param maxPDUSizeReceived
	 * @param implementationClassUID
	 * @param implementationVersionName
	 * @param forbiddenAS
	 */
	public UpperLayerProvider(String calledAETitle, String[] possibleSendingAETitles,
							  String applicationContextName, ListPresentationContext listPresentationContext,
							  int maxPDUSizeReceived, String implementationClassUID, String implementationVersionName,
							  String[] forbiddenAS) {
		this.calledAETitle = calledAETitle;
		this.possibleSendingAETitles = possibleSendingAETitles;
		this.applicationContextName = applicationContextName;
		this.maxPDUSizeReceived = maxPDUSizeReceived;
		this.listPresentationContext = listPresentationContext;
		this.implementationClassUID = implementationClassUID;
		// A null class UID is replaced by the built-in default, which is the same value the
		// shorter constructor passes.
		if (implementationClassUID == null)
			this.implementationClassUID = "1.2.276.0.50.20100301.5.0";
		if (implementationVersionName == null) {
			this.implementationVersionName = "JIVEX_TK_5.0";
		} else {
			this.implementationVersionName = implementationVersionName;
		}
		// Names longer than 16 characters are cut to their first 16; for example, a 20-character
		// name loses its last 4 characters. The result is written unchanged into sub-item 0x55 of
		// every A-ASSOCIATE-AC.
		if (this.implementationVersionName.length() > 16) {
			this.implementationVersionName = this.implementationVersionName.substring(0, 16);
		}
		// The check runs after the fields are assigned, but any value of 24 or less still throws
		// IllegalArgumentException, so no instance escapes. It also means the configured size is
		// never 0 when readAAcceptRQ computes currentMaxPDULength.
		if (maxPDUSizeReceived <= 24) {
			throw new IllegalArgumentException("Max PDU Size must be >= 24");
		}
		this.forbiddenAS = forbiddenAS;
	}

	/**
	 * Constructor with default ApplicationContextName and default implementation class uid and ImplementationVersionName.
	 * @param calledAETitle
	 * @param possibleSendingAETitles
	 * @param listPresentationContext
	 * @param maxPDUSizeFromConfiguration
	 * @param forbiddenAS
	 */
	public UpperLayerProvider(String calledAETitle, String[] possibleSendingAETitles,
							  ListPresentationContext listPresentationContext,
							  int maxPDUSizeFromConfiguration, String[] forbiddenAS) {
		// Passes the standard DICOM application context name together with the same class UID and
		// version name defaults that the main constructor applies for nulls.
		this(calledAETitle, possibleSendingAETitles, "1.2.840.10008.3.1.1.1", listPresentationContext,
			maxPDUSizeFromConfiguration, "1.2.276.0.50.20100301.5.0", "JIVEX_TK_5.0", forbiddenAS);
	}

// incoming connections

	/**
	 * Sets up the (optionally throttled) input and output streams of the given socket.
	 */
	private void open(Socket socket) throws DicomAPAbortException {
		// The socket is stored before any stream is opened, so it remains set even when stream
		// creation fails with DicomAPAbortException.
		this.socket = socket;
		try {
			if (logger.debugIsEnabled()) {
				logger.debug("Wait for connection ");
			}
			updateConnectionTimestamp();
			// With a limit, each buffer is half the limit's throughput, capped at 524288 bytes.
			// For example, a throughput of 200000 gives 100000, and a throughput of 2000000 gives
			// 524288. Without a limit the buffer is a fixed 50000 bytes.
			if (bandwidthLimitIn == null) {
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 50000));
			} else {
				in = new DataInputStream(new ThrottledInputStream(new BufferedInputStream(socket.getInputStream(),
						Math.min(bandwidthLimitIn.getThroughput() / 2, 524288)), bandwidthLimitIn));
			}
			if (bandwidthLimitOut == null) {
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 50000));
			} else {
				out = new DataOutputStream(new ThrottledOutputStream(new BufferedOutputStream(socket.getOutputStream(),
						Math.min(bandwidthLimitOut.getThroughput() / 2, 524288)), bandwidthLimitOut));
			}
			out.flush();
		} catch (IOException e) {
			logger.warn("Association aborted: ", e);
			throw new DicomAPAbortException("IOException while reading T-DATA-TF PDU: ", e);
		}
		if (logger.infoIsEnabled()) {
			logger.info("Connected on port: " + socket.getLocalPort());
		}
	}

	/**
	 * Receives an association request from a peer on the given socket.<br>
	 * Reads the A-ASSOCIATE-RQ PDU and answers with A-ASSOCIATE-AC or A-ASSOCIATE-RJ.
	 *
	 * @return True = association accepted<br>
	 *         false = association rejected<br>
	 * @throws DicomULException
	 *             Error while open / close connection or during negotiation.
	 */
	public boolean receiveConnect(Socket socket, boolean accept) throws DicomULException {

		byte pduType = 0x00;
		byte[] restACCEPT = null;
		int result = 0;

		// The streams must exist before any PDU is read, because getPDUType, readLength and
		// readPDUBody all use the in field that open sets.
		open(socket);

		try {
			// PDU types 0x02 to 0x06 are reported through handleProtocolError with code 2. Any
			// other value, including 0x01 (A-ASSOCIATE-RQ), goes on to reading the body.
			pduType = getPDUType(2);
			switch (pduType) {
			case 0x02:
				handleProtocolError("receiving type 02 A-Asscoiate-AC,  awaiting A-Assocaite-RQ", 2);
			case 0x03:
				handleProtocolError("receiving type 03 A-Asscoiate-RJ,  awaiting A-Assocaite-RQ", 2);
			case 0x04:
				handleProtocolError("receiving type 04 P-Data PDU,  awaiting A-Assocaite-RQ", 2);
			case 0x05:
				handleProtocolError("receiving type 05 A-Release-RQ,  awaiting A-Assocaite-RQ", 2);
			case 0x06:
				handleProtocolError("receiving type 06 A-Release-RP,  awaiting A-Assocaite-RQ", 2);
			}

			// After the type and its reserved byte, readLength supplies the body length.
			// readPDUBody then reads exactly that many bytes, so the array passed on starts at the
			// protocol version field.
			in.readByte(); // ignore reserved byte
			restACCEPT = readPDUBody(readLength());
			try {
				result = readAAcceptRQ(restACCEPT);
			} catch (IndexOutOfBoundsException e) {
				logger.error("Protocol error: Malformed A-ASSOCIATE-RQ PDU", e);
				result = 5;
			}
		} catch (InterruptedIOException e) {
			logger.warn("Association aborted: ", e);
			throw new DicomULException( "InterruptedIOException while awaiting A-ASSOCIATE-RQ PDU: ", e);
		} catch (IOException e) {
			logger.warn("Association aborted:", e);
			throw new DicomULException("IOException while awaiting A-ASSOCIATE-RQ PDU: ", e);
		}

		try {
			// Refusal by the caller takes priority over a valid request. The request is still
			// parsed first, so fields such as callingAETitle are set, and the reply uses code 16:
			// rejected-transient, local-limit-exceeded.
			if (!accept) {
				out.write(createAssociateRJ(16));
                out.flush();
				handleState13();
				return false;
			}
 else if (result != 0) {
				out.write(createAssociateRJ(result));
				out.flush();
				handleState13();
				return false;
			}
 else {
				// Only here does the association count as accepted. createAssociateAC also
				// rebuilds acceptedPresentationContextList as a side effect.
				out.write(createAssociateAC());
				out.flush();
				return true;
			}
		} catch (InterruptedIOException e){
			logger.warn("Association aborted: ", e);
			throw new DicomULException("InterruptedIOException while sending A-ASSOCIATE-AC/RJ PDU: ", e);
		} catch (IOException e){
			logger.warn("Association aborted:", e);
			throw new DicomULException("IOException while sending A-ASSOCIATE-AC/RJ PDU: ", e);
		}
	}


	/**
	 * Reads the given number of PDU bytes from the input stream, growing the buffer as data arrives.
	 */
	private byte[] readPDUBody(int length) throws IOException {
		// A negative length is a corrupt PDU header. It fails as an IOException, which
		// receiveConnect turns into DicomULException.
		if (length < 0) {
			throw new IOException("Invalid PDU length: " + length);
		}
		// Reading in chunks of at most 64 KiB makes memory grow with the bytes that actually
		// arrive, not with the declared length. For example, a declared 200000 bytes is read
		// through a 65536-byte chunk until remaining reaches 0. A length of 0 skips the loop and
		// returns an empty array.
		int chunkSize = Math.min(length, 65536);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			// A stream that ends before the declared length is reached throws EOFException instead
			// of returning a short body.
			if (n < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}


	/**
	 * Analyses given byte array. Check: application context, transfer syntax.
	 * Stores received values and checked values.
	 *
	 * @param associate
	 *            A-ASSOCIATE-RQ PDU from UpperLayerUser at UpperLayerProvider
	 * @return 0 - everything is OK
	 *         1 - Error: Protocol Version not supported
	 *         2 - Error: Called AE Title not recognized
	 *         3 - Error: Calling AE Title not recognized
	 *         5 - Error: Protocol error
	 *         6 - Error: Protocol error (unsupported or wrong item)
	 */
	protected int readAAcceptRQ(byte[] associate) throws DicomULException {

		boolean end = false;
        byte[] transferSyntax = null;
        

        // Flags, that mark something to make sure there is exactly one date-item of a kind
        boolean inImplementationName = false;
        boolean inImplementationClassUid = false;
        boolean inMaxiumumLength = false;
        boolean inAsynchronousOperationsWindow = false;

		final byte[] protokollVersion = new byte[2];
		PresentationContext presentationContext = null;
		// A fresh list on each call keeps contexts from an earlier request on this instance out of
		// the new negotiation.
		receivedListPresentationContext = new ListPresentationContext();
		

		// checking Protocol Version
		System.arraycopy(associate, 0, protokollVersion, 0, 2);
		// Only the low byte of the two-byte version field is compared. Any value whose second byte
		// is 1 passes, and any other value is answered with code 1,
		// protocol-version-not-supported.
		if (protokollVersion[1] != (byte) 1) {
			logger.warn("Protocol Error: Protocol version <> 0x00000001");
			return 1;
		}

		// checking Calling AE Title
		callingAETitle = new String(associate, 20, 16).trim();

		if (logger.infoIsEnabled()) {
			logger.info("Changing logger to: " + logger.getName() + "." + callingAETitle);
		}
		
		// The message above still goes to the old logger. Every later log call in this instance,
		// including those in createAssociateAC and createAssociateRJ, uses the per-calling-AE
		// logger created here.
		logger = LoggerFactory.getInstance("Dicom.Communication.UpperLayer." + callingAETitle);
		
		if (possibleSendingAETitles != null) {
			int i = 0;
			// The loop stops at the first match. i equal to the array length therefore means no
			// entry matched, and the request is answered with code 3.
			for (; i < possibleSendingAETitles.length && !possibleSendingAETitles[i].equals(callingAETitle); i++) {
				;
			}
			if (i == possibleSendingAETitles.length) {
				logger.warn("Unknown calling AE title " + callingAETitle);
				return 3;
			}
		}

		// checking Called AE Title
		String receivedCalledAE = new String(associate, 4, 16).trim();

		// The calling AE title is checked first, so a request wrong in both titles gets code 3.
		// When no called AE title was configured, the received one is adopted. Because the field
		// is then set, later requests on this same instance must use that title.
		if (this.calledAETitle != null && !this.calledAETitle.equals(receivedCalledAE)) {
			logger.warn("Unknown called AE title " + receivedCalledAE);
			return 2;
		} else {
			this.calledAETitle = receivedCalledAE;
		}
		// checking Application Context Item
		if (associate[68] != (byte) 0x10) {
			logger.warn("Protocol error: Missing Application Context Item");
		}
		
		int applicationContextLaenge = DicomUtils.toInt(associate[70], associate[71]);
		byte[] receivedApplicationContextNameByteArray = new byte[applicationContextLaenge];
		System.arraycopy(associate, 72, receivedApplicationContextNameByteArray, 0, applicationContextLaenge);
			
		receivedApplicationContextName = DicomUtils.getStringFromUI(receivedApplicationContextNameByteArray);
		
		// don't reject AAssociateRQ on an unknown ApplicationContextName, only warn
		if (!receivedApplicationContextName.equals(this.applicationContextName)) {
			logger.warn("Protocol error: unknown Application Context Item: " + receivedApplicationContextName);
		}

		// This is the offset just past the application context name. For a 21-byte name the first
		// Presentation Context Item is expected at 93.
		int length = 72 + applicationContextLaenge;

		// checking Presentation Context Item
		if (associate[length] != (byte) 0x20) {
			logger.error("Protocol error: Missing Presentation Context Item");
			return 5;
		}
		
		// Each pass reads one Presentation Context Item. The loop continues while the byte after
		// the last transfer syntax is 0x20, which starts another item.
		while (!end) {

			DicomUtils.toInt(associate[length + 2], associate[length + 3]);
			byte praesContextID = associate[length + 4];
								
			// This skips the item type, reserved byte, two-byte length, context ID and three
			// reserved bytes, so the offset lands on the Abstract Syntax sub-item.
			length += 8;
			
			if (associate[length] != (byte) 0x30) {
				logger.error("Protocol error: Missing Abstract Syntax Item. Receive: " + Integer.toHexString(associate[length]));
				return 5;
			}
			int abstractSyntaxlength = DicomUtils.toInt(associate[length + 2], associate[length + 3]);
			

			byte[] abstractSyntax = new byte[abstractSyntaxlength];
			System.arraycopy(associate, length + 4, abstractSyntax, 0, abstractSyntaxlength);

			// The 4 covers the sub-item header (type, reserved byte, two-byte length) in front of
			// the UID bytes. The same arithmetic advances past each transfer syntax below.
			length = length + abstractSyntaxlength + 4;
			if (associate[length] != (byte) 0x40) {
				logger.error("Protocol error: Missing Abstract Syntax Item");
				return 5;
			}

			// Every consecutive 0x40 sub-item is collected. The first one creates the
			// PresentationContext and later ones are appended, so the context keeps the proposed
			// transfer syntaxes in their original order.
			while (associate[length] == (byte) 0x40) {
				int transferSyntaxLength = DicomUtils.toInt(associate[length + 2], associate[length + 3]);

				transferSyntax = new byte[transferSyntaxLength];
				System.arraycopy(associate, length + 4, transferSyntax, 0, transferSyntaxLength);

				if (presentationContext == null) {
					presentationContext = new PresentationContext(abstractSyntax, transferSyntax, praesContextID);
				} else {
					presentationContext.addTransferSyntax(transferSyntax);
				}
				length = length + transferSyntaxLength + 4;
			}
			receivedListPresentationContext.addElement(presentationContext);
			// Resetting presentationContext to null makes the next item build a new object instead
			// of adding transfer syntaxes to the previous context.
			presentationContext = null;
			if (associate[length] != (byte) 0x20) {
				end = true;
			}
		}

		// checking User Information Item
		if (associate[length] != (byte) 0x50) {
			logger.error("Protocol error: Missing User Information Item");
			return 5;
		}
		// This skips the four-byte User Information header. Sub-items are then read until the end
		// of the body, with no use of the item's own length field.
		length += 4;

		while (length < associate.length) {
			switch (associate[length]) {
			case 0x51:
				{
					// Each of sub-items 0x51, 0x52, 0x53 and 0x55 may appear at most once. The in*
					// flags turn a second occurrence into code 5.
					if (inMaxiumumLength) {
						logger.error("Protocol error: More than one max-PDU-Size fields ");
						return 5;
					}
					byte[] maxLengthReceivedByte = new byte[4];
					System.arraycopy(associate, length + 4, maxLengthReceivedByte, 0, 4);
					receivedMaxPDUSize = DicomUtils.toInt(maxLengthReceivedByte);
	
					// The smaller of the peer's size and the configured size is used. For example,
					// a received 16384 against a configured 32768 gives 16384.
					if (receivedMaxPDUSize < maxPDUSizeReceived) {
						this.currentMaxPDULength = receivedMaxPDUSize;
					} else {
						this.currentMaxPDULength = maxPDUSizeReceived;
					}

					// A peer value of 0 makes the minimum 0, so the configured size is used
					// instead. For example, 0 against 65536 gives 65536. The 32768 fallback
					// applies only if the configured size is also 0.
					if (currentMaxPDULength == 0) {
						if (maxPDUSizeReceived == 0) {
							currentMaxPDULength = 32768;
						} else {
							currentMaxPDULength = maxPDUSizeReceived;	// JIVEX configuration has higher priority
						}
					}

					if (currentMaxPDULength <= 24) {
						handleProtocolError("Received Max PDU Size must be > 24", RESULT_PROTOCOLL_ERROR);
					}

					// A maximum-length sub-item is always 8 bytes: a 4-byte header plus the 4-byte
					// size.
					length += 8;
					inMaxiumumLength = true;
					break;
				}
			case 0x52:
				{
					

					if (inImplementationClassUid) {
						logger.error("Protocol error: More than one Implematation Class UID");
						return 5;
					}
					int implementationClassUidLenght = DicomUtils.toInt(associate[length + 2], associate[length + 3]);

					receivedImplementationClassUID = new String(associate, length + 4, implementationClassUidLenght);
					
	
					length = length + implementationClassUidLenght + 4;
					inImplementationClassUid = true;
					break;
				}
			case 0x53 :
				{
					if (inAsynchronousOperationsWindow ) {
						logger.error("Protocol error: More than one Asynchronous Operation Windows");
						return 5;
					}
					inAsynchronousOperationsWindow  = true;
					logger.info("Request Asynchronous Operation Windows is not supported.\n" + 
							"  Maximum number operations invoked:" + DicomUtils.toInt(associate[length + 4], associate[length + 5]) + "\n" +
							"  Maximum number operations performed:" + DicomUtils.toInt(associate[length + 6], associate[length + 7]));
					// The asynchronous operations window is logged but not used. The offset skips
					// its fixed 8 bytes: a 4-byte header plus two 2-byte counts.
					length += 8;
					break;
				}
			case 0x54 :
				{
					// SCP/SCU Role Selection Sub-Item
					int lenghtSCU_SCP = DicomUtils.toInt(associate[length + 4], associate[length + 5]);
					byte[] abstractSyntaxSCU_SCP = new byte[lenghtSCU_SCP];
					System.arraycopy(associate, length + 6, abstractSyntaxSCU_SCP, 0, lenghtSCU_SCP);
					byte SCURole = associate[length + 6 + lenghtSCU_SCP];
					byte SCPRole = associate[length + 7 + lenghtSCU_SCP];

					// The lookup is made among the contexts already parsed from this request, by
					// the UID string. Storing the roles on the match here is what later lets
					// checkSCPRoleNegotiation and setSCPRole in createAssociateAC see them.
					presentationContext = receivedListPresentationContext.search(DicomUtils.getStringFromUI(abstractSyntaxSCU_SCP));
					if (logger.infoIsEnabled()) {
						logger.info("Receive SCP/SCU Role Selection Sub-Item for Presentation Contex " + 
							new String(abstractSyntaxSCU_SCP) + ", SCU " + SCURole + ", SCP " + SCPRole);
					}
					// A role selection for an abstract syntax that was never proposed rejects the
					// whole association with code 6.
					if (presentationContext == null) {
						logger.error("Protocol error: Missing  correct Abstract Syntax in SCU/SCP field for "+
								DicomUtils.getStringFromUI(abstractSyntaxSCU_SCP));
						if(logger.infoIsEnabled())
							logAAssociateRQ();
						
						return RESULT_PROTOCOLL_ERROR;
					} else {
						presentationContext.setRole(SCURole, SCPRole);
						length = length + lenghtSCU_SCP + 8; 
					}
					break;
				}
			case 0x55:
				{
					if (inImplementationName) {
						logger.error("Protocol error: More than one Implematation Version Name");
						return 5;
					}
					int implementationNameLength = DicomUtils.toInt(associate[length + 2], associate[length + 3]);
					receivedImplementationVersionName = new String(associate, length + 4, implementationNameLength);

					length = length + implementationNameLength + 4;
					inImplementationName = true;
					break;
				}
			case 0x56:
				{
					if(logger.infoIsEnabled()) {
						logger.info("Extended negotiation is not supported");
						logAAssociateRQ();
					}
					// Parsing stops and the request counts as valid. Any sub-items after this one,
					// such as a 0x55 version name, are never read, and the AE log shows only the
					// values gathered so far.
					return 0;
				}
			case ITEM_TYPE_USER_IDENTITY_NEGOTIATION:
				{				
					// The result of the overridable method decides the outcome. Its sub-item and
					// any that follow are not parsed here.
					return readAAcceptRQUserIdentityNegotiation();
				}

			default:
				// Any other sub-item type ends parsing with code 6 instead of being skipped.
				logger.error("Protocol error: Wrong PDU type: " + associate[length]);
				return RESULT_PROTOCOLL_ERROR;
			}
		}

		if (logger.infoIsEnabled()) {
			logAAssociateRQ();
		}

		return 0;
	}


	/**
	 * Reached from readAAcceptRQ when it finds sub-item 0x58, and always returns
	 * RESULT_PROTOCOLL_ERROR, so the association is rejected. A subclass that overrides it decides
	 * the result for such requests.
	 */
	protected int readAAcceptRQUserIdentityNegotiation() {
		logger.error("Protocol error:  User Identity Negotiation not supported! PDU type: {}", ITEM_TYPE_USER_IDENTITY_NEGOTIATION);

		if(logger.infoIsEnabled())
			logAAssociateRQ();

		return RESULT_PROTOCOLL_ERROR;
	}


	private void logAAssociateRQ() {

		// Prints the fields as left by the latest readAAcceptRQ call. Values that this request has
		// not reached yet, such as a version name after an early return, show whatever the field
		// held before.
		String infoString = new String("\nA-ASSOCIATE-RQ PDU (Received)" +
					"\n\tCalling AE Title:" + callingAETitle +
					"\n\tCalled AE Title:" + calledAETitle +
					"\n\tApplication Context Name:" + receivedApplicationContextName +
					"\n\tMax PDU Size: "	+ receivedMaxPDUSize +
					"\n\tImplementation Class UID: " + receivedImplementationClassUID +
					"\n\tImplementation Version Name: " + receivedImplementationVersionName +
					receivedListPresentationContext.toString("\n\t"));

		logger.info(infoString);

	}


	/**
	 * Creates AssociateAC PDU. Accepcted PresentationContext-IDs written to array.
	 *
	 * @return byte array of the A-ASSOCIATE-AC PDU
	 */
	public byte[] createAssociateAC() {

		// The PDU is assembled in a fixed buffer and copied out at the end, so the full
		// A-ASSOCIATE-AC must fit within 100000 bytes. Bytes that are never written stay zero,
		// which provides the reserved fields.
		byte[] returnMessage = new byte[100000]; // 100 KByte
		

		int currentLenght = 0;
		int lenghtPraesContext = 0;
		int lengthUserInformation = 0;
		PresentationContext presentationContext = null;
		String choosedTransferSyntaxUid = null;
		byte[] choosedTransferSyntaxUidArray = null;
		PresentationContext currentPresentationContext = null;
		PresentationContext acceptedPresentationContext = null;
		final String Space16 = "                ";

		// Write Header
		returnMessage[0] = 0x02; // PDU-Type
		returnMessage[1] = 0x00;

		returnMessage[6] = 0x00; // Protocol Version
		returnMessage[7] = 0x01;

		returnMessage[8] = 0x00; // Reserved
		returnMessage[9] = 0x00;

		// Each title area is first filled with 16 spaces and then overwritten from its start. A
		// shorter title therefore ends up padded on the right with spaces.
		Space16.getBytes(0, 16, returnMessage, 26); // pad Calling AE Title with spaces
		callingAETitle.getBytes(0, callingAETitle.length(), returnMessage, 26); // Calling AE Title
		Space16.getBytes(0, 16, returnMessage, 10); // pad Called AE Title with spaces
		calledAETitle.getBytes(0, calledAETitle.length(), returnMessage, 10); // Called AE Title
		

		// Bytes 42 to 73 are the reserved block, left as zeros, so the Application Context Item
		// starts at offset 74.
		currentLenght = 74;

		// Write Application Context Item
		returnMessage[currentLenght] = 0x10; // Item-type
		returnMessage[currentLenght + 1] = 0x00; // Reserved
		// Item-length
		System.arraycopy(DicomUtils.toBigByte2(applicationContextName.length()), 0, returnMessage, currentLenght + 2, 2);
		// Application Context Name
		applicationContextName.getBytes(0, applicationContextName.length(), returnMessage, currentLenght + 4);

		// The item takes 4 header bytes plus one byte per character of the name.
		currentLenght = currentLenght + 4 + applicationContextName.length();

		int num = receivedListPresentationContext.size();
		// A new list on each call means accepted contexts reflect only the current request.
		acceptedPresentationContextList = new ListPresentationContext();

		// The Vector collects one log line per context, and only when info logging is enabled.
		Vector results = new Vector();

		for (int i = 0; i < num; i++) {
			// Write Presentation Context Item
			returnMessage[currentLenght] = 0x21; 	// Item-type
			returnMessage[currentLenght + 1] = 0x00; // Reserved

			// Presentation Context ID
			returnMessage[currentLenght + 4] = receivedListPresentationContext.elementAt(i).id;

			// Cheking Abstract Syntax is supported
			currentPresentationContext = receivedListPresentationContext.elementAt(i);
		
			// Eight bytes cover the item header, ID, reserved byte, result byte and one more
			// reserved byte. The transfer syntax sub-item begins at +8.
			lenghtPraesContext = 8;

			// if configList == null every abstractSyntax is accepted
			if (listPresentationContext != null) {
				
				presentationContext = listPresentationContext.search(currentPresentationContext
						.getAbstractSyntax());
				
				// An abstract syntax missing from the configured list gets result 3 and an empty
				// 0x40 sub-item. Its length bytes stay zero, so the item grows by 4 and its length
				// field becomes 8.
				if (presentationContext == null) {
					if (logger.infoIsEnabled()) {
						results.add("\n\tID: "
								+ currentPresentationContext.getPresentationContextId() + "\n\t"
								+ "Abstract Syntax: "
								+ currentPresentationContext.getAbstractSyntaxDescription() + "\n\t"
								+ "Rejected: Abstract Syntax not supported (0x03)");
					}
					returnMessage[currentLenght + 6] = 3;
					returnMessage[currentLenght + 8] = 0x40;
					lenghtPraesContext += 4;

				} else {
					// Selecting suitable Transfersyntax
					choosedTransferSyntaxUid = presentationContext.searchFirstTransferSyntax(currentPresentationContext);
					choosedTransferSyntaxUidArray = PresentationContext.convertToByteArray(choosedTransferSyntaxUid);
					if (choosedTransferSyntaxUid == null) {
						if (logger.infoIsEnabled()) {
							results.add("\n\tID: "
									+ currentPresentationContext.getPresentationContextId()
									+ "\n\t" + "Abstract Syntax: "
									+ currentPresentationContext.getAbstractSyntaxDescription() + "\n\t"
									+ "Rejected: Transfer Syntax not supported (0x04)");
						}
						returnMessage[currentLenght + 6] = 4;
						returnMessage[currentLenght + 8] = 0x40;
						lenghtPraesContext += 4;
					}
					else if (!currentPresentationContext.checkSCPRoleNegotiation(presentationContext)) {
						
						if (logger.infoIsEnabled()) {
							results.add("\n\tID: "
									+ currentPresentationContext.getPresentationContextId()
									+ "\n\t" + "Abstract Syntax: "
									+ currentPresentationContext.getAbstractSyntaxDescription() + "\n\t"
									+ "Rejected: Role Negotiation Rejected (0x02)" +
											currentPresentationContext.getRoleNegotiationDescription());
						}
						returnMessage[currentLenght + 6] = 2;
						returnMessage[currentLenght + 8] = 0x40;
						lenghtPraesContext += 4;
					} else {
						// The accepted context carries the one chosen transfer syntax and the
						// proposed ID, so later transfers can look it up by that ID.
						acceptedPresentationContext =
							new PresentationContext(
									currentPresentationContext.getAbstractSyntax(), // Presentation Context SOP Class UID
									choosedTransferSyntaxUid, 		// Presentation Context Transfer Syntax UID
									currentPresentationContext.id); 	// Presentation Context ID

						// setting SCP-Role, if required from Calling AE Title
						if (currentPresentationContext.isUseRoleNegotiation()) {
							// Only contexts that sent a role selection get roles copied. Those are
							// the ones for which the role sub-item below is written.
							acceptedPresentationContext.setSCPRole(currentPresentationContext, presentationContext);
						}

						// When forbiddenAS is set and the TransferSyntaxValues check on the
						// received implementation class UID returns false, a forbidden abstract
						// syntax is kept out of acceptedPresentationContextList. Its item below is
						// still written with result 0.
						if (forbiddenAS != null && !TransferSyntaxValues.isVisusRoot(receivedImplementationClassUID)) {
							// abstract syntaxes not allowed by the current license are not accepted
							if (StringTool.containsString(forbiddenAS, currentPresentationContext.getAbstractSyntax())) {
								logger.fatal("LICENSE VIOLATION DETECTED: The sender tries to send data with the AbstractSyntax: " +
									currentPresentationContext.getAbstractSyntax() +
									" This AbstractSyntax is not allowed with your current license and the data is therefore rejected." +
									" Please upgrade your license to JiveX Diagnostic Workstation or higher");
							} else {
								acceptedPresentationContextList.addElement(acceptedPresentationContext);
							}
						} else {
							acceptedPresentationContextList.addElement(acceptedPresentationContext);
						}

						// accepted ID
						presentationContext.id = currentPresentationContext.id;

						// An accepted item has result 0 and a 0x40 sub-item holding the chosen
						// UID. For a 20-byte UID the item length becomes 8 + 4 + 20 = 32 bytes.
						returnMessage[currentLenght + 6] = 0;
						returnMessage[currentLenght + lenghtPraesContext] = 0x40;
						returnMessage[currentLenght + lenghtPraesContext + 1] = 0x00;
						System.arraycopy(DicomUtils.toBigByte2(choosedTransferSyntaxUidArray.length), 0,
								returnMessage, currentLenght + lenghtPraesContext + 2, 2);
						System.arraycopy(choosedTransferSyntaxUidArray, 0, returnMessage, currentLenght
								+ lenghtPraesContext + 4, choosedTransferSyntaxUidArray.length);
						lenghtPraesContext = lenghtPraesContext + 4 + choosedTransferSyntaxUidArray.length;

						if (logger.infoIsEnabled()) {

							results.add("\n\tID: "
									+ currentPresentationContext.getPresentationContextId() + "\n\t"
									+ "Abstract Syntax: "									
									+ currentPresentationContext.getAbstractSyntaxDescription() + "\n\t"
									+ "Accepted: Transfer Syntax: "
									+ TransferSyntaxValues.instance().getDescription(choosedTransferSyntaxUid));
						}
					}
				}
			} else {
				// With no configured list, every proposed context is accepted with its first
				// proposed transfer syntax, and both roles are granted when a role selection was
				// sent.
				choosedTransferSyntaxUid = currentPresentationContext.getFirstTransferSyntaxFromList();
				choosedTransferSyntaxUidArray = PresentationContext.convertToByteArray(choosedTransferSyntaxUid);

				acceptedPresentationContext = new PresentationContext(
						currentPresentationContext.getAbstractSyntax(), choosedTransferSyntaxUid,
						currentPresentationContext.id);

				if (currentPresentationContext.isUseRoleNegotiation()) {
					acceptedPresentationContext.setRole(true, true);
				}
				acceptedPresentationContextList.addElement(acceptedPresentationContext);

				returnMessage[currentLenght + 6] = 0;
				returnMessage[currentLenght + lenghtPraesContext] = 0x40;
				returnMessage[currentLenght + lenghtPraesContext + 1] = 0x00;
				System.arraycopy(DicomUtils.toBigByte2(choosedTransferSyntaxUidArray.length), 0, returnMessage,
						currentLenght + lenghtPraesContext + 2, 2);
				System.arraycopy(choosedTransferSyntaxUidArray, 0, returnMessage, currentLenght
						+ lenghtPraesContext + 4, choosedTransferSyntaxUidArray.length);
				lenghtPraesContext = lenghtPraesContext + 4 + choosedTransferSyntaxUidArray.length;

				if (logger.infoIsEnabled()) {

					results.add("\n\tID: "
							+ currentPresentationContext.getPresentationContextId() + "\n\t"
							+ "Abstract Syntax: "
							+ currentPresentationContext.getAbstractSyntaxDescription() + "\n\t"
							+ "Accepted: Transfer Syntax: "
							+ TransferSyntaxValues.instance().getDescription(choosedTransferSyntaxUid));
				}
			}

			// The length field counts the bytes after the first four, so a 32-byte item stores 28.
			// The counter is then reset for the next item.
			System.arraycopy(DicomUtils.toBigByte2(lenghtPraesContext - 4), 0, returnMessage,
					currentLenght + 2, 2);
			currentLenght = currentLenght + lenghtPraesContext;

			lenghtPraesContext = 0;

		}

		// Fill User Information item
		returnMessage[currentLenght] = 0x50;
		returnMessage[currentLenght + 1] = 0x00;

		lengthUserInformation = 4;

		// Maximal PDU Size
		returnMessage[currentLenght + lengthUserInformation] = 0x51;
		returnMessage[currentLenght + lengthUserInformation + 1] = 0x00;
		returnMessage[currentLenght + lengthUserInformation + 2] = 0x00;
		returnMessage[currentLenght + lengthUserInformation + 3] = 0x04;
		// This echoes the value that readAAcceptRQ negotiated. If no 0x51 sub-item arrived, it is
		// whatever currentMaxPDULength already held.
		System.arraycopy(DicomUtils.toBigByte4(currentMaxPDULength), 0, returnMessage, currentLenght + lengthUserInformation + 4, 4);
		
		lengthUserInformation = lengthUserInformation + 8;

		// Implementation class UID
		returnMessage[currentLenght + lengthUserInformation] = 0x52;
		returnMessage[currentLenght + lengthUserInformation + 1] = 0x00;

		byte[] implementationClassUIDByte = DicomUtils.getBytesForUI(this.implementationClassUID);

		// length
		System.arraycopy(DicomUtils.toBigByte2(implementationClassUIDByte.length), 0, returnMessage,
				currentLenght + lengthUserInformation + 2, 2);

		System.arraycopy(implementationClassUIDByte, 0, returnMessage,
				currentLenght + lengthUserInformation + 4, implementationClassUIDByte.length);

		// The sub-item takes a 4-byte header plus the UID bytes returned by getBytesForUI.
		lengthUserInformation = lengthUserInformation + 4 + implementationClassUIDByte.length;

		// SCP/SCU role selection for accepted contexts using role negotiation
		for (int i = 0; i < acceptedPresentationContextList.size(); i++) {
			
			// Role sub-items are written only for contexts in acceptedPresentationContextList. A
			// context accepted on the wire but held back by the forbiddenAS check gets none.
			PresentationContext nextContext =
				acceptedPresentationContextList.elementAt(i);
			
			if (nextContext.isUseRoleNegotiation()) {

				returnMessage[currentLenght + lengthUserInformation] = 0x54;
				returnMessage[currentLenght + lengthUserInformation + 1] = 0x00;

				byte[] receivedAbstractSyntaxUid = PresentationContext.convertToByteArray(
						nextContext.getAbstractSyntax());

				// 2byte: length
				System.arraycopy(DicomUtils.toBigByte2(receivedAbstractSyntaxUid.length + 4), 0,
						returnMessage, currentLenght + lengthUserInformation + 2, 2);

				// Length SOP Class UID
				System.arraycopy(DicomUtils.toBigByte2(receivedAbstractSyntaxUid.length), 0,
						returnMessage, currentLenght + lengthUserInformation + 4, 2);

				// SOP Class UID
				System.arraycopy(receivedAbstractSyntaxUid, 0, returnMessage,
						currentLenght + lengthUserInformation + 6, receivedAbstractSyntaxUid.length);

				// The SCU and SCP role bytes follow the UID. The sub-item length written above is
				// UID length + 4, covering the two-byte UID length field, the UID itself and these
				// two bytes.
				returnMessage[currentLenght + lengthUserInformation + 6 + receivedAbstractSyntaxUid.length] = 
					nextContext.scuRole;

				returnMessage[currentLenght + lengthUserInformation + 7 + receivedAbstractSyntaxUid.length] =
					nextContext.scpRole;

				lengthUserInformation = lengthUserInformation + 8 + receivedAbstractSyntaxUid.length;

			}
		}

		// The version name sub-item always comes last. It is one byte per character of
		// implementationVersionName, at most 16.
		returnMessage[currentLenght + lengthUserInformation] = 0x55;
		returnMessage[currentLenght + lengthUserInformation + 1] = 0x00;

		System.arraycopy(DicomUtils.toBigByte2(implementationVersionName.length()), 0, returnMessage,
				currentLenght + lengthUserInformation + 2, 2);
		
		implementationVersionName.getBytes(0, implementationVersionName.length(), returnMessage, currentLenght
						+ lengthUserInformation + 4);

		lengthUserInformation = lengthUserInformation + 4 + implementationVersionName.length();

		// The item length excludes its own 4-byte header.
		System.arraycopy(DicomUtils.toBigByte2(lengthUserInformation - 4), 0, returnMessage,
				currentLenght + 2, 2);

		// The PDU length field at bytes 2 to 5 is the total size minus the 6-byte header.
		currentLenght = currentLenght + lengthUserInformation;

		// PDU Length
		System.arraycopy(DicomUtils.toBigByte4(currentLenght - 6), 0, returnMessage, 2, 4);

		// Copying to an array of the exact size drops the unused tail of the 100000-byte buffer.
		byte[] returnData = new byte[currentLenght];
			
		System.arraycopy(returnMessage, 0, returnData, 0, currentLenght);

		if (logger.infoIsEnabled()) {

			StringBuffer is = new StringBuffer();
			is.append("\nA-ASSOCIATE-AC PDU (Send)");
			is.append("\n\t"); is.append("Calling AE Title: "); is.append(callingAETitle);
			is.append("\n\t"); is.append("Called AE Title: "); is.append(calledAETitle);
			is.append("\n\t"); is.append("Application Context Name:"); is.append(applicationContextName);
			is.append("\n\t"); is.append("Max PDU Size: "); is.append(currentMaxPDULength);
			is.append("\n\t"); is.append("Implementation Class UID: "); is.append(implementationClassUID);
			is.append("\n\t"); is.append("Implementation Version Name: "); is.append(implementationVersionName);

			if (results.size() != 0) {
				for (int i = 0; i < results.size(); i++) {
					is.append("\n\t");
					is.append((String) results.elementAt(i));
				}
			}
			
			logger.info(is);
			
		}

		return returnData;
	}

	/**
	 * Creates AssociateRJ PDU. Puts given reason in the message.
	 * @param errorCode
	 * @return byte array of associate rejeced
	 */
	private byte[] createAssociateRJ(int errorCode)
	{
		String result = "";
		String reason = "";
		String source = "";

		// The reply is always 10 bytes: type, reserved byte, 4-byte length of 4, one reserved
		// byte, then the result, source and reason bytes at 7, 8 and 9.
		byte[] returnData = new byte[10];

		// Write Header
		returnData[0] = 0x03; // PDU-Type
		returnData[1] = 0x00; // Reserved
		returnData[2] = returnData[3] = 0x00;
		// Length
		returnData[5] = 0x04; // Length

		// For example, code 2 gives bytes 01 01 07 at offsets 7 to 9. Codes 4, 5 and 6 and any
		// unlisted code all produce the same bytes: 01 01 01.
		switch (errorCode)
		{
			case 1 :
				result = "rejected-permanent";
				reason = "protocol-version-not-supported";
				source = "DICOM UL Service Provider (ACSE related function)";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x02; // source = DICOM UL Service Provider
									  // (ACSE related function)
				returnData[9] = 0x02; // reason = protocol-version-not-supported
				break;

			case 2 :
				result = "rejected-permanent";
				reason = "called-AE-title-not-recognized ";
				source = "DICOM UL Service User";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x01; // source = DICOM UL Service User
				returnData[9] = 0x07; // reason = called-AE-title-not-recognized
				break;

			case 3 :
				result = "rejected-permanent";
				reason = "calling-AE-title-not-recognized";
				source = "DICOM UL Service User";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x01; // source = DICOM UL Service User
				returnData[9] = 0x03; // reason = calling-AE-title-not-recognized
				break;

			case 4 :
				result = "rejected-permanent";
				reason = "no-reason-given";
				source = "DICOM UL Service User";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x01; // source = DICOM UL Service User
				returnData[9] = 0x01; // reason = no-reason-given
				break;

			case 5 :
				result = "rejected-permanent";
				reason = "no-reason-given";
				source = "DICOM UL Service User";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x01; // source = DICOM UL Service User
				returnData[9] = 0x01; // reason = no-reason-given
				break;

			case 6 :
				result = "rejected-permanent";
				reason = "no-reason-given";
				source = "DICOM UL Service User";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x01; // source = DICOM UL Service User
				returnData[9] = 0x01; // reason = no-reason-given
				break;

			// Code 16 comes only from receiveConnect when accept is false. It is the only code
			// that produces result 0x02, rejected-transient.
			case 16 :
				result = "rejected-transient";
				reason = "local-limit-exceeded";
				source = "DICOM UL Service User";
				returnData[7] = 0x02; // result = rejected-transient
				returnData[8] = 0x03; // source = DICOM UL Service Provider (Presentation related function)
				returnData[9] = 0x02; // reason = local-limit-exceeded
				break;

			default :
				result = "rejected-permanent";
				reason = "no-reason-given";
				source = "DICOM UL Service User";
				returnData[7] = 0x01; // result = rejected-permanent
				returnData[8] = 0x01; // source = DICOM UL Service User
				returnData[9] = 0x01; // reason = no-reason-given
				break;
		}

		// The strings only feed this log line and do not affect the bytes sent.
		if (logger.infoIsEnabled()) {
			String infoString = new String("\nA-ASSOCIATE-RJ PDU (Send)\n\t" + result +
					"\n\t" + source + "\n\t" + reason);
			logger.info(infoString);
		}

		return returnData;
	}

	/**
	 * Ends connection to peer with a normal release.
	 * @throws DicomULException Error while writing on stream
	 */
	public void handleSendingRelease() throws DicomULException {
		// Passes true to the overload of the same name, which does all of the release handling.
		handleSendingRelease(true);

	}
}
