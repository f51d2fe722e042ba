package com.fenvonor.tools.core.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes resources quietly, e.g. in finally blocks where a failure on close must not hide the
 * original one.
 */
public final class Closeables
{
	private Closeables()
	{
		throw new AssertionError("No " + Closeables.class + " instances allowed");
	}

	/**
	 * Closes the given resource; null is ignored and a failure while closing is swallowed.
	 *
	 * @param closeable the resource to close, may be null
	 */
	public static void close(final Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				// closing quietly is the purpose of this method
			}
		}
	}

	/**
	 * Closes the given resource; null is ignored and a failure while closing is swallowed.
	 *
	 * @param closeable the resource to close, may be null
	 */
	public static void close(final AutoCloseable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (Exception e)
			{
				// closing quietly is the purpose of this method
			}
		}
	}
}
