/*
 * License event in the VB_LICENSE group with two types, determined and updated, and no payload.
 * The two static factories each build an event of one type. Neither the constructor nor the
 * factories call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventLicense extends RVEvent<RVEventLicense.RVLicenseEventType> {

	public enum RVLicenseEventType implements RVEventType {
		DETERMINED, UPDATED
	};

	public RVEventLicense(final RVLicenseEventType type) {
		super(RVEventGroup.VB_LICENSE, type);
	}

	public static RVEventLicense determined() {
		return new RVEventLicense(RVLicenseEventType.DETERMINED);
	}

	public static RVEventLicense updated() {
		return new RVEventLicense(RVLicenseEventType.UPDATED);
	}

}
