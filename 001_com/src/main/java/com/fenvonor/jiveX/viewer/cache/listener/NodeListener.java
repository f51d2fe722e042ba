/*
 * Callback contract for receiving nodes and generic named events with parameters and a
 * destination.
 */
package com.fenvonor.jiveX.viewer.cache.listener;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;

public interface NodeListener {

  public void onNode(AbstractNode node);

  public void onEvent(String event, Object[] params, Object dest);
}
