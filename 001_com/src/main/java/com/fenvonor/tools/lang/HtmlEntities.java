/*
 * Translates between single characters and named HTML character entities through two lookup tables
 * that are built once, when the class is initialised. charToEntity maps a character to a bare
 * entity name, and entityToChar maps that name back. The methods below only read these tables and
 * nothing writes to them after the static block, so the two must be kept as exact mirrors of each
 * other. getEntity wraps a name it finds as "&name;". getChar and hasEntity first pass their
 * string through stripEntityDelimiters, so a name matches with or without its '&' and ';'. A miss
 * in getEntity or getChar raises UnknownEntityException, while hasEntityFor and hasEntity report a
 * miss by returning false.
 */
package com.fenvonor.tools.lang;

import java.util.Hashtable;

/**
 * Has only static state and static methods. Both tables are filled during class initialisation, so
 * they are complete before any method below can run.
 */
public class HtmlEntities {

  /**
   * Character-to-name table, read by hasEntityFor and getEntity. Names are stored bare, with no
   * '&' or ';', and getEntity adds those. Hashtable accepts no null key or value, and a second put
   * with the same character would silently replace the earlier name. This declaration and the next
   * must stay above the static block: static initialisers run in textual order, and Java rejects
   * the block's use of the maps by simple name as an illegal forward reference if the declarations
   * come later.
   */
  private static Hashtable<Character, String> charToEntity = new Hashtable<Character, String>();
  /**
   * Name-to-character table, read by hasEntity and getChar and keyed by the bare, case-sensitive
   * name, so "Eacute" and "eacute" find different characters and "EACUTE" finds none. It must hold
   * the reverse of every pair in charToEntity. A pair added to only one table makes the two
   * directions disagree, for example a string that getEntity returns but getChar then rejects.
   */
  private static Hashtable<String, Character> entityToChar = new Hashtable<String, Character>();

