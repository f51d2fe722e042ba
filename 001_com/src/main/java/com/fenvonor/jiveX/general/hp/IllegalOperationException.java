package com.fenvonor.jiveX.general.hp;

/**
 * This exception is thrown if an illegal operation is done to
 * a criterion. For example if a double NOT is used inside <br>
 * a criterion. It is therefore only separated from the classical
 * {@link InsufficientTypeException}.
 */
public class IllegalOperationException extends RuntimeException
{
	/**
	 * Unchecked, so getCriterion can throw it without declaring it.
	 */
	public IllegalOperationException(String msg)
	{
		super(msg);
	}
}
