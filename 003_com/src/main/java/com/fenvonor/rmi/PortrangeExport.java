/*
 * Exports remote objects on a fixed port or, when the port is 0, on the first port of a configured
 * range that accepts the export, and records which port each exported stub got. The range runs
 * from the rmi_export_port_min property to rmi_export_port_max. It defaults to the default
 * registry port and the 20 ports above it. Successful exports are logged, and any failure while
 * logging is swallowed.
 */
package com.fenvonor.rmi;

import com.fenvonor.rmi.registry.RMIRegistryUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This utility class may be used to export objects to a port instead of an
 * anonymous port.
 */

public class PortrangeExport {
  private static final Logger logger = LoggerFactory.getInstance("rmi.PortrangeExport");;
  
  /**
   * Maps each stub returned by UnicastRemoteObject.exportObject to its port, so getPort must be
   * given that stub rather than the original object. It returns -1 for anything not recorded, and
   * entries are not removed here.
   */
  private static final Hashtable<Remote, Integer> portMap = new Hashtable<Remote, Integer>();

  public static int getPort(Remote remote) {
    if (portMap.containsKey(remote)) {
      return portMap.get(remote);
    } else {
      return -1;
    }
  }
  
  public static Remote exportObject(final Remote obj) throws RemoteException {
    return exportObject(obj, 0);
  }

  public static Remote exportObject(final Remote obj, final int port)
      throws RemoteException {
    return exportObject(obj, port, null, null);
  }

  private static void log(final Remote r, final int port) { 
    try {
      logger.info("Successfully exported " + r.getClass().getSimpleName()
          + " to port " + port);
    } catch (Exception e) {
    }
  }  
  
  public static Remote exportObject(final Remote obj, int port,
      final RMIClientSocketFactory csf, final RMIServerSocketFactory ssf)
      throws RemoteException {
    // An explicit port is tried once, with no fallback, and its RemoteException reaches the caller
    // directly.
    if (port != 0) {
      if (csf == null && ssf == null) {
        Remote r = UnicastRemoteObject.exportObject(obj, port);
        log(obj, port);
        portMap.put(r, port);
        return r;
      } else {
        Remote r = UnicastRemoteObject.exportObject(obj, port, csf, ssf);
        log(obj, port);
        portMap.put(r, port);
        return r;
      }
    }

    // this port was not explicitly set... 
    RemoteException re = null; // save the first remote exception for exception fwding
    // Ports are tried in ascending order, and a port whose export throws is skipped. Only the
    // first failure is kept, because it is the one rethrown if every port fails.
    Iterator portIterator = getPortIterator();
    while (portIterator.hasNext()) {
      try {
        port = ((Integer) portIterator.next()).intValue();
        if (csf != null || ssf != null) {
          Remote r = UnicastRemoteObject.exportObject(obj, port, csf, ssf);
          log(obj, port);
          portMap.put(r, port);
          return r;
        } else {
          Remote r = UnicastRemoteObject.exportObject(obj, port);
          log(obj, port);
          portMap.put(r, port);
          return r;
        }
      } catch (RemoteException rte) {
        if (re == null) {
          re = rte;
        }
      }
    }

    if (re == null) {
      re = new RemoteException("failed to export remoteObj");
    }
    throw re;
  }

  private static Iterator getPortIterator() {
    int registryPort = RMIRegistryUtilities.getDefaultRegistryPort();
    // Example: with a default registry port of 1099 and neither property set, ports 1099 through
    // 1119 are tried, 21 in all.
    int min = getIntProperty(RMIConst.PROP_RMI_EXPORT_PORT_MIN, registryPort);
    int max = getIntProperty(RMIConst.PROP_RMI_EXPORT_PORT_MAX,
        registryPort + 20);
    return new PortrangeIterator(min, max);
  }

  private static int getIntProperty(String key, int defaultValue) {
    String s = System.getProperty(key);
    if (s == null) {
      return defaultValue;
    }
    // A non-numeric property value makes parseInt throw NumberFormatException, which escapes
    // exportObject unchecked.
    return Integer.parseInt(s);
  }

}
