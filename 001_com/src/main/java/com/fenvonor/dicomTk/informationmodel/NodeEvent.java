/*
 * Records one child that was added to or removed from a parent node; NodeListener callbacks
 * receive it. All fields are set once in the constructor and none has a setter.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.EventObject;

/**
 * Event describing a child that was added to or removed
 * from an AbstractNode
 * 
 *
 */
public class NodeEvent extends EventObject {
	
	public static final String CHILD_ADDED   = "EVENT_CHILD_ADDED";
	public static final String CHILD_REMOVED = "EVENT_CHILD_REMOVED";
	
	private String eventType;
	private AbstractNode parentNode;
	private AbstractNode childNode;
	
	public NodeEvent(Object source,AbstractNode parentNode,AbstractNode childNode,String eventType) {
		super(source);
		if (parentNode==null) {
			throw new IllegalArgumentException("parentNode=null");
		} else {
			this.parentNode=parentNode;
		}
		if (childNode==null) {
			throw new IllegalArgumentException("childNode=null");
		} else {
			this.childNode=childNode;
		}
		// eventType must equal one of the two constants exactly, so null or any other string is
		// rejected, just as a null parent or child is above.
		if (CHILD_ADDED.equals(eventType)||CHILD_REMOVED.equals(eventType)) {
			this.eventType=eventType;
		} else {
			throw new IllegalArgumentException("unknown eventType:"+eventType);
		}
	}

	public AbstractNode getChildNode() {
		return childNode;
	}
	
	public AbstractNode getParentNode() {
		return parentNode;
	}
	
	public String toString() {
		return eventType+" parent="+parentNode+" child="+childNode;
	}

}
