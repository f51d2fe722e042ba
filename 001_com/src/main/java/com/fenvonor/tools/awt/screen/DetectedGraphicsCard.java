/*
 * Mutable holder for one graphics adapter's description, manufacturer, driver version, vendor and
 * device ids, adapter memory and two flags. Setters store what they are given, and there is no
 * other logic besides the memory conversion and toString. String fields start empty and memory
 * starts at 0, so a field that was never set reads as empty rather than null.
 */
package com.fenvonor.tools.awt.screen;

/**
 * Holds information about a detected graphics card on the system.
 */

public class DetectedGraphicsCard {

    private String description = "";
    private String manufacturer = "";
    private String driverVersion = "";
    
    private String vendorID = "";
    private String deviceID = "";
    private String deviceIdentifier = "";
    
    /**
     * Treated as a byte count, since getAdapterRAMInMB divides it by 1024*1024.
     */
    private long   adapterRAM = 0;

    private boolean usedGraphicCard;
    private boolean monitorConnected;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    public long getAdapterRAM() {
        return adapterRAM;
    }
    
    /**
     * Integer division truncates, so 536870912 bytes gives 512 and anything under 1048576 bytes
     * gives 0.
     */
    public long getAdapterRAMInMB() {
    	return adapterRAM / (1024L*1024L);
    }

    public void setAdapterRAM(long adapterRAM) {
        this.adapterRAM = adapterRAM;
    }

    public boolean isUsedGraphicCard() {
        return usedGraphicCard;
    }

    public void setUsedGraphicCard(boolean usedGraphicCard) {
        this.usedGraphicCard = usedGraphicCard;
    }

    public String getVendorID() {
		return vendorID;
	}

	public void setVendorID(String vendorID) {
		this.vendorID = vendorID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public boolean isMonitorConnected() {
        return monitorConnected;
    }

    public void setMonitorConnected(boolean monitorConnected) {
        this.monitorConnected = monitorConnected;
    }

    public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

    public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	/**
	 * Prints the raw byte count and the derived megabyte value side by side.
	 */
	public String toString() {
        return "DetectedGraphicsCard [description=" + description + ", manufacturer=" + manufacturer + ", driverVersion=" + driverVersion
        		+ ", vendorID=" + vendorID + ", deviceID=" + deviceID + ", deviceIdentifier=" + deviceIdentifier
        		+ ", adapterRAM=" + adapterRAM + ", adapterRAMinMB=" + this.getAdapterRAMInMB()
        		+ ", usedGraphicCard=" + usedGraphicCard + ", monitorConnected=" + monitorConnected + "]";
    }

}
