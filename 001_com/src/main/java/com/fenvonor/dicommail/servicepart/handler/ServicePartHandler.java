/*
 * Holds the shared helpers and state for service part handlers: the configuration manager, the
 * certificate store and a logger whose name gets a per-subclass suffix. Subclasses check senders
 * and parts with these helpers. checkRecipient and findTestDataSet validate the data.
 * checkNotDeprecated rejects stale parts, using resolveSendTime for the part's effective send
 * time. createChangeHistory snapshots a part as XML, and recordSuccess or recordFailure then
 * stores that snapshot with a status. Failures that must reach the mail sender surface as
 * DispositionMessageException failures or warnings.
 */
package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.DicomMailConfigurationChangeStatus;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailTestDataSet;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.XmlWriter;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;
import com.fenvonor.tools.text.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.Date;

import javax.mail.Address;

public abstract class ServicePartHandler implements ServicePartProcessor {

	/**
	 * Describes the newest known state of a configuration item for checkNotDeprecated: getId is
	 * matched against the part's system id, getVersion is compared with the part's sent time, and
	 * getTimestamp is compared with the resolved send time.
	 */
	public interface Descriptor {
		
		public Object getId();

		public long getVersion();

		public long getTimestamp();
	}

	/**
	 * The fallback is the message send date, or the current time when that is null. A part
	 * timestamp overrides it only if it parses with the ISO-like UTC pattern; a malformed
	 * timestamp is silently ignored and the fallback is kept.
	 */
	protected static long resolveSendTime(MailMessageData message, ServicePartBase messagePart) {
		String strSentTime = messagePart.getTimestamp();
		long sentTime = (message.getSendDate() != null) ? message.getSendDate().getTime(): System.currentTimeMillis();
		if (strSentTime != null) {
			try {
				sentTime = DateUtils.parse(strSentTime, "yyyy-MM-dd'T'HH:mm:ss'Z'");
			} catch (ParseException ignore) {
			}
		}
		return sentTime;
	}

	protected static String formatDate(Date date) {
		return formatDate(date.getTime());
	}

	/**
	 * Uses a 14-digit compact pattern with no milliseconds, so formatting and then parseDate drops
	 * the sub-second part.
	 */
	protected static String formatDate(long date) {
		return DateUtils.format(date, "yyyyMMddHHmmss");
	}

	protected long parseDate(String date) throws ParseException {
		return DateUtils.parse(date, "yyyyMMddHHmmss");
	}

	/**
	 * A null or undefined id throws IllegalArgumentException. An id of exactly 8 characters is
	 * taken as already short and returned as is. Any other length is converted by
	 * PgpKeyRings.toKeyId.
	 */
	protected static String toKeyId(String pgpKeyId) {
		if (!StringTool.isDefined(pgpKeyId)) {
			throw new IllegalArgumentException("The PGP key ID can't be null!");
		}
		if (pgpKeyId.length() == 8) {
			return pgpKeyId;
		}
		return PgpKeyRings.toKeyId(pgpKeyId);
	}

