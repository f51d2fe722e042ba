package com.fenvonor.jiveX.client.net;

import com.fenvonor.jiveX.tools.net.ServerLoginConnection;

import java.util.Comparator;

/**
 * This comparator compares connection IDs taken from RemoteDBAccessor.connections'
 * key collection by the load priority of the corresponding connections.
 * 
 * @see JiveTCPConnection#getLoadPriority
 */
class LoadPriorityComparator implements Comparator<String> {
  final RemoteDBAccessor accessor;
  
  LoadPriorityComparator(RemoteDBAccessor accessor) {
    this.accessor = accessor;
  }

  @Override
  public int compare(String one, String two) {
    // Sorts the lowest load priority first. Both IDs must be keys of accessor.connections whose values are
    // JiveTCPConnection instances, or compare throws.
    return
        accessor.connections.get(one).getLoadPriority() -
        accessor.connections.get(two).getLoadPriority();
  }
  
}
