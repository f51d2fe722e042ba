/*
 * A checked IOException for text module resource problems, declared by
 * TextModuleStore.loadResource, with an optional message.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import java.io.IOException;

public class TextModuleResourceException extends IOException
{

	private static final long serialVersionUID = -96095677124171292L;

	public TextModuleResourceException()
	{
		super();
	}

	public TextModuleResourceException(String s)
	{
		super(s);
	}

}
