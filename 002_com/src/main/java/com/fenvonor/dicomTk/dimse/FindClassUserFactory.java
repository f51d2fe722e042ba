/*
 * Builds FindClassUser instances from a DicomNode. Each overload fills in defaults from the node
 * and delegates to the next, and the last one also copies the node's date-matching and failover
 * host settings.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.util.DicomNode;

@SuppressWarnings("java:S1192")
public class FindClassUserFactory {

	private FindClassUserFactory() {/*empty*/}

	public static FindClassUser of(DicomNode target, ListPresentationContext pc) throws DicomULException {
		// A query/retrieve port below 1, for example 0, falls back to the node's general port.
		int port = target.queryRetrieveSCPPort;
		if (port < 1) {
			port = target.port;
		}
		return of(target, port, pc);
	}

	public static FindClassUser of(DicomNode target, int port, ListPresentationContext pc) throws DicomULException {
		return of(target, port, target.callingAETitle, target.aeTitle, pc);
	}

	public static FindClassUser of(DicomNode target, int port, String callingAETitle, String aeTitle, ListPresentationContext pc) throws DicomULException {
		FindClassUser findClassUser = new FindClassUser(target.host, port, callingAETitle, aeTitle, target.maxPDUSize,
														pc);
		findClassUser.setDateSingleMatching(target.isDateSingleMatching());
		findClassUser.setFailoverHost(target.failoverHost);
		return findClassUser;
	}
}
