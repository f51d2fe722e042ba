package com.fenvonor.tools.collections;

import java.util.Vector;

/**
 * Registry mapping names to contents; a key given to lookup may yield several associated values.
 */
public interface NamedRegistry
{

    /**
     * Returns if the register has a content object with the <code>name</code> as  given.
     */
    boolean containsName(String name);

    /**
     * Removes the not more needed <code>name</code> - content association
     * from the register.
     */

    boolean removeName(String name);

    /**
     * Returns a vector of all values which are associated with the key as given.
     */
    Vector<Object> lookup(String key);
}
