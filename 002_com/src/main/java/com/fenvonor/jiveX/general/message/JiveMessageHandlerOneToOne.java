package com.fenvonor.jiveX.general.message;

/**
 * The JiveMessageHandlerOneToOne interface must be used to support one-to-one message exchange pattern with 
 * respect to the {@link ConnectionHandler}.<br>
 * This means that a message sent to a server/listener that implements this interface and uses this functionality 
 * will result in a response message created by this server/listener.<br><br>
 * 
 * Such a message handler must additionally be added to the corresponding connection handler
 * by calling {@link ConnectionHandler#addMessageHandlerOneToOne(JiveMessageHandlerOneToOne)}.
 * Furthermore the sender of a message must send it by calling {@link ConnectionHandler#sendMessageAdvanced(JiveMessage, boolean)} using
 * the request pattern.
 *
 */
public interface JiveMessageHandlerOneToOne {

	/**
	 * Handles the given request message and returns a corresponding response message.
	 * 
	 * @param request - the request message to handle
	 * @return a response message
	 */
	public JiveMessage handleMessage(JiveMessage request);
}
