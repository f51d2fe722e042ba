/*
 * Item of type "Instance", or "Result" with resultInstanceUID as its UID when isResult is true.
 */
package com.fenvonor.jiveX.client.dicomsend.items;

public class InstanceItem extends DicomSendItem {

	public InstanceItem(String instanceUID, String patientID, String patientName, String originServer,
	                    boolean isResult, String resultInstanceUID) {

		super("Instance", instanceUID, patientID, patientName, originServer, isResult, resultInstanceUID);
	}
}
