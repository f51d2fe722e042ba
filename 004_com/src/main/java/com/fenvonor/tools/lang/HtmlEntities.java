/*
 * Converts single characters to named HTML entity references and back, using two lookup tables
 * that a static initializer fills once, before any method of the class can run. charToEntity maps
 * a character to a bare entity name, and entityToChar maps a name back to its character. The two
 * tables are filled by separate lists, so each direction knows only what its own table holds.
 * encodeEntity wraps the name it finds as "&name;", while isEntityName and decodeEntity first pass
 * their argument through stripDelimiters, so the delimiters are optional on input. Unknown input
 * raises an UnknownEntityException that is returned through unwrapException, and once the static
 * block is done the shown code only reads the tables.
 */
package com.fenvonor.tools.lang;

import java.util.Hashtable;

/**
 * Utility class to encode and decode HTML
 * entities to/from their corresponding
 * characters.
 */
public class HtmlEntities {
    /**
     * Mapping between characters and their corresponding entity 
     * strings
     */
    private static Hashtable<Character, String> charToEntity = new Hashtable<Character, String>();
    /**
     * Mapping between entity strings and their corresponding
     * characters.
     */
    private static Hashtable<String, Character> entityToChar = new Hashtable<String, Character>();

    static {
        charToEntity.put(new Character('\u00A0'), "nbsp");
        charToEntity.put(new Character('\u00A1'), "iexcl");
        charToEntity.put(new Character('\u00A2'), "cent");
        charToEntity.put(new Character('\u00A3'), "pound");
        charToEntity.put(new Character('\u00A4'), "curren");
        charToEntity.put(new Character('\u00A5'), "yen");
        charToEntity.put(new Character('\u00A6'), "brvbar");
        charToEntity.put(new Character('\u00A7'), "sect");
        charToEntity.put(new Character('\u00A8'), "uml");
        charToEntity.put(new Character('\u00A9'), "copy");
        charToEntity.put(new Character('\u00AA'), "ordf");
        charToEntity.put(new Character('\u00AB'), "laquo");
        charToEntity.put(new Character('\u00AC'), "not");
        charToEntity.put(new Character('\u00AD'), "shy");
        charToEntity.put(new Character('\u00AE'), "reg");
        charToEntity.put(new Character('\u00AF'), "macr");
        charToEntity.put(new Character('\u00B0'), "deg");
        charToEntity.put(new Character('\u00B1'), "plusmn");
        charToEntity.put(new Character('\u00B2'), "sup2");
        charToEntity.put(new Character('\u00B3'), "sup3");
        charToEntity.put(new Character('\u00B4'), "acute");
        charToEntity.put(new Character('\u00B5'), "micro");
        charToEntity.put(new Character('\u00B6'), "para");
        charToEntity.put(new Character('\u00B7'), "middot");
        charToEntity.put(new Character('\u00B8'), "cedil");
        charToEntity.put(new Character('\u00B9'), "sup1");
        charToEntity.put(new Character('\u00BA'), "ordm");
        charToEntity.put(new Character('\u00BB'), "raquo");
        charToEntity.put(new Character('\u00BC'), "frac14");
        charToEntity.put(new Character('\u00BD'), "frac12");
        charToEntity.put(new Character('\u00BE'), "frac34");
        charToEntity.put(new Character('\u00BF'), "iquest");
        charToEntity.put(new Character('\u00C0'), "Agrave");
        charToEntity.put(new Character('\u00C1'), "Aacute");
        charToEntity.put(new Character('\u00C2'), "Acirc");
        charToEntity.put(new Character('\u00C3'), "Atilde");
        charToEntity.put(new Character('\u00C4'), "Auml");
        charToEntity.put(new Character('\u00C5'), "Aring");
        charToEntity.put(new Character('\u00C6'), "AElig");
        charToEntity.put(new Character('\u00C7'), "Ccedil");
        charToEntity.put(new Character('\u00C8'), "Egrave");
        charToEntity.put(new Character('\u00C9'), "Eacute");
        charToEntity.put(new Character('\u00CA'), "Ecirc");
        charToEntity.put(new Character('\u00CB'), "Euml");
        charToEntity.put(new Character('\u00CC'), "Igrave");
        charToEntity.put(new Character('\u00CD'), "Iacute");
        charToEntity.put(new Character('\u00CE'), "Icirc");
        charToEntity.put(new Character('\u00CF'), "Iuml");
        charToEntity.put(new Character('\u00D0'), "ETH");
        charToEntity.put(new Character('\u00D1'), "Ntilde");
        charToEntity.put(new Character('\u00D2'), "Ograve");
        charToEntity.put(new Character('\u00D3'), "Oacute");
        charToEntity.put(new Character('\u00D4'), "Ocirc");
        charToEntity.put(new Character('\u00D5'), "Otilde");
        charToEntity.put(new Character('\u00D6'), "Ouml");
        charToEntity.put(new Character('\u00D7'), "times");
        charToEntity.put(new Character('\u00D8'), "Oslash");
        charToEntity.put(new Character('\u00D9'), "Ugrave");
        charToEntity.put(new Character('\u00DA'), "Uacute");
        charToEntity.put(new Character('\u00DB'), "Ucirc");
        charToEntity.put(new Character('\u00DC'), "Uuml");
        charToEntity.put(new Character('\u00DD'), "Yacute");
        charToEntity.put(new Character('\u00DE'), "THORN");
        charToEntity.put(new Character('\u00DF'), "szlig");
        charToEntity.put(new Character('\u00E0'), "agrave");
        charToEntity.put(new Character('\u00E1'), "aacute");
        charToEntity.put(new Character('\u00E2'), "acirc");
        charToEntity.put(new Character('\u00E3'), "atilde");
        charToEntity.put(new Character('\u00E4'), "auml");
        charToEntity.put(new Character('\u00E5'), "aring");
        charToEntity.put(new Character('\u00E6'), "aelig");
        charToEntity.put(new Character('\u00E7'), "ccedil");
        charToEntity.put(new Character('\u00E8'), "egrave");
        charToEntity.put(new Character('\u00E9'), "eacute");
        charToEntity.put(new Character('\u00EA'), "ecirc");
        charToEntity.put(new Character('\u00EB'), "euml");
        charToEntity.put(new Character('\u00EC'), "igrave");
        charToEntity.put(new Character('\u00ED'), "iacute");
        charToEntity.put(new Character('\u00EE'), "icirc");
        charToEntity.put(new Character('\u00EF'), "iuml");
        charToEntity.put(new Character('\u00F0'), "eth");
        charToEntity.put(new Character('\u00F1'), "ntilde");
        charToEntity.put(new Character('\u00F2'), "ograve");
        charToEntity.put(new Character('\u00F3'), "oacute");
        charToEntity.put(new Character('\u00F4'), "ocirc");
        charToEntity.put(new Character('\u00F5'), "otilde");
        charToEntity.put(new Character('\u00F6'), "ouml");
        charToEntity.put(new Character('\u00F7'), "divide");
        charToEntity.put(new Character('\u00F8'), "oslash");
        charToEntity.put(new Character('\u00F9'), "ugrave");
        charToEntity.put(new Character('\u00FA'), "uacute");
        charToEntity.put(new Character('\u00FB'), "ucirc");
        charToEntity.put(new Character('\u00FC'), "uuml");
        charToEntity.put(new Character('\u00FD'), "yacute");
        charToEntity.put(new Character('\u00FE'), "thorn");
        charToEntity.put(new Character('\u00FF'), "yuml");
        charToEntity.put(new Character('\u0192'), "fnof");
        charToEntity.put(new Character('\u0391'), "Alpha");
        charToEntity.put(new Character('\u0392'), "Beta");
        charToEntity.put(new Character('\u0393'), "Gamma");
        charToEntity.put(new Character('\u0394'), "Delta");
        charToEntity.put(new Character('\u0395'), "Epsilon");
        charToEntity.put(new Character('\u0396'), "Zeta");
        charToEntity.put(new Character('\u0397'), "Eta");
        charToEntity.put(new Character('\u0398'), "Theta");
        charToEntity.put(new Character('\u0399'), "Iota");
        charToEntity.put(new Character('\u039A'), "Kappa");
        charToEntity.put(new Character('\u039B'), "Lambda");
        charToEntity.put(new Character('\u039C'), "Mu");
        charToEntity.put(new Character('\u039D'), "Nu");
        charToEntity.put(new Character('\u039E'), "Xi");
        charToEntity.put(new Character('\u039F'), "Omicron");
        charToEntity.put(new Character('\u03A0'), "Pi");
        charToEntity.put(new Character('\u03A1'), "Rho");
        charToEntity.put(new Character('\u03A3'), "Sigma");
        charToEntity.put(new Character('\u03A4'), "Tau");
        charToEntity.put(new Character('\u03A5'), "Upsilon");
        charToEntity.put(new Character('\u03A6'), "Phi");
        charToEntity.put(new Character('\u03A7'), "Chi");
        charToEntity.put(new Character('\u03A8'), "Psi");
        charToEntity.put(new Character('\u03A9'), "Omega");
        charToEntity.put(new Character('\u03B1'), "alpha");
        charToEntity.put(new Character('\u03B2'), "beta");
        charToEntity.put(new Character('\u03B3'), "gamma");
        charToEntity.put(new Character('\u03B4'), "delta");
        charToEntity.put(new Character('\u03B5'), "epsilon");
        charToEntity.put(new Character('\u03B6'), "zeta");
        charToEntity.put(new Character('\u03B7'), "eta");
        charToEntity.put(new Character('\u03B8'), "theta");
        charToEntity.put(new Character('\u03B9'), "iota");
        charToEntity.put(new Character('\u03BA'), "kappa");
        charToEntity.put(new Character('\u03BB'), "lambda");
        charToEntity.put(new Character('\u03BC'), "mu");
        charToEntity.put(new Character('\u03BD'), "nu");
        charToEntity.put(new Character('\u03BE'), "xi");
        charToEntity.put(new Character('\u03BF'), "omicron");
        charToEntity.put(new Character('\u03C0'), "pi");
        charToEntity.put(new Character('\u03C1'), "rho");
        charToEntity.put(new Character('\u03C2'), "sigmaf");
        charToEntity.put(new Character('\u03C3'), "sigma");
        charToEntity.put(new Character('\u03C4'), "tau");
        charToEntity.put(new Character('\u03C5'), "upsilon");
        charToEntity.put(new Character('\u03C6'), "phi");
        charToEntity.put(new Character('\u03C7'), "chi");
        charToEntity.put(new Character('\u03C8'), "psi");
        charToEntity.put(new Character('\u03C9'), "omega");
        charToEntity.put(new Character('\u03D1'), "thetasym");
        charToEntity.put(new Character('\u03D2'), "upsih");
        charToEntity.put(new Character('\u03D6'), "piv");
        charToEntity.put(new Character('\u2022'), "bull");
        charToEntity.put(new Character('\u2026'), "hellip");
        charToEntity.put(new Character('\u2032'), "prime");
        charToEntity.put(new Character('\u2033'), "Prime");
        charToEntity.put(new Character('\u203E'), "oline");
        charToEntity.put(new Character('\u2044'), "frasl");
        charToEntity.put(new Character('\u2118'), "weierp");
        charToEntity.put(new Character('\u2111'), "image");
        charToEntity.put(new Character('\u211C'), "real");
        charToEntity.put(new Character('\u2122'), "trade");
        charToEntity.put(new Character('\u2135'), "alefsym");
        charToEntity.put(new Character('\u2190'), "larr");
        charToEntity.put(new Character('\u2191'), "uarr");
        charToEntity.put(new Character('\u2192'), "rarr");
        charToEntity.put(new Character('\u2193'), "darr");
        charToEntity.put(new Character('\u2194'), "harr");
        charToEntity.put(new Character('\u21B5'), "crarr");
        charToEntity.put(new Character('\u21D0'), "lArr");
        charToEntity.put(new Character('\u21D1'), "uArr");
        charToEntity.put(new Character('\u21D2'), "rArr");
        charToEntity.put(new Character('\u21D3'), "dArr");
        charToEntity.put(new Character('\u21D4'), "hArr");
        charToEntity.put(new Character('\u2200'), "forall");
        charToEntity.put(new Character('\u2202'), "part");
        charToEntity.put(new Character('\u2203'), "exist");
        charToEntity.put(new Character('\u2205'), "empty");
        charToEntity.put(new Character('\u2207'), "nabla");
        charToEntity.put(new Character('\u2208'), "isin");
        charToEntity.put(new Character('\u2209'), "notin");
        charToEntity.put(new Character('\u220B'), "ni");
        charToEntity.put(new Character('\u220F'), "prod");
        charToEntity.put(new Character('\u2211'), "sum");
        charToEntity.put(new Character('\u2212'), "minus");
        charToEntity.put(new Character('\u2217'), "lowast");
        charToEntity.put(new Character('\u221A'), "radic");
        charToEntity.put(new Character('\u221D'), "prop");
        charToEntity.put(new Character('\u221E'), "infin");
        charToEntity.put(new Character('\u2220'), "ang");
        charToEntity.put(new Character('\u2227'), "and");
        charToEntity.put(new Character('\u2228'), "or");
        charToEntity.put(new Character('\u2229'), "cap");
        charToEntity.put(new Character('\u222A'), "cup");
        charToEntity.put(new Character('\u222B'), "int");
        charToEntity.put(new Character('\u2234'), "there4");
        charToEntity.put(new Character('\u223C'), "sim");
        charToEntity.put(new Character('\u2245'), "cong");
        charToEntity.put(new Character('\u2248'), "asymp");
        charToEntity.put(new Character('\u2260'), "ne");
        charToEntity.put(new Character('\u2261'), "equiv");
        charToEntity.put(new Character('\u2264'), "le");
        charToEntity.put(new Character('\u2265'), "ge");
        charToEntity.put(new Character('\u2282'), "sub");
        charToEntity.put(new Character('\u2283'), "sup");
        charToEntity.put(new Character('\u2284'), "nsub");
        charToEntity.put(new Character('\u2286'), "sube");
        charToEntity.put(new Character('\u2287'), "supe");
        charToEntity.put(new Character('\u2295'), "oplus");
        charToEntity.put(new Character('\u2297'), "otimes");
        charToEntity.put(new Character('\u22A5'), "perp");
        charToEntity.put(new Character('\u22C5'), "sdot");
        charToEntity.put(new Character('\u2308'), "lceil");
        charToEntity.put(new Character('\u2309'), "rceil");
        charToEntity.put(new Character('\u230A'), "lfloor");
        charToEntity.put(new Character('\u230B'), "rfloor");
        charToEntity.put(new Character('\u2329'), "lang");
        charToEntity.put(new Character('\u232A'), "rang");
        charToEntity.put(new Character('\u25CA'), "loz");
        charToEntity.put(new Character('\u2660'), "spades");
        charToEntity.put(new Character('\u2663'), "clubs");
        charToEntity.put(new Character('\u2665'), "hearts");
        charToEntity.put(new Character('\u2666'), "diams");
        // The four markup characters are mapped here, so encodeEntity('<') returns "&lt;". The
        // apostrophe has no entry, so encodeEntity('\'') throws UnknownEntityException.
        charToEntity.put(new Character('\"'), "quot");
        // '&' gets "amp", so encodeEntity('&') returns "&amp;". On decode, stripDelimiters removes
        // that string's own leading '&' and trailing ';' and finds "amp" again.
        charToEntity.put(new Character('&'), "amp");
        charToEntity.put(new Character('<'), "lt");
        charToEntity.put(new Character('>'), "gt");
        charToEntity.put(new Character('\u0152'), "OElig");
        charToEntity.put(new Character('\u0153'), "oelig");
        charToEntity.put(new Character('\u0160'), "Scaron");
        charToEntity.put(new Character('\u0161'), "scaron");
        charToEntity.put(new Character('\u0178'), "Yuml");
        charToEntity.put(new Character('\u02C6'), "circ");
        charToEntity.put(new Character('\u02DC'), "tilde");
        charToEntity.put(new Character('\u2002'), "ensp");
        charToEntity.put(new Character('\u2003'), "emsp");
        charToEntity.put(new Character('\u2009'), "thinsp");
        charToEntity.put(new Character('\u200C'), "zwnj");
        charToEntity.put(new Character('\u200D'), "zwj");
        charToEntity.put(new Character('\u200E'), "lrm");
        charToEntity.put(new Character('\u200F'), "rlm");
        charToEntity.put(new Character('\u2013'), "ndash");
        charToEntity.put(new Character('\u2014'), "mdash");
        charToEntity.put(new Character('\u2018'), "lsquo");
        charToEntity.put(new Character('\u2019'), "rsquo");
        charToEntity.put(new Character('\u201A'), "sbquo");
        charToEntity.put(new Character('\u201C'), "ldquo");
        charToEntity.put(new Character('\u201D'), "rdquo");
        charToEntity.put(new Character('\u201E'), "bdquo");
        charToEntity.put(new Character('\u2020'), "dagger");
        charToEntity.put(new Character('\u2021'), "Dagger");
        charToEntity.put(new Character('\u2030'), "permil");
        charToEntity.put(new Character('\u2039'), "lsaquo");
        charToEntity.put(new Character('\u203A'), "rsaquo");
        // This is the last character entry. A new entity needs a put here and a matching put in
        // entityToChar below, otherwise only one direction knows it.
        charToEntity.put(new Character('\u20AC'), "euro");

        // The decode table is filled by a second, separate list, in the same order as the first
        // but with key and value swapped. Nothing derives one table from the other. If an entry is
        // changed here without the matching change above, decodeEntity(encodeEntity(c)) either
        // returns a different character (when the name maps elsewhere) or throws (when the name is
        // missing).
        entityToChar.put("nbsp", new Character('\u00A0'));
        entityToChar.put("iexcl", new Character('\u00A1'));
        entityToChar.put("cent", new Character('\u00A2'));
        entityToChar.put("pound", new Character('\u00A3'));
        entityToChar.put("curren", new Character('\u00A4'));
        entityToChar.put("yen", new Character('\u00A5'));
        entityToChar.put("brvbar", new Character('\u00A6'));
        entityToChar.put("sect", new Character('\u00A7'));
        entityToChar.put("uml", new Character('\u00A8'));
        entityToChar.put("copy", new Character('\u00A9'));
        entityToChar.put("ordf", new Character('\u00AA'));
        entityToChar.put("laquo", new Character('\u00AB'));
        entityToChar.put("not", new Character('\u00AC'));
        entityToChar.put("shy", new Character('\u00AD'));
        entityToChar.put("reg", new Character('\u00AE'));
        entityToChar.put("macr", new Character('\u00AF'));
        entityToChar.put("deg", new Character('\u00B0'));
        entityToChar.put("plusmn", new Character('\u00B1'));
        entityToChar.put("sup2", new Character('\u00B2'));
        entityToChar.put("sup3", new Character('\u00B3'));
        entityToChar.put("acute", new Character('\u00B4'));
        entityToChar.put("micro", new Character('\u00B5'));
        entityToChar.put("para", new Character('\u00B6'));
        entityToChar.put("middot", new Character('\u00B7'));
        entityToChar.put("cedil", new Character('\u00B8'));
        entityToChar.put("sup1", new Character('\u00B9'));
        entityToChar.put("ordm", new Character('\u00BA'));
        entityToChar.put("raquo", new Character('\u00BB'));
        entityToChar.put("frac14", new Character('\u00BC'));
        entityToChar.put("frac12", new Character('\u00BD'));
        entityToChar.put("frac34", new Character('\u00BE'));
        entityToChar.put("iquest", new Character('\u00BF'));
        entityToChar.put("Agrave", new Character('\u00C0'));
        entityToChar.put("Aacute", new Character('\u00C1'));
        entityToChar.put("Acirc", new Character('\u00C2'));
        entityToChar.put("Atilde", new Character('\u00C3'));
        entityToChar.put("Auml", new Character('\u00C4'));
        entityToChar.put("Aring", new Character('\u00C5'));
        entityToChar.put("AElig", new Character('\u00C6'));
        entityToChar.put("Ccedil", new Character('\u00C7'));
        entityToChar.put("Egrave", new Character('\u00C8'));
        entityToChar.put("Eacute", new Character('\u00C9'));
        entityToChar.put("Ecirc", new Character('\u00CA'));
        entityToChar.put("Euml", new Character('\u00CB'));
        entityToChar.put("Igrave", new Character('\u00CC'));
        entityToChar.put("Iacute", new Character('\u00CD'));
        entityToChar.put("Icirc", new Character('\u00CE'));
        entityToChar.put("Iuml", new Character('\u00CF'));
        entityToChar.put("ETH", new Character('\u00D0'));
        entityToChar.put("Ntilde", new Character('\u00D1'));
        entityToChar.put("Ograve", new Character('\u00D2'));
        entityToChar.put("Oacute", new Character('\u00D3'));
        entityToChar.put("Ocirc", new Character('\u00D4'));
        entityToChar.put("Otilde", new Character('\u00D5'));
        entityToChar.put("Ouml", new Character('\u00D6'));
        entityToChar.put("times", new Character('\u00D7'));
        entityToChar.put("Oslash", new Character('\u00D8'));
        entityToChar.put("Ugrave", new Character('\u00D9'));
        entityToChar.put("Uacute", new Character('\u00DA'));
        entityToChar.put("Ucirc", new Character('\u00DB'));
        entityToChar.put("Uuml", new Character('\u00DC'));
        entityToChar.put("Yacute", new Character('\u00DD'));
        entityToChar.put("THORN", new Character('\u00DE'));
        entityToChar.put("szlig", new Character('\u00DF'));
        entityToChar.put("agrave", new Character('\u00E0'));
        entityToChar.put("aacute", new Character('\u00E1'));
        entityToChar.put("acirc", new Character('\u00E2'));
        entityToChar.put("atilde", new Character('\u00E3'));
        entityToChar.put("auml", new Character('\u00E4'));
        entityToChar.put("aring", new Character('\u00E5'));
        entityToChar.put("aelig", new Character('\u00E6'));
        entityToChar.put("ccedil", new Character('\u00E7'));
        entityToChar.put("egrave", new Character('\u00E8'));
        entityToChar.put("eacute", new Character('\u00E9'));
        entityToChar.put("ecirc", new Character('\u00EA'));
        entityToChar.put("euml", new Character('\u00EB'));
        entityToChar.put("igrave", new Character('\u00EC'));
        entityToChar.put("iacute", new Character('\u00ED'));
        entityToChar.put("icirc", new Character('\u00EE'));
        entityToChar.put("iuml", new Character('\u00EF'));
        entityToChar.put("eth", new Character('\u00F0'));
        entityToChar.put("ntilde", new Character('\u00F1'));
        entityToChar.put("ograve", new Character('\u00F2'));
        entityToChar.put("oacute", new Character('\u00F3'));
        entityToChar.put("ocirc", new Character('\u00F4'));
        entityToChar.put("otilde", new Character('\u00F5'));
        entityToChar.put("ouml", new Character('\u00F6'));
        entityToChar.put("divide", new Character('\u00F7'));
        entityToChar.put("oslash", new Character('\u00F8'));
        entityToChar.put("ugrave", new Character('\u00F9'));
        entityToChar.put("uacute", new Character('\u00FA'));
        entityToChar.put("ucirc", new Character('\u00FB'));
        entityToChar.put("uuml", new Character('\u00FC'));
        entityToChar.put("yacute", new Character('\u00FD'));
        entityToChar.put("thorn", new Character('\u00FE'));
        entityToChar.put("yuml", new Character('\u00FF'));
        entityToChar.put("fnof", new Character('\u0192'));
        entityToChar.put("Alpha", new Character('\u0391'));
        entityToChar.put("Beta", new Character('\u0392'));
        entityToChar.put("Gamma", new Character('\u0393'));
        entityToChar.put("Delta", new Character('\u0394'));
        entityToChar.put("Epsilon", new Character('\u0395'));
        entityToChar.put("Zeta", new Character('\u0396'));
        entityToChar.put("Eta", new Character('\u0397'));
        entityToChar.put("Theta", new Character('\u0398'));
        entityToChar.put("Iota", new Character('\u0399'));
        entityToChar.put("Kappa", new Character('\u039A'));
        entityToChar.put("Lambda", new Character('\u039B'));
        entityToChar.put("Mu", new Character('\u039C'));
        entityToChar.put("Nu", new Character('\u039D'));
        entityToChar.put("Xi", new Character('\u039E'));
        entityToChar.put("Omicron", new Character('\u039F'));
        entityToChar.put("Pi", new Character('\u03A0'));
        entityToChar.put("Rho", new Character('\u03A1'));
        entityToChar.put("Sigma", new Character('\u03A3'));
        entityToChar.put("Tau", new Character('\u03A4'));
        entityToChar.put("Upsilon", new Character('\u03A5'));
        entityToChar.put("Phi", new Character('\u03A6'));
        entityToChar.put("Chi", new Character('\u03A7'));
        entityToChar.put("Psi", new Character('\u03A8'));
        entityToChar.put("Omega", new Character('\u03A9'));
        entityToChar.put("alpha", new Character('\u03B1'));
        entityToChar.put("beta", new Character('\u03B2'));
        entityToChar.put("gamma", new Character('\u03B3'));
        entityToChar.put("delta", new Character('\u03B4'));
        entityToChar.put("epsilon", new Character('\u03B5'));
        entityToChar.put("zeta", new Character('\u03B6'));
        entityToChar.put("eta", new Character('\u03B7'));
        entityToChar.put("theta", new Character('\u03B8'));
        entityToChar.put("iota", new Character('\u03B9'));
        entityToChar.put("kappa", new Character('\u03BA'));
        entityToChar.put("lambda", new Character('\u03BB'));
        entityToChar.put("mu", new Character('\u03BC'));
        entityToChar.put("nu", new Character('\u03BD'));
        entityToChar.put("xi", new Character('\u03BE'));
        entityToChar.put("omicron", new Character('\u03BF'));
        entityToChar.put("pi", new Character('\u03C0'));
        entityToChar.put("rho", new Character('\u03C1'));
        entityToChar.put("sigmaf", new Character('\u03C2'));
        entityToChar.put("sigma", new Character('\u03C3'));
        entityToChar.put("tau", new Character('\u03C4'));
        entityToChar.put("upsilon", new Character('\u03C5'));
        entityToChar.put("phi", new Character('\u03C6'));
        entityToChar.put("chi", new Character('\u03C7'));
        entityToChar.put("psi", new Character('\u03C8'));
        entityToChar.put("omega", new Character('\u03C9'));
        entityToChar.put("thetasym", new Character('\u03D1'));
        entityToChar.put("upsih", new Character('\u03D2'));
        entityToChar.put("piv", new Character('\u03D6'));
        entityToChar.put("bull", new Character('\u2022'));
        entityToChar.put("hellip", new Character('\u2026'));
        entityToChar.put("prime", new Character('\u2032'));
        entityToChar.put("Prime", new Character('\u2033'));
        entityToChar.put("oline", new Character('\u203E'));
        entityToChar.put("frasl", new Character('\u2044'));
        entityToChar.put("weierp", new Character('\u2118'));
        entityToChar.put("image", new Character('\u2111'));
        entityToChar.put("real", new Character('\u211C'));
        entityToChar.put("trade", new Character('\u2122'));
        entityToChar.put("alefsym", new Character('\u2135'));
        entityToChar.put("larr", new Character('\u2190'));
        entityToChar.put("uarr", new Character('\u2191'));
        entityToChar.put("rarr", new Character('\u2192'));
        entityToChar.put("darr", new Character('\u2193'));
        entityToChar.put("harr", new Character('\u2194'));
        entityToChar.put("crarr", new Character('\u21B5'));
        entityToChar.put("lArr", new Character('\u21D0'));
        entityToChar.put("uArr", new Character('\u21D1'));
        entityToChar.put("rArr", new Character('\u21D2'));
        entityToChar.put("dArr", new Character('\u21D3'));
        entityToChar.put("hArr", new Character('\u21D4'));
        entityToChar.put("forall", new Character('\u2200'));
        entityToChar.put("part", new Character('\u2202'));
        entityToChar.put("exist", new Character('\u2203'));
        entityToChar.put("empty", new Character('\u2205'));
        entityToChar.put("nabla", new Character('\u2207'));
        entityToChar.put("isin", new Character('\u2208'));
        entityToChar.put("notin", new Character('\u2209'));
        entityToChar.put("ni", new Character('\u220B'));
        entityToChar.put("prod", new Character('\u220F'));
        entityToChar.put("sum", new Character('\u2211'));
        entityToChar.put("minus", new Character('\u2212'));
        entityToChar.put("lowast", new Character('\u2217'));
        entityToChar.put("radic", new Character('\u221A'));
        entityToChar.put("prop", new Character('\u221D'));
        entityToChar.put("infin", new Character('\u221E'));
        entityToChar.put("ang", new Character('\u2220'));
        entityToChar.put("and", new Character('\u2227'));
        entityToChar.put("or", new Character('\u2228'));
        entityToChar.put("cap", new Character('\u2229'));
        entityToChar.put("cup", new Character('\u222A'));
        entityToChar.put("int", new Character('\u222B'));
        entityToChar.put("there4", new Character('\u2234'));
        entityToChar.put("sim", new Character('\u223C'));
        entityToChar.put("cong", new Character('\u2245'));
        entityToChar.put("asymp", new Character('\u2248'));
        entityToChar.put("ne", new Character('\u2260'));
        entityToChar.put("equiv", new Character('\u2261'));
        entityToChar.put("le", new Character('\u2264'));
        entityToChar.put("ge", new Character('\u2265'));
        entityToChar.put("sub", new Character('\u2282'));
        entityToChar.put("sup", new Character('\u2283'));
        entityToChar.put("nsub", new Character('\u2284'));
        entityToChar.put("sube", new Character('\u2286'));
        entityToChar.put("supe", new Character('\u2287'));
        entityToChar.put("oplus", new Character('\u2295'));
        entityToChar.put("otimes", new Character('\u2297'));
        entityToChar.put("perp", new Character('\u22A5'));
        entityToChar.put("sdot", new Character('\u22C5'));
        entityToChar.put("lceil", new Character('\u2308'));
        entityToChar.put("rceil", new Character('\u2309'));
        entityToChar.put("lfloor", new Character('\u230A'));
        entityToChar.put("rfloor", new Character('\u230B'));
        entityToChar.put("lang", new Character('\u2329'));
        entityToChar.put("rang", new Character('\u232A'));
        entityToChar.put("loz", new Character('\u25CA'));
        entityToChar.put("spades", new Character('\u2660'));
        entityToChar.put("clubs", new Character('\u2663'));
        entityToChar.put("hearts", new Character('\u2665'));
        entityToChar.put("diams", new Character('\u2666'));
        // This is the decode side of the markup characters: "quot", "amp", "lt" and "gt". No
        // "apos" key is put, so decodeEntity("&apos;") throws UnknownEntityException.
        entityToChar.put("quot", new Character('\"'));
        entityToChar.put("amp", new Character('&'));
        entityToChar.put("lt", new Character('<'));
        entityToChar.put("gt", new Character('>'));
        entityToChar.put("OElig", new Character('\u0152'));
        entityToChar.put("oelig", new Character('\u0153'));
        entityToChar.put("Scaron", new Character('\u0160'));
        entityToChar.put("scaron", new Character('\u0161'));
        entityToChar.put("Yuml", new Character('\u0178'));
        entityToChar.put("circ", new Character('\u02C6'));
        entityToChar.put("tilde", new Character('\u02DC'));
        entityToChar.put("ensp", new Character('\u2002'));
        entityToChar.put("emsp", new Character('\u2003'));
        entityToChar.put("thinsp", new Character('\u2009'));
        entityToChar.put("zwnj", new Character('\u200C'));
        entityToChar.put("zwj", new Character('\u200D'));
        entityToChar.put("lrm", new Character('\u200E'));
        entityToChar.put("rlm", new Character('\u200F'));
        entityToChar.put("ndash", new Character('\u2013'));
        entityToChar.put("mdash", new Character('\u2014'));
        entityToChar.put("lsquo", new Character('\u2018'));
        entityToChar.put("rsquo", new Character('\u2019'));
        entityToChar.put("sbquo", new Character('\u201A'));
        entityToChar.put("ldquo", new Character('\u201C'));
        entityToChar.put("rdquo", new Character('\u201D'));
        entityToChar.put("bdquo", new Character('\u201E'));
        entityToChar.put("dagger", new Character('\u2020'));
        entityToChar.put("Dagger", new Character('\u2021'));
        entityToChar.put("permil", new Character('\u2030'));
        entityToChar.put("lsaquo", new Character('\u2039'));
        entityToChar.put("rsaquo", new Character('\u203A'));
        // This is the last name entry. After the static block finishes, the shown code only calls
        // get and containsKey on both tables.
        entityToChar.put("euro", new Character('\u20AC'));

    }

