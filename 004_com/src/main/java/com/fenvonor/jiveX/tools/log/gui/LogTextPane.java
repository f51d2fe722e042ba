/*
 * Shows one log as a read-only styled text pane. setLogSource loads raw text from the source's
 * state (live data in mode 1, otherwise the stored log file) and parses it into entries. It then
 * builds a fresh document in which each entry that passes the filter becomes a paragraph, colored
 * by priority on alternating backgrounds. clear records the last entry as a marker so that later
 * rebuilds show only what comes after it; updateSelection keeps the marker on the same message
 * after a reload, and reload drops it. Out-of-memory errors while loading, parsing or formatting
 * are replaced by one generated error entry, and loadLog runs a case-insensitive search that wraps
 * around.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.log.gui.util.LogEntryParser;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.text.advanced.FixedStyledEditorKit;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.timer.Stopwatch;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.style.FontSizeUtil;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class LogTextPane extends JTextPane implements LogView {

    private static final long serialVersionUID = 1L;

    /**
     * outOfMemoryMessage substitutes these placeholders with the current time and thread name.
     */
    protected static final String TIME_PLACEHOLDER = "$(TIME)";
    protected static final String THREAD_PLACEHOLDER = "$(THREAD)";

    protected static final String OUT_OF_MEMORY_MESSAGE
            = "$(TIME) [$(THREAD)] ERROR Console - Insufficient memory to display the log file!\r\n"
            + "Please increase the Xmx settings of the CSConsole.ini file.";

    /**
     * Each priority has an even/odd pair that differs only in background, so neighbouring entries
     * stay distinguishable; the fatal style has a single variant.
     */
    protected static final AttributeSet CLEAN_EVEN_STYLE;
    protected static final AttributeSet CLEAN_ODD_STYLE;
    protected static final AttributeSet WARN_EVEN_STYLE;
    protected static final AttributeSet WARN_ODD_STYLE;
    protected static final AttributeSet ERROR_EVEN_STYLE;
    protected static final AttributeSet ERROR_ODD_STYLE;
    protected static final AttributeSet FATAL_STYLE;


    static {
        Color dark_red = new Color(0x99, 0, 0);
        Color even = Palette.WHITE;
        Color odd = Palette.LIGHT_GREY;

        CLEAN_EVEN_STYLE = createStyle("cleanLinesEven", Color.BLACK, even, false);
        CLEAN_ODD_STYLE = createStyle("cleanLinesOdd", Color.BLACK, odd, false);

        WARN_EVEN_STYLE = createStyle("warnLinesEven", dark_red, even, false);
        WARN_ODD_STYLE = createStyle("warnLinesOdd", dark_red, odd, false);

        ERROR_EVEN_STYLE = createStyle("errorLinesEven", dark_red, even, true);
        ERROR_ODD_STYLE = createStyle("errorLinesOdd", dark_red, odd, true);

        // The fatal style swaps the usual colors: white text on a dark red background, in bold.
        FATAL_STYLE = createStyle("fatalLines", even, dark_red, true);
    }

    private static AttributeSet createStyle(String name, Color color, Color backgroundColor, boolean bold) {
        MutableAttributeSet att = new SimpleAttributeSet();
        StyleConstants.setForeground(att, color);
        StyleConstants.setBackground(att, backgroundColor);
        StyleConstants.setBold(att, bold);
        att.addAttribute(StyleConstants.NameAttribute, name);
        att.addAttribute(StyleConstants.ParagraphConstants.Background, backgroundColor);
        return att;
    }


    private Logger logger = LoggerFactory.getInstance("jx.log.info.jpanel");

    private final ResourceActionRegistry resourceStrings;

    /**
     * searchText for another search
     */
    private String searchText = new String();

    /**
     * Document offsets of the current match; searchEnd 0 means no match has been made yet, so the
     * next search does not continue from the caret.
     */
    private int searchStart = 0;
    private int searchEnd = 0;

    private boolean filterEnabled;
    private LogFilter filter;

    private LogEntryParser parser;

    // the maintained log source and entries
    protected LogSource logSource;
    protected List<LogEntry> entries;

    // maintained selection
    private int selectedIndex = -1;
    private String selectedText = null;


    public LogTextPane(boolean filterEnabled, LogFilter filter) {
        resourceStrings = ResourceManager.getActionRegistry(ResourceKey.LOG_DIALOG, false);
        this.filterEnabled = filterEnabled;
        this.filter = filter;
        entries = new Vector<>();
        setContentType("text/plain");
        setEditorKit(new FixedStyledEditorKit());
        setEditable(false);
        parser = new LogEntryParser();
    }

    protected void rebuildDocument() {
        Stopwatch stopwatch = new Stopwatch("updateLogPanelGetStyledDocument");
        stopwatch.start();
        final StyledDocument document = resetDocument();
        final int size = entries.size();
        final StringBuffer buff = new StringBuffer();

        // iterate over the list of relevant entries
        ArrayList<LogEntry> relevant = new ArrayList<>(1 + size / 2);
        // Entries up to and including the marker are skipped; with selectedIndex -1 the loop
        // starts at 0.
        for (int i = 1 + selectedIndex; i < size; i++) {
            LogEntry entry = entries.get(i);
            if (filter.matches(entry, filterEnabled, logSource)) {
                relevant.add(entry);
            }
        }
        int lasti = relevant.size() - 1;
        int i = 0;
        for (LogEntry entry : relevant) {
            // Parity counts shown entries, not all entries, so backgrounds keep alternating even
            // when the filter drops entries in between.
            boolean even = (i % 2 == 0);
            AttributeSet currentStyle = styleFor(entry.getPriority(), even);

            int insertPos = document.getLength();
            buff.setLength(0);
            entry.appendTo(buff);
            String message = StringTool.replaceString(buff.toString(), "\t", "    ");
            // The final entry loses its trailing newline, so the document does not end with an
            // empty paragraph.
            if (i == lasti) {
                if (message.endsWith("\n")) {
                    message = message.substring(0, message.length() - 1);
                }
            }
            try {
                document.insertString(insertPos, message, null);
                // The style is applied to the just-inserted range, and replace=true discards any
                // paragraph attributes that range had before.
                document.setParagraphAttributes(insertPos, message.length(), currentStyle, true);
            } catch (BadLocationException e) {
                logger.error("insert styled text \"" + message + "\" failed:" + e.getMessage(), e);
            } catch (OutOfMemoryError err) {
                String key = "";
                if (logSource != null) {
                    key = logSource.getKey();
                }
                logger.error("Out of memory while formating text! File: " + key + " Line: " + i);
                showOutOfMemoryMessage();
                return;
            }
            i++;
        }
    }

    protected StyledDocument createDocument() {
        // Copies the current font size into the new document, so a rebuild keeps a size set
        // through setLogLevel.
        int fsize = getFontSize(getStyledDocument().getStyle(StyleContext.DEFAULT_STYLE));
        StyledDocument document = new DefaultStyledDocument();
        StyleConstants.setFontSize(document.getStyle(StyleContext.DEFAULT_STYLE), fsize);
        return document;
    }

    /**
     * Also replaces entries with the parsed message, so later rebuilds keep showing the error and
     * not the log; it is styled as a priority-4 entry.
     */
    protected void showOutOfMemoryMessage() {
        StyledDocument document = resetDocument();
        AttributeSet style = styleFor(4, true);
        String message = outOfMemoryMessage();

        entries = parser.parse(message, logSource);
        try {
            document.insertString(0, message, null);
            document.setParagraphAttributes(0, document.getLength(), style, true);
        } catch (BadLocationException e) {
            logger.error("Failed to show out of memory log message!", e);
        }
    }

    protected static String outOfMemoryMessage() {
        String dateStr = DateUtils.isoDateTimeOldSDF.format(new Date());
        String thread = Thread.currentThread().getName();
        return OUT_OF_MEMORY_MESSAGE.replace(TIME_PLACEHOLDER, dateStr).replace(THREAD_PLACEHOLDER, thread);
    }

    /**
     * On any Exception the user sees an error dialog and the result is "", which parses to no
     * entries. On out-of-memory the generated message is returned and then parsed like real log
     * text.
     */
    protected String loadLogData() {
        String key = logSource.getKey();
        String data = "";
        try {
            LogStateInterface lsi = logSource.getState();
            if (logSource.getMode() == 1) {
                // The byte arrays are turned into text with the platform default charset.
                data = new String(lsi.getCurrentLogData(0));
            } else {
                data = new String(lsi.getDataFromLogFile(key));
            }
        } catch (Exception e) {
            logger.error("loadData failed:" + e, e);
            VisusOptionPane.showMessageDialog(null, resourceStrings.getString("LOG_ERROR_Get_log"));
        } catch (OutOfMemoryError err) {
            logger.error("Out of memory while requesting log from server! File: " + key);
            return outOfMemoryMessage();
        }
        return data;
    }

    /**
     * Priorities 1 and 2 are plain, 3 is warning and 4 is error; every other value, including 0
     * and negatives, gets the fatal style.
     */
    private AttributeSet styleFor(int priority, boolean even) {
        switch (priority) {
            case 1:
            case 2:
                return even ? CLEAN_EVEN_STYLE : CLEAN_ODD_STYLE;
            case 3:
                return even ? WARN_EVEN_STYLE : WARN_ODD_STYLE;
            case 4:
                return even ? ERROR_EVEN_STYLE : ERROR_ODD_STYLE;
            default:
                return FATAL_STYLE;
        }
    }

    /**
     * Rebuild the whole document
     */
    private void refreshView() {
        rebuildDocument();
        // Moves the caret to the end so the newest entries are in view after every rebuild.
        setCaretPosition(getStyledDocument().getLength());
    }

    /**
     * Installs a new empty document; setting the style over length 0 gives the initial paragraph
     * the plain even style.
     */
    protected StyledDocument resetDocument() {
        StyledDocument document = createDocument();
        AttributeSet style = styleFor(1, true);
        setDocument(document);
        document.setParagraphAttributes(0, document.getLength(), style, true);
        return document;
    }


    // LogView implementation

    @Override
    public void setLogLevel(int delta) {
        // Changes the font size by delta points, clamped to 7..36. For example, at 12 with delta
        // +30 the size becomes 36; at 36 with delta +1 nothing changes. Existing text is shifted
        // by the difference.
        StyledDocument document = getStyledDocument();
        Style defaultStyle = document.getStyle(StyleContext.DEFAULT_STYLE);
        int cFSize = getFontSize(defaultStyle);
        int fSize = Math.min(36, Math.max(7, cFSize + delta));
        if (fSize == cFSize) {
            return;
        }
        StyleConstants.setFontSize(defaultStyle, fSize);
        FontSizeUtil.adjustFontSizes(document, fSize - cFSize);
    }

    private int getFontSize(Style defaultStyle) {
        Integer fontSize = (Integer) defaultStyle.getAttribute(StyleConstants.CharacterConstants.Size);
        int fSize;
        if (fontSize != null) {
            fSize = fontSize.intValue();
        } else {
            // A style without an explicit size counts as 12 points.
            fSize = 12;
        }
        return fSize;
    }

    @Override
    public void loadLog(String keyword, boolean isManualSearch) throws Exception {
        // Both the text and the keyword are lowercased, which makes the search case-insensitive.
        String contentText = getStyledDocument().getText(0, getStyledDocument().getLength()).toLowerCase();
        keyword = keyword.toLowerCase();

        // A different keyword, or a manual search while the filter has no keyword, starts over
        // from offset 0. A manual search also filters the view by the keyword, so the text is read
        // again after the rebuild.
        if (!keyword.equals(searchText)
                || (isManualSearch && (filter.getKeyword() == null))) {
            // we have a new search, reset all indices
            searchText = keyword;
            searchStart = searchEnd = 0;
            if (isManualSearch) {
                filter.setKeyword(searchText);
                refreshView();
                contentText = getStyledDocument().getText(0, getStyledDocument().getLength()).toLowerCase();
            }
        } else {
            //the same search, searchString is lowercases, just adjust searchStart
            if (searchEnd != 0) searchStart = getCaretPosition();
        }
        // A non-manual search clears any keyword filter and rebuilds first, so it runs over the
        // unfiltered view.
        if (!isManualSearch && (filter.getKeyword() != null)) {
            // a keyword is still set on the filter: clear it and refresh
            filter.setKeyword(null);
            refreshView();
            contentText = getStyledDocument().getText(0, getStyledDocument().getLength()).toLowerCase();
        }
        int next = contentText.indexOf(searchText, searchStart);

        if (next >= 0) {
            searchStart = next;
            searchEnd = searchStart + searchText.length();
            setCaretPosition(searchStart);
            moveCaretPosition(searchEnd);
            requestFocus();
        } else if (searchStart != 0) {
            //search again with start=0
            searchStart = searchEnd = 0;
            // Wraps around once: the recursive call starts at 0, and when it also finds nothing
            // searchStart stays 0, so the recursion ends.
            loadLog(searchText, isManualSearch);
        }
    }

    private void updateSelection() {
        int size = entries.size();
        // When the marked entry's message still starts with the saved text, the marker stays.
        // Otherwise the list is searched from the end for the last such entry. With no marker or
        // no match, reload clears the marker and all entries show.
        if ((size > 0) && (size > selectedIndex) && (selectedIndex > -1) && selectedText != null) {
            if (entries.get(selectedIndex).getMessage().startsWith(selectedText)) {
                return;
            }
            for (int i = size - 1; i > -1; i--) {
                if (entries.get(i).getMessage().startsWith(selectedText)) {
                    selectedIndex = i;
                    return;
                }
            }
        }
        reload();
    }

    @Override
    public void close() {
        // Only the positions are reset, so the next search with the same keyword starts from the
        // top.
        searchStart = searchEnd = 0;
    }

    @Override
    public synchronized void setLogSource(LogSource logSource) {
        this.logSource = logSource;
        String data = loadLogData();
        try {
            entries = parseEntries(data);
        } catch (OutOfMemoryError err) {
            logger.error("Out of memory while parsing log file! File: " + logSource.getKey());
            data = null;
            // Parsing failed partway, so the entries come from the generated error message and not
            // from the log.
            entries = parseEntries(outOfMemoryMessage());
        }
        updateSelection();
        refreshView();
    }

    @Override
    public LogSource getLogSource() {
        return logSource;
    }

    protected List<LogEntry> parseEntries(String logData) {
        return parser.parse(logData, logSource);
    }

    @Override
    public void reload() {
        selectedIndex = -1;
        selectedText = null;
    }

    @Override
    public void clear() {
        // Marks the current last entry so that later rebuilds show only newer ones. On an empty
        // list the index is -1 and the text null, so nothing is hidden; the visible document is
        // emptied at once.
        selectedIndex = entries.size() - 1;
        selectedText = (selectedIndex < 0) ? null : entries.get(selectedIndex).getMessage();
        resetDocument();
    }

}
