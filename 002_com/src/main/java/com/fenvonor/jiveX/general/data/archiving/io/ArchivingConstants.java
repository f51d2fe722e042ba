/*
 * Lists the status codes used while archiving to removable media: which medium to insert, the
 * progress and outcome of writing, reading, erasing and verifying, volume creation, space
 * shortages, a need for more media and job completion. As interface fields each one is implicitly
 * public, static and final, and each value is the field's own name as text, so a code can be
 * logged or compared as a plain string.
 */
package com.fenvonor.jiveX.general.data.archiving.io;

public interface ArchivingConstants
{
    /**
     * Codes are compared as text, so the spelling of each value, not the field name, is what must
     * stay stable.
     */
    final String UNKNOWN = "UNKNOWN";
    final String NO_MEDIUM = "NO_MEDIUM";
    final String MEDIUM_NOT_EMPTY = "MEDIUM_NOT_EMPTY";
    final String MEDIUM_WRITE_SUCCESS = "MEDIUM_WRITE_SUCCESS";
    final String MEDIUM_WRITE_ABORTED = "MEDIUM_WRITE_ABORTED";
    final String INSERT_MEDIUM = "INSERT_MEDIUM";
    final String INSERT_CDR = "INSERT_CDR";
    final String INSERT_DVDR = "INSERT_DVDR";
    final String INSERT_DVDRDL = "INSERT_DVDRDL";
    final String INSERT_BDR = "INSERT_BDR";
    final String INSERT_BDRDL = "INSERT_BDRDL";
    final String NO_ENOUGH_SPACE_ON_MEDIUM = "NO_ENOUGH_SPACE_ON_MEDIUM";
    final String MEDIUM_VERIFY_SUCCESS = "MEDIUM_VERIFY_SUCCESS";
    final String MEDIUM_ERASE_SUCCESS = "MEDIUM_ERASE_SUCCESS";
    final String MEDIUM_READ_SUCCESS = "MEDIUM_READ_SUCCESS";
    final String MEDIUM_WRITE_RUNNING = "MEDIUM_WRITE_RUNNING";
    final String MEDIUM_READ_RUNNING = "MEDIUM_READ_RUNNING";
    final String MEDIUM_ERASE_RUNNING = "MEDIUM_ERASE_RUNNING";
    final String MEDIUM_VERIFY_RUNNING = "MEDIUM_VERIFY_RUNNING";
    final String MEDIUM_WRITE_FAILED = "MEDIUM_WRITE_FAILED";
    final String MEDIUM_READ_FAILED = "MEDIUM_READ_FAILED";
    final String MEDIUM_ERASE_FAILED = "MEDIUM_ERASE_FAILED";
    final String MEDIUM_VERIFY_FAILED = "MEDIUM_VERIFY_FAILED";
    final String MEDIUM_VERIFY_ABORTED = "MEDIUM_VERIFY_ABORTED";
    final String VOLUME_CREATE_SUCCESS = "VOLUME_CREATE_SUCCESS";
    final String VOLUME_CREATE_RUNNING = "VOLUME_CREATE_RUNNING";
    final String VOLUME_CREATE_FAILED = "VOLUME_CREATE_FAILED";
    final String VOLUME_CREATE_ABORTED = "VOLUME_CREATE_ABORTED";
    final String MORE_MEDIA_REQUIRED = "MORE_MEDIA_REQUIRED";
    final String ARCHIVING_JOB_FINISHED = "ARCHIVING_JOB_FINISHED";


}
