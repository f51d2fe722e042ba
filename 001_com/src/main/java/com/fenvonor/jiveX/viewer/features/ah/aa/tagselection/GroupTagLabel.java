/*
 * Renders one TagItemModel as an opaque label that mirrors the item's state: any property event
 * from the item refreshes the text, the selected or unselected colors, and the visibility
 * together.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * An instance displays the tag it represents. It reacts on changes of
 * visibility, selection.
 */
public class GroupTagLabel extends JLabel implements
        PropertyChangeListener {

    private final transient TagItemModel item;

    public GroupTagLabel(TagItemModel item) {
        this.item = item;
        this.item.addListener(this);
        // Opacity is needed for the selected and unselected background colors to be painted.
        setOpaque(true);
        // A null event is acceptable because the handler never reads it; the call applies the
        // item's initial text, colors and visibility.
        propertyChange(null);
        // The component name is the tag's code key, taken within whatever name scope the caller
        // has pushed.
        ComponentNames.nameComponent((Component) this, item.getTag().getCodeKey());
    }

    public TagItemModel getItem() {
        return item;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // all properties
        updateText();
        updateColors();
        setVisible(getItem().isVisible());
    }

    private void updateText() {
        setText(item.getTag().getDisplayText());
    }

    private void updateColors() {
        if (item.isSelected()) {
            setBackground(Palette.applyBrightness(TagColors.TAG_SELECTED_BACKGROUND));
            setForeground(Palette.applyBrightness(TagColors.TAG_SELECTED_TEXT));
        } else {
            setBackground(Palette.applyBrightness(TagColors.TAG_BACKGROUND));
            setForeground(Palette.applyBrightness(TagColors.PANEL_FOREGROUND));
        }
    }
}
