/*
 * Keeps the AE title, allowed calling titles, PDU size and presentation contexts once and builds a
 * new DimseClassProvider for each accepted socket, so a listening loop supplies only the socket
 * and the accept flag. Providers built here never get forbidden abstract syntaxes.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;

import java.net.Socket;

public class DimseClassProviderFactory {

	private String aeTitle;
	private String[] possibleSendingAETitle;
	private int maxPDUSize;
	private ListPresentationContext listPresentationContext;

	public DimseClassProviderFactory(String aeTitle, String[] possibleSendingAETitle, int maxPDUSize,
			ListPresentationContext listPresentationContext) {
		this.aeTitle = aeTitle;
		this.possibleSendingAETitle = possibleSendingAETitle;
		this.maxPDUSize = maxPDUSize;
		this.listPresentationContext = listPresentationContext;
	}

	public DimseClassProvider createDimseClassProvider(Socket socket, boolean accept) throws DicomULException {

		// The same array and list references go to every provider created.
		return new DimseClassProvider(socket, aeTitle, possibleSendingAETitle, maxPDUSize, accept,
				listPresentationContext);
	}
}
