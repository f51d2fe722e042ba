package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;

/**
 * The Class VisusMultiLineLabelFactory.
 */
public class VisusMultiLineLabelFactory implements VisusComponentFactory {
	private ModelViewAccess modelViewAccess;

	/**
	 * Instantiates a new visus multi line label factory.
	 * 
	 * @param modelViewAccess
	 *            the model view access
	 */
	public VisusMultiLineLabelFactory(ModelViewAccess modelViewAccess) {
		this.modelViewAccess = modelViewAccess;
	}

	/**
	 * Creates the visus multi line label.
	 * 
	 * @param resourceKey
	 *            the resource key
	 * @param config
	 *            the config
	 * @return the multi line label
	 */
	private MultiLineLabel createVisusMultiLineLabel(String resourceKey, ComponentConfiguration config) {
		MultiLineLabel label = null;

		// Only MULTILINELABEL is handled. Any other configuration returns null without
		// configuration.
		switch (config) {
		case MULTILINELABEL:
			label = new MultiLineLabel();
			break;
		default:
			label = null;
		}

		if (label != null) {
			// A label has no action, so null is passed in the action position.
			configureComponent(label, config, new ComponentFactoryResources(resourceKey, null, modelViewAccess.getResourceInterface()));
		}

		return label;

	}

	/**
	 * New MultiLine label.
	 * 
	 * @param resourceKey
	 *            the resource key
	 * @return the MultiLine label
	 */
	public MultiLineLabel newMultiLineLabel(String resourceKey) {
		return createVisusMultiLineLabel(resourceKey, ComponentConfiguration.MULTILINELABEL);
	}

	/**
	 * Updates the label text.
	 * 
	 * @param panelLabel
	 *            the panel label
	 * @param labelKey
	 *            the label key
	 * @param resources
	 *            the resources
	 * @param formatParams
	 *            replaced parameters
	 */
	private void updateText(MultiLineLabel panelLabel, String labelKey, Resources resources, String... formatParams) {
		// A missing name clears the text. With varargs called without extra arguments,
		// formatParams is an empty array rather than null, so the formatter still runs.
		String value = resources.getName(labelKey);
		if (value != null) {
			if (formatParams != null)
				value = resources.getResourceFormatter().format(value, (Object[]) formatParams);
			panelLabel.setText(value);
		} else {
			panelLabel.setText(null);
		}
	}

	@Override
	public void configureComponent(Component component, ComponentConfiguration configuration, ComponentFactoryResources factoryResources) {

		if (!(component instanceof MultiLineLabel)) {
			return;
		}

		MultiLineLabel label = (MultiLineLabel) component;

		// The key must have a name resource, otherwise NoSuchElementException is thrown. This
		// check runs before the null-key test below.
		if (!factoryResources.resources.containsName(factoryResources.resourceKey)) {
			StringBuilder message = new StringBuilder();
			message.append("No Label Resources found for key ");
			message.append(factoryResources.resourceKey);
			message.append("(searched for ");
			message.append(factoryResources.resourceKey);
			message.append(".NAME");
			message.append(")");

			throw new NoSuchElementException(message.toString());
		}

		if (factoryResources.resourceKey != null) {
			// factoryResources.objects must be null or a String[], or the cast fails.
			updateText(label, factoryResources.resourceKey, factoryResources.resources, (String[]) factoryResources.objects);
			// tooltip
			JComponentFactory.updateTooltip(label, factoryResources.resourceKey, factoryResources.resources, (String[]) factoryResources.objects);
		}

		GuiTestID.setJTextComponentID(label, factoryResources.resourceKey);
	}

	@Override
	public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration, Object factoryResources) {
		// The action and factoryResources are ignored here.
		return createVisusMultiLineLabel(resourceKey, configuration);
	}

}
