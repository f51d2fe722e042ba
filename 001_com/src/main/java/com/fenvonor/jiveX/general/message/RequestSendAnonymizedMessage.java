/*
 * Variant of RequestSendMessage with no fields of its own: each constructor passes its arguments
 * straight to the matching parent constructor. toString reads the parent's private fields through
 * getters. Its static id hides the parent's id constant with a different value.
 */
package com.fenvonor.jiveX.general.message;

public class RequestSendAnonymizedMessage extends RequestSendMessage {
	private static final long serialVersionUID = -3544458894217493401L;
	public static final String id = "RequestSendAnonymizedMessage";
	
	public RequestSendAnonymizedMessage(String target, String compression, String[] root, String[] keys, String genericDataTypeName) {
		super(target, compression, root, keys, genericDataTypeName);
	}
	
	public RequestSendAnonymizedMessage(int port, String host, String target, String compression, String[] root, String[] keys, String genericDataTypeName) {
		super(port, host, target, compression, root, keys, genericDataTypeName);
	}
	
	public RequestSendAnonymizedMessage(String target) {
		super(target);
	}

	public String toString()
	{ 
		// Same layout as the parent's text under this class's label; with keys {"a","b"} the loop
		// below appends ", keys: a, b, ".
		String sendMsg =  "RequestSendAnonymizedMessage Target: " +getTarget() + ", Host: " + getHost() + ", Port: " + getPort() + ", Compression: "  +getCompression() + ", GenericDataTypeName: " + getGenericDataTypeName();
		if (getKeys()!=null)
		{
			sendMsg += ", keys: ";
			for (int i=0;i < getKeys().length; i++)
				sendMsg += getKeys()[i].toString()+", ";
		}
		if (getRoot()!=null)
		{
			sendMsg += ", root: ";
			for (int i=0;i < getRoot().length; i++)
				sendMsg += getRoot()[i].toString()+", ";
		}
		return sendMsg;	
	}
}
