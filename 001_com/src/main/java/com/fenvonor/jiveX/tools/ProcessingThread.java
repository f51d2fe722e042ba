/*
 * Abstract thread base that offers every Thread constructor shape and holds an image model, an AWT
 * component, resources and a logger for subclasses. The four protected fields stay null until
 * their setters are called. Setting them before start makes them visible to run through the
 * happens-before edge of Thread.start.
 */
package com.fenvonor.jiveX.tools;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;

public abstract class ProcessingThread extends Thread
{
	protected DicomImage dicomModel;
	protected Component component;
	protected ResourceInterface resources;
	protected Logger logger;
	
	public ProcessingThread ()
	{
		super ();
	}

	public ProcessingThread (Runnable target)
	{
		super (target);
	}

	public ProcessingThread (String name)
	{
		super (name);
	}

	public ProcessingThread (ThreadGroup group, Runnable target)
	{
		super (group, target);
	}

	public ProcessingThread (ThreadGroup group, String name)
	{
		super (group, name);
	}

	public ProcessingThread (Runnable target, String name)
	{
		super (target, name);
	}

	public ProcessingThread (ThreadGroup group, Runnable target, String name)
	{
		super (group, target, name);
	}

	public ProcessingThread (ThreadGroup group, Runnable target, String name, long stackSize)
	{
		super (group, target, name, stackSize);
	}

	public void setDicomModel (DicomImage dicomModel)
	{
		this.dicomModel = dicomModel;
	}

	public void setComponent (Component component)
	{
		this.component = component;
	}

	public void setResources (ResourceInterface resources)
	{
		this.resources = resources;
	}

	public void setLogger (Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * Kept abstract, so subclasses cannot call super.run(); a Runnable passed to a constructor
	 * runs only if the subclass's own run calls it.
	 */
	@Override
	public abstract void run ();
}
