/*
 * Receives notifications when a child node is added or removed.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.EventListener;

public interface NodeListener extends EventListener {

  public void nodeAdded(NodeEvent evt);

  public void nodeRemoved(NodeEvent evt);
}
