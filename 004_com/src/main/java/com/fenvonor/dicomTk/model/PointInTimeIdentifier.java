package com.fenvonor.dicomTk.model;

/**
 * Identifies an image's place in a time series: the UID of the time series it belongs to and the
 * UID of its point in time within that series.
 */
public class PointInTimeIdentifier {

	private String timeSeriesUid;

	private String timePointUid;

	public String getTimeSeriesUid() {
		return timeSeriesUid;
	}

	public void setTimeSeriesUid(String timeSeriesUid) {
		this.timeSeriesUid = timeSeriesUid;
	}

	public String getTimePointUid() {
		return timePointUid;
	}

	public void setTimePointUid(String timePointUid) {
		this.timePointUid = timePointUid;
	}
}
