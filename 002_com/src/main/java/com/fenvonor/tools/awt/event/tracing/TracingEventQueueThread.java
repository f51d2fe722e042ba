package com.fenvonor.tools.awt.event.tracing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.AWTEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Watches the dispatch of AWT events: an event whose dispatch takes longer than the threshold is
 * logged once, with the stack of the event dispatch thread at that moment.
 */
class TracingEventQueueThread extends Thread
{
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.awt.tracingeventqueue");

	private final long thresholdDelay;
	/** events being dispatched, with their start time (ms) */
	private final Map<AWTEvent, Long> eventTimeMap = new HashMap<AWTEvent, Long>();
	/** the thread dispatching the events */
	private volatile Thread dispatchThread;

	/**
	 * @param thresholdDelay the dispatch time in ms from which an event is reported
	 */
	TracingEventQueueThread(long thresholdDelay)
	{
		super("TracingEventQueueThread");
		this.thresholdDelay = thresholdDelay;
		setDaemon(true);
	}

	synchronized void eventDispatched(AWTEvent event)
	{
		dispatchThread = Thread.currentThread();
		eventTimeMap.put(event, Long.valueOf(System.currentTimeMillis()));
	}

	synchronized void eventProcessed(AWTEvent event)
	{
		Long start = eventTimeMap.remove(event);
		if (start != null)
		{
			long time = System.currentTimeMillis() - start.longValue();
			if (time > thresholdDelay && LOGGER.debugIsEnabled())
			{
				LOGGER.debug("Event [" + event.hashCode() + "] " + event.getClass().getName() + " took " + time + " ms");
			}
		}
	}

	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			checkEventTimes();
			try
			{
				Thread.sleep(Math.max(1, thresholdDelay / 2));
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private synchronized void checkEventTimes()
	{
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<AWTEvent, Long>> it = eventTimeMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<AWTEvent, Long> entry = it.next();
			long time = now - entry.getValue().longValue();
			if (time > thresholdDelay)
			{
				AWTEvent event = entry.getKey();
				StringBuilder sb = new StringBuilder();
				sb.append("Event [").append(event.hashCode()).append("] ").append(event.getClass().getName())
						.append(" is taking too much time (").append(time).append(" ms) on ").append(dispatchThread);
				Thread thread = dispatchThread;
				if (thread != null)
				{
					for (StackTraceElement element : thread.getStackTrace())
					{
						sb.append("\n\tat ").append(element);
					}
				}
				LOGGER.warn(sb.toString());
				// reported once
				it.remove();
			}
		}
	}
}
