package com.fenvonor.tools.memory;

/**
 * Property key for the required memory.
 */
public interface MemoryProperties2 {
	
    /**
     * Lookups match this exact string, so changing it changes which property is read.
     */
    public static final String MEM_REQUIRED_KEY = "com.fenvonor.mem.required";
}
