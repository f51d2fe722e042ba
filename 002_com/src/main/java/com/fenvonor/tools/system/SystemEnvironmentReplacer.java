package com.fenvonor.tools.system;

import com.fenvonor.tools.text.replacer.StringReplacer;

/**
 * Diese Klasse implementiert eine Methode um Strings, bei denen Teile mit %ENV% markiert sind
 * durch die Werte der entsprechenden Umgebungsvariablen zu ersetzen. Hierbei ist anzumerken, dass die
 * Environmentvariablen Case-Insensitive behandelt werden.
 */
public class SystemEnvironmentReplacer {

    /**
     * Diese Methode ersetzt in einem String alle mit %...% markierten Teile durch die
     * Werte der entsprechenden Umgebungsvariablen. Fehler werden markiert.
     *
     * @param predicate Der String, dessen Werte ersetzt werden sollen.
     * @return der String mit den durch ihre Werte ersetzen Elementen.
     */
    public static String substitute(String predicate) {
        // Unresolvable markers are marked by default.
        return SystemEnvironmentReplacer.substitute(predicate, true);
    }


    /**
     * Diese Methode ersetzt in einem String alle mit %...% markierten Teile durch die
     * Werte der entsprechenden Umgebungsvariablen.
     *
     * @param predicate Der String, dessen Werte ersetzt werden sollen.
     * @param markErrors ob nicht ersetzbare Elemente markiert werden sollen.
     * @return der String mit den durch ihre Werte ersetzen Elementen.
     */
    public static String substitute(String predicate, boolean markErrors) {
        // "%" is both the start and the end marker. A new replacer is created for every call, so
        // each substitution sees the environment as it is at call time.
        return StringReplacer.replace(predicate, new SystemEnvironmentStringReplacerImpl(), markErrors, "%", "%", null, false);
    }
}
