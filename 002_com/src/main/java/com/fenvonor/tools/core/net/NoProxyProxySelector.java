package com.fenvonor.tools.core.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Vector;

/**
 * ProxySelector implementation which refrains from using proxies,
 * neither for SOCKS nor for HTTP.
 */
public class NoProxyProxySelector extends ProxySelector {
    
    /**
     * One shared list is returned from every select call, whatever the URI. A caller changing it
     * would change every later selection. connectFailed ignores failures since there is no proxy
     * to drop.
     */
    private static final Vector<Proxy> STATIC_PROXY_LIST = new Vector<Proxy>(1);
    
    static { STATIC_PROXY_LIST.add(Proxy.NO_PROXY); }
 
    /**
     * Always return the very same proxy - which is {@link java.net.Proxy#NO_PROXY}
     * @param unused
     * @return The one and only proxy - {@link java.net.Proxy#NO_PROXY}
     */
    @Override
     public List<Proxy> select(final URI unused) { return STATIC_PROXY_LIST; }
 
    /**
     * Do nothing
     * @param u
     * @param sa
     * @param ioe
     */
    @Override
     public void connectFailed(final URI u, final SocketAddress sa, final IOException ioe) { }
}
