package com.fenvonor.jiveX.general.rmi.jiveresource;

import com.fenvonor.tools.io.files.TempDirs;

import java.nio.file.FileSystems;

public class RVClientResourceConstants {
	
	
	private static final String RVCLIENT_RESOURCES_ROOT_DIRECTORY_NAME = "rvclient";
	
	private static final String ANNOTATION_RESOURCES_ROOT_DIRECTORY_NAME = "annotation";
	
	/**
	 * Kept with "/" and no prefix so it serves both as the remote path and, after separator
	 * replacement, as a local subpath.
	 */
	private static final String TEXT_ANNOTATION_TEMPLATES_DIRECTORY_URL = RVCLIENT_RESOURCES_ROOT_DIRECTORY_NAME + "/" + ANNOTATION_RESOURCES_ROOT_DIRECTORY_NAME + "/textannotation/templates/";

	private static final String TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL = JiveResourceConstants.JRL_URL_PREFIX + TEXT_ANNOTATION_TEMPLATES_DIRECTORY_URL;

	
	private static final String TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_NAME = "user";
	private static final String TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_NAME = "group";
	private static final String TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_NAME = "all";
	
	
	private static final String TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL = TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL 
            + TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_NAME + "/"; 

	private static final String TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL = TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL 
            + TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_NAME + "/"; 

	private static final String TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL = TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL 
            + TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_NAME + "/"; 
	
	

	
	
	private static RVClientResourceConstants instance;
	
	private RVClientResourceConstants(){
		
	}
	
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized RVClientResourceConstants getInstance(){
		if (instance == null)
			instance = new RVClientResourceConstants();
		return instance;
	}
	
	/**
	 * path of a directory within the user's temp dir, where the local resource files are stored
	 * 
	 * @param localPrefix
	 * @param forceSeparatorString separator to use; if null, the file system's default separator
	 * @return the directory path, ending with the separator
	 */
	public String getLocalResourceDirectoryPath(String localPrefix, String forceSeparatorString) {
		
		// A null separator falls back to the default file system's, for example a backslash on
		// Windows.
		String tmp = forceSeparatorString != null ? forceSeparatorString : FileSystems.getDefault().getSeparator();
		
	          
		// With a temp dir of /tmp, prefix "p" and separator "/", this gives
		// /tmp/jivex/p-resources/.
		return TempDirs.getUserTempDir().getPath()
				+ tmp + "jivex" + tmp +  
				localPrefix + "-resources" + tmp;
	}
	
	
	
	
	
	
	/**
	 * With the example above, the result is
	 * /tmp/jivex/p-resources/rvclient/annotation/textannotation/templates/user/.
	 */
	public String getTextAnnotationUserTemplatesRootDirectoryFilePath(String localPrefix, String forceSeparatorString){
		// The separator is resolved once here and passed down, so every segment of the path uses
		// the same one.
		String tmp = forceSeparatorString != null ? forceSeparatorString : FileSystems.getDefault().getSeparator();
		return getTextAnnotationTemplatesDirectoryLocalFilePath(localPrefix, tmp) 
				+ TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_NAME + tmp;
	}

	public String getTextAnnotationGroupTemplatesRootDirectoryFilePath(String localPrefix, String forceSeparatorString){
		String tmp = forceSeparatorString != null ? forceSeparatorString : FileSystems.getDefault().getSeparator();
		return getTextAnnotationTemplatesDirectoryLocalFilePath(localPrefix, tmp) 
				+ TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_NAME + tmp;
	}

	public String getTextAnnotationGlobalTemplatesRootDirectoryFilePath(String localPrefix, String forceSeparatorString){
		String tmp = forceSeparatorString != null ? forceSeparatorString : FileSystems.getDefault().getSeparator();
		return getTextAnnotationTemplatesDirectoryLocalFilePath(localPrefix, tmp) 
				+ TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_NAME + tmp;
	}

	
	
	
	public String getTextAnnotationUserTemplatesRootDirectoryRemoteUrl(){
		return TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL;
	}

	public String getTextAnnotationGroupTemplatesRootDirectoryRemoteUrl(){
		return TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL;
	}

	public String getTextAnnotationGlobalTemplatesRootDirectoryRemoteUrl(){
		return TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL;
	}
	
	
	
	private String getTextAnnotationTemplatesDirectoryLocalFilePath(String localPrefix, String forceSeparatorString){
		
		String tmp = forceSeparatorString != null ? forceSeparatorString : FileSystems.getDefault().getSeparator();
		
		// Replacing "/" turns the shared URL subpath into a local one, for example
		// rvclient\annotation\textannotation\templates\ when a backslash is forced.
		return getLocalResourceDirectoryPath(localPrefix, tmp)
				+ TEXT_ANNOTATION_TEMPLATES_DIRECTORY_URL.replace("/", tmp);
		
	}
	
}
