package com.fenvonor.tools.net;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

/**
 * Utility class for connecting to urls with same credentials as in a browser.
 * 
 *
 */
public final class URLConnections {
    private static final String PROTOCOL_HTTP = "http";

    private static final String PROTOCOL_FTP = "ftp";

    /**
     * Opens a URLconnection to the given url which can be used for downloading.
     * <p>
     * Note: <br>
     * If user and passwd differ in the URL and the method parameters, the passwd from the method parameters is used.
     * <p>
     * 
     * @param url the URL which content should be loaded
     * @param timeout the timeout for connecting and reading
     * @param username the username for logons to web page. May be null.
     * @param password the user's password for logons to web page. May be null.
     * @param logger the logger to use; a default logger is used if null
     * @return the URLConnection for the given url or <code>null</code> if an error occurred
     * @throws IOException if the connection cannot be opened
     */
    public static URLConnection openConnection(URL url,
                                               int timeout,
                                               String username,
                                               String password,
                                               Logger logger) throws IOException
    {
        return openConnection(url, timeout, username, password, logger, true);
    }
    
    /**
     * Opens a URLconnection to the given url which can be used for downloading.
     * <p>
     * Note: <br>
     * If user and passwd differ in the URL and the method parameters, the passwd from the method parameters is used.
     * <p>
     * 
     * @param url the URL which content should be loaded
     * @param timeout the timeout for connecting and reading
     * @param username the username for logins to web page. May be null.
     * @param password the user's password for logins to web page. May be null.
     * @param logger the logger to use; a default logger is used if null
     * @param connect if true the URLConnection is connected to url
     * @return the <code>URLConnection</code> for the given url or <code>null</code> if an error occurred
     * @throws IOException if the connection cannot be opened
     */
    public static URLConnection openConnection(URL url, int timeout, String username, String password, Logger logger, boolean connect)  throws IOException {

        URLConnection connection = null;
        
        // credentials are kept as "username:password"; ":" means none were given
        String credentialsPlain = ":";
        logger = (logger != null) ? logger : LoggerFactory.getInstance("com.fenvonor.tools.net");
        if (url != null) {
            String protocol = url.getProtocol();
            // Only exact "http" gets the Authorization header; "https" falls to the last branch
            // and is opened without credentials.
            if (PROTOCOL_HTTP.equals(protocol)) {
                // Credentials are used only when both username and password are non-null;
                // otherwise the ":" marker stays.
                credentialsPlain = URLConnections.checkCredentials(username, password, credentialsPlain);
                
                // With no credentials the header is still sent, as "Basic " followed by an empty
                // value.
                credentialsPlain = credentialsPlain.equals(":") ? "" : credentialsPlain;
                // The bytes use the platform default charset; Base64 is an encoding only: "ann:pw"
                // becomes "YW5uOnB3".
                String credentialsEncrypted = Base64.getEncoder().encodeToString(credentialsPlain.getBytes());

                connection = url.openConnection();
                connection.setRequestProperty("Authorization", "Basic " + credentialsEncrypted);

                if (logger.debugIsEnabled()){
                    logger.debug("trying to connect to: " + url.toString());
                }
                if (logger.debugIsEnabled()){
                    logger.debug("connection established to: " + url.toString());
                }
            }
            else if (PROTOCOL_FTP.equals(protocol)) {
                // Never use the URL constructor with more than one String argument to supply the user-information 
                // because this constructor expects already encoded character values to be supplied. 
                // Use the URI constructor instead. This constructor encodes the illegal characters automatically. 

                try {
                    credentialsPlain = URLConnections.checkCredentials(username, password, credentialsPlain);

                    // Parameter credentials replace any user info in the URL; without them the
                    // URL's own user info is kept, which may be null for anonymous login. The
                    // fragment is dropped.
                    URI uri = new URI(url.getProtocol(),
                            credentialsPlain.equals(":") ?
                                    url.getUserInfo() : credentialsPlain,       // if no login data was set, e.g. for anonymous login, use the userInfo supplied in the url.
                            url.getHost(), url.getPort(),
                            url.getPath(), url.getQuery(), null);

                    // use URI.toASCIIString() to get encoded characters in the path; the logged
                    // form leaves out the user info, as it holds the password
                    String loggedUri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(),
                            url.getPath(), url.getQuery(), null).toASCIIString();
                    if (logger.debugIsEnabled()){
                        logger.debug("trying to connect to: " + loggedUri);
                    }
                    connection = uri.toURL().openConnection();
                    if (logger.debugIsEnabled()){
                        logger.debug("connection established to: " + loggedUri);
                    }
                }
                catch (URISyntaxException use) {
                    // On a URI syntax error the connection stays null and the method returns null
                    // instead of throwing.
                    if (logger.errorIsEnabled()){
                        logger.error("connection could not be established to: " + url.toString(), use);
                    }
                }
            }
            else {
                // Other protocols, https included, are opened unchanged without credentials.
                connection = url.openConnection();
            }
        }
        
        // Reached with null when url is null or the FTP URI could not be built.
        if (connection == null) {
            return null;
        }
        
        // A negative timeout keeps the connection defaults, which also avoids the
        // IllegalArgumentException the setters throw for negative values; 0 means no timeout.
        if (timeout >= 0) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        
        // With connect false the caller gets an unconnected connection and can still set request
        // properties.
        if (connect) {
            connection.connect();
        }
        return connection;
    }

    /** Check if the given credentials should be used. */
    private static String checkCredentials(String username, String password, String credentialsPlain) {
        if (username == null || password == null) {
            return credentialsPlain;
        }
        else {
            return username + ":" + password;
        }
    }

    /** Disallow instantiation. */
    private URLConnections() {
        // Throwing here also blocks instances created by reflection.
        throw new AssertionError("No " + getClass() + " instances allowed");
    }
}
