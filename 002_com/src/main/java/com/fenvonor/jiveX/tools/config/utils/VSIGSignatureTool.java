package com.fenvonor.jiveX.tools.config.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

public class VSIGSignatureTool {
    /**
     * Mixed into every signature, so changing it or the algorithm invalidates all existing
     * signatures.
     */
    private static final String SALT = "<VSIG_SALT>";
    private static final String ALGORITHM = "SHA-256";

    private VSIGSignatureTool() {
        // Throwing also stops instantiation through reflection.
        throw new IllegalStateException("Utility class");
    }
    /**
     * Calculates the VSIG signature for the given data.
     *
     * A salt is added to the data before calculating the hash.
     * After that the result is converted into a hex-string.
     *
     * @param data to be signed
     * @return hex-string containing the hash of the salted data
     * @throws IOException
     */
    public static String calculateVSIGSignature(final byte[] data) throws IOException {

        try {
            // Get digest of given MessageDigest
            final MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            // add salt to digest calculation
            digest.update(SALT.getBytes("UTF-8"));
            // calculate hash of data
            final byte[] hash = digest.digest(data);
            // convert hash to hex-string
            return DatatypeConverter.printHexBinary(hash);
        } catch(Exception ex) {
            // Any failure, including a null data array, surfaces as IOException.
            throw new IOException("Failed to process VSIG Signature");
        }
    }

    /**
     * Checks if data is signed with hashBaseArray
     *
     * A salt is added to the data before calculating the hash.
     * After that the result is converted into a hex-string and compared
     * case insensitive with the given signature.
     *
     * @param data which is checked
     * @param hashBaseArray hex-string representation of the expected signature
     * @return true if data is hashed correctly
     * @throws IOException
     */
    public static boolean isValidVSIGSignature(final byte[] data,final byte[] hashBaseArray) throws IOException {
        // check if both byte arrays are filled properly
        if((data != null) && ((hashBaseArray != null))) {
            // A null on either side returns false without hashing.
            final String signature = calculateVSIGSignature(data);
            // Both sides are uppercased, so a stored signature in lowercase hex also matches.
            final byte[] expected = signature.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
            final byte[] actual = new String(hashBaseArray).toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
            // isEqual compares the lengths and every byte.
            return MessageDigest.isEqual(expected, actual);
        }
        return false;
    }
}
