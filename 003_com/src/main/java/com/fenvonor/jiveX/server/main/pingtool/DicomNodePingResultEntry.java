/*
 * Holds the result of pinging one DICOM node: the node, a status string such as one of the STATUS_
 * constants, a latency in milliseconds and an optional error message, and renders them as one line
 * of text.
 */
package com.fenvonor.jiveX.server.main.pingtool;

import com.fenvonor.dicomTk.util.DicomNode;

import java.io.Serializable;

public class DicomNodePingResultEntry implements Serializable {
	private static final long serialVersionUID = 68812568129987L;

	public static final String STATUS_UNKNOWN = "UNKNOWN";
	public static final String STATUS_ERROR = "ERROR";
	public static final String STATUS_OK = "OK";
	public static final String STATUS_TIMEOUT = "TIMEOUT";
	public static final String STATUS_WRONG_MESSAGE_REPLY = "WRONG_MESSAGE_REPLY";
	public static final String STATUS_WRONG_ID_REPLY = "WRONG_ID_REPLY";

	private DicomNode node;
	private String status;
	private long latency;
	private String errorMsg = null;

	/**
	 * Leaves errorMsg null, so getResultString adds no message part.
	 */
	public DicomNodePingResultEntry(DicomNode node, String status, long latency) {
		this(node, status, latency, null);
	}

	public DicomNodePingResultEntry(DicomNode node, String status, long latency, String errorMsg) {
		this.node = node;
		this.status = status;
		this.latency = latency;
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		// Reads node.name directly, so node must be set before this is called.
		return "Node: " + node.name + " -> " + getResultString();
	}

	public String getResultString() {
		// A negative latency drops the latency part and a null message drops the message part,
		// e.g. OK with latency 12 gives "OK - Latency: 12ms", while ERROR with latency -1 and
		// message "refused" gives "ERROR - Message: refused".
		return status + (latency >= 0 ? " - Latency: " + latency + "ms" : "") + (errorMsg == null ? "" : " - Message: " + errorMsg);
	}

	public DicomNode getNode() {
		return node;
	}

	public void setNode(DicomNode node) {
		this.node = node;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getLatency() {
		return latency;
	}

	public void setLatency(long latency) {
		this.latency = latency;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
