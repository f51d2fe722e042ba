/*
 * Form panel that edits one SR node through SrEditDialogModel: each text field's document and each
 * combo's model is handed to that model, so the model works on the same text and selections the
 * user sees. The top rows hold the concept code, meaning and scheme, then the relationship type
 * and the value type. Below them sit four groups of value inputs, and only the group matching the
 * selected value type is visible. The constructor binds every document first, then calls readNode,
 * then updateInputs, and the value-type combo calls updateInputs again on each change.
 */
package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.text.FilteredDocument;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NodePropertiesPanel extends JPanel {

	private final transient SrEditDialogModel model;
	
	private final JLabel conceptCodeLabel;
	private final JTextField nameCodeField;
	private final JTextField nameField;
	private final JTextField typeCodeField;

	private final JLabel relationshipTypeLabel;
	private final JLabel valueTypeLabel;
	private final JComboBox<String> relationshipTypeCombo;
	private final JComboBox<String> valueTypeCombo;

	private final JLabel valueInputCodeLabel;
	private final JTextField valueCodeField;
	private final JTextField valueField;
	private final JTextField valueExtraField;

	private final JLabel numberLabel;
	private final JLabel unitLabel;
	private final JTextField numberField;
	private final JTextField unitField;

	private final JLabel textLabel;
	private final JTextField textField;

	private final JLabel pnameLabel;
	private final JTextField pnameField;

	/**
	 * Holds every component of the four value-input groups, twelve in all; hideAllInputs walks
	 * this list, so a new value input must be added here or it stays visible for every value type.
	 */
	private final ArrayList<JComponent> inputComponents;

	public NodePropertiesPanel(SrEditDialogModel model) {
		this(ResourceManager.getRegistry(ResourcePath.SR_TREE), model);
	}
	
	NodePropertiesPanel(ResourceActionRegistry resources, SrEditDialogModel model) {
		// The four columns match the four cells added on each row below: a label, then one to
		// three inputs, with span used where a row has fewer components.
		super(new CezanneMigLayout("wrap 4, hidemode 3, fill", "[][][][]", "[][][][]"));
		this.model = model;
		
		// 0 - Nameline
		this.conceptCodeLabel = resources.createHeaderLabel("LAB_ADD_NODE_CONCEPT_NAME_CODE");
		this.nameCodeField = new JTextField(5);
		this.model.setCodeValueDocument(this.nameCodeField.getDocument());
		this.nameField = new JTextField(25);
		this.model.setCodeMeaningDocument(this.nameField.getDocument());
		this.typeCodeField = new JTextField(5);
		this.model.setCodingSchemeDocument(this.typeCodeField.getDocument());

		// 1 - RelationshipTypeLabel
		this.relationshipTypeLabel = resources.createHeaderLabel("LAB_ADD_NODE_RELATIONSHIP_TYPE");
		// The empty vector is only a placeholder; the combo then uses the model's own combo model,
		// so a selection made on either side shows in both.
		this.relationshipTypeCombo = new JComboBox<>(CollectionUtil.toVector());
		this.relationshipTypeCombo.setModel(model.getRelationshipTypeModel());
		
		// 2 - Value type
		this.valueTypeLabel = resources.createHeaderLabel("LAB_ADD_NODE_VALUE_TYPE");
		this.valueTypeCombo = new JComboBox<>(CollectionUtil.toVector());
		this.valueTypeCombo.setModel(model.getValueTypeModel());
		// Changing the value type swaps which value-input group is shown.
		this.valueTypeCombo.addActionListener( a -> updateInputs() );

		this.valueInputCodeLabel = resources.createHeaderLabel("LAB_ADD_NODE_VALUE_INPUT_CODE");
		this.valueCodeField = new JTextField(5);
		this.valueField = new JTextField(25);
		this.valueExtraField = new JTextField(5);
		this.model.setValueCodeValueDocument(this.valueCodeField.getDocument());
		this.model.setValueCodeMeaningDocument(this.valueField.getDocument());
		this.model.setValueCodingSchemeDocument(this.valueExtraField.getDocument());

		this.numberLabel = resources.createHeaderLabel("LAB_ADD_NODE_VALUE_INPUT_NUM_NUMBER");
		this.unitLabel = resources.createHeaderLabel("LAB_ADD_NODE_VALUE_INPUT_NUM_UNIT");
		this.numberField = new JTextField(5);
		// The new document must be in place before setNumValueDocument, because the model receives
		// whatever document the field holds at that call.
		numberField.setDocument(new FilteredDocument("0123456789.,", 8));
		numberField.setColumns(5);
		this.model.setNumValueDocument(this.numberField.getDocument());
		this.unitField = new JTextField(5);

		this.textLabel = resources.createHeaderLabel("LAB_ADD_NODE_VALUE_INPUT_TEXT");
		this.textField = new JTextField(5);
		this.model.setTextValueDocument(this.textField.getDocument());
		
		this.pnameLabel = resources.createHeaderLabel("LAB_ADD_NODE_VALUE_INPUT_PNAME");
		this.pnameField = new JTextField();
		this.model.setPersonNameDocument(this.pnameField.getDocument());

		add(conceptCodeLabel, "span 1 1, align left bottom");
		add(nameCodeField);
		add(nameField);
		add(typeCodeField);
		
		add(relationshipTypeLabel);
		add(relationshipTypeCombo, "span 3, grow");

		add(valueTypeLabel);
		add(valueTypeCombo, "span 3, grow");

		add(valueInputCodeLabel);
		add(valueCodeField);
		add(valueField);
		add(valueExtraField);

		add(numberLabel);
		// split 3 puts the number field, the unit label and the unit field into one cell that
		// spans the three input columns.
		add(numberField, "span 3, split 3, growx 50");
		add(unitLabel, "growx 50, align right");
		add(unitField, "growx 50");
		
		add(textLabel);
		add(textField, "span 3, grow");

		add(pnameLabel);
		add(pnameField, "span 3, grow");
		
		this.inputComponents = new ArrayList<>();
		this.inputComponents.add(valueInputCodeLabel);
		this.inputComponents.add(valueCodeField);
		this.inputComponents.add(valueField);
		this.inputComponents.add(valueExtraField);

		this.inputComponents.add(numberLabel);
		this.inputComponents.add(unitLabel);
		this.inputComponents.add(numberField);
		this.inputComponents.add(unitField);

		this.inputComponents.add(textLabel);
		this.inputComponents.add(textField);
		
		this.inputComponents.add(pnameLabel);
		this.inputComponents.add(pnameField);

		// readNode comes after every document and combo model is bound, and updateInputs comes
		// after readNode, so the shown group follows the value type selected once the node is
		// read.
		this.model.readNode();
		updateInputs();
	}

	/**
	 * Hides all twelve value inputs, then shows one group: a null selection shows the text inputs,
	 * and a value matching none of the four cases leaves every input hidden. For example,
	 * selecting NUM leaves only numberLabel and numberField visible.
	 */
	public void updateInputs() {
		hideAllInputs();
		
		if(valueTypeCombo.getSelectedItem() == null) {
			showTextInputs();
		} else
		switch(valueTypeCombo.getSelectedItem().toString()) {
			case "CODE":
				showCodeInputs();
				break;
			case "NUM":
				showNumInputs();
				break;
			case "TEXT":
				showTextInputs();
				break;
			case "PNAME":
				showPnameInputs();
				break;
		}
	}

	private void hideAllInputs() {
		for(JComponent c : inputComponents) {
			c.setVisible(false);
		}
	}

	private void showCodeInputs() {
		valueInputCodeLabel.setVisible(true);
		valueCodeField.setVisible(true);
		valueField.setVisible(true);
		valueExtraField.setVisible(true);
	}

	private void showTextInputs() {
		textLabel.setVisible(true);
		textField.setVisible(true);
	}

	private void showNumInputs() {
		numberLabel.setVisible(true);
		numberField.setVisible(true);
	}

	private void showPnameInputs() {
		pnameLabel.setVisible(true);
		pnameField.setVisible(true);
	}
}
