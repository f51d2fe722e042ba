/*
 * Event types for MPR viewer events, used as ViewerEvent types.
 */
package com.fenvonor.jiveX.viewer.mpr;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public enum MprEventType implements RVEventType {
	IMAGE_SPACING_CHANGED, ALL_MPR_COMPLETE, MPR_COMPLETE, MPR_REQUEST
}
