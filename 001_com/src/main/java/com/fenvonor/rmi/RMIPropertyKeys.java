package com.fenvonor.rmi;

/**
 * RMI property keys.
 * 
 */
public interface RMIPropertyKeys {
	/**
	 * Read by RegistryLocator.getRegistryPort(); the value must parse as an int, and 1099 applies
	 * when it is unset.
	 */
	public final static String REGISTRY_PORT_PROPERTY = "rmi_registry_port";
	public final static String REGISTRY_SERVER_PROPERTY = "rmi_registry_server";

	/** min port number to use when exporting an rmi service. */
	public final static String EXPORT_PORT_MIN_PROPERTY = "rmi_export_port_min";
	/** max port number to use when exporting an rmi service. */
	public final static String EXPORT_PORT_MAX_PROPERTY = "rmi_export_port_max";	
	
	/**
	 * use to specify a different connection timeout in milliseconds for the
	 * network availability check
	 */
	public final static String PING_TIMEOUT_MS_PROPERTY = "rmi.ping.timeout_ms";

	/**
	 * the number of milliseconds a failed pinging shall block further pingings
	 * of the same url.
	 */
	public final static String PING_DOWNTIME_MS_PROPERTY = "rmi.ping.downtime_ms";

	/**
	 * use to specify the number of available threads for the availability
	 * check.
	 */
	public final static String PING_CONCURRENT_THREADS_PROPERTY = "rmi.ping.concurrent_threads";	
}
