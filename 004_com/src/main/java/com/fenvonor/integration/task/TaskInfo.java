package com.fenvonor.integration.task;

import pureweb.event.EventArgs;
import pureweb.xml.XmlChangeType;

/**
 * A task info specifies information about the task state and is provided as event argument when the state of an task has changed.
 *
 */
public class TaskInfo implements EventArgs {

    /**
     * Gets a dummy task info with idle state and without any message, which is not indeterminate and 0% done.
     */
    public static final TaskInfo EMPTY = new TaskInfo(TaskState.Idle, null, null, false, 0.0d);

    private TaskState state;
    private String name;
    private String message;
    private boolean indeterminate;
    /**
     * No range check: percentages below 0 or above 100 are kept as given.
     */
    private double percentage;

    /**
     * Path and change type are not constructor arguments. They stay null until TaskTracker sets
     * them from the change event.
     */
    private String path;
    private XmlChangeType changeType;

    /**
     * Constructs a task info for the specified state and message.
     *
     * @param state
     *            The state of the task.
     * @param name
     *            The friendly name of the task.
     * @param message
     *            The message of the task.
     * @param indeterminate
     *            A value indicating whether or not the progress is indeterminate, i.e. only true if the percentage is lower or equal to 0.
     * @param percentage
     *            The percentage amount of 100 for the progress value.
     */
    public TaskInfo( TaskState state, String name, String message, boolean indeterminate, double percentage) {
        // The indeterminate flag is stored as given and is not derived from percentage here.
        // TaskTracker passes percentage <= 0 to keep the two consistent.
        this.name = name;
        this.message = message;
        this.indeterminate = indeterminate;
        this.percentage = percentage;
        this.state = state;
    }

    /**
     * Gets the state of the task.
     *
     * @return The state of the task.
     */
    public TaskState getState() {
        return state;
    }

    /**
     * Sets the state of the task.
     *
     * @param state
     *            The state to set.
     */
    public void setState(TaskState state) {
        this.state = state;
    }

    /**
     * Gets the name of the task.
     *
     * @return The name of the task.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the task.
     *
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the message of the task.
     *
     * @return The message of the task.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message of the task.
     *
     * @param message
     *            The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Gets a value indicating whether or not the progress of the task is indeterminate, i.e. only true if the percentage is lower or equal to 0.
     *
     * @return A value indicating whether or not the progress of the task is indeterminate.
     */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Sets a value indicating whether or not the progress of the task is indeterminate.
     *
     * @param indeterminate
     *            The value to set.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    /**
     * Gets the percentage of the progress.
     *
     * @return The percentage of the progress.
     */
    public double getPercentage() {
        return percentage;
    }

    /**
     * Sets the percentage of the progress.
     *
     * @param percentage
     *            The percentage to set.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /**
     * Gets the task state path.
     *
     * @return The task state path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the task state path.
     *
     * @param path
     *            The task state path to set.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets the change type of the task node.
     *
     * @return The change type of the task node.
     */
    public XmlChangeType getChangeType() {
        return changeType;
    }

    /**
     * Sets the change type of the task node.
     *
     * @param changeType
     *            The change to set.
     */
    public void setChangeType(XmlChangeType changeType) {
        this.changeType = changeType;
    }
}
