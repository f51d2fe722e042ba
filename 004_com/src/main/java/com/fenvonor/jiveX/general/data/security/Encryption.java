package com.fenvonor.jiveX.general.data.security;

public class Encryption
{
    private Encryption()
    {
        // just for convenience.
    }

    /**
     * Returns the encrypter for the given security level.
     * @param securityLevel the level for which the encrypter is required.
     * @return the encrypter for the given level of security. Not null.
     * @throws IllegalStateException if there is no encrypter for the given level.
     */
    public static Encrypter getEncrypter(int securityLevel)
    {
        if (securityLevel == SecurityConstants.VISUS_SECURITY)
        {
            return new VisusEncrypter();
        }

        throw new IllegalStateException("No existing encrypter for given security level! " + securityLevel);
    }
}
