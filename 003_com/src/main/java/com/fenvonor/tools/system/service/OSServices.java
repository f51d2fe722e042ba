package com.fenvonor.tools.system.service;

/**
 * OS Services interface.
 * <p>
 */

public interface OSServices
{
    /**
     * Returns all pre-defined OS services.
     * 
     * @return all pre-defined OS services.
     */
    public OSService[] getServices() throws OSServiceException;
    
    /**
     * Returns the service denoted by the given name, if any.
     * 
     * @param serviceName the service name.
     * 
     * @return the OS service denoted by the given service name, null if no service is known
     * with the given name.
     */
    public OSService getService(String serviceName) throws OSServiceException;
}
