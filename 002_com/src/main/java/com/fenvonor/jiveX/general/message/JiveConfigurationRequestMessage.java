package com.fenvonor.jiveX.general.message;

/**
 * The JiveConfigurationRequestMessage can be sent to the jive server to request the current jive system configuration.<br>
 * The response is received in form of a {@link JiveConfigurationResponseMessage}.
 * 
 * @see JiveConfigurationResponseMessage
 * 
 */
public class JiveConfigurationRequestMessage implements JiveMessage {

	// ------------
	// - MEMBERS
	// ------------
	private String queryKey;
	/**
	 * queryKey and wildcard are fixed at construction and have no setters. Build a new request to
	 * query differently.
	 */
	private boolean wildcard;
	private boolean onlyEnabled;

	// ------------
	// - METHODS
	// ------------
	/**
	 * Creates a new request message to receive jive configuration.
	 * 
	 * @param queryKey
	 *            - a key used to find the configuration<br>
	 *            may be the KEY itself contained by the stored configuration data<br>
	 *            {@link JiveConfigurationData#getKey()}<br>
	 *            or<br>
	 *            may be the jive configuration name enclosed in the stored configuration data<br>
	 *            {@link JiveConfigurationData#getConfigurationName()}
	 * @param wildcard
	 *            - may be true or false<br>
	 *            true = the queryKey must be matched as regular expression among all (may multiple)
	 *            enclosed configuration data<br>
	 *            false = the queryKey must match (equalsIgnoreCase) the jive configuration (may only one)
	 *            enclosed configuration object<br>
	 */
	public JiveConfigurationRequestMessage(String queryKey, boolean wildcard) {
		this.queryKey = queryKey;
		this.wildcard = wildcard;
		// Only enabled configurations are requested unless setOnlyEnabled(false) is called before
		// sending.
		onlyEnabled = true;
	}

	/**
	 * Returns the key used to find the jive configuration.
	 * 
	 * @return
	 */
	public String getQueryKey() {
		return queryKey;
	}

	/**
	 * Returns the wildcard flag. 
	 * 
	 * @return
	 */
	public boolean isWildcard() {
		return wildcard;
	}
	
	/**
	 * Sets the flag defining that only "enabled" configs will be returned. The flag is true by default.
	 * 
	 * @param onlyEnabled
	 */
	public void setOnlyEnabled(boolean onlyEnabled) {
		// This changes only the flag. queryKey and wildcard keep the values given to the
		// constructor.
		this.onlyEnabled = onlyEnabled;
	}
	
	/**
	 * Returns whether only enabled config-setups should be returned (result of a jive configuration request).
	 * 
	 * @return
	 */
	public boolean isOnlyEnabled() {
		return onlyEnabled;
	}

}
