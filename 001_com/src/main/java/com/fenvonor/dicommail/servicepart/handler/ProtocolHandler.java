/*
 * Accepts protocol service parts only when they carry no Action2 value, casts them to
 * TransferReport and hands them to the subclass through handleProtocolPart. Any part with a value
 * is rejected as unknown. A configuration error raised by the subclass is logged and replaced by
 * the failure disposition "5.1 servicepart-protocol-error". Protocol parts need neither a
 * signature nor encryption.
 */
package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.messages.TransferReport;
import com.fenvonor.tools.security.crt.CertificateManager;

public abstract class ProtocolHandler extends ServicePartHandler {

	public ProtocolHandler(DicomMailConfigurationManager configuration, CertificateManager certificateStore) {
		super(configuration, certificateStore, "Protocol");
	}

	@Override
	public boolean isSignatureRequired() {
		return false;
	}

	@Override
	public boolean isEncryptionRequired() {
		return false;
	}

	@Override
	public void process(MailMessageData message, ServicePartBase messagePart) throws InterruptedException, DispositionMessageException {
		Action2 action = messagePart.getAddress();
		try {
			// protocol messages carry no action; any action is unknown
			if (action == null) {
				// The cast throws ClassCastException if a part without an action is not a
				// TransferReport; that exception is not converted into a disposition here.
				handleProtocolPart(message, (TransferReport) messagePart);
				return;
			}
			throw unknownServicePartError(messagePart);
		} catch (DicomMailConfigurationException e) {
			this.logger.error("Failed to proccess service part message!", e);
			// Only the log keeps the cause; the thrown disposition carries just the status text.
			throw DispositionMessageException.createFailure("5.1 servicepart-protocol-error");
		}
	}

	protected abstract void handleProtocolPart(MailMessageData message, TransferReport messagePart) throws InterruptedException, DispositionMessageException, DicomMailConfigurationException;
}
