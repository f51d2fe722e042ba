package com.fenvonor.jiveX.general.message;

/**Responses of the server to a ServerTokenRequestType request of a client.
 */
public enum ServerTokenResponseType
{
	/**Request for a token is granted, i.e. this client got the token for his session.*/ 
	RESPONSE_TOKEN_GRANTED,
	/**Request for a token has been denied*/ 
	RESPONSE_TOKEN_DENIED,
	/**Response from the server to indicate that a token reserved by this client has been successfully released.*/
	RESPONSE_TOKEN_RELEASED,
	/**Response from the server to indicate that the timer for a client has been successfully restarted.*/
	RESPONSE_TOKEN_TIMER_RESET,
	
	
	/**The client sent an unknown request type*/
	RESPONSE_UNKNOWN_REQUEST_TYPE,
	
	/**The client tried to release a token which has not been reserved*/
	RESPONSE_TOKEN_RELEASE_REQUESTED_BUT_TOKEN_NOT_RESERVED,
	/**The client tried to release a token which has been granted to another client*/
	RESPONSE_TOKEN_RELEASE_REQUESTED_BUT_NOT_OWNER,
	/**The client tried to release a token but there is no timer for this token
	 */
	RESPONSE_TOKEN_RELEASE_REQUESTED_BUT_NO_TIMER_FOR_TOKEN,	
	
	/**The client tried to reset the timer for a token but there is no timer for this token.
	 */
	RESPONSE_RESET_TIMER_REQUESTED_BUT_NO_TIMER_FOR_TOKEN,
	/**The client tried to reset the timer for a token but this token is currently not reserved. 
	*/
	RESPONSE_RESET_TIMER_REQUESTED_BUT_TOKEN_NOT_RESERVED,
}
