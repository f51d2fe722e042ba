package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Builds the checkbox-led option panels of the hanging protocol editor. Radio buttons are
 * registered in the shared components map; combos report changes to the controller's state
 * listener.
 */
public class ProtocolFormFactory {

	private ResourceActionRegistry hangingResource, windowingResource;
	private HangingProtocolEditor controller;
	private Map components;

	public ProtocolFormFactory(HangingProtocolEditor controller, Map components) {
		super();
		this.controller = controller;
		this.components = components;
        // Labels come from the hanging protocol bundle; some combo texts exist only in the
        // windowing bundle.
        hangingResource = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        windowingResource = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
	}

	/*
	 * Creation of new item panels for CheckBoxes, ComboBoxes, etc. 
	 */

	/** New Item Panel is a Panel with larger gap between elements */
	public JPanel createPanel(String item) {
		return createLabeledPanel(item, 5, 0, false);
	}

	public JPanel createLabeledPanel(String item, int hgap, int vgap,
			boolean indented) {
		JPanel cb = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, hgap, vgap));
        if(indented)
        	cb.add(new JLabel("   "));
        // The checkbox is created from the hanging protocol resources under the item key.
        cb.add(hangingResource.createCheckBoxView(item));
		return cb;
	}

	/** Visibilty Panel <p/> 
	 * <table bgcolor="#ffcccc"> <td>
	 * <code>[x] Checkbox (o) visible (o) invisible</code> </td> </table>
	 */
	public JPanel createVisibilityPanel(String item) {
		JPanel jp = createPanel(item);
        ButtonGroup bg = new ButtonGroup();
        jp.add(createRadioButton(item, bg, true, "CHOICE_VISIBLE"));
        jp.add(createRadioButton(item, bg, false, "CHOICE_INVISIBLE"));
		return jp;
	}

	/** Enabled Panel <p/> 
	 * <table bgcolor="#ffcccc"> <td>
	 * <code>[x] Checkbox (o) enabled (o) disabled</code> </td> </table>	
	 */
	public JPanel createEnabledPanel(String item) {
		JPanel jp = createPanel(item);
        ButtonGroup bg = new ButtonGroup();
        jp.add(createRadioButton(item, bg, true, "enabled"));
        jp.add(createRadioButton(item, bg, false, "disabled"));
		return jp;
	}

	/** Combo Box Panel <p/>
	 * <table bgcolor="#ffcccc"> <td>
	 * <code>[x] Checkbox [ Combo     v ]</code> </td> </table> 
	 */
	public JPanel createComboPanel(String item, JComboBox combo, String[] items,
			int selected) {
		return createComboPanelWithLabel(item, combo, items, selected, null);
	}

	/** Combo Box Panel <p/>
	 * <table bgcolor="#ffcccc"> <td>
	 * <code>[x] Checkbox [ Combo     v ] Label</code> </td> </table> 
	 */
	public JPanel createComboPanelWithLabel(String item, JComboBox combo,
			String[] items, int selected, String label) {
		JPanel jp = createPanel(item);
		jp.add(combo);
		
		combo.setEditable(false);
		combo.setMaximumRowCount(10);
		// A heavyweight popup is drawn in its own window instead of the layered pane.
		combo.setLightWeightPopupEnabled(false);
		// The name is the item key plus "CB", so an item "A" gives "ACB".
		combo.setName(item + "CB");

		if (label != null)
			jp.add(new JLabel(label));

		String s;
		for (int i = 0; i < items.length; i++) {
			// Texts are looked up in the hanging protocol bundle first, then in the windowing
			// resource manager.
			s = hangingResource.getText(items[i]);
			if (s == null)
				s = windowingResource.getText(items[i]);
			if (s == null)
				s = windowingResource.getResourceManager().getResourceString(items[i]); // some strings are in the windowing package
			combo.addItem(s);
			// The initial choice is matched by index into items.
			if (i == selected)
				combo.setSelectedItem(s);
		}
		// The listener is added after filling, so adding items and the initial selection fire no
		// events to the controller.
		combo.addItemListener(controller.getStateListener());
		return jp;
	}

    public JRadioButton createRadioButton(String item, ButtonGroup bg, boolean state, String label) {
        JRadioButton jrb = new JRadioButton();
        jrb.addActionListener(controller.getActionListener());
        jrb.setText(hangingResource.getText(label));
        jrb.setSelected(state);
        jrb.setName(item + "." + label);
        // The map key joins item and label without a separator, while the name uses a dot: item
        // "A" with label "enabled" gives key "Aenabled" and name "A.enabled".
        components.put(item+label, jrb);
        // The shared group makes the buttons of one panel mutually exclusive; the caller's state
        // decides which starts selected.
        bg.add(jrb);
        return jrb;
    }

	public JPanel createIndentedPanel(String item) {
		return createLabeledPanel(item, 5, 0, true);
	}

	
}
