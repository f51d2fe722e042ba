/*
 * Builds Swing components from the LabelModels of one LabelBag. Each method first calls
 * getOrCreateLabelModel, so an unknown ID adds a model to the bag and fires its added event, which
 * lets a listening localizer fill it from resources; only then are text and icon checked. Models
 * marked invisible pass the checks of the label, icon label, multi-line label, text field and
 * update methods even without resources, while the panel methods need text and createTab needs
 * text or an icon. Failed checks throw NoSuchElementException, except in createTextField, which
 * returns null.
 */
package com.fenvonor.tools.swing.models.label.labelbag;

import com.fenvonor.tools.swing.SwingTool;
import com.fenvonor.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.VisusJTabbedPane;
import com.fenvonor.tools.swing.VisusJTableIconLabel;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.swing.views.label.FoldableTitledBorderPanel;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.swing.views.label.TabbedPaneLabel;
import com.fenvonor.tools.swing.views.label.TitledBorderPanel;
import com.fenvonor.tools.swing.views.label.VisusLabel;

import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class LabelBagGUIFactory {

	LabelBag labelBag;
    
	/**
	 * Creates a new instance of LabelBagGUIFactory that is connected
	 * to labelBag. If labelbag is null an IllegalArgumentException is thrown.
	 * @param newLabelBag
	 */
    public LabelBagGUIFactory(LabelBag newLabelBag) {
    	super();
    	if (newLabelBag == null) {
    		throw new IllegalArgumentException("labelBag is null");
    	}
    	labelBag = newLabelBag;
    }
    
    
    public VisusLabel createLabel(String labelModelID) throws NoSuchElementException {
    	LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);
    	// Fails only when the model is visible and has neither icon nor text; an invisible model
    	// still yields a label without any resources.
    	if (labelModel.getIcon() == null && labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID + "(searched for " + labelModelID + ".NAME" + " and " + labelModelID + ".ICON)");
        }
    	VisusLabel visusLabel = new VisusLabel(labelModel);
        // Tooltip registration and the test ID are applied after construction, so both act on the
        // finished label.
        SwingTool.registerWithVisusTooltipManager(visusLabel);
        GuiTestID.setLabelID(visusLabel, labelModelID);
        return visusLabel;
    } // end createLabel

    public VisusJTableIconLabel createIconLabel(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);
        if (labelModel.getIcon() == null && labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID
                    + "(searched for " + labelModelID + ".NAME"
                    + " and " + labelModelID + ".ICON)");
        }
		VisusJTableIconLabel iconlabel = new VisusJTableIconLabel(labelModel.getIcon(), labelModel.getOrigIcon()); 
		// A present short description is wrapped in html tags so Swing renders it as HTML; a null
		// one clears the tooltip.
		iconlabel.setToolTipText(labelModel.getShortDescription() == null ? null
				: "<html>"+labelModel.getShortDescription()+"</html>");
		// The model text becomes the image description here rather than visible label text.
		iconlabel.setImageDescription(labelModel.getText());

		GuiTestID.setLabelID(iconlabel, labelModelID);
		SwingTool.registerWithVisusTooltipManager(iconlabel);

        return iconlabel;
    }

    public MultiLineLabel createMultiLineLabel(String labelModelID) throws NoSuchElementException {
        LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);
        // Only text is checked, because this label type is built from text alone.
        if (labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID
                    + "(searched for " + labelModelID + ".NAME");
        }
        
        return new MultiLineLabel(labelModel);
    }

    
    public VisusTextField createTextField(String labelModelID) throws NoSuchElementException {
        LabelModel model = labelBag.getOrCreateLabelModel(labelModelID);

        if (model == null) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID + "(searched for " + labelModelID + ".NAME");
        }

        // Callers must check the result for null, since a visible model without text gives no
        // field instead of an exception.
        if (model.getText() == null && model.isVisible()) {
        	return null; // no text resource for a visible model -> no textfield
        } // end if

        // The field gets only a tooltip and the model key as its name; the model text is not put
        // into it.
        VisusTextField visusTextField = new VisusTextField();
        visusTextField.setToolTipText(model.getShortDescription());
        visusTextField.setName(model.getModelKey());
        
        SwingTool.registerWithVisusTooltipManager(visusTextField);

        return visusTextField;
    } // createTextField


    public void updateLabel(VisusLabel visusLabel, String labelModelID) throws NoSuchElementException {
    	LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);
    	// Same test as createLabel; on success the existing label is switched over to the model
    	// for the ID.
    	if (labelModel.getIcon() == null && labelModel.getText() == null && labelModel.isVisible()) {
            throw new NoSuchElementException("No Label Resources found for key " + labelModelID + "(searched for " + labelModelID + ".NAME" + " and " + labelModelID + ".ICON)");
        }
    	// Label- model configuration changed
    	visusLabel.setLabelModel(labelModel) ;   
    } // updateLabel
 
    public VisusJPanel createTitledBorderPanel(String labelModelID) throws NoSuchElementException {
        
    	LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);
    	// Visibility is not considered here, so any model without text makes this method throw.
    	if (labelModel.getText() != null) {
    		return new TitledBorderPanel(labelModel);
    	}
    	
    	throw new NoSuchElementException("No Resources found for label " + labelModelID);
    }
    
    
    public VisusJPanel createFoldableTitledBorderPanel(String labelModelID) throws NoSuchElementException {
    	LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);
    	if (labelModel.getText() != null) {
    		return new FoldableTitledBorderPanel(labelModel);
    	}
    	
    	throw new NoSuchElementException("No Resources found for label " + labelModelID);
    }    
    
    
    public JTabbedPane createTab(String labelModelID, JTabbedPane tabbedPane, JComponent component) throws NoSuchElementException {
    	
    	LabelModel labelModel = labelBag.getOrCreateLabelModel(labelModelID);

    	// Text or an icon is required regardless of visibility.
    	if (labelModel.getIcon() == null && labelModel.getText() == null) {
    		throw new NoSuchElementException("No Resources found for label " + labelModelID);
    	}

    	// With a null pane a new VisusJTabbedPane is made, so callers passing null must use the
    	// returned pane.
    	if (tabbedPane == null) {
    		tabbedPane = new VisusJTabbedPane();
    	}

    	// The TabbedPaneLabel is built with the pane, model and component, and its reference is
    	// not kept.
    	new TabbedPaneLabel(tabbedPane, labelModel, component);

    	SwingTool.registerWithVisusTooltipManager(tabbedPane);

    	return tabbedPane;
    }    
} // end Class LabelBagGUIFactory
