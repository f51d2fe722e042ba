/*
 * Message whose string form is its fixed id, the text PingRequestMessage.
 */
package com.fenvonor.jiveX.general.message;

public class PingRequestMessage
    implements JiveMessage
{
	static final long serialVersionUID = -4127716717233019096L;
	public static final String id = "PingRequestMessage";
	
	public String toString()
    {
        return id;
    }
}
