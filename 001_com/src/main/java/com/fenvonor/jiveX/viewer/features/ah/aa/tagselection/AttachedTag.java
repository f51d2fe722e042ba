/*
 * Wraps one StudyTag together with the formatter used to label it, and signals a request to remove
 * it through a property event that StudyTagAttachments listens for. Equality and hash use only the
 * tag, so two wrappers with different formatters still count as the same attachment.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.util.Objects;

public class AttachedTag extends AbstractPropertySource {

    public static final String DETACHMENT_CANDIDATE_PROPERTY = "PROP_DETACHMENT_CANDIDATE";

    private final StudyTag tag;
    private final TagLabelFormatter context;

    public AttachedTag(TagLabelFormatter context, StudyTag tag) {
        this.context = context;
        this.tag = tag;
    }

    public StudyTag getTag() {
        return tag;
    }

    public TagLabelFormatter getContext() {
        return context;
    }

    public void markDetachmentCandidate() {
        fireBooleanChange(DETACHMENT_CANDIDATE_PROPERTY, false, true);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AttachedTag) && Objects.equals(((AttachedTag) o).tag, tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag);
    }
}
