package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.pgp.DsaKeyGenerator;
import com.fenvonor.tools.security.pgp.ElGamalKeyGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PBESecretKeyEncryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;

/**
 * Static helpers around PGP key rings: reading and writing key ring collections, looking up
 * rings by key ID or user ID, building the certificate data of a ring, and creating the
 * operators that protect secret keys with a pass phrase.
 * <p>
 * Key IDs are handled as 16 upper case hex digits; a short key ID is the last 8 of them.
 */
public final class PgpKeyRings {

    /** Number of hex digits of a short key ID. */
    private static final int SHORT_ID_LENGTH = 8;

    private static final String PROVIDER = BouncyCastleProvider.PROVIDER_NAME;

    private PgpKeyRings() {
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Reading and writing
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Reads the public key rings of a key file. A file that does not exist yet gives an empty
     * collection; it is written when keys are added.
     */
    public static PGPPublicKeyRingCollection loadPublicKeyRings(String file)
            throws IOException, PGPException {

        File f = new File(file);
        if (!f.exists()) {
            return new PGPPublicKeyRingCollection(Collections.<PGPPublicKeyRing>emptyList());
        }
        InputStream in = new BufferedInputStream(new FileInputStream(f));
        try {
            return readPublicKeyRings(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the secret key rings of a key file. A file that does not exist yet gives an empty
     * collection.
     */
    public static PGPSecretKeyRingCollection loadSecretKeyRings(String file)
            throws IOException, PGPException {

        File f = new File(file);
        if (!f.exists()) {
            return new PGPSecretKeyRingCollection(Collections.<PGPSecretKeyRing>emptyList());
        }
        InputStream in = new BufferedInputStream(new FileInputStream(f));
        try {
            return readSecretKeyRings(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads public key rings, binary or ASCII armored.
     */
    public static PGPPublicKeyRingCollection readPublicKeyRings(InputStream in)
            throws IOException, PGPException {

        return new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in),
                new JcaKeyFingerprintCalculator());
    }

    /**
     * Reads secret key rings, binary or ASCII armored.
     */
    public static PGPSecretKeyRingCollection readSecretKeyRings(InputStream in)
            throws IOException, PGPException {

        return new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(in),
                new JcaKeyFingerprintCalculator());
    }

    /**
     * Parses the first public key ring of binary or armored key data.
     *
     * @return the key ring, or null if the data holds no public key ring
     */
    public static PGPPublicKeyRing parsePublicKeyRing(byte[] data) throws IOException {

        PGPObjectFactory factory = new PGPObjectFactory(new ArmoredDecoderStream(data),
                new JcaKeyFingerprintCalculator());

        for (Object obj = factory.nextObject(); obj != null; obj = factory.nextObject()) {
            if (obj instanceof PGPPublicKeyRing) {
                return (PGPPublicKeyRing) obj;
            }
        }
        return null;
    }

    /**
     * Writes the secret key ring and, if given, its public key ring as two ASCII armored blocks.
     */
    public static void writeKeyPair(PGPSecretKeyRing secretKeyRing,
                                    PGPPublicKeyRing publicKeyRing, OutputStream out)
            throws IOException {

        ArmoredOutputStream aos = new ArmoredOutputStream(out);
        secretKeyRing.encode(aos);
        aos.close();

        if (publicKeyRing != null) {
            aos = new ArmoredOutputStream(out);
            publicKeyRing.encode(aos);
            aos.close();
        }
        out.flush();
    }

    /**
     * Writes the public key rings as one ASCII armored block.
     */
    public static void writePublicKeyRings(List<PGPPublicKeyRing> keyRings, OutputStream out)
            throws IOException, PGPException {

        ArmoredOutputStream aos = new ArmoredOutputStream(out);
        new PGPPublicKeyRingCollection(keyRings).encode(aos);
        aos.close();
        out.flush();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Key IDs and lookups
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the key ID as 16 upper case hex digits
     */
    public static String formatKeyId(long keyId) {
        String hex = Long.toHexString(keyId).toUpperCase();
        StringBuilder sb = new StringBuilder(16);
        for (int i = hex.length(); i < 16; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * Reduces a full key ID to its short form, the last 8 hex digits.
     *
     * @throws IllegalArgumentException if the ID is shorter than a short ID
     */
    public static String toKeyId(String keyId) {

        if (keyId == null || keyId.length() < SHORT_ID_LENGTH) {
            throw new IllegalArgumentException("Invalid PGP key ID: " + keyId);
        }
        return keyId.substring(keyId.length() - SHORT_ID_LENGTH);
    }

    /**
     * @return the ring holding a key whose ID ends with the short ID (ignoring case), or null
     */
    public static PGPPublicKeyRing findPublicKeyRingByShortId(
            PGPPublicKeyRingCollection keyRings, String shortId) {

        for (Iterator<PGPPublicKeyRing> it = keyRings.getKeyRings(); it.hasNext();) {
            PGPPublicKeyRing ring = it.next();
            for (Iterator<PGPPublicKey> kt = ring.getPublicKeys(); kt.hasNext();) {
                if (matchesShortId(kt.next().getKeyID(), shortId)) {
                    return ring;
                }
            }
        }
        return null;
    }

    /**
     * @return the ring holding the key with the full hex key ID, or null
     * @throws NumberFormatException if the ID is no hex number
     */
    public static PGPPublicKeyRing findPublicKeyRingById(
            PGPPublicKeyRingCollection keyRings, String keyId) {

        long id = Long.parseUnsignedLong(keyId, 16);
        for (Iterator<PGPPublicKeyRing> it = keyRings.getKeyRings(); it.hasNext();) {
            PGPPublicKeyRing ring = it.next();
            if (ring.getPublicKey(id) != null) {
                return ring;
            }
        }
        return null;
    }

    /**
     * @return the secret ring holding a key whose ID ends with the short ID, or null
     */
    public static PGPSecretKeyRing findSecretKeyRingByShortId(
            PGPSecretKeyRingCollection keyRings, String shortId) {

        for (Iterator<PGPSecretKeyRing> it = keyRings.getKeyRings(); it.hasNext();) {
            PGPSecretKeyRing ring = it.next();
            for (Iterator<PGPSecretKey> kt = ring.getSecretKeys(); kt.hasNext();) {
                if (matchesShortId(kt.next().getKeyID(), shortId)) {
                    return ring;
                }
            }
        }
        return null;
    }

    /**
     * @return the secret ring holding the key with the full hex key ID, or null
     * @throws NumberFormatException if the ID is no hex number
     */
    public static PGPSecretKeyRing findSecretKeyRingById(
            PGPSecretKeyRingCollection keyRings, String keyId) {

        long id = Long.parseUnsignedLong(keyId, 16);
        for (Iterator<PGPSecretKeyRing> it = keyRings.getKeyRings(); it.hasNext();) {
            PGPSecretKeyRing ring = it.next();
            if (ring.getSecretKey(id) != null) {
                return ring;
            }
        }
        return null;
    }

    private static boolean matchesShortId(long keyId, String shortId) {
        return formatKeyId(keyId).endsWith(shortId.toUpperCase());
    }

    /**
     * Finds the first ring with a user ID whose name and e-mail parts match the given ones
     * (ignoring case). A null argument matches any value; with both null nothing is found.
     */
    public static PGPPublicKeyRing findPublicKeyRingByName(
            PGPPublicKeyRingCollection keyRings, String name, String email)
            throws PGPException {

        if (name == null && email == null) {
            return null;
        }
        for (Iterator<PGPPublicKeyRing> it = keyRings.getKeyRings(); it.hasNext();) {
            PGPPublicKeyRing ring = it.next();
            for (Iterator<String> ut = ring.getPublicKey().getUserIDs(); ut.hasNext();) {
                CertificateDataPGP uid = new CertificateDataPGP();
                uid.setDescription(ut.next());
                if ((name == null || name.equalsIgnoreCase(uid.getName()))
                        && (email == null || email.equalsIgnoreCase(uid.getEmail()))) {
                    return ring;
                }
            }
        }
        return null;
    }

    /**
     * @return the first key of the ring that can encrypt and is not revoked, sub keys before
     *         the master key; null if there is none
     */
    public static PGPPublicKey findEncryptionKey(PGPPublicKeyRing keyRing) {

        PGPPublicKey master = null;
        for (Iterator<PGPPublicKey> it = keyRing.getPublicKeys(); it.hasNext();) {
            PGPPublicKey key = it.next();
            if (key.isEncryptionKey() && !key.hasRevocation()) {
                if (!key.isMasterKey()) {
                    return key;
                }
                master = key;
            }
        }
        return master;
    }

    /**
     * @return the first secret key of the ring that can sign, or null
     */
    public static PGPSecretKey findSigningKey(PGPSecretKeyRing keyRing) {

        for (Iterator<PGPSecretKey> it = keyRing.getSecretKeys(); it.hasNext();) {
            PGPSecretKey key = it.next();
            if (key.isSigningKey() && !key.getPublicKey().hasRevocation()) {
                return key;
            }
        }
        return null;
    }

    /**
     * @return the signatures directly on the key (not bound to a user ID)
     */
    public static List<PGPSignature> getKeyCertifications(PGPPublicKey key) {

        List<PGPSignature> result = new ArrayList<PGPSignature>();
        for (Iterator<PGPSignature> it = key.getKeySignatures(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    /**
     * @return the fingerprint as upper case hex digits in groups of four, separated by spaces
     */
    public static String getFingerprint(PGPPublicKey key) {

        String hex = StringTool.byteArraytoHexString(key.getFingerprint()).toUpperCase();
        StringBuilder sb = new StringBuilder(hex.length() + hex.length() / 4);
        for (int i = 0; i < hex.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(hex.charAt(i));
        }
        return sb.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Certificate data
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Builds the certificate data of a public key ring from its master key.
     *
     * @return the data, or null if the ring has no key
     */
    public static CertificateDataPGP toCertificateData(PGPPublicKeyRing keyRing,
                                                       boolean privateKeyAvailable) {

        PGPPublicKey master = keyRing != null ? keyRing.getPublicKey() : null;
        if (master == null) {
            return null;
        }
        CertificateDataPGP data = new CertificateDataPGP();
        fill(data, master);
        data.setPrivateKeyAvailable(privateKeyAvailable);
        return data;
    }

    /**
     * Builds the certificate data of a secret key ring; the private key is marked available.
     *
     * @return the data, or null if the ring has no key
     */
    public static CertificateDataPGP toSecretCertificateData(PGPSecretKeyRing keyRing) {

        PGPPublicKey master = keyRing != null ? keyRing.getPublicKey() : null;
        if (master == null) {
            return null;
        }
        CertificateDataPGP data = new CertificateDataPGP();
        fill(data, master);
        data.setPrivateKeyAvailable(true);
        return data;
    }

    private static void fill(CertificateDataPGP data, PGPPublicKey master) {

        data.setId(formatKeyId(master.getKeyID()));
        data.setFingerprint(getFingerprint(master));
        data.setAlgorithm(getAlgorithmName(master.getAlgorithm()));
        data.setBitStrength(String.valueOf(master.getBitStrength()));
        data.setCreationDate(master.getCreationTime());
        if (master.getValidSeconds() > 0) {
            data.setExpireDate(new Date(master.getCreationTime().getTime()
                    + master.getValidSeconds() * 1000L));
        }
        List<String> userIDs = new ArrayList<String>();
        for (Iterator<String> it = master.getUserIDs(); it.hasNext();) {
            userIDs.add(it.next());
        }
        data.setUserIDs(userIDs);
        if (!userIDs.isEmpty()) {
            data.setDescription(userIDs.get(0));
        }
    }

    /**
     * @return the name of an OpenPGP public key algorithm
     */
    public static String getAlgorithmName(int algorithm) {

        switch (algorithm) {
        case PublicKeyAlgorithmTags.RSA_GENERAL:
        case PublicKeyAlgorithmTags.RSA_ENCRYPT:
        case PublicKeyAlgorithmTags.RSA_SIGN:
            return "RSA";
        case PublicKeyAlgorithmTags.DSA:
            return "DSA";
        case PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT:
        case PublicKeyAlgorithmTags.ELGAMAL_GENERAL:
            return "ElGamal";
        case PublicKeyAlgorithmTags.ECDH:
            return "ECDH";
        case PublicKeyAlgorithmTags.ECDSA:
            return "ECDSA";
        case PublicKeyAlgorithmTags.EDDSA_LEGACY:
            return "EdDSA";
        default:
            return "Unknown (" + algorithm + ")";
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Pass phrases and key generation
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return a decryptor which unlocks secret keys protected with the pass phrase
     */
    public static PBESecretKeyDecryptor createDecryptor(char[] passPhrase) throws PGPException {

        ensureProvider();
        return new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(PROVIDER).build())
                .setProvider(PROVIDER).build(passPhrase);
    }

    /**
     * @param algorithm symmetric algorithm protecting the secret keys
     * @return an encryptor which protects secret keys with the pass phrase, or null for
     *         unprotected keys (algorithm NULL)
     */
    public static PBESecretKeyEncryptor createEncryptor(int algorithm, char[] passPhrase)
            throws PGPException {

        if (algorithm == SymmetricKeyAlgorithmTags.NULL) {
            return null;
        }
        ensureProvider();
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(PROVIDER).build().get(HashAlgorithmTags.SHA1);
        return new JcePBESecretKeyEncryptorBuilder(algorithm, sha1)
                .setProvider(PROVIDER).build(passPhrase);
    }

    /**
     * @return the private key of the secret key, unlocked with the pass phrase
     * @throws PGPException if the pass phrase is wrong
     */
    public static PGPPrivateKey extractPrivateKey(PGPSecretKey key, char[] passPhrase)
            throws PGPException {

        return key.extractPrivateKey(createDecryptor(passPhrase));
    }

    /**
     * Creates a generator for a new key pair: a DSA master key for signing with an ElGamal
     * sub key for encryption, protected with the pass phrase (CAST5).
     *
     * @param name         owner name
     * @param email        owner e-mail address
     * @param comment      comment of the user ID
     * @param keySize      size of the keys in bits (DSA is limited to 1024)
     * @param validityDays days until the keys expire, 0 or less for no expiry
     */
    public static PGPKeyRingGenerator createKeyRingGenerator(Logger logger, String name,
            String email, String comment, int keySize, char[] passPhrase, int validityDays)
            throws Exception {

        ensureProvider();
        SecureRandom random = new SecureRandom();

        DsaKeyGenerator dsa = new DsaKeyGenerator(keySize, random);
        ElGamalKeyGenerator elg = new ElGamalKeyGenerator(keySize, random);
        dsa.start();
        elg.start();
        dsa.join();
        elg.join();
        if (dsa.error != null) {
            throw new PGPException("DSA key generation failed: " + dsa.error, toException(dsa.error));
        }
        if (elg.error != null) {
            throw new PGPException("ElGamal key generation failed: " + elg.error, toException(elg.error));
        }
        if (logger != null) {
            logger.info("Generated PGP keys: DSA " + (dsa.endTime - dsa.startTime)
                    + " ms, ElGamal " + (elg.endTime - elg.startTime) + " ms");
        }

        PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
        if (validityDays > 0) {
            hashed.setKeyExpirationTime(false, validityDays * 24L * 60L * 60L);
        }

        PGPKeyPair masterKey = dsa.keyPair;
        PGPKeyPair subKey = elg.keyPair;
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(PROVIDER).build().get(HashAlgorithmTags.SHA1);

        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(
                PGPSignature.POSITIVE_CERTIFICATION, masterKey, toUserId(name, email, comment),
                sha1, hashed.generate(), null,
                new JcaPGPContentSignerBuilder(masterKey.getPublicKey().getAlgorithm(),
                        HashAlgorithmTags.SHA1).setProvider(PROVIDER),
                createEncryptor(SymmetricKeyAlgorithmTags.CAST5, passPhrase));
        generator.addSubKey(subKey, hashed.generate(), null);
        return generator;
    }

    /**
     * @return the user ID "name (comment) &lt;email&gt;", leaving out parts that are not given
     */
    private static String toUserId(String name, String email, String comment) {

        StringBuilder sb = new StringBuilder();
        if (StringTool.isDefined(name)) {
            sb.append(name.trim());
        }
        if (StringTool.isDefined(comment)) {
            sb.append(sb.length() > 0 ? " " : "").append('(').append(comment.trim()).append(')');
        }
        if (StringTool.isDefined(email)) {
            sb.append(sb.length() > 0 ? " " : "").append('<').append(email.trim()).append('>');
        }
        return sb.toString();
    }

    private static Exception toException(Throwable t) {
        return t instanceof Exception ? (Exception) t : new Exception(t);
    }

    private static void ensureProvider() {
        if (Security.getProvider(PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
