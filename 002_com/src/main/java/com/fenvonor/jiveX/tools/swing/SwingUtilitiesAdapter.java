package com.fenvonor.jiveX.tools.swing;

import java.lang.reflect.InvocationTargetException;

/**
 * Adapter for the SwingUtilities event dispatch methods.
 * 
 */
public interface SwingUtilitiesAdapter {

    /**
     * Implementations decide how runnables reach the event dispatch thread.
     */
    void invokeLater(Runnable doRun);

    void invokeAndWait(Runnable doRun) throws InvocationTargetException, InterruptedException;

    boolean isEventDispatchThread();
}
