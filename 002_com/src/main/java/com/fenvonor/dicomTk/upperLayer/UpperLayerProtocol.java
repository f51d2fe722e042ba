/*
 * Frames DICOM Upper Layer traffic over a socket. It splits byte arrays into P-DATA-TF PDUs that
 * each carry one PDV, reassembles incoming PDVs into one command or data set, and sends, reads and
 * reports A-RELEASE and A-ABORT PDUs. sendMessage and receiveMessage share the object's lock.
 * receiveMessage keeps its position inside the current incoming PDU in two fields, so a PDU
 * holding several PDVs can be consumed across calls. Protocol errors go through
 * handleProtocolError, which sends an A-ABORT, closes streams and socket, and throws. The socket,
 * streams, currentMaxPDULength and acceptedPresentationContextList are not set here and must be
 * filled in before sending or receiving.
 */
package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.dicomTk.dimse.SharedBandwidthPool;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.StreamThrottle;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Vector;

public abstract class UpperLayerProtocol {

	/**
	 * Reason codes that sendAAbortPDU writes into byte 9 of an outgoing A-ABORT; getAbortReason
	 * maps the same values back to text.
	 */
	protected static final byte ABORT_REASON_NOT_SPECIFIED = 0;
	protected static final byte ABORT_REASON_UNRECOGNIZED_PDU = 1;
	protected static final byte ABORT_REASON_UNEXPECTED_PDU = 2;
	protected static final byte ABORT_REASON_RESERVED = 3;
	protected static final byte ABORT_REASON_UNRECOGNIZED_PDU_PARAMETER = 4;
	protected static final byte ABORT_REASON_UNEXPECTED_PDU_PARAMETER = 5;
	protected static final byte ABORT_REASON_INVALID_PDU_PARAMETER_VALUE = 6;


	/**
	 * PDU type codes, written as the first byte of outgoing PDUs and compared with the first byte
	 * of each incoming PDU in getPDUType.
	 */
	public static final byte PDU_TYPE_A_Asscoiate_RQ = 0x01;

	public static final byte PDU_TYPE_A_Asscoiate_AC = 0x02;

	public static final byte PDU_TYPE_A_Asscoiate_RJ = 0x03;

	public static final byte PDU_TYPE_P_DATA_TF = 0x04;

	public static final byte PDU_TYPE_A_RELEASE_RQ = 0x05;

	public static final byte PDU_TYPE_A_RELEASE_RP = 0x06;

	public static final byte PDU_TYPE_A_ABORT = 0x07;

	/**
	 * Newline and tab placed before multi-line abort text in log output.
	 */
	protected static final String logCharOffset = "\n\t";

	/**
	 * Complete ten-byte A-RELEASE-RQ: type, a reserved byte, big-endian length 4, then four
	 * reserved bytes; the receiving side reads the type byte and then the nine remaining bytes.
	 */
	protected static final byte MSG_RELEASE_REQUEST[] = new byte[] { PDU_TYPE_A_RELEASE_RQ, 0, 0x00, 0x00, 0x00, 0x04, 0, 0, 0, 0 };

	protected static final byte MSG_RELEASE_RESPONSE[] = new byte[] { PDU_TYPE_A_RELEASE_RP, 0, 0x00, 0x00, 0x00, 0x04, 0, 0, 0, 0 };

	
	/**
	 * Bits of the PDV message control header: bit 0 marks command rather than data set content,
	 * and bit 1 marks the last fragment; sendMessage ORs the last-fragment bit into the caller's
	 * fragment value.
	 */
	protected static final byte MESSAGE_CONTROL_HEADER_MESSAGE_COMMAND_INFORMATION = (byte) 0x01;
	protected static final byte MESSAGE_CONTROL_HEADER_LAST_FRAGMENT = (byte) 0x02;
	
	protected static final String LOGGER_NAME = "Dicom.Communication.UpperLayer";

	/**
	 * Replaced by setLogger or setLoggerID.
	 */
	protected Logger logger = LoggerFactory.getInstance(LOGGER_NAME);

	protected Socket socket = null;

	protected DataInputStream in = null;

	/**
	 * Written directly by sendMessage and by the release and abort senders; when it is null,
	 * sendMessage throws, while sendReleaseRP and sendAAbortPDU send nothing.
	 */
	public DataOutputStream out = null;
	
	protected String applicationContextName;

	protected ListPresentationContext listPresentationContext;

	protected String implementationClassUID;

	protected String implementationVersionName;

	protected int maxPDUSizeReceived;

