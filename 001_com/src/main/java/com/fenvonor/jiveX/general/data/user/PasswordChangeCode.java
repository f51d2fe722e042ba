package com.fenvonor.jiveX.general.data.user;

/**
 * Constants for password change thread return type
 * 
 * <ul>
 *   <li>PWD_CHANGED		for success
 *   <li>WRONG_PWD			if the old pwd is not correct
 *   <li>UNDEFINED_USER		if the user could not be find in DB
 *   <li>ERROR				if something else went wrong (e.g. db access failed)
 *   <li>PWD_NOT_DIFFERENT  if the new password is the same as the old password
 *   <li>PWD_IN_HISTORY     if the new password was changed in the last x pwd changes
 *   <li>PWD_INSUFFICIENT_COMPLEXITY	if password does not comply with complexity rules
 * </ul>
 * 
 * 
 */
public class PasswordChangeCode
{

    // utility class
    private PasswordChangeCode()
    {}

    /** Password changed successfully */
    public static final int	PWD_CHANGED	= 0;

    /** Want to change a password with a wrong password */
    public static final int	WRONG_PWD	= 1;

    /** Tried to change the password of an undefined user */
    public static final int	UNDEFINED_USER = 2;

    /** Error while using the persistence layer */
    public static final int	ERROR = 3;

    /** Password not changed because it is not different from old one */
    public static final int PWD_NOT_DIFFERENT = 4;
    
    /** Password not changed because it was used already in last x times */
    public static final int PWD_IN_HISTORY = 5;

    
    /** Password does not comply with complexity rules */
    public static final int PWD_INSUFFICIENT_COMPLEXITY = 6;
    
    /** Id for PWD_INSUFFICIENT_COMPLEXITY */
    public static final String PWD_INSUFFICIENT_COMPLEXITY_ID = "Password does not comply with complexity rules";

    /** Id for PWD_IN_HISTORY */
    public static final String PWD_IN_HISTORY_ID = "Password in history";
    
    /**
     * 
     * @param changePasswordResult
     * @return a string representation for the given result
     */
    public static String toString(int changePasswordResult)
    {
        // Codes 5 and 6 return their ID constants, so editing those strings changes this text as
        // well. Any code outside 0 to 6, such as the -1 default of UserPersitentException, gives
        // "Unknown status: -1".
        switch (changePasswordResult)
        {
            // Case labels need compile-time constants, so the codes must stay static final int
            // values.
            case PWD_CHANGED: return "password changed";
            case WRONG_PWD: return "Old password is invalid.";
            case UNDEFINED_USER: return "Error unauthenticated user.";
            case ERROR: return "Error setting new password for user";
            case PWD_NOT_DIFFERENT: return "Password not changed"; 
            case PWD_IN_HISTORY: return PWD_IN_HISTORY_ID;
            case PWD_INSUFFICIENT_COMPLEXITY: return PWD_INSUFFICIENT_COMPLEXITY_ID;
            default:
                break; // unknown result
        }
        return "Unknown status: " + changePasswordResult;
    }
    
}
