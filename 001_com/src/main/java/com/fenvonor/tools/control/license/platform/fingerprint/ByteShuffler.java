package com.fenvonor.tools.control.license.platform.fingerprint;

public class ByteShuffler {

  private ByteShuffler()
  {
    // Utility class: no instances
  }

  /**
   * XORs the data with the salt, repeated over its length. Applying it twice with the same salt gives
   * the data back, so FingerprintVerifier recovers the field hashes that FingerprintBuilder shuffled.
   */
  public static byte[] shuffle(byte[] data, byte[] salt)
  {
    byte[] result = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      result[i] = (byte) (data[i] ^ salt[i % salt.length]);
    }
    return result;
  }
}
