/*
 * Deprecated checked exception for a failed registration; each of its four constructors passes its
 * message and cause unchanged to Exception.
 */
package com.fenvonor.dicomTk.registration;

/**Thrown if registration failed.
 */
@Deprecated
public class RegistrationFailedException extends Exception
{
    public RegistrationFailedException()
    {
        super();
    }

    public RegistrationFailedException( String message)
    {
        super( message );
    }

    public RegistrationFailedException(Throwable cause)
    {

        super(cause);
    }

    public RegistrationFailedException( String message, Throwable cause)
    {
        super( message, cause);
    }

}
