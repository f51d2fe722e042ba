package com.fenvonor.jiveX.tools.result.textModule;

import java.io.IOException;
import java.util.List;

/**
 * Interface declaration for getting a TextModuleResourceIF implementation.
 */
public interface TextModuleInterface
{
 /**
  * Textmoduletype for user modules.
  */
 public static final String MODULE_TYPE_USER="USER";
 /**
  * Textmoduletype for group modules.
  */
 public static final String MODULE_TYPE_GROUP="GROUP";
 /**
  * Textmoduletype for global modules.
  */
 public static final String MODULE_TYPE_ALL="ALL";
 /**
  * Fileextension for TextModule on local filesystem.
  */
 public static final String MODULE_FILE_EXT=".rtf";
 /**
  * Creates a list of textmodules depending on parameters for each textmodule.
  *
  * @param type of the modules
  * @param owner of the modules
  * @param sortByName instead order by orderNo?
  */
 public List getTextModules(String type,String owner,boolean sortByName);
 /**
  * Saves the given TextModuleElement.<br>
  *
  * If new or a updated element is saved has to be decide by the implementation.<br>
  *
  * @param textModule
  */
 public void saveTextModule(TextModule textModule);
 /**
  * @param oldTextModuleName
  * @param newTextModuleName
  * @throws TextModuleResourceException
  */
 public void renameTextModule(String oldTextModuleName, String newTextModuleName)
         throws TextModuleResourceException;
 /**
  * Delete a textmodule.<br>
  *
  * @param textModule
  */
 public void deleteTextModule(TextModule textModule) throws IOException;
}
