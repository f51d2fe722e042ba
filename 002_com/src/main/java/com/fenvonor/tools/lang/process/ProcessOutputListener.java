package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;

import java.util.EventListener;

/**
 * Receives the output of a process line by line.
 */
public interface ProcessOutputListener extends EventListener
{
	/**
	 * @param event the new line and the stream it came from
	 */
	void processProcessOutputEvent(ProcessOutputEvent event);
}
