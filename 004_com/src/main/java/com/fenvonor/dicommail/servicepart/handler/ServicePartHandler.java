package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.servicepart.handler2.AddressUpdateHandler;
import com.fenvonor.dicommail.servicepart.handler2.ContactUpdateServicePartProcessor;
import com.fenvonor.dicommail.servicepart.handler2.KeyUpdateHandler;
import com.fenvonor.dicommail.servicepart.handler2.ServicePartHandler2;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Bestimmt, wie eine ServicePart-Nachricht behandelt werden soll, und prüft,
 * ob sie angenommen werden darf.
 */
public abstract class ServicePartHandler
{
	/**
	 * Der Logger für diese Klasse.
	 */
	protected final Logger logger;
	/**
	 * Die Konfiguration des DicomMailService.
	 */
	protected final DicomMailConfigurationImpl configuration;
	/**
	 * Service für die Überprüfung von X.509-Zertifikaten.
	 */
	protected final CertificateManager securityProvider;
	/**
	 * Der Handler für die KeyUpdate-Nachricht.
	 */
	private KeyUpdateHandler keyUpdateHandler;
	/**
	 * Der Handler für die AddressUpdate-Nachricht.
	 */
	private AddressUpdateHandler addressHandler;
	/**
	 * Der Handler für die ContactUpdate-Nachricht.
	 */
	private ContactUpdateServicePartProcessor contactHandler;

	/**
	 * 
	 * 
	 * @param configuration
	 *            Die Konfiguration des DicomMailService.
	 * @param securityProvider
	 *            Service für die Überprüfung von X.509-Zertifikaten.
	 */
	public ServicePartHandler(DicomMailConfigurationImpl configuration, CertificateManager securityProvider)
	{
		// Every handler created lazily later receives this same configuration and certificate
		// service.
		this.configuration = configuration;
		this.securityProvider = securityProvider;
		// The logger name is fixed rather than taken from the class, so all subclasses log under
		// the same name.
		this.logger = LoggerFactory.getInstance("DicomMailService.ServicePartHandler");
	} // ServicePartHandler()

	// /////////////////////////////////////////////////////////////////////////
	// Protected Methods
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Überprüft, ob für das Netzwerk die Annahme von ServicePart-Nachrichten
	 * konfiguriert wurde.
	 *
	 * 
	 * @param jiveConfiguration
	 *            Die Mail-Accountkonfiguration.
	 * @param jiveNetwork
	 *            Das Netzwerk, in dem das Zertifikat gespeichert werden soll.
	 * 
	 * @throws DispositionMessageException
	 *             Falls die Annahme nicht konfiguriert wurde.
	 * 
	 * 
	 */
	protected void checkAccepted(DicomMailAccount jiveConfiguration, DicomMailNetwork jiveNetwork) throws DispositionMessageException
	{
		// A null network is rejected just like a network without remote updates. On this path the
		// account is read for its display name, so it must not be null.
		if (jiveNetwork == null || !jiveNetwork.isAcceptRemoteUpdate()) {
			String loggingMessage = "Configuration service part messages are not accepted!";
			StringBuffer sbMessage = new StringBuffer();
			sbMessage.append("Configuration service part messages are not accepted!");
			sbMessage.append(" Account: ");
			sbMessage.append(jiveConfiguration.getDisplayName());
			if (jiveNetwork != null) {
				sbMessage.append(" network: ");
				sbMessage.append(jiveNetwork.getDisplayName());
			}
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", loggingMessage, new ConfigurationException(sbMessage.toString()));
		}
	} // checkAccepted()

