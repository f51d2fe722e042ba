package com.fenvonor.jiveX.tools.database.general;

/**
 * Default minimal version of the required database.
 */
public interface DBDefaultVersionInfo
{
    /** Minimal database version. Only databases this version or above are supported. */
    int MIN_DBVER_MAJOR = 10;
    /** Minimal database version. Only databases this version or above are supported. */
    int MIN_DBVER_MINOR = 11;
    /** Minimal database version. Only databases this version or above are supported. */
    int MIN_DBVER_MICRO = 5;
}
