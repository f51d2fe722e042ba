package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.DecryptListener;
import com.fenvonor.tools.security.crt.PassphraseProvider;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.PublicKeyDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;

/**
 * Decrypts data encrypted with PGP and optional verifies signatures.
 */
public class PgpDecryptor {

    private static final String LOGGER_NAME = "jx.security.pgp.PGPUtilsDecrypt";

    private static final int EVENT_VERIFIED = 1;

    private static final int EVENT_VERIFIED_UNKNOWN_KEY = 2;

    private static final int EVENT_INVALID = 4;

    private static final int LARGE_BUFFER_SIZE = 1024 * 1024 * 2;

    private static final int BUFFER_SIZE = 1024 * 10;

    private final PgpCertificateManager keyRingSource;

    private final PassphraseProvider passphraseProvider;

    private final List<DecryptListener> listeners;

    /**
     * The Logger for this class.
     */
    protected final Logger logger;

    public PgpDecryptor(final PgpCertificateManager keyRingSource,
                        final PassphraseProvider passphraseProvider) {

        this.keyRingSource = keyRingSource;
        this.passphraseProvider = passphraseProvider;
        this.logger = LoggerFactory.getInstance(PgpDecryptor.LOGGER_NAME);
        this.listeners = new ArrayList<DecryptListener>(1);
    }

    /**
     * Datenentschlüßelung. Der Eingabestream wird entschlüßel und das Ergebnis
     * wird auf den Zielstream geschrieben.
     *
     * @param in
     *            the InputStream from which the encrypted information can be
     *            read.
     * @param out
     *            the OutputStream to which the raw data will be written.
     * @throws IOException
     *             Beim dem lesen der Schlüßeldaten trat ein Fehler auf.
     * @throws NoSuchProviderException
     *             The provider for the encryption was not found.
     * @throws SignatureException
     *             für intern verwendete Signatur.
     * @throws PGPException
     *             bei der Entschlüßelung des Datenstream trat ein Fehler auf.
     * @throws CertificateManagerException
     *             der Schlüssel wurde zurückgezogen oder die Passphrase ist
     *             ungültig.
     */
    public final void decrypt(final InputStream in, final OutputStream out)
            throws IOException, NoSuchProviderException, SignatureException,
            PGPException, CertificateManagerException {

        final PGPObjectFactory pgpF;
        PGPEncryptedDataList enc = null;
        final Object o;
        PGPPublicKeyEncryptedData pbe = null;
        PGPPrivateKey sKey;
        final InputStream unc;

        sKey = null;

        final InputStream inStream;
        final OutputStream outStream;

        if (in instanceof BufferedInputStream) {
            inStream = in;
        } else {
            inStream = new BufferedInputStream(in, PgpDecryptor.LARGE_BUFFER_SIZE);
        }

        if (out instanceof BufferedOutputStream) {
            outStream = out;
        } else {
            outStream = new BufferedOutputStream(out,
                    PgpDecryptor.LARGE_BUFFER_SIZE);
        }

        final InputStream decStream = PGPUtil.getDecoderStream(inStream);

        try {
            pgpF = new PGPObjectFactory(decStream);

            // find secret key
            o = pgpF.nextObject();

            // the first object might be a PGP marker packet.
            if (o instanceof PGPEncryptedDataList) {
                enc = (PGPEncryptedDataList) o;
            } else {
                enc = (PGPEncryptedDataList) pgpF.nextObject();
            }

            // decrypt
            final Iterator<?> it = enc.getEncryptedDataObjects();

            while ((sKey == null) && it.hasNext()) {
                pbe = (PGPPublicKeyEncryptedData) it.next();

                if (pbe != null) {
                    sKey = findPrivateKey(pbe.getKeyID());
                }
            }

            if (pbe == null) {
                throw new IllegalArgumentException(
                        "No data to decrypt found.");
            }

            if (sKey == null) {
                throw new IllegalArgumentException(
                        "Secret key for message not found.");
            }

            unc = pbe.getDataStream(createDecryptorFactory(sKey));

            PGPObjectFactory plainFact = new PGPObjectFactory(unc);
            Object message = plainFact.nextObject();

            if (message instanceof PGPCompressedData) {
                final PGPCompressedData cData = (PGPCompressedData) message;

                // substitute with a buffered stream to improve performance
                final InputStream pIn = new BufferedInputStream(
                        cData.getDataStream());

                plainFact = new PGPObjectFactory(pIn);
                message = plainFact.nextObject();
            }

            if (message instanceof PGPLiteralData) {
                writeLiteralData(outStream, (PGPLiteralData) message);
            } else if (message instanceof PGPOnePassSignatureList) {
                writeVerifiedStream(outStream,
                        (PGPOnePassSignatureList) message, plainFact);
            } else {
                throw new PGPException(
                        "message is not a simple encrypted file - type unknown.");
            }

            if (pbe.isIntegrityProtected()) {
                if (!pbe.verify()) {
                    throw new IllegalArgumentException(
                            "message failed integrity check");
                }
            } else {
                throw new IllegalArgumentException(
                        "message has no integrity check");
            }
        } catch (final PGPException e) {
            if (e.getUnderlyingException() == null) {
                logger.warn("Failed to decrypt!", e);
            } else {
                logger.warn("Failed to decrypt! " + e.getMessage());

                if (e.getUnderlyingException() instanceof InvalidKeyException) {
                    logger.warn("Underlying exception: "
                            + e.getUnderlyingException().getMessage());
                    logger.warn("This may be caused by restrictions of the security policy files.\n"
                            + "The policy files are stored at \"jre-home/lib/security\". "
                            + "Unlimited strength jurisdiction policy files can be found at the J2SE download page.");
                } else {
                    logger.warn("Underlying exception:", e
                            .getUnderlyingException());
                }
            }
            throw e;
        }
    }

