/*
 * Client side of a named RMI service: it holds a registry host, port and service name, checks
 * whether the name is bound by listing the registry, and looks up and caches the service stub.
 * Registry calls run as ListRunnable or LookupRemoteRunnable through one TimeoutJoiner shared by
 * all instances. The cached stub is held softly and is reused only after a fresh availability
 * check. flushRemoteReference drops it whenever the host, port or name changes.
 */
package com.fenvonor.rmi;

import com.fenvonor.rmi.registry.RMIRegistryUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.timeout.TimeoutJoiner;
import com.fenvonor.tools.lang.thread.timeout.TimeoutJoinerException;
import com.fenvonor.tools.system.JavaRuntime;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.rmi.Remote;

public class RemoteServiceUserRMI implements RemoteServiceUser {
  
  /**
   * Shared by all instances and created by the first constructor, so static methods may see null
   * before then.
   */
  private static volatile TimeoutJoiner pingTimeoutJoiner = null;

  private static final Logger logger = LoggerFactory.getInstance("jx.net.rmi.user");

  private String registryServer;

  private String serviceName;

  /**
   * Port taken from a "host:port" registry server string, or -1 when the current port was not set
   * that way. It lets a later plain host string restore the default port.
   */
  private int lastSetByServerPort = -1;
  
  private int registryPort = RMIRegistryUtilities.getDefaultRegistryPort();

  /**
   * The garbage collector may clear this reference, after which get() returns null and a new
   * lookup follows.
   */
  private Reference rmiStubReference = null;

  public RemoteServiceUserRMI(String serviceName, String registryServer) {
    try {
    	// The class lock lets only one thread build the joiner. The joiner is published through
    	// the volatile field only after its timeout and downtime are set.
    	synchronized (RemoteServiceUserRMI.class) {
    	if(pingTimeoutJoiner == null) {
            // Thread count defaults to 0, downtime to 180000 ms and timeout to 10000 ms when the
            // properties are absent. A non-numeric value throws, is logged below, and leaves the
            // joiner null.
            int constructorMaxCurrentObjects = Integer.parseInt(System
                    .getProperty(RMIConst.PROP_RMI_PING_CONCURRENT_THREADS,"0"));

    		TimeoutJoiner newJoiner = new TimeoutJoiner(constructorMaxCurrentObjects);
    		
    		long downtime = Long.parseLong(System
    	            .getProperty(RMIConst.PROP_RMI_PING_DOWNTIME_MS, "180000"));
    		 newJoiner.setDefaultDowntimeMillis(downtime);
    		 
    	      long timeout = Long.parseLong(System
    	            .getProperty(RMIConst.PROP_RMI_PING_TIMEOUT_MS, "10000"));
    	      newJoiner.setDefaultTimeoutMillis(timeout);
    	      pingTimeoutJoiner = newJoiner;
    		
    	}
    	}
    	
      setServiceName(serviceName);
      setRegistryServer(registryServer);
    }
    catch (Exception e) {
      // Failures, including a non-numeric port in the registry server string, are only logged,
      // leaving whatever fields were set before the failure.
      logger.error("failed to initialize "
          +
          "RemoteServiceUserRMI(" + serviceName + ","
          + registryServer + ")"+e,e);
    }
    loggerInfoConfig("*constructed");
  }

  public RemoteServiceUserRMI(String serviceName) {
    this(serviceName, null);
  }

  public RemoteServiceUserRMI() {
    this(null, null);
  }
  
  /**
   * Does nothing until some instance has created the shared joiner.
   */
  public static void resetTimeouts() {
	  if (pingTimeoutJoiner != null) {
		  pingTimeoutJoiner.resetTimeouts();
	  }
  }

  private void loggerInfoConfig(String msg) {
    logger.info("RemoteServiceUserRMI#" + Integer.toHexString(hashCode()) + " "
        + msg + " (" + "serviceName=" + serviceName + ","
        + "registryServer=" + registryServer + ","
        + "registryPort=" + registryPort + ")");
  }

