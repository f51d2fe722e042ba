/*
 * Serves log data from one log file given at construction through LogStateInterface; only reading
 * and listing do real work. getCurrentLogData reads the whole file through getDataFromLogFile and
 * then drops characters from its start, and getLogFileList lists files whose names contain the log
 * file's base name. The priority, category, configuration, definition and event-count methods
 * return empty values, null or 0, or do nothing.
 */
package com.fenvonor.log.gui.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.server.main.logging.LogStateInterface;
import com.fenvonor.log.LogUtil;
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
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Realisierung des Zugriffs auf LogData aus einer
 * bestimmten Datei (hier können verschiedene LogStates
 * auch mit unterschiedlichen Dateien arbeiten).
 */
public class LogfileLogState implements LogStateInterface {

    static Logger logger = LoggerFactory.getInstance("jx.gui.log");
	private String logfile;

    public LogfileLogState(String logfile) {
        super();
        this.logfile = logfile;
    }

    @Override
    public void changePriority(ConfigurationElement element) throws RemoteException {
    }

    public String getLogfile() {
		return logfile;
	}

	@Override
	public String[] getAllPossiblePriorities() throws RemoteException {
        return new String[0];
    }


    @Override
    public Hashtable getCategories() throws RemoteException {
        return new Hashtable();
    }

    @Override
    public ConfigurationElement getConfigElem() throws RemoteException {
        return null;
    }

    @Override
    public String getCurrentLogData(int length) throws RemoteException {
        // length is the number of leading characters skipped: "abcdef" with 2 gives "cdef"; data
        // not longer than length is returned whole, so 0 returns the entire file.
        String logData = (new String(getDataFromLogFile(logfile)));
        if (logData.length() > length) {
            logData = logData.substring(length);
        }

        return logData;
    }

    @Override
    public byte[] getDataFromLogFile(String srvFileName) throws RemoteException {
        // Reads line by line in the platform default charset and ends every line, the last
        // included, with '\n', so any line-ending style becomes '\n'. An IOException is logged and
        // whatever was read before it is returned, which is empty if opening the stream failed.
        StringBuffer readData = new StringBuffer();
        
        String line="";

        try {
            InputStream is = FileAccess.getStream(srvFileName);
            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(is));

                while ((line = bReader.readLine()) != null) {
                    readData.append(line);
                    readData.append('\n');
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            logger.error("Can't read from log-file:" + e, e);
        }

        return readData.toString().getBytes();
    }

    @Override
    public Vector getDefinitionVector() throws RemoteException {
        return null;
    }

    @Override
    public String[] getLogFileList(String dirName) throws RemoteException {
        // Accepts any file whose name contains the log file's name without its last extension; for
        // server.log that accepts server.log.1 and old_server.txt.
        return LogUtil.getLogLists( dirName, new FileFilter() {

			@Override
			public boolean accept( File pathname) {
				final String name = pathname.getName();
				final String filecore = new File( logfile).getName();
				final int dotIndex = filecore.lastIndexOf( '.');
				final String logcore = (dotIndex != -1)
						? filecore.substring( 0, dotIndex)
						: filecore;
				return (name.indexOf( logcore) >= 0);
			}
        	
        });
    }

    @Override
    public Set getRegisteredCategoryNames() throws RemoteException {
        return null;
    }

    @Override
    public int getRecentEventCount(int level) throws RemoteException {
        return 0;
    }

    @Override
    public void resetRecentEventCount() throws RemoteException {
    }

    class LogfileLogStateException extends RemoteException {

        LogfileLogStateException(String message) {
            super(message);
        }
    }
}
