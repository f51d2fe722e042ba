/*
 * Wraps two JCE ciphers, one for each direction, built from the key's algorithm name, so callers
 * can encrypt or decrypt a whole byte array in a single call.
 */
package com.fenvonor.tools.security;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ByteCipher {

    private final Cipher cipherEnc;
    private final Cipher cipherDec;

    public ByteCipher(Key key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Both ciphers are set up once here, so a bad algorithm name or key fails construction
        // instead of a later call.
        cipherEnc = Cipher.getInstance(key.getAlgorithm());
        cipherEnc.init(Cipher.ENCRYPT_MODE, key);
        cipherDec = Cipher.getInstance(key.getAlgorithm());
        cipherDec.init(Cipher.DECRYPT_MODE, key);
    }

    public byte[] encrypt(byte[] plainData) throws IllegalStateException, IllegalBlockSizeException, BadPaddingException {
        // doFinal resets the cipher to its initialized state, so one instance can serve repeated
        // calls.
        return cipherEnc.doFinal(plainData);
    }

    public byte[] decrypt(byte[] encryptedData) throws IllegalStateException, IllegalBlockSizeException, BadPaddingException {
        return cipherDec.doFinal(encryptedData);
    }

}