    /**
     * Entpackt signierte Daten. Der Eingabestream wird gelesen und der Inhalt
     * wird auf den Zielstream geschrieben.
     *
     * @param in
     *            the InputStream from which the signed information can be
     *            read.
     * @param out
     *            the OutputStream to which the raw data will be written.
     * @throws IOException
     *             Beim dem lesen der Schlüßeldaten trat ein Fehler auf.
     * @throws NoSuchProviderException
     *             The provider for the encryption was not found.
     * @throws SignatureException
     *             für intern verwendete Signatur.
     * @throws PGPException
     *             bei dem Lesen des Datenstream trat ein Fehler auf.
     * @throws CertificateManagerException
     *             bei dem Zugriff auf die Schlüsseldaten trat ein Fehler auf.
     */
    public final void unwrapSigned(final InputStream in, final OutputStream out)
            throws IOException, NoSuchProviderException, SignatureException,
            PGPException, CertificateManagerException {

        PGPObjectFactory plainFact;
        Object message;

        final InputStream inStream;
        final OutputStream outStream;

        if (in instanceof BufferedInputStream) {
            inStream = in;
        } else {
            inStream = new BufferedInputStream(in, PgpDecryptor.LARGE_BUFFER_SIZE);
        }

        if (out instanceof BufferedOutputStream) {
            outStream = out;
        } else {
            outStream = new BufferedOutputStream(out,
                    PgpDecryptor.LARGE_BUFFER_SIZE);
        }

        final InputStream decStream = PGPUtil.getDecoderStream(inStream);

        try {
            plainFact = new PGPObjectFactory(decStream);

            message = plainFact.nextObject();

            if (message instanceof PGPCompressedData) {
                final PGPCompressedData cData = (PGPCompressedData) message;
                PGPObjectFactory pgpFact;

                // substitute with a buffered stream to improve performance
                final InputStream pIn = new BufferedInputStream(
                        cData.getDataStream());

                pgpFact = new PGPObjectFactory(pIn);

                message = pgpFact.nextObject();
                plainFact = pgpFact;
            }

            if (message instanceof PGPLiteralData) {
                writeLiteralData(outStream, (PGPLiteralData) message);
            } else if (message instanceof PGPOnePassSignatureList) {
                writeVerifiedStream(outStream,
                        (PGPOnePassSignatureList) message, plainFact);
            } else {
                throw new PGPException(
                        "message is not a simple signed file - type unknown.");
            }
        } catch (final PGPException e) {
            if (e.getUnderlyingException() == null) {
                logger.warn("Failed to decrypt!", e);
            } else {
                logger.warn("Failed to decrypt! " + e.getMessage());

                if (e.getUnderlyingException() instanceof InvalidKeyException) {
                    logger.warn("Underlying exception: "
                            + e.getUnderlyingException().getMessage());
                    logger.warn("This may be caused by restrictions of the security policy files.\n"
                            + "The policy files are stored at \"jre-home/lib/security\". "
                            + "Unlimited strength jurisdiction policy files can be found at the J2SE download page.");
                } else {
                    logger.warn("Underlying exception:", e
                            .getUnderlyingException());
                }
            }
            throw e;
        }
    }

