/*
 * Immutable pairing of a sequence path with an algorithm name and hash size, all fixed at
 * construction and read through getters; toString renders them on one line.
 */
package com.fenvonor.dicomTk.util.anonymization;

import com.fenvonor.dicomTk.sequence.reference.SequencePath;

public class HashAlgorithm {
	private final SequencePath reference;
	private final String algorithm;
	private final int hashSize;

	public HashAlgorithm(SequencePath reference, String algorithm, int hashSize) {
		this.algorithm = algorithm;
		this.reference = reference;
		this.hashSize = hashSize;
	}

	public SequencePath getReference() {
		return reference;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public int getHashSize() {
		return hashSize;
	}

	@Override
	public String toString() {
		// For a hash size of 16 the output is the path, then " -> Algorithm: " and the name, then
		// " (Hash size: 16)".
		StringBuffer result = new StringBuffer();

		result.append(reference);
		result.append(" -> Algorithm: ");
		result.append(algorithm);
		result.append(" (Hash size: ");
		result.append(hashSize);
		result.append(")");

		return result.toString();
	}

}
