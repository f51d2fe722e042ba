/*
 * Declares a registry of server connections keyed by service name, which can be opened, looked up
 * and closed one by one or all together, with host, status and readiness queries.
 */
package com.fenvonor.jiveX.tools.net;

import java.util.Set;

public interface ConnectionRegistry {
	public void open(String serviceName);

	public void close(String serviceName);

	public String getRemoteHost();

	public String getRemoteName();

	public Set<String> getConnectionNames();

	public ServerLoginConnection getLoginConnection();

	public ServerLoginConnection findConnection(String serviceName);

	public boolean isConnected(String serviceName);

	public void closeAll();

	public String getStatus();

	boolean isReady();
	
	boolean isStopped();
}
