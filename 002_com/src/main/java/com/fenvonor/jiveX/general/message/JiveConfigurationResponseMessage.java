package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveConfigurationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The JiveConfigurationResponseMessage is sent to the requesting jive client as answer on a previous {@link JiveConfigurationRequestMessage}.<br>
 * The requesting client may receive some/all system configurations from this object. The response is received in form of a
 * {@link JiveConfigurationResponseMessage} as implementation for the {@link JiveMessage} interface.
 * 
 * @see JiveConfigurationRequestMessage
 * @see JiveMessage
 * @see JiveConfigurationData
 */
public class JiveConfigurationResponseMessage implements JiveMessage {

	// ----------------
	// - MEMBERS
	// ----------------
	private List<JiveConfigurationData> configurations;
	
	// ----------------
	// - METHODS
	// ----------------
	/**
	 * Creates a new response with the data as provided by the given queryResult.
	 * 
	 * @param configurations
	 *            - the resulting list of {@link JiveConfigurationData} from a query against the configuration store
	 */
	public JiveConfigurationResponseMessage(List<JiveConfigurationData> configurations) {
		// The entries are copied into a new list, so later changes to the caller's list do not
		// affect the response. A null argument gives an empty list, never null.
		this.configurations = new ArrayList<>(0);
		if (configurations != null)
			this.configurations.addAll(configurations);
	}
	
	/**
	 * Returns the configuration data of this result.
	 * @return
	 */
	public List<JiveConfigurationData> getConfigurations() {
		// This returns the internal list itself, so changes made through it alter the message.
		return configurations;
	}
	
}
