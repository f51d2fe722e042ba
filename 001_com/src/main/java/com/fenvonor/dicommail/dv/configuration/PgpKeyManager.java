/*
 * Wraps one CertificateManager that joins the PGP public and secret keyrings with an X.509
 * keystore in one key directory. open creates that manager and release drops it. Every instance
 * method except the two getters uses it, so open must come first. Through it the class saves,
 * imports and exports keys and builds a public keyring collection for a list of certificates.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.text.SimpleTextScrambler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;

public class PgpKeyManager
{
	private static final String EMPTY = "";
	/**
	 * Null before open and after release.
	 */
	private CertificateManager certificateManager;
	private final Logger logger = LoggerFactory.getInstance("DicomMailService.KeyManager");

	/**
	 * Package-private, so instances are created inside this package, as DicomMailConfigurationBase
	 * does.
	 */
	PgpKeyManager()
	{
	}

	public final void open(String pathKeyStore) throws Exception
	{
		certificateManager = createCertificateManager(pathKeyStore);
	}

	/**
	 * Static, so a manager for any key directory can be built without opening this instance. The
	 * keyring and keystore file names are appended to keyPath.
	 */
	public static final CertificateManager createCertificateManager(String keyPath) throws Exception
	{
		final String pathPublicKeyring = keyPath + "/pubring.gpg";
		final String pathPrivateKeyring = keyPath + "/secring.gpg";
		final String pathTrusted = keyPath + EMPTY;
		final String pathKeystore = keyPath + "/secKeystore.pfx";

		PgpCertificateManager pgpManager;
		pgpManager = new PgpCertificateManager(pathPublicKeyring, pathPrivateKeyring);

		X509CertificateStore x509Manager;
		// The key store's password is kept scrambled; where the code holds none (descramble gives
		// null) the store has an empty password.
		String descrambled = SimpleTextScrambler.descramble(EMPTY);
		char[] password = descrambled != null ? descrambled.toCharArray() : new char[0];
		x509Manager = new X509CertificateStore(pathTrusted, pathKeystore, password);

		return new CertificateManager(pgpManager, x509Manager);
	}

	public final CertificateManager getCertificateManager()
	{
		return certificateManager;
	}

	/**
	 * @return the logger of the key work (the mail service manager logs with it)
	 */
	public final Logger getLogger()
	{
		return logger;
	}

	public final void release()
	{
		certificateManager = null;
	}

	/**
	 * When remove is true the given certificates are removed first and then added again, so
	 * existing entries are replaced. A failing remove throws before anything is added.
	 */
	public final void saveCertificates(List<CertificateData> certificates, boolean remove) throws CertificateManagerException
	{
		try
		{
			if (remove)
				certificateManager.removeCertificates(certificates);
		}
		catch (CertificateManagerException ex)
		{
			throw ex;
		}

		certificateManager.addCertificates(certificates);
	}

	/**
	 * The files are parsed in order. The first failure stops the loop, and files parsed before it
	 * stay in the manager.
	 */
	public final void importFiles(File[] files) throws IllegalArgumentException, CertificateManagerException, IOException
	{
		for (int i = 0; i < files.length; ++i)
		{
			certificateManager.parseCertificates(FileAccess.getFileLocal(files[i]));
		}
	}

	/**
	 * Creates missing parent directories and overwrites the file (append is false) through a 32
	 * KiB buffer. The stream is closed quietly even when the export throws.
	 */
	public final void exportSecretKey(CertificateData cert, File file) throws IOException, CertificateManagerException
	{
		File dir = file.getParentFile();
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		BufferedOutputStream outStream = null;
		try
		{
			outStream = new BufferedOutputStream(new FileOutputStream(file, false), 32 * 1024);
			certificateManager.getPgpManager().exportKeyPair(cert, outStream);
		}
		finally
		{
			FileCopy.closeQuietly(outStream);
		}
	}

	/**
	 * Works like exportSecretKey but writes only the public key.
	 */
	public final void exportPublicKey(CertificateData cert, File file) throws IOException, CertificateManagerException
	{
		File dir = file.getParentFile();
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		BufferedOutputStream outStream = null;
		try
		{
			outStream = new BufferedOutputStream(new FileOutputStream(file, false), 32 * 1024);
			certificateManager.getPgpManager().exportPublicKey(cert, outStream);
		}
		finally
		{
			FileCopy.closeQuietly(outStream);
		}
	}

	/**
	 * Skips certificates that are not PGP and those with no public keyring. It returns null, not
	 * an empty collection, when no ring was found.
	 */
	public final PGPPublicKeyRingCollection toKeyRingCollection(List<CertificateData> certs) throws IOException, PGPException, CertificateManagerException
	{
		Collection<PGPPublicKeyRing> rings = new ArrayList<PGPPublicKeyRing>(certs.size());
		PGPPublicKeyRing keyRing;
		for (CertificateData cert : certs)
		{
			if (cert instanceof CertificateDataPGP)
			{
				keyRing = certificateManager.getPgpManager().getPublicKeyRing(cert);
				if (keyRing != null)
				{
					rings.add(keyRing);
				}
			}
		}
		PGPPublicKeyRingCollection retval = null;
		if (!rings.isEmpty())
		{
			retval = new PGPPublicKeyRingCollection(rings);
		}
		return retval;
	}
}
