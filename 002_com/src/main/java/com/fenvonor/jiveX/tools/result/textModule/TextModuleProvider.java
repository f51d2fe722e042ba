/*
 * Serves text modules for one server and editor type by keeping a local copy of a remote resource
 * directory under the user's temp directory. Instances are created and cached per server and
 * editor type by getTextModulInterface. getTextModules updates the local copy from the server and
 * reads the .rtf files the user may see, while save, rename and delete change the local file first
 * and then the remote resource. Failures of the remote calls are mostly logged rather than thrown,
 * so the local and remote copies can end up different.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceNotFoundException;
import com.fenvonor.jiveX.tools.rmi.jiveresource.JiveResourceUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.filefilter.EndsWithFilenameFilter;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.directories.TempDirUser;

import java.io.File;
import java.io.IOException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TextModuleProvider implements TextModuleInterface {
    private static final Logger logger = LoggerFactory.getInstance("jx.result.textModules");

    /**
     * Providers keyed by server name joined with the editor type, e.g. "srv1" +
     * "RESULT_EDITOR_TYPE_STANDARD".
     */
    private static final Map textModuleInterfaceMap = new Hashtable();

    private final String server;
    private final String localResourcesDirName;
    private final String localTextModuleDirName;
    private final String remoteResourcePrefix;

    /**
     * Last list built by getTextModules; returned again only when a caller asks for cached=true.
     */
    private ArrayList cachedModuleList = null;

    /**
     * Returns the provider for the key, or creates one. An empty or null server is rejected only
     * on creation and only when the system property isDemo is not true. The directory name is
     * taken from the config only when the provider is first created for the key.
     */
    public static TextModuleInterface getTextModulInterface(String server, TextModuleProviderConfig providerConfig) {
        String textModulesDir = providerConfig.getTextModulesDir();
        String editorType = providerConfig.getResultEditorType();
        String mapKey = server + editorType;

        TextModuleInterface provider = (TextModuleInterface)textModuleInterfaceMap.get(mapKey);
        if (provider == null) {
            if (!StringTool.isDefined(server) && !Boolean.getBoolean("isDemo")) {
                throw new IllegalArgumentException("Server is null or empty.");
            }
            provider = new TextModuleProvider(server, textModulesDir);
            textModuleInterfaceMap.put(mapKey,provider);
        }
        return provider;
    }

    public static void resetTextModulInterfaceCache() {
        textModuleInterfaceMap.clear();
    }

    private TextModuleProvider(String server, String textModulesDir) {
        if (logger.debugIsEnabled())
            logger.debug("init TextModuleProvider. Server: "+server);
        this.server = server;

        localResourcesDirName = TempDirUser.getTempDirUser().getPath() + "/jivex/"
                + server + "-resources";
        localTextModuleDirName = localResourcesDirName
                + "/" + textModulesDir;

        logger.info("localTextModuleDirName=" + localTextModuleDirName);

        remoteResourcePrefix = "jrl://"+textModulesDir+"/";
    }

    /**
     * Returns modules of type USER owned by userName, GROUP owned by userGroupName, or ALL; owners
     * are compared ignoring case. Modules are ordered by absolute file path. Returns null if
     * loading fails as a whole.
     */
    public List getTextModules(String userName, String userGroupName, boolean cached) {
        if (logger.debugIsEnabled())
            logger.debug("getTextmodules(" + userName + ", " + userGroupName + ", " + cached + ") called ...");

        if (cached) {
            if (cachedModuleList != null) {
                return cachedModuleList;
            }
        }
        JiveResourceURL remoteURL = new JiveResourceURL(remoteResourcePrefix);
        File localResourceDir = new File(localResourcesDirName);
        File localTextModuleDir = new File(localTextModuleDirName);

        // update local text modules if newer
        try {
            JiveResourceUtils.updateLocalResourceDirectory(server, remoteURL, localResourceDir, true);
            JiveResourceUtils.deleteLocalFiles(server, remoteURL, localTextModuleDir.getAbsoluteFile(), true);
        } catch (ServerException e) {
            if (e.detail instanceof ResourceNotFoundException) {
                logger.info(e.toString());
            } else logger.error(e, e);
        } catch (Exception e) { // unknown Exception
            logger.error(e, e);
        }

        // load text modules
        try {
            EndsWithFilenameFilter filter = new EndsWithFilenameFilter(".rtf");
            FileIterator fileIter = new FilteredFileIterator(localTextModuleDir,
                    true, false, filter, false);
            TreeMap moduleMap = new TreeMap();
            while (fileIter.hasNext()) {
                File file = fileIter.nextFile();
                try {
                    TextModule module = new TextModule(file);
                    if (module.getType().equals("USER") && module.getOwner().equalsIgnoreCase(userName) ||
                        module.getType().equals("GROUP") && module.getOwner().equalsIgnoreCase(userGroupName) ||
                        module.getType().equals("ALL")) {
                        // Keyed by absolute path, so the returned list is in path order.
                        moduleMap.put(file.getAbsolutePath(), module);
                    }
                } catch (Exception e) {
                    // A file that can't be read as a module is logged and skipped.
                    logger.error("failed to read tbs '" + file + "'", e);
                }
            }
            cachedModuleList = new ArrayList(moduleMap.values());
            return cachedModuleList;
        } catch (Exception e) {
            logger.error(e, e);
            // On this failure the previous cached list is kept.
            return null;
        }
    }

    /**
     * The module's file name, which contains its type folder, locates it under the local
     * directory; it is stored there first and then uploaded to the remote folder of its type. An
     * IOException is logged, not thrown to the caller.
     */
    public void saveTextModule(TextModule textModule) {
        if (logger.debugIsEnabled())
            logger.debug("saveTextmodule("+textModule.toString()+") called...");
        // local file for the text module
        File localFile = new File(localTextModuleDirName, textModule.getFileName());
        // store the text module locally and remotely
        try {
            JiveResourceObject resourceObject = JiveResourceUtils
                    .storeLocalFile(textModule.getTextModuleContent(), localFile);
            JiveResourceURL resourceURL = new JiveResourceURL(remoteResourcePrefix+textModule.getType());
            JiveResourceUtils.storeRemoteFile(server, resourceURL, localFile, resourceObject , true);
        } catch (IOException e) {
            logger.error(e, e);
        }
    }

    /**
     * Names have the form "TYPE/name", e.g. "USER/a.rtf" gives type "USER" and the file "a.rtf"
     * inside the USER folder; the substring keeps the leading slash, which File resolves as a
     * child. The local rename is checked and thrown on failure, then the new file is uploaded and
     * the old remote one deleted; remote errors are only logged.
     */
    public void renameTextModule(String oldFileName, String newFileName) throws TextModuleResourceException {
        if (logger.debugIsEnabled())
            logger.debug("renameTextModule(" + oldFileName + " -> " + newFileName + ") called...");
        String type = oldFileName.substring(0, oldFileName.indexOf("/"));
        File typeDir = new File(localTextModuleDirName, type);
        File oldFile = new File(typeDir, oldFileName.substring(oldFileName.indexOf("/")));
        File newFile = new File(typeDir, newFileName.substring(newFileName.indexOf("/")));
        File oldJRIFile = new File(oldFile.getAbsolutePath() + ".jri");
        if (!oldFile.exists()) {
            throw new TextModuleResourceException("Local old textModuleResource not found.");
        }
        if (newFile.exists()) {
            throw new TextModuleResourceException("Local new textModuleResource already exists.");
        }
        if (!oldFile.renameTo(newFile)) {
            throw new TextModuleResourceException("Local textModuleResource couldn't be renamed.");
        }
        // The .jri file next to the old module is removed after the rename; failing to delete it
        // only gives a warning.
        if (oldJRIFile.exists() && !oldJRIFile.delete()) {
            logger.warn("Local textModuleResource-JRI-File couldn't be deleted.");
        }
        try {
            JiveResourceURL resourceURL = new JiveResourceURL(remoteResourcePrefix+type);
            JiveResourceUtils.storeRemoteFile(server, resourceURL, newFile, true);
            JiveResourceUtils
                    .deleteRemoteFile(server, new JiveResourceURL(remoteResourcePrefix+type+"/"+oldFile.getName()));
        } catch (IOException e) {
            logger.error(e,e);
        }
    }


    /**
     * Deletes locally first; if that fails the remote copy is left alone. If the remote delete
     * then fails, the local file is already gone. The .jri file is removed only after both deletes
     * succeeded.
     */
    public void deleteTextModule(TextModule textModule) throws IOException {
        String fileName = textModule.getFileName();
        File moduleFile = new File(localTextModuleDirName, fileName);
        JiveResourceURL resourceURL = new JiveResourceURL(remoteResourcePrefix+fileName);
        if (! moduleFile.delete()) {
            throw new TextModuleResourceException(
                    "local TextModuleResource '" + moduleFile + "' couldn't be deleted.");
        }
        if (! JiveResourceUtils.deleteRemoteFile(server, resourceURL)) {
            throw new TextModuleResourceException(
                    "remote TextModuleResource '" + resourceURL + "' couldn't be deleted on server '"+server+"'");
        }
        File jriFile = new File(moduleFile.getAbsolutePath() + ".jri");
        if (jriFile.exists() && !jriFile.delete()) {
            logger.warn("failed to delete " + jriFile);
        }
    }

}
