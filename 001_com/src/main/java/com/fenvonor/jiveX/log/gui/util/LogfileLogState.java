/*
 * Serves the contents of one log file through the log-state interface. The path given at
 * construction is read whole, line by line, and returned as text from a character offset. Sibling
 * files in a directory are listed when their names contain the file's base name. The priority,
 * category, definition and event-count members hold no state: they return empty values, null or
 * zero, or do nothing.
 */
package com.fenvonor.jiveX.log.gui.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.server.main.logging.LogStateInterface;
import com.fenvonor.log.FileListing;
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

public class LogfileLogState implements LogStateInterface {

	static Logger logger = LoggerFactory.getInstance("jx.gui.log");

	private String logfile;

	public LogfileLogState(String logfile) {
		super();
		this.logfile=logfile;
	}

	public void changePriority(ConfigurationElement elem)
			throws RemoteException {
	}

	public String getLogfile() {
		return logfile;
	}

	public String[] getAllPossiblePriorities() throws RemoteException {
		return new String[0];
	}

	public Hashtable getCategories() throws RemoteException {
		return new Hashtable();
	}

	public ConfigurationElement getConfigElem() throws RemoteException {
		return null;
	}

	/**
	 * The file is re-read on every call, then the first offset characters are dropped. An offset
	 * at or beyond the text length returns the full text rather than an empty string: 10
	 * characters with offset 10 or 12 give all 10. A negative offset makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getCurrentLogData(int offset) throws RemoteException {
		try{
		String data=new String(getDataFromLogFile(logfile));
		if(data.length()>offset)
			return data.substring(offset);
		else
			return data;
		}
	catch(RemoteException e){
		throw e;
	}
	}

	/**
	 * Lines are rejoined with '\n', so original line endings become '\n' and a final line without
	 * one gains one. The text is encoded with the platform default charset. A read failure is
	 * logged, not thrown, and yields whatever was read so far, possibly an empty array.
	 */
	public byte[] getDataFromLogFile(String logfile) throws RemoteException {
		StringBuffer sb=new StringBuffer();
		
		String line="";
		try{
			InputStream is=FileAccess.getStream(logfile);
			try{
		      BufferedReader br=new BufferedReader(new InputStreamReader(is));
		      while((line=br.readLine())!=null) {
		    	  sb.append(line);
		    	  sb.append('\n');
		      }
			}finally{
			  // Closing in finally releases the stream even when readLine fails partway.
			  is.close();
			}
		}
		catch(IOException e){
			logger.error("Can't read from log-file:"+e,e);
		}
		
		return sb.toString().getBytes();
	}

	public Vector getDefinitionVector() throws RemoteException {
		return null;
	}

	public String[] getLogFileList(String logPath) throws RemoteException {

		// accepts files whose name contains the log file name without its extension
		FileFilter filter=new FileFilter(){
			// Only the last extension is stripped: for a log file "server.log" the base is
			// "server". The test is a substring match, not a prefix match, so both "server.log.1"
			// and "old_server.txt" are accepted.
			public boolean accept(File file) {
				String fname=file.getName();
				String start=new File(logfile).getName();
				int index=start.lastIndexOf('.');
				if(index!=-1)
					start=start.substring(0,index);
				return fname.indexOf(start)>=0;
			}
		};
		return FileListing.listFileNames(logPath,filter);
		
	}

	public int getRecentEventCount(int level) throws RemoteException {
		return 0;
	}

	public void resetRecentEventCount() throws RemoteException {

	}
       
	class LogfileLogStateException extends RemoteException{

		LogfileLogStateException(String text){
			super(text);
		}
	}

	public Set getRegisteredCategoryNames() throws RemoteException {
		return null;
		
	}
	
}
