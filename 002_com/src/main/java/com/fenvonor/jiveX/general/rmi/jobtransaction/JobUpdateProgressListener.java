package com.fenvonor.jiveX.general.rmi.jobtransaction;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Progress listener interface for updates on a job table. Must be implemented
 * by remote services which start a remote update on a jobAttribute field within 
 * all records matching certain expression values of a JobProcessorDescription table.
 * 
 * 
 *	@see JobTransactionInterface  
 */
public interface JobUpdateProgressListener  extends Remote {

	/**
	 * This method should be used to inform the user of the current update
	 * progress during a batch file operation.
	 * 
	 * @param current			number of record currently being handled      
	 * @param total				number of records to handle (sum of all record)                       
	 * @param numberOfSuccess	number of successfully handled records
	 * @param numberOfFailure	number of failed records handlings
	 * @param numberOfSkipped	number of records which have not been handled
	 *  						because of HistoryFilterList
	 * @param numberOfDescendants	number of joined descendants   
	 */
	public void updateProgress(int current, int total, int numberOfSuccess, int numberOfFailure, int numberOfSkipped, int numberOfDescendants) throws RemoteException;

}