	/**
	 * Tries sources in order and stops at the first usable one: the first reply address when its
	 * string is defined, then the primary address, then the first To address string. If none gives
	 * a value, it returns "UNKNOWN".
	 */
	protected static String getSenderName(MailMessageData message) {
		Address[] replyAddresses = message.getReplyAddresses();
		if (replyAddresses != null && replyAddresses.length > 0) {
			String senderName = replyAddresses[0].toString();
			if (StringTool.isDefined(senderName)) {
				return senderName;
			}
		}
		if (message.getPrimaryAddress() != null) {
			return message.getPrimaryAddress().toString();
		}
		String[] recipientNames = message.getToAddressStrings();
		if (recipientNames == null || recipientNames.length <= 0) {
			return "UNKNOWN";
		}
		if (!StringTool.isDefined(recipientNames[0])) {
			return "UNKNOWN";
		}
		return recipientNames[0];
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw
	 * unknownServicePartError(...)". The text names the part's name and getAction value.
	 */
	protected static DispositionMessageException unknownServicePartError(ServicePartBase messagePart) {
		StringBuilder message = new StringBuilder();
		message.append("Received unknown service part message!");
		message.append(" NAME='").append(messagePart.getName()).append("'");
		message.append(" ACTION='").append(messagePart.getAction()).append("'");
		return DispositionMessageException.createFailure("5 servicepart-error", message.toString(), null);
	}

	protected final DicomMailConfigurationManager configuration;
	protected final CertificateManager certificateStore;
	protected final Logger logger;

	public ServicePartHandler(DicomMailConfigurationManager configuration, CertificateManager certificateStore, String loggerName) {
		this.configuration = configuration;
		this.certificateStore = certificateStore;
		// For example, ProtocolHandler passes "Protocol" and gets the logger
		// "DicomMailService.ServicePartHandler.Protocol".
		this.logger = LoggerFactory.getInstance("DicomMailService.ServicePartHandler." + loggerName);
	}

	protected DicomMailTestDataSet findTestDataSet(String transferCtrl) throws DispositionMessageException, DicomMailConfigurationException {
		DicomMailTestDataSet transferProfile = this.configuration.getTestDataSet(transferCtrl);
		if (transferProfile == null) {
			this.logger.error("Test data set not found! ID: " + transferCtrl);
			throw DispositionMessageException.createFailure("5.2.1 servicepart-testtransfer-testdataset-not-found");
		}
		return transferProfile;
	}

	/**
	 * The message parameter is only used as the address in the log text. A missing contact always
	 * fails. The PGP key is looked up only when an id is given. A lookup exception or a missing
	 * key both end in the same "5.2" failure.
	 */
	protected void checkRecipient(String message, String pgpKeyID, DicomMailContact contact) throws DispositionMessageException {
		CertificateData pgpKey;
		if (contact == null) {
			this.logger.error("Contact entry not found! address: " + message);
			throw DispositionMessageException.createFailure("5.2 servicepart-testtransfer-error");
		}
		if (StringTool.isDefined(pgpKeyID)) {
			try {
				pgpKey = this.certificateStore.getCertificate(2, pgpKeyID);
			} catch (Exception e) {
				this.logger.error("Failed to get public key! ID: " + pgpKeyID, e);
				throw DispositionMessageException.createFailure("5.2 servicepart-testtransfer-error");
			}
			if (pgpKey == null) {
				this.logger.error("PGP key not found! ID: " + pgpKeyID);
				throw DispositionMessageException.createFailure("5.2 servicepart-testtransfer-error");
			}
		}
	}

	/**
	 * Runs two checks, and either one raises a "5.0.2" warning. The first applies only when the
	 * system id is set, the sent time is non-zero and the id matches the descriptor. It requires
	 * the part's sent time to be strictly greater than the stored version: stored 5 with part 5 is
	 * deprecated, while part 6 passes. The second check requires the resolved send time to be
	 * strictly later than the descriptor timestamp.
	 */
	protected static void checkNotDeprecated(MailMessageData message, ServicePartBase messagePart, Descriptor latestVersion) throws DispositionMessageException {
		long sentTime;
		String systemId = messagePart.getSystemId();
		long version = messagePart.getSentTime();
		if (systemId != null && version != 0 && systemId.equals(latestVersion.getId())) {
			if (latestVersion.getVersion() >= version) {
				throw DispositionMessageException.createWarning("5.0.2 servicepart-deprecated");
			}
		}
		sentTime = resolveSendTime(message, messagePart);
		long deployedVersion = latestVersion.getTimestamp();
		if (deployedVersion >= sentTime) {
			throw DispositionMessageException.createWarning("5.0.2 servicepart-deprecated");
		}
	}

	/**
	 * The action label is the part name, plus "-" and the action when one is defined; name X with
	 * action Y gives "X-Y". The part is serialized as UTF-8 XML into memory and stored as the new
	 * value.
	 */
	public static DicomMailConfigurationChangeHistory createChangeHistory(MailMessageData message, ServicePartBase messagePart) throws IOException {
		DicomMailConfigurationChangeHistory entry = new DicomMailConfigurationChangeHistory();
		ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
		OutputStreamWriter xmlWriter = new OutputStreamWriter(xmlBuffer, "UTF-8");
		StringBuilder action = new StringBuilder();
		action.append(messagePart.getName());
		if (StringTool.isDefined(messagePart.getAction())) {
			action.append("-").append(messagePart.getAction());
		}
		XmlWriter.writeMessage(xmlWriter, messagePart);
		// Flushing and closing the writer before toByteArray ensures that characters still
		// buffered in the encoder reach the byte array.
		xmlWriter.flush();
		xmlWriter.close();
		entry.setChangeUser(message.getToAddressText());
		entry.setSendDate(formatDate(resolveSendTime(message, messagePart)));
		entry.setRecipient(message.getCcAddressText());
		entry.setChangeDate(formatDate(new Date()));
		entry.setChangeAction(action.toString());
		entry.setChangeSignature(message.getCertificatesText());
		entry.setNewValue(xmlBuffer.toByteArray());
		return entry;
	}

	/**
	 * A null entry is ignored. A storage failure is only logged as a warning, so recording never
	 * changes the outcome of processing.
	 */
	protected void recordSuccess(DicomMailConfigurationChangeHistory entry) {
		if (entry == null) return;
		entry.setChangeStatus(DicomMailConfigurationChangeStatus.OK.name());
		try {
			this.configuration.saveChangeHistory(entry);
		} catch (DicomMailConfigurationException e) {
			this.logger.warn("Failed to create change history entry!", e);
		}
	}

	protected void recordFailure(DicomMailConfigurationChangeHistory entry, DispositionMessageException error) {
		if (entry == null) return;
		entry.setChangeStatus(DicomMailConfigurationChangeStatus.ERROR.name());
		// A disposition status of 1 marks the change as IGNORED instead of ERROR. A null error
		// keeps the status ERROR.
		if (error != null && error.getStatus() == 1) {
			entry.setChangeStatus(DicomMailConfigurationChangeStatus.IGNORED.name());
		}
		try {
			this.configuration.saveChangeHistory(entry);
		} catch (DicomMailConfigurationException e) {
			this.logger.warn("Failed to create change history entry!", e);
		}
	}
}
