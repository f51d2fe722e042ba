/*
 * Gathers the string codes for series status fields in one place. The yes/no flags and the XDS and
 * cache codes are fixed literals. The archive, online, action and verification codes are computed
 * from enum constants when the interface is initialized. Because they come from method calls, they
 * are not compile-time constants and are not inlined into callers.
 */
package com.fenvonor.jiveX.general.data;

public interface JiveXSeriesStatus {

    public static final String DELETED_YES = "Y";
    public static final String DELETED_NO = "N";

    /**
     * KEYIMAGE_YES and ANNOTATIONS_YES are both "Y", so the string alone cannot show which flag it
     * stands for.
     */
    public static final String KEYIMAGE_YES = "Y";
    public static final String ANNOTATIONS_YES = "Y";
    public static final String KEYIMAGE_NO = "N";

    /**
     * Each archive code is whatever ArchiveFlag.getDbValue() returns for its constant, so changing
     * that mapping changes these codes too.
     */
    public static final String ARCHIVE_YES = ArchiveFlag.YES.getDbValue();
    public static final String ARCHIVE_WAIT = ArchiveFlag.WAIT.getDbValue();
    public static final String ARCHIVE_TRANSFERED = ArchiveFlag.TRANSFERED.getDbValue();
    public static final String ARCHIVE_CREATED = ArchiveFlag.CREATED.getDbValue();
    public static final String ARCHIVE_NO = ArchiveFlag.NO.getDbValue();
    public static final String ARCHIVE_UNARCHIVABLE = ArchiveFlag.UNARCHIVABLE.getDbValue();
    public static final String ARCHIVE_RESET = ArchiveFlag.RESET.getDbValue();

    public static final String ERROR_YES = "Y";
    public static final String ERROR_NO = "N";

    public static final String FIXED_YES = "Y";
    public static final String FIXED_NO = "N";

    /**
     * Unlike the other flags, this pair uses "A" and "B" instead of "Y" and "N".
     */
    public static final String PREF_FIXED_YES = "A";
    public static final String PREF_FIXED_NO = "B";

    public static final String CATEGORY_MANUALLY_UPDATED_YES = "Y";
    public static final String CATEGORY_MANUALLY_UPDATED_NO = "N";

    /**
     * These codes are the enum constant names, so renaming an OnlineState constant changes the
     * string; for example, CACHED_NEARLINE_COMPRESSED is "NEARLINE_COMPRES".
     */
    public static final String CACHED_LOST = OnlineState.LOST.name();
    public static final String CACHED_OFFLINE = OnlineState.OFFLINE.name();
    public static final String CACHED_CACHED = OnlineState.CACHED.name();
    public static final String CACHED_CACHED_LOCAL = OnlineState.CACHED_LOCAL.name();
    public static final String CACHED_COMPRESSED = OnlineState.COMPRESSED.name();
    public static final String CACHED_DELETED = OnlineState.DELETED.name();
    /**
     * The only OnlineState names starting with this prefix are NEARLINE_CACHED and
     * NEARLINE_COMPRES, so a startsWith check matches exactly those two codes.
     */
    public static final String NEARLINE_PREFIX = "NEARLINE_";
    public static final String CACHED_NEARLINE_CACHED = OnlineState.NEARLINE_CACHED.name();
    public static final String CACHED_NEARLINE_COMPRESSED = OnlineState.NEARLINE_COMPRES.name();
    public static final String CACHED_UNKNOWN = OnlineState.UNKNOWN.name();


    public static final String ACTION_STORING = ActionState.STORING.name();
    public static final String ACTION_NO = ActionState.NO.name();
    /**
     * ACTION_NO_REPLACEMENT takes its text from ActionState.OK, so its value is "OK".
     */
    public static final String ACTION_NO_REPLACEMENT = ActionState.OK.name();
    public static final String ACTION_CHECKING = ActionState.CHECKING.name();
    public static final String ACTION_UPDATING = ActionState.UPDATING.name();
    public static final String ACTION_REPLICATING = ActionState.REPLICATING.name();
    public static final String ACTION_COMPRESSING = ActionState.COMPRESSING.name();
    public static final String ACTION_CREATING = ActionState.CREATING.name();
    public static final String ACTION_REQUESTED = ActionState.REQUESTED.name();
    public static final String ACTION_RELOADING = ActionState.RELOADING.name();
    public static final String ACTION_DELETING = ActionState.DELETING.name();
    public static final String ACTION_MOVING = ActionState.MOVING.name();


    /**
     * Verification codes come from getSQLValue() instead of name(), so they need not match the
     * enum constant names.
     */
    public static final String VERIFICATION_NO = VerificationStatus.UNVERIFIED.getSQLValue();
    public static final String VERIFICATION_AUTO = VerificationStatus.AUTO_VERIFIED.getSQLValue();
    public static final String VERIFICATION_MANUAL = VerificationStatus.VERIFY_MANUALLY.getSQLValue();
    public static final String VERIFICATION_USER = VerificationStatus.USER_VERIFIED.getSQLValue();
    public static final String VERIFICATION_IMPOSSIBLE = VerificationStatus.IMPOSSIBLE.getSQLValue();
    public static final String VERIFICATION_SKIP = VerificationStatus.SKIP.getSQLValue();

    public static final String VERIFICATION_TYPE_NAME = VerificationType.NAME.getSQLValue();
    public static final String VERIFICATION_TYPE_ENTRY = VerificationType.ENTRY.getSQLValue();

    /**
     * The XDS registration and cache status groups both reuse "Y" and "N", so the same letter has
     * different meanings in different groups.
     */
    public static final String XDS_REGISTRATION_NO = "N";
    public static final String XDS_REGISTRATION_SCHEDULED = "C";
    public static final String XDS_REGISTRATION_YES = "Y";
    public static final String XDS_REGISTRATION_INVALID = "I";
    public static final String XDS_REGISTRATION_FAILED = "F";

    public static final String CACHE_STATUS_CACHED = "Y";
    public static final String CACHE_STATUS_PARTIALLY_CACHED = "P";
    public static final String CACHE_STATUS_NOT_CACHED = "N";

}
