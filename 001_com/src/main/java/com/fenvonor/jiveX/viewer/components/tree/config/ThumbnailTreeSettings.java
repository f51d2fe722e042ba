package com.fenvonor.jiveX.viewer.components.tree.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Representation of all settings of the ThumbnailTree.
 */
public class ThumbnailTreeSettings {

    // ------------------------------------------------------------------------
    // Static final data for property selection
    // ------------------------------------------------------------------------

    /** The title for the settings window. */
    private static final String settingsTitle = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS)
            .getString("CMD_THUMBNAILTREE_SETTINGS.NAME");

    /**
     * These are the choice lists for the dialog. They are filled once in the static block and
     * shared by every instance, and callers only get read-only views of them.
     */
    private static final List<String> delayLabels = new ArrayList<>();
    private static final List<Integer> fontSizes = new ArrayList<>();
    private static final List<Integer> levels = new ArrayList<>();
    
    /**
     * This is static, so the last open tab is remembered across dialogs and settings instances
     * rather than per object. It starts at the first tab.
     */
    private static int selectedTabIndex = 0;
    
    static {
        // Each label must be a number followed by exactly " ms", because parseDelay strips the
        // last three characters to get the number back.
        delayLabels.addAll(Arrays.asList("100 ms", "250 ms", "500 ms", "750 ms", "1000 ms", "1500 ms", "2000 ms"));
        fontSizes.addAll(Arrays.asList(11, 13, 15));
        levels.addAll(Arrays.asList(1, 2, 3));
    }

    /** 
     * Get a collection of the labels for the delay settings.
     * The delay is formatted for displaying it
     * @return the collection of labels for the delay settings
     */
    public static Collection<String> getDelayLabels() {
        // This is a read-only view that keeps the list order. Callers cannot add or remove labels
        // through it.
        return Collections.unmodifiableList(delayLabels);
    }
    
    /** 
     * Get a collection of font-size labels.
     * @return the collection of labels for font-size settings
     */
    public static Collection<Integer> getFontSizes() {
        return Collections.unmodifiableList(fontSizes);
    }

    /** 
     * Get a collection of tree-level labels
     * @return the collection of labels for tree-level settings
     */
    public static Collection<Integer> getLevels() {
        return Collections.unmodifiableList(levels);
    }
   
    /**
     * Format a delay value to a string.
     * @see #parseDelay(String)
     * @param value the delay value
     * @return the delay value as a labeled string
     */
    public static String formatDelay(int value) {
        // For example, 250 gives "250 ms". parseDelay reverses this.
        return String.valueOf(value) + " ms";
    }
    
    /**
     * Parse a delay value from a string.
     * @see #formatDelay(int)
     * @param value the delay value as a labeled string
     * @return the delay value
     */
    public static int parseDelay(String value) {
        // Drops the last three characters, the " ms" suffix, so "1500 ms" gives 1500. A string
        // shorter than three characters throws StringIndexOutOfBoundsException, and any other
        // leftover text, such as a trailing space, throws NumberFormatException.
        return Integer.parseInt(value.substring(0, value.length() - 3));
    }
    
    // ------------------------------------------------------------------------
    // Transient data for dialog
    // ------------------------------------------------------------------------

    //
    // Properties for the dialog
    //
    
    public static String getTitle() {
        return settingsTitle;
    }

    public static int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    /**
     * There is no range check here. The dialog hands this value to JTabbedPane.setSelectedIndex,
     * which throws for any index below -1 or past the last tab.
     */
    public static void setSelectedTabIndex(int index) {
        selectedTabIndex = index;
    }

    // ------------------------------------------------------------------------
    // General Panel
    // ------------------------------------------------------------------------

    /** Thumbnail font size */
    private int thumbnailFontSize  = 13;

    // ------------------------------------------------------------------------
    // Patient Panel
    // ------------------------------------------------------------------------

    private String patientFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
    /**
     * Same default as patientFormat. In these Java literals "\\n" puts a backslash followed by an
     * n into the string, not a newline character.
     */
    private String secondaryPatientFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
    private boolean showPatientInfo = true;
    
    // ------------------------------------------------------------------------
    // Study Panel
    // ------------------------------------------------------------------------

    private boolean showStudyInfo = false;
    
    // ------------------------------------------------------------------------
    // Series Panel
    // ------------------------------------------------------------------------

    private String seriesFormat = "${0008,1030}\\n${0008,0020}";
    private String imageFormat = "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
    private boolean showSeriesInfo = true;
    private boolean showImageInfo = false;
    private boolean showDateInfo = true;
    
    // ------------------------------------------------------------------------
    // Tooltips Panel
    // ------------------------------------------------------------------------

    private boolean showDescriptionInfo = true;
    private String seriesDescriptionFormat = "${0008,103e}";
    private String fullFormat = "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})"+
        "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
    /**
     * This is boxed, but it only ever gets TRUE or a value from the primitive setter, so the
     * unboxing in isShowTooltip never meets null.
     */
    private Boolean showTooltip = Boolean.TRUE;
    
    // ------------------------------------------------------------------------
    // Panels Panel
    // ------------------------------------------------------------------------

    /** Whether the thumbnail itself gets a border. */
    private boolean showBorder = true;
    
    /** Number of thumbnail columns. */
    private int columnCount = 2;

    // ------------------------------------------------------------------------
    // Behavior Panel
    // ------------------------------------------------------------------------

    private boolean wrapText = false;
    
    private boolean autoScroll = false;
    
    private boolean showCheckbox = false;
    
    private int loadDelay = 0;
    
    private int thumbnailDelay = 0;

    // ------------------------------------------------------------------------
    // Documents holding the edited format texts
    // ------------------------------------------------------------------------
    
    private Document patientDocument = null;
    /**
     * Each document stays null until its set...Document call. Until then the matching get...Text
     * returns its built-in default and set...Text has no effect.
     */
    private Document secondaryPatientDocument = null;
    private Document seriesDocument = null;
    private Document imageDocument = null;
    private Document seriesDescriptionDocument = null;
    private Document fullDocument = null;

    // ------------------------------------------------------------------------
    // Properties from dialog
    // ------------------------------------------------------------------------

    // --- General ---
    
    /** 
     * Get the general font size for the Thumbnailtree.
     */
    public int getThumbnailFontSize() {
        return thumbnailFontSize;
    }

    /** 
     * Set the general font size for the Thumbnailtree.
     */
    public void setThumbnailFontSize(int thumbnailFontSize) {
        // The value is stored as given. It is not limited to the entries of fontSizes.
        this.thumbnailFontSize = thumbnailFontSize;
    }
    
    // --- Patient Settings ---

    /** Get the format of the patient record. */
    public String getPatientText() {
        try {
            // With no document attached this throws NullPointerException and returns the same
            // default that patientFormat starts with. The document text and patientFormat are kept
            // apart: this never reads or writes the field.
            return this.patientDocument.getText(0, this.patientDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
        	return "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
        }
    }

    /** Set the format of the patient record. */
    public void setPatientText(String text) {
        try {
            // The old content is removed first so the document ends up holding exactly text. If
            // the insert fails after the remove, the document is left empty. With no document
            // attached the call does nothing.
            this.patientDocument.remove(0, this.patientDocument.getLength());
            this.patientDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {}
    }

    /** Get the format of the secondary patient record. */
    public String getSecondaryPatientText() {
        try {
            // Falls back to the same default as secondaryPatientFormat when no document is
            // attached.
            return this.secondaryPatientDocument.getText(0, this.secondaryPatientDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
        	return "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
        }
    }

    /** Set the format of the secondary patient record. */
    public void setSecondaryPatientText(String text) {
        try {
            // Removing first leaves exactly text. With no document attached nothing changes.
            this.secondaryPatientDocument.remove(0, this.secondaryPatientDocument.getLength());
            this.secondaryPatientDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {}
    }

    /** Get the format of the patient record. */
    public String getPatientFormat() {
        return this.patientFormat;
    }

    /** Set the format of the patient record. */
    public void setPatientFormat(String format) {
        this.patientFormat = format;
    }

    /** Get the format of the secondary patient record. */
    public String getSecondaryPatientFormat() {
        return this.secondaryPatientFormat;
    }

    /** Set the format of the secondary patient record. */
    public void setSecondaryPatientFormat(String format) {
        this.secondaryPatientFormat = format;
    }

    /** Get the show-patient-info setting. */
    public boolean isShowPatientInfo() {
        return this.showPatientInfo;
    }

    /** Set the show-patient-info setting. */
    public void setShowPatientInfo(boolean showPatientInfo) {
        this.showPatientInfo = showPatientInfo;
    }

    // --- Study Settings ---

    /** Get the show-study-info setting. */
    public boolean isShowStudyInfo() {
        return this.showStudyInfo;
    }

    /** Set the show-study-info setting. */
    public void setShowStudyInfo(boolean showStudyInfo) {
        this.showStudyInfo = showStudyInfo;
    }

    
    // --- Series Settings ---

    /** Get the format of series thumbnail description. */
    public String getSeriesText() {
        try {
            // Falls back to the default of seriesFormat when no document is attached.
            return this.seriesDocument.getText(0, this.seriesDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
        	return "${0008,1030}\\n${0008,0020}";
        }
    }

    /** Set the format of series thumbnail description. */
    public void setSeriesText(String text) {
        try {
            // Removing first leaves exactly text. With no document attached nothing changes.
            this.seriesDocument.remove(0, this.seriesDocument.getLength());
            this.seriesDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {}
    }

    /** Get the format of image thumbnail description. */
    public String getImageText() {
        // Falls back to the default of imageFormat when no document is attached.
        try {
            return this.imageDocument.getText(0, this.imageDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
        	return "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        }
    }

    /** Set the format of image thumbnail description. */
    public void setImageText(String text) {
        // Removing first leaves exactly text. With no document attached nothing changes.
        try {
            this.imageDocument.remove(0, this.imageDocument.getLength());
            this.imageDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {}
    }

    /** Get the format of series thumbnail description. */
    public String getSeriesFormat() {
        return this.seriesFormat;
    }

    /** Set the format of series thumbnail description. */
    public void setSeriesFormat(String seriesFormat) {
        this.seriesFormat = seriesFormat;
    }

    /** Get the format of image thumbnail description. */
    public String getImageFormat() {
        return this.imageFormat;
    }

    /** Set the format of image thumbnail description. */
    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    /** Get the show-series-info setting. */
    public boolean isShowSeriesInfo() {
        return this.showSeriesInfo;
    }

    /** Set the show-series-info setting. */
    public void setShowSeriesInfo(boolean showSeriesInfo) {
        this.showSeriesInfo = showSeriesInfo;
    }

    /** Get the show-image-info setting. */
    public boolean isShowImageInfo() {
        return this.showImageInfo;
    }

    /** Set the show-image-info setting. */
    public void setShowImageInfo(boolean showImageInfo) {
        this.showImageInfo = showImageInfo;
    }

    /** Get the show-date setting. */
    public boolean isShowDateInfo() {
        return showDateInfo;
    }

    /** Set the show-date setting. */
    public void setShowDateInfo(boolean showDateInfo) {
        this.showDateInfo = showDateInfo;
    }
    
    // --- Tooltip Settings ---

    /** Get the show-description setting. */
    public boolean isShowDescriptionInfo() {
        return showDescriptionInfo;
    }

    /** Set the show-description setting. */
    public void setShowDescriptionInfo(boolean showDescriptionInfo) {
        this.showDescriptionInfo = showDescriptionInfo;
    }
    
    /** Get the format of series description tooltip. */
    public String getSeriesDescriptionText() {
        // Falls back to the default of seriesDescriptionFormat when no document is attached.
        try {
            return this.seriesDescriptionDocument.getText(0, this.seriesDescriptionDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
        	return "${0008,103e}";
        }
    }

    /** Set the format of series description tooltip. */
    public void setSeriesDescriptionText(String text) {
        // Removing first leaves exactly text. With no document attached nothing changes.
        try {
            this.seriesDescriptionDocument.remove(0, this.seriesDescriptionDocument.getLength());
            this.seriesDescriptionDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {}
    }

    /** Get the format of tooltip. */
    public String getFullText() {
        // Falls back to the same text as the default of fullFormat, written here as one literal.
        try {
            return this.fullDocument.getText(0, this.fullDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
        	return "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        }
    }

    /** Set the format of tooltip. */
    public void setFullText(String text) {
        // Removing first leaves exactly text. With no document attached nothing changes.
        try {
            this.fullDocument.remove(0, this.fullDocument.getLength());
            this.fullDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {}
    }

    /** Get the format of series description tooltip. */
    public String getSeriesDescriptionFormat() {
        return this.seriesDescriptionFormat;
    }

    /** Set the format of series description tooltip. */
    public void setSeriesDescriptionFormat(String seriesDescriptionFormat) {
        this.seriesDescriptionFormat = seriesDescriptionFormat;
    }

    /** Get the format of tooltip. */
    public String getFullFormat() {
        return this.fullFormat;
    }

    /** Set the format of tooltip. */
    public void setFullFormat(String tooltipFormat) {
        this.fullFormat = tooltipFormat;
    }

    /** Check if full tooltips should be created for series nodes. */
    public boolean isShowTooltip() {
        return showTooltip;
    }

    /** Decide whether full tooltips should be created for series nodes. */
    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    // --- Panel Properties ---
    
    /** Get the number of columns of the thumbnailtree. */
    public int getColumnCount() {
        return columnCount;
    }
    
    /** Set the number of columns of the thumbnailtree. */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
    
    /** Get the thumbnail-border setting. */
    public boolean isShowBorder() {
        return showBorder;
    }

    /** Set the thumbnail-border setting. */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    // --- Behavior Properties ---
    
    /** Get word wrapping.. */
    public boolean isWrapText() {
        return wrapText;
    }

    /** Set word wrapping.. */
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /** Get auto-scroll setting. */
    public boolean isAutoScroll() {
        return autoScroll;
    }

    /** Set auto-scroll setting. */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }


    /** Get show-check-box setting. */
    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    /** Set show-check-box setting. */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }


    /** Get the loading delay for the thumbnails. */
    public int getLoadDelay() {
        return loadDelay;
    }

    /** Set the loading delay for the thumbnails. */
    public void setLoadDelay(int loadDelay) {
        this.loadDelay = loadDelay;
    }
    
    /** Get the loading time of the thumbnails. */
    public int getThumbnailDelay() {
        return thumbnailDelay;
    }

    /** Set the loading time of the thumbnails. */
    public void setThumbnailDelay(int thumbnailDelay) {
        this.thumbnailDelay = thumbnailDelay;
    }

    /** Store the patient document. */
    public void setPatientDocument(Document doc) {
        patientDocument = doc;
    }

    /** Store the secondary patient document. */
    public void setSecondaryPatientDocument(Document document) {
        this.secondaryPatientDocument = document;
    }

    /** Store the series document. */
    public void setSeriesDocument(Document document) {
        this.seriesDocument = document;
    }

    /** Store the image document. */
    public void setImageDocument(Document document) {
        this.imageDocument= document;
    }

    /** Store the series description document. */
    public void setSeriesDescriptionDocument(Document document) {
        this.seriesDescriptionDocument= document;
    }

    /** Store the tooltip document. */
    public void setFullDocument(Document document) {
        this.fullDocument = document;
    }

  }
