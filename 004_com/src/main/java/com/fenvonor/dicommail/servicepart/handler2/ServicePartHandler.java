/*
 * Base for service-part handlers. It holds the configuration, the certificate manager and a
 * per-handler logger, and offers helpers that subclasses call while processing a message. The
 * helpers resolve the sender and the message timestamp, reject service parts that are not newer
 * than a known version, and check test data sets and contact PGP keys. They also build
 * configuration change-history records and store them. Failures are reported as
 * DispositionMessageException with coded status texts, while errors storing change history are
 * only logged as warnings.
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailConfigurationChangeStatus;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailTestDataSet;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.ServicePartWriter;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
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

public abstract class ServicePartHandler implements ServicePartHandler2
{
	protected final DicomMailConfigurationImpl configuration;
	protected final CertificateManager certificates;
	/**
	 * Named DicomMailService.ServicePartHandler plus the name passed by the subclass constructor.
	 */
	protected final com.fenvonor.tools.control.log.Logger logger;

	/**
	 * Describes the version already known for a service part; checkNotDeprecated compares an
	 * incoming message's identifier, version and timestamp against it.
	 */
	public static interface ServicePartVersion
	{
		public Object getIdentifier ();

		public long getVersion ();

		public long getTimestamp ();
	}

	public ServicePartHandler (DicomMailConfigurationImpl configuration, CertificateManager certificates, String name)
	{
		this.configuration = configuration;
		this.certificates = certificates;
		this.logger        = LoggerFactory.getInstance ("DicomMailService.ServicePartHandler." + name);
	}

	protected static long getMessageTimestamp (DicomMailMessage dicomMailMessage, ServicePartMessage servicePartMessage)
	{
		// Order of precedence is a parseable service-part timestamp, then the mail send date, then
		// the current time; the initial -1 is always overwritten by one of the branches below.
		long timestamp = -1;

		String dateString = servicePartMessage.getTimestamp ();

		if (dicomMailMessage.getSendDate () != null)
		{
			timestamp = dicomMailMessage.getSendDate ().getTime ();
		}
		else
		{
			timestamp = System.currentTimeMillis ();
		}

		if (dateString != null)
		{
			try
			{
				// The text must match the pattern exactly, with a literal T and a trailing Z; a
				// ParseException keeps the send date or current time chosen above.
				timestamp = DateUtils.parse (dateString, "yyyy-MM-dd'T'HH:mm:ss'Z'");
			}
			catch (ParseException pe)
			{
				// unparsable timestamp: keep the send date
			}
		}

		return timestamp;
	}

	protected static String formatDate (java.util.Date date)
	{
		// date must be non-null because getTime is called on it directly.
		return formatTimestamp (date.getTime ());
	}

	protected static String formatTimestamp (long timestamp)
	{
		// Produces 14 digits, year through seconds, with no separators.
		return DateUtils.format (timestamp, "yyyyMMddHHmmss");
	}

	/**
	 * An 8-character ID is returned unchanged; other lengths are reduced by
	 * PgpKeyRings.toKeyId. Null or undefined input throws IllegalArgumentException.
	 */
	protected static String toKeyId (String pgpKeyId)
	{
		if (!StringTool.isDefined (pgpKeyId))
		{
			throw new IllegalArgumentException ("The PGP key ID can't be null!");
		}

		if (pgpKeyId.length () == 8)
		{
			// KEY_ID
			return pgpKeyId;
		}

		String ret = PgpKeyRings.toKeyId (pgpKeyId);

		return ret;
	}

	protected static String getSenderAddress (DicomMailMessage dicomMailMessage)
	{
		// Fallback chain: the first From address if its text is defined, else the sender, else the
		// first sender name, else the literal UNKNOWN; only the first entry of each array is
		// examined.
		Address[] fromArray = dicomMailMessage.getFromAddresses ();

		if ((fromArray != null) && (fromArray.length > 0))
		{
			String senderAddr = fromArray[0].toString ();
			if (StringTool.isDefined (senderAddr))
				return senderAddr;
		}

		if (dicomMailMessage.getSender () != null)
			return dicomMailMessage.getSender ().toString ();

		String[] senderNames = dicomMailMessage.getSenderNames ();

		if ((senderNames != null) && (senderNames.length > 0) && (StringTool.isDefined (senderNames[0])))
		{
			return senderNames[0];
		}
		else
		{
			return "UNKNOWN";
		}
	}

	protected static DispositionMessageException unknownServicePartError (ServicePartMessage servicePartMessage)
	{
		StringBuilder sb = new StringBuilder ();
		sb.append ("Received unknown service part message! ");
		sb.append ("NAME='").append (servicePartMessage.getName ()).append ("' ");
		sb.append ("ACTION='").append (servicePartMessage.getAction ()).append ("'");

		// The exception is returned rather than thrown, so callers write throw
		// unknownServicePartError (...), which lets the compiler see the branch ends.
		return DispositionMessageException.createFailure ("5 servicepart-error", sb.toString (), null);
	}

	protected DicomMailTestDataSet getTestDataSet (String testDataSetId) throws DispositionMessageException, DicomMailConfigurationException
	{
		DicomMailTestDataSet testDataSet = configuration.getDicomMailTestDataSet (testDataSetId);
		// A missing set is logged and raised as the 5.2.1 not-found failure, so callers can rely
		// on a non-null result.
		if (testDataSet == null)
		{
			logger.error ("Test data set not found! ID: " + testDataSetId);
			throw DispositionMessageException.createFailure ("5.2.1 servicepart-testtransfer-testdataset-not-found");
		}
		return (testDataSet);
	}

	protected void verifyContactKey (String contactKey, String keyId, DicomMailContact contact) throws DispositionMessageException
	{
		// contactKey appears only in the log text; the contact lookup itself is done by the
		// caller.
		if (contact == null)
		{
			logger.error ("Contact entry not found! address: " + contactKey);
			throw DispositionMessageException.createFailure ("5.2 servicepart-testtransfer-error");
		}

		// An undefined key ID skips the key check entirely, so a contact with no key passes.
		if (StringTool.isDefined (keyId))
		{
			CertificateData keyRingData;
			try
			{
				// look up the contact's PGP public key
				keyRingData = certificates.getCertificateData (2, keyId);
			}
			catch (Exception e)
			{
				// Any lookup exception is collapsed into the same 5.2 failure as a missing key,
				// after logging the cause.
				logger.error ("Failed to get public key! ID: " + keyId, e);
				throw DispositionMessageException.createFailure ("5.2 servicepart-testtransfer-error");
			}

			if (keyRingData == null)
			{
				logger.error ("PGP key not found! ID: " + keyId);
				throw DispositionMessageException.createFailure ("5.2 servicepart-testtransfer-error");
			}
		}
	}

	protected static void checkNotDeprecated (DicomMailMessage dicomMailMessage, ServicePartMessage servicePartMessage, ServicePartVersion version)
			throws DispositionMessageException
	{
		String identifier     = servicePartMessage.getIdentifier ();
		long   messageVersion = servicePartMessage.getVersion ();

		// The version check applies only when the message carries an identifier and a non-zero
		// version, and the identifier matches; a known version equal to or higher than the
		// message's is deprecated. For example, a known version of 5 rejects an incoming 5, and an
		// incoming 6 passes.
		if ((identifier != null) && (messageVersion != 0) && (identifier.equals (version.getIdentifier ())) && (version.getVersion () >= messageVersion))
			throw DispositionMessageException.createWarning ("5.0.2 servicepart-deprecated");

		// Even when the version check passes, the message timestamp must be strictly later than
		// the known timestamp; equal counts as deprecated, and both cases raise a warning rather
		// than a failure.
		long messageTimestamp = getMessageTimestamp (dicomMailMessage, servicePartMessage);

		if (version.getTimestamp () >= messageTimestamp)
			throw DispositionMessageException.createWarning ("5.0.2 servicepart-deprecated");
	}

	public static DicomMailConfigurationChangeHistory createChangeHistory (DicomMailMessage dicomMailMessage, ServicePartMessage servicePartMessage) throws IOException
	{
		// The action text is the name, or name-action when an action is defined; the new value is
		// the whole service part serialised as UTF-8 bytes.
		DicomMailConfigurationChangeHistory changeHistory = new DicomMailConfigurationChangeHistory ();

		ByteArrayOutputStream baos = new ByteArrayOutputStream ();
		OutputStreamWriter    osw  = new OutputStreamWriter (baos, "UTF-8");

		StringBuilder action = new StringBuilder ();
		action.append (servicePartMessage.getName ());
		if (StringTool.isDefined (servicePartMessage.getAction ()))
		{
			action.append ("-").append (servicePartMessage.getAction ());
		}

		// The writer must be flushed and closed before baos.toByteArray is read, or characters
		// still buffered in the OutputStreamWriter would be missing.
		ServicePartWriter.write (osw, servicePartMessage);
		osw.flush ();
		osw.close ();

		changeHistory.setChangeUser (dicomMailMessage.getChangeUser ());
		// formatDate needs a non-null send date here.
		changeHistory.setSendDate (formatDate (dicomMailMessage.getSendDate ()));
		changeHistory.setRecipient (dicomMailMessage.getRecipient ());
		// The change date is the processing time, not the time carried in the message.
		changeHistory.setChangeDate (formatDate (new Date ()));
		changeHistory.setChangeAction (action.toString ());
		changeHistory.setChangeSignature (dicomMailMessage.getChangeSignature ());
		changeHistory.setNewValue (baos.toByteArray ());

		return (changeHistory);
	}

	protected void saveChangeHistory (DicomMailConfigurationChangeHistory changeHistory)
	{
		if (changeHistory == null)
			return;

		// The status is set here, so callers can pass records straight from createChangeHistory; a
		// storage error is logged and not propagated.
		changeHistory.setChangeStatus (DicomMailConfigurationChangeStatus.OK.name ());

		try
		{
			configuration.addConfigurationChangeHistory (changeHistory);
		}
		catch (DicomMailConfigurationException dmcException)
		{
			logger.warn ("Failed to create change history entry!", dmcException);
		}
	}

	protected void saveFailedChangeHistory (DicomMailConfigurationChangeHistory changeHistory, DispositionMessageException dispositionMessageException)
	{
		if (changeHistory == null)
			return;

		// ERROR is the default; a disposition whose status is 1 changes it to IGNORED, and a null
		// exception keeps ERROR.
		changeHistory.setChangeStatus (DicomMailConfigurationChangeStatus.ERROR.name ());

		if ((dispositionMessageException != null) && (dispositionMessageException.getStatus () == 1))
		{
			changeHistory.setChangeStatus (DicomMailConfigurationChangeStatus.IGNORED.name ());
		}

		try
		{
			configuration.addConfigurationChangeHistory (changeHistory);
		}
		catch (DicomMailConfigurationException dmcException)
		{
			logger.warn ("Failed to create change history entry!", dmcException);
		}
	}
}
