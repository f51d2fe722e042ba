/*
 * Common base for items to send. It holds the data type, instance UID, patient and origin server
 * strings. The fields are private with no setters, so they are fixed once the constructor runs.
 * The subclasses supply the type name.
 */
package com.fenvonor.jiveX.client.dicomsend.items;

public abstract class DicomSendItem {
	
	private String genericDataType;
	private String instanceUID;
	private String patientID;
	private String patientName;
	private String originServer;

	/**
	 * For example, isResult true with resultInstanceUID "R" gives type "Result" and UID "R", and
	 * the instanceUID argument is dropped. With isResult false, genericType and instanceUID are
	 * kept and resultInstanceUID is ignored.
	 */
	protected DicomSendItem(String genericType, String instanceUID, String patientID, String patientName,
	                        String originServer, boolean isResult, String resultInstanceUID) {
		// results are sent under the type "Result" with their own instance UID
		genericDataType = isResult ? "Result" : genericType;
		this.instanceUID = isResult ? resultInstanceUID : instanceUID;
		this.patientID = patientID;
		this.patientName = patientName;
		this.originServer = originServer;
	}
	
	public String getGenericDataType() {
		return genericDataType;
	}
	
	public String getInstanceUID() {
		return instanceUID;
	}
	
	public String getPatientID() {
		return patientID;
	}
	
	public String getPatientName() {
		return patientName;
	}
	
	public String getOriginServer() {
		return originServer;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DicomSendItem [genericDataType=");
		builder.append(genericDataType);
		builder.append(", instanceUID=");
		builder.append(instanceUID);
		builder.append(", patientID=");
		builder.append(patientID);
		builder.append(", patientName=");
		builder.append(patientName);
		builder.append(", originServer=");
		builder.append(originServer);
		builder.append("]");
		return builder.toString();
	}
}
