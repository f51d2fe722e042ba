package com.fenvonor.tools.lang.process;

/**
 * Represents the different states which a process can get.
 */
public interface ProcessState {

    /**
     * These strings are published by the run thread and compared with equals, so their exact
     * values matter.
     */
    public static final String INITIALIZED_STATE = "INITIALIZED";
    public static final String RUNNING_STATE = "RUNNING";
    public static final String FINISHED_STATE = "FINISHED";
    public static final String ABORTED_STATE = "ABORTED";

    /**
     * Identifies the process' standard output.
     */
    public static final int STDOUT = 0;

    /**
     * Identifies the process' standard error.
     */
    public static final int STDERR = 1;

}
