/*
 * Holds, in public fields that callers set directly, the study and series IDs of a series, its
 * current and cached status, and its previous archive, remote archive and error flags. toString
 * lists every field on one line.
 */
package com.fenvonor.jiveX.general.data;

public class TransmitSeriesInfomation {
	
	public JiveDataID jiveSeriesDataID;
	public JiveDataID jiveStudyDataID;
	
	public String cachedStatus;
	public String status;
	
	public String previousSeriesArchiveFlag;
	public String previousSeriesRemoteArchiveFlag;
	public String previousSeriesErrorFlag;

	@Override
	public String toString() {
		
		// 256 is only the starting capacity; null fields print as "null".
		StringBuilder builder = new StringBuilder(256);
		builder.append("TransmitSeriesInfomation [jiveSeriesDataID=");
		builder.append(jiveSeriesDataID);
		builder.append(", jiveStudyDataID=");
		builder.append(jiveStudyDataID);
		builder.append(", cachedStatus=");
		builder.append(cachedStatus);
		builder.append(", status=");
		builder.append(status);
		builder.append(", previousSeriesArchiveFlag=");
		builder.append(previousSeriesArchiveFlag);
		builder.append(", previousSeriesRemoteArchiveFlag=");
		builder.append(previousSeriesRemoteArchiveFlag);
		builder.append(", previousSeriesErrorFlag=");
		builder.append(previousSeriesErrorFlag);
		builder.append("]");
		return builder.toString();
	}

}
