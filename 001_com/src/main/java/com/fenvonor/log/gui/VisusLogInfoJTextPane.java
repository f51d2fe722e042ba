/*
 * Shows the entries of one selected log as read-only, styled text and lets the user search them.
 * selectEntry reads the raw log through the entry's state, has LogElementLoader split it into
 * elements, re-finds the hide marker and rebuilds the whole document. buildDocument keeps only the
 * elements after markerIndex that the filter accepts and colours each line by level with
 * alternating stripes. hideDialog marks the last element and blanks the pane, so a later
 * selectEntry shows only newer elements. loadLogFile searches the shown text case-insensitively,
 * stepping from hit to hit, and every rebuilt document keeps the current font size.
 */
package com.fenvonor.log.gui;

import com.fenvonor.tools.control.timing.TimedOperation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.VisusJTable;
import com.fenvonor.tools.swing.DialogUtil;
import com.fenvonor.tools.swing.text.kit.TextEditorKit;
import com.fenvonor.tools.swing.text.util.DocumentFontUtil;
import com.fenvonor.tools.swing.models.localization.LocalizedStrings;
import com.fenvonor.log.gui.util.LogElementLoader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class VisusLogInfoJTextPane extends JTextPane implements LogViewer {
    private static final long serialVersionUID = 1L;
    private Logger logger = LoggerFactory.getInstance("jx.log.info.jpanel");

    private LocalizedStrings resourceBundle; // localization tool and source of texts

    /** the text to search for in the log file */
    private String searchText = "";
    /** the position of the last search hit in the log */
    private int searchPosition = 0;
    /** the position behind the last search hit in the log */
    private int selectionEnd = 0;

    /** Passed to the filter when matching the elements to display. */
    private boolean filterActive = false;
    /**
     * Decides for each element whether it is shown; loadLogFile also sets and clears its search
     * text, which changes what buildDocument keeps.
     */
    private LogElementListFilter filter;

    private LogElementLoader elementLoader = null;
    private LogFileListEntry logFileEntry;
    /** holds the current log data */
    private String logData  = null;
    /** the elements loaded and parsed out of {@link #logData} */
    private Vector elements = new Vector();

    /**
     * Index of the last element hidden by hideDialog; buildDocument starts at markerIndex + 1, so
     * -1 shows every element.
     */
    private int markerIndex = -1;
    /**
     * Title of the marker element when it was set; updateMarker matches it as a prefix to find
     * that element again after a reload, since its index may have moved.
     */
    private String markerPrefix = null;

	private SimpleAttributeSet evenStyle;
	private SimpleAttributeSet oddStyle;

	private SimpleAttributeSet warningEvenStyle;
	private SimpleAttributeSet warningOddStyle;

	private SimpleAttributeSet errorEvenStyle;
	private SimpleAttributeSet errorOddStyle;

	private SimpleAttributeSet fatalStyle;


    /**
     * The bundle is loaded at once because loadLogData reads resourceBundle directly in its error
     * path rather than through getResourceBundle.
     */
    public VisusLogInfoJTextPane(boolean filterActive, LogElementListFilter filter) {
        super();
        // load the strings to display
        getResourceBundle();

        setContentType("text/plain");
        setEditorKit(new TextEditorKit());
        setEditable(false);

        elementLoader = new LogElementLoader();

        this.filterActive = filterActive;
        this.filter = filter;
    }

    /**
     * Stripes follow the position among the shown lines, not the index in elements, so
     * filtered-out elements never break the alternation.
     */
    private Document buildDocument() {
        new TimedOperation("updateLogPanelGetStyledDocument").execute();
        StyledDocument document = createDocument();

        final int size = elements.size();

        StringBuffer text = new StringBuffer();


        boolean noneMatched = true;
        ArrayList list = new ArrayList(size / 2 + 1);
        for (int i = markerIndex + 1; i < size; i++) {
            LogElement e = (LogElement) elements.get(i);
            if (filter.matches(e, filterActive, logFileEntry)) {
                list.add(e);
                noneMatched = false;
            }
        }

            for (int index = 0; index < list.size(); index++) {
                LogElement element = (LogElement) list.get(index);

                final int start = document.getLength();

                text.setLength(0);
                element.appendTo(text);
                String line = text.toString();

                // force replace of tabs, as they may be handled differently in
                // default.
                line = StringTool.replaceString(line, "\t", "    ");

                // The last character of each element's text is taken as its line break; dropping
                // it from the final element keeps the document from ending in an empty paragraph.
                if (index == list.size() - 1) {
                    // no line break after the last line
                    line = line.substring(0, line.length() - 1);
                }

                // Example: shown levels 2, 3, 4 at indexes 0, 1, 2 get evenStyle, warningOddStyle
                // and errorEvenStyle.
                AttributeSet attributes = getLineStyle(element.getLevel(), index % 2 == 0);

                try {
                    document.insertString(start, line, null);
                    // Replacing (true) drops paragraph attributes the new text inherited from the
                    // paragraph it joined, so each line carries only its own style.
                    document.setParagraphAttributes(start, line.length(), attributes, true);
                } catch (BadLocationException e) {
                    // A failed insert is logged and only that line is skipped.
                    logger.error("insert styled text \"" + line + "\" failed:" + e.getMessage(), e);
                }
            }

			// The document is empty here, so this only styles its single empty paragraph, giving a
			// blank pane the plain odd-line look.
			if (noneMatched) {
			    // nothing to display: apply the default line style
			    document.setParagraphAttributes(0, document.getLength(), getLineStyle(0, false),
			            true);
			}

        return document;
    }

    /**
     * Copies the font size of the shown document's default style (12 if unset) into the new one,
     * so rebuilding keeps a size chosen through setMinimumLevel.
     */
    private StyledDocument createDocument() {
        final StyledDocument document0 = (StyledDocument) getDocument();
        Style style = document0.getStyle("default");
        final int fontSize = getFontSize( style);

        StyledDocument document = new DefaultStyledDocument();

        style = document.getStyle("default");
        StyleConstants.setFontSize(style, fontSize);
        return document;
    }

    private LocalizedStrings getResourceBundle() {
        // lade die darzustellenden Strings
        if (resourceBundle == null) {
            resourceBundle = new LocalizedStrings( getClass(), "resources/LogDialog", true);
        }
        return resourceBundle;
    }

    /**
     * Kind 1 is the live log, read through getCurrentLogData(0); other kinds read the file at the
     * entry's path. On any exception the error is logged and shown in a dialog, and an empty
     * string is returned.
     */
    private String loadLogData() {
        String fileName = logFileEntry.getPath();
        String s = "";

        try {
                // 1: the current log
                if (logFileEntry.getKind() == 1) {
                s = new String(logFileEntry.getState().getCurrentLogData(0));
            } else {
                s = new String(logFileEntry.getState().getDataFromLogFile(fileName));
            }
        } catch (Exception e) {
            logger.error("loadData failed:" + e, e);
            DialogUtil.showError(null, resourceBundle.getString("LOG_ERROR_Get_log"));
        }
        return s;
    }

    /**
     * Builds all seven styles on the first call and afterwards only picks one. A VisusJTable is
     * created just to read its alternate background, so even lines match the stripe colour of
     * tables while odd lines are white.
     */
    private AttributeSet getLineStyle( final int logLevel, final boolean even) {
        if( evenStyle == null) {
        	final VisusJTable table = new VisusJTable();
            evenStyle = new SimpleAttributeSet();
            oddStyle = new SimpleAttributeSet();

            warningEvenStyle = new SimpleAttributeSet();
            warningOddStyle = new SimpleAttributeSet();

            errorEvenStyle = new SimpleAttributeSet();
            errorOddStyle = new SimpleAttributeSet();

            fatalStyle = new SimpleAttributeSet();

            StyleConstants.setForeground(evenStyle, Color.BLACK);
            StyleConstants.setForeground(oddStyle, Color.BLACK);
            StyleConstants.setBold(evenStyle, false);
            StyleConstants.setBold(oddStyle, false);

            evenStyle.addAttribute( StyleConstants.NameAttribute, "cleanLinesEven");
            evenStyle.addAttribute( StyleConstants.ParagraphConstants.Background, table.getAlternateBackgroundColor());
            oddStyle.addAttribute( StyleConstants.NameAttribute, "cleanLinesOdd");
            oddStyle.addAttribute( StyleConstants.ParagraphConstants.Background, Color.WHITE);
            /* background color taken from the table */
            StyleConstants.ParagraphConstants.setBackground(evenStyle, table.getAlternateBackgroundColor());
            StyleConstants.setBackground(evenStyle, table.getAlternateBackgroundColor());

            /* warning: dark red */
            StyleConstants.setForeground(warningEvenStyle, new Color( 153, 0, 0));
            StyleConstants.setForeground(warningOddStyle, new Color( 153, 0, 0));
            StyleConstants.setBold(warningEvenStyle, false);
            StyleConstants.setBold(warningOddStyle, false);
            warningEvenStyle.addAttribute( StyleConstants.ParagraphConstants.Background, table.getAlternateBackgroundColor());
            warningOddStyle.addAttribute( StyleConstants.ParagraphConstants.Background, Color.WHITE);

            /* error */
            StyleConstants.setForeground(errorEvenStyle, new Color( 153, 0, 0));
            StyleConstants.setForeground(errorOddStyle, new Color( 153, 0, 0));
            StyleConstants.setBold(errorEvenStyle, true);
            StyleConstants.setBold(errorOddStyle, true);
            errorEvenStyle.addAttribute( StyleConstants.ParagraphConstants.Background, table.getAlternateBackgroundColor());
            errorOddStyle.addAttribute( StyleConstants.ParagraphConstants.Background, Color.WHITE);

            StyleConstants.setForeground(fatalStyle, Color.WHITE);
            StyleConstants.setBackground(fatalStyle, new Color( 153, 0, 0));
            StyleConstants.setBold(fatalStyle, true);
            fatalStyle.addAttribute( StyleConstants.ParagraphConstants.Background, new Color( 153, 0, 0));
        }
        
        // levels up to 2: normal, 3: warning, 4: error, above: fatal
        if (logLevel <= 2) {
            return even ? evenStyle : oddStyle;
        } else if (logLevel == 3) {
            return even ? warningEvenStyle : warningOddStyle;
        } else if (logLevel == 4) {
            return even ? errorEvenStyle : errorOddStyle;
        } else {
            // Fatal lines ignore even, so consecutive fatal lines show no stripes.
            return fatalStyle;
        }
    }

    private void refreshDocument() {
        final Document document = buildDocument();
        setDocument(document);
        setCaretPosition(document.getLength());
    }

    private void resetDocument() {
        final StyledDocument document = createDocument();

        document.setParagraphAttributes(0, document.getLength(), getLineStyle(0, false), true);

        setDocument(document);
    }

    @Override
    public void setMinimumLevel(int level) {
    	// Treats level as a font size step: it is added to the default style's size, clamped, and
    	// the difference is applied to the text already shown. Example: size 12 and level 3 give
    	// 15; size 35 and level 3 give 36.
    	final StyledDocument document = (StyledDocument) getDocument();
    	final Style style = document.getStyle("default");
    	
        final int oldSize = getFontSize( style);
        final int adjustAmount = level;
        
        // font size is kept between 7 and 36 points
        final int newSize = Math.min(36, Math.max(7,oldSize + adjustAmount));
        
        if( newSize == oldSize) {
        	return;
        }
        StyleConstants.setFontSize( style, newSize);
        DocumentFontUtil.adjustFontSize( document, newSize - oldSize);
    }

    private int getFontSize( final Style style) {
        int result;
        final Integer value = (Integer) style.getAttribute(StyleConstants.CharacterConstants.Size);
        if (value != null) {
            result = value.intValue();
        } else {
            result = 12;
        }
        return result;
    }

    /**
     * A new text, or a search whose filter has no search text yet, restarts at the top; with
     * isSearchingText the filter also gets the text and the document is rebuilt first. Repeating
     * the same text continues after the previous hit and wraps once to the top. Example: in "abc
     * abc", searching "abc" selects 0-3, then 4-7, then 0-3 again.
     */
    @Override
    public void loadLogFile( String text, final boolean isSearchingText)
            throws Exception {
        StyledDocument sd = getStyledDocument();
        String fulltext = sd.getText(0, sd.getLength()).toLowerCase();
        int searchHit;
        String searchTextTemp = text.toLowerCase();

        if (!searchTextTemp.equals(searchText) || (isSearchingText && filter.getSearchText() == null)) {
            searchText = searchTextTemp;
            searchPosition = 0;
            selectionEnd = 0;

            if (isSearchingText) {
                filter.setSearchText(searchText);
                refreshDocument();
                sd = getStyledDocument();
                fulltext = sd.getText(0, sd.getLength()).toLowerCase();
            }
        } else {
            if (selectionEnd != 0) {
                // After a selection the caret sits at its end, so the next search starts just
                // after the previous hit; selectionEnd 0 means nothing is selected yet.
                searchPosition = getCaretPosition();
            }
        }

        // A plain search removes search text left in the filter and rebuilds, so the filter no
        // longer narrows the shown elements by it.
        if (!isSearchingText && filter.getSearchText() != null) {
            filter.setSearchText(null);
            refreshDocument();
            sd = getStyledDocument();
            fulltext = sd.getText(0, sd.getLength()).toLowerCase();
        }

        searchHit = fulltext.indexOf(searchText, searchPosition);

        if (searchHit >= 0) {
            searchPosition = searchHit;
            selectionEnd = searchPosition + searchText.length();
            setCaretPosition(searchPosition);
            moveCaretPosition(selectionEnd);
            requestFocus();
        } else if (searchPosition != 0) {
            // no further hit: search again from the beginning
            searchPosition = 0;
            selectionEnd = 0;
            // The recursive call sees the same text with both positions 0, so it searches once
            // from the top; if that fails too, searchPosition stays 0 and recursion ends.
            loadLogFile(searchText, isSearchingText);
        }
    }

    /**
     * Keeps the element at markerIndex if its title still starts with markerPrefix, otherwise
     * moves to the last element whose title does. An unset, out-of-range or unmatched marker is
     * cleared, so every element is shown again.
     */
    private void updateMarker(Vector elements) {
        final int size = elements.size();
        if (size > 0 && size > markerIndex && markerIndex > -1 && markerPrefix != null) {
            // marker still at the same element
            if (((LogElement) elements.get(markerIndex)).getTitle().startsWith(markerPrefix)) {
                return;
            }
            for (int i = size - 1; i > -1; i--) {
                if (((LogElement) elements.get(i)).getTitle().startsWith(markerPrefix)) {
                    markerIndex = i;
                    return;
                }
            }
        }
        // match failed
        clearDisplay();
    }

    @Override
    public void refresh() {
        // Only resets the search so the next loadLogFile starts at the top; the document is not
        // rebuilt.
        selectionEnd = 0;
        searchPosition = 0;
    }

    /**
     * Order matters: the entry before loading, elements before the marker check, the marker before
     * rebuilding. synchronized keeps two selections on this pane from interleaving these fields.
     */
    @Override
    public synchronized void selectEntry(LogFileListEntry entry) {
        this.logFileEntry = entry;

        logData = loadLogData();

        elements = loadElements();

        updateMarker(elements);

        refreshDocument();
    }

    @Override
    public LogFileListEntry getSelectedEntry() {
        return logFileEntry;
    }

    private Vector loadElements() {
        return elementLoader.load(logData, logFileEntry);
    }

    @Override
    public void clearDisplay() {
        markerIndex = -1;
        markerPrefix = null;
    }

    @Override
    public void hideDialog() {
        // With no elements the marker stays cleared, so the next selection shows everything.
        markerIndex = elements.size() - 1;
        markerPrefix = markerIndex < 0 ? null : ((LogElement) elements.get(markerIndex)).getTitle();
        resetDocument();
    }

}
