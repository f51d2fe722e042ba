/*
 * Defines integer security-level codes; the default and maximum levels both equal the single
 * defined level, zero.
 */
package com.fenvonor.jiveX.general.data.security;

public class SecurityConstants
{
    public static final int VISUS_SECURITY = 0;
    public static final int DEFAULT_SECURITY = VISUS_SECURITY;
    public static final int MAX_SECURITY = VISUS_SECURITY;

    /**
     * Private, so the class cannot be instantiated.
     */
    private SecurityConstants()
    {
        // just for convenience.
    }
}
