/*
 * Carries a list of study instance UIDs, stored by reference at construction with no null check.
 */
package com.fenvonor.jiveX.general.message;

import java.util.List;

public class EntropyRequestMessage extends AbstractRedirectableMessage {

	private static final long serialVersionUID = -8725312513592441996L;
	public static final String ID = "EntropyRequestMessage";
	
	private List<String> studyInstanceUIDs;
	
	public EntropyRequestMessage(List<String> studyInstanceUIDs) {
		this.studyInstanceUIDs = studyInstanceUIDs;
	}
	
	public List<String> getStudyInstanceUIDs() {
		return this.studyInstanceUIDs;
	}

}