	/**
	 * Überprüft, ob die Nachricht von einem gültigen Absender stammt.
	 *
	 * 
	 * @param jiveConfiguration
	 *            Die Mail-Accountkonfiguration.
	 * @param jiveNetwork
	 *            Das Netzwerk, in dem das Zertifikat gespeichert werden soll.
	 * @param senders
	 *            Die Adressen, von denen die Nachricht gekommen ist.
	 * 
	 * @throws DispositionMessageException
	 *             Falls kein gültiger Absender vorhanden ist.
	 * 
	 * 
	 */
	protected void checkSender(DicomMailAccount jiveConfiguration, DicomMailNetwork jiveNetwork, String[] senders) throws DispositionMessageException
	{
		// Only the presence of senders is checked: a null or empty array fails, but the addresses
		// themselves are not examined.
		if (jiveConfiguration == null || jiveNetwork == null || senders == null || senders.length < 1) {
			StringBuffer sbMessage = new StringBuffer();
			sbMessage.append("Received service part message from invalid mail address! ");
			sbMessage.append(StringTool.toString(senders, ", "));
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", new ConfigurationException(sbMessage.toString()));
		}
	} // checkSender()

	/**
	 * Überprüft, ob die signierende Person für die Konfiguration eines
	 * Netzwerks autorisiert wurde.
	 *
	 * 
	 * @param jiveConfiguration
	 *            Die Mail-Accountkonfiguration.
	 * @param jiveNetwork
	 *            Das Netzwerk, in dem das Zertifikat gespeichert werden soll.
	 * @param message
	 *            Die empfangene Nachricht.
	 * 
	 * @throws DicomMailConfigurationException
	 *             Fehler beim Lesen der Konfiguration.
	 * @throws DispositionMessageException
	 *             Falls keine autorisierte Signatur gefunden wurde.
	 * 
	 * 
	 */
	protected void checkSignatures(DicomMailAccount jiveConfiguration, DicomMailNetwork jiveNetwork, DicomMailMessage message) throws DicomMailConfigurationException,
		DispositionMessageException
	{
		Collection signatures = message.getSignatures();
		// Only a null collection is caught here. An empty collection goes on to
		// hasTrustedSignature and fails there, which produces the second message with an empty
		// list of names.
		if (signatures == null) {
			String loggingMessage = "Received service part message with invalid signature!";
			StringBuilder sbLogging = new StringBuilder();
			sbLogging.append("Received service part message with invalid signature!");
			sbLogging.append(" No signatures found.");
			sbLogging.append(" Account: ");
			sbLogging.append(jiveConfiguration.getDisplayName());
			sbLogging.append("; Network: ");
			sbLogging.append(jiveNetwork.getDisplayName());
			// Every rejection in this class uses the same disposition text. The specific reason,
			// account and network appear only in the ConfigurationException message.
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", loggingMessage, new ConfigurationException(sbLogging.toString()));
		}
		boolean hasTrustedSignature = hasTrustedSignature(jiveNetwork, signatures);
		if (!hasTrustedSignature) {
			String loggingMessage = "Received service part message with invalid signature!";
			StringBuilder sbLogging = new StringBuilder();
			sbLogging.append("Received service part message with invalid signature!");
			sbLogging.append(" Signatures found:");
			Iterator iter = signatures.iterator();
			// The names are joined with commas, with no separator before the first name.
			for (boolean first = true; iter.hasNext(); first = false) {
				CertificateData cert = (CertificateData) iter.next();
				if (first) {
					first = true;
				}
				else {
					sbLogging.append(", ");
				}
				sbLogging.append(cert.getDisplayName());
			}
			sbLogging.append("Received service part message with invalid signature!");
			sbLogging.append(" Account: ");
			sbLogging.append(jiveConfiguration.getDisplayName());
			sbLogging.append("; Network: ");
			sbLogging.append(jiveNetwork.getDisplayName());
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", loggingMessage, new ConfigurationException(sbLogging.toString()));
		}
	} // checkSignatures()

