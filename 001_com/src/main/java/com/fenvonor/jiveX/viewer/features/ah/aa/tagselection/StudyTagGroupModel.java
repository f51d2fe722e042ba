/*
 * Models one tag category as a list of TagItemModel items and turns their individual events into
 * group-level events. It tracks a single selected item: selecting one deselects the previous one,
 * and each change is republished as SELECTION_CHANGED with the old and new tag. An item's
 * attachment request becomes ATTACHMENT_ATTEMPTED carrying its tag, while callers drive visibility
 * and selection in bulk from sets of tags.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StudyTagGroupModel extends AbstractPropertySource implements
        PropertyChangeListener {

    public static final String SELECTION_CHANGED_PROPERTY = "SELECTION_CHANGED";
    public static final String ATTACHMENT_ATTEMPTED_PROPERTY = "ATTACHMENT_ATTEMPTED";
    public static final String TAGS_ADDED_PROPERTY = "TAGS_ADDED";

    private final TagCategory source;
    private final List<TagItemModel> items;

    /**
     * The currently selected item, or null when none; kept in step by onSelectionChanged.
     */
    private TagItemModel selected = null;

    public StudyTagGroupModel(TagCategory source) {
        this.source = source;
        final List<CodedValueItem> tags = source.getItems();

        this.items = new ArrayList<>(tags.size());
        // Items keep the category's order, and the group listens to every one of them.
        for (CodedValueItem tag : tags) {
            final TagItemModel item = new TagItemModel(tag);
            item.addListener(this);
            items.add(item);
        }
    }

    public TagCategory getSource() {
        return source;
    }

    public CodedValueItem getSelectedTag() {
        return selected != null ? selected.getTag() : null;  // null reference is fine
    }

    public List<TagItemModel> getItems() {
        return items;
    }

    public void updateVisibility(Set<CodedValueItem> tags) {
        for (TagItemModel item : items) {
            // An item is visible exactly when its tag is in the given set; an empty set hides
            // every item.
            item.setVisible(tags.contains(item.getTag()));
        }
    }

    public void updateSelection(Set<CodedValueItem> tags) {
        for (TagItemModel item : items) {
            // Each item set to selected passes through onSelectionChanged, which deselects the
            // item selected before it.
            item.setSelected(tags.contains(item.getTag()));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Other property names, such as visibility changes, are ignored here.
        switch (event.getPropertyName()) {
            case TagItemModel.SELECTED_PROPERTY:
                onSelectionChanged(event);
                break;
            case TagItemModel.ATTACHMENT_CANDIDATE_PROPERTY:
                onAttachmentAttempted(event);
                break;
        }
    }

    private void onSelectionChanged(PropertyChangeEvent event) {
        if (isSelectionSet(event)) {
            // The previous item is deselected first so that selecting one item clears the one
            // selected before.
            if (selected != null && selected != event.getSource()) {
                selected.setSelected(false);
            }
            selected = (TagItemModel) event.getSource();
            fireObjectChange(SELECTION_CHANGED_PROPERTY, null, tagOf(selected));
        } else if (isSelectionCleared(event)) {
            final CodedValueItem prevSelected = tagOf(selected);
            selected = null;
            fireObjectChange(SELECTION_CHANGED_PROPERTY, prevSelected, null);
        }
    }

    private boolean isSelectionSet(PropertyChangeEvent event) {
        return Boolean.FALSE.equals(event.getOldValue())
                && Boolean.TRUE.equals(event.getNewValue());
    }

    private boolean isSelectionCleared(PropertyChangeEvent event) {
        return Boolean.TRUE.equals(event.getOldValue())
                && Boolean.FALSE.equals(event.getNewValue());
    }

    private void onAttachmentAttempted(PropertyChangeEvent event) {
        if (isAttachmentAttempt(event)) {
            final CodedValueItem attempted = tagOf((TagItemModel) event.getSource());
            fireObjectChange(ATTACHMENT_ATTEMPTED_PROPERTY, null, attempted);
        }
    }

    private boolean isAttachmentAttempt(PropertyChangeEvent event) {
        // Only a false-to-true pair counts, which is exactly what markAttachmentCandidate on an
        // item fires.
        return Boolean.FALSE.equals(event.getOldValue())
                && Boolean.TRUE.equals(event.getNewValue());
    }

    private CodedValueItem tagOf(TagItemModel model) {
        return model != null ? model.getTag() : null;  // null reference is fine
    }
}
