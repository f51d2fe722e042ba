/*
 * Represents viewer notifications in the ViewerBean event group, carrying optional payloads stored
 * under fixed string keys in the inherited property map. Both constructors mark the event for
 * immediate sending. Only the constructor that takes a source also hands the event to
 * MprCompleteButtons for local handling.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.general.data.conference.objects.ObjectToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.focus.MprCompleteButtons;

import java.util.List;
import java.util.Set;

public class ViewerEvent extends RVEvent<ViewerEvent.ViewerEventType> {

	/**
	 * Each getter and setter pair below shares one of these private keys, so a payload can only be
	 * read back through the matching accessor.
	 */
	private static final String SERIES_UIDS_KEY = "SERIESUIDS";
	private static final String OBJECT_TO_SEND_KEY = "OBJECTTOSEND";
	private static final String STRING_KEY = "STRING";
	private static final String GRAPHIC_LAYERS_KEY = "GRAPHICLAYERS";
		
	public enum ViewerEventType implements RVEventType{
		ANNOTATION_ADDED,
		ANNOTATION_REMOVED,
		ANNOTATION_CHANGED,
		CAPTURE_CREATED,
		DISPLAY_CONSENSUS_FINDING,
		TOGGLE_ALL_CONSENSUS_FINDINGS,
		FOCUS_GAINED,
		FOCUS_LOST,
		DECODE_UPDATE,
		IMAGE_ADDED,
		IMAGE_REMOVED,
		LOAD_REPORT,
		LOAD_IMAGES,
		SECTOR_SAMPLING_PERFORMED,
		RESET,
		VB_RESET,
		INVERT,
		WINDOW,
		ZOOM,
		PAN,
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
		VRT_COMPLETE,
		DESELECT_ALL_VIEWINGSECTIONS
	}
	
	public ViewerEvent(ViewerEventType eventType) {
		super(RVEventGroup.ViewerBean,eventType);
		// This constructor neither sets a source nor calls dispatchEvent, so local consumers never
		// see events built this way.
		sendImmediately();
	}
	public ViewerEvent(ViewerEventType eventType, Object source) {
		super(RVEventGroup.ViewerBean,eventType);
		setSource(source);
		sendImmediately();
		// Dispatch happens last, after the source has been set, so the local handler can see it.
		dispatchEvent();
	}
	
	/**
	 * Method to use for dispatching the event to its local consumer(s)
	 */
	void dispatchEvent() {
		MprCompleteButtons.handleEvent(this);
	}

	public Set<String> getSeriesUIDs() {
		// Set.class is raw, so this call checks only that the value is a Set; the String element
		// type depends on setSeriesUIDs being the writer.
		return getValue(SERIES_UIDS_KEY, Set.class);
	}
	
	public void setSeriesUIDs(Set<String> seriesUIDs) {
		putProperty(SERIES_UIDS_KEY, seriesUIDs);
	}

	public ObjectToSend getObjectToSend() {
		return getValue(OBJECT_TO_SEND_KEY, ObjectToSend.class);
	}

	public void setObjectToSend(ObjectToSend objectToSend) {
		putProperty(OBJECT_TO_SEND_KEY, objectToSend);
	}

	public String getString() {
		return getValue(STRING_KEY, String.class);
	}

	public void setString(String string) {
		putProperty(STRING_KEY, string);
	}
	
	public List<String> getGraphicLayers() {
		// As with the series UIDs, only List is checked here; the element type is not enforced.
		return getValue(GRAPHIC_LAYERS_KEY, List.class);
	}

	public void setGraphicLayers(List<String> graphicLayers) {
		putProperty(GRAPHIC_LAYERS_KEY, graphicLayers);
	}

}