	/**
	 * Überprüft, ob die signierende Person für die Konfiguration eines
	 * Netzwerks autorisiert wurde.
	 *
	 * 
	 * @param jiveNetwork
	 *            Das Netzwerk, in dem das Zertifikat gespeichert werden soll.
	 * @param certificates
	 *            Die Signaturen der Nachricht.
	 * 
	 * @return true: Mindestens eine Signatur ist autorisiert. false: Keine
	 *         autorisierte Signatur gefunden.
	 * 
	 * @throws DicomMailConfigurationException
	 *             Fehler beim Lesen der Konfiguration.
	 * 
	 * 
	 */
	private boolean hasTrustedSignature(DicomMailNetwork jiveNetwork, Collection certificates) throws DicomMailConfigurationException
	{
		// Determine, whether the certificates are authorized for the
		// configuration updates:
		if (jiveNetwork.isAcceptRemoteUpdateWithSignatureList()) {
			// With a signature list, a signature counts only if its certificate is assigned to
			// this network and the assignment is flagged as a remote configuration certificate.
			// The first such signature is enough.
			long jiveNetworkID = jiveNetwork.getJiveNetworkID();
			// The assignments are loaded once, before the loop, and every signature is matched
			// against that same list.
			List allCertificateAssignments = configuration.getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(jiveNetworkID);
			Iterator iterCertificates = certificates.iterator();
			while (iterCertificates.hasNext()) {
				CertificateData cert = (CertificateData) iterCertificates.next();
				DicomMailNetworkCertificateAssignment foundAssignment = findAssignment(allCertificateAssignments, cert);
				if (foundAssignment != null) {
					// An assignment without the remote configuration flag does not end the search,
					// so a later signature in the collection can still match.
					if (foundAssignment.isRemoteConfigurationCertificate()) {
						return true;
					}
				} // if
			} // while
		} // if
		else {
			// Without a signature list, the decision for each certificate is left to the
			// configuration's network access check. The first certificate it accepts ends the
			// search with true.
			long jiveNetworkID = jiveNetwork.getJiveNetworkID();
			Iterator iterCertificates = certificates.iterator();
			while (iterCertificates.hasNext()) {
				CertificateData cert = (CertificateData) iterCertificates.next();
				if (configuration.checkNetworkAccess(jiveNetworkID, cert.getCertificateFormat(), cert.getCertificateID())) {
					return true;
				}
			} // while
		} // else
		// Reached when no signature qualifies, and also when the collection is empty. An empty
		// signature list is therefore rejected, just like a null one.
		return false;
	} // hasTrustedSignature()

	/**
	 * Ermittelt die Schlüsselzuordnung für das Zertifikat für ein bestimmtes
	 * Netzwerk.
	 * 
	 * @param keyAssignments
	 *            Alle relevanten Schlüsselzuordnungen für das Netzwerk.
	 * @param certificate
	 *            Das Zertifikat, das gesucht werden soll.
	 * 
	 * @return Die gefundene Schlüsselzuordnung oder <code>null</code>, falls
	 *         keine gefunden wurde.
	 * 
	 * 
	 */
	private DicomMailNetworkCertificateAssignment findAssignment(List<DicomMailNetworkCertificateAssignment> keyAssignments, CertificateData certificate)
	{
		// A null assignment list is treated like an empty one, so no signature can match and the
		// message is rejected.
		if (keyAssignments != null) {
			for (DicomMailNetworkCertificateAssignment keyAssignment : keyAssignments) {
				// An assignment matches only when both the format and the ID agree. The
				// certificate's ID is the receiver of equals, so it must not be null.
				if (certificate.getCertificateFormat() == keyAssignment.getCertificateFormat()) {
					if (certificate.getCertificateID().equals(keyAssignment.getCertificateID())) {
						return keyAssignment;
					}
				}
			}
		}
		return null;
	} // findAssignment()

	/**
	 * Wählt den Handler für die ServicePart-Nachricht nach der Art aus. Falls
	 * der Typ und die Aktion nicht unterstützte werden, wird
	 * <code>null</code> zurückgeliefert.
	 * 
	 * @param type
	 *            Die Art der ServicePart-Nachricht.
	 * @param action
	 *            Die Aktionen der ServicePart-Nachricht.
	 * 
	 * 
	 */
	private ServicePartHandler2 selectHandler(MessageType type, Action2 action)
	{
		ServicePartHandler2 handler = null;
		// A switch on a null enum throws NullPointerException, so the type must not be null. A
		// type without a case here leaves the handler null, and getHandler turns that into an
		// IllegalArgumentException.
		switch (type) {
			case DISPOSITIONNOTIFICATION:
				handler = getDispositionHandler(action);
				break;
			case PROTOCOL:
				handler = getProtocolHandler(action);
				break;
			case KEYUPDATE:
				handler = getKeyUpdateHandler(action);
				break;
			case JIVECONFIGURATION:
				handler = getJiveConfigurationHandler(action);
				break;
			case ADDRESSUPDATE:
				handler = getAddressHandler(action);
				break;
			case CONTACTUPDATE:
				handler = getContactHandler(action);
				break;
			case CONNECTIONUPDATE:
				handler = getConnectionHandler(action);
				break;
			case TESTTRANSFER:
				handler = getTestTransferHandler(action);
				break;
		} // switch
		return handler;
	} // selectHandler()

