/*
 * Supplies the service part handlers chosen by this ServicePartHandler subclass. Key updates with
 * QOSCHECK get a test transfer handler, a protocol action of null gets a protocol error handler,
 * and every other case, including all disposition requests, gets null. Both handler types refuse
 * their message by throwing a failure DispositionMessageException with a fixed text. Each call
 * builds a new handler from the inherited configuration and security provider.
 */
package com.fenvonor.dicommail.dv.service;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.service.servicepart.ServicePartHandler;
import com.fenvonor.dicommail.servicepart.handler2.ProtocolServicePartHandler;
import com.fenvonor.dicommail.servicepart.handler2.ServicePartHandler2;
import com.fenvonor.dicommail.servicepart.handler2.TestTransferServicePartHandler;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.ProtocolMessage;
import com.fenvonor.mail.servicepart.messages.QosCheckMessage;
import com.fenvonor.tools.security.crt.CertificateManager;

public class ServicePartHandlerFactory extends ServicePartHandler {

	/**
	 * Refuses every test transfer message instead of handling it.
	 */
	private static class TestTransferHandler extends TestTransferServicePartHandler {

		public TestTransferHandler(DicomMailConfigurationImpl configuration, CertificateManager securityProvider) {
			super(configuration, securityProvider);
		}

		@Override
		public final void handleTestTransferMessage(DicomMailMessage eMailMessage, QosCheckMessage testTransferMessage) throws DispositionMessageException {
			throw DispositionMessageException.createFailure("5.2 servicepart-testtransfer-error");
		}
	}

	/**
	 * Refuses every protocol message instead of handling it.
	 */
	private static class ProtocolErrorHandler extends ProtocolServicePartHandler {

		public ProtocolErrorHandler(DicomMailConfigurationImpl configuration,CertificateManager securityProvider) {
			super(configuration, securityProvider);
		}

		@Override
		public final void handleProtocolMessage(
				DicomMailMessage eMailMessage,
				ProtocolMessage dcmailProtocolMessage) throws DispositionMessageException {
			throw DispositionMessageException.createFailure("5.1 servicepart-protocol-error");
		}

	}

	
	
	public ServicePartHandlerFactory(DicomMailConfigurationImpl configuration,CertificateManager securityProvider) {
		super(configuration, securityProvider);
	}

	@Override
	protected ServicePartHandler2 getKeyUpdateHandler(Action2 command) {
		// A null command and any command other than QOSCHECK both end in null.
		if (command != null) {
			switch (command) {
			case QOSCHECK:
					return new TestTransferHandler(configuration, securityProvider);
			default:
				break;
			}
		}
		return null;
	}

	@Override
	protected ServicePartHandler2 getProtocolHandler(Action2 command) {
		// Only a null command gets a handler here; any set command returns null.
		if (command == null) {
			return new ProtocolErrorHandler(configuration, securityProvider);
		}
		return null;
	}

	@Override
	protected ServicePartHandler2 getDispositionHandler(Action2 command) {
		// Returns null for every command, null included.
		return null;
	}

}
