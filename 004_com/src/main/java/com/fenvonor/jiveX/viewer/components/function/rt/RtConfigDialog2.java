/*
 * Builds the modal RT configuration dialog and hands its behavior to an RtConfigDialog controller
 * created in the constructor. buildContentPanel stacks three titled groups North, Center and
 * South, made of rows from the create* helpers. Along the way every keyed component is stored in
 * componentMap or radioMap, and radio buttons, combo boxes and text fields are wired to the
 * controller's action, item and document listeners. The package-private getters look components up
 * by the same key strings, so a key used here must match the one used to fetch it. The controller
 * is created before any row is built and is refreshed only after pack.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.util.SpacedFlowLayout;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Frame;
import java.util.Hashtable;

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

public class RtConfigDialog2 extends ScalingDialog 
{
	/**
	 * Created before buildContentPanel runs, because the row helpers ask it for its listeners and
	 * for the viewer component.
	 */
	RtConfigDialog controller;
	
	/**
	 * Registry for VB_RT_CONFIG; it creates the buttons and check boxes by command key and
	 * supplies the string lookup below.
	 */
	private ResourceActionRegistry resourceFactory;
	/**
	 * Resolves titles, labels, option texts and tooltips from resource keys.
	 */
	private IconResourceManager resources;
	/**
	 * Keyed components: check boxes under their row key, combo boxes under the row key plus "CB",
	 * reference fields under the row key plus "TF1" or "TF2", and the pattern field, color fields
	 * and color buttons under their own keys. Hashtable.put replaces any earlier entry with the
	 * same key.
	 */
	private Hashtable componentMap = new Hashtable();
	/**
	 * Radio buttons keyed by parent key followed by option key, e.g. "CMD_HP_RT_SHOWLOCALMAX" +
	 * "ENABLED" gives "CMD_HP_RT_SHOWLOCALMAXENABLED".
	 */
	private Hashtable radioMap = new Hashtable();
	
	private JTextField localMaxField;
	private JTextField globalMaxField;
	private JTextField refPointField;
	private JTextField patternField;
	
	public RtConfigDialog2(Frame parent, ModelAccessor modelAccessor)
	throws Exception 
	{
		super(parent);
		
		ComponentNamer.setComponentName(this, "RTConfig");
		
		setDpiScaled(true);
		
		this.setModal(true);
		this.setResizable(false);
		
		this.setTaskbarEnabled(true);

		// Must precede buildContentPanel, which calls the controller for its document, item and
		// action listeners and for the viewer model.
		controller = new RtConfigDialog(this, modelAccessor);
		
		// resources must be set before buildContentPanel, which reads every title and label
		// through it.
		resourceFactory = ResourceManager.getRegistry(ResourceKey.VB_RT_CONFIG);
		
		resources = resourceFactory.getResourceManager();
	
		this.setTitle(resources.getResourceString("rtConfigDialogTitle"));
		
		this.setLayout(new CezanneBorderLayout(5, 5));
	
		add(buildContentPanel(), "North");
		
		JPanel buttonPanel = new JPanel(new CezanneBorderLayout());
		JPanel p2 = new JPanel(new CezanneFlowLayout(2));

		// OK and Cancel are created by the registry from their command keys.
		p2.add(resourceFactory.createButton("CMD_RT_CFG_DLG_OK"));
		p2.add(resourceFactory.createButton("CMD_RT_CFG_DLG_CANCEL"));
		
		buttonPanel.add(p2, "Center");
		
		add(p2, "South");
		
		// Sizes the non-resizable dialog once to the preferred size of all rows.
		pack();
		
		// These controller calls come only after every keyed component has been built and
		// registered in the maps.
		controller.updateEnabledStates();
		controller.setChanged(false);
		controller.reloadConfig();
	}


	private JPanel buildContentPanel()
	{
		JPanel contentPanel = new JPanel();
		
		JPanel p1 = new JPanel();
		p1.setLayout(new CezanneBoxLayout(p1, 1));
		
		p1.setBorder(CezanneBorderFactory.createTitledBorder(
				null,
				resources.getResourceString("rtStructConfigParam"),
				TitledBorder.LEADING,
				TitledBorder.TOP));
		
		// Each toggle row is a check box followed by an ENABLED/DISABLED radio pair, with ENABLED
		// selected at first.
		p1.add(createToggleRow("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME"));
		p1.add(createToggleRow("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES"));
		
		JPanel p2 = new JPanel(new SpacedFlowLayout(0, 5, 0));
		// The blank label indents the pattern field under the row above it.
		p2.add(new JLabel("  "));
		
		patternField = new JTextField(25);
		ComponentNamer.setTextComponentName(patternField, "HPRTPattern");
		
		p2.add(createTextFieldRow("", patternField));
		patternField.setToolTipText(resources.getResourceString("CMD_HP_RT_PATTERN.TOOLTIP"));
		
		// Registered by hand, since createTextFieldRow does not touch componentMap.
		componentMap.put("CMD_HP_RT_PATTERN", patternField);
		
		p1.add(p2);

		p2 = new JPanel(new SpacedFlowLayout(0, 5, 0));
		p2.add(new JLabel("  "));
		p2.add(createToggleRow("CMD_HP_RT_IGNORECASEINPATTERN"));
		
		p1.add(p2);
		
		p1.add(createToggleRow("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT"));
	
		JPanel p3 = new JPanel();
		p3.setLayout(new CezanneBoxLayout(p3, 1));
	
		p3.setBorder(CezanneBorderFactory.createTitledBorder(
				null,
				resources.getResourceString("rtDoseConfigParam"),
				TitledBorder.LEADING,
				TitledBorder.TOP));
		
		// Color table names are passed with translateOptions false, so they appear exactly as the
		// model names them; with no tables the combo box stays empty.
		RTViewerList vl = controller.getViewerComponent().getModelHolder().getViewerModel();

		String[] colorTableNames = new String[vl.getColorTables().size()];
		for (int i = 0; i < vl.getColorTables().size(); i++)
			colorTableNames[i] = (vl.getColorTables().get(i).getName());
		
		JComboBox colorTable = new JComboBox();
		p3.add(createComboRowWithOptions("CMD_HP_RT_SELECTCOLORTABLE", 
										colorTable,
										colorTableNames,
										0,
										false));
		componentMap.put("CMD_HP_RT_SELECTCOLORTABLECB", colorTable);
		
		JComboBox displayUnits = new JComboBox();
		ComponentNamer.setComboBoxName(displayUnits, "UnitSelection");
		// The three unit option keys are translated through resources, and the first is selected.
		p3.add(createComboRow("CMD_HP_RT_DISPLAYVALUESINUNIT", 
										displayUnits,
										new String[]{"UNITSEL1",
												"UNITSEL2",
												"UNITSEL3"},
										0));
		componentMap.put("CMD_HP_RT_DISPLAYVALUESINUNITCB", displayUnits);
		
		// Header row for the reference value: only a check box registered under
		// CMD_HP_RT_SETREFERENCEVALUE; the four radio rows follow.
		p3.add(createRow("CMD_HP_RT_SETREFERENCEVALUE"));
		ButtonGroup ReferenceValueGroup = new ButtonGroup();
		
		// Options REFSEL1 to REFSEL4 share one ButtonGroup with REFSEL1 selected; only i = 1 and 2
		// get a text field, keyed CMD_HP_RT_SETREFERENCEVALUETF1 and TF2.
		for (int i = 1; i <= 4; i++)
		{
			JPanel p4 = new JPanel(new CezanneFlowLayout(0, 5, 5));
		
			p4.add(new JLabel("   "));
			
			p4.add(createRadioButton("CMD_HP_RT_SETREFERENCEVALUE", ReferenceValueGroup, 
				(i == 1 ? true : false), "REFSEL" + i)); 
			
			if (i < 3)
			{
				JTextField tf = new JTextField(7);
				ComponentNamer.setTextComponentName(tf, "HPRTSetReferenceValue");
				
				SwingComponentUtils.registerToolTip((JComponent) tf);
				// These fields keep their default document, so the listener attached here stays on
				// the document the field uses.
				tf.getDocument().addDocumentListener(controller.getDocumentListener());
				
				p4.add(tf);
												
				componentMap.put("CMD_HP_RT_SETREFERENCEVALUETF" + i, tf);
			}
			
			p3.add(p4);
		}
		
		p3.add(createToggleRow("CMD_HP_RT_SHOWLOCALMAX"));
		
		p2 = new JPanel(new SpacedFlowLayout(0, 5, 0));
		
		p2.add(new JLabel("  "));
		JButton btn = resourceFactory.createButton("CMD_HP_RT_SETLOCALMAXCOLOR");
		componentMap.put("CMD_HP_RT_SETLOCALMAXCOLOR", btn);
		
		p2.add(btn);
		p2.add(new JLabel(" "));
		
		localMaxField = new JTextField(6);
		ComponentNamer.setTextComponentName(localMaxField, "ColorCodeLocalMax");
		
		// The hex digit set and the field's six columns are handed to a FilteredDocument, which
		// becomes the field's document.
		p2.add(createColorRow("", localMaxField, "0123456789abcdefABCDEF"));
		localMaxField.setToolTipText(resources.getResourceString("CMD_HP_RT_HTMLCOLORCODELOCALMAX.TOOLTIP"));
		componentMap.put("CMD_HP_RT_HTMLCOLORCODELOCALMAX", localMaxField);
		
		p3.add(p2);
	
		
		p3.add(createToggleRow("CMD_HP_RT_SHOWGLOBALMAX"));
		
		p2 = new JPanel(new SpacedFlowLayout(0, 5, 0));
		
		p2.add(new JLabel("  "));
		btn = resourceFactory.createButton("CMD_HP_RT_SETGLOBALMAXCOLOR");
		componentMap.put("CMD_HP_RT_SETGLOBALMAXCOLOR", btn);
		p2.add(btn);
		p2.add(new JLabel(" "));
		
		
		globalMaxField = new JTextField(6);
		ComponentNamer.setTextComponentName(globalMaxField, "ColorCodeGlobalMax");
		
		p2.add(createColorRow("", globalMaxField, "0123456789abcdefABCDEF"));
		globalMaxField.setToolTipText(resources.getResourceString("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX.TOOLTIP"));
		componentMap.put("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", globalMaxField);
			
		
		p3.add(p2);
	
		p3.add(createToggleRow("CMD_HP_RT_SHOWREFPOINT"));
		p2 = new JPanel(new SpacedFlowLayout(0, 5, 0));
		
		p2.add(new JLabel("  "));
		btn = resourceFactory.createButton("CMD_HP_RT_SETREFPOINTCOLOR");
		componentMap.put("CMD_HP_RT_SETREFPOINTCOLOR", btn);
		p2.add(btn);
		p2.add(new JLabel(" "));
		
		
		refPointField = new JTextField(6);
		ComponentNamer.setTextComponentName(refPointField, "ColorCodeRefPoint");
		
		p2.add(createColorRow("", refPointField, "0123456789abcdefABCDEF"));
		refPointField.setToolTipText(resources.getResourceString("CMD_HP_RT_HTMLCOLORCODEREFPOINT.TOOLTIP"));
		componentMap.put("CMD_HP_RT_HTMLCOLORCODEREFPOINT", refPointField);
		
		
		p3.add(p2);
	

		JPanel p5 = new JPanel();
		p5.setLayout(new CezanneBoxLayout(p5, 1));
	
		p5.setBorder(CezanneBorderFactory.createTitledBorder(
						null, resources.getResourceString("rtConfigParam"),
						TitledBorder.LEADING,
						TitledBorder.TOP));
		// The general group holds this single toggle row.
		p5.add(createToggleRow("CMD_HP_RT_SHOWCONTENTAFTERLOADING"));

		contentPanel.setLayout(new CezanneBorderLayout(5,5));
		
		contentPanel.add(p1, "North");
		contentPanel.add(p3, "Center");
		contentPanel.add(p5, "South");
		
	return contentPanel;
	}

	
	/**
	 * Plain check box row with a 5 pixel horizontal gap and no indent.
	 */
	private JPanel createRow(String keyRoot)
	{
			return createCheckBoxRow(keyRoot, 5,0,false);
	}
	
	/**
	 * With shift true an indent label comes first; the check box is registered under keyRoot, so a
	 * second row with the same key would replace it in componentMap.
	 */
	private JPanel createCheckBoxRow(String keyRoot, int xGap, int yGap, boolean shift)
	{
		JPanel panel = new JPanel(new CezanneFlowLayout(0, xGap, yGap));
	
		if (shift) panel.add(new JLabel("   "));
		
		JCheckBox tfc = resourceFactory.createCheckBox(keyRoot);
	
		panel.add(tfc);
		
		componentMap.put(keyRoot, tfc);
		
	return panel;
	}
	
	
	private JPanel createColorRow(String keyRoot, JTextField colorInputField, String allowedChars) 
	{
		return createDocumentFieldRow(keyRoot, colorInputField, new FilteredDocument(allowedChars, colorInputField.getColumns()), false);
	}
	
	
	private JPanel createTextFieldRow(String keyRoot, JTextField inputField) 
	{
		return createDocumentFieldRow(keyRoot, inputField, new PlainDocument(), false);
	}
	
	/**
	 * Returns null for a null field. The document is installed before the listener is added, since
	 * setDocument swaps documents and a listener added earlier would stay on the discarded one.
	 */
	private JPanel createDocumentFieldRow(String keyRoot, JTextField inputField, PlainDocument doc, boolean shift) 
	{
		if (inputField == null) return null;
			
		JPanel p = new JPanel(new CezanneFlowLayout(0, 0,0));
	
		if (shift) p.add(new JLabel("   "));

		p.add(new JLabel(resources.getResourceString(keyRoot)));
		inputField.setDocument(doc);
		inputField.getDocument().addDocumentListener(controller.getDocumentListener());
		p.add(inputField);
	
		return p;	
	}
	
	
	private JPanel createToggleRow(String keyRoot)
	{
		return createRadioRow(keyRoot, "ENABLED","DISABLED");
	}
	
	/**
	 * The radio pair follows the check box in the same row, first option selected; their radioMap
	 * keys are keyRoot + firstKey and keyRoot + secondKey.
	 */
	private JPanel createRadioRow(String keyRoot, String firstKey, String secondKey)
	{
		JPanel panel = createRow(keyRoot);
		
		ButtonGroup bg = new ButtonGroup();
		
		panel.add(createRadioButton(keyRoot, bg, true, firstKey));
		panel.add(createRadioButton(keyRoot, bg, false, secondKey));

		return panel;
	}
		

	/**
	 * Same as createComboRowWithOptions, but the option strings are treated as resource keys and
	 * translated.
	 */
	private JPanel createComboRow(String keyRoot, 
							  JComboBox cb,
						      String[] sa, 
						      int indexOfDefaultOption)
	{
		return createComboRowWithOptions(keyRoot, cb, sa, indexOfDefaultOption, true);
	}
	
	
	private JPanel createComboRowWithOptions(String keyRoot, 
		  	  									 JComboBox cb,
		  	  									 String[] sa, 
		  									 int indexOfDefaultOption, 
		  									 boolean translateOptions)
	{
		JPanel p = createRow(keyRoot);
		
		p.add(cb);
		
		cb.setEditable(false);
		
		cb.setMaximumRowCount(10);
		
		// The popup opens in a heavyweight window instead of being drawn inside the dialog.
		cb.setLightWeightPopupEnabled(false);
			
		// For an index outside the array nothing is selected here, so a default model keeps the
		// first item added.
		for (int i = 0; i < sa.length; i++)
		{
			String tmp = (translateOptions ? resources.getResourceString(sa[i]) : sa[i]);
			cb.addItem(tmp);
			
			if (i == indexOfDefaultOption)
				cb.setSelectedItem(tmp);
		}
		
		// Added only after the items are filled in, so the selection changes caused by addItem and
		// setSelectedItem above never reach the controller.
		cb.addItemListener(controller.getItemListener());
	return p;
	} 
	
	
	/**
	 * Creates a radio button labelled from keyRoot, wired to the controller's action listener,
	 * stored in radioMap under parentKey + keyRoot and joined to bg.
	 */
	private JRadioButton createRadioButton(String parentKey, 
										   ButtonGroup bg, 
								           boolean isSelected, 
								           String keyRoot)
	{
		JRadioButton b = new JRadioButton();
		b.addActionListener(controller.getActionListener());
		b.setText(resources.getResourceString(keyRoot));
		b.setSelected(isSelected);
		
		radioMap.put(parentKey + keyRoot, b);
		bg.add(b);
	
	return b;
	}

	
	/**
	 * Key is parent key plus option key; returns null for an unknown key.
	 */
	JRadioButton getRadioButton(String key)
	{
		return (JRadioButton) radioMap.get(key);
	}
	
	
	/**
	 * Returns the field itself, or for a combo box its editor component cast to JTextField; null
	 * for a missing key or any other type.
	 */
	JTextField getTextField(String key)
	{
		if (componentMap.get(key) instanceof JTextField)
			return (JTextField) componentMap.get(key);
		else
		if (componentMap.get(key) instanceof JComboBox)
			return (JTextField) ((JComboBox) componentMap.get(key)).getEditor().getEditorComponent();
		else
			return null;
	}

	
	JButton getButton(String key)
	{
		if (componentMap.get(key) instanceof JButton)
			return (JButton) componentMap.get(key);
		else
			return null;
	}
	
	
	JCheckBox getCheckBox(String key)
	{
		if (componentMap.get(key) instanceof JCheckBox)
			return (JCheckBox) componentMap.get(key);
		else
			return null;
	}
	
	
	/**
	 * Casts without a type check, so the key must map to a combo box or be absent, which gives
	 * null.
	 */
	JComboBox getComboBox(String key)
	{
		return (JComboBox) componentMap.get(key);
	}

	
	/**
	 * Index reported by the controller.
	 */
	public int getRtIndex()
	{
		return controller.getResult();
	}
}
