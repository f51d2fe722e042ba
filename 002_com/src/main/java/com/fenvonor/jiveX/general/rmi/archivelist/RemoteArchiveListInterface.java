/*
 * Remote RMI contract for removing a study or a series by UID and listing the job IDs of a study.
 * Each call can fail with RemoteException.
 */
package com.fenvonor.jiveX.general.rmi.archivelist;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteArchiveListInterface extends Remote {
    public boolean removeStudy(String studyInstanceUID) throws RemoteException;

    public boolean removeSeries(String seriesInstanceUID) throws RemoteException;

    public Vector<JiveDataID> getJobIDs(String studyUID) throws RemoteException;
}
