/*
 * DimseClassProvider whose send and abort overrides do nothing, so messages passed to these
 * overloads are dropped.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;

public class DummyDimseClassProvider extends DimseClassProvider {
	public DummyDimseClassProvider() {
		super(null);
	}

	public void sendDicomMessage(DicomMessage dicomMessage) throws CommonDicomException {
	}

	public void sendDicomMessage(DicomMessage dicomMessage, int dicomFilePosition) throws CommonDicomException {

	}

	public void sendDicomMessage(DicomMessage dicomMessage, int bandwidthPrio, SharedBandwidthPool sharedBandwidthPool)
			throws CommonDicomException {
		// Forwards to the inherited four-argument overload with file position 0 instead of
		// dropping the message here.
		sendDicomMessage(dicomMessage, 0, bandwidthPrio, sharedBandwidthPool);
	}

	public void abort() {
	}

}
