/*
 * Callback for job persistence events; declaring RemoteException lets implementations be RMI
 * remote objects.
 */
package com.fenvonor.jiveX.general.data.job.transaction.persistence;

import java.rmi.RemoteException;
import java.util.EventListener;

public interface JiveXJobPersitentListener extends EventListener
{

	public void actionReceived(JiveXJobPersitentEvent evt) throws RemoteException;

}
