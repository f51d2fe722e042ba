/*
 * Maps spelled-out Greek letter names to their position in the alphabet, from alpha as 0 to omega
 * as 23, so such names can be recognised and ordered. A static table, filled once when the class
 * loads, holds the names. Variant spellings such as mu and my share one number. isGreekCharString
 * checks whether a name is in the table, and compare subtracts the two positions.
 */
package com.fenvonor.tools.core.text;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

public abstract class GreekCharToInt {
	
  /**
   * Shared by all callers and not changed after the static initializer.
   */
  private static final LowerCaseKeyHashtable g2i = new LowerCaseKeyHashtable();
          
  static {
          g2i.put("alpha", Integer.valueOf(0));
          g2i.put("beta", Integer.valueOf(1));
          g2i.put("bêta", Integer.valueOf(1));
          g2i.put("gamma", Integer.valueOf(2));
          g2i.put("delta", Integer.valueOf(3));
          g2i.put("epsilon", Integer.valueOf(4));
          g2i.put("zeta", Integer.valueOf(5));
          g2i.put("dzêta", Integer.valueOf(5));
          g2i.put("eta", Integer.valueOf(6));
          g2i.put("êta", Integer.valueOf(6));
          g2i.put("theta", Integer.valueOf(7));
          g2i.put("thêta", Integer.valueOf(7));
          g2i.put("iota", Integer.valueOf(8));
          g2i.put("kappa", Integer.valueOf(9));
          g2i.put("lambda", Integer.valueOf(10));
          g2i.put("my", Integer.valueOf(11));
          g2i.put("mu", Integer.valueOf(11));
          g2i.put("ny", Integer.valueOf(12));
          g2i.put("nu", Integer.valueOf(12));
          g2i.put("xi", Integer.valueOf(13));
          g2i.put("omikron", Integer.valueOf(14));
          g2i.put("omicron", Integer.valueOf(14));
          g2i.put("pi", Integer.valueOf(15));
          g2i.put("rho", Integer.valueOf(16));
          g2i.put("rhô", Integer.valueOf(16));
          g2i.put("sigma", Integer.valueOf(17));
          g2i.put("tau", Integer.valueOf(18));
          g2i.put("ypsilon", Integer.valueOf(19));
          g2i.put("upsilon", Integer.valueOf(19));
          g2i.put("phi", Integer.valueOf(20));
          g2i.put("chi", Integer.valueOf(21));
          g2i.put("khi", Integer.valueOf(21));
          g2i.put("psi", Integer.valueOf(22));
          g2i.put("omega", Integer.valueOf(23));
          g2i.put("oméga", Integer.valueOf(23));
  }
        
  public static boolean isGreekCharString(String s) {
    return (s != null) && g2i.containsKey(s);
  }
  
	/**
	 * Null and names missing from the table count as -1, so they sort before alpha. For example,
	 * compare("beta", "delta") gives 1 - 3 = -2, and compare("xyz", "alpha") gives -1 - 0 = -1.
	 * Two unknown names compare as equal.
	 */
	public static int compare(String first, String second) {
		int int1 = -1;
		int int2 = -1;
		if (first != null && g2i.containsKey(first)) {
			int1 = ((Integer) g2i.get(first)).intValue();
		}
		if (second != null && g2i.containsKey(second)) {
			int2 = ((Integer) g2i.get(second)).intValue();
		}
		return int1 - int2;
	}
}
