package com.fenvonor.jiveX.general.data.archiving.io;

import com.fenvonor.jiveX.general.data.archiving.io.event.ArchivingEvent;

import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * Implementations may throw RemoteException, so every firing site must handle it.
 */
public interface ArchivingListener extends EventListener
{
    
	/**
	 * This method get called when a ArchivingEvent was fired.
	 */    
	public void processArchivingEvent(ArchivingEvent e) throws RemoteException;
}