	protected ServicePartHandler2 getContactHandler(Action2 action)
	{
		if (action == null) {
			return null;
		}
		switch (action) {
			case SET:
			case REMOVE:
				// One instance is created on the first SET or REMOVE and then reused for both
				// actions. Any other action returns null.
				if (contactHandler == null) {
					contactHandler = new ContactUpdateServicePartProcessor(configuration, securityProvider);
				}
				return contactHandler;
		}
		return null;
	} // getContactHandler()

	protected ServicePartHandler2 getConnectionHandler(Action2 action)
	{
		if (action == null) {
			return null;
		}
		// Connection updates never get a handler, whatever the action, so getHandler always
		// rejects them unless a subclass overrides this method.
		return null; // no handler for connection updates
	} // getConnectionHandler()

	/**
	 * Gibt den Handler für die Nachrichten über Testübertragungen zurück.
	 * 
	 * @param action
	 *            Die Aktion der ServicePartNachricht.
	 * @return Der Handler für die Testübertragung.
	 * 
	 * 
	 */
	protected abstract ServicePartHandler2 getTestTransferHandler(Action2 action);

	/**
	 * Gibt den Handler für die Nachrichten über Dispositionen zurück.
	 * 
	 * @param action
	 *            Die Aktion der ServicePartNachricht.
	 * @return Immer <code>null</code>.
	 * 
	 * 
	 */
	protected ServicePartHandler2 getDispositionHandler(Action2 action)
	{
		if (action == null) {
			return null;
		}
		// Disposition notifications likewise never get a handler here, so they are always rejected
		// by getHandler unless a subclass overrides this.
		return null;
	} // getDispositionHandler()

	/**
	 * Gibt den Handler für die Nachrichten über Protokolle zurück.
	 * 
	 * @param action
	 *            Die Aktion der ServicePartNachricht.
	 * @return Der Handler für die Protokoll-Nachrichten.
	 * 
	 * 
	 */
	protected abstract ServicePartHandler2 getProtocolHandler(Action2 action);

	/**
	 * Gibt den Handler für die Nachrichten über das Setzen eines Zertifikats
	 * für ein Netzwerk zurück.
	 *
	 * 
	 * @param action
	 *            Die Aktion der ServicePartNachricht.
	 * @return Der Handler für die Zertifikatsverwaltung.
	 * 
	 * 
	 */
	protected ServicePartHandler2 getKeyUpdateHandler(Action2 action)
	{
		if (action == null) {
			return null;
		}
		switch (action) {
			case SET:
			case REMOVE:
				// Created lazily on the first SET or REMOVE and shared by both. Any other action
				// returns null.
				if (keyUpdateHandler == null) {
					keyUpdateHandler = new KeyUpdateHandler(configuration, securityProvider);
				}
				return keyUpdateHandler;
		}
		return null;
	} // getKeyUpdateHandler()

	/**
	 * Gibt den Handler für die Nachrichten über die Jive-Konfiguration zurück.
	 *
	 * 
	 * @param action
	 *            Die Aktion der ServicePartNachricht.
	 * @return Der Handler für die Jive-Konfiguration.
	 * 
	 * 
	 */
	protected abstract ServicePartHandler2 getJiveConfigurationHandler(Action2 action);

