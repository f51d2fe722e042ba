package com.fenvonor.tools.util.props.orderedproperties;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Similar to @link Properties.
 *
 * Difference: keeps order of properties.
 *
 *
 */
public interface OrderedProperties {

    /**
     * Returns null for a key that is not set; the factory's content check relies on this to report
     * missing keys.
     */
    String getProperty(String key);

    /**
     * @see java.util.Properties#setProperty(String, String)
     *
     * @returns old value
     */
    String setProperty(String key, String value);

    /**
     * @see java.util.Properties#remove(Object)
     *
     * @returns old value
     */
    String removeProperty(String key);

    /**
     * @return returns a list of keys in their stored order.
     */
    List<String> getPropertyKeys();

    /**
     * @return never returns null but empty list.
     */
    List<String> getComments(String key);

    /**
     * Appends lines to the comments kept for the key; save writes them above that key.
     */
    void addComments(String key, List<String> addComments);

    /**
     * @see StorableProperties#save(Writer)
     */
    void save(Writer writer) throws IOException;

}
