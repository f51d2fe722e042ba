package com.fenvonor.dicomTk.memory;

/**
 * Factory to get access to a MemoryManager.
 * <p>If you'd like to have access to a MemoryManager, just call
 * method(s) from this factory.
 *
 */
public class MemoryManagerFactory {

    /**
     * Package-visible and not final; null until set or first requested.
     */
    static MemoryManager memoryManager;
    
    private MemoryManagerFactory(){
    }
 
    
    /**
     * setter of memoryManager
     */
    public static void setMemoryManager( MemoryManager memManagerInstance ){
        memoryManager = memManagerInstance;
    }
    
    
    public static MemoryManager getMemoryManager(){
        // With no manager set, an EmptyMemoryManager is created and kept. Setting null makes the
        // next call create a new one.
        if ( null == memoryManager ){
            memoryManager = new EmptyMemoryManager();
        }
        return memoryManager;
    }
}
