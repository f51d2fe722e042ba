package com.fenvonor.integration.task;

/**
 * Specifies task states.
 *
 */
public enum TaskState {

    /**
     * The task is idle.
     */
    Idle,

    /**
     * The task is started.
     */
    Started,

    /**
     * The task is in progress.
     */
    InProgress,

    /**
     * The task has failed.
     */
    Failed,

    /**
     * The task has been cancelled.
     */
    Cancelled,

    /**
     * The task is completed.
     */
    Completed,

    /**
     * The task alerts the user.
     */
    Alert

}