    /**
     * Sucht zu einem Schlüsselring, über die ID, den entsprechenden Schlüßel
     * heraus.
     * <ul>
     * <li>Der Schlüsselring wird über die Schlüssel-ID gesucht.</li>
     * <li>Danach wird nach dem Schlüssel in dem Schlüsselring gesucht
     * (Unterschlüssel).</li>
     * <li>Anschließend wird geprüft, ob der gefundene Schlüssel zurückgezogen
     * wurde.</li>
     * <li>Nun wird die PGP Passphrase abgefragt.</li>
     * <li>Schlussendlich wird versucht den Schlüssel zum Entschlüsseln zu
     * extrahieren.</li>
     * </ul>
     *
     * @param keyId
     *            die KeyID des Schlüssel.
     * @return null, wenn nicht gefunden, the private Key.
     * @throws CertificateManagerException
     *             Es wurde ein Schlüssel gefunden, der zurückgezogen wurde,
     *             oder die Passphrase ist ungültig.
     */
    private PGPPrivateKey findPrivateKey(final long keyId)
            throws CertificateManagerException {
        PGPSecretKeyRing sKeyRing;

        sKeyRing = null;

        try {
            sKeyRing = keyRingSource.getSecretKeyRing(keyId);
        } catch (final PGPException e) {
            logger.warn("Error while accessing key ring!", e);
        }

        if (sKeyRing != null) {
            final CertificateDataPGP certData = PgpKeyRings
                    .getCertificateData(sKeyRing);

            if (certData != null) {
                final PGPSecretKey pgpSecKey = sKeyRing.getSecretKey(keyId);
                if (pgpSecKey.getPublicKey().isRevoked()) {
                    throw new CertificateManagerException(
                            "Encryption with revoked PGP key detected! "
                                    + certData.getDescription());
                }
                final char[] passphrase = passphraseProvider
                        .getPassphrase(certData);

                try {
                    return pgpSecKey.extractPrivateKey(PgpKeyRings
                            .createSecretKeyDecryptor(passphrase));
                } catch (final PGPException e) {
                    throw new CertificateManagerException(
                            "Invalid password for key: "
                                    + certData.getDescription(), e);
                }

            }
        }

        return null;
    }

