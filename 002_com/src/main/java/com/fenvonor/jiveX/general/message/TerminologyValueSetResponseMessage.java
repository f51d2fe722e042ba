package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.codes.ExtendedValueSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a value-set request with a list of extended value sets, built either from a given list
 * or from a single set.
 */
public class TerminologyValueSetResponseMessage implements JiveMessage {
	private List<ExtendedValueSet> valueSets;

	public TerminologyValueSetResponseMessage(List<ExtendedValueSet> extendedValueSets) {
		// The list is stored as given, so null stays null.
		valueSets = extendedValueSets;
	}

	public TerminologyValueSetResponseMessage(ExtendedValueSet extendedValueSet) {
		// A single set is wrapped in a new mutable list of size one.
		valueSets = new ArrayList<>();
		valueSets.add(extendedValueSet);
	}

	public List<ExtendedValueSet> getValueSets() {
		return valueSets;
	}
}
