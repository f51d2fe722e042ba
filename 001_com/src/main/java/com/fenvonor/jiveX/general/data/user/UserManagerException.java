/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package com.fenvonor.jiveX.general.data.user;

public class UserManagerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UserManagerException(String aPropr)
    {
        super(aPropr);
    }
}
