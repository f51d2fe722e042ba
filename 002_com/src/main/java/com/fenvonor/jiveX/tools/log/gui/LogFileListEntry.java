/*
 * Describes one log source in the log list: a display name, a file path, a log type, the
 * LogStateInterface that serves its contents, and an NDC list. getLogData fetches the bytes either
 * from the current live log or from the named file. The static buildConsoleLogListMap takes the
 * directory of the file named by the jx.log.file system property. It turns each log file listed
 * there into an entry, then reads each entry's data into a map keyed by entry name.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.log.gui.util.LogfileLogState;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogFileListEntry {
    /**
     * For LOG4JCURRENT, getLogData reads the live log; every other type reads the file.
     * LogElementListFilter accepts PLAINTEXT entries without any filtering.
     */
    public static final int LOGTYPE_LOG4JCURRENT = 1;
    public static final int LOGTYPE_LOG4JLOG = 2;
    public static final int LOGTYPE_LOG4JERROR = 3;
    public static final int LOGTYPE_PLAINTEXT = 4;

    /**
     * Starts as the shared immutable empty list until a list is set.
     */
    private List ndcList = Collections.EMPTY_LIST;
    private String name;
    private String file;
    private int logType = LOGTYPE_PLAINTEXT;
    private LogStateInterface logStateInterface;

    public LogFileListEntry(String name, String file, int logType, LogStateInterface logStateInterface) {
        setName(name);
        this.file = file;
        this.logType = logType;
        this.logStateInterface = logStateInterface;
    }

    public String toString() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public int getLogType() {
        return logType;
    }
    
    public LogStateInterface getLogStateInterface() {
        return logStateInterface;
    }

    public void setNestedDiagnosticContextList(List ndcList) {
        this.ndcList = ndcList;
    }

    public List getNestedDiagnosticContextList() {
        return ndcList;
    }

    /**
     * The current log text is converted with the platform default charset. For other types the
     * bytes come straight from the interface for this file path.
     */
    public byte[] getLogData() throws RemoteException {
        byte[] logText = null;
        
        if (logType == LOGTYPE_LOG4JCURRENT) {
            logText = logStateInterface.getCurrentLogData(0).getBytes();
        } else {
            logText = logStateInterface.getDataFromLogFile(file);
        }

        return logText;
    }


    /**
     * Identity is name, file and logType only. Entries that differ only in interface or NDC list
     * are equal and share a hash.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        result = prime * result + logType;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof LogFileListEntry)) return false;
        LogFileListEntry other = (LogFileListEntry) obj;
        if (file == null) {
            if (other.file != null) return false;
        } else if (!file.equals(other.file)) return false;
        if (logType != other.logType) return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        return true;
    }
    
    /**
     * Without the jx.log.file property this yields an empty list.
     */
    private static List<LogFileListEntry> getConsoleLogFileListEntries(Logger logger) {
        String s = System.getProperty("jx.log.file");
        List<LogFileListEntry> logList = new ArrayList<LogFileListEntry>();
        
        if (s != null) {
            LogfileLogState li = new LogfileLogState(s);
            logList = addLogFileListEntries(li, logger);
        }
        return logList;
    }

    /**
     * Lists the directory containing the configured log file and creates a LOG4JLOG entry for each
     * listed name, joining directory and name with File.separator. Any exception is logged, and
     * the entries built so far are returned, which may be none.
     */
    private static List<LogFileListEntry> addLogFileListEntries(LogfileLogState li, Logger logger) {
        List<LogFileListEntry> logList = new ArrayList<LogFileListEntry>();
        
        try {
            File myfile = new File(li.getLogfile());
            String dir = myfile.getParent();
            
            String[] logLists = li.getLogFileList(dir);
            for (int n = 0; n < logLists.length; n++) {
                String name = logLists[n];
                String file = dir + File.separator + name; 
                logList.add(new LogFileListEntry(name, file, LogFileListEntry.LOGTYPE_LOG4JLOG, li));
            }
            
        } catch (Exception e) {
            logger.error("failed to retrieve server log file list from server:" + e, e);
        }
        
        return logList;
    }

    /**
     * LinkedHashMap keeps the list order. The try wraps the whole loop, so an exception or
     * OutOfMemoryError on one entry stops reading the remaining entries and returns the map filled
     * so far. An entry whose name repeats overwrites the earlier value.
     */
    private static Map<String, byte[]> mapConsoleLogFileListEntries(List<LogFileListEntry> consoleLogList, Logger logger) {
        Map<String, byte[]> clientLogList = new LinkedHashMap<String, byte[]>();
        
        
        try {
            for (LogFileListEntry entry : consoleLogList) {
                clientLogList.put(entry.toString(), entry.getLogData());
            }
        } catch (Exception e) {
            logger.error("error while requesting logs", e);
        } catch (OutOfMemoryError oom) {
            logger.error("Out of memory while requesting logs", oom);
        }

        return clientLogList;
    }

    public static Map<String, byte[]> buildConsoleLogListMap(Logger logger) {
        List<LogFileListEntry> consoleLogList = getConsoleLogFileListEntries(logger);
        return mapConsoleLogFileListEntries(consoleLogList, logger);
    }



}
