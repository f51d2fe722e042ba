/*
 * Converts between single characters and named entity references such as "&eacute;", using two
 * static lookup tables that a static initializer fills once, when the class is first loaded.
 * nameByChar drives encoding: getEntityReplacementString looks up a character and wraps the bare
 * name in '&' and ';'. charByName drives decoding: isKnownEntity(String) and getEntityCharacter
 * first pass the text through cutPreSuf to drop those markers, then look up the bare name. The two
 * tables are filled separately, so a pair round-trips only when it is put into both. On a miss the
 * lookups throw UnknownEntityException, while the isKnownEntity overloads return false, so callers
 * can test before converting.
 */
package com.fenvonor.tools.core.lang;

import java.util.Hashtable;

/**
 * Entity table has mapping between XML entities and corresponding characters.<br>
 * <br>
 * Characters with an entry can be replaced by their entity string with
 * {@link #getEntityReplacementString(char)}, and entity strings can be turned back
 * into characters with {@link #getEntityCharacter(String)}.
 */
public class EntityTable {


	/** Contains character keys and entity values */
	private static Hashtable<Character, String> nameByChar;
	
	/** Contains entity keys and character values */
	private static Hashtable<String, Character> charByName;
	
	static {		
		
		// Fill character keys and entity values
		nameByChar = new Hashtable<Character, String>();
		// The values are decimal character codes, and this first run covers each code from 160 to
		// 255 with no gaps, so for example (char) 169 encodes to "&copy;". Order inside the block
		// has no effect on lookups, because Hashtable does not depend on insertion order. A
		// repeated key would quietly replace the earlier name, because put overwrites. Every code
		// used here fits in a single Java char, so the cast never truncates.
		nameByChar.put((char) 160 , "nbsp");
		nameByChar.put((char) 161 , "iexcl");
		nameByChar.put((char) 162 , "cent");
		nameByChar.put((char) 163 , "pound");
		nameByChar.put((char) 164 , "curren");
		nameByChar.put((char) 165 , "yen");
		nameByChar.put((char) 166 , "brvbar");
		nameByChar.put((char) 167 , "sect");
		nameByChar.put((char) 168 , "uml");
		nameByChar.put((char) 169 , "copy");
		nameByChar.put((char) 170 , "ordf");
		nameByChar.put((char) 171 , "laquo");
		nameByChar.put((char) 172 , "not");
		nameByChar.put((char) 173 , "shy");
		nameByChar.put((char) 174 , "reg");
		nameByChar.put((char) 175 , "macr");
		nameByChar.put((char) 176 , "deg");
		nameByChar.put((char) 177 , "plusmn");
		nameByChar.put((char) 178 , "sup2");
		nameByChar.put((char) 179 , "sup3");
		nameByChar.put((char) 180 , "acute");
		nameByChar.put((char) 181 , "micro");
		nameByChar.put((char) 182 , "para");
		nameByChar.put((char) 183 , "middot");
		nameByChar.put((char) 184 , "cedil");
		nameByChar.put((char) 185 , "sup1");
		nameByChar.put((char) 186 , "ordm");
		nameByChar.put((char) 187 , "raquo");
		nameByChar.put((char) 188 , "frac14");
		nameByChar.put((char) 189 , "frac12");
		nameByChar.put((char) 190 , "frac34");
		nameByChar.put((char) 191 , "iquest");
		nameByChar.put((char) 192 , "Agrave");
		nameByChar.put((char) 193 , "Aacute");
		nameByChar.put((char) 194 , "Acirc");
		nameByChar.put((char) 195 , "Atilde");
		nameByChar.put((char) 196 , "Auml");
		nameByChar.put((char) 197 , "Aring");
		nameByChar.put((char) 198 , "AElig");
		nameByChar.put((char) 199 , "Ccedil");
		nameByChar.put((char) 200 , "Egrave");
		nameByChar.put((char) 201 , "Eacute");
		nameByChar.put((char) 202 , "Ecirc");
		nameByChar.put((char) 203 , "Euml");
		nameByChar.put((char) 204 , "Igrave");
		nameByChar.put((char) 205 , "Iacute");
		nameByChar.put((char) 206 , "Icirc");
		nameByChar.put((char) 207 , "Iuml");
		nameByChar.put((char) 208 , "ETH");
		nameByChar.put((char) 209 , "Ntilde");
		nameByChar.put((char) 210 , "Ograve");
		nameByChar.put((char) 211 , "Oacute");
		nameByChar.put((char) 212 , "Ocirc");
		nameByChar.put((char) 213 , "Otilde");
		nameByChar.put((char) 214 , "Ouml");
		nameByChar.put((char) 215 , "times");
		nameByChar.put((char) 216 , "Oslash");
		nameByChar.put((char) 217 , "Ugrave");
		nameByChar.put((char) 218 , "Uacute");
		nameByChar.put((char) 219 , "Ucirc");
		nameByChar.put((char) 220 , "Uuml");
		nameByChar.put((char) 221 , "Yacute");
		nameByChar.put((char) 222 , "THORN");
		nameByChar.put((char) 223 , "szlig");
		nameByChar.put((char) 224 , "agrave");
		nameByChar.put((char) 225 , "aacute");
		nameByChar.put((char) 226 , "acirc");
		nameByChar.put((char) 227 , "atilde");
		nameByChar.put((char) 228 , "auml");
		nameByChar.put((char) 229 , "aring");
		nameByChar.put((char) 230 , "aelig");
		nameByChar.put((char) 231 , "ccedil");
		nameByChar.put((char) 232 , "egrave");
		nameByChar.put((char) 233 , "eacute");
		nameByChar.put((char) 234 , "ecirc");
		nameByChar.put((char) 235 , "euml");
		nameByChar.put((char) 236 , "igrave");
		nameByChar.put((char) 237 , "iacute");
		nameByChar.put((char) 238 , "icirc");
		nameByChar.put((char) 239 , "iuml");
		nameByChar.put((char) 240 , "eth");
		nameByChar.put((char) 241 , "ntilde");
		nameByChar.put((char) 242 , "ograve");
		nameByChar.put((char) 243 , "oacute");
		nameByChar.put((char) 244 , "ocirc");
		nameByChar.put((char) 245 , "otilde");
		nameByChar.put((char) 246 , "ouml");
		nameByChar.put((char) 247 , "divide");
		nameByChar.put((char) 248 , "oslash");
		nameByChar.put((char) 249 , "ugrave");
		nameByChar.put((char) 250 , "uacute");
		nameByChar.put((char) 251 , "ucirc");
		nameByChar.put((char) 252 , "uuml");
		nameByChar.put((char) 253 , "yacute");
		nameByChar.put((char) 254 , "thorn");
		nameByChar.put((char) 255 , "yuml");
		// From here the codes are no longer contiguous, so a character between two listed codes
		// has no entry: isKnownEntity(char) returns false for it and getEntityReplacementString
		// throws.
		nameByChar.put((char) 402 , "fnof");
		// The capital Greek run goes from 913 to 937 but skips 930, so (char) 930 has no name and
		// encoding it throws UnknownEntityException. The lowercase run that follows, from 945,
		// includes 962 as "sigmaf" beside 963 as "sigma", so the two map to different names.
		nameByChar.put((char) 913 , "Alpha");
		nameByChar.put((char) 914 , "Beta");
		nameByChar.put((char) 915 , "Gamma");
		nameByChar.put((char) 916 , "Delta");
		nameByChar.put((char) 917 , "Epsilon");
		nameByChar.put((char) 918 , "Zeta");
		nameByChar.put((char) 919 , "Eta");
		nameByChar.put((char) 920 , "Theta");
		nameByChar.put((char) 921 , "Iota");
		nameByChar.put((char) 922 , "Kappa");
		nameByChar.put((char) 923 , "Lambda");
		nameByChar.put((char) 924 , "Mu");
		nameByChar.put((char) 925 , "Nu");
		nameByChar.put((char) 926 , "Xi");
		nameByChar.put((char) 927 , "Omicron");
		nameByChar.put((char) 928 , "Pi");
		nameByChar.put((char) 929 , "Rho");
		nameByChar.put((char) 931 , "Sigma");
		nameByChar.put((char) 932 , "Tau");
		nameByChar.put((char) 933 , "Upsilon");
		nameByChar.put((char) 934 , "Phi");
		nameByChar.put((char) 935 , "Chi");
		nameByChar.put((char) 936 , "Psi");
		nameByChar.put((char) 937 , "Omega");
		nameByChar.put((char) 945 , "alpha");
		nameByChar.put((char) 946 , "beta");
		nameByChar.put((char) 947 , "gamma");
		nameByChar.put((char) 948 , "delta");
		nameByChar.put((char) 949 , "epsilon");
		nameByChar.put((char) 950 , "zeta");
		nameByChar.put((char) 951 , "eta");
		nameByChar.put((char) 952 , "theta");
		nameByChar.put((char) 953 , "iota");
		nameByChar.put((char) 954 , "kappa");
		nameByChar.put((char) 955 , "lambda");
		nameByChar.put((char) 956 , "mu");
		nameByChar.put((char) 957 , "nu");
		nameByChar.put((char) 958 , "xi");
		nameByChar.put((char) 959 , "omicron");
		nameByChar.put((char) 960 , "pi");
		nameByChar.put((char) 961 , "rho");
		nameByChar.put((char) 962 , "sigmaf");
		nameByChar.put((char) 963 , "sigma");
		nameByChar.put((char) 964 , "tau");
		nameByChar.put((char) 965 , "upsilon");
		nameByChar.put((char) 966 , "phi");
		nameByChar.put((char) 967 , "chi");
		nameByChar.put((char) 968 , "psi");
		nameByChar.put((char) 969 , "omega");
		nameByChar.put((char) 977 , "thetasym");
		nameByChar.put((char) 978 , "upsih");
		nameByChar.put((char) 982 , "piv");
		// These higher codes, from 8226 upward, mix punctuation and mathematical symbols. They are
		// not in numeric order (8472 "weierp" comes before 8465 "image"), which is harmless
		// because each put stands alone.
		nameByChar.put((char) 8226 , "bull");
		nameByChar.put((char) 8230 , "hellip");
		nameByChar.put((char) 8242 , "prime");
		nameByChar.put((char) 8243 , "Prime");
		nameByChar.put((char) 8254 , "oline");
		nameByChar.put((char) 8260 , "frasl");
		nameByChar.put((char) 8472 , "weierp");
		nameByChar.put((char) 8465 , "image");
		nameByChar.put((char) 8476 , "real");
		nameByChar.put((char) 8482 , "trade");
		nameByChar.put((char) 8501 , "alefsym");
		nameByChar.put((char) 8592 , "larr");
		nameByChar.put((char) 8593 , "uarr");
		nameByChar.put((char) 8594 , "rarr");
		nameByChar.put((char) 8595 , "darr");
		nameByChar.put((char) 8596 , "harr");
		nameByChar.put((char) 8629 , "crarr");
		nameByChar.put((char) 8656 , "lArr");
		nameByChar.put((char) 8657 , "uArr");
		nameByChar.put((char) 8658 , "rArr");
		nameByChar.put((char) 8659 , "dArr");
		nameByChar.put((char) 8660 , "hArr");
		nameByChar.put((char) 8704 , "forall");
		nameByChar.put((char) 8706 , "part");
		nameByChar.put((char) 8707 , "exist");
		nameByChar.put((char) 8709 , "empty");
		nameByChar.put((char) 8711 , "nabla");
		nameByChar.put((char) 8712 , "isin");
		nameByChar.put((char) 8713 , "notin");
		nameByChar.put((char) 8715 , "ni");
		nameByChar.put((char) 8719 , "prod");
		nameByChar.put((char) 8721 , "sum");
		nameByChar.put((char) 8722 , "minus");
		nameByChar.put((char) 8727 , "lowast");
		nameByChar.put((char) 8730 , "radic");
		nameByChar.put((char) 8733 , "prop");
		nameByChar.put((char) 8734 , "infin");
		nameByChar.put((char) 8736 , "ang");
		nameByChar.put((char) 8743 , "and");
		nameByChar.put((char) 8744 , "or");
		nameByChar.put((char) 8745 , "cap");
		nameByChar.put((char) 8746 , "cup");
		nameByChar.put((char) 8747 , "int");
		nameByChar.put((char) 8756 , "there4");
		nameByChar.put((char) 8764 , "sim");
		nameByChar.put((char) 8773 , "cong");
		nameByChar.put((char) 8776 , "asymp");
		nameByChar.put((char) 8800 , "ne");
		nameByChar.put((char) 8801 , "equiv");
		nameByChar.put((char) 8804 , "le");
		nameByChar.put((char) 8805 , "ge");
		nameByChar.put((char) 8834 , "sub");
		nameByChar.put((char) 8835 , "sup");
		nameByChar.put((char) 8836 , "nsub");
		nameByChar.put((char) 8838 , "sube");
		nameByChar.put((char) 8839 , "supe");
		nameByChar.put((char) 8853 , "oplus");
		nameByChar.put((char) 8855 , "otimes");
		nameByChar.put((char) 8869 , "perp");
		nameByChar.put((char) 8901 , "sdot");
		nameByChar.put((char) 8968 , "lceil");
		nameByChar.put((char) 8969 , "rceil");
		nameByChar.put((char) 8970 , "lfloor");
		nameByChar.put((char) 8971 , "rfloor");
		nameByChar.put((char) 9001 , "lang");
		nameByChar.put((char) 9002 , "rang");
		nameByChar.put((char) 9674 , "loz");
		nameByChar.put((char) 9824 , "spades");
		nameByChar.put((char) 9827 , "clubs");
		nameByChar.put((char) 9829 , "hearts");
		nameByChar.put((char) 9830 , "diams");
		// The markup characters '"', '&', '<' and '>' are listed here, after the higher codes, not
		// at the top. Because '&' is a key, getEntityReplacementString('&') returns "&amp;", and
		// cutPreSuf then turns that back into the key "amp" when decoding.
		nameByChar.put((char) 34 , "quot");
		nameByChar.put((char) 38 , "amp");
		nameByChar.put((char) 60 , "lt");
		nameByChar.put((char) 62 , "gt");
		// The entries from here to the end reuse low Latin-range and punctuation codes that the
		// earlier runs skip. They are still needed for encoding: for example 8211 gives "&ndash;"
		// and 8364 gives "&euro;".
		nameByChar.put((char) 338 , "OElig");
		nameByChar.put((char) 339 , "oelig");
		nameByChar.put((char) 352 , "Scaron");
		nameByChar.put((char) 353 , "scaron");
		nameByChar.put((char) 376 , "Yuml");
		nameByChar.put((char) 710 , "circ");
		nameByChar.put((char) 732 , "tilde");
		// The spacing and zero-width characters in this group are invisible in most output, so
		// encoding them as "&ensp;", "&zwnj;" and the like keeps them readable in the text this
		// class produces.
		nameByChar.put((char) 8194 , "ensp");
		nameByChar.put((char) 8195 , "emsp");
		nameByChar.put((char) 8201 , "thinsp");
		nameByChar.put((char) 8204 , "zwnj");
		nameByChar.put((char) 8205 , "zwj");
		nameByChar.put((char) 8206 , "lrm");
		nameByChar.put((char) 8207 , "rlm");
		nameByChar.put((char) 8211 , "ndash");
		nameByChar.put((char) 8212 , "mdash");
		nameByChar.put((char) 8216 , "lsquo");
		nameByChar.put((char) 8217 , "rsquo");
		nameByChar.put((char) 8218 , "sbquo");
		nameByChar.put((char) 8220 , "ldquo");
		nameByChar.put((char) 8221 , "rdquo");
		nameByChar.put((char) 8222 , "bdquo");
		nameByChar.put((char) 8224 , "dagger");
		nameByChar.put((char) 8225 , "Dagger");		
		nameByChar.put((char) 8240 , "permil");
		nameByChar.put((char) 8249 , "lsaquo");
		nameByChar.put((char) 8250 , "rsaquo");
		nameByChar.put((char) 8364 , "euro");
		
		// Create the entity keys and character values
		charByName = new Hashtable<String, Character>();
		// This is the reverse of the nameByChar block, keyed by the bare name without '&' or ';'
		// because cutPreSuf strips those markers before every lookup. Nothing fills this table
		// from nameByChar, so a pair added above decodes only if the same pair is also put here,
		// and a name added only here can be decoded but never produced.
		charByName.put("nbsp", (char) 160);
		charByName.put("iexcl", (char) 161);
		charByName.put("cent", (char) 162);
		charByName.put("pound", (char) 163);
		charByName.put("curren", (char) 164);
		charByName.put("yen", (char) 165);
		charByName.put("brvbar", (char) 166);
		charByName.put("sect", (char) 167);
		charByName.put("uml", (char) 168);
		charByName.put("copy", (char) 169);
		charByName.put("ordf", (char) 170);
		charByName.put("laquo", (char) 171);
		charByName.put("not", (char) 172);
		charByName.put("shy", (char) 173);
		charByName.put("reg", (char) 174);
		charByName.put("macr", (char) 175);
		charByName.put("deg", (char) 176);
		charByName.put("plusmn", (char) 177);
		charByName.put("sup2", (char) 178);
		charByName.put("sup3", (char) 179);
		charByName.put("acute", (char) 180);
		charByName.put("micro", (char) 181);
		charByName.put("para", (char) 182);
		charByName.put("middot", (char) 183);
		charByName.put("cedil", (char) 184);
		charByName.put("sup1", (char) 185);
		charByName.put("ordm", (char) 186);
		charByName.put("raquo", (char) 187);
		charByName.put("frac14", (char) 188);
		charByName.put("frac12", (char) 189);
		charByName.put("frac34", (char) 190);
		charByName.put("iquest", (char) 191);
		charByName.put("Agrave", (char) 192);
		charByName.put("Aacute", (char) 193);
		charByName.put("Acirc", (char) 194);
		charByName.put("Atilde", (char) 195);
		charByName.put("Auml", (char) 196);
		charByName.put("Aring", (char) 197);
		charByName.put("AElig", (char) 198);
		charByName.put("Ccedil", (char) 199);
		charByName.put("Egrave", (char) 200);
		charByName.put("Eacute", (char) 201);
		charByName.put("Ecirc", (char) 202);
		charByName.put("Euml", (char) 203);
		charByName.put("Igrave", (char) 204);
		charByName.put("Iacute", (char) 205);
		charByName.put("Icirc", (char) 206);
		charByName.put("Iuml", (char) 207);
		charByName.put("ETH", (char) 208);
		charByName.put("Ntilde", (char) 209);
		charByName.put("Ograve", (char) 210);
		charByName.put("Oacute", (char) 211);
		charByName.put("Ocirc", (char) 212);
		charByName.put("Otilde", (char) 213);
		charByName.put("Ouml", (char) 214);
		charByName.put("times", (char) 215);
		charByName.put("Oslash", (char) 216);
		charByName.put("Ugrave", (char) 217);
		charByName.put("Uacute", (char) 218);
		charByName.put("Ucirc", (char) 219);
		charByName.put("Uuml", (char) 220);
		charByName.put("Yacute", (char) 221);
		charByName.put("THORN", (char) 222);
		charByName.put("szlig", (char) 223);
		charByName.put("agrave", (char) 224);
		charByName.put("aacute", (char) 225);
		charByName.put("acirc", (char) 226);
		charByName.put("atilde", (char) 227);
		charByName.put("auml", (char) 228);
		charByName.put("aring", (char) 229);
		charByName.put("aelig", (char) 230);
		charByName.put("ccedil", (char) 231);
		charByName.put("egrave", (char) 232);
		charByName.put("eacute", (char) 233);
		charByName.put("ecirc", (char) 234);
		charByName.put("euml", (char) 235);
		charByName.put("igrave", (char) 236);
		charByName.put("iacute", (char) 237);
		charByName.put("icirc", (char) 238);
		charByName.put("iuml", (char) 239);
		charByName.put("eth", (char) 240);
		charByName.put("ntilde", (char) 241);
		charByName.put("ograve", (char) 242);
		charByName.put("oacute", (char) 243);
		charByName.put("ocirc", (char) 244);
		charByName.put("otilde", (char) 245);
		charByName.put("ouml", (char) 246);
		charByName.put("divide", (char) 247);
		charByName.put("oslash", (char) 248);
		charByName.put("ugrave", (char) 249);
		charByName.put("uacute", (char) 250);
		charByName.put("ucirc", (char) 251);
		charByName.put("uuml", (char) 252);
		charByName.put("yacute", (char) 253);
		charByName.put("thorn", (char) 254);
		// Keys are case-sensitive strings, so "yuml" here and "Yuml" further down are separate
		// entries for different characters (255 and 376). The same holds for "eth"/"ETH",
		// "thorn"/"THORN" and "prime"/"Prime".
		charByName.put("yuml", (char) 255);
		charByName.put("fnof", (char) 402);
		charByName.put("Alpha", (char) 913);
		charByName.put("Beta", (char) 914);
		charByName.put("Gamma", (char) 915);
		charByName.put("Delta", (char) 916);
		charByName.put("Epsilon", (char) 917);
		charByName.put("Zeta", (char) 918);
		charByName.put("Eta", (char) 919);
		charByName.put("Theta", (char) 920);
		charByName.put("Iota", (char) 921);
		charByName.put("Kappa", (char) 922);
		charByName.put("Lambda", (char) 923);
		charByName.put("Mu", (char) 924);
		charByName.put("Nu", (char) 925);
		charByName.put("Xi", (char) 926);
		charByName.put("Omicron", (char) 927);
		charByName.put("Pi", (char) 928);
		charByName.put("Rho", (char) 929);
		charByName.put("Sigma", (char) 931);
		charByName.put("Tau", (char) 932);
		charByName.put("Upsilon", (char) 933);
		charByName.put("Phi", (char) 934);
		charByName.put("Chi", (char) 935);
		charByName.put("Psi", (char) 936);
		charByName.put("Omega", (char) 937);
		charByName.put("alpha", (char) 945);
		charByName.put("beta", (char) 946);
		charByName.put("gamma", (char) 947);
		charByName.put("delta", (char) 948);
		charByName.put("epsilon", (char) 949);
		charByName.put("zeta", (char) 950);
		charByName.put("eta", (char) 951);
		charByName.put("theta", (char) 952);
		charByName.put("iota", (char) 953);
		charByName.put("kappa", (char) 954);
		charByName.put("lambda", (char) 955);
		charByName.put("mu", (char) 956);
		charByName.put("nu", (char) 957);
		charByName.put("xi", (char) 958);
		charByName.put("omicron", (char) 959);
		charByName.put("pi", (char) 960);
		charByName.put("rho", (char) 961);
		charByName.put("sigmaf", (char) 962);
		charByName.put("sigma", (char) 963);
		charByName.put("tau", (char) 964);
		charByName.put("upsilon", (char) 965);
		charByName.put("phi", (char) 966);
		charByName.put("chi", (char) 967);
		charByName.put("psi", (char) 968);
		charByName.put("omega", (char) 969);
		charByName.put("thetasym", (char) 977);
		charByName.put("upsih", (char) 978);
		charByName.put("piv", (char) 982);
		charByName.put("bull", (char) 8226);
		charByName.put("hellip", (char) 8230);
		charByName.put("prime", (char) 8242);
		charByName.put("Prime", (char) 8243);
		charByName.put("oline", (char) 8254);
		charByName.put("frasl", (char) 8260);
		charByName.put("weierp", (char) 8472);
		// As in the first block, the order of puts here does not matter. What must hold is that
		// each name maps to the same code as its partner entry in nameByChar; a mismatch would
		// make encode-then-decode return a different character.
		charByName.put("image", (char) 8465);
		charByName.put("real", (char) 8476);
		charByName.put("trade", (char) 8482);
		charByName.put("alefsym", (char) 8501);
		charByName.put("larr", (char) 8592);
		charByName.put("uarr", (char) 8593);
		charByName.put("rarr", (char) 8594);
		charByName.put("darr", (char) 8595);
		charByName.put("harr", (char) 8596);
		charByName.put("crarr", (char) 8629);
		charByName.put("lArr", (char) 8656);
		charByName.put("uArr", (char) 8657);
		charByName.put("rArr", (char) 8658);
		charByName.put("dArr", (char) 8659);
		charByName.put("hArr", (char) 8660);
		charByName.put("forall", (char) 8704);
		charByName.put("part", (char) 8706);
		charByName.put("exist", (char) 8707);
		charByName.put("empty", (char) 8709);
		charByName.put("nabla", (char) 8711);
		charByName.put("isin", (char) 8712);
		charByName.put("notin", (char) 8713);
		charByName.put("ni", (char) 8715);
		charByName.put("prod", (char) 8719);
		charByName.put("sum", (char) 8721);
		charByName.put("minus", (char) 8722);
		charByName.put("lowast", (char) 8727);
		charByName.put("radic", (char) 8730);
		charByName.put("prop", (char) 8733);
		charByName.put("infin", (char) 8734);
		charByName.put("ang", (char) 8736);
		charByName.put("and", (char) 8743);
		charByName.put("or", (char) 8744);
		charByName.put("cap", (char) 8745);
		charByName.put("cup", (char) 8746);
		charByName.put("int", (char) 8747);
		charByName.put("there4", (char) 8756);
		charByName.put("sim", (char) 8764);
		charByName.put("cong", (char) 8773);
		charByName.put("asymp", (char) 8776);
		charByName.put("ne", (char) 8800);
		charByName.put("equiv", (char) 8801);
		charByName.put("le", (char) 8804);
		charByName.put("ge", (char) 8805);
		charByName.put("sub", (char) 8834);
		charByName.put("sup", (char) 8835);
		charByName.put("nsub", (char) 8836);
		charByName.put("sube", (char) 8838);
		charByName.put("supe", (char) 8839);
		charByName.put("oplus", (char) 8853);
		charByName.put("otimes", (char) 8855);
		charByName.put("perp", (char) 8869);
		charByName.put("sdot", (char) 8901);
		charByName.put("lceil", (char) 8968);
		charByName.put("rceil", (char) 8969);
		charByName.put("lfloor", (char) 8970);
		charByName.put("rfloor", (char) 8971);
		charByName.put("lang", (char) 9001);
		charByName.put("rang", (char) 9002);
		charByName.put("loz", (char) 9674);
		charByName.put("spades", (char) 9824);
		charByName.put("clubs", (char) 9827);
		charByName.put("hearts", (char) 9829);
		charByName.put("diams", (char) 9830);
		// Because "amp", "lt", "gt" and "quot" are keys, getEntityCharacter("&lt;") returns '<'.
		// This lets text built by getEntityReplacementString be decoded back even for the
		// characters that markup itself uses.
		charByName.put("quot", (char) 34);
		charByName.put("amp", (char) 38);
		charByName.put("lt", (char) 60);
		charByName.put("gt", (char) 62);
		charByName.put("OElig", (char) 338);
		charByName.put("oelig", (char) 339);
		charByName.put("Scaron", (char) 352);
		charByName.put("scaron", (char) 353);
		charByName.put("Yuml", (char) 376);
		charByName.put("circ", (char) 710);
		charByName.put("tilde", (char) 732);
		charByName.put("ensp", (char) 8194);
		charByName.put("emsp", (char) 8195);
		charByName.put("thinsp", (char) 8201);
		charByName.put("zwnj", (char) 8204);
		charByName.put("zwj", (char) 8205);
		charByName.put("lrm", (char) 8206);
		charByName.put("rlm", (char) 8207);
		charByName.put("ndash", (char) 8211);
		charByName.put("mdash", (char) 8212);
		charByName.put("lsquo", (char) 8216);
		charByName.put("rsquo", (char) 8217);
		charByName.put("sbquo", (char) 8218);
		charByName.put("ldquo", (char) 8220);
		charByName.put("rdquo", (char) 8221);
		charByName.put("bdquo", (char) 8222);
		charByName.put("dagger", (char) 8224);
		charByName.put("Dagger", (char) 8225);
		charByName.put("permil", (char) 8240);
		charByName.put("lsaquo", (char) 8249);
		charByName.put("rsaquo", (char) 8250);
		charByName.put("euro", (char) 8364);
	}
	
