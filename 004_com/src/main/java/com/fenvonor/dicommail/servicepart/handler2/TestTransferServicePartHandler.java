/*
 * Dispatches test-transfer service parts. processMessage requires an action type and sends
 * QOSCHECK messages, cast to QosCheckMessage, to handleTestTransferMessage in the subclass; a
 * missing action or any other action is rejected as an unknown service part. Configuration
 * exceptions raised by the subclass are logged and reported as the 5.2 test-transfer failure.
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.QosCheckMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.tools.security.crt.CertificateManager;

public abstract class TestTransferServicePartHandler extends ServicePartHandler
{
	public TestTransferServicePartHandler (DicomMailConfigurationImpl configuration, CertificateManager certificates)
	{
		super (configuration, certificates, "TestTransfer");
	}

	@Override
	public boolean isConfigurationHandler ()
	{
		return false;
	}

	@Override
	public boolean isTestTransferHandler ()
	{
		// Flags this handler as the test-transfer kind, while isConfigurationHandler stays false.
		return true;
	}

	@Override
	public void processMessage (DicomMailMessage dicomMailMessage, ServicePartMessage servicePartMessage) throws InterruptedException, DispositionMessageException
	{
		Action2 action = servicePartMessage.getActionType ();

		if (action == null)
		{
			// This check must come before the switch, because switching on a null enum throws
			// NullPointerException.
			throw unknownServicePartError (servicePartMessage);
		}

		try
		{
			switch (action)
			{
				case QOSCHECK:
					// QOSCHECK is the only accepted action, and a message carrying it must be a
					// QosCheckMessage for the cast to succeed.
					handleTestTransferMessage (dicomMailMessage, (QosCheckMessage) servicePartMessage);
					break;

				default:
					throw unknownServicePartError (servicePartMessage);
			}
		}
		catch (DicomMailConfigurationException dmcException)
		{
			logger.error ("Failed to proccess service part message!", dmcException);
			throw DispositionMessageException.createFailure ("5.2 servicepart-testtransfer-error");
		}
	}

	protected abstract void handleTestTransferMessage (DicomMailMessage dicomMailMessage, QosCheckMessage qosCheckMessage) throws InterruptedException, DispositionMessageException, DicomMailConfigurationException;
}
