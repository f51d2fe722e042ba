/*
 * Serves the contents of one log file through LogStateInterface. The reading methods reload the
 * whole file on each call, and a file filter lists the files whose names resemble it. The
 * priority, category and event-count methods give fixed empty, null or zero answers and store
 * nothing.
 */
package com.fenvonor.jiveX.tools.log.gui.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.log.FileListing;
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
import java.util.Hashtable;
import java.util.Set;

public class LogfileLogState implements LogStateInterface {
	class LogfileLogStateException extends RemoteException {
		private static final long serialVersionUID = 1L;

		LogfileLogStateException(String msg) {
			super(msg);
		}
	}

	static Logger logger = LoggerFactory.getInstance("jx.gui.log");

	private String logfile;

	public LogfileLogState(String logfile) {
		this.logfile = logfile;
	}

	public String getLogfile() {
		return logfile;
	}

	public void changePriority(ConfigurationElement elem) {}
	public String[] getAllPossiblePriorities() { return new String[0]; }
	public Hashtable<String, String> getCategories() { return new Hashtable<String, String>(); }
	public ConfigurationElement getConfigElem() { return null; }

	/**
	 * Reads the whole file again and drops the first pos characters. If pos is at or past the end,
	 * the full text comes back. Example: with 100 characters, pos 40 gives the last 60 and pos 100
	 * gives all 100.
	 */
	public String getCurrentLogData(int pos) throws RemoteException {
		String data = new String(getDataFromLogFile(logfile));

		if (data.length() > pos) {
			return data.substring(pos);
		}

		return data;
	}

	/**
	 * Line ends are rewritten as '\n', and the text is decoded and encoded with the platform
	 * default charset. On a read error it logs the error and returns the lines read so far, which
	 * may be none.
	 */
	public byte[] getDataFromLogFile(String file) throws RemoteException {
		StringBuffer data=new StringBuffer();
		String line="";

		try {
			InputStream in=FileAccess.getStream(file);

			try {
				BufferedReader buf=new BufferedReader( new InputStreamReader(in));

				while ((line=buf.readLine())!=null) {
					data.append(line);
					data.append('\n');
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			logger.error("Can't read from log-file:"+ex, ex);
		}

		return data.toString().getBytes();
	}

	/**
	 * Accepts files whose name contains the log file's name without its last extension: for
	 * 'server.log' the base is 'server', which matches 'server.log.1'.
	 */
	public String[] getLogFileList(String pathname) {
		return FileListing.listFileNames(pathname, new FileFilter() {

			public boolean accept(File pathname) {
				String filePart = pathname.getName();
				String basePart = new File(logfile).getName();

				int index = basePart.lastIndexOf('.');

				if(index != -1)
					basePart = basePart.substring(0, index);

				return filePart.indexOf(basePart) >= 0;
			}
		});
	}

	public int getRecentEventCount(int priority) {
		return 0;
	}

	public void resetRecentEventCount() {

	}

	public Set<String> getRegisteredCategoryNames() throws RemoteException {
		return null;
	}
}
