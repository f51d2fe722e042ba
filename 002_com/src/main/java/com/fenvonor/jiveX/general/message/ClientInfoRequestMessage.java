/*
 * Collects diagnostic data that a client sends to the server. This covers client identity and
 * licence, user and support details, configuration profiles, system and property reports, ini and
 * log files as bytes, loaded series, the hanging protocol, captures, the integration command and
 * screenshots. Only the timestamp and the trigger flag are fixed by the constructor. Every other
 * field is a plain getter and setter pair that stores values by reference and stays null or false
 * until set. toString prints only the IP, version, login, trigger flag and timestamp, leaving out
 * the bulky payloads.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.Date;
import java.util.Map;

public class ClientInfoRequestMessage implements JiveMessage {
	private static final long serialVersionUID = 8316301469710588868L;

	/**
	 * Kept as the string the caller passed and never parsed here.
	 */
	private final String timestamp;
	/**
	 * Final like the timestamp, so it cannot change after construction; ClientInfoResponseMessage
	 * has a settable flag of the same name.
	 */
	private final boolean triggeredInitallyFromClient;

	private String clientIP;
	private VisusVersionString clientVersion;
	private VisusLicenseKey clientLicense;
	/**
	 * Exposed as getUserLogin and setUserLogin rather than under the field name.
	 */
	private String loginName;
	private String userGroupName;

	/**
	 * Set independently of loginName; nothing here keeps the two in step.
	 */
	private String authenticationUserName;
	private boolean supportUser;

	private ConfigurationElement clientUserProfile;
	private ConfigurationElement clientGlobalValues;
	/**
	 * Exposed as getClientProfileDate and setClientProfileDate. A Date is mutable and is stored as
	 * passed, so later changes by the caller show up in the message.
	 */
	private Date profileDate;
	private String systemInfos;
	private String propertyInfos;
	private String citrixInfos;
	private String volumeRenderingInfos;
	private String issuesInfos;
	/**
	 * Maps a String key to raw bytes, and the map is stored by reference, not copied.
	 */
	private Map<String, byte[]> jiveReviewIniFiles;
	/**
	 * Exposed as getClientLogs and setClientLogs, with the same String-to-bytes shape as
	 * jiveReviewIniFiles.
	 */
	private Map<String, byte[]> clientLogList;
	private Map<String, String> currentlyLoadedSeries;
	private String currentHangingProtocolName;
	private String clientCapture;
	private String clientVolatileCapture;
	private String currentClientIntegrationCommand;
	/**
	 * Keyed by byte[], which uses identity equals and hashCode, so a lookup finds an entry only
	 * with the very same array instance, not with an equal copy.
	 */
	private Map<byte[], String> screenshots;

	/**
	 * Sets only the two final fields; all other fields start as null or false.
	 */
	public ClientInfoRequestMessage(String timestamp, boolean triggeredInitallyFromClient) {
		this.timestamp = timestamp;
		this.triggeredInitallyFromClient = triggeredInitallyFromClient;
	}

	public String getTimestamp() {
		return timestamp;
	}
	
	public boolean isTriggeredInitallyFromClient() {
		return triggeredInitallyFromClient;
	}
	
	
	//BASIC USER DATA
	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public VisusVersionString getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(VisusVersionString clientVersion) {
		this.clientVersion = clientVersion;
	}

	public VisusLicenseKey getClientLicense() {
		return clientLicense;
	}

	public void setClientLicense(VisusLicenseKey clientLicense) {
		this.clientLicense = clientLicense;
	}

	public String getUserLogin() {
		return loginName;
	}

	public void setUserLogin(String loginName) {
		this.loginName = loginName;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	public String getAuthenticationUserName() {
		return authenticationUserName;
	}

	public void setAuthenticationUserName(String authenticationUserName) {
		this.authenticationUserName = authenticationUserName;
	}

	public boolean isSupportUser() {
		return supportUser;
	}

	public void setSupportUser(boolean supportUser) {
		this.supportUser = supportUser;
	}

	// CLIENT CONFIGURATION DATA
	public ConfigurationElement getClientUserProfile() {
		return clientUserProfile;
	}

	public void setClientUserProfile(ConfigurationElement clientUserProfile) {
		this.clientUserProfile = clientUserProfile;
	}

	public ConfigurationElement getClientGlobalValues() {
		return clientGlobalValues;
	}

	public void setClientGlobalValues(ConfigurationElement clientGlobalValues) {
		this.clientGlobalValues = clientGlobalValues;
	}

	public Date getClientProfileDate() {
		return profileDate;
	}

	public void setClientProfileDate(Date profileDate) {
		this.profileDate = profileDate;
	}

	// CLIENT SYSTEM DATA
	public String getSystemInfos() {
		return systemInfos;
	}

	public void setSystemInfos(String systemInfos) {
		this.systemInfos = systemInfos;
	}

	public String getPropertyInfos() {
		return propertyInfos;
	}

	public void setPropertyInfos(String propertyInfos) {
		this.propertyInfos = propertyInfos;
	}

	public String getCitrixInfos() {
		return citrixInfos;
	}

	public void setCitrixInfos(String citrixInfos) {
		this.citrixInfos = citrixInfos;
	}

	public String getVolumeRenderingInfos() {
		return volumeRenderingInfos;
	}

	public void setVolumeRenderingInfos(String volumeRenderingInfos) {
		this.volumeRenderingInfos = volumeRenderingInfos;
	}

	public String getIssuesInfos() {
		return issuesInfos;
	}

	public void setIssuesInfos(String issuesInfos) {
		this.issuesInfos = issuesInfos;
	}

	// JIVE FILES
	public Map<String, byte[]> getJiveReviewIniFiles() {
		return jiveReviewIniFiles;
	}

	public void setJiveReviewIniFiles(Map<String, byte[]> jiveReviewIniFiles) {
		this.jiveReviewIniFiles = jiveReviewIniFiles;
	}

	public Map<String, byte[]> getClientLogs() {
		return clientLogList;
	}

	public void setClientLogs(Map<String, byte[]> clientLogList) {
		this.clientLogList = clientLogList;
	}

	// SCREENSHOTS, HP, CAPTURES, etc.
	public Map<String, String> getCurrentlyLoadedSeries() {
		return currentlyLoadedSeries;
	}

	public void setCurrentlyLoadedSeries(Map<String, String> currentlyLoadedSeries) {
		this.currentlyLoadedSeries = currentlyLoadedSeries;
	}

	public String getCurrentHangingProtocolName() {
		return currentHangingProtocolName;
	}

	public void setCurrentHangingProtocolName(String currentHangingProtocolName) {
		this.currentHangingProtocolName = currentHangingProtocolName;
	}

	public String getClientCapture() {
		return clientCapture;
	}

	/**
	 * The value is a single string stored in clientCapture, read back through getClientCapture.
	 */
	public void setClientCapture(String clientCaptures) {
		this.clientCapture = clientCaptures;
	}

	public String getClientVolatileCapture() {
		return clientVolatileCapture;
	}

	public void setClientVolatileCapture(String clientVolatileCapture) {
		this.clientVolatileCapture = clientVolatileCapture;
	}

	public String getCurrentClientIntegrationCommand() {
		return currentClientIntegrationCommand;
	}

	public void setCurrentClientIntegrationCommand(String currentClientIntegrationCommand) {
		this.currentClientIntegrationCommand = currentClientIntegrationCommand;
	}

	public Map<byte[], String> getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(Map<byte[], String> screenshots) {
		this.screenshots = screenshots;
	}

	@Override
	public String toString() {
		// Fields that are null print as "null" because StringBuilder.append writes that for a null
		// object.
		StringBuilder buffer = new StringBuilder();
		buffer.append("ClientInfoRequestMessage").append(" of client ").append(clientIP).append(" with version ")
				.append(clientVersion).append(" for user ").append(loginName).append(" triggered from client ")
				.append(triggeredInitallyFromClient).append(" created on ").append(timestamp);
		return buffer.toString();
	}
}
