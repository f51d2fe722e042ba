/*
 * Observable state of one selectable tag: whether it is visible and whether it is selected, with
 * each change published along with its old and new value, plus a stateless attachment request
 * signal.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

public class TagItemModel extends AbstractPropertySource {

    public static final String VISIBLE_PROPERTY = "PROP_VISIBLE";
    public static final String SELECTED_PROPERTY = "PROP_SELECTED";
    public static final String ATTACHMENT_CANDIDATE_PROPERTY = "PROP_ATTACHMENT_CANDIDATE";

    private final CodedValueItem tag;
    /**
     * Items start visible and unselected.
     */
    private boolean visible = true;
    private boolean selected = false;

    public TagItemModel(CodedValueItem tag) {
        this.tag = tag;
    }

    public CodedValueItem getTag() {
        return tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        final boolean oldValue = this.visible;
        this.visible = visible;
        fireBooleanChange(VISIBLE_PROPERTY, oldValue, visible);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The owning group listens for this change to keep only one item selected.
     */
    public void setSelected(boolean selected) {
        final boolean oldValue = this.selected;
        this.selected = selected;
        fireBooleanChange(SELECTED_PROPERTY, oldValue, selected);
    }

    public void markAttachmentCandidate() {
        // Stores nothing; every call fires false-to-true, which the group reads as one attachment
        // attempt.
        fireBooleanChange(ATTACHMENT_CANDIDATE_PROPERTY, false, true);
    }
}
