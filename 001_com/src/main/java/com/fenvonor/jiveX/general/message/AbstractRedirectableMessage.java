/*
 * Abstract JiveMessage base that carries a settable jiveServer string; the no-argument constructor
 * delegates with null, so the field stays null until set.
 */
package com.fenvonor.jiveX.general.message;

public abstract class AbstractRedirectableMessage implements JiveMessage {

	private static final long serialVersionUID = 8118565897308460692L;
	
	private String jiveServer;
		
	public AbstractRedirectableMessage() {
		this(null);
	}
		
	public AbstractRedirectableMessage(String jiveServer) {
		this.jiveServer = jiveServer;
	}

	public String getJiveServer() {
		return jiveServer;
	}

	public void setJiveServer(String jiveServer) {
		this.jiveServer = jiveServer;
	}
}
