/*
 * Remote RMI contract for recording that a user accessed a DICOM instance, flagging whether it was
 * a download.
 */
package com.fenvonor.jiveX.general.rmi.atnalogger;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ATNALoggerRemote extends Remote {

    public static final String NAME = "ATNALoggerRemote";

    public void logDicomInstancesAccessed(String eventActionCode, String hostName, String userId, String patId, String sopUid, boolean download) throws RemoteException;
}
