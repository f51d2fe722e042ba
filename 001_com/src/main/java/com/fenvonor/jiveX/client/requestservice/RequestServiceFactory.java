/*
 * Creates a RequestService with its own new ConnectionFactory and registers it for StudyManager
 * events on the event bus before returning it, so callers get a service that is already listening.
 */
package com.fenvonor.jiveX.client.requestservice;

import com.fenvonor.jiveX.tools.net.ConnectionManager;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.tools.control.license.util.VisusVersionString;

class RequestServiceFactory
{
	RequestService createService(String name, ConnectionManager serverConfig, UuidRegistry networkSettings, VisusVersionString version)
	{
		RequestService requestService = new RequestService(name, serverConfig, networkSettings, version, new ConnectionFactory());
		requestService.register();
		
		return requestService;
	}
}
