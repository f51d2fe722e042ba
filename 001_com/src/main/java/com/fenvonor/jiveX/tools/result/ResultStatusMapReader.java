/*
 * Builds a ResultStatusMap from a configuration element. It reads the optional name and
 * defaultValue attributes, then adds one entry per child element, using that child's oldValue
 * attribute as key and its newValue attribute as value.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class ResultStatusMapReader {
      private static final String NEW_VALUE_ATTR = "newValue";

      private static final String OLD_VALUE_ATTR = "oldValue";

      private static final String DEFAULT_VALUE_ATTR = "defaultValue";

      private static final String NAME_ATTR = "name";

      /**
       * A null element gives null rather than an empty map. ResultConfiguration relies on this to
       * leave hasResultStatusMap false.
       */
      public static ResultStatusMap parseStatusMap(final ConfigurationElement e) throws ConfigurationException {
            if (e == null) {
                  return null;
            }

            final ResultStatusMap ret = new ResultStatusMap();

            try {
                  // set name of mapping if present:
                  if (e.checkForAttribute(ResultStatusMapReader.NAME_ATTR)) {
                        ret.setName(e.getStringValue(ResultStatusMapReader.NAME_ATTR));
                  }
            } catch (final ConfigurationException ex) {
                  throw ex;
            }

            try {
                  // set default value for mapping if present:
                  if (e.checkForAttribute(ResultStatusMapReader.DEFAULT_VALUE_ATTR)) {
                        ret.setDefaultValue(e.getStringValue(ResultStatusMapReader.DEFAULT_VALUE_ATTR));
                  }
            } catch (final ConfigurationException ex) {
                  throw ex;
            }

            // parse mapping:
            for (final ConfigurationElement entry : e.getAllChildren()) {
                  ret.put(entry.getStringValue(ResultStatusMapReader.OLD_VALUE_ATTR),
                          entry.getStringValue(ResultStatusMapReader.NEW_VALUE_ATTR));
            }

            return ret;
      }
}
