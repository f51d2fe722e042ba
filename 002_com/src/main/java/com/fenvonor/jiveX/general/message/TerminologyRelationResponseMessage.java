package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.relation.TerminologyRelationCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a terminology relation request with a list of relation catalogs. The no-argument
 * constructor starts with an empty list.
 */
public class TerminologyRelationResponseMessage implements JiveMessage {
	private List<TerminologyRelationCatalog> catalogs;

	public TerminologyRelationResponseMessage(final List<TerminologyRelationCatalog> relations) {
		// The list is stored as given, so a null argument makes getCatalogs return null.
		catalogs = relations;
	}

	public TerminologyRelationResponseMessage() {
		catalogs = new ArrayList<>();
	}

	public List<TerminologyRelationCatalog> getCatalogs() {
		return catalogs;
	}
}
