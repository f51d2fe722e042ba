/*
 * Type values for viewing events; ViewingEvent's constructor uses only IMAGE_VIEWER.
 */
package com.fenvonor.jiveX.viewer.viewing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * ViewingEventType.java
 */
public enum ViewingEventType implements RVEventType
{
	VIEWING_SECTION,
	IMAGE_VIEWER,
	VIEWPORT;
}
