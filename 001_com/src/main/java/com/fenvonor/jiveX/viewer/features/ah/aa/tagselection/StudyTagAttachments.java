/*
 * Holds the ordered set of attached study tags and announces each addition or removal as an
 * ATTACHMENT_CHANGED event, with null as old value for an addition and null as new value for a
 * removal. It also listens to its own AttachedTag wrappers, so a tag's detachment request removes
 * it from the set.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StudyTagAttachments extends AbstractPropertySource implements
        PropertyChangeListener {

    public static final String ATTACHMENT_CHANGED_PROPERTY = "ATTACHMENT_CHANGED";

    private final TagLabelFormatter context;
    private final Set<AttachedTag> attachments;

    public StudyTagAttachments(TagLabelFormatter context, List<StudyTag> initialTags) {
        this.context = context;
        this.attachments = new LinkedHashSet<>();
        // Initial tags go through attach, so duplicates are dropped here as well.
        initialTags.forEach(this::attach);
    }

    public void attach(StudyTag tag) {
        final AttachedTag tagModel = new AttachedTag(context, tag);
        // The set compares wrappers by tag only, so attaching a tag that is already present
        // changes nothing and fires no event.
        if (attachments.add(tagModel)) {
            tagModel.addListener(this);
            fireObjectChange(ATTACHMENT_CHANGED_PROPERTY, null, tagModel);
        }
    }

    public void detach(StudyTag tag) {
        AttachedTag probe = new AttachedTag(context, tag);
        // The stored wrapper is looked up instead of removing the probe, because that instance
        // holds this listener registration and is the one reported to listeners.
        AttachedTag attachment = attachments.stream().filter(probe::equals).findFirst().orElse(null);
        if (attachment != null && attachments.remove(attachment)) {
            attachment.removeListener(this);
            fireObjectChange(ATTACHMENT_CHANGED_PROPERTY, attachment, null);
        }
    }

    public Set<AttachedTag> getAttachments() {
        return attachments;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (AttachedTag.DETACHMENT_CANDIDATE_PROPERTY.equals(event.getPropertyName())) {
            AttachedTag source = (AttachedTag) event.getSource();
            detach(source.getTag());
        }
    }
}
