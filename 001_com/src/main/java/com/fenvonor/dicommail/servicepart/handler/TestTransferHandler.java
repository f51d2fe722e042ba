/*
 * Accepts test transfer parts and dispatches them by their Action2 value. Only QOSCHECK is
 * handled: the part is cast to TransferRequest and passed to the subclass's handleQosCheck. A null
 * or any other value is rejected as unknown. Configuration errors become the failure "5.2
 * servicepart-testtransfer-error". Unlike protocol parts, these parts must arrive encrypted, but a
 * signature is not required.
 */
package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.messages.TransferRequest;
import com.fenvonor.tools.security.crt.CertificateManager;

public abstract class TestTransferHandler extends ServicePartHandler {

	public TestTransferHandler(DicomMailConfigurationManager configuration, CertificateManager certificateStore) {
		super(configuration, certificateStore, "TestTransfer");
	}

	@Override
	public boolean isSignatureRequired() {
		return false;
	}

	@Override
	public boolean isEncryptionRequired() {
		return true;
	}

	@Override
	public void process(MailMessageData message, ServicePartBase messagePart) throws InterruptedException, DispositionMessageException {
		Action2 action = messagePart.getAddress();
		// This check must come before the switch, because switching on a null enum throws
		// NullPointerException.
		if (action == null) {
			throw unknownServicePartError(messagePart);
		}
		try {
			switch (action) {
				case QOSCHECK:
					handleQosCheck(message, (TransferRequest) messagePart);
				break;
				default:
					throw unknownServicePartError(messagePart);
			}
		} catch (DicomMailConfigurationException e) {
			this.logger.error("Failed to proccess service part message!", e);
			throw DispositionMessageException.createFailure("5.2 servicepart-testtransfer-error");
		}
	}

	protected abstract void handleQosCheck(MailMessageData message, TransferRequest messagePart) throws InterruptedException, DispositionMessageException, DicomMailConfigurationException;
}