	protected String callingAETitle;

	protected String calledAETitle;

	protected String receivedApplicationContextName;

	protected ListPresentationContext receivedListPresentationContext;

	protected String receivedImplementationClassUID;

	protected String receivedImplementationVersionName;

	protected int receivedMaxPDUSize;

	/**
	 * Total size, header included, that each outgoing P-DATA-TF PDU may reach; sendMessage carries
	 * up to this value minus 12 payload bytes per PDU, so it must be above 12 for each PDU to
	 * carry data.
	 */
	public int currentMaxPDULength;

	/**
	 * Length field of the incoming P-DATA-TF PDU being read, kept across receiveMessage calls.
	 */
	private int currentPDULength = 0;

	/**
	 * Bytes of PDV items already consumed from that PDU, each item counted with its 4-byte length
	 * field; once this reaches currentPDULength, the next PDU header is read.
	 */
	private int currentLengthOfAllReadedPDVinPDU = 0;

	protected ListPresentationContext acceptedPresentationContextList;
	
	/**
	 * Sets the socket read timeout. A later blocking read that exceeds it throws
	 * SocketTimeoutException, an InterruptedIOException, which receiveMessage turns into
	 * DicomAPAbortException. Without a socket the call does nothing.
	 */
	public void setTimeOut(int ms)throws DicomULException{
		try{
			if (socket != null) {				

				socket.setSoTimeout(ms);
			}
		}catch(Exception e){
			throw new DicomAPAbortException("Exception while setting Time out : ", e);
		}
	}
	
	/**
	 * Throttles for incoming and outgoing traffic, stored by the setters below.
	 */
	protected StreamThrottle bandwidthLimitIn=null;
	protected StreamThrottle bandwidthLimitOut=null;
	
	public void setBandwidthLimitIn(StreamThrottle bandwidthLimitIn) {
		this.bandwidthLimitIn = bandwidthLimitIn;
	}

	public void setBandwidthLimitOut(StreamThrottle bandwidthLimitOut) {
		this.bandwidthLimitOut = bandwidthLimitOut;
	}

