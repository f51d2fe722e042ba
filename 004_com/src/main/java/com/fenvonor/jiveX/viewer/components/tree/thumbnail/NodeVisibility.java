/*
 * Holds five on/off display flags for a tree node, each starting at a true default. applyOverrides
 * copies every flag the given config sets onto its field and leaves the others as they are. reset
 * puts all five back to the defaults, and the getters and setters read or change one flag at a
 * time. ThumbnailTreeModel keeps one instance as its default and one per node uid, and its
 * setVisibility changes the description and date flags together.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.jiveX.viewer.components.hanging.ThumbnailTreeConfig;

public class NodeVisibility {

    // defaults
    private static final boolean DEFAULT_TITLE_VISIBLE = true;
    private static final boolean DEFAULT_SUBTITLE_VISIBLE = true;
    private static final boolean DEFAULT_DESCRIPTION_VISIBLE = true;
    private static final boolean DEFAULT_DATE_VISIBLE = true;
    private static final boolean DEFAULT_COUNT_VISIBLE = true;


    // visibility config
    private boolean titleVisible = DEFAULT_TITLE_VISIBLE;
    private boolean subtitleVisible = DEFAULT_SUBTITLE_VISIBLE;
    private boolean descriptionVisible = DEFAULT_DESCRIPTION_VISIBLE;
    private boolean dateVisible = DEFAULT_DATE_VISIBLE;
    private boolean countVisible = DEFAULT_COUNT_VISIBLE;

    /**
     * Each config value is checked for null before it is unboxed into the primitive field, so an
     * unset entry keeps whatever the field holds now, which may come from an earlier call rather
     * than the default; call reset first to start from the defaults. A null config throws
     * NullPointerException at the first check.
     */
    public void applyOverrides(ThumbnailTreeConfig overrides) {
        if (overrides.getTreeVisibility() != null) {
            titleVisible = overrides.getTreeVisibility();
        }
        if (overrides.getPatientNode() != null) {
            subtitleVisible = overrides.getPatientNode();
        }
        if (overrides.getStudyNode() != null) {
            descriptionVisible = overrides.getStudyNode();
        }
        if (overrides.getSeriesNode() != null) {
            dateVisible = overrides.getSeriesNode();
        }
        if (overrides.getPreviewIcon() != null) {
            countVisible = overrides.getPreviewIcon();
        }
    }

    /**
     * Uses the same constants as the field initializers, so a fresh instance and a reset one
     * agree.
     */
    public void reset() {
        titleVisible = DEFAULT_TITLE_VISIBLE;
        subtitleVisible = DEFAULT_SUBTITLE_VISIBLE;
        descriptionVisible = DEFAULT_DESCRIPTION_VISIBLE;
        dateVisible = DEFAULT_DATE_VISIBLE;
        countVisible = DEFAULT_COUNT_VISIBLE;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public boolean isSubtitleVisible() {
        return subtitleVisible;
    }

    public void setSubtitleVisible(boolean subtitleVisible) {
        this.subtitleVisible = subtitleVisible;
    }

    public boolean isDescriptionVisible() {
        return descriptionVisible;
    }

    public void setDescriptionVisible(boolean descriptionVisible) {
        this.descriptionVisible = descriptionVisible;
    }

    public boolean isDateVisible() {
        return dateVisible;
    }

    public void setDateVisible(boolean dateVisible) {
        this.dateVisible = dateVisible;
    }

    public boolean isCountVisible() {
        return countVisible;
    }

    public void setCountVisible(boolean countVisible) {
        this.countVisible = countVisible;
    }
}
