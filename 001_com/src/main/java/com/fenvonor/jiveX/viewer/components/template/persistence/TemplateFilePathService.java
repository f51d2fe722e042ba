/*
 * Works out where a text annotation template lives, both as a local file path and as a remote
 * resource URL, for three scopes: global, group and user. Each directory starts from a root taken
 * from the resource constants. Local roots are keyed by the login server name and the viewer's
 * file separator. Group and user directories add a name segment and a trailing separator, and a
 * template file adds its name plus the viewer's file extension. Local forms end with the viewer's
 * separator and remote forms with "/", so each local location has a matching URL.
 */
package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.RVClientResourceConstants;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.nio.file.Path;
import java.nio.file.Paths;

public class TemplateFilePathService {

    private static final String LOG_PREFIX = "TemplateFilePathService: ";
    Logger logger;
    private TextAnnotationConfig viewerContext;
    private SessionInfo clientPathConfig;
    private RVClientResourceConstants resourceConstants;
    private LoginServerConfiguration userIdentity;


    public TemplateFilePathService(TextAnnotationConfig viewerContext, SessionInfo clientPathConfig, RVClientResourceConstants resourceConstants, LoginServerConfiguration userIdentity) {
        this.viewerContext = viewerContext;
        logger = LoggerFactory.getInstance(viewerContext.getTypeId());
        this.clientPathConfig = clientPathConfig;
        this.resourceConstants = resourceConstants;
        this.userIdentity = userIdentity;
    }


    /**
     * Paths.get joins the visibility-dependent directory and the file name with the platform
     * separator. The template's visibility alone picks the directory, so changing a template's
     * visibility changes where it is read and written.
     */
    public Path getTemplateFilePath(Template template) {
        String directoryPath = buildTemplateFilePath(template);
        String fileName = buildTemplateFileName(template);
        return Paths.get(directoryPath, fileName);
    }


    /**
     * The file name is appended directly with no separator added. Group and user directory URLs
     * end with "/", but for ALL templates the global root URL is used as returned, so it must
     * already end with a separator.
     */
    public JiveResourceURL getTemplateRemoteUrl(Template template) {
        String directoryUrl = buildTemplateUrl(template);
        String fileName = buildTemplateFileName(template);
        StringBuilder builder = new StringBuilder(directoryUrl);
        builder.append(fileName);
        return new JiveResourceURL(builder.toString());
    }


    /**
     * Returns only the directory part of the template URL, chosen by visibility exactly as in
     * getTemplateRemoteUrl.
     */
    public JiveResourceURL getTemplateDirectoryRemoteUrl(Template template) {
        String directoryUrl = buildTemplateUrl(template);
        return new JiveResourceURL(directoryUrl);
    }


    /**
     * Unlike the remote root, the local root is resolved per login server name and with the
     * viewer's file separator.
     */
    public Path getGlobalTemplatesRootDirectoryPath() {
        return Paths.get(resourceConstants.getTextAnnotationGlobalTemplatesRootDirectoryFilePath(userIdentity.getLoginServerName(), viewerContext.getFileSeparator()));
    }


    public JiveResourceURL getGlobalTemplatesRootDirectoryUrl() {
        String textAnnotationGlobalTemplatesRootDirectoryRemoteUrl = resourceConstants.getTextAnnotationGlobalTemplatesRootDirectoryRemoteUrl();
        return new JiveResourceURL(textAnnotationGlobalTemplatesRootDirectoryRemoteUrl);
    }


    /**
     * Null, empty and whitespace-only names are rejected, but a valid name is appended untrimmed.
     * For example, group "sales" gives the group root plus "sales" plus the separator.
     */
    public Path getGroupTemplateDirectoryPath(String groupName) {
        if (groupName == null || groupName.trim().isEmpty()) {
            throw new IllegalArgumentException(LOG_PREFIX + "getLocalTemplateDirectoryPathForUserGroup: Parameter userGroupName was null or empty");
        }
        StringBuilder builder = new StringBuilder(resourceConstants.getTextAnnotationGroupTemplatesRootDirectoryFilePath(userIdentity.getLoginServerName(), viewerContext.getFileSeparator()));
        builder.append(groupName);
        builder.append(viewerContext.getFileSeparator());
        return Paths.get(builder.toString());
    }


    /**
     * The trailing "/" is fixed here because URLs do not use the viewer's file separator, so this
     * URL can differ in its last character from the matching local path.
     */
    public JiveResourceURL getGroupTemplateDirectoryUrl(String groupName) {
        if (groupName == null || groupName.trim().isEmpty()) {
            throw new IllegalArgumentException(LOG_PREFIX + "getLocalTemplateDirectoryPathForUserGroup: Parameter userGroupName was null or empty");
        }
        StringBuilder builder = new StringBuilder(resourceConstants.getTextAnnotationGroupTemplatesRootDirectoryRemoteUrl());
        builder.append(groupName);
        builder.append("/");
        return new JiveResourceURL(builder.toString());
    }


