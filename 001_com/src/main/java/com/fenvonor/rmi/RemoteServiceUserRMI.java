package com.fenvonor.rmi;

import com.fenvonor.rmi.registry.RegistryLocator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.timeout.TimeoutJoiner;
import com.fenvonor.tools.lang.thread.timeout.TimeoutJoinerException;
import com.fenvonor.tools.system.GcUtil;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.rmi.Remote;
import java.util.concurrent.TimeUnit;

/**
 * Looks services up through java.rmi.Naming; both the registry listing and the lookup run through
 * the shared pinger, which is configured from the ping properties.
 */
public class RemoteServiceUserRMI implements RemoteServiceUser {

	/*
	 * Default - timeouts if no ping property is defined
	 */
	private static final long DEFAULT_DOWNTIME_MS = TimeUnit.SECONDS.toMillis(10);
	private static final long DEFAULT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

	/**
	 * Shared by all instances and configured only by the first constructor, so ping properties set
	 * later have no effect.
	 */
	private static volatile TimeoutJoiner pinger = null;
	private static final Logger logger = LoggerFactory.getInstance("jx.net.rmi.user");

	private String registryServer;
	private String serviceName;
	/**
	 * Stays -1 unless the port came from a "host:port" registry server string.
	 */
	private int explicitPort = -1;
	private int registryPort = RegistryLocator.getRegistryPort();
	/**
	 * Soft, so the stub may be dropped under memory pressure; get() then yields null and a fresh
	 * lookup follows.
	 */
	private Reference remoteRef = null;

	public RemoteServiceUserRMI(String serviceName, String registryServer) {
		try {
			synchronized (RemoteServiceUserRMI.class) {
			if (pinger == null) {
				// A malformed property value lands in the catch below, which skips setServiceName
				// and setRegistryServer.
				int threads = Integer.parseInt(System.getProperty(RMIPropertyKeys.PING_CONCURRENT_THREADS_PROPERTY, "0"));
				TimeoutJoiner newPinger = new TimeoutJoiner(threads);

				String downtime = System.getProperty(RMIPropertyKeys.PING_DOWNTIME_MS_PROPERTY, String.valueOf(DEFAULT_DOWNTIME_MS));
				newPinger.setDefaultDowntime(Long.parseLong(downtime));

				String timeout = System.getProperty(RMIPropertyKeys.PING_TIMEOUT_MS_PROPERTY, String.valueOf(DEFAULT_TIMEOUT_MS));
				newPinger.setDefaultTimeout(Long.parseLong(timeout));
				pinger = newPinger;
			}
			}

			setServiceName(serviceName);
			setRegistryServer(registryServer);
		}
		catch (Exception e) {
			logger.error("failed to initialize RemoteServiceUserRMI("+serviceName+","+registryServer+")"+e,e);
		}
		logState("*constructed");
	}

	public RemoteServiceUserRMI(String serviceName) {
		this(serviceName,null);
	}

	public RemoteServiceUserRMI() {
		this(null,null);
	}

	/**
	 * Clears the downtimes recorded by the pinger.
	 */
	public static void shutdown() {
		if (pinger != null) pinger.clearDowntimes();
	}

	private void logState(String msg) {
		logger.info("RemoteServiceUserRMI#"+Integer.toHexString(hashCode())+" "+msg+" (serviceName="+serviceName+",registryServer="+registryServer+
				",registryPort="+registryPort+")");
	}

	/**
	 * Ueberprueft, ob ein String aussagekraeftig ist. null oder leerer String
	 * wird nicht akzeptiert.
	 */
	private static boolean isNotBlank(String string) {
		return (((string != null) && (string.trim().length() != 0)));
	}

	/**
	 * @return the registryServer
	 */
	public String getRegistryServer() {
		return registryServer;
	}

	protected static void logDebug(String msg,Throwable t) {
		if (logger.debugIsEnabled()) logger.debug(msg,t);
	}

	/**
	 * @param registryServerParam the registryServer to set
	 */
	public void setRegistryServer(String registryServerParam) {

		/*
		 * if registry server name contains a port
		 */
		String registryServer = registryServerParam;
		// "srv:2099" gives host "srv" and port 2099; a non-numeric port throws
		// NumberFormatException. Because i must exceed 0, a leading colon stays part of the host.
		int i = registryServer != null ? registryServer.indexOf(':') : -1;
		if (i>0 && registryServer != null) {
			explicitPort = Integer.parseInt(registryServer.substring(i+1));
			registryPort = explicitPort;
			registryServer = registryServer.substring(0,i);
			flushRemoteReference();
		}
		else if (explicitPort>-1) {
			explicitPort = -1;
			setRegistryPort(explicitPort);
		}

		/*
		 * changed registry?
		 */
		if (equalsNullSafe(registryServer,this.registryServer)) return;
		this.registryServer = registryServer;
		logState("setRegistryServer");
		flushRemoteReference();
	}

	/**
	 * @return the registryPort
	 */
	public int getRegistryPort() {
		return registryPort;
	}

	/**
	 * @param registryPort the registryPort to set
	 */
	public void setRegistryPort(int registryPort) {
		// Zero or a negative value selects the default port from the system property.
		if (registryPort<1) registryPort = RegistryLocator.getRegistryPort();
		// ignore a port settings which are defined within the registry server string.
		explicitPort = -1;
		if (registryPort==this.registryPort) return;
		this.registryPort = registryPort;
		flushRemoteReference();
		logState("setRegistryPort");
	}

