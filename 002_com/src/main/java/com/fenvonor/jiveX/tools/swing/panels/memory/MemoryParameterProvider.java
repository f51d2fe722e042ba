/*
 * Base for memory sources: update() fills max, total and free, and the package-private getters
 * return the last stored values, which are 0 before the first update.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory;

public abstract class MemoryParameterProvider {
  protected long max;
  protected long total;
  protected long free;

  public MemoryParameterProvider() {
  }

  public abstract void update();
  
  public abstract void runGC();
  
  public abstract boolean supportsHeapDump();
  
  public abstract void storeHeapDump();

  long getMaxMemory() {
    return max;
  }
  
  long getTotalMemory() {
    return total;
  }
    
  long getFreeMemory() {
    return free;
  }
}
