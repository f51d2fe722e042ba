/*
 * MPR_REQUEST event carrying an integer index and the ViewingSectionModel it concerns. The
 * constructor stores both values before calling sendImmediately.
 */
package com.fenvonor.jiveX.viewer.mpr;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

public class MprRequestEvent extends MprEvent
{

	private int index;

	private ViewingSectionModel component;

	public MprRequestEvent(int index, ViewingSectionModel component)
	{
		super(MprEventType.MPR_REQUEST);
		this.index = index;
		this.component = component;
		sendImmediately();
	}

	public int getIndex()
	{
		return index;
	}

	public ViewingSectionModel getComponent()
	{
		return component;
	}

}
