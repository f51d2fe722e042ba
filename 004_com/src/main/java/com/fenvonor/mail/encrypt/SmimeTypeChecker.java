package com.fenvonor.mail.encrypt;

import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.PassphraseProvider;
import com.fenvonor.tools.security.crt.X509CertificateStore;

import java.io.File;

/**
 * SmimeTypeChecker prueft, ob ein Content-Type einer S-MIME-Nachricht
 * (<code>application/pkcs7-mime</code> oder <code>multipart/signed</code>) entspricht.
 */
public class SmimeTypeChecker {


	private static final int BUFFER_SIZE = 32*1024;


	private final Logger logger;


	private final File outputDir;


	@SuppressWarnings("unused")
	private final X509CertificateStore keyProvider;


	@SuppressWarnings("unused")
	private final PassphraseProvider securityConfig;


	/**
	 * Erzeugt eine neue Instanz.
	 * @param logger Eine Logger-Instanz.
	 * @param outputDir Ausgabeverzeichnis.
	 * @param keyProvider Ein Provider für zertifikatsbasierte Verschlüsselung/Signierung etc.
	 * @param securityConfig Ein PassphraseProvider.
	 */
	public SmimeTypeChecker(Logger logger, File outputDir, X509CertificateStore keyProvider, PassphraseProvider securityConfig) {
		this.logger = logger;
		this.outputDir = outputDir;
		this.keyProvider = keyProvider;
		this.securityConfig = securityConfig;
	}


	/**
	 * Prueft, ob ein bestimmter Content-Type den Kriterien einer S-MIME-Nachricht genuegt.
	 * @param contentType Der zu pruefende Content-Type.
	 * @return <code>true</code>, wenn der Content-Type einer S-MIME-Nachricht entspricht.
	 */
	public static boolean isSmimeContentType(String contentType) {
		// Matching is case-sensitive. "Application/pkcs7-mime" returns false, and a null
		// contentType throws NullPointerException.
		if (contentType.startsWith("application/pkcs7-mime")) {
			// pkcs7-mime counts only with an enveloped-data or compressed-data marker.
			// "smime-type=signed-data" alone returns false.
			if (contentType.indexOf("smime-type=enveloped-data") >= 0) {					// S-MIME enveloped-data
				return true;
			}
			// Any occurrence of "compressed-data" matches, with or without the "smime-type="
			// prefix.
			if (contentType.indexOf("compressed-data") >= 0) {							// S-MIME compressed-data
				return true;
			}
		}
		// multipart/signed counts only with a pkcs7-signature protocol. A PGP-signed
		// multipart/signed returns false.
		if (contentType.startsWith("multipart/signed") &&
				contentType.indexOf("application/pkcs7-signature") >= 0) {				// S-MIME signed-data
			return true;
		}
		return false;
	}


	/**
	 * Verarbeitet die angegebene Nachricht. Liefert derzeit keine Ausgabedatei.
	 * @param mail Die Mail-Daten.
	 * @return Immer <code>null</code>.
	 * @throws Exception Generischer Fehler.
	 */
	public File process(SecureFileMessage mail) throws Exception {
		return null;
	}
}
