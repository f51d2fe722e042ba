/*
 * Derives a four-character code from a hex string. Up to 44 hex digits are rotated, read as byte
 * values and combined into a position-weighted sum, whose hex form gives four character codes.
 * Leading zeros in that form and a zero sum are handled by substitutions. A static seed, taken
 * from the processor speed or else from system properties, is combined with a call counter to
 * choose the characters for a zero sum and the position marked when isVM is set. doMagic is
 * synchronized because each call changes the shared counter.
 */
package com.fenvonor.tools.control.license.helper;

import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

public class StringMagic
{

  private static int cpuSpeed = 0;
  private static int callCounter = 0;

  // Diese statische Klasse soll nicht instanziert werden...
  private StringMagic()
  {
  }

  /**
   * The seed falls back to the sum of the character codes of several system properties, multiplied
   * by the processor count, when not on Windows or when the reported speed is zero or less.
   */
  static
  {
    if (OSVersion.isWindows())
    {
      cpuSpeed = SystemProperties.winOS_getProcessorSpeed();
    }

    if (cpuSpeed <= 0)
    {
      String strUID = System.getProperty("os.name");
      strUID += System.getProperty("os.version");
      strUID += System.getProperty("os.arch");
      strUID += System.getProperty("user.language");
      strUID += System.getProperty("user.timezone");
      strUID += System.getProperty("java.runtime.version");

      for (int i = 0; i < strUID.length(); i++)
      {
        cpuSpeed += (int) strUID.charAt(i);
      }

      cpuSpeed = cpuSpeed * Runtime.getRuntime().availableProcessors();
    }
  }

  public static String doMagic(String in)
  {
    return doMagic(in, false);
  }


  public static synchronized String doMagic(String in, boolean isVM)
  {

    String strEncoded;
    int weightedSum = 0;

    // Input must not be empty, since substring(-1) would throw. Example: "0A1B" rotates to "B0A1",
    // giving bytes 176 and 161; the sum is 1*176 + 2*161 = 498, hex "1f2", padded to "01f2".
    // Because the first digit is '0', codes[0] becomes 72 + 498 % 19 = 76. A trailing odd digit is
    // ignored, and non-hex characters count as -1.
    if (in.length() > 44)
    {
      in = in.substring(0, 44);
    }

    callCounter += 19;

    in = in.substring(in.length() - 1) + in.substring(0, in.length() - 1);

    char[] chars = new char[in.length()];
    in.getChars(0, in.length(), chars, 0);

    for (int i = 0; i < (in.length() / 2); i++)
    {
      weightedSum += (i + 1) * (hex2int(chars[i * 2]) * 16 + hex2int(chars[i * 2 + 1]));
    }

    strEncoded = Integer.toHexString(weightedSum);

    while (strEncoded.length() < 4)
    {
      strEncoded = "0" + strEncoded;
    }

    int[] codes = new int[4];
    for (int i = 0; i < 4; i++)
    {
      codes[i] = (int) strEncoded.charAt(i);
    }

    if (weightedSum != 0 && strEncoded.charAt(0) == '0')
    {
      codes[0] = 72 + (weightedSum % 19);
      if (strEncoded.charAt(1) == '0')
      {
        codes[1] = Math.min(90, codes[0] + 1);
        if (strEncoded.charAt(2) == '0')
        {
          codes[2] = Math.min(90, codes[1] + 1);
        }
      }
    }

    if (weightedSum == 0)
    {
      codes[0] = 73 + ((cpuSpeed + callCounter) % 9);
      codes[1] = 73 + ((cpuSpeed + callCounter) % 18);
      codes[2] = 73 + ((cpuSpeed + callCounter) % 14);
      codes[3] = 73 + ((cpuSpeed + callCounter) % 11);
    }

    if (isVM)
    {
      // One of the four positions, chosen by seed plus counter modulo 4, is overwritten with code
      // 71.
      codes[(cpuSpeed + callCounter) % 4] = 71;
    }

    // Codes 79 and 73 are replaced by 80 and 74, so neither value appears in the result.
    for (int i = 0; i < 4; i++)
    {
      if (codes[i] == 79)
      {
        codes[i] = 80;
      }
    }
    for (int i = 0; i < 4; i++)
    {
      if (codes[i] == 73)
      {
        codes[i] = 74;
      }
    }


    strEncoded = "";
    for (int i = 0; i < 4; i++)
    {
      strEncoded = strEncoded + (char) codes[i];
    }

    return strEncoded.toUpperCase();
  }


  private static int hex2int(char ch)
  {
    if (ch >= '0' && ch <= '9')
    {
      return ch - '0';
    }
    if (ch >= 'a' && ch <= 'f' || ch >= 'A' && ch <= 'F')
    {
      return Character.toLowerCase(ch) - 'a' + 10;
    }
    return -1;
  }

  public static String toHexValues(String in)
  {
    int len = in.length();
    StringBuilder out = new StringBuilder(len * 2);
    for (int i = 0; i < len; i++)
    {
      int n = (int) in.charAt(i);
      out.append(Integer.toHexString(n));
    }
    return out.toString().toUpperCase();
  }

}
