/*
 * Holds the two lists of configuration names that answer an archive device request, one for
 * archive devices and one for medium add-ons. Each list is stored and returned by reference and
 * stays null until it is set.
 */
package com.fenvonor.jiveX.general.message;

import java.util.List;

public class ArchiveDeviceResponseMessage implements JiveMessage {

	private List<String> archiveDevices;
	private List<String> mediumAddOns;

	public void setArchiveDeviceConfigurations(List<String> archiveDevices) {
		this.archiveDevices = archiveDevices;
	}

	public List<String> getArchiveDeviceConfigurations() {
		return archiveDevices;
	}

	public void setMediumAddOnConfigurations(List<String> mediumAddOns) {
		this.mediumAddOns = mediumAddOns;
	}

	public List<String> getMediumAddOnConfigurations() {
		return mediumAddOns;
	}
}
