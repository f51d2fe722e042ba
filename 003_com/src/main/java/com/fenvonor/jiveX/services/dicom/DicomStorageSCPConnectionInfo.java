/*
 * Collects statistics for one storage SCP connection: the calling host and AE, the start and end
 * times, the bytes received, and counters for store, find, move, echo, MPPS and commit requests
 * that callers bump through the increase methods. Identity rests only on a generated id, so equals
 * and hashCode stay stable while the counters change, and clone keeps that id, so a clone equals
 * its source. toString builds a one-line summary with the time span, SOP count, total bytes,
 * average throughput and, when an object time is set, the delay between object and connection.
 */
package com.fenvonor.jiveX.services.dicom;

import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.text.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

public class DicomStorageSCPConnectionInfo implements Serializable {
	private static final long serialVersionUID = 7669332533L;

	/**
	 * Only field used by equals and hashCode.
	 */
	private String id;

	/**
	 * Leaves every field at its default; clone fills them in afterwards.
	 */
	private DicomStorageSCPConnectionInfo() {
		// only used by clone()
	}

	public DicomStorageSCPConnectionInfo(String host, String ae) {
		this.host = host;
		this.ae = ae;
		// toString and getDelay dereference connectionStart, so it must stay non-null.
		connectionStart = new Date();
		bytesReceived = 0;
		store = 0;
		cfind = 0;
		cmove = 0;
		echo = 0;
		mpps = 0;
		commit = 0;
		// AE title, current millis and a random long are concatenated with no separator, so two
		// connections from the same AE in the same millisecond still differ through the random
		// part.
		id = ae + System.currentTimeMillis() + new Random().nextLong();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The ISO timestamp gets its 'T' replaced by a space for display.
		sb.append(DateUtils.isoDateTimeOldSDF.format(connectionStart).replace('T', ' '));
		if (connectionEnd != null) {
			sb.append(" - ");
			// Compares year, month and day of start and end with the deprecated Date getters in
			// the local time zone; on the same day only the end time is shown, otherwise the full
			// end timestamp.
			if (connectionStart.getYear() == connectionEnd.getYear() && connectionStart.getMonth() == connectionEnd.getMonth()
					&& connectionStart.getDate() == connectionEnd.getDate()) {
				sb.append(DateUtils.simpleTimeSDF.format(connectionEnd));
			} else {
				sb.append(DateUtils.isoDateTimeOldSDF.format(connectionEnd).replace('T', ' '));
			}
		}

		sb.append(" // ").append(host).append(" (").append(ae).append(") // ").append(store);
		sb.append(" SOPs (").append(ByteSize.formatBytes(bytesReceived, false));
		// While the connection is open the current time serves as the end, so the rate keeps
		// changing as long as the connection runs.
		long end = System.currentTimeMillis();
		if (connectionEnd != null) {
			end = connectionEnd.getTime();
		}
		long dt = end - connectionStart.getTime();
		// Skips the rate when no time has passed, which avoids a division by zero; e.g. 5,000,000
		// bytes over 2000 ms gives 5,000,000 * 1000 / 2000 = 2,500,000 bytes per second.
		if (dt > 0) {
			sb.append(" @ ").append(ByteSize.formatBytes(bytesReceived * 1000 / dt, false)).append("/s)");
		}

		if (objectTime != null) {
			// only show the delay if an objectTime is available
			long delay = getDelay();
			// Integer division truncates the delay to whole seconds, e.g. 12345 ms becomes 12000
			// ms.
			sb.append(" // dt ~ ").append(DurationNumberConverter.toString(delay / 1000 * 1000));
		}

		return sb.toString();
	}

	/**
	 * Positive when the object time lies before the connection start; Long.MIN_VALUE signals that
	 * no object time has been set.
	 */
	public long getDelay() {
		if (objectTime == null) {
			return Long.MIN_VALUE;
		}

		return connectionStart.getTime() - objectTime.getTime();
	}

	private String host;
	private String ae;

	private Date connectionStart;
	private Date connectionEnd;
	private Date objectTime;
	/**
	 * Grows through increaseBytesReceived and feeds the throughput shown in toString.
	 */
	private long bytesReceived;
	private int store;
	private int cfind;
	private int cmove;
	private int echo;
	private int mpps;
	private int commit;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomStorageSCPConnectionInfo))
			return false;
		DicomStorageSCPConnectionInfo other = (DicomStorageSCPConnectionInfo) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAE() {
		return ae;
	}

	public void setAE(String ae) {
		this.ae = ae;
	}

	public Date getConnectionStart() {
		return connectionStart;
	}

	public void setConnectionStart(Date connectionStart) {
		this.connectionStart = connectionStart;
	}

	public Date getConnectionEnd() {
		return connectionEnd;
	}

	public void setConnectionEnd(Date connectionEnd) {
		this.connectionEnd = connectionEnd;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public void increaseBytesReceived(long bytes) {
		this.bytesReceived += bytes;
	}

	public int getStore() {
		return store;
	}

	public void setStore(int store) {
		this.store = store;
	}

	public void increaseStore() {
		store++;
	}

	public int getCFind() {
		return cfind;
	}

	public void setCFind(int cfind) {
		this.cfind = cfind;
	}

	public void increaseFind() {
		this.cfind++;
	}

	public int getCMove() {
		return cmove;
	}

	public void setCMove(int cmove) {
		this.cmove = cmove;
	}

	public void increaseMove() {
		this.cmove++;
	}

	public int getEcho() {
		return echo;
	}

	public void setEcho(int echo) {
		this.echo = echo;
	}

	public void increaseEcho() {
		this.echo++;
	}

	public int getMPPS() {
		return mpps;
	}

	public void setMPPS(int mpps) {
		this.mpps = mpps;
	}

	public void increaseMPPS() {
		this.mpps++;
	}

	public int getCommit() {
		return commit;
	}

	public void setCommit(int commit) {
		this.commit = commit;
	}

	public void increaseCommit() {
		this.commit++;
	}

	public Date getObjectTime() {
		return objectTime;
	}

	public void setObjectTime(Date time) {
		objectTime = time;
	}

	/**
	 * Copies every field by assignment, so the Date objects are shared with the source rather than
	 * duplicated; never actually throws CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException {
		DicomStorageSCPConnectionInfo clone = new DicomStorageSCPConnectionInfo();
		clone.ae = ae;
		clone.bytesReceived = bytesReceived;
		clone.cfind = cfind;
		clone.cmove = cmove;
		clone.commit = commit;
		clone.connectionEnd = connectionEnd;
		clone.connectionStart = connectionStart;
		clone.echo = echo;
		clone.host = host;
		clone.id = id;
		clone.mpps = mpps;
		clone.objectTime = objectTime;
		clone.store = store;
		return clone;
	}

}
