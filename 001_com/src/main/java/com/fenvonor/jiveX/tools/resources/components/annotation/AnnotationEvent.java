/*
 * Defines an event in the annotation button event group that is sent via sendImmediately as soon
 * as it is constructed. It carries one of five event types, an optional action command stored as a
 * property, and a done flag.
 */
package com.fenvonor.jiveX.tools.resources.components.annotation;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event holding information about annotations actions
 */
public class AnnotationEvent extends RVEvent<AnnotationEvent.EventType> {
	
	/**
	 * Starts false; only markDone changes it, and nothing here resets it.
	 */
	private boolean done = false;
	
	private static final String ACTION_COMMAND_KEY = "ACTIONCOMMANDKEY";
	
	public enum EventType implements RVEventType {
		DESELECT_ALL,
		DESELECT_OTHERS,
		ANNOTATION_FINISHED,
		ANNOTATION_FINISHED_REPEAT, 
		RELEASE
	}

	public AnnotationEvent(EventType type){
		super(RVEventGroup.VB_Annotation_Button, type);
		sendImmediately();
	}

	public String getActionCommand(){
		return getValue(ACTION_COMMAND_KEY, String.class);
	}
	
	public void setActionCommand(String key){
		putProperty(ACTION_COMMAND_KEY, key);
	}	
	
	public boolean isDone(){
		return done;
	}
	public void markDone(){
		done=true;
	}
}
