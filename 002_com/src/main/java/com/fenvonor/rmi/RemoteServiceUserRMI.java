/*
 * Finds a named service in an RMI registry given by host and port, and caches its stub in a soft
 * reference. Every registry list and lookup runs as a ListRunnable or LookupRemoteRunnable through
 * one TimeoutJoiner shared by all instances, built under a class lock by a constructor from system
 * properties. The setters for server, port and service name flush the cached stub when the value
 * really changes. getRemoteReference reuses the cached stub only after isServiceAvailable finds
 * the name still listed; otherwise it does a fresh lookup.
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
import java.util.concurrent.TimeUnit;

/*
 * RMI based implementation of RemoteServiceUser.
 */
public class RemoteServiceUserRMI implements RemoteServiceUser {
  /**
   * Both defaults are 10 seconds in milliseconds (10000), used when rmi.ping.downtime_ms or
   * rmi.ping.timeout_ms is not set.
   */
  private final static long DEFAULT_WAITTIME_DOWNTIME = TimeUnit.SECONDS.toMillis(10);
  private final static long DEFAULT_WAITTIME_TIMEOUT  = TimeUnit.SECONDS.toMillis(10);
  private static volatile TimeoutJoiner pingTimeoutJoiner = null;
  private static final Logger logger=LoggerFactory.getInstance("jx.net.rmi.user");
  /**
   * Port taken from a "host:port" server string; -1 means the current port was not set that way.
   */
  private int lastSetByServerPort = -1;
  private String registryServer; // hostname or ip-adress
  private int registryPort; // default is RMIRegistryUtilities.getDefaultRegistryPort()
  private String serviceName;
  /**
   * Null after a flush; the garbage collector may also clear it, and then get() returns null and a
   * new lookup follows.
   */
  private Reference rmiStubReference;

  public RemoteServiceUserRMI(String serviceName, String registryServer)  {
    this.registryPort=RMIRegistryUtilities.getDefaultRegistryPort();
    this.rmiStubReference=null;
    try {
    	// The class lock keeps racing constructors from building two joiners; the volatile field
    	// is written only after the joiner is fully configured.
    	synchronized (RemoteServiceUserRMI.class) {
    	if (pingTimeoutJoiner == null) {
	    	// A non-numeric property throws NumberFormatException, which the catch below logs; the
	    	// joiner then stays null and the name and server stay unset.
	    	int concurrentThreads = Integer.parseInt(System.getProperty("rmi.ping.concurrent_threads", "0"));
	    	TimeoutJoiner newJoiner = new TimeoutJoiner(concurrentThreads);
	    	long downtime = Long.parseLong(System.getProperty("rmi.ping.downtime_ms", String.valueOf(DEFAULT_WAITTIME_DOWNTIME)));
	    	newJoiner.setDefaultDowntimeMillis(downtime);
	    	long timeout = Long.parseLong(System.getProperty("rmi.ping.timeout_ms", String.valueOf(DEFAULT_WAITTIME_TIMEOUT)));
	    	newJoiner.setDefaultTimeoutMillis(timeout);
	    	pingTimeoutJoiner = newJoiner;
    	}
    	}
    	setServiceName(serviceName);
    	setRegistryServer(registryServer);
    } catch (Exception e) {
      logger.error("failed to initialize RemoteServiceUserRMI(" + serviceName + "," + registryServer + ")" + e, e);
    }
    loggerInfoConfig("*constructed");
  }
  public RemoteServiceUserRMI(String serviceName) {
    this(serviceName,null);
  }
  // Empty Constructor for JavaBean
  public RemoteServiceUserRMI() {
    this(null,null);
  }
  
  /**
   * Does nothing until a constructor has created the shared joiner.
   */
  public static void resetTimeouts() {
	  if (pingTimeoutJoiner != null) {
		  pingTimeoutJoiner.resetTimeouts();  
	  }
  }
  private void loggerInfoConfig(String msg) {
	  logger.info("RemoteServiceUserRMI#" + Integer.toHexString(hashCode()) + " " + msg + " (serviceName=" + serviceName + "," +
	    "registryServer=" + registryServer + "," +
	    "registryPort=" + registryPort +")");
  }
  /**
   * Null and whitespace-only strings count as undefined, e.g. "  ".
   */
  private static boolean isDefined(String s) {
    return s!=null && s.trim().length()!=0;
  }

  public String getRegistryServer() {
    return registryServer;
  }
  protected static void debugLog(String msg, Throwable t) { if (logger.debugIsEnabled()) logger.debug(msg, t); } 
  public void setRegistryServer(String registryServer) {
  	// Example: "hostA:1099" gives n=5, port 1099 and server "hostA"; a leading ':' (n=0) is not
  	// taken as a separator, and a non-numeric port throws NumberFormatException.
  	int n = registryServer != null ? registryServer.indexOf(':') : -1;
  	if (n > 0 && registryServer != null) {
  		// "host:port" form: the port is taken over directly
  		lastSetByServerPort = Integer.parseInt(registryServer.substring(n + 1));
  		registryPort = lastSetByServerPort;
  		registryServer = registryServer.substring(0, n);
  		flushRemoteReference();
  	} else if (lastSetByServerPort > -1) {
  		setRegistryPort(lastSetByServerPort = -1);
  	}
  	if (areEqual(registryServer, this.registryServer)) // Keep old instance
    	return;
  	this.registryServer = registryServer;
    loggerInfoConfig("setRegistryServer");
    flushRemoteReference();
  }

