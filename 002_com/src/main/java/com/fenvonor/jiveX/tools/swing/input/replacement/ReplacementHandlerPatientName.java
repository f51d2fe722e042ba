/*
 * Builds the search condition for a patient name. The input is wildcarded and escaped like a
 * patient ID; then, if German replacement is enabled and the system properties allow it, a second
 * spelling is computed. When that spelling differs, both variants go into one SQLListValue so
 * either spelling matches; otherwise a single SQLTextValue is returned. Null or undefined input,
 * or null attributes, give null.
 */
package com.fenvonor.jiveX.tools.swing.input.replacement;

import com.fenvonor.jiveX.general.data.sql.SQLListValue;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.tools.lang.StringTool;

public class ReplacementHandlerPatientName extends ReplacementHandler {

    /**
     * System property names read by isReplacementAllowedByProperties on every call, so changing
     * them at runtime affects later searches.
     */
    protected static final String COM_FENVONOR_JIVEX_NO_GERMAN_UMLAUTS_REPLACEMENT = "com.fenvonor.jivex.noGermanUmlautsReplacement"; //$NON-NLS-1$
    protected static final String EXTENDED_UMLAUT_SEARCH_FOR_QR = "jx.rv.browser.extendedUmlautSearchForQR"; //$NON-NLS-1$

    /**
     * Constructs the PatientNameReplacer object
     *
     * @param isJiveXDataBase ist die Anfrage für ein JiveX-Datenbanksystem
     */
    public ReplacementHandlerPatientName(boolean isGerman, boolean isJiveXDataBase) {
        super(isGerman, isJiveXDataBase);
    }

    /** {@inheritDoc ReplacementHandlerInterface#getSQLValue(Object, InputFieldAttributes, boolean)} */
    @Override
    public SQLValueField getSQLValue(Object v, InputFieldAttributes attributes, boolean isAutoWildcard) {
        SQLValueField sqlValue = null;
        String value = null;
        if (v instanceof String) {
            value = (String) v;
        } else if (v != null) {
            value = v.toString();
        }
        if (StringTool.isDefined(value) && (attributes != null)) {
            String dataFieldName = attributes.getDataFieldName();
            String origin = value;
            // Bei Personennamen ggf. Leerzeichen durch Wildcard ersetzen...
            value = getWildcardReplacement(value, isAutoWildcard);
            if (isAutoWildcard) {
                if ((null != value) && (!value.endsWith("" + getWildcardAppendChar()))) {
                    value = value + getWildcardAppendChar();
                }
            }
            // ggf. Anführungszeichen entfernen, SQL Escapen...
            value = StringTool.replaceString(value, "'", "\\'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (value.startsWith("\"")) { //$NON-NLS-1$
                value = StringTool.eraseString(value, "\""); //$NON-NLS-1$
            }

            String operator = attributes.getOperator();
            // The replacement is computed from the already escaped and wildcarded value, so text2
            // carries the same wildcards as text1.
            String replacement = getLanguageReplacement(value);
            if (!isReplacementAllowedByProperties()) {
                replacement = value;
            }
            // From here on isAutoWildcard is true only if auto wildcard was requested and the
            // final value actually contains a wildcard character; both list entries use this flag.
            isAutoWildcard = ((null != value) && isAutoWildcard)
                    && ((value.indexOf(getWildcardPlaceholder()) > -1) || (value.indexOf(getWildcardAppendChar()) > -1));
            // Example with isGerman set: 'Müller' with auto wildcard becomes 'Müller%' and goes to
            // GermanUmlautsReplacer.replace; if the result differs from 'Müller%', two conditions
            // are built.
            if (StringTool.isDefined(replacement) && (!replacement.equals(value))) {
                SQLListValue list = new SQLListValue();
                // SQLText Objekte anlegen und zur Liste hinzufügen
                SQLTextValue text1 = new SQLTextValue(dataFieldName, operator, value, isAutoWildcard);
                text1.setOriginValue(origin);
                SQLTextValue text2 = new SQLTextValue(dataFieldName, operator, replacement, isAutoWildcard);
                // The second origin is the language replacement of the raw input, not of the
                // escaped value.
                text2.setOriginValue(getLanguageReplacement(origin));

                list.addValue(text1);
                list.addValue(text2);
                sqlValue = list;
            } else {
                SQLTextValue sqlText = new SQLTextValue(dataFieldName, operator, value, isAutoWildcard);
                sqlText.setOriginValue(origin);
                sqlValue = sqlText;
            }
        }
        return sqlValue;
    }

    /**
     * Ermittle, ob das Ersetzen der Sonderzeichen gemäß System Properties und genutztem Datenbanksystem erlaubt
     * ist
     *
     * @return true, wenn das Sonderzeichen-Ersetzen erlaubt ist
     */
    private boolean isReplacementAllowedByProperties() {
        boolean isAllowed = true;
        // Boolean.getBoolean is true only when the property is set to 'true', ignoring case; that
        // switch disables replacement for every database.
        if (Boolean.getBoolean(COM_FENVONOR_JIVEX_NO_GERMAN_UMLAUTS_REPLACEMENT)) {
            isAllowed = false;
        } else if ((!Boolean.valueOf(System.getProperty(EXTENDED_UMLAUT_SEARCH_FOR_QR, "true"))) //$NON-NLS-1$
                && (!isJiveXDataBase)) {
            // The second property defaults to 'true'; setting it to any other value disables
            // replacement only for queries against a non-JiveX database.
            isAllowed = false;
        }
        return isAllowed;
    }

}
