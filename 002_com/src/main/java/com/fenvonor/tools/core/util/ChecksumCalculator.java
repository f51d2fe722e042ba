package com.fenvonor.tools.core.util;

import com.fenvonor.tools.core.io.BasicCopy;
import com.fenvonor.tools.core.io.BlackHoleOutputStream;
import com.fenvonor.tools.core.text.SimpleTextScrambler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChecksumCalculator {
  
  /** SHA-1 algorithm name. */
  public static final String ALGO_SHA1 = "SHA-1";
  /** MD5 algorithm name. */
  public static final String ALGO_MD5 = "MD5";
  
  private static final String DEFAULT_ALGORITHM = ALGO_SHA1;
  
  private MessageDigest messageDigest;
  
  /** Result of the last digest() call, kept until new data is added or reset() is called. */
  private byte[] digestBytes;
  
  /**
   * Creates a new ChecksumCalculator object.
   */
  public ChecksumCalculator() {
    this(DEFAULT_ALGORITHM);
  }
  
  public ChecksumCalculator(String algorithm) {
    try {
      messageDigest = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException nsae) {
      throw new IllegalArgumentException(nsae.toString());
    }
  }
  
  public ChecksumCalculator(File file) throws IOException {
    this(file, DEFAULT_ALGORITHM);
  }
  
  // Calculates the checksum of the whole file.
  public ChecksumCalculator(File file, String algorithm) throws IOException {
    this(algorithm);
    calculateChecksum(file);
  }
  
  public ChecksumCalculator(byte[] data) throws IOException {
    this(data, DEFAULT_ALGORITHM);
  }
  
  // Calculate a checksum of an array of bytes
  public ChecksumCalculator(byte[] data, String algorithm) throws IOException {
    this(algorithm);
    calculateChecksum(data);
  }
  
  // Calculate a checksum of an array of bytes
  public static String getChecksum(byte[] data, String algorithm) throws IOException {
    ChecksumCalculator calc = new ChecksumCalculator(algorithm);
    calc.calculateChecksum(data);
    return calc.getUnscrambledChecksum();
  }
 
  public void reset() {
    digestBytes = null;
    messageDigest.reset();
  }
  
  public void calculateChecksum(File file) throws IOException {
    digestBytes = null;
    
    try (DigestInputStream dis = new DigestInputStream(
        //128k read buffer
        new BufferedInputStream(new FileInputStream(file), 2*65536),
        messageDigest)) {
    
      // Read all of the file's bytes into the digest
      BasicCopy.copy(dis, new BlackHoleOutputStream());
    }
  }
  
  public void calculateChecksum(byte[] data) throws IOException {
    digestBytes = null;
    
    try ( DigestInputStream dis = new DigestInputStream(
        new BufferedInputStream(new ByteArrayInputStream(data), 2*65536),
        messageDigest);
        ) {

      BasicCopy.copy(dis, new BlackHoleOutputStream());
    }
  }

  public DigestOutputStream calculateChecksum(OutputStream out) {
    digestBytes = null;
    return new DigestOutputStream(out, messageDigest);
  }
  
  public InputStream calculateChecksum(InputStream is) {
    digestBytes = null;
    return new DigestInputStream(is, messageDigest);
  }

  public String getChecksum() {
    return SimpleTextScrambler.scramble(getUnscrambledChecksum());
  }

  public String getUnscrambledChecksum() {

    // Create byte array of result digest bytes
    if (digestBytes == null) {
      digestBytes = messageDigest.digest();
    }
    byte[] md5Bytes = digestBytes;

    // Convert to readable hex format, leading zero's
    // are added.
    StringBuilder hexString = new StringBuilder();
    for (int i = 0; i < md5Bytes.length; i++) {
      String hexByte = Integer.toHexString(0xFF & md5Bytes[i]);
      for (int ii = hexByte.length(); ii < 2; ii++) {
        hexString.append("0");
      }
      hexString.append(hexByte);
    }

    return hexString.toString();
  }

  /**
   * Compares the calculated checksum with the given checksum.
   * @param checksum
   *            The scrambled checksum as returned by getChecksum().
   * @return true if checksum is not <code>null</code> and it is equal with the
   *         checksum calculated by this instance.
   */
  public boolean matches(String checksum) {
    if (checksum == null) {
      return false;
    }
    return (SimpleTextScrambler.descramble(checksum).equals(getUnscrambledChecksum()));
  }
  
  /**
   * @return The currently used algorithm, e.g. "SHA-1".
   */
  public String getAlgorithm() {
    return messageDigest.getAlgorithm();
  }
}