	/**
	 * Gibt den Handler für die Nachrichten über die Änderung der
	 * Mail-Adresse zurück.
	 * 
	 * @param action
	 *            Die Aktion der ServicePartNachricht.
	 * 
	 * @return Der Handler für die Adressänderung.
	 * 
	 * 
	 */
	protected ServicePartHandler2 getAddressHandler(Action2 action)
	{
		if (action == null) {
			return null;
		}
		switch (action) {
			case SET:
			case REMOVE:
				// Created lazily on the first SET or REMOVE and shared by both. Any other action
				// returns null.
				if (addressHandler == null) {
					addressHandler = new AddressUpdateHandler(configuration, securityProvider);
				}
				return addressHandler;
		}
		return null;
	} // getAddressHandler()

	/**
	 * Ermittelt den Handler für die ServicePart-Nachricht.
	 * 
	 * @param servicePart
	 *            Der Inhalt des ServicePart.
	 * 
	 * @return Der Handler für die ServicePart-Nachricht.
	 * 
	 * @throws IllegalArgumentException
	 *             Falls die Nachricht ungültig oder unbekannt ist.
	 * 
	 */
	public final ServicePartHandler2 getHandler(ServicePartMessage servicePart) throws IllegalArgumentException
	{
		// The error text uses the message's name and action name, because the type or action may
		// have been what failed to resolve.
		ServicePartHandler2 handler = selectHandler(servicePart.getType(), servicePart.getAction());
		if (handler == null) {
			throw new IllegalArgumentException("Invalid or unknown service part message! Name=" + servicePart.getName() + " Action=" + servicePart.getActionName());
		}
		return handler;
	} // getHandler()

	/**
	 * Überprüft, ob ServicePart-Nachrichten von dem Absender akzeptiert
	 * werden. Dazu wird geprüft, ob für das Netzwerk die Annahme von
	 * ServicePart-Nachrichten konfiguriert wurde.
	 * 
	 * @param account
	 *            Die Mail-Accountkonfiguration.
	 * @param network
	 *            Das Netzwerk, in dem das Zertifikat gespeichert werden soll.
	 * @param message
	 *            Die empfangene Nachricht.
	 * 
	 * @throws DispositionMessageException
	 *             Falls die Nachricht nicht angenommen wird.
	 * @throws DicomMailConfigurationException
	 * 
	 * 
	 */
	public final void validateMessage(DicomMailAccount account, DicomMailNetwork network, DicomMailMessage message) throws DicomMailConfigurationException,
		DispositionMessageException
	{
		String[] senders = message.getSenders();
		checkAccepted(account, network); // Check whether remote updates are configured
		checkSender(account, network, senders); // Check whether the senders are accepted for service part messages
		// This call must stay after checkSender: checkSignatures reads the display names of the
		// account and the network without a null check, and only checkSender guarantees that both
		// are non-null.
		checkSignatures(account, network, message); // Check whether the sinature is accepted for service part updates
	} // validateMessage()

	/**
	 * Validates the servicepart message in a remote message
	 * 
	 * @param account
	 *            The account, where the message was received
	 * @param network
	 *            The network, where the message was targeted to
	 * @param message
	 *            The received message
	 * 
	 * @throws DispositionMessageException
	 *             Exception for a message disposition
	 * @throws DicomMailConfigurationException
	 */
	public final void validateServicePartMessage(DicomMailAccount account, DicomMailNetwork network, DicomMailMessage message) throws DispositionMessageException,
		DicomMailConfigurationException
	{
		String[] senders = message.getSenders();
		checkNetworkAccepted(account, network);
		checkSenderAddress(account, network, senders);
		// Same rule as in validateMessage: checkSignaturesRemote relies on checkSenderAddress
		// having already rejected a null account or network.
		checkSignaturesRemote(account, network, message);
	} // validateServicePartMessage()

