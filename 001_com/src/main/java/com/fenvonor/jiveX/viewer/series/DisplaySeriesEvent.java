/*
 * Event in the VB_ViewingSection group carrying a series and its index. The public constructor
 * sets both and calls sendImmediately, while the private one only sets the type.
 */
package com.fenvonor.jiveX.viewer.series;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class DisplaySeriesEvent extends RVEvent<DisplaySeriesEvent.DisplaySeriesEventType>
{
	
	private ImageCollection series;
	private int seriesIndex;

	public enum DisplaySeriesEventType implements RVEventType
	{
		DISPLAY_SERIES
	}

	private DisplaySeriesEvent( DisplaySeriesEventType eventType)
	{
		super(RVEventGroup.VB_ViewingSection, eventType);
	}
	
	
	public DisplaySeriesEvent( ImageCollection series, int seriesIndex)
	{
		super(RVEventGroup.VB_ViewingSection, DisplaySeriesEventType.DISPLAY_SERIES );
		// The series can still be replaced through setSeries after the event is sent; the index
		// cannot.
		setSeries( series );
		this.seriesIndex = seriesIndex;
		
		sendImmediately();
	}


	public ImageCollection getSeries()
	{
		return series;
	}


	public void setSeries( ImageCollection series )
	{
		this.series = series;
	}


	public int getSeriesIndex()
	{
		return seriesIndex;
	}

}
