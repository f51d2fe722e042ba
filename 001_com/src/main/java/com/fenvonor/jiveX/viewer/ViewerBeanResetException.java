/*
 * Package-private checked exception. The constructors that take a cause also add it as suppressed,
 * so it appears both from getCause and in getSuppressed. A null cause makes addSuppressed throw
 * NullPointerException.
 */
package com.fenvonor.jiveX.viewer;

@SuppressWarnings("serial")
class ViewerBeanResetException extends Exception
{
	public ViewerBeanResetException()
    {
          super();
    }

	public ViewerBeanResetException( String message )
	{
		super( message );
	}

	public ViewerBeanResetException( Throwable cause )
	{
		super( cause );
		this.addSuppressed( cause );
	}

	public ViewerBeanResetException( String message, Throwable cause )
	{
		super( message, cause );
		this.addSuppressed( cause );
	}
}
