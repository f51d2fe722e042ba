/*
 * Names the text values for a job's main status and its sub-status, which JiveXJobAttribute
 * stores, checks and compares as plain strings. Because only the text matters, AKTIV, which holds
 * the same text as ACTIVE, cannot be told apart from it once stored. DELETE appears only as a
 * requested target in isStatusChangeAllowed.
 */
package com.fenvonor.jiveX.database.job.job;

public interface JiveXJobStatus {

    static final String NEW = "NEW";
    static final String WAIT = "WAIT";
    static final String ACTIVE = "ACTIVE";
    @Deprecated
    static final String AKTIV = "ACTIVE"; 
    static final String FINISHED = "FINISHED";
    static final String ABORTED = "ABORTED";
    static final String ABORTING = "ABORTING";
    static final String FAILED = "FAILED";
    static final String RESTART = "RESTART";
    static final String INVALID = "INVALID";    
    static final String HOLD = "HOLD";
    static final String DELETE = "DELETE";
    
    /**
     * Holds ten main statuses, every one defined above except DELETE and the duplicate AKTIV.
     */
    static final String [] VALID_STATUS_VALUES =
        {NEW, WAIT, ACTIVE, FINISHED, ABORTED, ABORTING, FAILED, RESTART, INVALID, HOLD};

    static final String SUB_STATUS_BLOCKED= "BLOCKED";
    static final String SUB_STATUS_GATEWAY = "GATEWAY";
    static final String SUB_STATUS_CONFIRM = "CONFIRM";
    static final String SUB_STATUS_FINALIZED = "FINALIZED";
    /**
     * Means no sub-status; getSubStatus returns it when none is stored.
     */
    static final String SUB_STATUS_NO = "";
    
    static final String SUB_STATUS_PAUSED = "PAUSED";
    static final String SUB_STATUS_REPAIR = "REPAIR";
    static final String SUB_STATUS_INITIALIZING = "INITIALIZING";
    static final String SUB_STATUS_INITIALIZED= "INITIALIZED";
    static final String SUB_STATUS_STORING= "STORING";
    static final String SUB_STATUS_RESTORING = "RESTORING";
    static final String SUB_STATUS_SENDING = "SENDING";
    static final String SUB_STATUS_RESTART = "RESTART";
    static final String SUB_STATUS_TIMEOUT = "TIMEOUT";    
    static final String SUB_STATUS_RECEIVED = "RECEIVED";    

    static final String SUB_STATUS_DECRYPT = "DECRYPT";
    static final String SUB_STATUS_ENCRYPT = "ENCRYPT";

    static final String SUB_STATUS_TRANSMIT = "TRANSMIT";
}
