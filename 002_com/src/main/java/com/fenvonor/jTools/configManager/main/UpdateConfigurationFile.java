/*
 * Migrates a server.xml configuration older than version 5 in place. patchServerXML loads the file
 * into a RootElement and walks the tree to rewrite IncludeConfig file paths. It then moves the
 * gateway messenger service's Enabled flag onto the root, sets version 5.0 and saves. Files with
 * other names, and files already at version 5 or above, are not changed.
 */
package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class UpdateConfigurationFile {
    private final Logger logger;

    public UpdateConfigurationFile(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Update a configuration server.xml File.
     *
     * @param configurationFile
     *            the configuration file
     * @throws ConfigurationException
     *             configuration exception
     */
    public void patchServerXML(final File configurationFile) throws ConfigurationException, IOException {
        // The name check ignores case, so "SERVER.XML" is patched as well; any other file returns
        // before it is read.
        if (!configurationFile.getName().equalsIgnoreCase("server.xml")) {
            return;
        }
        final RootElement rootElement = new RootElement(configurationFile, false);
        final float configVersion = rootElement.getConfigurationVersionFloat();
        if (configVersion < 5) {
            logger.info("Configuration File must be updated to the newest Version.");
            patchConfigElement(rootElement, configurationFile);
            patchGatewayMessangerService(rootElement);
            rootElement.setConfigurationVersion("5.0");
            rootElement.saveConfigurationFile(configurationFile);
        } else {
            logger.info("Configuration File is already upt to date. Current version: " + configVersion);
        }
    }

    /**
     * Works depth first: children that allow children are patched before their parent, and this
     * element's own IncludeConfig is handled last. Children that do not allow children are never
     * visited.
     */
    private void patchConfigElement(final ConfigurationElement ce, final File configurationFile) throws ConfigurationException {
        if (ce.getAllowsChildren()) {
            final Vector<ConfigurationElement> allChildren = ce.getAllChildren();
            for (final ConfigurationElement configurationElement : allChildren) {
                if (configurationElement.getAllowsChildren()) {
                    patchConfigElement(configurationElement, configurationFile);
                }
            }
        }
        patchIncludeConfigPath(ce, configurationFile);
    }

    private void patchIncludeConfigPath(final ConfigurationElement ce, final File configurationFile) throws ConfigurationException {
        if (ce.isExisting("IncludeConfig")) {
            final ConfigurationElement includeConfig = ce.getChild("IncludeConfig");
            String stringValue = includeConfig.getStringValue("file");
            String lowerValue = stringValue.toLowerCase();
            // strip leading "./" and "cfg/" path segments
            while (lowerValue.startsWith(".\\") || lowerValue.startsWith("./") || lowerValue.startsWith("cfg\\") || lowerValue.startsWith("cfg/")) {
                // A missing separator counts as Integer.MAX_VALUE so that the other one wins.
                // Cutting just past the first separator drops one prefix per pass, so
                // "./cfg/a.xml" becomes "cfg/a.xml" and then "a.xml".
                int backslashIndex = stringValue.indexOf("\\");
                int slashIndex = stringValue.indexOf("/");
                if (backslashIndex == -1) {
                    backslashIndex = Integer.MAX_VALUE;
                }
                if (slashIndex == -1) {
                    slashIndex = Integer.MAX_VALUE;
                }
                int min = Math.min(backslashIndex, slashIndex);
                min++;
                stringValue = stringValue.substring(min);
                lowerValue = stringValue.toLowerCase();
            }
            // A relative path is first resolved against the configuration file's directory. If
            // nothing exists there but the file exists one level up, the value gets a "../"
            // prefix. Absolute paths keep their stripped form.
            File checkFile = new File(stringValue);
            if (!checkFile.isAbsolute()) {
                checkFile = new File(configurationFile.getParent(), stringValue);
                if (!checkFile.exists()) {
                    checkFile = new File(configurationFile.getParent(), "../" + stringValue);
                    if (checkFile.exists()) {
                        stringValue = "../" + stringValue;
                    }
                }
            }
            // The attribute is written back even when the value did not change.
            includeConfig.addAttribute("file", stringValue);
        }
    }

    private void patchGatewayMessangerService(final ConfigurationElement rootElement) {
        try {
            final ConfigurationElement service = rootElement.getChild("ArchiveGatewayMessengerService");
            if (service != null) {
                // A missing Enabled value counts as false, so the root always gets "true" or
                // "false". A ConfigurationException here is only logged, so the version update and
                // save still happen.
                final boolean enabled = service.getBooleanValue("Enabled", false);
                service.removeAttribute("Enabled");
                rootElement.addAttribute("ArchiveGatewayMessengerServiceEnabled", Boolean.toString(enabled));
            }
        } catch (final ConfigurationException e) {
            logger.warn("Failed to parch ArchiveGatewayMessengerService configuraton.", e);
        }
    }
}
