/*
 * Sends each line of a process's output to a Logger. Lines from stream number 0 are written at
 * debug level, and lines from any other stream at error level.
 */
package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;

public class LoggingProcessOutputListener implements ProcessOutputListener
{
	private Logger logger;

	public LoggingProcessOutputListener(Logger logger)
	{
		super();
		this.logger = ObjectUtils.requireNonNull(logger, "logger must not be null!");
	}

	@Override
	public void processProcessOutputEvent(ProcessOutputEvent event)
	{
		// Skips lines for which StringTool.isDefined is false, so nothing is logged for them.
		if (!StringTool.isDefined(event.getLine()))
			return;

		if (0 == event.getOutputStream()) // stdout is only logged on debug level
		{
			if (logger.debugIsEnabled())
			{
				logger.debug(event.getLine());
			}
		}
		else
		{
			// Any stream number other than 0 is logged as an error, with no level check.
			logger.error(event.getLine());
		}

	}
}
