/*
 * Turns entries of one LabelModelBag into Swing components, creating an empty model for any
 * unknown ID along the way, so repeated requests share one model. Each method first checks that
 * the model has enough to show, usually text or an icon, and otherwise throws
 * NoSuchElementException. createLabel, createButton, createLabelItem and bindLabel let an
 * invisible model pass that check. Bound components receive the model itself, while createButton
 * and createToolTipLabel copy its values once, at creation.
 */
package com.fenvonor.jiveX.tools.swing.actions.label.bag;

import com.fenvonor.jiveX.tools.swing.ActionTabbedPane;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.IconLabel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTextArea;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTitledPanel;
import com.fenvonor.jiveX.tools.swing.views.ab.TabBinding;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Produce Labels from a LabelModelBag.
 *
 * */
public class LabelComponentFactory {

    /**
     * Set by the constructor, which rejects null.
     */
    LabelModelBag labelBag;

    public LabelComponentFactory(LabelModelBag labelBag) {
        if (labelBag == null) {
            throw new IllegalArgumentException("labelBag is null");
        }
        this.labelBag = labelBag;
    }

    /**
     * Returns a ActionLabel Swing-Label (with possibly only icon)
     */
    public BoundLabel createLabel(String labelModelID) throws NoSuchElementException {
        // The model created here for an unknown ID stays in the bag even when the check below
        // throws.
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelModelID);
        // Throws only for a visible model with neither icon nor text. Example: a hidden model
        // without resources still yields a label, and a visible model with only an icon passes
        // too.
        if (labelModel.getIcon() == null && labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID +
                    "(searched for " + labelModelID + ".NAME and " + labelModelID + ".ICON)");
        }
        BoundLabel Label = new BoundLabel(labelModel);
        SwingTool.reregisterToolTip(Label);
        ComponentNames.nameLabel(Label, labelModelID);
        return Label;
    }

    /**
     * Returns a ActionLabel Swing-ButtonLabel (with possibly only icon)
     */
    public IconLabel createButton(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelModelID);
        if (labelModel.getIcon() == null && labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID +
                    "(searched for " + labelModelID + ".NAME and " + labelModelID + ".ICON)");
        }
        // display Button with Icon
        IconLabel buttonLabel = new IconLabel(labelModel.getIcon());
        // The description is wrapped in html tags so Swing renders it as HTML, e.g. 'Save
        // <b>all</b>' becomes '<html>Save <b>all</b></html>'; a null description leaves the
        // tooltip unset.
        buttonLabel.setToolTipText(labelModel.getShortDescription() == null ? null
                : "<html>" + labelModel.getShortDescription() + "</html>");
        buttonLabel.setDisplayText(labelModel.getText());
        ComponentNames.nameLabel(buttonLabel, labelModelID);
        SwingTool.reregisterToolTip(buttonLabel);
        return buttonLabel;
    }

    /**
     * new BoundTextArea
     */
    public BoundTextArea createLabelItem(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelModelID);
        // Only text counts here; an icon alone is not enough for the text area.
        if (labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID +
                    "(searched for " + labelModelID + ".NAME");
        }
        return new BoundTextArea(labelModel);
    }

    /**
     * Returns a field carrying the short description as tooltip, or null if the visible model has no text.
     */
    public StableBackgroundTextField createToolTipLabel(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelModelID);
        // Unlike the other creators, this returns null instead of throwing for a visible model
        // without text. The field gets no text, only the tooltip and the model key as its name.
        if (labelModel.getText() == null && labelModel.isVisible()) {
            return null;
        }
        StableBackgroundTextField tooltipField = new StableBackgroundTextField();
        tooltipField.setToolTipText(labelModel.getShortDescription());
        tooltipField.setName(labelModel.getModelKey());
        // also for tooltips
        SwingTool.reregisterToolTip((JComponent) tooltipField);
        return tooltipField;
    }

    /**
     * new BoundTitledPanel
     */
    public DirtyAwarePanel createMenuItem(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelModelID);
        // Visibility is not checked here, so even a hidden model needs text.
        if (labelModel.getText() == null) {
            throw new NoSuchElementException("No Resources found for label " + labelModelID);
        }
        return new BoundTitledPanel(labelModel);
    }

    /**
     * new TabBinding on the given tabbed pane, or on a new one if none is given
     */
    public JTabbedPane bindTabbedPane(String labelModelID, JTabbedPane tabbedPane, JComponent content) throws NoSuchElementException {
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelModelID);
        // An icon or a text is enough, whatever the visibility.
        if (labelModel.getIcon() == null && labelModel.getText() == null) {
            throw new NoSuchElementException("No Resources found for label " + labelModelID);
        }
        if (tabbedPane == null) {
            // When the caller passes null, a new ActionTabbedPane is used, so callers should keep
            // the returned pane either way.
            tabbedPane = new ActionTabbedPane();
        }
        // The TabBinding is not kept; constructing it with the pane, model and content is all this
        // method does with it.
        new TabBinding(tabbedPane, labelModel, content);
        SwingTool.reregisterToolTip(tabbedPane);
        return tabbedPane;
    }

    /**
     *
     * @deprecated use createLabel() instead
     */
    @Deprecated
    public void bindLabel(BoundLabel boundLabelUI, String labelID) throws NoSuchElementException {
        // Same check as createLabel, but it reuses the caller's label and only swaps its model,
        // with no tooltip registration or naming.
        LabelModel labelModel = this.labelBag.getOrCreateLabelModel(labelID);
        if (labelModel.getIcon() == null && labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelID +
                    "(searched for " + labelID + ".NAME and " + labelID + ".ICON)");
        }
        boundLabelUI.setModel(labelModel);
    }

}