    /**
     * Schreibt einen verifizierten Datenstream auf den übergebenen
     * OutputStream. Nach dem Schreiben wird versucht die Signatur zu
     * verifizieren. Das Ergebnis wird mit Hilfe der Listener bekannt gegeben.
     *
     * @param out
     *            Ausgabestream
     * @param verify
     *            Datenstream für verifizierung.
     * @param pgpFact
     *            Zeiger auf den aktiven Stream.
     * @throws IOException
     *             Beim Dateizugriff trat ein Fehler auf.
     * @throws PGPException
     *             Beim Zugriff auf die Daten trat ein Fehler auf.
     * @throws NoSuchProviderException
     *             The provider for the encryption was not found.
     * @throws SignatureException
     *             für intern verwendete Signatur.
     * @throws CertificateManagerException
     *             Beim Laden der Zertifikatsdaten trat ein Fehler auf.
     */
    private void writeVerifiedStream(final OutputStream out,
                                     final PGPOnePassSignatureList verify, final PGPObjectFactory pgpFact)
            throws IOException, PGPException, NoSuchProviderException,
            SignatureException, CertificateManagerException {

        PGPOnePassSignature signature;
        PGPPublicKey publicKey;
        boolean isOK;

        signature = null;
        publicKey = null;
        isOK = false;

        int ch;
        final byte[] buffer;
        final InputStream dIn;

        buffer = new byte[PgpDecryptor.BUFFER_SIZE];

        dIn = ((PGPLiteralData) pgpFact.nextObject()).getInputStream();

        for (int i = 0; i < verify.size(); i++) {
            signature = verify.get(i);

            final PGPPublicKey tmpKey = findPublicKey(signature.getKeyID());

            if (tmpKey != null) {
                publicKey = tmpKey;
                break;
            }
        }

        if (signature == null) {
            throw new SignatureException("Invailid signature data.");
        }
        if (publicKey == null) {
            throw new SignatureException("The signature key is unknown.");
        }

        signature.init(createVerifierProvider(), publicKey);

        while ((ch = dIn.read(buffer)) > 0) {
            signature.update(buffer, 0, ch);
            out.write(buffer, 0, ch);
        }

        out.close();

        final PGPSignatureList sigList = (PGPSignatureList) pgpFact
                .nextObject();

        for (int i = 0; i < sigList.size(); i++) {
            final PGPSignature sig = sigList.get(i);

            if (sig != null) {
                // Match the key Id's
                if (sig.getKeyID() == publicKey.getKeyID()) {
                    // is this the right signature and is this a
                    // correct signature packet?
                    if (signature.verify(sig)) {
                        isOK = true;
                        logger.info("signature verified.");
                        notifyListeners(
                                PgpDecryptor.EVENT_VERIFIED,
                                findCertificate(publicKey));
                    } else {
                        logger.info("signature does not match the data.");
                    }
                    break;
                }
            }
        }

        if (!isOK) {
            logger.info("Signature not verifyed.");
            notifyListeners(PgpDecryptor.EVENT_INVALID, null);
        }
    }

    /**
     * Sucht einen Signaturschlüßel in dem Schlüsselring.
     *
     * @param keyId
     *            Schlüssel-ID.
     * @return Null, wenn nicht gefunden, ansonsten den Schlüssel.
     * @throws PGPException
     *             Beim Zugriff auf die Zertifikatsdaten trat ein Fehler auf.
     */
    private final PGPPublicKey findPublicKey(final long keyId)
            throws PGPException {
        if (keyRingSource != null) {
            return keyRingSource.getPublicKey2(keyId);
        }

        return null;
    }

    /**
     * Find by public key.
     *
     * @param publicKey
     *            public key
     * @return found certificate data or null
     * @throws PGPException
     *             thrown from PGP
     */
    private final CertificateData findCertificate(final PGPPublicKey publicKey)
            throws PGPException {
        if (keyRingSource != null) {
            return keyRingSource.getCertificateByKey(publicKey);
        }
        return null;
    }

    /**
     * Writes out a literal data packet.
     *
     * @param out
     *            The {@link OutputStream} to write to.
     * @param ld
     *            The package to write out.
     * @throws IOException
     *             If there was an error reading or writing.
     */
    private void writeLiteralData(final OutputStream out, final PGPLiteralData ld)
            throws IOException {

        try (InputStream unc = ld.getInputStream()) {
            FileCopy.copy(unc, out, BUFFER_SIZE);
        }
        out.close();
    }

