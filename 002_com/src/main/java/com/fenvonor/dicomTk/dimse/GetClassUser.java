/*
 * C-GET client. sendRequest connects and, only when connect returns 0, sends a CGetRQ built from a
 * QRModel on the selected presentation context. handleResponse then reads until a non-pending
 * status and releases the association. handleNextResponse instead hands back one message at a
 * time, either a C-GET response or an incoming C-STORE request. A null message or any other
 * message type ends the association and throws DicomDIMSEException.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.dimse.queryretrieve.QRModel;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class GetClassUser extends QueryRetrievClassUser {
	public GetClassUser(String host, int port,String callingAETitle, String calledAETitle, int maxPDUSize,ListPresentationContext listPresentationContext) {
		super(host, port, callingAETitle, calledAETitle, maxPDUSize, listPresentationContext);
	}

	/**
	 * These are instance methods, unlike the static factories in FindClassUser. Series and image
	 * levels return the same two contexts.
	 */
	final public ListPresentationContext createListPresentationContextForSeriesLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.3"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.3"));
		return list;
	}

	final public ListPresentationContext createListPresentationContextForImageLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.3"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.3"));
		return list;
	}

	final public ListPresentationContext createListPresentationContextForStudyLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.3"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.3"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.3.3"));
		// Study level also offers a context built from explicit UIDs instead of through
		// getQRPresentationContext.
		list.addElement(new PresentationContext("1.2.276.0.50.9999", "1.2.276.0.50.99.99"));
		return list;
	}

	final public ListPresentationContext createListPresentationContextForPatientLevel() {
		ListPresentationContext list = new ListPresentationContext();
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.3"));
		list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.3.3"));
		return list;
	}

	public int sendRequest(QRModel model, int timeOut) throws CommonDicomException, DicomULException {
		// A non-zero code from connect skips the request and is returned unchanged to the caller.
		int returnValue = connect(timeOut);
		if (returnValue == 0) {
			PresentationContext pc = getSelectedPresentationContext();
			CGetRQ cmrq = new CGetRQ(model, getMessageID(), pc.getAbstractSyntax(), pc);

			sendDicomMessage(cmrq);
		}
		return returnValue;
	}

	/**
	 * Loops past pending statuses and returns the first final response after releasing. A null
	 * message, reported as an unexpected release request, aborts and throws. Failed or refused
	 * statuses throw without releasing.
	 */
	public CResponse handleResponse()
			throws CommonDicomException, DicomULException, DicomDIMSEException {
		CGetRP getRP = null;
		while (true) {
			DicomMessage message = receiveDicomMessage(false);
			if (message == null) {
				abort();
				throw new DicomDIMSEException("Received unexpected release request.");
			}
			if (message instanceof CGetRP) {
				getRP = (CGetRP) message;
			} else if (message instanceof CStoreRQ) {
				getRP = (CGetRP) message;
			} else {
				abort();
				throw new DicomDIMSEException("Unexpected DIMSE received. Waiting for C-GetRP, but received " +
											  message.toString());
			}
			if (getRP.getStatus().isPending()) {
				continue;
			}
			if (getRP.getStatus().isFailed() || getRP.getStatus().isRefused()) {
				throw new CommonDicomException("Error in Dicom Get. DIMSE Status " + getRP.getStatus() +
											   ", Comment:" + getRP.getErrorComment());
			}
			break;
		}
		release();
		return getRP;
	}

	public DicomMessage handleNextResponse()
			throws CommonDicomException, DicomULException, DicomDIMSEException {
		DicomMessage message = receiveDicomMessage(false);
		// Unlike handleResponse, a null message here releases instead of aborting before it
		// throws.
		if (message == null) {
			release();
			throw new DicomDIMSEException("Received unexpected release request.");
		}
		// Both message kinds are returned as they are, and the caller has to tell them apart.
		if (message instanceof CGetRP) {
			return message;
		} else if (message instanceof CStoreRQ) {
			return message;
		} else {
			abort();
			throw new DicomDIMSEException("Unexpected DIMSE received. Waiting for C-GetRP, but received " +
										  message.toString());
		}
	}
}
