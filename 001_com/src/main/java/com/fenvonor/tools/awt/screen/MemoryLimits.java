/*
 * Byte-count limits and three video mode numbers, declared as interface constants so that
 * implementing classes can use them without qualification.
 */
package com.fenvonor.tools.awt.screen;

public interface MemoryLimits {

    /**
     * 5 * 1024 * 1024 = 5242880 bytes.
     */
    public static final int MEMORY_LIMIT_5MB = 5 * 1024 * 1024;
    public static final int MEMORY_LIMIT_6MB = 6 * 1024 * 1024;
    public static final int MEMORY_LIMIT_3MB = 3 * 1024 * 1024;
    public static final int MEMORY_LIMIT_1280KB = 1280 * 1024;
    public static final int MEMORY_LIMIT_1920000 = 1920000;
    public static final int MEMORY_LIMIT_8000KB = 8000 * 1024;
    public static final int MEMORY_LIMIT_3981312 = 3981312;
    public static final int VIDEO_MODE_0 = 0;
    public static final int VIDEO_MODE_1 = 1;
    public static final int VIDEO_MODE_2 = 2;

}
