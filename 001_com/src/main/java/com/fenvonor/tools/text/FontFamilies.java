/*
 * Builds a precedence-ordered list of font family names once and caches it for all callers.
 * getFamilies scans the installed families for Times, Courier and Verdana names, then appends
 * Java's logical families for whichever kind was not found. getDefaultFamily relies on that same
 * scan, which sets defaultFamily as a side effect.
 */
package com.fenvonor.tools.text;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a font list with Serif, Verdana and Monospaced font families. See static fields for implied fonts/families.
 * 
 */
public class FontFamilies {
  /**
   * Null until the first getFamilies call fills it; shared static state afterwards.
   */
  private static String[] cachedFamilies = null;
  private static String defaultFamily = null;
  static final String[] COURIER_FAMILIES = new String[] {"Courier New", "Courier"};
  static final String[] TIMES_FAMILIES = new String[] {"Times New Roman"};
  static final String[] VERDANA_FAMILIES = new String[] {"Verdana"};

  /**
   * Provides the default font family.
   */
  public static String getDefaultFamily() {
    // defaultFamily is only assigned inside getFamilies, so the scan is triggered here if it has
    // not run yet.
    if (defaultFamily == null) {
      getFamilies();
    }
    return defaultFamily;
  }

  /**
   * Provides the supported font families sorted with higher precedence to lower precedence.
   */
  public static String[] getFamilies() {
    if (cachedFamilies == null) {
      List<String> families = new ArrayList<String>();
      String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

      boolean timesFound = false;
      boolean verdanaFound = false;
      boolean courierFound = false;
      // Names are kept in the order the graphics environment reports them. Each Times match
      // overwrites defaultFamily, so the last matching name wins.
      for (int i = 0; i != fontFamilies.length; i++) {
        String name = fontFamilies[i];
        if (matchesFamily(name, TIMES_FAMILIES)) {
          families.add(name);
          defaultFamily = name;
          timesFound = true;
        } else if (matchesFamily(name, COURIER_FAMILIES)) {
          families.add(name);
          courierFound = true;
        } else if (matchesFamily(name, VERDANA_FAMILIES)) {
          families.add(name);
          verdanaFound = true;
        }
      }

      // Each fallback stands in for a whole missing group, so the list always holds at least one
      // monospaced, one sans-serif and one serif entry.
      if (!courierFound) {
        families.add("Monospaced");
      }
      if (!verdanaFound) {
        families.add("SansSerif");
      }
      if (!timesFound) {
        families.add("Serif");
        defaultFamily = "Serif";
      }

      cachedFamilies = families.toArray(new String[families.size()]);
    }

    // A copy is returned so callers cannot change the cached array.
    return cachedFamilies.clone();
  }

  private static boolean matchesFamily(String family, String[] matchers) {
    for (int i = 0; i < matchers.length; i++) {
      boolean match = false;
      // A trailing '*' makes the matcher a case-insensitive prefix test. For example, "Courier*"
      // becomes prefix "courier", which matches "Courier 10 Pitch".
      if (matchers[i].endsWith("*")) {
        match = family.toLowerCase()
            .startsWith(matchers[i].substring(0, matchers[i].length() - 1).toLowerCase());
      } else {
        match = family.equalsIgnoreCase(matchers[i]);
      }
      if (match)
        return true;
    }
    return false;
  }
} // FontFamilies
