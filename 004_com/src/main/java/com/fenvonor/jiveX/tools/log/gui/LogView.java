/*
 * Contract for a view that shows a LogSource's log, with file loading (optionally trying a gzipped
 * form), level filtering, reload, clear and close.
 */
package com.fenvonor.jiveX.tools.log.gui;

public interface LogView {
	void setLogLevel(int priority);
	
	void loadLog(String logfile, boolean tryGzipped) throws Exception;
	
	void close();	
	
	void setLogSource(LogSource logSource);
	
	void reload();  
	
	void clear();   
	
	String getSelectedText();
	
	LogSource getLogSource();
}
