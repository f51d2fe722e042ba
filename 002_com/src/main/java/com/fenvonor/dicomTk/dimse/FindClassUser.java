/*
 * C-FIND client on one association. sendFindRequest wraps a query identifier in a CFindRQ on the
 * selected presentation context; handleFindResponse or readNextFindResponse then read CFindRP
 * messages until a non-pending status arrives. Each outgoing and incoming message goes to a static
 * IHE logger, and a failure there is logged as a warning without stopping the exchange. A C-CANCEL
 * can be sent directly, or automatically once a result limit is reached. Optionally, date ranges
 * whose start equals their end are rewritten as single values before sending.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DateTimeBasedValueRep;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.ihe.IHELogger;
import com.fenvonor.dicomTk.ihe.IHELoggerInterface;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Objects;
import java.util.Vector;

public class FindClassUser extends DimseClassUser {
	protected static Logger logger = LoggerFactory.getInstance("Dicom.Communication.Dimse.Find");
	/**
	 * Static, so every instance shares one logger, and replacing it through setIheLogger affects
	 * all of them.
	 */
	private static IHELoggerInterface iheLogger = new IHELogger(); // if not used define an empty Logger or subclass

	/**
	 * Off by default. When true, sendFindRequest rewrites the identifier in place before building
	 * the request.
	 */
	protected boolean dateSingleMatching = false;

	public FindClassUser(String host, int port, String callingAETitle, String calledAETitle, int maxPDUSize, ListPresentationContext listPresentationContext) throws DicomULException {
		super(host, port, callingAETitle, calledAETitle, maxPDUSize, listPresentationContext);
	}

	public void setDateSingleMatching(boolean dateSingleMatching) {
		this.dateSingleMatching = dateSingleMatching;
	}

	public void abortFindRequest() throws CommonDicomException {
		// Unlike the timed overloads, a send failure here propagates to the caller instead of
		// aborting.
		CCancelRQ ccrq = new CCancelRQ(getMessageID(), getSelectedPresentationContext());
		if (iheLogger.isLogEnabled()) {
			try {
				iheLogger.iheLog(ccrq, false, getCalledAETitle(), "CFIND");
			} catch (Exception e) {
				logger.warn("Error logging outgoing C-FIND message.", e);
			}
		}
		sendDicomMessage(ccrq);
	}

	public void abortFindRequest(int timeOut) {
		// Defaults to logging the error when the cancel fails and the association is aborted.
		abortFindRequest(timeOut, true);
	}

	/** Sends a C-CANCEL using the given timeout. If sending fails, the association is aborted
	 * via abort(logError).
	 * @param timeOut
	 * @param logError
	 */
	public void abortFindRequest(int timeOut, boolean logError) {
		try {
			ulProtocol.setTimeOut(timeOut);
			CCancelRQ ccrq = new CCancelRQ(getMessageID(), getSelectedPresentationContext());
			if (iheLogger.isLogEnabled()) {
				try {
					iheLogger.iheLog(ccrq, false, getCalledAETitle(), "CFIND");
				} catch (Exception e) {
					logger.warn("Error logging outgoing C-FIND message.", e);
				}
			}
			sendDicomMessage(ccrq);
		} catch (Exception e) {
			abort(logError);
		}
	}

	public final static ListPresentationContext createListPresentationContextForSeriesLevel() {
		ListPresentationContext list = new ListPresentationContext();
		// The series and image level lists are identical. Study level adds a third context, and
		// patient level drops the first of these two.
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.1"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.1"));
		return list;
	}

	public final static ListPresentationContext createListPresentationContextForImageLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.1"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.1"));
		return list;
	}

	public final static ListPresentationContext createListPresentationContextForStudyLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.1"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.1"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.3.1"));
		return list;
	}

	public final static ListPresentationContext createListPresentationContextForPatientLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.1"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.3.1"));
		return list;
	}

	/**
	 * The identifier is changed in place when date single matching is on, so the caller's object
	 * shows the rewrite after the call.
	 */
	public void sendFindRequest(DicomObject identifier) throws CommonDicomException, DicomULException {
		PresentationContext pc = getSelectedPresentationContext();
		if (dateSingleMatching) {
			fixDateRangeQuery(identifier);
		}
		CFindRQ cmrq = new CFindRQ(identifier, getMessageID(), pc.getAbstractSyntax(), pc);
		if (iheLogger.isLogEnabled()) {
			try {
				iheLogger.iheLog(cmrq, false, getCalledAETitle(), "CFIND");
			} catch (Exception e) {
				logger.warn("Error logging outgoing C-FIND message.", e);
			}
		}
		sendDicomMessage(cmrq);
	}

	public Vector<CFindRP> handleFindResponse() throws CommonDicomException, DicomULException {
		return handleFindResponse(0);
	}


	/**
	 * Collects responses until a non-pending status; a maxResults of 0 or less means no limit.
	 * Example with maxResults 3: the third pending response is added, a C-CANCEL is sent with
	 * timeout 1000, and the loop stops, returning three pending responses and no final one. A
	 * failed or refused status throws and discards everything collected. Any other status, such as
	 * success, is kept as the last element.
	 */
	public Vector<CFindRP> handleFindResponse(int maxResults) throws CommonDicomException, DicomULException {
		Vector<CFindRP> v = new Vector<CFindRP>();
		CFindRP lastCFindRP;
		do {
			lastCFindRP = (CFindRP) receiveDicomMessage(false);
			if (iheLogger.isLogEnabled()) {
				try {
					iheLogger.iheLog(lastCFindRP, true, getCalledAETitle(), "CFIND");
				} catch (Exception e) {
					logger.warn("Error logging incomming C-FIND message.", e);
				}
			}
			v.add(lastCFindRP);
			if (lastCFindRP.getStatus().isPending()) {
				if (maxResults > 0 && v.size() >= maxResults) {
					abortFindRequest(1000);
					break; // break do while
				}
			} else if (lastCFindRP.getStatus().isFailed() || lastCFindRP.getStatus().isRefused()) {
				throw new CommonDicomException(  "Error in Dicom C-Find. DIMSE Status " + lastCFindRP.getStatus()
												 + ", Comment:" + lastCFindRP.getErrorComment());
			} else {
				break; // break do while
			}
		} while (true);
		return v;

	}

	/**
	 * The release runs only if reading ends without an exception.
	 */
	public Vector<CFindRP> handleFindResponseAndRelease() throws CommonDicomException, DicomULException {
		Vector<CFindRP> v = handleFindResponse();
		release();
		return v;
	}

	/**
	 * Reads a single response for callers that process results one at a time. The caller has to
	 * check its status to know when the stream has ended.
	 */
	public CFindRP readNextFindResponse() throws CommonDicomException, DicomULException {
		CFindRP rsp = (CFindRP) this.receiveDicomMessage(false);
		if (iheLogger.isLogEnabled()) {
			try {
				iheLogger.iheLog(rsp, true, getCalledAETitle(), "CFIND");
			} catch (Exception e) {
				logger.warn("Error logging incomming C-FIND message.", e);
			}
		}
		return rsp;
	}

	public static IHELoggerInterface getIheLogger() {
		return iheLogger;
	}

	public static void setIheLogger(IHELoggerInterface iheLogger) {
		FindClassUser.iheLogger = iheLogger;
	}


	protected void fixDateRangeQuery(DicomObject identifier) {
		DicomElementList dicomElementList = identifier.getDicomElementList();
		// Applies the per-element rewrite to each element of the identifier's list.
		dicomElementList.forEach(this::fixDateRangeQuery);
	}

	/**
	 * Changes only date/time elements holding a range whose start and end are equal; such an
	 * element becomes that single value. Different bounds and non-range values are left alone. If
	 * setValue throws, the element keeps its range and the failure is logged at debug level.
	 */
	private DicomElement fixDateRangeQuery(DicomElement element) {
		if (element instanceof DateTimeBasedValueRep) {
			DateTimeBasedValueRep date = (DateTimeBasedValueRep) element;
			if (date.isRange()) {
				String rangeStart = date.getRangeStart();
				String rangeEnd = date.getRangeEnd();
				if (Objects.equals(rangeStart, rangeEnd)) {
					try {
						date.setValue(rangeStart);
					} catch (Exception e) {
						logger.debug("Failed to fix date range query for element: {}", e, element);
					}
				}
			}
		}
		return element;
	}
}
