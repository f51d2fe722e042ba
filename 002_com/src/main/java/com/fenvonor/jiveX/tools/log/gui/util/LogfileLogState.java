/*
 * Reads a whole log file through FileAccess and serves it as text for the log viewer, answering
 * the other LogStateInterface queries with fixed or empty values. getCurrentLogData rereads the
 * file on each call and cuts it at a character offset, while getLogFileList finds files in a
 * directory whose names contain the log file's base name.
 */
package com.fenvonor.jiveX.tools.log.gui.util;

import com.fenvonor.log.LogUtil;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogfileLogState implements LogStateInterface {
    private String  logfile = null;

    private Logger logger = null;

    public LogfileLogState(String logfile) {
        this.logfile = logfile;

        logger = LoggerFactory.getInstance("jx.gui.log");
    }

    public String getLogfile() {
        return logfile;
    }

    public String[] getAllPossiblePriorities() {
        return new String[] {};
    }

    public String getCurrentLogData(int begin) throws RemoteException {
        // The file is reread in full on every call; if begin is not below the text length, the
        // whole text comes back instead of an empty string, e.g. 100 characters with begin 100
        // returns all 100.
        String logData = new String(getDataFromLogFile(logfile));
        if (logData.length() > begin) {
            return logData.substring(begin);
        }

        return logData;
    }

    public byte[] getDataFromLogFile(String logFile)
            throws RemoteException {
        StringBuffer infoText = new StringBuffer();
        String text = "";

        try {
            InputStream in = FileAccess.getStream(logFile);

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                // readLine strips the original line endings, so each line is rejoined with a
                // single '\n', and a last line without a terminator gains one.
                while ((text = br.readLine()) != null) {
                    infoText.append(text);
                    infoText.append('\n');
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure is only logged, and whatever text was read before it is still
            // returned.
            logger.error("Can't read from log-file:" + e, e);
        }

        return infoText.toString().getBytes();
    }

    public String[] getLogFileList(String dir) {
        FileFilter filter = new FileFilter() {
            public boolean accept(File candidate) {
                String fileName = candidate.getName();
                // The extension after the last dot is dropped, so "server.log" gives "server" and
                // both "server.log.1" and "server_old.log" are accepted.
                String file = new File(logfile).getName();
                int dotIndex = file.lastIndexOf('.');

                if (dotIndex != -1) {
                    file = file.substring(0, dotIndex);
                }

                return fileName.indexOf(file) >= 0;
            }
        };

        return LogUtil.getLogLists(dir, filter);
    }

    public int getRecentEventCount(int level) {
        return 0;
    }

    public void resetRecentEventCount() {
    }

    class LogfileLogStateException extends RemoteException {
        private static final long serialVersionUID = 1L;

        LogfileLogStateException(String msg) {
            super(msg);
        }
    }

    @Override
    public Set<String> getRegisteredCategoryNames() throws RemoteException {
      return new HashSet<String>();
    }

    @Override
    public Map<String, String> getLogLevel() throws RemoteException {
      // Callers must cope with null here, not an empty map.
      return null;
    }

    @Override
    public void setLogLevel(Map<String, String> logLevel) throws RemoteException {
      
    }
}
