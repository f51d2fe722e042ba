/*
 * Names the system properties that configure RMI parties. They cover the registry location, the
 * port range that PortrangeExport tries, and the timeout, downtime and concurrency of the ping
 * joiner in RemoteServiceUserRMI.
 */
package com.fenvonor.rmi;

/**
 * This interface defines some system properties that will be used by rmi
 * parties.
 * 
 */
public interface RMIConst {

  public final static String PROP_RMI_REGISTRY_PORT = "rmi_registry_port";

  public final static String PROP_RMI_REGISTRY_SERVER = "rmi_registry_server";

  public final static String PROP_RMI_EXPORT_PORT_MIN = "rmi_export_port_min";

  public final static String PROP_RMI_EXPORT_PORT_MAX = "rmi_export_port_max";

  /**
   * Read by RemoteServiceUserRMI in milliseconds, defaulting to 10000. Downtime defaults to 180000
   * and concurrent threads to 0.
   */
  public final static String PROP_RMI_PING_TIMEOUT_MS = "rmi.ping.timeout_ms";

  public final static String PROP_RMI_PING_DOWNTIME_MS = "rmi.ping.downtime_ms";
  
  public final static String PROP_RMI_PING_CONCURRENT_THREADS = "rmi.ping.concurrent_threads";
}
