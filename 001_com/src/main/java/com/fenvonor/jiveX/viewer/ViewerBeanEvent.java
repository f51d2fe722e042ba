/*
 * An event in the ViewerBean group whose type is one of the nested EventType constants. It carries
 * optional payloads in the base event's property map under fixed keys: a set of series UIDs, an
 * object to send, a string, and a list of graphic layer names. Both constructors mark the event to
 * be sent immediately. Only the constructor that takes a source also sets the source and hands the
 * event to MultiFunctionButtonUpdater.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.general.data.conference.objects.ObjectToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.focus.MultiFunctionButtonUpdater;

import java.util.List;
import java.util.Set;

public class ViewerBeanEvent extends RVEvent< ViewerBeanEvent.EventType >
{
	/**
	 * Each getter and setter pair shares one key. Changing a key's text breaks readers that look
	 * up the old key.
	 */
	private static final String SERIES_UIDS_KEY    = "SERIESUIDS";
	private static final String OBJECT_TO_SEND_KEY = "OBJECTTOSEND";
	private static final String STRING_KEY         = "STRING";

	private static final String GRAPHIC_LAYERS_KEY = "GRAPHICLAYERS";

	public enum EventType implements RVEventType
	{
		ANNOTATION_ADDED,
		ANNOTATION_REMOVED,
		ANNOTATION_GRAPHIC_OBJECT_REMOVED,
		ANNOTATION_CHANGED,
		PRESENTATIONSTATE_APPLIED,
		CAPTURE_CREATED,
		DISPLAY_CONSENSUS_FINDING,
		TOGGLE_ALL_CONSENSUS_FINDINGS,
		DECODE_UPDATE,
		NEW_DATA_AVAILABLE,
		NEW_DATA_AVAILABLE_CONFIG,
		IMAGE_ADDED,
		IMAGE_REMOVED,
		LOAD_REPORT,
		LOAD_IMAGES,
		SECTOR_SAMPLING_PERFORMED,
		RESET,
		VB_RESET, 
		VB_RESET_VS,
		INVERT,
		WINDOW,
		ZOOM,
		PAN,
		FRAME_CHANGED,
		TOMOSLAB_CHANGED,
		TNT,
		MOUSE_POSITION,
		REQUESTED_STUDY_NOT_FOUND,
		REQUESTED_SERIES_NOT_FOUND,
		REQUESTED_IMAGES_NOT_FOUND,
		MARK_SERIES_AS_BROKEN,
		THROW_ERROR_MESSAGE, 
		END_OF_TRANSMISSION, 
		LEFT_MOUSE_BUTTON_ACTION_CHANGED,
		HANGING_COMPLETE,		
		MPR_COMPLETE,
		ALL_MPR_COMPLETE,
		CAPTURE_COMPLETE,
		FULLSCREEN_ACTIVATED,
		FULLSCREEN_TERMINATED,
		CLOSE_FULLSCREEN,
		CLOSE_FULLSCREEN_WITHOUT_RESTORE,
		VRT_COMPLETE,
		DESELECT_ALL_VIEWINGSECTIONS,
		ONLINE_CONSENSUS_CONFERENCE_CHANGED,
		ONLINE_CONSENSUS_CMD_MENUPSANNOTATIONS,
		ONLINE_CONSENSUS_MOUSE_WHEEL_IMAGE_NAVIGATION		
	}

	public ViewerBeanEvent( final EventType eventType )
	{
		// This constructor does not dispatch, so MultiFunctionButtonUpdater hears about such an
		// event only if dispatch is called later from this package.
		super( RVEventGroup.ViewerBean, eventType );

		this.sendImmediately();
	}

	public ViewerBeanEvent( final EventType eventType, final Object source )
	{
		super( RVEventGroup.ViewerBean, eventType );

		// The source is set before sending and dispatch, so onViewerEvent receives an event that
		// already carries it.
		this.setSource( source );
		this.sendImmediately();

		dispatch();
	}

	/**
	 * Package-private, so only code in this package can notify the updater for an event built
	 * without a source.
	 */
	void dispatch(){
		MultiFunctionButtonUpdater.onViewerEvent( this );
	}

	public Set< String > getSeriesUids()
	{
		// Looked up with the raw Set class, so the element type is guaranteed only by the Set of
		// String that setSeriesUids accepts.
		return this.getValue( SERIES_UIDS_KEY, Set.class );
	}

	public void setSeriesUids( final Set< String > seriesUids )
	{
		this.putProperty( SERIES_UIDS_KEY, seriesUids );
	}

	public ObjectToSend getObjectToSend()
	{
		return this.getValue( OBJECT_TO_SEND_KEY, ObjectToSend.class );
	}

	public void setObjectToSend( final ObjectToSend object )
	{
		this.putProperty( OBJECT_TO_SEND_KEY, object );
	}

	public String getString()
	{
		return this.getValue( STRING_KEY, String.class );
	}

	public void setString( final String text )
	{
		this.putProperty( STRING_KEY, text );
	}

	public List< String > getGraphicLayers()
	{
		// Looked up with the raw List class; the String element type rests on the setter's
		// signature.
		return this.getValue( GRAPHIC_LAYERS_KEY, List.class );
	}

	public void setGraphicLayers( final List< String > graphicLayers )
	{
		this.putProperty( GRAPHIC_LAYERS_KEY, graphicLayers );
	}
}
