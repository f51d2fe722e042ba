package com.fenvonor.tools.control.license.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Objects;

/**
 * This utility class provides methods for signing and verifying data. For signing a keystore is being seeked.
 * <p>
 * A keystore has to be of type PKCS12 by default and may have multiple key/certificate pairs. For signing one of the combinations may be chosen and
 * applied. For verification by default a public key asymmetric cryptography may be used.
 * <p>
 * All algorithms available are available by default. In order to use more specific algorithms, these have to be added manually into the java security
 * keystore.
 * <p>
 * A {@link SignatureTool} may either be created in signing or in verifying mode. Hence, depending on what operation is going to be performed, please
 * use the respective mode.
 *
 */
public class SignatureTool {
    public static final String KEYSTORE_TYPE_PKCS12 = "PKCS12";
    public static final String ALGORITHM_SHA256WITH_RSA = "SHA256withRSA";
    /**
     * In SIGN mode keyStore, alias and privateKeyPass are set; in VERIFY mode either keyStore and
     * alias or only publicKey, never both.
     */
    private Mode mode;
    private KeyStore keyStore;
    private String alias;
    private String algorithm;
    private String privateKeyPass;
    private PublicKey publicKey;

    public enum Mode {
        SIGN,
        VERIFY
    }

    /**
     * Used for SIGN and for VERIFY without a public key; privateKeyPass is filled in by the
     * builder afterwards.
     */
    private SignatureTool(Mode mode, KeyStore keyStore, String alias) {
        this.mode = mode;
        this.alias = alias;
        this.keyStore = keyStore;
    }

    /**
     * Used only for VERIFY from a certificate; keyStore and alias stay null, which makes
     * getPublicKey return this key.
     */
    private SignatureTool(Mode mode, PublicKey publicKey) {
        this.mode = mode;
        this.publicKey = publicKey;
    }

    /**
     * A simple builder for the creation of a signature tool object.
     *
     */
    public static class Builder {
        private Mode mode;
        private InputStream inputStream;
        private String alias;
        private String algorithm;
        private String privateKeyPass;
        private String keystorePass;
        private String keystoreType;
        private String publicKey;

        /**
         * Initialises this builder by operation mode.
         * <p>
         * Depending on the use case, the mode has be set to either {@link Mode#SIGN} or {@link Mode#VERIFY}. In case to create an instance for signing
         * operations, a keystore and its password are required. Likewise, for the creation of an object for verification purposes such a keystore is
         * needed. In contrast to the keystore, the public key ca be also be set, to not use an existing keystore.
         * 
         * @param mode
         *            the operation mode
         */
        public Builder(Mode mode) {
            this.mode = mode;
        }

        private void setAlgorithm(SignatureTool signatureTool, String algorithm) {
            // null resets to the default, so withAlgorithm(null) has the same effect as not
            // calling it.
            signatureTool.algorithm = algorithm == null ? ALGORITHM_SHA256WITH_RSA : algorithm;
        }

        /**
         * Initialises this signature utility with a keystore seeked upon building.
         * 
         * @param inputStream
         *            the input stream of the keystore file
         * @return itself for chaining
         */
        public Builder withKeystoreInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        /**
         * @param keystorePass
         *            the password of the key store
         * @return itself for chaining
         */
        public Builder withKeystorePwd(String keystorePass) {
            this.keystorePass = keystorePass;
            return this;
        }

        /**
         * @param keystoreType
         *            by default {@value SignatureTool#KEYSTORE_TYPE_PKCS12}
         * @return itself for chaining
         */
        public Builder withKeystoreType(String keystoreType) {
            this.keystoreType = keystoreType;
            return this;
        }

        /**
         * @param alias
         *            the name within the keystore to be used
         * @return itself for chaining
         */
        public Builder withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        /**
         * @param privateKeyPass
         *            the password of the private key, by default the keystore password
         * @return itself for chaining
         */
        public Builder withPrivateKeyPwd(String privateKeyPass) {
            this.privateKeyPass = privateKeyPass;
            return this;
        }

        /**
         * @param algorithm
         *            by default, {@value SignatureTool#ALGORITHM_SHA256WITH_RSA} will be used
         * @return itself for chaining
         */
        public Builder withAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        /**
         * Only allowed in verifying mode!
         * 
         * @param publicKey
         *            the public key to be applied
         * @throws NoSuchAlgorithmException
         *             if not in verifying mode
         * @return itself for chaining
         */
        public Builder withPublicKey(String publicKey) throws NoSuchAlgorithmException {
            // Checked when called, so the mode given to the constructor decides; a SIGN builder
            // cannot take a public key.
            if (!Mode.VERIFY.equals(mode)) {
                throw new NoSuchAlgorithmException("Setting public key only allowed in verifiying mode!");
            }
            this.publicKey = publicKey;
            return this;
        }

