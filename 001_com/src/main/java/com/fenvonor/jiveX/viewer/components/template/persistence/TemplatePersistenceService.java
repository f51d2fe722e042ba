package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceNotFoundException;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateFlags;
import com.fenvonor.jiveX.viewer.components.annotation.template.dialog.TemplateWarningDialogs;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Optional;
import java.util.OptionalLong;

/**
 * Service to load and save template files from or to disk or remote resources.
 */
public class TemplatePersistenceService {

    /**
     * Message to log if no template were found.
     */
    private static final String NO_TEMPLATES_ON_SERVER_MSG = "Templates could not be loaded from template server, because no templates are present on server. If no templates were " +
                                                             "created yet this is expected";
    /**
     * Error msg to use if the used general login server can not be used as resource provider of jive X.
     */
    private static final String NOT_RESOURCE_PROVIDER_MSG = "Login server is not a resource provider. Templates can not be loaded from server." +
                                                            "Template editing function will not be available.";
    /**
     * Error msg to use in case of unknown IO errors.
     */
    private static final String SERVER_LOAD_ERROR_MSG = "Templates could not be loaded from template server, because an error occurred. " +
                                                    "Template editing function will not be available";
    /**
     * Error message if parameters for server access are missing.
     */
    private static final String SERVER_UNAVAILABLE_MSG = "Templates could not be loaded from server, because template server is not available.";
    /**
     * The prefix added to log messages, which contain this class name.
     */
    private static final String LOG_PREFIX = "TemplatePersistenceService: ";
    /**
     * Obtained in the constructor from the configuration's type id, so each configuration type
     * logs to its own logger instance.
     */
    Logger logger;

    /**
     * Utils to determine directory modification dates.
     */
    private TemplatePersistenceUtils utils;
    /**
     * Configuration.
     */
    private TextAnnotationConfig config;
    /**
     * Current template file paths.
     */
    private TemplateFilePathService pathResolver;
    /**
     * Template client side settings like login name of user and group names.
     */
    private SessionInfo clientSettings;
    /**
     * Warns about templates that already exist on server.
     */
    private TemplateWarningDialogs templateStore;
    /**
     * Creates the file content of templates.
     */
    private TemplateFileWriter resourceFinder;
    /**
     * Configured server for jiveX.
     */
    private LoginServerConfiguration serverConfig;
    /**
     * These two fields are package-private and not final, so code in this package can replace the
     * deleter and the gateway.
     */
    PathDeleter fileDeleter = new PathDeleter();
    TemplateResourceGateway serverClient = new TemplateResourceGateway();


    /**
     * Constructor
     *
     * @param utils Template directory utilities.
     * @param config Template configuration.
     * @param pathResolver Template file paths.
     * @param clientSettings Current user session information like login name, etc.
     * @param templateStore Warnings for templates that already exist on server.
     * @param resourceFinder Template file content creator.
     * @param serverConfig Current login server configuration.
     */
    public TemplatePersistenceService(TemplatePersistenceUtils utils, TextAnnotationConfig config, TemplateFilePathService pathResolver, SessionInfo clientSettings,
                                      TemplateWarningDialogs templateStore, TemplateFileWriter resourceFinder,
                                      LoginServerConfiguration serverConfig) {
        // The config must be non-null here, because the logger is looked up by its type id before
        // any field is assigned.
        logger = LoggerFactory.getInstance(config.getTypeId());
        this.utils = utils;
        this.config = config;
        this.pathResolver = pathResolver;
        this.clientSettings = clientSettings;
        this.templateStore = templateStore;
        this.resourceFinder = resourceFinder;
        this.serverConfig = serverConfig;
    }

    /**
     * Synchronize the global templates directory with the server.
     *
     * @return Flags describing successful or failed load.
     */
    public TemplateFlags loadLocalTemplates() {
        // Uses the global directory pair. Its only precondition is the login server name, which
        // syncLocalDirectory checks.
        return syncLocalDirectory(pathResolver.getGlobalTemplatesRootDirectoryUrl(), pathResolver.getGlobalTemplatesRootDirectoryPath().toFile());
    }

