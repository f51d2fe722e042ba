/*
 * Asks for the results of one study: it names the study by a long ID, lists the target displays
 * and the requested result types as int arrays, and stamps itself with a fresh upper-case random
 * UUID token at construction. Apart from the arrays, which are stored and returned by reference,
 * no method changes a field after construction. Because the token takes part in equals and
 * hashCode, two requests built separately from the same arguments almost certainly compare
 * unequal.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Arrays;
import java.util.UUID;

public class ResultRequestMessage extends com.fenvonor.jiveX.general.message.AbstractRedirectableMessage {

	public static final long serialVersionUID = -798152629L;

	/**
	 * Values meant for targetResultDisplays; the constructors do not check that passed values are
	 * among these four.
	 */
	public static final int RESULT_DISPLAY_UNSPECIFIED = 0;
	public static final int MAIN_RESULT_DISPLAY = 1;
	public static final int SH0RT_RESULT_DISPLAY = 2;
	public static final int PRIOR_RESULT_DISPLAY = 3;

	private long jiveStudyDataID;
	private int[] targetResultDisplays;
	private int[] requestedResultTypes;
	private String messageToken;

	/**
	 * Wraps each single value in a one-element array, e.g. (7, MAIN_RESULT_DISPLAY, 4) gives
	 * displays [1] and types [4].
	 */
	public ResultRequestMessage(long jiveStudyDataID, int targetResultDisplay, int requestedResultType) {
		this(jiveStudyDataID, new int[] { targetResultDisplay }, new int[] { requestedResultType });
	}

	public ResultRequestMessage(long jiveStudyDataID, int[] targetResultDisplay, int[] requestedResultTypes) {
		this.jiveStudyDataID = jiveStudyDataID;
		this.targetResultDisplays = targetResultDisplay;
		this.requestedResultTypes = requestedResultTypes;
		this.messageToken = UUID.randomUUID().toString().toUpperCase();
	}

	public String getMessageToken() {
		return messageToken;
	}

	public long getJiveStudyDataID() {
		return jiveStudyDataID;
	}

	public int[] getRequestedResultTypes() {
		return requestedResultTypes;
	}

	public int[] getTargetResultDisplays() {
		return targetResultDisplays;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(256);
		builder.append("ResultRequestMessage [jiveStudyDataID=");
		builder.append(jiveStudyDataID);
		builder.append(", targetResultDisplays=");
		builder.append(Arrays.toString(targetResultDisplays));
		builder.append(", requestedResultTypes=");
		builder.append(Arrays.toString(requestedResultTypes));
		builder.append(", messageToken=");
		builder.append(messageToken);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit ID into an int by XOR-ing its high and low halves; for ID 5 the high
		// half is 0, so the term is 5 and result becomes 31*1+5 = 36.
		result = prime * result + (int)(jiveStudyDataID ^ (jiveStudyDataID >>> 32));
		result = prime * result + ((messageToken == null) ? 0 : messageToken.hashCode());
		result = prime * result + Arrays.hashCode(requestedResultTypes);
		result = prime * result + Arrays.hashCode(targetResultDisplays);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		com.fenvonor.jiveX.general.message.ResultRequestMessage other = (com.fenvonor.jiveX.general.message.ResultRequestMessage)obj;
		if (jiveStudyDataID != other.jiveStudyDataID)
			return false;
		if (messageToken == null) {
			if (other.messageToken != null)
				return false;
		}
		else if (!messageToken.equals(other.messageToken))
			return false;
		if (!Arrays.equals(requestedResultTypes, other.requestedResultTypes))
			return false;
		if (!Arrays.equals(targetResultDisplays, other.targetResultDisplays))
			return false;
		return true;
	}

}
