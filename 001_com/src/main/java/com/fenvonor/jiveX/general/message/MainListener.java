package com.fenvonor.jiveX.general.message;

import java.util.EventListener;

/** 
 * A main listener handles received messages.
 */
public interface MainListener extends EventListener {
	/**
	 * JiveMessage declares no methods, so using a message means checking its concrete class.
	 */
	public void processEvent(JiveMessage message);
}
