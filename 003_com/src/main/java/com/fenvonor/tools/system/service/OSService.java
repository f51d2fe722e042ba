package com.fenvonor.tools.system.service;

/**
 * OS Service interface.
 * <p>
 */

public interface OSService
{
    /**
     * Represents an unknown OS state.
     */
    public static final String STATE_UNKNOWN = "UNKNOWN";
    /**
     * Represents an intermediate OS state, for example when the service is 
     * starting or stopping.
     */
    public static final String STATE_PENDING = "PENDING";
    /**
     * Represents the running state of a service.
     */
    public static final String STATE_RUNNING = "RUNNING";
    /**
     * Represents the stopped state of a service.
     */
    public static final String STATE_STOPPED = "STOPPED";
    
    /**
     * Returns the service name. The service name is a unique key, as opposed to 
     * human readable service descriptions.
     * 
     * @return the service name. 
     */
    public String getServiceName();
    
    /**
     * Returns a configuration property for this OS service. The target platform 
     * (e.g. Windows) may return predefined strings for the property keys.
     * 
     * @param key the property key.
     * @param def a default value that is returned, if no value is matching the key.
     * 
     * @return a configuration property value matching the given key.
     */
    public String getConfigProperty(String key, String def);
    
    /**
     * Returns the OS service state string. May return 
     * <li> {@link #STATE_UNKNOWN}
     * <li> {@link #STATE_PENDING}
     * <li> {@link #STATE_RUNNING}
     * <li> {@link #STATE_STOPPED}
     * 
     * @return the service state or {@link #STATE_UNKNOWN}.
     * 
     * @throws OSServiceException may be thrown if the OS call to retrieve the state
     * information fails.
     */
    public String getState() throws OSServiceException;
    
    /**
     * Java binding for starting the service.
     * 
     * @return true if the service has been started, false otherwise.
     * 
     * @throws OSServiceException may be thrown if the service could not be started.
     */
    public boolean start() throws OSServiceException;
    
    /**
     * Java binding for stopping the service. 
     * 
     * @return true if the service has been stopped, false otherwise.
     * 
     * @throws OSServiceException may be thrown if the service could not be stopped.
     */
    public boolean stop() throws OSServiceException;
}
