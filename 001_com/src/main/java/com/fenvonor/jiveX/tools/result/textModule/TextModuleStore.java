package com.fenvonor.jiveX.tools.result.textModule;

import java.io.IOException;
import java.util.List;

/**
 * interface which defines the available methods to handle text modules
 */
public interface TextModuleStore
{
	/**
	 * These are the type keys kept on a module. The save dialog prefixes them with
	 * "textmoduleType." to build label keys and strips that prefix again when saving.
	 */
	public static final String TYPE_USER = "USER";
	public static final String TYPE_GROUP = "GROUP";
	public static final String TYPE_ALL = "ALL";

	public static final String FILE_EXTENSION = ".rtf";

	/**
	 * 
	 * @param userName user name
	 * @param bodyPart body part name
	 * @param showAbortOption show dialog for selection
	 * @return List TextModule
	 */
	public List listTextModules(String userName, String bodyPart, boolean showAbortOption);

	/**
	 * @param textModule that module shall be stored
	 */
	public void storeTextModule(TextModule textModule);

	/**
	 * 
	 * @param bodyPart body part name
	 * @param userName user name
	 * @throws TextModuleResourceException
	 */
	public void loadResource(String bodyPart, String userName) throws TextModuleResourceException;

	/**
	 * @param textModule shall be exported
	 * @throws IOException if something is wrong on writing
	 */
	public void exportTextModule(TextModule textModule) throws IOException;
}
