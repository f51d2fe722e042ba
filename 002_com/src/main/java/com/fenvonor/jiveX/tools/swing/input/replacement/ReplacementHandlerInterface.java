package com.fenvonor.jiveX.tools.swing.input.replacement;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;

/**
 * Maps one search input to a SQL condition; the text handlers here return null for unusable input,
 * the others throw.
 */
public interface ReplacementHandlerInterface {
    /**
     * Returns the constructed sql-text-value object.
     * @param v the value
     * @param attributes the input field attributes
     * @param isAutoWildcard true, if WildCard-Suchen (%) fuer jede Suche durchgefuehrt werden sollen.
     * @return the generated sql object.
     */
    public SQLValueField getSQLValue(Object v, InputFieldAttributes attributes, boolean isAutoWildcard);

}
