/*
 * Builds a ResultStatusMap from a configuration element. Optional name and defaultValue attributes
 * set those properties, and every child element adds one entry from its oldValue attribute to its
 * newValue attribute.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class ResultStatusMapParser {

  // Attributes
  private static final String NEW_VALUE = "newValue";
  private static final String OLD_VALUE = "oldValue";
  private static final String DEFAULT_VALUE = "defaultValue";
  private static final String NAME = "name";

  public static ResultStatusMap parse(ConfigurationElement pConf) throws ConfigurationException {

      // A missing element yields no map at all rather than an empty one, which callers test for
      // with null.
      if (pConf == null) {
        return null;
      }

      ResultStatusMap result = new ResultStatusMap();

      // Attributes

      try {
			   if (pConf.checkForAttribute(NAME)) {
			      result.setName(pConf.getStringValue(NAME));
			   }
    	} catch (ConfigurationException ex) {
				  throw rethrow(ex);
			}

      try {
			   if (pConf.checkForAttribute(DEFAULT_VALUE)) {
			      result.setDefaultValue(pConf.getStringValue(DEFAULT_VALUE));
			   }
    	} catch (ConfigurationException ex) {
				  throw rethrow(ex);
			}


      // Elements
      {
        ConfigurationElement[] children = pConf.getAllChildren().toArray(new ConfigurationElement[0]);
        // Children are put in order, so a repeated oldValue keeps the newValue of the last such
        // child.
        for (int i = 0; i < children.length; i++) {
          ConfigurationElement child = children[i];
          result.put(child.getStringValue(OLD_VALUE), child.getStringValue(NEW_VALUE));
        }
      }


      return result;

  }


  public ResultStatusMapParser()
  {

    super();

  }

  /**
   * Returns the given exception unchanged so that callers can rethrow it.
   */
  private static ConfigurationException rethrow(ConfigurationException pEx) {
    return pEx;
  }
}
