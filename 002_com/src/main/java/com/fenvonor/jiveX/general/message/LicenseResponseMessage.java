package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.control.license.keys.VisusLicenseKey;

/**
 * This Message is send to a JIVe client as response to an {@link LicenseRequestMessage}.<br>
 * It contains a {@link VisusLicenseKey} in order to initialize the JIVe client.
 * 
 * @see LicenseRequestMessage
 * @see VisusLicenseKey
 * 
 */
public class LicenseResponseMessage implements JiveMessage {
	/**Used by special LicenseServer (WebLicenseServer, ext.) to check whether they found an Message to handle...*/
	public static final String id = "LicenseResponseMessage";
	static final long serialVersionUID = 7581038084050160082L;
	
	private VisusLicenseKey vlk;
	private boolean isNMP;
	private long reprieveTimestamp;
	
	/**
	 * Creates a new LicenseResponseMessage that carries the current valid {@link VisusLicenseKey} for a JIVe client.
	 * 
	 * @param key
	 */
	public LicenseResponseMessage(VisusLicenseKey key) {
		// Only the key is set here. isNMP stays false and reprieveTimestamp stays 0, meaning not
		// set, until their setters are called.
		this.vlk = key;
	}

	/**
	 * Returns the actual {@link VisusLicenseKey} the client can take over.
	 * 
	 * @return
	 */
	public VisusLicenseKey getLicenseKey() {
		return vlk;
	}

	/**
	 * A reprieve timestamp is set if the current TCD is NMP and that is accepted for a short timewindow as
	 * regular product.
	 * 
	 * @return 	long   - the reprieve timestamp (System.currentTimeMillis)<br>
	 * 			<code>0</code> if not set 
	 */
	public long getReprieveTimestamp() {
		return reprieveTimestamp;
	}
	
	/**
	 * Must be used to set the reprieve timestamp (see {@link #getReprieveTimestamp()} for details).
	 * 
	 * @param reprieveTimestamp
	 */
	public void setReprieveTimestamp(long reprieveTimestamp) {
		// 0 is the value getReprieveTimestamp reports as not set. Any other value is read as a
		// System.currentTimeMillis timestamp.
		this.reprieveTimestamp = reprieveTimestamp;
	}
	
	/**
	 * Returns whether the given TCD is marked NMP.<br>
	 * Separated from the isValid method which checks the expired field.
	 * 
	 * @return
	 */
	public boolean isNMP() {
		return isNMP;
	}
	
	/**
	 * Defaults to false. This flag is separate from the reprieve timestamp, so setting one does
	 * not change the other.
	 */
	public void setIsNMP(boolean isNMP) {
		this.isNMP = isNMP;
	}

	@Override
	public String toString() {
		return id;
	}
}
