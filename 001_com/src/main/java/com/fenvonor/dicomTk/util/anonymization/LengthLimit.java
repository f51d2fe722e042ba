/*
 * Immutable rule that attaches a maximum length and a uuid flag to a sequence path; the values are
 * fixed at construction, read through getters and rendered by toString.
 */
package com.fenvonor.dicomTk.util.anonymization;

import com.fenvonor.dicomTk.sequence.reference.SequencePath;

public class LengthLimit {

	private final SequencePath reference;
	private final int maxLength;
	private final boolean uuid;

	/**
	 * Shorthand that leaves the uuid flag false.
	 */
	public LengthLimit(SequencePath reference, int maxLength) {
		this(reference, maxLength, false);
	}

	public LengthLimit(SequencePath reference, int maxLength, boolean uuid) {
		super();
		this.reference = reference;
		this.maxLength = maxLength;
		this.uuid = uuid;
	}

	public SequencePath getReference() {
		return reference;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public boolean getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// For maxLength 64 and uuid true, the path is followed by " -> maximum length: 64; uuid:
		// true".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(reference);
		stringBuilder.append(" -> maximum length: ");
		stringBuilder.append(maxLength);
		stringBuilder.append("; uuid: ");
		stringBuilder.append(Boolean.toString(uuid));
		return stringBuilder.toString();
	}
}
