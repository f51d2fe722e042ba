package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.relation.TerminologyRelationCatalog;

/**
 * Terminology request that also carries a relation catalog. The command goes unchanged to the
 * parent request.
 */
public class TerminologyRelationRequestMessage extends TerminologyRequestMessage {
	/**
	 * Package-private and null until setCatalog is called.
	 */
	TerminologyRelationCatalog catalog;

	public TerminologyRelationRequestMessage(COMMAND command) {
		super(command);
	}

	public TerminologyRelationCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(TerminologyRelationCatalog catalog) {
		this.catalog = catalog;
	}
}
