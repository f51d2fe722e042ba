package com.fenvonor.rmi;

import com.fenvonor.rmi.registry.RMIRegistryUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Die Klasse stellt Methoden zur Verfügung, um RMI-Objekte in einem bestimmten Portbereich zu exportieren.
 * Bei dem Einsatz von RMI Objekten hinter einer Firewall, kann es notwendig sein, die
 * TCP Ports im Vorfeld zu definieren.
 * <br/>
 * In den System Parametern 'rmi_export_port_min' und 'rmi_export_port_max' werden die
 * Portnummern zur Verfügung gestellt, die für Exporte verwendet werden dürfen.
 * Kann kein Port des Bereichs verwendet werden, wird die erste aufgetretene RemoteException geworfen.
 */
public class PortrangeExport
{
  private static final Logger logger=LoggerFactory.getInstance("rmi.PortrangeExport");

  public static Remote exportObject(Remote obj) throws RemoteException
  {
      return exportObject(obj, 0);
  }

  public static Remote exportObject(Remote obj, int port)
                              throws RemoteException
  {
      return exportObject(obj, port, null, null);
  }
  /**
   * Logging errors are swallowed, so logging can never make a successful export fail.
   */
  private static void log(Remote r, int port) { try { logger.info("Successfully exported " + r.getClass().getSimpleName() + " to port " + port); } catch (Exception e) {} } 
  public static Remote exportObject(Remote obj, int port,
                              RMIClientSocketFactory csf,
                              RMIServerSocketFactory ssf)
                              throws RemoteException {
    // This map is thrown away; callers that need the chosen port must pass their own map.
    return exportObject(obj, port, csf, ssf, new HashMap<Remote, Integer> ()); 
  }
  public static Remote exportObject(Remote obj, int port,
                              RMIClientSocketFactory csf,
                              RMIServerSocketFactory ssf, Map<Remote, Integer> portMap)
                              throws RemoteException {
    Remote r;
    // A nonzero port is used as given, with no fallback to the range if the export fails.
    if (port != 0) {
      if (csf==null && ssf==null) {
    	  r = UnicastRemoteObject.exportObject(obj, port);
    	  log(obj, port);
    	  portMap.put(r, port);
    	  return r;
      }
      else {
    	  r = UnicastRemoteObject.exportObject(obj, port, csf, ssf);
    	  log(obj, port);
    	  portMap.put(r, port);
    	  return r;
      }
    } /* if port!=0 */

    RemoteException exception = null;
    // Port 0 means: try each port from the configured range in order and return on the first
    // successful export.
    for (Iterator i = getPortIterator(); i.hasNext(); ) {
      try {
        port = ((Integer)i.next()).intValue();
        if (csf!=null || ssf!=null) {
        	r = UnicastRemoteObject.exportObject(obj, port, csf, ssf);
        	log(obj, port);
        	portMap.put(r, port);
        	return r;
        }
        else {
        	r = UnicastRemoteObject.exportObject(obj, port);
        	log(obj, port);
        	portMap.put(r, port);
        	return r;
        }
      }
      catch (RemoteException ioex) {
        // Keep only the first failure, so the caller sees why the first tried port failed, not the
        // last.
        if (exception==null) {
        	exception=ioex;
        }
      }
    }
    // Only reached without an exception when the iterator yields no ports at all.
    if (exception==null) {
    	exception=new RemoteException ("failed to export remoteObj");
    }
    throw exception;
  }
  private static Iterator getPortIterator() {
    // Without properties, the range starts at the registry port and ends 20 above it.
    int def=RMIRegistryUtilities.getDefaultRegistryPort();
    int minport=getIntProperty("rmi_export_port_min",def);
    int maxport=getIntProperty("rmi_export_port_max",def+20);
    return new PortrangeIterator(minport,maxport);
  }
  private static int getIntProperty(String key,int defVal) {
    String val = System.getProperty(key);
    // A non-numeric property throws NumberFormatException out of the export call.
    return val==null ? defVal : Integer.parseInt(val);
  }
}
