/*
 * Shows one attached tag as an opaque label whose text comes from the tag's formatter, and
 * refreshes that text whenever the tag fires any property event.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * An instance displays the tag it represents.
 */
public class AttachedTagLabel extends JLabel implements
        PropertyChangeListener {

    private final transient AttachedTag tag;

    public AttachedTagLabel(AttachedTag tag) {
        this.tag = tag;
        this.tag.addListener(this);
        // Passing null is fine because the handler never reads the event; the call sets the
        // initial text before any change arrives.
        propertyChange(null);
        setBackground(Palette.applyBrightness(TagColors.ATTACHED_BACKGROUND));
        setForeground(Palette.applyBrightness(TagColors.ATTACHED_FOREGROUND));
        setOpaque(true);
        setVisible(true);
        // The name suffix includes the tag's identification code so each attachment label gets its
        // own component name.
        ComponentNames.nameWithSuffix(this, "StudyTagSelection",
                "StudyTagComponent_" + tag.getTag().getIdentificationCode());
    }

    public AttachedTag getTag() {
        return tag;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // one property only
        updateText();
    }

    private void updateText() {
        setText(tag.getContext().format(tag.getTag()));
    }
}
