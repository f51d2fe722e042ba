/*
 * Restores text annotation settings from the TextAnnotationConfiguration child of the
 * configuration element into the supplied settings object, then clears history and templates in
 * the supplied template manager. When the child is absent, fixed defaults are applied instead: the
 * default enter key, history on and input mode on. Each stored value is read on its own, so a
 * value that cannot be read falls back to its default without stopping the others.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.swing.KeyStroke;

public class TextAnnotationConfigurator extends ViewerBeanConfigurator {

	public static final String TEXT_ANNOTATION_CONFIGURATION = "TextAnnotationConfiguration";
	public static final String ENTER_SUBMITS_TEXT = "enterSubmitsText";
	public static final String NEW_INPUT_MODE_ENABLED = "newTextAnnotationInputModeEnabled";
	public static final String HISTORY_ENABLED = "historyEnabled";
	
	private static final String LOG_PREFIX =
		"TextAnnotationConfigurator: ";
	
	Logger logger;
	
	private TextAnnotationConfig settings;
	private TemplateManager view;
	
	public TextAnnotationConfigurator(ConfigurationElement configurationElement, ExtendedViewerBean viewerBean, TextAnnotationConfig settings, TemplateManager view) {
		super(configurationElement, viewerBean);
		
		this.settings = settings;
		this.view = view;
		
		// The logger is keyed by the settings' type id, so settings must not be null when the
		// configurator is constructed.
		logger = LoggerFactory.getInstance(settings.getTypeId());
	}
	
	@Override
	public void configure() throws ConfigurationException {
		boolean contains = false;
		
		contains = configurationElement.hasChild(TEXT_ANNOTATION_CONFIGURATION);
		
		if (contains) {
			ConfigurationElement child = configurationElement.getChild(TEXT_ANNOTATION_CONFIGURATION);
			restoreSettings(child);
		} else {
			applyDefaults();
			
			logger.debug(LOG_PREFIX + "Text annotation configuration could not be restored from profile, because no stored settings could be found." +
					"Default values will be used");
		}
	}

	/**
	 * Runs when the profile has no stored settings; history is always cleared, but templates only
	 * when the settings are editable.
	 */
	private void applyDefaults()
	{
		settings.setKeyStroke(settings.getDefaultEnterKey());
		settings.setHistoryEnabled(true);
		settings.setEnabled(true);
		
		view.clearHistory();
		if (settings.isEditable()) {
			view.clearTemplates();
		}
	}
	
	/**
	 * restoreInputMode must run before the isEnabled check, because that check reads the value it
	 * just restored; with the input mode off, history and templates are left untouched.
	 */
	private void restoreSettings(ConfigurationElement child) {
		restoreSubmitKey(child);
		restoreHistory(child);
		restoreInputMode(child);
		
		if (settings.isEnabled()) {

			view.clearHistory();
			if (settings.isEditable()) {
				view.clearTemplates();
			}
			
		}
	}

	private void restoreSubmitKey(ConfigurationElement child) {
		KeyStroke keyStroke;
		try {
			// A true value selects the enter key and false the shift+enter key; a value that
			// cannot be read falls back to the default enter key in the catch below.
			keyStroke = child.getBooleanValue(ENTER_SUBMITS_TEXT) ? settings.getEnterKey() : settings.getShiftEnterKey();
		} catch (ConfigurationException e) {
			logger.debug(LOG_PREFIX + "text submission key setting " +
					"could not be restored from profile" , e);
			keyStroke = settings.getDefaultEnterKey();
		}
		settings.setKeyStroke(keyStroke);
	}
	
	private void restoreHistory(ConfigurationElement child) {
		try {
			// A missing attribute yields true through the given default, and a read error also
			// ends with history enabled.
			settings.setHistoryEnabled(child.getBooleanValue(HISTORY_ENABLED, true));
		} catch (ConfigurationException e) {
			settings.setHistoryEnabled(true);
		}
	}
	
	private void restoreInputMode(ConfigurationElement child) {
		try {
			settings.setEnabled(child.getBooleanValue(NEW_INPUT_MODE_ENABLED, true));
		} catch (ConfigurationException e) {
			settings.setEnabled(true);
		}
	}
}
