package com.fenvonor.jiveX.viewer.loading.study.event;

import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.errorhandling.CountMap;
import com.fenvonor.jiveX.viewer.errorhandling.UidListMap;

import java.util.List;

/**
 * Viewer bean event telling which requested data did not arrive: the missing studies, the series
 * missing per study, or the images missing per series, depending on the event type.
 */
public class StudyListStatusEvent extends ViewerBeanEvent
{
	private static final String MISSING_STUDIES_KEY = "MISSINGSTUDIES";
	private static final String INCOMPLETE_STUDIES_KEY = "INCOMPLETESTUDIESLIST";
	private static final String INCOMPLETE_SERIES_KEY = "INCOMPLETESERIESLIST";

	public StudyListStatusEvent( final EventType eventType )
	{
		super( eventType );
	}

	public List< String > getMissingStudies()
	{
		return this.getValue( MISSING_STUDIES_KEY, List.class );
	}

	public void setMissingStudies( final List< String > missingStudies )
	{
		this.putProperty( MISSING_STUDIES_KEY, missingStudies );
	}

	public UidListMap getIncompleteStudiesList()
	{
		return this.getValue( INCOMPLETE_STUDIES_KEY, UidListMap.class );
	}

	public void setIncompleteStudiesList( final UidListMap missingSeriesByStudy )
	{
		this.putProperty( INCOMPLETE_STUDIES_KEY, missingSeriesByStudy );
	}

	public CountMap getIncompleteSeriesList()
	{
		return this.getValue( INCOMPLETE_SERIES_KEY, CountMap.class );
	}

	public void setIncompleteSeriesList( final CountMap missingImageCounts )
	{
		this.putProperty( INCOMPLETE_SERIES_KEY, missingImageCounts );
	}
}
