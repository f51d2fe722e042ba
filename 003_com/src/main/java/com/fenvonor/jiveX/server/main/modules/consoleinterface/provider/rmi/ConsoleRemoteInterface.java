/*
 * Declares the calls a server console makes over Java RMI, each declaring RemoteException or the
 * broader Exception. Most calls take an AccessHandle, and many address one service by an int
 * service id. Services can also be walked by position through getNumberOfServices and the
 * position-based name and status getters. Calls that declare Exception make callers catch that
 * broader type.
 */
package com.fenvonor.jiveX.server.main.modules.consoleinterface.provider.rmi;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.rmi.RMIListener;
import com.fenvonor.security.handle.AccessHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Remote interface of the server console: the calls that {@link ConsoleInterfaceRemoteImpl_Stub}
 * forwards to the server.
 */
public interface ConsoleRemoteInterface
    extends Remote
{
    void abort(AccessHandle accesshandle)
        throws RemoteException;

    void abort(AccessHandle accesshandle, int serviceId)
        throws RemoteException;

    void addLicense(byte license[])
        throws RemoteException;

    /**
     * Unlike the single-argument overload, this one declares Exception, so callers must handle
     * checked exceptions beyond RemoteException.
     */
    void addLicense(byte license[], String name)
        throws Exception;

    /**
     * Returns an AccessHandle rather than void; removeRMIListener later takes only a handle and no
     * listener argument.
     */
    AccessHandle addRMIListener(AccessHandle accesshandle, RMIListener rmilistener)
        throws RemoteException;

    boolean canSetConfig(AccessHandle accesshandle, int serviceId)
        throws Exception;

    ConfigurationElement getConfig(AccessHandle accesshandle, int serviceId)
        throws RemoteException;

    Hashtable getInfo(AccessHandle accesshandle, int serviceId)
        throws RemoteException;

    int getNumberOfServices()
        throws RemoteException;

    Hashtable getServerInfos()
        throws RemoteException;

    /**
     * Takes a position rather than a service id; getNumberOfServices gives the count of positions
     * to walk, together with getServiceStatusAt.
     */
    String getServiceNameAt(int index)
        throws RemoteException;

    String getServiceStatusAt(int index)
        throws RemoteException;

    Properties getSystemProperties(AccessHandle accesshandle)
        throws Exception;

    String getSystemProperty(AccessHandle accesshandle, String key)
        throws Exception;

    void reinitialize(AccessHandle accesshandle, int serviceId)
        throws Exception;

    void removeRMIListener(AccessHandle accesshandle)
        throws RemoteException;

    boolean restartServer(AccessHandle accesshandle)
        throws Exception;

    void restartServiceManager()
        throws RemoteException;

    void runCustomCommand(AccessHandle accesshandle, int serviceId, String command, String arguments[])
        throws Exception;

    void setConfig(AccessHandle accesshandle, int serviceId, ConfigurationElement configurationelement)
        throws Exception;

    /**
     * Passes the same handle, service id and configuration as the three-argument overload, plus
     * two extra String values.
     */
    void setConfig(AccessHandle accesshandle, int serviceId, ConfigurationElement configurationelement, String value1, String value2)
        throws Exception;

    void setSystemProperty(AccessHandle accesshandle, String key, String value)
        throws Exception;

    void shutdownServer(AccessHandle accesshandle, int serviceId)
        throws RemoteException;

    void start(AccessHandle accesshandle)
        throws RemoteException;

    void start(AccessHandle accesshandle, int serviceId)
        throws RemoteException;

    void stop(AccessHandle accesshandle)
        throws RemoteException;

    void stop(AccessHandle accesshandle, int serviceId)
        throws RemoteException;
}
