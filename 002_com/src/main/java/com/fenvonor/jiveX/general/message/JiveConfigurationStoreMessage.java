package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveConfigurationData;

/**
 * Not used in JiveX! JiveXServer does not send messages!
 * Use {@link com.fenvonor.jiveX.client.store.DataStoreClient} instead to store config setups at the JiveXServer.
 * Message sent to the JiveXServer to store new or update existing config setups in the DataStore. The response is received in form of a
 * standard {@link SimpleAcknowledgeMessage} as implementation for the {@link JiveMessage} interface.
 * 
 * @see SimpleAcknowledgeMessage 
 * @see JiveMessage
 * @see JiveConfigurationData
 */
public class JiveConfigurationStoreMessage implements JiveMessage {
	
	// ----------
	// - MEMBER
	// ----------
	private JiveConfigurationData data;
	private boolean remove;

	// ----------
	// - METHODS
	// ----------
	/**
	 * Creates a new message to store the given config data. 
	 * If it is ensured that the config data does not (yet) exist in the store, {@link JiveConfigurationData#getKey()} may be null.
	 * 
	 * @param data - the config data to store in the data store database
	 */
	public JiveConfigurationStoreMessage(JiveConfigurationData data) {
		this.data = data;
		// A new message defaults to storing or updating. setRemoveEntry(true) switches it to
		// removal of the wrapped data.
		this.remove = false;
	}
	
	/**
	 * Returns the JiveConfigurationData to store.
	 * 
	 * @return
	 */
	public JiveConfigurationData getData() {
		// The data is stored as given, not copied, so changes the caller makes after construction
		// are carried along.
		return data;
	}
	
	/**
	 * Sets whether the wrapped config data has to be removed from the store.
	 * Set to false by default.
	 * 
	 * @param remove
	 */
	public void setRemoveEntry(boolean remove) {
		this.remove = remove;
	}
	
	/**
	 * Returns whether the wrapped config data has to be removed from the store.
	 * 
	 * @return
	 */
	public boolean isRemove() {
		return remove;
	}
}
