/*
 * Holds a pair of UUIDs, one naming a time series and one naming a point in time. The no-argument
 * constructor draws both at random, and setters can replace either one later.
 */
package com.fenvonor.dicomTk.model;

import java.util.UUID;

public class TimeSeriesIdentifier {

	private UUID timeSeriesUID;
	private UUID pointInTimeUID;
	
	public TimeSeriesIdentifier() {
		this(UUID.randomUUID(), UUID.randomUUID());
	}
	
	public TimeSeriesIdentifier(UUID timeSeriesUUID, UUID pointInTimeUUID) {
		this.timeSeriesUID = timeSeriesUUID;
		this.pointInTimeUID = pointInTimeUUID;
	}
	
	public UUID getTimeSeriesUID() {
		return timeSeriesUID;
	}
	
	public void setTimeSeriesUID(UUID timeSeriesUID) {
		this.timeSeriesUID = timeSeriesUID;
	}
	
	public UUID getPointInTimeUID() {
		return pointInTimeUID;
	}
	
	public void setPointInTimeUID(UUID pointInTimeUID) {
		this.pointInTimeUID = pointInTimeUID;
	}
}
