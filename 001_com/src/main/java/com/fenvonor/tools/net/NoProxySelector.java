/*
 * ProxySelector that answers every URI with one shared list holding only Proxy.NO_PROXY, so
 * lookups through it always go direct; failure reports are ignored.
 */
package com.fenvonor.tools.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Vector;

public class NoProxySelector extends ProxySelector {	
	private static final Vector<Proxy> NO_PROXIES = new Vector<Proxy>(1);

	static {
		NO_PROXIES.add(Proxy.NO_PROXY);
	}


	@Override
	public List<Proxy> select(URI uri) {
		return NO_PROXIES;
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		
	}
}
