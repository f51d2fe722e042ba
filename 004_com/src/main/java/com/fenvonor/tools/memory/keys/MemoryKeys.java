/*
 * Declares one shared String constant for use as a key.
 */
package com.fenvonor.tools.memory.keys;

public interface MemoryKeys {

    public static final String REQUIRED_KEY = "com.fenvonor.mem.required";
}
