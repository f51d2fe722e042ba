package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

/**
 * Defines the possible states of a replication item. This states are used for the ReplicationState flag of every
 * studyset object
 */
public enum ReplicationState {

	/**
	 * Marks this object to update an entry in a remote database
	 */
	VERSION_UPDATE('V'),

	/**
	 * Signals: we can skip this object for replication according to a predefined rule.
	 */
	SKIP('U'),

	/**
	 * Signals: nothing was replicated
	 */
	NOT_REPLICATED('N'),

	/**
	 * Signals: only partially replicated
	 */
	PARTIALLY('P'),

	/**
	 * Signals: incomplete replication
	 */
	INCOMPLETE('I'),

	/**
	 * Signals: complete replication
	 */
	REPLICATED('Y');

	/**
	 * Single-character code stored in the database; each constant's code must stay unique for
	 * getState.
	 */
	private final char sqlValue;

	private ReplicationState(final char sqlValue) {
		this.sqlValue = sqlValue;
	}

	/**
	 * Returns the respective {@link String} representation.
	 *
	 * @return the {@link String} representation.
	 */
	public final String getSQLValue() {
		return String.valueOf(this.sqlValue);
	}

	/**
	 * Returns the respective {@link String} representation of this enum instance.
	 */
	@Override
	public final String toString() {
		// Returns the SQL code, not the constant name, so valueOf(toString()) fails; use getState
		// instead.
		return getSQLValue();
	}

	/**
	 * Get state for a {@link String} value.
	 *
	 * @param sqlValue representing the respective state.
	 * @return the first state matching
	 */
	public static final ReplicationState getState(final String sqlValue) {

		//the return state is the null value
		ReplicationState returnState = null;

		//the string has to be defined
		if (StringTool.isDefined(sqlValue)) {

			// Returns null for a null, empty or unknown code. Codes are unique, so the first match
			// is the only one.
			ReplicationState[] states = ReplicationState.values();

			for (ReplicationState state: states) {
				if (ObjectUtils.equals(state.getSQLValue(), sqlValue)) {
					returnState = state;
					break;
				}
			}
		}

		return returnState;
	}
}
