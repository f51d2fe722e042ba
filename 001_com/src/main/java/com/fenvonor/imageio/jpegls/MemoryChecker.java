package com.fenvonor.imageio.jpegls;

/**
 * Checks whether the memory needed for a coding operation is available.
 */
public class MemoryChecker {

    /**
     * The memory manager's answer alone decides whether coding proceeds.
     */
    public boolean hasEnoughMemory(long memoryNeeded) {
        return com.fenvonor.dicomTk.memory.MemoryInformation.isMemoryAvailableInMB(memoryNeeded);
    }
}
