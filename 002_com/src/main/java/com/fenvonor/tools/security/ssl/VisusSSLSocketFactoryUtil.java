package com.fenvonor.tools.security.ssl;

import com.fenvonor.tools.control.log.Logger;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class VisusSSLSocketFactoryUtil {

    /**
     * for debug and trace mode dump socket informations / so we can get an searchable message protocol from applications
     * when error appear
     *
     * @param logger
     * @param tlsSocket
     */
    public static void dumpSocketInfos(Logger logger, SSLSocket tlsSocket) {
        logger.debug(tlsSocket);
        logger.debug("Socket.enabledProtcols: ");
        String[] enabledProtocols = tlsSocket.getEnabledProtocols();
        for (int i = 0; i < enabledProtocols.length; i++) {
            logger.debug("\t" + enabledProtocols[i]);
        }
        logger.debug("Socket.enabledCipherSuites: ");
        String[] enabledCipherSuites = tlsSocket.getEnabledCipherSuites();
        for (int i = 0; i < enabledCipherSuites.length; i++) {
            logger.debug("\t" + enabledCipherSuites[i]);
        }
    }

    /**
     * for debug and trace mode dump socket informations / so we can get an searchable message protocol from applications
     * when error appear
     *
     * @param logger
     * @param tlsSocket
     */
    public static void dumpServerSocketInfos(Logger logger, SSLServerSocket tlsSocket) {
        logger.debug(tlsSocket);
        logger.debug("Socket.enabledProtcols: ");
        String[] enabledProtocols = tlsSocket.getEnabledProtocols();
        for (int i = 0; i < enabledProtocols.length; i++) {
            logger.debug("\t" + enabledProtocols[i]);
        }
        logger.debug("Socket.enabledCipherSuites: ");
        String[] enabledCipherSuites = tlsSocket.getEnabledCipherSuites();
        for (int i = 0; i < enabledCipherSuites.length; i++) {
            logger.debug("\t" + enabledCipherSuites[i]);
        }
    }

}
