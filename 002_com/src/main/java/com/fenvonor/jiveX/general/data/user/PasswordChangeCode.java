/*
 * Integer result codes for a password change, from 0 for success through 6 for insufficient
 * complexity, with toString turning a code into its message text.
 */
package com.fenvonor.jiveX.general.data.user;

public class PasswordChangeCode
{
	private PasswordChangeCode()
	{
		// constants only, no instances
	}

	public static final int PWD_CHANGED = 0;
	public static final int WRONG_PWD = 1;
	public static final int UNDEFINED_USER = 2;
	public static final int ERROR = 3;
	public static final int PWD_NOT_DIFFERENT = 4;
	public static final int PWD_IN_HISTORY = 5;
	public static final int PWD_INSUFFICIENT_COMPLEXITY = 6;

	public static final String PWD_INSUFFICIENT_COMPLEXITY_ID = "Password does not comply with complexity rules";
	public static final String PWD_IN_HISTORY_ID = "Password in history";

	/**
	 * Codes 5 and 6 return the same strings as the two ID constants; any other unlisted code
	 * reaches the default branch, so 9 gives "Unknown status: 9".
	 */
	public static String toString(int status)
	{
		String text;

		switch (status)
		{
			case PWD_CHANGED:
				text = "password changed";
				break;
			case WRONG_PWD:
				text = "Old password is invalid.";
				break;
			case UNDEFINED_USER:
				text = "Error unauthenticated user.";
				break;
			case ERROR:
				text = "Error setting new password for user";
				break;
			case PWD_NOT_DIFFERENT:
				text = "Password not changed";
				break;
			case PWD_IN_HISTORY:
				text = PWD_IN_HISTORY_ID;
				break;
			case PWD_INSUFFICIENT_COMPLEXITY:
				text = PWD_INSUFFICIENT_COMPLEXITY_ID;
				break;
			default:
				text = "Unknown status: " + status;
		}
		return text;
	}
}