  private static boolean isDefined(String s) {
    return (s != null && s.trim().length() != 0);
  }

  /**
   * return the ip address of the rmi regsitry server.
   * 
   * return the ip address of the rmi regsitry server
   */
  public String getRegistryServer() {
    return registryServer;
  }

  protected static void debugLog(String msg, Throwable t) {
    if (logger.debugIsEnabled()) {
      logger.debug(msg, t);
    }
  }

  /**
   * set the ip address of the rmi regsitry server.
   * 
   * set the ip address of the rmi regsitry server
   * 
   * @param newRegistryServer
   * @throws RMIException
   */
  public void setRegistryServer(String newRegistryServer) throws RMIException {
    // Example: "abc:2000" gives n = 3, so the port becomes 2000 and the host "abc". A leading
    // colon (n = 0) is not treated as a separator, and a non-numeric port throws
    // NumberFormatException.
    int n = (newRegistryServer != null) ? newRegistryServer.indexOf(':') : -1;
    if (n > 0 && newRegistryServer != null) {
      lastSetByServerPort = Integer.parseInt((newRegistryServer)
          .substring(n + 1));
      registryPort = lastSetByServerPort;
      newRegistryServer = newRegistryServer.substring(0, n);
      flushRemoteReference();
    } else if (lastSetByServerPort > -1) {
      lastSetByServerPort = -1;
      setRegistryPort(lastSetByServerPort);
    }

    // Past this point the stub is flushed only when the host actually changes; a parsed port has
    // already flushed it above.
    if (areEqual(newRegistryServer, registryServer)) {
      return;
    }

    registryServer = newRegistryServer;
    loggerInfoConfig("setRegistryServer");
    flushRemoteReference();
  }

  /**
   * return the port number of the rmi regsitry server.
   * 
   * return the port number of the rmi regsitry server
   */
  public int getRegistryPort() {
    return registryPort;
  }

  /**
   * set the port number of the rmi regsitry server. A port number below 1
   * selects the default registry port.
   * 
   * @param newRegistryPort
   * @throws RMIException
   */
  public void setRegistryPort(int newRegistryPort) throws RMIException {
    if (newRegistryPort < 1) {
      newRegistryPort = RMIRegistryUtilities.getDefaultRegistryPort();
    }

    // An explicit port call always clears the host-string marker, even when the port is unchanged.
    lastSetByServerPort = -1;
    if (newRegistryPort == registryPort) {
      return;
    }

    registryPort = newRegistryPort;
    flushRemoteReference();
    loggerInfoConfig("setRegistryPort");
  }

  /**
   * return the registry name for the rmi service
   * 
   * @return the registry name or null if not set yet
   */
  public String getServiceName() {
    return serviceName;
  }

  /**
   * set the servicename
   * 
   * @param newServiceName
   * @throws RMIException
   */
  public void setServiceName(String newServiceName) throws RMIException {
    if (areEqual(serviceName, newServiceName)) {
      return;
    }
    serviceName = newServiceName;
    flushRemoteReference();
    loggerInfoConfig("setServiceName");
  }

