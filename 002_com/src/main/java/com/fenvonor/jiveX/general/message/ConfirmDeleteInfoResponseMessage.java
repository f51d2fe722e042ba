/*
 * Response pairing a set of string maps of revocation info with the request it answers, so the
 * receiver can read that request's type, level and keys back.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Map;
import java.util.Set;

@SuppressWarnings( "javadoc" )
public class ConfirmDeleteInfoResponseMessage implements JiveMessage
{
	private Set< Map< String, String>> revocationInfo;
	private ConfirmDeleteInfoRequestMessage originalRequestMsg;

	public Set< Map< String, String>> getRevocationInfo()
	{
		return revocationInfo;
	}

	public void setRevocationInfo( Set< Map< String, String>> revocationInfo )
	{
		this.revocationInfo = revocationInfo;
	}


	/**
	 * Stores the reference given, not a copy.
	 */
	public void setOriginalRequestMessage( ConfirmDeleteInfoRequestMessage originalRequestMessage )
	{
		originalRequestMsg = originalRequestMessage;
	}


	public ConfirmDeleteInfoRequestMessage getOriginalRequestMessage()
	{
		return originalRequestMsg;
	}
}
