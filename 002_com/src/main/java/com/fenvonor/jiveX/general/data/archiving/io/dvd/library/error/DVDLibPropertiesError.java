/*
 * Signals failed DVD library setup; as an Error, it escapes catch (Exception) blocks.
 */
package com.fenvonor.jiveX.general.data.archiving.io.dvd.library.error;

public class DVDLibPropertiesError extends Error
{
    public DVDLibPropertiesError(final String msg)
    {
        super(msg);
    }
}
