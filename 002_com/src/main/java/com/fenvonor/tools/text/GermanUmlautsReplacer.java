package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.replacer.StringReplacer;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static helpers; being abstract blocks direct instantiation.
 */
public abstract class GermanUmlautsReplacer {

	private static final Map<Character,String> GERMAN_UMLAUTS_MAP = new HashMap<>();
	static {
		// Umlaute:
		GERMAN_UMLAUTS_MAP.put('ä', "ae");
		GERMAN_UMLAUTS_MAP.put('ö', "oe");
		GERMAN_UMLAUTS_MAP.put('ü', "ue");
		// Großbuchstaben von Umlauten
		GERMAN_UMLAUTS_MAP.put('Ä', "Ae");
		GERMAN_UMLAUTS_MAP.put('Ö', "Oe");
		GERMAN_UMLAUTS_MAP.put('Ü', "Ue");
		// Doppel-S
		GERMAN_UMLAUTS_MAP.put('ß', "ss");
	}

	private static final Map<String,String> GERMAN_UMLAUTS_MAP2;
	static {
		Map<String,String> aMap = new HashMap<>();
		aMap.put("ae", "ä");
		aMap.put("oe", "ö");
		aMap.put("ue", "ü");
		aMap.put("ss", "ß");
		
		aMap.put("Ae", "Ä");
		// 'AE' and 'Ae' match both upper-case forms replace() can emit for 'Ä'.
		aMap.put("AE", "Ä");
		aMap.put("Oe", "Ö");
		aMap.put("Ss", "ß");
		aMap.put("OE", "Ö");
		aMap.put("Ue", "Ü");
		aMap.put("UE", "Ü");
		aMap.put("SS", "ß");
		GERMAN_UMLAUTS_MAP2 = aMap;
	}
	/**
	 * Ersetzt deutsche Umlaut-Zeichen in einem String (das sind &auml; &ouml; &uuml; und das doppelte S) in deren
	 * englischen 2-Zeichen-Ersatz.
	 * 
	 * Heuristik: steht im Original ein Großbuchstabe, der innerhalb eines Großbuchstaben-Worts zu ersetzen ist, wird
	 * das Ersatzwort auch komplett groß geschrieben, steht er am nur am Wortanfang, so ist der Anfangsbuchstabe des
	 * Ersatzworts auch ein Großbuchstabe, ansonsten aber klein. Ein Beispiel mit einem Wort, das nur am Wortanfang
	 * einen Großbuchstaben enthält:
	 * 
	 * replace("Rüdiger") -> "Ruediger"
	 * 
	 * @param s
	 *            vom aufrufende Code zu behandelnder String
	 * @return der in allen Fällen ersetzte String. Falls die s leer oder <code>null</code> ist, wird <code>null</code>
	 *         bzw. ein leerer String zurückgegeben
	 */
	public static String replace(String s) {
		// Whatever StringTool.isDefined rejects, including null, is returned unchanged.
		if (!StringTool.isDefined(s)) return s;

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < s.length(); i++) {
			char t = s.charAt(i);
			if (GERMAN_UMLAUTS_MAP.containsKey(t)) {
				// Neighbours decide the casing. An upper-case umlaut next to an upper-case char
				// becomes all caps, e.g. "MÜLLER" -> "MUELLER", "Ärger" -> "Aerger".
				Character next = i + 1 < s.length() ? s.charAt(i + 1) : null;
				Character prev = i > 0 ? s.charAt(i - 1) : null;

				boolean nextIsUpper = next != null && StringTool.isUpperCase(next);
				boolean prevIsUpper = prev != null && StringTool.isUpperCase(prev);

				if (StringTool.isUpperCase(t) && (nextIsUpper || prevIsUpper)) {
					sb.append(GERMAN_UMLAUTS_MAP.get(t).toUpperCase());
				}
				else {
					// 'ß' counts as lower case here, so it always becomes "ss".
					sb.append(GERMAN_UMLAUTS_MAP.get(t));
				}
			}
			else {
				sb.append(t);
			}

		}

		return sb.toString();
	}

	/**
	 * Ersetzt in str die 2-Zeichen-Umschreibungen durch die deutschen Umlaute (das sind &auml; &ouml; &uuml; und das
	 * doppelte S).
	 * 
	 * @param str
	 *            ASCII String, welcher Umschreibungen von Umlauten enthalten kann
	 * @return (neuer) String mit deutschen Umlauten
	 * @see #replace(String)
	 */
	public static String insert(String str) {
		if (!StringTool.isDefined(str)) return str;

		return StringReplacer.replaceMap(str,GERMAN_UMLAUTS_MAP2,false,"","");
	}
}
