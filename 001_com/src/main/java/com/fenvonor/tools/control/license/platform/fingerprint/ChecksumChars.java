/*
 * Maps the CRC32 of a byte array, reduced modulo 62, to one ASCII character in 0-9, A-Z or a-z,
 * used as a check character for fingerprint groups.
 */
package com.fenvonor.tools.control.license.platform.fingerprint;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class ChecksumChars {

  private ChecksumChars()
  {
    // Utility class: no instances
  }

  protected static int checksumChar(byte[] data)
  {
    Checksum checksum = new CRC32();
    checksum.update(data, 0, data.length);
    int n = (int) (checksum.getValue() % 62);
    return toAlphanumeric(n);
  }

  private static int toAlphanumeric(int remainder)
  {
    // The two jumps skip the ASCII gaps between digits and letters; 10 gives 58, then 65 'A', and
    // 36 gives 84, then 91, then 97 'a'.
    int alphanum = remainder + 48;
    if (alphanum > 57) {
      alphanum += 7;
    }
    if (alphanum > 90) {
      alphanum += 6;
    }
    return alphanum;
  }
}