    /**
     * Synchronize the group template directory with the server.
     *
     * @return Flags describing successful or failed load from disk and remote.
     */
    public TemplateFlags loadServerTemplates() {
        // The session token is the key that selects both the group directory URL and its local
        // path below.
        String server = this.clientSettings.getSessionToken();
        // Without a token, the failure flags are returned and the server is never contacted.
        if (server == null || server.isEmpty()) {
            return new TemplateFlags(true, false, false);
        }
        return syncLocalDirectory(pathResolver.getGroupTemplateDirectoryUrl(server), pathResolver.getGroupTemplateDirectoryPath(server).toFile());
    }

    /**
     * Synchronize the user template directory with the server.
     *
     * @return Flags describing successful or failed load from disk and remote.
     */
    public TemplateFlags loadGroupTemplates() {
        // The login name selects the user directory URL and its local path.
        String group = this.clientSettings.getContent();
        // Without a login name, the failure flags are returned and the server is never contacted.
        if (group == null || group.isEmpty()) {
            return new TemplateFlags(true, false, false);
        }

        return syncLocalDirectory(pathResolver.getUserTemplateDirectoryUrl(group), pathResolver.getUserTemplateDirectoryPath(group).toFile());
    }

    /**
     * Remove a template from disk and remote.
     *
     * @param template Template to delete.
     * @param server Server at which remote the file should be deleted.
     */
    public void deleteTemplate(Template template, String server) {
        Path templatePath = pathResolver.getTemplateFilePath(template);
        // The .jri path is the template's absolute path with ".jri" appended, e.g. "/t/a.xml"
        // becomes "/t/a.xml.jri".
        Path xmlPath = Paths.get(templatePath.toAbsolutePath() + ".jri");
        JiveResourceURL templateUrl = this.pathResolver.getTemplateRemoteUrl(template);

        // Each step catches its own errors, so a failed local delete does not stop the .jri or
        // server delete. This method never reports failure to its caller.
        deleteLocalFile(templatePath);
        deleteLocalJriFile(xmlPath, templatePath);
        deleteServerFile(server, templateUrl);
        this.logger.debug("TemplatePersistenceService: Template was deleted from  resource directories. {}Template name: {} {}Template visbility: {} {}Template creator: {} " +
                          "{}Template creators group: {} {}Server: {}", System.lineSeparator(),
                template.getName(), System.lineSeparator(), template.getVisibility().name(), System.lineSeparator(),
                template.getCreatorLoginName(), System.lineSeparator(), template.getCreatorUserGroup(), System.lineSeparator(), server);
    }

    /**
     * Save a template to disk and remote resource.
     *
     * @param template Template to save.
     * @param server Server remote url at which the template should be uploaded.
     * @return True if save operations did succeed.
     */
    public boolean saveTemplate(Template template, String server) {
        JiveResourceURL templateDirectoryUrl = this.pathResolver.getTemplateDirectoryRemoteUrl(template);

        // Only a successful check that reports an existing file blocks the save. If the check
        // fails (empty), the save goes ahead.
        Optional<Boolean> noConflictOnServerExists = checkFileExistsOnServer(this.pathResolver.getTemplateRemoteUrl(template));
        if (noConflictOnServerExists.isPresent() && noConflictOnServerExists.get()) {
            this.templateStore.showExistsOnServerWarning(template);
            return false;
        }
        Path templateFilePath = this.pathResolver.getTemplateFilePath(template);

        // The local write comes first, because the resource object it returns is required for the
        // server upload.
        Optional<JiveResourceObject> serverObject = addLocalFile(this.resourceFinder.createFileContent(template), templateFilePath.toFile());
        // The && short-circuits, so nothing is uploaded if the local write failed. A written local
        // file is not removed when the upload fails.
        return serverObject.isPresent() &&
               addServerFile(server, templateDirectoryUrl, templateFilePath.toFile(), serverObject.get(), template);
    }

