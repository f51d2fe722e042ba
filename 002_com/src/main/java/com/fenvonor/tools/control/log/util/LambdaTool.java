package com.fenvonor.tools.control.log.util;

import java.util.function.Supplier;

/**
 * Helpers for lambdas handed to the loggers.
 */
public final class LambdaTool
{
	private LambdaTool()
	{
		throw new AssertionError("No " + LambdaTool.class + " instances allowed");
	}

	/**
	 * @return the values of all suppliers, in their order (a null supplier gives null)
	 */
	public static Object[] getAll(Supplier<?>... suppliers)
	{
		if (suppliers == null)
		{
			return new Object[0];
		}
		Object[] values = new Object[suppliers.length];
		for (int i = 0; i < suppliers.length; i++)
		{
			values[i] = suppliers[i] == null ? null : suppliers[i].get();
		}
		return values;
	}
}
