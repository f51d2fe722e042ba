/*
 * Declares a task with an ID that can be processed and released.
 */
package com.fenvonor.dicommail.processing;

public interface MessageTask {

    long getId();

    void release();

    void process();

}