  public int getRegistryPort() {
    return registryPort;
  }
  /**
   * Values below 1 become the default; clearing lastSetByServerPort stops a later plain host from
   * resetting this port.
   */
  public void setRegistryPort(int registryPort) {
    if (registryPort<1) {
      registryPort=RMIRegistryUtilities.getDefaultRegistryPort();
    }
    this.lastSetByServerPort = -1;
    if (registryPort == this.registryPort) { // Keep old instance
      return;
    }
    this.registryPort=registryPort;
    flushRemoteReference();
    loggerInfoConfig("setRegistryPort");
  }

  public String getServiceName() {
    return serviceName;
  }
  public void setServiceName(String serviceName) {
  	// areEqual treats two nulls as equal, so setting the same name again keeps the cached stub.
  	if (areEqual(this.serviceName, serviceName)) { // Keep old instance 
    	return;
    }
  	this.serviceName=serviceName;
  	flushRemoteReference();
    loggerInfoConfig("setServiceName");
  }

  public boolean isServiceAvailable()
    throws RMIException {
    // Server and name are read once, so the checks and the URL use the same values even if a
    // setter runs meanwhile.
    String registryServer = this.registryServer;
    String serviceName = this.serviceName;
    if (isDefined(registryServer) && isDefined(serviceName)) {
    	boolean b=false;
    	if (registryPort>-1) {
    		try {
    			// list the registry with timeout
    			ListRunnable listRunnable = new ListRunnable("rmi://" + registryServer + ":" + registryPort);
    			// The listing is keyed by host in the shared joiner; a TimeoutJoinerException is
    			// caught below and the method returns false.
    			pingTimeoutJoiner.joinTimeout(registryServer, listRunnable);
    			String[] services = listRunnable.getServices();
    			JavaRuntime.gc();
    			if (services != null) {
	    			// Naming.list returns URL-form names, so "//host:1099/Echo" matches
	    			// serviceName "Echo"; the slash keeps "MyEcho" from matching.
	    			String n,ends_with="/"+serviceName;
	    			for (int i=0;i<services.length;i++) {
	    				n=services[i];
	    				if (n!=null && n.endsWith(ends_with)) {
	    					b=true;
	    					break;
	    				}
	    			}
	    			if (!b && logger.infoIsEnabled()) {
	    				String msg="isServiceAvailable(): service '"+serviceName+"' not registered at registry.";
	    				loggerInfoConfig(msg);
	    			}
    			}
    		} /* try RMI Registry */
    		catch (TimeoutJoinerException tex) {
    			if (logger.infoIsEnabled()) {
    				String msg="isServiceAvailable(): Failed to access registry rmi://"+registryServer+":"+registryPort+" Reason:"+tex;
		    		if (logger.debugIsEnabled()) {
		    			logger.debug(msg,tex); // add stacktrace
		    		}
		    		else {
		    			logger.info(msg);
		    		}
    			}
    		}
    	} /* if registryPort>-1 */
    	return b;
    } /* if registryServer && serviceName */
    return false;
  }

  public Remote getRemoteReference() throws RMIException {
    String registryServer=this.registryServer;
    String serviceName=this.serviceName;
    try {
    	if (isDefined(registryServer)) {
    		if (registryPort > -1) {
    			if (isDefined(serviceName)) {
    				Remote remote = null;
    				// The cached stub is used only after a registry listing confirms the name; if
    				// the name is not listed, the cache is dropped.
    				if (rmiStubReference != null) {
    					try {
    						if (isServiceAvailable()) {
    							remote=(Remote) rmiStubReference.get();
    						} else {
    							flushRemoteReference();
    						}
    					} catch (RMIException rex) {
    						if (logger.infoIsEnabled()) {
    							String msg = "getRemoteReference() caught: " + rex + " - trying to reconnect to " + registryServer + ":" + registryPort + "/" + serviceName;
    							if (logger.debugIsEnabled()) {
    								logger.debug(msg, rex);
    							} else {
    								logger.info(msg);
    							}
    						}
    						flushRemoteReference();
    					}
    				}
    				// Null when nothing was cached, the name was not listed, the check failed, or
    				// the soft reference was cleared.
    				if (remote==null) {
    					// lookup with timeout
    					String key = "rmi://" + registryServer + ":" + registryPort + "/" + serviceName;
    					LookupRemoteRunnable lookupRemoteRunnable = new LookupRemoteRunnable(key);
    					pingTimeoutJoiner.joinTimeout(key, lookupRemoteRunnable);
    					remote = lookupRemoteRunnable.getRemote();
    					// The new stub is cached softly, so the next call can reuse it after the
    					// availability check.
    					rmiStubReference = new SoftReference(remote);
    				}
    				return remote;
    			} else {
    				throw new RMIException("serviceName not defined");
    			}
    		} else {
    			throw new RMIException("registryServer not defined. registryPort=" + registryPort);
    		}
    	} else {
    		throw new RMIException("registryServer not defined");
    	}
    }
    catch (Exception ex) {
      // Every exception, including the RMIExceptions thrown above, is wrapped again with host:port
      // added to the message.
      throw new RMIException(ex.getLocalizedMessage()+" "+registryServer+":"+registryPort,ex);
    }
  }
  /**
   * The null check makes repeated calls no-ops.
   */
  public void flushRemoteReference() {
  	if (rmiStubReference != null) {
  		rmiStubReference.clear();
  		rmiStubReference=null;
  	}
  }

  public String toString() {
    StringBuffer sb= new StringBuffer("<RemoteServiceUserRMI>");
    sb.append("\n\tregistryServer="   + getRegistryServer() + ":" + getRegistryPort());
    sb.append("\n\tServiceName="      + getServiceName());
    sb.append("\n\t</RemoteServiceUserRMI>");
    return sb.toString();
  }
  /**
   * Null-tolerant equality: two nulls are equal, and one null is never equal to a non-null value.
   */
  private static boolean areEqual(Object o1,Object o2) {
    return o1==o2 || (o1!=null && o2!=null && o1.equals(o2));
  }
}
