/*
 * Holds the thumbnail-tree settings that the settings dialog edits. It keeps instance values for
 * font size, node label patterns and tooltips, and display flags. Static option lists and a static
 * remembered tab index are shared by all instances. Each "...Text" accessor goes through a Swing
 * Document bound by its setter. While no document is bound, the getter returns a built-in default
 * template and the setter does nothing. The "...Text" accessors are separate from the plain
 * pattern and tooltip fields, which the "Text" setters never update.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Instances are plain mutable holders with no synchronisation; the static members are shared
 * across all of them.
 */
public class ThumbnailTreeSettings {

    // == Constants =============================================================================================================
    private static final String SETTINGS_TITLE = ResourceManager.getBundle(ResourceKey.VB_WORKSPACE_ACTIONS)
            .getString("CMD_THUMBNAILTREE_SETTINGS.NAME");

    // == Fields ================================================================================================================

    private static final List<String> DELAY_OPTIONS = new ArrayList<>();
    static {
        // Every entry ends in " ms", the same suffix formatDelay adds and parseDelay strips.
        DELAY_OPTIONS.addAll(Arrays.asList("100 ms", "250 ms", "500 ms", "750 ms", "1000 ms", "1500 ms", "2000 ms"));
    }
    private static final List<Integer> FONT_SIZE_OPTIONS = new ArrayList<>();
    static {
        // Contains the default font size of 13, so a fresh instance matches one of the offered
        // sizes.
        FONT_SIZE_OPTIONS.addAll(Arrays.asList(11, 13, 15));
    }

    /**
     * Static, so the remembered tab survives across dialogs and instances; ThumbnailTreeDialog
     * reads it on construction and writes it on each visibility change.
     */
    private static int selectedTab = 0;

    // == Fields ================================================================================================================

    private int fontSize = 13;

    /**
     * The same literal appears as the tooltip default and as the fallback in both patient "Text"
     * getters, so these copies must be changed together.
     */
    private String patientNodePattern = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";

    private String patientNodeTooltip = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";

    private boolean studyLineBreaks = true;

    private boolean seriesLineBreaks = true;

    private boolean showModalities = false;

    private boolean thumbnailLabelsVisible = true;

    private boolean tooltipsVisible = true;

    // study node

    private String studyNodePattern = "${0008,1030}\\n${0008,0020}";

    /**
     * Also repeated as the fallback in getStudyNodeTooltipText.
     */
    private String studyNodeTooltip = "${0008,1030} (${0008,0020})" + "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

    private Boolean overviewEnabled = true;

    private String seriesNodePattern = "${0008,103e}";

    // series node

    private String seriesNodeTooltip = "${0008,0060}: ${0008,103e}" + "\\n${0008,1030} (${0008,0020})"
            + "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

    private boolean studyOverviewEnabled = false;
    private boolean seriesOverviewEnabled = false;
    private boolean autoColorScale = false;

    private int studyLabelSpacing = 0;
    private int seriesLabelSpacing = 0;

    /**
     * All six documents start unbound, so until their setters run every "Text" accessor uses its
     * fallback path.
     */
    private Document patientNodeDocument = null;
    private Document patientTooltipDocument = null;
    private Document studyNodeDocument = null;
    private Document studyTooltipDocument = null;
    private Document seriesNodeDocument = null;
    private Document seriesTooltipDocument = null;

    // == Methods ===============================================================================================================

    public static Collection<String> getDelayOptions() {
        // Returns a read-only view; callers cannot change the shared option list through it.
        return Collections.unmodifiableList(DELAY_OPTIONS);
    }

    public static Collection<Integer> getFontSizeOptions() {
        return Collections.unmodifiableList(FONT_SIZE_OPTIONS);
    }

    public static String formatDelay(int delay) {
        // Example: 500 gives "500 ms", matching the entries in DELAY_OPTIONS.
        return String.valueOf(delay) + " ms";
    }

    public static int parseDelay(String delay) {
        // Removes the last three characters without checking them. Example: "250 ms" gives "250"
        // and then 250. "abc ms" throws NumberFormatException, and a string shorter than three
        // characters throws StringIndexOutOfBoundsException.
        return Integer.parseInt(delay.substring(0, delay.length() - " ms".length()));
    }

