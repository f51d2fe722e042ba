/*
 * Abstract, stateless base for worklist responses; subclasses supply every field they carry.
 */
package com.fenvonor.jiveX.general.message;

public abstract class ClientWorklistResponseMessage
	implements JiveMessage
{
	private static final long	serialVersionUID	= 6682736883233720661L;

	public ClientWorklistResponseMessage() {
		// empty
	}
}