    /**
     * Synchronize the local template directory with the server directory, if it exists on server.
     *
     * @param remoteDirectoryUrl template directory url on server
     * @param templateDir local template file path
     * @return flags describing success operation (if directories are synced, and if they where updated recently)
     */
    @SuppressWarnings("PMD.DoNotHardCodeFileSeparator")
    private TemplateFlags syncLocalDirectory(JiveResourceURL remoteDirectoryUrl, File templateDir) {
        String server = this.serverConfig.getLoginServerName();
        // A null or blank login server name fails here, before any server call is made.
        if (server == null || server.trim().isEmpty()) {
            this.logger.error("TemplatePersistenceService: syncLocalTemplateDirectoryWithServer failed because parameter server is null value" + SERVER_UNAVAILABLE_MSG);
            return new TemplateFlags(true, false, false);
        }

        // A failed existence check is reported with the failure flags, while a missing directory
        // is reported with the "no templates" flags.
        Optional<Boolean> serverTemplateDirExists = checkFileExistsOnServer(remoteDirectoryUrl);
        if (!serverTemplateDirExists.isPresent()) {
            this.logger.error(LOG_PREFIX + SERVER_LOAD_ERROR_MSG);
            return new TemplateFlags(true, false, false);
        }
        if (!serverTemplateDirExists.get()) {
            this.logger.debug(LOG_PREFIX + NO_TEMPLATES_ON_SERVER_MSG);
            return new TemplateFlags(false, false, false);
        }

        return syncDirectory(remoteDirectoryUrl, templateDir, server);
    }


    /**
     * Build flags describing local template directory status.
     *
     * @param remoteDirectoryUrl The path where to load template files from remote server.
     * @param templateDir Path where to store and load template files to and from disk
     * @param server Server name/address for access to files
     * @return Flags describing successful or failed file operations
     */
    @SuppressWarnings({"PMD.DoNotHardCodeFileSeparator", "PMD.DoNotUseThreads"})
    private TemplateFlags syncDirectory(JiveResourceURL remoteDirectoryUrl, File templateDir, String server) {
        // The resource target directory is derived from the server name, with the configured
        // file separator.
        File copyResourceTarget = new File(this.pathResolver.getLocalResourceDirectory(server, this.config.getFileSeparator()));
        // The timestamp is taken before the server calls. Moving this line after them would make
        // the before and after values equal.
        OptionalLong localModified = this.utils.getDirectoryLastModified(templateDir);

        try {
            // Both calls share one try. If registerFile throws, storeFile never runs.
            this.serverClient.registerFile(server, remoteDirectoryUrl, copyResourceTarget, true);
            this.serverClient.storeFile(server, remoteDirectoryUrl, templateDir.getAbsoluteFile(), true);
        } catch (RemoteException exception) {
            // A missing remote resource is treated like a missing directory and returns the same
            // flags as the existence check.
            if (exception.detail instanceof ResourceNotFoundException) {
                this.logger.debug(LOG_PREFIX + NO_TEMPLATES_ON_SERVER_MSG, exception);
                return new TemplateFlags(false, false, false);
            }

            this.logger.debug(LOG_PREFIX + SERVER_LOAD_ERROR_MSG, exception);
            return new TemplateFlags(true, false, false);
        } catch (NotBoundException exception) {
            this.logger.debug(LOG_PREFIX + NOT_RESOURCE_PROVIDER_MSG, exception);
            return new TemplateFlags(true, false, false);
        } catch (IOException exception) {
            this.logger.debug(LOG_PREFIX + SERVER_LOAD_ERROR_MSG, exception);
            return new TemplateFlags(true, false, false);
        }

        // This re-reads the same local directory after the sync, not a server timestamp.
        OptionalLong serverModified = this.utils.getDirectoryLastModified(templateDir);
        // The value is true when the directory changed or when either timestamp is unknown.
        boolean notModified = isDirectoryModified(localModified, serverModified);
        return new TemplateFlags(false, true, notModified);
    }

