package com.fenvonor.jiveX.general.data.user;

public class UserPersitentException extends Exception {
	private static final long serialVersionUID = 1L;

	private long lockDuration;
	private int passwordChangeCode=-1;
	/**
	 * Constructs the exception with a message
	 * @param message to describe the error
	 */
	public UserPersitentException(String message) {
		this(message, null);
		this.passwordChangeCode = -1;
	}

	public UserPersitentException(String message, Throwable t) {
		super(message, t);
	}
	
	/**
	 * Constructs the exception with a message and a lock duration
	 * @param message to describe the error
	 * @param lockDuration the lock duration
	 */
	public UserPersitentException(String message, long lockDuration) {
		this(message, null);
		this.lockDuration=lockDuration;
		this.passwordChangeCode = -1;
	}
	
	/**
	 * An error may indicate a lock duration (e.g. on login).
	 * @return if a lock duration was set, the method return the duration, 0 otherwise (e.g. not set) 
	 */
	public long getLockDuration() {
		return this.lockDuration;
	}

    public int getPasswordChangeCode() {
        return passwordChangeCode;
    }

    public void setPasswordChangeCode(int passwordChangeCode) {
        this.passwordChangeCode = passwordChangeCode;
    }
}
