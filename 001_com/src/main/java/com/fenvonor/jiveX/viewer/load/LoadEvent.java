/*
 * Load request event in the ViewerBean group that can carry item strings. Both constructors mark
 * it for immediate sending, and equality extends the parent's check with an element-wise
 * comparison of the items.
 */
package com.fenvonor.jiveX.viewer.load;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Arrays;

/**
 * LoadEvent.java
 */
public class LoadEvent extends RVEvent
{
	/**
	 * LoadEventType
	 */
	public static enum LoadEventType implements RVEventType
	{
		SELECT_AND_LOAD,
		LOAD
	}

	/**
	 * Null when the type-only constructor is used; the array is stored as given.
	 */
	private String[] items;

	/**
	 * Constructor
	 */
	public LoadEvent( LoadEventType eventType )
	{
		super( RVEventGroup.ViewerBean, eventType );
		sendImmediately();
	}

	/**
	 * Constructor
	 */
	public LoadEvent( String[] items, LoadEventType eventType )
	{
		// Delegating first means this constructor also calls sendImmediately.
		this( eventType );
		this.items = items;
	}

	/**
	 * @return the items
	 */
	public String[] getItems()
	{
		return items;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// Arrays.hashCode gives 0 for a null array, so an event without items still hashes without
		// error.
		result = prime * result + Arrays.hashCode( items );
		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( this == obj )
		{
			return true;
		}
		if( !super.equals( obj ) )
		{
			return false;
		}
		LoadEvent other = (LoadEvent) obj;
		// Compared element by element; two null arrays count as equal.
		return Arrays.equals( items, other.items );
	}

}
