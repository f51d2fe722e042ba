package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

/**
 * Container for Unicode alphabetic greek letter comparison
 *
 */
public abstract class GreekLetters {
  private static final LowerCaseKeyHashtable<String, Integer> LETTER_INDEX = new LowerCaseKeyHashtable<String, Integer>();

  // Alpha &#x391; &#x3B1;
  // Beta &#x392; &#x3B2;
  // Gamma &#x393; &#x3B3;
  // Delta &#x394; &#x3B4;
  // Epsilon &#x395; &#x3B5;
  // Zeta &#x396; &#x3B6;
  // Eta &#x397; &#x3B7;
  // Theta &#x398; &#x3B8;
  // Iota &#x399; &#x3B9;
  // Kappa &#x39A; &#x3BA;
  // Lambda &#x39B; &#x3BB;
  // Mu &#x39C; &#x3BC;
  // Nu &#x39D; &#x3BD;
  // Xi &#x39E; &#x3BE;
  // Omicron &#x39F; &#x3BF;
  // Pi &#x3A0; &#x3C0;
  // Rho &#x3A1; &#x3C1;
  // Sigma &#x3A3; &#x3C3;
  // Tau &#x3A4; &#x3C4;
  // Upsilon &#x3A5; &#x3C5;
  // Phi &#x3A6; &#x3C6;
  // Chi &#x3A7; &#x3C7;
  // Psi &#x3A8; &#x3C8;
  // Omega &#x3A9; &#x3C9;

  static {
    int i = 0;
    LETTER_INDEX.put("alpha", i++);
    LETTER_INDEX.put("beta", i);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("gamma", i++);
    LETTER_INDEX.put("delta", i++);
    LETTER_INDEX.put("epsilon", i++);
    LETTER_INDEX.put("zeta", i);
    LETTER_INDEX.put("dz\u00eata", i++);
    LETTER_INDEX.put("", i);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("theta", i);
    LETTER_INDEX.put("th\u00eata", i++);
    LETTER_INDEX.put("iota", i++);
    LETTER_INDEX.put("kappa", i++);
    LETTER_INDEX.put("lambda", i++);
    LETTER_INDEX.put("", i);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("", i);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("omikron", i);
    LETTER_INDEX.put("omicron", i++);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("", i);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("sigma", i++);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("ypsilon", i);
    LETTER_INDEX.put("upsilon", i++);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("", i);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("", i++);
    LETTER_INDEX.put("omega", i);
    LETTER_INDEX.put("om\u00e9ga", i++);
  }

  public static boolean containsLetter(String letter) {
    return (letter != null) && LETTER_INDEX.containsKey(letter);
  }

  public static int compareLetters(String letter1, String letter2) {
    int index1 = -1;
    int index2 = -1;

    if ((letter1 != null) && LETTER_INDEX.containsKey(letter1)) {
      index1 = LETTER_INDEX.get(letter1);
    } // if
    if ((letter2 != null) && LETTER_INDEX.containsKey(letter2)) {
      index2 = LETTER_INDEX.get(letter2);
    } // if

    return index1 - index2;
  }
} // class
