package com.fenvonor.tools.system.service.impl.win;

import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds one service's parsed sc.exe output. The properties keep only the key/value lines from the
 * first SERVICE_NAME line onward.
 */
public class WinOSService implements OSService {

	private WinOSServices winOSServices;
	
	protected String serviceName = null;

	protected Properties properties = new Properties();

	public final static String KEY_DESCRIPTION = "OSS_DESCRIPTION";
	public final static String KEY_SERVICE_NAME = "SERVICE_NAME";
	public final static String KEY_DISPLAY_NAME = "DISPLAY_NAME";
	public final static String KEY_BINARY_PATH_NAME = "BINARY_PATH_NAME";


	
	/**
	 * Throws if the description has no SERVICE_NAME line, so a constructed instance always has a
	 * non-null serviceName.
	 */
	WinOSService(WinOSServices wins, String description)throws OSServiceException {
		
		this.winOSServices = wins;

		updateConfig(description);
	}

	/**
	 * Merges into the existing properties, which is how getState adds STATE to the config read at
	 * construction. serviceName persists across calls, so a later output without SERVICE_NAME does
	 * not throw but also adds nothing.
	 */
	protected void updateConfig(String output)throws OSServiceException {
		StringTokenizer st = new StringTokenizer(output,"\n",false);
		boolean lastwasSERVICE_NAME = false;
		boolean gotSERVICE_NAME = false;
		while (st.hasMoreTokens()) {
	
			String line = st.nextToken();
			
			if (line == null)
				continue;
			
			line = line.trim();
			
			if (line.length() == 0)
				continue;
	
			// Splits at the first ':' only, so values keep any further colons. For example,
			// "BINARY_PATH_NAME : C:\x.exe" gives the value "C:\x.exe".
			int cpos = line.indexOf(':');
			if (cpos == -1) {
				// eine Zeile ohne ':' direkt nach SERVICE_NAME ist die Beschreibung
				if (lastwasSERVICE_NAME) {
					properties.setProperty(KEY_DESCRIPTION, line);
					lastwasSERVICE_NAME = false;
				}
				continue;
			}
	
			String key = line.substring(0,cpos).trim();
			String value = line.substring(cpos+1).trim();
			if (key.length() == 0 || value.length() == 0)
				continue;
			// Any kept key/value line closes the window for the description line. Lines skipped
			// just above do not close it.
			lastwasSERVICE_NAME = false;
			if (key.equals(KEY_SERVICE_NAME)) {
				serviceName = value;
				lastwasSERVICE_NAME = true;
				gotSERVICE_NAME = true;
			}
			if (gotSERVICE_NAME) {
				properties.setProperty(key, value);
			}
		}
		
		if (serviceName == null)
			throw new OSServiceException("failed to retrieve "+KEY_SERVICE_NAME+" from "+output);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("SERVICE '"+serviceName+"'-");
	
		sb.append(properties.toString());
		return sb.toString();
	}
	
	@Override
	public String getConfigProperty(String key, String defaultValue) {
		return properties.getProperty(key,defaultValue);
	}
	
	/**
	 * Liefert den Namen des Dienstes zurück.
	 * @return der Servicename. (Technischer Name, wie er in der config
	 *         eines Dienstes definiert ist, NICHT der über "net start" angegebene Name)
	 */
	@Override
    public String getServiceName() {
		return serviceName;
	}
	
	@Override
	public String getState()throws OSServiceException {
		// sc.exe query <service-name>
		try {
				
			// The process is not waited for; its output is read until the stream ends.
			Process process = new ProcessBuilder("sc.exe","query",serviceName).start();
			String serviceOutput = winOSServices.getServiceQueryResult(process);
			updateConfig(serviceOutput);
			
			// sc prints the state as a number followed by the name, e.g. "4  RUNNING", hence the
			// suffix tests below.
			String value = properties.getProperty("STATE",null);
			if (value == null)
				return OSService.STATE_UNKNOWN;
			
			if (value.endsWith(OSService.STATE_RUNNING))
				return OSService.STATE_RUNNING;
			if (value.endsWith(OSService.STATE_STOPPED))
				return OSService.STATE_STOPPED;
			if (value.endsWith(OSService.STATE_PENDING))
				return OSService.STATE_PENDING;
			
			System.err.println("UNKNOWN STATE:"+serviceOutput);
			return OSService.STATE_UNKNOWN;
			
		}catch(Exception e) {
			throw new OSServiceException(e.getMessage(),e);
		}
	}

	/**
	 * Versucht den Dienst zu starten.
	 * @return true bedeutet: Start kommando war erfolgreich (nicht unbedingt : Dienst wurde gestartet)
	 *         false: Start ist nicht gelungen
	 * @throws OSServiceException
	 * @see OSService#getState()  
	 */
	@Override
	public boolean start() throws OSServiceException {
		try {
			// Returns true as soon as sc.exe has been launched and never returns false. Confirm
			// the result with getState().
			winOSServices.startService(serviceName);
			return true;
		}
		catch(Exception e) {
			throw new OSServiceException(e.getMessage(),e);
		}

	}

	/**
	 * Versucht den Dienst zu stoppen.
	 * @return true bedeutet: Stop kommando war erfolgreich (nicht unbedingt : Dienst wurde gestoppt)
	 *         false: Stop ist nicht gelungen
	 * @throws OSServiceException
	 * @see OSService#getState()  
	 */
	@Override
	public boolean stop() throws OSServiceException {
		try {
			winOSServices.stopService(serviceName);
			return true;
		}
		catch(Exception e) {
			throw new OSServiceException(e.getMessage(),e);
		}
	}
	@Override
	public void delete() throws OSServiceException {
		try {
			winOSServices.deleteService(serviceName);
		}
		catch(Exception e) {
			throw new OSServiceException(e.getMessage(),e);
		}
	}
}