    /**
     * Gets true if and only if this utility class knows
     * of an entity that encodes {@code c}.
     * 
     * @param c character to look for
     * @return true if and only if this utility class knows
     *         of an entity that encodes {@code c}
     */
    public static boolean isEntityChar(char c) {
        return charToEntity.containsKey(new Character(c));
    }

    /**
     * Gets true if and only if this utility class knows
     * of a character that corresponds to {@code entityName}.
     * Leading '&amp;' and trailing ';' delimiters are ignored.
     * 
     * @param entityName entity to look for
     * @return true if and only if this utility class knows
     *         of a character that corresponds to {@code entityName}
     */
    public static boolean isEntityName(String entityName) {
        // This goes through the same stripping as decodeEntity. isEntityName(s) is true exactly
        // when decodeEntity(s) would return instead of throwing; "&lt;", "&lt" and "lt" all give
        // true. A null argument throws NullPointerException rather than returning false.
        return entityToChar.containsKey(stripDelimiters(entityName));
    }

    /**
     * Gets the HTML entity string for this character.
     * 
     * @param c character to encode
     * @return the HTML entity string for this character.
     * @throws UnknownEntityException if no such string can be found for <code>c</code>.
     */
    public static String encodeEntity(char c) throws UnknownEntityException {
        // get returns null when c has no entry, and the branch below uses that null to tell known
        // characters from unknown ones. c is not checked in any other way, so a lone surrogate
        // half or any unlisted character ends up on the throwing path.
        String entity = charToEntity.get(new Character(c));
        // The throw in the else branch is caught by the catch just below and passed through
        // unwrapException, which returns the same object. The caller therefore receives the
        // exception built on the throwing line, with its message unchanged.
        try {
            if (entity != null) {
                return "&" + entity + ";";
            } else {
                throw new UnknownEntityException("There is no known entity string for the character " + c + " (0x" + Integer.toHexString(c) + ")");
            }
        } catch (UnknownEntityException ue) {
            // Rethrows whatever unwrapException returns. Since that is ue itself, the exception
            // reaching the caller is the one built in the else branch.
            throw unwrapException(ue);
        }
    }

