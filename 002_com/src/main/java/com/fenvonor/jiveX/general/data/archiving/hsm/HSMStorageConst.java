/*
 * Defines the string values used as archive states: none, resident in cache, resident or non
 * resident on media, storage volume offline, no disc space, request failed and connection problem.
 * Each value is text containing spaces, so comparisons must match its exact spelling.
 */
package com.fenvonor.jiveX.general.data.archiving.hsm;

public interface HSMStorageConst
{
    public static final String ARCHIVE_STATE_NONE = "NONE";

    public static final String ARCHIVE_STATE_STORAGE_VOLUME_OFFLINE = "STORAGE VOLUME OFFLINE";

    public static final String ARCHIVE_STATE_NO_DISC_SPACE = "NO DISC SPACE";

    public static final String ARCHIVE_STATE_RESIDENT_IN_CACHE = "RESIDENT IN CACHE";

    public static final String ARCHIVE_STATE_REQUEST_FAILED = "REQUEST FAILED";

    public static final String ARCHIVE_STATE_NON_RESIDENT_ON_MEDIA = "NON RESIDENT ON MEDIA";

    public static final String ARCHIVE_STATE_RESIDENT_ON_MEDIA = "RESIDENT ON MEDIA";
    
    // archiving state: problems with HSM connection
    public static final String ARCHIVE_STATE_CONNECTION_PROBLEM = "CONNECTION PROBLEM";

}