	/**
	 * Checks does the character have an entity table entry.
	 * 
	 * @param c	checked character
	 * @return	true if the character has an entity table entry
	 */
	public static boolean isKnownEntity(char c) {
		// The char is boxed to a Character key, and no '&' or ';' handling applies on this path. A
		// character passing this test is exactly one for which getEntityReplacementString returns,
		// not throws.
		return (nameByChar.containsKey(c));
	}
	
	/**
	 * Checks does the string have an entity table entry.
	 * 
	 * @param s	checked string
	 * @return	true if the string has an entity table entry
	 */
	public static boolean isKnownEntity(String s) {
		// The name is accepted with or without the surrounding '&' and ';', so "amp", "&amp" and
		// "&amp;" all return true. It is matched case-sensitively against the names in charByName.
		return (charByName.containsKey(cutPreSuf(s)));
	}
	
	/**
	 * Gets the entity string that maps to the character.
	 * 
	 * @param c	character which entity is searched
	 * @return	entity string that maps to the character <code>c</code>
	 * @throws UnknownEntityException	to indicate that the character <code>c</code> has no entity mapping
	 */
	public static String getEntityReplacementString(char c) throws UnknownEntityException {
		// Hashtable.get returns null for an absent key, and that null is the only signal of a miss
		// that the branch below checks.
		String res = nameByChar.get(c);
			
		// A null result means no name is mapped, which covers every character not listed in the
		// static block, such as plain ASCII letters.
		if (res != null) {
			// The stored name is bare, so the '&' and ';' are added here. For example, (char) 233
			// gives "&eacute;", and '&' itself gives "&amp;". The result can be passed straight
			// back to getEntityCharacter.
			return "&" + res + ";";
		} else {
			// The hex code is added because the raw character may be invisible or unprintable in a
			// log. For example 'A' (code 65) produces "0x41" after the character itself.
			throw new UnknownEntityException("There is no known entity string for the character " + c + " (0x" + Integer.toHexString(c) + ")");
		}
	}
	
