package com.fenvonor.dicommail.dv;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.dv.configuration.AdminConfigurationPanel;
import com.fenvonor.dicommail.dv.configuration.DicomMailConfiguration;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.mail.dv.DVMailFeatureFactory;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.mail.create.MessageCreator;
import com.fenvonor.mail.io.MailConfig;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;
import com.fenvonor.mail.io.ssl.StoringTrustManager;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.internet.InternetAddress;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;

/**
 * The viewer's DICOM e-mail feature as the viewer's start creates it: DVMailFeatureFactory on a viewer whose licence
 * is read as the start reads it (the feature's own licence check stays in force), the viewer's files going to the
 * viewer bean of the test run (ViewerHarness). Its data directory is chosen through the configuration window's
 * service, and GreenMail on the loopback is the mail server (SMTP, IMAP, POP3, and IMAPS with its own certificate). The other side of the transfers,
 * the clinic, is the mail library with its own PGP keys.
 */
final class MailFeatureHarness implements AutoCloseable {

	static final char[] PASSWORD = "secret".toCharArray();
	static final String VIEWER = "viewer@localhost";
	static final String CLINIC = "clinic@localhost";

	final Logger logger = LoggerFactory.getInstance("MailFeatureTest");
	final Path dir;
	final GreenMail mail;
	final DVMailFeatureImpl feature;
	/** The service behind the feature's configuration window. */
	final AdminConfigurationPanel admin;

	/** The clinic's key pair and the viewer's public key: the keys the clinic's mails are made with. */
	CertificateManager clinicKeys;
	CertificateDataPGP clinicKey;
	CertificateData viewerKey;

