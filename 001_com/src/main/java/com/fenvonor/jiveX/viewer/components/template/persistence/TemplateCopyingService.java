package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.requestservice.ServerType;
import com.fenvonor.jiveX.client.userservice.UserService;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Users for the template copying dialog: the users whose template directories exist on the login
 * server (the copying sources), and the user groups and their users known to the login server (the
 * destinations).
 */
public class TemplateCopyingService {

    private static final String LOG_PREFIX = "TemplateCopyingService: ";
    Logger logger;
    private TemplateFilePathService pathResolver;
    private TemplateResourceGateway serverClient;
    private LoginServerConfiguration serverConfig;
    private UserService userService;

    public TemplateCopyingService(TemplateFilePathService pathResolver, TextAnnotationConfig config, TemplateResourceGateway serverClient,
                                  LoginServerConfiguration serverConfig, UserService userService) {
        logger = LoggerFactory.getInstance(config.getTypeId());
        this.pathResolver = pathResolver;
        this.serverClient = serverClient;
        this.serverConfig = serverConfig;
        this.userService = userService;
    }

    /**
     * The names of the user template directories on the login server. Empty when they cannot be
     * listed.
     */
    public List<String> getSourceUserNames() {
        List<String> userNames = new ArrayList<>();
        try {
            for (JiveResourceURL directory : serverClient.findResources(pathResolver.getUserTemplatesRootDirectoryUrl(), false,
                    serverConfig.getLoginServerName())) {
                userNames.add(TemplateStore.getLastName(directory));
            }
        } catch (RemoteException e) {
            logger.error(LOG_PREFIX + "the user template directories could not be listed.", e);
        }
        return userNames;
    }

    /**
     * Requests the names of all user groups of the login server.
     */
    public void requestGroupNames(ResponseHandler<Set<String>> callback) {
        userService.getAllUserGroupNames(ServerType.LOGIN_SERVER, callback);
    }

    /**
     * Requests the names of all users of the given group of the login server.
     */
    public void requestUserNames(ResponseHandler<Set<String>> callback, String groupName) {
        userService.getAllUserNamesInGroup(ServerType.LOGIN_SERVER, groupName, callback);
    }
}