    /**
     * Gets the character corresponding to an HTML entity string.
     * 
     * @param htmlEntity entity string
     * @return the character corresponding to {@code htmlEntity}
     * @throws UnknownEntityException if this utility class is
     *         unaware of any character with the given {@code htmlEntity}
     */
    public static char decodeEntity(String htmlEntity) throws UnknownEntityException {
        // The lookup is case-sensitive, so "Agrave" and "agrave" give different characters and
        // "AMP" is unknown. Numeric references such as "&#38;" are not decoded. After stripping,
        // "#38" is no key, and the method throws.
        Character c = entityToChar.get(stripDelimiters(htmlEntity));
        // This follows the same pattern as encodeEntity: the throw below lands in the catch and
        // leaves through unwrapException unchanged.
        try {
            if (c != null) {
                return c.charValue();
            } else {
                // The message quotes htmlEntity as passed in, before stripping, so an input
                // "&foo;" is reported with its delimiters. A caller that logs the message sees
                // exactly its own input.
                throw new UnknownEntityException("There is no known entity string " + htmlEntity);
            }
        } catch (UnknownEntityException ue) {
            // Rethrows the exception from the else branch via unwrapException, as encodeEntity
            // does, so the caller gets that same instance.
            throw unwrapException(ue);
        }
    }

