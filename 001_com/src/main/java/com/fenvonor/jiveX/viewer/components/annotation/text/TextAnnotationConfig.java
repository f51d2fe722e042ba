/*
 * Holds the text annotation settings in one process-wide instance: fixed constants such as key
 * strokes, the anchor offset and the default template, plus mutable flags and the chosen key
 * stroke. It decides whether templates may be edited by combining the license tier, the login
 * server version and the session's rights. It also picks the matching localized tooltips.
 * writeConfig stores only the enter-key behaviour and the history flag.
 */
package com.fenvonor.jiveX.viewer.components.annotation.text;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateVisibility;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Event;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.nio.file.FileSystems;

import javax.swing.KeyStroke;

public class TextAnnotationConfig {

	private static final KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	private static final KeyStroke shiftEnterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Event.SHIFT_MASK);
	private static final KeyStroke defaultEnterKey = enterKey;
	private static final Point anchorOffset = new Point(4, 20);
	private static final int defaultMargin = 10;

	/**
	 * Looked up once, during class initialization, and then returned by every later
	 * getSelectionLabel call.
	 */
	private static final String selectionLabel = ResourceCache.getBundle(ResourcePath.VB_ANNOTATION).getResourceString(TextAnnotationKeys.TEMPLATE_SELECTION_DROPDOWN);
	private static final Template defaultTemplate = new Template("Determines box width", "Determines box width", TemplateVisibility.CONFIGURATION_VALUE, "CALIBRATION_TEXT", "CALIBRATION_TEXT");
	/**
	 * Taken from the default file system, for example "/" on Unix-like systems and "\" on Windows.
	 */
	private static final String fileSeparator = FileSystems.getDefault().getSeparator();
	private static final String fileExtension = ".xml";
	/**
	 * Compared against the login server's version in isServerVersionSupported.
	 */
	static final VisusVersionString minServerVersion = new VisusVersionString("5.2.3", ".");
	public static final String typeId = "jivex.viewer.components.editor.TextAnnotation";

	public String getTypeId() {
		return typeId;
	}

	public String getSelectionLabel() {
		return selectionLabel;
	}

	public Template getDefaultTemplate() {
		return defaultTemplate;
	}

	public KeyStroke getEnterKey() {
		return enterKey;
	}

	public KeyStroke getShiftEnterKey() {
		return shiftEnterKey;
	}

	public KeyStroke getDefaultEnterKey() {
		return defaultEnterKey;
	}

	public Point getAnchorOffset() {
		return anchorOffset;
	}

	public int getDefaultMargin() {
		return defaultMargin;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public String getFileSeparator() {
		return fileSeparator;
	}

	private TextAnnotationConfig() {
		this.session = SessionInfo.getInstance();
		this.resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		this.viewer = LicenseManager.getInstance();
		this.serverInfo = LoginServerConfiguration.getInstance();
	}

	private static TextAnnotationConfig instance;

	private boolean enabled = true;
	private boolean historyEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * Starts as defaultEnterKey. setKeyStroke never stores null, and getKeyStroke restores the
	 * default if it finds null.
	 */
	private KeyStroke keyStroke = defaultEnterKey;

	SessionInfo session;
	ResourceActionRegistry resources;
	LicenseManager viewer;
	LoginServerConfiguration serverInfo;

	public static TextAnnotationConfig getInstance() {
		if(instance == null) {
			instance = new TextAnnotationConfig();
		}
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public KeyStroke getKeyStroke() {
		if (keyStroke == null) {
			keyStroke = defaultEnterKey;
		}

		return keyStroke;
	}

	/**
	 * A null key or a key equal to the current one leaves the setting unchanged; any other key
	 * replaces it.
	 */
	public void setKeyStroke(KeyStroke key) {
		if (isValidKeyStroke(key)) {
			keyStroke = key;
		}
	}

	private boolean isValidKeyStroke(KeyStroke key) {
		return key != null && !key.equals(keyStroke);
	}

	/**
	 * isServerVersionSupported already fails when there is no license tier, so the first test here
	 * only lets the check stop early.
	 */
	public boolean isEditable() {
		return isServerEnabled() && isServerVersionSupported();
	}

	public boolean isServerEnabled() {
		return viewer.isAnyLicenseTier();
	}

	/**
	 * Without a license tier this is false. Otherwise it passes when
	 * minServerVersion.compareTo(loginServerVersion) is zero or negative.
	 */
	public boolean isServerVersionSupported() {
		if (!isServerEnabled()) {
			return false;
		}
		VisusVersionString loginServerVersion = serverInfo.getLoginServerVersion();
		return minServerVersion.compareTo(loginServerVersion) <= 0;
	}

	public void setShareEnabled(boolean enabled) {
		this.shareEnabled = enabled;
	}

	public boolean isShareEnabled() {
		return this.shareEnabled;
	}

	/**
	 * All three must hold: isEditable, the session's edit right, and shareEnabled.
	 */
	public boolean canEditTemplates(){
		return isEditable() && session.canEdit() && isShareEnabled();
	}

	/**
	 * Depends only on the session's delete right, with no license, version or sharing check.
	 */
	public boolean canDeleteTemplates() {
		return session.canDelete();
	}

	/**
	 * Chooses one of three texts. The unsupported-version text wins whenever the version check
	 * fails, which includes the case without a license tier. Next comes the server-not-available
	 * text when sharing is off. Otherwise it returns the user-rights text without checking the
	 * session's rights itself.
	 */
	public String getEditingButtonTooltip() {
		if (!isServerVersionSupported()) {
			return resources.getResourceManager().getResourceString(TextAnnotationKeys.TEMPLATE_EDITING_BUTTON_UNSUPPORTED_SERVER_VERSION_INSUFFICIENT);
		}
		
		return !isShareEnabled()
				? resources.getResourceManager().getResourceString(TextAnnotationKeys.TEMPLATE_EDITING_BUTTON_SERVER_NA)
						: resources.getResourceManager().getResourceString(TextAnnotationKeys.TEMPLATE_EDITING_BUTTON_USER_RIGHTS_INSUFFICIENT);
	}

	public boolean isHistoryEnabled() {
		return historyEnabled;
	}

	public void setHistoryEnabled(boolean enabled) {
		this.historyEnabled = enabled;
	}

	/**
	 * The version check also fails without a license tier, so in that case the unsupported-version
	 * text is returned.
	 */
	public String getCopyingTooltip() {
		if (isServerVersionSupported()) {
			return resources.getResourceManager().getResourceString(TextAnnotationKeys.TEMPLATE_COPYING);
		}
		return resources.getResourceManager().getResourceString(TextAnnotationKeys.TEMPLATE_COPYING_UNSUPPORTED_SERVER_VERSION_INSUFFICIENT);
	}

	/**
	 * Writes only enterSubmitsText and historyEnabled; enabled, shareEnabled and the key stroke
	 * itself are not stored.
	 */
	public void writeConfig(ConfigurationElement config) {
		writeEnterSubmitsText(config);
		writeHistoryEnabled(config);
	}

	private void writeEnterSubmitsText(ConfigurationElement config) {
		// any other key stroke falls back to the behaviour of the default key
		boolean enterSubmitText = keyStroke.equals(enterKey) ? true : 
			keyStroke.equals(shiftEnterKey) ? false : defaultEnterKey.equals(enterKey);
		// Enter gives true and Shift+Enter gives false. Because defaultEnterKey is enterKey, the
		// fallback for any other stroke also gives true.
		config.addAttribute("enterSubmitsText", enterSubmitText);
	}
	
	private void writeHistoryEnabled(ConfigurationElement config) {
		config.addAttribute("historyEnabled", historyEnabled);
	}

}
