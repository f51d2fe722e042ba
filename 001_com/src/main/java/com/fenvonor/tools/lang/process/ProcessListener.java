package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;

import java.util.EventListener;

/**
 * Receives ProcessOutputEvent notifications and extends EventListener, the standard marker for
 * listener types.
 */
public interface ProcessListener extends EventListener {
    void onEvent(ProcessOutputEvent event);
}
