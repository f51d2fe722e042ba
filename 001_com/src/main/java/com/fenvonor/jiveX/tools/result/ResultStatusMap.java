/*
 * A Hashtable from old status values to new ones, with an optional name and default value, filled
 * by ResultStatusMapReader. translate looks up a value and falls back first to the default and
 * then to the input itself. translateWithFallback adds a caller-given fallback for the one case in
 * which translate still gives null.
 */
package com.fenvonor.jiveX.tools.result;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResultStatusMap extends Hashtable<String, String> {
      private String defaultValue;
      private String name;

      public ResultStatusMap() {
      }

      public String getDefaultValue() {
            return defaultValue;
      }

      public void setDefaultValue(final String defaultValue) {
            this.defaultValue = defaultValue;
      }

      /**
       * Given the map {"A"->"B"} and the default "D": "A" gives "B", "X" gives "D", and null gives
       * "D". Without a default, "X" gives "X" and null gives null.
       */
      public String translate(final String value) {
            if ((value != null) &&
                    containsKey(value)) {
                  return get(value);
            } else if (defaultValue != null) {
                  return defaultValue;
            } else {
                  return value;
            }
      }

      /**
       * translate gives null only when value is null and there is no default, because Hashtable
       * holds no null values. Only then is fallback used, so translateWithFallback(null, "F")
       * returns "F".
       */
      public String translateWithFallback(final String value, final String fallback) {
            String ret = translate(value);

            if (ret == null) {
                  if (fallback != null) {
                        ret = fallback;
                  } else {
                        ret = value;
                  }
            }

            return ret;
      }

      @Override
      public String toString() {
            // Entries are listed in the Hashtable's enumeration order, one line each.
            final StringBuffer val = new StringBuffer("name: " + name + ", defaultValue: " + defaultValue);

            Enumeration<String> e = this.keys();
            Object key;

            while (e.hasMoreElements()) {
                  key = e.nextElement();
                  val.append("\n    oldValue: " + key + " - newValue: " +
                          get(key));
            }

            return val.toString();
      }

      public String getName() {
            return name;
      }

      public void setName(final String name) {
            this.name = name;
      }
}
