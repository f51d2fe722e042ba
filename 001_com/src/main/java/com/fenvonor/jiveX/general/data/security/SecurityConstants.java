package com.fenvonor.jiveX.general.data.security;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constant types for the security levels.
 */
public class SecurityConstants {

    /**
     * Dummy private constructor to prevent instantiation
     */
    private SecurityConstants() {

    }

    /**
     * Type for security level 0 (VISUS security algorithm).
     */
    public static final int VISUS_SECURITY = 0;

    /**
     * Type for security by standard hash algorithms.
     */
    public static final int STANDARD_HASH_SECURITY = 1;

    /**
     * Default security type.
     */
    public static final int DEFAULT_SECURITY = SecurityConstants.VISUS_SECURITY;

    /**
     * Maximum security level.
     */
    public static final int MAX_SECURITY = SecurityConstants.STANDARD_HASH_SECURITY;

    /**
     * Security levels for executing the algorithm to hashed values.
     */
    public static final List<Integer> HASH_SECURITY_LEVELS = Collections.unmodifiableList(Arrays.asList(SecurityConstants.STANDARD_HASH_SECURITY));
}