  static {
    // Fills charToEntity first. This opening run has one entry for each code point from U+00A0
    // through U+00FF, with no gap, so hasEntityFor returns true for every char in that range. The
    // later puts add scattered points outside it. Every key is a single UTF-16 char below U+FFFF,
    // which is all that a char parameter can carry in any case.
    charToEntity.put(Character.valueOf('\u00A0'), "nbsp");
    charToEntity.put(Character.valueOf('\u00A1'), "iexcl");
    charToEntity.put(Character.valueOf('\u00A2'), "cent");
    charToEntity.put(Character.valueOf('\u00A3'), "pound");
    charToEntity.put(Character.valueOf('\u00A4'), "curren");
    charToEntity.put(Character.valueOf('\u00A5'), "yen");
    charToEntity.put(Character.valueOf('\u00A6'), "brvbar");
    charToEntity.put(Character.valueOf('\u00A7'), "sect");
    charToEntity.put(Character.valueOf('\u00A8'), "uml");
    charToEntity.put(Character.valueOf('\u00A9'), "copy");
    charToEntity.put(Character.valueOf('\u00AA'), "ordf");
    charToEntity.put(Character.valueOf('\u00AB'), "laquo");
    charToEntity.put(Character.valueOf('\u00AC'), "not");
    charToEntity.put(Character.valueOf('\u00AD'), "shy");
    charToEntity.put(Character.valueOf('\u00AE'), "reg");
    charToEntity.put(Character.valueOf('\u00AF'), "macr");
    charToEntity.put(Character.valueOf('\u00B0'), "deg");
    charToEntity.put(Character.valueOf('\u00B1'), "plusmn");
    charToEntity.put(Character.valueOf('\u00B2'), "sup2");
    charToEntity.put(Character.valueOf('\u00B3'), "sup3");
    charToEntity.put(Character.valueOf('\u00B4'), "acute");
    charToEntity.put(Character.valueOf('\u00B5'), "micro");
    charToEntity.put(Character.valueOf('\u00B6'), "para");
    charToEntity.put(Character.valueOf('\u00B7'), "middot");
    charToEntity.put(Character.valueOf('\u00B8'), "cedil");
    charToEntity.put(Character.valueOf('\u00B9'), "sup1");
    charToEntity.put(Character.valueOf('\u00BA'), "ordm");
    charToEntity.put(Character.valueOf('\u00BB'), "raquo");
    charToEntity.put(Character.valueOf('\u00BC'), "frac14");
    charToEntity.put(Character.valueOf('\u00BD'), "frac12");
    charToEntity.put(Character.valueOf('\u00BE'), "frac34");
    charToEntity.put(Character.valueOf('\u00BF'), "iquest");
    // Capital and small letters get names that differ only in letter case, as with Agrave here and
    // agrave further down. Because the tables keep case, each form needs its own entry in both
    // tables.
    charToEntity.put(Character.valueOf('\u00C0'), "Agrave");
    charToEntity.put(Character.valueOf('\u00C1'), "Aacute");
    charToEntity.put(Character.valueOf('\u00C2'), "Acirc");
    charToEntity.put(Character.valueOf('\u00C3'), "Atilde");
    charToEntity.put(Character.valueOf('\u00C4'), "Auml");
    charToEntity.put(Character.valueOf('\u00C5'), "Aring");
    charToEntity.put(Character.valueOf('\u00C6'), "AElig");
    charToEntity.put(Character.valueOf('\u00C7'), "Ccedil");
    charToEntity.put(Character.valueOf('\u00C8'), "Egrave");
    charToEntity.put(Character.valueOf('\u00C9'), "Eacute");
    charToEntity.put(Character.valueOf('\u00CA'), "Ecirc");
    charToEntity.put(Character.valueOf('\u00CB'), "Euml");
    charToEntity.put(Character.valueOf('\u00CC'), "Igrave");
    charToEntity.put(Character.valueOf('\u00CD'), "Iacute");
    charToEntity.put(Character.valueOf('\u00CE'), "Icirc");
    charToEntity.put(Character.valueOf('\u00CF'), "Iuml");
    charToEntity.put(Character.valueOf('\u00D0'), "ETH");
    charToEntity.put(Character.valueOf('\u00D1'), "Ntilde");
    charToEntity.put(Character.valueOf('\u00D2'), "Ograve");
    charToEntity.put(Character.valueOf('\u00D3'), "Oacute");
    charToEntity.put(Character.valueOf('\u00D4'), "Ocirc");
    charToEntity.put(Character.valueOf('\u00D5'), "Otilde");
    charToEntity.put(Character.valueOf('\u00D6'), "Ouml");
    charToEntity.put(Character.valueOf('\u00D7'), "times");
    charToEntity.put(Character.valueOf('\u00D8'), "Oslash");
    charToEntity.put(Character.valueOf('\u00D9'), "Ugrave");
    charToEntity.put(Character.valueOf('\u00DA'), "Uacute");
    charToEntity.put(Character.valueOf('\u00DB'), "Ucirc");
    charToEntity.put(Character.valueOf('\u00DC'), "Uuml");
    charToEntity.put(Character.valueOf('\u00DD'), "Yacute");
    charToEntity.put(Character.valueOf('\u00DE'), "THORN");
    charToEntity.put(Character.valueOf('\u00DF'), "szlig");
    // The small letters start here and follow the capitals above at a distance of 0x20 in code
    // point: U+00C0 is Agrave and U+00E0 is agrave. U+00D7 (times) and U+00F7 (divide) sit at the
    // same place within each half.
    charToEntity.put(Character.valueOf('\u00E0'), "agrave");
    charToEntity.put(Character.valueOf('\u00E1'), "aacute");
    charToEntity.put(Character.valueOf('\u00E2'), "acirc");
    charToEntity.put(Character.valueOf('\u00E3'), "atilde");
    charToEntity.put(Character.valueOf('\u00E4'), "auml");
    charToEntity.put(Character.valueOf('\u00E5'), "aring");
    charToEntity.put(Character.valueOf('\u00E6'), "aelig");
    charToEntity.put(Character.valueOf('\u00E7'), "ccedil");
    charToEntity.put(Character.valueOf('\u00E8'), "egrave");
    charToEntity.put(Character.valueOf('\u00E9'), "eacute");
    charToEntity.put(Character.valueOf('\u00EA'), "ecirc");
    charToEntity.put(Character.valueOf('\u00EB'), "euml");
    charToEntity.put(Character.valueOf('\u00EC'), "igrave");
    charToEntity.put(Character.valueOf('\u00ED'), "iacute");
    charToEntity.put(Character.valueOf('\u00EE'), "icirc");
    charToEntity.put(Character.valueOf('\u00EF'), "iuml");
    charToEntity.put(Character.valueOf('\u00F0'), "eth");
    charToEntity.put(Character.valueOf('\u00F1'), "ntilde");
    charToEntity.put(Character.valueOf('\u00F2'), "ograve");
    charToEntity.put(Character.valueOf('\u00F3'), "oacute");
    charToEntity.put(Character.valueOf('\u00F4'), "ocirc");
    charToEntity.put(Character.valueOf('\u00F5'), "otilde");
    charToEntity.put(Character.valueOf('\u00F6'), "ouml");
    charToEntity.put(Character.valueOf('\u00F7'), "divide");
    charToEntity.put(Character.valueOf('\u00F8'), "oslash");
    charToEntity.put(Character.valueOf('\u00F9'), "ugrave");
    charToEntity.put(Character.valueOf('\u00FA'), "uacute");
    charToEntity.put(Character.valueOf('\u00FB'), "ucirc");
    charToEntity.put(Character.valueOf('\u00FC'), "uuml");
    charToEntity.put(Character.valueOf('\u00FD'), "yacute");
    charToEntity.put(Character.valueOf('\u00FE'), "thorn");
    charToEntity.put(Character.valueOf('\u00FF'), "yuml");
    // From here on the keys leave the contiguous run. They are Greek letters, then arrows,
    // mathematical signs and other symbols, each with its own name, so hasEntityFor returns false
    // for the many code points that fall between them.
    charToEntity.put(Character.valueOf('\u0192'), "fnof");
    charToEntity.put(Character.valueOf('\u0391'), "Alpha");
    charToEntity.put(Character.valueOf('\u0392'), "Beta");
    charToEntity.put(Character.valueOf('\u0393'), "Gamma");
    charToEntity.put(Character.valueOf('\u0394'), "Delta");
    charToEntity.put(Character.valueOf('\u0395'), "Epsilon");
    charToEntity.put(Character.valueOf('\u0396'), "Zeta");
    charToEntity.put(Character.valueOf('\u0397'), "Eta");
    charToEntity.put(Character.valueOf('\u0398'), "Theta");
    charToEntity.put(Character.valueOf('\u0399'), "Iota");
    charToEntity.put(Character.valueOf('\u039A'), "Kappa");
    charToEntity.put(Character.valueOf('\u039B'), "Lambda");
    charToEntity.put(Character.valueOf('\u039C'), "Mu");
    charToEntity.put(Character.valueOf('\u039D'), "Nu");
    charToEntity.put(Character.valueOf('\u039E'), "Xi");
    charToEntity.put(Character.valueOf('\u039F'), "Omicron");
    charToEntity.put(Character.valueOf('\u03A0'), "Pi");
    charToEntity.put(Character.valueOf('\u03A1'), "Rho");
    // U+03A2 is skipped between Rho and Sigma, so hasEntityFor returns false for it and getEntity
    // throws. The small final sigma further down therefore has no capital partner in these tables.
    charToEntity.put(Character.valueOf('\u03A3'), "Sigma");
    charToEntity.put(Character.valueOf('\u03A4'), "Tau");
    charToEntity.put(Character.valueOf('\u03A5'), "Upsilon");
    charToEntity.put(Character.valueOf('\u03A6'), "Phi");
    charToEntity.put(Character.valueOf('\u03A7'), "Chi");
    charToEntity.put(Character.valueOf('\u03A8'), "Psi");
    charToEntity.put(Character.valueOf('\u03A9'), "Omega");
    charToEntity.put(Character.valueOf('\u03B1'), "alpha");
    charToEntity.put(Character.valueOf('\u03B2'), "beta");
    charToEntity.put(Character.valueOf('\u03B3'), "gamma");
    charToEntity.put(Character.valueOf('\u03B4'), "delta");
    charToEntity.put(Character.valueOf('\u03B5'), "epsilon");
    charToEntity.put(Character.valueOf('\u03B6'), "zeta");
    charToEntity.put(Character.valueOf('\u03B7'), "eta");
    charToEntity.put(Character.valueOf('\u03B8'), "theta");
    charToEntity.put(Character.valueOf('\u03B9'), "iota");
    charToEntity.put(Character.valueOf('\u03BA'), "kappa");
    charToEntity.put(Character.valueOf('\u03BB'), "lambda");
    charToEntity.put(Character.valueOf('\u03BC'), "mu");
    charToEntity.put(Character.valueOf('\u03BD'), "nu");
    charToEntity.put(Character.valueOf('\u03BE'), "xi");
    charToEntity.put(Character.valueOf('\u03BF'), "omicron");
    charToEntity.put(Character.valueOf('\u03C0'), "pi");
    charToEntity.put(Character.valueOf('\u03C1'), "rho");
    // sigmaf and sigma are two separate characters, U+03C2 and U+03C3, each with its own entry, so
    // getEntity returns a different string for each and getChar maps each name back to its own
    // character.
    charToEntity.put(Character.valueOf('\u03C2'), "sigmaf");
    charToEntity.put(Character.valueOf('\u03C3'), "sigma");
    charToEntity.put(Character.valueOf('\u03C4'), "tau");
    charToEntity.put(Character.valueOf('\u03C5'), "upsilon");
    charToEntity.put(Character.valueOf('\u03C6'), "phi");
    charToEntity.put(Character.valueOf('\u03C7'), "chi");
    charToEntity.put(Character.valueOf('\u03C8'), "psi");
    charToEntity.put(Character.valueOf('\u03C9'), "omega");
    charToEntity.put(Character.valueOf('\u03D1'), "thetasym");
    charToEntity.put(Character.valueOf('\u03D2'), "upsih");
    charToEntity.put(Character.valueOf('\u03D6'), "piv");
    charToEntity.put(Character.valueOf('\u2022'), "bull");
    charToEntity.put(Character.valueOf('\u2026'), "hellip");
    charToEntity.put(Character.valueOf('\u2032'), "prime");
    charToEntity.put(Character.valueOf('\u2033'), "Prime");
    charToEntity.put(Character.valueOf('\u203E'), "oline");
    charToEntity.put(Character.valueOf('\u2044'), "frasl");
    charToEntity.put(Character.valueOf('\u2118'), "weierp");
    charToEntity.put(Character.valueOf('\u2111'), "image");
    charToEntity.put(Character.valueOf('\u211C'), "real");
    charToEntity.put(Character.valueOf('\u2122'), "trade");
    charToEntity.put(Character.valueOf('\u2135'), "alefsym");
    charToEntity.put(Character.valueOf('\u2190'), "larr");
    charToEntity.put(Character.valueOf('\u2191'), "uarr");
    charToEntity.put(Character.valueOf('\u2192'), "rarr");
    charToEntity.put(Character.valueOf('\u2193'), "darr");
    charToEntity.put(Character.valueOf('\u2194'), "harr");
    charToEntity.put(Character.valueOf('\u21B5'), "crarr");
    charToEntity.put(Character.valueOf('\u21D0'), "lArr");
    charToEntity.put(Character.valueOf('\u21D1'), "uArr");
    charToEntity.put(Character.valueOf('\u21D2'), "rArr");
    charToEntity.put(Character.valueOf('\u21D3'), "dArr");
    charToEntity.put(Character.valueOf('\u21D4'), "hArr");
    charToEntity.put(Character.valueOf('\u2200'), "forall");
    charToEntity.put(Character.valueOf('\u2202'), "part");
    charToEntity.put(Character.valueOf('\u2203'), "exist");
    charToEntity.put(Character.valueOf('\u2205'), "empty");
    charToEntity.put(Character.valueOf('\u2207'), "nabla");
    charToEntity.put(Character.valueOf('\u2208'), "isin");
    charToEntity.put(Character.valueOf('\u2209'), "notin");
    charToEntity.put(Character.valueOf('\u220B'), "ni");
    charToEntity.put(Character.valueOf('\u220F'), "prod");
    charToEntity.put(Character.valueOf('\u2211'), "sum");
    charToEntity.put(Character.valueOf('\u2212'), "minus");
    charToEntity.put(Character.valueOf('\u2217'), "lowast");
    charToEntity.put(Character.valueOf('\u221A'), "radic");
    charToEntity.put(Character.valueOf('\u221D'), "prop");
    charToEntity.put(Character.valueOf('\u221E'), "infin");
    charToEntity.put(Character.valueOf('\u2220'), "ang");
    charToEntity.put(Character.valueOf('\u2227'), "and");
    charToEntity.put(Character.valueOf('\u2228'), "or");
    charToEntity.put(Character.valueOf('\u2229'), "cap");
    charToEntity.put(Character.valueOf('\u222A'), "cup");
    charToEntity.put(Character.valueOf('\u222B'), "int");
    charToEntity.put(Character.valueOf('\u2234'), "there4");
    charToEntity.put(Character.valueOf('\u223C'), "sim");
    charToEntity.put(Character.valueOf('\u2245'), "cong");
    charToEntity.put(Character.valueOf('\u2248'), "asymp");
    charToEntity.put(Character.valueOf('\u2260'), "ne");
    charToEntity.put(Character.valueOf('\u2261'), "equiv");
    charToEntity.put(Character.valueOf('\u2264'), "le");
    charToEntity.put(Character.valueOf('\u2265'), "ge");
    charToEntity.put(Character.valueOf('\u2282'), "sub");
    charToEntity.put(Character.valueOf('\u2283'), "sup");
    charToEntity.put(Character.valueOf('\u2284'), "nsub");
    charToEntity.put(Character.valueOf('\u2286'), "sube");
    charToEntity.put(Character.valueOf('\u2287'), "supe");
    charToEntity.put(Character.valueOf('\u2295'), "oplus");
    charToEntity.put(Character.valueOf('\u2297'), "otimes");
    charToEntity.put(Character.valueOf('\u22A5'), "perp");
    charToEntity.put(Character.valueOf('\u22C5'), "sdot");
    charToEntity.put(Character.valueOf('\u2308'), "lceil");
    charToEntity.put(Character.valueOf('\u2309'), "rceil");
    charToEntity.put(Character.valueOf('\u230A'), "lfloor");
    charToEntity.put(Character.valueOf('\u230B'), "rfloor");
    charToEntity.put(Character.valueOf('\u2329'), "lang");
    charToEntity.put(Character.valueOf('\u232A'), "rang");
    charToEntity.put(Character.valueOf('\u25CA'), "loz");
    charToEntity.put(Character.valueOf('\u2660'), "spades");
    charToEntity.put(Character.valueOf('\u2663'), "clubs");
    charToEntity.put(Character.valueOf('\u2665'), "hearts");
    charToEntity.put(Character.valueOf('\u2666'), "diams");
    // The double quote is written as an escaped quote, not as a Unicode escape. Java translates
    // Unicode escapes before it splits the source into tokens, so a Unicode escape for the quote
    // would close the char literal early and the file would not compile. The same holds for the
    // matching put in entityToChar.
    charToEntity.put(Character.valueOf('\"'), "quot");
    // These three keys are ASCII characters. Their Unicode escapes become the plain characters
    // before compilation, so they are equal to the literals '&', '<' and '>', and getEntity('<'),
    // for example, returns "&lt;".
    charToEntity.put(Character.valueOf('\u0026'), "amp");
    charToEntity.put(Character.valueOf('\u003C'), "lt");
    charToEntity.put(Character.valueOf('\u003E'), "gt");
    // These entries fall between earlier ones in code point order. Hashtable keeps no order and no
    // method here iterates either table, so the position of a put in this list affects nothing but
    // how easy it is to read.
    charToEntity.put(Character.valueOf('\u0152'), "OElig");
    charToEntity.put(Character.valueOf('\u0153'), "oelig");
    charToEntity.put(Character.valueOf('\u0160'), "Scaron");
    charToEntity.put(Character.valueOf('\u0161'), "scaron");
    charToEntity.put(Character.valueOf('\u0178'), "Yuml");
    charToEntity.put(Character.valueOf('\u02C6'), "circ");
    charToEntity.put(Character.valueOf('\u02DC'), "tilde");
    charToEntity.put(Character.valueOf('\u2002'), "ensp");
    charToEntity.put(Character.valueOf('\u2003'), "emsp");
    charToEntity.put(Character.valueOf('\u2009'), "thinsp");
    charToEntity.put(Character.valueOf('\u200C'), "zwnj");
    charToEntity.put(Character.valueOf('\u200D'), "zwj");
    charToEntity.put(Character.valueOf('\u200E'), "lrm");
    charToEntity.put(Character.valueOf('\u200F'), "rlm");
    charToEntity.put(Character.valueOf('\u2013'), "ndash");
    charToEntity.put(Character.valueOf('\u2014'), "mdash");
    charToEntity.put(Character.valueOf('\u2018'), "lsquo");
    charToEntity.put(Character.valueOf('\u2019'), "rsquo");
    charToEntity.put(Character.valueOf('\u201A'), "sbquo");
    charToEntity.put(Character.valueOf('\u201C'), "ldquo");
    charToEntity.put(Character.valueOf('\u201D'), "rdquo");
    charToEntity.put(Character.valueOf('\u201E'), "bdquo");
    charToEntity.put(Character.valueOf('\u2020'), "dagger");
    charToEntity.put(Character.valueOf('\u2021'), "Dagger");
    charToEntity.put(Character.valueOf('\u2030'), "permil");
    charToEntity.put(Character.valueOf('\u2039'), "lsaquo");
    charToEntity.put(Character.valueOf('\u203A'), "rsaquo");
    charToEntity.put(Character.valueOf('\u20AC'), "euro");
    // Fills entityToChar with the same pairs reversed, in the same order as the puts above. Any
    // name or character added to, changed in or removed from one run has to be handled the same
    // way in the other, or the two tables stop being mirrors.
    entityToChar.put("nbsp", Character.valueOf('\u00A0'));
    entityToChar.put("iexcl", Character.valueOf('\u00A1'));
    entityToChar.put("cent", Character.valueOf('\u00A2'));
    entityToChar.put("pound", Character.valueOf('\u00A3'));
    entityToChar.put("curren", Character.valueOf('\u00A4'));
    entityToChar.put("yen", Character.valueOf('\u00A5'));
    entityToChar.put("brvbar", Character.valueOf('\u00A6'));
    entityToChar.put("sect", Character.valueOf('\u00A7'));
    entityToChar.put("uml", Character.valueOf('\u00A8'));
    entityToChar.put("copy", Character.valueOf('\u00A9'));
    entityToChar.put("ordf", Character.valueOf('\u00AA'));
    entityToChar.put("laquo", Character.valueOf('\u00AB'));
    entityToChar.put("not", Character.valueOf('\u00AC'));
    entityToChar.put("shy", Character.valueOf('\u00AD'));
    entityToChar.put("reg", Character.valueOf('\u00AE'));
    entityToChar.put("macr", Character.valueOf('\u00AF'));
    entityToChar.put("deg", Character.valueOf('\u00B0'));
    entityToChar.put("plusmn", Character.valueOf('\u00B1'));
    entityToChar.put("sup2", Character.valueOf('\u00B2'));
    entityToChar.put("sup3", Character.valueOf('\u00B3'));
    entityToChar.put("acute", Character.valueOf('\u00B4'));
    entityToChar.put("micro", Character.valueOf('\u00B5'));
    entityToChar.put("para", Character.valueOf('\u00B6'));
    entityToChar.put("middot", Character.valueOf('\u00B7'));
    entityToChar.put("cedil", Character.valueOf('\u00B8'));
    entityToChar.put("sup1", Character.valueOf('\u00B9'));
    entityToChar.put("ordm", Character.valueOf('\u00BA'));
    entityToChar.put("raquo", Character.valueOf('\u00BB'));
    entityToChar.put("frac14", Character.valueOf('\u00BC'));
    entityToChar.put("frac12", Character.valueOf('\u00BD'));
    entityToChar.put("frac34", Character.valueOf('\u00BE'));
    entityToChar.put("iquest", Character.valueOf('\u00BF'));
    entityToChar.put("Agrave", Character.valueOf('\u00C0'));
    entityToChar.put("Aacute", Character.valueOf('\u00C1'));
    entityToChar.put("Acirc", Character.valueOf('\u00C2'));
    entityToChar.put("Atilde", Character.valueOf('\u00C3'));
    entityToChar.put("Auml", Character.valueOf('\u00C4'));
    entityToChar.put("Aring", Character.valueOf('\u00C5'));
    entityToChar.put("AElig", Character.valueOf('\u00C6'));
    entityToChar.put("Ccedil", Character.valueOf('\u00C7'));
    entityToChar.put("Egrave", Character.valueOf('\u00C8'));
    entityToChar.put("Eacute", Character.valueOf('\u00C9'));
    entityToChar.put("Ecirc", Character.valueOf('\u00CA'));
    entityToChar.put("Euml", Character.valueOf('\u00CB'));
    entityToChar.put("Igrave", Character.valueOf('\u00CC'));
    entityToChar.put("Iacute", Character.valueOf('\u00CD'));
    entityToChar.put("Icirc", Character.valueOf('\u00CE'));
    entityToChar.put("Iuml", Character.valueOf('\u00CF'));
    entityToChar.put("ETH", Character.valueOf('\u00D0'));
    entityToChar.put("Ntilde", Character.valueOf('\u00D1'));
    entityToChar.put("Ograve", Character.valueOf('\u00D2'));
    entityToChar.put("Oacute", Character.valueOf('\u00D3'));
    entityToChar.put("Ocirc", Character.valueOf('\u00D4'));
    entityToChar.put("Otilde", Character.valueOf('\u00D5'));
    entityToChar.put("Ouml", Character.valueOf('\u00D6'));
    entityToChar.put("times", Character.valueOf('\u00D7'));
    entityToChar.put("Oslash", Character.valueOf('\u00D8'));
    entityToChar.put("Ugrave", Character.valueOf('\u00D9'));
    entityToChar.put("Uacute", Character.valueOf('\u00DA'));
    entityToChar.put("Ucirc", Character.valueOf('\u00DB'));
    entityToChar.put("Uuml", Character.valueOf('\u00DC'));
    entityToChar.put("Yacute", Character.valueOf('\u00DD'));
    entityToChar.put("THORN", Character.valueOf('\u00DE'));
    entityToChar.put("szlig", Character.valueOf('\u00DF'));
    entityToChar.put("agrave", Character.valueOf('\u00E0'));
    entityToChar.put("aacute", Character.valueOf('\u00E1'));
    entityToChar.put("acirc", Character.valueOf('\u00E2'));
    entityToChar.put("atilde", Character.valueOf('\u00E3'));
    entityToChar.put("auml", Character.valueOf('\u00E4'));
    entityToChar.put("aring", Character.valueOf('\u00E5'));
    entityToChar.put("aelig", Character.valueOf('\u00E6'));
    entityToChar.put("ccedil", Character.valueOf('\u00E7'));
    entityToChar.put("egrave", Character.valueOf('\u00E8'));
    entityToChar.put("eacute", Character.valueOf('\u00E9'));
    entityToChar.put("ecirc", Character.valueOf('\u00EA'));
    entityToChar.put("euml", Character.valueOf('\u00EB'));
    entityToChar.put("igrave", Character.valueOf('\u00EC'));
    entityToChar.put("iacute", Character.valueOf('\u00ED'));
    entityToChar.put("icirc", Character.valueOf('\u00EE'));
    entityToChar.put("iuml", Character.valueOf('\u00EF'));
    entityToChar.put("eth", Character.valueOf('\u00F0'));
    entityToChar.put("ntilde", Character.valueOf('\u00F1'));
    entityToChar.put("ograve", Character.valueOf('\u00F2'));
    entityToChar.put("oacute", Character.valueOf('\u00F3'));
    entityToChar.put("ocirc", Character.valueOf('\u00F4'));
    entityToChar.put("otilde", Character.valueOf('\u00F5'));
    entityToChar.put("ouml", Character.valueOf('\u00F6'));
    entityToChar.put("divide", Character.valueOf('\u00F7'));
    entityToChar.put("oslash", Character.valueOf('\u00F8'));
    entityToChar.put("ugrave", Character.valueOf('\u00F9'));
    entityToChar.put("uacute", Character.valueOf('\u00FA'));
    entityToChar.put("ucirc", Character.valueOf('\u00FB'));
    entityToChar.put("uuml", Character.valueOf('\u00FC'));
    entityToChar.put("yacute", Character.valueOf('\u00FD'));
    entityToChar.put("thorn", Character.valueOf('\u00FE'));
    entityToChar.put("yuml", Character.valueOf('\u00FF'));
    entityToChar.put("fnof", Character.valueOf('\u0192'));
    entityToChar.put("Alpha", Character.valueOf('\u0391'));
    entityToChar.put("Beta", Character.valueOf('\u0392'));
    entityToChar.put("Gamma", Character.valueOf('\u0393'));
    entityToChar.put("Delta", Character.valueOf('\u0394'));
    entityToChar.put("Epsilon", Character.valueOf('\u0395'));
    entityToChar.put("Zeta", Character.valueOf('\u0396'));
    entityToChar.put("Eta", Character.valueOf('\u0397'));
    entityToChar.put("Theta", Character.valueOf('\u0398'));
    entityToChar.put("Iota", Character.valueOf('\u0399'));
    entityToChar.put("Kappa", Character.valueOf('\u039A'));
    entityToChar.put("Lambda", Character.valueOf('\u039B'));
    entityToChar.put("Mu", Character.valueOf('\u039C'));
    entityToChar.put("Nu", Character.valueOf('\u039D'));
    entityToChar.put("Xi", Character.valueOf('\u039E'));
    entityToChar.put("Omicron", Character.valueOf('\u039F'));
    entityToChar.put("Pi", Character.valueOf('\u03A0'));
    entityToChar.put("Rho", Character.valueOf('\u03A1'));
    entityToChar.put("Sigma", Character.valueOf('\u03A3'));
    entityToChar.put("Tau", Character.valueOf('\u03A4'));
    entityToChar.put("Upsilon", Character.valueOf('\u03A5'));
    entityToChar.put("Phi", Character.valueOf('\u03A6'));
    entityToChar.put("Chi", Character.valueOf('\u03A7'));
    entityToChar.put("Psi", Character.valueOf('\u03A8'));
    entityToChar.put("Omega", Character.valueOf('\u03A9'));
    entityToChar.put("alpha", Character.valueOf('\u03B1'));
    entityToChar.put("beta", Character.valueOf('\u03B2'));
    entityToChar.put("gamma", Character.valueOf('\u03B3'));
    entityToChar.put("delta", Character.valueOf('\u03B4'));
    entityToChar.put("epsilon", Character.valueOf('\u03B5'));
    entityToChar.put("zeta", Character.valueOf('\u03B6'));
    entityToChar.put("eta", Character.valueOf('\u03B7'));
    entityToChar.put("theta", Character.valueOf('\u03B8'));
    entityToChar.put("iota", Character.valueOf('\u03B9'));
    entityToChar.put("kappa", Character.valueOf('\u03BA'));
    entityToChar.put("lambda", Character.valueOf('\u03BB'));
    entityToChar.put("mu", Character.valueOf('\u03BC'));
    entityToChar.put("nu", Character.valueOf('\u03BD'));
    entityToChar.put("xi", Character.valueOf('\u03BE'));
    entityToChar.put("omicron", Character.valueOf('\u03BF'));
    entityToChar.put("pi", Character.valueOf('\u03C0'));
    entityToChar.put("rho", Character.valueOf('\u03C1'));
    entityToChar.put("sigmaf", Character.valueOf('\u03C2'));
    entityToChar.put("sigma", Character.valueOf('\u03C3'));
    entityToChar.put("tau", Character.valueOf('\u03C4'));
    entityToChar.put("upsilon", Character.valueOf('\u03C5'));
    entityToChar.put("phi", Character.valueOf('\u03C6'));
    entityToChar.put("chi", Character.valueOf('\u03C7'));
    entityToChar.put("psi", Character.valueOf('\u03C8'));
    entityToChar.put("omega", Character.valueOf('\u03C9'));
    entityToChar.put("thetasym", Character.valueOf('\u03D1'));
    entityToChar.put("upsih", Character.valueOf('\u03D2'));
    entityToChar.put("piv", Character.valueOf('\u03D6'));
    entityToChar.put("bull", Character.valueOf('\u2022'));
    entityToChar.put("hellip", Character.valueOf('\u2026'));
    entityToChar.put("prime", Character.valueOf('\u2032'));
    entityToChar.put("Prime", Character.valueOf('\u2033'));
    entityToChar.put("oline", Character.valueOf('\u203E'));
    entityToChar.put("frasl", Character.valueOf('\u2044'));
    entityToChar.put("weierp", Character.valueOf('\u2118'));
    entityToChar.put("image", Character.valueOf('\u2111'));
    entityToChar.put("real", Character.valueOf('\u211C'));
    entityToChar.put("trade", Character.valueOf('\u2122'));
    entityToChar.put("alefsym", Character.valueOf('\u2135'));
    entityToChar.put("larr", Character.valueOf('\u2190'));
    entityToChar.put("uarr", Character.valueOf('\u2191'));
    entityToChar.put("rarr", Character.valueOf('\u2192'));
    entityToChar.put("darr", Character.valueOf('\u2193'));
    entityToChar.put("harr", Character.valueOf('\u2194'));
    entityToChar.put("crarr", Character.valueOf('\u21B5'));
    entityToChar.put("lArr", Character.valueOf('\u21D0'));
    entityToChar.put("uArr", Character.valueOf('\u21D1'));
    entityToChar.put("rArr", Character.valueOf('\u21D2'));
    entityToChar.put("dArr", Character.valueOf('\u21D3'));
    entityToChar.put("hArr", Character.valueOf('\u21D4'));
    entityToChar.put("forall", Character.valueOf('\u2200'));
    entityToChar.put("part", Character.valueOf('\u2202'));
    entityToChar.put("exist", Character.valueOf('\u2203'));
    entityToChar.put("empty", Character.valueOf('\u2205'));
    entityToChar.put("nabla", Character.valueOf('\u2207'));
    entityToChar.put("isin", Character.valueOf('\u2208'));
    entityToChar.put("notin", Character.valueOf('\u2209'));
    entityToChar.put("ni", Character.valueOf('\u220B'));
    entityToChar.put("prod", Character.valueOf('\u220F'));
    entityToChar.put("sum", Character.valueOf('\u2211'));
    entityToChar.put("minus", Character.valueOf('\u2212'));
    entityToChar.put("lowast", Character.valueOf('\u2217'));
    entityToChar.put("radic", Character.valueOf('\u221A'));
    entityToChar.put("prop", Character.valueOf('\u221D'));
    entityToChar.put("infin", Character.valueOf('\u221E'));
    entityToChar.put("ang", Character.valueOf('\u2220'));
    entityToChar.put("and", Character.valueOf('\u2227'));
    entityToChar.put("or", Character.valueOf('\u2228'));
    entityToChar.put("cap", Character.valueOf('\u2229'));
    entityToChar.put("cup", Character.valueOf('\u222A'));
    entityToChar.put("int", Character.valueOf('\u222B'));
    entityToChar.put("there4", Character.valueOf('\u2234'));
    entityToChar.put("sim", Character.valueOf('\u223C'));
    entityToChar.put("cong", Character.valueOf('\u2245'));
    entityToChar.put("asymp", Character.valueOf('\u2248'));
    entityToChar.put("ne", Character.valueOf('\u2260'));
    entityToChar.put("equiv", Character.valueOf('\u2261'));
    entityToChar.put("le", Character.valueOf('\u2264'));
    entityToChar.put("ge", Character.valueOf('\u2265'));
    entityToChar.put("sub", Character.valueOf('\u2282'));
    entityToChar.put("sup", Character.valueOf('\u2283'));
    entityToChar.put("nsub", Character.valueOf('\u2284'));
    entityToChar.put("sube", Character.valueOf('\u2286'));
    entityToChar.put("supe", Character.valueOf('\u2287'));
    entityToChar.put("oplus", Character.valueOf('\u2295'));
    entityToChar.put("otimes", Character.valueOf('\u2297'));
    entityToChar.put("perp", Character.valueOf('\u22A5'));
    entityToChar.put("sdot", Character.valueOf('\u22C5'));
    entityToChar.put("lceil", Character.valueOf('\u2308'));
    entityToChar.put("rceil", Character.valueOf('\u2309'));
    entityToChar.put("lfloor", Character.valueOf('\u230A'));
    entityToChar.put("rfloor", Character.valueOf('\u230B'));
    entityToChar.put("lang", Character.valueOf('\u2329'));
    entityToChar.put("rang", Character.valueOf('\u232A'));
    entityToChar.put("loz", Character.valueOf('\u25CA'));
    entityToChar.put("spades", Character.valueOf('\u2660'));
    entityToChar.put("clubs", Character.valueOf('\u2663'));
    entityToChar.put("hearts", Character.valueOf('\u2665'));
    entityToChar.put("diams", Character.valueOf('\u2666'));
    // getChar strips the name before looking it up here, so getChar("&quot;"), getChar("quot;")
    // and getChar("quot") all return the double quote character.
    entityToChar.put("quot", Character.valueOf('\"'));
    entityToChar.put("amp", Character.valueOf('\u0026'));
    entityToChar.put("lt", Character.valueOf('\u003C'));
    entityToChar.put("gt", Character.valueOf('\u003E'));
    entityToChar.put("OElig", Character.valueOf('\u0152'));
    entityToChar.put("oelig", Character.valueOf('\u0153'));
    entityToChar.put("Scaron", Character.valueOf('\u0160'));
    entityToChar.put("scaron", Character.valueOf('\u0161'));
    entityToChar.put("Yuml", Character.valueOf('\u0178'));
    entityToChar.put("circ", Character.valueOf('\u02C6'));
    entityToChar.put("tilde", Character.valueOf('\u02DC'));
    entityToChar.put("ensp", Character.valueOf('\u2002'));
    entityToChar.put("emsp", Character.valueOf('\u2003'));
    entityToChar.put("thinsp", Character.valueOf('\u2009'));
    entityToChar.put("zwnj", Character.valueOf('\u200C'));
    entityToChar.put("zwj", Character.valueOf('\u200D'));
    entityToChar.put("lrm", Character.valueOf('\u200E'));
    entityToChar.put("rlm", Character.valueOf('\u200F'));
    entityToChar.put("ndash", Character.valueOf('\u2013'));
    entityToChar.put("mdash", Character.valueOf('\u2014'));
    entityToChar.put("lsquo", Character.valueOf('\u2018'));
    entityToChar.put("rsquo", Character.valueOf('\u2019'));
    entityToChar.put("sbquo", Character.valueOf('\u201A'));
    entityToChar.put("ldquo", Character.valueOf('\u201C'));
    entityToChar.put("rdquo", Character.valueOf('\u201D'));
    entityToChar.put("bdquo", Character.valueOf('\u201E'));
    entityToChar.put("dagger", Character.valueOf('\u2020'));
    entityToChar.put("Dagger", Character.valueOf('\u2021'));
    entityToChar.put("permil", Character.valueOf('\u2030'));
    entityToChar.put("lsaquo", Character.valueOf('\u2039'));
    entityToChar.put("rsaquo", Character.valueOf('\u203A'));
    // This is the last put. After the block ends, no method of this class changes either table
    // again. Class initialisation makes the finished tables visible to every thread, and
    // Hashtable's synchronized methods add a lock on each lookup.
    entityToChar.put("euro", Character.valueOf('\u20AC'));
  }

