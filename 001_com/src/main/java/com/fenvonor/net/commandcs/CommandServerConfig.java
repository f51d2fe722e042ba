/*
 * Fallback port 5549 and the property names the command server reads for its port and enable
 * switch.
 */
package com.fenvonor.net.commandcs;

public interface CommandServerConfig {
    int DEFAULT_PORT = 5549;
    String PROPERTY_DEFAULT_PORT = "com.fenvonor.net.commandcs.default_port";
    String PROPERTY_PORT = "com.fenvonor.net.commandcs.port";
    String PROPERTY_ENABLED = "com.fenvonor.net.commandcs.enabled";
}