	/**
	 * Sends data from dicomFilePosition to the end as consecutive P-DATA-TF PDUs, each with one
	 * PDV of the given presentation context, and sets the last-fragment bit only on the final one.
	 * If dicomFilePosition is at or past the end, nothing is written. Because it shares its lock
	 * with receiveMessage, it waits while another thread is inside a receive.
	 */
	public synchronized void sendMessage(byte[] data, int dicomFilePosition,
			PresentationContext presentationContext, byte fragment, boolean isCancelAvailable,
			int bandwidthPrio, SharedBandwidthPool sharedBandwidthPool) throws DicomULException {
		
		if (out == null) {
			throw new DicomULException("missing output stream for sending data");
		}

		// PDU header: type, reserved, 4-byte length; PDV header: 4-byte length, context id, control header
		byte[] dataFollowingPDU = new byte[6];
		byte[] dataFollowingPDV = new byte[6];
		dataFollowingPDU[0] = PDU_TYPE_P_DATA_TF;
		// The context ID sits in byte 4 of the PDV header and stays the same for every PDU of this
		// message.
		dataFollowingPDV[4] = presentationContext.id;

		int bytesToSend = data.length - dicomFilePosition;
		int position = dicomFilePosition;
		int dataFollowingPDUBytes = 0;
		long start=0;
		long wait=0;
		while (bytesToSend > 0) {
			start=System.currentTimeMillis(); 
			// Example with currentMaxPDULength 16384: if more than 16372 bytes remain, the PDU
			// length field is 16378, the PDV length is 16374 and 16372 payload bytes go out, 16384
			// bytes on the wire. With 1000 bytes remaining, the PDU length is 1006, the PDV length
			// is 1002 and the last-fragment bit is set.
			if (bytesToSend > currentMaxPDULength - 12) {
				dataFollowingPDUBytes = currentMaxPDULength - 6;
				dataFollowingPDV[5] = fragment;
			} else {
				dataFollowingPDUBytes = bytesToSend + 6;
				dataFollowingPDV[5] = (byte) (fragment | MESSAGE_CONTROL_HEADER_LAST_FRAGMENT);
			}
			// Both length fields are big-endian; the PDV length counts the context ID and control
			// header but not its own four bytes, hence minus 4.
			System.arraycopy(DicomUtils.toBigByte4(dataFollowingPDUBytes), 0,
					dataFollowingPDU, 2, 4);
			System.arraycopy(DicomUtils.toBigByte4(dataFollowingPDUBytes - 4), 0,
					dataFollowingPDV, 0, 4);

			try {

				// while sending a data set, any incoming PDU is unexpected
				if ((fragment == 0x00) && (!isCancelAvailable)&&(in.available()>0)) {

					// Only the type byte of the incoming PDU is read. An A-ABORT makes getPDUType
					// throw, and any other type leads to handleProtocolError, which always throws,
					// so no fragment is sent after this.
					byte b=  getPDUType(6); 
					logger.warn(getPDUDescription(b));
					
						handleProtocolError("Unexpected PDU while sending message", ABORT_REASON_UNEXPECTED_PDU);

				}
				
				
				out.write(dataFollowingPDU);
				out.write(dataFollowingPDV);
													
				// The payload size is the PDU length minus the six PDV header bytes that the PDU
				// length also counts.
				out.write(data, position, dataFollowingPDUBytes - 6);
				out.flush();
				
				position += dataFollowingPDUBytes - 6;
				bytesToSend = data.length - position;
	
				if (sharedBandwidthPool!=null){
					try {
						// The pool computes a pause from the priority, the time spent on this PDU
						// and its size. An interrupt ends the pause early and restores the
						// thread's interrupt flag so later code can see it.
						wait = sharedBandwidthPool.getSleepTime( bandwidthPrio, System.currentTimeMillis()-start, dataFollowingPDUBytes);
						Thread.sleep(wait);
					} catch (java.lang.InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
					
				// The label is used only in the debug message below.
				String msg = null;
				if (dataFollowingPDV[5] == 0x00) {
					msg = " (Fragment of Data Set)";
				} else if (dataFollowingPDV[5] == 0x01) {
					msg = " (Fragment of Command)";
				} else if (dataFollowingPDV[5] == 0x02) {
					msg = " (Last Fragment of Command)";
				} else if (dataFollowingPDV[5] == 0x03) {
					msg = " (Last Fragment of Command)";
				}	
				
				
				// The logged length adds the six-byte PDU header, so it is the total number of
				// bytes written for this PDU.
				if (logger.debugIsEnabled())
					logger.debug("T-DATA-TF PDU (send): Length: " + (dataFollowingPDUBytes+6)
							+ " with 1 PDV: Presentation Context ID: "
							+ dataFollowingPDV[4] + ", Message Header: "
							+ dataFollowingPDV[5] + msg + ", Wait: "+wait+", bandwidthPrio: "+bandwidthPrio);

			} catch (IOException ioException) {
				throw new DicomAPAbortException(
						"IOException while sending T-DATA-TF PDU: ", ioException);
			}
		}
	}

	/**
	 * Reports whether the input stream has bytes that can be read without blocking; an IOException
	 * is wrapped in DicomULException.
	 */
	public boolean available() throws DicomULException{
		try {
			return in.available() > 0;
		} catch (IOException e) {
			throw new DicomULException("Error in UpperLayerProtocoll.available()",	e);
		}
	}
	
	/**
	 * Reads PDVs until one carries the last-fragment bit and returns their payloads joined, with
	 * fileMetaHeader placed in front when given. Each PDV's control header must contain every bit
	 * of fragment, or the association is aborted. Returns null when an A-RELEASE-RQ arrives
	 * instead, leaving its nine remaining bytes for handleReleaseRQ. pc is updated in place with
	 * the context ID read from the stream and with the syntaxes of the matching accepted context.
	 */
	public synchronized byte[] receiveMessage(byte fragment, PresentationContext pc,byte[] fileMetaHeader)
			throws DicomULException {

		int lengthOfCurrentPDV = 0;
		byte messageControlHeader = 0;
		Vector<byte[]> dataListe = new Vector<byte[]>();
		int totalDataLength = 0;
		boolean end = false;

		byte[] returnData = null;

		boolean first = true;

		try {
			while (!end) {
				// current PDU fully consumed, read the next PDU header
				if (currentPDULength <= currentLengthOfAllReadedPDVinPDU) {

					// Status 6 is neither 2 nor 13, so getPDUType throws on an A-ABORT and aborts
					// on an unknown type.
					int pduType = getPDUType(6);

					if (pduType == PDU_TYPE_A_RELEASE_RQ) {						
						return null;
					}
					if (pduType != PDU_TYPE_P_DATA_TF) {
						handleProtocolError("Awaiting " + PDU_TYPE_P_DATA_TF
								 + " P-DATA-TF PDU received " + getPDUDescription((byte)pduType),ABORT_REASON_UNEXPECTED_PDU);
											
					}

					// Skips the reserved byte between the type and the four-byte length.
					in.readByte();

					currentPDULength = readLength();
					if (logger.debugIsEnabled())
						logger.debug("P-DATA-TF PDU (received) with length: "
								+ (currentPDULength + 6));

					// The counter restarts only when a new PDU header is read. When the previous
					// call stopped mid-PDU, this block is skipped and reading continues with the
					// next PDV of that PDU.
					currentLengthOfAllReadedPDVinPDU = 0;
				}
				// The loop exits as soon as a last fragment arrives, even if the PDU still holds
				// further PDVs; those remain for the next call.
				while ((!end) && (currentLengthOfAllReadedPDVinPDU < currentPDULength)) {
					lengthOfCurrentPDV = readLength();
					// A PDV needs at least the context ID and control header bytes, and it must
					// fit in what is left of the PDU after its own 4-byte length field. Example:
					// with a PDU length of 1006 and nothing read yet, PDV lengths 2 to 1002 are
					// allowed.
					if (lengthOfCurrentPDV < 2 || lengthOfCurrentPDV > currentPDULength - currentLengthOfAllReadedPDVinPDU - 4) {
						handleProtocolError("Invalid PDV length: " + lengthOfCurrentPDV, ABORT_REASON_INVALID_PDU_PARAMETER_VALUE);
					}

					currentLengthOfAllReadedPDVinPDU += 4 + lengthOfCurrentPDV;
					
					// In both branches the context ID byte is read into pc.id; with debug logging
					// on, a change of ID between PDVs within one call is also warned about.
					if (logger.debugIsEnabled()) {

					if (!first) {
						byte id = in.readByte();
						if (pc.id != id) {
							logger.warn("Wrong Presntation Context ID");
						}
						pc.id = id;
					} else {
					first = false;
						pc.id = in.readByte();
					}
					}else{
						pc.id = in.readByte();
					}
						messageControlHeader = in.readByte();
						if (logger.debugIsEnabled()) {
							String msg = null;
							if (messageControlHeader == 0x00) {
								msg = " (Fragment of Data Set)";
							} else if (messageControlHeader == 0x01) {
								msg = " (Fragment of Command)";
							} else if (messageControlHeader == 0x02) {
								msg = " (Last Fragment of Command)";
							} else if (messageControlHeader == 0x03) {
								msg = " (Last Fragment of Command)";
							}

							logger.debug("PDV received with length:  "
									+ (lengthOfCurrentPDV + 4)
									+ ", Message Control Header: "
									+ messageControlHeader + msg
									+ ", Praesentation Contex ID: " + pc.id);
					}		

					// Example: when awaiting a command (fragment 0x01), a header of 0x00 masks to
					// 0 and aborts, while 0x03 masks to 1 and passes; when awaiting 0x00, any
					// header is accepted.
					if ((messageControlHeader & fragment) != fragment) {
						handleProtocolError("receiving wrong message fragment. Receiving "
								+ (messageControlHeader & fragment)
								+ ", awaiting: " + fragment,ABORT_REASON_NOT_SPECIFIED);

					}

					// The payload is the PDV length minus the context ID and control header bytes.
					dataListe.addElement(new byte[lengthOfCurrentPDV - 2 ]);
					totalDataLength += lengthOfCurrentPDV - 2;

					in.readFully(dataListe.elementAt(dataListe.size() - 1));

					if ((messageControlHeader & MESSAGE_CONTROL_HEADER_LAST_FRAGMENT) == MESSAGE_CONTROL_HEADER_LAST_FRAGMENT) {
						end = true;
					}
				}
			}
		} catch (InterruptedIOException ioException) {
			throw new DicomAPAbortException("InterruptedIOException while reading T-DATA-TF PDU; ",
					ioException);
		} catch (IOException ioException) {
			throw new DicomAPAbortException("IOException while reading T-DATA-TF PDU: ",
					ioException);
		}
		
		// When given, the header is inserted as the first chunk so the copy loop places it before
		// the payload.
		if (fileMetaHeader==null){
		returnData = new byte[totalDataLength];
		}else{
		returnData = new byte[totalDataLength+fileMetaHeader.length];
		dataListe.add(0, fileMetaHeader);
		}

		// The logged length excludes any file meta header.
		if (logger.debugIsEnabled()) logger.debug("Create Command/Data Set with length: " + totalDataLength);
				
		int hLength = 0;
		int i = 0;
		// num is taken before the loop because each pass removes the head chunk; copying always
		// from index 0 keeps the chunks in arrival order.
		int num = dataListe.size();
		byte[] b = null;
		for (i = 0; i < num; i++) {
			b = dataListe.elementAt(0);
			dataListe.removeElementAt(0);
			System.arraycopy(b, 0, returnData, hLength, b.length);
			hLength += b.length;
			b = null;
		}

		dataListe = null;

		// The lookup uses the ID of the last PDV read; an ID missing from the accepted list aborts
		// only after all the data has been read.
		PresentationContext pr = getPresentationContext(pc.id);
		if(pr!=null) {
		pc.setAbstractSyntax(pr.getAbstractSyntax());
		pc.setTransferSyntaxList(pr.getTransferSyntaxList());
		}
		else handleProtocolError("Undefined Presentation Context ID :"+pc.id,ABORT_REASON_INVALID_PDU_PARAMETER_VALUE);

		return returnData;

	}

	/**
	 * Reads one byte as the PDU type, logs it and returns it, leaving the rest of the PDU in the
	 * stream. For an A-ABORT, the remaining bytes are read and the connection closed; then status
	 * 2 or 13 returns the type, while other statuses throw DicomAPAbortException for a provider
	 * source or DicomAbortException otherwise. For an unknown type, status 2 sends an A-ABORT and
	 * closes, status 13 sends one and returns, and any other status aborts through
	 * handleProtocolError.
	 */
	public byte getPDUType(int status) throws DicomULException {
		byte pdu;
		try {
			pdu = in.readByte();

			switch (pdu) {
			case PDU_TYPE_A_Asscoiate_RQ:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				break;
			case PDU_TYPE_A_Asscoiate_AC:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				break;
			case PDU_TYPE_A_Asscoiate_RJ:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				break;
			case PDU_TYPE_P_DATA_TF:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				break;
			case PDU_TYPE_A_RELEASE_RQ:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				break;
			case PDU_TYPE_A_RELEASE_RP:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				break;
			case PDU_TYPE_A_ABORT:
				if (logger.debugIsEnabled()) logger.debug(getPDUDescription(pdu));
				byte[] abort = readAbort();
				close();
				if (status == 2 || status == 13) {
					close();
					break;
				}
				if (isULProviderAbort(abort)) {
					throw new DicomAPAbortException(
							getAbortReason(abort));
				}
				throw new DicomAbortException(getAbortReason(abort));

			default:
				logger.error(getPDUDescription(pdu));
				if (status == 2) {
					sendAAbortPDU(true, ABORT_REASON_UNRECOGNIZED_PDU);
					handleState13();
				} else if (status == 13) {
					sendAAbortPDU(true, ABORT_REASON_UNRECOGNIZED_PDU);
                }
				else {
					handleProtocolError("undefined PDU value received: " + pdu,
							ABORT_REASON_UNRECOGNIZED_PDU);
                }
			}

		} catch (IOException ioException) {
			// A read failure, end of stream included, closes everything before the exception is
			// raised.
			logger.error("Error while reading PDU type.", ioException);
			close();
			throw new DicomAPAbortException(
					"IOException while reading P-DATA-TF PDU : ", ioException);
		}

		return pdu;
	}

	/**
	 * Builds log text for a type byte; values outside 1 to 7 get a generic text that includes the
	 * number.
	 */
	public String getPDUDescription(byte pdu) {
		switch ((pdu)) {
		case PDU_TYPE_A_Asscoiate_RQ:
			return "receiving type 01 A-ASSOICATE-RQ PDU";
		case PDU_TYPE_A_Asscoiate_AC:
			return "receiving type 02 A-Asscoiate-AC";
		case PDU_TYPE_A_Asscoiate_RJ:
			return "receiving type 03 A-Asscoiate-RJ";
		case PDU_TYPE_P_DATA_TF:
			return "receiving type 04 P-Data PDU";
		case PDU_TYPE_A_RELEASE_RQ:
			return "receiving type 05 A-Release-RQ";
		case PDU_TYPE_A_RELEASE_RP:
			return "receiving type 06 A-Release-RP";
		case PDU_TYPE_A_ABORT:
			return "receiving type 07 A-Abort: ";
		default:
			return new String(" receiving type " + pdu + " undefined PDU");
		}
	}

	/**
	 * Starts a release by sending A-RELEASE-RQ and reading the peer's reply type with status 5.
	 * Types 1 to 4 abort through handleProtocolError, which always throws, so those cases never
	 * run into each other. An A-RELEASE-RP, like any other type, takes the default path, which
	 * reads nine more bytes and closes.
	 */
	protected void handleSendingRelease(boolean scp) throws DicomULException {
		sendReleaseRQ();
		byte pduType = getPDUType(5);
		switch (pduType) {
		case PDU_TYPE_A_Asscoiate_RQ:
			handleProtocolError("receiving type 01 A-Asscoiate-RQ,  awaiting A-RELEASE-RP",ABORT_REASON_UNEXPECTED_PDU);			
		case PDU_TYPE_A_Asscoiate_AC:
			handleProtocolError("receiving type 02 A-Asscoiate-AC,  awaiting A-RELEASE-RP",ABORT_REASON_UNEXPECTED_PDU);
		case PDU_TYPE_A_Asscoiate_RJ:
			handleProtocolError("receiving type 03 A-Asscoiate-RJ,  awaiting A-RELEASE-RP",ABORT_REASON_UNEXPECTED_PDU);
		case PDU_TYPE_P_DATA_TF:
			handleProtocolError("receiving type 04 P-Data PDU,  awaiting A-RELEASE-RP",ABORT_REASON_UNEXPECTED_PDU);
		case PDU_TYPE_A_RELEASE_RQ:
			break;
		case PDU_TYPE_A_ABORT:
		default:
			getReleaseRP();
			close();
			return;
		}
				
		// release collision: both sides sent A-RELEASE-RQ
		if (scp) {
			getReleaseRP();
			sendReleaseRP();
			handleState13();
		} else {
			sendReleaseRP();
			getReleaseRP();
			close();
		}
	}
		
	/**
	 * Answers an incoming release whose type byte has already been read, as receiveMessage leaves
	 * it: reads the remaining nine bytes, sends A-RELEASE-RP and closes.
	 */
	public void handleReleaseRQ() throws DicomULException {
		getReleaseRQ();
		sendReleaseRP();
		close();
	}

	/**
	 * Reads the nine bytes that follow an already consumed A-ABORT type byte and puts that byte
	 * back at index 0, so index 8 holds the source and index 9 the reason, as getAbortReason and
	 * isULProviderAbort expect.
	 */
	public byte[] readAbort() throws DicomAPAbortException {
		try {
			byte[] returnData = new byte[10];
			in.readFully(returnData, 1, 9);
			returnData[0] = PDU_TYPE_A_ABORT;
			if (logger.infoIsEnabled()) logger.info("A-abort PDU (Received)"+logCharOffset+getAbortReason(returnData));
			return returnData;
		} catch (IOException e) {
			throw new DicomAPAbortException("IOException while reading A-ABORT PDU: ",e);
		}
	}

	/**
	 * Reads a four-byte big-endian length; a value with the top bit set reads as negative and
	 * aborts the association.
	 */
	public int readLength() throws IOException, DicomULException {
		int length = in.readInt();
		if (length < 0) handleProtocolError("Error while reading lenght field",ABORT_REASON_NOT_SPECIFIED);
		return length;
	}

	/**
	 * Arrays shorter than ten bytes yield an error text instead of an index error.
	 */
	public String getAbortReason(byte[] b) {
		if (b.length < 10) {
			logger.error("Not a valid Abort, lenght must be > 10");
			return "Not a valid Abort, lenght must be > 10";
		}
		return getAbortReason(b[8], b[9]);
	}

	/**
	 * Arrays shorter than ten bytes are treated as provider aborts.
	 */
	public boolean isULProviderAbort(byte[] b) {
		if (b.length < 10) {
			logger.error("Not a valid Abort, lenght must be > 10");
			return true;
		}
		return isULProviderAbort(b[8]);
	}

	/**
	 * Source value 2 marks an abort started by the service provider; 0 and every other value
	 * return false.
	 */
	protected boolean isULProviderAbort(byte b) {
		if (b == 2)
			return true;
		return false;
	}

	/**
	 * Reason values outside 0 to 6 get the same label text as 6, preceded by their own number.
	 */
	protected String getAbortReason(byte source, byte reason) {
		String returnString = new String();
		if (source == 0)
			returnString = "    Source: 0 - DICOM UL service-user (initiated abort)";
		else if (source == 2)
			returnString = "    Source: 2 - DICOM UL service-provider (initiated abort)";
		else
			returnString = "    Source: " + source + " unknown definition";

		switch (reason) {
		case 0:
			returnString = returnString.concat("\n    Reason: 0 - reason-not-specified");
			break;

		case 1:
			returnString = returnString.concat("\n    Reason: 1 - unrecognized-PDU");
			break;

		case 2:
			returnString = returnString.concat("\n    Reason: 2 - unexpected-PDU");
			break;

		case 3:
			returnString = returnString.concat("\n    Reason: 3 - reserved");
			break;

		case 4:
			returnString = returnString
					.concat("\n    Reason: 4 - unrecognized-PDU parameter");
			break;

		case 5:
			returnString = returnString
					.concat("\n    Reason: 5 - unexpected-PDU parameter");
			break;

		case 6:
			returnString = returnString
					.concat("\n    Reason: 6 - invalid-PDU-parameter value");
			break;

		default:
			returnString = returnString
					.concat("\n    Reason: " + reason + " - invalid-PDU-parameter value");
			break;

		}
		return returnString;
	}

	/**
	 * Writes a ten-byte A-ABORT with length 4. With scp true, the source byte is 2 and the reason
	 * is copied when it lies in 0 to 7, otherwise left at 0; with scp false, source and reason
	 * both stay 0. A null output stream sends nothing, and any exception is wrapped in
	 * DicomAPAbortException.
	 */
	public void sendAAbortPDU(boolean scp, byte reason) throws DicomULException {
		try {
			byte[] message = new byte[10];
			message[0] = PDU_TYPE_A_ABORT;
			message[5] = 0x04;
			if (scp) {
				// source 2: DICOM UL service-provider initiated abort
				message[8] = 2;
				if (0 <= reason && reason <= 7) message[9] = reason;			
			}
			if (out != null) {
				out.write(message);
				out.flush();
				if (logger.infoIsEnabled()) logger.info("A-ABORT PDU (Send)");
			}
		} catch (Exception e) {
			throw (new DicomAPAbortException("Exception while sending A-ABORT PDU: ",e));
		}
	}

	
	
	 public void handleProtocolError(String errorMessage,int reason) throws DicomULException {
		 handleProtocolError(errorMessage, reason, null);
	 }
	
    /**
     * Logs, sends a provider A-ABORT with the given reason, closes streams and socket, and then
     * throws DicomAPAbortException, with e as the cause when given, so callers can rely on it
     * never returning normally. The int reason is cast to a byte, and sendAAbortPDU writes 0 for
     * values outside 0 to 7.
     */
    public void handleProtocolError(String errorMessage,int reason,Exception e) throws DicomULException {
        logger.error("Protocol error: "+errorMessage);
        sendAAbortPDU(true,(byte) reason);
        handleState13();
        if(e!=null) throw new DicomAPAbortException("Dicom Upper Layer protocol error: "+errorMessage,e);
        throw new DicomAPAbortException("Dicom Upper Layer protocol error: "+errorMessage);
    }

	public void handleProtocolError(String errorMessage) throws DicomULException {
		handleProtocolError(errorMessage,ABORT_REASON_NOT_SPECIFIED);
	}

	public void handleProtocolError(String errorMessage, Exception e) throws DicomULException {
		handleProtocolError(errorMessage,ABORT_REASON_NOT_SPECIFIED, e);
	}

	/**
	 * Enters the closed state by closing streams and socket.
	 */
	public void handleState13() {
		close();
	}
	
	/**
	 * Closes input, output and socket in that order; each failure is only logged at debug level,
	 * so the remaining ones are still closed. The fields keep their references afterwards.
	 */
	public void close() {
		close(in);
		close(out);
		close(socket);
		
		if (logger.infoIsEnabled()) logger.info("Association closed");
		
	}

	private void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				if (logger.debugIsEnabled())
					logger.debug("Connection error", e);
			}
		}
	}
		
	/**
	 * Writes the fixed A-RELEASE-RP; write errors are ignored and a null stream sends nothing, so
	 * callers go on to close.
	 */
	public void sendReleaseRP() {
		if (out != null) {
			try {
				out.write(MSG_RELEASE_RESPONSE);
				out.flush();
				if (logger.infoIsEnabled()) logger.info("A-RELEASE-RP PDU (Send)");
			} catch (IOException ioe) {

			}
        }
	}		

	/**
	 * Unlike sendReleaseRP, this throws on a missing stream or a write error.
	 */
	public void sendReleaseRQ() throws DicomAPAbortException {
		if (out == null) {
			throw (new DicomAPAbortException("Connection error while sending A-RELEASE-RQ PDU: failed to open output stream"));
	    }
		try {
			out.write(MSG_RELEASE_REQUEST);
			out.flush();
			if (logger.infoIsEnabled()) logger.info("A-RELEASE-RQ PDU (Send)");
		} catch (IOException e) {
			throw (new DicomAPAbortException("Connection error while sending A-RELEASE-RQ PDU: ",e));
		}
	}

	/**
	 * Reads nine bytes, the rest of a ten-byte release PDU after its type byte, without checking
	 * their content.
	 */
	public void getReleaseRP() throws DicomAPAbortException {
		byte[] releaseRP = new byte[9];
		try {
			in.readFully(releaseRP);
			if (logger.infoIsEnabled()) logger.info("A-RELEASE-RP (Received)");
		} catch (IOException e) {
			throw (new DicomAPAbortException("Connection error while reading A-RELEASE-RP PDU: ",e));
		}
	}
	
	
	public void getReleaseRQ() throws DicomAPAbortException {
		byte[] releaseRQ = new byte[9];
		try {
                 in.readFully(releaseRQ);
			if (logger.infoIsEnabled()) logger.info("A-RELEASE-RQ PDU(Received)");
		} catch (IOException e) {
			throw (new DicomAPAbortException("Connection error while reading A-RELEASE-RQ PDU: ",e));
		}
	}



	public ListPresentationContext getAcceptedPresentationContextList() {
		return acceptedPresentationContextList;
	}

	/**
	 * Returns the first transfer syntax of the accepted context with that ID, or null when there
	 * is none; the accepted list must be set first.
	 */
	public String getTransferSyntax(byte id) {
		PresentationContext pc = acceptedPresentationContextList.search(id);
		if (pc == null) return null;
		return pc.getFirstTransferSyntaxFromList();
	}

	public PresentationContext getPresentationContext(byte id) {
		return acceptedPresentationContextList.search(id);
	}

	public String getCalledAETitle() {
		return calledAETitle;
	}

	public String getCallingAETitle() {
		return callingAETitle;
	}

	public void setListPresentationContext(
			ListPresentationContext listPresentationContext) {
		this.listPresentationContext = listPresentationContext;
	}

	public ListPresentationContext getListPresentationContext() {
		return listPresentationContext;
	}

	public ListPresentationContext getReceivedListPresentationContext() {
		return receivedListPresentationContext;
	}

	public Logger getLogger() {
		return logger;
	}
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Switches to a logger named after the given ID with the suffix .UpperLayer, so separate
	 * associations can log under separate names.
	 */
	public void setLoggerID(String loggerID){
        this.logger = LoggerFactory.getInstance(loggerID+".UpperLayer");
	}
	

	public String getReceivedImplementationClassUID() {
		return receivedImplementationClassUID;
	}

	public String getReceivedImplementationVersionName() {
		return receivedImplementationVersionName;
	}

	
    /**
     * True when the peer's received implementation version name starts with the fixed prefix;
     * false when no name was received.
     */
    public boolean isReceiverJiveX() {
    	if (receivedImplementationVersionName ==null) return false;
    	
        if (receivedImplementationVersionName.startsWith("JIVEX_TK")) return true;
        return false;
    }
    
    /**
     * Compares the first eleven characters of the version name with the reference string as text.
     * A name carrying 4.3 sorts below 4.4 and returns true, while a name shorter than the
     * reference returns false. Because the comparison is by character, 4.10 is cut to 4.1 and also
     * sorts below.
     */
    public boolean isReceiverJiveXBeforeVersion44() {
    	if (isReceiverJiveX()) {
    		if (receivedImplementationVersionName==null) return false;
    		
    		if (receivedImplementationVersionName.length() < "JIVEX_TK4.4".length()) return false;
    		
    		if (receivedImplementationVersionName.substring(0, "JIVEX_TK4.4".length()).compareTo("JIVEX_TK4.4")<0 ) return true;
    	} 
    	return false;
    }
	
	
	/**
	 * Wall-clock milliseconds set by updateConnectionTimestamp or by the setter below.
	 */
	protected long connectionTimestamp;
	
	protected void updateConnectionTimestamp(){
		connectionTimestamp = System.currentTimeMillis();
	}
		
	public long getConnectionTimestamp(){
		return connectionTimestamp;
	}
	
	public void setConnectionTimestamp(long t){
		connectionTimestamp=t;
	}
	
	/**
	 * Socket.isConnected stays true after the socket is closed, so isClosed is the check to use
	 * after close.
	 */
	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public boolean isClosed() {
		return socket == null || socket.isClosed();
	}
	
}
