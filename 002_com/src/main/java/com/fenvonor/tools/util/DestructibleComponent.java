package com.fenvonor.tools.util;

/**
 * Puts a contract on a component; it may be released when no longer needed.
 */
public interface DestructibleComponent
{
    /**
     * Releases the resources reserved by the component.
     */
    public void destroy();
}
