package com.fenvonor.tools.system.service;

/**
 * Exception, welche Fehler im Zusammenhang mit
 * einem Betriebsystemdienst signalisiert.
 */
public class OSServiceException extends Exception {
	
	/**
	 * Stays 0 unless setExitCode is called. WinOSServices.getService returns null instead of
	 * rethrowing when it equals 1060.
	 */
	private int exitCode = 0;

	public OSServiceException(String s) {
		super(s);
	}

	public OSServiceException(String s, Throwable e) {
		super(s, e);
	}
	
	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}
	
	/**
	 * Falls die Ursache ein Betriebsystem Kommando war,
	 *        kann der Exitcode des Kommandos ermittelt werden.
	 * @return der Exitcode des ausgefuehrten Befehls oder 0, wenn keiner vorliegt.
	 */
	public int getExitCode() {
		return exitCode;
	}
	
}
