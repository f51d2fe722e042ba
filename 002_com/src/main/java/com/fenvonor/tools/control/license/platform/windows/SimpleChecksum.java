/*
 * Turns the CRC32 of a byte array into one ASCII letter or digit used as a check character.
 */
package com.fenvonor.tools.control.license.platform.windows;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class SimpleChecksum {

  private SimpleChecksum() {}

  protected static int getSimpleChecksum(byte[] bytes) {
    Checksum crc32 = new CRC32();
    crc32.update(bytes, 0, bytes.length);
    return getMappedLetterDigitValue((int) (crc32.getValue() % 62));
  }

  private static int getMappedLetterDigitValue(int simpleChecksum) {
    // Remainders 0-9 map to '0'-'9', 10-35 to 'A'-'Z', 36-61 to 'a'-'z'; e.g. 36: 84, +7 = 91, +6
    // = 97, 'a'.
    int letterDigitValue = simpleChecksum + 48;
    if (letterDigitValue > 57)
      letterDigitValue += 7;
    if (letterDigitValue > 90)
      letterDigitValue += 6;
    return letterDigitValue;
  }

}
