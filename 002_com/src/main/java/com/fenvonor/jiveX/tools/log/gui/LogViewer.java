/*
 * Operations the log dialog needs from a log view: font zoom, text search, loading a log file
 * entry, and hiding entries up to a clear mark.
 */
package com.fenvonor.jiveX.tools.log.gui;

public interface LogViewer {

    void modifyDocumentFontSize(int delta);

    void searchText(String searchText, boolean isMatchWordActive) throws Exception;

    void resetSearchPosition();

    void reInitWithLogFile(LogFileListEntry logListFileEntry);
    
    void resetClearIndexAndLastSkippedEntry();
    
    void markCurrentLastEntryAsClearIndexAndClearView();

    String getSelectedText();

    LogFileListEntry getCurrentLogFile();

}