    /**
     * Prüft die Signatur zu einen Datenstream mit Hilfe einer einer separaten
     * Signatur. Das Ergebnis wird mit Hilfe der Listener bekannt gegeben.
     *
     * @param data
     *            Dateninhalt.
     * @param signatureData
     *            Signatur.
     * @throws IOException
     *             Beim Dateizugriff trat ein Fehler auf.
     * @throws PGPException
     *             Beim Zugriff auf die Daten trat ein Fehler auf.
     * @throws NoSuchProviderException
     *             The provider for the encryption was not found.
     * @throws SignatureException
     *             für intern verwendete Signatur.
     * @throws CertificateManagerException
     *             Beim Laden der Zertifikatsdaten trat ein Fehler auf.
     */
    public final void verifyDetached(final InputStream data,
                                     final InputStream signatureData) throws IOException, PGPException,
            NoSuchProviderException, SignatureException,
            CertificateManagerException {
        PGPSignature signature;
        PGPObjectFactory pgpFact;
        PGPSignatureList sigList;
        final Object obj;
        PGPPublicKey publicKey;

        sigList = null;
        signature = null;
        publicKey = null;

        int ch;
        final byte[] buffer;

        buffer = new byte[PgpDecryptor.BUFFER_SIZE];

        final InputStream decStream = PGPUtil
                .getDecoderStream(signatureData);

        pgpFact = new PGPObjectFactory(decStream);
        obj = pgpFact.nextObject();

        if (obj instanceof PGPCompressedData) {
            final PGPCompressedData p3 = (PGPCompressedData) obj;

            pgpFact = new PGPObjectFactory(p3.getDataStream());
            sigList = (PGPSignatureList) pgpFact.nextObject();
        } else {
            sigList = (PGPSignatureList) obj;
        }

        for (int i = 0; i < sigList.size(); i++) {
            signature = sigList.get(i);

            publicKey = findPublicKey(signature.getKeyID());

            if (publicKey != null) {
                break;
            }
        }

        if ((signature != null) && (publicKey != null)) {
            signature.init(createVerifierProvider(), publicKey);
        } else {
            notifyListeners(PgpDecryptor.EVENT_INVALID, null);
            throw new SignatureException("Invailid signature data.");
        }

        while ((ch = data.read(buffer)) > 0) {
            signature.update(buffer, 0, ch);
        }

        if (signature.verify()) {
            notifyListeners(PgpDecryptor.EVENT_VERIFIED,
                    findCertificate(publicKey));
        } else {
            notifyListeners(PgpDecryptor.EVENT_INVALID, null);
        }
    }

    /**
     * Benachrichtigt alle angemeldete Listener über das Ergebnis des
     * Ausführung.
     *
     * @param event
     *            Auszuführendes Ergebnis.
     * @param pgpCertData
     *            Zugehörigen Zertifikatsdaten.
     */
    private void notifyListeners(final int event,
                                 final CertificateData pgpCertData) {
        for (final DecryptListener l : listeners) {
            try {
                switch (event) {
                    case EVENT_VERIFIED:
                        l.onVerified(pgpCertData);
                        break;

                    case EVENT_VERIFIED_UNKNOWN_KEY:
                        l.onVerifiedUnknownKey();
                        break;

                    case EVENT_INVALID:
                        l.onInvalid();
                        break;

                    default:
                        break;
                }
            } catch (final Exception e) {
                logger.error("Error while notifying listener!", e);
            }
        }
    }

    /**
     * Fügt einen neuen Vergleichlistener zu der Dekoder-Komponente hinzu.
     *
     * @param h
     *            Zu verwendender Listener.
     */
    public final void addListener(final DecryptListener h) {
        listeners.add(h);
    }

    /**
     * Entfernt den Listener von der Dekoder-Komponente.
     *
     * @param h
     *            Listener, der entfernt werden soll.
     */
    public final void removeListener(final DecryptListener h) {
        listeners.remove(h);
    }

    /**
     * Erstellt einen neuen Entschlüßeler auf Basis des übergebenen Schlüssels.
     *
     * @param privateKey
     *            Schlüßel, der verwendet werden soll.
     * @return Der neue Datenentschlüßeler.
     */
    static PublicKeyDataDecryptorFactory createDecryptorFactory(final PGPPrivateKey privateKey) {
        final JcePublicKeyDataDecryptorFactoryBuilder fac;

        fac = new JcePublicKeyDataDecryptorFactoryBuilder();
        fac.setProvider(BouncyCastleProvider.PROVIDER_NAME);
        fac.setContentProvider(BouncyCastleProvider.PROVIDER_NAME);

        return fac.build(privateKey);
    }

    /**
     * Erstellt einen neuen Verifizierer, zum prüfen von Signaturen.
     *
     * @return Der neue Verifizierer.
     */
    static PGPContentVerifierBuilderProvider createVerifierProvider() {
        final JcaPGPContentVerifierBuilderProvider fac;

        fac = new JcaPGPContentVerifierBuilderProvider();
        fac.setProvider(BouncyCastleProvider.PROVIDER_NAME);

        return fac;
    }

}
