package com.fenvonor.tools.text.replacer;

import java.util.Set;

/**
 * This interface is used by the string replacer to resolve the values of
 * placeholders. Implementations may provide their own way to look up the
 * values for a given key.
 *
 */
public interface StringReplacerInterface {
    /**
     * This function returns the value of variable stringReplacerKey in a key/value pair environment.
     * It is used by the text scanner to resolve the value of a given key.
     * If the implemented function returns <code>null</code>, the key is treated as undefined.
     *
     * @param stringReplacerKey The access key of the variable.
     * @return  the value mapped to the given key
     */
    public String getStringReplacerValue(String stringReplacerKey);

    /**
     * Returns all keys known to this implementation, or <code>null</code>.
     *
     * @return key set or <code>null</code>
     */
    public Set getKeySet();
}
