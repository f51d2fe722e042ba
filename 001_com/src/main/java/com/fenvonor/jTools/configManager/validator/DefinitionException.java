package com.fenvonor.jTools.configManager.validator;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;

/** DefinitionException should be thrown by the validator if something is wrong
 *  with the loaded configuration.
 *
 */

public
class DefinitionException extends ConfigurationException implements Serializable
{

  public
  DefinitionException(String str){
    super(str);
  }
  /**
   * Keeps the underlying failure as the cause by handing it to ConfigurationException.
   */
  public
  DefinitionException(String str, Throwable e){
    super(str, e);
  }
}
