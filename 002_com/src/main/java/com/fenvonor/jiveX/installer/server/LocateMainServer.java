/*
 * Wizard panel that checks whether a main server is reachable and answering, shown only for
 * install type Archiving. isActiveJiveXServer first pings the host's port, then connects by RMI
 * and reads the KEY_CS_JDBC_URL workstation-profile entry. Only when both steps succeed is
 * serverOK set and the Next button enabled. Each outcome and exception class maps to its own
 * message in errorMsg. For other install types, setActive passes through in the direction of
 * travel.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.jiveX.general.rmi.workstationprofile.user.WorkstationProfileUserRMI;
import com.fenvonor.jiveX.installer.client.LocateServerPanel;
import com.fenvonor.jiveX.tools.net.PingCheck;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;

// Main Server lokalisieren (laeuft dieser Server schon?)
public class LocateMainServer extends LocateServerPanel {

	/**
	 * Replaced on each RMI check by _isActiveJiveXServerRMI, and used by JDBC_URL_RMIRead, which
	 * must therefore run after it.
	 */
	WorkstationProfileInterface remoteWorkstationProfile;
	
	public LocateMainServer(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
	}

	/**
	 * Gets a profile handle for the given address under the name Installer and reads the stored
	 * JDBC URL; any remote failure propagates as an exception.
	 */
	private String JDBC_URL_RMIRead(String workstationIP)
		throws Exception {

		WorkstationProfileHandle handle =
			remoteWorkstationProfile.getWorkStationProfileHandle(workstationIP, "Installer");

		return (String) remoteWorkstationProfile.getProfileObject(handle,
			"KEY_CS_JDBC_URL");
	}

	/**
	 * @param host jive server address
	 * @param timeout Timeout für den Ping-Check
	 * @return boolean true, if jivex is active + running ...
	 */
	synchronized public boolean isActiveJiveXServer(String host, int port, int timeout) {

		logger.info("isActiveJiveXServer: host: " + host);

		boolean result = false;

		// ConnectionTest-Objekt erzeugen
		if (ping_check == null) {
			// Created lazily once and reused by later checks.
			ping_check = new PingCheck("isJiveXStarted"); // Kuerzel fuer LoggerName
		}

		try {

			errorMsg.setText("");
			errorMsg.invalidate();

			// Server-Socket pruefen
			long time = ping_check.pingServer(host, port, timeout);

			// A negative ping time counts as a timeout, and RMI is not tried.
			if (time < 0) {
				errorMsg.setText(errorTimeout);
			} else {

				logger.info("_isActiveJiveXServer: host: " + host);

				if (_isActiveJiveXServerRMI(host) == true) {
					errorMsg.setText(connectSuccess);
					result = true;
				} else {
					errorMsg.setText(errorRMIJDBCUrl);
				}
			}
		} catch (NoRouteToHostException nrthe) {
			errorMsg.setText(errorHostNotFound + "\n(" + nrthe.toString() + ")");
			errorMsg.invalidate();
		} catch (InterruptedIOException iioe) {
			errorMsg.setText(errorTimeout + "\n(" + iioe.toString() + ")");
			errorMsg.invalidate();
		} catch (ConnectException ce) {
			errorMsg.setText(errorNoServer + "\n(" + ce.toString() + ")");
			errorMsg.invalidate();
		} catch (Exception e) {
			errorMsg.setText(errorUndefined + "\n(" + e.toString() + ")");
			errorMsg.invalidate();
		} finally {

			// Runs on every path, including exceptions, so serverOK, port and host always reflect
			// the last check and Next follows its result.
			serverOK = result;
			this.port = port;
			this.host = host;

			// enable next button
			if (getNextButtonExists() == true) {
				getNextButton().setEnabled(serverOK);
				getNextButton().requestFocus();
			}

			invalidate();
		}
		return result;
	}

	/**
	 * Returns false on any exception while connecting or reading; the URL is only logged, so
	 * success means that the call completed, not that the URL has any particular content.
	 */
	private boolean _isActiveJiveXServerRMI(String host) {

		try {
			// connect to main server and read JDBC url via RMI call ...
			remoteWorkstationProfile = new WorkstationProfileUserRMI(host);
			String remoteJDBC_URL = JDBC_URL_RMIRead(host);
			logger.info("LocateMainServer.remoteJDBC_URL: " + remoteJDBC_URL);

		} catch (Exception e) {

			e.printStackTrace();
			serverOK = false;
			this.host = host;

			return false;
		}

		return true;
	}

	/**
	 * set panel active. The main server is only located for install type archiving, otherwise the panel is skipped
	 */
	public void setActive(boolean active) {

		String installType = getInstallType();
		
		// query install type
		
		try {
			installType = getInstallType();
		} catch (Exception e) {
			logger.error("failed to get installType:" + e,e);
		}
		
		if (installType.equalsIgnoreCase("Archiving") == true) {
			super.setActive(active);
		} else {
			// A skipped panel moves on only when it is activated, in the direction the user came
			// from; deactivation does nothing here.
			if (active == true) {
				if (movedBackwards() == true) {
					showPreviousPanel();
				} else {
					showNextPanel();
				}
			}
		}
	}
}
