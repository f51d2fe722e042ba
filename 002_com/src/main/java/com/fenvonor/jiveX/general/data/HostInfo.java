package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * Saves informations linked to a host name like e.g. the jiveX version running
 * on the host.
 *
 */
public class HostInfo implements Serializable
{
    private String host;
    private String jiveXVersion;

    public HostInfo(final String host, final String jiveXVersion)
    {
        this.host = host;
        this.jiveXVersion = jiveXVersion;
    }

    public String getJiveXVersion()
    {
        // A null version is reported as "unknown", so this getter never returns null.
        return jiveXVersion != null ? jiveXVersion : "unknown";
    }

    public String getHost()
    {
        return host;
    }
}
