package com.fenvonor.jiveX.general.data.exceptions;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.Serializable;

/**
 * This class will define a short message that contains the 'id' of an error and a short description of it. There is also
 * the possibility to add Java patterns to the description.
 * <p>
 * E.g.:<br>
 * "This is an error example: {0}. Very important: {1}"<br>
 * </p>
 */
public final class ErrorCode implements Serializable, Comparable<ErrorCode> {

	// ###############################################
	//  Members
	// ###############################################
	
    private static final long serialVersionUID = -6513588516096016084L;
    
    /** Min. number */
    public static final int MIN_NUMBER = 0;
    
    /** Max. number */
    public static final int MAX_NUMBER = 999999;
    
    private final String group;
	
	private final int number;

	private final String formatPattern;
	

    // ###############################################
	//  Constructors
	// ###############################################
	
	/**
	 * Instantiate a new <code>ErrorCode</code>.
	 * 
	 * @param group (optional) Group of error code (may be <code>null</code>)
	 * @param number The number (ID) of error (value of {@link #getNumber()}.<br>
	 * It must be between 0 and 999999
	 * @param pattern The Java pattern for formatting the final error message.
	 * 
	 * @see #MIN_NUMBER
	 * @see #MAX_NUMBER
	 * @see StringTool#format(String, Object...)
	 */
	public ErrorCode(final String group, final int number, final String pattern) {
		// A null group makes getID return the bare number without a prefix.
		this.group = StringTool.emptyToNull(group);
		// Out-of-range numbers fail here, so no instance exists with an invalid number.
		this.number = checkNumber(number);
		this.formatPattern = pattern;
	}
	  
	// ###############################################
	//  GETTER
	// ###############################################
	
	/**
	 * E.g.: jiveX_00010
	 * 
	 * @return The identification number of this error.<br>
	 * In general it is the <I>GROUP_00001</I> number.
	 * @see #getNumber()
	 * @see #getGroup()
	 */
	public final String getID() {
		// With a group the number is padded to five digits: group "jiveX", number 10 gives
		// "jiveX_00010". Numbers up to 999999 can reach six digits. Without a group, 10 gives just
		// "10".
		return (group != null) ? group + "_" + StringTool.fillLeftWithChar(Integer.toString(number), '0', 5) : String
				.valueOf(number);
	}
	
	/**
	 * @return The numeric error code.
	 * @see #getID()
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * @return The group or the project identifier this error code belongs to
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @return The Java pattern used for formatting the error message.<br>
	 * E.g.: "This is an error example {0}. Very important: {1}"<br>
	 * @see #getMessage(Object...)
	 */
	public String getFormatPattern() {
		return formatPattern; 
	}

	/**
	 * @param arguments (optional) argument values to use for the messagePattern.<br>
	 * This argument is passed to {@link StringTool#format(String, Object...)}
	 * @return The description of the error, formatted from the pattern and the arguments.
	 * @see #getDescription(Object...)
	 */
	public final String getMessage(final Object... arguments) {
		return StringTool.format(formatPattern, arguments);
	}
	
	// ###############################################
	//  Additional methods
	// ###############################################
	
	@Override
	public final int compareTo(final ErrorCode object) {
		if (object == null) {
			return 1;
		}
		// Compares ID strings, so order is lexicographic: without a group "9" sorts after "10". A
		// null argument sorts before this code.
		return getID().compareTo((object).getID());
	}
	
	@Override
	public final int hashCode() {
		// Equality and hash depend only on the ID. Two codes with the same group and number but
		// different patterns are equal.
		return getID().hashCode();
	}
	
	@Override
	public final boolean equals(final Object object) {
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		final ErrorCode other = (ErrorCode) object;
		return ObjectUtils.equals(getID(), other.getID());
	}
	
	/**
	 * @param arguments (optional) argument values to use for the messagePattern.<br>
	 * This argument is passed to {@link StringTool#format(String, Object...)}
	 * @return A String with the <b>ID</b> and the <b>message</b> of the error code.
	 * @see #getMessage(Object...)
	 */
	public String getDescription(final Object... arguments) {
		return getID() + ": " + getMessage(arguments);
	}
	
	/**
	 * @see #getDescription(Object...)
	 */
	@Override
	public final String toString() {
		// getMessage gets no arguments, so the pattern is formatted without values.
		return "ErrorCode [ID: " + getID() + "; Message: " + getMessage() + "]";
	}

	// ###############################################
	//  PARAMETER CHECK
	// ###############################################
	
	/**
	 * @param number Proposed error code (to be checked).
	 * @return The given number if it is valid.
	 * @throws IllegalArgumentException If the number is not within the bounds between 0 and 999999
	 */
	private final int checkNumber(final int number) {
		// Both bounds are inclusive: 0 and 999999 are accepted.
		if (number < MIN_NUMBER || number > MAX_NUMBER) {
			throw new IllegalArgumentException("number must be between " + MIN_NUMBER + " and " + MAX_NUMBER
					+ " but is: " + number);
		}
		return number;
	}

	

}
