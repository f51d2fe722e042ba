/*
 * Declares what a text module store provides: finding modules by scope and study type, deleting a
 * module, renaming by file name, and saving, which may throw IOException.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import java.io.IOException;
import java.util.List;

public interface TextModuleStore {
	
	/**
	 * The save controller builds its type combo keys by appending these scope values to its own
	 * prefix.
	 */
	public final static String SCOPE_USER = "USER";
	public final static String SCOPE_GROUP = "GROUP";
	public final static String SCOPE_ALL = "ALL";
	
	public final static String RTF_EXTENSION = ".rtf";
	
	public List findTextModules(String scope, String studyType, boolean loadTextModuleText);
	
	public void deleteTextModule(TextModule tm);
	
	public void renameTextModule(String oldFileName, String newFileName) 
		throws TextModuleResourceException;
	
	public void saveTextModule(TextModule tm) throws IOException;
}
