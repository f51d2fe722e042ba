/*
 * Supplies memory figures for the running JVM from Runtime, triggers System.gc for cleanup and
 * reports that heap dumps are supported, handing its resources and parent component to MemoryPanel
 * for storing a dump.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory;

import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Container;

class LocalMemoryParameterProvider extends MemoryParameterProvider {
  private final Container parentComponent;
  private final ResourceInterface resources;

  public LocalMemoryParameterProvider(Container parentComponent, ResourceInterface resources) {
    super();
    this.parentComponent = parentComponent;
    this.resources = resources;
  }

  @Override
  public void update() {
    // All three values are byte counts, stored in the base class fields that the panel's updater
    // reads.
    max = Runtime.getRuntime().maxMemory();
    total = Runtime.getRuntime().totalMemory();
    free = Runtime.getRuntime().freeMemory();
  }

  @Override
  public void runGC() {
    System.gc();
  }

  @Override
  public boolean supportsHeapDump() {
    return true;
  }

  @Override
  public void storeHeapDump() {
    MemoryPanel.saveHeapDump(resources, parentComponent);
  }

}
