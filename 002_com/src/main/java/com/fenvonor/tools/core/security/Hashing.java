/*
 * Computes MD5 or SHA-256 digests of strings. md5 and sha256 return null for null input; otherwise
 * each gets a fresh MessageDigest for its algorithm and passes it with the text to digest, which
 * hashes the text's UTF-8 bytes.
 */
package com.fenvonor.tools.core.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hashing {

  private Hashing() {
    // NOOP
  }

  private static final String MD5_ALGORITHM_NAME = "MD5";
  private static final String SHA256_ALGORITHM_NAME = "SHA-256";

  public static byte[] md5(String input) {
    byte[] returnBytes = null;
    if (input != null) {
      MessageDigest messageDigest = getMessageDigest(MD5_ALGORITHM_NAME);
      returnBytes = digest(messageDigest, input);
    }
    return returnBytes;
  }

  public static byte[] sha256(String str) {
    byte[] returnBytes = null;
    if (str != null) {
      MessageDigest md = getMessageDigest(SHA256_ALGORITHM_NAME);
      returnBytes = digest(md, str);
    }
    return returnBytes;
  }

  private static byte[] digest(MessageDigest md, String str) {
    md.update(str.getBytes(StandardCharsets.UTF_8));
    return md.digest();
  }

  /**
   * Every Java platform must provide both algorithm names used here, so a missing one is treated
   * as an impossible state and rethrown as an unchecked error.
   */
  private static MessageDigest getMessageDigest(String algorithmName) {
    try {
      return MessageDigest.getInstance(algorithmName);
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
  }
}
