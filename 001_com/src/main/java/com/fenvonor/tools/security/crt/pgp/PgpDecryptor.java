/*
 * Decrypts and verifies OpenPGP data with Bouncy Castle, taking keys from a PgpCertificateManager
 * and passphrases from a PasswordProvider. decrypt finds a secret key for one of the message's
 * recipients, unlocks it, and unwraps an optional compression layer. verify does the same
 * unwrapping for a message that is signed but not encrypted, and verifyDetached checks a separate
 * signature against raw data. Plain content is copied out, while signed content goes through
 * verifyOnePassSignature. Signature outcomes are reported only to the registered
 * CertificateCallback listeners, so callers must add listeners before calling to learn whether a
 * signature matched.
 */
package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateCallback;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.PasswordProvider;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;

public class PgpDecryptor {

    /**
     * Logger category used by every instance; it does not follow this class's name.
     */
    private static final String LOGGER_NAME = "jx.security.pgp.PGPUtilsDecrypt";

    /**
     * Signature outcomes passed to notifyListeners, which maps each one to a different callback
     * method.
     */
    private static final int STATUS_VERIFIED = 1;
    private static final int STATUS_UNVERIFIED = 2;
    private static final int STATUS_FAILED = 4;

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, used when wrapping caller streams that are not already
     * buffered.
     */
    private static final int BUFFER_SIZE = 2 * 1024 * 1024;

    /**
     * 10 * 1024 = 10,240 bytes, used for each read while copying and hashing content.
     */
    private static final int COPY_BUFFER_SIZE = 10 * 1024;

    /**
     * May be null; the lookup helpers then find no keys, so any signed input fails with "The
     * signature key is unknown."
     */
    private final PgpCertificateManager keyStore;

    private final PasswordProvider passwordProvider;

    /**
     * Plain ArrayList with no synchronization, so adding or removing listeners while a
     * verification runs on another thread is not guarded.
     */
    private final List<CertificateCallback> listeners;

    protected final Logger logger;

    public PgpDecryptor(PgpCertificateManager keyStore, PasswordProvider passwordProvider) {
        this.keyStore = keyStore;
        this.passwordProvider = passwordProvider;
        this.logger = LoggerFactory.getInstance(LOGGER_NAME);
        this.listeners = new ArrayList<>(1);
    }

