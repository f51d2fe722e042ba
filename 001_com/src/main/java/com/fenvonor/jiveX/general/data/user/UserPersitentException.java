package com.fenvonor.jiveX.general.data.user;

/**
 * Exception for errors of the user persistence.
 *
 */
public class UserPersitentException extends Exception
{
    /**
     * Extends Exception directly, so handlers of UserManagerException do not catch it.
     */
    private static final long serialVersionUID = 1L;

    /** the duration [milliSeconds] user account is locked because of consecutively failed logon attempts */
    private long lockDuration;

    /** the reason why the pasword change failed */
    private int passwordChangeCode = -1;

    /**
     * @param msg exception message
     */
    public UserPersitentException(String msg)
    {
        // A passwordChangeCode of -1 means no code was set; set codes are the PasswordChangeCode
        // values 0 to 6.
        this(msg, null);
        
        passwordChangeCode = -1;
    }

    /**
     * @param msg exception message
     * @param cause
     */
    public UserPersitentException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * @param msg
     * @param lockDuration [milliSeconds] user account is locked because of consecutively failed logon attempts
     */
    public UserPersitentException(String msg, long lockDuration)
	{
        this(msg, null);
        // Only this constructor sets lockDuration; the others leave it at 0.
        this.lockDuration = lockDuration;
        
        passwordChangeCode = -1;
	}
	
    /**
	 * Duration [milliSeconds] user account is locked because of consecutively
	 * failed logon attempts.
	 * 
	 * @return the lockDuration in milliSeconds
	 */
    public long getLockDuration()
	{
		return lockDuration;
	}

    /**
     * @return the reason why the pasword change failed
     */
    public int getPasswordChangeCode()
    {
        return passwordChangeCode;
    }

    /**
     * @param passwordChangeCode the reason why the pasword change failed
     */
    public void setPasswordChangeCode(int passwordChangeCode)
    {
        this.passwordChangeCode = passwordChangeCode;
    }
    
}
