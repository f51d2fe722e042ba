package com.fenvonor.tools.security.crt.pgp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

/**
 * Encrypts data for a list of PGP public keys (AES-256 with integrity check, ZIP compressed),
 * optionally signed with a secret key (one-pass signature). The counterpart is
 * PgpDecryptor.
 */
public final class PgpEncryptor {

    private static final String PROVIDER = BouncyCastleProvider.PROVIDER_NAME;

    private static final int BUFFER_SIZE = 64 * 1024;

    private PgpEncryptor() {
    }

    /**
     * Encrypts the input for all keys and writes the PGP message to the output. Neither stream is
     * closed.
     *
     * @param in         the data to encrypt
     * @param out        receives the PGP message
     * @param fileName   name stored in the literal data packet, null for "_CONSOLE"
     * @param keys       the public keys of the recipients
     * @param signingKey secret key to sign with, null for an unsigned message
     * @param passPhrase pass phrase of the signing key
     * @param armor      true for ASCII armored output
     * @throws PGPException if a key can't be used, e.g. a wrong pass phrase
     */
    public static void encrypt(InputStream in, OutputStream out, String fileName,
                               List<PGPPublicKey> keys, PGPSecretKey signingKey,
                               char[] passPhrase, boolean armor)
            throws PGPException, NoSuchProviderException, NoSuchAlgorithmException,
            SignatureException, IOException {

        if (keys == null || keys.isEmpty()) {
            throw new IllegalArgumentException("No encryption key given!");
        }
        if (Security.getProvider(PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        OutputStream target = armor ? new ArmoredOutputStream(out) : out;

        PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
                        .setWithIntegrityPacket(true)
                        .setSecureRandom(new SecureRandom())
                        .setProvider(PROVIDER));
        for (PGPPublicKey key : keys) {
            encGen.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(key).setProvider(PROVIDER));
        }

        OutputStream encOut = encGen.open(target, new byte[BUFFER_SIZE]);
        PGPCompressedDataGenerator comGen = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
        OutputStream comOut = comGen.open(encOut);

        PGPSignatureGenerator sigGen = null;
        if (signingKey != null) {
            PGPPrivateKey privateKey = PgpKeyRings.extractPrivateKey(signingKey, passPhrase);
            sigGen = new PGPSignatureGenerator(
                    new JcaPGPContentSignerBuilder(signingKey.getPublicKey().getAlgorithm(),
                            HashAlgorithmTags.SHA256).setProvider(PROVIDER),
                    signingKey.getPublicKey());
            sigGen.init(PGPSignature.BINARY_DOCUMENT, privateKey);
            Iterator<String> userIds = signingKey.getPublicKey().getUserIDs();
            if (userIds.hasNext()) {
                PGPSignatureSubpacketGenerator subpackets = new PGPSignatureSubpacketGenerator();
                subpackets.addSignerUserID(false, userIds.next());
                sigGen.setHashedSubpackets(subpackets.generate());
            }
            sigGen.generateOnePassVersion(false).encode(comOut);
        }

        PGPLiteralDataGenerator litGen = new PGPLiteralDataGenerator();
        OutputStream litOut = litGen.open(comOut, PGPLiteralData.BINARY,
                fileName != null ? fileName : PGPLiteralData.CONSOLE, new Date(), new byte[BUFFER_SIZE]);

        byte[] buffer = new byte[BUFFER_SIZE];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            litOut.write(buffer, 0, n);
            if (sigGen != null) {
                sigGen.update(buffer, 0, n);
            }
        }
        litGen.close();

        if (sigGen != null) {
            sigGen.generate().encode(comOut);
        }
        comGen.close();
        encGen.close();
        if (armor) {
            target.close();
        }
        out.flush();
    }
}
