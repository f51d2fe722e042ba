package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateEventDispatcher;
import com.fenvonor.tools.security.crt.CertificateListenerAdapter;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpCertificateManager extends CertificateEventDispatcher {

    private static final String LOGGER_NAME = "jx.crypt.pgp.CertificateManager.PGP";

    private PGPPublicKeyRingCollection publicKeyRings;
    private PGPSecretKeyRingCollection secretKeyRings;

    private List<CertificateDataPGP> certificates;

    private boolean shortIdEnabled;

    public PgpCertificateManager() throws Exception {
        super(LoggerFactory.getInstance(LOGGER_NAME));

        setKeyRings(new PGPPublicKeyRingCollection(Collections.EMPTY_LIST),
                new PGPSecretKeyRingCollection(Collections.EMPTY_LIST));
    }

    /**
     * Create a certificate manager based on PGP certificate files.
     */
    public PgpCertificateManager(String publicKeyFile, String privateKeyFile)
            throws Exception {
        super(LoggerFactory.getInstance(LOGGER_NAME));

        if (publicKeyFile == null)
            throw new IllegalArgumentException("The argument publicKeyFile "
                    + "can't be null!");

        if (privateKeyFile == null)
            throw new IllegalArgumentException("The argument privateKeyFile "
                    + "can't be null!");

        setKeyRings(PgpKeyRings.loadPublicKeyRings(publicKeyFile),
                PgpKeyRings.loadSecretKeyRings(privateKeyFile));

        addListener(new KeyFileWriter(publicKeyFile, privateKeyFile, this));
    }

    /**
     * No KeyFileWriter is registered for streams, so imports, deletions and password changes are
     * not written anywhere.
     */
    public PgpCertificateManager(InputStream publicKeyIn,
                                 InputStream secretKeyIn) throws Exception {
        super(LoggerFactory.getInstance(LOGGER_NAME));

        if (publicKeyIn == null)
            throw new IllegalArgumentException("The argument publicKeyIn can't"
                    + " be null!");

        if (secretKeyIn == null)
            throw new IllegalArgumentException("The argument secretKeyIn can't" 
                    + " be null!");

        setKeyRings(PgpKeyRings.readPublicKeyRings(publicKeyIn),
                PgpKeyRings.readSecretKeyRings(secretKeyIn));
    }

    private void setKeyRings(PGPPublicKeyRingCollection publicKeys,
                             PGPSecretKeyRingCollection secretKeys) {
        // Registers the BouncyCastle provider under the name "BC" only when it is absent, so that
        // creating several managers does not register it twice.
        if (Security.getProvider("BC") == null) // NOI18N
            Security.addProvider(new BouncyCastleProvider());

        // Short 8-character IDs are accepted by default.
        this.shortIdEnabled = true;

        this.publicKeyRings = publicKeys;
        this.secretKeyRings = secretKeys;
    }  
    
    public final void writePublicKeys(OutputStream out, boolean arm)
                    throws IOException {

        OutputStream ros = out;
        // Closing the armored wrapper is what finishes the armor block. In unarmored mode the
        // caller's stream is only flushed and is left open.
        if (arm) {
            ros = new ArmoredOutputStream(ros);
        }
        publicKeyRings.encode(ros);
        ros.flush();
        if (arm) {
            ros.close();
        }
    }

    public final void writeSecretKeys(OutputStream out, boolean arm)
                    throws IOException {

        OutputStream ros = out;
        // Closing the armored wrapper is what finishes the armor block. In unarmored mode the
        // caller's stream is only flushed and is left open.
        if (arm) {
            ros = new ArmoredOutputStream(ros);
        }
        secretKeyRings.encode(ros);
        ros.flush();
        if (arm) {
            ros.close();
        }
    }    

    /**
     * Controls whether 8-character IDs are matched as suffixes in findCertificateByKeyId and in
     * the key ring lookups. When disabled, such IDs raise an IllegalArgumentException.
     */
    public final void setShortIdEnabled(boolean shortIdEnabled) {
        this.shortIdEnabled = shortIdEnabled;
    }

    /**
     * @return True if short key IDs are enabled, false otherwise.
     * @see #setShortIdEnabled(boolean)
     */
    public final boolean getShortIdEnabled() {
        return this.shortIdEnabled;
    }

    /**
     * Return a list of available certificates.
     */
    public final List<CertificateDataPGP> getCertificates() {
        // The list is built lazily and shared between callers. Saving either collection resets it
        // to null, so the next call rebuilds it from the current rings.
        if (certificates == null) {
            certificates = loadCertificates();
        }

        return certificates;
    }

    /**
     * Load all available certificates.
     */
    private List<CertificateDataPGP> loadCertificates() {
        return this.buildCertificateList(this.publicKeyRings,
                this.secretKeyRings);
    }


    /**
     * Public rings are listed first, each flagged with whether a secret ring exists for its
     * primary key ID. Secret rings are added afterwards only when no equal entry is already
     * present, so a key pair appears once.
     */
    private List<CertificateDataPGP> buildCertificateList(
            PGPPublicKeyRingCollection publicKeyRings,
            PGPSecretKeyRingCollection secretKeyRings) {

        List<CertificateDataPGP> t = new ArrayList<CertificateDataPGP>(
                publicKeyRings.size());

        KeySignatureResolver resolver = new KeySignatureResolver(
                publicKeyRings, logger);

        // Search for certificates in the public key ring collection.
        for (Iterator<PGPPublicKeyRing> it = publicKeyRings.getKeyRings();
                it.hasNext();) {

            final PGPPublicKeyRing keyRing = it.next();

            long keyId = keyRing.getPublicKey().getKeyID();
            PGPSecretKeyRing skr = null;
            try {
                // A lookup failure is treated the same as an absent secret key; the certificate is
                // still listed, as public only.
                skr = secretKeyRings.getSecretKeyRing(keyId);
            } catch (Exception ex) {
                logger.info("Secret key not available!");
            }

            // Build certificate information object.
            CertificateDataPGP data = PgpKeyRings.toCertificateData(keyRing,
                    skr != null);

            if (data != null) {
                data.setSignatures(resolver.resolveSignatures(keyRing));
                t.add(data);
            }
        }

        // Search for certificates in the secret key ring collection.
        for (Iterator<PGPSecretKeyRing> it = secretKeyRings.getKeyRings();
                it.hasNext();) {

            PGPSecretKeyRing skr = it.next();

            // Skip certificates which have already been added.
            CertificateDataPGP data = PgpKeyRings.toSecretCertificateData(skr);
            if (data != null) {

                if (t.indexOf(data) == -1) {

                    data.setSignatures(resolver.resolveSecretKeySignatures(skr));                    
                    t.add(data);
                }
            }
        }

        return t;
    }

    /**
     * Find a certificate based on an ID string.
     * 
     * 
     * @param id The ID of the certificate to return. An ID of 8 characters
     *           is matched against the end of the certificate IDs, if short
     *           IDs are enabled. Any other ID must match a certificate ID
     *           exactly, ignoring case.
     *
     * @return A certificate meta data object, or null if no certificate with
     *         the specified id exists.
     * @throws java.lang.IllegalArgumentException  An 8 character ID was
     *           given while short IDs are disabled.
     */
    public final CertificateDataPGP findCertificateByKeyId(String id) {

        if (id == null) return null;

        final List<CertificateDataPGP> t = getCertificates();

        // Any length other than 8, including the empty string, is matched exactly against whole
        // IDs, ignoring case. The first match in list order wins.
        if (id.length() != 8) {

            for (CertificateDataPGP cd: t) {

                final String key;

                key = cd.getId();                
                
                if (key.equalsIgnoreCase(id)) {
                    return cd;
                }
            }
            
        } else {

            if (!getShortIdEnabled()) {
                throw new IllegalArgumentException("Invalid key ID, "
                        + "short IDs are disabled! " + id);
            }

            // Partial ID match.
            for (CertificateDataPGP cd : t) {

                final String key;

                key = cd.getId();
                    
                if (key.regionMatches(true, key.length() - 8, id, 0, 8)) {
                    return cd;
                }
                
            }
        }
        return null;
    }

    /**
     * Find a certificate based on a name and/or e-mail address.
     *
     * @return A certificate data object for the matched certificate, or
     *         null if no certificate was matched.
     */
    @Deprecated
    public CertificateDataPGP findCertificateByName(String name, String email)
            throws PGPException {

        PGPPublicKeyRing keyRing = PgpKeyRings.findPublicKeyRingByName(publicKeyRings, name, email);

        // The private key is always reported as unavailable here, even when a secret ring exists.
        return keyRing != null ? PgpKeyRings.toCertificateData(keyRing, false) : null;
    }

    /**
     * Find a certificate based on an existing public key.
     *
     * @return A certificate data object for the matched certificate, or
     *         null if no certificate was matched.
     */
    public final CertificateDataPGP findCertificateByPublicKey(PGPPublicKey key)
            throws PGPException {

        if (key == null) return null;

        PGPPublicKeyRing keyRing = publicKeyRings.getPublicKeyRing(
                key.getKeyID());

        // The private key is always reported as unavailable here, even when a secret ring exists.
        return keyRing != null ? PgpKeyRings.toCertificateData(keyRing, false) : null;
    }

    /**
     * Parse a byte array containing PGP public and/or secret key rings and
     * signatures.
     *
     * @return A list of the certificates found, or null if the argument is
     *         null.
     */
    public final List<CertificateDataPGP> importCertificates(byte[] publicKey)
            throws IOException, PGPException {

        if (publicKey == null) return null;

        // Only parses the input; nothing is added to the manager's collections.
        KeyRingPair rings = parseKeyRings(publicKey);

        ArrayList<CertificateDataPGP> t= new ArrayList<CertificateDataPGP>();

        // Process public key rings.
        for (Iterator<PGPPublicKeyRing> it = rings.publicKeyRings.getKeyRings();
                it.hasNext();) {

            CertificateDataPGP cd = toCertificate(it.next());

            t.add(cd);
         }

        // Process secret key rings.
        for (Iterator<PGPSecretKeyRing> it = rings.secretKeyRings.getKeyRings();
                it.hasNext();) {

            CertificateDataPGP cd = PgpKeyRings.toSecretCertificateData(it.next());
            
            // A secret ring equal to an already listed public certificate marks that entry as
            // having a private key. A secret ring with no such entry is added as its own
            // certificate.
            int index = t.indexOf(cd);
            
            if (index != -1) {   
                t.get(index).setPrivateKeyAvailable(true);
            }
            else {
                t.add(cd);
            }            
        }

        return t;
    }

    /**
     * Parse a byte array containing a single PGP public key.
     *
     * @param text A PGP certificate text block starting with something like:
     *             -----BEGIN PGP PUBLIC KEY BLOCK-----
     *             Version: GnuPG v1.4.10 (MingW32)
     *             .
     *             .
     *             .
     *              -----END PGP PUBLIC KEY BLOCK-----
     * @return A certificate information object.
     */
    public final CertificateDataPGP importCertificate(byte[] text)
            throws IOException {

        if (text == null) return null;

        PGPPublicKeyRing keyRing = PgpKeyRings.parsePublicKeyRing(text);

        // Parses without storing. Signatures are resolved against the manager's current rings.
        return keyRing != null ? toCertificate(keyRing) : null;
    }

    /**
     * Build certificate information object for a public key ring.
     *
     * @param  pgpPublicKeyRing PGP public key ring.
     */
    public final CertificateDataPGP toCertificate(
            PGPPublicKeyRing pgpPublicKeyRing) {

        CertificateDataPGP cd = PgpKeyRings.toCertificateData(pgpPublicKeyRing,
                false);

        // Resolve signatures against the available public key rings.
        KeySignatureResolver resolver = new KeySignatureResolver(
                publicKeyRings, logger);

        cd.setSignatures(resolver.resolveSignatures(pgpPublicKeyRing));

        return cd;
    }

    /**
     * Export a secret key ring (including the corresponding password
     * protected secret key) in PGP format to the specified output stream.
     *
     * @param  cd  Certificate meta data object which refers to the key to
     *             be exported.
     * @param  os  Output stream to receive the PGP format key data.
     * @throws CertificateManagerException
     *                  Significant failures during export.
     */
    public final void exportKeyPair(CertificateData cd, OutputStream os)
            throws IOException, CertificateManagerException {

        PGPSecretKeyRing skr = findSecretKeyRing(cd);
        PGPPublicKeyRing pkr = getPublicKeyRing(cd);

        // Nothing is written when the certificate has no secret ring.
        if (skr != null) {
            PgpKeyRings.writeKeyPair(skr, pkr, os);
        }
    }

    /**
     * Export the public part of a secret/public key ring to the specified
     * output stream.
     *
     * @param  cd  Certificate meta data object which refers to the key to
     *             be exported.
     * @param  os  Output stream to receive the PGP format key data.
     * @throws CertificateManagerException Failure during export.
     */
    public final void exportPublicKey(CertificateData cd, OutputStream os)
            throws CertificateManagerException {

        try {
            final List<PGPPublicKeyRing> keyRings =
                    new ArrayList<PGPPublicKeyRing>(1);

            PGPPublicKeyRing pubRing = getPublicKeyRing(cd);
            if (pubRing != null) {
                keyRings.add(pubRing);
            }

            // When no public ring matches, an empty collection is written.
            PgpKeyRings.writePublicKeyRings(keyRings, os);

        } catch (Exception ex) {

            // Wrap in a more general exception
            throw new CertificateManagerException("Failed to export"
                    + " public certificates! " + ex.getMessage(), ex);
        }
    }

    /**
     * Return the portion of the certificate data for this certificate that
     * is suitable for use in encryption operations.
     *
     * @param cd Certificate information object.
     * @return A PGP public key object with the encryption role.
     * @throws CertificateManagerException Unable to get key ring, or no
     *         encryption key available.
     */
    public final PGPPublicKey getEncryptionKey(CertificateData cd)
            throws CertificateManagerException {

        PGPPublicKey key = null;

        PGPPublicKeyRing keyRing = getPublicKeyRing(cd);

        if (keyRing != null) {
            key = PgpKeyRings.findEncryptionKey(keyRing);
        }

        if (key == null) {
            throw new CertificateManagerException("Can't find encryption key"
                    + " for key ID: " + cd.getId());
        }
        return key;
    }

    /**
     * Return the signature key for the certificate.
     *
     * @param cd Certificate information object.
     * @return A PGP secret key object with the signature role.
     * @throws CertificateManagerException No signature key available.
     */
    public final PGPSecretKey getSigningKey(CertificateData cd)
            throws CertificateManagerException {

        PGPSecretKey key = null;

        PGPSecretKeyRing keyRing = findSecretKeyRing(cd);

        if (keyRing != null) {
            key = PgpKeyRings.findSigningKey(keyRing);
        }

        if (key == null) {
            throw new CertificateManagerException("Can't find signature key"
                    + " for key ID: " + cd.getId());
        }
        return key;
    }

    private PGPSecretKeyRing findSecretKeyRing(CertificateData cd) {

        return findSecretKeyRingByType(cd.getFormat(), cd.getId());
    }

    private PGPSecretKeyRing findSecretKeyRingByType(
            int type, String id) {

        // Only certificates whose format is 2 are looked up. Any other format yields null, which
        // callers treat as "no secret key".
        if (type == 2) {
            return findSecretKeyRingByKeyId(id);
        }

        return null;
    }

    public final List<CertificateDataPGP> importAllKeys(byte[] keyData)
            throws IllegalArgumentException, CertificateManagerException {

        return importKeys(keyData, true);
    }

    /**
     * Import public and secret keys.
     *
     * @param keyData A PGP secret key ring collection optionally including
     *                signature information. Alternatively a list of PGP
     *                public key data.
     * @param importSecretKeys If true the secret key rings in the keyData
     *        input are imported as well, otherwise only public keys are
     *        imported.
     * @return A list of imported certificates.
     * @throws java.lang.IllegalArgumentException No PGP keys found.
     * @throws CertificateManagerException Import failed.
     */
    public final List<CertificateDataPGP> importKeys(byte[] keyData,
                                         boolean importSecretKeys)
            throws IllegalArgumentException, CertificateManagerException {

        // aKeys collects the IDs that were actually stored. The final pass uses it to return only
        // accepted certificates. Certificates reported without import (importSecretKeys false) go
        // into t directly.
        List<String> aKeys = new ArrayList<String>(0);
        ArrayList<CertificateDataPGP> t = new ArrayList<CertificateDataPGP>(0);

        try {
            KeyRingPair rings = parseKeyRings(keyData);

            // Thrown only when the input holds no rings of either kind. This
            // IllegalArgumentException is not wrapped, because only IOException and PGPException
            // are caught below.
            if (rings.secretKeyRings.size() < 1) {
                if (rings.publicKeyRings.size() < 1) {
                    throw new IllegalArgumentException(
                            "No PGP keys found!");
                }
            }

            // Add public key rings for secret keys which have none.
            rings.publicKeyRings = addMissingPublicKeys(
                    rings.publicKeyRings, rings.secretKeyRings);

            t.ensureCapacity(rings.publicKeyRings.size());

            // Process public keys.
            if (rings.publicKeyRings.size() > 0) {
                aKeys.addAll(addPublicKeyRings(rings.publicKeyRings));                
            }

            // Process the secret key rings.
            if (rings.secretKeyRings.size() > 0) {
                // When secret keys are not imported, their certificates are still returned and
                // announced through fireExported, but they are not stored.
                if (importSecretKeys) {

                    addSecretKeyRings(rings.secretKeyRings, aKeys);

                } else {
                    List<CertificateDataPGP> ddd = toCertificates(
                        rings.secretKeyRings);

                    for (CertificateDataPGP cd : ddd) {
                        fireExported(cd);
                    }

                    t.addAll(ddd);
                }
            }

            // Assemble data for successful operations, and filter out rejected
            // results.
            List<CertificateDataPGP> dd = buildCertificateList(
                    rings.publicKeyRings, rings.secretKeyRings);

            for (CertificateDataPGP d : dd) {
                if (aKeys.contains(d.getId())) {
                    // Avoids listing a certificate twice when it was already added from the
                    // secret-ring branch above.
                    if (!t.contains(d)) {
                        t.add(d);
                    }
                }
            }

            return t;

        } catch (IOException ex) {
            throw new CertificateManagerException("Failed to import certifcates!",
                    ex);

        } catch (PGPException ex) {
            throw new CertificateManagerException("Failed to import certifcates!",
                    ex);
        }
    }

    private List<CertificateDataPGP> toCertificates(
            PGPSecretKeyRingCollection keyRings) {

        List<CertificateDataPGP> t= new ArrayList<CertificateDataPGP>(
                keyRings.size());

        for (Iterator<PGPSecretKeyRing> it = keyRings.getKeyRings();
                it.hasNext();) {

            CertificateDataPGP d = PgpKeyRings.toSecretCertificateData(it.next());

            if (d != null) {
                t.add(d);
            }
        }

        return t;
    }

    /**
     * Parses armored or binary input into fresh collections, separate from the manager's own.
     * Signature lists are applied as they are read. A signature therefore only reaches a ring from
     * the same input if that ring came earlier in the stream; otherwise it falls back to the
     * manager's existing rings. Any other PGP object type aborts the whole parse.
     */
    private KeyRingPair parseKeyRings(byte[] pgpkeys)
            throws IOException, PGPException {

        PGPPublicKeyRingCollection publicKeyRings =
                new PGPPublicKeyRingCollection(Collections.EMPTY_LIST);

        PGPSecretKeyRingCollection secretKeyRings =
                new PGPSecretKeyRingCollection(Collections.EMPTY_LIST);

        PGPObjectFactory pgpFactory = new PGPObjectFactory(
                new ArmoredDecoderStream(pgpkeys),
                new JcaKeyFingerprintCalculator());
        
        // Read PGP objects and extract public and secret key rings.
        for (Object obj = pgpFactory.nextObject();
                obj != null;
                obj = pgpFactory.nextObject()) {
            
            if (obj instanceof PGPSecretKeyRing) {

                final PGPSecretKeyRing skr = (PGPSecretKeyRing) obj;
                secretKeyRings = PGPSecretKeyRingCollection
                        .addSecretKeyRing(secretKeyRings, skr);
                
            } else if (obj instanceof PGPPublicKeyRing) {

                final PGPPublicKeyRing pkr = (PGPPublicKeyRing) obj;
                publicKeyRings = PGPPublicKeyRingCollection.addPublicKeyRing(
                        publicKeyRings, pkr);
                
            } else if (obj instanceof PGPSignatureList) {

                // Signatures may belong to public key rings present in the
                // input 'pgpkeys' array, or to existing key rings available
                // through this object.                
                publicKeyRings = applySignatures(
                        publicKeyRings, (PGPSignatureList) obj);
                
            } else {
                throw new PGPException(obj.getClass().getName()
                        + " found where PGPPublicKeyRing or "
                        + "PGPSecretKeyRing expected");
            }
        }

        return new KeyRingPair(publicKeyRings, secretKeyRings);
    }

    /**
     * Apply signatures to public key rings.
     *
     * @param signatures Signatures to insert into public key rings.
     * @return A modified public key ring collection.
     */
    private PGPPublicKeyRingCollection applySignatures(
            PGPPublicKeyRingCollection publicKeyRings,
            PGPSignatureList signatures) throws PGPException {

        // The input collection is replaced, never modified in place. Each step builds a new
        // collection, and the final one is returned.
        PGPPublicKeyRingCollection t = publicKeyRings;

        // Process each signature.
        for (int i = 0, count = signatures.size(); i < count; i++) {

            PGPSignature signature = signatures.get(i);

            long keyId = signature.getKeyID();
            
            final PGPPublicKeyRing keyRing;
            
            // First look for a candidate public key ring in the input.
            keyRing = t.getPublicKeyRing(keyId);
            
            PGPPublicKeyRing signatureRing;
            if (keyRing != null) {
                
                signatureRing = keyRing;
                
            } else {
                
                // Then look for a candidate in the existing key rings.
                signatureRing = this.publicKeyRings.getPublicKeyRing(keyId);
            }

            if (signatureRing != null) {

                PGPPublicKeyRing ring = PgpKeyRingMerger.addSignature(
                        signatureRing, signature);

                if (ring != null) {
                    
                    // Remove before adding, because the collection rejects a ring whose key ID it
                    // already contains.
                    if (t.contains(keyId)) {                        
                        t = PGPPublicKeyRingCollection.removePublicKeyRing(t,
                                signatureRing);
                    }
                    
                    // Replace existing key ring, or add a new one.
                    t = PGPPublicKeyRingCollection.addPublicKeyRing(t, ring);
                }
            }
        }

        return t;
    }

    /**
     * Synchronizes the public key ring collection with the secret key ring
     * collection.
     *
     * @return A synchronized public key ring collection.
     */
    private PGPPublicKeyRingCollection addMissingPublicKeys(
            PGPPublicKeyRingCollection publicKeyRings,
            PGPSecretKeyRingCollection secretKeyRings)
            throws PGPException, IOException {

        PGPPublicKeyRingCollection t = publicKeyRings;

        if (secretKeyRings.size() > 0) {
            
            for (Iterator<PGPSecretKeyRing> it = secretKeyRings.getKeyRings();
                    it.hasNext();) {

                PGPSecretKeyRing skr = it.next();

                long pkid = skr.getPublicKey().getKeyID();
                PGPPublicKeyRing pkr = t.getPublicKeyRing(pkid);
                
                if (pkr == null) {
                    
                    // Check in existing public key rings.
                    pkr = this.publicKeyRings.getPublicKeyRing(pkid);
                    
                    if (pkr == null) {
                        
                        // Create a new PGPPublicKeyRing object.
                        pkr = derivePublicKeyRing(skr);

                        if (pkr != null) {
                            t = PGPPublicKeyRingCollection.addPublicKeyRing(
                                t, pkr);
                        }
                    }
                }
            }
        }

        return t;
    }

    /**
     * Generate a public key ring based on a secret key ring.
     *
     * @param skr Secret key ring which serves as input for the generation.
     * @return A generated public key ring, or null if not successful.
     */
    private PGPPublicKeyRing derivePublicKeyRing(PGPSecretKeyRing skr)
            throws IOException {

        PGPPublicKeyRing pkr = null;
        
        for (Iterator it = skr.getSecretKeys(); it.hasNext();) {

            PGPPublicKey pk = ((PGPSecretKey) it.next()).getPublicKey();
            
            if (pkr == null) {
                
                byte[] encodedPub = pk.getEncoded();
            
                pkr = new PGPPublicKeyRing(new ByteArrayInputStream(encodedPub),
                        new JcaKeyFingerprintCalculator());
                
            } else {
                pkr = PGPPublicKeyRing.insertPublicKey(pkr, pk);
            }
        }

        return pkr;
    }

    /**
     * Add a public key ring to the collection of available
     * keys, and fire key added event.
     *
     * <p>If this operation fails the original key ring collection is maintained
     * and a suitable exception will be thrown.
     *
     * @param publicKeyRing PGP public key to import.
     * @return A certificate data representation for the imported key.
     */
    public final CertificateDataPGP importPublicKeyRing(
            PGPPublicKeyRing publicKeyRing) throws CertificateManagerException {

        try {
            // The single ring is wrapped in a one-element collection so that it goes through the
            // same merge, notify and save path as bulk imports. Any failure is wrapped, and the
            // stored rings stay unchanged.
            addPublicKeyRings(
                    PGPPublicKeyRingCollection.addPublicKeyRing(
                     new PGPPublicKeyRingCollection(Collections.EMPTY_LIST),
                    publicKeyRing));

            return PgpKeyRings.toCertificateData(publicKeyRing, false);

        } catch (Exception ex) {
            throw new CertificateManagerException("Failed to import PGP "
                    + "certificate!", ex);
        }
    }

    /**
     * Rings with no certificate data or no description are skipped. A ring whose key ID is already
     * known is merged with the existing ring, which is removed and then replaced. Everything is
     * saved once, after the loop, and only if at least one ring was accepted. Returns the IDs of
     * the accepted rings.
     */
    private List<String> addPublicKeyRings(PGPPublicKeyRingCollection publicKeyRings)
            throws PGPException, CertificateManagerException {

        List<String> aKeys = new ArrayList<String>(publicKeyRings.size());

        boolean hasKeysToAdd = false;
        PGPPublicKeyRingCollection t = this.publicKeyRings;

        // Process the public key rings.
        for (Iterator<PGPPublicKeyRing> it = publicKeyRings.getKeyRings();
                it.hasNext();) {
            
            final PGPPublicKeyRing keyRing = it.next();

            CertificateDataPGP data = PgpKeyRings.toCertificateData(keyRing, false);

            if ((data != null) && (data.getDescription() != null)) {

                PGPPublicKeyRing pkr;

                long key = keyRing.getPublicKey().getKeyID();
                final PGPPublicKeyRing existing = t.getPublicKeyRing(key);

                if (existing != null) {
                    
                    // Merge with existing key ring
                    pkr = PgpKeyRingMerger.mergeKeyRings(existing, keyRing);
                    
                    fireRemoved(data);
                    
                } else {
                    
                    // Just add the new key rings.
                    pkr = keyRing;
                }

                if (pkr != null) {
                    
                    if (existing != null) {
                        t = PGPPublicKeyRingCollection.removePublicKeyRing(
                            t, existing);
                    }                    
                    t = PGPPublicKeyRingCollection.addPublicKeyRing(t, pkr);

                    aKeys.add(data.getId());

                    hasKeysToAdd = true;

                    fireAdded(data);
                }
            }
        }

        if (hasKeysToAdd) {
            savePublicKeyRings(t);
        }

        return aKeys;
    }

    /**
     * A whole secret ring is added as soon as any one of its keys is unknown; the loop stops at
     * the first unknown key. A ring whose keys are all known is not added and is reported through
     * fireExported instead. The collection is saved once, and only if something was added.
     */
    private boolean addSecretKeyRings(PGPSecretKeyRingCollection secretKeyRings,
                                      List<String> aKeys)
            throws PGPException, CertificateManagerException {

        boolean modified = false;
        PGPSecretKeyRingCollection t = this.secretKeyRings;

        // Process the PGP secret key rings.
        for (Iterator<PGPSecretKeyRing> it = secretKeyRings.getKeyRings();
                it.hasNext();) {

            PGPSecretKeyRing skr = it.next();

            CertificateDataPGP cd = PgpKeyRings.toSecretCertificateData(skr);

            if ((cd != null) && (cd.getDescription() != null)) {

                String id = cd.getId();

                boolean imported = true;

                // Add only keys which are new.
                for (Iterator<PGPSecretKey> jt = skr.getSecretKeys();
                        jt.hasNext();) {
                    
                    PGPSecretKey sk = jt.next();
                    
                    if (t.getSecretKey(sk.getKeyID()) == null) {
                        
                        PGPSecretKeyRing stored = t.getSecretKeyRing(skr.getPublicKey().getKeyID());
                        if (stored != null) {
                            t = PGPSecretKeyRingCollection.removeSecretKeyRing(t, stored);
                        }
                        t = PGPSecretKeyRingCollection.addSecretKeyRing(t, skr);
                        
                        if (!aKeys.contains(id)) {
                            aKeys.add(id);
                        }

                        fireImported(cd);

                        modified = true;
                        imported = false;
                        
                        break;
                    }
                }

                if (imported) {
                    fireExported(cd);
                }
            }
        }

        if (modified) {
            saveSecretKeyRings(t);
        }

        return modified;
    }

    /**
     * The new collection is stored before fireStart() so that listeners, such as the
     * KeyFileWriter, write the new rings rather than the old ones. If a listener fails, the
     * previous collection is restored and the exception propagates. Clearing the certificate cache
     * only after a successful notification keeps the cached list in step with the rings that are
     * in effect.
     */
    private synchronized void savePublicKeyRings(
            PGPPublicKeyRingCollection keyRings)
            throws CertificateManagerException {

        PGPPublicKeyRingCollection previous = this.publicKeyRings;

        try {
            this.publicKeyRings = keyRings;

            fireStart();

            certificates = null;
            
        } catch (CertificateManagerException ex) {
            this.publicKeyRings = previous;
            throw ex;

        } catch (Exception ex) {
            this.publicKeyRings = previous;

            throw new CertificateManagerException("Failed to save public"
                    + " key ring!", ex);
        }
    }

    /**
     * This mirrors savePublicKeyRings, but secret rings announce their change through fireStop(),
     * which is what makes the KeyFileWriter write the secret key file. A listener failure restores
     * the previous collection.
     */
    private synchronized void saveSecretKeyRings(
            PGPSecretKeyRingCollection keyRings)
            throws CertificateManagerException {

        PGPSecretKeyRingCollection previous = this.secretKeyRings;

        try {
            this.secretKeyRings = keyRings;

            fireStop();

            certificates = null;
        } catch (CertificateManagerException ex) {
            this.secretKeyRings = previous;
            throw ex;

        } catch (Exception ex) {
            this.secretKeyRings = previous;

            throw new CertificateManagerException("Failed to save secret key "
                    + "ring!", ex);
        }
    }

    /**
     * Locate the secret key ring associated with a public key ID.
     * 
     * @param keyId PGP key ID of the public key belonging to the secret key.
     * @return The secret key ring, or null if no matching secret key
     *         belongs to the public key ID.
     */
    public final PGPSecretKeyRing getSecretKeyRing(long keyId)
            throws PGPException {

        return secretKeyRings.getSecretKeyRing(keyId);
    }

    /**
     * Locate a public key in the list of available keys, based on a key ID.
     *
     * @return The public key, or null if no key with this ID is available.
     */
    public final PGPPublicKey getPublicKey(long keyId) throws PGPException {

        return publicKeyRings.getPublicKey(keyId);
    }

    /**
     * Generate a PGP key pair and add the generated public and secret keys
     * to the list of available keys.
     *
     * <p>This method only perform housekeeping: The cryptographic work is
     * delegated to <code>PGPKeyRingGenerator</code>.
     *
     * @param username Short name of the key owner.
     * @param fullname Full name of the key owner.
     * @param email E-mail address of the key owner.
     * @param passPhrase The pass phrase to use with the new key.
     * @param keySize Size of the generated key.
     * @return A data object representing the newly generated key.
     * @throws java.lang.Exception   Generation error: Unable to add --
     *              Unable to persist -- Checked exceptions.
     */
    public final CertificateDataPGP generateKeyPair(String username,
                                        String fullname, String email,
                                        int keySize, char[] passPhrase,
                                        int properties) throws Exception {                                    

       PGPKeyRingGenerator krgen = PgpKeyRings.createKeyRingGenerator(logger, username, fullname, email,
                keySize, passPhrase, properties);
        
        PGPSecretKeyRing secretKeys = krgen.generateSecretKeyRing();
        PGPPublicKeyRing publicKeys = krgen.generatePublicKeyRing();
        
        // Both new collections are built before anything is saved. Public rings are then saved
        // before secret rings, and each save notifies its own listeners.
        PGPPublicKeyRingCollection t = PGPPublicKeyRingCollection.addPublicKeyRing(
                this.publicKeyRings, publicKeys);
        
        PGPSecretKeyRingCollection s = PGPSecretKeyRingCollection.addSecretKeyRing(
                this.secretKeyRings, secretKeys);
        
        savePublicKeyRings(t);
        saveSecretKeyRings(s);   
        
        // The generated pair always reports the private key as available.
        return PgpKeyRings.toCertificateData(publicKeys, true);
    }

    public final PGPPublicKeyRing getPublicKeyRing(CertificateData data)
            throws CertificateManagerException {

        // This also wraps the IllegalArgumentException raised for a short ID while short IDs are
        // disabled.
        try {
           return findPublicKeyRingByKeyId(data.getId());

        } catch (Exception ex) {

            // Wrap in a more general exception
            throw new CertificateManagerException("Failed to get public key"
                    + " ring!", ex);
        }
    }

    private PGPPublicKeyRing findPublicKeyRingByKeyId(String keyId)
            throws IllegalArgumentException {

        if (keyId != null) {

            // An 8-character ID is always treated as a short ID. When short IDs are disabled, it
            // is rejected rather than tried as a full ID.
            if (keyId.length() == 8) {
                if (shortIdEnabled) {
                    return PgpKeyRings.findPublicKeyRingByShortId(publicKeyRings, keyId);
                } else {
                    throw new IllegalArgumentException(
                            "Invalid key ID, Short ID version disabled! "
                            + keyId);
                }
            } 
            
            return PgpKeyRings.findPublicKeyRingById(publicKeyRings, keyId);            
        }
        
        return null;
    }

    private PGPSecretKeyRing findSecretKeyRingByKeyId(String keyId)
            throws IllegalArgumentException {

        if (keyId != null) {

            if (keyId.length() == 8) {
                if (shortIdEnabled) {
                    return PgpKeyRings.findSecretKeyRingByShortId(secretKeyRings, keyId);
                } else {
                    throw new IllegalArgumentException(
                            "Invalid key ID, Short ID version disabled! "
                            + keyId);
                }
            }

            return PgpKeyRings.findSecretKeyRingById(secretKeyRings, keyId);
        }

        return null;
    }

    /**
     * Delete a list of public key certificates.
     * 
     * @see #deleteSecretKeys(java.util.List)
     */
    public void deletePublicKeys(List<? extends CertificateData> certificates)
            throws CertificateManagerException {

        if ((certificates == null) || certificates.isEmpty()) return;

        PGPPublicKeyRingCollection t = this.publicKeyRings;

        boolean modified = false;

        // Iterate over each certificate data object to delete.
        for (CertificateData cd : certificates) {

            if (cd instanceof CertificateDataPGP) {

                PGPSecretKeyRing secKeyRing = findSecretKeyRing(cd);
                PGPPublicKeyRing pubKeyRing = getPublicKeyRing(cd);

                // A public ring is deleted only when no secret ring belongs to the certificate.
                // Certificates with a secret key keep their public ring. Entries that are not
                // CertificateDataPGP are ignored.
                if (secKeyRing == null) {
                    if (pubKeyRing != null) {

                        modified = true;
                        t = PGPPublicKeyRingCollection.removePublicKeyRing(
                                t, pubKeyRing);
                        
                        fireUpdated(cd);
                    }
                }
            }
        }

        if (modified) {
            savePublicKeyRings(t);                        
        }
    }

    /**
     * Delete a list of secret key certificates.
     *
     * @param certificates   A list of CertificateData objects.
     * @see   #deletePublicKeys(java.util.List)
     */
    public void deleteSecretKeys(List<? extends CertificateData> certificates)
            throws CertificateManagerException {

        if ((certificates == null) || certificates.isEmpty()) return;

        PGPSecretKeyRingCollection t = this.secretKeyRings;
        boolean modified = false;

        for (CertificateData cd : certificates) {
            if (cd instanceof CertificateDataPGP) {

                // Only the secret ring is removed; the matching public ring stays in the public
                // collection.
                PGPSecretKeyRing skr = findSecretKeyRing(cd);

                if (skr != null) {                
                    modified = true;                    
                    t = PGPSecretKeyRingCollection.removeSecretKeyRing(t, skr);                    
                    fireDeleted(cd);
                }
            }
        }
        if (modified) {
            saveSecretKeyRings(t);            
        }
    }

    /**
     * Test a password for validity.
     *
     * @param certData Certificate data for the certificate with which to test
     *                 the password.
     * @param password Array of characters making up the password.
     * @return True if the password is correct for the certificate, otherwise
     *         false.
     */
    public final boolean checkPassword(CertificateData certData,
                                       char[] password) {

        if (certData == null || !certData.isPgp())
            return false;

        try {                        
            // The password is tested against the signing key only. Any failure, including a
            // missing key or a wrong password, yields false.
            return PgpKeyRings.extractPrivateKey(getSigningKey(certData), password) != null;
            
        } catch (Exception ex) {
            return false;
        }
    }

    public final void changePassword(CertificateData cd,
                                     char[] currentPassword, char[] newPassword)
            throws CertificateManagerException {

        if (cd == null) return;

        PGPSecretKeyRing skr = findSecretKeyRing(cd);

        if (skr == null)
            throw new CertificateManagerException("Certificate not found! "
                    + cd.getId() + " " + cd.getDescription());

        // The new password protects the key with the same algorithm that encrypts the current
        // primary secret key.
        int algorithm = skr.getSecretKey().getKeyEncryptionAlgorithm();

        try {
            // This fails when currentPassword is wrong. The exception is wrapped, and the stored
            // rings are left unchanged.
            PGPSecretKeyRing skr2 = PGPSecretKeyRing.copyWithNewPassword(
                    skr, PgpKeyRings.createDecryptor(currentPassword),
                    PgpKeyRings.createEncryptor(algorithm, newPassword));

            PGPSecretKeyRingCollection t =
                    PGPSecretKeyRingCollection.removeSecretKeyRing(
                    secretKeyRings, skr);

            // Commit the change.
            t = PGPSecretKeyRingCollection.addSecretKeyRing(
                    t, skr2);
            
            saveSecretKeyRings(t);

        } catch (Exception ex) {

            throw new CertificateManagerException(
                    "Failed to change certificate password!", ex);
        }
    }

    /**
     * Persists key rings to the two paths given to the file-based constructor. Only that
     * constructor registers it, so managers built from streams or with no arguments keep changes
     * in memory only.
     */
    private static class KeyFileWriter extends CertificateListenerAdapter {

        private final String publicKeyPath;
        private final String secretKeyPath;
        private final PgpCertificateManager manager;

        public KeyFileWriter(String publicKeyPath, String secretKeyPath,
                             PgpCertificateManager manager) {

            this.publicKeyPath = publicKeyPath;
            this.secretKeyPath = secretKeyPath;
            this.manager = manager;
        }

        /**
         * Runs when public rings are saved (fireStart). It overwrites the public key file with the
         * manager's whole current public collection in binary, unarmored form, creating missing
         * parent directories first.
         */
        @Override
        public void onStart() throws Exception {

            BufferedOutputStream bos = null;
            try {
                final File file = new File(publicKeyPath);
                if (!file.exists()) {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                manager.writePublicKeys(bos, false);
            } finally {
                FileCopy.closeQuietly(bos);
            }
        }

        /**
         * Runs when secret rings are saved (fireStop). It overwrites the secret key file with the
         * whole current secret collection, unarmored.
         */
        @Override
        public void onStop() throws Exception {

            BufferedOutputStream bos = null;
            try {
                final File file = new File(secretKeyPath);
                if (!file.exists()) {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                manager.writeSecretKeys(bos, false);

            } finally {
                FileCopy.closeQuietly(bos);
            }
        }
    }

    /**
     * A mutable holder for a parse result; importKeys replaces its public collection after adding
     * derived rings.
     */
    private static class KeyRingPair {

        public PGPPublicKeyRingCollection publicKeyRings;
        public PGPSecretKeyRingCollection secretKeyRings;

        public KeyRingPair(PGPPublicKeyRingCollection publicKeyRings,
                           PGPSecretKeyRingCollection secretKeyRings) {

            this.publicKeyRings = publicKeyRings;
            this.secretKeyRings = secretKeyRings;
        }
    }
}
