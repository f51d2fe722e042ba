package com.fenvonor.integration.task;

import org.jdom.Element;

import pureweb.client.Framework;
import pureweb.event.EventHandler;
import pureweb.event.MultiCastEventHandler;
import pureweb.util.StringUtil;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateLock;
import pureweb.xml.XmlUtility;

/**
 * A task tracker observes and updates the Tasks via corresponding {@link TaskInfo}
 *
 * <code>
 * // Detaches all event handlers from this tracker.
 *  TaskTracker.detach()
 * </code>
 *
 */
public class TaskTracker {

    private final Framework framework;
    private final MultiCastEventHandler<EventHandler<TaskInfo>, TaskInfo> changeHandlers;

    /**
     * Constructs a task tracker.
     *
     * @param framework
     *            The corresponding framework.
     */
    public TaskTracker(Framework framework) {
        this.framework = framework;
        this.changeHandlers = new MultiCastEventHandler<EventHandler<TaskInfo>, TaskInfo>();
        // Every child change under /Tasks re-reads the whole task and notifies all change
        // handlers. detach() removes this registration again.
        this.framework.getState().getStateManager().addChildChangedHandler("/Tasks", new ChangeHandler());
    }

    /**
     * Adds an event handler for task changes.
     * @param eventHandler
     *            The event handler to be added.
     */
    public final void addChangeHandler(EventHandler<TaskInfo> eventHandler) {
        this.changeHandlers.add(eventHandler);
    }

    /**
     * Removes an event handler for task changes.
     * @param eventHandler
     *            The event handler to be removed.
     */
    public final void removeChangeHandler(EventHandler<TaskInfo> eventHandler) {
        this.changeHandlers.remove(eventHandler);
    }

    /**
     * Starts a task.
     *
     * @param name
     *            A label for the task.
     * @param message
     *            A message for the user.
     */
    public void beginTask(String name, String message) {

        XmlStateLock lock = null;

        // The lock is released in finally, so an exception from setValue cannot leave the state
        // locked.
        try {
            lock = framework.getState().acquireLock();

            // A null name or message is stored as an empty string. Resetting the percentage to 0
            // makes parseTask report the task as indeterminate.
            lock.setValue("/Tasks/Task/Name", name != null ? name : "");
            lock.setValue("/Tasks/Task/Message", message != null ? message : "");
            lock.setValue("/Tasks/Task/Percentage", "0");
            lock.setValue("/Tasks/Task/Status", TaskState.InProgress.toString());

        } finally {
            if( lock != null ) {
                lock.release();
            }
        }
    }

    /**
     * Finishes the task, reporting an optional exception if the task failed.
     *
     * @param exception
     *              The exception that caused the task to fail or <code>null</code> if no exception occurred.
     */
    public void finishTask( Exception exception ) {

        XmlStateLock lock = null;

        try {
            lock = framework.getState().acquireLock();

            // On failure the exception message replaces the task message. On success the previous
            // message and percentage are kept.
            if( exception != null ) {
                lock.setValue("/Tasks/Task/Message", exception.getMessage());
                lock.setValue("/Tasks/Task/Status", TaskState.Failed.toString());
            }
            else {
                lock.setValue("/Tasks/Task/Status", TaskState.Completed.toString());
            }

        } finally {
            if( lock != null ) {
                lock.release();
            }
        }
    }

    /**
     * Converts a XML element into a task info.
     *
     * @param taskTree
     *            The task(s) represented by a XML element.
     */
    private TaskInfo parseTask(final Element taskTree) {

        // Returns the shared EMPTY instance when the tree or its Task child is missing.
        TaskInfo task = TaskInfo.EMPTY;
        if( taskTree != null ) {

            TaskState status = TaskState.Idle;
            String name = null;
            String message = null;
            double percentage = 0.0d;
            boolean indeterminate = false;
            Element taskElement = taskTree.getChild("Task");
            if( taskElement != null ) {
                name = XmlUtility.getText(taskElement, "Name");
                message = XmlUtility.getText(taskElement, "Message");
                percentage = XmlUtility.getTextAs(Double.class, taskElement, "Percentage", 0.0d);
                // A percentage of 0 or below, including the 0.0 default, counts as indeterminate.
                indeterminate = percentage <= 0.0;

                String state = XmlUtility.getText(taskElement, "Status");
                if( StringUtil.isNullOrEmpty( state ) ) {
                    status = TaskState.Idle;
                }
                else {
                    // valueOf needs the exact constant name, as beginTask and finishTask write it
                    // via toString(). Any other text throws IllegalArgumentException.
                    status = TaskState.valueOf( state );
                }

                task = new TaskInfo( status, name, message, indeterminate, percentage );
            }
        }

        return task;
    }

    /**
     * Runs for every change below /Tasks and reads the tree while holding the state lock.
     */
    private class ChangeHandler implements EventHandler<ValueChangedEventArgs> {

        @Override
        public void invoke(Object sender, ValueChangedEventArgs e) {

            XmlStateLock lock = null;

            try {
                lock = framework.getState().acquireLock();

                TaskInfo task = parseTask(lock.getTree("Tasks"));
                task.setPath(e.getPath());
                task.setChangeType(e.getXmlChangeType());

                if( changeHandlers != null ) {
                    // Handlers receive a null sender and the parsed TaskInfo.
                    changeHandlers.invoke(null, task);
                }
            } finally {
                if( lock != null ) {
                    lock.release();
                }
            }
        }
    }

    /**
     * Detaches all event handlers from this tracker.
     */
    public void detach() {

        // Removes all child-changed handlers registered for /Tasks, not only the one added by this
        // tracker.
        this.framework.getState().getStateManager().removeAllChildChangedHandlers("/Tasks");
    }
}
