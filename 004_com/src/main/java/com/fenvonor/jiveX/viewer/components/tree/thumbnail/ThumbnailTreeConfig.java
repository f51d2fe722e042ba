/*
 * Holds the thumbnail tree's display settings: sizes in pixels, label templates built from
 * ${group,element} placeholders, which node levels are shown, and a few plain flags. A setter
 * given a negative size or a null template stores the same default the field starts with, so a
 * getter never returns a negative size or a null template. The font size, template and show-node
 * setters also dispatch an event once the field is set, so listeners read the new value; the other
 * setters only store.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.jiveX.tools.swing.appearance.AppearanceEvent;

public class ThumbnailTreeConfig {
    /** default specifies the thumbnail size in pixels. */
    private int thumbnailSize = 90;
    /**
     * Font size of the thumbnail labels; setFontSize replaces a negative value with this same 13.
     */
    private int fontSize = 13;

    /** default specifies how the single patient should be represented in the
     * tree in the format of dicom attrs. */
    private String patientTemplate = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
    /** default specifies how the studies should be represented in the tree in
     * the format of dicom attrs. */
    private String studyTemplate = "${0008,1030}\\n${0008,0020}";
    /** default specifies how the series should be represented in the tree in
     * the format of dicom attrs. */
    private String seriesTemplate = "${0008,103e}";

    /**
     * The \\n in these literals is a backslash followed by n, two characters, not a line break.
     * Each default text is repeated in its setter's null fallback, so a change to a default must
     * be made in both places.
     */
    private String patientLabelTemplate = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
    private String studyWithPatientTemplate = "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
    private String fullTemplate = "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

    /**
     * Show flags for the four node levels, all shown by default. The patient, study and series
     * setters fire a tree repaint; the instance setter dispatches a BRIGHTNESS_CHANGED appearance
     * event to the General group.
     */
    private boolean showPatientNode = true;
    private boolean showStudyNode = true;
    private boolean showSeriesNode = true;
    private boolean showInstanceNode = true;

    private boolean highlightSelected = false;

    /**
     * Upper bounds in pixels for a thumbnail's width and height; a negative value given to a
     * setter becomes 500 again, while 0 is kept.
     */
    private int thumbnailMaxWidth = 500;
    private int thumbnailMaxHeight = 500;

    /**
     * Their setters fire no event, so views are not told when these flags change.
     */
    private boolean collapseEmpty = false;
    private boolean lazyLoad = false;


    /**
     * @return the thumbnail size
     */
    public int getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * Sets the specified size of the thumbnails.
     *
     * @param thumbnailSize the thumbnailSize to set in pixels
     */
    public void setThumbnailSize(int thumbnailSize) {
        // The value is stored first and then checked, so only negatives fall back:
        // setThumbnailSize(-5) leaves 90, while setThumbnailSize(0) leaves 0. Unlike setFontSize,
        // this setter dispatches no repaint event.
        this.thumbnailSize = thumbnailSize;
        if (this.thumbnailSize < 0) {
            this.thumbnailSize = 90;
        }
    }

    /**
     * @return the font size
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Sets the specified size of the thumbnails label font.
     *
     * @param fontSize the font size to set
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        if (this.fontSize < 0) {
            this.fontSize = 13;
        }

        // Dispatched after the correction, so any listener reading getFontSize sees 13 rather than
        // a negative value.
        fireRepaintEvent();
    }

    public String getFullTemplate() {
        return fullTemplate;
    }

    public void setFullTemplate(String fullTemplate) {
        this.fullTemplate = fullTemplate;
        // A null template falls back to the default text; an empty string is stored as given.
        if (this.fullTemplate == null) {
            this.fullTemplate = "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        }

        fireRepaintEvent();
    }

    public String getStudyWithPatientTemplate() {
        return studyWithPatientTemplate;
    }

    public void setStudyWithPatientTemplate(String studyWithPatientTemplate) {
        this.studyWithPatientTemplate = studyWithPatientTemplate;
        if (this.studyWithPatientTemplate == null) {
            this.studyWithPatientTemplate = "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        }

        fireRepaintEvent();
    }

    public String getPatientLabelTemplate() {
        return patientLabelTemplate;
    }

    public void setPatientLabelTemplate(String patientLabelTemplate) {
        this.patientLabelTemplate = patientLabelTemplate;
        if (this.patientLabelTemplate == null) {
            this.patientLabelTemplate = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
        }

        fireRepaintEvent();
    }

    public String getSeriesTemplate() {
        return seriesTemplate;
    }

    public void setSeriesTemplate(String seriesTemplate) {
        this.seriesTemplate = seriesTemplate;
        if (this.seriesTemplate == null) {
            this.seriesTemplate = "${0008,103e}";
        }

        fireRepaintEvent();
    }

    public String getStudyTemplate() {
        return studyTemplate;
    }

    public void setStudyTemplate(String studyTemplate) {
        this.studyTemplate = studyTemplate;
        if (this.studyTemplate == null) {
            this.studyTemplate = "${0008,1030}\\n${0008,0020}";
        }

        fireRepaintEvent();
    }

    public String getPatientTemplate() {
        return patientTemplate;
    }

    public void setPatientTemplate(String patientTemplate) {
        this.patientTemplate = patientTemplate;
        if (this.patientTemplate == null) {
            this.patientTemplate = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
        }

        fireRepaintEvent();
    }

    public boolean isShowPatientNode() {
        return showPatientNode;
    }

    public void setShowPatientNode(boolean showPatientNode) {
        this.showPatientNode = showPatientNode;

        fireRepaintEvent();
    }

    public boolean isShowStudyNode() {
        return showStudyNode;
    }

    public void setShowStudyNode(boolean showStudyNode) {
        this.showStudyNode = showStudyNode;

        fireRepaintEvent();
    }

    public boolean isShowSeriesNode() {
        return showSeriesNode;
    }

    public void setShowSeriesNode(boolean showSeriesNode) {
        this.showSeriesNode = showSeriesNode;

        fireRepaintEvent();
    }

    public boolean isShowInstanceNode() {
        return showInstanceNode;
    }

    public void setShowInstanceNode(boolean showInstanceNode) {
        this.showInstanceNode = showInstanceNode;

        fireBrightnessEvent();
    }

    public boolean isHighlightSelected() {
        return highlightSelected;
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public int getThumbnailMaxWidth() {
        return thumbnailMaxWidth;
    }

    public void setThumbnailMaxWidth(int thumbnailMaxWidth) {
        this.thumbnailMaxWidth = thumbnailMaxWidth;
        if (this.thumbnailMaxWidth < 0) {
            this.thumbnailMaxWidth = 500;
        }
    }

    public int getThumbnailMaxHeight() {
        return thumbnailMaxHeight;
    }

    public void setThumbnailMaxHeight(int thumbnailMaxHeight) {
        this.thumbnailMaxHeight = thumbnailMaxHeight;
        if (this.thumbnailMaxHeight < 0) {
            this.thumbnailMaxHeight = 500;
        }
    }

    public boolean isCollapseEmpty() {
        return collapseEmpty;
    }

    public void setCollapseEmpty(boolean collapseEmpty) {
        this.collapseEmpty = collapseEmpty;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    private void fireRepaintEvent() {
        // Sends a REPAINT tree event through EventRegistry.dispatchToGroup to the VB_ThumbnailTree
        // group only. Setters call it once per call, after the assignment, even when the value did
        // not change.
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailTreeEvent(ThumbnailTreeEvent.TreeEventType.REPAINT));
    }

    private void fireBrightnessEvent() {
        // Sends BRIGHTNESS_CHANGED to the General group; as a private method, its only caller is
        // setShowInstanceNode.
        EventRegistry.dispatchToGroup(RVEventGroup.General, new AppearanceEvent(AppearanceEvent.Type.BRIGHTNESS_CHANGED));
    }

}