    /**
     * Strips leading and or trailing delimiters and returns
     * the string if HTML entity name they enclose.
     * 
     * @param htmlEntity entity string to strip of delimiters
     * @return delimiter-stripped HTML entity name
     */
    private static String stripDelimiters(String htmlEntity) {
        // Only one leading '&' and one trailing ';' are removed, each independently of the other.
        // "&amp;", "&amp" and "amp;" all become "amp", while "&&amp;;" becomes "&amp;" and is not
        // found. A null argument throws NullPointerException from startsWith, so every public
        // caller of this method fails the same way on null.
        String result = htmlEntity;
        // Only a single leading '&' character is checked, and no trimming happens anywhere in the
        // class. An input such as " &amp;" with a leading space keeps both the space and the '&',
        // and matches no key.
        if (result.startsWith("&")) {
            // substring(1) drops exactly the first character. For the one-character input "&" it
            // returns "", which is not a key of entityToChar, so decodeEntity("&") throws.
            result = result.substring(1);
        }
        // This check runs on the string already shortened above. For "&amp;" it sees "amp;" and
        // yields "amp".
        if (result.endsWith(";")) {
            // length() - 1 is never negative here, because endsWith(";") guarantees at least one
            // character. A lone ";" becomes "", and "&;" also ends as "" after both steps; neither
            // is a key, so both inputs fail to decode.
            result = result.substring(0, result.length() - 1);
        }
        // The returned string is the input minus at most two characters. An input with neither
        // delimiter comes back as the very same String object, because result is only reassigned
        // when a delimiter is removed.
        return result;
    }

    /**
     * Takes the exception and returns it as is. encodeEntity and decodeEntity both route their
     * thrown exception through here, so any change made in this method applies to the failures of
     * both public methods. For a non-null argument the return value is never null, which keeps the
     * throw statements in both callers from throwing a NullPointerException instead.
     */
    private static UnknownEntityException unwrapException(UnknownEntityException ue) {
        return ue;
    }
}