	/**
	 * Gets the character that maps to the entity string.
	 * 
	 * @param s	entity string which character is searched
	 * @return	the character that maps to the entity string <code>s</code>
	 * @throws UnknownEntityException	to indicate that the string <code>s</code> has no character mapping
	 */
	public static char getEntityCharacter(String s) throws UnknownEntityException {
		// The lookup is case-sensitive and strips at most one leading '&' and one trailing ';'. So
		// "&Eacute;" gives (char) 201, while "&EACUTE;" throws. "&&amp;;" also throws, because it
		// is cut to "&amp;", which is not a key.
		Character res = charByName.get(cutPreSuf(s));
		
		// As with encoding, a null from get is the only miss signal. The name passed in was
		// already stripped by cutPreSuf, so "&copy;", "&copy", "copy;" and "copy" all reach here
		// as the key "copy".
		if (res != null) {
			// The Character result is unboxed to a char here; this cannot fail because null was
			// excluded by the test above.
			return res;
		} else {
			// The message shows the string as the caller passed it, markers included, not the
			// stripped key, so it matches the caller's own input.
			throw new UnknownEntityException("There is no known entity string " + s);
		}
	}
	
	/**
	 * Removes leading ampersand and trailing semicolon from the string if they are present.
	 * In the input string the prefix and suffix may or may not be present.
	 * 
	 * @param s	string which possibly contains leading ampersand and trailing semicolon
	 * @return	a string that does not contain a leading ampersand or trailing semicolon
	 */
	private static String cutPreSuf(String s) {
		// Each marker is handled independently, so "&amp" and "amp;" both become "amp". A null s
		// fails at startsWith with a NullPointerException, so both isKnownEntity(String) and
		// getEntityCharacter throw on null rather than returning false or UnknownEntityException.
		String res;
		// Working on a local copy lets each check below see the result of the one before: the ';'
		// test runs on the string after the '&' has already been removed.
		res = s;
		
		// Only one leading '&' is removed, so "&&amp;" keeps an '&' and does not match any key.
		if (res.startsWith("&")) {
			// Taking characters from index 1 to the end drops exactly the first character, for
			// example "&amp;" becomes "amp;".
			res = res.substring(1, res.length());
		}
		
		// This test runs on the already shortened string, so "&;" first becomes ";" and then loses
		// that too.
		if (res.endsWith(";")) {
			// endsWith(";") has just proved the length is at least 1, so length - 1 is never
			// negative and the call cannot throw. For example "amp;" (length 4) becomes
			// substring(0, 3), which is "amp".
			res = res.substring(0, res.length() - 1);
		}
		
		// The result can still contain '&' or ';' in the middle or repeated at the ends, and such
		// strings fall through to the miss path in both callers.
		return res;
	}
}