    /**
     * Writes the decrypted content to output and closes it. A missing key, missing data or missing
     * integrity protection throws IllegalArgumentException, and key problems from findPrivateKey
     * surface as CertificateManagerException. Only PGPException is caught and rethrown as
     * IOException.
     */
    public final void decrypt(InputStream encInput, OutputStream output)
            throws IOException, SignatureException, CertificateManagerException {
        PGPEncryptedDataList enc = null;
        PGPPublicKeyEncryptedData pbe = null;
        PGPObjectFactory plainFact = null;
        Object message = null;
        PGPPrivateKey sKey = null;
        PGPObjectFactory pgpFact = null;
        InputStream in = encInput;
        OutputStream out = output;

        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in, BUFFER_SIZE);
        }
        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out, BUFFER_SIZE);
        }

        // getDecoderStream detects ASCII armor and removes it, so both armored and binary input
        // are accepted.
        InputStream decIn = PGPUtil.getDecoderStream(in);
        try {
            pgpFact = new PGPObjectFactory(decIn, new JcaKeyFingerprintCalculator());
            Object o = pgpFact.nextObject();

            // the encrypted data list may follow another leading object
            if (o instanceof PGPEncryptedDataList) {
                enc = (PGPEncryptedDataList) o;
            } else {
                // Assumes the second object is the list; anything else fails the cast with
                // ClassCastException.
                enc = (PGPEncryptedDataList) pgpFact.nextObject();
            }
            
            // find the secret key
            Iterator<?> it = enc.getEncryptedDataObjects();
            // Stops at the first recipient entry whose key is found. If no key is found, pbe is
            // left as the last entry examined and sKey stays null.
            while (sKey == null && it.hasNext()) {
                pbe = (PGPPublicKeyEncryptedData) it.next();

                if (pbe != null) {
                    sKey = findPrivateKey(pbe.getKeyID());
                }
            }

            // pbe is null only when the list had no entries.
            if (pbe == null) {
                throw new IllegalArgumentException("No data to decrypt found.");
            }
            if (sKey == null) {
                throw new IllegalArgumentException("Secret key for message not found.");
            }
            
            // decrypt data
            InputStream clear = pbe.getDataStream(createDecryptorFactory(sKey));
            plainFact = new PGPObjectFactory(clear, new JcaKeyFingerprintCalculator());
            message = plainFact.nextObject();

            // compressed data
            if (message instanceof PGPCompressedData) {
                PGPCompressedData cData = (PGPCompressedData) message;

                InputStream data = new BufferedInputStream(cData.getDataStream());
                plainFact = new PGPObjectFactory(data, new JcaKeyFingerprintCalculator());

                message = plainFact.nextObject();
            }

            // A literal packet is copied straight out. A one-pass signature list means the literal
            // data follows in plainFact, which verifyOnePassSignature reads next.
            if (message instanceof PGPLiteralData) {
                writeLiteralData(out, (PGPLiteralData) message);
            } else if (message instanceof PGPOnePassSignatureList) {
                verifyOnePassSignature(out, (PGPOnePassSignatureList) message, plainFact);
            } else {
                throw new PGPException("message is not a simple encrypted file - type unknown.");
            }

            // Runs only after the content has been read and written, because the integrity check
            // covers the whole decrypted stream. Data without integrity protection is always
            // rejected, even after it has been written.
            if (pbe.isIntegrityProtected()) {
                if (!pbe.verify()) {
                    throw new IllegalArgumentException("message failed integrity check");
                }
            } else {
                throw new IllegalArgumentException("message has no integrity check");
            }
        } catch (PGPException e) {
            // An InvalidKeyException underneath usually means the JCE refused the key length,
            // hence the hint about the security policy files.
            if (e.getUnderlyingException() != null) {
                logger.warn("Failed to decrypt! " + e.getMessage());
                
                if (e.getUnderlyingException() instanceof InvalidKeyException) {
                    logger.warn("Underlying exception: " + e.getUnderlyingException().getMessage());
                    logger.warn("This may be caused by restrictions of the security policy files.\n"
                            + "The policy files are stored at \"jre-home/lib/security\". "
                            + "Unlimited strength jurisdiction policy files can be found at the J2SE download page.");
                } else {
                    logger.warn("Underlying exception:", e.getUnderlyingException());
                }
            } else {
                logger.warn("Failed to decrypt!", e);
            }
            throw new IOException("Failed to decrypt! " + e.getMessage(), e);
        }
    }
    
    /**
     * Like decrypt but with no decryption step. It accepts a literal message, possibly compressed,
     * or a one-pass signed one. The logged text says "decrypt", while the thrown IOException says
     * "verify".
     */
    public final void verify(InputStream encInput, OutputStream output)
            throws IOException, SignatureException {
        PGPObjectFactory plainFact = null;
        PGPObjectFactory pgpFact = null;
        Object message = null;
        InputStream in = encInput;
        OutputStream out = output;

        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in, BUFFER_SIZE);
        }
        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out, BUFFER_SIZE);
        }

        InputStream decIn = PGPUtil.getDecoderStream(in);
        try {
            pgpFact = new PGPObjectFactory(decIn, new JcaKeyFingerprintCalculator());

            message = pgpFact.nextObject();

            // compressed data
            if (message instanceof PGPCompressedData) {
                PGPCompressedData cData = (PGPCompressedData) message;
                InputStream data = new BufferedInputStream(cData.getDataStream());
                pgpFact = new PGPObjectFactory(data, new JcaKeyFingerprintCalculator());
                message = pgpFact.nextObject();
            }

            if (message instanceof PGPLiteralData) {
                writeLiteralData(out, (PGPLiteralData) message);
            } else if (message instanceof PGPOnePassSignatureList) {
                verifyOnePassSignature(out, (PGPOnePassSignatureList) message, pgpFact);
            } else {
                throw new PGPException("message is not a simple signed file - type unknown.");
            }
        } catch (PGPException e) {
            if (e.getUnderlyingException() != null) {
                logger.warn("Failed to decrypt! " + e.getMessage());
                if (e.getUnderlyingException() instanceof InvalidKeyException) {
                    logger.warn("Underlying exception: " + e.getUnderlyingException().getMessage());
                    logger.warn("This may be caused by restrictions of the "
                            + "security policy files.\n"
                            + "The policy files are stored at "
                            + "\"jre-home/lib/security\". "
                            + "Unlimited strength jurisdiction policy files "
                            + "can be found at the J2SE download page.");
                } else {
                    logger.warn("Underlying exception:", e.getUnderlyingException());
                }
            } else {
                logger.warn("Failed to decrypt!", e);
            }
            throw new IOException("Failed to verify! " + e.getMessage(), e);
        }
    }

    /**
     * Returns null when there is no key ring for keyID, when the lookup throws PGPException
     * (logged and treated as not found), or when the ring yields no certificate data. decrypt then
     * tries the next recipient. A revoked key or a wrong passphrase throws instead, which stops
     * the search.
     */
    private PGPPrivateKey findPrivateKey(long keyID) throws CertificateManagerException {
        PGPSecretKeyRing pgpSec = null;

        try {
            pgpSec = keyStore.getSecretKeyRing(keyID);
        } catch (PGPException e) {
            logger.warn("Error while accessing key ring!", e);
        }

        if (pgpSec == null) {
            return null;
        }

        CertificateDataPGP certData;
        
        if ((certData = PgpKeyRings.toSecretCertificateData(pgpSec)) == null) {
            return null;
        }
        
        PGPSecretKey sk = pgpSec.getSecretKey(keyID);

        PGPPublicKey key = sk.getPublicKey();

        if (key.hasRevocation()) {
            throw new CertificateManagerException("Encryption with revoked PGP key detected! " + certData.getDescription());
        }

        // extract key
        char[] passPhrase = passwordProvider.getPassword(certData);

        try {
            PGPPrivateKey pgpPrivKey = sk.extractPrivateKey(PgpKeyRings.createDecryptor(passPhrase));
            return pgpPrivKey;
        } catch (PGPException e) {
            throw new CertificateManagerException("Invalid password for key: "
                    + certData.getDescription(), e);
        }
    }

    /**
     * Uses the first one-pass entry whose public key is known. It streams the literal content into
     * the signature and to out at the same time, then checks the trailing signature with the same
     * key ID. A match notifies VERIFIED, a mismatch UNVERIFIED, and no signature with that key ID
     * FAILED. None of these outcomes throws.
     */
    private void verifyOnePassSignature(OutputStream out, PGPOnePassSignatureList p1, PGPObjectFactory pgpFact)
            throws IOException, PGPException, SignatureException {
        PGPPublicKey sigPublicKey = null;
        PGPOnePassSignature ops = null;
        PGPSignature sig = null;
        CertificateData sigCert = null;
        boolean verified = false;

        byte[] buffer = new byte[COPY_BUFFER_SIZE];
        int lookAhead;

        // A one-pass signature list must be followed by literal data; any other object fails this
        // cast.
        PGPLiteralData p2 = (PGPLiteralData) pgpFact.nextObject();

        InputStream dIn = p2.getInputStream();

        for (int i = 0; i < p1.size(); i++) {
            ops = p1.get(i);

            sigPublicKey = findPublicKey(ops.getKeyID());
            if (sigPublicKey != null) {
                break;
            }
        }

        // ops is null only for an empty list. When no key is known, ops holds the last entry and
        // the next check throws.
        if (ops == null) {
            throw new SignatureException("Invailid signature data.");
        }
        if (sigPublicKey == null) {
            throw new SignatureException("The signature key is unknown.");
        }

        ops.init(createVerifierProvider(), sigPublicKey);

        // InputStream.read blocks until at least one byte arrives or returns -1 at the end, so the
        // loop ends only at end of data.
        while ((lookAhead = dIn.read(buffer)) > 0) {
            ops.update(buffer, 0, lookAhead);
            out.write(buffer, 0, lookAhead);
        }

        // Closing the buffered wrapper also closes the caller's stream.
        out.close();

        // Packets come in this order: one-pass list, literal data, signature list. The signature
        // list is only reachable after the literal data has been fully read.
        PGPSignatureList p3 = (PGPSignatureList) pgpFact.nextObject();

        for (int i = 0; i < p3.size(); i++) {
            sig = p3.get(i);

            if (sig != null && sig.getKeyID() == sigPublicKey.getKeyID()) {
                if (ops.verify(sig)) {
                    verified = true;
                    logger.info("signature verified.");

                    sigCert = findCertificate(sigPublicKey);
                    notifyListeners(STATUS_VERIFIED, sigCert);
                } else {
                    logger.info("signature not verified.");
                    notifyListeners(STATUS_UNVERIFIED, null);
                    // Returns early so that the FAILED notice below is not sent as well.
                    return;
                }

                break;
            }
        }

        if (!verified) {
            logger.info("Signature not verifyed.");
            notifyListeners(STATUS_FAILED, null);
        }
    }

    /**
     * Works on public keys only. For example, a key ID that the store does not hold gives null,
     * and callers then move to the next signature entry.
     */
    private final PGPPublicKey findPublicKey(long keyID) throws PGPException {

        if (keyStore != null) {
            return keyStore.getPublicKey(keyID);
        }

        return null;
    }

    private final CertificateData findCertificate(PGPPublicKey publicKey) throws PGPException {

        if (keyStore != null) {
            return keyStore.findCertificateByPublicKey(publicKey);
        }

        return null;
    }

    /**
     * Closes both the literal stream and out, so the caller's output is closed after a successful
     * copy.
     */
    private void writeLiteralData(OutputStream out, PGPLiteralData literalData) throws IOException {

        try (InputStream unc = literalData.getInputStream()) {
            FileCopy.copy(unc, out, COPY_BUFFER_SIZE);
        }

        out.close();
    }

    /**
     * The signature is read from sigInput, armored or binary and optionally compressed. The data
     * in dataInput is hashed as it is and is neither buffered nor closed here. An unknown key
     * notifies FAILED and then throws. A mismatch only notifies UNVERIFIED.
     */
    public final void verifyDetached(InputStream dataInput, InputStream sigInput)
            throws IOException, PGPException, SignatureException {
        PGPPublicKey sigPublicKey = null;
        PGPSignatureList p3 = null;
        PGPSignature sig = null;
        CertificateData sigCert = null;
        byte[] buffer = new byte[COPY_BUFFER_SIZE];
        int ch;

        InputStream decIn = PGPUtil.getDecoderStream(sigInput);
        PGPObjectFactory pgpFact = new PGPObjectFactory(decIn, new JcaKeyFingerprintCalculator());

        Object o = pgpFact.nextObject();

        // compressed signature
        if (o instanceof PGPCompressedData) {
            PGPCompressedData c1 = (PGPCompressedData) o;

            pgpFact = new PGPObjectFactory(c1.getDataStream(), new JcaKeyFingerprintCalculator());

            p3 = (PGPSignatureList) pgpFact.nextObject();
        } else {
            // plain signature
            p3 = (PGPSignatureList) o;
        }

        // Stops at the first signature whose key is in the store. Otherwise sig stays the last
        // entry with a null key, which the check below rejects.
        for (int i = 0; i < p3.size(); i++) {
            sig = p3.get(i);
            sigPublicKey = findPublicKey(sig.getKeyID());

            if (sigPublicKey != null) {
                break;
            }
        }

        // sig is null only when the signature list is empty.
        if (sig == null || sigPublicKey == null) {
            notifyListeners(STATUS_FAILED, null);
            throw new SignatureException("Invailid signature data.");
        }

        // verify
        sig.init(createVerifierProvider(), sigPublicKey);

        while ((ch = dataInput.read(buffer)) > 0) {
            sig.update(buffer, 0, ch);
        }

        if (sig.verify()) {
            // signature verified
            sigCert = findCertificate(sigPublicKey);
            notifyListeners(STATUS_VERIFIED, sigCert);
        } else // signature does not match
        {
            notifyListeners(STATUS_UNVERIFIED, null);
        }
    }

    /**
     * Maps each status to a callback: VERIFIED goes to onCertificate with the signer's
     * certificate, UNVERIFIED to onComplete, and FAILED to onFailure. Any other value reaches no
     * callback.
     */
    private void notifyListeners(int type, CertificateData certEvent) {

        for (CertificateCallback cl : listeners) {
            try {
                switch (type) {
                    case STATUS_VERIFIED: {
                        cl.onCertificate(certEvent);
                        break;
                    }
                    case STATUS_UNVERIFIED: {
                        cl.onComplete();
                        break;
                    }
                    case STATUS_FAILED: {
                        cl.onFailure();
                        break;
                    }
                }
            } catch (Exception ex) {
                logger.error("Error while notifying listener!", ex);
            }
        }
    }
    
    /**
     * The list accepts duplicates, so a listener added twice is called twice. Removing it takes
     * away one entry.
     */
    public final void addListener(CertificateCallback listener) {
        listeners.add(listener);
    }

    public final void removeListener(CertificateCallback listener) {
        listeners.remove(listener);
    }

    /**
     * The "BC" provider must be registered with the JCA before use, or building the decryptor
     * fails.
     */
    static PublicKeyDataDecryptorFactory createDecryptorFactory(PGPPrivateKey privateKey) {
        JcePublicKeyDataDecryptorFactoryBuilder jbuilder = new JcePublicKeyDataDecryptorFactoryBuilder();
        jbuilder.setProvider("BC");
        jbuilder.setContentProvider("BC");
        return jbuilder.build(privateKey);
    }

    /**
     * Uses the same "BC" provider for signature checks in all three verification paths.
     */
    static PGPContentVerifierBuilderProvider createVerifierProvider() {
        JcaPGPContentVerifierBuilderProvider vbuilder = new JcaPGPContentVerifierBuilderProvider();
        vbuilder.setProvider("BC");
        return vbuilder;
    }
}
