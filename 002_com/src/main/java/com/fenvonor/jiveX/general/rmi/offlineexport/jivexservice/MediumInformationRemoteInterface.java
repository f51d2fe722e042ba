package com.fenvonor.jiveX.general.rmi.offlineexport.jivexservice;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the interface the client executes remotely on the server to gather media and disk information
 */
public interface MediumInformationRemoteInterface extends Remote {

    /**
     * updates the medium information diagram panel
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @throws RemoteException
     */
    void update(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * returns the current ammount of data on the medium in byte
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the current amount of data on the medium in byte
     * @throws RemoteException
     */
    long getArchiveAmmount(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * get the free space on the medium in byte
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the free space on the medium in byte
     * @throws RemoteException
     */
    long getFreeDiskSpace(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * get the size of the disk in byte
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the size of the disk in byte
     * @throws RemoteException
     */
    long getDiskCapacity(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * get the size of the medium in byte
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the size of the medium in byte
     * @throws RemoteException
     */
    long getMediumSize(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * the status information of the medium
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the status information as string of the medium
     * @throws RemoteException
     */
    String getMediumStatus(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * method to check if the burner is on a conflict loop to abort situation when something is blocking for to long
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @throws InterruptedException
     * @throws RemoteException
     */
    void checkAndWait(JobProcessorDescription jobProcessorDescription, long maxWaitMillis) throws InterruptedException, RemoteException;

    /**
     * method to send to the server the notification to abort current running nero and kill it if needed.
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @throws RemoteException
     */
    void abortCurrentlyBlockedJob(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * method to load the generated status message of the hard disk as XML string
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the status message as XML of the status of the hard disk
     * @throws RemoteException
     */
    String getDiskStatus(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * returns the warn space of the disk in byte
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the warn space of the disk in byte
     * @throws RemoteException
     */
    long getWarnSpace(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * returns the error space of the disk in byte
     *
     * @param jobProcessorDescription the job description look up the correct burner
     * @return the error space of the disk in byte
     * @throws RemoteException
     */
    long getErrorSpace(JobProcessorDescription jobProcessorDescription) throws RemoteException;
}
