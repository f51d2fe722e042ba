package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

 /**
  * SeriesAddedEvent carrying the added series.
  *  
  * 
  */
public class SeriesAddedEvent extends RVEvent<SeriesAddedEvent.SeriesAddedEventType> {

	/**
	 * Held in a field rather than a property, and null until setSeries is called.
	 */
	private ImageCollection series;

	/**
	 * SeriesAddedEvent types.
	 * 
	 * 
	 */
	public static enum SeriesAddedEventType implements RVEventType
    {
    	SERIES_ADDED
    }

	/**
	 * 
	 * 
	 * @param group the event group
	 * @param type the event type
	 */
	public SeriesAddedEvent(RVEventGroup group, SeriesAddedEventType type) {
		// Unlike the other events here, the group comes from the caller and sendImmediately is not
		// called.
		super(group, type);
	}


	/**
	 * Set the series image collection.
	 * 
	 * 
	 * @param series the series image collection
	 */
	public void setSeries(ImageCollection series) {
		this.series = series;
	}

	/**
	 * @return series image collection
	 */
	public ImageCollection getSeries() {
		return this.series;
	}
}
