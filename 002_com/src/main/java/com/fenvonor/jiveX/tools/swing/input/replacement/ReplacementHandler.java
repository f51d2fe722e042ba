/*
 * Base of the patient ID and name handlers: the constructor fixes the wildcard characters from the
 * target database, and subclasses build their SQL values with getWildcardReplacement and
 * getLanguageReplacement. A JiveX database gets '%' for both characters, any other database gets
 * '*'.
 */
package com.fenvonor.jiveX.tools.swing.input.replacement;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.tools.text.GermanUmlautsReplacer;

public abstract class ReplacementHandler implements ReplacementHandlerInterface, PatientNameSearchPlaceholder {

    /**
     * Not final, unlike the two flags, so a subclass may change the placeholder after
     * construction.
     */
    protected char wildcardPlaceholder;
    protected final boolean isGerman;
    protected final boolean isJiveXDataBase;
    private char wildcardAppendChar;

    public ReplacementHandler(boolean isGerman, boolean isJiveXDataBase) {
        this.isGerman = isGerman;
        this.isJiveXDataBase = isJiveXDataBase;
        wildcardPlaceholder = isJiveXDataBase ? PLACEHOLDER_CHAR : PLACEHOLDER_CHAR_DICOM;
        wildcardAppendChar = isJiveXDataBase ? APPEND_WILDCARD_CHAR : APPEND_WILDCARD_CHAR_DICOM;
    }

    protected String getLanguageReplacement(String value) {
        if (isGerman) {
            return replaceGermanChars(value);
        } else {
            return value;
        }
    }

    private String replaceGermanChars(String value) {
        if (value != null) {
            // A value with an umlaut or ß goes to replace; otherwise a value containing a
            // two-letter spelling such as ae or SS goes to insert; null, or a value with neither,
            // is returned as is.
            if (value.matches(".*[äöüÄÖÜß].*")) {
                return GermanUmlautsReplacer.replace(value);
            } else if (value.matches(".*(ae|oe|ue|ss|Ae|Oe|Ue|Ss|AE|OE|UE|SS).*")) {
                return GermanUmlautsReplacer.insert(value);
            }
        }
        return value;
    }

    protected String getWildcardReplacement(String value, boolean isAutoWildcard) {
        // With auto wildcard each space becomes the placeholder, so 'MEIER HANS' turns into
        // 'MEIER%HANS' for a JiveX database.
        if ((isAutoWildcard) && ((' ') != (wildcardPlaceholder))) {
            value = value.replace(' ', wildcardPlaceholder);
        }
        return value;
    }

    public char getWildcardPlaceholder() {
        return wildcardPlaceholder;
    }

    public char getWildcardAppendChar() {
        return wildcardAppendChar;
    }

    /**
     * Wird implementiert und muss, unter Berücksichtigung der evtl. Spezialfälle, ein passendes SQLValueField
     * zurückgeben
     */
    @Override
    public abstract SQLValueField getSQLValue(Object v, InputFieldAttributes attributes, boolean isAutoWildcard);

}
