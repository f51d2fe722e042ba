/*
 * Declares a task with a deadline and start and finish callbacks.
 */
package com.fenvonor.dicommail.processing;

public interface MessageTask
{
    public long getDeadline();

    public void onStart();

    public void onFinish();

}
