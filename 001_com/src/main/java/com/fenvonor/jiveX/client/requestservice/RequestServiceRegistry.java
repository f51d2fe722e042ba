/*
 * Keeps at most one RequestService per ServiceType behind a lazily created singleton, building
 * each service on first request from the last configured server settings, network settings and
 * version. configure must run before the first getService, because building a service reads the
 * server configuration. Reconfiguring rebuilds the connections of services that already exist;
 * services created later pick up the stored settings directly.
 */
package com.fenvonor.jiveX.client.requestservice;

import com.fenvonor.jiveX.tools.net.ConnectionManager;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.EnumMap;

public class RequestServiceRegistry
{
	
	public enum ServiceType
	{
		/** {@link RequestService} used by DICOM send processes */
		DICOM_SEND,
		/** {@link RequestService} used by UserService */
		USER_SERVICE
	}
	
	private static RequestServiceRegistry instance;
	
	private ConnectionManager serverConfig;
	private UuidRegistry networkSettings;
	private VisusVersionString version;
	private RequestServiceFactory serviceFactory;
	
	
	public static RequestServiceRegistry getInstance()
	{
		if(instance == null)
		{
			instance = new RequestServiceRegistry(new RequestServiceFactory());
		}
		return instance;
	}
	
	private EnumMap<ServiceType, RequestService> services = new EnumMap<>(ServiceType.class);
	
	RequestServiceRegistry(RequestServiceFactory serviceFactory)
	{
		this.serviceFactory = serviceFactory;
	}
	
	public void configure(ConnectionManager serverConfig, UuidRegistry networkSettings, VisusVersionString version)
	{
		setServerConfig(serverConfig);
		setNetworkSettings(networkSettings);
		setVersion(version);
		
		reconfigureServices();
	}

	public RequestService getService(ServiceType serviceType)
	{
		// computeIfAbsent calls createService only when the type has no entry yet, so repeated
		// calls return the same instance.
		return services.computeIfAbsent(serviceType, this::createService);
	}

	private void setServerConfig(ConnectionManager serverConfig)
	{
		this.serverConfig = serverConfig;
	}

	private void setNetworkSettings(UuidRegistry networkSettings)
	{
		this.networkSettings = networkSettings;
	}

	private void setVersion(VisusVersionString version)
	{
		this.version = version;
	}
	
	private void reconfigureServices()
	{
		services.values().forEach(service -> service.updateConnections(serverConfig,networkSettings,version));
	}
	
	private RequestService createService(ServiceType serviceType)
	{
		// The enum constant name becomes the service name, so DICOM_SEND yields the logger
		// jx.requestservice.dicom_send.
		return serviceFactory.createService(serviceType.name(),serverConfig,networkSettings,version);
	}

}
