/*
 * Event in the viewing-section group that asks for a series to be shown at a given index; the
 * public constructor fills it in and sends it right away.
 */
package com.fenvonor.jiveX.viewer.displayseries;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class DisplaySeriesEvent extends RVEvent<DisplaySeriesEvent.EventType> {
	public enum EventType implements RVEventType {
		DISPLAY_SERIES
	};

	private ImageCollection series;
	private int index;

	private DisplaySeriesEvent(final EventType type) {
		super(RVEventGroup.VB_ViewingSection, type);
	}

	/**
	 * Creates the event for the given series and index and sends it immediately.
	 */
	public DisplaySeriesEvent(final ImageCollection series, final int index) {
		super(RVEventGroup.VB_ViewingSection, EventType.DISPLAY_SERIES);
		this.setSeries(series);
		this.index = index;
		// Sent last, after series and index are set, so the event leaves with both values in
		// place.
		this.sendImmediately();
	}

	public ImageCollection getSeries() {
		return this.series;
	}

	public void setSeries(final ImageCollection series) {
		this.series = series;
	}

	public int getIndex() {
		return index;
	}

}
