/*
 * Copies one user's template files to another user's directory on the login server, through the
 * resource gateway. copyTemplates lists the source directory, keeps the entries whose names end
 * with the configured file extension, fetches each one and uploads it to the destination
 * directory. getLastName turns a resource path into its last name; TemplateCopyingService also
 * uses it to name the user directories it lists.
 */
package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 * Copies the templates of one user to another on the login server.
 */
public class TemplateStore {

    private static final String LOG_PREFIX = "TemplateStore: ";
    Logger logger;
    private TextAnnotationConfig config;
    private TemplateFilePathService pathResolver;
    private TemplateResourceGateway serverClient;
    private LoginServerConfiguration serverConfig;

    public TemplateStore(TextAnnotationConfig config, TemplateFilePathService pathResolver, TemplateResourceGateway serverClient,
                         LoginServerConfiguration serverConfig) {
        // The logger takes the config's type id, so a null config fails here already.
        logger = LoggerFactory.getInstance(config.getTypeId());
        this.config = config;
        this.pathResolver = pathResolver;
        this.serverClient = serverClient;
        this.serverConfig = serverConfig;
    }

    /**
     * Uploads every template file of the source user's template directory on the login server to
     * the destination user's template directory, under the same file name.
     */
    public void copyTemplates(String sourceUserName, String destinationUserName) {
        String server = serverConfig.getLoginServerName();
        // Resolved once before the loop: every copied file goes into this directory.
        JiveResourceURL destinationDirectoryUrl = pathResolver.getUserTemplateDirectoryUrl(destinationUserName);
        try {
            for (JiveResourceURL templateUrl : serverClient.listResources(pathResolver.getUserTemplateDirectoryUrl(sourceUserName), false, server)) {
                String fileName = getLastName(templateUrl);
                // Names come from getLastName, so the extension check sees only the file name, not
                // the directory path.
                if (!fileName.endsWith(config.getFileExtension())) {
                    continue;
                }
                JiveResourceObject template = serverClient.getResource(templateUrl, server);
                serverClient.updateResource(server, destinationDirectoryUrl, new File(fileName), template, false);
                logger.debug(LOG_PREFIX + "copied template {} from {} to {}", fileName, sourceUserName, destinationUserName);
            }
        } catch (IOException e) {
            logger.error(LOG_PREFIX + "the templates of " + sourceUserName + " could not be copied to " + destinationUserName + ".", e);
        }
    }

    /**
     * The last part of the resource path, e.g. "max" for ".../users/max/".
     */
    static String getLastName(JiveResourceURL url) {
        String path = url.getResourcePath();
        // Strips every trailing slash, so ".../max//" still gives "max" rather than an empty name.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // Without a slash lastIndexOf gives -1, so the whole path is returned, e.g. "max" gives
        // "max".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
