package com.fenvonor.jiveX.general.message;

/**
 * Response message for {@link CreatePrintJobRequestMessage}.
 * 
 */
public class CreatePrintJobRespondMessage
	implements
		JiveMessage
{
	private static final long	serialVersionUID	= 4592467572910855923L;
	public static final String	STATUS_SUCCESS		= "SUCCESS";
	public static final String	STATUS_ERROR		= "ERROR";
	/**
	 * Every constructor overwrites this initial value.
	 */
	private String				status				= STATUS_SUCCESS;
	private String				errorMessage;

	/**
	 * Standard constructor for successful actions.
	 */
	public CreatePrintJobRespondMessage()
	{
		// Success status with a null error message.
		this( STATUS_SUCCESS, null );
	}

	/**
	 * Constructor with status and error message.
	 * 
	 * @param status the status
	 * @param errorMessage_ error message, may be <code>null</code> in case of a successful operation
	 */
	public CreatePrintJobRespondMessage(String status, String errorMessage_)
	{
		// Not validated; any string is accepted.
		this.status = status;
		this.errorMessage = errorMessage_;
	}

	@Override
	public String toString()
	{
		return this.getClass().getSimpleName() + " Status: " + this.status + " ErrorMessage: " + this.errorMessage;
	}

	public String getStatus()
	{
		return this.status;
	}

	public boolean isError()
	{
		// Any status other than exactly "SUCCESS" counts as an error, including custom values. A
		// null status throws NullPointerException here.
		if ( this.status.equals( STATUS_SUCCESS ) )
		{
			return false;
		}

		return true;
	}

	public void setStatus( String status )
	{
		this.status = status;
	}

	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	public void setErrorMessage( String errorMessage_ )
	{
		this.errorMessage = errorMessage_;
	}

}
