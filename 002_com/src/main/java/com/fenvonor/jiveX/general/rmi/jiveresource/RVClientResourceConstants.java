package com.fenvonor.jiveX.general.rmi.jiveresource;

import com.fenvonor.tools.io.directories.TempDirUser;

import java.nio.file.FileSystems;

public class RVClientResourceConstants {
	
	private static final String RVCLIENT_RESOURCES_ROOT_DIRECTORY_NAME = "rvclient";
	private static final String ANNOTATION_RESOURCES_ROOT_DIRECTORY_NAME = "annotation";
	
	/**
	 * Relative path shared by the remote URLs and the local paths. Its trailing slash lets a scope
	 * name plus "/" be appended to form a subdirectory.
	 */
	private static final String TEXT_ANNOTATION_TEMPLATES_DIRECTORY_URL =  RVCLIENT_RESOURCES_ROOT_DIRECTORY_NAME + "/" + ANNOTATION_RESOURCES_ROOT_DIRECTORY_NAME + "/textannotation/templates/";
	private static final String TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL =  "jrl://" +  TEXT_ANNOTATION_TEMPLATES_DIRECTORY_URL;

	
	private static final String TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_NAME = "user";
	private static final String TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_NAME = "group";
	private static final String TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_NAME = "all";
	
	private static final String TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL = TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL + TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_NAME + "/";
	private static final String TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL = TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL + TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_NAME + "/";
	private static final String TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL = TEXT_ANNOTATION_TEMPLATES_DIRECTORY_REMOTE_URL + TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_NAME + "/";

	
	private static RVClientResourceConstants instance;
	
	private RVClientResourceConstants()
	{
		
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static RVClientResourceConstants getInstance()
	{
		if(instance == null)
		{
			instance = new RVClientResourceConstants();
		}
		
		return instance;
	}
	
	
	public String getLocalResourceDirectoryPath(String loginServer, String fileSeparator) {
		
		fileSeparator = fileSeparator != null ? fileSeparator :  FileSystems.getDefault().getSeparator();
		// Example: a temp path T, login server "srv" and separator "/" give
		// "T/jivex/srv-resources/", always ending in a separator.
		return TempDirUser.getTempDirUser().getPath() + fileSeparator + "jivex" + fileSeparator + loginServer + "-resources" + fileSeparator;
	}

	public String getTextAnnotationUserTemplatesRootDirectoryFilePath(String loginServer, String fileSeparator) {

		fileSeparator = fileSeparator != null ? fileSeparator :  FileSystems.getDefault().getSeparator();
		// With the values above this yields
		// "T/jivex/srv-resources/rvclient/annotation/textannotation/templates/user/".
		return getTextAnnotationTemplatesDirectoryLocalFilePath(loginServer, fileSeparator) + TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_NAME + fileSeparator;
	}

	public String getTextAnnotationGroupTemplatesRootDirectoryFilePath(String loginServer, String fileSeparator) {

		fileSeparator = fileSeparator != null ? fileSeparator :  FileSystems.getDefault().getSeparator();
		return getTextAnnotationTemplatesDirectoryLocalFilePath(loginServer, fileSeparator) + TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_NAME + fileSeparator;
	}

	public String getTextAnnotationGlobalTemplatesRootDirectoryFilePath(String loginServer, String fileSeparator) {

		fileSeparator = fileSeparator != null ? fileSeparator :  FileSystems.getDefault().getSeparator();
		return getTextAnnotationTemplatesDirectoryLocalFilePath(loginServer, fileSeparator) + TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_NAME + fileSeparator;
	}

	
	
	public String getTextAnnotationUserTemplatesRootDirectoryRemoteUrl() {

		return TEXT_ANNOTATION_USER_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL;
	}


	public String getTextAnnotationGroupTemplatesRootDirectoryRemoteUrl() {

		return TEXT_ANNOTATION_GROUP_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL;
	}

	public String getTextAnnotationGlobalTemplatesRootDirectoryRemoteUrl() {

		return TEXT_ANNOTATION_GLOBAL_TEMPLATES_ROOT_DIRECTORY_REMOTE_URL;
	}

	
	
	
	private String getTextAnnotationTemplatesDirectoryLocalFilePath(String loginServer, String fileSeparator) {

		fileSeparator = fileSeparator != null ? fileSeparator :  FileSystems.getDefault().getSeparator();
		// String.replace swaps every "/" literally, so with "\" the relative part becomes
		// "rvclient\annotation\textannotation\templates\" and keeps its trailing separator for the
		// scope name appended by callers.
		return getLocalResourceDirectoryPath(loginServer, fileSeparator) + TEXT_ANNOTATION_TEMPLATES_DIRECTORY_URL.replace("/", fileSeparator);
	}

	
	
}
