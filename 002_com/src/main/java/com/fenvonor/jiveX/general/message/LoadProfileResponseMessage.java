package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.dicomTk.util.DicomNode;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The response to a previous {@link LoadProfileRequestMessage}. Wraps different pieces of user specific data: a
 * user specific profile XML, optional values global to all users currently valid at the JIVe server, optional Dicom
 * nodes to use for user related Dicom server queries, Dicom printer configurations and dynamic columns.
 * 
 */
public class LoadProfileResponseMessage implements JiveMessage {
	/**
	 * Used by special LicenseServer (WebLicenseServer, ext.) to check whether they found an Message to handle...
	 */
	public static final String id = "LoadProfileResponseMessage";
	
	public static final long serialVersionUID = -98651686L;

	private final String messageToken;
	private byte[] profile;
	private byte[] globalValues;
	/**
	 * This defaults to the moment the response object was created, not the time the profile file
	 * was read. Use setProfileReadDate to record the latter.
	 */
	private Date profileReadDate = new Date();
	private Vector<ClientPrinterConfiguration> dicomPrinterConfiguration;
	private Hashtable<String, DicomNode> dicomNodes;
	private Hashtable<String, String> dynamicColumns;

	/**
	 * Creates a new response for a previous request with the given token.
	 * 
	 * @param requestToken
	 *            - the request token being the same as in the request (to reference the response to the corresponding
	 *            request)
	 */
	public LoadProfileResponseMessage(String requestToken) {
		// The token must be the one returned by the request's getMessageToken(). It is the only
		// link between a response and its request.
		this.messageToken = requestToken;
	}

	/**
	 * Returns the previous request's message token as sent with the request message (to reference the response to the
	 * correct request/user).
	 * 
	 * @return
	 */
	public String getMessageToken() {
		return messageToken;
	}

	/**
	 * The stored array is returned as is, not copied. Changes made to it alter the message.
	 */
	public byte[] getProfile() {
		return profile;
	}

	/**
	 * Passing null leaves the response without a profile. toString then reports it as null instead
	 * of a byte count.
	 */
	public void setProfile(byte[] profile) {
		this.profile = profile;
	}

	public Date getProfileReadDate() {
		return profileReadDate;
	}

	public void setProfileReadDate(Date profileReadDate) {
		this.profileReadDate = profileReadDate;
	}

	/**
	 * Returns the global values data extracted from the JIVe server package.<br>
	 * Maybe empty.
	 * 
	 * @return
	 */
	public byte[] getGlobalValues() {
		return globalValues;
	}

	/**
	 * Sets the global values data marshalled to byte[] from {@link VisusProperties}.<br>
	 * If <code>globalValues</code> are <code>null</code>, the client should use the ones from the locale registry (all three
	 * loading steps from setup module, successfully done.<br>
	 * If not <code>null</code> the profile is reloaded with <code>globalValues</code> (which may be empty).
	 * 
	 * @param globalValues
	 */
	public void setGlobalValues(byte[] globalValues) {
		this.globalValues = globalValues;
	}

	public Vector<ClientPrinterConfiguration> getDicomPrinterConfiguration() {
		return dicomPrinterConfiguration;
	}

	/**
	 * The Vector is stored by reference, so later changes by the caller are carried along.
	 */
	public void setDicomPrinterConfiguration(Vector<ClientPrinterConfiguration> dicomPrinterConfiguration) {
		this.dicomPrinterConfiguration = dicomPrinterConfiguration;
	}

	/**
	 * Returns the dicom nodes of this user (sent as hashmap to be able to keep their names: not stored in anything else except the conf file
	 * - see also visus.jiveX.shared.profil.UserProfile) 
	 * 
	 * @return
	 */
	public Hashtable<String, DicomNode> getDicomNodes() {
		return dicomNodes;
	}

	/**
	 * The table is stored by reference. Keys are node names, which are not kept anywhere else in
	 * the node objects.
	 */
	public void setDicomNodes(Hashtable<String, DicomNode> dicomNodes) {
		this.dicomNodes = dicomNodes;
	}

	/**
	 * Sets the dynamic columns table data (one row per column: unique name as key and JQL expression value - both as Strings).
	 * If no dynamic columns are set, null should be set!
	 * @param dynamicColumns
	 */
	public void setDynamicColumns(Hashtable<String, String> dynamicColumns) {
		this.dynamicColumns = dynamicColumns;
	}

	public Hashtable<String, String> getDynamicColumns() {
		return dynamicColumns;
	}

	/**
	 * The hash is 31 + token.hashCode(), matching equals, which compares the token only.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((messageToken == null) ? 0 : messageToken.hashCode());
		return result;
	}

	/**
	 * The getClass check means a response never equals its request, even though both carry the
	 * same token.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LoadProfileResponseMessage other = (LoadProfileResponseMessage) obj;
		if (messageToken == null) {
			if (other.messageToken != null)
				return false;
		} else if (!messageToken.equals(other.messageToken))
			return false;
		return true;
	}

	/**
	 * The byte arrays are shown by length only. The global values appear under the label
	 * defaultValues.
	 */
	@Override
	public String toString() {
		return "LoadProfileResponseMessage [profileReadDate=" + profileReadDate + ", profile="
				+ (profile != null ? profile.length + " bytes" : "null") + ", defaultValues="
				+ (globalValues != null ? globalValues.length + " bytes" : "null") + ", userDicomNodes=" + dicomNodes
				+ ", dicomPrinterConfiguration=" + dicomPrinterConfiguration 
				+ ", dynamicColumns=" + dynamicColumns
				+ ", messageToken=" + messageToken + "]";
	}

}
