package com.fenvonor.tools.control.log.mapping;

/**
 * The interface for the name mapping is used to map a given name
 * to its original name if a mapping exists.
 */
public interface NameMapper
{
    /**
     * @param name  the mapped name.
     * @return the original name.
     */
    String map(final String name);
}
