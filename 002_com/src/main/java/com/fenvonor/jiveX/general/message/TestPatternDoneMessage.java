/*
 * Serializable report a client sends once a monitor test pattern has run. It holds the host and
 * MAC address, parallel per-monitor string arrays, user credentials and a version number. Every
 * member is a plain accessor, so the sender and the receiver must agree on how the arrays line up.
 */
package com.fenvonor.jiveX.general.message;

public class TestPatternDoneMessage implements JiveMessage {

	private static final long serialVersionUID = -3074726702614318221L;
	/**
	 * Host and MAC address identify the sending machine.
	 */
	private String hostname, macAddress;
	/**
	 * The per-monitor arrays are stored and returned as the same array objects. Changes made
	 * through a getter's result show up in the message.
	 */
	private String[] monitorIDs, comments, monitorManufacturerIDs, monitorProductIDs,
		monitorIDsNumeric, monitorNames, resolutions, colorDepth, imageSize, graphicsDevice;
	/**
	 * Stays 0 unless setVersion is called, because no constructor sets it.
	 */
	private int version;
	
	private String userName;
	/**
	 * The password is kept as a char array and is sent with the message when it is serialized.
	 */
	private char[] password;
	
	/**
	 * Leaves every field null or 0. The setters fill it afterwards.
	 */
	public TestPatternDoneMessage(){}
	
	/**
	 * Sets only the host, MAC, monitor IDs and comments. All the other arrays, the credentials and
	 * the version stay unset.
	 */
	public TestPatternDoneMessage(String host, String mac, String[] ids, String[] comments){
		hostname = host;
		macAddress = mac;
		monitorIDs = ids;
		this.comments = comments;
	}

	public final String[] getComments() {
		return comments;
	}
	
	public final String getHostname(){
		return hostname;
	}
	
	public final String getMACAddress(){
		return macAddress;
	}
	
	public final String[] getMonitorIDs(){
		return monitorIDs;
	}
	
	public final void setComments(String[] comments){
		this.comments = comments;
	}
	
	public final void setHostname(String host){
		hostname = host;
	}
	
	public final void setMACAddress(String address){
		macAddress = address;
	}
	
	public final void setMonitorIDs(String[] IDs){
		monitorIDs = IDs;
	}
	
	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final char[] getPassword() {
		return password;
	}

	public final void setPassword(char[] password) {
		this.password = password;
	}

	public final String[] getMonitorManufacturerIDs() {
		return monitorManufacturerIDs;
	}

	public final void setMonitorManufacturerIDs(String[] monitorManufacturerIDs) {
		this.monitorManufacturerIDs = monitorManufacturerIDs;
	}

	/**
	 * Getter names here are singular, but they return the same arrays their plural setters store.
	 */
	public final String[] getMonitorProductID() {
		return monitorProductIDs;
	}

	public final void setMonitorProductIDs(String[] monitorProductIDs) {
		this.monitorProductIDs = monitorProductIDs;
	}

	public final String[] getMonitorIDNumeric() {
		return monitorIDsNumeric;
	}

	public final void setMonitorIDsNumeric(String[] monitorIDsNumeric) {
		this.monitorIDsNumeric = monitorIDsNumeric;
	}

	public final String[] getMonitorName() {
		return monitorNames;
	}

	public final void setMonitorNames(String[] monitorNames) {
		this.monitorNames = monitorNames;
	}

	public final String[] getResolutions() {
		return resolutions;
	}

	public final void setResolutions(String[] resolutions) {
		this.resolutions = resolutions;
	}

	public final String[] getColorDepth() {
		return colorDepth;
	}

	public final void setColorDepth(String[] colorDepth) {
		this.colorDepth = colorDepth;
	}

	public final String[] getImageSize() {
		return imageSize;
	}

	public final void setImageSize(String[] imageSize) {
		this.imageSize = imageSize;
	}

	public final String[] getGraphicsDevice() {
		return graphicsDevice;
	}

	public final void setGraphicsDevice(String[] graphicsDevice) {
		this.graphicsDevice = graphicsDevice;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}
}