    /**
     * Determine if the local directory was modified by the synchronization.
     *
     * @param localModified Last modified of the local directory before synchronization.
     * @param serverModified Last modified of the local directory after synchronization.
     * @return True if the modification dates differ or can't be determined, otherwise false.
     */
    private boolean isDirectoryModified(OptionalLong localModified, OptionalLong serverModified) {
        boolean notModified = false;

        // If either timestamp is missing, the result is true, so an unknown state counts as a
        // change.
        if (!localModified.isPresent() || !serverModified.isPresent()) {
            this.logger.debug(LOG_PREFIX + "Failed to determine if local template directory was modified." +
                    "Marked as modified to avoid missing directory updates.");
            notModified = true;
        } else {
            // For example, 1000 before and 2000 after gives true, while 1500 both times gives
            // false.
            notModified = localModified.getAsLong() != serverModified.getAsLong();
        }
        return notModified;
    }


    /**
     * Determine if a directory on server already exists.
     *
     * @param directory File path uri
     * @return True if exists otherwise false
     */
    private boolean serverDirectoryExists(JiveResourceURL directory) {
        Optional<Boolean> isDir = checkFileExistsOnServer(directory);
        // An empty result means the check failed. That case is logged as an error and counts as
        // "not existing".
        if (!isDir.isPresent()) {
            this.logger.error("TemplatePersistenceService: Server template directory could not be found. Directory: {}", directory);
            return false;
        }

        return isDir.get();
    }

    /**
     * Determine if a file already exists on the configured login server.
     *
     * @param url Remote location of the file.
     * @return True if the file exists, empty if it could not be determined.
     */
    private Optional<Boolean> checkFileExistsOnServer(JiveResourceURL url) {
        try {
            // The boolean returned by downloadFile is taken as the answer to whether the URL
            // exists on the login server.
            boolean isDir = this.serverClient.downloadFile(url, this.serverConfig.getLoginServerName());
            return Optional.of(isDir);
        } catch (IOException e) {
            // Only IOException is mapped to empty. Any other exception reaches the caller.
            this.logger.error("TemplatePersistenceService: Failed to determine if file {} already exists on server.", e, url);
            return Optional.empty();
        }
    }

    /**
     * Remove template file on disk and report state of deleted file.
     *
     * @param localFile Template file
     */
    private void deleteLocalFile(Path localFile) {
        try {
            // Files.delete throws NoSuchFileException for a missing path, so an absent template
            // file is logged as an error.
            this.fileDeleter.delete(localFile);
            this.logger.debug("TemplatePersistenceService: Template was deleted from local resource directory. {}File name: {} {}File path: {}",
                    System.lineSeparator(), localFile.getFileName().toString(), System.lineSeparator(), localFile);
        } catch (InvalidPathException | SecurityException | IOException e) {
            this.logger.error("TemplatePersistenceService: Template could not be deleted from local resource directory. {}File name: {} {}File path: {}",
                    e, System.lineSeparator(), localFile != null ? localFile.getFileName().toString() : "nullValue",
                    System.lineSeparator(), localFile);
        }
    }


    /**
     * Remove .jri file on disk and report state of deleted file.
     *
     * @param localXmlFile Template .jri file
     * @param localTemplateFile Template file
     */
    @SuppressWarnings("PMD.AvoidPrintStackTrace")
    private void deleteLocalJriFile(Path localXmlFile, Path localTemplateFile) {
        try {
            // deleteIfExists returns false for a missing .jri file, so its absence is silent and
            // only real deletions are logged.
            boolean deleted = this.fileDeleter.deleteIfExists(localXmlFile);
            if (deleted) {
                this.logger.debug("TemplatePersistenceService: Template jri file was deleted from local resource directory. {}File name: {} {}File path: {}",
                        System.lineSeparator(), localXmlFile, System.lineSeparator(), localTemplateFile);
            }
        } catch (InvalidPathException | SecurityException | IOException e) {
            this.logger.error("TemplatePersistenceService: Template jri file could not be deleted from local resource directory. {}File name: {} {}File path: {}",
                    e, System.lineSeparator(), localXmlFile, System.lineSeparator(), localTemplateFile);
        }
    }


