/*
 * Immutable pair of a sequence path and a string value, both set at construction and never
 * changed.
 */
package com.fenvonor.dicomTk.util.anonymization;

import com.fenvonor.dicomTk.sequence.reference.SequencePath;

public class ReferenceValue {
	private final SequencePath reference;
	private final String value;

	public ReferenceValue(SequencePath reference, String value) {
		this.reference = reference;
		this.value = value;
	}

	public SequencePath getReference() {
		return reference;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Gives the path, then " -> value: " and the value; a null value prints as "null".
		StringBuffer result = new StringBuffer();

		result.append(reference);
		result.append(" -> value: ");
		result.append(value);

		return result.toString();
	}

}
