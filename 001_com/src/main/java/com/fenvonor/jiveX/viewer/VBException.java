/*
 * Base checked exception extended by DicomParseException and InvalidDicomException; its
 * constructors just forward a message and an optional cause to Exception.
 */
package com.fenvonor.jiveX.viewer;

@SuppressWarnings("serial")
public class VBException extends Exception
{
    public VBException()
    {
        super();
    }

    public VBException( final String message )
    {
        super( message );
    }

    public VBException( final String message, final Throwable cause )
    {
        super( message, cause );
    }
}
