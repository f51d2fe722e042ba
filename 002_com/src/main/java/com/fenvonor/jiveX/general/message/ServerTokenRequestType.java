package com.fenvonor.jiveX.general.message;

/**Requests a client sends to the server to reserve, release or keep a server token.
 */
public enum ServerTokenRequestType
{
	/**Request a new reservation of a token*/
	REQUEST_RESERVE_TOKEN,
	/**Request to release a held token*/
	REQUEST_RELEASE_TOKEN,
	/**Request to restart the timer for this token i.e. to prevent the server from deleting the token because of idle time*/
	REQUEST_RESET_TOKEN_TIMER
}