    /**
     * Remove file from server directory.
     *
     * @param server Server address where to delete file.
     * @param templateUrl File url on server to delete.
     */
    private void deleteServerFile(String server, JiveResourceURL templateUrl) {
        boolean deleted = false;
        try {
            // The boolean returned by uploadFile is taken as the outcome of the server delete.
            deleted = this.serverClient.uploadFile(server, templateUrl);
            if (deleted) {
                this.logger.debug("TemplatePersistenceService: Template was deleted from server resource directory. {}File name: {} {}Resource url: {} {}Server: {}",
                        System.lineSeparator(), templateUrl.getResourcePath(), System.lineSeparator(), templateUrl, System.lineSeparator(), server);
            }
        } catch (IOException e) {
            this.logger.error("TemplatePersistenceService: Template could not be deleted from server resource directory.", e);
        } finally {
            // This runs for both a false result and an exception, so an IOException is logged
            // twice: once with the cause and once with the details.
            if (!deleted) {
                this.logger.error("TemplatePersistenceService: Template could not be deleted from server resource directory. {}File name: {} {}Resource url: {} {}Server: {}",
                        System.lineSeparator(), templateUrl != null ? templateUrl.getResourcePath() : "nullValue",
                        System.lineSeparator(), templateUrl, System.lineSeparator(), server);
            }
        }
    }

    /**
     * Save template to disk and report error if file can not be added.
     *
     * @param content Template file content
     * @param templateFile Local template file
     * @return Resource object if local file save was successful.
     */
    private Optional<JiveResourceObject> addLocalFile(byte[] content, File templateFile) {
        try {
            // The returned resource object is the one later passed to updateResource for this
            // file.
            JiveResourceObject serverTemplateFile = this.serverClient.createResource(content, templateFile);
            this.logger.debug("TemplatePersistenceService: Added template file to local resource directory. {} File name: {}", System.lineSeparator(), templateFile.getName());
            return Optional.of(serverTemplateFile);
        } catch (IOException e) {
            this.logger.error("TemplatePersistenceService: Template could not be added to local resource directory. {}File name: {} {}File content: {}",
                    e, System.lineSeparator(), templateFile != null ? templateFile.getName() : "nullValue", System.lineSeparator(), content != null ? Arrays.toString(content) : "nullValue");
            return Optional.empty();
        }
    }

    /**
     * Save template file to server.
     *
     * @param server Server to which the file is uploaded.
     * @param localFileURL Template directory url on server.
     * @param templateFile Local template file.
     * @param xmlManifestTemplate Resource object of the local template file.
     * @param template The current template
     * @return True if the file was written to server remote address.
     */
    private boolean addServerFile(String server, JiveResourceURL localFileURL, File templateFile, JiveResourceObject xmlManifestTemplate, Template template) {
        try {
            // The upload targets the template's directory URL, not its file URL.
            this.serverClient.updateResource(server, localFileURL, templateFile, xmlManifestTemplate, true);
            this.logger.debug("TemplatePersistenceService: Template was added to server resource directory. {}Template name: {} {}Template visbility: {} {}Template creator: {} " +
                              "{}Template creators group: {} {}Server: {}", System.lineSeparator(), template.getName(), System.lineSeparator(),
                    template.getVisibility().name(), System.lineSeparator(), template.getCreatorLoginName(), System.lineSeparator(), template.getCreatorUserGroup(), System.lineSeparator(), server);
            return true;
        } catch (IOException e) {
            this.logger.error("TemplatePersistenceService: Template could not be added to server resource directory. {}Template name: {} {}Template visbility: {} {}Template creator: {} " +
                              "{}Template creators group: {} {}Server: {}", System.lineSeparator(),
                    template.getName(), System.lineSeparator(), template.getVisibility().name(), System.lineSeparator(), template.getCreatorLoginName(), System.lineSeparator(), template.getCreatorUserGroup(), System.lineSeparator(), server);
            return false;
        }
    }

    /**
     * Wrapper for deletion of files.
     */
    class PathDeleter {

        /**
         * Delete a file from file system.
         *
         * @param file Path to remove.
         * @throws IOException Thrown on access problems.
         */
        public void delete(Path file) throws IOException {
            // Throws if the path does not exist.
            Files.delete(file);
        }

        /**
         * Delete a file from file system if existing.
         *
         * @param file Path to remove.
         * @return True if file was deleted.
         * @throws IOException Thrown on access problems.
         */
        public boolean deleteIfExists(Path file) throws IOException {
            return Files.deleteIfExists(file);
        }

    }

}