  /**
   * Reports whether getEntity would succeed for c, without building a string or an exception. Any
   * char with no entry, such as 'A' or a lone surrogate, gives false.
   */
  public static boolean hasEntityFor(final char c) {
    // The char is boxed so that it can serve as a Hashtable key. Lookup compares keys with equals,
    // so it does not matter whether valueOf returns a cached instance or a new one.
    return charToEntity.containsKey(Character.valueOf(c));
  }

  /**
   * Follows the same rules as getChar, with the delimiters optional and the case kept, so "&nbsp;"
   * and "nbsp" both give true. A null s throws NullPointerException.
   */
  public static boolean hasEntity(final String s) {
    // Unlike getChar, this reports a miss without throwing. Because both methods prepare the key
    // in the same way, hasEntity(s) is true for a non-null s exactly when getChar(s) returns
    // without throwing.
    return entityToChar.containsKey(stripEntityDelimiters(s));
  }

  /**
   * Returns the full entity with '&' in front and ';' behind, so U+00E9 gives "&eacute;" and '&'
   * gives "&amp;". No numeric form such as "&#65;" is produced: a char with no entry raises
   * UnknownEntityException.
   */
  public static String getEntity(final char c) throws UnknownEntityException {
    // The only exception the catch below can receive is the one thrown in the else branch of this
    // block. It rethrows that same object, so callers get it unchanged, message included.
    try {
      // A null result is the only sign of a miss, because Hashtable never stores null values.
      String entity = charToEntity.get(Character.valueOf(c));
      // The failure message is built from the char itself and its code in lower-case hexadecimal
      // without padding. For 'A' it ends "character A (0x41)", and for U+00A0 the hex part reads
      // "0xa0". Integer.toHexString receives the char widened to an int, so the value is never
      // negative.
      if(entity != null)
        return "&" + entity + ";";
      else throw new UnknownEntityException("There is no known entity string for the " +
          "character " + c + " (0x" + Integer.toHexString(c) + ")");
    }
    catch (UnknownEntityException uee) {
      // passThrough returns its argument, so this throws the very instance that was caught, with
      // the stack trace recorded where it was first created.
      throw passThrough(uee);
    }
  }