        /**
         * Builds a signature tool from the set parameters.
         * 
         * @return a new tool according to the set parameters
         * @throws KeyStoreException
         *             in case creation of the associated keystore was not possible
         * @throws NoSuchAlgorithmException
         *             in case the algorithm is not supported
         * @throws CertificateException
         *             in case the certificate could not be retrieved
         * @throws IOException
         *             in case the input stream for the keystore threw an error
         */
        public SignatureTool build() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {

            // A public key takes precedence: the keystore stream, passwords and alias set on this
            // builder are ignored in this branch.
            if (Mode.VERIFY.equals(mode) && (publicKey != null)) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                // The string must hold a full X.509 certificate, PEM or DER, not a bare key;
                // getBytes uses the platform default charset, which matches PEM's ASCII text.
                Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(publicKey.getBytes()));

                SignatureTool signatureTool = new SignatureTool(mode, certificate.getPublicKey());
                setAlgorithm(signatureTool, this.algorithm);

                return signatureTool;
            }
            else {
                // SIGN always comes here; VERIFY comes here when no public key was set and then
                // reads the key from the certificate under alias.
                Objects.requireNonNull(inputStream,
                        "No keystore has been found, which is required! Alternatively, you may provide a public key directly for verifiying mode.");
                Objects.requireNonNull(keystorePass, "Keystore password is required.");
                Objects.requireNonNull(alias, "Alias name is required.");

                KeyStore keyStore;

                keyStore = KeyStore.getInstance(keystoreType == null ? KEYSTORE_TYPE_PKCS12 : keystoreType);
                // A wrong keystore password or a keystore of another type surfaces here, as an
                // IOException or a format error.
                keyStore.load(inputStream, keystorePass.toCharArray());

                SignatureTool signatureTool = new SignatureTool(mode, keyStore, alias);
                // Falls back to the keystore password when no separate key password was given.
                signatureTool.privateKeyPass = privateKeyPass == null ? keystorePass : privateKeyPass;
                setAlgorithm(signatureTool, this.algorithm);

                return signatureTool;
            }
        }
    }

    /**
     * Signs the given data with the preinitialized mechanism and returns the signature as byte array.
     * 
     * @param data
     *            the byte array of data to be signed
     * @throws KeyStoreException
     *             in case the key store could not be read
     * @throws UnrecoverableKeyException
     *             in case the private key could not be recovered
     * @throws NoSuchAlgorithmException
     *             in case the algorithm is not supported
     * @throws InvalidKeyException
     *             in case the key is invalid
     * @throws SignatureException
     *             in case an exception has occured during signing
     * @return the signature as bytearray
     */
    public byte[] sign(byte[] data) throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, InvalidKeyException,
            SignatureException {
        // Mode is checked before the keystore is touched, so a verifying tool never reads a
        // private key.
        if (!Mode.SIGN.equals(mode)) {
            throw new NoSuchAlgorithmException("Signature Tool has not been initialised in signing mode.");
        }

        // The key password is checked here, not at build time, so a wrong privateKeyPass surfaces
        // only on the first sign call as UnrecoverableKeyException.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, privateKeyPass.toCharArray());

        // getKey returns null when the alias does not exist in the keystore.
        if (privateKey == null) {
            throw new KeyStoreException("No key has been found within key store with given alias: " + alias);
        }
        Signature dataSigner;

        // A new Signature per call, so no data from an earlier call is carried over.
        dataSigner = Signature.getInstance(algorithm);
        dataSigner.initSign(privateKey);
        dataSigner.update(data);

        return dataSigner.sign();
    }

    /**
     * Verifies if the given data matches a signature.
     * 
     * @param data
     *            the byte array data to be verified
     * @param signature
     *            the byte array used for verification
     * @throws KeyStoreException
     *             in case the public key could not be fetched from the key store
     * @throws NoSuchAlgorithmException
     *             in case the algorithm is not supported
     * @throws InvalidKeyException
     *             in case the key is invalid
     * @throws SignatureException
     *             in case an exception has occured during verification
     * @return true if the data matches signature
     */
    public boolean verify(byte[] data, byte[] signature) throws KeyStoreException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        if (!Mode.VERIFY.equals(mode)) {
            throw new NoSuchAlgorithmException("Signature Tool has not been initialised in verifying mode.");
        }

        // Must match the algorithm used for signing, e.g. SHA256withRSA on both sides, otherwise
        // verification fails or throws.
        Signature signatureVerifier = Signature.getInstance(algorithm);
        signatureVerifier.initVerify(getPublicKey());
        signatureVerifier.update(data);

        // A mismatch returns false; a malformed signature may throw SignatureException instead.
        return signatureVerifier.verify(signature);
    }

    private PublicKey getPublicKey() throws KeyStoreException {
        // A keystore, when present, always wins over publicKey; the certificate is looked up again
        // on every call.
        if (keyStore != null) {
            Certificate certificate = keyStore.getCertificate(alias);
            if (certificate == null) {
                throw new KeyStoreException("No certificate has been found within key store with given alias: " + alias);
            }
            return certificate.getPublicKey();
        }
        else {
            return publicKey;
        }
    }
}
