/*
 * Wraps the list of entropy result items passed to the constructor. The list is returned as the
 * same reference, with no copy and no null check.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.entropy.EntropyResponseItem;

import java.util.List;

public class EntropyResponseMessage implements JiveMessage {

	private static final long serialVersionUID = -8725312513592441997L;
	public static final String ID = "EntropyResponseMessage";
	
	private List<EntropyResponseItem> entropyResponseItems;

	public EntropyResponseMessage(List<EntropyResponseItem> entropyResponseItems) {
		this.entropyResponseItems = entropyResponseItems;
	}

	public List<EntropyResponseItem> getEntropyResponseItems() {
		return entropyResponseItems;
	}
	
}
