/*
 * Checks that a main server is reachable for an Archiving installation and stores the result for
 * the wizard. isActiveJiveXServer pings host and port first; if the ping succeeds, it opens an RMI
 * connection to the host's workstation profile and reads the JDBC URL entry. The outcome sets the
 * error text and the serverOK, host and port state, and enables Next only on success. For any
 * other install type the panel is skipped in the direction of travel.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.client.LocateServerPanel;
import com.fenvonor.jiveX.installer.message.PingCheck;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.jiveX.general.rmi.workstationprofile.user.WorkstationProfileUserRMI;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;

/** Locate main server. */
public class LocateMainServer extends LocateServerPanel {

    /**
     * Replaced by a new RMI connection on each server check.
     */
    WorkstationProfileInterface remoteWorkstationProfile;

    /**
     * Creates new panel
     */
    public LocateMainServer( PropertyList pl, Log el ) {
        super( pl, el );
    }

    // reads the JDBC URL from the remote workstation profile
    private String JDBC_URL_RMIRead( String main_server ) throws Exception {

        // Only a value read without an exception matters; the URL itself is only logged.
        WorkstationProfileHandle wph = remoteWorkstationProfile.getWorkStationProfileHandle( main_server, "Installer" );
        String remoteJDBC_URL = (String) remoteWorkstationProfile.getProfileObject( wph, "KEY_CS_JDBC_URL" );

        return remoteJDBC_URL;
    }

    /**
     * Synchronized so that overlapping checks cannot interleave their updates to the message,
     * serverOK, host and port. It returns true only when the ping succeeds and the RMI read
     * completes.
     */
    public synchronized boolean isActiveJiveXServer( String host, int port, int timeout ) {

        logger.info( "isActiveJiveXServer: host: " + host );
        boolean result = false;

        // Created on the first check and reused for later ones.
        if ( ping_check == null ) ping_check = new PingCheck( "isJiveXStarted" );
        try {
            errorMsg.setText("");
            errorMsg.invalidate();
            long time = ping_check.pingServer( host, port, timeout );
            // A negative ping time is treated as a timeout, and no RMI attempt is made.
            if ( time < 0 ) {
                errorMsg.setText( errorTimeout );
            } else {
                logger.info( "_isActiveJiveXServer: host: " + host );
                if ( _isActiveJiveXServerRMI( host ) ) {
                    errorMsg.setText(connectSuccess);
                    result = true;
                } else {
                    errorMsg.setText(errorRMIJDBCUrl);
                }
            }
        } catch( NoRouteToHostException nrthe ) { // no route to host
            // The specific network exceptions are caught before the general one, so each gets its
            // own message along with the exception text.
            errorMsg.setText(errorHostNotFound + "\n(" + nrthe.toString() + ")");
            errorMsg.invalidate();
        } catch( InterruptedIOException iioe ) { // timed out
            errorMsg.setText(errorTimeout + "\n(" + iioe.toString() + ")");
            errorMsg.invalidate();
        } catch ( ConnectException ce ) {        // refused by peer
            errorMsg.setText( errorNoServer + "\n(" + ce.toString() + ")" );
            errorMsg.invalidate();
        } catch( Exception e ) {
            errorMsg.setText(errorUndefined + "\n(" + e.toString() + ")");
            errorMsg.invalidate();
        } finally {
            // Runs on every outcome: it records the result and the tried host and port, and
            // enables Next only when the check succeeded.
            serverOK = result;
            this.port = port;
            this.host = host;
            if ( getNextButtonExists() ) {
                getNextButton().setEnabled( serverOK );
                getNextButton().requestFocus();
            }
            invalidate();
        }
        return result;
    }

    private boolean _isActiveJiveXServerRMI(String host) {
        try {
            remoteWorkstationProfile = new WorkstationProfileUserRMI( host );
            
            String remoteJDBC_URL = JDBC_URL_RMIRead( host );
            logger.info("LocateMainServer.remoteJDBC_URL: " + remoteJDBC_URL );
            
            // Any completed read counts as success, even if the profile returns a null URL.
            return true;
        } catch (Exception se) {
            se.printStackTrace();
            // The finally block in isActiveJiveXServer overwrites serverOK and host again.
            serverOK = false;
            this.host = host;
            return false;
        }

    }

    public void setActive(boolean active) {
        String installType = getInstallType();
        try {
            installType = getInstallType();
        } catch ( Exception e ) {
            logger.error( "failed to get installType:" + e, e );
        }
        // Matched ignoring case. Only Archiving installs show the locate dialog; any other type
        // passes through on activation, and deactivation does nothing.
        if ( installType.equalsIgnoreCase( "Archiving" ) ) {
            super.setActive( active );
        } else {
            if ( active ) {
                if ( movedBackwards() ) {
                    showPreviousPanel();
                } else {
                    showNextPanel();
                }
            }
        }
    }

}
