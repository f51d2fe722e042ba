/*
 * Keeps one process-wide MemoryHandler in a static field: setInstance replaces it, and getInstance
 * installs a DefaultMemoryHandler whenever the field is still null.
 */
package com.fenvonor.dicomTk.memory;

public class MemoryHandlerRegistry {
	
	    static MemoryHandler instance;
	    
	    private MemoryHandlerRegistry(){};

	    public static void setInstance(MemoryHandler memoryHandler){
	         instance=memoryHandler;
	    }
	    
	    public static MemoryHandler getInstance(){
	        if (instance==null)
	            instance=new DefaultMemoryHandler();
	       
	        return instance;
	    }

}
