package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.lang.process.event.ProcessEvent;

import java.util.EventListener;

/**
 * Receives ProcessEvent notifications and extends EventListener, the standard marker for listener
 * types.
 */
public interface ProcessListener extends EventListener {
    void onEvent(ProcessEvent event);
}
