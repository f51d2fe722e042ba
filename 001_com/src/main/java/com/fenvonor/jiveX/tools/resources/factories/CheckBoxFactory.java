package com.fenvonor.jiveX.tools.resources.factories;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;

/**
 * Factory for creating {@link JCheckBox}es using the given style
 */
public class CheckBoxFactory extends AbstractButtonFactory {

	public CheckBoxFactory(ActionManager resources) {
		super(resources);
	}
	
	/**
	 * creates a checkbox component from the style descriptor
	 */
	private AbstractButton createCheckBox(String name, BaseAction action, ComponentStyle buttonStyle) {
		AbstractButton checkbox;
		
		// Only the two checkbox styles are built; any other style returns null without resources
		// applied.
		switch (buttonStyle) {
		case CHECKBOX_ICON_TEXT:
		case CHECKBOX_TEXT:
			checkbox = new JCheckBox(action);
			break;
		default:
			return null;
		}

		if (checkbox!=null) {
			applyResources(checkbox, buttonStyle, new ComponentContext(name, action, resources.getResourceManager()));
			
			// For a text-only style the icon is cleared again after applyResources, so the
			// checkbox shows its text with the look-and-feel check mark.
			if (buttonStyle.hasText() && !buttonStyle.hasIcon()) {
				checkbox.setIcon(null);
			}
		}
		return checkbox;
	}
	
	/**
	 * Despite the icon in its name, the TristateCheckBox gets CHECKBOX_TEXT resources and a null
	 * icon.
	 */
	private AbstractButton createIconCheckBox(String name, BaseAction action) {
		var checkbox = new TristateCheckBox(action);
		applyResources(checkbox, ComponentStyle.CHECKBOX_TEXT, new ComponentContext(name, action, resources.getResourceManager()));
		checkbox.setIcon(null);
		return checkbox;
	}
	
	/**
	 * Creates a {@link JCheckBox} in the <code>CHECKBOX_TEXT</code> style.
	 * The tooltip comes from the resources, else from the <code>action.ShortDescription</code>.
	 */
	public JCheckBox createCheckBox(String name, BaseAction action){
		return (JCheckBox) createCheckBox(name, action, ComponentStyle.CHECKBOX_TEXT);
	}
	
	/**
	 * Creates a {@link TristateCheckBox} configured in the <code>CHECKBOX_TEXT</code> style, without icon.
	 * The tooltip comes from the resources, else from the <code>action.ShortDescription</code>.
	 */
	public TristateCheckBox createIconCheckBoxView(String name, BaseAction action){
		return (TristateCheckBox) createIconCheckBox(name, action);
	}

	/**
	 * Creates a {@link JCheckBox} in the <code>CHECKBOX_ICON_TEXT</code> style.
	 * The tooltip comes from the resources, else from the <code>action.ShortDescription</code>.
	 */
	public JCheckBox createIconTextCheckBox(String name, BaseAction action){
		return (JCheckBox)createCheckBox(name, action, ComponentStyle.CHECKBOX_ICON_TEXT);
	}
	
	/**
	 * Only CHECKBOX_TEXT and CHECKBOX_ICON_TEXT produce a checkbox. Other styles return null and a
	 * null style throws NullPointerException; a TristateCheckBox is reachable only through
	 * createIconCheckBoxView.
	 */
	@Override
	public JComponent createComponent(String componentName, BaseAction action, ComponentStyle style, Object extra) {
		JCheckBox button = null;
		switch (style) {
		case CHECKBOX_TEXT:
			button = createCheckBox(componentName, action);
			break;
		case CHECKBOX_ICON_TEXT:
			button = createIconTextCheckBox(componentName, action);
			break;
		}
		return button;
	}



}
