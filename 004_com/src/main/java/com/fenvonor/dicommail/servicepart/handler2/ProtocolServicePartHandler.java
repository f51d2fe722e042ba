/*
 * Routes protocol service parts to a subclass. processMessage accepts only messages with no action
 * type: it casts them to ProtocolMessage and passes them to handleProtocolMessage, and it rejects
 * any message that has an action as unknown. A configuration exception raised inside the subclass
 * is logged and turned into the 5.1 failure, so callers see only InterruptedException or
 * DispositionMessageException.
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.ProtocolMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.tools.security.crt.CertificateManager;

public abstract class ProtocolServicePartHandler extends ServicePartHandler
{
	public ProtocolServicePartHandler (DicomMailConfigurationImpl configuration, CertificateManager certificates)
	{
		// The name becomes the logger suffix, giving the logger
		// DicomMailService.ServicePartHandler.Protocol.
		super (configuration, certificates, "Protocol");
	}

	@Override
	public boolean isConfigurationHandler ()
	{
		return false;
	}

	@Override
	public boolean isTestTransferHandler ()
	{
		return false;
	}

	@Override
	public void processMessage (DicomMailMessage dicomMailMessage, ServicePartMessage servicePartMessage) throws InterruptedException, DispositionMessageException
	{
		try
		{
			Action2 action = servicePartMessage.getActionType ();

			if (action == null)
			{
				// A message without an action type must be a ProtocolMessage; any other type makes
				// the cast throw ClassCastException, which is not caught here.
				ProtocolMessage protocolMessage = (ProtocolMessage) servicePartMessage;

				handleProtocolMessage (dicomMailMessage, protocolMessage);
			}
			else
			{
				throw unknownServicePartError (servicePartMessage);
			}
		}
		catch (DicomMailConfigurationException dmcException)
		{
			logger.error ("Failed to proccess service part message!", dmcException);
			throw DispositionMessageException.createFailure ("5.1 servicepart-protocol-error");
		}
	}

	/**
	 * Implementations may throw DicomMailConfigurationException; processMessage maps it to the 5.1
	 * protocol failure.
	 */
	protected abstract void handleProtocolMessage (DicomMailMessage dicomMailMessage, ProtocolMessage protocolMessage) throws InterruptedException, DispositionMessageException, DicomMailConfigurationException;
}
