/*
 * Item of type "Series", or "Result" with resultInstanceUID as its UID when isResult is true.
 */
package com.fenvonor.jiveX.client.dicomsend.items;

public class SeriesItem extends DicomSendItem {
	
	public SeriesItem(String instanceUID, String patientID, String patientName, String originServer,
	                    boolean isResult, String resultInstanceUID) {

		super("Series", instanceUID, patientID, patientName, originServer, isResult, resultInstanceUID);
	}
}
