/*
 * Message whose string form is its fixed id, the text PingRespondMessage.
 */
package com.fenvonor.jiveX.general.message;

public class PingRespondMessage
    implements JiveMessage
{
	static final long serialVersionUID = 4832253083846126139L;
	public static final String id = "PingRespondMessage";
	
	public String toString()
    {
        return id;
    }
}
