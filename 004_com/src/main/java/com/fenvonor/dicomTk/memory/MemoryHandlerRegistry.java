/*
 * Keeps one process-wide MemoryHandler in a static field. getHandler creates a
 * DefaultMemoryHandler whenever the field is null, which includes the time after setHandler(null).
 */
package com.fenvonor.dicomTk.memory;

public class MemoryHandlerRegistry {
	static MemoryHandler handler;
	
	private MemoryHandlerRegistry(){
		//do nothing
	}
	
	public static void setHandler(MemoryHandler handlerN){
		handler = handlerN;
	}
	
	public static MemoryHandler getHandler(){
		if(handler==null){
			handler = new DefaultMemoryHandler();
		}
		return handler;
	}
}
