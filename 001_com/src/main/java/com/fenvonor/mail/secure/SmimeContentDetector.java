/*
 * Recognises S/MIME content types with plain string tests, and holds the logger, output directory,
 * X.509 store and password provider used for extraction. A type counts as secure if it is
 * multipart/signed naming application/pkcs7-signature anywhere, or application/pkcs7-mime
 * containing enveloped-data or compressed-data.
 */
package com.fenvonor.mail.secure;

import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.PasswordProvider;
import com.fenvonor.tools.security.crt.X509CertificateStore;

import java.io.File;

public class SmimeContentDetector {
	
	private final static int BUFFER_SIZE = 32 * 1024;
	
	private final Logger logger;
	private final File outputDirectory;
	private final X509CertificateStore certificateManager;
	private final PasswordProvider keyService;
	
	public SmimeContentDetector(
			Logger logger, 
			File outputDirectory, 
			X509CertificateStore certificateManager, 
			PasswordProvider keyService) {
		
		this.logger = logger;
		this.outputDirectory = outputDirectory;
		this.certificateManager = certificateManager;
		this.keyService = keyService;
	}

	

	/**
	 * contentType must be non-null, and matching is case-sensitive. For example,
	 * "application/pkcs7-mime; smime-type=signed-data" returns false, and "Multipart/Signed" is
	 * not recognised.
	 */
	public static boolean isSecureContentType(String contentType) {
		if (contentType.startsWith("multipart/signed")) {
			if (contentType.indexOf("application/pkcs7-signature") >= 0) {
				return true;
			}
			
		} else if (contentType.startsWith("application/pkcs7-mime")) {
			if (contentType.indexOf("smime-type=enveloped-data") >= 0) {
				return true;
			} else if (contentType.indexOf("compressed-data") >= 0) {
				return true;
			}
		}
		
		return false;
	}
	
	
	
	public File extract(SecureFileMessage result) throws Exception {
		return null;
	}
	
	
}
