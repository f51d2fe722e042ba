package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;

import java.util.ArrayList;
import java.util.List;

/**
 * Terminology request that carries query fields for value-set lookups. The command goes to the
 * parent request.
 */
public class TerminologyValueSetRequestMessage extends TerminologyRequestMessage {
	private List<SQLValueField> queryFields;

	public TerminologyValueSetRequestMessage(COMMAND command) {
		super(command);
	}

	public List<SQLValueField> getQueryFields() {
		// The list is created on first access, so callers can add fields without a null check.
		// Even after setQueryFields(null), the next call creates a fresh empty list.
		if (queryFields == null) {
			queryFields = new ArrayList<>();
		}
		return queryFields;
	}

	public void setQueryFields(List<SQLValueField> queryFields) {
		this.queryFields = queryFields;
	}
}
