/*
 * Builds LabelTextArea components whose multi-line text is read from a resource manager. The
 * public creator passes a key and the MULTILINELABEL style to the private one, which makes the
 * component. It then configures the component with a spec that holds no action and no format
 * arguments. configure requires a NAME resource for the key, then sets the text and the tooltip,
 * and finally the component name.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class MultiLineLabelFactory implements ComponentFactory {

	private ResourceActionRegistry resources;


	public MultiLineLabelFactory(ResourceActionRegistry resources) {
		this.resources = resources;
	}
	
	// Implementation
	private LabelTextArea createMultiLineLabel(String command, ComponentStyle style)  {
		LabelTextArea label = null;

		// Any style other than MULTILINELABEL yields null, which is then returned without
		// configuration.
		switch(style) {
			case MULTILINELABEL:
					label = new LabelTextArea();
  				break;
		}

		try {
			if (label != null) {
				configure(label, style, new ComponentSpec( command, null, resources.getResourceManager()));
			}
		}catch(NoSuchElementException e) {
			throw wrapException(e);
		}

		return label;
			
	}

	public LabelTextArea createMultiLineLabel(String command){
		return createMultiLineLabel(command, ComponentStyle.MULTILINELABEL);
	}


	/**
	 * Unlike LabelFactory, a missing name clears the text to null and does not fall back to
	 * another resource.
	 */
	private void setMultiLineText(LabelTextArea label, String command, IconResourceManager resources, String... args) {
		String labelResource = resources.getName(command);

		try {
			if (labelResource != null) {
				if (args != null) {
					labelResource = resources.getFormatter().format(labelResource, (Object[])args);
				}
				label.setText(labelResource);
			} else {
				label.setText(null);
			}
		}catch(NoSuchElementException ex) {
			throw wrapException(ex);
		}
	}


	@Override
	public void configure(Component component, ComponentStyle style,
			ComponentSpec spec) {
		try {
			if (!(component instanceof LabelTextArea))
				return;
		}catch(NoSuchElementException ex) {
			throw wrapException(ex);
		}

		LabelTextArea label = (LabelTextArea) component;

		// Throws for a key without a NAME resource, and the message names the searched key; for
		// key FOO it reports FOO.NAME.
		if (!spec.resources.hasName(spec.text)) {
			throw new NoSuchElementException("No Label Resources found for key " + spec.text 
					+ "(searched for " + spec.text + ".NAME" + ")");
		}

		try {
			if (spec.text != null) {
				setMultiLineText(label, spec.text, spec.resources, (String[]) spec.args);
				ToolTips.setToolTip(label, spec.text, spec.resources, (String[]) spec.args);
			}

		}catch(NoSuchElementException ex) {
			throw wrapException(ex);
		}
		
		ComponentNamer.setTextComponentName(label, spec.text);
	}

	@Override
	public JComponent create(String key, BaseAction linkedAction,
			ComponentStyle style, Object args) {
		// The linked action and args are ignored.
		return createMultiLineLabel(key, style);
	}

	/**
	 * Returns the same exception, so its message and stack trace are kept.
	 */
	private static NoSuchElementException wrapException(NoSuchElementException e) {
		return e;
	}

}
