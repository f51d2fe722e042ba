/*
 * Shows one tag group as a focusable, left-aligned wrapping panel with one GroupTagLabel per item
 * of the StudyTagGroupModel, each label sharing the click-selection handler.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import de.pixopia.cezanne.util.WrapLayout;
import com.fenvonor.tools.ui.naming.NameStack;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;

public class TagGroupPanel extends JPanel implements PropertyChangeListener {

    private final transient StudyTagGroupModel group;
    private final transient ClickSelectionAdapter mouseHandler;

    public TagGroupPanel(StudyTagGroupModel source, ClickSelectionAdapter mouseHandler) {
        super(new WrapLayout(FlowLayout.LEFT));
        setOpaque(false);
        // Focusable so the panel can take keyboard focus, which the dialog's key and focus
        // listeners rely on.
        setFocusable(true);

        this.mouseHandler = mouseHandler;
        this.group = source;
        this.group.addListener(this);

        // The initial items are fed in as a synthetic TAGS_ADDED event so they take the same path
        // as a later batch from the group.
        propertyChange(new PropertyChangeEvent(this,
                StudyTagGroupModel.TAGS_ADDED_PROPERTY, null, source.getItems()));
    }

    public StudyTagGroupModel getGroup() {
        return group;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (isTagsAddedEvent(event)) {
            addTagLabels(event);
        }
    }

    private boolean isTagsAddedEvent(PropertyChangeEvent event) {
        return StudyTagGroupModel.TAGS_ADDED_PROPERTY.equals(event.getPropertyName());
    }

    @SuppressWarnings("unchecked")
    private void addTagLabels(PropertyChangeEvent event) {
        // The new value must be a list of TagItemModel; the unchecked cast only fails in the loop
        // if an element is of another type.
        List<TagItemModel> tags = (List<TagItemModel>) event.getNewValue();
        try {
            // The group's name is pushed so each label is named within that group's scope, and
            // popped in finally.
            NameStack.push(group.getSource().getName());
            for (TagItemModel tag : tags) {
                GroupTagLabel label = new GroupTagLabel(tag);
                label.addMouseListener(mouseHandler);
                add(label);
            }
        } finally {
            NameStack.popName();
        }
    }
}
