package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Creates JTextFields named after a resource key, with a tooltip from that key.
 */
public class TextFieldFactory implements ComponentFactory
{
	/**
	 * This client property holds the resource key that applyResources reads back to reapply the
	 * tooltip.
	 */
	private static final String RESOURCE_KEY_PROPERTY = "JTextFieldFactory.RESOURCE_KEY";
	
	private ResourceActionRegistry resources;
	
	public TextFieldFactory(ResourceActionRegistry resources){
		this.resources = resources;
	}
	
	/**
	 * creates a JTextField of the specified style
	 * @param resourceKey the text resource key
	 * @param style the actual style which determines the type  
	 * @return the JTextField
	 * @throws NoSuchElementException if resources can not be found
	 */
	private JTextField createTextFieldOfType(String resourceKey, ComponentStyle style) 
	throws NoSuchElementException {
		JTextField field = null;
		// Only TEXTFIELD produces a field; any other style returns null without configuring
		// anything.
		switch(style){
		case TEXTFIELD:{
			field = new JTextField();
			break;
		}
		}
		if(field != null){
			configure(field, style, new ComponentSpec(resourceKey, null, resources.getResourceManager()));
		}
		return field;
	}
	
	/**
	 * Creates a JTextField and initializes it with resources 
	 * corresponding to arg key.
	 * @param key resource key (prefix for component specific resources) 
	 * @return new object of type JTextField
	 * @throws NoSuchElementException if no resources could be found
	 */
	public JTextField createTextField(String key)
	throws NoSuchElementException {
		return createTextFieldOfType(key, ComponentStyle.TEXTFIELD);
	}
	
	/**
	 * Searches corresponding resources and applies this to the 
	 * JTextField. It expects a client property
	 * with key "JTextFieldFactory.RESOURCE_KEY" which references
	 * the text resources (tool tip, ...) which should be applied. 
	 * @param field JTextField object to adapt 
	 * @param resourceManager this specific resourceManager will be used 
	 */	
	public static void applyResources(final JTextField field, final IconResourceManager resourceManager){
		// A field without this property is left unchanged.
		String key = (String) field.getClientProperty(RESOURCE_KEY_PROPERTY);
		if(key != null)	ToolTips.setToolTip(field, key, resourceManager);
	}

	@Override
	public void configure(Component target, ComponentStyle style, ComponentSpec spec) {
		if(!(target instanceof JTextField))	return;
		JTextField field = (JTextField)target;
		
		// The component name and the tooltip both come from spec.text.
		ComponentNamer.setTextComponentName(field, spec.text);
		field.putClientProperty(RESOURCE_KEY_PROPERTY, spec.text);
		ToolTips.setToolTip(field, spec.text, spec.resources);
	}

	@Override
	public JComponent create(String key, BaseAction model, ComponentStyle style, Object ctx) {
		// model, style and ctx are ignored; this always builds a TEXTFIELD-style field.
		return createTextField(key);
	}

}