  /**
   * Accepts a name with or without its '&' and ';' and returns the single char it stands for, so
   * "&eacute;", "eacute;" and "eacute" all give U+00E9. Numeric references are not decoded:
   * "&#233;" is stripped to "#233", which is not a key, so the call throws.
   */
  public static char getChar(final String s) throws UnknownEntityException {
    // As in getEntity, the only exception the catch can receive comes from the else branch, and it
    // leaves the method unchanged.
    try {
      // The key is stripped before the lookup, so a null s fails here with a NullPointerException
      // from stripEntityDelimiters and never reaches UnknownEntityException. After stripping,
      // matching is exact and case-sensitive, so "NBSP", or "nbsp" with a space in front, misses.
      Character character = entityToChar.get(stripEntityDelimiters(s));
      // charValue unboxes the entry found. On a miss, the message quotes s exactly as the caller
      // passed it, so "&foo;" appears with its delimiters and not as the stripped key "foo".
      if(character != null)
        return character.charValue();
      else
        throw new UnknownEntityException("There is no known entity string " + s);
    }
    catch (UnknownEntityException uee) {
      // Rethrows the same exception object through passThrough, so its message and stack trace are
      // the ones built above.
      throw passThrough(uee);
    }
  }

  /**
   * Removes at most one leading '&' and at most one trailing ';', each independently of the other,
   * so "&amp;", "amp", "&amp" and "amp;" all become "amp". Only one of each goes: "&&amp;;"
   * becomes "&amp;", which is not a key. Nothing else is trimmed, so surrounding spaces stay and
   * the lookup misses. s must not be null, because startsWith is called on it straight away.
   */
  private static String stripEntityDelimiters(final String s) {
    // Only the local reference is reassigned. String is immutable, so the caller's value is never
    // altered, and substring returns a new string each time it actually cuts.
    String ret = s;
    // startsWith and endsWith test only the two ends, so a delimiter in the middle, as in "a&b",
    // stays in place and the lookup misses.
    if(ret.startsWith("&")) ret = ret.substring(1);
    // ret.length() - 1 cannot go below zero here, because endsWith(";") holds only for a string of
    // at least one character. For "amp;" it is 3, which gives "amp".
    if(ret.endsWith(";")) ret = ret.substring(0, ret.length() - 1);
    return ret;
  }

  // Returns the given exception unchanged so that it can be rethrown.
  private static UnknownEntityException passThrough(final UnknownEntityException uee) {
    // Because the return type is the exception type, callers can write throw passThrough(uee), and
    // the compiler sees a statement that ends in a throw, so no return is needed after it.
    return uee;
  }

}