	/**
	 * Validates, whether remote update messages for a network are possible
	 * 
	 * @param account
	 *            The account for which the message was targeted to 
	 * @param network
	 *            The network for that the message was targeted to
	 * 
	 * @throws DispositionMessageException
	 *             If remote network updates are not possible
	 */
	private void checkNetworkAccepted(DicomMailAccount account, DicomMailNetwork network) throws DispositionMessageException
	{
		// Unlike checkAccepted, this check is private, so subclasses cannot change this step of
		// validateServicePartMessage.
		if (network == null || !network.isAcceptRemoteUpdate()) {
			String loggingMessage = "Configuration service part messages are not accepted!";
			StringBuffer sbMessage = new StringBuffer();
			sbMessage.append("Configuration service part messages are not accepted!");
			sbMessage.append(" Account: ");
			sbMessage.append(account.getDisplayName());
			if (network != null) {
				sbMessage.append(" network: ");
				sbMessage.append(network.getDisplayName());
			}
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", loggingMessage, new ConfigurationException(sbMessage.toString()));
		}
	} // checkNetworkAccepted()

	/**
	 * Validates the senders of the remote message
	 * 
	 * @param jiveConfiguration
	 *            The account for which the message was targeted to 
	 * @param jiveNetwork
	 *            The network for that the message was targeted to
	 * @param senders
	 *   		The mail addresses of the senders
	 * 
	 * @throws DispositionMessageException
	 *             If there are no valid senders the message is rejected.
	 */
	protected void checkSenderAddress(DicomMailAccount jiveConfiguration, DicomMailNetwork jiveNetwork, String[] senders) throws DispositionMessageException
	{
		// Same rule as checkSender: only null arguments or an empty sender array are rejected.
		if (jiveConfiguration == null || jiveNetwork == null || senders == null || senders.length < 1) {
			StringBuffer sbMessage = new StringBuffer();
			sbMessage.append("Received service part message from invalid mail address! ");
			sbMessage.append(StringTool.toString(senders, ", "));
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", new ConfigurationException(sbMessage.toString()));
		}
	} // checkSenderAddress()

	/**
	 * Checks, whether the signature of the remote message is valid
	 * 
	 * @param jiveConfiguration
	 *            The account for which the message was targeted to 
	 * @param jiveNetwork
	 *            The network for that the message was targeted to
	 * @param message
	 *   		The received message
	 *   
	 * @throws DicomMailConfigurationException
	 *             If there are configuration errors
	 * @throws DispositionMessageException
	 *             If there is no valid signature in the message
	 */
	protected void checkSignaturesRemote(DicomMailAccount jiveConfiguration, DicomMailNetwork jiveNetwork, DicomMailMessage message) throws DicomMailConfigurationException,
		DispositionMessageException
	{
		Collection signatures = message.getSignatures();
		// Same handling as checkSignatures: a null collection fails here, and an empty one fails
		// in hasTrustedSignature.
		if (signatures == null) {
			String loggingMessage = "Received service part message with invalid signature!";
			StringBuilder sbLogging = new StringBuilder();
			sbLogging.append("Received service part message with invalid signature!");
			sbLogging.append(" No signatures found.");
			sbLogging.append(" Account: ");
			sbLogging.append(jiveConfiguration.getDisplayName());
			sbLogging.append("; Network: ");
			sbLogging.append(jiveNetwork.getDisplayName());
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", loggingMessage, new ConfigurationException(sbLogging.toString()));
		}
		boolean hasTrustedSignature = hasTrustedSignature(jiveNetwork, signatures);
		if (!hasTrustedSignature) {
			String loggingMessage = "Received service part message with invalid signature!";
			StringBuilder sbLogging = new StringBuilder();
			sbLogging.append("Received service part message with invalid signature!");
			sbLogging.append(" Signatures found:");
			Iterator iter = signatures.iterator();
			for (boolean first = true; iter.hasNext(); first = false) {
				CertificateData cert = (CertificateData) iter.next();
				if (first) {
					first = true;
				}
				else {
					sbLogging.append(", ");
				}
				sbLogging.append(cert.getDisplayName());
			}
			sbLogging.append("Received service part message with invalid signature!");
			sbLogging.append(" Account: ");
			sbLogging.append(jiveConfiguration.getDisplayName());
			sbLogging.append("; Network: ");
			sbLogging.append(jiveNetwork.getDisplayName());
			throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted", loggingMessage, new ConfigurationException(sbLogging.toString()));
		}
	} // checkSignaturesRemote()

} // ServicePartHandler
