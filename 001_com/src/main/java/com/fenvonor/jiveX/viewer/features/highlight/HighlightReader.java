/*
 * Builds Highlight objects from the highlights.xml classpath resource. The resource is parsed into
 * a configuration tree, and only version blocks that the viewer version is after or equal to are
 * kept. Each highlight entry in those blocks whose command resolves to GUI components becomes a
 * Highlight. Read and parse failures are logged rather than thrown, so the result may be empty.
 */
package com.fenvonor.jiveX.viewer.features.highlight;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerVersion;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.imageutil.ComponentFinder;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HighlightReader {
	private static final String highlightsResource = "highlights.xml";
	private static final String highlightElement = "highlight";
	private static final String versionElement = "version";
	private static final String descriptionElement = "description";
	private static final String linkElement = "link";
	private static final String linkLabelElement = "linklabel";
	private static final String nameAttribute = "name";
	private static final String numberAttribute = "number";
	private static final String titleElement = "title";

	private Logger logger = LoggerFactory.getInstance("jx.vb.highlighter");

	private ExtendedViewerBean viewerBean;

	public HighlightReader(ExtendedViewerBean viewerBean) {
		this.viewerBean = viewerBean;
	}

	public List<Highlight> readHighlights() {
		logger.info("start reading highlighter configuration");
		return collectHighlights(loadConfiguration());
	}

	private ConfigurationElement loadConfiguration() {
		// The whole stream is read into memory and decoded with the platform default charset
		// before parsing.
		try (InputStream inputStream = openResource()) {
			return RootElement.parseXMLString(new String(FileAccess.getByteArray(inputStream)));
		} catch (IOException e) {
			logger.error(e, e);
		} catch (Exception e) {
			logger.error("Unable to parse highlights file:\n" + e);
		}
		// Reached after either catch has logged its error. A freshly constructed element is
		// returned so collectHighlights never gets null.
		return new ConfigurationElement();
	}

	InputStream openResource() {
		// Resolved through HighlightManager's class loader, and getResourceAsStream gives null
		// when the resource is absent. It is package-private so it can be overridden.
		return HighlightManager.class.getClassLoader().getResourceAsStream(highlightsResource);
	}

	private List<Highlight> collectHighlights(ConfigurationElement configurationElement) {
		List<Highlight> result = new ArrayList<>();
		try {
			for (ConfigurationElement version : configurationElement.getAllChildrenWithName(versionElement)) {
				// A version block without a number attribute is parsed from an empty string.
				String originalVersionString = version.getAttributeAsString(numberAttribute, "");
				VisusVersionString versionToParse = new VisusVersionString(originalVersionString);
				logger.debug("originally configured highlight version: " + versionToParse);
				// When the micro part is 0, both the configured number and the viewer version
				// (with its extra part dropped) go through decreaseMicroVersion, so both sides are
				// adjusted alike before comparing.
				if (versionToParse.getMicroVersion() == 0)
					versionToParse = versionToParse.decreaseMicroVersion();

				// The viewer version is looked up again for every version block.
				VisusVersionString configuredVersion = ViewerVersion.getVersion();
				logger.debug("original viewer version: " + configuredVersion);
				VisusVersionString originalConfiguredVersion = new VisusVersionString(configuredVersion.getVersionWithoutExtra());
				if (originalConfiguredVersion.getMicroVersion() == 0)
					originalConfiguredVersion = originalConfiguredVersion.decreaseMicroVersion();

				// A block's highlights are added when the viewer version is after or equal to the
				// block's number. Otherwise only a warning is logged.
				if (originalConfiguredVersion.after(versionToParse) ||
					originalConfiguredVersion.equals(versionToParse)) {
					logger.info("configured highlights of version '{}' will be added, while viewer version is {}", versionToParse, originalConfiguredVersion);
					for (ConfigurationElement highlight : version.getAllChildrenWithName(highlightElement)) {
						result.addAll(parseHighlight(highlight));
					}
				} else {
					logger.warn("configured highlights of version '{}' will not be added", versionToParse);
				}
			}
		} catch (ConfigurationException e1) {
			// A ConfigurationException ends the loop, but highlights collected from earlier blocks
			// are still returned.
			logger.error(e1, e1);
		}
		return result;
	}

	/**
	 * Returns either an empty list or a list with exactly one Highlight, so the caller can addAll
	 * without checks.
	 */
	private List<Highlight> parseHighlight(ConfigurationElement configurationElement) {
		List<Highlight> result = new ArrayList<>();
		String command = getAttributeValue(configurationElement, nameAttribute);
		// Title, description, link label and link are all read as attributes of the highlight
		// element, and any that are absent are null.
		String title = getAttributeValue(configurationElement, titleElement);
		String description = getAttributeValue(configurationElement, descriptionElement);
		String linkLabel = getAttributeValue(configurationElement, linkLabelElement);
		String link = getAttributeValue(configurationElement, linkElement);
		List<Component> components = createComponentLocator().findComponents(command);
		if (components != null && !components.isEmpty()) {
			Highlight highlight = new Highlight();
			highlight.setCommandName(command);
			highlight.setTitle(title);
			highlight.setDescription(description);
			// The link label is stored only along with a non-empty link, so without one both stay
			// null and hasLink is false.
			if (link != null && !link.isEmpty()) {
				highlight.setLinkLabel(linkLabel);
				highlight.setLink(link);
			}
			for (Component component : components) {
				// FunctionPanel instances go to the function list, which getVisibleComponents puts
				// first.
				if (component instanceof FunctionPanel)
					highlight.addFunctionComponent(component);
				else
					highlight.addComponent(component);
			}
			result.add(highlight);
			logger.debug("highlight added for command: {}", command);
		} else {
			logger.info("highlight not added, could not find the gui component for command: {}", command);
		}
		return result;
	}

	private String getAttributeValue(ConfigurationElement configurationElement, String attribute) {
		String value = null;
		Vector<String> attributes = configurationElement.getAttribute(attribute);
		if (attributes != null) {
			// Only the first value of the attribute is used.
			value = attributes.get(0);
		}
		return value;
	}

	ComponentFinder createComponentLocator() {
		// A new finder is created for each highlight parsed. It is package-private so it can be
		// overridden.
		return new ComponentFinder(viewerBean);
	}

	void setLogger(Logger logger) {
		this.logger  = logger;
	}
}
