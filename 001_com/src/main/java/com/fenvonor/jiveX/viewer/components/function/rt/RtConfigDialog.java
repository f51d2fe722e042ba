package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.util.SpacedFlowLayout;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;

/**
 * Modaler Dialog for the configuration of the  radio therapy features.
 *
 */
public class RtConfigDialog extends ScalingDialog {

	/** Controller for the dialog */
	RtConfigDialogController controller;

	/** 
	 * Wraps JTextFields fields and JCheckBox controls. 
	 * 
	 * The key ist the identifier of the model parameter controlled by the GUI component.
	 */
	private Hashtable controls = new Hashtable();
	
	/**
	 * Radio buttons are kept apart from controls and keyed by the control key plus the button's
	 * text key, such as "CMD_HP_RT_SHOWLOCALMAX" + "ENABLED" giving
	 * "CMD_HP_RT_SHOWLOCALMAXENABLED".
	 */
	private Hashtable radioButtons = new Hashtable();

	private IconResourceManager resources;

	private JTextField localMaxField;
	private JTextField globalMaxField;
	private JTextField refPointField;
	private JTextField patternField;

	private ResourceActionRegistry resourceManager;

	/**
	 * Creates the modal dialog displaying the RT processing parameters.
	 * 
	 */
	public RtConfigDialog(Frame owner, ModelAccessor modelAccessor) throws Exception {
		super(owner);
		
		ComponentNames.nameComponent(this, "RTConfig");
		
		this.setDpiScaled(true);
		this.setModal(true);
		this.setResizable(false);
		this.setTaskbarEnabled(true);
		
		// The controller must exist before any panel is built. The builders below take its
		// listeners, and createSettingsPanel reads its viewer.
		controller = new RtConfigDialogController(this, modelAccessor);
		
		// The resource strings and actions are needed before createSettingsPanel, because section
		// titles, labels and buttons come from this bundle.
		resourceManager = ResourceManager.getRegistry(ResourcePath.VB_RT_CONFIG);
		resources = resourceManager.getResourceManager();
		setTitle(resources.getResourceString("rtConfigDialogTitle"));
		
		setLayout(new CezanneBorderLayout(5,5));
		add(createSettingsPanel(), BorderLayout.NORTH);
		final JPanel buttonPanel = new JPanel(new CezanneBorderLayout());
		final JPanel buttonBar = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT));
		buttonBar.add(resourceManager.createButton("CMD_RT_CFG_DLG_OK"));
		buttonBar.add(resourceManager.createButton("CMD_RT_CFG_DLG_CANCEL"));
		buttonPanel.add(buttonBar, BorderLayout.CENTER);
		add(buttonBar, BorderLayout.SOUTH);
		pack();
		
		// This runs only after every control and radio button is registered, so lookups by key
		// through the getters can find them.
		controller.updateEnabledStates();
		controller.setModified(false);
		controller.reload();
	}

	/**
	 * Builds three titled sections stacked north to south: structure, dose and general.
	 */
	private JPanel createSettingsPanel() 
	{
		final JPanel result = new JPanel();
		
		final JPanel structureParamPanel = new JPanel();
		structureParamPanel.setLayout(new CezanneBoxLayout(structureParamPanel, BoxLayout.Y_AXIS));
		structureParamPanel.setBorder(
				CezanneBorderFactory.createTitledBorder(null, resources.getResourceString("rtStructConfigParam"), TitledBorder.LEADING, TitledBorder.TOP));
		
		structureParamPanel.add(createToggleRow("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME"));
		structureParamPanel.add(createToggleRow("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES"));

		{
			final JPanel innerPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
			// A blank label indents this row under the toggle row above it.
			innerPanel.add(new JLabel("  "));
			
			patternField = new JTextField(25);
			ComponentNames.nameTextComponent(patternField, "HPRTPattern");
			
			innerPanel.add(createFieldPanel("", patternField));
			patternField.setToolTipText(resources.getResourceString("CMD_HP_RT_PATTERN.TOOLTIP"));
			controls.put("CMD_HP_RT_PATTERN", patternField);
			
			structureParamPanel.add(innerPanel);
		}

		{
			final JPanel innerPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
			innerPanel.add(new JLabel("  "));
			innerPanel.add(createToggleRow("CMD_HP_RT_IGNORECASEINPATTERN"));
			structureParamPanel.add(innerPanel);
		}

		structureParamPanel.add(createToggleRow("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT"));

		final JPanel doseParamPanel = new JPanel();
		doseParamPanel.setLayout(new CezanneBoxLayout(doseParamPanel, BoxLayout.Y_AXIS));
		doseParamPanel.setBorder(
				CezanneBorderFactory.createTitledBorder(
						null, resources.getResourceString("rtDoseConfigParam"), TitledBorder.LEADING, TitledBorder.TOP));

		final RTViewerList rtViewerList = controller.getViewer().getMainAccessor().getViewerModel();
		// The entries are the type names of the RT model, in index order. They are shown as they
		// are rather than looked up as resource keys.
		final String[] items = new String[rtViewerList.getTypes().size()];
		for (int index = 0; index < rtViewerList.getTypes().size(); index++)
			items[index] = rtViewerList.getTypes().getTable(index).getName();
		JComboBox comboBox;
		doseParamPanel.add(createComboPanel("CMD_HP_RT_SELECTCOLORTABLE", comboBox = new JComboBox<String>(), items, 0, false));			
		// The key takes a "CB" suffix because createComboPanel has already stored its checkbox
		// under the plain key.
		controls.put("CMD_HP_RT_SELECTCOLORTABLECB", comboBox);

		comboBox = new JComboBox<String>();
		ComponentNames.nameComboBox(comboBox, "UnitSelection");
		doseParamPanel.add(
				createComboPanel(
						"CMD_HP_RT_DISPLAYVALUESINUNIT", comboBox, 
						new String[]{"UNITSEL1", "UNITSEL2", "UNITSEL3"}, 0));
		controls.put("CMD_HP_RT_DISPLAYVALUESINUNITCB", comboBox);
		
		// The reference value uses one checkbox, then four radio buttons keyed
		// "CMD_HP_RT_SETREFERENCEVALUEREFSEL1" to "...REFSEL4". REFSEL1 is preselected.
		doseParamPanel.add(
				createCheckBoxPanel("CMD_HP_RT_SETREFERENCEVALUE"));
			
		final ButtonGroup refValueButtonGroup = new ButtonGroup();
		for (int index = 1; index <= 4; index++) {
			JPanel innerPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));
			innerPanel.add(new JLabel("   "));
			innerPanel.add(
					createRadioButton("CMD_HP_RT_SETREFERENCEVALUE", refValueButtonGroup, (index==1), "REFSEL" + index));
			// only the first two reference options get a text field
			if (index < 3) {
				final JTextField textField = new JTextField(7);
				ComponentNames.nameTextComponent(textField, "HPRTSetReferenceValue");
				SwingTool.reregisterToolTip((JComponent) textField);
				textField.getDocument().addDocumentListener(controller.getDocumentListener());
				innerPanel.add(textField);						
				// This gives the keys "CMD_HP_RT_SETREFERENCEVALUETF1" and "...TF2".
				controls.put("CMD_HP_RT_SETREFERENCEVALUETF" + index, textField);
			}
			doseParamPanel.add(innerPanel);
		}
					
		doseParamPanel.add(createToggleRow("CMD_HP_RT_SHOWLOCALMAX"));
								
		{
			final JPanel innerPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
			innerPanel.add(new JLabel("  "));
			
			JButton jButton;
			innerPanel.add(jButton = (resourceManager.createButton("CMD_HP_RT_SETLOCALMAXCOLOR")));
			// The button is stored under its command key, so getButton can return it.
			controls.put("CMD_HP_RT_SETLOCALMAXCOLOR", jButton);
			innerPanel.add(new JLabel(" "));
			
			localMaxField = new JTextField(6);
			ComponentNames.nameTextComponent(localMaxField, "ColorCodeLocalMax");
			// Only hex digits are passed as allowed characters. The field's 6 columns are also
			// handed to the FilteredDocument.
			innerPanel.add(createMaskedFieldPanel("", localMaxField, "0123456789abcdefABCDEF"));				
			localMaxField.setToolTipText(resources.getResourceString("CMD_HP_RT_HTMLCOLORCODELOCALMAX.TOOLTIP"));
			controls.put("CMD_HP_RT_HTMLCOLORCODELOCALMAX", localMaxField);
							
			doseParamPanel.add(innerPanel);
		}	
		
		doseParamPanel.add(createToggleRow("CMD_HP_RT_SHOWGLOBALMAX"));

		{
			final JPanel innerPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
			innerPanel.add(new JLabel("  "));
			
			JButton jButton;
			innerPanel.add(jButton = (resourceManager.createButton("CMD_HP_RT_SETGLOBALMAXCOLOR")));
			controls.put("CMD_HP_RT_SETGLOBALMAXCOLOR", jButton);
			innerPanel.add(new JLabel(" "));
			
			globalMaxField = new JTextField(6);
			ComponentNames.nameTextComponent(globalMaxField, "ColorCodeGlobalMax");
			innerPanel.add(createMaskedFieldPanel("", globalMaxField, "0123456789abcdefABCDEF"));				
			globalMaxField.setToolTipText(resources.getResourceString("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX.TOOLTIP"));
			controls.put("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", globalMaxField);
							
			doseParamPanel.add(innerPanel);
		}	
		
		doseParamPanel.add(createToggleRow("CMD_HP_RT_SHOWREFPOINT"));

		{
			final JPanel innerPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
			innerPanel.add(new JLabel("  "));
			
			JButton jButton;
			innerPanel.add(jButton = (resourceManager.createButton("CMD_HP_RT_SETREFPOINTCOLOR")));
			controls.put("CMD_HP_RT_SETREFPOINTCOLOR", jButton);
			innerPanel.add(new JLabel(" "));
			
			refPointField = new JTextField(6);
			ComponentNames.nameTextComponent(refPointField, "ColorCodeRefPoint");
			innerPanel.add(createMaskedFieldPanel("", refPointField, "0123456789abcdefABCDEF"));				
			refPointField.setToolTipText(resources.getResourceString("CMD_HP_RT_HTMLCOLORCODEREFPOINT.TOOLTIP"));
			controls.put("CMD_HP_RT_HTMLCOLORCODEREFPOINT", refPointField);
							
			doseParamPanel.add(innerPanel);
		}				

		final JPanel generalParamPanel = new JPanel();
		generalParamPanel.setLayout(new CezanneBoxLayout(generalParamPanel, BoxLayout.Y_AXIS));
		generalParamPanel.setBorder(
				CezanneBorderFactory.createTitledBorder(
						null, resources.getResourceString("rtConfigParam"), TitledBorder.LEADING, TitledBorder.TOP));
		
		generalParamPanel.add(createToggleRow("CMD_HP_RT_SHOWCONTENTAFTERLOADING"));

		result.setLayout(new CezanneBorderLayout(5, 5));
		result.add(structureParamPanel, BorderLayout.NORTH);
		result.add(doseParamPanel, BorderLayout.CENTER);
		result.add(generalParamPanel, BorderLayout.SOUTH);
		
		return result;
	}

	/** 
	 * Create a panel with a JCheckBox on the left side
	 * 
	 * @param name resource name of label.
	 * @return the new panel
	 */
	private JPanel createCheckBoxPanel(String name) {

		return createCheckBoxPanel(name, 5, 0, false);
	}

	/**
	 * Registers the checkbox under name. Hashtable.put replaces any control already stored under
	 * the same key.
	 */
	private JPanel createCheckBoxPanel(String name, int hSep, int vSep, boolean innerPanel) {

		final JPanel result = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, hSep, vSep));
		if (innerPanel) result.add(new JLabel("   "));
		JCheckBox checkBox;
		result.add(checkBox = resourceManager.createCheckBox(name));
		controls.put(name, checkBox);
		return result;
	}

	private JPanel createMaskedFieldPanel(String fieldKey, JTextField jTextField, String allowedCharacters) {

		// The column count is read from the field before its document is replaced.
		return  createFieldPanel(fieldKey, jTextField, new FilteredDocument(allowedCharacters, jTextField.getColumns()), false);
	}

	private JPanel createFieldPanel(String fieldKey, JTextField jTextField)
	{
		return createFieldPanel(fieldKey, jTextField, new PlainDocument(), false); 
	}

	/**
	 * Creates a panel with a label text field with the given key and the attached 
	 * component.
	 * 
	 * All control created by this method are managed by the listener.
	 */
	private JPanel createFieldPanel(String fieldKey, JTextField jTextField, PlainDocument document, boolean subPanel) {

		// A null field yields a null panel and registers no listener.
		if (jTextField == null)
			return null;
		
		final JPanel result = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
		if (subPanel) result.add(new JLabel("   "));
		result.add(new JLabel(resources.getResourceString(fieldKey)));
		// The document is set before the listener is attached. Attached in the other order, the
		// listener would stay on the replaced document and miss edits.
		jTextField.setDocument(document);
		jTextField.getDocument().addDocumentListener(controller.getDocumentListener());
		result.add(jTextField);
		return result;
	}

	/**
	 * A toggle row is a checkbox followed by an ENABLED/DISABLED radio pair, with ENABLED
	 * preselected.
	 */
	private JPanel createToggleRow(String fieldKey) {
	
		return createRadioPanel(fieldKey, "ENABLED", "DISABLED");
	}

	private JPanel createRadioPanel(String fieldKey, String enAbLeD, String diSaBleD) {
	
		final JPanel wrapperPanel = createCheckBoxPanel(fieldKey);
		// Each row gets its own ButtonGroup, so selecting in one row never deselects another.
		final ButtonGroup group = new ButtonGroup();
		
		wrapperPanel.add(createRadioButton(fieldKey, group, true, enAbLeD));
		wrapperPanel.add(createRadioButton(fieldKey, group, false, diSaBleD));
		return wrapperPanel;
	}

	/**
	 * Creates a panel with a label, a combo box with the specified fillIn box entries
	 * and a checkbox.
	 *  
	 * @param comboBoxKey label of the field
	 * @param comboBox combo box to use for combo panel.
	 * @param fillInKeys fill in data 
	 * @param selection the selected item
	 * 
	 * @return newly created combo panel as JPanel
	 */
	private JPanel createComboPanel(
			String comboBoxKey, JComboBox comboBox, String[] fillInKeys, int selection) {

		return createComboPanel(comboBoxKey, comboBox, fillInKeys, selection, true);
	}

	/**
	 * Creates a panel with a label, a combo box with the specified fillIn box entries
	 * and a checkbox.
	 *  
	 * @param comboBoxKey label of the field
	 * @param comboBox combo box to use for combo panel.
	 * @param fillInKeys fill in data 
	 * @param selection the selected item
	 * @param translate translate items to localized items else use items 
	 * 
	 * @return newly created combo panel as JPanel
	 */
	private JPanel createComboPanel(
			String comboBoxKey, JComboBox comboBox, String[] fillInKeys, int selection, boolean translate) {

		// The checkbox is registered under comboBoxKey, so the caller must store the combo box
		// under a different key.
		final JPanel result = createCheckBoxPanel(comboBoxKey);
		result.add(comboBox);
		comboBox.setEditable(false);
		comboBox.setMaximumRowCount(10);
		// Forces a heavyweight popup window for the item list.
		comboBox.setLightWeightPopupEnabled(false);
		for (int i = 0; i < fillInKeys.length; i++) {
			final String comboBoxEntry = translate ? resources.getResourceString(fillInKeys[i]) : fillInKeys[i];
			comboBox.addItem(comboBoxEntry);
			// A selection outside 0 to length-1 selects nothing explicitly. In that case the combo
			// keeps whatever its model selected when the first item was added.
			if (i == selection)
				comboBox.setSelectedItem(comboBoxEntry);
		}
		// The listener is added only after filling, so building the item list sends no item events
		// to the controller.
		comboBox.addItemListener(controller.getItemListener());
		return result;
	}

	
	/**
	 * Create a radio button controlled by the radio button group and the
	 * action listener. The button is registered under the key "<name><animal>";
	 * its text is the resource string with key animal.
	 * 
	 * @param name resource name of the button
	 * @param buttonGroup button group to belong
	 * @param selected true if button selected by default
	 * @param animal resource name of button text.
	 * @return the newly created button
	 */
	private JRadioButton createRadioButton(String name, ButtonGroup buttonGroup, boolean selected, String animal) 
	{
		final JRadioButton radioButton = new JRadioButton();
		radioButton.addActionListener(controller.getActionListener());
		radioButton.setText(resources.getResourceString(animal));
		radioButton.setSelected(selected);
		// Calls with the same name and text key overwrite the earlier entry in radioButtons.
		radioButtons.put(name + animal, radioButton);
		buttonGroup.add(radioButton);
		return radioButton;
	}

	/**
	 * Returns null for an unknown key.
	 */
	JRadioButton getRadioButton(String name) {
		
		return (JRadioButton) radioButtons.get(name);
	}

	/**
	 * Returns null unless the key holds a text field or a combo box. For a combo box, it returns
	 * the editor component cast to JTextField.
	 */
	JTextField getTextField(String name) {
		
		if (controls.get(name) instanceof JTextField)
			return (JTextField) controls.get(name);
		else if (controls.get(name) instanceof JComboBox){
			return (JTextField) ((JComboBox) controls.get(name)).getEditor().getEditorComponent();
		}
		return null;
	}

	JButton getButton(String name) {
		
		if (controls.get(name) instanceof JButton)
			return (JButton) controls.get(name);
		return null;
	}

	JCheckBox getCheckBox(String name) {

		if (controls.get(name) instanceof JCheckBox)
			return (JCheckBox) controls.get(name);
		return null;
	}

	/**
	 * Unlike the other getters, this does not check the type. A key holding another control throws
	 * ClassCastException instead of returning null.
	 */
	JComboBox getComboBox(String name) {
		
		return (JComboBox) controls.get(name);
	}

	/**
	 * Get the result of the dialog.
	 * 
	 * @return the result determined by the dialog's controller
	 */
	public int getSelectedRtIndex() {

		return controller.getResult();
	}
}
