/*
 * Wraps the Windows sc.exe command: each query launches sc.exe, reads its whole output into one
 * string and passes it to WinOSService, which parses the "KEY : value" lines. One shared instance
 * is created lazily on the first getWindowsOSServices call and handed to every WinOSService it
 * builds.
 */
package com.fenvonor.tools.system.service.impl.win;

import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.OSServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WinOSServices implements OSServices {

	private static final int CODE_SERVICE_NOT_FOUND = 1060;
	private static WinOSServices globalInstance = null;


	private WinOSServices() {
	}
	
	public static WinOSServices getWindowsOSServices() {
		if (globalInstance == null) {
			globalInstance = new WinOSServices();
		}
		return globalInstance;
	}

	@Override
	public OSService getService(String serviceName)throws OSServiceException {
		
		try {
			// sc.exe qc <servicename> -> brauche config inkl display name
			
			Process process = new ProcessBuilder("sc.exe","qc",serviceName).start();
			String scOutput = getServiceQueryResult(process);
			// Output that does not name this service, compared case-insensitively, yields null
			// rather than a parse error.
			if (scOutput.toUpperCase().indexOf("SERVICE_NAME: "+serviceName.toUpperCase()) == -1)
				return null;
			
			return new WinOSService(this, scOutput);
		}catch(OSServiceException e) {
			// An OSServiceException whose exit code is CODE_SERVICE_NOT_FOUND also means "no such
			// service" and gives null; other such exceptions are rethrown unchanged.
			if (e.getExitCode() == CODE_SERVICE_NOT_FOUND)
				return null;
			throw e;
		} catch (Exception e) {
			throw new OSServiceException(e.getMessage(),e);
		}
	}
	
	String getServiceQueryResult(Process process) throws IOException {
		InputStream is = process.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		
		try {
			return getQueryResultString(br);
		} finally {
			br.close();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private String getQueryResultString(BufferedReader br) throws IOException {
		StringBuilder scOutput = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			scOutput.append(line).append("\n");
		}
		return scOutput.toString();
	}

	
	@Override
	public OSService[] getServices() throws OSServiceException {
		try {
			List<OSService> list = new ArrayList<OSService>(64);
			Process process = new ProcessBuilder("sc.exe","query","state=","all","type=","service").start();
			String scOutput = getServiceQueryResult(process);
			int notServicePrefix = "\nSERVICE_NAME:".length();
			// Only matches preceded by a newline count. Example: "\nSERVICE_NAME: Foo\n" skips the
			// 14 prefix chars and trims " Foo" to "Foo", then runs one "sc.exe qc" for that name.
			for (int next = scOutput.indexOf("\nSERVICE_NAME:"); next != -1; next = scOutput.indexOf("\nSERVICE_NAME:",next+notServicePrefix)) {
				int endPos = scOutput.indexOf('\n',next+notServicePrefix);
				if (endPos != -1) {
					String name = scOutput.substring(next+notServicePrefix, endPos).trim();
					addServiceToServiceList(list, name);
				}
			}
			return list.toArray(new OSService[list.size()]);
		}
		catch(Exception e) {
			throw new OSServiceException(e.getMessage(),e);
		}
	}
	
	protected void addServiceToServiceList(List<OSService> list, String name) {
		// A service whose config cannot be read, or comes back null, is left out so the listing
		// continues.
		try {
			OSService service = getService(name);
			if (service != null) list.add(service);
		}catch(Exception e) {
			// nicht abfragbare Dienste werden uebersprungen
		}
	}

	/**
	 * The command is only launched, not awaited, so a true from WinOSService.start means the
	 * process started.
	 */
	public void startService(String serviceName) throws IOException {
		new ProcessBuilder("sc.exe","start",serviceName).start();
	}
	
	public void stopService(String serviceName) throws IOException {
		new ProcessBuilder("sc.exe","stop",serviceName).start();
	}
	
	public void deleteService(String serviceName) throws IOException {
		new ProcessBuilder("sc.exe","delete",serviceName).start();
	}
}
