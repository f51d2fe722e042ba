/*
 * Item of type "Study". Its own instanceUID is passed as the result UID, so isResult only changes
 * the type.
 */
package com.fenvonor.jiveX.client.dicomsend.items;

public class StudyItem extends DicomSendItem {

	public StudyItem(String instanceUID, String patientID, String patientName, String originServer, boolean isResult) {
		super("Study", instanceUID, patientID, patientName, originServer, isResult, instanceUID);
	}
}
