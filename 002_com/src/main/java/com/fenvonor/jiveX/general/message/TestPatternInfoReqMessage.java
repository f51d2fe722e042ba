/*
 * Serializable request for test-pattern information about a machine, identified by MAC address and
 * monitor ID arrays, with optional extra per-monitor details and a version. The host field remains
 * only for the deprecated constructor and getter.
 */
package com.fenvonor.jiveX.general.message;

public class TestPatternInfoReqMessage implements JiveMessage  {

	private static final long serialVersionUID = -8759109355373460149L;
private String macAddress;
/**
 * Set only by the deprecated constructor. Newer callers identify the machine by MAC address.
 */
@Deprecated
private String host;
/**
 * The arrays are stored and returned as the same objects, not copied.
 */
private String[] monitorIDs, monitorManufacturerIDs, monitorProductIDs,
		monitorIDsNumeric, monitorIDsNew, resolutions, colorDepth;

/**
 * Stays 0 unless setVersion is called.
 */
private int version;

public TestPatternInfoReqMessage(){}
	
	@Deprecated
	public TestPatternInfoReqMessage(String host){
		this.host = host;
	}
	
	/**
	 * Sets only the MAC and monitor IDs. The detail arrays and the version stay unset until their
	 * setters run.
	 */
	public TestPatternInfoReqMessage(String mac, String[] ids){
		macAddress = mac;
		monitorIDs = ids;	
	}
	
	@Deprecated
	public String getHost(){
		return host;
	}
	
	public final String getMacAddress(){
		return macAddress;
	}
	
	public final void setMacAddress(String mac){
		macAddress = mac;
	}
	
	public final String[] getMonitorIDs(){
		return monitorIDs;
	}
	
	public final void setMonitorIDs(String[] ids){
		monitorIDs = ids;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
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

	public final String[] getMonitorIDsNew() {
		return monitorIDsNew;
	}

	public final void setMonitorIDsNew(String[] monitorIDsNew) {
		this.monitorIDsNew = monitorIDsNew;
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
}
