/*
 * Keeps one AttachedTagLabel per attachment in a left-aligned wrapping panel by listening to
 * StudyTagAttachments: an event with null as old value and a tag as new value adds a label, and
 * the reverse removes one. All labels share the same double-click handler, which is attached when
 * a label is added and detached when it is removed.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import de.pixopia.cezanne.util.WrapLayout;

import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class AttachmentsPanel extends JPanel implements
        PropertyChangeListener {

    private final transient StudyTagAttachments attachments;
    private final transient DoubleClickAdapter mouseHandler;

    public AttachmentsPanel(StudyTagAttachments attachments, DoubleClickAdapter mouseHandler) {
        super(new WrapLayout(FlowLayout.LEFT));
        setOpaque(false);

        this.mouseHandler = mouseHandler;
        this.attachments = attachments;
        // The listener is registered before the existing attachments are replayed, so the initial
        // set and later changes go through the same handler.
        this.attachments.addListener(this);

        // Each current attachment is replayed as a synthetic add event, in the set's iteration
        // order.
        for (AttachedTag tag : attachments.getAttachments()) {
            propertyChange(new PropertyChangeEvent(this,
                    StudyTagAttachments.ATTACHMENT_CHANGED_PROPERTY, null, tag));
        }
    }

    public StudyTagAttachments getAttachments() {
        return attachments;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (StudyTagAttachments.ATTACHMENT_CHANGED_PROPERTY.equals(event.getPropertyName())) {
            if (isAttachmentAdded(event)) {
                addTagLabel(event);
            } else if (isAttachmentRemoved(event)) {
                removeTagLabel(event);
            }
        }
    }

    private boolean isAttachmentAdded(PropertyChangeEvent event) {
        return null == event.getOldValue() && event.getNewValue() instanceof AttachedTag;
    }

    private boolean isAttachmentRemoved(PropertyChangeEvent event) {
        return event.getOldValue() instanceof AttachedTag && event.getNewValue() == null;
    }

    private void addTagLabel(PropertyChangeEvent event) {
        AttachedTag tag = (AttachedTag) event.getNewValue();
        AttachedTagLabel label = new AttachedTagLabel(tag);
        label.addMouseListener(mouseHandler);
        add(label);
        // revalidate re-runs the wrapping layout for the new child and repaint refreshes the
        // panel's drawing.
        revalidate();
        repaint();
    }

    private void removeTagLabel(PropertyChangeEvent event) {
        AttachedTag tag = (AttachedTag) event.getOldValue();
        // Labels are matched by tag equality, which compares only the StudyTag, so an event
        // carrying another wrapper of the same tag still finds its label; only the first match is
        // removed.
        for (Component label : getComponents()) {
            if (isLabelFor(tag, label)) {
                label.removeMouseListener(mouseHandler);
                remove(label);
                revalidate();
                repaint();
                break;
            }
        }
    }

    private boolean isLabelFor(AttachedTag tag, Component label) {
        return label instanceof AttachedTagLabel
                && tag.equals(((AttachedTagLabel) label).getTag());
    }
}
