package com.fenvonor.jiveX.general.data.user;

/**
 * Exception to be thrown if required information may not be visible to the user.
 */
public class ResultNotVisibleException extends Throwable
{
	/**
	 * This extends Throwable, not Exception, so catch (Exception) does not catch it, and it still
	 * has to be declared or caught.
	 */
	private static final long serialVersionUID = 5160868077403963419L;
}
