package com.fenvonor.tools.util.properties.substitution;

import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.properties.PropertyProvider;

/**
 * Diese Klasse stellt Hilfsmethoden zum Ersetzen von Bestandteilen einer Eingangsstring
 * zur Verfügung. Die Ersetzungen werden aus Properties gewonnen. Außerdem ist ein rekursives
 * Einlesen/Übersetzen möglich.
 */
public class PropertySubstitution {

	/**
	 * Methode zum Ersetzen von Bestandteilen der Eingangs-String, wahlweise rekursiv (ja/nein).
	 */
	public static String substitute( String unformattedString, PropertyProvider provider, boolean recursively ) {
		// A fresh adapter is built on each call. What recursively means, and how missing keys are
		// handled, is left to TextTemplates.
		return TextTemplates.substitute(unformattedString, new PropertyProviderAdapter(provider), recursively);
	}

	
	/**
	 * Identisch zu substitute(String, PropertyProvider, true).
	 */
	public static String substitute( String unformattedString, PropertyProvider provider ) {
		// Recursive substitution is the default.
		return substitute(unformattedString, provider, true);
	}

}
