package com.fenvonor.dicomTk.informationmodel;

import java.util.EventObject;

/**
 * Beschreibt ein Ereignis das einen Node betrifft
 * 
 */
public class NodeEvent extends EventObject
{
	/*
	 * EVENT_CHILD_ADDED muss einen existierenden parent haben
	 * EVENT_CHILD_REMOVED muss einen existierenden parent haben
	 */

	public static final String CHILD_ADDED = "EVENT_CHILD_ADDED";
	public static final String CHILD_REMOVED = "EVENT_CHILD_REMOVED";

	private String eventType;

	private AbstractNode parent;
	private AbstractNode child;

	/**
	 * Parent and child are required. eventType must be CHILD_ADDED or CHILD_REMOVED; anything
	 * else, including null, throws IllegalArgumentException.
	 */
	public NodeEvent(Object source, AbstractNode parent, AbstractNode child, String eventType)
	{
		super(source);

		if (parent == null)
			throw new IllegalArgumentException("parentNode=null");

		this.parent = parent;

		if (child == null)
			throw new IllegalArgumentException("childNode=null");

		this.child = child;

		// The empty branches only accept the two known types; any other value falls through to the
		// exception.
		if (CHILD_ADDED.equals(eventType))
		{
		}
		else if (CHILD_REMOVED.equals(eventType))
		{
		}
		else
		{
			throw new IllegalArgumentException("unknown eventType:" + eventType);
		}

		this.eventType = eventType;
	}

	/**
	 * child node der hinzugefuegt/entfernt wurde
	 * @return
	 */
	public AbstractNode getChild()
	{
		return child;
	}

	/**
	 * parent node an dem das ereignis statt gefunden hat
	 * @return
	 */
	public AbstractNode getParent()
	{
		return parent;
	}

	@Override
	public String toString()
	{
		return eventType + " parent=" + parent + " child=" + child;
	}
}
