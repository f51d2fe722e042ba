/*
 * Base for upload threads: a subclass supplies run, and the caller hands it DICOM information, a
 * parent component, a resource interface and a logger through the setters, then starts the thread.
 * The setters only store into protected fields with no synchronization, so they belong before
 * start; Thread.start makes writes done before it visible to the new thread.
 */
package com.fenvonor.jiveX.tools;

import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;

public abstract class AbstractUploadThread extends Thread
{
	protected DicomInformation dinfo;

	protected Component parent;

	protected ResourceInterface ri;

	protected Logger logger;

	/**
	 * Each constructor only passes its arguments on to the matching Thread constructor.
	 */
	public AbstractUploadThread()
	{
		super();
	}

	public AbstractUploadThread(Runnable target)
	{
		super(target);
	}

	public AbstractUploadThread(String name)
	{
		super(name);
	}

	public AbstractUploadThread(ThreadGroup group, Runnable target)
	{
		super(group, target);
	}

	public AbstractUploadThread(ThreadGroup group, String name)
	{
		super(group, name);
	}

	public AbstractUploadThread(Runnable target, String name)
	{
		super(target, name);
	}

	public AbstractUploadThread(ThreadGroup group, Runnable target, String name)
	{
		super(group, target, name);
	}

	public AbstractUploadThread(ThreadGroup group, Runnable target, String name, long stackSize)
	{
		super(group, target, name, stackSize);
	}

	public void setDinfo(DicomInformation dinfo)
	{
		this.dinfo = dinfo;
		
	}
	
	public void setParent(Component parent)
	{ 
		this.parent = parent;
	}

	public void setResourceInterface(ResourceInterface resourceInterface)
	{
		this.ri = resourceInterface;
	}

	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	@Override
	public abstract void run();
}
