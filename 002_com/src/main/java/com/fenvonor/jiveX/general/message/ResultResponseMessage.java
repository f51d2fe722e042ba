/*
 * Holds the reply data for one study: the study ID, the target displays, the requested result
 * types, the JiveXResult objects found and a message token, all set at construction and exposed
 * only through getters. The token is stored as passed rather than generated here, and the arrays
 * are kept and returned by reference. equals and hashCode cover all five fields, comparing the
 * arrays element by element through the Arrays helpers.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveXResult;

import java.util.Arrays;

public class ResultResponseMessage implements JiveMessage {

	private static final long serialVersionUID = -31548577857L;

	private long jiveStudyDataID;
	private int[] targetResultDisplays;
	private int[] requestedResultTypes;
	private String messageToken;
	private JiveXResult[] results;

	/**
	 * Places each single argument at index 0 of its own array, so all four arrays have length 1; a
	 * null result becomes a one-element array holding null.
	 */
	public ResultResponseMessage(long jiveStudyDataID, int targetResultDisplay, int requestedResultType, JiveXResult result, String messageToken) {
		this(jiveStudyDataID, new int[] { targetResultDisplay }, new int[] { requestedResultType }, new JiveXResult[] { result }, messageToken);
	}

	public ResultResponseMessage(long jiveStudyDataID, int[] targetResultDisplays, int[] requestedResultTypes, JiveXResult[] results, String messageToken) {
		this.jiveStudyDataID = jiveStudyDataID;
		this.targetResultDisplays = targetResultDisplays;
		this.requestedResultTypes = requestedResultTypes;
		this.results = results;
		this.messageToken = messageToken;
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
	
	public JiveXResult[] getResults() {
		return results;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(256);
		builder.append("ResultResponseMessage [jiveStudyDataID=");
		builder.append(jiveStudyDataID);
		builder.append(", targetResultDisplays=");
		builder.append(Arrays.toString(targetResultDisplays));
		builder.append(", requestedResultTypes=");
		builder.append(Arrays.toString(requestedResultTypes));
		builder.append(", messageToken=");
		builder.append(messageToken);
		builder.append(", results=");
		builder.append(Arrays.toString(results));
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same long-to-int folding of the ID as in the request; for ID 5 this step gives 31*1+5 =
		// 36.
		result = prime * result + (int)(jiveStudyDataID ^ (jiveStudyDataID >>> 32));
		result = prime * result + ((messageToken == null) ? 0 : messageToken.hashCode());
		result = prime * result + Arrays.hashCode(requestedResultTypes);
		// Arrays.hashCode calls each JiveXResult's own hashCode, so the hash, like equals, depends
		// on how JiveXResult defines those methods.
		result = prime * result + Arrays.hashCode(results);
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
		com.fenvonor.jiveX.general.message.ResultResponseMessage other = (com.fenvonor.jiveX.general.message.ResultResponseMessage)obj;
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
		// Arrays.equals compares results index by index with each JiveXResult's equals, treating
		// two null entries at the same index as equal.
		if (!Arrays.equals(results, other.results))
			return false;
		if (!Arrays.equals(targetResultDisplays, other.targetResultDisplays))
			return false;
		return true;
	}

}
