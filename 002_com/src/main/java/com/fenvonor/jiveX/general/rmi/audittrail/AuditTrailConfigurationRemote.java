/*
 * Remote RMI contract through which clients read and store the audit transmission and SSL
 * configuration trees as ConfigurationElement objects. The read calls take no credentials, while
 * both store calls take a username and password along with the data. Every method can fail with
 * ConfigurationException or RemoteException.
 */
package com.fenvonor.jiveX.general.rmi.audittrail;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface AuditTrailConfigurationRemote extends Remote {

    /**
     * String constant naming this remote service, so every caller refers to it by the same name.
     */
    public static final String RMI_NAME = "AuditTrailConfiguration";


    /**
     * Get Audit Transmission configurations.
     */
    public ConfigurationElement getAuditTrailConfiguration () throws ConfigurationException, RemoteException;


    /**
     * Get SSL configurations.
     */
    public ConfigurationElement getSSLConfigurations () throws ConfigurationException, RemoteException;


    /**
     * Set Audit Transmission configurations.
     */
    public void storeAuditTrailConfiguration (ConfigurationElement configurationElement,
                                              String username, String password) throws ConfigurationException, RemoteException;


    /**
     * Set SSL configurations.
     */
    public void storeSSLConfigurations (List<ConfigurationElement> configurationElements,
                                        String username, String password) throws ConfigurationException, RemoteException;

}