	/**
	 * @return the serviceName
	 */
	@Override
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param serviceName the serviceName to set.
	 */
	public void setServiceName(String serviceName) {
		if (equalsNullSafe(this.serviceName,serviceName)) return;
		this.serviceName = serviceName;
		flushRemoteReference();
		logState("setServiceName");
	}


	/**
	 * Check if the service is available. <br/>
	 * The registry is asked for its bound names and the service name is looked up among them.
	 */
	@Override
	public boolean isServiceAvailable() throws RMIException {

		// Each field is read once, so both checks and the URL use the same values.
		String registryServer = this.registryServer;
		String serviceName = this.serviceName;

		// check for RMIConfig
		if (isNotBlank(registryServer) && isNotBlank(serviceName)) {
			// Only a "host:-n" server string can make the port negative.
			if (registryPort<0) return false;
			try {
				/*
				 * Extract the enlisted RMI bound object names from the
				 * registry
				 */
				String regUrl = "rmi://"+registryServer+":"+this.registryPort;
				NameListTask task = new NameListTask(regUrl);
				// Keyed by registry host, whereas the lookup below is keyed by the full object
				// URL.
				pinger.join(registryServer,task);
				String[] boundNames = task.getNames();
				GcUtil.runGarbageCollection();

				// Null when the listing did not complete.
				if (boundNames!=null) {
					String suffix = "/"+serviceName;

					/*
					 * check if the service is enlisted
					 */
					for (int i = 0;i<boundNames.length;i++) {
						// Bound names carry a URL prefix ending in "/", so serviceName "Svc"
						// matches any entry ending in "/Svc".
						if (boundNames[i] != null && boundNames[i].endsWith(suffix)) return true;
					} // for

					if (logger.infoIsEnabled()) logState("isServiceAvailable(): service '"+serviceName+"' not registered at registry.");
				}
				return false;
			}
			/*
			 * If the registry is not available, this exception is thrown
			 */
			catch (TimeoutJoinerException e) {
				if (logger.infoIsEnabled()) {
					String msg = "isServiceAvailable(): Failed to access registry rmi://"+registryServer+":"+this.registryPort+" Reason:"+e;
					if (logger.debugIsEnabled()) logger.debug(msg,e);
					else logger.info(msg);
				}
				return false;
			}
		} // isNotBlank
		else return false;
	}

	/**
	 * Returns the cached remote reference if the service is still available,
	 * otherwise looks the service up again.
	 * 
	 * @return Remote interface to be type casted.
	 */
	@Override
	public Remote getRemoteReference() throws RMIException {

		String registryServer = this.registryServer;
		String serviceName = this.serviceName;
		try 
		{
			// These precondition failures are caught at the end and rethrown with server:port
			// appended, e.g. "serviceName not defined srv:1099".
			if (!isNotBlank(registryServer)) throw new RMIException("registryServer not defined");
			if (this.registryPort<0) throw new RMIException("registryServer not defined. registryPort="+registryPort);
			if (!isNotBlank(serviceName)) throw new RMIException("serviceName not defined");

			Remote remote=null;
			/*
			 * check if remote reference is available. if not: flush and use default to
			 * lookup remote service.
			 */
			if (remoteRef!=null) {
				try {
					// Every call with a cached reference first lists the registry; a cleared soft
					// reference yields null here and leads to a new lookup.
					if (isServiceAvailable()) remote = (Remote) remoteRef.get();
					else flushRemoteReference();
				}
				catch (RMIException e) {
					if (logger.infoIsEnabled()) {
						String msg = "getRemoteReference() caught: "+e+" - trying to reconnect to "+registryServer+":"+this.registryPort+"/"+serviceName;
						if (logger.debugIsEnabled()) logger.debug(msg,e);
						else logger.info(msg);
					}
					flushRemoteReference();
				}
			}

			/*
			 * ok - no remote found. start connect casue
			 */
			if (remote==null) {
				String rmiObjectUrl =
						"rmi://"+registryServer+":"+this.registryPort+
						"/"+serviceName;
				RemoteLookupTask lookupPing = new RemoteLookupTask(rmiObjectUrl);
				// Keyed by the full object URL rather than the host.
				pinger.join(rmiObjectUrl, lookupPing);
				remote = lookupPing.getRemote();
				remoteRef = new SoftReference(remote);
			}

			return remote;
		}
		catch (Exception e) {
			// Every failure leaves as an RMIException that carries the original and prints it as
			// its cause.
			throw new RMIException(e.getLocalizedMessage()+" "+registryServer+":"+this.registryPort,e);
		}
	}


	/**
	 * Drops the cached remote reference.
	 */
	@Override
	public void flushRemoteReference() {
		if (remoteRef!=null) {
			remoteRef.clear();
			remoteRef = null;
		}
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("<RemoteServiceUserRMI>");

		sb.append("\n\tregistryServer="+getRegistryServer()+":"+getRegistryPort());
		sb.append("\n\tServiceName="+getServiceName());

		sb.append("\n\t</RemoteServiceUserRMI>");

		return sb.toString();
	}

    /**
     * True when both are null.
     */
    private static boolean equalsNullSafe(Object o1, Object o2) {
        return (o1 == o2 || (o1 != null && o2 != null && o1.equals(o2)));
    }

}
