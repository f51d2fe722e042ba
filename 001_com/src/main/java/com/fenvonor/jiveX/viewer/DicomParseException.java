/*
 * Checked VBException subtype that carries only a message string.
 */
package com.fenvonor.jiveX.viewer;

@SuppressWarnings("serial")
public class DicomParseException extends VBException
{
    public DicomParseException( final String message )
    {
        super( message );
    }
}
