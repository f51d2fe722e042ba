/*
 * Constant names and values for the service status registry entry.
 */
package com.fenvonor.jiveX.installer.server;

public interface JiveXCSRegistryNames {
    String SERVICESTATE_KEY_NAME = "ServiceStatus";
    String SERVICESTATE_STARTED = "started";
    String SERVICESTATE_RUNNING = "running";
}
