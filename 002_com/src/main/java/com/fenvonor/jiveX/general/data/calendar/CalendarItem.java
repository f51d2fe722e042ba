/*
 * Declares the contract of a serializable calendar entry that inherits the iCalendar property
 * names from CalendarItemConstants. It exposes start, end, duration, summary, colors and
 * recurrence data. It also declares comparisons between two items by start, end, date, identity of
 * event and overlap.
 */
package com.fenvonor.jiveX.general.data.calendar;

import com.fenvonor.tools.calendar.CalendarDuration;

import java.awt.Color;
import java.io.Serializable;
import java.util.Calendar;

public interface CalendarItem extends Serializable, CalendarItemConstants
{
	public String getValue(String name) ;
	public String getInstanceUID() ;
	public String getSummary();

    public String getRenderSummary();

	public String getDescription();		
	public Calendar getStart();
	public Calendar getEnd();	
	
	public CalendarDuration getDuration();	
	public boolean isFullTime() ;
	public void setFullTime(boolean b);
	public int getFillableUntil();

	public void setFillableUntil(int size);
	
	public String getRecurrenceID() ; 
	public Color getSummaryColor();
	public Color getColor();	

	@Override
	public int hashCode();

	@Override
	public boolean equals(Object obj);
	
	
	public boolean isBefore( CalendarItem ev) ;
	public boolean isAfter( CalendarItem ev) ;
	
	public boolean isSameDate( CalendarItem ev) ;
	
	public boolean isSameEvent( CalendarItem ci ) ;
	public boolean hasOverlap( CalendarItem ci ) ;

	public int compareStart( CalendarItem ci) ;
	public int compareEnd( CalendarItem ci) ;

	public boolean isEditable();
	
	/**
	 * Start and end are the only times with setters here; the duration has none, so it cannot be
	 * set on its own through this contract.
	 */
	public void setStart(Calendar cal) ;
	public void setEnd(Calendar cal) ;
	
	public int getSequence();
	public String getRecurRule() ;
	public String getRecurEndDate();
	
	public boolean isDateEnabled();
	public String getAppointmentGroup();
}