  /**
   * test if a rmi object bound to the the name 'serviceName' exists at the
   * rmiregistry 'registryServer'
   * 
   * @return true if the object exists at the registry
   */
  public boolean isServiceAvailable() throws RMIException {
    // The fields are copied once, so the URL, the suffix check and the log message all use the
    // same values.
    String regServer = registryServer;
    String servName = serviceName;

    if (!isDefined(regServer) || !isDefined(servName)) {
      return false;
    }
    if(registryPort<0)
        return false;

    String ends_with = "/" + servName;

    try {
    	ListRunnable listRunnable = new ListRunnable("rmi://" + regServer + ":" + registryPort);
        // Runs the listing under the shared joiner with the host as its key. A
        // TimeoutJoinerException caught below turns into false.
        pingTimeoutJoiner.joinTimeout(regServer, listRunnable);
        String[] services = listRunnable.getServices();
      JavaRuntime.gc();
      if (services != null) {
        for (int n = 0; n < services.length; n++) {
          if (services[n] != null && services[n].endsWith(ends_with)) {
            return true;
          }
        }

        if (logger.infoIsEnabled()) {
          String msg = "isServiceAvailable(): service '" + servName
              + "' not registered at registry.";
          loggerInfoConfig(msg);
        }

        return false;
      } else {
        // no service list was received from the registry
        return false;
      }
    }
    catch (TimeoutJoinerException e) {
      if (logger.infoIsEnabled()) {
        String msg = "isServiceAvailable(): Failed to access registry " + "rmi://"
            + regServer + ":" + registryPort + " Reason:"+e;
        if (logger.debugIsEnabled()) {
          logger.debug(msg, e);
        } else {
          logger.info(msg);
        }
      }
      return false;
    }
  }

  /**
   * return a stub of a rmi object instance bound to the the name 'serviceName'
   * at the rmiregistry 'registryServer'
   * 
   * @return proxy
   */
  public Remote getRemoteReference() throws RMIException {
    String regServer = registryServer;
    String servName = serviceName;

    try {
      // The checks run in this order, so a missing host is reported before a bad port or a missing
      // name. The outer catch wraps each of them again, with host and port appended.
      if (!isDefined(regServer)) {
        throw new RMIException("registryServer not defined");
      }
      if (registryPort < 0) {
        throw new RMIException("registryServer not defined. registryPort="
            + registryPort);
      }
      if (!isDefined(servName)) {
        throw new RMIException("serviceName not defined");
      }

      Remote proxy = null;
      // A cached stub is reused only if the registry still lists the service; otherwise, or on a
      // listing error, the cache is flushed. A cleared soft reference also yields null, and each
      // of these cases leads to a fresh lookup below.
      if (rmiStubReference != null) {
        try {
          if (isServiceAvailable()) {
            proxy = (Remote) rmiStubReference.get();
          } else {
            flushRemoteReference();
          }
        }
        catch (RMIException e) {
          if (logger.infoIsEnabled()) {
            String msg = "getRemoteReference() caught: " + e
                + " - trying to reconnect to" + " " + regServer + ":"
                + registryPort + "/" + servName;
            if (logger.debugIsEnabled()) {
              logger.debug(msg, e);
            } else {
              logger.info(msg);
            }
          }
          flushRemoteReference();
        }
      }
      if (proxy == null) {
        String key = "rmi://" + regServer + ":"
            + registryPort + "/" + servName;

        LookupRemoteRunnable lookupRemoteRunnable = new LookupRemoteRunnable(
            key);
        pingTimeoutJoiner.joinTimeout(key, lookupRemoteRunnable);
        proxy = lookupRemoteRunnable.getRemote();

        rmiStubReference = new SoftReference(proxy);
      }
      return proxy;
    }
    catch (Exception e) {
      // Every failure, checked or unchecked, reaches the caller as an RMIException whose message
      // ends with the host and port.
      throw new RMIException(e.getLocalizedMessage() + " " + regServer + ":"
          + registryPort, e);
    }
  }

  /**
   * clears the internal stub reference
   * 
   * @throws RMIException
   */
  public void flushRemoteReference() throws RMIException {
    if (rmiStubReference != null) {
      // Clearing and dropping the reference forces the next getRemoteReference call to look the
      // service up again.
      rmiStubReference.clear();
      rmiStubReference = null;
      JavaRuntime.gc();
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("<RemoteServiceUserRMI>");
    sb.append("\n\tregistryServer=" + getRegistryServer() + ":" + getRegistryPort());
    sb.append("\n\tServiceName=" + getServiceName());
    sb.append("\n\t</RemoteServiceUserRMI>");
    return sb.toString();
  }

  private static boolean areEqual(Object o1, Object o2) {
    return (o1 == o2)
        || ((o1 != null) && (o2 != null) && (o1.equals(o2)));
  }

}
