/*
 * Event types for viewing-section events; ViewingSectionEvent uses only IMAGE_VIEWER.
 */
package com.fenvonor.jiveX.viewer.viewingsection;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public enum ViewingSectionType implements RVEventType {
	VIEWING_SECTION, IMAGE_VIEWER, VIEWPORT;
}
