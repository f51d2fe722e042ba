package com.fenvonor.jiveX.tools.resources;

import java.util.List;

/**
 * An ActionNameAmbiguousException represents a remarkable issue in the resources of the concerned application.
 * The resource property file for a certain group of actions must contain unique command keys which is not the case.
 *
 */
public class ActionNameAmbiguousException extends RuntimeException {
	
	private final String commandKey;
	private final List<String> mvaGroupNames;
	
	/**
	 * Rejects an empty key and fewer than two group names, since one group alone cannot be
	 * ambiguous. The list is kept by reference, so later changes to it show up in getMessage.
	 */
	public ActionNameAmbiguousException(String commandKey, List<String> mvaGroupNames) {
		if ((commandKey == null) || ("".equals(commandKey))) {
			throw new IllegalArgumentException("The commandKey must be defined!");
		}
		if ((mvaGroupNames == null) || (mvaGroupNames.size() < 2)) {
			throw new IllegalArgumentException(
					"The list of ModelViewAccessGroupNames must be defined and must contain at least two names!");
		}
		
		this.commandKey = commandKey;
		this.mvaGroupNames = mvaGroupNames;
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// Built on every call, with one group name per line. For example, key 'open' with groups A
		// and B ends in "\nA\nB".
		StringBuffer sb = new StringBuffer("Found multiple actions for commandKey '");
		sb.append(commandKey);
		sb.append("'! Modify the resources of the following ModelViewAccessGroups " +
				"in order to ensure uniqueness of command keys:");
		for (String mvaGroupName : mvaGroupNames) {
			sb.append("\n");
			sb.append(mvaGroupName);
		}
		
		return sb.toString();
	}
	
	
}
