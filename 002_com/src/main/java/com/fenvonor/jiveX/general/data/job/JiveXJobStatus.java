/*
 * Holds the string codes for a job's main status and its finer sub-status as shared constants,
 * which other code compares by value. VALID_STATUS_VALUES gathers the main status codes into one
 * array.
 */
package com.fenvonor.jiveX.general.data.job;

public interface JiveXJobStatus {
	//** Status Field **

	public static final String NEW = "NEW";
	public static final String WAIT = "WAIT";
	public static final String ACTIVE = "ACTIVE";
	public static final String FINISHED = "FINISHED";
	public static final String ABORTED = "ABORTED";
	public static final String ABORTING = "ABORTING";
	public static final String FAILED = "FAILED";
	public static final String RESTART = "RESTART";
	public static final String INVALID = "INVALID";
	public static final String HOLD = "HOLD";
	public static final String DELETE = "DELETE";

	/**
	 * Lists ten of the eleven main status codes in declaration order; DELETE is not in this array.
	 */
	public static final String[] VALID_STATUS_VALUES = { NEW, WAIT, ACTIVE, FINISHED, ABORTED, ABORTING, FAILED, RESTART, INVALID, HOLD };

	//** Sub-Status Field **

	//waiting
	public static final String SUB_STATUS_BLOCKED = "BLOCKED";
	public static final String SUB_STATUS_GATEWAY = "GATEWAY";
	public static final String SUB_STATUS_CONFIRM = "CONFIRM";
	public static final String SUB_STATUS_FINALIZED = "FINALIZED";
	public static final String SUB_STATUS_NO = "";
	public static final String SUB_STATUS_PAUSED = "PAUSED";
	public static final String SUB_STATUS_REPAIR = "REPAIR";

	//active
	public static final String SUB_STATUS_INITIALIZING = "INITIALIZING";
	public static final String SUB_STATUS_INITIALIZED = "INITIALIZED";
	public static final String SUB_STATUS_STORING = "STORING";
	public static final String SUB_STATUS_RESTORING = "RESTORING";
	public static final String SUB_STATUS_SENDING = "SENDING";
	/**
	 * Its text is the same as the main status RESTART, so the bare string alone does not tell
	 * which field it came from.
	 */
	public static final String SUB_STATUS_RESTART = "RESTART";
	public static final String SUB_STATUS_TIMEOUT = "TIMEOUT";
	public static final String SUB_STATUS_RECEIVED = "RECEIVED";
	public static final String SUB_STATUS_DECRYPT = "DECRYPT";
	public static final String SUB_STATUS_ENCRYPT = "ENCRYPT";
	public static final String SUB_STATUS_TRANSMIT = "TRANSMIT";
	public static final String SUB_STATUS_CLEAN_UP = "CLEAN_UP";

	/**
	 * The codes from here down stand in groups without a section note, so the code does not tie
	 * them to one main status.
	 */
	public static final String SUB_STATUS_PREFETCH = "PREFETCH";
	public static final String SUB_STATUS_SAVED = "SAVED";
	public static final String SUB_STATUS_INIT_SYNC = "INIT_SYNC";
	public static final String SUB_STATUS_NOTIFY = "NOTIFY";

	public static final String SUB_STATUS_RECONNECTING = "RECONNECTING";
	public static final String SUB_STATUS_REMOVE = "REMOVE";
	
}