    public static String getTitle() {
        return SETTINGS_TITLE;
    }

    public static int getSelectedTab() {
        return selectedTab;
    }

    public static void setSelectedTab(int selectedTab) {
        // Static, so the tab index is replaced for every instance and every dialog.
        ThumbnailTreeSettings.selectedTab = selectedTab;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getPatientNodePatternText() {
        try {
            // Reads the whole document; an unbound (null) document raises NullPointerException,
            // which is caught to return the default.
            return patientNodeDocument.getText(0, patientNodeDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
            return "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
        }
    }

    public void setPatientNodePatternText(String text) {
        try {
            // Replaces all content by clearing and then inserting at 0 with no attributes. Any
            // failure, including an unbound document, drops the text silently.
            patientNodeDocument.remove(0, patientNodeDocument.getLength());
            patientNodeDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {
            return;
        }
    }

    public String getPatientNodeTooltipText() {
        try {
            // Same scheme as the patient pattern text; its fallback equals the patient pattern
            // default.
            return patientTooltipDocument.getText(0, patientTooltipDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
            return "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
        }
    }

    public void setPatientNodeTooltipText(String text) {
        try {
            // Clears then inserts; unbound or failing documents leave everything unchanged.
            patientTooltipDocument.remove(0, patientTooltipDocument.getLength());
            patientTooltipDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {
            return;
        }
    }

    public String getPatientNodePattern() {
        return patientNodePattern;
    }

    public void setPatientNodePattern(String patientNodePattern) {
        this.patientNodePattern = patientNodePattern;
    }

    public String getPatientNodeTooltip() {
        return patientNodeTooltip;
    }

    public void setPatientNodeTooltip(String patientNodeTooltip) {
        this.patientNodeTooltip = patientNodeTooltip;
    }

    public boolean isStudyLineBreaks() {
        return studyLineBreaks;
    }

    public void setStudyLineBreaks(boolean studyLineBreaks) {
        this.studyLineBreaks = studyLineBreaks;
    }

    public String getStudyNodePatternText() {
        try {
            // Reads the bound study document; the fallback matches the studyNodePattern field's
            // default.
            return studyNodeDocument.getText(0, studyNodeDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
            return "${0008,1030}\\n${0008,0020}";
        }
    }

    public void setStudyNodePatternText(String text) {
        try {
            // Clears then inserts into the study document; the studyNodePattern field is not
            // affected.
            studyNodeDocument.remove(0, studyNodeDocument.getLength());
            studyNodeDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {
            return;
        }
    }

    public String getStudyNodeTooltipText() {
        try {
            // The fallback matches the studyNodeTooltip field's default.
            return studyTooltipDocument.getText(0, studyTooltipDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
            return "${0008,1030} (${0008,0020})" + "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        }
    }

    public void setStudyNodeTooltipText(String text) {
        try {
            studyTooltipDocument.remove(0, studyTooltipDocument.getLength());
            studyTooltipDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {
            return;
        }
    }

    public String getStudyNodePattern() {
        return studyNodePattern;
    }

    public void setStudyNodePattern(String studyNodePattern) {
        this.studyNodePattern = studyNodePattern;
    }

    public String getStudyNodeTooltip() {
        return studyNodeTooltip;
    }

    public void setStudyNodeTooltip(String studyNodeTooltip) {
        this.studyNodeTooltip = studyNodeTooltip;
    }

    public boolean isSeriesLineBreaks() {
        return seriesLineBreaks;
    }

    public void setSeriesLineBreaks(boolean seriesLineBreaks) {
        this.seriesLineBreaks = seriesLineBreaks;
    }

    public boolean isShowModalities() {
        return showModalities;
    }

    public void setShowModalities(boolean showModalities) {
        this.showModalities = showModalities;
    }

    public boolean isThumbnailLabelsVisible() {
        return thumbnailLabelsVisible;
    }

    public void setThumbnailLabelsVisible(boolean thumbnailLabelsVisible) {
        this.thumbnailLabelsVisible = thumbnailLabelsVisible;
    }

    public boolean isTooltipsVisible() {
        return tooltipsVisible;
    }

    public void setTooltipsVisible(boolean tooltipsVisible) {
        this.tooltipsVisible = tooltipsVisible;
    }

    public String getSeriesNodePatternText() {
        try {
            // The fallback matches the seriesNodePattern field's default.
            return seriesNodeDocument.getText(0, seriesNodeDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
            return "${0008,103e}";
        }
    }

    public void setSeriesNodePatternText(String text) {
        try {
            seriesNodeDocument.remove(0, seriesNodeDocument.getLength());
            seriesNodeDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {
            return;
        }
    }

    public String getSeriesNodeTooltipText() {
        try {
            // The fallback matches the seriesNodeTooltip field's default.
            return seriesTooltipDocument.getText(0, seriesTooltipDocument.getLength());
        } catch (BadLocationException | NullPointerException e) {
            return "${0008,0060}: ${0008,103e}" + "\\n${0008,1030} (${0008,0020})"
                    + "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        }
    }

    public void setSeriesNodeTooltipText(String text) {
        try {
            // Clears then inserts; on failure returns without storing the text anywhere.
            seriesTooltipDocument.remove(0, seriesTooltipDocument.getLength());
            seriesTooltipDocument.insertString(0, text, null);
        } catch (BadLocationException | NullPointerException e) {
            return;
        }
    }

    public String getSeriesNodePattern() {
        return seriesNodePattern;
    }

    public void setSeriesNodePattern(String seriesNodePattern) {
        this.seriesNodePattern = seriesNodePattern;
    }

    public String getSeriesNodeTooltip() {
        return seriesNodeTooltip;
    }

    public void setSeriesNodeTooltip(String seriesNodeTooltip) {
        this.seriesNodeTooltip = seriesNodeTooltip;
    }

    public boolean isOverviewEnabled() {
        // The backing field is a boxed Boolean; it starts true and this class only assigns it
        // primitive values.
        return overviewEnabled;
    }

    public void setOverviewEnabled(boolean enabled) {
        this.overviewEnabled = enabled;
    }

    public boolean isStudyOverviewEnabled() {
        return studyOverviewEnabled;
    }

    public void setStudyOverviewEnabled(boolean studyOverviewEnabled) {
        this.studyOverviewEnabled = studyOverviewEnabled;
    }

    public boolean isSeriesOverviewEnabled() {
        return seriesOverviewEnabled;
    }

    public void setSeriesOverviewEnabled(boolean seriesOverviewEnabled) {
        this.seriesOverviewEnabled = seriesOverviewEnabled;
    }

    public boolean isAutoColorScale() {
        return autoColorScale;
    }

    public void setAutoColorScale(boolean autoColorScale) {
        this.autoColorScale = autoColorScale;
    }

    public int getStudyLabelSpacing() {
        return studyLabelSpacing;
    }

    public void setStudyLabelSpacing(int studyLabelSpacing) {
        this.studyLabelSpacing = studyLabelSpacing;
    }

    public int getSeriesLabelSpacing() {
        return seriesLabelSpacing;
    }

    public void setSeriesLabelSpacing(int seriesLabelSpacing) {
        this.seriesLabelSpacing = seriesLabelSpacing;
    }

    public void setPatientNodeDocument(Document patientNodeDocument) {
        // Binding a document switches the patient pattern "Text" accessors from the fallback
        // default to this document's content.
        this.patientNodeDocument = patientNodeDocument;
    }

    public void setPatientTooltipDocument(Document patientTooltipDocument) {
        this.patientTooltipDocument = patientTooltipDocument;
    }

    public void setStudyNodeDocument(Document studyNodeDocument) {
        this.studyNodeDocument = studyNodeDocument;
    }

    public void setStudyTooltipDocument(Document studyTooltipDocument) {
        this.studyTooltipDocument = studyTooltipDocument;
    }

    public void setSeriesNodeDocument(Document seriesNodeDocument) {
        this.seriesNodeDocument = seriesNodeDocument;
    }

    public void setSeriesTooltipDocument(Document seriesTooltipDocument) {
        // The last of the six document bindings; each one is independent, so any subset may be
        // bound.
        this.seriesTooltipDocument = seriesTooltipDocument;
    }
}
