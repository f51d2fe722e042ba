package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.control.license.keys.ProductKey;

/**
 * A JIVe client creates this message by using all given remote resources.<br>
 * This Message is sent to the JIVe server to retrieve the current {@link VisusLicenseKey}, telling the client which TCDs are in use.
 * 
 * @see LicenseResponseMessage
 * @see VisusLicenseKey
 * 
 */
public class LicenseRequestMessage implements JiveMessage {
	/**Used by special LicenseServers (WebLicenseServer, ext.) to check whether they found an Message to handle...*/
	public static final String id = "LicenseRequestMessage";
	static final long serialVersionUID = -3859351289639229807L;
	
	/**
	 * This 256-slot array is used only by the single-key constructor. The array constructor
	 * replaces it with the caller's array as given.
	 */
	ProductKey[] proKeys = new ProductKey[256];
	
	/**
	 * Creates a new LicenseRequestMessage that carries all TCD's currently in use by a JIVe client.
	 * 
	 * @param products
	 */
	public LicenseRequestMessage(ProductKey[] products) {
		this.proKeys = products;
	}
	
	/**
	 * Creates a new LicenseRequestMessage that carries the TCD currently in use by a JIVe client.
	 * 
	 * @param products
	 */
	public LicenseRequestMessage(ProductKey products) {
		// Only slot 0 is filled here and the other 255 slots stay null. Readers of getProducts
		// must skip null entries.
		proKeys[0] = products;
	}
	
	/**
	 * Returns the products successfully applied by the jive client.<br>
	 * This is sent to the server to calculate the date until the client is still valid.<br>
	 * Mostly this is the first field, but you should check any field for a appropriate object.
	 * 
	 * @return the product keys
	 */
	public ProductKey[] getProducts() {
		return proKeys;
	}
	
	@Override
	public String toString() {
		// This returns the fixed id, which license servers use to recognise the message type. It
		// carries no key contents.
		return id;
	}
}
