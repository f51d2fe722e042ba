/*
 * Checked VBException subtype that carries only a message string.
 */
package com.fenvonor.jiveX.viewer;

@SuppressWarnings("serial")
public class InvalidDicomException extends VBException
{
    public InvalidDicomException( final String message )
    {
        super( message );
    }
}