    /**
     * Same checks and layout as the group path, under the user templates root. For example, login
     * "jdoe" gives the user root plus "jdoe" plus the separator.
     */
    public Path getUserTemplateDirectoryPath(String loginName) {
        if (loginName == null || loginName.trim().isEmpty()) {
            throw new IllegalArgumentException(LOG_PREFIX + "getLocalTemplateDirectoryPathForUser: Parameter loginName was null or empty");
        }
        StringBuilder builder = new StringBuilder(resourceConstants.getTextAnnotationUserTemplatesRootDirectoryFilePath(userIdentity.getLoginServerName(), viewerContext.getFileSeparator()));
        builder.append(loginName);
        builder.append(viewerContext.getFileSeparator());
        return Paths.get(builder.toString());
    }


    /**
     * Remote counterpart of getUserTemplateDirectoryPath, again ending with "/".
     */
    public JiveResourceURL getUserTemplateDirectoryUrl(String loginName) {
        if (loginName == null || loginName.trim().isEmpty()) {
            throw new IllegalArgumentException(LOG_PREFIX + "getRemoteTemplateDirectoryURLForUser: Parameter loginName was null or empty");
        }
        StringBuilder builder = new StringBuilder(resourceConstants.getTextAnnotationUserTemplatesRootDirectoryRemoteUrl());
        builder.append(loginName);
        builder.append("/");
        return new JiveResourceURL(builder.toString());
    }


    // The template directory depends on the visibility: global, group or user.
    private String buildTemplateFilePath(Template template) {
        StringBuilder builder;
        // ALL returns the global root unchanged. GROUP appends the value of getSessionToken(), and
        // any other visibility falls to the user root plus getContent(). A null visibility makes
        // the switch throw NullPointerException.
        switch (template.getVisibility()) {
            case ALL :
                    return resourceConstants.getTextAnnotationGlobalTemplatesRootDirectoryFilePath(userIdentity.getLoginServerName(), viewerContext.getFileSeparator());
            case GROUP :
                    builder = new StringBuilder(resourceConstants.getTextAnnotationGroupTemplatesRootDirectoryFilePath(userIdentity.getLoginServerName(), viewerContext.getFileSeparator()));
                    builder.append(clientPathConfig.getSessionToken());
                    builder.append(viewerContext.getFileSeparator());
                    return builder.toString();
            default:
                    builder = new StringBuilder(resourceConstants.getTextAnnotationUserTemplatesRootDirectoryFilePath(userIdentity.getLoginServerName(), viewerContext.getFileSeparator()));
                    builder.append(clientPathConfig.getContent());
                    builder.append(viewerContext.getFileSeparator());
                    return builder.toString();
        }
    }


    /**
     * Must stay in step with buildTemplateFilePath: the same visibility cases and the same
     * appended values, so that a template's local file and its remote URL point to the same
     * logical location.
     */
    private String buildTemplateUrl(Template template) {
        StringBuilder builder;
        switch (template.getVisibility()) {
            case ALL :
                return resourceConstants.getTextAnnotationGlobalTemplatesRootDirectoryRemoteUrl();
            case GROUP :
                    builder = new StringBuilder(resourceConstants.getTextAnnotationGroupTemplatesRootDirectoryRemoteUrl());
                    builder.append(clientPathConfig.getSessionToken());
                    builder.append("/");
                    return builder.toString();
            default:
                    builder = new StringBuilder(resourceConstants.getTextAnnotationUserTemplatesRootDirectoryRemoteUrl());
                    builder.append(clientPathConfig.getContent());
                    builder.append("/");
                    return builder.toString();
        }
    }


    /**
     * Nothing is inserted between name and extension, so the extension must carry its own dot.
     * With an extension of ".tpl", a template named "Memo" becomes "Memo.tpl".
     */
    private String buildTemplateFileName(Template template) {
        StringBuilder builder = new StringBuilder();
        builder.append(template.getName());
        builder.append(viewerContext.getFileExtension());
        return builder.toString();
    }


    /**
     * A pure pass-through to the resource constants; this service adds no logic of its own here.
     */
    public String getLocalResourceDirectory(String directory, String fileName) {
        return resourceConstants.getLocalResourceDirectoryPath(directory, fileName);
    }

    /**
     * Root of all per-user template directories, with no login name appended.
     */
    public JiveResourceURL getUserTemplatesRootDirectoryUrl() {
        String textAnnotationUserTemplatesRootDirectoryRemoteUrl = resourceConstants.getTextAnnotationUserTemplatesRootDirectoryRemoteUrl();
        return new JiveResourceURL(textAnnotationUserTemplatesRootDirectoryRemoteUrl);
    }
}
