package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.general.data.atna.codes.NetworkAccessPointTypeCode;
import com.fenvonor.tools.core.net.IPAddressUtil;

/**
 * An active participant of an audit message.
 */
public class ActiveParticipant extends ActiveParticipantType {

	/**
	 * Stores an explicit false so the UserIsRequestor attribute is written; the base type reads an
	 * unset value as true.
	 */
	public ActiveParticipant() {
		setUserIsRequestor(false);	// default 
	}
	
	/**
	 * Creates a new ActiveParticipant for an application
	 * @param applicationName the application 
	 * @param hostnameOrIP the hostname or IP address
	 * @param aeTitle the aeTitle - if not null, it will be set in the alternativeUserID attribute
	 * @param processID the process id, used as user id
	 * @return a new ActiveParticipant object 
	 */
	public static ActiveParticipant forApplication(
		String applicationName, 
		String hostnameOrIP,
		String aeTitle,
		String processID
	) {
		ActiveParticipant ap = new ActiveParticipant();
		ap.setUserID(processID);
		ap.setUserName(applicationName);
		if (aeTitle != null) {
			// For aeTitle "STORE" this yields "AETITLES=STORE"; a null aeTitle leaves the
			// attribute unset.
			ap.setAlternativeUserID("AETITLES="+aeTitle);
		}
		ap.setNetworkAccessPointID(hostnameOrIP);
		// Derived from the stored ID: a null or non-IP value gives
		// MACHINE_NAME_INCLUDING_DNS_NAME, an accepted IP gives IP_ADDRESS.
		ap.setNetworkAccessPointTypeCode(
			ActiveParticipant.getNetworkIDType(ap.getNetworkAccessPointID())
		);
		return ap;
	}
   
	/**
	 * Returns the {@link NetworkAccessPointTypeCode}, 
	 * ie NetworkAccessPointTypeCode.MACHINE_NAME_INCLUDING_DNS_NAME or NetworkAccessPointTypeCode.IP_ADDRESS
	 * 
	 * @param hostnameOrIP the hostname or IP
	 * @return the network id type
	 */
	private static Short getNetworkIDType(final String hostnameOrIP) {
		Short networkIDType = NetworkAccessPointTypeCode.MACHINE_NAME_INCLUDING_DNS_NAME;
		if (hostnameOrIP != null) {
			if (IPAddressUtil.isIPAddress(hostnameOrIP)) {
				networkIDType = NetworkAccessPointTypeCode.IP_ADDRESS;								
			}
		}
		return networkIDType;
	}   	
}
