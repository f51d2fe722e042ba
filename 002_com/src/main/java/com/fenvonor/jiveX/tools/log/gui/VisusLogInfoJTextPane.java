/*
 * A read-only text pane that shows one log source. reInitWithLogFile loads the entry's bytes,
 * parses them into LogElements, repairs the clear mark and then renders. Rendering skips elements
 * up to clearIndex, filters the rest through the shared LogElementListFilter, and styles each
 * paragraph by priority with alternating row backgrounds. searchText can push its text into that
 * filter as a match word and re-render before searching. When memory runs out while loading,
 * parsing or rendering, the pane shows a generated error entry instead of the log.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.log.gui.util.LogInfoParser;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.text.advanced.FixedStyledEditorKit;
import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.profile.Watch;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.document.DocumentUtilities;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class VisusLogInfoJTextPane  extends JTextPane implements LogViewer {
    private static final long serialVersionUID = 1L;
    
    /**
     * Placeholders in MESSAGE_OOM that createOOMMessage replaces with the current time and the
     * calling thread's name.
     */
    protected static final String MESSAGE_OOM_TIME = "$(TIME)";
    protected static final String MESSAGE_OOM_THREAD = "$(THREAD)";
    protected static final String MESSAGE_OOM;
    
    static {
        MESSAGE_OOM = 
                 MESSAGE_OOM_TIME + " [" + MESSAGE_OOM_THREAD + "] ERROR Console - Insufficient memory to display the log file!\r\n"
                + "Please increase the Xmx settings of the CSConsole.ini file.";
    }
    
    protected static final AttributeSet CLEAN_LINES_EVEN;
    protected static final AttributeSet CLEAN_LINES_ODD;
    
    protected static final AttributeSet WARN_LINES_EVEN;
    protected static final AttributeSet WARN_LINES_ODD;
    
    protected static final AttributeSet ERROR_LINES_EVEN;
    protected static final AttributeSet ERROR_LINES_ODD;
    
    protected static final AttributeSet FATAL_LINES;
    

    /**
     * Sets the character colours and bold, and also the paragraph background, so the colour fills
     * the whole line width and not just the text. The name attribute labels the set.
     */
    private static AttributeSet newAttributeSet(String name, Color foreground, Color background, boolean bold) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setForeground(set, foreground);
        StyleConstants.setBackground(set, background);
        StyleConstants.setBold(set, bold);
        set.addAttribute(StyleConstants.NameAttribute, name);
        set.addAttribute(StyleConstants.ParagraphConstants.Background, background);
        return set;
    }
    
    
    static {
        // warn is the text colour for warning and error lines; FATAL_LINES swaps it in as the
        // background, with the normal background as text colour.
        Color warn = new Color(153, 0, 0); 
        
        Color background = VisusUIConstants.TABLE_BACKGROUND_NORMAL;
        Color backgroundAlternate = VisusUIConstants.TABLE_ROWBACKGROUND_ALTERNATIV;
        
        CLEAN_LINES_EVEN = newAttributeSet("cleanLinesEven", Color.BLACK, background, false);
        CLEAN_LINES_ODD = newAttributeSet("cleanLinesOdd", Color.BLACK, backgroundAlternate, false);

        WARN_LINES_EVEN = newAttributeSet("warnLinesEven", warn, background, false);
        WARN_LINES_ODD = newAttributeSet("warnLinesOdd", warn, backgroundAlternate, false);

        ERROR_LINES_EVEN = newAttributeSet("errorLinesEven", warn, background, true);
        ERROR_LINES_ODD = newAttributeSet("errorLinesOdd", warn, backgroundAlternate, true);

        FATAL_LINES = newAttributeSet("fatalLines", background, warn, true);
    }
    
    private Logger logger = LoggerFactory.getInstance("jx.log.info.jpanel");
    
    private final ModelViewAccess mva;

    /**
     * Search state: lastSearchText is kept lower case. lastSearchEnd of 0 means no match has been
     * selected yet, so the next search restarts at lastSearchStart instead of the caret.
     */
    private String lastSearchText = "";
    private int lastSearchStart = 0;
    private int lastSearchEnd = 0;
    
    /**
     * Passed to the filter on every render so that, when true, the priority threshold is skipped.
     */
    private boolean ignorePrio;
    private LogElementListFilter logFilter;
    private LogInfoParser logInfoParser;
    
    
    protected LogFileListEntry logFileListEntry;
    protected List<LogElement> logElements;
    
    /**
     * Index in logElements of the last entry hidden by a clear; rendering starts at clearIndex +
     * 1, so -1 shows everything. lastSkippedLogEntry keeps that entry's data so the mark can be
     * found again after a reload.
     */
    private int clearIndex = -1;
    private String lastSkippedLogEntry = null;
    
    public VisusLogInfoJTextPane(boolean ignorePrio, LogElementListFilter logFilter) {
        this.mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.LOG_DIALOG, false);
        this.ignorePrio = ignorePrio;
        this.logFilter = logFilter;
        this.logElements = new Vector<LogElement>();
        // setEditorKit comes after setContentType, so FixedStyledEditorKit replaces the kit chosen
        // for the content type.
        this.setContentType("text/plain");
        this.setEditorKit(new FixedStyledEditorKit());
        this.setEditable(false);
        this.logInfoParser = new LogInfoParser();
    }

    
    /**
     * Replaces the document, then filters first so the last visible entry is known and its
     * trailing newline can be dropped, leaving no empty line at the end. For example, with 3
     * accepted elements lastLineNumber is 2. The list is presized to half the elements as a guess.
     */
    protected void updateLogPanelContent() {
        Watch watch = new Watch("updateLogPanelGetStyledDocument");
        watch.start();
        StyledDocument doc = clearLogText();
        
        int size = logElements.size();
        StringBuffer sb = new StringBuffer();
        
        ArrayList<LogElement> filteredElement = new ArrayList<LogElement>(size / 2 + 1); 
        
        for (int i = clearIndex + 1; i < size; i++ ) {
            LogElement log_element = logElements.get(i);
            
            if (logFilter.accept(log_element, ignorePrio , logFileListEntry)) {
                filteredElement.add(log_element);
            }
        }

        int lastLineNumber = filteredElement.size() - 1;
        
        
        int lineNumber = 0;
        for (LogElement logElement : filteredElement) {
            // Parity counts visible lines, not raw indexes, so the row stripes alternate even when
            // the filter drops entries.
            boolean isEvenLineNumber = lineNumber % 2 == 0;
            AttributeSet attribs = getAttributeSetForPrio(logElement.getPriority(), isEvenLineNumber);
            
            int startPos = doc.getLength();
            sb.setLength(0);
            logElement.append(sb);
            
            String entry = sb.toString();
            
            // Tabs become four spaces before insertion.
            entry = StringTool.replaceString(entry, "\t", "    ");
            
            if (lineNumber == lastLineNumber && entry.endsWith("\n")) {
                entry = entry.substring(0, entry.length() - 1); 
            }
            
            try {
                // Text goes in unstyled, then the paragraph style replaces any earlier attributes
                // over the entry's range, so a multi-line entry with details gets one style
                // throughout.
                doc.insertString(startPos, entry, null);
                doc.setParagraphAttributes(startPos, entry.length(), attribs, true);
            } catch (BadLocationException e) {
                logger.error("insert styled text \"" + entry + "\" failed:" + e.getMessage(), e);
            } catch (OutOfMemoryError e) {
                String file = (logFileListEntry != null) ? logFileListEntry.getFile() : "";
                 logger.error("Out of memory while formating text! File: " + file + " Line: " + lineNumber);
                 showOutOfMemoryMessage();
                 return;
            }
            
            lineNumber ++;
            
        }
    }
    
    /**
     * Creates a blank DefaultStyledDocument but copies the default style's font size, falling back
     * to 12, so zooming survives each re-render.
     */
    protected StyledDocument createNewDocumentWithOldStyle() {
        StyledDocument oldDoc = this.getStyledDocument();
        Style oldStyle = oldDoc.getStyle("default");
        int oldFontSize = getCurrentFontSize(oldStyle);

        StyledDocument newDoc = new DefaultStyledDocument();
        
        oldStyle = newDoc.getStyle("default");
        StyleConstants.setFontSize(oldStyle, oldFontSize); 
        
        return newDoc;
    }    
    
    /**
     * Priority 4 gives the error style. logElements is also replaced by the parsed message, so a
     * later re-render shows the message instead of retrying the log.
     */
    protected void showOutOfMemoryMessage() {
        StyledDocument doc = clearLogText();
        AttributeSet attribs = getAttributeSetForPrio(4, true);
        String message = createOOMMessage();
        logElements = logInfoParser.parseLogInfo(message, logFileListEntry);
        
        try {
            doc.insertString(0, message, null);
            doc.setParagraphAttributes(0, doc.getLength(), attribs, true);
        } catch (BadLocationException e) {
            logger.error("Failed to show out of memory log message!", e);
        }
    }

    protected static String createOOMMessage() {
        String time = DateUtils.isoDateTimeOldSDF.format(new Date());
        String nameThread = Thread.currentThread().getName();
        String message = MESSAGE_OOM.replace(MESSAGE_OOM_TIME, time);
        return message.replace(MESSAGE_OOM_THREAD, nameThread);
    }
    
    /**
     * Needs logFileListEntry set. On an exception it logs, shows an error dialog and returns an
     * empty string. On OutOfMemoryError it returns the OOM message text, which the caller then
     * parses like log content.
     */
    protected String loadData() {
        String file = logFileListEntry.getFile();
        String logText = "";
        
        try {
            byte[] data = logFileListEntry.getLogData();
            logText = new String(data);
        } catch (Exception e) {
            logger.error("loadData failed:" + e, e);
            VisusJOptionPane.showMessageDialog(null, mva.getResourceString("LOG_ERROR_Get_log"));
        } catch (OutOfMemoryError err) {
            logger.error("Out of memory while requesting log from server! File: " + file);
            return createOOMMessage();
        }
        
        return logText;
    }
    
    /**
     * Priorities 1 and 2 use the plain style, 3 the warning style and 4 the error style. Any other
     * value, such as 0 or 5, falls to the fatal style, which ignores parity.
     */
    private AttributeSet getAttributeSetForPrio(int prio, boolean evenLineNumber) {
        AttributeSet set;
        
        switch (prio) {
            case 1 : 
            case 2 : set = evenLineNumber ? CLEAN_LINES_EVEN : CLEAN_LINES_ODD; break; 
            case 3 : set = evenLineNumber ? WARN_LINES_EVEN : WARN_LINES_ODD; break;
            case 4 : set = evenLineNumber ? ERROR_LINES_EVEN : ERROR_LINES_ODD; break;
            default : set = FATAL_LINES;
        }
        
        return set;        
    }    
    

    /**
     * Moving the caret to the end scrolls the view to the newest entry.
     */
    private void updateLogPanel() {
        updateLogPanelContent();
        StyledDocument doc = getStyledDocument();
        setCaretPosition(doc.getLength());
    }

    /**
     * Installs a fresh document carrying the old font size and gives it the plain even-row
     * paragraph style; nothing from logElements is rendered.
     */
    protected StyledDocument clearLogText() {
        StyledDocument doc = createNewDocumentWithOldStyle();
        AttributeSet set = getAttributeSetForPrio(1, true);

        setDocument(doc);
        doc.setParagraphAttributes(0, doc.getLength(), set, true);
        return doc;
    }

    /**
     * The new size is clamped to 7..36. The default style is updated, and existing text is shifted
     * by the actual change. For example, at 35 with delta +2 the size becomes 36 and text grows by
     * 1; at 36 with +2 nothing changes and the method returns early.
     */
    public void modifyDocumentFontSize(int delta) {
        StyledDocument doc = getStyledDocument();
        Style style = doc.getStyle("default");
        
        int size = getCurrentFontSize(style);
        
        int newSize = size +delta;
        newSize = Math.max(7, newSize);
        newSize = Math.min(36, newSize);

        if (newSize == size) {
            return;
        }
        
        StyleConstants.setFontSize(style, newSize);

        DocumentUtilities.modifyFontSize(doc, newSize - size);
    }
    
    /**
     * A style with no size attribute counts as 12.
     */
    private int getCurrentFontSize(Style style) {
        int size;
        Integer sizeInteger = (Integer) style.getAttribute(StyleConstants.CharacterConstants.Size);
        
        if (sizeInteger != null ) {
            size = sizeInteger.intValue();
        } else {
            size = 12;
        }
        return size;
    }

    /**
     * Searches the whole document case-insensitively. Repeating the same text continues from the
     * caret, which sits at the end of the previous selection: in "ab ab", "ab" selects 0..2 first
     * and then 3..5. New text resets the position, and when match-word mode is on it becomes the
     * filter's match word and the pane re-renders before searching.
     */
    public void searchText(String newSearchText, boolean isMatchWordActive) throws Exception {
        String documentText = getStyledDocument().getText(0, getStyledDocument().getLength());
        documentText = documentText.toLowerCase();
        
        newSearchText = newSearchText.toLowerCase();
        if (newSearchText.equals(lastSearchText)
                && (!isMatchWordActive || logFilter.getMatchWord() != null)) {
            if (lastSearchEnd != 0) {
                lastSearchStart = getCaretPosition();
            }
        } else {
            this.lastSearchText = newSearchText;
            this.lastSearchStart = 0;
            this.lastSearchEnd = 0;
            
            if (isMatchWordActive) {
                logFilter.setMatchWord(lastSearchText);
                updateLogPanel();
                documentText = getStyledDocument().getText(0, getStyledDocument().getLength());
                documentText = documentText.toLowerCase();
            }
        }
        
        // Leaving match-word mode while the filter still holds a word clears that word and
        // re-renders, so the search runs over the unfiltered text.
        if (!isMatchWordActive && logFilter.getMatchWord() != null) {
            logFilter.setMatchWord(null);
            updateLogPanel();
            documentText = getStyledDocument().getText(0, getStyledDocument().getLength());
            documentText = documentText.toLowerCase();
        }
        

        int newStart = documentText.indexOf(lastSearchText, lastSearchStart);

        if (newStart >= 0) {
            lastSearchStart = newStart;
            lastSearchEnd = lastSearchStart + lastSearchText.length();
           
            setCaretPosition(lastSearchStart);
            moveCaretPosition(lastSearchEnd);
            requestFocus();
        } else if (lastSearchStart != 0) {
            // wrap around and search again from the top
            lastSearchStart = 0;
            lastSearchEnd = 0;
            searchText(lastSearchText, isMatchWordActive);
        }
    }

    /**
     * Keeps clearIndex if the entry there still starts with the saved data. Otherwise it scans
     * from the end for the last entry that does, e.g. moving the mark to index 10 when older lines
     * have shifted. If no entry matches, or there is no valid mark, the mark is reset so
     * everything is shown.
     */
    private void updateClearIndex() {
        int size = logElements.size();
        
        if (size > 0 && size > clearIndex &&
            clearIndex > -1 && lastSkippedLogEntry != null) {
            
            String exspectedLogElemData = logElements.get(clearIndex).getData();
            
            if (exspectedLogElemData.startsWith(lastSkippedLogEntry)) {
                return;
            }
            
            for (int n = size -1; n > -1; n-- ) {
                String s = logElements.get(n).getData();
                if (s.startsWith(lastSkippedLogEntry)) {
                    clearIndex = n;
                    return;
                }
            }
        }
        
        resetClearIndexAndLastSkippedEntry();
    }
    
    public void resetSearchPosition() {
        lastSearchEnd = 0;
        lastSearchStart = 0;
    }
    
    
    /**
     * Synchronized so two reloads don't interleave. The steps run in order: load, parse, repair
     * the clear mark against the new elements, then render. If parsing runs out of memory, the OOM
     * message is parsed in its place.
     */
    public synchronized void reInitWithLogFile(LogFileListEntry logFileListEntry) {
        
        this.logFileListEntry = logFileListEntry;
        String logData = loadData();
        try {
            logElements = parseLogData(logData);
        } catch (OutOfMemoryError err) {
            logger.error("Out of memory while parsing log file! File: " + logFileListEntry.getFile());
            logData = null;
            logElements = parseLogData(createOOMMessage());
        }

        updateClearIndex();
        updateLogPanel();
    }


    @Override
    public LogFileListEntry getCurrentLogFile() {
        return logFileListEntry;
    }


    protected List<LogElement> parseLogData(String logData) {
        return logInfoParser.parseLogInfo(logData, logFileListEntry);
    }


    @Override
    public void resetClearIndexAndLastSkippedEntry() {
        clearIndex = -1;
        lastSkippedLogEntry = null;
    }


    
    @Override
    public void markCurrentLastEntryAsClearIndexAndClearView() {
        // An empty list gives -1 and null, which means nothing is hidden. The view is cleared
        // without re-rendering; the next render shows only entries after the mark.
        clearIndex = logElements.size() - 1;
        lastSkippedLogEntry = clearIndex < 0 ? null : logElements.get(clearIndex).getData();
        clearLogText();
    }

}