	private MailFeatureHarness(Path dir) throws Exception {
		// GreenMail brings the Jakarta Mail 2 implementation, whose provider files would also claim these protocols
		System.setProperty("mail.pop3.class", "com.sun.mail.pop3.POP3Store");
		System.setProperty("mail.imap.class", "com.sun.mail.imap.IMAPStore");
		System.setProperty("mail.smtp.class", "com.sun.mail.smtp.SMTPTransport");
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		this.dir = dir;
		mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.ALL));
		mail.start();
		mail.setUser(VIEWER, "viewer", "viewerpw");
		mail.setUser(CLINIC, "clinic", "clinicpw");

		JiveXViewer viewer = new JiveXViewer() {
			@Override
			public void resetView() {
				try {
					ViewerHarness.get().bean.reset();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void showFiles(File[] files) {
				try {
					ViewerHarness.get().bean.showFiles(files);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		// the licence is read as the start reads it (and again after a key import)
		viewer.licenseChanged(null);
		feature = (DVMailFeatureImpl) DVMailFeatureFactory.createMailFeature(viewer);
		admin = new AdminConfigurationPanel((DicomMailConfiguration) feature.getDVMailConfiguration(), logger,
				feature.getModelViewAccess());
		// the data directory chosen in the configuration window
		admin.setLocalAddress(dir.resolve("data").toString());
	}

	static MailFeatureHarness open(Path dir) throws Exception {
		// the trust manager keeps the certificates it stored once per process (as the program has one store); this
		// feature's store is a new file, and an earlier test's server certificate (the same GreenMail one) is not in it
		Field stored = StoringTrustManager.class.getDeclaredField("storedCertificates");
		stored.setAccessible(true);
		stored.set(null, null);
		return new MailFeatureHarness(dir);
	}

	DicomMailConfigurationManager settings() {
		return feature.getDVMailConfiguration().getSettings();
	}

	/**
	 * The viewer's account on the loopback server (send over SMTP, receive over the given protocol), in a network
	 * that takes the clinic's updates, with a key pair made in the feature for decryption and signing; the clinic's
	 * public key imported. The clinic gets the viewer's public key.
	 */
	DicomMailAccount configureAccount(boolean imap) throws Exception {
		admin.createCertificate("Viewer", VIEWER, null, 1024, PASSWORD, 0);
		PgpCertificateManager keys = feature.getDVMailConfiguration().getKeyManager().getCertificateManager().getPgpManager();
		viewerKey = keys.findCertificateByName("Viewer", VIEWER);

		PGPKeyRingGenerator clinic = PgpKeyRings.createKeyRingGenerator(logger, "Clinic", CLINIC, null, 1024, PASSWORD, 0);
		ByteArrayOutputStream clinicPublic = new ByteArrayOutputStream();
		clinic.generatePublicKeyRing().encode(clinicPublic);
		File clinicPublicFile = dir.resolve("clinic.asc").toFile();
		Files.write(clinicPublicFile.toPath(), clinicPublic.toByteArray());
		admin.importCertificates(new File[] { clinicPublicFile });

		ByteArrayOutputStream publicKeys = new ByteArrayOutputStream();
		publicKeys.write(clinicPublic.toByteArray());
		keys.getPublicKeyRing(viewerKey).encode(publicKeys);
		ByteArrayOutputStream clinicSecret = new ByteArrayOutputStream();
		clinic.generateSecretKeyRing().encode(clinicSecret);
		PgpCertificateManager clinicPgp = new PgpCertificateManager(new ByteArrayInputStream(publicKeys.toByteArray()),
				new ByteArrayInputStream(clinicSecret.toByteArray()));
		clinicKey = clinicPgp.findCertificateByName("Clinic", CLINIC);
		clinicKeys = new CertificateManager(clinicPgp, new X509CertificateStore(dir.resolve("trusted").toString(),
				dir.resolve("clinic.jks").toString(), PASSWORD));

		DicomMailNetwork network = new DicomMailNetwork();
		network.setNetworkUUID("net-1");
		network.setDisplayName("Teleradiology");
		network.setType("PGP");
		network.setAcceptRemoteUpdate(true);
		admin.saveNetwork(network, Collections.emptyList());

		DicomMailServer server = new DicomMailServer();
		server.setServerName("loopback");
		server.setSendHost("127.0.0.1");
		server.setSendPort(mail.getSmtp().getPort());
		DicomMailServerProtocols.useSmtpSend(server);
		DicomMailServerProtocols.useNoSendAuthentication(server);
		server.setReceiveHost("127.0.0.1");
		if (imap) {
			server.setReceivePort(mail.getImap().getPort());
			DicomMailServerProtocols.useImapReceive(server);
		} else {
			server.setReceivePort(mail.getPop3().getPort());
			DicomMailServerProtocols.usePop3Receive(server);
		}
		server.setConnectionTimeout(10000);
		server.setTransmitTimeout(10000);
		admin.saveServer(server);
		DicomMailServerAssignment assignment = new DicomMailServerAssignment();
		assignment.setJiveNetworkID(network.getJiveNetworkID());
		assignment.setJiveMailServerID(server.getJiveMailServerID());
		assignment.setOrderNumber(1);
		assignment.setEnabled(true);
		admin.saveServerAssignment(assignment);

		DicomMailAccount account = new DicomMailAccount();
		account.setJiveNetworkID(network.getJiveNetworkID());
		account.setEnabled(true);
		account.setDisplayName("Viewer");
		account.setMailAddress(VIEWER);
		account.setSendUser("viewer");
		account.setSendPassword(PasswordUtils.convertPassword("viewerpw".toCharArray()));
		account.setReceiveUser("viewer");
		account.setReceivePassword(PasswordUtils.convertPassword("viewerpw".toCharArray()));
		account.setRunningInterval("1s");
		account.setAcceptUnknownAddresses(true);
		account.setMessageDeleteDelayDays(0);
		DicomMailAccountCertficateAssignment key = new DicomMailAccountCertficateAssignment();
		key.setCertificateFormat(viewerKey.getFormat());
		key.setCertificateID(viewerKey.getId());
		key.setPassword(PasswordUtils.convertPassword(PASSWORD));
		key.setSignatureKey(true);
		admin.saveAccount(account, List.of(key), Collections.emptyList());
		return account;
	}

	/** The clinic's mail settings: signed with its key, encrypted for the viewer. */
	MailSecurityConfig clinicMail(String subject) throws Exception {
		MailSecurityConfig config = new MailSecurityConfig();
		config.setSigningKey(clinicKey, PASSWORD);
		config.addCertificate(viewerKey);
		config.setSender(new InternetAddress(CLINIC));
		config.addTo(new InternetAddress(VIEWER));
		config.setSubject(subject);
		return config;
	}

	/** Signs and encrypts the MIME content file as the clinic, with the extra headers. */
	File secure(MailSecurityConfig config, File content, Properties headers) throws Exception {
		return new MessageCreator(config, content.getParentFile(), clinicKeys).create(content, headers);
	}

	/** Sends the mail file from the clinic over SMTP, split into partial messages of at most maxSize bytes. */
	String send(File mailFile, long maxSize) throws Exception {
		MailSender sender = new MailSender(clinicSmtp(), mailFile.getParent(), logger);
		sender.setTimeout(maxSize);
		return sender.sendFileAndGetId(mailFile);
	}

	MailConfig clinicSmtp() {
		final int port = mail.getSmtp().getPort();
		// the connection pool takes the SMTP server from getFromAddress and its port from getRetryCount
		return (MailConfig) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MailConfig.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getFromAddress":
						return "127.0.0.1";
					case "getRetryCount":
						return port;
					case "getMaxRecipients":
						return 50;
					case "getPoolSize":
					case "getBatchSize":
						return 1;
					case "getConnectionTimeout":
					case "getTimeout":
						return 10000;
					case "getUsername":
						return "clinic";
					case "getPassword":
						return "clinicpw";
					default:
						Class<?> type = method.getReturnType();
						return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null;
					}
				});
	}

	/** The mails in the clinic's inbox, each written to a file. */
	List<File> clinicInbox() throws Exception {
		List<File> files = new java.util.ArrayList<>();
		int i = 0;
		for (jakarta.mail.internet.MimeMessage message : mail.getReceivedMessagesForDomain(CLINIC)) {
			if (!message.getAllRecipients()[0].toString().equals(CLINIC)) {
				continue;
			}
			File file = dir.resolve("inbox" + (i++) + ".eml").toFile();
			try (OutputStream out = new FileOutputStream(file)) {
				message.writeTo(out);
			}
			files.add(file);
		}
		return files;
	}

	/** Waits for the clinic's inbox to hold the given number of mails. */
	List<File> awaitClinicInbox(int count) throws Exception {
		waitFor(() -> {
			try {
				return clinicInbox().size() >= count;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30000);
		return clinicInbox();
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		ViewerHarness.waitFor(condition, millis);
	}

	@Override
	public void close() {
		feature.destroy();
		mail.stop();
		// the feature's server certificate store set the process-wide SSL settings to its files
		System.clearProperty(MailSSLSocketFactory.TRUST_STORE_PROPERTY);
		System.clearProperty(MailSSLSocketFactory.KEY_STORE_PASSWORD_PROPERTY);
		System.clearProperty(MailSSLSocketFactory.UNKNOWN_CERTS_PROPERTY);
		MailSSLSocketFactory.destroy();
	}
}
