package com.fenvonor.tools.lang.process.event;

import java.util.EventObject;

/**
 * A line of output of a process: the line and the stream it came from (0 = standard output,
 * 1 = error output).
 */
public class ProcessOutputEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private int outputStream;
	private String line;

	/**
	 * @param source the process whose output this is
	 */
	public ProcessOutputEvent(Object source)
	{
		super(source);
	}

	/**
	 * @return 0 for standard output, 1 for error output
	 */
	public int getOutputStream()
	{
		return outputStream;
	}

	public void setOutputStream(int outputStream)
	{
		this.outputStream = outputStream;
	}

	public String getLine()
	{
		return line;
	}

	public void setLine(String line)
	{
		this.line = line;
	}

	@Override
	public String toString()
	{
		return getClass().getName() + ", stream: " + outputStream + ", line: " + line;
	}
}
