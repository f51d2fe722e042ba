package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;

import java.util.Random;

/**
 * Simple scrambler for texts like passwords.
 * 
 */
public class SimpleTextScrambler {
  private static final Random rand = new Random(System.currentTimeMillis());
  private static byte[] defaultKey = new byte[] {};

  /**
   * Scrambles a String.
   * 
   * @param text
   *          the text to be scrambled
   * @return the scrambled text
   */
  public static String scramble(String text) {
    return scramble(text, null);
  }

  /**
   * Scrambles a String using the specified key.
   * 
   * @param text
   *          the text to be scrambled
   * @param key
   *          the key to be used for scrambling
   * @return the scrambled text
   */
  public static String scramble(String text, byte[] key) {
    if (!StringTool.isDefined(text))
      return null;
    byte[] keyToUse = null;
    if (key != null && key.length > 0) {
      keyToUse = key;
    } else {
      keyToUse = defaultKey;
    }

    // Verschleierung mit Zufallszahl vorbereiten
    byte[] r = new byte[1];
    rand.nextBytes(r);
    int rand_pos = r[0] + 128;
    String rand_s = StringTool.toRightAlignedString(Integer.toString(rand_pos, 16), 2, '0');

    byte[] b = text.getBytes();
    for (int i = 0; i < b.length; i++) {
      b[i] ^= keyToUse[(i + rand_pos) % keyToUse.length];
    }
    StringBuffer result = new StringBuffer();
    result.append(rand_s.substring(0, 1));
    for (int i = 0; i < b.length; i++) {
      result.append(StringTool.toRightAlignedString(Integer.toString(b[i] + 128, 16), 2, '0'));
    }
    result.append(rand_s.substring(1));

    return result.toString();
  }

  /**
   * Descrambles a String.
   * 
   * @param scrambledText
   *          the text to be descrambled
   * @return the descrambled text
   */
  public static String descramble(String scrambledText) {
    return descramble(scrambledText, null);
  }

  /**
   * Descrambles a String using the specified key.
   * 
   * @param scrambledText
   *          the text to be descrambled
   * @param key
   *          the key to be used for descrambling
   * @return the descrambled text
   */
  public static String descramble(String scrambledText, byte[] key) {
    byte[] keyToUse = null;
    if (!StringTool.isDefined(scrambledText))
      return null;
    if (key == null) {
      keyToUse = defaultKey;
    } else {
      keyToUse = key;
    }

    // Zufallszahl extrahieren
    String b = scrambledText.trim();
    int rand_pos = Integer.parseInt(b.substring(0, 1) + b.substring(b.length() - 1), 16);
    b = b.substring(1, b.length() - 1);

    // Uebersetzen in ein byte-Array
    byte[] a = new byte[b.length() / 2];
    for (int i = 0; i < a.length; i++) {
      a[i] = (byte) (Integer.parseInt(b.substring(0, 2), 16) - 128);
      b = b.substring(2);
    }

    // dekodieren
    for (int i = 0; i < a.length; i++) {
      a[i] ^= keyToUse[(i + rand_pos) % keyToUse.length];
    }
    return new String(a);
  }

  /**
   * Command line entry point: scrambles a single text argument, or the text following the scramble option, or
   * descrambles the text following the descramble option.
   */
  public static void main(String[] args) {
    if ((args.length < 1) || (args.length > 2)) { // Parameterabfrage
      System.out.println("SimpleTextScrambler [-s|-scramble|-d|-descramble] <Text>");
    } else if ((args.length == 1) ^ (args[0].equalsIgnoreCase("") || args[0].equalsIgnoreCase("-scramble"))) {
      // either only the text or the scramble option followed by the text
      System.out.println(SimpleTextScrambler.scramble(args[args.length - 1]));
    } else if (args.length == 2) {
      if (args[0].equalsIgnoreCase("") || args[0].equalsIgnoreCase("-descramble")) {
        System.out.println(SimpleTextScrambler.descramble(args[1]));
      }
    }
  }
} // class
