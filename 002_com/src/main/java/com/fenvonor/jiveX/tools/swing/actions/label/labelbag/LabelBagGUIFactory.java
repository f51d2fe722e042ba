/*
 * Builds Swing components whose text, icon and tooltip come from the LabelModels of one LabelBag.
 * Each method looks up the model for a key with getOrCreateLabelModel, so an unknown key adds a
 * fresh model to the bag and fires labelModelAdded; a listener such as LabelBagLocalizer can fill
 * in its resources before the check that follows. Most methods throw NoSuchElementException when
 * the model lacks the content they need, while createTextField returns null instead.
 */
package com.fenvonor.jiveX.tools.swing.actions.label.labelbag;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.VisusJTabbedPane;
import com.fenvonor.jiveX.tools.swing.VisusJTableIconLabel;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.views.VisusTextField;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.swing.views.label.TabbedPaneLabel;
import com.fenvonor.tools.swing.views.label.TitledBorderPanel;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** Factory pattern. Creates GUI objects layed out with LabelModels from a LabelBag
 *
 **/
public class LabelBagGUIFactory {
/**
 * Set only by the constructor and never null, since the constructor rejects null.
 */
LabelBag labelBag;

public LabelBagGUIFactory(LabelBag labelBag) {
    if (labelBag == null) {
        throw new IllegalArgumentException("labelBag is null");
    }
    this.labelBag = labelBag;
}


/**
 * Throws only when the model has no icon, no text and is visible; an invisible model with neither
 * is still wrapped in a VisusLabel.
 */
public VisusLabel createLabel(String labelKey) throws NoSuchElementException {
    VisusLabel result;
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    if ((labelModel.getIcon() == null) && (labelModel.getText() == null && labelModel.isVisible())) {
        throw new NoSuchElementException(  "No Label Resources found for key " + labelKey
                 + "(searched for " + labelKey + ".NAME and " + labelKey + ".ICON)");
    }
    result = new VisusLabel(labelModel);
    SwingTool.registerWithVisusTooltipManager(result);
    GuiTestID.setLabelID(result, labelKey);
    return result;
}


/**
 * The icon is displayed, and the text only becomes the image description, so a text-only model
 * gives a label with a null icon.
 */
public VisusJTableIconLabel createIconLabel(String labelKey) throws NoSuchElementException {
    VisusJTableIconLabel result;
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    if ((labelModel.getIcon() == null) && (labelModel.getText() == null && labelModel.isVisible())) {
        throw new NoSuchElementException(  "No Label Resources found for key " + labelKey
                 + "(searched for " + labelKey + ".NAME and " + labelKey + ".ICON)");
    }
    result = new VisusJTableIconLabel(labelModel.getIcon());
    // A null short description stays null rather than becoming the string "<html>null</html>", so
    // no empty tooltip is shown.
    result.setToolTipText(labelModel.getShortDescription() == null ? null
            : "<html>"+labelModel.getShortDescription()+"</html>");
    result.setImageDescription(labelModel.getText());
    GuiTestID.setLabelID(result, labelKey);
    SwingTool.registerWithVisusTooltipManager(result);
    return result;
}


/**
 * Needs only text, and only when the model is visible; unlike createLabel, the result is not
 * registered for tooltips or given a GuiTestID.
 */
public MultiLineLabel createMultiLineLabel(String labelKey) throws NoSuchElementException {
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    if ((labelModel.getText() == null) && labelModel.isVisible()) {
        throw new NoSuchElementException(  "No Label Resources found for key " + labelKey
                 + "(searched for " + labelKey + ".NAME");
    }
    MultiLineLabel result = new MultiLineLabel(labelModel);
    return result;
}



/** creates a <code>VisusTextField</code> from a <code>LabelModel</code> for a user modifiable Textfield
 * @param labelKey the requested label
 * @return a <code>VisusTextField</code> or null if the LabelModel has no text and is visible
 */
 public VisusTextField createTextField(String labelKey) throws NoSuchElementException {
    // The model's text is not put into the field: only the tooltip and the component name come
    // from the model.
    VisusTextField result;
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    if ((labelModel.getText() == null) && labelModel.isVisible()) {
        result=null;
    }
    else{
        result=new VisusTextField();
        result.setToolTipText(labelModel.getShortDescription());
        result.setName(labelModel.getModelKey());
        SwingTool.registerWithVisusTooltipManager(result);
    }
    return result;
}

@Deprecated
public void updateLabel(VisusLabel label, String labelKey) throws NoSuchElementException {
    // Applies the same content check as createLabel, then swaps the model on an existing label,
    // which must not be null.
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    if ((labelModel.getIcon() == null) && (labelModel.getText() == null && labelModel.isVisible())) {
        throw new NoSuchElementException(  "No Label Resources found for key " + labelKey
                 + "(searched for " + labelKey + ".NAME and " + labelKey + ".ICON)");
    }
    label.setModel(labelModel);
}

/**
 * Visibility is ignored here, so a model without text throws even when invisible; result stays
 * null exactly when the text is null.
 */
public VisusJPanel createTitledBorderPanel(String labelKey) throws NoSuchElementException {
    VisusJPanel result = null;
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    if (labelModel.getText() != null) {
        result = new TitledBorderPanel(labelModel);
    }
    if (result == null) {
        throw new NoSuchElementException(  "No Resources found for label " + labelKey);
    }
    return result;
}

/**
 * A null result makes a new VisusJTabbedPane, and a given pane is reused, so repeated calls can
 * add several tabs to one pane. The return value is that same pane in both cases.
 */
public JTabbedPane createTab(String labelKey, JTabbedPane result, JComponent component) throws NoSuchElementException {
    LabelModel labelModel = labelBag.getOrCreateLabelModel(labelKey);
    // Either text or an icon is enough, and visibility is not checked.
    if ((labelModel.getIcon() != null) || (labelModel.getText() != null)) {
        if (result == null) {
            result = new VisusJTabbedPane();
        }
        // the TabbedPaneLabel attaches itself to the tabbed pane
        new TabbedPaneLabel(result, labelModel, component);
        SwingTool.registerWithVisusTooltipManager(result);
    } else {
        throw new NoSuchElementException(  "No Resources found for label " + labelKey);
    }
    return result;
}

}
