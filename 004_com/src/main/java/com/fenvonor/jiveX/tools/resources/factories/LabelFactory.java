/*
 * Builds JLabel instances whose name, icon, text and tooltip come from a resource manager keyed by
 * a command string. Every public creator goes through createLabel, which makes a plain JLabel for
 * the four label styles. It then hands the label to configure with a spec that has no action and
 * no format arguments. configure uses the style's flags to choose the regular icon, the small icon
 * or neither, then sets the text and always a tooltip. A missing icon raises
 * NoSuchElementException, which is rethrown unchanged through wrapException.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.IconResourceManager;

/**
 * This class parses definitions for the labels:
 *	<LABEL_NAME>
 *		<NAME>Patientennamen:</NAME>        			<-- LABEL_NAME.NAME
 *		<TOOLTIP>Patientennamen eingeben</TOOLTIP>	<-- LABEL_NAME.TOOLTIP
 *	</LABEL_NAME>
 */
public class LabelFactory implements ComponentFactory {

	/**
	 * Supplies the IconResourceManager used for every lookup.
	 */
	private ResourceActionRegistry resources;

	public LabelFactory(ResourceActionRegistry resources) {
		this.resources = resources;
	}


	public JLabel createLabel(String key) throws NoSuchElementException {
		return createLabel(key, ComponentStyle.LABEL_TEXT);
	}

	public JLabel createIconLabel(String key) throws NoSuchElementException {
		return createLabel(key, ComponentStyle.LABEL_ICON);
	}

    public JLabel createSmallIconLabel(String key)  {
		return createLabel(key, ComponentStyle.LABEL_SMALLICON);
    }

	public JLabel createTextLabel(String command) throws NoSuchElementException {
		return createLabel(command, ComponentStyle.LABEL_TEXT);
	}


    /**
     * Unlike the private text setter, a missing name leaves the label's current text untouched and
     * does not fall back to another resource.
     */
    public void setLabelText(JLabel label, String command, IconResourceManager resourceStrings) {
    	String labelResource = resourceStrings.getName(command);
    	
        try {
	        if (labelResource != null) {
	            label.setText(labelResource);
	        }
        }catch(NoSuchElementException e){
        	throw wrapException(e);
        }
	}

	/**
	 * The text comes from the NAME resource, formatted with args when they are given, or else from
	 * the plain resource string. A null spec.args cast to String[] arrives here as a null array,
	 * so no formatting happens.
	 */
	private void setFormattedLabelText(JLabel label, String command, IconResourceManager resources, String... args) {
		String labelResource = resources.getName(command);
		
		try {
	        if (labelResource != null) {
	            if (args != null) {
	                labelResource = resources.getFormatter().format(labelResource, (Object[])args);
	            }
	            label.setText(labelResource);
	        } else {
	            label.setText(resources.getResourceString(command));
	        }
		}catch(NoSuchElementException e){
			throw wrapException(e);
		}
	}

    /**
     * Throws when the key has no icon resource, so the label is never left silently without an
     * icon.
     */
    private void setLabelIcon(JLabel label, String command, IconResourceManager resources) {
    	try {
	        if (resources.hasIcon(command)) {
	            label.setIcon(resources.getIcon(command));
	        }            else {
	            throw new NoSuchElementException("No ICON defined for " + command );
	        }
    	}catch(NoSuchElementException e){
    		throw wrapException(e);
    	}
    }

    private void setLabelSmallIcon(JLabel label, String command, IconResourceManager resources) {
    	try {
	        if (resources.hasSmallIcon(command)) {
	            label.setIcon(resources.getSmallIcon(command));
	        } else {
	            throw new NoSuchElementException("No ICON defined for " + command );
	        }
    	}catch(NoSuchElementException e){
    		throw wrapException(e);
    	}
    }
    

	// Implementation
	private JLabel createLabel(String command, ComponentStyle style)  {
		JLabel label = null;

		// Only the four LABEL_ styles produce a label. Any other style leaves it null, so
		// configure is skipped and create returns null.
		switch(style) {
			case LABEL_ICON:
			case LABEL_SMALLICON:
  			case LABEL_TEXT:
  			case LABEL_ICON_TEXT:
  				label = new JLabel();
  				break;
		}

		try {
			if (label != null) {
				configure(label, style, new ComponentSpec( command, resources.getResourceManager(), null));
			}
		}catch(NoSuchElementException e) {
			throw wrapException(e);
		}

		return label;
	}


	@Override
	public void configure(Component component, ComponentStyle style,
			ComponentSpec spec) {
		
		try {
			
			if (!(component instanceof JLabel))
			return;

		JLabel label = (JLabel) component;

		ComponentNamer.setLabelName(label, spec.text);

		// The regular icon takes precedence over the small icon. For LABEL_SMALLICON, hasIcon is
		// false and isSmallIcon is true, so the small icon is used. For LABEL_TEXT neither flag is
		// set, so no icon is looked up.
		if (style.hasIcon()) {
			setLabelIcon(label, spec.text, spec.resources);
		}
		else if (style.isSmallIcon()) {
			setLabelSmallIcon(label, spec.text, spec.resources);
		}
		
		if (style.hasText()) {
			setFormattedLabelText(label, spec.text, spec.resources, (String[]) spec.args);
		}
		
		// Runs for every style, including icon-only ones that get no text.
		ToolTips.setToolTip(label, spec.text, spec.resources, (String[]) spec.args);

		}catch(NoSuchElementException e) {
			throw wrapException(e);
		}
		
	}

	@Override
	public JComponent create(String key, BaseAction linkedAction,
			ComponentStyle style, Object args) {
		return createLabel(key, style);
	}
	
	/**
	 * Returns the same exception, so rethrowing keeps its message and stack trace.
	 */
	private static NoSuchElementException wrapException(NoSuchElementException e) {
		return e;
	}
}
