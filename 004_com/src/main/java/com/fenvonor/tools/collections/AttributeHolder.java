/*
 * Declares a single lookup from an attribute name to its string value.
 */
package com.fenvonor.tools.collections;

public interface AttributeHolder
{
    public String getAttributeValue(String attributeName);
}
